/*
 * One payment of a `Movimento`, with type, currency and total, plus optional customer, card,
 * authorization, Sitef, QR provider and bank data. All values come through plain setters with no
 * checks.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.upload;

import java.math.BigDecimal;

public class MovimentoPagamento {

    /**
     * `tipoPagamento` and `codigoProveedorQR` are `int` and read 0 when never set. `codigoSitef`
     * is an `Integer` and stays null, so only the latter can tell "absent" apart from zero.
     */
    private int tipoPagamento;
    private String descricaoFinalizador;
    private String codigoMoeda;
    private BigDecimal cotacaoMoeda;
    private BigDecimal total;
    private String cpfCliente;
    private String autorizacao;
    /**
     * Card BIN and final digits are kept as strings, which preserves leading zeros.
     */
    private String codigoBinCartao;
    private String ultimosDigitosBin;
    private Integer codigoSitef;
    private int codigoProveedorQR;
    private String codigoBanco;
    private String descricaoBanco;

    public int getTipoPagamento() {
        return tipoPagamento;
    }

    public void setTipoPagamento(int tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }

    public String getDescricaoFinalizador() {
        return descricaoFinalizador;
    }

    public void setDescricaoFinalizador(String descricaoFinalizador) {
        this.descricaoFinalizador = descricaoFinalizador;
    }

    public String getCodigoMoeda() {
        return codigoMoeda;
    }

    public void setCodigoMoeda(String codigoMoeda) {
        this.codigoMoeda = codigoMoeda;
    }

    public BigDecimal getCotacaoMoeda() {
        return cotacaoMoeda;
    }

    public void setCotacaoMoeda(BigDecimal cotacaoMoeda) {
        this.cotacaoMoeda = cotacaoMoeda;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public String getCpfCliente() {
        return cpfCliente;
    }

    public void setCpfCliente(String cpfCliente) {
        this.cpfCliente = cpfCliente;
    }

    public String getAutorizacao() {
        return autorizacao;
    }

    public void setAutorizacao(String autorizacao) {
        this.autorizacao = autorizacao;
    }

    public String getCodigoBinCartao() {
        return codigoBinCartao;
    }

    public void setCodigoBinCartao(String codigoBinCartao) {
        this.codigoBinCartao = codigoBinCartao;
    }

    public String getUltimosDigitosBin() {
        return ultimosDigitosBin;
    }

    public void setUltimosDigitosBin(String ultimosDigitosBin) {
        this.ultimosDigitosBin = ultimosDigitosBin;
    }

    public Integer getCodigoSitef() {
        return codigoSitef;
    }

    public void setCodigoSitef(Integer codigoSitef) {
        this.codigoSitef = codigoSitef;
    }

    public int getCodigoProveedorQR() {
        return codigoProveedorQR;
    }

    public void setCodigoProveedorQR(int codigoProveedorQR) {
        this.codigoProveedorQR = codigoProveedorQR;
    }

    public String getCodigoBanco() {
        return codigoBanco;
    }

    public void setCodigoBanco(String codigoBanco) {
        this.codigoBanco = codigoBanco;
    }

    public String getDescricaoBanco() {
        return descricaoBanco;
    }

    public void setDescricaoBanco(String descricaoBanco) {
        this.descricaoBanco = descricaoBanco;
    }
}
