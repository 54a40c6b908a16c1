package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ReplicadorLogCommonRN;

public class ReplicadorLogRN extends ReplicadorLogCommonRN {

    public static ReplicadorLogRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ReplicadorLogRN.class);
    }
}
