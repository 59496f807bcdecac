/*
 * Drives the MIDlet for every UI test. start runs it in MicroEmulator's headless host on a
 * background thread and waits through the splash to the main menu, and jad writes a temp JAD
 * pointed at StandIn's port. key, pick, command and type act as a user would, while window,
 * current, field and formText observe the screens. Every wait goes through waitFor, which polls a
 * Condition. All state is static, so start must run first, and only one MIDlet runs per JVM.
 */
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host inside this JVM (one MIDlet a JVM) and drives
 * it the way a user does: canvas keys and the Commands of the current form.
 */
public class MidletHarness {
	/**
	 * These codes go straight to DisplayAccess. The negative ones are soft keys, arrows and FIRE;
	 * a char such as '3' passes the digit's own key code.
	 */
	public static final int LEFT_SOFT = -6;
	public static final int RIGHT_SOFT = -7;
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;
	public static final int FIRE = -5;

	public static Main main;
	public static boolean sawSplash;

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Starts Main from the given JAD, waits for the splash and then the main menu. */
	public static Main start(String jad) throws Exception {
		// Arguments for MicroEmulator's Headless entry: an in-memory record store, the system
		// class loader, properties from the JAD, and Main as the MIDlet class.
		final String[] args = {"--rms", "memory", "--appclassloader", "system", "--propertiesjad", jad, "Main"};
		System.setProperty("java.awt.headless", "true");
		// Headless.main runs on its own thread so that this one can poll for the MIDlet it
		// creates.
		new Thread(new Runnable() {
			public void run() {
				Headless.main(args);
			}
		}).start();
		waitFor("the MIDlet", 20000, new Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() instanceof Main;
			}
		});
		main = (Main) MIDletBridge.getCurrentMIDlet();
		// The splash may already be over at the first poll, so getSplashOver also ends the wait;
		// sawSplash records which case happened.
		waitFor("the splash", 20000, new Condition() {
			public boolean holds() {
				return main.canvas.getWindow() instanceof SplashLogo || main.factory.getSplashOver();
			}
		});
		sawSplash = main.canvas.getWindow() instanceof SplashLogo;
		waitFor("the main menu", 20000, new Condition() {
			public boolean holds() {
				return main.factory.getGameState() == 0 && main.canvas.getWindow() instanceof Menu;
			}
		});
		return main;
	}

	/** stubs/game.jad with its server settings pointed at the given port. */
	public static String jad(int port) throws Exception {
		// replaceAll treats its first argument as a regular expression and rewrites every
		// occurrence in the copied text.
		String text = new String(Files.readAllBytes(Paths.get("stubs/game.jad")), "UTF-8");
		File f = File.createTempFile("game", ".jad");
		// deleteOnExit removes the temp copy when the JVM ends, so each start works from a fresh
		// file.
		f.deleteOnExit();
		Files.write(f.toPath(), text.replaceAll("5119", "" + port).getBytes("UTF-8"));
		return f.getPath();
	}

	/** Waits for the current screen to be of the given kind. */
	public static void waitCurrent(final Class kind) throws Exception {
		waitFor(kind.getName(), 30000, new Condition() {
			public boolean holds() {
				return kind.isInstance(current());
			}
		});
	}

	/** Like jad(port), with the account the login form is prefilled with. */
	public static String jad(int port, String userId, String password) throws Exception {
		String path = jad(port);
		// The file opens in append mode, so the two attributes land after the copied JAD text.
		FileWriter w = new FileWriter(path, true);
		w.write("User-UID: " + userId + "\nUser-PWD: " + password + "\n");
		w.close();
		return path;
	}

	/** Waits for the current screen to be a form whose text holds the given text. */
	public static void waitForm(final String text) throws Exception {
		waitFor("a form with " + text, 30000, new Condition() {
			public boolean holds() {
				return current() instanceof Form && formText().indexOf(text) >= 0;
			}
		});
	}

	/** The lines of the current scrolling text screen. */
	public static Vector lines() throws Exception {
		return (Vector) field(window(), "infoVector");
	}

	public static GameFactory factory() {
		return main.factory;
	}

	public static Window window() {
		return main.canvas.getWindow();
	}

	public static Displayable current() {
		return Display.getDisplay(main).getCurrent();
	}

	static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(main).getDisplayAccess();
	}

	/** Presses a key on the current screen, as the emulator's keypad does. */
	public static void key(int code) throws Exception {
		// Both press and release are delivered, then a 150 ms pause lets the MIDlet react before
		// the next key or check.
		DisplayAccess display = access();
		display.keyPressed(code);
		display.keyReleased(code);
		Thread.sleep(150);
	}

	/** Moves a menu's focus to the given row with the arrows and runs the left soft key on it. */
	public static void pick(int row) throws Exception {
		// Makes up to 21 presses, each toward the target: from focus 5 to row 3 it sends UP twice
		// and then the left soft key.
		for (int i = 0; window().focus != row; i++) {
			if (i > 20) {
				throw new AssertionError("row " + row + " cannot be reached on " + window());
			}
			key(window().focus > row ? UP : DOWN);
		}
		key(LEFT_SOFT);
	}

	/** Runs the Command with the given label on the current form. */
	public static void command(String label) throws Exception {
		Displayable d = current();
		// Displayable keeps its Commands behind a non-public getCommands, which is reached by
		// reflection.
		Method m = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
		m.setAccessible(true);
		Vector commands = (Vector) m.invoke(d, new Object[0]);
		// The first Command whose label matches runs through commandAction, as if chosen on
		// screen.
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				access().commandAction(c, d);
				Thread.sleep(150);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	/** Types text into the form's text field at the given position among its text fields. */
	public static void type(int field, String text) {
		Form form = (Form) current();
		// n counts only TextFields and is compared before it grows, so field 1 is the second text
		// field whatever other items lie between.
		for (int i = 0, n = 0; i < form.size(); i++) {
			Item item = form.get(i);
			if (item instanceof TextField && n++ == field) {
				((TextField) item).setString(text);
				return;
			}
		}
		throw new AssertionError("no text field " + field);
	}

	/** All text of the current form or list: title, then labels and texts or rows. */
	public static String formText() {
		Displayable d = current();
		// Pieces are joined with '|': first the title, then each row of a List, or each item's
		// label followed by its text; a null title or label adds nothing.
		StringBuffer sb = new StringBuffer(d.getTitle() == null ? "" : d.getTitle());
		if (d instanceof List) {
			for (int i = 0; i < ((List) d).size(); i++) {
				sb.append('|').append(((List) d).getString(i));
			}
		}
		if (d instanceof Form) {
			Form form = (Form) d;
			for (int i = 0; i < form.size(); i++) {
				Item item = form.get(i);
				sb.append('|').append(item.getLabel() == null ? "" : item.getLabel());
				if (item instanceof StringItem) {
					sb.append(((StringItem) item).getText());
				} else if (item instanceof TextField) {
					sb.append(((TextField) item).getString());
				}
			}
		}
		return sb.toString();
	}

	/** Logs on with the login form as prefilled from the JAD and waits for the hall. */
	public static void logon() throws Exception {
		// Row 0 opens the login form already filled from the JAD's User-UID and User-PWD, and 确定
		// submits it.
		pick(0);
		command("确定");
		waitState(1);
	}

	/** A private field of one of the program's objects, for what its screens show. */
	public static Object field(Object o, String name) throws Exception {
		// Walks from the object's class up through its superclasses, so the nearest declaration
		// wins when a name is shadowed.
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Waits until the MIDlet has been destroyed and the emulator has moved on. */
	public static void waitEnded() throws Exception {
		waitFor("the MIDlet to end", 10000, new Condition() {
			public boolean holds() {
				// The check compares identity with the saved main, so any other current MIDlet, or
				// none, counts as ended.
				return MIDletBridge.getCurrentMIDlet() != main;
			}
		});
	}

	/**
	 * Waits until the factory's game state is the given one and its screen is shown: the state is
	 * set while the screen is built, before it is shown.
	 */
	public static void waitState(final int state) throws Exception {
		// Maps state to screen kind: 2 is RoomScene, 1 and 11 are Menu, and every other state a
		// ScrollCanvas, so waitState(16) waits for a scroll screen.
		final Class kind = state == 2 ? RoomScene.class : state == 1 || state == 11 ? Menu.class : ScrollCanvas.class;
		waitFor("game state " + state, 30000, new Condition() {
			public boolean holds() {
				return factory().getGameState() == state && kind.isInstance(window());
			}
		});
	}

	public static void waitFor(String what, long millis, Condition c) throws Exception {
		// The condition is tried before the deadline check, so a late first success still returns.
		// Exceptions count as not yet, so a condition may cast or reflect on a screen that is
		// still being built.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			try {
				if (c.holds()) {
					return;
				}
			} catch (Exception e) {
				// not there yet
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}
}
