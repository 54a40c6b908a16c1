/*
 * Turns a picture into a one-bit dot map for raster printing. It downsamples by an integer
 * divisor, classifies each pixel as black or white, and packs eight rows into each byte. The file
 * constructor loads the picture first.
 */
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

import br.telnerio.commons.core.execoes.UnicoException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import unnamed.XorStringDecoderB;

/**
 * Imagem convertida para o modo gráfico das impressoras térmicas: cada byte do mapa guarda oito pontos na vertical
 * (o bit mais alto em cima); as linhas do mapa vão em grupos de três (faixas de 24 pontos).
 */
public class BitMapImage {

    public final int width;
    public final int height2;
    public final byte[][] mapa;

    /** Imagem reduzida pelo divisor informado (1 mantém o tamanho). */
    public BitMapImage(BufferedImage imagem, int divisor) {
        // Divisors below 1 count as 1, and both sides are at least one dot, so tiny images still
        // yield a map.
        int d = Math.max(1, divisor);
        this.width = Math.max(1, imagem.getWidth() / d);
        int altura = Math.max(1, imagem.getHeight() / d);
        int linhasBytes = (altura + 7) / 8;
        // Example: height 50 needs (50 + 7) / 8 = 7 byte rows, rounded up to 9. The padding rows
        // stay white.
        this.height2 = ((linhasBytes + 2) / 3) * 3;
        this.mapa = new byte[height2][width];
        for (int y = 0; y < altura; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = imagem.getRGB(Math.min(x * d, imagem.getWidth() - 1), Math.min(y * d, imagem.getHeight() - 1));
                int alfa = (rgb >>> 24) & 0xFF;
                int luminancia = (((rgb >> 16) & 0xFF) * 299 + ((rgb >> 8) & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000;
                // A dot is black only when the pixel is mostly opaque and darker than mid-grey,
                // using the weights 0.299R + 0.587G + 0.114B. Transparent pixels stay white.
                if (alfa > 127 && luminancia < 128) {
                    mapa[y / 8][x] |= (byte) (0x80 >> (y % 8));
                }
            }
        }
    }

    public BitMapImage(File arquivo, int divisor) {
        this(ler(arquivo), divisor);
    }

    private static BufferedImage ler(File arquivo) {
        try {
            BufferedImage imagem = ImageIO.read(arquivo);
            if (imagem == null) {
                throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            return imagem;
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }
}
