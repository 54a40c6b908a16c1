package br.telnerio.commons.core.util;

public class MascaraCodigoBarras {

    private String codigoProduto;
    private String linha;
    private String coluna;

    public MascaraCodigoBarras() {
    }

    public MascaraCodigoBarras(String valor1, String valor2) {
        this.codigoProduto = valor1;
        this.linha = valor2;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getLinha() {
        return linha;
    }

    public void setLinha(String linha) {
        this.linha = linha;
    }

    public String getColuna() {
        return coluna;
    }

    public void setColuna(String coluna) {
        this.coluna = coluna;
    }
}
