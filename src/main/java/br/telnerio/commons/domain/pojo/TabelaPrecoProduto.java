/*
 * Describes one product line on a price table: idProduto together with the product's code, EAN,
 * name and nomeProdutoPdv, each held as a plain String.
 */
package br.telnerio.commons.domain.pojo;

public class TabelaPrecoProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private String codigoProduto;
    /**
     * The EAN is kept as a String, so leading zeros and its length (for example 13 digits) are
     * preserved; no check digit is verified here.
     */
    private String eanProduto;
    private String nomeProduto;
    /**
     * Separate from nomeProduto; nothing here falls back to nomeProduto when this field is null.
     */
    private String nomeProdutoPdv;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getEanProduto() {
        return eanProduto;
    }

    public void setEanProduto(String valor) {
        eanProduto = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public String getNomeProdutoPdv() {
        return nomeProdutoPdv;
    }

    public void setNomeProdutoPdv(String valor) {
        nomeProdutoPdv = valor;
    }
}
