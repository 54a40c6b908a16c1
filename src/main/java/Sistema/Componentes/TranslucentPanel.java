/*
 * Panel that draws one image centred over its background, with an optional uniform alpha applied
 * to the image's pixels. configurarFundoPdv loads the theme's background image scaled to a given
 * size, waits for it to finish loading, then sets both the image and the theme's opacity.
 * setOpacity rewrites the stored image, so each call works on the result of the previous one.
 */
package Sistema.Componentes;

import Sistema.RN.ComprovanteRpsFactory;

import br.telnerio.commons.core.execoes.UnicoException;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import javax.swing.JPanel;

import evdemex.AparenciaEvdeMex;
import evdemex.TemaPdv;

public class TranslucentPanel extends JPanel {

    private int opacity;
    private Image image;

    // Constructor
    public TranslucentPanel() {
        // Starts with no image; the opacity defaults to 255, which is fully opaque.
        this(null);
        this.setOpaque(true);
    }

    public TranslucentPanel(final Image image) {
        this.image = image;
        this.opacity = 255;
    }

    // Image
    public Image getImage() {
        return this.image;
    }

    public void setImage(final Image image) {
        this.image = image;
        repaint();
    }

    // Opacity
    public void setOpacity(final int opacity) {
        // Without an image, the only effect is a repaint, and the opacity value is not stored. The
        // image's size must already be known, because getWidth returns -1 until loading finishes.
        if (this.image != null) {
            this.opacity = opacity;

            final int width = image.getWidth(this);
            final int height = image.getHeight(this);

            // Create buffered image with an alpha channel
            final BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

            // Draw the image on to the buffered image
            final Graphics graphics = newImage.getGraphics();
            graphics.drawImage(image, 0, 0, this);

            // Set the alpha value for each pixel
            final WritableRaster raster = newImage.getAlphaRaster();
            final int components[] = new int[width * height];

            int i = 0;
            for (int a = 0; a < components.length; a++) {
                components[i++] = opacity;
            }

            for (int b = 0; b < raster.getWidth(); b++) {
                for (int c = 0, d = 0; c < raster.getHeight(); c++, d++) {
                    raster.setPixel(b, d, components);
                }
            }

            this.image = newImage;
        }

        repaint();
    }

    public int getOpacity() {
        return this.opacity;
    }

    // Painting
    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);

        if (this.image != null) {
            final int width = getWidth();
            final int height = getHeight();
            final int imageWidth = this.image.getWidth(this);
            final int imageHeight = this.image.getHeight(this);
            // Centres the image. A 600-pixel-wide image in an 800-pixel panel starts at x = 100. A
            // larger image gets a negative offset and is cropped equally on both sides.
            final int x = (width - imageWidth) / 2;
            final int y = (height - imageHeight) / 2;

            g.drawImage(this.image, x, y, this);
        }
    }

    public void configurarFundoPdv(final int width, final int height) {
        final AparenciaEvdeMex paf = AparenciaEvdeMex.get();
        final TemaPdv tema = AparenciaEvdeMex.getTema();
        // Only theme numbers below 7 get a background image. When the theme has no image, the
        // method returns before setting the background colour.
        if (tema.getTema() < 7) {
            final Image tmp = paf.getImagemFundo();
            if (tmp == null) {
                return;
            }

            final Image tematica = tmp.getScaledInstance(width, height, Image.SCALE_DEFAULT);

            // Waits for the scaled image to load so setOpacity can read its real width and height.
            // An interruption is rethrown as UnicoException.
            final MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(tematica, 0);
            try {
                tracker.waitForAll();
            } catch (final InterruptedException e) {
                throw new UnicoException(ComprovanteRpsFactory.decodeXorString(""), e);
            }

            this.setImage(tematica);
            this.setOpacity(tema.getOpacidade());
        }

        // Applied for themes 7 and above, and for lower themes once their image has been set.
        this.setBackground(tema.getCorTemaFundo());
    }

}
