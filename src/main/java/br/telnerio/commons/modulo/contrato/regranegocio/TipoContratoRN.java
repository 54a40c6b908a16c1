/*
 * Extends TipoContratoCommonRN with no new rules. It adds only getInstance, which returns the
 * shared instance kept by PoolRegraNegocio instead of building a new one.
 */
package br.telnerio.commons.modulo.contrato.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.TipoContrato;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoContratoCommonRN;

import unnamed.XorStringDecoderB;

public class TipoContratoRN extends TipoContratoCommonRN {

    public static TipoContratoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoContratoRN.class);
    }
}
