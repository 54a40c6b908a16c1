/*
 * Plain mutable holder for the context of a standalone transaction, with no checks.
 */
package br.telnerio.tef.domain.model;

import java.time.LocalDateTime;

// Operação corrente do PDV (filial, data e hora, identificador e usuário) de onde partem as transações TEF avulsas
public class TefOperacao {

    private String codigoFilial;
    private LocalDateTime dataHora;
    /**
     * TefMainView sets this to a number between 0 and 999999 in text form, and sets dataHora to
     * the current time. It leaves codigoFilial and usuario null.
     */
    private String identificador;
    private String usuario;

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
}
