/*
 * Drives each save-list rule with a null list and records, through overridden delete methods, any
 * deletion it attempts; the product and branch tests pass only when nothing is recorded. The last
 * test feeds a list that mixes a stored row, which has an id, with a new one. It expects only the
 * new row to reach the insert.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.dao.ComplementoProdutoFilialCommonDAO;
import br.telnerio.commons.domain.pojo.entidade.EntidadeSPCHistorico;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoAtributoRN;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoTagRN;
import br.telnerio.commons.domain.regranegocio.scanntech.ProdutoCanalVendaScanntechRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.FilialClassificacaoTributariaRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.GrupoProdutoClassificacaoTributariaRN;

/**
 * Lists saved with a product or a customer: a product saved without its per-branch stock settings (or shop tags and attributes, Scanntech channels) leaves them alone
 * (as first-commit ProdutoCommonRN does with its other lists), and so does a branch saved by the parameter windows
 * with its CPOM cities and IBS/CBS classifications (and a product group with its classifications); a customer saved again with its stored credit-bureau rows inserts
 * only the new ones.
 */
class CadastroListasRNTest {

    @Test
    void produtoSemListaNaoApagaConfiguracaoEstoque() throws Exception {
        // Collects the conditions or ids of every delete that any rule in this test tries; a
        // single entry fails the test.
        List<Object> excluidas = new ArrayList<>();
        // Only excluirLista is overridden, so a delete by condition is recorded instead of run.
        ComplementoProdutoFilialCommonDAO dao = new ComplementoProdutoFilialCommonDAO() {
            @Override
            public void excluirLista(Sessao sessao, Condicao... condicoes) {
                excluidas.addAll(List.of(condicoes));
            }
        };
        // Null session and null list for product 5: with no list given, the stored stock settings
        // must not be deleted.
        new ComplementoProdutoFilialCommonRN(dao).gravarConfiguracaoEstoqueProduto(null, null, 5L);
        // the shop tags and attributes and the Scanntech sale channels likewise (ProdutoCommonRN hands them null unless the window set them)
        new ProdutoTagRN() {
            @Override
            public void excluirPorProduto(Sessao sessao, Long idProduto) {
                excluidas.add(idProduto);
            }
        }.gravarTagsProduto(null, 5L, null);
        new ProdutoAtributoRN(null) {
            @Override
            public void excluirPorProduto(Sessao sessao, Long id) {
                excluidas.add(id);
            }
        }.gravar(null, 5L, null);
        new ProdutoCanalVendaScanntechRN(null) {
            @Override
            public void excluirPorIdProduto(Sessao sessao, Long id) {
                excluidas.add(id);
            }
        }.gravarLista(null, 5L, null);
        // Zero recorded deletes across all four rules means a null list is taken as "not edited"
        // rather than as "empty".
        assertEquals(0, excluidas.size());
    }

    @Test
    void filialGravadaPelasJanelasDeParametrosNaoApagaSuasListas() throws Exception {
        // Branch 5 and group 5 get null lists, as when they are saved by windows that do not edit
        // these lists.
        List<Long> excluidas = new ArrayList<>();
        new FilialCidadeCPOMCommonRN(null) {
            @Override
            public void excluirListaPorIdFilial(Sessao sessao, Long id) {
                excluidas.add(id);
            }
        }.gravarListaCidades(null, 5L, null);
        new FilialClassificacaoTributariaRN(null) {
            @Override
            public void excluirPorIdFilial(Sessao sessao, Long idFilial) {
                excluidas.add(idFilial);
            }
        }.gravarLista(null, 5L, null);
        // a product group saved by NcmCommonDAO without its IBS/CBS classifications likewise
        new GrupoProdutoClassificacaoTributariaRN(null) {
            @Override
            public void excluirPorIdGrupoProduto(Sessao sessao, Long idGrupoProduto) {
                excluidas.add(idGrupoProduto);
            }
        }.gravarLista(null, 5L, null);
        // The same rule holds for the branch and group lists: a null list leaves the stored rows
        // in place.
        assertEquals(0, excluidas.size());
    }

    @Test
    void clienteGravadoDeNovoIncluiSoHistoricoNovo() throws Exception {
        List<EntidadeSPCHistorico> incluidos = new ArrayList<>();
        // incluir is overridden to record each object and return a fixed id, so only the choice of
        // rows is under test.
        EntidadeSPCHistoricoCommonRN rn = new EntidadeSPCHistoricoCommonRN(null) {
            @Override
            public Long incluir(EntidadeSPCHistorico objeto, Sessao sessao) {
                incluidos.add(objeto);
                return 1L;
            }
        };
        EntidadeSPCHistorico gravado = new EntidadeSPCHistorico();
        // An id marks the row as already stored; the new row has none.
        gravado.setId(3L);
        EntidadeSPCHistorico novo = new EntidadeSPCHistorico();
        rn.incluirLista(null, List.of(gravado, novo), 7L);
        // Only the row without an id reaches incluir, so saving the customer again does not
        // duplicate stored history.
        assertEquals(List.of(novo), incluidos);
    }
}
