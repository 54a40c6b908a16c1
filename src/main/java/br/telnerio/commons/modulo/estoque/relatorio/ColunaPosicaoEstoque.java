package br.telnerio.commons.modulo.estoque.relatorio;

public class ColunaPosicaoEstoque {

    String tamanho;
    String descricao;
    String direita;
    String campo;
}
