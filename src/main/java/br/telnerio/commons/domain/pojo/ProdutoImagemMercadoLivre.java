/*
 * Stores a Mercado Livre image for a product: raw bytes, path and product id. Apart from id, only
 * the bytes can be read back, and the array is kept by reference rather than copied.
 */
package br.telnerio.commons.domain.pojo;

public class ProdutoImagemMercadoLivre extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private byte[] imagem;
    private String caminhoImagem;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public byte[] getImagem() {
        return imagem;
    }

    public void setImagem(byte[] valor) {
        imagem = valor;
    }

    public void setCaminhoImagem(String valor) {
        caminhoImagem = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }
}
