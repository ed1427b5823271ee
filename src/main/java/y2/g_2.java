package y2;

/**
 * Describes integer arrays for an array pool.
 */
public final class g_2 implements a_2<int[]>
{
	// Bytes per element.
	@SuppressWarnings("PointlessArithmeticExpression")
	@Override
	public final int a()
	{
		// Integer.SIZE / Byte.SIZE = 32 / 8 = 4, so a 256-element array counts as 1024 bytes.
		return 1 * Integer.SIZE / Byte.SIZE;
	}
	
	@Override
	public final int[] newArray(int length)
	{
		return new int[length];
	}
	
	@Override
	public final int c(Object array)
	{
		return ((int[])array).length;
	}
	
	@Override
	public final String b()
	{
		return "IntegerArrayPool";
	}
}
