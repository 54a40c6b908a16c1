/*
 * Wraps one persisted attribute of a pojo for reflective reads and writes. It holds the Field with
 * the value, an optional component Field whose object contains that value, the column name and two
 * flags. The constructor opens both fields with setAccessible, so getValor and setValor can reach
 * private members. getValor goes through the component when there is one, and setValor creates a
 * missing component with its no-argument constructor before writing. Reflection failures surface
 * as IllegalStateException.
 */
package br.telnerio.commons.domain.dao;

import java.lang.reflect.Field;

/**
 * Atributo persistido de um pojo: o campo da classe e a coluna da tabela que o
 * guarda. Atributos de componentes (endereço, contato ...) trazem também o campo
 * do pojo que contém o componente.
 */
public class AtributoPojo {

	private final Field campo;
	private final Field componente;
	private final String nomeAtributo;
	private final boolean lazy;
	private final boolean limparAoDuplicar;

	public AtributoPojo(Field campo, Field componente, String nomeAtributo, boolean lazy, boolean limparAoDuplicar) {
		this.campo = campo;
		this.componente = componente;
		this.nomeAtributo = nomeAtributo;
		this.lazy = lazy;
		this.limparAoDuplicar = limparAoDuplicar;
		// Doing this once here lets every later get and set skip the access check; campo must not
		// be null, or this line throws.
		campo.setAccessible(true);
		if (componente != null) {
			componente.setAccessible(true);
		}
	}

	/** Nome da coluna na tabela. */
	public String getNomeAtributo() {
		return nomeAtributo;
	}

	public Field getCampo() {
		return campo;
	}

	public Field getComponente() {
		return componente;
	}

	public Class<?> getTipo() {
		return campo.getType();
	}

	public boolean isLazy() {
		return lazy;
	}

	public boolean isLimparAoDuplicar() {
		return limparAoDuplicar;
	}

	/**
	 * An attribute inside a component never counts as the id, even when its field name equals
	 * AbstractDAO.CAMPO_ID.
	 */
	public boolean isId() {
		return componente == null && campo.getName().equals(AbstractDAO.CAMPO_ID);
	}

	/** Valor do atributo no objeto (null se o componente não estiver preenchido). */
	public Object getValor(Object objeto) {
		try {
			Object alvo = objeto;
			if (componente != null) {
				alvo = componente.get(objeto);
				if (alvo == null) {
					return null;
				}
			}
			return campo.get(alvo);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Atribui o valor ao objeto, criando o componente quando preciso. */
	public void setValor(Object objeto, Object valor) {
		try {
			Object alvo = objeto;
			if (componente != null) {
				alvo = componente.get(objeto);
				if (alvo == null) {
					// A null value for a missing component leaves the object untouched instead of
					// creating an empty component.
					if (valor == null) {
						return;
					}
					// The component type needs a no-argument constructor; otherwise the reflective
					// failure is rethrown as IllegalStateException.
					alvo = componente.getType().getDeclaredConstructor().newInstance();
					componente.set(objeto, alvo);
				}
			}
			// Null is skipped for primitive fields, which Field.set would reject, so the field
			// keeps its current value, for example 0 in a fresh int.
			if (valor == null && campo.getType().isPrimitive()) {
				return;
			}
			campo.set(alvo, valor);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
