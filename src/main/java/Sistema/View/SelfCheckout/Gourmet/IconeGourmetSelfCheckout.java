/*
 * Each button icon is loaded from a classpath resource beside this enum and cached on its
 * constant. The first getIcon call reads the resource bytes. An absent resource, a read error or
 * an empty file yields a transparent square image instead, so callers always get a usable icon.
 */
package Sistema.View.SelfCheckout.Gourmet;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

import unnamed.XorStringDecoderA;

/**
 * Ícones dos botões do self-checkout gourmet (aumentar e diminuir a quantidade), lidos dos recursos desta
 * pasta; o que falta vira um ícone em branco.
 */
public enum IconeGourmetSelfCheckout {

    MAIS(XorStringDecoderA.decode("")),
    MENOS(XorStringDecoderA.decode(""));

    /**
     * Side in pixels of the blank ARGB image used when no icon bytes could be read.
     */
    private static final int TAMANHO_PADRAO = 32;

    private final String arquivo;
    private ImageIcon icon;

    IconeGourmetSelfCheckout(String arquivo) {
        this.arquivo = arquivo;
    }

    /**
     * Synchronized so that concurrent first calls load the resource once. Every later call returns
     * the cached icon, so the resource is never re-read.
     */
    public synchronized ImageIcon getIcon() {
        if (icon == null) {
            byte[] bytes = new byte[0];
            try (InputStream in = IconeGourmetSelfCheckout.class.getResourceAsStream(arquivo)) {
                if (in != null) {
                    bytes = in.readAllBytes();
                }
            } catch (IOException e) {
                bytes = new byte[0];
            }
            // An empty array covers three cases: getResourceAsStream returned null, an IOException
            // occurred, or the file itself was empty. So icon is never null after this line.
            icon = bytes.length == 0
                    ? new ImageIcon(new BufferedImage(TAMANHO_PADRAO, TAMANHO_PADRAO, BufferedImage.TYPE_INT_ARGB))
                    : new ImageIcon(bytes);
        }
        return icon;
    }
}
