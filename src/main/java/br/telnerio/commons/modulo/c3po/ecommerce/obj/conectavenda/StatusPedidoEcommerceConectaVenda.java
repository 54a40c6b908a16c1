package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda;

public enum StatusPedidoEcommerceConectaVenda {
    EM_ANALISE,
    EM_ABERTO,
    CANCELADO,
    PAGO,
    EM_PRODUCAO;
}
