/*
 * Checks the column mappings of many DAOs without a database, by looking up attribute names in
 * each DAO's getAtributos list. One helper does the lookup, and each test groups DAOs by the rule
 * it asserts. Either a column must be present because the DAO writes and reads it, or a name must
 * be absent because it is not a stored column. Each DAO is built with its no-argument constructor,
 * and only its attribute list is read.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.dao.entidade.ListaEntidadeItemDAO;
import br.telnerio.commons.modulo.cadastros.dao.CombinacaoSubgrupoDAO;
import br.telnerio.commons.modulo.edi.dao.EDIItemDAO;
import br.telnerio.commons.modulo.notafiscal.dao.RegraFiscalDAO;
import br.telnerio.commons.modulo.pdv.dao.CupomPromocionalFilialDAO;
import br.telnerio.commons.modulo.pdv.dao.FinalizadorContaCorrenteDAO;
import br.telnerio.commons.modulo.pdv.dao.TabelaFinanciamentoCondicoesPagamentoDAO;
import br.telnerio.commons.modulo.pdv.dao.TabelaFinanciamentoFinalizadorDAO;
import br.telnerio.commons.modulo.pdv.dao.TabelaFinanciamentoParcelasDAO;
import br.telnerio.commons.modulo.producao.dao.FaseOperacaoOrdemProducaoDAO;
import br.telnerio.commons.modulo.produto.dao.ListaProdutoItemDAO;
import org.junit.jupiter.api.Test;

/**
 * Phases of a production operation, EDI items, a finalizer's current accounts, a coupon's branches and the rows of entity
 * and product lists are stored under their parent's id, a financing table's instalments, finalizers and payment
 * conditions under its code, which their
 * lookups filter on;
 * dates and descriptions typed on the sales screens are columns the DAO writes and reads back, and the order item's
 * computed "may change/delete" flag is none (the insert must not name it), nor are a tax rule's "has products/groups/..."
 * scores, which its lookup computes; nor are the names the e-commerce rules look up for display (branch, carrier, category,
 * product of a question), nor the group name a combo's group shows on the gourmet self-checkout.
 */
class ColunasGravadasDetalhesTest {

    /**
     * Returns true when any attribute has exactly this name. String.equals is case-sensitive, so
     * the expected names must be written in the same case the DAO declares them.
     */
    private static boolean temColuna(AbstractDAO<?> dao, String coluna) {
        return dao.getAtributos().stream().anyMatch(a -> a.getNomeAtributo().equals(coluna));
    }

    @Test
    void detalhesGravamOIdDoPai() {
        assertTrue(temColuna(new FaseOperacaoOrdemProducaoDAO(), "idoperacao"));
        assertTrue(temColuna(new EDIItemDAO(), "idedi"));
        assertTrue(temColuna(new FinalizadorContaCorrenteDAO(), "idfinalizador"));
        assertTrue(temColuna(new CupomPromocionalFilialDAO(), "idcupom"));
        assertTrue(temColuna(new ListaEntidadeItemDAO(), "idlistaentidade"));
        assertTrue(temColuna(new ListaProdutoItemDAO(), "idlistaproduto"));
        // The three financing-table details are keyed by the column tabelafinanciamento, which
        // lacks the id prefix the other parent columns carry.
        assertTrue(temColuna(new TabelaFinanciamentoParcelasDAO(), "tabelafinanciamento"));
        assertTrue(temColuna(new TabelaFinanciamentoFinalizadorDAO(), "tabelafinanciamento"));
        assertTrue(temColuna(new TabelaFinanciamentoCondicoesPagamentoDAO(), "tabelafinanciamento"));
    }

    @Test
    void camposDasTelasDeVendasSaoColunas() {
        // These are presence checks: the service-order forecast date and the order-type
        // description must be mapped attributes.
        assertTrue(temColuna(new OrdemServicoCommonDAO(), "previsaoconclusao"));
        assertTrue(temColuna(new TipoPedidoCommonDAO(), "descricao"));
        // These are absence checks: neither the order item's flag nor the tax rule's possuiproduto
        // may appear among the attributes.
        assertFalse(temColuna(new PedidoItemCommonDAO(), "podealterarexcluir"));
        assertFalse(temColuna(new RegraFiscalDAO(), "possuiproduto"));
    }

    /**
     * None of these display names may be an attribute of its DAO, so saving these e-commerce
     * records never sends them to the table.
     */
    @Test
    void nomesDeExibicaoDoEcommerceNaoSaoColunas() {
        assertFalse(temColuna(new ConfiguracaoEcommerceFilialEstoqueDAO(), "nomefilial"));
        assertFalse(temColuna(new RoteadorEcommerceDAO(), "nomeentidade"));
        assertFalse(temColuna(new CategoriaEcommerceDAO(), "nomegruposhop"));
        assertFalse(temColuna(new PerguntasRespostasEcommerceDAO(), "nomeproduto"));
    }

    @Test
    void nomeDoGrupoDoComboNaoEColuna() {
        // This is the same absence check, applied to descricaogrupo on the combo subgroup DAO.
        assertFalse(temColuna(new CombinacaoSubgrupoDAO(), "descricaogrupo"));
    }
}
