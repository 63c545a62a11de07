// Stands in for the B4A runtime: reflection on any object or class, and interfaces whose calls become events.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Only part of B4A's JavaObject is here: there is no CreateEvent, InitializeNewInstance, GetField
 * or SetField.
 */
public class JavaObject extends AbsObjectWrapper<Object> {
	public void InitializeStatic(String className) throws ClassNotFoundException {
		setObject(forName(className));
	}

	public void InitializeContext(BA ba) {
		setObject(ba.context);
	}

	public Object RunMethod(String name, Object[] args) throws Exception {
		Object o = getObject();
		Class<?> cls = o instanceof Class ? (Class<?>) o : o.getClass();
		Object target = o instanceof Class ? null : o;
		if (args == null)
			args = new Object[0];
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)) {
				m.setAccessible(true);
				try {
					return m.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}
		throw new NoSuchMethodException(cls.getName() + "." + name);
	}

	public JavaObject RunMethodJO(String name, Object[] args) throws Exception {
		JavaObject jo = new JavaObject();
		jo.setObject(RunMethod(name, args));
		return jo;
	}

	public Object CreateEventFromUI(final BA ba, String interfaceName, String eventName, final Object defaultReturn) throws ClassNotFoundException {
		final String event = eventName.toLowerCase(BA.cul) + "_event";
		Class<?> cls = forName(interfaceName);
		return Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[] {cls}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getDeclaringClass() == Object.class)
					return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : event;
				ba.raiseEventFromUI(proxy, event, method.getName(), args);
				return defaultReturn;
			}
		});
	}

	private static Class<?> forName(String name) throws ClassNotFoundException {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			int dot = name.lastIndexOf('.');
			if (dot < 0)
				throw e;
			return forName(name.substring(0, dot) + "$" + name.substring(dot + 1));
		}
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			Class<?> t = types[i];
			if (t.isPrimitive())
				t = Array.get(Array.newInstance(t, 1), 0).getClass();
			if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i]))
				return false;
		}
		return true;
	}
}
