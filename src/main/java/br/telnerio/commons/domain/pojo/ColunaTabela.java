/*
 * Holds a code, a visible flag and an idVisaoTabela, each with only a getter or only a setter.
 */
package br.telnerio.commons.domain.pojo;

public class ColunaTabela extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private boolean visivel;
    private Long idVisaoTabela;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public boolean isVisivel() {
        return visivel;
    }

    /**
     * This field can only be written. codigo and visivel have only getters, so they read null and
     * false on a new instance.
     */
    public void setIdVisaoTabela(Long valor) {
        idVisaoTabela = valor;
    }
}
