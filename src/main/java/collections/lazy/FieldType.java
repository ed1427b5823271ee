package collections.lazy;

public enum FieldType {
	/**
	 * Defaults are boxed by their literal: INT holds an Integer 0 and LONG a Long 0L. ENUM and
	 * MESSAGE default to null.
	 */
	INT(0), LONG(0L), FLOAT(0F), DOUBLE(0D), BOOLEAN(false), STRING(""), BYTE_STRING(ByteString.EMPTY), ENUM(null),
	MESSAGE(null);
	
	/**
	 * @param defaultValue The default value for this FieldType.
	 */
	FieldType(Object defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	/**
	 * The default value for this FieldType, as a boxed Java type.
	 */
	public final Object defaultValue;
}
