package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.pojo.vendas.VendaNfceTemporario;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.VendaNfceTemporarioDAO;

public class VendaNfceTemporarioRN extends AbstractRegraNegocio<VendaNfceTemporario, VendaNfceTemporarioDAO> {

    public VendaNfceTemporarioRN() {
        super(new VendaNfceTemporarioDAO());
    }

    public VendaNfceTemporarioRN(VendaNfceTemporarioDAO dao) {
        super(dao);
    }

    public static VendaNfceTemporarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VendaNfceTemporarioRN.class);
    }

    @Override
    public VendaNfceTemporarioDAO getDao() {
        return (VendaNfceTemporarioDAO) super.getDao();
    }
}
