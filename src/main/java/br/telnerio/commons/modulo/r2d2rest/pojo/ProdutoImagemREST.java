/*
 * Carries a product's icon and full image as raw byte arrays, keyed by product and representada
 * ids.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

public class ProdutoImagemREST {

    private Long idRepresentada;
    private Long idProduto;
    private byte[] icone;
    private byte[] imagem;

    public Long getIdRepresentada() {
        return idRepresentada;
    }

    public void setIdRepresentada(Long idRepresentada) {
        this.idRepresentada = idRepresentada;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public byte[] getIcone() {
        return icone;
    }

    /**
     * The array is stored by reference, not copied, so a caller that later writes into it changes
     * what this object holds.
     */
    public void setIcone(byte[] icone) {
        this.icone = icone;
    }

    public byte[] getImagem() {
        return imagem;
    }

    public void setImagem(byte[] imagem) {
        this.imagem = imagem;
    }
}
