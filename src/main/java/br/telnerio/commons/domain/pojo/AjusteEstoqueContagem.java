/*
 * Links a stock adjustment, through idAjusteEstoque, to ids for a product list, family, product
 * group, product and supplier, each kept beside the text shown for it. Every field is independent
 * and may be null. Nothing here requires exactly one kind of id to be set, or keeps an id
 * consistent with its code or description, so a caller that changes an id must update its texts as
 * well.
 */
package br.telnerio.commons.domain.pojo;

public class AjusteEstoqueContagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * id is this row's own key, separate from idAjusteEstoque, which points at the adjustment the
     * row belongs to.
     */
    private Long id;
    /**
     * Family and product group carry only a description, while the product list, product and
     * supplier carry both a code and a description.
     */
    private Long idListaProdutos;
    private Long idFamilia;
    private String descricaoFamilia;
    private Long idGrupoProduto;
    private String descricaoGrupoProduto;
    private String descricaoListaProdutos;
    private Long idAjusteEstoque;
    private String codigoListaProdutos;
    /**
     * The product and supplier ids are stored as given; nothing here checks that the supplier
     * relates to the product.
     */
    private Long idProduto;
    private Long idFornecedor;
    private String codigoProduto;
    private String descricaoProduto;
    private String codigoFornecedor;
    private String descricaoFornecedor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdListaProdutos() {
        return idListaProdutos;
    }

    public void setIdListaProdutos(Long valor) {
        idListaProdutos = valor;
    }

    public void setIdFamilia(Long valor) {
        idFamilia = valor;
    }

    public String getDescricaoFamilia() {
        return descricaoFamilia;
    }

    public void setDescricaoFamilia(String valor) {
        descricaoFamilia = valor;
    }

    public void setIdGrupoProduto(Long valor) {
        idGrupoProduto = valor;
    }

    public String getDescricaoGrupoProduto() {
        return descricaoGrupoProduto;
    }

    public void setDescricaoGrupoProduto(String valor) {
        descricaoGrupoProduto = valor;
    }

    public String getDescricaoListaProdutos() {
        return descricaoListaProdutos;
    }

    public void setDescricaoListaProdutos(String valor) {
        descricaoListaProdutos = valor;
    }

    public void setIdAjusteEstoque(Long valor) {
        idAjusteEstoque = valor;
    }

    public String getCodigoListaProdutos() {
        return codigoListaProdutos;
    }

    public void setCodigoListaProdutos(String valor) {
        codigoListaProdutos = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public Long getIdFamilia() {
        return idFamilia;
    }

    public Long getIdGrupoProduto() {
        return idGrupoProduto;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public void setIdFornecedor(Long valor) {
        idFornecedor = valor;
    }

    public String getCodigoFornecedor() {
        return codigoFornecedor;
    }

    public void setCodigoFornecedor(String valor) {
        codigoFornecedor = valor;
    }

    public String getDescricaoFornecedor() {
        return descricaoFornecedor;
    }

    public void setDescricaoFornecedor(String valor) {
        descricaoFornecedor = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }
}
