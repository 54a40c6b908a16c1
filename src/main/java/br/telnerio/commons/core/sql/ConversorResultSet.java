/*
 * Turns query rows into maps keyed by column alias. ConversorResultSet2 does the reading, enum
 * conversion and virtual-column handling; this class then drops the checkbox slot.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.sql.usql.ColunaSQL;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Converte as linhas de uma consulta em mapas de alias para valor, na ordem das colunas.
 */
public final class ConversorResultSet {

    private static final ConversorResultSet INSTANCE = new ConversorResultSet();

    private ConversorResultSet() {
    }

    public static ConversorResultSet getInstance() {
        return INSTANCE;
    }

    public List<LinkedHashMap<String, Object>> converterSql(List<ColunaSQL> colunas, Sql sql, boolean usarCheckbox) {
        List<LinkedHashMap<String, Object>> registros = new ArrayList<>();
        // Mode 0 is not LER_POR_POSICAO, so values are read by alias.
        for (Object[] linha : ConversorResultSet2.converterSql(colunas, sql, usarCheckbox, 0)) {
            LinkedHashMap<String, Object> mapa = new LinkedHashMap<>();
            // Skips the checkbox mark at index 0; e.g. with the checkbox on and columns a and b,
            // the row [false, 1, 2] becomes {a=1, b=2}.
            int deslocamento = usarCheckbox ? 1 : 0;
            for (int i = 0; i < colunas.size(); i++) {
                // Columns sharing an alias collapse into one entry holding the later column's
                // value.
                mapa.put(colunas.get(i).getAlias(), linha[i + deslocamento]);
            }
            registros.add(mapa);
        }
        return registros;
    }
}
