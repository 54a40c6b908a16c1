/*
 * Holds the reconciliation record for one receivable: the sale and its bank, agency and account,
 * the operator, bandeira and payment form, and the amounts, rates and dates in several variants,
 * together with reconciliation and financial statuses and two JSON payloads. Most numbers come as
 * a Sistema value, a plain value and an Ajustada or Ajustado value, each stored on its own. No
 * method here derives one variant from another or fills a status, so the code that fills the
 * record must set every variant it needs. A selecionado flag marked @BDTransient travels with the
 * record.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.dao.annotations.BDTransient;

import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.TipoDocumentoConciliacao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.JsonWrapped;
import br.telnerio.commons.domain.pojo.annotations.Componente;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.conciflex.enums.FormaPagamentoConciflex;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.StatusFinanceiroConciliacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.StatusConciliacaoRecebimento;

public class ConciliacaoRecebimento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * idFinanceiro and documento are independent, and setting one never fills the other.
     */
    private Long idFinanceiro;
    private String documento;
    /**
     * There are two account ids, idContaCorrenteLancamento and idContaCorrente, and the setter for
     * the second takes a primitive long.
     */
    private Long idContaCorrenteLancamento;
    private Long idContaCorrente;
    /**
     * This status and statusFinanceiroConciliacao are separate enums that change independently.
     */
    private StatusConciliacaoRecebimento statusConciliacaoRecebimento;
    private Long idOperadoraConciflex;
    private Long idBandeiraConciflex;
    /**
     * This is an EnumSimNao rather than a boolean, so besides its constants it can also be null
     * until set.
     */
    private EnumSimNao lancamentoDebito;
    /**
     * codigoBanco, agencia and conta are free strings, and nothing here checks their format or
     * length.
     */
    private String codigoBanco;
    private String agencia;
    private String conta;
    /**
     * dataVenda, dataPrevisao, emissao, vencimentoSistema, vencimentoAjustado and dataPagamento
     * are LocalDate, so none of them holds a time of day.
     */
    private LocalDate dataVenda;
    private LocalDate dataPrevisao;
    /**
     * valorBruto pairs with valorBrutoSistema; there is no adjusted gross value.
     */
    private BigDecimal valorBruto;
    private String observacoes;
    private FormaPagamentoConciflex formaPagamentoConciflex;
    /**
     * The fields ending in Sistema form one set: due date, gross value, rate percent, rate value,
     * transaction fee, net value and anticipation fee.
     */
    private LocalDate vencimentoSistema;
    private BigDecimal valorBrutoSistema;
    /**
     * The rate percent has three variants, taxaPercentualSistema, taxaPercentual and
     * taxaPercentualAjustada, and setting one leaves the others unchanged.
     */
    private BigDecimal taxaPercentualSistema;
    private BigDecimal taxaPercentual;
    /**
     * The rate value likewise has valorTaxaSistema, valorTaxa and valorTaxaAjustada. For example,
     * setting valorTaxa to 3.50 leaves valorLiquido as it was, so the net must be set separately.
     */
    private BigDecimal valorTaxaSistema;
    private BigDecimal valorTaxa;
    /**
     * The transaction fee has tarifaTransacaoSistema, tarifaTransacao and tarifaTransacaoAjustada.
     */
    private BigDecimal tarifaTransacaoSistema;
    private BigDecimal tarifaTransacao;
    /**
     * The net value has the most variants: valorLiquidoSistema, valorLiquido,
     * valorLiquidoComTaxaAntecipacao and valorLiquidoAjustado, all stored separately.
     */
    private BigDecimal valorLiquidoSistema;
    private BigDecimal valorLiquido;
    /**
     * The anticipation fee has only a Sistema variant and a plain variant.
     */
    private BigDecimal valorTaxaAntecipacaoSistema;
    private BigDecimal valorTaxaAntecipacao;
    private BigDecimal taxaPercentualAjustada;
    private BigDecimal tarifaTransacaoAjustada;
    private LocalDate emissao;
    private LocalDate vencimentoAjustado;
    /**
     * This free text is written only through setCriticaSistema and stays null until set.
     */
    private String criticaSistema;
    @Componente(atributos = { "json=jsonrecebimento" })
    private JsonWrapped jsonRecebimento;
    @Componente(atributos = { "json=jsonpagamento" })
    private JsonWrapped jsonPagamento;
    private StatusFinanceiroConciliacao statusFinanceiroConciliacao;
    private LocalDate dataPagamento;
    private Long idFilial;
    /**
     * This is set separately from documento, and neither constrains the other.
     */
    private TipoDocumentoConciliacao tipoDocumentoConciliacao;
    /**
     * These three fields come after the statuses in field order but belong to the rate and net
     * groups above.
     */
    private BigDecimal valorTaxaAjustada;
    private BigDecimal valorLiquidoComTaxaAntecipacao;
    private BigDecimal valorLiquidoAjustado;
    /**
     * This nullable id is kept apart from idFinanceiro.
     */
    private Long idRecebimentoConciliadora;
    @BDTransient
    private boolean selecionado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFinanceiro() {
        return idFinanceiro;
    }

    public void setIdFinanceiro(Long valor) {
        idFinanceiro = valor;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public Long getIdContaCorrenteLancamento() {
        return idContaCorrenteLancamento;
    }

    public void setIdContaCorrenteLancamento(Long valor) {
        idContaCorrenteLancamento = valor;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public StatusConciliacaoRecebimento getStatusConciliacaoRecebimento() {
        return statusConciliacaoRecebimento;
    }

    public Long getIdOperadoraConciflex() {
        return idOperadoraConciflex;
    }

    public Long getIdBandeiraConciflex() {
        return idBandeiraConciflex;
    }

    public EnumSimNao getLancamentoDebito() {
        return lancamentoDebito;
    }

    public String getCodigoBanco() {
        return codigoBanco;
    }

    public String getAgencia() {
        return agencia;
    }

    public String getConta() {
        return conta;
    }

    public LocalDate getDataVenda() {
        return dataVenda;
    }

    public LocalDate getDataPrevisao() {
        return dataPrevisao;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public FormaPagamentoConciflex getFormaPagamentoConciflex() {
        return formaPagamentoConciflex;
    }

    public LocalDate getVencimentoSistema() {
        return vencimentoSistema;
    }

    public void setVencimentoSistema(LocalDate valor) {
        vencimentoSistema = valor;
    }

    public BigDecimal getValorBrutoSistema() {
        return valorBrutoSistema;
    }

    public void setValorBrutoSistema(BigDecimal valor) {
        valorBrutoSistema = valor;
    }

    public BigDecimal getTaxaPercentualSistema() {
        return taxaPercentualSistema;
    }

    public void setTaxaPercentualSistema(BigDecimal valor) {
        taxaPercentualSistema = valor;
    }

    public BigDecimal getTaxaPercentual() {
        return taxaPercentual;
    }

    public BigDecimal getValorTaxaSistema() {
        return valorTaxaSistema;
    }

    public void setValorTaxaSistema(BigDecimal valor) {
        valorTaxaSistema = valor;
    }

    public BigDecimal getValorTaxa() {
        return valorTaxa;
    }

    public BigDecimal getTarifaTransacaoSistema() {
        return tarifaTransacaoSistema;
    }

    public void setTarifaTransacaoSistema(BigDecimal valor) {
        tarifaTransacaoSistema = valor;
    }

    public BigDecimal getTarifaTransacao() {
        return tarifaTransacao;
    }

    public BigDecimal getValorLiquidoSistema() {
        return valorLiquidoSistema;
    }

    public void setValorLiquidoSistema(BigDecimal valor) {
        valorLiquidoSistema = valor;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public BigDecimal getValorTaxaAntecipacaoSistema() {
        return valorTaxaAntecipacaoSistema;
    }

    public void setValorTaxaAntecipacaoSistema(BigDecimal valor) {
        valorTaxaAntecipacaoSistema = valor;
    }

    public BigDecimal getValorTaxaAntecipacao() {
        return valorTaxaAntecipacao;
    }

    public BigDecimal getTaxaPercentualAjustada() {
        return taxaPercentualAjustada;
    }

    public BigDecimal getTarifaTransacaoAjustada() {
        return tarifaTransacaoAjustada;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public LocalDate getVencimentoAjustado() {
        return vencimentoAjustado;
    }

    public void setCriticaSistema(String valor) {
        criticaSistema = valor;
    }

    public JsonWrapped getJsonRecebimento() {
        return jsonRecebimento;
    }

    public JsonWrapped getJsonPagamento() {
        return jsonPagamento;
    }

    public StatusFinanceiroConciliacao getStatusFinanceiroConciliacao() {
        return statusFinanceiroConciliacao;
    }

    public LocalDate getDataPagamento() {
        return dataPagamento;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setTipoDocumentoConciliacao(TipoDocumentoConciliacao valor) {
        tipoDocumentoConciliacao = valor;
    }

    /**
     * setTaxaPercentualAjustada and the setters after it each write only their own field, so call
     * each one that is needed, since none fills the others.
     */
    public void setTaxaPercentualAjustada(BigDecimal valor) {
        taxaPercentualAjustada = valor;
    }

    public void setValorTaxaAjustada(BigDecimal valor) {
        valorTaxaAjustada = valor;
    }

    public void setValorLiquidoComTaxaAntecipacao(BigDecimal valor) {
        valorLiquidoComTaxaAntecipacao = valor;
    }

    public void setTarifaTransacaoAjustada(BigDecimal valor) {
        tarifaTransacaoAjustada = valor;
    }

    public void setValorLiquidoAjustado(BigDecimal valor) {
        valorLiquidoAjustado = valor;
    }

    public void setVencimentoAjustado(LocalDate valor) {
        vencimentoAjustado = valor;
    }

    /**
     * Replaces the status outright; the class keeps no earlier statuses and does not check
     * transitions.
     */
    public void setStatusConciliacaoRecebimento(StatusConciliacaoRecebimento valor) {
        statusConciliacaoRecebimento = valor;
    }

    /**
     * Takes a primitive long that is boxed on store. Passing a null Long throws
     * NullPointerException on unboxing, and this setter can never put null back.
     */
    public void setIdContaCorrente(long valor) {
        idContaCorrente = valor;
    }

    public void setIdOperadoraConciflex(Long valor) {
        idOperadoraConciflex = valor;
    }

    public void setIdBandeiraConciflex(Long valor) {
        idBandeiraConciflex = valor;
    }

    public void setCodigoBanco(String valor) {
        codigoBanco = valor;
    }

    public void setAgencia(String valor) {
        agencia = valor;
    }

    public void setConta(String valor) {
        conta = valor;
    }

    public void setDataVenda(LocalDate valor) {
        dataVenda = valor;
    }

    public void setDataPrevisao(LocalDate valor) {
        dataPrevisao = valor;
    }

    public void setValorBruto(BigDecimal valor) {
        valorBruto = valor;
    }

    public void setObservacoes(String valor) {
        observacoes = valor;
    }

    public void setTaxaPercentual(BigDecimal valor) {
        taxaPercentual = valor;
    }

    public void setValorTaxa(BigDecimal valor) {
        valorTaxa = valor;
    }

    public void setTarifaTransacao(BigDecimal valor) {
        tarifaTransacao = valor;
    }

    public void setValorLiquido(BigDecimal valor) {
        valorLiquido = valor;
    }

    public void setValorTaxaAntecipacao(BigDecimal valor) {
        valorTaxaAntecipacao = valor;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    /**
     * Keeps the given JsonWrapped by reference, so later changes to that object show through
     * getJsonRecebimento.
     */
    public void setJsonRecebimento(JsonWrapped valor) {
        jsonRecebimento = valor;
    }

    public void setJsonPagamento(JsonWrapped valor) {
        jsonPagamento = valor;
    }

    public void setDataPagamento(LocalDate valor) {
        dataPagamento = valor;
    }

    /**
     * Accepts null, which leaves the flag with no value.
     */
    public void setLancamentoDebito(EnumSimNao valor) {
        lancamentoDebito = valor;
    }

    public void setStatusFinanceiroConciliacao(StatusFinanceiroConciliacao valor) {
        statusFinanceiroConciliacao = valor;
    }

    public void setFormaPagamentoConciflex(FormaPagamentoConciflex valor) {
        formaPagamentoConciflex = valor;
    }

    public Long getIdRecebimentoConciliadora() {
        return idRecebimentoConciliadora;
    }

    public void setIdRecebimentoConciliadora(Long valor) {
        idRecebimentoConciliadora = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public String getCriticaSistema() {
        return criticaSistema;
    }

    public TipoDocumentoConciliacao getTipoDocumentoConciliacao() {
        return tipoDocumentoConciliacao;
    }

    /**
     * This value is written only by setValorTaxaAjustada and is never derived from
     * taxaPercentualAjustada and valorBruto.
     */
    public BigDecimal getValorTaxaAjustada() {
        return valorTaxaAjustada;
    }

    public BigDecimal getValorLiquidoComTaxaAntecipacao() {
        return valorLiquidoComTaxaAntecipacao;
    }

    /**
     * Returns what setValorLiquidoAjustado stored, or null. It is never computed from valorLiquido
     * or from the adjusted rate and fee.
     */
    public BigDecimal getValorLiquidoAjustado() {
        return valorLiquidoAjustado;
    }
}
