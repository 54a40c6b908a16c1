package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.Categoria;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.CategoriaDAO;

public class CategoriaRN extends AbstractRegraNegocio<Categoria, CategoriaDAO> {

    public CategoriaRN() {
        super(new CategoriaDAO());
    }

    public CategoriaRN(CategoriaDAO dao) {
        super(dao);
    }

    public static CategoriaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CategoriaRN.class);
    }

    @Override
    public CategoriaDAO getDao() {
        return (CategoriaDAO) super.getDao();
    }
}
