/*
 * Checks MobileUtil's text helpers. encodeUnicode writes each character as a backslash-u escape
 * and gives an empty string for null. gbEncoding followed by escapeBackslashes gives the
 * doubled-backslash wire form, which UniCodeDecode turns back, and empty input decodes to null.
 * split keeps every empty piece, even a trailing one. splitString drops a leading and a trailing
 * separator.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MobileUtilTest {
	@Test
	public void unicodeEncodingAndTheWireFormRoundTrip() {
		assertEquals("\\u4e2d\\u0061", MobileUtil.encodeUnicode("中a"));
		assertEquals("", MobileUtil.encodeUnicode(null));
		assertEquals("\\\\u4e2d\\\\u0061", MobileUtil.escapeBackslashes(MobileUtil.gbEncoding("中a")));
		assertEquals("中a", MobileUtil.UniCodeDecode("\\\\u4e2d\\\\u0061"));
	}

	@Test
	public void plainTextPassesDecodingAndEmptyGivesNull() {
		assertEquals("Room 1", MobileUtil.UniCodeDecode("Room 1"));
		assertNull(MobileUtil.UniCodeDecode(""));
	}

	@Test
	public void splitKeepsEmptyPieces() {
		assertArrayEquals(new String[] {"a", "", "b", ""}, MobileUtil.split("a,,b,", ","));
		assertArrayEquals(new String[] {"1", "0", "10001"}, MobileUtil.split("1||0||10001", "||"));
		assertArrayEquals(new String[] {"abc"}, MobileUtil.split("abc", ","));
	}

	@Test
	public void splitStringDropsTheLeadingAndTrailingSign() {
		assertArrayEquals(new String[] {"a", "b"}, MobileUtil.splitString("|a|b|", "|"));
		assertArrayEquals(new String[] {"http://a", "x"}, MobileUtil.splitString("http://a,x", ","));
		assertEquals(0, MobileUtil.splitString("|", "|").length);
	}
}
