/*
 * Blocks a network-mode terminal until its pending replication operations finish or stop making
 * progress, while showing a popup whose text counts the seconds. esperar reads the pending count,
 * starts the polling worker from loop and then shows the popup. The polling worker wakes the
 * replication task every 5 seconds and hides the popup when it ends. The polling worker also stops
 * the ContadorSW counter through its cancelar flag. The fields operacoesPendentes and
 * operacoesPendentesAnterior are shared between the calling thread and the polling worker.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Monitor.PdvTarefa;
import Sistema.View.MensagemPopup;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import javax.swing.SwingWorker;

public class EsperaReplicacaoTerminar {

    private PdvControl pc = PdvControl.getPdvControl();
    private MensagemPopup mensagemPopup;
    /**
     * Latest pending-replication count, rewritten by the polling worker and read again by esperar
     * when deciding whether to record the event.
     */
    private int operacoesPendentes;
    /**
     * Last count that differed from the one before it; a change resets the 30-second no-progress
     * timer.
     */
    private int operacoesPendentesAnterior;
    /**
     * When true, the wait is skipped while the terminal is not online, though the event is still
     * recorded if operations are pending.
     */
    private boolean verificarOffLine = false;

    public EsperaReplicacaoTerminar(boolean verificarOffLine) {
        this.verificarOffLine = verificarOffLine;
    }

    public void esperarFechamento() {
        esperar(InicializaImpressoraNaoFiscal.decodeString(""), true);
    }

    public void esperar(String mensagem, boolean gravarEvento) {

        // Outside network mode nothing is waited for or recorded, and no popup is created.
        if (!pc.isModoOperacaoRede()) {
            return;
        }

        operacoesPendentes = OperacaoRN.getInstance().getNumeroReplicacoesPendentes();
        operacoesPendentesAnterior = operacoesPendentes;

        mensagemPopup = new MensagemPopup(pc, mensagem, true);

        if (!verificarOffLine || pc.isModoOnline()) {
            if (operacoesPendentes > 0) {
                loop(mensagem);
                // The worker is started before the popup is shown so that its done() step has a
                // popup to hide.
                mensagemPopup.setVisible(true);
            }
        }

        // Records the event only when operations were still pending at the last count, including
        // the offline case where no wait happened.
        if (gravarEvento && operacoesPendentes > 0) {
            LoginUtil.supervisorOuAvisaEnquanto(1, ValidaLimiteCredito.decodeString(""));
            new GravaEventoSistemaPdv().gravar(mensagem);
        }
    }

    private void loop(String mensagem) {
        pc.getLog().escreve("", mensagem);
        new SwingWorker() {

            ContadorSW contadorSW = new ContadorSW(mensagem);

            @Override
            protected Object doInBackground() {
                contadorSW.execute();
                long timeEspera = System.currentTimeMillis();
                // Gives up after 30 seconds without any change in the count: a count stuck at 3
                // ends the loop after roughly six 5-second polls, while a drop from 3 to 2
                // restarts the 30 seconds.
                do {
                    pc.getPdvMonitorRede().notificarTarefaReplicacao();
                    Util.espera(5000);
                    operacoesPendentes = OperacaoRN.getInstance().getNumeroReplicacoesPendentes();
                    if (operacoesPendentes != operacoesPendentesAnterior) {
                        timeEspera = System.currentTimeMillis();
                        operacoesPendentesAnterior = operacoesPendentes;
                    }
                } while (operacoesPendentes > 0 && (System.currentTimeMillis() - timeEspera) < 30000);
                return null;
            }

            @Override
            protected void done() {
                mensagemPopup.setVisible(false);
                contadorSW.cancelar = true;
            }

        }.execute();
    }

    /**
     * Rewrites the popup text about once a second with the message and a counter starting at 1,
     * until done() sets cancelar.
     */
    private class ContadorSW extends SwingWorker {

        private String mensage;
        private boolean cancelar;

        public ContadorSW(String mensage) {
            this.mensage = mensage;
        }

        @Override
        protected Object doInBackground() {
            int contador = 1;
            while (!cancelar) {
                mensagemPopup.getTextMensagem().setText(mensage + PdvTarefa.decodeString("") + contador);
                contador++;
                Util.espera(1000);
            }
            return null;
        }
    }

    // Walks the string from its end, alternating the two XOR keys
    public static String decodeXorString(String str) {
        int key2 = 1 << 3 ^ 4;
        int key1 = 5 << 3 ^ (3 ^ 5);
        char[] out = new char[str.length()];
        // Characters are taken in pairs from the end, so for an odd length such as 3 the first
        // character is handled alone with key1.
        for (int i = 0, len = str.length(); i < len; i += 2) {
            out[len - 1 - i] = (char) (str.charAt(len - 1 - i) ^ key1);
            if (len - 2 - i >= 0) {
                out[len - 2 - i] = (char) (str.charAt(len - 2 - i) ^ key2);
            }
        }
        return new String(out);
    }

    /**
     * Returns its argument unchanged, as do decodeString and decodeText below.
     */
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }
}
