package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.NfPaulista;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.NfPaulistaDAO;

public class NfPaulistaRN extends AbstractRegraNegocio<NfPaulista, NfPaulistaDAO> {

    public NfPaulistaRN() {
        super(new NfPaulistaDAO());
    }

    public static NfPaulistaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NfPaulistaRN.class);
    }
}
