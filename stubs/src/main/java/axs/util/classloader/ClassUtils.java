// Stand-in for the maker's reflection utilities, written from the import code's calls.
package axs.util.classloader;

import java.lang.reflect.Method;

public class ClassUtils {

	public static Class forName(String name) throws ClassNotFoundException {
		return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
	}

	/** Calls the public static method of that name whose parameters take args. */
	public static Object executeStaticMethod(String className, String methodName, Object[] args) throws Exception {
		return invoke(forName(className), null, methodName, args);
	}

	/** Calls the public method of that name on target. */
	public static Object executeCommand(Object target, String methodName, Object[] args) throws Exception {
		return invoke(target.getClass(), target, methodName, args);
	}

	private static Object invoke(Class cls, Object target, String methodName, Object[] args) throws Exception {
		int n = args == null ? 0 : args.length;
		Method[] methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++)
			if (methods[i].getName().equals(methodName) && methods[i].getParameterTypes().length == n)
				return methods[i].invoke(target, args);
		throw new NoSuchMethodException(cls.getName() + "." + methodName);
	}
}
