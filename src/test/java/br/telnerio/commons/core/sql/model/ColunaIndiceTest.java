/*
 * Checks that adding an index on a column the table does not have throws UnicoException, and that
 * the message names the missing column.
 */
package br.telnerio.commons.core.sql.model;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import org.junit.jupiter.api.Test;

/**
 * Tabela.existeColunasIndice refuses an index on a column the table lacks and names that column in its message, as
 * existeColunasChave does with a key's column name.
 */
class ColunaIndiceTest {

    @Test
    void indiceComColunaInexistenteNomeiaAColuna() {
        // No column is added to this table, so "codigo" cannot exist in it.
        Tabela tabela = new Tabela("produto", "", TipoTabela.NAO_UTILIZADO_NO_CONCENTRADOR);
        UnicoException erro = assertThrows(UnicoException.class,
                () -> tabela.addIndice("idx_produto_1", new ColunaIndice("codigo")));
        // The message is printed if the column name is absent from it.
        assertTrue(erro.getMensagem().contains("codigo"), erro.getMensagem());
    }
}
