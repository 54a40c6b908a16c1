/*
 * Swing border that draws a one-pixel rounded rectangle in the component's foreground color. Its
 * insets are derived from the corner radius.
 */
package br.telnerio.desktop.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.Border;

/**
 * Borda de cantos arredondados com o raio informado.
 */
public class RoundedBorder implements Border {

	private final int raio;

	public RoundedBorder(int raio) {
		this.raio = raio;
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// The sides get half the radius, while top and bottom get a quarter plus 1 and 2 px. For
		// example, raio 20 gives top 6, left 10, bottom 7 and right 10.
		int margem = raio / 2;
		return new Insets(margem / 2 + 1, margem, margem / 2 + 2, margem);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int largura, int altura) {
		// Draws on a copy of the Graphics, so the antialiasing hint and the color do not leak to
		// the caller. The copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(c.getForeground());
		// Width and height minus 1 keep the right and bottom edges inside the painted area.
		g2.drawRoundRect(x, y, largura - 1, altura - 1, raio, raio);
		g2.dispose();
	}
}
