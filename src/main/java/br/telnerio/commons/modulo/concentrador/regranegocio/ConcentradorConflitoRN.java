package br.telnerio.commons.modulo.concentrador.regranegocio;

import br.telnerio.commons.domain.pojo.concentrador.ConcentradorConflito;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.concentrador.dao.ConcentradorConflitoDAO;

public class ConcentradorConflitoRN extends AbstractRegraNegocio<ConcentradorConflito, ConcentradorConflitoDAO> {

    public ConcentradorConflitoRN() {
        super(new ConcentradorConflitoDAO());
    }

    public ConcentradorConflitoRN(ConcentradorConflitoDAO dao) {
        super(dao);
    }

    public static ConcentradorConflitoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConcentradorConflitoRN.class);
    }

    @Override
    public ConcentradorConflitoDAO getDao() {
        return (ConcentradorConflitoDAO) super.getDao();
    }
}
