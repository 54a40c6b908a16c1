/*
 * Builds a bracketed, semicolon-separated list of name=value pairs from an object's instance
 * fields, found by reflection.
 */
package br.telnerio.tef.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Classe para utilitário do to string
 * 
 *
 */
public class ReflectionToString {

	private ReflectionToString() {

	}

	public static String toString(Object obj) {
		StringBuilder sb = new StringBuilder(100);
		sb.append("[");
		toString(sb, obj, obj.getClass());
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Recurses to the superclass first and stops before Object, so inherited fields come first: a
	 * field a=1 inherited by a class with b=2 gives [a=1;b=2].
	 */
	private static void toString(StringBuilder sb, Object obj, Class<?> clazz) {
		// gets super class data before
		if (!clazz.getSuperclass().equals(Object.class)) {
			toString(sb, obj, clazz.getSuperclass());
		}
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			// Ignora propriedades estáticas
			if (!Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				try {
					// A length above 1 means a pair already follows the opening bracket, so the
					// first field gets no separator.
					if (sb.length() > 1) {
						sb.append(";");
					}
					sb.append(field.getName()).append("=")
							.append(formatValue(field.get(obj)));
				} catch (IllegalAccessException e) {
					sb.append(field.getName()).append("=[ERROR]");
				}
			}
		}
	}

	private static String formatValue(Object value) {
		if (value == null) {
			return "null";
		}
		return value.toString();
	}

}
