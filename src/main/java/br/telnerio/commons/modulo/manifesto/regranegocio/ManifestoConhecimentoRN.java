package br.telnerio.commons.modulo.manifesto.regranegocio;

import br.telnerio.commons.domain.regranegocio.ManifestoConhecimentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ManifestoConhecimentoRN extends ManifestoConhecimentoCommonRN {

    public static ManifestoConhecimentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoConhecimentoRN.class);
    }
}
