package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.prepostagem;

public class DeclaracaoConteudoApiCorreios {
}
