/*
 * An implementation receives the grid's ColunaSQL and returns the column to show in its place.
 */
package br.telnerio.commons.core.sql.usql;

/**
 * Personalização de uma coluna da grade, registrada pelo nome ou alias da coluna.
 */
public interface ColunaCustomizavelGrid {

    /** Nome da coluna da grade que esta personalização substitui. */
    String getNomeColuna();

    ColunaSQL getColunaCustomizavel(ColunaSQL coluna);
}
