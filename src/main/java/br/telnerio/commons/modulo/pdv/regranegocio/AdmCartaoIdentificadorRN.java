package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.AdmCartaoIdentificador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.AdmCartaoIdentificadorDAO;

public class AdmCartaoIdentificadorRN extends AbstractRegraNegocio<AdmCartaoIdentificador, AdmCartaoIdentificadorDAO> {

    public AdmCartaoIdentificadorRN() {
        super(new AdmCartaoIdentificadorDAO());
    }

    public static AdmCartaoIdentificadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AdmCartaoIdentificadorRN.class);
    }
}
