package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta;

public class PerguntaAnuncioQuestionsMercadoLivre {
}
