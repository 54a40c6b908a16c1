/*
 * Request payload with a CNPJ, user id and user name, a test flag, a novidade id and a status.
 * teste starts false and every other field starts null.
 */
package br.telnerio.commons.core.logtracker.novidade;

public class OportunidadeVendaRequest {

    private String cnpj;
    private Long idUsuario;
    private boolean teste;
    private Long idNovidade;
    /**
     * Typed Object, so any value can be set and readers must check its runtime type before using
     * it.
     */
    private Object status;
    private String usuario;

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long idUsuario) {
        this.idUsuario = idUsuario;
    }

    public boolean isTeste() {
        return teste;
    }

    public void setTeste(boolean teste) {
        this.teste = teste;
    }

    public Long getIdNovidade() {
        return idNovidade;
    }

    public void setIdNovidade(Long idNovidade) {
        this.idNovidade = idNovidade;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
}
