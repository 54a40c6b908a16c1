package br.telnerio.commons.core.SAT;

public class DetalheCFE {

    private int numeroItem;
    private ProdutoCFE produto;
    private ImpostoCFE imposto;
    private String informacoesAdicionais;

    public int getNumeroItem() {
        return numeroItem;
    }

    public void setNumeroItem(int numeroItem) {
        this.numeroItem = numeroItem;
    }

    public ProdutoCFE getProduto() {
        return produto;
    }

    public void setProduto(ProdutoCFE produto) {
        this.produto = produto;
    }

    public ImpostoCFE getImposto() {
        return imposto;
    }

    public void setImposto(ImpostoCFE imposto) {
        this.imposto = imposto;
    }

    public String getInformacoesAdicionais() {
        return informacoesAdicionais;
    }

    public void setInformacoesAdicionais(String informacoesAdicionais) {
        this.informacoesAdicionais = informacoesAdicionais;
    }
}
