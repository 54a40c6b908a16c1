/*
 * Lets a grid expose two registries of column customizations, one keyed by column name and one by
 * alias. A default method resolves a column against both registries.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.core.sql.usql.ColunaCustomizavelGrid;
import br.telnerio.commons.core.sql.usql.ColunaSQL;

import java.util.HashMap;

/**
 * Controle de grade com colunas personalizáveis, registradas pelo nome ou pelo alias da coluna.
 */
public interface InterfaceColunaCustomizavel {

    HashMap<String, ColunaCustomizavelGrid> getMapColunasCustomizaveisPorNome();

    HashMap<String, ColunaCustomizavelGrid> getMapColunasCustomizaveisPorAlias();

    /** Personalização da coluna: a registrada pelo alias ou, sem ela, a registrada pelo nome. */
    default ColunaCustomizavelGrid getColunaCustomizavel(ColunaSQL coluna) {
        // The alias map wins: if both maps hold an entry, the alias one is returned, and if
        // neither does the result is null. Example: a column with alias "total" and name
        // "vl_total" is looked up first under "total".
        ColunaCustomizavelGrid customizada = getMapColunasCustomizaveisPorAlias().get(coluna.getAlias());
        return customizada != null ? customizada : getMapColunasCustomizaveisPorNome().get(coluna.getNome());
    }
}
