/*
 * Paints one image centred in a transparent panel, optionally scaled by a single factor so its
 * width-to-height ratio is kept.
 */
package Sistema.View;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Painel que mostra uma imagem (a do produto vendido, na área auxiliar): reduzida ao tamanho do painel,
 * mantendo a proporção, e centralizada.
 */
public class PainelImagem extends JPanel {

	private static final long serialVersionUID = 1L;

	private Image imagem;
	private boolean ajustarAoPainel;

	public PainelImagem() {
		setOpaque(false);
	}

	/**
	 * @param ajustarAoPainel true: a imagem é redimensionada para caber no painel; false: tamanho original
	 */
	public void exibeImagem(Image imagem, boolean ajustarAoPainel) {
		this.imagem = imagem;
		this.ajustarAoPainel = ajustarAoPainel;
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (imagem == null) {
			return;
		}
		int larguraImagem = imagem.getWidth(this);
		int alturaImagem = imagem.getHeight(this);
		// A width or height below one means the image is not loaded yet. The panel passes itself
		// as the observer, so it is asked to repaint once the size is known.
		if (larguraImagem <= 0 || alturaImagem <= 0) {
			return;
		}
		int largura = larguraImagem;
		int altura = alturaImagem;
		if (ajustarAoPainel && getWidth() > 0 && getHeight() > 0) {
			// The smaller ratio makes the whole image fit. For example, 800x600 in a 400x400 panel
			// gives min(0.5, 0.667) = 0.5, drawn as 400x300 at x 0, y 50. A smaller image is
			// enlarged the same way.
			double escala = Math.min((double) getWidth() / larguraImagem, (double) getHeight() / alturaImagem);
			largura = (int) Math.round(larguraImagem * escala);
			altura = (int) Math.round(alturaImagem * escala);
		}
		// Without scaling, a larger image gets a negative offset and its edges are cut off evenly.
		int x = (getWidth() - largura) / 2;
		int y = (getHeight() - altura) / 2;
		// A copy of the Graphics keeps the interpolation hint from leaking into the rest of the
		// painting, and it is disposed in finally.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(imagem, x, y, largura, altura, this);
		} finally {
			g2.dispose();
		}
	}
}
