/*
 * Carries a contract acceptance: a definicao, the accepting usuario and the acceptance date. The
 * date is kept as a plain String, so no format is parsed or checked here.
 */
package br.telnerio.commons.core.logtracker.pojo;

public class IdentificadorAceiteContrato {

    private String definicao;
    private String usuario;
    private String dataAceite;

    public String getDefinicao() {
        return definicao;
    }

    public void setDefinicao(String definicao) {
        this.definicao = definicao;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getDataAceite() {
        return dataAceite;
    }

    public void setDataAceite(String dataAceite) {
        this.dataAceite = dataAceite;
    }
}
