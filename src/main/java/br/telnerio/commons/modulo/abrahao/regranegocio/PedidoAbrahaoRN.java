/*
 * Business rules for PedidoAbrahao rows. Each query method builds Condicao filters and hands them
 * to the inherited DAO lookups. Orders can be fetched for a window of recent days or by an order
 * id, and one query answers whether any order needs the user's attention.
 */
package br.telnerio.commons.modulo.abrahao.regranegocio;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.PedidoAbrahao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.abrahao.dao.PedidoAbrahaoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PedidoAbrahaoRN extends AbstractRegraNegocio<PedidoAbrahao, PedidoAbrahaoDAO> {

    public PedidoAbrahaoRN() {
        super(new PedidoAbrahaoDAO());
    }

    public PedidoAbrahaoRN(PedidoAbrahaoDAO dao) {
        super(dao);
    }

    public static PedidoAbrahaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoAbrahaoRN.class);
    }

    /**
     * Narrows the inherited getDao to PedidoAbrahaoDAO. The cast holds because both constructors
     * only ever pass that type.
     */
    @Override
    public PedidoAbrahaoDAO getDao() {
        return (PedidoAbrahaoDAO) super.getDao();
    }

    public List<PedidoAbrahao> buscarPedidosUltimosDias(int pedidosUltimosDias) {
        // The lower bound is midnight of the date from DataHoraFactory, minus N days. With N = 3
        // and a date D, the query returns rows at or after D minus 3 at 00:00. With N = 0 it
        // returns today's rows only.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE,
                DataHoraFactory.getData().minusDays(pedidosUltimosDias).atStartOfDay()));
    }

    public PedidoAbrahao buscarPorOrderId(String orderId) {
        // buscarPor returns a single PedidoAbrahao for the equality match on orderId.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, orderId));
    }


    /** Ha pedido da integracao aguardando acao do usuario (aceite ou erro a conferir)? */
    public boolean existePedidoPendenteUsuario() {
        // Counts the rows whose column equals 1 and reports true for any count above zero.
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1)) > 0;
    }
}
