package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes;

public class AtualizaProdutoDerivacaoImagemEcommerceMagazord {
}
