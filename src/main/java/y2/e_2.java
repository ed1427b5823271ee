package y2;

/**
 * Describes byte arrays for an array pool.
 */
public final class e_2 implements a_2<byte[]>
{
	// Bytes per element.
	@Override
	public final int a()
	{
		// One byte per element, so an array's byte size equals its length.
		return 1;
	}
	
	@Override
	public final byte[] newArray(int length)
	{
		return new byte[length];
	}
	
	@Override
	public final int c(Object array)
	{
		return ((byte[])array).length;
	}
	
	@Override
	public final String b()
	{
		return "ByteArrayPool";
	}
}
