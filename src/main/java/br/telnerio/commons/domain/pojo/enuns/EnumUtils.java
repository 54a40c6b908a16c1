/*
 * Static helpers that find enum constants by id or by a named field, and list constants or their
 * ids. Ids come from AbstractEnum.getId, or by reflection on a method of the same name. Values
 * match by equals, then by text. Scans follow declaration order and return the first match.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

public final class EnumUtils {

	/** getId() de AbstractEnum, buscado pela assinatura (sem parametros, retorna T). */
	private static final Method METODO_ID = Stream.of(AbstractEnum.class.getMethods())
			.filter(m -> m.getParameterCount() == 0 && m.getReturnType() == Object.class).findFirst().orElse(null);

	private EnumUtils() {
	}

	private static boolean mesmoValor(Object a, Object b) {
		if (Objects.equals(a, b)) {
			return true;
		}
		// Falls back to text equality, so Integer 5 matches "5" but not "05".
		return a != null && b != null && a.toString().equals(b.toString());
	}

	public static <E> E getPorId(Class<E> classe, Object id) {
		return getPorId(classe, id, null);
	}

	public static <E> E getPorId(Class<E> classe, Object id, E padrao) {
		// getEnumConstants is null for a non-enum class, so that case also yields padrao.
		if (classe == null || id == null || classe.getEnumConstants() == null) {
			return padrao;
		}
		for (E e : classe.getEnumConstants()) {
			if (mesmoValor(getId(e), id)) {
				return e;
			}
		}
		return padrao;
	}

	/**
	 * Id de uma constante: pelo AbstractEnum ou, nos enums que nao o implementam, pelo getId() que declaram.
	 */
	private static Object getId(Object e) {
		if (e instanceof AbstractEnum) {
			return ((AbstractEnum<?>) e).getId();
		}
		if (METODO_ID == null) {
			return null;
		}
		try {
			// A constant with its own body is an anonymous subclass, so the method is looked up on
			// the declaring enum. A reflection failure gives null, which matches no id.
			Class<?> classe = e instanceof Enum ? ((Enum<?>) e).getDeclaringClass() : e.getClass();
			Method metodo = classe.getMethod(METODO_ID.getName());
			return metodo.invoke(e);
		} catch (ReflectiveOperationException ex) {
			return null;
		}
	}

	public static <E> E getPorCampo(Class<E> classe, String campo, Object valor) {
		if (classe == null || classe.getEnumConstants() == null) {
			return null;
		}
		try {
			// Reads a field declared on the enum itself; a missing name throws
			// IllegalArgumentException instead of returning null.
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
		// A fresh ArrayList, so callers may modify it.
		return new ArrayList<>(Arrays.asList(classe.getEnumConstants()));
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] getArrayDeIds(Class<? extends AbstractEnum<T>> classe) {
		List<T> ids = new ArrayList<>();
		Class<?> tipo = AbstractEnum.getTipoGenerico(classe);
		for (AbstractEnum<T> e : criarLista(classe)) {
			ids.add(e.getId());
		}
		// The array's component type comes from getTipoGenerico, and the ids keep declaration
		// order.
		return ids.toArray((T[]) Array.newInstance(tipo, ids.size()));
	}
}
