package br.telnerio.commons.modulo.custo.patches;

public class RProdutoIncorretos {

    private String descricaoProduto;
    private String descricaoErro;

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public String getDescricaoErro() {
        return descricaoErro;
    }
}
