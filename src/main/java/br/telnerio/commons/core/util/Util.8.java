package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import unnamed.XorStringDecoderB;

public class Util {
    private static final byte[] HEX_CHAR_TABLE = new byte[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String formatarInscricaoEstadualPorEstado(String siglaEstado, String inscricaoEstadual) {
        if (siglaEstado.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
            return zeroEsquerda(apenasNumeros(inscricaoEstadual), 10);
        } else {
            return inscricaoEstadual;
        }
    }

    public static String hexToString(String textoHex) {
        int len = textoHex.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; 2 * i < len; ++i) {
            if (2 * i + 1 < len) {
                data[i] = (byte)((Character.digit(textoHex.charAt(2 * i), 16) << 4) + Character.digit(textoHex.charAt(2 * i + 1), 16));
            }
        }

        return new String(data, StandardCharsets.UTF_8);
    }

    public static String getHexString(String texto) {
        return getHexString(texto.getBytes(StandardCharsets.UTF_8));
    }

    public static String getHexString(byte[] bytes) {
        byte[] hex = new byte[2 * bytes.length];
        int index = 0;

        for (int j = 0; j < bytes.length; ++j) {
            int v = bytes[j] & 255;
            hex[index++] = HEX_CHAR_TABLE[v >>> 4];
            hex[index++] = HEX_CHAR_TABLE[v & 15];
        }

        return new String(hex, StandardCharsets.UTF_8);
    }

    public static UUID string2UUID(String uuid) {
        try {
            return UUID.fromString(uuid.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String getUserDir() {
        return System.getProperty(XorStringDecoderB.decryptWithFixedKey(""));
    }

    public static boolean existeArquivo(File arquivo) {
        return arquivo.exists() && !arquivo.isDirectory();
    }

    public static ByteArrayOutputStream comprimirArquivos(Map<String, ByteArrayOutputStream> arquivos) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(baos)) {
                Iterator<Map.Entry<String, ByteArrayOutputStream>> iterator = arquivos.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, ByteArrayOutputStream> arq = iterator.next();
                    out.putNextEntry(new ZipEntry(arq.getKey()));
                    out.write(arq.getValue().toByteArray());
                }

                out.flush();
            }

            return baos;
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] comprimirArquivoDeDiscoNaMemoria(File... arquivos) {
        byte[] buffer = new byte[2048];

        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             ZipOutputStream out = new ZipOutputStream(baos)) {
            out.setLevel(9);

            for (int i = 0; i < arquivos.length; ++i) {
                File file = arquivos[i];

                try (FileInputStream fileIn = new FileInputStream(file);
                     BufferedInputStream in = new BufferedInputStream(fileIn)) {
                    out.putNextEntry(new ZipEntry(file.getName()));

                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }

                    out.closeEntry();
                } catch (IOException e) {
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
                }
            }

            out.close();
            return baos.toByteArray();
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    public static void descomprimirArquivoDeMemoriaNoDisco(byte[] bytes, File dest) {
        descomprimirArquivoDeMemoriaNoDisco(bytes, dest, false);
    }

    public static void descomprimirArquivoDeMemoriaNoDisco(byte[] bytes, File dest, boolean append) {
        try (ByteArrayInputStream in = new ByteArrayInputStream(bytes);
             ZipInputStream gzipIn = new ZipInputStream(in);
             FileOutputStream fos = new FileOutputStream(dest, append);
             BufferedOutputStream os = new BufferedOutputStream(fos)) {
            // Only the first entry of the archive is written to the destination file.
            gzipIn.getNextEntry();
            byte[] buffer = new byte[2048];

            int len;
            while ((len = gzipIn.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }

            os.flush();
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    public static void descomprimirArquivoDeMemoriaNoDisco(byte[] bytes) {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
             ZipInputStream gzipIn = new ZipInputStream(bais)) {
            ZipEntry entry = null;

            while ((entry = gzipIn.getNextEntry()) != null) {
                File diretorio = new File(XorStringDecoderB.decryptWithFixedKey(""), "");
                File file = new File(diretorio, entry.getName());

                try {
                    // Entries must not resolve outside the target directory.
                    if (!file.getCanonicalFile().toPath().startsWith(diretorio.getCanonicalFile().toPath())) {
                        throw new IOException("Entrada fora do diretorio de destino: " + entry.getName());
                    }

                    try (FileOutputStream fos = new FileOutputStream(file);
                         BufferedOutputStream os = new BufferedOutputStream(fos)) {
                        byte[] buffer = new byte[2048];

                        int len;
                        while ((len = gzipIn.read(buffer)) > 0) {
                            os.write(buffer, 0, len);
                        }

                        os.flush();
                    }
                } catch (IOException e) {
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
                }
            }
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    public static BigDecimal string2BigDecimalAceitaPonto(String valorDecimal) {
        BigDecimal retorno = BigDecimal.ZERO;

        try {
            valorDecimal = valorDecimal.replace(',', '.');
            retorno = new BigDecimal(valorDecimal);
        } catch (NumberFormatException e) {
            retorno = BigDecimal.ZERO;
        }

        return retorno;
    }
}
