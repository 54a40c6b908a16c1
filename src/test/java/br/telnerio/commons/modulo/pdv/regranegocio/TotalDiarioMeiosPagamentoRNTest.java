/*
 * Checks how TotalDiarioMeiosPagamentoRN.gravarTotalDiaMeiosPagamento finds the day's total for a
 * payment means and adds to it. Each test puts a stub PagamentoRN into the private regras map of
 * the PoolRegraNegocio singleton, by reflection, and restores the earlier entry in finally. getDao
 * and alterar are overridden so the lookup conditions can be captured or a prepared total
 * returned, and nothing is written.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.pafecf.TotalDiarioMeiosPagamento;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.TotalDiarioMeiosPagamentoDAO;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TotalDiarioMeiosPagamentoRNTest {

    /**
     * Filled by the stub DAO's buscarPor in the first test and read by its assertion.
     */
    private Condicao[] condicoes;

    /** Recebimento ou cupom do ECF: a operação não tem modelo (tipo de documento nulo); o total do dia é o gravado sem ele. */
    @Test
    @SuppressWarnings("unchecked")
    void semTipoDocumentoBuscaOTotalGravadoSemEle() throws Exception {
        // Opens the pool's private regras field; renaming that field makes getDeclaredField throw
        // NoSuchFieldException.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        // The earlier entry is kept because the pool is a shared singleton; putting it back keeps
        // the stub from reaching other tests.
        Object anterior = regras.get(PagamentoRN.class);
        Pagamento pagamento = new Pagamento();
        // One payment of 10 in a single parcel of 10, so the total and the parcel agree.
        pagamento.setValorTotal(BigDecimal.TEN);
        pagamento.setValorParcela(BigDecimal.TEN);
        regras.put(PagamentoRN.class, new PagamentoRN() {
            @Override
            public List<Pagamento> buscarListaPorOperacao(Long idOperacao) {
                return Collections.singletonList(pagamento);
            }
        });
        try {
            Operacao operacao = new Operacao();
            operacao.setId(1L);
            // The operation has an id and a date but no document type, which is the case under
            // test.
            operacao.setData(LocalDate.of(2026, 12, 14));
            new TotalDiarioMeiosPagamentoRN() {
                @Override
                protected TotalDiarioMeiosPagamentoDAO getDao() {
                    return new TotalDiarioMeiosPagamentoDAO() {
                        @Override
                        public TotalDiarioMeiosPagamento buscarPor(Condicao... c) {
                            condicoes = c;
                            return new TotalDiarioMeiosPagamento();
                        }
                    };
                }

                @Override
                public void alterar(TotalDiarioMeiosPagamento total, Sessao sessao) {
                }
            }.gravarTotalDiaMeiosPagamento(new Sessao(), operacao, false);
            // The fourth lookup condition must be an IS_NULL test, matching a stored total kept
            // without a document type.
            assertEquals(Operador.IS_NULL, condicoes[3].getOperador());
        } finally {
            // The key is removed rather than set to null, so the map is left exactly as it was
            // before the test.
            if (anterior == null) {
                regras.remove(PagamentoRN.class);
            } else {
                regras.put(PagamentoRN.class, anterior);
            }
        }
    }

    /** GravarOperacao grava uma linha por parcela, cada uma com o total do pagamento: o dia soma as parcelas. */
    @Test
    @SuppressWarnings("unchecked")
    void crediarioEmTresParcelasSomaUmaVez() throws Exception {
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        Object anterior = regras.get(PagamentoRN.class);
        // One object stands for every parcel: the payment total is 300.00 and the parcel is
        // 100.00.
        Pagamento parcela = new Pagamento();
        parcela.setValorTotal(new BigDecimal("300.00"));
        parcela.setValorParcela(new BigDecimal("100.00"));
        regras.put(PagamentoRN.class, new PagamentoRN() {
            @Override
            public List<Pagamento> buscarListaPorOperacao(Long idOperacao) {
                // Three rows for one payment.
                return Collections.nCopies(3, parcela);
            }
        });
        // Returned by every buscarPor, so the accumulated value can be read after the call.
        TotalDiarioMeiosPagamento total = new TotalDiarioMeiosPagamento();
        try {
            Operacao operacao = new Operacao();
            // No date or document type is set; the stub DAO ignores the conditions.
            operacao.setId(1L);
            new TotalDiarioMeiosPagamentoRN() {
                @Override
                protected TotalDiarioMeiosPagamentoDAO getDao() {
                    return new TotalDiarioMeiosPagamentoDAO() {
                        @Override
                        public TotalDiarioMeiosPagamento buscarPor(Condicao... c) {
                            return total;
                        }
                    };
                }

                @Override
                public void alterar(TotalDiarioMeiosPagamento t, Sessao sessao) {
                }
            }.gravarTotalDiaMeiosPagamento(new Sessao(), operacao, false);
            // Adding the parcels gives 3 × 100.00 = 300.00. Adding each row's payment total would
            // give 900.00, so the assertion tells the two apart.
            assertEquals(new BigDecimal("300.00"), total.getValor());
        } finally {
            if (anterior == null) {
                regras.remove(PagamentoRN.class);
            } else {
                regras.put(PagamentoRN.class, anterior);
            }
        }
    }
}
