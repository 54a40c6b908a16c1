/*
 * Per-state tax settings of a product as sent and returned by the API, optionally tied to a
 * branch. Tax treatment codes are kept as strings and rates as BigDecimal, with no validation or
 * conversion in this class. The branch can be set from its code or from a Filial object, and both
 * paths end in the same codigoFilial field.
 */
package br.telnerio.api.publicapi.importacao.produto.dto;

import br.telnerio.commons.domain.pojo.Filial;

import java.math.BigDecimal;

/** Tributação do produto por estado (e filial): ICMS, Simples Nacional, NFC-e/SAT, alíquotas, desoneração e benefícios fiscais. */
public class ProdutoTributacaoEstadoApi {

    /**
     * Single store for the branch, written by both setCodigoFilial overloads; whichever call comes
     * last wins.
     */
    private String codigoFilial;
    private String estado;
    /**
     * ICMS, Simples Nacional and NFC-e/SAT treatments are free strings; no list of allowed codes
     * is checked here.
     */
    private String tributacaoICMS;
    private String tributacaoSN;
    private String tributacaoEspecialNfceSat;
    /**
     * Rates are nullable BigDecimal values with no range or scale enforced, so a missing rate
     * reads as null, not zero.
     */
    private BigDecimal aliquotaICMS;
    private BigDecimal aliquotaFcp;
    private BigDecimal aliquotaReducaoIcmsNfceSat;
    private String motivoDesoneracaoIcms;
    /**
     * A primitive int, unlike the other fields, so when never set it reads as 0 rather than null;
     * no values are ruled out.
     */
    private int possuiIncentivoFiscal;
    /**
     * The plain and the presumed benefit each have a code and a description; the presumed one also
     * has its own rate below.
     */
    private String codigoBeneficioFiscal;
    private String descricaoBeneficioFiscal;
    private String codigoBeneficioFiscalPresumido;
    private String descricaoBeneficioFiscalPresumido;
    private BigDecimal aliquotaIcmsPresumido;

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    // a filial da tributação: guarda o código
    public void setCodigoFilial(Filial filial) {
        // A null Filial clears the stored code instead of throwing. A bare null argument won't
        // compile because both overloads match it, so callers must cast it to String or Filial.
        this.codigoFilial = filial == null ? null : filial.getCodigo();
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getTributacaoICMS() {
        return tributacaoICMS;
    }

    public void setTributacaoICMS(String tributacaoICMS) {
        this.tributacaoICMS = tributacaoICMS;
    }

    public String getTributacaoSN() {
        return tributacaoSN;
    }

    public void setTributacaoSN(String tributacaoSN) {
        this.tributacaoSN = tributacaoSN;
    }

    public String getTributacaoEspecialNfceSat() {
        return tributacaoEspecialNfceSat;
    }

    public void setTributacaoEspecialNfceSat(String tributacaoEspecialNfceSat) {
        this.tributacaoEspecialNfceSat = tributacaoEspecialNfceSat;
    }

    public BigDecimal getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(BigDecimal aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public BigDecimal getAliquotaFcp() {
        return aliquotaFcp;
    }

    public void setAliquotaFcp(BigDecimal aliquotaFcp) {
        this.aliquotaFcp = aliquotaFcp;
    }

    public BigDecimal getAliquotaReducaoIcmsNfceSat() {
        return aliquotaReducaoIcmsNfceSat;
    }

    public void setAliquotaReducaoIcmsNfceSat(BigDecimal aliquotaReducaoIcmsNfceSat) {
        this.aliquotaReducaoIcmsNfceSat = aliquotaReducaoIcmsNfceSat;
    }

    public String getMotivoDesoneracaoIcms() {
        return motivoDesoneracaoIcms;
    }

    public void setMotivoDesoneracaoIcms(String motivoDesoneracaoIcms) {
        this.motivoDesoneracaoIcms = motivoDesoneracaoIcms;
    }

    public int getPossuiIncentivoFiscal() {
        return possuiIncentivoFiscal;
    }

    public void setPossuiIncentivoFiscal(int possuiIncentivoFiscal) {
        this.possuiIncentivoFiscal = possuiIncentivoFiscal;
    }

    public String getCodigoBeneficioFiscal() {
        return codigoBeneficioFiscal;
    }

    public void setCodigoBeneficioFiscal(String codigoBeneficioFiscal) {
        this.codigoBeneficioFiscal = codigoBeneficioFiscal;
    }

    public String getDescricaoBeneficioFiscal() {
        return descricaoBeneficioFiscal;
    }

    public void setDescricaoBeneficioFiscal(String descricaoBeneficioFiscal) {
        this.descricaoBeneficioFiscal = descricaoBeneficioFiscal;
    }

    public String getCodigoBeneficioFiscalPresumido() {
        return codigoBeneficioFiscalPresumido;
    }

    public void setCodigoBeneficioFiscalPresumido(String codigoBeneficioFiscalPresumido) {
        this.codigoBeneficioFiscalPresumido = codigoBeneficioFiscalPresumido;
    }

    public String getDescricaoBeneficioFiscalPresumido() {
        return descricaoBeneficioFiscalPresumido;
    }

    public void setDescricaoBeneficioFiscalPresumido(String descricaoBeneficioFiscalPresumido) {
        this.descricaoBeneficioFiscalPresumido = descricaoBeneficioFiscalPresumido;
    }

    public BigDecimal getAliquotaIcmsPresumido() {
        return aliquotaIcmsPresumido;
    }

    public void setAliquotaIcmsPresumido(BigDecimal aliquotaIcmsPresumido) {
        this.aliquotaIcmsPresumido = aliquotaIcmsPresumido;
    }
}
