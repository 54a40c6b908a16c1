/*
 * Carries one invoice's row of the DIFAL report: number, series, issue date, document type,
 * company name, total, and the ICMS share and poverty-fund amounts. clone gives a field-by-field
 * copy of the row.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Nota do relatório de DIFAL (partilha do ICMS e fundo de pobreza).
 */
public class DifalNotaFiscalRelatorio implements Cloneable {

    private String numeroNotaFiscal;
    private String serieNota;
    private LocalDate emissao;
    private String tipoDocumento;
    private String razaoSocial;
    private BigDecimal valorTotalNota;
    private BigDecimal valorIcmsPartilha;
    /**
     * Only this amount starts at zero. The total and the ICMS share stay null until set, so code
     * that reads them must handle null.
     */
    private BigDecimal valorIcmsFundoPobreza = BigDecimal.ZERO;

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String numeroNotaFiscal) {
        this.numeroNotaFiscal = numeroNotaFiscal;
    }

    public String getSerieNota() {
        return serieNota;
    }

    public void setSerieNota(String serieNota) {
        this.serieNota = serieNota;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public void setEmissao(LocalDate emissao) {
        this.emissao = emissao;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public BigDecimal getValorTotalNota() {
        return valorTotalNota;
    }

    public void setValorTotalNota(BigDecimal valorTotalNota) {
        this.valorTotalNota = valorTotalNota;
    }

    public BigDecimal getValorIcmsPartilha() {
        return valorIcmsPartilha;
    }

    public void setValorIcmsPartilha(BigDecimal valorIcmsPartilha) {
        this.valorIcmsPartilha = valorIcmsPartilha;
    }

    public BigDecimal getValorIcmsFundoPobreza() {
        return valorIcmsFundoPobreza;
    }

    public void setValorIcmsFundoPobreza(BigDecimal valorIcmsFundoPobreza) {
        this.valorIcmsFundoPobreza = valorIcmsFundoPobreza;
    }

    /**
     * Object.clone copies every field reference. All fields are String, LocalDate or BigDecimal,
     * which are immutable, so calling a setter on the copy leaves the original unchanged. Because
     * the class implements Cloneable, the checked exception cannot occur here; it is rethrown
     * unchecked only to satisfy the compiler.
     */
    @Override
    public DifalNotaFiscalRelatorio clone() {
        try {
            return (DifalNotaFiscalRelatorio) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
