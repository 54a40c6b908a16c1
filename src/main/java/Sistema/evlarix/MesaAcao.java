/*
 * Singleton screen action for table service. Running it opens the restaurant listing filtered to
 * tables, and acionaConta opens a given table number through the shared account routine with the
 * table order type.
 */
package Sistema.evlarix;

import Sistema.Control.AbstractAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

// Atendimento de mesas: a tela inicial do restaurante com a listagem de mesas; uma delas aberta no terminal de lançamento
public class MesaAcao extends AbstractAcao {

    private static MesaAcao instance;

    /**
     * Creates the single instance lazily; synchronized so that two threads cannot create two
     * instances.
     */
    public static synchronized MesaAcao get() {
        if (instance == null) {
            instance = new MesaAcao();
        }
        return instance;
    }

    private MesaAcao() {
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        EvlarixAcao.get().executaListagem(TipoPedidoEvlarix.MESA);
    }

    // abre a conta no terminal: registra consumo se já estiver aberta, abre se estiver livre
    public void acionaConta(long numero) throws UnicoMensagemUsuarioException {
        EvlarixAcao.acionarConta(numero, TipoPedidoEvlarix.MESA);
    }
}
