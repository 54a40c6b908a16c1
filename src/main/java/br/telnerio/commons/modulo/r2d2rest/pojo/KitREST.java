/*
 * Describes one component of a kit for the app, copied from a Kit domain object, plus a stock
 * balance that the copy does not fill. The Kit constructor reads the two product ids, code,
 * description, quantity and price once. saldoEstoque stays null until a caller sets it through
 * setSaldoEstoque.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import br.telnerio.commons.domain.pojo.Kit;

import java.math.BigDecimal;

/** Componente de um kit enviado ao aplicativo, com o saldo previsto do componente. */
public class KitREST {

    private Long idproduto;
    private Long idprodutokit;
    private String nomeProduto;
    private String codigoProduto;
    private BigDecimal quantidade;
    private BigDecimal preco;
    private BigDecimal saldoEstoque;

    /**
     * Leaves every field null; only the name, code and balance have setters, so the ids, quantity
     * and price can be filled only by the Kit constructor.
     */
    public KitREST() {
    }

    /**
     * The Kit's description lands in nomeProduto and its product price in preco; values are read
     * once here, so later changes to the Kit are not seen.
     */
    public KitREST(Kit kit) {
        this.idproduto = kit.getIdproduto();
        this.idprodutokit = kit.getIdprodutokit();
        this.codigoProduto = kit.getCodigoProduto();
        this.nomeProduto = kit.getDescricaoProduto();
        this.quantidade = kit.getQuantidade();
        this.preco = kit.getPrecoProduto();
    }

    public Long getIdprodutokit() {
        return idprodutokit;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public BigDecimal getSaldoEstoque() {
        return saldoEstoque;
    }

    public void setSaldoEstoque(BigDecimal saldoEstoque) {
        this.saldoEstoque = saldoEstoque;
    }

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
