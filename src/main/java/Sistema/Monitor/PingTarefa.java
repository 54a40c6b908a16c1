/*
 * Periodic task that asks the remote client to ping the server and keeps the last result as the
 * online status. It logs only when the status changes.
 */
package Sistema.Monitor;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * Tarefa que verifica se o Terminal esta ligado ao servidor.
 */
public class PingTarefa extends PdvTarefa {
    private final PdvControl pc = PdvControl.getPdvControl();
    /**
     * Starts false, so the first successful ping is logged and a first failure is not.
     */
    private boolean onLine;

    public PingTarefa(int segundos) {
        super(segundos);
    }

    @Override
    public void executar() throws UnicoMensagemUsuarioException {
        boolean onLineNew = pc.getRemotoClient().ping();

        if (onLineNew != onLine) {
            onLine = onLineNew;
            pc.getLog().escreve("LINK    ", Boolean.toString(onLine));
        }
    }

    public boolean isOnLine() {
        return onLine;
    }
}
