/*
 * Renders QR Code and Code 128 symbols with ZXing into BufferedImage objects. It can also turn
 * them into encoded image bytes or a stream when a caller needs a file-like form. Every failure in
 * encoding or image writing is rethrown as UnicoException.
 */
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

import br.telnerio.commons.core.execoes.UnicoException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import unnamed.XorStringDecoderB;

/**
 * Imagens de QR Code e de código de barras Code 128 para os comprovantes.
 */
public final class BarCodeUtil {

    private BarCodeUtil() {
    }

    /** QR Code quadrado do tamanho informado; sem margem quando pedido. */
    public static BufferedImage getQrCode(String texto, int tamanho, boolean semMargem) {
        // Uses medium error correction. The margin is the quiet zone in modules: 4 normally, and 0
        // when semMargem is set.
        Map<EncodeHintType, Object> dicas = new EnumMap<>(EncodeHintType.class);
        dicas.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        dicas.put(EncodeHintType.MARGIN, semMargem ? 0 : 4);
        try {
            // Width and height are both tamanho, so the image is square and ZXing fits the symbol
            // inside it.
            BitMatrix matriz = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, tamanho, tamanho, dicas);
            return MatrixToImageWriter.toBufferedImage(matriz);
        } catch (WriterException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    public static BufferedImage getQrCode(String texto, int tamanho) {
        return getQrCode(texto, tamanho, false);
    }

    public static BufferedImage getCode128(String texto, int altura) {
        // A width of 0 lets the writer use the symbol's own minimum width; only the height is
        // fixed.
        BitMatrix matriz = new Code128Writer().encode(texto, BarcodeFormat.CODE_128, 0, altura);
        return MatrixToImageWriter.toBufferedImage(matriz);
    }

    public static byte[] getCode128ByteArray(String texto, int largura, int altura) {
        BitMatrix matriz = new Code128Writer().encode(texto, BarcodeFormat.CODE_128, largura, altura);
        return imagemParaBytes(MatrixToImageWriter.toBufferedImage(matriz));
    }

    public static InputStream getInputStreamQrCode(String texto, int tamanho) {
        // The QR keeps its default quiet zone, and the stream reads bytes that are already fully
        // encoded in memory.
        return new ByteArrayInputStream(imagemParaBytes(getQrCode(texto, tamanho)));
    }

    /** Bytes da imagem no formato das imagens dos comprovantes; sem gravador para ele, no primeiro que o ImageIO grava. */
    private static byte[] imagemParaBytes(BufferedImage imagem) {
        try {
            ByteArrayOutputStream saida = new ByteArrayOutputStream();
            // ImageIO.write returns false when no writer handles the format. That case falls
            // through to the other formats, just as an IOException does.
            if (ImageIO.write(imagem, XorStringDecoderB.decode(""), saida)) {
                return saida.toByteArray();
            }
        } catch (IOException e) {
            // segue para os outros formatos
        }
        // Tries each format ImageIO can write, in the order it lists them, and keeps the first
        // that succeeds. A fresh buffer for each attempt drops partial output from a failed one.
        for (String formato : ImageIO.getWriterFormatNames()) {
            try {
                ByteArrayOutputStream saida = new ByteArrayOutputStream();
                if (ImageIO.write(imagem, formato, saida)) {
                    return saida.toByteArray();
                }
            } catch (IOException e) {
                continue;
            }
        }
        // Reached only when no format could write the image.
        throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }
}
