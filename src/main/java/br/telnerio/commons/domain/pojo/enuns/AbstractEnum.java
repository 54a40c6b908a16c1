/*
 * Enums implementing this expose a typed id and a description; getTipoGenerico recovers the id
 * type by reflection.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface AbstractEnum<T> {

	T getId();

	String getDescricao();

	/**
	 * Tipo do id (argumento de AbstractEnum) declarado pela classe do enum.
	 */
	static Class<?> getTipoGenerico(Class<?> classe) {
		// Walks up from the given class, which also covers constants with their own bodies, whose
		// class is a subclass of the enum.
		for (Class<?> c = classe; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Type tipo : c.getGenericInterfaces()) {
				if (tipo instanceof ParameterizedType) {
					ParameterizedType pt = (ParameterizedType) tipo;
					if (pt.getRawType() instanceof Class && AbstractEnum.class.isAssignableFrom((Class<?>) pt.getRawType())) {
						// Takes the first type argument. AbstractEnum<Integer> gives
						// Integer.class, and a List<String> argument gives List.class. A type
						// variable matches neither branch, so it ends in Object.class.
						Type argumento = pt.getActualTypeArguments()[0];
						if (argumento instanceof Class) {
							return (Class<?>) argumento;
						}
						if (argumento instanceof ParameterizedType) {
							return (Class<?>) ((ParameterizedType) argumento).getRawType();
						}
					}
				}
			}
		}
		return Object.class;
	}
}
