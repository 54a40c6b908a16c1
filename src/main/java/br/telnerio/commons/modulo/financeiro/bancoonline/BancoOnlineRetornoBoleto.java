/*
 * Holds the state of one boleto as a bank's API reports it, keyed by nossoNumero and its check
 * digit. Those two are fixed at construction and have no setters. Every other field is optional,
 * is filled through setters and may be null. The three constructors differ only in also presetting
 * documento or vencimento. Per-boleto success and message sit beside two status enums, one for the
 * online charge and one for the internal financial document, and historicos collects events in the
 * order they are added.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline;

import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Situação de um boleto devolvida pela API do banco.
 */
public class BancoOnlineRetornoBoleto {

    /**
     * Only the constructors assign nossoNumero and digitoNossoNumero, so a boleto's identity
     * cannot change after it is built.
     */
    private String nossoNumero;
    private String digitoNossoNumero;
    private String documento;
    private String identificacaoBoletoEmpresa;
    private String referenciaParceiro;
    /**
     * Outcome for this boleto alone, separate from the success flag of the BancoOnlineRetorno that
     * holds it, so one call can report mixed results.
     */
    private boolean sucesso;
    private String mensagem;
    private StatusCobrancaOnline statusCobrancaOnline;
    private StatusDocumentoFinanceiro status;
    private LocalDate emissao;
    private LocalDate vencimento;
    private LocalDate limitePagamento;
    private String qrCode;
    private String urlDocumento;
    /**
     * Document content held as a Base64 string, next to the URL and raw JSON fields; this class
     * neither checks nor decodes any of them.
     */
    private String pdfBase64;
    private String jsonRetornoDocumento;
    /**
     * Starts empty and getHistoricos returns it as is, so both addHistorico and direct list edits
     * change it.
     */
    private final List<BancoOnlineRetornoBoletoHistorico> historicos = new ArrayList<>();

    public BancoOnlineRetornoBoleto(String nossoNumero, String digitoNossoNumero) {
        this.nossoNumero = nossoNumero;
        this.digitoNossoNumero = digitoNossoNumero;
    }

    /**
     * Delegates to the two-argument constructor first, so the identity fields are set before
     * documento.
     */
    public BancoOnlineRetornoBoleto(String nossoNumero, String digitoNossoNumero, String documento) {
        this(nossoNumero, digitoNossoNumero);
        this.documento = documento;
    }

    /**
     * Uses the same delegation but presets vencimento instead of documento; no constructor takes
     * both, so set the other one afterwards with its setter.
     */
    public BancoOnlineRetornoBoleto(String nossoNumero, String digitoNossoNumero, LocalDate vencimento) {
        this(nossoNumero, digitoNossoNumero);
        this.vencimento = vencimento;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public String getDigitoNossoNumero() {
        return digitoNossoNumero;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getIdentificacaoBoletoEmpresa() {
        return identificacaoBoletoEmpresa;
    }

    public void setIdentificacaoBoletoEmpresa(String identificacaoBoletoEmpresa) {
        this.identificacaoBoletoEmpresa = identificacaoBoletoEmpresa;
    }

    public String getReferenciaParceiro() {
        return referenciaParceiro;
    }

    public void setReferenciaParceiro(String referenciaParceiro) {
        this.referenciaParceiro = referenciaParceiro;
    }

    public boolean isSucesso() {
        return sucesso;
    }

    public void setSucesso(boolean sucesso) {
        this.sucesso = sucesso;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public StatusCobrancaOnline getStatusCobrancaOnline() {
        return statusCobrancaOnline;
    }

    public void setStatusCobrancaOnline(StatusCobrancaOnline statusCobrancaOnline) {
        this.statusCobrancaOnline = statusCobrancaOnline;
    }

    public StatusDocumentoFinanceiro getStatus() {
        return status;
    }

    public void setStatus(StatusDocumentoFinanceiro status) {
        this.status = status;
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

    public LocalDate getLimitePagamento() {
        return limitePagamento;
    }

    public void setLimitePagamento(LocalDate limitePagamento) {
        this.limitePagamento = limitePagamento;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getUrlDocumento() {
        return urlDocumento;
    }

    public void setUrlDocumento(String urlDocumento) {
        this.urlDocumento = urlDocumento;
    }

    public String getPdfBase64() {
        return pdfBase64;
    }

    public void setPdfBase64(String pdfBase64) {
        this.pdfBase64 = pdfBase64;
    }

    public String getJsonRetornoDocumento() {
        return jsonRetornoDocumento;
    }

    public void setJsonRetornoDocumento(String jsonRetornoDocumento) {
        this.jsonRetornoDocumento = jsonRetornoDocumento;
    }

    public List<BancoOnlineRetornoBoletoHistorico> getHistoricos() {
        return historicos;
    }

    public void addHistorico(BancoOnlineRetornoBoletoHistorico historico) {
        historicos.add(historico);
    }
}
