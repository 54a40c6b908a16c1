/*
 * ImportadorTabelaEntidadeG5.getRetorno turns an EntidadeG5 row into a TabelaEntidade; the test
 * checks that the code is trimmed and that a type and city left unset come out as empty strings,
 * not null.
 */
package br.telnerio.commons.modulo.importacao.sistema.g5.importador;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import unico.importacao.TabelaEntidade;

/** A G5 row without type or city reaches the entity processing (which splits the type unchecked) with empty text, as a file line does. */
class ImportadorTabelaEntidadeG5Test {

    @Test
    void textoNaoInformadoVemVazio() {
        ImportadorTabelaEntidadeG5.EntidadeG5 linha = new ImportadorTabelaEntidadeG5.EntidadeG5();
        // The surrounding spaces must be gone from the result.
        linha.setCodigo(" 12 ");
        linha.setNome("Cliente");

        TabelaEntidade tabela = new ImportadorTabelaEntidadeG5().getRetorno(linha);

        assertEquals("12", tabela.getCodigo());
        assertEquals("Cliente", tabela.getNome());
        assertEquals("", tabela.getTipo());
        assertEquals("", tabela.getCidade());
    }
}
