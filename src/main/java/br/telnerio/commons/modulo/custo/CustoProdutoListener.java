package br.telnerio.commons.modulo.custo;

public interface CustoProdutoListener {
}
