/*
 * Queries and deletes PedidoGoomer records through PedidoGoomerDAO, each method building one or
 * two Condicao filters for a single DAO call. The lookups return one order by its order id, the
 * orders since midnight of a past day, and the open orders (status neither FINALIZADO nor
 * CANCELADO). They also report whether any pending order exists. excluirPorHashConta removes every
 * order tied to one account hash.
 */
package br.telnerio.commons.modulo.goomer.regranegocio;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.PedidoGoomer;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.goomer.dao.PedidoGoomerDAO;

import java.util.List;
import evlarix.pojo.StatusPedidoGoomer;
import java.util.UUID;

import unnamed.XorStringDecoderB;

public class PedidoGoomerRN extends AbstractRegraNegocio<PedidoGoomer, PedidoGoomerDAO> {

    public PedidoGoomerRN() {
        super(new PedidoGoomerDAO());
    }

    public PedidoGoomerRN(PedidoGoomerDAO dao) {
        super(dao);
    }

    public static PedidoGoomerRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoGoomerRN.class);
    }

    @Override
    public PedidoGoomerDAO getDao() {
        // Narrows the inherited getter. The cast holds because both constructors hand the
        // superclass a PedidoGoomerDAO.
        return (PedidoGoomerDAO) super.getDao();
    }

    public PedidoGoomer buscarPorOrderId(String orderId) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, orderId));
    }

    /**
     * With 3, the cutoff is midnight three days before DataHoraFactory's current date, which
     * covers today plus three whole earlier days. With 0, only today is covered.
     */
    public List<PedidoGoomer> buscarPedidosUltimosDias(int pedidosUltimosDias) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE,
                DataHoraFactory.getData().minusDays(pedidosUltimosDias).atStartOfDay()));
    }

    public void excluirPorHashConta(UUID hashConta, Sessao sessao) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, hashConta));
    }


    /** Ha pedido da integracao aguardando acao do usuario (aceite ou erro a conferir)? */
    public boolean existePedidoPendenteUsuario() {
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1)) > 0;
    }


    /** Pedidos ainda em andamento na plataforma (nem concluidos nem cancelados), para acompanhar o status. */
    public List<PedidoGoomer> buscarPedidosAbertos() {
        // Both conditions are passed together, so a row must differ from each status id to be
        // returned.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusPedidoGoomer.FINALIZADO.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusPedidoGoomer.CANCELADO.getId()));
    }
}
