package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.regranegocio.CotacaoMoedaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CotacaoMoedaRN extends CotacaoMoedaCommonRN {

    public static CotacaoMoedaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CotacaoMoedaRN.class);
    }
}
