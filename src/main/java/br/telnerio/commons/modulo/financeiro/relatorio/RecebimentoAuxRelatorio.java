/*
 * Accumulates one row of the period receipts report. Identifying text and dates are set once,
 * while discount, interest and penalty, paid and substituted amounts grow through the soma methods
 * as each settlement of the document is read. Monetary fields start at zero, setters turn null
 * into zero and the adders ignore null, so their getters never return null. getValorTotal derives
 * the amount received as paid minus substituted.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Documento baixado no relatório de pagamentos/recebimentos por período, com os meios de pagamento da baixa.
 */
public class RecebimentoAuxRelatorio {

    private Long idEvento;
    private String filial;
    private String tipo;
    private int tipoOrigem;
    private String modeloDocumentoFiscal;
    private String documento;
    private String codigoEntidade;
    private String nomeEntidade;
    private String cnpjCpf;
    private String nomeUsuarioEvento;
    private String descricaoContaCorrente;
    private String descricaoPagamento;
    private LocalDate emissao;
    private LocalDate vencimento;
    private LocalDate dataPagamento;
    /**
     * Monetary fields start at zero so the soma methods can add to them right away.
     */
    private BigDecimal valor = BigDecimal.ZERO;
    private BigDecimal saldo = BigDecimal.ZERO;
    private BigDecimal desconto = BigDecimal.ZERO;
    private BigDecimal jurosMulta = BigDecimal.ZERO;
    private BigDecimal pago = BigDecimal.ZERO;
    private BigDecimal substituido = BigDecimal.ZERO;
    /**
     * Insertion-ordered set: each account description is kept once, in the order it was first
     * added.
     */
    private final Set<String> descricaoContasCorrentes = new LinkedHashSet<>();
    /**
     * Replaceable through the setter; addRegistrosMeiosPagamento adds to whatever list is held at
     * that moment, so a null given to the setter makes later adds throw.
     */
    private List<MeioPagtoAuxRelatorio> registrosMeiosPagamento = new ArrayList<>();

    /**
     * Null-tolerant addition: a null valor leaves the total unchanged, so soma(10, null) returns
     * 10.
     */
    private static BigDecimal soma(BigDecimal total, BigDecimal valor) {
        return valor != null ? total.add(valor) : total;
    }

    public Long getIdEvento() {
        return idEvento;
    }

    public void setIdEvento(Long idEvento) {
        this.idEvento = idEvento;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getTipoOrigem() {
        return tipoOrigem;
    }

    public void setTipoOrigem(int tipoOrigem) {
        this.tipoOrigem = tipoOrigem;
    }

    public String getModeloDocumentoFiscal() {
        return modeloDocumentoFiscal;
    }

    public void setModeloDocumentoFiscal(String modeloDocumentoFiscal) {
        this.modeloDocumentoFiscal = modeloDocumentoFiscal;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getCodigoEntidade() {
        return codigoEntidade;
    }

    public void setCodigoEntidade(String codigoEntidade) {
        this.codigoEntidade = codigoEntidade;
    }

    public String getNomeEntidade() {
        return nomeEntidade;
    }

    public void setNomeEntidade(String nomeEntidade) {
        this.nomeEntidade = nomeEntidade;
    }

    public String getCnpjCpf() {
        return cnpjCpf;
    }

    public void setCnpjCpf(String cnpjCpf) {
        this.cnpjCpf = cnpjCpf;
    }

    public String getNomeUsuarioEvento() {
        return nomeUsuarioEvento;
    }

    public void setNomeUsuarioEvento(String nomeUsuarioEvento) {
        this.nomeUsuarioEvento = nomeUsuarioEvento;
    }

    public String getDescricaoContaCorrente() {
        return descricaoContaCorrente;
    }

    public void setDescricaoContaCorrente(String descricaoContaCorrente) {
        this.descricaoContaCorrente = descricaoContaCorrente;
    }

    public String getDescricaoPagamento() {
        return descricaoPagamento;
    }

    public void setDescricaoPagamento(String descricaoPagamento) {
        this.descricaoPagamento = descricaoPagamento;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public void setEmissao(LocalDate emissao) {
        this.emissao = emissao;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate vencimento) {
        this.vencimento = vencimento;
    }

    public LocalDate getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(LocalDate dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    /**
     * Null becomes zero here, whereas the soma methods skip null; a later setValor replaces
     * anything added through somaValor.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor != null ? valor : BigDecimal.ZERO;
    }

    /**
     * Adds to the current value, so repeated calls give the combined amount.
     */
    public void somaValor(BigDecimal valor) {
        this.valor = soma(this.valor, valor);
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    /**
     * Null becomes zero, so getSaldo never returns null.
     */
    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo != null ? saldo : BigDecimal.ZERO;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    /**
     * Called once per settlement row, so a document with several settlements ends with their
     * combined discount.
     */
    public void somaDesconto(BigDecimal valor) {
        desconto = soma(desconto, valor);
    }

    public BigDecimal getJurosMulta() {
        return jurosMulta;
    }

    public void somaJurosMulta(BigDecimal valor) {
        jurosMulta = soma(jurosMulta, valor);
    }

    /**
     * pago and substituido have no getters of their own and are read only through getValorTotal.
     */
    public void somaPago(BigDecimal valor) {
        pago = soma(pago, valor);
    }

    public void somaSubstituido(BigDecimal valor) {
        substituido = soma(substituido, valor);
    }

    /**
     * Total efetivamente baixado: o pago, sem a parte quitada por substituição do documento.
     */
    public BigDecimal getValorTotal() {
        // Example: 150 paid with 50 substituted gives 100; with nothing substituted it equals the
        // paid sum.
        return pago.subtract(substituido);
    }

    /**
     * Returns the live set, so changes made by the caller show up in this record.
     */
    public Set<String> getDescricaoContasCorrentes() {
        return descricaoContasCorrentes;
    }

    public void addDescricaoContasCorrentes(String descricao) {
        // Null descriptions are skipped, and repeats collapse because the set keeps each text
        // once.
        if (descricao != null) {
            descricaoContasCorrentes.add(descricao);
        }
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<MeioPagtoAuxRelatorio> getRegistrosMeiosPagamento() {
        return registrosMeiosPagamento;
    }

    public void setRegistrosMeiosPagamento(List<MeioPagtoAuxRelatorio> registrosMeiosPagamento) {
        this.registrosMeiosPagamento = registrosMeiosPagamento;
    }

    public void addRegistrosMeiosPagamento(MeioPagtoAuxRelatorio meio) {
        registrosMeiosPagamento.add(meio);
    }
}
