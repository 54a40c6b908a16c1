package br.telnerio.commons.domain.pojo.enuns;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class EnumUtils {

	private EnumUtils() {
	}

	private static boolean mesmoValor(Object a, Object b) {
		if (Objects.equals(a, b)) {
			return true;
		}
		return a != null && b != null && a.toString().equals(b.toString());
	}

	@SuppressWarnings("rawtypes")
	public static <E extends AbstractEnum> E getPorId(Class<E> classe, Object id) {
		return getPorId(classe, id, null);
	}

	@SuppressWarnings("rawtypes")
	public static <E extends AbstractEnum> E getPorId(Class<E> classe, Object id, E padrao) {
		if (classe == null || id == null || classe.getEnumConstants() == null) {
			return padrao;
		}
		for (E e : classe.getEnumConstants()) {
			if (mesmoValor(e.getId(), id)) {
				return e;
			}
		}
		return padrao;
	}

	public static <E> E getPorCampo(Class<E> classe, String campo, Object valor) {
		if (classe == null || classe.getEnumConstants() == null) {
			return null;
		}
		try {
			Field field = classe.getDeclaredField(campo);
			field.setAccessible(true);
			for (E e : classe.getEnumConstants()) {
				if (mesmoValor(field.get(e), valor)) {
					return e;
				}
			}
		} catch (NoSuchFieldException | IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
		return null;
	}

	public static <E> List<E> criarLista(Class<E> classe) {
		if (classe == null || classe.getEnumConstants() == null) {
			return new ArrayList<>();
		}
		return new ArrayList<>(Arrays.asList(classe.getEnumConstants()));
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] getArrayDeIds(Class<? extends AbstractEnum<T>> classe) {
		List<T> ids = new ArrayList<>();
		Class<?> tipo = AbstractEnum.getTipoGenerico(classe);
		for (AbstractEnum<T> e : criarLista(classe)) {
			ids.add(e.getId());
		}
		return ids.toArray((T[]) Array.newInstance(tipo, ids.size()));
	}
}
