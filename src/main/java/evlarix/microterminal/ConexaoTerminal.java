/*
 * Wraps one accepted terminal socket. inicializa opens the streams and waits up to one second for
 * the identification, le adds the available bytes to an in-memory buffer, and escreve sends text;
 * callers read the buffer and clear it themselves. Text goes both ways as ISO-8859-1, one byte per
 * character. An I/O error while reading or writing closes the socket, and isInicializada then
 * reports false. Most methods synchronize on the instance, so reads, writes and buffer changes
 * from different threads do not interleave.
 */
package evlarix.microterminal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import unnamed.XorStringDecoderB;

/**
 * Conexão TCP de um micro terminal (ou do canal serial de um terminal com balança): leitura do que chega para o
 * buffer, escrita dos comandos e do texto do display. Na inicialização, a identificação que o terminal manda ao
 * conectar fica guardada.
 */
public class ConexaoTerminal {

    /**
     * ISO-8859-1 maps each byte from 0 to 255 to one char and back, so control bytes in commands
     * pass through unchanged.
     */
    private static final Charset CHARSET = StandardCharsets.ISO_8859_1;
    /**
     * Milliseconds that inicializa waits for the identification.
     */
    private static final int TEMPO_IDENTIFICACAO = 1000;

    private final Socket socket;
    private InputStream entrada;
    private OutputStream saida;
    private boolean inicializada;
    /**
     * Stays empty when the terminal sends nothing during the wait.
     */
    private String identificacao = "";
    private final StringBuilder buffer = new StringBuilder();

    public ConexaoTerminal(Socket socket) {
        this.socket = socket;
    }

    /**
     * Empty when the socket has no remote address, which means it is not connected.
     */
    public String getIp() {
        return socket.getInetAddress() == null ? "" : socket.getInetAddress().getHostAddress();
    }

    public int getPorta() {
        return socket.getPort();
    }

    /**
     * Must run before le, which reads from the stream opened here; until then escreve sends
     * nothing.
     */
    public synchronized void inicializa() {
        try {
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);
            entrada = socket.getInputStream();
            saida = socket.getOutputStream();
            // o terminal se identifica logo ao conectar
            long limite = System.currentTimeMillis() + TEMPO_IDENTIFICACAO;
            // Polls every 50 ms instead of blocking on read, so a silent terminal delays startup
            // by only about one second.
            while (System.currentTimeMillis() < limite && entrada.available() == 0) {
                Thread.sleep(50L);
            }
            // Whatever arrived in that window is the identification; it is moved out of the buffer
            // so it does not mix with later input.
            if (entrada.available() > 0) {
                le();
                identificacao = getBuffer();
                limparBuffer();
            }
            // Set even when no identification arrived.
            inicializada = true;
        } catch (IOException e) {
            inicializada = false;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
            inicializada = false;
        }
    }

    public boolean isInicializada() {
        // Also false once the socket is closed, whether by close or in any other way.
        return inicializada && !socket.isClosed();
    }

    public String getIdentificacao() {
        return identificacao;
    }

    // há dados do terminal para ler
    public synchronized boolean isPronto() {
        try {
            return isInicializada() && entrada.available() > 0;
        } catch (IOException e) {
            return false;
        }
    }

    // lê o que chegou para o buffer
    public synchronized void le() {
        try {
            // Reads only what available() reports, so this call does not wait for more data; read
            // may still return fewer bytes, and only those are appended.
            int disponivel = entrada.available();
            if (disponivel <= 0) {
                return;
            }
            byte[] dados = new byte[disponivel];
            int lidos = entrada.read(dados);
            if (lidos > 0) {
                buffer.append(new String(dados, 0, lidos, CHARSET));
            }
        } catch (IOException e) {
            // A read failure closes the connection instead of throwing, so callers find out
            // through isInicializada.
            close();
        }
    }

    public synchronized String getBuffer() {
        return buffer.toString();
    }

    public synchronized void limparBuffer() {
        buffer.setLength(0);
    }

    public synchronized void escreve(String texto) {
        // Does nothing for null text or before inicializa has opened the stream.
        if (texto == null || saida == null) {
            return;
        }
        try {
            saida.write(texto.getBytes(CHARSET));
            // Flushed on each call so every command is sent at once, together with TCP no-delay
            // set in inicializa.
            saida.flush();
        } catch (IOException e) {
            close();
        }
    }

    public synchronized void close() {
        // Cleared before closing, so the state is false even if the close fails.
        inicializada = false;
        try {
            socket.close();
        } catch (IOException e) {
            // conexão já encerrada pelo terminal
        }
    }

    @Override
    public String toString() {
        // Shows the connection as its address followed by its port.
        return getIp() + XorStringDecoderB.decode("") + getPorta();
    }
}
