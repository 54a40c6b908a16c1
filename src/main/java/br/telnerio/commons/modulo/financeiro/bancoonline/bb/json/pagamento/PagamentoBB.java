/*
 * Describes one payment as returned by a payment lookup, mostly as plain fields with accessors.
 * Account, request and document numbers are kept as ints and the identifier as a long. The payment
 * date is stored as a number and only its getter converts it, returning a LocalDate, while the
 * scheduling date stays a raw number throughout. Errors are reported as a list of integer codes.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.pagamento;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PagamentoBB {
    /**
     * A long rather than an int, unlike the other numeric identifiers here, so values past the int
     * range fit.
     */
    private long identificadorPagamento;
    private String autenticacaoPagamento;
    private int agenciaDebito;
    private int contaCorrenteDebito;
    private String digitoVerificadorContaCorrente;
    private int numeroRequisicao;
    private int documentoDebito;
    /**
     * Kept as the raw number; unlike dataPagamento it has no converting getter.
     */
    private int dataAgendamento;
    /**
     * Written as an int through setDataPagamento but read back only as a LocalDate, so the raw
     * number itself cannot be retrieved from this class.
     */
    private int dataPagamento;
    private BigDecimal valorPagamento;
    private String nomeBeneficiario;
    private String estadoPagamento;
    private String descricaoPagamento;
    /**
     * Null until setErros is called.
     */
    private List<Integer> erros;

    public long getIdentificadorPagamento() {
        return identificadorPagamento;
    }

    public void setIdentificadorPagamento(long identificadorPagamento) {
        this.identificadorPagamento = identificadorPagamento;
    }

    public String getAutenticacaoPagamento() {
        return autenticacaoPagamento;
    }

    public void setAutenticacaoPagamento(String autenticacaoPagamento) {
        this.autenticacaoPagamento = autenticacaoPagamento;
    }

    public int getAgenciaDebito() {
        return agenciaDebito;
    }

    public void setAgenciaDebito(int agenciaDebito) {
        this.agenciaDebito = agenciaDebito;
    }

    public int getContaCorrenteDebito() {
        return contaCorrenteDebito;
    }

    public void setContaCorrenteDebito(int contaCorrenteDebito) {
        this.contaCorrenteDebito = contaCorrenteDebito;
    }

    public String getDigitoVerificadorContaCorrente() {
        return digitoVerificadorContaCorrente;
    }

    public void setDigitoVerificadorContaCorrente(String digitoVerificadorContaCorrente) {
        this.digitoVerificadorContaCorrente = digitoVerificadorContaCorrente;
    }

    public int getNumeroRequisicao() {
        return numeroRequisicao;
    }

    public void setNumeroRequisicao(int numeroRequisicao) {
        this.numeroRequisicao = numeroRequisicao;
    }

    public int getDocumentoDebito() {
        return documentoDebito;
    }

    public void setDocumentoDebito(int documentoDebito) {
        this.documentoDebito = documentoDebito;
    }

    public int getDataAgendamento() {
        return dataAgendamento;
    }

    public void setDataAgendamento(int dataAgendamento) {
        this.dataAgendamento = dataAgendamento;
    }

    // the date arrives as a number; 0 means no date
    public LocalDate getDataPagamento() {
        if (dataPagamento == 0 )
            return null;
        // Formats the number with a format string from XorStringDecoderB.decryptWithFixedKey, then
        // parses the text with a pattern from the same call. Text that does not match makes
        // LocalDate.parse throw DateTimeParseException, so a nonzero value is not guaranteed to
        // yield a date.
        String dataStr = String.format(XorStringDecoderB.decryptWithFixedKey(""), dataPagamento);
        LocalDate localDate = LocalDate.parse(dataStr, DateTimeFormatter.ofPattern(XorStringDecoderB.decryptWithFixedKey("")));
        return localDate;
    }

    /**
     * Takes the number form, the same value the getter checks against zero before converting.
     */
    public void setDataPagamento(int dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public BigDecimal getValorPagamento() {
        return valorPagamento;
    }

    public void setValorPagamento(BigDecimal valorPagamento) {
        this.valorPagamento = valorPagamento;
    }

    public String getNomeBeneficiario() {
        return nomeBeneficiario;
    }

    public void setNomeBeneficiario(String nomeBeneficiario) {
        this.nomeBeneficiario = nomeBeneficiario;
    }

    public String getEstadoPagamento() {
        return estadoPagamento;
    }

    public void setEstadoPagamento(String estadoPagamento) {
        this.estadoPagamento = estadoPagamento;
    }

    public String getDescricaoPagamento() {
        return descricaoPagamento;
    }

    public void setDescricaoPagamento(String descricaoPagamento) {
        this.descricaoPagamento = descricaoPagamento;
    }

    public List<Integer> getErros() {
        return erros;
    }

    public void setErros(List<Integer> erros) {
        this.erros = erros;
    }
}
