/*
 * Stores an id and a cor string for AbstractPojo. The cor is held exactly as set, with no format
 * check, and starts null.
 */
package br.telnerio.commons.domain.pojo;

public class TipoOrdemServicoEvento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String cor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String valor) {
        cor = valor;
    }
}
