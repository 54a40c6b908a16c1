package br.telnerio.commons.modulo.devolucao.regranegocio;

import br.telnerio.commons.domain.pojo.SaldoDevolucao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.devolucao.dao.SaldoDevolucaoDAO;

public class SaldoDevolucaoRN extends AbstractRegraNegocio<SaldoDevolucao, SaldoDevolucaoDAO> {

    public SaldoDevolucaoRN() {
        super(new SaldoDevolucaoDAO());
    }

    public SaldoDevolucaoRN(SaldoDevolucaoDAO dao) {
        super(dao);
    }

    public static SaldoDevolucaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoDevolucaoRN.class);
    }

    @Override
    public SaldoDevolucaoDAO getDao() {
        return (SaldoDevolucaoDAO) super.getDao();
    }
}
