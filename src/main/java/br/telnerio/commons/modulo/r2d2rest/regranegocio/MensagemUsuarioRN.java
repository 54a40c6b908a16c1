package br.telnerio.commons.modulo.r2d2rest.regranegocio;

import br.telnerio.commons.domain.pojo.MensagemUsuario;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.r2d2rest.dao.MensagemUsuarioDAO;

public class MensagemUsuarioRN extends AbstractRegraNegocio<MensagemUsuario, MensagemUsuarioDAO> {

    public MensagemUsuarioRN() {
        super(new MensagemUsuarioDAO());
    }

    public MensagemUsuarioRN(MensagemUsuarioDAO dao) {
        super(dao);
    }

    public static MensagemUsuarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MensagemUsuarioRN.class);
    }

    @Override
    public MensagemUsuarioDAO getDao() {
        return (MensagemUsuarioDAO) super.getDao();
    }
}
