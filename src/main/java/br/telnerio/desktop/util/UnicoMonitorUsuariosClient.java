/*
 * Registers a client session with a user-count server over short socket connections. conecta
 * creates a fresh UUID, sends one encrypted line and reads one encrypted reply. When the reply's
 * first field matches the expected status, it starts a background thread that repeats this
 * exchange about every six seconds. desconecta sends one more line with the same UUID. Callers get
 * one of the three constants below.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.tooltip.MensagemSistema;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.UUID;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class UnicoMonitorUsuariosClient {

    public static final int CONEXAO_OK = 0;
    public static final int NUMERO_USUARIOS_NO_LIMITE = 1;
    public static final int NAO_CONECTOU_SERVIDOR = 2;

    private int porta;
    private String ip;
    /**
     * Set by conecta and read by desconecta and MantemContato, so calling desconecta before
     * conecta throws NullPointerException on uuid.toString().
     */
    private UUID uuid;

    public UnicoMonitorUsuariosClient(String ip, int porta) {
        this.ip = ip;
        this.porta = porta;
    }

    public int conecta() {
        try {
            uuid = UUID.randomUUID();
            Socket rawSocket = new Socket(ip, porta);
            DataOutputStream dos = new DataOutputStream(rawSocket.getOutputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(rawSocket.getInputStream()));
            // The request is a decoded prefix plus the UUID, encrypted with UnicoCrypt and sent as
            // a single newline-terminated line.
            String toos = XorStringDecoderA.decode("") + uuid.toString();
            toos = UnicoCrypt.cript(toos);
            dos.writeBytes(toos + '\n');
            String s_uuid = UnicoCrypt.decript(br.readLine());
            // The decrypted reply is split on a decoded separator, and its first field is the
            // status.
            String[] split = s_uuid.split(XorStringDecoderA.decode(""));
            String status = split[0];

            // Any status other than the expected one is returned as the user limit reached, and no
            // keep-alive thread starts.
            if (!status.equals(XorStringDecoderA.decode(""))) {
                return NUMERO_USUARIOS_NO_LIMITE;
            }
            new MantemContato().start();
            return CONEXAO_OK;
        } catch (IOException exc) {
            // servidor inacessivel
        }
        // Reached when any IOException occurs while connecting, writing or reading.
        return NAO_CONECTOU_SERVIDOR;
    }

    public void desconecta() {
        try {
            // Opens a separate connection; nothing is read back, and failures are only logged.
            Socket rawSocket = new Socket(ip, porta);
            DataOutputStream dos = new DataOutputStream(rawSocket.getOutputStream());
            String toos = XorStringDecoderA.decode("") + uuid.toString();
            toos = UnicoCrypt.cript(toos);
            dos.writeBytes(toos + '\n');
        } catch (IOException exc) {
            UnicoTratamentoExcecao.logar(exc);
        }
    }

    private class MantemContato extends Thread {

        @Override
        public void run() {
            // The loop has no exit condition, so the thread runs until the process ends.
            while (true) {
                try {
                    Socket rawSocket = new Socket(ip, porta);
                    DataOutputStream dos = new DataOutputStream(rawSocket.getOutputStream());
                    BufferedReader br = new BufferedReader(new InputStreamReader(rawSocket.getInputStream()));
                    String toos = XorStringDecoderA.decode("") + uuid.toString();
                    toos = UnicoCrypt.cript(toos);
                    dos.writeBytes(toos + '\n');
                    String ret = UnicoCrypt.decript(br.readLine());
                    String status = ret.split(XorStringDecoderA.decode(""))[0];

                    // An empty status shows a warning and adds a 14000 ms wait, so that cycle
                    // lasts about 20 s with the 6000 ms pause below.
                    if (status.equals("")) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        Util.espera(14000);
                    }
                } catch (IOException exc) {
                    // I/O failures are logged and the loop continues after the usual pause.
                    UnicoTratamentoExcecao.logar(exc);
                }

                Util.espera(6000);
            }
        }
    }
}
