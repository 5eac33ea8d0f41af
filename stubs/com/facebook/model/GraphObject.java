/*
 * Stand-in for the Facebook SDK 3.x GraphObject: a typed view of a map of properties; a getter or
 * setter such as getId/setTitle reads or writes the property "id"/"title". No Facebook service is
 * reached.
 */
package com.facebook.model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public interface GraphObject {

	Object getProperty(String propertyName);

	void setProperty(String propertyName, Object propertyValue);

	final class Factory {

		private Factory() {
		}

		public static <T extends GraphObject> T create(Class<T> graphObjectClass) {
			final Map<String, Object> properties = new HashMap<String, Object>();
			InvocationHandler handler = new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					String name = method.getName();
					if (method.getDeclaringClass() == Object.class) {
						return name.equals("equals") ? proxy == args[0]
								: name.equals("hashCode") ? System.identityHashCode(proxy) : properties.toString();
					}
					if (name.equals("getProperty")) {
						return properties.get(args[0]);
					}
					if (name.equals("setProperty")) {
						return properties.put((String) args[0], args[1]);
					}
					String property = name.substring(3, 4).toLowerCase(Locale.US) + name.substring(4);
					return name.startsWith("set") ? properties.put(property, args[0]) : properties.get(property);
				}
			};
			return graphObjectClass.cast(Proxy.newProxyInstance(graphObjectClass.getClassLoader(),
					new Class<?>[] { graphObjectClass }, handler));
		}
	}
}
