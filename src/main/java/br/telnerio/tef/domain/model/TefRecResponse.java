/*
 * Mutable result of a phone recharge with no checks. All fields start as null and are filled
 * through setters.
 */
package br.telnerio.tef.domain.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

// Resultado de uma recarga de celular pelo TEF
public class TefRecResponse {

    private String operadora;
    private String telefone;
    /**
     * BigDecimal keeps the amount in exact cents.
     */
    private BigDecimal valor;
    /**
     * nsu and nsuHost are two separate transaction numbers kept as text, so leading zeros are not
     * lost.
     */
    private String nsu;
    private String nsuHost;
    private LocalDateTime dataHoraTransacao;
    /**
     * Full receipt text for the customer copy and the store copy.
     */
    private String viaCliente;
    private String viaLoja;

    public String getOperadora() {
        return operadora;
    }

    public void setOperadora(String operadora) {
        this.operadora = operadora;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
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

    public LocalDateTime getDataHoraTransacao() {
        return dataHoraTransacao;
    }

    public void setDataHoraTransacao(LocalDateTime dataHoraTransacao) {
        this.dataHoraTransacao = dataHoraTransacao;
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
}
