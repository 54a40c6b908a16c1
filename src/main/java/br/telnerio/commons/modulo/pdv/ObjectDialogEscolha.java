/*
 * One choice entry for the point-of-sale dialog; the no-argument constructor leaves every field
 * null until the setters run.
 */
package br.telnerio.commons.modulo.pdv;

/**
 * Uma linha do diálogo de escolha do PDV: o id do objeto escolhido, o código que o operador digita e o texto mostrado.
 */
public class ObjectDialogEscolha {

    private Long idObjeto;
    private String codigo;
    private String descricao;

    public ObjectDialogEscolha() {
    }

    public ObjectDialogEscolha(Long idObjeto, String codigo, String descricao) {
        this.idObjeto = idObjeto;
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public Long getIdObjeto() {
        return idObjeto;
    }

    public void setIdObjeto(Long idObjeto) {
        this.idObjeto = idObjeto;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public String toString() {
        // Returns only the description, so any component that renders entries through toString
        // shows that text; a null description makes toString return null.
        return descricao;
    }
}
