/**
 * A board point: column x and row y, as GameLogic walks the lines.
 */
public class Point {
	/**
	 * Public and mutable; the constructor stores its arguments unchanged.
	 */
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
