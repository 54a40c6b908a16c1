/*
 * Builds QR code images with ZXing and reads them back. getQrCode encodes text into a square bit
 * matrix, paints it into a black-and-white image and crops the white border down to a 2-pixel
 * margin. gravar writes that image as PNG. getStringQrCodeFromImage decodes a QR code from an
 * image file. Encoding, decoding and I/O failures are rethrown as UniTefException.
 */
package br.telnerio.tef.infraestrutura;

import br.telnerio.tef.domain.exceptions.UniTefException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public class TefQrCode {

    private TefQrCode() {
    }

    /**
     * tamanho is requested for both width and height; the returned image is smaller once the
     * border is cropped.
     */
    public static BufferedImage getQrCode(String qrCode, int tamanho) throws UniTefException {
        try {
            final QRCodeWriter writer = new QRCodeWriter();
            final BitMatrix matriz = writer.encode(qrCode, BarcodeFormat.QR_CODE, tamanho, tamanho);
            return removerAreaBranca(toBufferedImage(matriz));
        } catch (WriterException ex) {
            throw new UniTefException("Falhou ao gerar o QRCode", ex);
        }
    }

    public static void gravar(File arquivo, String qrCode, int tamanho) throws UniTefException {
        try {
            BufferedImage qr = getQrCode(qrCode, tamanho);
            // Only the I/O failure is wrapped here; an encoding failure already arrives as
            // UniTefException from getQrCode.
            ImageIO.write(qr, "png", arquivo);
        } catch (IOException e) {
            throw new UniTefException("Erro ao gravar Qrcode no diretório: " + arquivo, e);
        }
    }

    /**
     * Set bits become black (0) and clear bits white (0xFFFFFF) in a 1-bit-per-pixel image.
     */
    private static BufferedImage toBufferedImage(BitMatrix matriz) {
        final int BRANCO = 0xFFFFFF;
        final int PRETO = 0;

        int largura = matriz.getWidth();
        int altura = matriz.getHeight();
        BufferedImage imagem = new BufferedImage(largura, altura, BufferedImage.TYPE_BYTE_BINARY);

        for (int y = 0; y < altura; y++) {
            for (int x = 0; x < largura; x++) {
                int rgb = matriz.get(x, y) ? PRETO : BRANCO;
                imagem.setRGB(x, y, rgb);
            }
        }
        return imagem;
    }

    /**
     * Crops the same margin from both sides of each axis. Example: a 200x200 image whose first
     * black pixel is at (20,20) gives margins of 18 and a 164x164 subimage starting at (18,18).
     */
    private static BufferedImage removerAreaBranca(BufferedImage imagem) {
        Dimension dimensao = getDimensaoBranco(imagem);
        if (dimensao != null) {
            int margemX = dimensao.width;
            int margemY = dimensao.height;
            int largura = imagem.getWidth() - (margemX * 2);
            int altura = imagem.getHeight() - (margemY * 2);
            return imagem.getSubimage(margemX, margemY, largura, altura);
        }
        return imagem;
    }

    /**
     * Scans column by column from the left, top to bottom within each column, and returns the
     * first black pixel at x>=2 and y>=2 minus 2 on each axis, so 2 white pixels remain; null
     * means no such pixel and leaves the image uncropped.
     */
    private static Dimension getDimensaoBranco(BufferedImage imagem) {
        final int prePreto = 2;
        // getRGB returns opaque ARGB, so black reads back as Color.BLACK's value and not as the 0
        // written in toBufferedImage.
        final int PRETO = Color.BLACK.getRGB();
        for (int x = 0; x < imagem.getWidth(); x++) {
            for (int y = 0; y < imagem.getHeight(); y++) {
                int rgb = imagem.getRGB(x, y);
                if (rgb == PRETO && x >= prePreto && y >= prePreto) {
                    return new Dimension(x - prePreto, y - prePreto);
                }
            }
        }
        return null;
    }

    public static String getStringQrCodeFromImage(Path path) throws UniTefException {
        try {
            BufferedImage imagem = ImageIO.read(path.toFile());
            LuminanceSource source = new BufferedImageLuminanceSource(imagem);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            // decode throws NotFoundException when no code is found in the image; only the decoded
            // text is returned.
            return new MultiFormatReader().decode(bitmap).getText();
        } catch (NotFoundException | IOException e) {
            throw new UniTefException("Erro gerar qrCode", e);
        }
    }
}
