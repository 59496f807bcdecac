/*
 * Wraps a Vector as a position-addressed list: add appends at the end, while get and remove take
 * zero-based indexes.
 */
import java.util.Vector;

/**
 * Ordered list of the messages waiting to be sent, kept in a Vector.
 */
public class M_ArrayList {
	private Vector items = new Vector();

	public void add(Object o) {
		items.addElement(o);
	}

	public Object get(int index) {
		return items.elementAt(index);
	}

	public void remove(int index) {
		items.removeElementAt(index);
	}

	public int size() {
		return items.size();
	}
}
