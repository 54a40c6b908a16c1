/*
 * Plain holder for a note's number, model, access key, date and value, with getters and setters
 * that store values unchecked. The fields are package-private, so report code in this package can
 * also read and write them directly.
 */
package br.telnerio.commons.modulo.cte.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class Nota {

    String numero;
    String modelo;
    String chaveAcesso;
    LocalDate data;
    /**
     * Stays null until set; it gets no zero default.
     */
    BigDecimal valor;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
