package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.regranegocio.PedidoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class PedidoItemRN extends PedidoItemCommonRN {

    public static PedidoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoItemRN.class);
    }
}
