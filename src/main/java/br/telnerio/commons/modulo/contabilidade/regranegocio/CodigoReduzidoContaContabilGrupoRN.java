package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabilGrupo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.contabilidade.dao.CodigoReduzidoContaContabilGrupoDAO;

public class CodigoReduzidoContaContabilGrupoRN extends AbstractRegraNegocio<CodigoReduzidoContaContabilGrupo, CodigoReduzidoContaContabilGrupoDAO> {

    public CodigoReduzidoContaContabilGrupoRN() {
        super(new CodigoReduzidoContaContabilGrupoDAO());
    }

    public CodigoReduzidoContaContabilGrupoRN(CodigoReduzidoContaContabilGrupoDAO dao) {
        super(dao);
    }

    public static CodigoReduzidoContaContabilGrupoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CodigoReduzidoContaContabilGrupoRN.class);
    }

    @Override
    public CodigoReduzidoContaContabilGrupoDAO getDao() {
        return (CodigoReduzidoContaContabilGrupoDAO) super.getDao();
    }
}
