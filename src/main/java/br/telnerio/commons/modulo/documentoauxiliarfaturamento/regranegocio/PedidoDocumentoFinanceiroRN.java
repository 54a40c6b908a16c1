package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.regranegocio.PedidoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class PedidoDocumentoFinanceiroRN extends PedidoDocumentoFinanceiroCommonRN {

    public static PedidoDocumentoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoDocumentoFinanceiroRN.class);
    }
}
