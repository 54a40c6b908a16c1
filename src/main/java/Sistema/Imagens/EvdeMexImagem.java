/*
 * Loads each image once, on first request, from a classpath resource and keeps it per constant;
 * escalar builds resized copies from that cached icon. The load is synchronized, so two threads
 * asking for the same constant read the resource only once. A resource that is absent, unreadable
 * or has no bytes becomes a 32×32 transparent image instead of null, so callers never need a null
 * check.
 */
package Sistema.Imagens;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

import unnamed.XorStringDecoderA;

/**
 * Imagens do PDV, lidas dos recursos desta pasta; a que falta vira uma imagem em branco.
 */
public enum EvdeMexImagem {

    BALANCA(XorStringDecoderA.decode("")),
    CELULAR_QR_CODE(XorStringDecoderA.decode("")),
    CODIGO_BARRA(XorStringDecoderA.decode("")),
    FUNDO_SELF_CHECKOUT(XorStringDecoderA.decode("")),
    IMPRESSORA(XorStringDecoderA.decode("")),
    PAGAMENTO_SELF_CHECKOUT(XorStringDecoderA.decode("")),
    PDV_CONF_DOWN(XorStringDecoderA.decode("")),
    PDV_CONF_GRAVAR(XorStringDecoderA.decode("")),
    PDV_CONF_GRAVAR_SERVIDOR(XorStringDecoderA.decode("")),
    PDV_CONF_ICONE128(XorStringDecoderA.decode("")),
    PDV_CONF_ICONE16(XorStringDecoderA.decode("")),
    PDV_CONF_ICONE24(XorStringDecoderA.decode("")),
    PDV_CONF_ICONE256(XorStringDecoderA.decode("")),
    PDV_CONF_ICONE32(XorStringDecoderA.decode("")),
    PDV_CONF_ICONE64(XorStringDecoderA.decode("")),
    PDV_CONF_RECUPERAR_SERVIDOR(XorStringDecoderA.decode("")),
    PINPAD(XorStringDecoderA.decode("")),
    SACOLA(XorStringDecoderA.decode("")),
    SETA_DIRETA(XorStringDecoderA.decode("")),
    TECLADO(XorStringDecoderA.decode("")),
    TOQUE_AQUI(XorStringDecoderA.decode(""));

    /**
     * Path given to Class.getResourceAsStream, so it is resolved relative to this class's package
     * unless it starts with a slash.
     */
    private final String arquivo;
    /**
     * Cache filled by getImgIcon; it stays null until the first call and is guarded by that
     * method's lock.
     */
    private ImageIcon imgIcon;

    EvdeMexImagem(String arquivo) {
        this.arquivo = arquivo;
    }

    /**
     * After the first call the same ImageIcon object is returned every time, placeholder included,
     * so a failed load is never retried while the program runs.
     */
    public synchronized ImageIcon getImgIcon() {
        if (imgIcon == null) {
            byte[] bytes = new byte[0];
            // getResourceAsStream returns null for a path it cannot find, which leaves the empty
            // array; try-with-resources closes the stream otherwise.
            try (InputStream in = EvdeMexImagem.class.getResourceAsStream(arquivo)) {
                if (in != null) {
                    bytes = in.readAllBytes();
                }
            } catch (IOException e) {
                bytes = new byte[0];
            }
            // Zero bytes, from a missing resource or an IOException, select the transparent ARGB
            // placeholder; any other content goes to ImageIcon to decode.
            imgIcon = bytes.length == 0 ? new ImageIcon(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB)) : new ImageIcon(bytes);
        }
        return imgIcon;
    }

    // A imagem com a altura dada, mantendo a proporção
    public ImageIcon escalar(int altura) {
        ImageIcon icone = getImgIcon();
        // Integer division keeps the ratio: a 64×32 icon asked for altura 16 gives 64*16/32 = 32;
        // a non-positive icon height falls back to a square.
        int largura = icone.getIconHeight() <= 0 ? altura : icone.getIconWidth() * altura / icone.getIconHeight();
        // Math.max(1, …) keeps both sizes positive because getScaledInstance rejects zero; each
        // call returns a new icon, never the cached one.
        return new ImageIcon(icone.getImage().getScaledInstance(Math.max(1, largura), Math.max(1, altura), Image.SCALE_SMOOTH));
    }
}
