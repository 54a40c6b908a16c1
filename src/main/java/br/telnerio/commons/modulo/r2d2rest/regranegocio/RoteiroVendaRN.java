/*
 * Business rule for RoteiroVenda records: lists a vendor's routes, lists one route's items through
 * a second DAO, and builds the per-vendor route grid. The route DAO comes through the constructor
 * and the inherited getDao, while the item DAO is a private RoteiroVendaItemDAO each instance
 * creates for itself, whichever constructor is used.
 */
package br.telnerio.commons.modulo.r2d2rest.regranegocio;

import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.domain.pojo.RoteiroVenda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.r2d2rest.dao.RoteiroVendaDAO;
import br.telnerio.commons.modulo.r2d2rest.dao.RoteiroVendaItemDAO;
import br.telnerio.commons.domain.pojo.RoteiroVendaItem;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Entidade;
import java.util.List;
import unnamed.XorStringDecoderB;

public class RoteiroVendaRN extends AbstractRegraNegocio<RoteiroVenda, RoteiroVendaDAO> {

    /**
     * Initialised with the field, so even the constructor that takes a RoteiroVendaDAO gets a
     * fresh item DAO that cannot be replaced.
     */
    private final RoteiroVendaItemDAO itemDao = new RoteiroVendaItemDAO();

    public RoteiroVendaRN() {
        super(new RoteiroVendaDAO());
    }

    public RoteiroVendaRN(RoteiroVendaDAO dao) {
        super(dao);
    }

    public static RoteiroVendaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RoteiroVendaRN.class);
    }

    @Override
    public RoteiroVendaDAO getDao() {
        // The cast holds because both constructors pass a RoteiroVendaDAO to super.
        return (RoteiroVendaDAO) super.getDao();
    }


    /** Roteiros de visita do vendedor. */
    public List<RoteiroVenda> buscarTodosPorVendedor(Entidade vendedor) {
        // vendedor must not be null, since getId is called on it before the query; a vendor whose
        // id is null passes null into the condition.
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));
    }

    /** Clientes (itens) do roteiro, com a regra de visita de cada um. */
    public List<RoteiroVendaItem> buscarItens(Long idRoteiroVenda) {
        // Items come through itemDao, not getDao, and with no Ordem, so their order is whatever
        // buscarLista returns.
        return itemDao.buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRoteiroVenda));
    }

    /** Roteiros de venda (clientes a visitar por dia) do vendedor. */
    public GridControler getGrid(Sessao sessao, Long idVendedor) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Four columns here: a zero-width first column with the flag off, then widths 120, 250 and
        // 100.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        GridControler grid = new GridControler(sessao, this, colunas);
        // idVendedor is a Long, so a null goes into the condition unchanged.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
        // The default order flag is false, where the CheckIn and Flex grids pass true.
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode(""), false));
        return grid;
    }
}
