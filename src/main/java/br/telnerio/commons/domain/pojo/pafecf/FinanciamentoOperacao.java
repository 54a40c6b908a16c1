/*
 * Plain record of the financing terms attached to an operation, keyed by idOperacao. It holds the
 * table used and its numeric type, the cash price, the plan, the installment count, the down
 * payment, the installment amount, taxed and untaxed surcharges, the payment condition, and a
 * discount with its numeric reason. Every getter returns its field unchanged and every setter
 * overwrites it. Nothing computes one amount from another, so for example valorPrestacao times
 * parcelas plus valorEntrada is never checked against valorVista here.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class FinanciamentoOperacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOperacao;
    private String tabelaFinanciamento;
    /**
     * The int fields tipoTabela, parcelas and motivoDesconto default to 0 when never set, so an
     * unset value cannot be told apart from an explicit 0. The BigDecimal fields, by contrast,
     * stay null.
     */
    private int tipoTabela;
    /**
     * Monetary values are BigDecimal, so this class does no rounding; their scale is whatever the
     * caller passed in.
     */
    private BigDecimal valorVista;
    private String plano;
    private int parcelas;
    private BigDecimal valorEntrada;
    private BigDecimal valorPrestacao;
    private BigDecimal valorAcrescimosTributado;
    private BigDecimal valorAcrescimosNaoTributado;
    private String condicaoPagamento;
    /**
     * Stored as a bare int code; no enum or range check restricts its values.
     */
    private int motivoDesconto;
    private BigDecimal valorDesconto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public String getTabelaFinanciamento() {
        return tabelaFinanciamento;
    }

    public void setTabelaFinanciamento(String valor) {
        tabelaFinanciamento = valor;
    }

    public int getTipoTabela() {
        return tipoTabela;
    }

    public void setTipoTabela(int valor) {
        tipoTabela = valor;
    }

    public BigDecimal getValorVista() {
        return valorVista;
    }

    public void setValorVista(BigDecimal valor) {
        valorVista = valor;
    }

    public String getPlano() {
        return plano;
    }

    public void setPlano(String valor) {
        plano = valor;
    }

    public int getParcelas() {
        return parcelas;
    }

    public void setParcelas(int valor) {
        parcelas = valor;
    }

    public BigDecimal getValorEntrada() {
        return valorEntrada;
    }

    public void setValorEntrada(BigDecimal valor) {
        valorEntrada = valor;
    }

    public BigDecimal getValorPrestacao() {
        return valorPrestacao;
    }

    public void setValorPrestacao(BigDecimal valor) {
        valorPrestacao = valor;
    }

    public BigDecimal getValorAcrescimosTributado() {
        return valorAcrescimosTributado;
    }

    public void setValorAcrescimosTributado(BigDecimal valor) {
        valorAcrescimosTributado = valor;
    }

    public BigDecimal getValorAcrescimosNaoTributado() {
        return valorAcrescimosNaoTributado;
    }

    public void setValorAcrescimosNaoTributado(BigDecimal valor) {
        valorAcrescimosNaoTributado = valor;
    }

    public String getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setCondicaoPagamento(String valor) {
        condicaoPagamento = valor;
    }

    public int getMotivoDesconto() {
        return motivoDesconto;
    }

    public void setMotivoDesconto(int valor) {
        motivoDesconto = valor;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valor) {
        valorDesconto = valor;
    }
}
