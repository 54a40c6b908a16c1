/*
 * Records one occurrence read from a collection return: the document and nosso numero it refers
 * to, the amount paid and its breakdown into fees, fines, interest, discount, rebate, other
 * additions and IOF, dates, codes, bank and account details, and the FinanceiroDado records
 * matched to it. Most breakdown amounts start at BigDecimal.ZERO, so they can be summed on a fresh
 * instance without null checks, while valorPago, valorDocumento and valorOutrasDespesas start
 * null. Setters store their arguments as given, including null, which overwrites those zero
 * defaults.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.FinanceiroDado;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class OcorrenciaCobranca extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String numeroDocumento;
    /**
     * No initializer, so this is null on a fresh instance, unlike the breakdown fields below;
     * check it before adding it to them.
     */
    private BigDecimal valorPago;
    @BDTransient
    private List<FinanceiroDado> documentosEncontrados;
    private LocalDate dataVencimento;
    /**
     * Single matched record id, separate from documentosEncontrados; setting the list neither
     * chooses nor stores an id here.
     */
    private Long idFinanceiroDado;
    private String nossoNumero;
    private String nomeSacado;
    private BigDecimal valorDocumento;
    private LocalDate dataCredito;
    /**
     * Defaults to zero; on a new instance getValorTaxaCobranca().add(getValorJurosPago()) gives 0
     * instead of throwing.
     */
    private BigDecimal valorTaxaCobranca = BigDecimal.ZERO;
    private String motivosOcorrencia;
    /**
     * Primitive flags that start false; foiBaixado and pagamento are set independently, and
     * nothing here makes one imply the other.
     */
    private boolean foiBaixado;
    private boolean pagamento;
    private BigDecimal valorMultaPaga = BigDecimal.ZERO;
    private BigDecimal valorDesconto = BigDecimal.ZERO;
    private BigDecimal valorAbatimento = BigDecimal.ZERO;
    private BigDecimal valorJurosPago = BigDecimal.ZERO;
    private BigDecimal valorOutrosAcrescimos = BigDecimal.ZERO;
    /**
     * Starts at zero like its neighbours, so if setValorIOF is never called, reads still return 0
     * rather than null.
     */
    private BigDecimal valorIOF = BigDecimal.ZERO;
    private String codigoOcorrencia;
    private String acaoProcessamentoRetorno;
    /**
     * Raw JSON text kept as given; this class never parses it.
     */
    private String jsonRetorno;
    /**
     * Link to the owning ArquivoRetorno; ArquivoRetorno.addOcorrenciaCobranca only appends to its
     * list and does not fill this id, so it must be set separately.
     */
    private Long idArquivoRetorno;
    private LocalDate dataOcorrencia;
    private String urlQrCode;
    /**
     * Primitive and false by default, so a URL set without also calling setUrlQrCodeCompleta(true)
     * is reported as not complete.
     */
    private boolean urlQrCodeCompleta;
    private String agencia;
    private String banco;
    private String carteira;
    private String codigoCedente;
    private String numeroContaCorrente;
    /**
     * Also starts null, unlike the other breakdown amounts; sums that include it need a null
     * check.
     */
    private BigDecimal valorOutrasDespesas;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String valor) {
        numeroDocumento = valor;
    }

    public BigDecimal getValorPago() {
        return valorPago;
    }

    public List<FinanceiroDado> getDocumentosEncontrados() {
        return documentosEncontrados;
    }

    public void setDocumentosEncontrados(List<FinanceiroDado> valor) {
        documentosEncontrados = valor;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public Long getIdFinanceiroDado() {
        return idFinanceiroDado;
    }

    public void setIdFinanceiroDado(Long valor) {
        idFinanceiroDado = valor;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String valor) {
        nossoNumero = valor;
    }

    public String getNomeSacado() {
        return nomeSacado;
    }

    public void setNomeSacado(String valor) {
        nomeSacado = valor;
    }

    public BigDecimal getValorDocumento() {
        return valorDocumento;
    }

    public void setValorDocumento(BigDecimal valor) {
        valorDocumento = valor;
    }

    public LocalDate getDataCredito() {
        return dataCredito;
    }

    public BigDecimal getValorTaxaCobranca() {
        return valorTaxaCobranca;
    }

    public String getMotivosOcorrencia() {
        return motivosOcorrencia;
    }

    public boolean isFoiBaixado() {
        return foiBaixado;
    }

    public void setFoiBaixado(boolean valor) {
        foiBaixado = valor;
    }

    public boolean isPagamento() {
        return pagamento;
    }

    public void setPagamento(boolean valor) {
        pagamento = valor;
    }

    public BigDecimal getValorMultaPaga() {
        return valorMultaPaga;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valor) {
        valorDesconto = valor;
    }

    public BigDecimal getValorAbatimento() {
        return valorAbatimento;
    }

    public BigDecimal getValorJurosPago() {
        return valorJurosPago;
    }

    public void setValorJurosPago(BigDecimal valor) {
        valorJurosPago = valor;
    }

    public BigDecimal getValorOutrosAcrescimos() {
        return valorOutrosAcrescimos;
    }

    public BigDecimal getValorIOF() {
        return valorIOF;
    }

    public String getCodigoOcorrencia() {
        return codigoOcorrencia;
    }

    public void setCodigoOcorrencia(String valor) {
        codigoOcorrencia = valor;
    }

    public String getAcaoProcessamentoRetorno() {
        return acaoProcessamentoRetorno;
    }

    public void setJsonRetorno(String valor) {
        jsonRetorno = valor;
    }

    public void setIdArquivoRetorno(Long valor) {
        idArquivoRetorno = valor;
    }

    public LocalDate getDataOcorrencia() {
        return dataOcorrencia;
    }

    public String getUrlQrCode() {
        return urlQrCode;
    }

    public boolean isUrlQrCodeCompleta() {
        return urlQrCodeCompleta;
    }

    public void setValorPago(BigDecimal valor) {
        // Stores the value as given; null or a negative amount is accepted without checks.
        valorPago = valor;
    }

    public void setDataCredito(LocalDate valor) {
        dataCredito = valor;
    }

    public void setAcaoProcessamentoRetorno(String valor) {
        acaoProcessamentoRetorno = valor;
    }

    public void setValorOutrosAcrescimos(BigDecimal valor) {
        valorOutrosAcrescimos = valor;
    }

    public void setAgencia(String valor) {
        agencia = valor;
    }

    public void setBanco(String valor) {
        banco = valor;
    }

    public void setCarteira(String valor) {
        carteira = valor;
    }

    public void setCodigoCedente(String valor) {
        codigoCedente = valor;
    }

    public void setDataOcorrencia(LocalDate valor) {
        dataOcorrencia = valor;
    }

    public void setDataVencimento(LocalDate valor) {
        dataVencimento = valor;
    }

    public void setMotivosOcorrencia(String valor) {
        motivosOcorrencia = valor;
    }

    public void setUrlQrCode(String valor) {
        urlQrCode = valor;
    }

    public void setUrlQrCodeCompleta(boolean valor) {
        urlQrCodeCompleta = valor;
    }

    public void setNumeroContaCorrente(String valor) {
        numeroContaCorrente = valor;
    }

    public void setValorAbatimento(BigDecimal valor) {
        valorAbatimento = valor;
    }

    public void setValorIOF(BigDecimal valor) {
        valorIOF = valor;
    }

    public void setValorMultaPaga(BigDecimal valor) {
        valorMultaPaga = valor;
    }

    public void setValorOutrasDespesas(BigDecimal valor) {
        valorOutrasDespesas = valor;
    }

    public void setValorTaxaCobranca(BigDecimal valor) {
        // Accepts null, which replaces the zero default and makes later arithmetic on
        // getValorTaxaCobranca throw a NullPointerException.
        valorTaxaCobranca = valor;
    }
}
