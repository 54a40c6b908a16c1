/*
 * Holds the result of an administrative operation as a mutable bean: sequence numbers, an
 * authorization code, two receipt texts, the amount and the transaction time. It has no logic;
 * callers fill it through setters and read it back through getters, and every field stays null
 * until set.
 */
package br.telnerio.tef.domain.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class TefAdmResponse {

    private String nsu;

    private String nsuHost;

    /**
     * Host sequence number of the transaction being cancelled, kept apart from nsuHost, which
     * belongs to this operation.
     */
    private String nsuHostCancelado;

    private String autorizacao;

    /**
     * Receipt text for the customer copy; viaLoja holds the store copy.
     */
    private String viaCliente;

    private String viaLoja;

    /**
     * BigDecimal keeps the amount exact to the cent, with no binary rounding.
     */
    private BigDecimal valor;

    private LocalDateTime dataHoraTransacao;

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

    public String getNsuHostCancelado() {
        return nsuHostCancelado;
    }

    public void setNsuHostCancelado(String nsuHostCancelado) {
        this.nsuHostCancelado = nsuHostCancelado;
    }

    public String getAutorizacao() {
        return autorizacao;
    }

    public void setAutorizacao(String autorizacao) {
        this.autorizacao = autorizacao;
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

    public LocalDateTime getDataHoraTransacao() {
        return dataHoraTransacao;
    }

    public void setDataHoraTransacao(LocalDateTime dataHoraTransacao) {
        this.dataHoraTransacao = dataHoraTransacao;
    }
}
