/*
 * Holds a tag as an id, a codigo and a name, all nullable and stored exactly as given with no
 * trimming or validation; the setters may be called in any order.
 */
package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class Tag extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String valor) {
        name = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }
}
