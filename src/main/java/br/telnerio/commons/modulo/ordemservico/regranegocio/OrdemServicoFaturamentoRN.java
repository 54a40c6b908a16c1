package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.domain.pojo.OrdemServicoFaturamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ordemservico.dao.OrdemServicoFaturamentoDAO;

public class OrdemServicoFaturamentoRN extends AbstractRegraNegocio<OrdemServicoFaturamento, OrdemServicoFaturamentoDAO> {

    public OrdemServicoFaturamentoRN() {
        super(new OrdemServicoFaturamentoDAO());
    }

    public OrdemServicoFaturamentoRN(OrdemServicoFaturamentoDAO dao) {
        super(dao);
    }

    public static OrdemServicoFaturamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoFaturamentoRN.class);
    }

    @Override
    public OrdemServicoFaturamentoDAO getDao() {
        return (OrdemServicoFaturamentoDAO) super.getDao();
    }
}
