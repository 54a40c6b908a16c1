/*
 * Keeps every rule inherited from MotivoBaixaFinanceiroCommonRN and only adds a getInstance that
 * looks this class up in PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.domain.regranegocio.MotivoBaixaFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class MotivoBaixaFinanceiroRN extends MotivoBaixaFinanceiroCommonRN {

    public static MotivoBaixaFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MotivoBaixaFinanceiroRN.class);
    }
}
