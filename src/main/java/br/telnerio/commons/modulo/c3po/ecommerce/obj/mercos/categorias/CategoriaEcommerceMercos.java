package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.categorias;

public class CategoriaEcommerceMercos {
}
