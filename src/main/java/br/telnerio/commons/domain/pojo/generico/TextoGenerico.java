/*
 * Holds a reusable text with its subject, description, code and the LocalUsoTextoGenerico it is
 * used for. The subject only matters where localUso.isExibirAssunto() is true.
 */
package br.telnerio.commons.domain.pojo.generico;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class TextoGenerico extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalUsoTextoGenerico localUso;
    /**
     * Kept even for locais where isExibirAssunto is false; nothing here clears it when localUso
     * changes.
     */
    private String assunto;
    private String texto;
    private String descricao;
    private String codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalUsoTextoGenerico getLocalUso() {
        return localUso;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String valor) {
        assunto = valor;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String valor) {
        texto = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    /**
     * Overrides a method from AbstractPojo, so generic code can read this code.
     */
    @Override
    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setLocalUso(LocalUsoTextoGenerico valor) {
        localUso = valor;
    }

    @Override
    public String toString() {
        // Returns descricao as is, so a text with no description shows as null in lists.
        return descricao;
    }
}
