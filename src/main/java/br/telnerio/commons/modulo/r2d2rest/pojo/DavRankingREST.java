/*
 * Flat bean of five values per ranked sale: id and numero as Long keys, the emission date, the
 * customer's name as text rather than an id, and the net amount as BigDecimal. Fields start null
 * and setters store values unchanged.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Documento de venda do vendedor no ranking do aplicativo.
 */
public class DavRankingREST {

    private Long id;
    private Long numero;
    private LocalDate emissao;
    private String nomeCliente;
    /**
     * Taken as given; no ordering or summing for the ranking happens in this class.
     */
    private BigDecimal valorLiquido;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNumero() {
        return numero;
    }

    public void setNumero(Long numero) {
        this.numero = numero;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public void setEmissao(LocalDate emissao) {
        this.emissao = emissao;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }
}
