/*
 * Downloads a URL to a file on a daemon thread while updating an optional progress window. On any
 * outcome, it waits for the window to become visible and then closes it on the Swing event thread.
 * Failures go to the error listener when one is set, or to the system log otherwise.
 */
package br.telnerio.commons.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

/**
 * Download de um arquivo em segundo plano, com o andamento na janela de progresso, que é fechada ao terminar. Um
 * erro vai ao listener informado.
 */
public class DownloadUtil {

    /**
     * Applies to the connection and to each separate read, in milliseconds.
     */
    private static final int TIMEOUT = 30000;

    private ErroProcessoListener erroProcessoListener;

    public void setErroProcessoListener(ErroProcessoListener erroProcessoListener) {
        this.erroProcessoListener = erroProcessoListener;
    }

    /**
     * Returns at once; the work happens on the new thread. As a daemon, the thread does not keep
     * the JVM alive.
     */
    public void download(ListenerProgresso progresso, String url, String destino) {
        Thread processo = new Thread(() -> {
            try {
                baixar(progresso, url, destino);
            } catch (IOException | RuntimeException e) {
                if (erroProcessoListener != null) {
                    erroProcessoListener.erro(e);
                } else {
                    LogSistema.escreveErroFatal(e);
                }
            } finally {
                if (progresso != null) {
                    // Waiting for visibility first keeps the close from arriving before the window
                    // has been shown.
                    progresso.esperarFicarVisivel();
                    SwingUtilities.invokeLater(progresso::fechar);
                }
            }
        });
        processo.setDaemon(true);
        processo.start();
    }

    private static void baixar(ListenerProgresso progresso, String url, String destino) throws IOException {
        URLConnection conexao = new URL(url).openConnection();
        conexao.setConnectTimeout(TIMEOUT);
        conexao.setReadTimeout(TIMEOUT);
        // Reported as -1 when the server sends no length. That makes the bar indeterminate and
        // disables percentage updates below.
        long tamanho = conexao.getContentLengthLong();
        if (progresso != null) {
            progresso.setProgressoIndeterminado(tamanho <= 0);
            progresso.setProgressoMaximo(100);
        }
        Path arquivo = Paths.get(destino);
        if (arquivo.getParent() != null) {
            // Creates missing parent folders. A bare file name has no parent and skips this.
            Files.createDirectories(arquivo.getParent());
        }
        // newOutputStream with no options creates the file, or truncates an existing one.
        try (InputStream in = conexao.getInputStream(); OutputStream out = Files.newOutputStream(arquivo)) {
            byte[] buffer = new byte[8192];
            long lidos = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                lidos += n;
                if (progresso != null && tamanho > 0) {
                    // Multiplies in long before dividing, so large files do not overflow. 4096
                    // bytes read of 8192 gives 50.
                    progresso.setProgresso((int) (lidos * 100 / tamanho));
                }
            }
        }
    }
}
