package br.telnerio.commons.modulo.r2d2rest.pojo;

public class KitREST {

    private Long idproduto;
    private String nomeProduto;
    private String codigoProduto;

    public Long getIdproduto() {
        return idproduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }
}
