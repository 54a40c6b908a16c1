package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.pojo.Material;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.MaterialDAO;

public class MaterialRN extends AbstractRegraNegocio<Material, MaterialDAO> {

    public MaterialRN() {
        super(new MaterialDAO());
    }

    public MaterialRN(MaterialDAO dao) {
        super(dao);
    }

    public static MaterialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MaterialRN.class);
    }

    @Override
    public MaterialDAO getDao() {
        return (MaterialDAO) super.getDao();
    }
}
