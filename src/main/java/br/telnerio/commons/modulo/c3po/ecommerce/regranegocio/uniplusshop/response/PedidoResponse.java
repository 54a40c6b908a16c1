package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.uniplusshop.response;

public class PedidoResponse {
}
