package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ApontamentoConsumoOrdemProducaoItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ApontamentoConsumoOrdemProducaoItemDAO;

public class ApontamentoConsumoOrdemProducaoItemRN extends AbstractRegraNegocio<ApontamentoConsumoOrdemProducaoItem, ApontamentoConsumoOrdemProducaoItemDAO> {

    public ApontamentoConsumoOrdemProducaoItemRN() {
        super(new ApontamentoConsumoOrdemProducaoItemDAO());
    }

    public ApontamentoConsumoOrdemProducaoItemRN(ApontamentoConsumoOrdemProducaoItemDAO dao) {
        super(dao);
    }

    public static ApontamentoConsumoOrdemProducaoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ApontamentoConsumoOrdemProducaoItemRN.class);
    }

    @Override
    public ApontamentoConsumoOrdemProducaoItemDAO getDao() {
        return (ApontamentoConsumoOrdemProducaoItemDAO) super.getDao();
    }
}
