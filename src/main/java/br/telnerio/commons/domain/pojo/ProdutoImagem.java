/*
 * Represents one product image: its bytes, path, type, description and variation, plus the
 * identifiers and paths kept for WooCommerce and other e-commerce channels.
 * ProdutoEcommerceAnuncio holds these in listaImagens. Identity is by id: equals and hashCode
 * treat two images with the same non-null id as one element in collections.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;

public class ProdutoImagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The array is stored and returned by reference, so writing into the array obtained from
     * getImagem changes this object's image.
     */
    private byte[] imagem;
    private Long idProduto;
    private String caminhoImagem;
    private TipoProdutoImagem tipoImagem;
    /**
     * codigoVariacao (Integer) and variacao (Long) are two separate fields; no link between them
     * is maintained.
     */
    private Integer codigoVariacao;
    private String descricao;
    private Long variacao;
    /**
     * The WooCommerce path, code and upload path, idControleEcommerce and idMagazord are separate
     * per-channel identifiers, each set on its own.
     */
    private String caminhoWooCommerce;
    private String codigoWooCommerce;
    private String caminhoEnvioWooCommerce;
    private String idControleEcommerce;
    private Long idMagazord;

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

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getCaminhoImagem() {
        return caminhoImagem;
    }

    public void setCaminhoImagem(String valor) {
        caminhoImagem = valor;
    }

    public TipoProdutoImagem getTipoImagem() {
        return tipoImagem;
    }

    public void setTipoImagem(TipoProdutoImagem valor) {
        tipoImagem = valor;
    }

    public Integer getCodigoVariacao() {
        return codigoVariacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public Long getVariacao() {
        return variacao;
    }

    public String getCaminhoWooCommerce() {
        return caminhoWooCommerce;
    }

    public String getCodigoWooCommerce() {
        return codigoWooCommerce;
    }

    public String getCaminhoEnvioWooCommerce() {
        return caminhoEnvioWooCommerce;
    }

    public String getIdControleEcommerce() {
        return idControleEcommerce;
    }

    public void setIdControleEcommerce(String valor) {
        idControleEcommerce = valor;
    }

    public Long getIdMagazord() {
        return idMagazord;
    }

    public void setIdMagazord(Long valor) {
        idMagazord = valor;
    }

    public void setCaminhoEnvioWooCommerce(String valor) {
        caminhoEnvioWooCommerce = valor;
    }

    public void setCodigoWooCommerce(String valor) {
        codigoWooCommerce = valor;
    }

    public void setCaminhoWooCommerce(String valor) {
        caminhoWooCommerce = valor;
    }

    /** O mesmo registro (mesmo id): a gravação da lista (compararLista) separa por ele os alterados dos excluídos. */
    @Override
    public boolean equals(Object outro) {
        // For example, two images with id 7 are equal even if their paths differ. Two with null id
        // are equal only when they are the same instance, so unsaved images are never merged. The
        // instanceof test also lets a subclass instance match a ProdutoImagem with the same id.
        return this == outro || (outro instanceof ProdutoImagem && id != null && id.equals(((ProdutoImagem) outro).id));
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and an image without an id falls back
        // to its identity hash. The hash changes once setId gives the image an id. An image must
        // therefore get its id before it goes into a HashSet or serves as a HashMap key, or it can
        // no longer be found there.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
