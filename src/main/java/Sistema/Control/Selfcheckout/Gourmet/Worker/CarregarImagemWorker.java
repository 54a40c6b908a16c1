/*
 * Loads, decodes and optionally scales an image on a SwingWorker background thread, then hands it
 * to a subclass on the event dispatch thread. doInBackground asks the subclass for raw bytes,
 * turns missing or oversized data into a null result, decodes with ImageIO and, when a target size
 * is given, scales it and stores it in the shared CacheImagem under the key's image key. done
 * delivers the image, possibly null, through imagemCarregada.
 */
package Sistema.Control.Selfcheckout.Gourmet.Worker;

import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.CacheImagem;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.CacheImagemKey;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.SwingWorker;

public abstract class CarregarImagemWorker<T extends CacheImagemKey> extends SwingWorker<BufferedImage, Void> {

    /**
     * Blobs above 10 MiB (10,485,760 bytes) give a null image without being decoded.
     */
    private static final int TAMANHO_MAXIMO_BYTES = 10 * 1024 * 1024;
    protected static final PdvControl PC = PdvControl.getPdvControl();

    private CacheImagem cache;
    private T imagemKey;
    private MetricasGourmetSelfCheckout metricas;

    public CarregarImagemWorker(T imagemKey) {
        this.cache = CacheImagem.getInstance();
        this.imagemKey = imagemKey;
        metricas = new MetricasGourmetSelfCheckout();
    }

    @Override
    protected BufferedImage doInBackground() throws IOException {
        byte[] blob;
        if ((blob = getBytesImagem(imagemKey)) == null) {
            return null;
        } else if (blob.length > TAMANHO_MAXIMO_BYTES) {
            return null;
        }
        try (ByteArrayInputStream bais = new ByteArrayInputStream(blob)) {
            BufferedImage bufferedImage = ImageIO.read(bais);
            Dimension tamanhoDesejado = getTamanhoDesejado();
            // Only scaled images are cached; with no target size the decoded image is returned at
            // its original size and not put in the cache.
            if (getTamanhoDesejado() != null) {
                bufferedImage = resizeImage(bufferedImage, (int) tamanhoDesejado.getWidth(), (int) tamanhoDesejado.getHeight());
                cache.put(imagemKey.getKeyImagem(), bufferedImage);
            }
            return bufferedImage;
        }
    }

    protected MetricasGourmetSelfCheckout getMetricas() {
        return metricas;
    }

    /**
     * Null means no scaling and no caching; the thumbnail subclasses override it.
     */
    protected Dimension getTamanhoDesejado() {
        return null;
    }

    protected abstract byte[] getBytesImagem(T imagemKey);

    protected abstract void imagemCarregada(T imagemKey, BufferedImage bufferedImage);

    @Override
    protected void done() {
        try {
            BufferedImage image = get();
            imagemCarregada(imagemKey, image);
        } catch (InterruptedException | ExecutionException e) {
            PC.getLog().escreveErro("SYSERR  ", e);

        }

    }

    /**
     * Keeps the aspect ratio inside the width by height box: wider-than-tall images keep the
     * width, the rest keep the height. Example: 400x200 into 100x100 gives a ratio of 2.0, so
     * height becomes 50 and the result is 100x50; 200x400 gives 0.5 and a width of 50.
     */
    private BufferedImage resizeImage(BufferedImage image, int width, int height) {
        double biggerWidth;
        if (((biggerWidth = ((double) image.getWidth()) / image.getHeight())) > 1) {
            height = (int) (width / biggerWidth);
        } else {
            width = (int) (height * biggerWidth);
        }
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.drawImage(image, 0, 0, width, height, null);
        g2d.dispose();
        return bufferedImage;
    }


}
