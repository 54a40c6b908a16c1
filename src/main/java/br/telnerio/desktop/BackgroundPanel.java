/*
 * Paints the panel's background color and then, when an image is set, draws that image scaled to
 * cover the whole panel, centred and blended at a set opacity. paintComponent fills the background
 * and asks calculaRedimensionamentoImagem for a size that keeps the image's aspect ratio while
 * covering both dimensions. It then draws the image with that alpha. The image and the opacity can
 * be replaced at any time, and the change shows on the next repaint.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.Util;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class BackgroundPanel
        extends JPanel {

    private BufferedImage imagem;

    /**
     * Alpha used for the image, from 0 to 1. The no-argument constructor leaves it at 0, so an
     * image set later stays invisible until setOpacidade255 is called.
     */
    private float opacidade;

    public BackgroundPanel() {
    }

    public BackgroundPanel(BufferedImage novaImagem, float novaOpacidade) {
        super();
        imagem = novaImagem;
        opacidade = novaOpacidade;
    }

    public void setImagem(BufferedImage novaImagem) {
        imagem = novaImagem;
    }

    /**
     * Maps a 0..255 value onto 0..1, so 128 gives about 0.502. Util.clamp limits values outside
     * that range to 0..1.
     */
    public void setOpacidade255(int valor) {
        opacidade = Util.clamp(valor / 255.F, 0.F, 1.F);
    }

    /**
     * Fills the whole component with the background color first. When an image is set, it draws
     * the image at the chosen opacity and then restores full opacity, so later painting with the
     * same Graphics is not faded.
     */
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // Fundo com a cor de fundo do componente
        Dimension sizeComponent = this.getSize();
        ((Graphics2D) g2d).setColor(this.getBackground());
        ((Graphics2D) g2d).fillRect( //
                0, //
                0, //
                (int) sizeComponent.getWidth(), //
                (int) sizeComponent.getHeight());

        if (imagem != null) {
            // Fundo imagem
            Dimension orginalDimension = new Dimension( //
                    imagem.getWidth(), //
                    imagem.getHeight());
            Dimension scaledDimension = calculaRedimensionamentoImagem( //
                    orginalDimension, //
                    sizeComponent);

            // Centraliza imagem
            int x = (int) ((sizeComponent.getWidth() / 2.) - (scaledDimension.getWidth() / 2.));
            // Negative offsets are expected here. The covering image is usually larger than the
            // panel on one axis, so it is shifted to crop equally on both sides.
            int y = (int) ((sizeComponent.getHeight() / 2.) - (scaledDimension.getHeight() / 2.));

            ((Graphics2D) g2d).setRenderingHint( //
                    RenderingHints.KEY_ANTIALIASING, //
                    RenderingHints.VALUE_ANTIALIAS_ON);
            ((Graphics2D) g2d).setRenderingHint( //
                    RenderingHints.KEY_RENDERING, //
                    RenderingHints.VALUE_RENDER_QUALITY);
            ((Graphics2D) g2d).setRenderingHint( //
                    RenderingHints.KEY_INTERPOLATION, //
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            ((Graphics2D) g2d).setRenderingHint( //
                    RenderingHints.KEY_DITHERING, //
                    RenderingHints.VALUE_DITHER_ENABLE);
            ((Graphics2D) g2d).setRenderingHint( //
                    RenderingHints.KEY_COLOR_RENDERING, //
                    RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            ((Graphics2D) g2d).setRenderingHint( //
                    RenderingHints.KEY_ALPHA_INTERPOLATION, //
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

            ((Graphics2D) g2d).setComposite( //
                    AlphaComposite.getInstance( //
                            AlphaComposite.SRC_OVER, //
                            opacidade));
            // Desenha imagem
            ((Graphics2D) g2d).drawImage(imagem, x, y, //
                    (int) scaledDimension.getWidth(), //
                    (int) scaledDimension.getHeight(), //
                    null);
            ((Graphics2D) g2d).setComposite( //
                    AlphaComposite.getInstance( //
                            AlphaComposite.SRC_OVER, //
                            1.f));
        }
    }

    /**
     * Scales to fill: it fits the width first, and if the height then falls short, it fits the
     * height instead, so the result covers the panel and overflows on one axis. For a 200x100
     * image in a 400x300 panel, width 400 gives height 200, which is below 300, so the height
     * becomes 300 and the width 600. Integer division truncates.
     */
    protected Dimension calculaRedimensionamentoImagem(Dimension original, Dimension limite) {
        int width = original.width;
        int height = original.height;
        int maxWidth = limite.width;
        int maxHeight = limite.height;

        int newWidth = maxWidth;
        int newHeight = (newWidth * height) / width;
        if (newHeight < maxHeight) {
            // Resize to maxHeight
            newHeight = maxHeight;
            newWidth = (newHeight * width) / height;
        }
        return new Dimension(newWidth, newHeight);
    }

}
