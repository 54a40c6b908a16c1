package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido;

public enum StatusPedidoEcommerceTrayCommerce {
    CANCELADO,
    CANCELADO_ENCERRADO,
    ENCERRADO_CANCELADO,
    A_ENVIAR,
    A_ENVIAR_VINDI,
    A_ENVIAR_YAPAY,
    ENVIADO,
    PAGAMENTO_CONFIRMADO,
    APROVADO,
    PAGO,
    A_RETIRAR,
    AGUARDANDO_RETIRADA,
    NOTA_FISCAL;
}
