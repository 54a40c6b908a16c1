package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.autenticacao;

public class CadastrarAutenticacaoCommerceNuvemShopEcommerce {
}
