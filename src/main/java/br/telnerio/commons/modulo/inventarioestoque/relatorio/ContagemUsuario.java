/*
 * One line of a user's count in the report: product code and name, quantity, variation, lot, and
 * the count time both as LocalDateTime and as preformatted text. getKey and getKeyDefault build
 * product-variation-lot keys from the product code rather than the product id. A null variation or
 * lot is written as 0, so lines of the same product, variation and lot share one key.
 */
package br.telnerio.commons.modulo.inventarioestoque.relatorio;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class ContagemUsuario {

    private String codigo;
    private String produto;
    private BigDecimal quantidade;
    private Long codigoVariacao;
    private String variacao;
    private String lote;
    private String dataHoraFormatada;
    private LocalDateTime dataHora;
    private Long idLote;

    /** Chave da linha: produto, variacao e lote. */
    public String getKey() {
        // Example: code "A10", variation 2, lot 7 gives "A10-2-7". With no variation and no lot it
        // gives "A10-0-0", the same as getKeyDefault.
        return codigo + "-" + (codigoVariacao == null ? 0L : codigoVariacao) + "-" + (idLote == null ? 0L : idLote);
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public Long getCodigoVariacao() {
        return codigoVariacao;
    }

    public void setCodigoVariacao(Long codigoVariacao) {
        this.codigoVariacao = codigoVariacao;
    }

    public String getVariacao() {
        return variacao;
    }

    public String getLote() {
        return lote;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    public String getDataHoraFormatada() {
        return dataHoraFormatada;
    }

    public void setDataHoraFormatada(String dataHoraFormatada) {
        this.dataHoraFormatada = dataHoraFormatada;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public Long getIdLote() {
        return idLote;
    }

    public void setIdLote(Long idLote) {
        this.idLote = idLote;
    }

    /** Chave da linha do produto sem variacao (a linha base, que sai quando o produto tem variacoes contadas). */
    public String getKeyDefault() {
        // Equal to getKey whenever codigoVariacao is null or 0.
        return codigo + "-0-" + (idLote == null ? 0L : idLote);
    }

    public void setVariacao(String variacao) {
        this.variacao = variacao;
    }
}
