/*
 * Lists the constants of an enum class, or a given subset of them, in a UnicoComboBox, optionally
 * led by a null empty option. setListaValores rebuilds the items and keeps the current selection.
 * getValor returns the selected item only when it belongs to the enum class. setValor maps a
 * constant, an AbstractEnum id or a constant name to its constant through getConstante, then runs
 * the value listeners.
 */
package br.telnerio.desktop;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Combo que lista as constantes de um enum; com itemVazio, a primeira opção é vazia (valor nulo).
 */
public class UnicoEnumComboBox<E> extends UnicoComboBox {

	public static final long serialVersionUID = 6214873526145791324L;

	private final Class<E> classeEnum;
	private final boolean itemVazio;

	public UnicoEnumComboBox(Class<E> classeEnum, String textoDica) {
		this(classeEnum, false, textoDica);
	}

	public UnicoEnumComboBox(Class<E> classeEnum, boolean itemVazio, String textoDica) {
		// A null class, or one whose getEnumConstants gives null, yields a null list, so only the
		// empty option, if any, is added.
		this(classeEnum, classeEnum != null && classeEnum.getEnumConstants() != null ? Arrays.asList(classeEnum.getEnumConstants()) : null, itemVazio, textoDica);
	}

	public UnicoEnumComboBox(Class<E> classeEnum, List<E> valores, String textoDica) {
		this(classeEnum, valores, false, textoDica);
	}

	public UnicoEnumComboBox(Class<E> classeEnum, List<E> valores, boolean itemVazio, String textoDica) {
		super(textoDica);
		this.classeEnum = classeEnum;
		// itemVazio is assigned before setListaValores, which reads it to decide whether to add
		// the null option.
		this.itemVazio = itemVazio;
		setListaValores(valores);
		// The task runs later on the event thread and acts only while nothing is selected, so a
		// value set right after construction is kept.
		if (!itemVazio) {
			SwingUtilities.invokeLater(new UnicoEnumComboBoxSelecaoInicialTask(this));
		}
	}

	public Class<E> getClasse() {
		return classeEnum;
	}

	public boolean isItemVazio() {
		return itemVazio;
	}

	/**
	 * Acrescenta as opções da lista ao fim do combo.
	 */
	public void adicionarLista(List<E> valores) {
		if (valores != null) {
			for (E valor : valores) {
				addItem(valor);
			}
		}
	}

	/**
	 * Troca as opções do combo pela lista informada, mantendo o item vazio quando houver.
	 */
	public void setListaValores(List<E> valores) {
		// Read before removeAllItems so the previous choice can be selected again after the
		// options are rebuilt.
		Object selecionado = getSelectedItem();
		removeAllItems();
		if (itemVazio) {
			addItem(null);
		}
		if (valores != null) {
			for (E valor : valores) {
				addItem(valor);
			}
		}
		if (selecionado != null) {
			setSelectedItem(selecionado);
		}
	}

	@Override
	public void setListaValores(Object[] valores) {
		setListaValores(valores == null ? null : (List<E>) (List<?>) Arrays.asList(valores));
	}

	@Override
	@SuppressWarnings("unchecked")
	public E getSelectedItem() {
		return (E) super.getSelectedItem();
	}

	@Override
	@SuppressWarnings("unchecked")
	public E getValor() {
		Object item = getSelectedItem();
		if (item != null && classeEnum != null && classeEnum.isInstance(item)) {
			return (E) item;
		}
		return null;
	}

	/**
	 * Seleciona o valor: a constante do enum, o id de um {@link AbstractEnum} ou o nome da constante.
	 * Um Integer é a posição do item no combo, como no {@link UnicoComboBox}.
	 */
	@Override
	public void setValor(Object valor) {
		// An Integer that is not of classeEnum is passed to the parent as an item position. An
		// Integer id of an AbstractEnum therefore never reaches getConstante and must be given as
		// Long or String.
		if (valor instanceof Integer && (classeEnum == null || !classeEnum.isInstance(valor))) {
			super.setValor(valor);
			return;
		}
		E constante = getConstante(valor);
		if (constante == null) {
			// With no match, index 0 selects the empty option when it exists; otherwise -1 clears
			// the selection.
			setSelectedIndex(itemVazio && getItemCount() > 0 ? 0 : -1);
		} else {
			setSelectedItem(constante);
		}
		try {
			executaListenersValor();
		} catch (br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException e) {
			br.telnerio.desktop.util.UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	@SuppressWarnings("unchecked")
	private E getConstante(Object valor) {
		if (valor == null || classeEnum == null) {
			return null;
		}
		if (classeEnum.isInstance(valor)) {
			return (E) valor;
		}
		if (classeEnum.getEnumConstants() == null) {
			return null;
		}
		for (E constante : classeEnum.getEnumConstants()) {
			// Each constant is tried in turn by exact id equality, then by equal string forms,
			// then by name, and the first match in declaration order wins. For example, Long 3
			// against an Integer id 3 fails equals but matches as "3".
			if (constante instanceof AbstractEnum && valor.equals(((AbstractEnum<?>) constante).getId())) {
				return constante;
			}
			if (constante instanceof AbstractEnum && ((AbstractEnum<?>) constante).getId() != null
					&& String.valueOf(((AbstractEnum<?>) constante).getId()).equals(String.valueOf(valor))) {
				return constante;
			}
			if (((Enum<?>) constante).name().equals(String.valueOf(valor))) {
				return constante;
			}
		}
		return null;
	}
}
