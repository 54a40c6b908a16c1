/*
 * Exposes only getters, so each implementation decides how the id, description and icon are stored
 * and whether they change.
 */
package br.telnerio.commons.domain.pojo;

/**
 * Opcional de um produto (Evlarix/delivery): um item que pode ser acrescentado ou retirado de um produto.
 * Os opcionais sao produtos cadastrados; a interface expoe o que as telas e a impressao usam deles.
 */
public interface IOpcional {

    Long getId();

    String getDescricao();

    /** Icone exibido para o opcional; pode ser nulo. */
    byte[] getIcone();
}
