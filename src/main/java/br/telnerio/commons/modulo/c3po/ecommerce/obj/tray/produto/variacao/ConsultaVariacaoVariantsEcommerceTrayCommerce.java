package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao;

public class ConsultaVariacaoVariantsEcommerceTrayCommerce {
}
