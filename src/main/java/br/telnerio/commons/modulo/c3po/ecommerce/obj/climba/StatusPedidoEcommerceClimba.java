package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba;

public enum StatusPedidoEcommerceClimba {
    PAGAMENTO_CONFIRMADO,
    PAGAMENTO_AUTORIZADO,
    CANCELADO,
    FATURADO,
    EM_SEPARACAO,
    ENVIADO,
    ENTREGUE;
}
