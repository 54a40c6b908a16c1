/*
 * Holds one lançamento of a financeiro record: payment and baixa dates, the amounts (valor, juros,
 * multa, desconto, acrescimo, baixa, devolução, substituted), plan-of-accounts and
 * accounting-integration ids per kind of value, earlier due date, portador and cobrança ids, and
 * rateio types. Every method reads or writes exactly one field and none derives a value. Keeping
 * related fields in step, such as an amount and its plan-of-accounts id, is left to the code that
 * fills the object.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;

import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class FinanceiroLancamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * pagamento is a LocalDate held apart from the baixa timestamp; nothing here sets one from the
     * other.
     */
    private LocalDate pagamento;
    /**
     * baixa is a LocalDateTime and baixa2 a LocalDate; they are separate fields, and setting one
     * never touches the other, so code that reads both must set both.
     */
    private LocalDateTime baixa;
    private LocalDate baixa2;
    /**
     * This one field is read through two getters, getIdfinanceiro and getIdFinanceiro, which
     * differ only in capitalisation, and is written only through setIdfinanceiro.
     */
    private Long idfinanceiro;
    private Long evento;
    /**
     * Like every BigDecimal here except reabertura, each amount starts as null, so arithmetic on
     * an amount that was never set throws NullPointerException; callers must set it or check it
     * for null first.
     */
    private BigDecimal acrescimo;
    private BigDecimal desconto;
    private BigDecimal valor;
    private BigDecimal valorSubstituido;
    private BigDecimal valorDevolucao;
    /**
     * valorBaixa is stored apart from valor, juros, multa, desconto and acrescimo; no method here
     * computes it from them, so it changes only through setValorBaixa.
     */
    private BigDecimal valorBaixa;
    private String numeroDocumento;
    private BigDecimal juros;
    private BigDecimal multa;
    /**
     * Stored exactly as given; nothing in this class fixes whether it is a fraction or a value out
     * of 100, and nothing applies it to valor.
     */
    private BigDecimal percentualTaxaTransacao;
    /**
     * One plan-of-accounts id per kind of value: documento, juros, multa, desconto and acrescimo.
     * Each is set on its own, and nothing checks that an amount has a matching id.
     */
    private Long idPlanoContasDocumento;
    private Long idPlanoContasJuros;
    private Long idPlanoContasMulta;
    private Long idPlanoContasDesconto;
    private Long idPlanoContasAcrescimo;
    private String historico;
    private TipoFinanceiro tipoFinanceiro;
    /**
     * Integration account ids: one for cliente and one for fornecedor, then one each for juros,
     * multa, desconto and acrescimo. This class never chooses between the cliente and fornecedor
     * ids.
     */
    private Long idContaContabilClienteIntegracao;
    private Long idContaContabilFornecedorIntegracao;
    private Long idContaContabilJurosIntegracao;
    private Long idContaContabilMultaIntegracao;
    private Long idContaContabilDescontoIntegracao;
    private Long idContaContabilAcrescimoIntegracao;
    private Long idFilialDocumento;
    private Long idEntidadeDocumento;
    /**
     * The three *Anterior fields are filled only through their setters; no method here copies
     * other values into them, so they hold whatever the caller stored last.
     */
    private LocalDate dataVencimentoAnterior;
    private Long idPortadorAnterior;
    private Long idTipoCobrancaAnterior;
    /**
     * Starts at BigDecimal.ZERO instead of null, so getReabertura on a new object returns zero and
     * can be added to directly; setReabertura(null) still puts null back.
     */
    private BigDecimal reabertura = BigDecimal.ZERO;
    private BigDecimal valoranterior;
    /**
     * Primitive boolean, so it defaults to false and cannot be null.
     */
    private boolean automatico;
    private String observacao;
    /**
     * Rateio types exist for juros, multa, desconto and acrescimo only, and each is null until
     * set.
     */
    private TipoRateioCentroCusto tipoRateioCentroCustoJuros;
    private TipoRateioCentroCusto tipoRateioCentroCustoMulta;
    private TipoRateioCentroCusto tipoRateioCentroCustoDesconto;
    private TipoRateioCentroCusto tipoRateioCentroCustoAcrescimo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getPagamento() {
        return pagamento;
    }

    public void setPagamento(LocalDate valor) {
        pagamento = valor;
    }

    public LocalDateTime getBaixa() {
        return baixa;
    }

    public LocalDate getBaixa2() {
        return baixa2;
    }

    public void setBaixa2(LocalDate valor) {
        baixa2 = valor;
    }

    public Long getIdfinanceiro() {
        return idfinanceiro;
    }

    public void setIdfinanceiro(Long valor) {
        idfinanceiro = valor;
    }

    public Long getEvento() {
        return evento;
    }

    public void setEvento(Long valor) {
        evento = valor;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(BigDecimal valor) {
        acrescimo = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    /**
     * The parameter shares the field's name, so this. is required; a bare valor = valor would
     * assign the parameter to itself and leave the field unchanged.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getValorSubstituido() {
        return valorSubstituido;
    }

    public void setValorSubstituido(BigDecimal valor) {
        valorSubstituido = valor;
    }

    public BigDecimal getValorDevolucao() {
        return valorDevolucao;
    }

    public void setValorDevolucao(BigDecimal valor) {
        valorDevolucao = valor;
    }

    public BigDecimal getValorBaixa() {
        return valorBaixa;
    }

    public void setValorBaixa(BigDecimal valor) {
        valorBaixa = valor;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String valor) {
        numeroDocumento = valor;
    }

    public BigDecimal getJuros() {
        return juros;
    }

    public void setJuros(BigDecimal valor) {
        juros = valor;
    }

    public BigDecimal getMulta() {
        return multa;
    }

    public void setMulta(BigDecimal valor) {
        multa = valor;
    }

    public BigDecimal getPercentualTaxaTransacao() {
        return percentualTaxaTransacao;
    }

    public void setPercentualTaxaTransacao(BigDecimal valor) {
        percentualTaxaTransacao = valor;
    }

    public Long getIdPlanoContasDocumento() {
        return idPlanoContasDocumento;
    }

    public void setIdPlanoContasDocumento(Long valor) {
        idPlanoContasDocumento = valor;
    }

    public Long getIdPlanoContasJuros() {
        return idPlanoContasJuros;
    }

    public void setIdPlanoContasJuros(Long valor) {
        idPlanoContasJuros = valor;
    }

    public Long getIdPlanoContasMulta() {
        return idPlanoContasMulta;
    }

    public void setIdPlanoContasMulta(Long valor) {
        idPlanoContasMulta = valor;
    }

    public Long getIdPlanoContasDesconto() {
        return idPlanoContasDesconto;
    }

    public void setIdPlanoContasDesconto(Long valor) {
        idPlanoContasDesconto = valor;
    }

    public Long getIdPlanoContasAcrescimo() {
        return idPlanoContasAcrescimo;
    }

    public void setIdPlanoContasAcrescimo(Long valor) {
        idPlanoContasAcrescimo = valor;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String valor) {
        historico = valor;
    }

    public TipoFinanceiro getTipoFinanceiro() {
        return tipoFinanceiro;
    }

    public void setTipoFinanceiro(TipoFinanceiro valor) {
        tipoFinanceiro = valor;
    }

    public Long getIdContaContabilClienteIntegracao() {
        return idContaContabilClienteIntegracao;
    }

    public void setIdContaContabilClienteIntegracao(Long valor) {
        idContaContabilClienteIntegracao = valor;
    }

    public Long getIdContaContabilFornecedorIntegracao() {
        return idContaContabilFornecedorIntegracao;
    }

    public void setIdContaContabilFornecedorIntegracao(Long valor) {
        idContaContabilFornecedorIntegracao = valor;
    }

    public Long getIdContaContabilJurosIntegracao() {
        return idContaContabilJurosIntegracao;
    }

    public void setIdContaContabilJurosIntegracao(Long valor) {
        idContaContabilJurosIntegracao = valor;
    }

    public Long getIdContaContabilMultaIntegracao() {
        return idContaContabilMultaIntegracao;
    }

    public void setIdContaContabilMultaIntegracao(Long valor) {
        idContaContabilMultaIntegracao = valor;
    }

    public Long getIdContaContabilDescontoIntegracao() {
        return idContaContabilDescontoIntegracao;
    }

    public void setIdContaContabilDescontoIntegracao(Long valor) {
        idContaContabilDescontoIntegracao = valor;
    }

    public Long getIdContaContabilAcrescimoIntegracao() {
        return idContaContabilAcrescimoIntegracao;
    }

    public void setIdContaContabilAcrescimoIntegracao(Long valor) {
        idContaContabilAcrescimoIntegracao = valor;
    }

    public Long getIdFilialDocumento() {
        return idFilialDocumento;
    }

    public void setIdFilialDocumento(Long valor) {
        idFilialDocumento = valor;
    }

    public Long getIdEntidadeDocumento() {
        return idEntidadeDocumento;
    }

    public void setIdEntidadeDocumento(Long valor) {
        idEntidadeDocumento = valor;
    }

    public LocalDate getDataVencimentoAnterior() {
        return dataVencimentoAnterior;
    }

    public Long getIdPortadorAnterior() {
        return idPortadorAnterior;
    }

    public void setIdPortadorAnterior(Long valor) {
        idPortadorAnterior = valor;
    }

    public Long getIdTipoCobrancaAnterior() {
        return idTipoCobrancaAnterior;
    }

    public BigDecimal getReabertura() {
        return reabertura;
    }

    public void setReabertura(BigDecimal valor) {
        reabertura = valor;
    }

    public void setValoranterior(BigDecimal valor) {
        valoranterior = valor;
    }

    public void setAutomatico(boolean valor) {
        automatico = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public void setIdTipoCobrancaAnterior(Long valor) {
        idTipoCobrancaAnterior = valor;
    }

    public void setTipoRateioCentroCustoJuros(TipoRateioCentroCusto valor) {
        tipoRateioCentroCustoJuros = valor;
    }

    public void setTipoRateioCentroCustoMulta(TipoRateioCentroCusto valor) {
        tipoRateioCentroCustoMulta = valor;
    }

    public void setTipoRateioCentroCustoDesconto(TipoRateioCentroCusto valor) {
        tipoRateioCentroCustoDesconto = valor;
    }

    public void setTipoRateioCentroCustoAcrescimo(TipoRateioCentroCusto valor) {
        tipoRateioCentroCustoAcrescimo = valor;
    }

    /**
     * Second name for idfinanceiro that returns exactly what getIdfinanceiro returns, so renaming
     * or retyping the field affects both getters.
     */
    public Long getIdFinanceiro() {
        return idfinanceiro;
    }

    /**
     * Takes a LocalDateTime to match getBaixa; baixa2 keeps its own LocalDate setter.
     */
    public void setBaixa(LocalDateTime valor) {
        baixa = valor;
    }

    public void setDataVencimentoAnterior(LocalDate valor) {
        dataVencimentoAnterior = valor;
    }
}
