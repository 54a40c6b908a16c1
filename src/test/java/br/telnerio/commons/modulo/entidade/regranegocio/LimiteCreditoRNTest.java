package br.telnerio.commons.modulo.entidade.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoDadosFinanceiroFaturamento;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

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
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        Object anterior = regras.get(EntidadeCommonRN.class);
        List<Object> chamada = new ArrayList<>();
        regras.put(EntidadeCommonRN.class, new EntidadeCommonRN() {
            @Override
            public boolean verificaSeEstourouLimiteCreditoCliente(Sessao sessao, Long idEntidade, Long formaPgto, BigDecimal total,
                    boolean verificarEntidade, Long idDocumento, Long idDocumentoIgnorado) {
                chamada.add(formaPgto);
                chamada.add(verificarEntidade);
                return true;
            }
        });
        try {
            Pedido pedido = new Pedido();
            pedido.setIdCliente(7L);
            pedido.setIdTipoDocumentoFinanceiro(3L);
            pedido.setIdUsuarioLiberouAtraso(9L);
            new LimiteCreditoRN().validarLimiteCredito(null, pedido);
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
            dados.setIdCondicaoPagamento(5L);
            dados.setIdTipoDocumento(3L);
            new LimiteCreditoRN().validarLimiteCredito(null, dados, Arrays.asList(os));
            assertEquals(Arrays.asList(3L), chamada);
        } finally {
            if (anterior == null) {
                regras.remove(EntidadeCommonRN.class);
            } else {
                regras.put(EntidadeCommonRN.class, anterior);
            }
        }
    }
}
