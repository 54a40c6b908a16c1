package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

public class PedidoExtensaoAtributoMagentoEcommerce {
}
