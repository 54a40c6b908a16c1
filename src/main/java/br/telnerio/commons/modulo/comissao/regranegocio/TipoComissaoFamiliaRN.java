package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoComissaoFamiliaCommonRN;

public class TipoComissaoFamiliaRN extends TipoComissaoFamiliaCommonRN {

    public static TipoComissaoFamiliaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoComissaoFamiliaRN.class);
    }
}
