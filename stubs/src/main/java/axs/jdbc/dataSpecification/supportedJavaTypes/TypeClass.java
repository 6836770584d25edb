// Stand-in for the maker's type converter, written from the import code's calls: a value's text parsed to one type.
package axs.jdbc.dataSpecification.supportedJavaTypes;

import axs.importing.common.consts.DateAndTimeFormat;
import axs.importing.common.utils.types.exceptions.TypeException;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class TypeClass {
	private final Class type;

	TypeClass(Class type) {
		this.type = type;
	}

	public Object fromString(String s) throws TypeException {
		if (s == null || type == String.class || type == Object.class)
			return s;
		String t = s.trim();
		try {
			if (type == Integer.class || type == int.class) return Integer.valueOf(t);
			if (type == Long.class || type == long.class) return Long.valueOf(t);
			if (type == Short.class || type == short.class) return Short.valueOf(t);
			if (type == Byte.class || type == byte.class) return Byte.valueOf(t);
			if (type == Double.class || type == double.class) return Double.valueOf(t);
			if (type == Float.class || type == float.class) return Float.valueOf(t);
			if (type == Boolean.class || type == boolean.class) return Boolean.valueOf(t);
			if (type == Character.class || type == char.class) return Character.valueOf(t.charAt(0));
			if (java.util.Date.class.isAssignableFrom(type)) {
				long time = t.length() > 10 ? Timestamp.valueOf(t).getTime() : new SimpleDateFormat(DateAndTimeFormat.ISO_FORMAT.substring(0, 10)).parse(t).getTime();
				if (type == Timestamp.class) return new Timestamp(time);
				if (type == java.sql.Date.class) return new java.sql.Date(time);
				return new java.util.Date(time);
			}
		} catch (Exception e) {
			throw new TypeException(type.getName() + " <- " + s);
		}
		throw new TypeException(type.getName() + " is not supported");
	}
}
