package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.titulos;

public class TituloMercosEcommerce {
}
