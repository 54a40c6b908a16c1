/*
 * Holds the header of a previous sale with its items: keys of represented, customer and branch,
 * note number and series, launch date, payment condition as id plus text, and BigDecimal totals.
 * The item collection is raw, with no element type, so any object can be added and readers must
 * cast what they take out. No value is computed or checked here.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;

public class DavUltimaVendaREST {

    /**
     * Starts as an empty ArrayList, so getItens never returns null unless setItens(null) is
     * called; setItens stores the caller's collection itself, not a copy.
     */
    private Collection itens = new ArrayList<>();
    private Long idRepresentada;
    private Long idCliente;
    private Long idFilial;
    private String numeroNota;
    private String serie;
    private LocalDate dataLancamento;
    private Long idCondicao;
    /**
     * Stored beside idCondicao; the class never checks that the description matches the id.
     */
    private String dsCondicao;
    /**
     * Not recomputed from desconto, frete or the items: a total of 100 with desconto 10 and frete
     * 5 stays 100.
     */
    private BigDecimal totalVenda;
    private BigDecimal desconto;
    private BigDecimal frete;
    /**
     * Primitive boolean, so it reads false until set, while every other field reads null.
     */
    private boolean notaFiscal;

    public Collection getItens() {
        return itens;
    }

    public void setItens(Collection itens) {
        this.itens = itens;
    }

    public Long getIdRepresentada() {
        return idRepresentada;
    }

    public void setIdRepresentada(Long idRepresentada) {
        this.idRepresentada = idRepresentada;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public String getNumeroNota() {
        return numeroNota;
    }

    public void setNumeroNota(String numeroNota) {
        this.numeroNota = numeroNota;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public LocalDate getDataLancamento() {
        return dataLancamento;
    }

    public void setDataLancamento(LocalDate dataLancamento) {
        this.dataLancamento = dataLancamento;
    }

    public Long getIdCondicao() {
        return idCondicao;
    }

    public void setIdCondicao(Long idCondicao) {
        this.idCondicao = idCondicao;
    }

    public String getDsCondicao() {
        return dsCondicao;
    }

    public void setDsCondicao(String dsCondicao) {
        this.dsCondicao = dsCondicao;
    }

    public BigDecimal getTotalVenda() {
        return totalVenda;
    }

    public void setTotalVenda(BigDecimal totalVenda) {
        this.totalVenda = totalVenda;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public BigDecimal getFrete() {
        return frete;
    }

    public void setFrete(BigDecimal frete) {
        this.frete = frete;
    }

    public boolean isNotaFiscal() {
        return notaFiscal;
    }

    public void setNotaFiscal(boolean notaFiscal) {
        this.notaFiscal = notaFiscal;
    }
}
