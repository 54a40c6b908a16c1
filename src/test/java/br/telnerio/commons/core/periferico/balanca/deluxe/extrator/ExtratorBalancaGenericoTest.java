package br.telnerio.commons.core.periferico.balanca.deluxe.extrator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The weight read from a checkout scale's answer (the point of sale's NovaBalanca reads it with this extractor
 * when the model has none of its own): the ENQ request, the STX...ETX frame and the weight digits in it.
 */
class ExtratorBalancaGenericoTest {

    private static final String STX = "\u0002";
    private static final String ETX = "\u0003";

    @Test
    void pesoSaiDosDigitosEntreAberturaEFechamentoDoQuadro() {
        ExtratorBalancaGenerico p05 = new ExtratorBalancaGenerico(ModeloBalanca.PROTOCOLO_P05);
        assertArrayEquals(new byte[] {5}, p05.getComandoPeso());

        assertFalse(p05.isQuadroCompleto(STX + "012"));
        assertTrue(p05.isQuadroCompleto("lixo" + STX + "01234" + ETX));

        RetornoBalanca retorno = p05.extrair("lixo" + STX + "01234" + ETX, 3);
        assertEquals(new BigDecimal("1.234"), retorno.getPeso());
        assertFalse(retorno.isInstavel());
        assertEquals(new BigDecimal("12.34"), p05.extrair(STX + "01234" + ETX, 2).getPeso());

        ExtratorBalancaGenerico multi = new ExtratorBalancaGenerico(ModeloBalanca.US_MULTI);
        assertEquals(new BigDecimal("12.345"), multi.extrair(STX + "0012345" + ETX, 3).getPeso());
    }

    @Test
    void quadroSemPesoOuIncompletoNaoDaPeso() {
        ExtratorBalancaGenerico p05 = new ExtratorBalancaGenerico(ModeloBalanca.PROTOCOLO_P05);

        RetornoBalanca instavel = p05.extrair(STX + "IIIII" + ETX, 3);
        assertTrue(instavel.isInstavel());
        assertEquals(0, instavel.getPeso().signum());

        RetornoBalanca incompleto = p05.extrair(STX + "012", 3);
        assertTrue(incompleto.isProtocoloInvalido());
        assertEquals(0, incompleto.getPeso().signum());
    }

    @Test
    void divisorEMultiplicadorCorrigemAEscalaDaBalancaSemArredondarParaCima() {
        ExtratorBalancaGenerico p05 = new ExtratorBalancaGenerico(ModeloBalanca.PROTOCOLO_P05);
        p05.setDivisor(new BigDecimal("10"));
        assertEquals(new BigDecimal("0.123"), p05.extrair(STX + "01239" + ETX, 3).getPeso());

        p05.setDivisor(BigDecimal.ONE);
        p05.setMultiplicador(new BigDecimal("10"));
        assertEquals(new BigDecimal("12.340"), p05.extrair(STX + "01234" + ETX, 3).getPeso());
    }
}
