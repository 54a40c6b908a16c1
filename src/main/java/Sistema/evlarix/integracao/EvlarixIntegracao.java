/*
 * Base type for the order integrations that the manager drives. The manager calls isHabilitada,
 * iniciarClienteDedicadoPdv, configurar and pdvDeveMonitorarPedidos in that order, and iniciar
 * later on. Subclasses must provide the monitor controller, because the manager uses it without a
 * null check.
 */
package Sistema.evlarix.integracao;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import evdemex.pojo.ParametrosServidorPdv;

public abstract class EvlarixIntegracao {

    protected static final PdvControl PC = PdvControl.getPdvControl();

    protected EvlarixIntegracaoMonitorController monitorController;

    public abstract boolean isHabilitada();
    /**
     * Informa se este integracao deve monitorar por pedidos no PDV onde ele foi executado
     */
    public abstract boolean pdvDeveMonitorarPedidos(int numeroPdv);

    /**
     * Empty by default, so only integrations that need a dedicated client override it.
     */
    public void iniciarClienteDedicadoPdv(ParametrosServidorPdv parametros) {
    }

    public abstract void configurar() throws UnicoMensagemUsuarioException;

    public abstract void iniciar();

    public EvlarixIntegracaoMonitorController getMonitorController() {
        return monitorController;
    }

}
