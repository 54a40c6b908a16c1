/*
 * Paints its background colour at a chosen opacity, as a rounded rectangle when arcs is above
 * zero.
 */
package Sistema.View;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class TransparentPanel extends JPanel {
	private float opacidade;
	private Dimension arcs;

	public TransparentPanel(float opacidade, LayoutManager layout) {
		this(opacidade, layout, 0);
	}

	public TransparentPanel(float opacidade, LayoutManager layout, int arcs) {
		super(layout);
		this.opacidade = opacidade;
		this.arcs = new Dimension(arcs, arcs);
	}

	public void setOpacidade(float opacidade) {
		this.opacidade = opacidade;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Dimension arcs = getSize();
		g2d.setColor(getBackground());
		g2d.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, opacidade));
		g2d.fillRoundRect(0, 0, (int) arcs.getWidth(), (int) arcs.getHeight(),
				this.arcs.width, this.arcs.height);
		g2d.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, 1f));
	}
}
