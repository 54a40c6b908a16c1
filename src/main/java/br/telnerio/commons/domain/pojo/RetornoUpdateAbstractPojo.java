/*
 * A minimal AbstractPojo that carries only an id together with a currentTimeMillis value.
 */
package br.telnerio.commons.domain.pojo;

public class RetornoUpdateAbstractPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    public RetornoUpdateAbstractPojo() {
    }

    public RetornoUpdateAbstractPojo(Long id, Long currentTimeMillis) {
        this.id = id;
        // currentTimeMillis is not a field of this class; it goes to the setCurrentTimeMillis
        // inherited from AbstractPojo.
        setCurrentTimeMillis(currentTimeMillis);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }
}
