/*
 * Records one sent e-mail as flat fields so it can be stored and listed later; each field has a
 * getter and setter that return and store the value unchanged.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDateTime;

/**
 * E-mail enviado pelo sistema: data e hora, usuario, filial, remetente, destinatarios, copias, assunto e mensagem.
 */
public class LogEmail extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * LocalDateTime carries no time zone, so the recorded moment is whatever local clock value the
     * caller passes to setDataHora.
     */
    private LocalDateTime dataHora;
    /**
     * The user and the branch are kept as ids, not as objects.
     */
    private Long idUsuario;
    private Long idFilial;
    private String remetente;
    /**
     * All recipients go into this one String, as all copies do into copias; this class neither
     * splits nor validates the addresses, so the separator is whatever the caller used.
     */
    private String destinatarios;
    private String copias;
    private String assunto;
    private String mensagem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getRemetente() {
        return remetente;
    }

    public void setRemetente(String valor) {
        remetente = valor;
    }

    public String getDestinatarios() {
        return destinatarios;
    }

    public void setDestinatarios(String valor) {
        destinatarios = valor;
    }

    public String getCopias() {
        return copias;
    }

    public void setCopias(String valor) {
        copias = valor;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String valor) {
        assunto = valor;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String valor) {
        mensagem = valor;
    }
}
