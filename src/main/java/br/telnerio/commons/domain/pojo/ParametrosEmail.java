/*
 * Holds outgoing mail settings as a mutable bean: the sender address, a mailbox service type, an
 * ExternalToken, SMTP host, port, user and password, TLS/SSL flags, TLS version and protocol.
 * Values are stored and returned as given, with no validation or derived state.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoServicoCaixaEmail;

public class ParametrosEmail extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String emailEnvio;
    private TipoServicoCaixaEmail tipoServicoCaixaEmail;
    /**
     * Holds the caller's ExternalToken reference directly, so later changes to that object are
     * visible through this one.
     */
    private ExternalToken externalToken;
    private String versaoTLS;
    private String emailCCPreferencias;
    private String servidorSmtp;
    /**
     * The port is a String. Callers must parse it, and nothing here checks that it is numeric or
     * within range.
     */
    private String portaServidorSmtp;
    /**
     * TLS and SSL are separate flags, both false by default. The class allows both to be true and
     * leaves reconciling them to the caller.
     */
    private boolean servidorSMTPUsaTLS;
    private String protocolo;
    private boolean servidorSMTPUsaSSL;
    private String usuarioServidorSmtp;
    private String senhaServidorSmtp;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getEmailEnvio() {
        return emailEnvio;
    }

    public TipoServicoCaixaEmail getTipoServicoCaixaEmail() {
        return tipoServicoCaixaEmail;
    }

    /**
     * Reads usuarioServidorSmtp, so it pairs with setUsuarioServidorSmtp despite the different
     * name.
     */
    public String getUsuarioSMTP() {
        return usuarioServidorSmtp;
    }

    /**
     * Reads senhaServidorSmtp, the value written by setSenhaServidorSmtp, and returns it
     * unchanged.
     */
    public String getSenhaAuthenticacaoSMTP() {
        return senhaServidorSmtp;
    }

    public ExternalToken getExternalToken() {
        return externalToken;
    }

    /**
     * Stores the reference as passed. Null clears it.
     */
    public void setExternalToken(ExternalToken valor) {
        externalToken = valor;
    }

    public String getVersaoTLS() {
        return versaoTLS;
    }

    public void setVersaoTLS(String valor) {
        versaoTLS = valor;
    }

    public void setEmailCCPreferencias(String valor) {
        emailCCPreferencias = valor;
    }

    public String getServidorSmtp() {
        return servidorSmtp;
    }

    public void setServidorSmtp(String valor) {
        servidorSmtp = valor;
    }

    public String getPortaServidorSmtp() {
        return portaServidorSmtp;
    }

    /**
     * Accepts any text. A value such as "abc" is stored and only fails when a caller tries to use
     * it as a number.
     */
    public void setPortaServidorSmtp(String valor) {
        portaServidorSmtp = valor;
    }

    public boolean isServidorSMTPUsaTLS() {
        return servidorSMTPUsaTLS;
    }

    public void setServidorSMTPUsaTLS(boolean valor) {
        servidorSMTPUsaTLS = valor;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String valor) {
        protocolo = valor;
    }

    public boolean isServidorSMTPUsaSSL() {
        return servidorSMTPUsaSSL;
    }

    public void setEmailEnvio(String valor) {
        emailEnvio = valor;
    }

    public void setUsuarioServidorSmtp(String valor) {
        usuarioServidorSmtp = valor;
    }

    public void setSenhaServidorSmtp(String valor) {
        senhaServidorSmtp = valor;
    }

    public void setServidorSMTPUsaSSL(boolean valor) {
        servidorSMTPUsaSSL = valor;
    }

    public void setTipoServicoCaixaEmail(TipoServicoCaixaEmail valor) {
        tipoServicoCaixaEmail = valor;
    }
}
