/*
 * Holds one occurrence read back from a bank return as a plain mutable bean: each field is set and
 * read through its own accessor, with no validation, derived values or cross-field checks. Most
 * amounts start at BigDecimal.ZERO, so they can be added or compared without null checks, but
 * valorDocumento and valorOutrasDespesas start null. Dates stay null and the two booleans stay
 * false until set. Setters store whatever reference they receive, including null, which replaces a
 * zero default.
 */
package br.telnerio.commons.core.uboleto.arquivo;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * equals and hashCode are not overridden, so two occurrences with the same field values are still
 * distinct keys in a map or set.
 */
public class OcorrenciaRetorno {

    /**
     * Identification fields are kept as text exactly as given, so leading zeros in values such as
     * the agency or account survive.
     */
    private String agencia;
    private String banco;
    private String carteira;
    private String codigoBeneficiario;
    private String codigoOcorrencia;
    private String identificacaoEmpresa;
    private String nomePagador;
    private String numeroContaCorrente;
    private String numeroDocumento;
    /**
     * Starts null, unlike the amounts after it, so code that sums the amounts must check this one
     * and valorOutrasDespesas first.
     */
    private BigDecimal valorDocumento;
    /**
     * With a zero default, an amount that is never set reads as zero rather than null; passing
     * null to its setter removes that guarantee.
     */
    private BigDecimal valorTaxaCobranca = BigDecimal.ZERO;
    private BigDecimal valorDesconto = BigDecimal.ZERO;
    private BigDecimal valorAbatimento = BigDecimal.ZERO;
    private BigDecimal valorIOF = BigDecimal.ZERO;
    private BigDecimal valorJurosPago = BigDecimal.ZERO;
    private BigDecimal valorMultaPaga = BigDecimal.ZERO;
    /**
     * This is the only amount besides valorDocumento with no zero default, so
     * getValorOutrasDespesas returns null until it is set.
     */
    private BigDecimal valorOutrasDespesas;
    private BigDecimal valorOutrosAcrescimos = BigDecimal.ZERO;
    private BigDecimal valorPago = BigDecimal.ZERO;
    /**
     * Starts false. Nothing here ties it to valorPago or codigoOcorrencia, so whoever fills the
     * occurrence must set it consistently.
     */
    private boolean pagamento;
    private String motivosOcorrencia;
    /**
     * Stored as received. urlQrCodeCompleta is a separate flag, and the class never checks one
     * against the other.
     */
    private String urlQrCode;
    /**
     * Dates stay null until set, and no ordering between dataOcorrencia, dataCredito and
     * dataVencimento is enforced.
     */
    private LocalDate dataCredito;
    private boolean urlQrCodeCompleta;
    private LocalDate dataOcorrencia;
    private LocalDate dataVencimento;
    /**
     * Kept as text, so check digits and padding are whatever the setter received.
     */
    private String nossoNumero;

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public String getCarteira() {
        return carteira;
    }

    public void setCarteira(String carteira) {
        this.carteira = carteira;
    }

    public String getCodigoBeneficiario() {
        return codigoBeneficiario;
    }

    public void setCodigoBeneficiario(String codigoBeneficiario) {
        this.codigoBeneficiario = codigoBeneficiario;
    }

    public String getCodigoOcorrencia() {
        return codigoOcorrencia;
    }

    public void setCodigoOcorrencia(String codigoOcorrencia) {
        this.codigoOcorrencia = codigoOcorrencia;
    }

    public String getIdentificacaoEmpresa() {
        return identificacaoEmpresa;
    }

    public void setIdentificacaoEmpresa(String identificacaoEmpresa) {
        this.identificacaoEmpresa = identificacaoEmpresa;
    }

    public String getNomePagador() {
        return nomePagador;
    }

    public void setNomePagador(String nomePagador) {
        this.nomePagador = nomePagador;
    }

    public String getNumeroContaCorrente() {
        return numeroContaCorrente;
    }

    public void setNumeroContaCorrente(String numeroContaCorrente) {
        this.numeroContaCorrente = numeroContaCorrente;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public BigDecimal getValorDocumento() {
        return valorDocumento;
    }

    /**
     * Stores the reference as given. BigDecimal is immutable, so sharing it with the caller cannot
     * change this occurrence later.
     */
    public void setValorDocumento(BigDecimal valorDocumento) {
        this.valorDocumento = valorDocumento;
    }

    public BigDecimal getValorTaxaCobranca() {
        return valorTaxaCobranca;
    }

    public void setValorTaxaCobranca(BigDecimal valorTaxaCobranca) {
        this.valorTaxaCobranca = valorTaxaCobranca;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public BigDecimal getValorAbatimento() {
        return valorAbatimento;
    }

    public void setValorAbatimento(BigDecimal valorAbatimento) {
        this.valorAbatimento = valorAbatimento;
    }

    public BigDecimal getValorIOF() {
        return valorIOF;
    }

    public void setValorIOF(BigDecimal valorIOF) {
        this.valorIOF = valorIOF;
    }

    public BigDecimal getValorJurosPago() {
        return valorJurosPago;
    }

    public void setValorJurosPago(BigDecimal valorJurosPago) {
        this.valorJurosPago = valorJurosPago;
    }

    public BigDecimal getValorMultaPaga() {
        return valorMultaPaga;
    }

    public void setValorMultaPaga(BigDecimal valorMultaPaga) {
        this.valorMultaPaga = valorMultaPaga;
    }

    public BigDecimal getValorOutrasDespesas() {
        return valorOutrasDespesas;
    }

    public void setValorOutrasDespesas(BigDecimal valorOutrasDespesas) {
        this.valorOutrasDespesas = valorOutrasDespesas;
    }

    public BigDecimal getValorOutrosAcrescimos() {
        return valorOutrosAcrescimos;
    }

    public void setValorOutrosAcrescimos(BigDecimal valorOutrosAcrescimos) {
        this.valorOutrosAcrescimos = valorOutrosAcrescimos;
    }

    public BigDecimal getValorPago() {
        return valorPago;
    }

    /**
     * Overwrites the zero default; passing null here makes getValorPago return null.
     */
    public void setValorPago(BigDecimal valorPago) {
        this.valorPago = valorPago;
    }

    public boolean isPagamento() {
        return pagamento;
    }

    public void setPagamento(boolean pagamento) {
        this.pagamento = pagamento;
    }

    public String getMotivosOcorrencia() {
        return motivosOcorrencia;
    }

    public void setMotivosOcorrencia(String motivosOcorrencia) {
        this.motivosOcorrencia = motivosOcorrencia;
    }

    public String getUrlQrCode() {
        return urlQrCode;
    }

    public void setUrlQrCode(String urlQrCode) {
        this.urlQrCode = urlQrCode;
    }

    public LocalDate getDataCredito() {
        return dataCredito;
    }

    public void setDataCredito(LocalDate dataCredito) {
        this.dataCredito = dataCredito;
    }

    public boolean isUrlQrCodeCompleta() {
        return urlQrCodeCompleta;
    }

    public void setUrlQrCodeCompleta(boolean urlQrCodeCompleta) {
        this.urlQrCodeCompleta = urlQrCodeCompleta;
    }

    public LocalDate getDataOcorrencia() {
        return dataOcorrencia;
    }

    public void setDataOcorrencia(LocalDate dataOcorrencia) {
        this.dataOcorrencia = dataOcorrencia;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }
}
