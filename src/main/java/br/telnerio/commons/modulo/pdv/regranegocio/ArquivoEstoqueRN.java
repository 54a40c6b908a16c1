/*
 * Adds no behaviour to ArquivoEstoqueCommonRN and only exposes, through getInstance, the instance
 * kept by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.regranegocio.ArquivoEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ArquivoEstoqueRN extends ArquivoEstoqueCommonRN {

    public static ArquivoEstoqueRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ArquivoEstoqueRN.class);
    }
}
