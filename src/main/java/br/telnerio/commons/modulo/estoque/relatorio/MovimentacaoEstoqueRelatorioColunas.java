package br.telnerio.commons.modulo.estoque.relatorio;

public class MovimentacaoEstoqueRelatorioColunas {

    private String descricao;
    private String propriedadesRelatorio;

    public String getDescricao() {
        return descricao;
    }

    public String getPropriedadesRelatorio() {
        return propriedadesRelatorio;
    }
}
