package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TabelaConversaoCstCommonRN;

public class TabelaConversaoCstRN extends TabelaConversaoCstCommonRN {

    public static TabelaConversaoCstRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaConversaoCstRN.class);
    }
}
