/*
 * Names a region and gives it a BigDecimal value. toString returns nome, so lists show the name,
 * and a null name yields null.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class RegiaoEntidade extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nome;
    private BigDecimal valor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNome() {
        return nome;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    @Override
    public String toString() {
        return nome;
    }

    @Override
    public boolean equals(Object outro) {
        // Instances are equal only when both ids are non-null and equal. With a null id only the
        // same instance matches, so two unsaved regions never count as equal.
        return this == outro || (outro instanceof RegiaoEntidade && id != null && id.equals(((RegiaoEntidade) outro).id));
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when id is null, matching equals. The id must not change
        // while the object sits in a hash-based collection.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
