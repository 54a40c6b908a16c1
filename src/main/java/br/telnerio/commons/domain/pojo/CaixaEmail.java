/*
 * Carries the settings of an outgoing mail account, from the sender address and SMTP connection
 * data to the encryption flags, an external token, a box type and a branch id. It only stores
 * values; no connection is opened and nothing is validated here.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoCaixaEmail;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoCaixaEmail;

public class CaixaEmail extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String emailPadrao;
    private TipoServicoCaixaEmail tipoServico;
    private String servidorSmtp;
    /**
     * portaSmtp is a primitive int, so an unset port reads as 0 rather than null.
     */
    private int portaSmtp;
    /**
     * The password is kept as a plain String exactly as set, and getSenhaSmtp returns it
     * unchanged.
     */
    private String senhaSmtp;
    private String usuarioSmtp;
    /**
     * sslAtivo and tlsAtivo are independent flags, both false by default; nothing here stops both
     * from being true.
     */
    private boolean sslAtivo;
    private boolean tlsAtivo;
    private ExternalToken externalToken;
    /**
     * tipo and idFilial have setters only in this class.
     */
    private TipoCaixaEmail tipo;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getEmailPadrao() {
        return emailPadrao;
    }

    public void setEmailPadrao(String valor) {
        emailPadrao = valor;
    }

    public TipoServicoCaixaEmail getTipoServico() {
        return tipoServico;
    }

    public void setTipoServico(TipoServicoCaixaEmail valor) {
        tipoServico = valor;
    }

    public String getServidorSmtp() {
        return servidorSmtp;
    }

    public void setServidorSmtp(String valor) {
        servidorSmtp = valor;
    }

    public int getPortaSmtp() {
        return portaSmtp;
    }

    public void setPortaSmtp(int valor) {
        portaSmtp = valor;
    }

    public String getSenhaSmtp() {
        return senhaSmtp;
    }

    public void setSenhaSmtp(String valor) {
        senhaSmtp = valor;
    }

    public String getUsuarioSmtp() {
        return usuarioSmtp;
    }

    public void setUsuarioSmtp(String valor) {
        usuarioSmtp = valor;
    }

    public boolean isSslAtivo() {
        return sslAtivo;
    }

    public void setSslAtivo(boolean valor) {
        sslAtivo = valor;
    }

    public boolean isTlsAtivo() {
        return tlsAtivo;
    }

    public void setTlsAtivo(boolean valor) {
        tlsAtivo = valor;
    }

    public ExternalToken getExternalToken() {
        return externalToken;
    }

    public void setExternalToken(ExternalToken valor) {
        externalToken = valor;
    }

    public void setTipo(TipoCaixaEmail valor) {
        tipo = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
