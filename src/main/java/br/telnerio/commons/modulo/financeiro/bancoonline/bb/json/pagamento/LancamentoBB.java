/*
 * Describes one boleto payment entry, the type held in both the list a payment request sends and
 * the list its response returns. Fields are plain values set and read through accessors. The only
 * logic turns the numeric payment date into a LocalDate on demand, while getDataPagamento still
 * returns the raw number.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.pagamento;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import unnamed.XorStringDecoderB;

public class LancamentoBB {

    private String codigoBarras;
    private String codigoIdentificadorPagamento;
    private String nomeBeneficiario;
    private String indicadorAceite;
    /**
     * Raw numeric date. getDataPagamentoRetorno converts it and getDataPagamento returns it
     * unchanged, so both read this one field.
     */
    private int    dataPagamento;
    private BigDecimal valorPagamento;
    private String codigoSeuDocumento;
    private String descricaoPagamento;
    /**
     * Integer codes, left null until setErrors is called; nothing here creates an empty list.
     */
    private List<Integer> errors;

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getCodigoIdentificadorPagamento() {
        return codigoIdentificadorPagamento;
    }

    public void setCodigoIdentificadorPagamento(String codigoIdentificadorPagamento) {
        this.codigoIdentificadorPagamento = codigoIdentificadorPagamento;
    }

    public String getNomeBeneficiario() {
        return nomeBeneficiario;
    }

    public void setNomeBeneficiario(String nomeBeneficiario) {
        this.nomeBeneficiario = nomeBeneficiario;
    }

    public String getIndicadorAceite() {
        return indicadorAceite;
    }

    public void setIndicadorAceite(String indicadorAceite) {
        this.indicadorAceite = indicadorAceite;
    }

    // the date arrives as a number; 0 means no date
    public LocalDate getDataPagamentoRetorno(){
        if (dataPagamento == 0 )
            return null;
        // Turns the number into text with a format string that
        // XorStringDecoderB.decryptWithFixedKey supplies at run time, and the next line parses
        // that text with a pattern from the same call. If the text does not fit the pattern,
        // LocalDate.parse throws DateTimeParseException rather than returning null.
        String dataStr = String.format(XorStringDecoderB.decryptWithFixedKey(""), dataPagamento);
        LocalDate localDate = LocalDate.parse(dataStr, DateTimeFormatter.ofPattern(XorStringDecoderB.decryptWithFixedKey("")));
        return localDate;
    }

    public int getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(int dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public BigDecimal getValorPagamento() {
        return valorPagamento;
    }

    public void setValorPagamento(BigDecimal valorPagamento) {
        this.valorPagamento = valorPagamento;
    }

    public String getCodigoSeuDocumento() {
        return codigoSeuDocumento;
    }

    public void setCodigoSeuDocumento(String codigoSeuDocumento) {
        this.codigoSeuDocumento = codigoSeuDocumento;
    }

    public String getDescricaoPagamento() {
        return descricaoPagamento;
    }

    public void setDescricaoPagamento(String descricaoPagamento) {
        this.descricaoPagamento = descricaoPagamento;
    }

    public List<Integer> getErrors() {
        return errors;
    }

    public void setErrors(List<Integer> errors) {
        this.errors = errors;
    }
}
