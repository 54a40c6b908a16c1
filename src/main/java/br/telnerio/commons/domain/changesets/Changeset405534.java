/*
 * Data migration tagged 6.12.47 with a schema step and a data patch. executa makes 29
 * adicionarColuna calls in sequence, each with a pair of strings from
 * XorStringDecoderB.decryptWithFixedKey. executarPatch first reads a session id with a native
 * query and stops if no row comes back. Otherwise it builds a Sessao from that id and, only when
 * changeSetJaExecutado() returns false, runs an update. It then walks a second query's rows and
 * re-saves each linked RetornoIntegracaoFiscalProduto not yet marked atualizado, and ends with two
 * more updates. The single Sessao built at the start is shared by every alterar call in the loop.
 */
package br.telnerio.commons.domain.changesets;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.atualizacaobase.AbstractChangeSet;
import br.telnerio.commons.core.sql.atualizacaobase.DBChangeset;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscalProduto;
import br.telnerio.commons.modulo.integracao.regranegocio.RetornoIntegracaoFiscalProdutoRN;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

@DBChangeset("6.12.47")
public class Changeset405534 extends AbstractChangeSet {

    /**
     * Runs the 29 adicionarColuna calls one after another in source order; a call that throws
     * UnicoMensagemUsuarioException ends the method, so the pairs after it are not reached.
     */
    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        adicionarColuna(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Works in four phases: session lookup, a guarded update, the per-row product re-save loop,
     * then two closing updates; the updates and re-saves are skipped when changeSetJaExecutado()
     * returns true.
     */
    @Override
    public void executarPatch() throws UnicoMensagemUsuarioException {
        // Stays null unless the lookup query returns at least one row, and null is the signal used
        // below to skip the whole patch.
        Long idSessao = null;

        // Only the first row of this query is read; any further rows are ignored, and the
        // statement is closed right after that single read.
        SqlNativo consultaSessao = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
        consultaSessao.executaQuery();
        if (consultaSessao.next()) {
            idSessao = consultaSessao.getLong("");
        }
        consultaSessao.close();

        // With no session row the method returns before creating a Sessao, so neither the updates
        // nor the product re-saves happen.
        if (idSessao == null) {
            return;
        }

        // Created once here and passed to every alterar call in the loop below.
        Sessao sessao = Sessao.createSessao(idSessao);

        if (!changeSetJaExecutado()) {
            // This update runs and is closed before the product query is opened, so it completes
            // ahead of every re-save.
            SqlNativo sqlAtualizacao = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
            sqlAtualizacao.executaUpdate();
            sqlAtualizacao.close();

            SqlNativo sqlProdutos = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
            sqlProdutos.executaQuery();

            List<RetornoIntegracaoFiscalProduto> produtos;

            // Each row supplies the Long key that buscarListaProdutosPorRetornoIntegracao uses to
            // load the products of one integration return, and rows whose list is null or empty
            // are skipped by the Util.listNullOrEmpty check.
            while (sqlProdutos.next()) {
                // Regrava apenas os produtos do retorno que ainda não foram atualizados
                if (!Util.listNullOrEmpty(produtos = RetornoIntegracaoFiscalProdutoRN.getInstance()
                        .buscarListaProdutosPorRetornoIntegracao(sqlProdutos.getLong("")))) {
                    // The filter keeps only products whose isAtualizado() is false; for example, a
                    // list of three products with one already atualizado yields two alterar calls.
                    for (RetornoIntegracaoFiscalProduto produto : produtos.stream().filter(produtoRetorno -> {
                        if (!produtoRetorno.isAtualizado()) {
                            return true;
                        }
                        return false;
                    }).collect(Collectors.toList())) {
                        // An exception thrown by alterar leaves the method, so the closing updates
                        // after the loop are not executed in that run.
                        RetornoIntegracaoFiscalProdutoRN.getInstance().alterar(produto, sessao);
                    }
                }
            }

            // Closed only after the loop has consumed every row of the product query.
            sqlProdutos.close();

            // The two closing updates run in order after all re-saves have finished, and each
            // statement is closed before the next is created.
            SqlNativo sqlLimpeza = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
            sqlLimpeza.executaUpdate();
            sqlLimpeza.close();

            SqlNativo sqlFinal = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
            sqlFinal.executaUpdate();
            sqlFinal.close();
        }
    }
}
