/*
 * Holds the outcome of a payment as a mutable bean: broad kind and installment mode, network and
 * card brand, wallet, receipt texts, authorization and sequence numbers, PIX identifiers, card
 * digits, amounts and installment count. It has no logic or validation, so the fields that apply
 * depend on what the caller fills in; object fields stay null and parcelas 0 until set.
 */
package br.telnerio.tef.domain.model;

import br.telnerio.tef.domain.enums.TefFormaPagamento;
import br.telnerio.tef.domain.enums.TefParcelamento;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class TefPgtoResponse {

    /**
     * Stores the broad kind and installment mode separately, the two parts UniTefFormaPagamento
     * combines in one constant.
     */
    private TefFormaPagamento tefFormaPagamento;

    private TefParcelamento parcelamento;

    private LocalDateTime dataHoraTransacao;

    /**
     * Network and brand each come as a code plus a name, both strings, so leading zeros in a code
     * are kept.
     */
    private String codigoRede;

    private String nomeRede;

    private String codigoBandeira;

    private String nomeBandeira;

    /**
     * Wallet name or code as a string; unrelated to the CARTEIRA_DIGITAL constant except by
     * meaning.
     */
    private String carteiraDigital;

    private String viaCliente;

    private String viaLoja;

    private String autorizacao;

    private String nsu;

    private String nsuHost;

    /**
     * PIX-specific identifiers: transaction id, end-to-end id and payment service provider; left
     * null for card payments unless a caller sets them.
     */
    private String txId;

    private String endToEndId;

    private String pspPix;

    /**
     * Card number fragments kept as strings, so leading zeros survive.
     */
    private String bin;

    private String ultimosDigitosBin;

    /**
     * Amount, change and discount are separate BigDecimals, and nothing here checks how they add
     * up.
     */
    private BigDecimal valor;

    private BigDecimal troco;

    private BigDecimal desconto;

    /**
     * Installment count as a primitive, so 0 until set, even for a payment made in one
     * installment.
     */
    private int parcelas;

    public TefFormaPagamento getTefFormaPagamento() {
        return tefFormaPagamento;
    }

    public void setTefFormaPagamento(TefFormaPagamento tefFormaPagamento) {
        this.tefFormaPagamento = tefFormaPagamento;
    }

    public TefParcelamento getParcelamento() {
        return parcelamento;
    }

    public void setParcelamento(TefParcelamento parcelamento) {
        this.parcelamento = parcelamento;
    }

    public LocalDateTime getDataHoraTransacao() {
        return dataHoraTransacao;
    }

    public void setDataHoraTransacao(LocalDateTime dataHoraTransacao) {
        this.dataHoraTransacao = dataHoraTransacao;
    }

    public String getCodigoRede() {
        return codigoRede;
    }

    public void setCodigoRede(String codigoRede) {
        this.codigoRede = codigoRede;
    }

    public String getCarteiraDigital() {
        return carteiraDigital;
    }

    public void setCarteiraDigital(String carteiraDigital) {
        this.carteiraDigital = carteiraDigital;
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

    public String getViaCliente() {
        return viaCliente;
    }

    public void setViaCliente(String viaCliente) {
        this.viaCliente = viaCliente;
    }

    public String getViaLoja() {
        return viaLoja;
    }

    public void setViaLoja(String viaLoja) {
        this.viaLoja = viaLoja;
    }

    public String getAutorizacao() {
        return autorizacao;
    }

    public void setAutorizacao(String autorizacao) {
        this.autorizacao = autorizacao;
    }

    public String getNsu() {
        return nsu;
    }

    public void setNsu(String nsu) {
        this.nsu = nsu;
    }

    public String getNsuHost() {
        return nsuHost;
    }

    public void setNsuHost(String nsuHost) {
        this.nsuHost = nsuHost;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public String getEndToEndId() {
        return endToEndId;
    }

    public void setEndToEndId(String endToEndId) {
        this.endToEndId = endToEndId;
    }

    public String getPspPix() {
        return pspPix;
    }

    public void setPspPix(String pspPix) {
        this.pspPix = pspPix;
    }

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public String getUltimosDigitosBin() {
        return ultimosDigitosBin;
    }

    public void setUltimosDigitosBin(String ultimosDigitosBin) {
        this.ultimosDigitosBin = ultimosDigitosBin;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getTroco() {
        return troco;
    }

    public void setTroco(BigDecimal troco) {
        this.troco = troco;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public int getParcelas() {
        return parcelas;
    }

    public void setParcelas(int parcelas) {
        this.parcelas = parcelas;
    }
}
