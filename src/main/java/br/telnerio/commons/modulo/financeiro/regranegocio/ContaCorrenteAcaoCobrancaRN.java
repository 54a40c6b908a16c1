package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.domain.regranegocio.ContaCorrenteAcaoCobrancaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ContaCorrenteAcaoCobrancaRN extends ContaCorrenteAcaoCobrancaCommonRN {

    public static ContaCorrenteAcaoCobrancaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContaCorrenteAcaoCobrancaRN.class);
    }
}
