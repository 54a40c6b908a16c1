package br.telnerio.commons.modulo.vendas.relatorio;

public class ProdutoClientesSemVendaAux {

    String ean;
    String descricao;
}
