package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.pojo.entidade.CategoriaCliente;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.CategoriaClienteDAO;

public class CategoriaClienteRN extends AbstractRegraNegocio<CategoriaCliente, CategoriaClienteDAO> {

    public CategoriaClienteRN() {
        super(new CategoriaClienteDAO());
    }

    public CategoriaClienteRN(CategoriaClienteDAO dao) {
        super(dao);
    }

    public static CategoriaClienteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CategoriaClienteRN.class);
    }

    @Override
    public CategoriaClienteDAO getDao() {
        return (CategoriaClienteDAO) super.getDao();
    }
}
