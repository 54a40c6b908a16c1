package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.domain.regranegocio.DevolucaoBaixaFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class DevolucaoBaixaFinanceiroRN extends DevolucaoBaixaFinanceiroCommonRN {

    public static DevolucaoBaixaFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DevolucaoBaixaFinanceiroRN.class);
    }
}
