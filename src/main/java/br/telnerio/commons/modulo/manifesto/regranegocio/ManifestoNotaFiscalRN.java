package br.telnerio.commons.modulo.manifesto.regranegocio;

import br.telnerio.commons.domain.regranegocio.ManifestoNotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ManifestoNotaFiscalRN extends ManifestoNotaFiscalCommonRN {

    public static ManifestoNotaFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoNotaFiscalRN.class);
    }
}
