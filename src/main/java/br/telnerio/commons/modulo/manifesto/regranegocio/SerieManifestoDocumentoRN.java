package br.telnerio.commons.modulo.manifesto.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class SerieManifestoDocumentoRN extends AbstractRegraNegocioSimplificada {

    public static SerieManifestoDocumentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SerieManifestoDocumentoRN.class);
    }
}
