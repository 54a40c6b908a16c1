package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.CartaoFidelidadeConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CartaoFidelidadeConfiguracaoRN extends CartaoFidelidadeConfiguracaoCommonRN {

    public static CartaoFidelidadeConfiguracaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CartaoFidelidadeConfiguracaoRN.class);
    }
}
