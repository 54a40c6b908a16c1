package br.telnerio.commons.modulo.ativoimobilizado.regranegocio;

import br.telnerio.commons.domain.pojo.ativoimobilizado.GrupoAtivo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ativoimobilizado.dao.GrupoAtivoDAO;

public class GrupoAtivoRN extends AbstractRegraNegocio<GrupoAtivo, GrupoAtivoDAO> {

    public GrupoAtivoRN() {
        super(new GrupoAtivoDAO());
    }

    public GrupoAtivoRN(GrupoAtivoDAO dao) {
        super(dao);
    }

    public static GrupoAtivoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoAtivoRN.class);
    }

    @Override
    public GrupoAtivoDAO getDao() {
        return (GrupoAtivoDAO) super.getDao();
    }
}
