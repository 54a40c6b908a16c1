package br.telnerio.commons.core.sql.usql;

/**
 * Personalização de uma coluna da grade, registrada pelo nome ou alias da coluna.
 */
@FunctionalInterface
public interface ColunaCustomizavelGrid {

    ColunaSQL getColunaCustomizavel(ColunaSQL coluna);
}
