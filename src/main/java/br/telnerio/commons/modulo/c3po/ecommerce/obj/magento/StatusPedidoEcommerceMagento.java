package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento;

public enum StatusPedidoEcommerceMagento {
    CANCELADO,
    FECHADO,
    ENVIADO,
    PEDIDO_EM_TRANSPORTE,
    ENTREGUE,
    EM_SEPARACAO,
    PAGAMENTO_CONFIRMADO,
    EM_ANALISE;
}
