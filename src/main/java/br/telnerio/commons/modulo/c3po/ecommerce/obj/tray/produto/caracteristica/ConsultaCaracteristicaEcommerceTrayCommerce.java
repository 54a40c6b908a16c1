package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica;

public class ConsultaCaracteristicaEcommerceTrayCommerce {
}
