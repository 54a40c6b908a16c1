package br.telnerio.commons.modulo.concentrador.regranegocio;

import br.telnerio.commons.domain.pojo.concentrador.ConcentradorPonto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.concentrador.dao.ConcentradorPontoDAO;

public class ConcentradorPontoRN extends AbstractRegraNegocio<ConcentradorPonto, ConcentradorPontoDAO> {

    public ConcentradorPontoRN() {
        super(new ConcentradorPontoDAO());
    }

    public ConcentradorPontoRN(ConcentradorPontoDAO dao) {
        super(dao);
    }

    public static ConcentradorPontoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConcentradorPontoRN.class);
    }

    @Override
    public ConcentradorPontoDAO getDao() {
        return (ConcentradorPontoDAO) super.getDao();
    }
}
