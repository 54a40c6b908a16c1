/*
 * Business rules for the items of an uninstall order, over PedidoDesinstalacaoItemDAO.
 * getGridPorIdPedido overloads getGrid rather than overriding it, so it needs the order id. It
 * adds an equality condition on that id as the default filter, plus a default ordering, and only
 * then returns the GridControler, so the item list covers one order.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.domain.pojo.PedidoDesinstalacaoItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.PedidoDesinstalacaoItemDAO;

public class PedidoDesinstalacaoItemRN extends AbstractRegraNegocio<PedidoDesinstalacaoItem, PedidoDesinstalacaoItemDAO> {

    public PedidoDesinstalacaoItemRN() {
        super(new PedidoDesinstalacaoItemDAO());
    }

    public PedidoDesinstalacaoItemRN(PedidoDesinstalacaoItemDAO dao) {
        super(dao);
    }

    public static PedidoDesinstalacaoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoDesinstalacaoItemRN.class);
    }

    @Override
    public PedidoDesinstalacaoItemDAO getDao() {
        return (PedidoDesinstalacaoItemDAO) super.getDao();
    }

    /** Itens (licencas) do pedido de desinstalacao. */
    public GridControler<PedidoDesinstalacaoItemRN> getGridPorIdPedido(Sessao sessao, Long idPedido) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Both columns carry a positive number and true; this grid has no column built with 0 and
        // false.
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        GridControler<PedidoDesinstalacaoItemRN> grid = new GridControler<>(sessao, this, colunas);
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedido));
        // Unlike the other grids in this package, Ordem is built with one argument here, so the
        // direction is whatever that constructor chooses.
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }
}
