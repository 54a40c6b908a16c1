/*
 * Boleto data bean used in both directions: it extends UniRestRequest so it can be sent, and
 * ConsultaBoletoSicoobResponse and IncluirBoletoSicoobResponse hold it as their resultado. It
 * gathers identifiers, dates and amounts, plus discount, fine, interest, protest and negativation
 * settings. It also holds a PagadorSicoob, a BeneficiarioFinalSicoob and instruction messages.
 * Every field is a plain getter/setter pair with no validation, so keeping related fields
 * consistent, such as a tipo code with its date and value, rests entirely with the caller.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class BoletoSicoob extends UniRestRequest {

    /**
     * nossoNumero and seuNumero are plain strings held side by side; nothing here derives one from
     * the other or checks either.
     */
    private String nossoNumero;
    private String seuNumero;
    /**
     * identificacaoBoletoEmpresa is a third identifier, kept independently of nossoNumero and
     * seuNumero.
     */
    private String identificacaoBoletoEmpresa;
    private LocalDate dataEmissao;
    /**
     * pdfBoleto and qrCode are held as String; any decoding or rendering of their content happens
     * outside this class.
     */
    private String pdfBoleto;
    private String qrCode;
    /**
     * situacaoBoleto is a raw String, not StatusDocumentoSicoob; nothing here maps it to that
     * enum.
     */
    private String situacaoBoleto;
    /**
     * dataVencimento and dataLimitePagamento are separate LocalDate values; no rule here keeps the
     * limit on or after the due date.
     */
    private LocalDate dataVencimento;
    private LocalDate dataLimitePagamento;
    /**
     * A list of ListaHistoricoSicoob entries, null until set; the getter returns the stored list
     * itself rather than a copy.
     */
    private List<ListaHistoricoSicoob> listaHistorico;
    /**
     * numeroCliente and codigoModalidade repeat the fields of BaixaSicoob and
     * BoletoAlteracaoSicoob and are stored as strings, so leading zeros are kept.
     */
    private String numeroCliente;
    private String codigoModalidade;
    private String numeroContaCorrente;
    /**
     * identificacaoEmissaoBoleto and identificacaoDistribuicaoBoleto are primitive ints, so an
     * unset value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int identificacaoEmissaoBoleto;
    private int identificacaoDistribuicaoBoleto;
    /**
     * valor and valorAbatimento are independent BigDecimal amounts and no net value is computed
     * here. A caller who wants valor minus valorAbatimento, for example 150.00 - 10.00 = 140.00,
     * must compute it.
     */
    private BigDecimal valor;
    private BigDecimal valorAbatimento;
    /**
     * tipoDesconto is an int that defaults to 0; nothing here ties it to the three discount date
     * and value pairs below.
     */
    private int tipoDesconto;
    private LocalDate dataPrimeiroDesconto;
    private BigDecimal valorPrimeiroDesconto;
    /**
     * dataSegundoDesconto and dataTerceiroDesconto are Strings, while dataPrimeiroDesconto is a
     * LocalDate. The second and third dates are therefore stored in whatever text form the caller
     * supplies, unchecked.
     */
    private String dataSegundoDesconto;
    private BigDecimal valorSegundoDesconto;
    private String dataTerceiroDesconto;
    private BigDecimal valorTerceiroDesconto;
    /**
     * tipoMulta, dataMulta and valorMulta form the same triple as AlteracaoMultaSicoob, with
     * tipoMulta an int that defaults to 0.
     */
    private int tipoMulta;
    private LocalDate dataMulta;
    private BigDecimal valorMulta;
    /**
     * tipoJurosMora, dataJurosMora and valorJurosMora mirror AlteracaoJurosSicoob in the same way.
     */
    private int tipoJurosMora;
    private LocalDate dataJurosMora;
    private BigDecimal valorJurosMora;
    /**
     * numeroParcela is a boxed Integer, so null can mark it as absent, unlike the int codes above.
     */
    private Integer numeroParcela;
    /**
     * aceite is a primitive boolean and reads false when it was never set.
     */
    private boolean aceite;
    /**
     * codigoProtesto with numeroDiasProtesto, and codigoNegativacao with numeroDiasNegativacao,
     * each pair a String code with a nullable Integer day count; no check keeps a code and its
     * count consistent.
     */
    private String codigoProtesto;
    private Integer numeroDiasProtesto;
    private String codigoNegativacao;
    private Integer numeroDiasNegativacao;
    /**
     * pagador and beneficiarioFinal are nested objects stored by reference, so later changes made
     * to them through another reference show up here.
     */
    private PagadorSicoob pagador;
    private BeneficiarioFinalSicoob beneficiarioFinal;
    /**
     * Instruction lines as a list of strings, null until set; no limit on count or length is
     * applied here.
     */
    private List<String> mensagensInstrucao;
    /**
     * gerarPdf is a primitive boolean flag that defaults to false.
     */
    private boolean gerarPdf;
    /**
     * codigoCadastrarPIX is an int code that defaults to 0, while codigoEspecieDocumento is a
     * String.
     */
    private int codigoCadastrarPIX;
    private String codigoEspecieDocumento;

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public String getSeuNumero() {
        return seuNumero;
    }

    public void setSeuNumero(String seuNumero) {
        this.seuNumero = seuNumero;
    }

    public String getIdentificacaoBoletoEmpresa() {
        return identificacaoBoletoEmpresa;
    }

    public void setIdentificacaoBoletoEmpresa(String identificacaoBoletoEmpresa) {
        this.identificacaoBoletoEmpresa = identificacaoBoletoEmpresa;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public String getPdfBoleto() {
        return pdfBoleto;
    }

    public void setPdfBoleto(String pdfBoleto) {
        this.pdfBoleto = pdfBoleto;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getSituacaoBoleto() {
        return situacaoBoleto;
    }

    public void setSituacaoBoleto(String situacaoBoleto) {
        this.situacaoBoleto = situacaoBoleto;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public LocalDate getDataLimitePagamento() {
        return dataLimitePagamento;
    }

    public void setDataLimitePagamento(LocalDate dataLimitePagamento) {
        this.dataLimitePagamento = dataLimitePagamento;
    }

    public List<ListaHistoricoSicoob> getListaHistorico() {
        return listaHistorico;
    }

    public void setListaHistorico(List<ListaHistoricoSicoob> listaHistorico) {
        this.listaHistorico = listaHistorico;
    }

    public String getNumeroCliente() {
        return numeroCliente;
    }

    public void setNumeroCliente(String numeroCliente) {
        this.numeroCliente = numeroCliente;
    }

    public String getCodigoModalidade() {
        return codigoModalidade;
    }

    public void setCodigoModalidade(String codigoModalidade) {
        this.codigoModalidade = codigoModalidade;
    }

    public String getNumeroContaCorrente() {
        return numeroContaCorrente;
    }

    public void setNumeroContaCorrente(String numeroContaCorrente) {
        this.numeroContaCorrente = numeroContaCorrente;
    }

    public int getIdentificacaoEmissaoBoleto() {
        return identificacaoEmissaoBoleto;
    }

    public void setIdentificacaoEmissaoBoleto(int identificacaoEmissaoBoleto) {
        this.identificacaoEmissaoBoleto = identificacaoEmissaoBoleto;
    }

    public int getIdentificacaoDistribuicaoBoleto() {
        return identificacaoDistribuicaoBoleto;
    }

    public void setIdentificacaoDistribuicaoBoleto(int identificacaoDistribuicaoBoleto) {
        this.identificacaoDistribuicaoBoleto = identificacaoDistribuicaoBoleto;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getValorAbatimento() {
        return valorAbatimento;
    }

    public void setValorAbatimento(BigDecimal valorAbatimento) {
        this.valorAbatimento = valorAbatimento;
    }

    public int getTipoDesconto() {
        return tipoDesconto;
    }

    public void setTipoDesconto(int tipoDesconto) {
        this.tipoDesconto = tipoDesconto;
    }

    public LocalDate getDataPrimeiroDesconto() {
        return dataPrimeiroDesconto;
    }

    public void setDataPrimeiroDesconto(LocalDate dataPrimeiroDesconto) {
        this.dataPrimeiroDesconto = dataPrimeiroDesconto;
    }

    public BigDecimal getValorPrimeiroDesconto() {
        return valorPrimeiroDesconto;
    }

    public void setValorPrimeiroDesconto(BigDecimal valorPrimeiroDesconto) {
        this.valorPrimeiroDesconto = valorPrimeiroDesconto;
    }

    /**
     * Returns the raw String as stored; it is not parsed into a date.
     */
    public String getDataSegundoDesconto() {
        return dataSegundoDesconto;
    }

    public void setDataSegundoDesconto(String dataSegundoDesconto) {
        this.dataSegundoDesconto = dataSegundoDesconto;
    }

    public BigDecimal getValorSegundoDesconto() {
        return valorSegundoDesconto;
    }

    public void setValorSegundoDesconto(BigDecimal valorSegundoDesconto) {
        this.valorSegundoDesconto = valorSegundoDesconto;
    }

    public String getDataTerceiroDesconto() {
        return dataTerceiroDesconto;
    }

    public void setDataTerceiroDesconto(String dataTerceiroDesconto) {
        this.dataTerceiroDesconto = dataTerceiroDesconto;
    }

    public BigDecimal getValorTerceiroDesconto() {
        return valorTerceiroDesconto;
    }

    public void setValorTerceiroDesconto(BigDecimal valorTerceiroDesconto) {
        this.valorTerceiroDesconto = valorTerceiroDesconto;
    }

    public int getTipoMulta() {
        return tipoMulta;
    }

    public void setTipoMulta(int tipoMulta) {
        this.tipoMulta = tipoMulta;
    }

    public LocalDate getDataMulta() {
        return dataMulta;
    }

    public void setDataMulta(LocalDate dataMulta) {
        this.dataMulta = dataMulta;
    }

    public BigDecimal getValorMulta() {
        return valorMulta;
    }

    public void setValorMulta(BigDecimal valorMulta) {
        this.valorMulta = valorMulta;
    }

    public int getTipoJurosMora() {
        return tipoJurosMora;
    }

    public void setTipoJurosMora(int tipoJurosMora) {
        this.tipoJurosMora = tipoJurosMora;
    }

    public LocalDate getDataJurosMora() {
        return dataJurosMora;
    }

    public void setDataJurosMora(LocalDate dataJurosMora) {
        this.dataJurosMora = dataJurosMora;
    }

    public BigDecimal getValorJurosMora() {
        return valorJurosMora;
    }

    public void setValorJurosMora(BigDecimal valorJurosMora) {
        this.valorJurosMora = valorJurosMora;
    }

    public Integer getNumeroParcela() {
        return numeroParcela;
    }

    public void setNumeroParcela(Integer numeroParcela) {
        this.numeroParcela = numeroParcela;
    }

    public boolean isAceite() {
        return aceite;
    }

    public void setAceite(boolean aceite) {
        this.aceite = aceite;
    }

    public String getCodigoProtesto() {
        return codigoProtesto;
    }

    public void setCodigoProtesto(String codigoProtesto) {
        this.codigoProtesto = codigoProtesto;
    }

    public Integer getNumeroDiasProtesto() {
        return numeroDiasProtesto;
    }

    public void setNumeroDiasProtesto(Integer numeroDiasProtesto) {
        this.numeroDiasProtesto = numeroDiasProtesto;
    }

    public String getCodigoNegativacao() {
        return codigoNegativacao;
    }

    public void setCodigoNegativacao(String codigoNegativacao) {
        this.codigoNegativacao = codigoNegativacao;
    }

    public Integer getNumeroDiasNegativacao() {
        return numeroDiasNegativacao;
    }

    public void setNumeroDiasNegativacao(Integer numeroDiasNegativacao) {
        this.numeroDiasNegativacao = numeroDiasNegativacao;
    }

    public PagadorSicoob getPagador() {
        return pagador;
    }

    public void setPagador(PagadorSicoob pagador) {
        this.pagador = pagador;
    }

    public BeneficiarioFinalSicoob getBeneficiarioFinal() {
        return beneficiarioFinal;
    }

    public void setBeneficiarioFinal(BeneficiarioFinalSicoob beneficiarioFinal) {
        this.beneficiarioFinal = beneficiarioFinal;
    }

    public List<String> getMensagensInstrucao() {
        return mensagensInstrucao;
    }

    public void setMensagensInstrucao(List<String> mensagensInstrucao) {
        this.mensagensInstrucao = mensagensInstrucao;
    }

    public boolean isGerarPdf() {
        return gerarPdf;
    }

    public void setGerarPdf(boolean gerarPdf) {
        this.gerarPdf = gerarPdf;
    }

    public int getCodigoCadastrarPIX() {
        return codigoCadastrarPIX;
    }

    public void setCodigoCadastrarPIX(int codigoCadastrarPIX) {
        this.codigoCadastrarPIX = codigoCadastrarPIX;
    }

    public String getCodigoEspecieDocumento() {
        return codigoEspecieDocumento;
    }

    public void setCodigoEspecieDocumento(String codigoEspecieDocumento) {
        this.codigoEspecieDocumento = codigoEspecieDocumento;
    }
}
