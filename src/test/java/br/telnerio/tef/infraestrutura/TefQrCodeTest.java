/*
 * Checks that a QR code written to a PNG file reads back as the same text, and that the image
 * drawn for a text is square with its white border trimmed so that exactly two pixels of margin
 * remain.
 */
package br.telnerio.tef.infraestrutura;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The QR code that the point of sale draws for a PIX or wallet payment and reads back from a file.
 */
class TefQrCodeTest {

    @Test
    void qrCodeGravadoELidoDevolveOMesmoTexto() throws Exception {
        // A fresh temporary file per run keeps runs from sharing a path, and the finally block
        // deletes it even when an assertion fails.
        Path arquivo = Files.createTempFile("qr", ".png");
        try {
            TefQrCode.gravar(arquivo.toFile(), "00020126580014BR.GOV.BCB.PIX", 200);

            assertEquals("00020126580014BR.GOV.BCB.PIX", TefQrCode.getStringQrCodeFromImage(arquivo));
        } finally {
            Files.deleteIfExists(arquivo);
        }
    }

    @Test
    void margemBrancaEhCortadaDeixandoDoisPixels() throws Exception {
        BufferedImage imagem = TefQrCode.getQrCode("teste", 200);

        assertEquals(imagem.getWidth(), imagem.getHeight());
        int preto = Color.BLACK.getRGB();
        // A black pixel at (2,2) with a white one at (1,1) means columns and rows 0 and 1 are
        // margin and the code starts at the third pixel; this check works because a QR code's
        // top-left finder pattern always begins with a dark module.
        assertEquals(preto, imagem.getRGB(2, 2));
        assertEquals(Color.WHITE.getRGB(), imagem.getRGB(1, 1));
    }
}
