/*
 * Pending-processing entry tied to an operation by idOperacao. It holds a TipoPendencia kind plus
 * error details kept as text: an error code, the exception, its message and a geracao value. All
 * fields are plain references copied in and out, so turning an exception into these strings
 * happens in the caller.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoPendencia;

public class PendenciaProcessamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOperacao;
    private String codigoErro;
    private TipoPendencia tipo;
    /**
     * Text only; no Throwable is kept. The stack trace and cause are lost unless the caller wrote
     * them into these strings.
     */
    private String excecao;
    private String mensagemExcecao;
    private String geracao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public String getCodigoErro() {
        return codigoErro;
    }

    public void setCodigoErro(String valor) {
        codigoErro = valor;
    }

    public TipoPendencia getTipo() {
        return tipo;
    }

    public void setTipo(TipoPendencia valor) {
        tipo = valor;
    }

    public void setExcecao(String valor) {
        excecao = valor;
    }

    public void setMensagemExcecao(String valor) {
        mensagemExcecao = valor;
    }

    public void setGeracao(String valor) {
        geracao = valor;
    }

    public String getExcecao() {
        return excecao;
    }

    public String getMensagemExcecao() {
        return mensagemExcecao;
    }

    public String getGeracao() {
        return geracao;
    }
}
