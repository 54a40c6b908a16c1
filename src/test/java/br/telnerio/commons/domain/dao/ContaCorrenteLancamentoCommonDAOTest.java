/*
 * Traces buscarLancamentosHitoricoConciliacao for a bank-statement movement that has no id. A
 * replacement IdentificadorConciliacaoRN, put into the shared PoolRegraNegocio, maps an account
 * and identifier to reconciliation items. An overridden buscarPorId turns each item's posting id
 * into a posting. The pool entry is restored in finally before the assertions run, so a failing
 * assertion cannot leave the replacement behind.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.IdentificadorConciliacao;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ConciliacaoBancariaMovimento;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.regranegocio.IdentificadorConciliacaoRN;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ContaCorrenteLancamentoCommonDAOTest {

    /** O movimento do extrato vem montado em memoria, sem id (ContaCorrenteLancamentoRN 189/214): o historico o acha pelo identificador na conta. */
    @Test
    @SuppressWarnings("unchecked")
    void historicoAchaOsLancamentosPeloIdentificadorDoMovimento() throws Exception {
        // Reflection opens the pool's private regras map so the rule for
        // IdentificadorConciliacaoRN can be replaced.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        // Saved so the finally block can put the previous rule back, or remove the key when there
        // was none.
        Object anterior = regras.get(IdentificadorConciliacaoRN.class);
        regras.put(IdentificadorConciliacaoRN.class, new IdentificadorConciliacaoRN() {
            @Override
            public List<IdentificadorConciliacao> buscarListaPorIdentificador(Long idContaCorrente, String identificador) {
                IdentificadorConciliacao item = new IdentificadorConciliacao();
                item.setIdContaCorrenteLancamento(7L);
                // Answers one item pointing at posting 7, but only for account 5 with identifier
                // ANTIGO. Any other pair gives an empty list.
                return Long.valueOf(5L).equals(idContaCorrente) && "ANTIGO".equals(identificador) ? Collections.singletonList(item) : Collections.emptyList();
            }
        });
        ConciliacaoBancariaMovimento movimento = new ConciliacaoBancariaMovimento();
        // The current identifier NOVO matches nothing in the replacement rule, so the posting can
        // only be reached through the old identifier.
        movimento.setIdentificador("NOVO");
        movimento.setIdentificadorAntigo("ANTIGO");
        List<ContaCorrenteLancamento> lancamentos;
        try {
            // The overridden buscarPorId builds a posting that carries just the requested id, so
            // the result shows which ids the method looked up.
            lancamentos = new ContaCorrenteLancamentoCommonDAO() {
                @Override
                public ContaCorrenteLancamento buscarPorId(Long id) {
                    ContaCorrenteLancamento lancamento = new ContaCorrenteLancamento();
                    lancamento.setId(id);
                    return lancamento;
                }
            }.buscarLancamentosHitoricoConciliacao(movimento, 5L);
        } finally {
            if (anterior != null) {
                regras.put(IdentificadorConciliacaoRN.class, anterior);
            } else {
                regras.remove(IdentificadorConciliacaoRN.class);
            }
        }
        // Exactly one posting is expected: NOVO yields none, and ANTIGO with account 5 yields the
        // item pointing at 7.
        assertEquals(1, lancamentos.size());
        // The id 7 comes from the item's setIdContaCorrenteLancamento and was passed on to
        // buscarPorId.
        assertEquals(7L, lancamentos.get(0).getId());
    }
}
