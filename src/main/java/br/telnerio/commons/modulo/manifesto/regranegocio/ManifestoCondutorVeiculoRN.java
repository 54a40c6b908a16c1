package br.telnerio.commons.modulo.manifesto.regranegocio;

import br.telnerio.commons.domain.regranegocio.ManifestoCondutorVeiculoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ManifestoCondutorVeiculoRN extends ManifestoCondutorVeiculoCommonRN {

    public static ManifestoCondutorVeiculoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoCondutorVeiculoRN.class);
    }
}
