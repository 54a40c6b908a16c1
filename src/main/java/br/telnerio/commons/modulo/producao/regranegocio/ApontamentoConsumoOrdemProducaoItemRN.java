/*
 * Business rule for the items consumed by a production order, wrapping its DAO. Instances are
 * obtained through PoolRegraNegocio. The one query returns a sorted list and short-circuits to an
 * empty list when no order id is given.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;

import br.telnerio.commons.domain.pojo.producao.ApontamentoConsumoOrdemProducaoItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ApontamentoConsumoOrdemProducaoItemDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ApontamentoConsumoOrdemProducaoItemRN extends AbstractRegraNegocio<ApontamentoConsumoOrdemProducaoItem, ApontamentoConsumoOrdemProducaoItemDAO> {

    /**
     * The no-argument constructor creates its own DAO. The other constructor lets a caller supply
     * one.
     */
    public ApontamentoConsumoOrdemProducaoItemRN() {
        super(new ApontamentoConsumoOrdemProducaoItemDAO());
    }

    public ApontamentoConsumoOrdemProducaoItemRN(ApontamentoConsumoOrdemProducaoItemDAO dao) {
        super(dao);
    }

    /**
     * Obtains the instance held by PoolRegraNegocio rather than constructing a new one, so callers
     * share whatever the pool keeps for this class.
     */
    public static ApontamentoConsumoOrdemProducaoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ApontamentoConsumoOrdemProducaoItemRN.class);
    }

    /**
     * Narrows the inherited DAO to the concrete type. The cast holds because both constructors
     * pass an ApontamentoConsumoOrdemProducaoItemDAO to super.
     */
    @Override
    public ApontamentoConsumoOrdemProducaoItemDAO getDao() {
        return (ApontamentoConsumoOrdemProducaoItemDAO) super.getDao();
    }

    /** Itens consumidos pela ordem de producao, na ordem em que foram lancados. */
    public List<ApontamentoConsumoOrdemProducaoItem> buscarItensPorOrdemProducao(Long idOrdemProducao) {
        // A null order id skips the query entirely and returns a new, modifiable empty list, so
        // callers can iterate without a null check.
        if (idOrdemProducao == null) {
            return new ArrayList<>();
        }
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemProducao));
    }
}
