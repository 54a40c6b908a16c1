package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.domain.pojo.MargemBruta;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.preco.dao.MargemBrutaDAO;

public class MargemBrutaRN extends AbstractRegraNegocio<MargemBruta, MargemBrutaDAO> {

    public MargemBrutaRN() {
        super(new MargemBrutaDAO());
    }

    public MargemBrutaRN(MargemBrutaDAO dao) {
        super(dao);
    }

    public static MargemBrutaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MargemBrutaRN.class);
    }

    @Override
    public MargemBrutaDAO getDao() {
        return (MargemBrutaDAO) super.getDao();
    }
}
