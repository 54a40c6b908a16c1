package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente;

public class ClienteEcommerceTrayCommerce {
}
