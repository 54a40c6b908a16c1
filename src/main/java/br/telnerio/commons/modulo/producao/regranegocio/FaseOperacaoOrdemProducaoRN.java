/*
 * Business rule for the phases of a production-order operation, with a single lookup of phases by
 * operation id through its DAO.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.FaseOperacaoOrdemProducao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.FaseOperacaoOrdemProducaoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class FaseOperacaoOrdemProducaoRN extends AbstractRegraNegocio<FaseOperacaoOrdemProducao, FaseOperacaoOrdemProducaoDAO> {

    public FaseOperacaoOrdemProducaoRN() {
        super(new FaseOperacaoOrdemProducaoDAO());
    }

    public FaseOperacaoOrdemProducaoRN(FaseOperacaoOrdemProducaoDAO dao) {
        super(dao);
    }

    /**
     * Returns the pooled instance from PoolRegraNegocio. The getDao override only narrows the type
     * of the DAO given in the constructor.
     */
    public static FaseOperacaoOrdemProducaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FaseOperacaoOrdemProducaoRN.class);
    }

    @Override
    public FaseOperacaoOrdemProducaoDAO getDao() {
        return (FaseOperacaoOrdemProducaoDAO) super.getDao();
    }

    public List<FaseOperacaoOrdemProducao> buscaFasesOperacaoOrdemProducaoPorIdOperacao(Long idFasesOperacaoOrdemProducaoPorIdOperacao) {
        // No Ordem is passed, so the phases come back in whatever order the DAO query yields.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFasesOperacaoOrdemProducaoPorIdOperacao));
    }
}
