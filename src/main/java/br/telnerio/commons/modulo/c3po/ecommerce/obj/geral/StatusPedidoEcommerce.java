package br.telnerio.commons.modulo.c3po.ecommerce.obj.geral;

public enum StatusPedidoEcommerce {
    CANCELADO,
    NF_EMITIDA,
    NF_EMITIDA_NAO_SINC,
    PENDENTE_FATURAMENTO,
    CANCELAMENTO_PENDENTE;
}
