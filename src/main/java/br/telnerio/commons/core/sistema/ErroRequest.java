/*
 * Carries the error details returned for a failed request: status, exception name, error code,
 * message, a generation string, a class name and a user-message flag. It is a plain mutable bean
 * with no logic, and the strings start null and the flag false until set.
 */
package br.telnerio.commons.core.sistema;

public class ErroRequest {

    /**
     * Typed as Object, so it holds whatever value the caller stores, and nothing here converts or
     * checks it.
     */
    private Object status;
    private String exception;
    private String codigoErro;
    private String msgException;
    private String geracao;
    private boolean unicoMensagemUsuario;
    private String clazz;

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getCodigoErro() {
        return codigoErro;
    }

    public void setCodigoErro(String codigoErro) {
        this.codigoErro = codigoErro;
    }

    public String getMsgException() {
        return msgException;
    }

    public void setMsgException(String msgException) {
        this.msgException = msgException;
    }

    public String getGeracao() {
        return geracao;
    }

    public void setGeracao(String geracao) {
        this.geracao = geracao;
    }

    public boolean isUnicoMensagemUsuario() {
        return unicoMensagemUsuario;
    }

    public void setUnicoMensagemUsuario(boolean unicoMensagemUsuario) {
        this.unicoMensagemUsuario = unicoMensagemUsuario;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }
}
