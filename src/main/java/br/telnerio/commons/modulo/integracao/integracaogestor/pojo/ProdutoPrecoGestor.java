package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

public class ProdutoPrecoGestor {

    private String preco1;
    private String cor;

    public String getPreco1() {
        return preco1;
    }

    public void setPreco1(String preco1) {
        this.preco1 = preco1;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }
}
