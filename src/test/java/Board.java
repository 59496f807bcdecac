/**
 * The MIDlet seated at desk 1 of room 1 as black, against a scripted player (white), and what
 * the board screen shows.
 */
public class Board {
	/**
	 * The scripted opponent used by every helper here; start sets it, so start must run before
	 * sitAndPlay or whitePlays.
	 */
	public static StandIn.Player white;

	/** Stand-in, MIDlet logged on with a registered account, and a registered opponent. */
	public static void start() throws Exception {
		// The MIDlet's own account registers with pw1 and its id goes into the JAD; white
		// registers with pw2, and logon then submits the prefilled form.
		StandIn.start();
		String id = new StandIn.Player().register("pw1");
		white = new StandIn.Player();
		white.register("pw2");
		MidletHarness.start(MidletHarness.jad(StandIn.port, id, "pw1"));
		MidletHarness.logon();
	}

	/** Enters room 1, sits at desk 1, lets white sit beside and waits for the board. */
	public static void sitAndPlay() throws Exception {
		// Row 0 of the hall enters the room. State 2 means the room screen is up, where the left
		// soft key sits at the focused desk, shown by the left key turning to 起身.
		MidletHarness.pick(0);
		MidletHarness.waitState(2);
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		waitLeftKey("起身");
		white.send("LOBBY SIT:" + white.id + ",1,1,0;");
		waitNewBoard(null);
	}

	/**
	 * Passing the board shown before makes a caller wait for a fresh one; null accepts any
	 * GameLayout.
	 */
	public static void waitNewBoard(final Object old) throws Exception {
		MidletHarness.waitFor("the board", 40000, new MidletHarness.Condition() {
			public boolean holds() {
				return MidletHarness.window() instanceof GameLayout && MidletHarness.window() != old;
			}
		});
	}

	/** One of the board's clocks, in seconds. */
	public static int clock(String name) throws Exception {
		return ((Integer) MidletHarness.field(layout(), name)).intValue();
	}

	public static GameLayout layout() {
		return (GameLayout) MidletHarness.window();
	}

	/**
	 * Reads the map of the layout's logic field, indexed [x][y], with 2 black, 1 white and 0
	 * empty.
	 */
	public static int stone(int x, int y) throws Exception {
		return ((GameLogic) MidletHarness.field(layout(), "logic")).getMap()[x][y];
	}

	public static void waitLeftKey(final String label) throws Exception {
		MidletHarness.waitFor(label, 30000, new MidletHarness.Condition() {
			public boolean holds() {
				return label.equals(MidletHarness.window().leftMenu);
			}
		});
	}

	/** Waits for a stone of the given colour (2 black, 1 white, 0 none) at the point. */
	public static void waitStone(final int x, final int y, final int colour) throws Exception {
		MidletHarness.waitFor("stone " + colour + " at " + x + "," + y, 30000, new MidletHarness.Condition() {
			public boolean holds() throws Exception {
				return stone(x, y) == colour;
			}
		});
	}

	/** Waits for white's move to be shown and the turn to come back. */
	public static void whitePlays(final int x, final int y) throws Exception {
		// The wait needs both white's stone and the right key back at 落子, so it returns only once
		// the MIDlet has taken the move and handed the turn over.
		white.send("FIR PLAYCARD:" + white.id + "," + x + "," + y + ";");
		MidletHarness.waitFor("white's stone and the turn", 30000, new MidletHarness.Condition() {
			public boolean holds() throws Exception {
				return stone(x, y) == 1 && "落子".equals(MidletHarness.window().rightMenu);
			}
		});
	}

	/** Opens the 选项 menu and runs its row. */
	public static void option(int row) throws Exception {
		// Assumes the menu opens focused on row 0: row 3 means three DOWN presses between the two
		// left soft keys.
		MidletHarness.key(MidletHarness.LEFT_SOFT);
		for (int i = 0; i < row; i++) {
			MidletHarness.key(MidletHarness.DOWN);
		}
		MidletHarness.key(MidletHarness.LEFT_SOFT);
	}

	/** Waits until the board shows the prompt of the given type. */
	public static void waitPrompt(final String type) throws Exception {
		// The layout is fixed when the wait starts, so the prompt is looked for on that board even
		// if another screen replaces it.
		final GameLayout layout = layout();
		MidletHarness.waitFor("prompt " + type, 30000, new MidletHarness.Condition() {
			public boolean holds() throws Exception {
				return ((Boolean) MidletHarness.field(layout, "isShowPrompt")).booleanValue()
						&& type.equals(MidletHarness.field(layout, "promptType"));
			}
		});
	}
}
