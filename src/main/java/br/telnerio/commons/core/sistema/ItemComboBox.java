/*
 * Pairs a value of any type with the text a selection box shows for it, and is serializable with a
 * no-arg constructor and setters.
 */
package br.telnerio.commons.core.sistema;

import java.io.Serializable;
import java.util.Objects;

/**
 * Item de uma caixa de seleção: o valor (id) e o texto mostrado.
 */
public class ItemComboBox<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T id;
    private String descricao;

    public ItemComboBox() {
    }

    public ItemComboBox(T id, String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

    public T getId() {
        return id;
    }

    public void setId(T id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ItemComboBox)) {
            return false;
        }
        // Equality and hash use only the id, so items with the same id and different text are
        // equal, and two null ids are equal too. The type argument is not compared.
        return Objects.equals(id, ((ItemComboBox<?>) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        // This is the text the box renders, and a null description shows as an empty string rather
        // than "null".
        return descricao == null ? "" : descricao;
    }
}
