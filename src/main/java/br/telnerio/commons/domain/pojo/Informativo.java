/*
 * Plain persistable pojo made of the AbstractPojo id override and two independent strings,
 * descricao and texto. Each has a getter and a setter with no validation, so null or empty values
 * are stored exactly as given.
 */
package br.telnerio.commons.domain.pojo;

/**
 * Informativo publicado aos clientes: descricao e texto.
 */
public class Informativo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private String texto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String valor) {
        texto = valor;
    }
}
