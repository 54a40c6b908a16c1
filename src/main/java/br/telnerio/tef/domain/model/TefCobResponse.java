/*
 * Holds the result of a charge as a mutable bean: an int payment code, sequence numbers, the two
 * receipt texts, the amount, change and transaction time. The public constants give the codes
 * formaPagamento is meant to hold, and every object field stays null until set.
 */
package br.telnerio.tef.domain.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class TefCobResponse {

    /**
     * Leading-zero literals are octal, but 01 to 07 equal their decimal values. These codes use
     * their own numbering, separate from the TefFormaPagamento ids.
     */
    public final static int DINHEIRO = 01;
    public final static int CHEQUE = 02;
    public final static int CREDIARIO = 03;
    public final static int DEBITO = 04;
    public final static int CREDITO = 05;
    public final static int VOUCHER = 06;
    public final static int OUTROS = 07;

    /**
     * Nothing limits this to the constants above; it reads 0, which matches none of them, until
     * set.
     */
    private int formaPagamento;

    private String nsuHost;

    /**
     * Host sequence number of a cancelled transaction, apart from nsuHost of this one.
     */
    private String nsuHostCancelamento;

    private String nsu;

    private String viaCliente;

    private String viaLoja;

    private BigDecimal valor;

    /**
     * Change amount, stored separately from valor.
     */
    private BigDecimal troco;

    private LocalDateTime dataHoraTransacao;

    public int getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(int formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public String getNsuHost() {
        return nsuHost;
    }

    public void setNsuHost(String nsuHost) {
        this.nsuHost = nsuHost;
    }

    public String getNsu() {
        return nsu;
    }

    public void setNsu(String nsu) {
        this.nsu = nsu;
    }

    public String getNsuHostCancelamento() {
        return nsuHostCancelamento;
    }

    public void setNsuHostCancelamento(String nsuHostCancelamento) {
        this.nsuHostCancelamento = nsuHostCancelamento;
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

    public LocalDateTime getDataHoraTransacao() {
        return dataHoraTransacao;
    }

    public void setDataHoraTransacao(LocalDateTime dataHoraTransacao) {
        this.dataHoraTransacao = dataHoraTransacao;
    }
}
