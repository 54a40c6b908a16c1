/*
 * Serves one terminal connection on its own thread. After registering with the listener, it sends
 * an opening message and reads the terminal's identifier. It then polls every 100 ms. On each pass
 * it sends at most one finished lookup, in request order, and splits incoming data into messages.
 * A keep-alive token refreshes the activity time, and any other non-empty message is treated as a
 * barcode and submitted for lookup. A periodic message goes out every 10 s. The connection closes
 * after 30 s without the token, and in all cases it ends by closing the socket and unregistering.
 */
package br.telnerio.desktop.modulo.terminalconsulta.gertec.protocolo;

import br.telnerio.desktop.modulo.terminalconsulta.gertec.CPLogListener;

import com.google.common.net.InetAddresses;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import unnamed.XorStringDecoderA;

public class CPTerminalProtocolo extends Thread {

    private final Socket socket;
    private final BufferedReader reader;
    private final DataOutputStream writer;
    private final CPTerminalProtocoloListener terminalListener;
    private final CPLogListener log;
    private final String ipString;
    /**
     * A FIFO of lookups whose answers have not been sent yet. Only this thread touches it, so it
     * needs no locking.
     */
    private final List<Future<ConsultaPreco>> consultasPendentes;

    CPTerminalProtocolo(Socket socket, CPTerminalProtocoloListener terminalListener, CPLogListener log) throws IOException {
        this.socket = socket;
        this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream(), StandardCharsets.UTF_8));
        this.writer = new DataOutputStream(this.socket.getOutputStream());
        this.terminalListener = terminalListener;
        this.log = log;
        // Guava turns the peer address into plain text, giving compressed form for IPv6. The text
        // is used in the thread name and in every log line.
        this.ipString = InetAddresses.toAddrString(socket.getInetAddress());
        this.consultasPendentes = new ArrayList<>();

        this.setName(XorStringDecoderA.decode("") + this.ipString);
    }

    public String getIpString() {
        return this.ipString;
    }

    private void logInfo(String mensagem) {
        this.log.info(XorStringDecoderA.decode("") + this.ipString + XorStringDecoderA.decode("") + mensagem);
    }

    private void escreverSocket(String mensagem) throws IOException {
        // Sends UTF-8 bytes and flushes at once, so the terminal gets each reply without waiting
        // for a buffer to fill.
        this.writer.write(mensagem.getBytes(StandardCharsets.UTF_8));
        this.writer.flush();
    }

    private boolean existeDadosParaLer() throws IOException {
        // Lets the loop skip a blocking read, so pings and pending replies keep flowing while the
        // terminal is quiet.
        return this.reader.ready();
    }

    /**
     * Reads up to 255 characters in one call. If 300 are waiting, the first 255 come back now and
     * the rest on a later pass. End of stream (-1) returns an empty string.
     */
    private String lerSocket() throws IOException {
        char[] buffer = new char[255];
        int length = this.reader.read(buffer);
        String mensagem = "";
        if (length > 0) {
            mensagem = new String(buffer, 0, length);
        }
        return mensagem;
    }

    @Override
    public void run() {
        this.terminalListener.terminalConectado(this);
        long millisUltimoPing = System.currentTimeMillis();
        long millisUltimaAtividade = millisUltimoPing;
        try {
            escreverSocket(XorStringDecoderA.decode(""));
            // A blocking read. The identifier is only logged.
            String identificador = lerSocket();
            logInfo(XorStringDecoderA.decode("") + identificador + XorStringDecoderA.decode(""));
            // Runs until the inactivity break or an exception.
            loop : while (Boolean.TRUE) {
                this.processarConsultaPendente();
                if (this.existeDadosParaLer()) {
                    // One read may hold several messages joined by a separator, and each is
                    // handled in turn.
                    for (String mensagem : this.lerSocket().split(XorStringDecoderA.decode(""))) {
                        if (mensagem.equals(XorStringDecoderA.decode(""))) {
                            millisUltimaAtividade = System.currentTimeMillis();
                        } else if (!mensagem.isEmpty()) {
                            // The answer is sent later by processarConsultaPendente, so the loop
                            // never waits for the database.
                            Future<ConsultaPreco> consulta = this.terminalListener.terminalConsultarPreco(mensagem);
                            this.consultasPendentes.add(consulta);
                        }
                    }
                }
                long millisAtual = System.currentTimeMillis();
                long millisPassadosUltimoPing = millisAtual - millisUltimoPing;
                // Measured from when the thread started, so the first ping goes out on the first
                // pass at or after 10 s.
                if (millisPassadosUltimoPing >= 10000L) {
                    millisUltimoPing = millisAtual;
                    escreverSocket(XorStringDecoderA.decode(""));
                }
                // encerra a conexão após 30 segundos sem atividade do terminal
                long millisInatividade = millisAtual - millisUltimaAtividade;
                if (millisInatividade > 30000L) {
                    logInfo(XorStringDecoderA.decode(""));
                    break loop;
                }
                // Interrupting the thread during this sleep ends the connection through the catch
                // below.
                Thread.sleep(100L);
            }
        } catch (IOException | InterruptedException ex) {
            logInfo(XorStringDecoderA.decode("") + ex.getLocalizedMessage());
            this.log.erro(ex);
        } finally {
            try {
                this.socket.close();
            } catch (IOException ex) {
                this.log.erro(ex);
            }
            // Runs even after an error, so the server never keeps a closed terminal registered.
            this.terminalListener.terminalDesconectado(this);
            logInfo(XorStringDecoderA.decode(""));
        }
    }

    private void processarConsultaPendente() throws IOException {
        if (this.consultasPendentes.isEmpty()) {
            return;
        }
        // Only the head is checked, so a finished later lookup waits behind an unfinished earlier
        // one and replies keep request order.
        if (!this.consultasPendentes.get(0).isDone()) {
            return;
        }
        Future<ConsultaPreco> consulta = this.consultasPendentes.remove(0);
        try {
            // Does not block, because isDone was true.
            ConsultaPreco dto = consulta.get();
            if (dto.isNaoEncontrado()) {
                escreverSocket(XorStringDecoderA.decode(""));
            } else {
                escreverSocket(XorStringDecoderA.decode("") + dto.getNomeProduto() + XorStringDecoderA.decode("") + dto.getPrecoFormatado());
            }
        } catch (InterruptedException | ExecutionException ex) {
            logInfo(XorStringDecoderA.decode("") + ex.getLocalizedMessage());
            this.log.erro(ex);
        }
    }
}
