/*
 * Workstation file helpers. They create temporary files marked for deletion at JVM exit, read a
 * URL fully into memory with connect and read timeouts, and open a file in the system's associated
 * application. Failures while creating or opening a file surface as UnicoMensagemUsuarioException.
 * Download failures are logged and reported as an empty array.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import unnamed.XorStringDecoderB;

/**
 * Arquivos na estação: temporários, download de um endereço e abertura no programa associado ao tipo.
 */
public final class FileUtilDesktop {

    /**
     * Milliseconds, applied to both the connect and read timeouts.
     */
    private static final int TIMEOUT = 30000;

    private FileUtilDesktop() {
    }

    /** Arquivo novo no diretório temporário, apagado ao fim da execução; o sufixo é a extensão (com o ponto). */
    public static File criaArquivoNoTemporario(String prefixo, String sufixo) throws UnicoMensagemUsuarioException {
        // File.createTempFile rejects prefixes shorter than three characters, so a null or short
        // prefix is extended with System.nanoTime. For example, "ab" becomes "ab" followed by the
        // nanosecond count. A null sufixo makes createTempFile use ".tmp".
        final String inicio = prefixo == null || prefixo.length() < 3 ? (prefixo == null ? "" : prefixo) + System.nanoTime() : prefixo;
        try {
            final File arquivo = File.createTempFile(inicio, sufixo);
            // deleteOnExit removes the file only on normal JVM termination.
            arquivo.deleteOnExit();
            return arquivo;
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /** Conteúdo do endereço (uma imagem, um PDF); vazio quando não pode ser lido (os chamadores testam o tamanho). */
    public static byte[] bytesFromUrl(String url) {
        // A null or blank URL yields an empty array without any connection attempt.
        if (url == null || url.trim().isEmpty()) {
            return new byte[0];
        }
        try {
            final URLConnection conexao = new URL(url.trim()).openConnection();
            conexao.setConnectTimeout(TIMEOUT);
            conexao.setReadTimeout(TIMEOUT);
            // try-with-resources closes both streams. The whole body is buffered in memory before
            // it is returned.
            try (InputStream entrada = conexao.getInputStream(); ByteArrayOutputStream saida = new ByteArrayOutputStream()) {
                final byte[] buffer = new byte[8192];
                int lidos;
                while ((lidos = entrada.read(buffer)) != -1) {
                    saida.write(buffer, 0, lidos);
                }
                return saida.toByteArray();
            }
        } catch (IOException e) {
            LogSistema.escreveErroFatal(e);
            return new byte[0];
        }
    }

    /** Abre o arquivo no programa que o sistema associa ao seu tipo. */
    public static void abrirArquivo(File arquivo) throws UnicoMensagemUsuarioException {
        // A null file is ignored without any message.
        if (arquivo == null) {
            return;
        }
        try {
            // An environment that cannot open files is turned into an IOException, so it goes
            // through the same catch and produces the same user message as a failed open.
            if (GraphicsEnvironment.isHeadless() || !Desktop.isDesktopSupported()
                    || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                throw new IOException(new UnsupportedOperationException(Desktop.Action.OPEN.name()));
            }
            Desktop.getDesktop().open(arquivo);
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + arquivo.getAbsolutePath(), e);
        }
    }
}
