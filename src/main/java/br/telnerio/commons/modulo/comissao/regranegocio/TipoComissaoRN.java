package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoCommonRN;

public class TipoComissaoRN extends TipoComissaoCommonRN {

    public static TipoComissaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoRN.class);
    }
}
