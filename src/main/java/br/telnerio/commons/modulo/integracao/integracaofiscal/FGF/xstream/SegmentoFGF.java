package br.telnerio.commons.modulo.integracao.integracaofiscal.FGF.xstream;

public class SegmentoFGF {

    private String produtoCliente;
    private String produto;
    private String saida;
    private String federal;
    private String detalhes;

    public String getProdutoCliente() {
        return produtoCliente;
    }

    public void setProdutoCliente(String produtoCliente) {
        this.produtoCliente = produtoCliente;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getSaida() {
        return saida;
    }

    public void setSaida(String saida) {
        this.saida = saida;
    }

    public String getFederal() {
        return federal;
    }

    public void setFederal(String federal) {
        this.federal = federal;
    }

    public String getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(String detalhes) {
        this.detalhes = detalhes;
    }
}
