package br.telnerio.commons.modulo.r2d2rest.regranegocio;

import br.telnerio.commons.domain.pojo.MensagemMobile;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.r2d2rest.dao.MensagemMobileDAO;

public class MensagemMobileRN extends AbstractRegraNegocio<MensagemMobile, MensagemMobileDAO> {

    public MensagemMobileRN() {
        super(new MensagemMobileDAO());
    }

    public MensagemMobileRN(MensagemMobileDAO dao) {
        super(dao);
    }

    public static MensagemMobileRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MensagemMobileRN.class);
    }

    @Override
    public MensagemMobileDAO getDao() {
        return (MensagemMobileDAO) super.getDao();
    }
}
