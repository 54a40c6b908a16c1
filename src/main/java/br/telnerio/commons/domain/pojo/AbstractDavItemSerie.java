/*
 * Holds one serial-number string and the id that overrides AbstractPojo's id accessors. Both
 * values are stored exactly as given, including null.
 */
package br.telnerio.commons.domain.pojo;

public abstract class AbstractDavItemSerie extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String numeroSerie;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String valor) {
        numeroSerie = valor;
    }
}
