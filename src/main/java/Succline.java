/**
 * Plain holder of a count, virtual coordinates and left and right null counts.
 */
public class Succline {
	public int count=0;
	public int virtualX;//虚拟坐标
	public int virtualY;
	public int leftNullCount;
	public int rightNullCount;
}
