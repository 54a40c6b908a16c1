/*
 * Themed Button with a hand cursor, 5-pixel padding and a chosen font size (12 by default), which
 * attaches one action listener when one is given.
 */
package Sistema.Componentes;

import java.awt.Cursor;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;

public class BotaoEvlarix extends Button {

	private static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);

	private static final float FONT_SIZE = 12;

	public BotaoEvlarix(String texto) {
		this(texto, FONT_SIZE, null);
	}

	public BotaoEvlarix(String texto, ActionListener actionListener) {
		this(texto, FONT_SIZE, actionListener);
	}

	public BotaoEvlarix(String texto, float fontSize) {
		this(texto, fontSize, null);
	}

	public BotaoEvlarix(String texto, float fontSize, ActionListener actionListener) {
		// Passing false keeps the themed, rounded painting from Button.
		super(false);

		setText(texto);
		// Clearing both sizes drops Button's fixed 90x46 default, so the layout sizes the button
		// from its text and padding.
		setPreferredSize(null);
		setMinimumSize(null);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setFont(getFont().deriveFont(fontSize));
		setCursor(HAND_CURSOR);

		if (actionListener != null) {
			this.addActionListener(actionListener);
		}
	}

}
