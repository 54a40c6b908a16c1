package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.produto;

public class ProdutoEcommerceConectavenda {
}
