package br.telnerio.commons.modulo.c3po.ecommerce.obj.madeiramadeira;

public class ProdutoObjetoEcommerceMadeiraMadeira {
}
