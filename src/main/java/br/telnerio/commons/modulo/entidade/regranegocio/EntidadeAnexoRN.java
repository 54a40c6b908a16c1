package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.pojo.EntidadeAnexo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.EntidadeAnexoDAO;

public class EntidadeAnexoRN extends AbstractRegraNegocio<EntidadeAnexo, EntidadeAnexoDAO> {

    public EntidadeAnexoRN() {
        super(new EntidadeAnexoDAO());
    }

    public EntidadeAnexoRN(EntidadeAnexoDAO dao) {
        super(dao);
    }

    public static EntidadeAnexoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeAnexoRN.class);
    }

    @Override
    public EntidadeAnexoDAO getDao() {
        return (EntidadeAnexoDAO) super.getDao();
    }
}
