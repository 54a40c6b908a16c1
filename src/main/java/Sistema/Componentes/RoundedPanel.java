/*
 * Paints a panel as a rounded outline with an optional rounded fill, taking colors, stroke
 * thickness and the fill flag from the current theme when constructed. The panel is non-opaque, so
 * only the rounded shape is drawn and the corners show the parent. The background color lives in a
 * private field read by paintComponent. setTitle adds a titled border in the theme's title color.
 */
package Sistema.Componentes;

import Sistema.Util.FontePdv;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import evdemex.AparenciaEvdeMex;

public class RoundedPanel extends JPanel {

	/**
	 * Corner arc width and height for both the fill and the outline; changed through
	 * setArcDimension.
	 */
	protected Dimension arcs = new Dimension(10, 10);
	private Color foreground;
	private Color background = Color.LIGHT_GRAY;
	private boolean comBorda;
	private boolean comFundo;
	private transient Stroke stroke;


	@Override
	public Color getBackground() {
		return background;
	}

	/**
	 * Does not call super, so the color only reaches the rounded fill in paintComponent.
	 */
	@Override
	public void setBackground(Color background) {
		this.background = background;
	}

	public void setArcDimension(int largura, int altura) {
		arcs.setSize(largura, altura);
	}

	public boolean isComBorda() {
		return comBorda;
	}

	public void setComBorda(boolean comBorda) {
		this.comBorda = comBorda;
	}

	public boolean isComFundo() {
		return comFundo;
	}

	public void setComFundo(boolean comFundo) {
		this.comFundo = comFundo;
	}

	public RoundedPanel() {
		this(true);
	}

	public RoundedPanel(boolean comBorda) {
		super();
		// Being non-opaque, super.paintComponent does not fill the rectangle, leaving the area
		// outside the rounded corners transparent.
		setOpaque(false);
		this.comBorda = comBorda;
		this.comFundo = AparenciaEvdeMex.getTema().getMolduraComFundo() == 1;
		this.foreground = AparenciaEvdeMex.getTema().getCorMolduraFrente();
		this.background = AparenciaEvdeMex.getTema().getCorMolduraFundo();
		this.stroke = new BasicStroke(AparenciaEvdeMex.getTema().getEspessuraMoldura());
	}

	@Override
	public void setForeground(Color foreground) {
		super.setForeground(foreground);
		this.foreground = foreground;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// When comBorda is false, neither the fill nor the outline is drawn, even if comFundo is
		// set.
		if (comBorda) {
			int width = getWidth();
			int height = getHeight();
			Graphics2D g2 = (Graphics2D) g;

			// pincel is the same Graphics object as g2, so the stroke and antialiasing set on g2
			// apply to both drawing calls.
			Graphics2D pincel = g2;
			g2.setStroke(this.stroke);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			if (isComFundo()) {
				pincel.setColor(background);
				pincel.fillRoundRect(0, 0, width, height, arcs.width, arcs.height);
			}

			pincel.setColor(this.foreground);
			// The outline uses width - 1 and height - 1 so its right and bottom edges stay inside
			// the bounds, while the fill covers the full size.
			pincel.drawRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
		}
	}

	public void setTitle(String titulo) {

		this.setTitle(titulo, 12);
	}

	public void setTitle(String titulo, int tamanho) {

		// Defaults to a 5-pixel empty border on each side under the title.
		this.setTitle(titulo, tamanho, BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	public void setTitle(String titulo, int tamanho, Border border) {

		// The title sits below the top edge and uses FontePdv.derivar(1, tamanho) for its font.
		this.setBorder(BorderFactory.createTitledBorder(border,
				titulo, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.BELOW_TOP,
				FontePdv.derivar(1, tamanho),
				AparenciaEvdeMex.getTema().getCorTituloFrente()));
	}

}
