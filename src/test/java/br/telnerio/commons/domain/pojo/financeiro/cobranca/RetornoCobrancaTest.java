/*
 * Checks that a collection occurrence with only the paid amount set still settles to exactly that
 * amount, and that a fresh return file has an empty occurrence list.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class RetornoCobrancaTest {

    /** Ocorrencia de banco online so com o valor pago (como a do Asaas): a baixa do retorno soma desconto, juros e taxa. */
    @Test
    void ocorrenciaSemDescontoJurosETaxaEntraNaBaixaDoRetorno() {
        OcorrenciaCobranca ocorrencia = new OcorrenciaCobranca();
        ocorrencia.setValorPago(new BigDecimal("100.00"));
        // The getters of unset amounts must not return null, because these add calls would throw
        // otherwise.
        BigDecimal desconto = ocorrencia.getValorDesconto().add(ocorrencia.getValorAbatimento());
        BigDecimal juros = ocorrencia.getValorJurosPago().add(ocorrencia.getValorOutrosAcrescimos());
        BigDecimal valor = ocorrencia.getValorPago().add(ocorrencia.getValorTaxaCobranca());
        // Paid 100.00 plus the fee, minus the fine and the interest, plus the discount stays
        // 100.00 when everything else is zero. BigDecimal.equals checks scale, so the zero getters
        // must not push it past two.
        assertEquals(new BigDecimal("100.00"), valor.subtract(ocorrencia.getValorMultaPaga()).subtract(juros).add(desconto));
    }

    /** Notificacoes do Asaas sem titulo encontrado: o retorno fica sem ocorrencias e nao e gravado. */
    @Test
    void retornoSemOcorrenciasFicaVazio() {
        assertTrue(new ArquivoRetorno().getOcorrenciasCobranca().isEmpty());
    }
}
