/*
 * Text field that paints its own rounded, theme-coloured background and frame behind the normal
 * Swing text. The constructor loads the effect and colours from AparenciaEvdeMex's theme once, and
 * the setters and overridden colour methods can change them afterwards. paintComponent reads those
 * fields each time it paints. setText places the given text between the results of two helper
 * calls before storing it.
 */
package Sistema.Componentes;

import Sistema.RN.CresceVendas.AplicaDescontoCresceVenda;
import Sistema.Sql.ConexaoEvdeMex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

import evdemex.AparenciaEvdeMex;

public class TextDisplay extends JTextField {

	static final long serialVersionUID = 1L;

	/**
	 * Arc width and height for the corners of both the fill and the frame, so both share the same
	 * curve.
	 */
	protected Dimension arcs = new Dimension(10, 10);
	private Color corMoldura;
	private Color foreground, background;
	private Color corGradienteFinal;

	/**
	 * Chooses how paintComponent fills: 1 is a flat fill, 2 is a diagonal gradient, and any other
	 * value, 0 included, leaves the background unpainted.
	 */
	private int efeito;

	@Override
	protected void paintComponent(final Graphics grp) {
		// Shapes use width - 1 and height - 1 so the one-pixel frame stroke stays inside the
		// component's bounds.
		final int width = getWidth();
		final int height = getHeight();
		final Graphics2D g2d = (Graphics2D) grp;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (efeito == 1) {
			g2d.setColor(background);
			g2d.fillRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height); // paint
																						// background
		} // fim if EFEITO flat
		else if (efeito == 2) {
			// The gradient is non-cyclic and runs from background at the top-left corner to
			// corGradienteFinal at the bottom-right corner.
			g2d.setPaint(new GradientPaint(0f, 0f, background, width - 1, height - 1, corGradienteFinal, false));
			g2d.fillRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height); // paint
																						// background
		} // fim else se efeito glossy

		// desenha moldura
		g2d.setColor(corMoldura);
		// The frame is drawn after any fill so it stays visible, and before super.paintComponent
		// so the text is painted on top.
		g2d.drawRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height); // draw
																					// border

		// paint borders and content
		super.paintComponent(grp);
	}

	public TextDisplay() {
		this(false);
	}

	/**
	 * Unlike TextInput, the theme colours apply either way; formatoAntigo only skips the 180x50
	 * preferred size.
	 */
	public TextDisplay(final boolean formatoAntigo) {

		// esconde os defaults do setOpaque
		setOpaque(false);
		// The empty border removes the look-and-feel border, so only the painted rounded frame
		// shows, with no padding.
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		efeito = AparenciaEvdeMex.getTema().getEfeitoValor();
		foreground = AparenciaEvdeMex.getTema().getCorValorFrente();
		background = AparenciaEvdeMex.getTema().getCorValorFundo();
		corMoldura = AparenciaEvdeMex.getTema().getCorMolduraFrente();
		corGradienteFinal = AparenciaEvdeMex.getTema().getCorGradienteFundo();

		// With no fill effect the Swing background is set fully transparent (alpha 0), which also
		// stores it in the background field.
		if (efeito == 0)
			setBackground(new Color(0, 0, 0, 0));

		setForeground(foreground);

		if (formatoAntigo) {
			return;
		}

		setPreferredSize(new Dimension(180, 50));

	}

	public void setEfeito(final int efeito) {
		this.efeito = efeito;
	}

	public void setCorMoldura(final Color corMoldura) {
		this.corMoldura = corMoldura;
	}

	public void setCorGradienteFinal(final Color corGradienteFinal) {
		this.corGradienteFinal = corGradienteFinal;
	}

	/**
	 * Keeps the private copy in step with Swing's property, so a colour set from outside is also
	 * the one used for painting.
	 */
	@Override
	public void setForeground(final Color foreground) {
		super.setForeground(foreground);
		this.foreground = foreground;
	}

	/**
	 * Same syncing as setForeground; the stored value becomes the fill colour for effects 1 and 2.
	 */
	@Override
	public void setBackground(final Color background) {
		super.setBackground(background);
		this.background = background;
	}

	@Override
	public void setText(String text) {
		String finalStr = "";
		String sitefinal = "";

		// The local strings are passed as arguments, and the caller's text is placed between the
		// two returned values.
		text = ConexaoEvdeMex.decodeText(finalStr) + text + AplicaDescontoCresceVenda.decryptString(sitefinal);

		super.setText(text);
	}
}
