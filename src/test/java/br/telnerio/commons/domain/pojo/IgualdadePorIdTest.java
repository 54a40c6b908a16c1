/*
 * Runs one equality check over sixteen record types: each type is built by a Supplier and given an
 * id, looked up by indexOf in a list of two loaded copies, and compared by hash code.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoComponente;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalNcm;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceiraDetalhe;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoParcelas;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;

import evlarix.pojo.ConfiguracaoMicroTerminal;

import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/**
 * Records that first-commit saves and lookups find among separately loaded lists (compararGravarLista, excluirNaoContidos,
 * indexOf, removeAll, map keys): the label model's fields, price takings, CT-e components, financial
 * reconciliation details, fiscal years of imported lots, lots returned to stock, branches, users, PDV closings, bank
 * accounts, financing instalments, micro-terminal settings, a customer's extra addresses, a product's grade values, a tax
 * rule's NCM rows, purchase analysis summary rows (UnicoTable's drafts). A copy loaded anew is the same record by its id; two
 * records not yet saved are not.
 */
class IgualdadePorIdTest {

    @Test
    void registroCarregadoDeNovoEhEncontradoPeloId() {
        // Each constructor reference returns a fresh instance per call, so every copy below is a
        // separate object; a type added to this list goes through every check in the loop.
        List<Supplier<AbstractPojo>> tipos = List.of(ModeloEtiquetaCampo::new, TomadaPreco::new,
                ConhecimentoComponente::new, ConciliacaoFinanceiraDetalhe::new, ExercicioContabil::new, Lote::new, Filial::new,
                Usuario::new, FechamentoPdv::new, ContaCorrente::new, TabelaFinanciamentoParcelas::new, ConfiguracaoMicroTerminal::new,
                EntidadeEnderecoAdicional::new, GradeValor::new, RegraFiscalNcm::new, ResumoReposicaoProdutoEmpresa::new);
        for (Supplier<AbstractPojo> tipo : tipos) {
            // Ids 4 and 9 make the match land at index 1, so indexOf must find the right element
            // and not just the first.
            List<AbstractPojo> carregados = List.of(com(tipo, 4L), com(tipo, 9L));
            AbstractPojo deNovo = com(tipo, 9L);

            // indexOf uses equals, so a new object with id 9 must equal the loaded one; the simple
            // class name in the message names a failing type.
            assertEquals(1, carregados.indexOf(deNovo), deNovo.getClass().getSimpleName());
            // Equal records must have equal hash codes, or map keys and hash-based lookups would
            // miss the loaded copy.
            assertEquals(carregados.get(1).hashCode(), deNovo.hashCode(), deNovo.getClass().getSimpleName());
            // An id absent from the list, 10, gives -1, so two records of a type are not equal
            // just because they share a class.
            assertEquals(-1, carregados.indexOf(com(tipo, 10L)), deNovo.getClass().getSimpleName());
            // A new record with no id does not equal one with id 4.
            assertNotEquals(tipo.get(), com(tipo, 4L), deNovo.getClass().getSimpleName());
            // Two unsaved records do not equal each other, so a list of new records keeps every
            // one of them apart.
            assertNotEquals(tipo.get(), tipo.get(), deNovo.getClass().getSimpleName());
        }
    }

    /**
     * Sets only the id, so any equality the loop finds can come from nothing else.
     */
    private static AbstractPojo com(Supplier<AbstractPojo> tipo, Long id) {
        AbstractPojo pojo = tipo.get();
        pojo.setId(id);
        return pojo;
    }
}
