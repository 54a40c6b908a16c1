/*
 * Draws each ConfiguradorModulo in a Swing list as one shared opaque label with a fixed detail
 * icon, the value's text and a 5-pixel empty border. Selection picks a light gray or white
 * background. The module's active flag picks plain black text or italic text, which is dark gray
 * when selected and light gray otherwise.
 */
package br.telnerio.desktop.configurador;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.configurador.ConfiguradorModulo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ConfiguradorModuloRenderer implements ListCellRenderer<ConfiguradorModulo> {

	/**
	 * One label is reused for every cell, so each property that differs between rows must be set
	 * again on every call or the previous row's style would carry over.
	 */
	private JLabel label;

	public ConfiguradorModuloRenderer() {
		super();
		label = new JLabel();
		// Without opacity, a JLabel does not paint its own background, and the per-cell colours
		// set below would not show.
		label.setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends ConfiguradorModulo> list, ConfiguradorModulo value, int index, boolean isSelected, boolean cellHasFocus) {

		label.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.DETALHAR));
		// The value is dereferenced without a null check, so the list must not hold null elements.
		label.setText(value.toString());

		// coloca uma borda em branco de 5 pixels
		label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		if (isSelected) {
			label.setBackground(Color.LIGHT_GRAY);
		} else {
			label.setBackground(Color.WHITE);
		}

		if (value.isAtivo()) {
			// A new font is built from the current name and size with only the style changed, so
			// the plain and italic switches do not build up across calls.
			label.setFont(new Font(label.getFont().getName(), Font.PLAIN, label.getFont().getSize()));
			if (isSelected) {
				label.setBackground(Color.LIGHT_GRAY);
				label.setForeground(Color.BLACK);
			} else {
				label.setBackground(Color.WHITE);
				label.setForeground(Color.BLACK);
			}
		} else {
			label.setFont(new Font(label.getFont().getName(), Font.ITALIC, label.getFont().getSize()));
			if (isSelected) {
				label.setBackground(Color.LIGHT_GRAY);
				label.setForeground(Color.DARK_GRAY);
			} else {
				label.setBackground(Color.WHITE);
				label.setForeground(Color.LIGHT_GRAY);
			}
		}
		return label;
	}
}
