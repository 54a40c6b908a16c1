/*
 * Ties a CPF to a token with a StatusEnvioCpfToken, the return message of a send and the id of the
 * tokenization batch. It is filled either through the three-argument constructor or field by field
 * through the setters.
 */
package br.telnerio.commons.domain.pojo;

public class CpfToken extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String mensagemRetorno;
    private String cpf;
    private String token;
    private StatusEnvioCpfToken status;
    private String idLoteTokenizacao;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public CpfToken() {
    }

    /**
     * Sets only cpf, token and status; id, mensagemRetorno and idLoteTokenizacao stay null until
     * their setters run.
     */
    public CpfToken(String cpf, String token, StatusEnvioCpfToken status) {
        this.cpf = cpf;
        this.token = token;
        this.status = status;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getMensagemRetorno() {
        return mensagemRetorno;
    }

    public void setMensagemRetorno(String valor) {
        mensagemRetorno = valor;
    }

    public String getCpf() {
        return cpf;
    }

    public String getToken() {
        return token;
    }

    public StatusEnvioCpfToken getStatus() {
        return status;
    }

    public void setStatus(StatusEnvioCpfToken valor) {
        status = valor;
    }

    public void setCpf(String valor) {
        cpf = valor;
    }

    public void setToken(String valor) {
        token = valor;
    }

    public String getIdLoteTokenizacao() {
        return idLoteTokenizacao;
    }

    public void setIdLoteTokenizacao(String valor) {
        idLoteTokenizacao = valor;
    }
}
