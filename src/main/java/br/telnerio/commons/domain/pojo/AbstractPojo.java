/*
 * Base for the domain objects. Subclasses own the id field through the abstract accessors,
 * getCodigo falls back to that id, and clonar wraps Object.clone to make a shallow copy.
 */
package br.telnerio.commons.domain.pojo;

import java.io.Serializable;

public abstract class AbstractPojo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private Long currentTimeMillis;

    public abstract Long getId();

    public abstract void setId(Long id);

    public Object getCodigo() {
        return getId();
    }

    public Long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(Long valor) {
        currentTimeMillis = valor;
    }

    public Object clonar() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This branch can't be reached while this class implements Cloneable, so the checked
            // exception is wrapped as an unchecked one instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
