/*
 * Production-module subclass of QuantidadeFichaTecnicaCommonRN that inherits all its behaviour and
 * only adds a typed lookup of its pooled instance.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.QuantidadeFichaTecnicaCommonRN;

public class QuantidadeFichaTecnicaRN extends QuantidadeFichaTecnicaCommonRN {

    public static QuantidadeFichaTecnicaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(QuantidadeFichaTecnicaRN.class);
    }
}
