package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.domain.pojo.OrdemServicoDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ordemservico.dao.OrdemServicoDocumentoFinanceiroDAO;

public class OrdemServicoDocumentoFinanceiroRN extends AbstractRegraNegocio<OrdemServicoDocumentoFinanceiro, OrdemServicoDocumentoFinanceiroDAO> {

    public OrdemServicoDocumentoFinanceiroRN() {
        super(new OrdemServicoDocumentoFinanceiroDAO());
    }

    public OrdemServicoDocumentoFinanceiroRN(OrdemServicoDocumentoFinanceiroDAO dao) {
        super(dao);
    }

    public static OrdemServicoDocumentoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoDocumentoFinanceiroRN.class);
    }

    @Override
    public OrdemServicoDocumentoFinanceiroDAO getDao() {
        return (OrdemServicoDocumentoFinanceiroDAO) super.getDao();
    }
}
