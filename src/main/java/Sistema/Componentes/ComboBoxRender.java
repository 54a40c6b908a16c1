/*
 * Lets a combo show each item through a caller-supplied function while keeping the default
 * renderer's colours and selection look.
 */
package Sistema.Componentes;

import java.awt.Component;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderizador de combo que mostra de cada item o texto dado pela função (código, descrição resumida...).
 */
public class ComboBoxRender<T> extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	private final Function<T, String> texto;

	public ComboBoxRender(Function<T, String> texto) {
		this.texto = texto;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component componente = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		String descricao = "";
		if (value != null) {
			try {
				// The cast is unchecked, so a wrong item type fails only inside the function. That
				// ClassCastException falls back to toString, for example for an empty string item
				// among typed ones.
				descricao = texto.apply((T) value);
			} catch (ClassCastException e) {
				descricao = value.toString();
			}
		}
		// Null items and null function results both render as empty text.
		setText(descricao == null ? "" : descricao);
		return componente;
	}
}
