/*
 * ImportadorTabelaProdutoG5.getRetorno turns a ProdutoG5 row into a TabelaProduto; the test checks
 * that the code is trimmed and that a group name left unset comes out as an empty string, not
 * null.
 */
package br.telnerio.commons.modulo.importacao.sistema.g5.importador;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import unico.importacao.TabelaProduto;

/** A G5 product without group reaches the product processing and the group lookup by name with empty text, as a file line does. */
class ImportadorTabelaProdutoG5Test {

    @Test
    void textoNaoInformadoVemVazio() {
        ImportadorTabelaProdutoG5.ProdutoG5 linha = new ImportadorTabelaProdutoG5.ProdutoG5();
        // The spaces around the code must be trimmed away.
        linha.setCodigo(" 7 ");
        linha.setNome("Produto");

        TabelaProduto tabela = new ImportadorTabelaProdutoG5().getRetorno(linha);

        assertEquals("7", tabela.getCodigo());
        assertEquals("Produto", tabela.getNome());
        assertEquals("", tabela.getNomeGrupoProduto());
    }
}
