/*
 * Multi-line text area styled with the theme's value colours instead of its field colours,
 * painting its own rounded fill and border under the text. The effect and colours are read from
 * AparenciaEvdeMex at construction and can be replaced through the setters. The setForeground and
 * setBackground overrides also keep the copies that paintComponent reads.
 */
package Sistema.Componentes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

import evdemex.AparenciaEvdeMex;

public class TextAreaDisplay extends JTextArea {
	
	static final long serialVersionUID = 1L;
	/**
	 * Assigned in the constructor; paintComponent needs it to be non-null.
	 */
	protected Dimension arcs;
	private Color corMoldura;
	private Color foreground;
	private Color background;
	private Color corGradienteFinal;
	private int efeito;

	/**
	 * Because the area is not opaque, super paints only the text. efeito 1 fills with a solid
	 * colour, 2 fills with a top-left to bottom-right gradient, and any other value leaves it
	 * unfilled; the border is always drawn one pixel inside the bounds.
	 */
	protected void paintComponent(Graphics g) {
		int x = getWidth();
		int y = getHeight();
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (efeito == 1) {
			g2d.setColor(background);
			g2d.fillRoundRect(0, 0, x - 1, y - 1, arcs.width, arcs.height);
		} else if (efeito == 2) {
			g2d.setPaint(new GradientPaint(0.0F, 0.0F, background, x - 1, y - 1, corGradienteFinal, false));
			g2d.fillRoundRect(0, 0, x - 1, y - 1, arcs.width, arcs.height);
		}

		g2d.setColor(corMoldura);
		g2d.drawRoundRect(0, 0, x - 1, y - 1, arcs.width, arcs.height);
		super.paintComponent(g);
	}
	
	public TextAreaDisplay() {
		arcs = new Dimension(10, 10);
		this.setOpaque(false);
		// The ten-pixel padding keeps the text clear of the rounded corners.
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		efeito = AparenciaEvdeMex.getTema().getEfeitoValor();
		foreground = AparenciaEvdeMex.getTema().getCorValorFrente();
		background = AparenciaEvdeMex.getTema().getCorValorFundo();
		corMoldura = AparenciaEvdeMex.getTema().getCorMolduraFrente();
		corGradienteFinal = AparenciaEvdeMex.getTema().getCorGradienteFundo();
		
		// efeito 0: fundo transparente
		if (efeito == 0) {
			// Through the override, the transparent colour is also stored in background.
			setBackground(new Color(0, 0, 0, 0));
		}
		
		this.setForeground(foreground);
		this.setPreferredSize(new Dimension(180, 50));
	}
	
	public void setEfeito(int efeito) {
		this.efeito = efeito;
	}

	public void setCorMoldura(Color corMoldura) {
		this.corMoldura = corMoldura;
	}

	public void setCorGradienteFinal(Color corGradienteFinal) {
		this.corGradienteFinal = corGradienteFinal;
	}

	@Override
	public void setForeground(Color foreground) {
		super.setForeground(foreground);
		this.foreground = foreground;
	}
	
	@Override
	public void setBackground(Color background) {
		super.setBackground(background);
		this.background = background;
	}
	
	@Override
	public void setText(String t) {
		super.setText(t);
	}
}
