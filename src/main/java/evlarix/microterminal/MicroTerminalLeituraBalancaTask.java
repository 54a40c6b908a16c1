/*
 * Runs, 300 ms per pass, for as long as the terminal's separate serial connection exists, stays
 * initialized and the terminal is not closing. While a weight is wanted and a scale is set, it
 * re-sends solicitaPeso every tenth pass and appends what the connection reads to a local frame.
 * It parses that frame once both protocol markers appear, and a positive weight ends the wait.
 */
package evlarix.microterminal;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

/**
 * Leitura da balança pela conexão serial própria do terminal: enquanto o terminal espera o peso, pede o peso, junta
 * o quadro que chega e, com um peso positivo, entrega a quantidade e segue para a próxima leitura.
 */
class MicroTerminalLeituraBalancaTask implements Runnable {

    private static final long INTERVALO = 300L;
    private static final int TENTATIVAS_POR_PEDIDO = 10;

    private final MicroTerminal terminal;

    MicroTerminalLeituraBalancaTask(MicroTerminal terminal) {
        this.terminal = terminal;
    }

    @Override
    public void run() {
        StringBuilder quadro = new StringBuilder();
        int esperas = 0;
        while (!terminal.isEncerrarConexao() && terminal.getSocketSerial() != null && terminal.getSocketSerial().isInicializada()) {
            try {
                if (!terminal.isEnviaPeso() || terminal.getBalanca() == null) {
                    // Nothing is pending, so partial text is dropped and the counter restarts,
                    // which makes the next wait send its request at once.
                    quadro.setLength(0);
                    esperas = 0;
                } else {
                    if (esperas == 0) {
                        terminal.solicitaPeso();
                    }
                    // The counter runs 0 to 9, so the request repeats on passes 0, 10, 20 and so
                    // on, roughly every 3 s at 300 ms per pass.
                    esperas = (esperas + 1) % TENTATIVAS_POR_PEDIDO;
                    ConexaoTerminal serial = terminal.getSocketSerial();
                    if (serial.isPronto()) {
                        serial.le();
                        quadro.append(serial.getBuffer());
                        serial.limparBuffer();
                        String texto = quadro.toString();
                        // The markers may appear anywhere in the text and in any order. After
                        // parsing, the frame is emptied whatever the weight turned out to be.
                        if (texto.indexOf(terminal.getBalanca().getInicioProtocolo()) > -1
                                && texto.indexOf(terminal.getBalanca().getFimProtocolo()) > -1) {
                            BigDecimal peso = terminal.getBalanca().getPeso(texto).getPeso();
                            quadro.setLength(0);
                            // A zero, negative or null weight keeps the wait going, and requests
                            // continue on the counter's schedule.
                            if (peso != null && peso.compareTo(BigDecimal.ZERO) > 0) {
                                terminal.log(XorStringDecoderB.decode("") + peso);
                                terminal.quantidade = peso;
                                terminal.enviaPeso = false;
                                // quantidade and enviaPeso are set before executaProximaLeitura
                                // runs, so that call already sees them.
                                terminal.executaProximaLeitura();
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Any Throwable, Errors included, is reported and the loop goes on after the
                // pause.
                terminal.erro(e);
            }
            Util.espera(INTERVALO);
        }
    }
}
