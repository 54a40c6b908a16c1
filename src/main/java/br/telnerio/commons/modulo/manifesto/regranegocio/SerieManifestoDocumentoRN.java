/*
 * Business rules for manifest document series; beyond the inherited behavior it adds only
 * getInstance, which returns the pooled instance.
 */
package br.telnerio.commons.modulo.manifesto.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SerieManifestoDocumentoCommonRN;

public class SerieManifestoDocumentoRN extends SerieManifestoDocumentoCommonRN {

    public static SerieManifestoDocumentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(SerieManifestoDocumentoRN.class);
    }
}
