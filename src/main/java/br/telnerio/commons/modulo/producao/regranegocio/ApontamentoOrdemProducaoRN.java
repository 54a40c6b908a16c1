package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ApontamentoOrdemProducao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ApontamentoOrdemProducaoDAO;

public class ApontamentoOrdemProducaoRN extends AbstractRegraNegocio<ApontamentoOrdemProducao, ApontamentoOrdemProducaoDAO> {

    public ApontamentoOrdemProducaoRN() {
        super(new ApontamentoOrdemProducaoDAO());
    }

    public ApontamentoOrdemProducaoRN(ApontamentoOrdemProducaoDAO dao) {
        super(dao);
    }

    public static ApontamentoOrdemProducaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ApontamentoOrdemProducaoRN.class);
    }

    @Override
    public ApontamentoOrdemProducaoDAO getDao() {
        return (ApontamentoOrdemProducaoDAO) super.getDao();
    }
}
