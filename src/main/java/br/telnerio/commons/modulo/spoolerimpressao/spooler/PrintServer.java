/*
 * Listens on a TCP port for print requests, decodes each one with PrintRequestIO, queues it on its
 * own Spool and replies with an int status. start first starts the spool's worker, then binds the
 * ServerSocket and launches a daemon accepting thread, which gives each connection its own daemon
 * thread. stop closes the socket, which ends the accept loop.
 */
package br.telnerio.commons.modulo.spoolerimpressao.spooler;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import unnamed.XorStringDecoderB;

/**
 * Servidor do spooler: recebe na porta os pedidos dos clientes ({@link PrintClient}), coloca cada um na fila de
 * impressao e responde 0 quando o pedido foi aceito.
 */
public class PrintServer {

    private static final int TEMPO_LIMITE_MS = 10000;

    private final int porta;

    private final Spool spool = new Spool();

    private ServerSocket serverSocket;

    public PrintServer(int porta) {
        this.porta = porta;
    }

    public Spool getSpool() {
        return spool;
    }

    public int getPorta() {
        return porta;
    }

    /**
     * A repeated call adds nothing, because spool.start and the null check both return early. If
     * the port cannot be bound, the error is logged and serverSocket stays null, so a later start
     * tries the bind again.
     */
    public synchronized void start() {
        spool.start();
        if (serverSocket != null) {
            return;
        }
        try {
            serverSocket = new ServerSocket(porta);
        } catch (IOException e) {
            SpoolerLogger.erro(XorStringDecoderB.decode("") + porta, e);
            return;
        }
        Thread aceitador = new Thread(this::aceitarConexoes, XorStringDecoderB.decode(""));
        aceitador.setDaemon(true);
        aceitador.start();
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                SpoolerLogger.erro(e);
            }
            serverSocket = null;
        }
    }

    private void aceitarConexoes() {
        // The field is copied once into a local, so stop setting it to null does not touch this
        // loop. Closing that socket makes accept throw, and isClosed then ends the loop.
        ServerSocket servidor = serverSocket;
        while (servidor != null && !servidor.isClosed()) {
            try {
                Socket socket = servidor.accept();
                Thread atendimento = new Thread(() -> atender(socket));
                atendimento.setDaemon(true);
                atendimento.start();
            } catch (IOException e) {
                // An exception raised after stop closed the socket is the normal way out, so it is
                // not logged.
                if (!servidor.isClosed()) {
                    SpoolerLogger.erro(e);
                }
            }
        }
    }

    /**
     * 0 means the job was queued, not printed; a read or decode failure sends -1. The socket
     * closes when the block ends, and a failure to send the reply is only logged.
     */
    private void atender(Socket socket) {
        try (Socket conexao = socket) {
            conexao.setSoTimeout(TEMPO_LIMITE_MS);
            DataOutputStream saida = new DataOutputStream(conexao.getOutputStream());
            int status;
            try {
                PrintRequest request = PrintRequestIO.read(new DataInputStream(new BufferedInputStream(conexao.getInputStream())));
                PrintJob printJob = new PrintJob();
                printJob.setRequest(request);
                spool.queueJob(printJob);
                status = 0;
            } catch (IOException | RuntimeException e) {
                SpoolerLogger.erro(XorStringDecoderB.decode(""), e);
                status = -1;
            }
            saida.writeInt(status);
            saida.flush();
        } catch (IOException e) {
            SpoolerLogger.erro(e);
        }
    }
}
