package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.promocao;

public class PromocaoRegraMercosEcommerce {
}
