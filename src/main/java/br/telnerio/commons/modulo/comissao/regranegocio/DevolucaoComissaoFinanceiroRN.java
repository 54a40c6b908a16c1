package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.domain.regranegocio.DevolucaoComissaoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class DevolucaoComissaoFinanceiroRN extends DevolucaoComissaoFinanceiroCommonRN {

    public static DevolucaoComissaoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DevolucaoComissaoFinanceiroRN.class);
    }
}
