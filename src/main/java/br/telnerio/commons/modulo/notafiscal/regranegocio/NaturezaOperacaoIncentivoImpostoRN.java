/*
 * Exposes the inherited NaturezaOperacaoIncentivoImpostoCommonRN behaviour under this module's
 * type, and getInstance returns the instance kept by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoIncentivoImpostoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class NaturezaOperacaoIncentivoImpostoRN extends NaturezaOperacaoIncentivoImpostoCommonRN {

    public static NaturezaOperacaoIncentivoImpostoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NaturezaOperacaoIncentivoImpostoRN.class);
    }
}
