/*
 * Business rules for manifest documents; beyond the inherited behavior it adds only getInstance,
 * which returns the pooled instance.
 */
package br.telnerio.commons.modulo.manifesto.regranegocio;

import br.telnerio.commons.domain.regranegocio.ManifestoDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ManifestoDocumentoRN extends ManifestoDocumentoCommonRN {

    public static ManifestoDocumentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoDocumentoRN.class);
    }
}
