package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.PosIntegradoDAO;

public class PosIntegradoRN extends AbstractRegraNegocio<PosIntegrado, PosIntegradoDAO> {

    public PosIntegradoRN() {
        super(new PosIntegradoDAO());
    }

    public static PosIntegradoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PosIntegradoRN.class);
    }
}
