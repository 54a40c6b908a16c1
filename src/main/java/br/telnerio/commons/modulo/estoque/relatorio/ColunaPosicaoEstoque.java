/*
 * Immutable description of one report column: the fields are package-private and final, so only
 * code in this package reads them and a column cannot change after it is built.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

/**
 * Coluna do relatorio de posicao de estoque: largura, titulo, propriedade da posicao que ela mostra, alinhamento a
 * direita (numeros) e se entra no rodape de totais.
 */
public class ColunaPosicaoEstoque {

    final int tamanho;
    final String descricao;
    final String campo;
    final boolean direita;
    final boolean totalizavel;

    public ColunaPosicaoEstoque(int tamanho, String descricao, String campo, boolean direita, boolean totalizavel) {
        this.tamanho = tamanho;
        this.descricao = descricao;
        this.campo = campo;
        this.direita = direita;
        this.totalizavel = totalizavel;
    }
}
