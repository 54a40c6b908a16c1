/*
 * Business rule for the apontamentos (production reports) of a production order, wrapping its DAO.
 * Instances are obtained through PoolRegraNegocio. Its single query returns the order's reports
 * sorted, or an empty list when the order id is null.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;

import br.telnerio.commons.domain.pojo.producao.ApontamentoOrdemProducao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ApontamentoOrdemProducaoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ApontamentoOrdemProducaoRN extends AbstractRegraNegocio<ApontamentoOrdemProducao, ApontamentoOrdemProducaoDAO> {

    public ApontamentoOrdemProducaoRN() {
        super(new ApontamentoOrdemProducaoDAO());
    }

    public ApontamentoOrdemProducaoRN(ApontamentoOrdemProducaoDAO dao) {
        super(dao);
    }

    /**
     * Obtains the instance from PoolRegraNegocio. The cast in getDao is valid because both
     * constructors hand an ApontamentoOrdemProducaoDAO to super.
     */
    public static ApontamentoOrdemProducaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ApontamentoOrdemProducaoRN.class);
    }

    @Override
    public ApontamentoOrdemProducaoDAO getDao() {
        return (ApontamentoOrdemProducaoDAO) super.getDao();
    }

    /** Apontamentos da ordem de producao, na ordem em que foram feitos. */
    public List<ApontamentoOrdemProducao> buscaApontamentosOrdemProducao(Long idOrdemProducao) {
        // A null id never reaches the database; the method returns a fresh mutable empty list
        // instead.
        if (idOrdemProducao == null) {
            return new ArrayList<>();
        }
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemProducao));
    }
}
