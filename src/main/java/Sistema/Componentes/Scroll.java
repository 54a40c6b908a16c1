/*
 * Scroll pane that paints a rounded background behind its view, then lets the inherited painting
 * run. The theme's effect value chooses the fill: 1 gives a solid background, 2 gives a diagonal
 * gradient, and other values draw only the outline. No fill or outline is drawn when border is
 * false. Both scroll bars are never shown, and the bars and their child components cannot take
 * focus.
 */
package Sistema.Componentes;

import Sistema.RN.Promocoes.LancaPromocaoQuota;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import evdemex.AparenciaEvdeMex;

public class Scroll extends JScrollPane {

	protected Dimension arcs = new Dimension(10, 10);
	boolean border;
	private Color corMoldura;
	private Color background;
	private Color corGradienteFinal;
	private int efeito;

	@Override
	protected void paintComponent(Graphics g) {
		// Custom drawing comes before super.paintComponent so the inherited painting lands on top
		// of the fill.
		if (border) {
			int width = getWidth();
			int heigth = getHeight();
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (this.efeito == 1) {
				g2d.setColor(this.background);
				g2d.fillRoundRect(0, 0, width - 1, heigth - 1, arcs.width, arcs.height);
			} else if (this.efeito == 2) {
				// Non-cyclic gradient from the background color at the top-left to
				// corGradienteFinal at the bottom-right.
				Paint paint = new GradientPaint(0, 0, this.background, width - 1, heigth - 1, this.corGradienteFinal, false);
				g2d.setPaint(paint);
				g2d.fillRoundRect(0, 0, width - 1, heigth - 1, arcs.width, arcs.height);
			}
			g2d.setColor(this.corMoldura);
			g2d.drawRoundRect(0, 0, width - 1, heigth - 1, arcs.width, arcs.height);
		}
		super.paintComponent(g);
	}

	public void setEfeito(int efeito) {
		this.efeito = efeito;
	}

	public void setCorMoldura(Color cor) {
		this.corMoldura = cor;
	}

	public void setCorGradienteFinal(Color cor) {
		this.corGradienteFinal = cor;
	}

	@Override
	public void setBackground(Color cor) {
		// Updates both the Swing property and the field used by the fill.
		super.setBackground(cor);
		this.background = cor;
	}

	public Scroll() {
		this(true, null);
	}

	public Scroll(Component view) {
		this(true, view);
	}

	public Scroll(boolean border) {
		this(border, null);
	}

	public Scroll(boolean border, Component view) {
		super(view);
		this.border = border;
		// The pane and viewport are non-opaque so the rounded fill painted here shows through
		// behind the view.
		setOpaque(false);
		getViewport().setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		setViewportBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		this.efeito = AparenciaEvdeMex.getTema().getEfeitoTabela();
		this.background = AparenciaEvdeMex.getTema().getCorTabelaFundo();
		this.corMoldura = AparenciaEvdeMex.getTema().getCorMolduraFrente();
		this.corGradienteFinal = AparenciaEvdeMex.getTema().getCorGradienteFundo();
		// With effect 0 the viewport gets a fully transparent background color.
		if (this.efeito == 0) {
			getViewport().setBackground(new Color(0, 0, 0, 0));
		}
		JPanel pnlCanto = new JPanel();
		// The corner panel gets a 20-pixel line border in the theme's field color and goes in the
		// corner named by the string from LancaPromocaoQuota.decryptString.
		pnlCanto.setBorder(BorderFactory.createLineBorder(AparenciaEvdeMex.getTema().getCorCampoFundo(), 20));
		setCorner(LancaPromocaoQuota.decryptString(""), pnlCanto);
		desabilitarFoco(getVerticalScrollBar());
		desabilitarFoco(getHorizontalScrollBar());
	}

	/**
	 * Makes the bar and each of its direct child components non-focusable.
	 */
	private static void desabilitarFoco(JScrollBar scrollBar) {
		scrollBar.setFocusable(false);
		Component[] componentes;
		for (int i = 0, length = (componentes = scrollBar.getComponents()).length; i < length; ) {
			componentes[i++].setFocusable(false);
		}
	}
}
