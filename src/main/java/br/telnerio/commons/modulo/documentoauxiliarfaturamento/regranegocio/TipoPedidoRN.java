package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.TipoPedido;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoPedidoCommonRN;

import unnamed.XorStringDecoderB;

public class TipoPedidoRN extends TipoPedidoCommonRN {

    public static TipoPedidoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoPedidoRN.class);
    }
}
