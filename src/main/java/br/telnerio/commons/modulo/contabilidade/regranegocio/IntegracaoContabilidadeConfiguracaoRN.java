package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.IntegracaoContabilidadeConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class IntegracaoContabilidadeConfiguracaoRN extends IntegracaoContabilidadeConfiguracaoCommonRN {

    public static IntegracaoContabilidadeConfiguracaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(IntegracaoContabilidadeConfiguracaoRN.class);
    }
}
