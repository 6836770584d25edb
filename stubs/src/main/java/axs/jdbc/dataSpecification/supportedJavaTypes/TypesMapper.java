// Stand-in for the maker's type table, written from the import code's calls.
package axs.jdbc.dataSpecification.supportedJavaTypes;

public class TypesMapper {

	public static TypeClass getTypeClass(Class type) {
		return new TypeClass(type);
	}

	/** A wrapper instance for a primitive type; a plain Object for any other type. */
	public static Object getWrapperFromPrimitive(Class type) {
		if (type == int.class) return Integer.valueOf(0);
		if (type == long.class) return Long.valueOf(0);
		if (type == short.class) return Short.valueOf((short) 0);
		if (type == byte.class) return Byte.valueOf((byte) 0);
		if (type == double.class) return Double.valueOf(0);
		if (type == float.class) return Float.valueOf(0);
		if (type == boolean.class) return Boolean.FALSE;
		if (type == char.class) return Character.valueOf(' ');
		return new Object();
	}
}
