/*
 * Holds one variation row nested under a requisition item in the same report. It has its own code
 * and description and repeats the item's three quantity fields at variation level.
 */
package br.telnerio.commons.modulo.expedicao.relatorio;

import java.math.BigDecimal;

public class RelatorioVariacaoRequisicao {

    /**
     * An Integer wrapper, so an unset code reads as null rather than 0.
     */
    private Integer codigo;
    private String descricao;
    /**
     * These three mirror the fields of the same names on RelatorioItemRequisicao; they are only
     * stored here, never summed or checked against the item.
     */
    private BigDecimal quantidadeSolicitada;
    private BigDecimal quantidadeSaldo;
    private BigDecimal saldoEstoque;

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public BigDecimal getQuantidadeSolicitada() {
        return quantidadeSolicitada;
    }

    public void setQuantidadeSolicitada(BigDecimal quantidadeSolicitada) {
        this.quantidadeSolicitada = quantidadeSolicitada;
    }

    public BigDecimal getQuantidadeSaldo() {
        return quantidadeSaldo;
    }

    public void setQuantidadeSaldo(BigDecimal quantidadeSaldo) {
        this.quantidadeSaldo = quantidadeSaldo;
    }

    public BigDecimal getSaldoEstoque() {
        return saldoEstoque;
    }

    public void setSaldoEstoque(BigDecimal saldoEstoque) {
        this.saldoEstoque = saldoEstoque;
    }
}
