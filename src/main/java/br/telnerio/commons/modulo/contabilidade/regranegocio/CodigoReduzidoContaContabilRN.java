package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabil;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.contabilidade.dao.CodigoReduzidoContaContabilDAO;

public class CodigoReduzidoContaContabilRN extends AbstractRegraNegocio<CodigoReduzidoContaContabil, CodigoReduzidoContaContabilDAO> {

    public CodigoReduzidoContaContabilRN() {
        super(new CodigoReduzidoContaContabilDAO());
    }

    public CodigoReduzidoContaContabilRN(CodigoReduzidoContaContabilDAO dao) {
        super(dao);
    }

    public static CodigoReduzidoContaContabilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CodigoReduzidoContaContabilRN.class);
    }

    @Override
    public CodigoReduzidoContaContabilDAO getDao() {
        return (CodigoReduzidoContaContabilDAO) super.getDao();
    }
}
