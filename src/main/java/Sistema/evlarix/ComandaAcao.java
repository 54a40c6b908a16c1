/*
 * A lazily created singleton. Its execution opens the restaurant home screen on the comanda
 * listing, and acionaComanda sends a typed number to the shared open-or-register logic in
 * EvlarixAcao.
 */
package Sistema.evlarix;

import Sistema.Control.AbstractAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

// Atendimento de comandas: a tela inicial do restaurante com a listagem de comandas; uma delas aberta no terminal de lançamento
public class ComandaAcao extends AbstractAcao {

    private static ComandaAcao instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ComandaAcao get() {
        if (instance == null) {
            instance = new ComandaAcao();
        }
        return instance;
    }

    private ComandaAcao() {
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        // Sets the listing type and re-runs the home-screen action. Any login or counter redirect
        // there still applies.
        EvlarixAcao.get().executaListagem(TipoPedidoEvlarix.COMANDA);
    }

    // abre a conta no terminal: registra consumo se já estiver aberta, abre se estiver livre
    public void acionaComanda(long numero) throws UnicoMensagemUsuarioException {
        EvlarixAcao.acionarConta(numero, TipoPedidoEvlarix.COMANDA);
    }
}
