package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.AdmCartaoIdentificador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.AdmCartaoIdentificadorDAO;

import java.util.List;

public class AdmCartaoIdentificadorRN extends AbstractRegraNegocio<AdmCartaoIdentificador, AdmCartaoIdentificadorDAO> {

    public AdmCartaoIdentificadorRN() {
        super(new AdmCartaoIdentificadorDAO());
    }

    public List<AdmCartaoIdentificador> buscarPorAdministradora(Long id) {
        return getDao().buscarPorAdministradora(id);
    }

    public static AdmCartaoIdentificadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AdmCartaoIdentificadorRN.class);
    }
}
