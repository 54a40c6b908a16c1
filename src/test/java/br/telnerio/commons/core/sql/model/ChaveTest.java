/*
 * Checks that a primary key built from the table dictionary equals one assembled the way a
 * database read would build it, when their name, table and column agree.
 */
package br.telnerio.commons.core.sql.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import org.junit.jupiter.api.Test;

/**
 * SGBDManager.compararChave recreates a table's key only when the key read from the database is not the dictionary's:
 * the two are built apart (Tabela.setChavePrimaria and the manager's read of the database), so they match by name and table.
 */
class ChaveTest {

    @Test
    void chaveDoBancoEhADoDicionario() {
        Tabela dicionario = new Tabela("produto", "", TipoTabela.NAO_UTILIZADO_NO_CONCENTRADOR);
        dicionario.setChavePrimaria("pk_produto", "id");
        ChavePrimaria banco = new ChavePrimaria("pk_produto");
        banco.setNomeTabela("produto");
        banco.addColuna("id");
        // Relies on ChavePrimaria.equals; the two objects are built separately, so an identity
        // check would fail.
        assertEquals(dicionario.getChavePrimaria(), banco);
    }
}
