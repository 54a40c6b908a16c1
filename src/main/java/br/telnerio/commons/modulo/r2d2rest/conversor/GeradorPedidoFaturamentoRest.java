package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;

public class GeradorPedidoFaturamentoRest {

    private GeradorPedido geradorPedidoFaturamento;

    public GeradorPedido getGeradorPedidoFaturamento() {
        return geradorPedidoFaturamento;
    }
}
