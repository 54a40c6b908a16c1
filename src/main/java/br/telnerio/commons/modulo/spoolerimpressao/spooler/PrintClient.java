/*
 * Sends one print request to the spooler over a new TCP connection and returns the int status the
 * server writes back; every I/O failure becomes -1.
 */
package br.telnerio.commons.modulo.spoolerimpressao.spooler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Cliente do spooler de impressao: envia um pedido ao servidor (endereco e porta do spooler) e devolve o status que ele
 * responde (0 quando o trabalho foi aceito).
 */
public class PrintClient {

    private static final int TEMPO_LIMITE_MS = 10000;

    private final String endereco;
    private final int porta;

    public PrintClient(String endereco, int porta) {
        this.endereco = endereco;
        this.porta = porta;
    }

    /** Envia o pedido e devolve o status do spooler; -1 quando nao foi possivel falar com ele. */
    public int sendPrintRequest(PrintRequest request) {
        // Try-with-resources closes the socket on every path. The same 10-second limit bounds the
        // connect and each blocking read, so a silent server ends in a timeout, which is caught as
        // IOException.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(endereco, porta), TEMPO_LIMITE_MS);
            socket.setSoTimeout(TEMPO_LIMITE_MS);
            DataOutputStream saida = new DataOutputStream(socket.getOutputStream());
            PrintRequestIO.write(saida, request);
            // Blocks until the four-byte status arrives; PrintServer sends 0 once the job is
            // queued and -1 when it could not read the request.
            return new DataInputStream(socket.getInputStream()).readInt();
        } catch (IOException e) {
            return -1;
        }
    }
}
