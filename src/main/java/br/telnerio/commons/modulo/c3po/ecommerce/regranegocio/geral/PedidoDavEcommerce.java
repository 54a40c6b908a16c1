package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;

public class PedidoDavEcommerce {
}
