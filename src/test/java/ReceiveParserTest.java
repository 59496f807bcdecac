/*
 * Checks how ReceiveParser splits a message registered under LOBBY DESKINFO: empty fields are
 * kept, the closing semicolon is dropped, and an unknown name or a line with no colon gives null.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ReceiveParserTest {
	private static ReceiveParser parser() {
		ReceiveParser parser = new ReceiveParser();
		parser.registCommand("LOBBY DESKINFO", new AllCommand(null));
		return parser;
	}

	@Test
	public void fieldsAreSplitAtCommasAndTheClosingSemicolonIsDropped() {
		AllCommand c = parser().parse("LOBBY DESKINFO:1,,00,10;");
		assertEquals("LOBBY DESKINFO", c.name);
		assertArrayEquals(new String[] {"1", "", "00", "10"}, c.param);
	}

	@Test
	public void aMessageWithNoFieldsGivesOneEmptyField() {
		assertArrayEquals(new String[] {""}, parser().parse("LOBBY DESKINFO:;").param);
	}

	@Test
	public void unknownNamesAndLinesWithoutAColonGiveNothing() {
		assertNull(parser().parse("LOBBY OTHER:1,2;"));
		assertNull(parser().parse("LOBBY DESKINFO;"));
	}
}
