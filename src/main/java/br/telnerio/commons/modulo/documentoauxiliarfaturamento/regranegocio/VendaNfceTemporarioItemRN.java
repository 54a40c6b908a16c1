package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.pojo.vendas.VendaNfceTemporarioItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.VendaNfceTemporarioItemDAO;

public class VendaNfceTemporarioItemRN extends AbstractRegraNegocio<VendaNfceTemporarioItem, VendaNfceTemporarioItemDAO> {

    public VendaNfceTemporarioItemRN() {
        super(new VendaNfceTemporarioItemDAO());
    }

    public VendaNfceTemporarioItemRN(VendaNfceTemporarioItemDAO dao) {
        super(dao);
    }

    public static VendaNfceTemporarioItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VendaNfceTemporarioItemRN.class);
    }

    @Override
    public VendaNfceTemporarioItemDAO getDao() {
        return (VendaNfceTemporarioItemDAO) super.getDao();
    }
}
