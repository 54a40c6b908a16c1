/*
 * One entry of a product list: the owning list's id, the product id, and the product's code and
 * description stored alongside as text. Links are held as ids, not objects, so the stored code and
 * description are independent values that nothing here refreshes from the product.
 */
package br.telnerio.commons.domain.pojo;

public class ListaProdutoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idListaProduto;
    private Long idProduto;
    private String codigoProduto;
    private String descricaoProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdListaProduto(Long valor) {
        idListaProduto = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }
}
