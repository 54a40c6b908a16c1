package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.regranegocio.PedidoTemporarioCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class PedidoTemporarioRN extends PedidoTemporarioCommonRN {

    public static PedidoTemporarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoTemporarioRN.class);
    }
}
