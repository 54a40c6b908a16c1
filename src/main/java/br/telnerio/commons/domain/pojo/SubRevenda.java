/*
 * Relates idRevenda to idSubRevenda under its own record id; the pair is stored as given, with no
 * check that the two ids differ.
 */
package br.telnerio.commons.domain.pojo;

public class SubRevenda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idRevenda;
    private Long idSubRevenda;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdRevenda() {
        return idRevenda;
    }

    public void setIdRevenda(Long valor) {
        idRevenda = valor;
    }

    public Long getIdSubRevenda() {
        return idSubRevenda;
    }
}
