package br.telnerio.commons.core.sql;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;

/** A typed search text with a quote goes into the pattern literal doubled, as in the array branches and PostgreSQLManager. */
class H2ManagerTest {

    @Test
    void textoComAspaNoPadrao() {
        USelect select = new USelect("entidade");
        select.add(new ColunaSQL("nome"));
        select.add(new Condicao("nome", Operador.CONTEM, "O'Brien"));
        String sql = new H2Manager().geraSql(select);
        assertTrue(sql.contains("O''Brien"), sql);
    }
}
