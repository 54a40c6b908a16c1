/*
 * Exercises FinanceiroDadoRN and the receivable/payable DAOs through subclasses that override
 * getDao or a single query, so no database is reached. The tests cover the document-type column in
 * both directions and the reference date of a converted recurring instalment. They also cover the
 * value sent in a remittance, how a paid total is split by action, and the conditions of a
 * document-number search. The last test checks the entry date with a feature forced off through
 * FuncionalidadeManager's cache.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.dao.FinanceiroDadoCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.PagamentoRecorrente;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.dao.FinanceiroDadoDAO;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A receivable or payable: its document type loads and saves through the record's type column, and each instalment
 * of a recurring one keeps the reference date stepped (or edited) for it; a written-off one goes out in a write-off
 * remittance with its value, not its zero balance. A write-off splits each title's amount by the payments' actions.
 */
class FinanceiroDadoRNTest {

    /**
     * Loading reads the type id from the idtipodocumento column into a TipoDocumento; saving reads
     * it back out of that object through the attribute of the same name.
     */
    @Test
    void tipoDocumentoCarregaPelaColunaDoTitulo() {
        FinanceiroDadoCommonDAO dao = new FinanceiroDadoCommonDAO();
        FinanceiroDado documento = dao.transformarMapParaObjeto(Map.of("idtipodocumento", 7L));

        assertEquals(7L, documento.getTipoDocumento().getId());
        // findFirst().get() throws if no attribute is named idtipodocumento, which fails the test.
        assertEquals(7L, dao.getAtributos().stream().filter(a -> a.getNomeAtributo().equals("idtipodocumento"))
                .findFirst().get().getValor(documento));
    }

    /**
     * The model's reference date differs from the instalment's, which is two months later, so
     * copying the model's date would fail.
     */
    @Test
    void parcelaRecorrenteFicaComADataDeReferenciaDela() {
        FinanceiroDado modelo = new FinanceiroDado();
        modelo.setDataReferencia(LocalDate.of(2026, 1, 10));
        PagamentoRecorrente parcela = new PagamentoRecorrente();
        parcela.setParcela(3);
        parcela.setDataReferencia(LocalDate.of(2026, 3, 10));

        FinanceiroDado documento = new FinanceiroDadoRN().convertePagamentoRecorrenteParaFinanceiroDado(parcela, modelo);

        assertEquals(LocalDate.of(2026, 3, 10), documento.getDataReferencia());
    }

    /**
     * A settled receivable: value 150.00, balance zero.
     */
    @Test
    void remessaDeBaixaLevaOValorDoTituloQuitado() {
        FinanceiroDado titulo = new FinanceiroDado();
        titulo.setTipo(TipoFinanceiro.RECEBER.getId());
        titulo.setValor(new BigDecimal("150.00"));
        titulo.setSaldo(BigDecimal.ZERO);
        FinanceiroDadoDAO dao = new FinanceiroDadoDAO() {
            @Override
            public List<FinanceiroDado> buscarListaPorIdsSqlUnico(List<Long> ids) {
                // Returns the title whatever ids are asked for.
                return List.of(titulo);
            }
        };
        FinanceiroDadoRN rn = new FinanceiroDadoRN() {
            @Override
            public FinanceiroDadoDAO getDao() {
                return dao;
            }
        };

        // The remittance document must carry 150.00, the title's value, rather than its zero
        // balance; the session is null because the stub needs none.
        assertEquals(new BigDecimal("150.00"), rn.buscarDocumentosParaRemessa(null, List.of(1L)).get(0).getValorDocumento());
    }

    @Test
    void baixaRepartePagoPelaAcaoDeCadaPagamento() {
        FinanceiroDado titulo = new FinanceiroDado();
        titulo.setValorPago(new BigDecimal("100.00"));

        // CHEQUE 60.00 goes to the substituted value, DEVOLUCAO 25.00 to returns and BAIXA 10.00
        // to the written-off value. The paid value ends at the CAIXA share of 5.00: 60 + 25 + 10 +
        // 5 = the 100.00 paid in.
        FinanceiroDadoRN.repartePagoPorAcao(List.of(titulo), List.of(lancamento(TipoAcaoFinanceiro.CHEQUE, "60.00"),
                lancamento(TipoAcaoFinanceiro.DEVOLUCAO, "25.00"), lancamento(TipoAcaoFinanceiro.BAIXA, "10.00"),
                lancamento(TipoAcaoFinanceiro.CAIXA, "5.00")));

        assertEquals(new BigDecimal("60.00"), titulo.getValorSubstituido());
        assertEquals(new BigDecimal("25.00"), titulo.getDevolucao());
        assertEquals(new BigDecimal("10.00"), titulo.getValorBaixado());
        assertEquals(new BigDecimal("5.00"), titulo.getValorPago());
    }

    /**
     * The stub returns one null per condition, so the size of the list counts the conditions the
     * search builds.
     */
    @Test
    void numeroDocumentoSemClienteNaoFiltraCliente() {
        FinanceiroDadoDAO dao = new FinanceiroDadoDAO() {
            @Override
            public List<FinanceiroDado> buscarLista(Condicao... condicoes) {
                return Collections.nCopies(condicoes.length, null);
            }
        };
        FinanceiroDadoRN rn = new FinanceiroDadoRN() {
            @Override
            public FinanceiroDadoDAO getDao() {
                return dao;
            }
        };

        // With no client given the search builds two conditions, so no client filter is added for
        // the null client.
        assertEquals(2, rn.buscarPorNumeroDocumento(null, "123", TipoFinanceiro.PAGAR).size());
    }

    /** FinanceiroTransacao confere a entrada ao gravar; sem a funcionalidade a tela nem mostra o campo (fica hoje). */
    @Test
    @SuppressWarnings("unchecked")
    void entradaNaoConfereSemFuncionalidadeDeManipularDatas() throws Exception {
        // The feature cache is private, so the test forces the date-handling feature off through
        // it. The key is removed in finally so later tests do not see the forced value.
        Field cache = FuncionalidadeManager.class.getDeclaredField("cache");
        cache.setAccessible(true);
        Map<Funcionalidade, Boolean> ativas = (Map<Funcionalidade, Boolean>) cache.get(FuncionalidadeManager.getInstance());
        ativas.put(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO, Boolean.FALSE);
        // The instalment's due date lies between the two dates passed below; with the feature off,
        // the call must not throw.
        PagamentoRecorrente vencido = new PagamentoRecorrente();
        vencido.setVencimento(LocalDate.of(2026, 1, 5));
        try {
            assertDoesNotThrow(() -> new FinanceiroDadoRN().validaDataEntradaFinanceiro(null, 1, LocalDate.of(2026, 1, 1),
                    LocalDate.of(2026, 1, 10), vencido));
        } finally {
            ativas.remove(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO);
        }
    }

    /**
     * Builds a posting that carries only a value and a document type whose action
     * repartePagoPorAcao reads.
     */
    private static FinanceiroDado lancamento(TipoAcaoFinanceiro acao, String valor) {
        TipoDocumentoFinanceiro tipo = new TipoDocumentoFinanceiro();
        tipo.setAcao(acao);
        FinanceiroDado lancamento = new FinanceiroDado();
        lancamento.setTipoDocumento(tipo);
        lancamento.setValor(new BigDecimal(valor));
        return lancamento;
    }
}
