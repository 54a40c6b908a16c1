/*
 * Accessor for the extras rules. Only getInstance is declared here, returning the pooled instance,
 * so all behaviour comes from ExtrasCommonRN.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class ExtrasRN extends ExtrasCommonRN {

    public static ExtrasRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ExtrasRN.class);
    }
}
