/*
 * Tests LimiteCreditoRN.validarLimiteCredito for orders and service orders by placing stub
 * EntidadeCommonRN objects, and once a CondicaoPagamentoRN, in PoolRegraNegocio's private regras
 * map through reflection. Each stub records the arguments that reach the credit-limit check and
 * returns true. Each test then compares that record with the expected payment form, entity-check
 * flag or document lists. Every test saves the previous pool entries and restores or removes them
 * in finally, so the swapped rules stay out of later tests.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoDadosFinanceiroFaturamento;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LimiteCreditoRNTest {

    /** Como a nota fiscal: o limite da forma de pagamento do pedido, sem as restricoes de atraso que um supervisor liberou na tela. */
    @Test
    @SuppressWarnings("unchecked")
    void pedidoUsaFormaDePagamentoEALiberacaoDeAtraso() throws Exception {
        // regras is private, so reflection gives the live map; the put below decides which
        // EntidadeCommonRN LimiteCreditoRN is handed.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        // Kept so finally can restore it; null means there was no entry, and it is then removed
        // instead.
        Object anterior = regras.get(EntidadeCommonRN.class);
        List<Object> chamada = new ArrayList<>();
        regras.put(EntidadeCommonRN.class, new EntidadeCommonRN() {
            @Override
            public boolean verificaSeEstourouLimiteCreditoCliente(Sessao sessao, Long idEntidade, Long formaPgto, BigDecimal total,
                    boolean verificarEntidade, Long idDocumento, Long idDocumentoIgnorado) {
                // Records the payment form and verificarEntidade in call order; the return value
                // is fixed, and only the recorded arguments are checked.
                chamada.add(formaPgto);
                chamada.add(verificarEntidade);
                return true;
            }
        });
        try {
            Pedido pedido = new Pedido();
            pedido.setIdCliente(7L);
            // Document type 3 is the payment form, so 3 is the expected first recorded argument.
            pedido.setIdTipoDocumentoFinanceiro(3L);
            // The supervisor release on the order is what should switch verificarEntidade to
            // false.
            pedido.setIdUsuarioLiberouAtraso(9L);
            new LimiteCreditoRN().validarLimiteCredito(null, pedido);
            // [3, false]: one call, with the payment form taken from the document type and the
            // delay checks turned off by the release.
            assertEquals(Arrays.asList(3L, false), chamada);
        } finally {
            if (anterior == null) {
                regras.remove(EntidadeCommonRN.class);
            } else {
                regras.put(EntidadeCommonRN.class, anterior);
            }
        }
    }
    /** O faturamento de OS pela lista confere o limite da forma de pagamento escolhida (tipo de documento), nao da condicao. */
    @Test
    @SuppressWarnings("unchecked")
    void faturamentoDeOrdensServicoUsaFormaDePagamento() throws Exception {
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        Object anterior = regras.get(EntidadeCommonRN.class);
        List<Object> chamada = new ArrayList<>();
        regras.put(EntidadeCommonRN.class, new EntidadeCommonRN() {
            @Override
            public boolean verificaSeEstourouLimiteCreditoClienteIgnorandoDocumentos(Sessao sessao, Long idEntidade, Long formaPgto,
                    BigDecimal total, boolean verificarEntidade, List<Long> documentos, List<Long> documentosIgnorados) {
                chamada.add(formaPgto);
                return true;
            }
        });
        try {
            OrdemServico os = new OrdemServico();
            os.setIdCliente(7L);
            os.setValor(BigDecimal.TEN);
            OrdemServicoDadosFinanceiroFaturamento dados = new OrdemServicoDadosFinanceiroFaturamento();
            // Condition 5 and document type 3 differ, so recording 3 shows the payment form comes
            // from the document type.
            dados.setIdCondicaoPagamento(5L);
            dados.setIdTipoDocumento(3L);
            // The list overload must reach
            // verificaSeEstourouLimiteCreditoClienteIgnorandoDocumentos, the only method this stub
            // overrides.
            new LimiteCreditoRN().validarLimiteCredito(null, dados, Arrays.asList(os));
            // Exactly one call, with 3.
            assertEquals(Arrays.asList(3L), chamada);
        } finally {
            if (anterior == null) {
                regras.remove(EntidadeCommonRN.class);
            } else {
                regras.put(EntidadeCommonRN.class, anterior);
            }
        }
    }

    /** Como as telas e a nota fiscal: o cliente com atraso liberado a vista, numa condicao a vista, nao e recusado pelo atraso. */
    @Test
    @SuppressWarnings("unchecked")
    void pedidoLiberadoAVistaEmCondicaoAVistaNaoVerificaAtrasos() throws Exception {
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        Object anterior = regras.get(EntidadeCommonRN.class);
        // This test swaps a second rule, so its previous entry is saved as well.
        Object anteriorCondicao = regras.get(CondicaoPagamentoRN.class);
        List<Object> chamada = new ArrayList<>();
        regras.put(EntidadeCommonRN.class, new EntidadeCommonRN() {
            @Override
            public boolean verificaSeEstourouLimiteCreditoCliente(Sessao sessao, Long idEntidade, Long formaPgto, BigDecimal total,
                    boolean verificarEntidade, Long idDocumento, Long idDocumentoIgnorado) {
                chamada.add(verificarEntidade);
                return true;
            }
        });
        regras.put(CondicaoPagamentoRN.class, new CondicaoPagamentoRN() {
            @Override
            public boolean isCondicaoPagamentoAVista(Long idCondicaoPagamento) {
                // Only condition id 1 counts as cash, so the two calls below take opposite
                // branches.
                return Long.valueOf(1L).equals(idCondicaoPagamento);
            }
        });
        try {
            Pedido pedido = new Pedido();
            pedido.setIdCliente(7L);
            // LIBERAR_A_VISTA is expected to skip the delay check only when the payment condition
            // is cash.
            pedido.setAcaoEscolhidaClienteComAtraso(AcaoEscolhidaClienteComAtraso.LIBERAR_A_VISTA);
            pedido.setIdcondicaopagamento(1L);
            // Condition 1 is cash, so this call should record verificarEntidade false.
            new LimiteCreditoRN().validarLimiteCredito(null, pedido);
            pedido.setIdcondicaopagamento(2L);
            // Condition 2 is not cash, so this second call on the same order should record true.
            new LimiteCreditoRN().validarLimiteCredito(null, pedido);
            // [false, true]: one value per call, in call order.
            assertEquals(Arrays.asList(false, true), chamada);
        } finally {
            if (anterior == null) {
                regras.remove(EntidadeCommonRN.class);
            } else {
                regras.put(EntidadeCommonRN.class, anterior);
            }
            // Restored independently of the other rule, with the same remove-if-absent rule.
            if (anteriorCondicao == null) {
                regras.remove(CondicaoPagamentoRN.class);
            } else {
                regras.put(CondicaoPagamentoRN.class, anteriorCondicao);
            }
        }
    }

    /** Como a nota fiscal das OS: a propria OS sai da soma das OS em aberto (lista de OS), nao da lista de DAVs. */
    @Test
    @SuppressWarnings("unchecked")
    void ordemServicoIgnoradaNaSomaDasOrdensEmAberto() throws Exception {
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        Object anterior = regras.get(EntidadeCommonRN.class);
        List<Object> chamada = new ArrayList<>();
        regras.put(EntidadeCommonRN.class, new EntidadeCommonRN() {
            @Override
            public boolean verificaSeEstourouLimiteCreditoClienteIgnorandoDocumentos(Sessao sessao, Long idEntidade, Long formaPgto,
                    BigDecimal total, boolean verificarEntidade, List<Long> documentos, List<Long> documentosIgnorados) {
                chamada.add(documentos);
                chamada.add(documentosIgnorados);
                return true;
            }
        });
        try {
            OrdemServico os = new OrdemServico();
            // Id 4 is the service order that has to be left out of the open-order sum.
            os.setId(4L);
            os.setIdCliente(7L);
            os.setValor(BigDecimal.TEN);
            // Called with a null second argument and true; the recording must then show a null
            // document list and [4] as the ignored documents.
            new LimiteCreditoRN().validarLimiteCredito(null, os, null, true);
            // Arrays.asList(null, [4]) is compared element by element with the recorded list, so
            // both the null and the single id have to match.
            assertEquals(Arrays.asList(null, Arrays.asList(4L)), chamada);
        } finally {
            if (anterior == null) {
                regras.remove(EntidadeCommonRN.class);
            } else {
                regras.put(EntidadeCommonRN.class, anterior);
            }
        }
    }
}
