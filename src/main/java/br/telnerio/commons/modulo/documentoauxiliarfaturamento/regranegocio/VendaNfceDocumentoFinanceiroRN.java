package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.pojo.VendaNfceDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.VendaNfceDocumentoFinanceiroDAO;

public class VendaNfceDocumentoFinanceiroRN extends AbstractRegraNegocio<VendaNfceDocumentoFinanceiro, VendaNfceDocumentoFinanceiroDAO> {

    public VendaNfceDocumentoFinanceiroRN() {
        super(new VendaNfceDocumentoFinanceiroDAO());
    }

    public VendaNfceDocumentoFinanceiroRN(VendaNfceDocumentoFinanceiroDAO dao) {
        super(dao);
    }

    public static VendaNfceDocumentoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VendaNfceDocumentoFinanceiroRN.class);
    }

    @Override
    public VendaNfceDocumentoFinanceiroDAO getDao() {
        return (VendaNfceDocumentoFinanceiroDAO) super.getDao();
    }
}
