/*
 * Checks and unpacks a downloaded update zip. isArquivoAtualizacaoValido opens the archive and
 * reads every file entry to the end, so a damaged archive surfaces as an IOException and a false
 * result. unzipUpdaterJar copies the entries whose names end with a fixed suffix into a
 * destination directory and keeps each one inside it.
 */
package br.telnerio.commons.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.XorStringDecoderB;

/**
 * Pacote de atualização do sistema (zip baixado do servidor de builds): confere o arquivo e extrai o atualizador.
 */
public final class AtualizadorBuildUtil {

    private AtualizadorBuildUtil() {
    }

    /** Se o arquivo é um zip íntegro e com conteúdo. */
    public static boolean isArquivoAtualizacaoValido(File arquivo) {
        // Null, a missing path, a directory or an empty file are rejected before the zip is
        // opened.
        if (arquivo == null || !arquivo.isFile() || arquivo.length() == 0) {
            return false;
        }
        try (ZipFile zip = new ZipFile(arquivo)) {
            Enumeration<? extends ZipEntry> entradas = zip.entries();
            boolean temArquivo = false;
            while (entradas.hasMoreElements()) {
                ZipEntry entrada = entradas.nextElement();
                if (!entrada.isDirectory()) {
                    try (InputStream in = zip.getInputStream(entrada)) {
                        // The data is discarded; reading it only forces every entry to be
                        // decompressed.
                        in.transferTo(java.io.OutputStream.nullOutputStream());
                    }
                    temArquivo = true;
                }
            }
            // An archive holding only directories, or nothing at all, is not valid.
            return temArquivo;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Extrai do pacote o jar do atualizador (e o que o acompanha) para o diretório informado; false quando não foi
     * possível, com o erro no log.
     */
    public static boolean unzipUpdaterJar(String arquivoZip, String diretorioDestino) {
        // Absolute and normalized, so the startsWith check below compares paths of the same form.
        Path destino = new File(diretorioDestino).toPath().toAbsolutePath().normalize();
        try (ZipFile zip = new ZipFile(arquivoZip)) {
            Enumeration<? extends ZipEntry> entradas = zip.entries();
            while (entradas.hasMoreElements()) {
                ZipEntry entrada = entradas.nextElement();
                if (!entrada.getName().endsWith(XorStringDecoderB.decode(""))) {
                    continue;
                }
                Path arquivo = destino.resolve(entrada.getName()).normalize();
                // Entries whose resolved path leaves the destination, such as a name starting with
                // ../ or an absolute name, are skipped silently.
                if (!arquivo.startsWith(destino)) {
                    continue;
                }
                if (entrada.isDirectory()) {
                    Files.createDirectories(arquivo);
                } else {
                    Files.createDirectories(arquivo.getParent());
                    try (InputStream in = zip.getInputStream(entrada)) {
                        Files.copy(in, arquivo, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            // True even when no entry matched the suffix.
            return true;
        } catch (IOException e) {
            // A failure partway through is logged, and files already copied stay in place.
            LogSistema.escreveErroFatal(e);
            return false;
        }
    }
}
