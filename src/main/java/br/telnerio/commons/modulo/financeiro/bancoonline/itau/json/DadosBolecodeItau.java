/*
 * Boleto data for a bolecode request, referenced from BolecodeItauRequest. It holds species and
 * wallet codes, one or more DadosIndividuaisBolecodeItau entries, an issue date, and interest,
 * fine, payer and negativacao parts, plus a boleto type and money amounts. Every field is a plain
 * reference with no defaults, so any part left unset stays null.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class DadosBolecodeItau {

    private String codigoEspecie;
    private String codigoCarteira;
    /**
     * Per-title entries; each carries its own due date, nossoNumero and valorTitulo, while this
     * object carries the data they share.
     */
    private List<DadosIndividuaisBolecodeItau> dadosIndividuaisBoleto;
    private LocalDate dataEmissao;
    private JurosItau juros;
    private MultaItau multa;
    private PagadorItau pagador;
    private NegativacaoItau negativacao;
    private String tipoBoleto;
    /**
     * Total for the whole title. Nothing here ties it to the valorTitulo values in
     * dadosIndividuaisBoleto, so a caller who changes the entries must keep this total in step
     * with them.
     */
    private BigDecimal valorTotalTitulo;
    /**
     * BigDecimal keeps exact decimal amounts; null when unset, with no zero default.
     */
    private BigDecimal valorAbatimento;

    public String getCodigoEspecie() {
        return codigoEspecie;
    }

    public void setCodigoEspecie(String codigoEspecie) {
        this.codigoEspecie = codigoEspecie;
    }

    public String getCodigoCarteira() {
        return codigoCarteira;
    }

    public void setCodigoCarteira(String codigoCarteira) {
        this.codigoCarteira = codigoCarteira;
    }

    public List<DadosIndividuaisBolecodeItau> getDadosIndividuaisBoleto() {
        return dadosIndividuaisBoleto;
    }

    public void setDadosIndividuaisBoleto(List<DadosIndividuaisBolecodeItau> dadosIndividuaisBoleto) {
        this.dadosIndividuaisBoleto = dadosIndividuaisBoleto;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public JurosItau getJuros() {
        return juros;
    }

    public void setJuros(JurosItau juros) {
        this.juros = juros;
    }

    public MultaItau getMulta() {
        return multa;
    }

    public void setMulta(MultaItau multa) {
        this.multa = multa;
    }

    public PagadorItau getPagador() {
        return pagador;
    }

    public void setPagador(PagadorItau pagador) {
        this.pagador = pagador;
    }

    public NegativacaoItau getNegativacao() {
        return negativacao;
    }

    public void setNegativacao(NegativacaoItau negativacao) {
        this.negativacao = negativacao;
    }

    public String getTipoBoleto() {
        return tipoBoleto;
    }

    public void setTipoBoleto(String tipoBoleto) {
        this.tipoBoleto = tipoBoleto;
    }

    public BigDecimal getValorTotalTitulo() {
        return valorTotalTitulo;
    }

    public void setValorTotalTitulo(BigDecimal valorTotalTitulo) {
        this.valorTotalTitulo = valorTotalTitulo;
    }

    public BigDecimal getValorAbatimento() {
        return valorAbatimento;
    }

    public void setValorAbatimento(BigDecimal valorAbatimento) {
        this.valorAbatimento = valorAbatimento;
    }
}
