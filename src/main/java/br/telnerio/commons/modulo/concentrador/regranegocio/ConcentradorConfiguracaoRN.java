package br.telnerio.commons.modulo.concentrador.regranegocio;

import br.telnerio.commons.domain.pojo.concentrador.ConcentradorConfiguracao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.concentrador.dao.ConcentradorConfiguracaoDAO;

public class ConcentradorConfiguracaoRN extends AbstractRegraNegocio<ConcentradorConfiguracao, ConcentradorConfiguracaoDAO> {

    public ConcentradorConfiguracaoRN() {
        super(new ConcentradorConfiguracaoDAO());
    }

    public ConcentradorConfiguracaoRN(ConcentradorConfiguracaoDAO dao) {
        super(dao);
    }

    public static ConcentradorConfiguracaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConcentradorConfiguracaoRN.class);
    }

    @Override
    public ConcentradorConfiguracaoDAO getDao() {
        return (ConcentradorConfiguracaoDAO) super.getDao();
    }
}
