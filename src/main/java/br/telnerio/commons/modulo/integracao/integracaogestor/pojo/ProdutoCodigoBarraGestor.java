/*
 * Plain data holder linking a barcode in barra to the product, color and size it belongs to. It
 * has no logic beyond getters and setters, so every field stays null until set.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

public class ProdutoCodigoBarraGestor {

    private String produto;
    private String cor;
    private String barra;
    private String tamanho;

    public String getBarra() {
        return barra;
    }

    public void setBarra(String barra) {
        this.barra = barra;
    }

    public String getTamanho() {
        return tamanho;
    }

    public void setTamanho(String tamanho) {
        this.tamanho = tamanho;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String valor) {
        cor = valor;
    }
}
