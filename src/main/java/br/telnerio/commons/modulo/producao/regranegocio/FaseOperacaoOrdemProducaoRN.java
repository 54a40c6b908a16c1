package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.FaseOperacaoOrdemProducao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.FaseOperacaoOrdemProducaoDAO;

public class FaseOperacaoOrdemProducaoRN extends AbstractRegraNegocio<FaseOperacaoOrdemProducao, FaseOperacaoOrdemProducaoDAO> {

    public FaseOperacaoOrdemProducaoRN() {
        super(new FaseOperacaoOrdemProducaoDAO());
    }

    public FaseOperacaoOrdemProducaoRN(FaseOperacaoOrdemProducaoDAO dao) {
        super(dao);
    }

    public static FaseOperacaoOrdemProducaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FaseOperacaoOrdemProducaoRN.class);
    }

    @Override
    public FaseOperacaoOrdemProducaoDAO getDao() {
        return (FaseOperacaoOrdemProducaoDAO) super.getDao();
    }
}
