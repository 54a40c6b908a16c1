/*
 * Subclass of ContaCorrenteCarteiraCommonRN whose only addition is getInstance, which fetches it
 * from PoolRegraNegocio by class.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.domain.regranegocio.ContaCorrenteCarteiraCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ContaCorrenteCarteiraRN extends ContaCorrenteCarteiraCommonRN {

    public static ContaCorrenteCarteiraRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContaCorrenteCarteiraRN.class);
    }
}
