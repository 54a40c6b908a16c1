/*
 * Checks the defaults of a new CartaoFidelidadeConfiguracao (card prefix, number length,
 * check-digit length and price list) and that they leave room for a sequence.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A loyalty configuration saved from CartaoFidelidadeConfiguracaoView, whose card fields bind nothing, reopens with the
 * values the screen offers for a new one (CartaoFidelidadeConfiguracaoTransacao 42-60) instead of throwing.
 */
class CartaoFidelidadeConfiguracaoReabertaTest {

    @Test
    void configuracaoGravadaReabreComOsValoresQueATelaOferece() {
        CartaoFidelidadeConfiguracao cartao = new CartaoFidelidadeConfiguracao();
        // CartaoFidelidadeConfiguracaoTransacao.setIdBinding 33-35 and 40 read them unchecked on reopening
        assertEquals(100000, cartao.getPrefixoNumeroCartao().intValue());
        // Each getter is unboxed through intValue or longValue, so a null default would fail here
        // with a NullPointerException.
        assertEquals(12, cartao.getTamanhoNumeroCartao().intValue());
        // With these defaults, a 12-digit number holds 6 prefix digits and 2 check digits, so 12 −
        // 6 − 2 = 4 digits remain for the sequence, which the last assertion requires to be above
        // zero.
        assertEquals(2, cartao.getTamanhoDigitoVerificador().intValue());
        // no price list: OperacaoContexto.SEM_PAUTA_PRECOS, which ProdutoPdv 533-537 compares unchecked
        assertEquals(0L, cartao.getPautaPreco().longValue());
        // CartaoFidelidadeConfiguracaoRN.geraCodigoCartaoFidelidade 32-34 leaves room for the sequence
        assertTrue(cartao.getTamanhoNumeroCartao() - cartao.getPrefixoNumeroCartao().toString().length() - cartao.getTamanhoDigitoVerificador() > 0);
    }
}
