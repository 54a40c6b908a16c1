/*
 * Plain mutable record of one sale payment for the card sales report: branch, PDV, document,
 * emission and due dates, finalizer and payment form, credit and Pix flags, network and flag codes
 * and names, authorization and instalment data. AdmCartaoAuxRelatorio collects these and sorts
 * them by emission date, then by document.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class VendaAuxRelatorio {

    /**
     * Boxed fields such as this one may be null, so check them before unboxing; the two boolean
     * flags default to false instead.
     */
    private Long idFilial;
    private String filial;
    private Integer pdv;
    /**
     * Compared as a string when sales are sorted, so documents of different lengths don't sort
     * numerically: "100" comes before "99".
     */
    private String documento;
    /**
     * First sort key in AdmCartaoAuxRelatorio.getVendasOrdenada; a null date places the sale
     * before all dated ones.
     */
    private LocalDate emissao;
    private LocalDate vencimento;
    private Long idFinalizador;
    private String formaPagamento;
    /**
     * Primitive, so a sale whose flags are never set reads as neither credit nor Pix.
     */
    private boolean vendaCredito;
    private boolean vendaPix;
    private String codigoRede;
    private String nomeRede;
    private String codigoBandeira;
    private String nomeBandeira;
    private String autorizacao;
    /**
     * Text form of the instalments, kept alongside totalParcelas and valorParcela; nothing here
     * keeps the three consistent.
     */
    private String parcelamento;
    /**
     * Integer rather than int, so null (not set) stays distinct from a count of zero.
     */
    private Integer totalParcelas;
    private BigDecimal valorParcela;

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public Integer getPdv() {
        return pdv;
    }

    public void setPdv(Integer pdv) {
        this.pdv = pdv;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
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

    public Long getIdFinalizador() {
        return idFinalizador;
    }

    public void setIdFinalizador(Long idFinalizador) {
        this.idFinalizador = idFinalizador;
    }

    public String getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(String formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public boolean isVendaCredito() {
        return vendaCredito;
    }

    public void setVendaCredito(boolean vendaCredito) {
        this.vendaCredito = vendaCredito;
    }

    public boolean isVendaPix() {
        return vendaPix;
    }

    public void setVendaPix(boolean vendaPix) {
        this.vendaPix = vendaPix;
    }

    public String getCodigoRede() {
        return codigoRede;
    }

    public void setCodigoRede(String codigoRede) {
        this.codigoRede = codigoRede;
    }

    public String getNomeRede() {
        return nomeRede;
    }

    public void setNomeRede(String nomeRede) {
        this.nomeRede = nomeRede;
    }

    public String getCodigoBandeira() {
        return codigoBandeira;
    }

    public void setCodigoBandeira(String codigoBandeira) {
        this.codigoBandeira = codigoBandeira;
    }

    public String getNomeBandeira() {
        return nomeBandeira;
    }

    public void setNomeBandeira(String nomeBandeira) {
        this.nomeBandeira = nomeBandeira;
    }

    public String getAutorizacao() {
        return autorizacao;
    }

    public void setAutorizacao(String autorizacao) {
        this.autorizacao = autorizacao;
    }

    public String getParcelamento() {
        return parcelamento;
    }

    public void setParcelamento(String parcelamento) {
        this.parcelamento = parcelamento;
    }

    public Integer getTotalParcelas() {
        return totalParcelas;
    }

    public void setTotalParcelas(Integer totalParcelas) {
        this.totalParcelas = totalParcelas;
    }

    public BigDecimal getValorParcela() {
        return valorParcela;
    }

    public void setValorParcela(BigDecimal valorParcela) {
        this.valorParcela = valorParcela;
    }
}
