package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.pojo.GrupoFornecedor;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.GrupoFornecedorDAO;

public class GrupoFornecedorRN extends AbstractRegraNegocio<GrupoFornecedor, GrupoFornecedorDAO> {

    public GrupoFornecedorRN() {
        super(new GrupoFornecedorDAO());
    }

    public GrupoFornecedorRN(GrupoFornecedorDAO dao) {
        super(dao);
    }

    public static GrupoFornecedorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoFornecedorRN.class);
    }

    @Override
    public GrupoFornecedorDAO getDao() {
        return (GrupoFornecedorDAO) super.getDao();
    }
}
