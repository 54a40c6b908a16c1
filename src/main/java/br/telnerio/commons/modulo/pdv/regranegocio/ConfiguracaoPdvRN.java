package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.regranegocio.ConfiguracaoPdvCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ConfiguracaoPdvRN extends ConfiguracaoPdvCommonRN {

    public static ConfiguracaoPdvRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoPdvRN.class);
    }
}
