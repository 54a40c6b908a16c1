/*
 * Exposes the inherited NaturezaOperacaoCfopXmlCommonRN behaviour under this module's type, and
 * getInstance returns the instance kept by PoolRegraNegocio instead of creating one.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCfopXmlCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

/**
 * De-para dos CFOPs lidos nos xml de entrada para as naturezas de operação da filial.
 */
public class NaturezaOperacaoCfopXmlRN extends NaturezaOperacaoCfopXmlCommonRN {

    public static NaturezaOperacaoCfopXmlRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NaturezaOperacaoCfopXmlRN.class);
    }
}
