package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.VendaNfceItemDAO;

public class VendaNfceItemRN extends AbstractRegraNegocio<VendaNfceItem, VendaNfceItemDAO> {

    public VendaNfceItemRN() {
        super(new VendaNfceItemDAO());
    }

    public VendaNfceItemRN(VendaNfceItemDAO dao) {
        super(dao);
    }

    public static VendaNfceItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VendaNfceItemRN.class);
    }

    @Override
    public VendaNfceItemDAO getDao() {
        return (VendaNfceItemDAO) super.getDao();
    }
}
