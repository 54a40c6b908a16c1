/*
 * Holds one component of a kit with its code, quantity, percentage, price and CST, plus the kit
 * price, total and decimal places. Identity follows the id: two instances are equal when both
 * carry the same non-null id, and hashCode keeps the same rule so hashed collections agree with
 * equals.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class KitInteligente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoProduto;
    private BigDecimal quantidade;
    private BigDecimal percentual;
    /**
     * Starts at zero, unlike the other BigDecimal fields, which start null.
     */
    private BigDecimal precoKit = BigDecimal.ZERO;
    private Long idProduto;
    private int decimaisQuantidade;
    private String nomeProduto;
    private Long idProdutoKit;
    private BigDecimal precoProduto;
    private String cstProduto;
    /**
     * Stored as given; not derived here from price and quantity.
     */
    private BigDecimal valorTotal;
    private int decimaisPreco;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public void setPercentual(BigDecimal valor) {
        percentual = valor;
    }

    public BigDecimal getPrecoKit() {
        return precoKit;
    }

    public void setPrecoKit(BigDecimal valor) {
        precoKit = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public int getDecimaisQuantidade() {
        return decimaisQuantidade;
    }

    public void setDecimaisQuantidade(int valor) {
        decimaisQuantidade = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setIdProdutoKit(Long valor) {
        idProdutoKit = valor;
    }

    public BigDecimal getPrecoProduto() {
        return precoProduto;
    }

    public void setPrecoProduto(BigDecimal valor) {
        precoProduto = valor;
    }

    public void setCstProduto(String valor) {
        cstProduto = valor;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public int getDecimaisPreco() {
        return decimaisPreco;
    }

    public void setDecimaisPreco(Integer valor) {
        // Takes a boxed Integer so a null from the caller becomes 0 instead of failing on
        // unboxing.
        decimaisPreco = valor == null ? 0 : valor;
    }

    public Long getIdProdutoKit() {
        return idProdutoKit;
    }

    public String getCstProduto() {
        return cstProduto;
    }

    /** O mesmo registro (mesmo id): a gravação dos kits do produto exclui só os gravados que não vieram da tela. */
    @Override
    public boolean equals(Object outro) {
        // Without an id, as for a record not yet saved, an instance equals only itself, so two new
        // kits with identical data stay distinct.
        return this == outro || (outro instanceof KitInteligente && id != null && id.equals(((KitInteligente) outro).id));
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash for a null id, matching equals; because the hash changes
        // once an id is set, assign the id before using an instance in a HashSet or as a HashMap
        // key.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
