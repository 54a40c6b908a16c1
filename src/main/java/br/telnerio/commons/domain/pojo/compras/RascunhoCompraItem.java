/*
 * Holds one item of a purchase draft (rascunho): the product, filial, supplier and packaging ids,
 * the display texts, and paired price and quantity values as suggested and as adjusted. The
 * accessors only store fields. getTotal is the single derived value, and it multiplies the
 * adjusted price by the adjusted quantity. Nothing converts between units, packaging or the
 * UNPrincipal values, so callers set each pair consistently themselves.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class RascunhoCompraItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    /**
     * variacao is a primitive int here, so an item with no variation set reads 0 and never null.
     */
    private int variacao;
    /**
     * The two decimal-place counts are stored only. Nothing in this class rounds prices,
     * quantities or getTotal to them, and they default to 0.
     */
    private int casasDecimaisUnidade;
    private int casasDecimaisCusto;
    private Long idEmbalagem;
    private String unidadeMedida;
    /**
     * The embalagem amount and idEmbalagem are set independently, and neither updates
     * unidadeMedidaComEmbalagem, which is a separate stored string.
     */
    private BigDecimal embalagem;
    /**
     * The UNPrincipal price and quantity sit beside precoCompra and quantidadeSugerida without any
     * link. Setting one never recalculates the other from embalagem.
     */
    private BigDecimal precoCompraUNPrincipal;
    private BigDecimal precoCompra;
    /**
     * precoCompraAjustado and quantidadeAjustada are the two values getTotal reads; the suggested
     * values have no effect on the total.
     */
    private BigDecimal precoCompraAjustado;
    private BigDecimal quantidadeSugeridaUNPrincipal;
    private BigDecimal quantidadeSugerida;
    private BigDecimal quantidadeAjustada;
    private Long idFilial;
    private Long idUnidadeMedida;
    private String codigoProduto;
    private String nomeProduto;
    private String eanProduto;
    private String unidadeMedidaComEmbalagem;
    private Long idFornecedor;
    private String descricaoVariacao;
    private String filial;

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

    public int getVariacao() {
        return variacao;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(BigDecimal valor) {
        embalagem = valor;
    }

    public BigDecimal getPrecoCompraUNPrincipal() {
        return precoCompraUNPrincipal;
    }

    public void setPrecoCompra(BigDecimal valor) {
        precoCompra = valor;
    }

    public BigDecimal getPrecoCompraAjustado() {
        return precoCompraAjustado;
    }

    public void setPrecoCompraAjustado(BigDecimal valor) {
        precoCompraAjustado = valor;
    }

    public BigDecimal getQuantidadeSugeridaUNPrincipal() {
        return quantidadeSugeridaUNPrincipal;
    }

    public void setQuantidadeSugerida(BigDecimal valor) {
        quantidadeSugerida = valor;
    }

    public BigDecimal getQuantidadeAjustada() {
        return quantidadeAjustada;
    }

    public void setQuantidadeAjustada(BigDecimal valor) {
        quantidadeAjustada = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public String getEanProduto() {
        return eanProduto;
    }

    public String getUnidadeMedidaComEmbalagem() {
        return unidadeMedidaComEmbalagem;
    }

    public void setUnidadeMedidaComEmbalagem(String valor) {
        unidadeMedidaComEmbalagem = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setIdFornecedor(Long valor) {
        idFornecedor = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setEanProduto(String valor) {
        eanProduto = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public void setCasasDecimaisCusto(int valor) {
        casasDecimaisCusto = valor;
    }

    public void setCasasDecimaisUnidade(int valor) {
        casasDecimaisUnidade = valor;
    }

    public void setDescricaoVariacao(String valor) {
        descricaoVariacao = valor;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setPrecoCompraUNPrincipal(BigDecimal valor) {
        precoCompraUNPrincipal = valor;
    }

    public void setQuantidadeSugeridaUNPrincipal(BigDecimal valor) {
        quantidadeSugeridaUNPrincipal = valor;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setVariacao(int valor) {
        variacao = valor;
    }

    /**
     * Total do item no rascunho: preco de compra ajustado vezes a quantidade ajustada (zero sem preco ou quantidade).
     */
    public BigDecimal getTotal() {
        // Either factor being null yields BigDecimal.ZERO (scale 0) instead of throwing, so a
        // half-filled row contributes nothing to a sum.
        if (precoCompraAjustado == null || quantidadeAjustada == null) {
            return BigDecimal.ZERO;
        }
        // Uses exact BigDecimal multiply with no rounding, and the result's scale is the sum of
        // the operands' scales. For example, 2.50 times 4 gives 10.00 (scale 2), and 1.25 times
        // 0.5 gives 0.625.
        return precoCompraAjustado.multiply(quantidadeAjustada);
    }

    public String getDescricaoVariacao() {
        return descricaoVariacao;
    }
}
