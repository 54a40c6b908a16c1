/*
 * Business rules for PedidoAnotaAI rows. Each query method builds Condicao filters and hands them
 * to the inherited DAO lookups. Orders can be fetched for a window of recent days, by an order id,
 * or because they are still open, and one count answers whether any order awaits the user. Status
 * ids come from StatusPedidoAnotaAI.
 */
package br.telnerio.commons.modulo.anotaai.regranegocio;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.PedidoAnotaAI;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.anotaai.dao.PedidoAnotaAIDAO;

import java.util.List;
import evlarix.pojo.StatusPedidoAnotaAI;

import unnamed.XorStringDecoderB;

public class PedidoAnotaAIRN extends AbstractRegraNegocio<PedidoAnotaAI, PedidoAnotaAIDAO> {

    public PedidoAnotaAIRN() {
        super(new PedidoAnotaAIDAO());
    }

    public PedidoAnotaAIRN(PedidoAnotaAIDAO dao) {
        super(dao);
    }

    public static PedidoAnotaAIRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoAnotaAIRN.class);
    }

    @Override
    public PedidoAnotaAIDAO getDao() {
        // The cast holds because both constructors only pass a PedidoAnotaAIDAO.
        return (PedidoAnotaAIDAO) super.getDao();
    }

    public List<PedidoAnotaAI> buscarPedidosUltimosDias(int pedidosUltimosDias) {
        // The lower bound is midnight of the DataHoraFactory date minus N days. With N = 2 and a
        // date D, rows from D minus 2 at 00:00 onward match. N = 0 keeps today only.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE,
                DataHoraFactory.getData().minusDays(pedidosUltimosDias).atStartOfDay()));
    }

    public PedidoAnotaAI buscarPorOrderId(String orderId) {
        // buscarPor returns a single PedidoAnotaAI for the equality match on orderId.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, orderId));
    }


    /** Ha pedido da integracao aguardando acao do usuario (aceite ou erro a conferir)? */
    public boolean existePedidoPendenteUsuario() {
        // Counts the rows whose column equals 1 and reports true for any count above zero.
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1)) > 0;
    }


    /** Pedidos ainda em andamento na plataforma (nem concluidos nem cancelados), para acompanhar o status. */
    public List<PedidoAnotaAI> buscarPedidosEmAberto() {
        // Two DIFERENTE conditions, one per status id, go to buscarLista in a single call. Adding
        // another closed status means adding another condition here.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusPedidoAnotaAI.FINALIZADO.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusPedidoAnotaAI.CANCELADO.getId()));
    }
}
