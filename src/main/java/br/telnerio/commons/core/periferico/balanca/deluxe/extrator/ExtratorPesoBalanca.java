/*
 * Base for synchronous scale protocols. Subclasses supply the request bytes, the frame-completion
 * test and the parsing. This class holds a divisor and a multiplier, both ONE by default, which
 * ajustar applies to every parsed weight.
 */
package br.telnerio.commons.core.periferico.balanca.deluxe.extrator;

import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Protocolo de uma balança para a leitura síncrona: o pedido de peso, quando o quadro de resposta está completo e
 * como tirar o peso dele; a divisão e a multiplicação corrigem balanças que mandam o peso em outra escala.
 */
public abstract class ExtratorPesoBalanca {

    private BigDecimal divisor = BigDecimal.ONE;
    private BigDecimal multiplicador = BigDecimal.ONE;

    public BigDecimal getDivisor() {
        return divisor;
    }

    public void setDivisor(BigDecimal divisor) {
        this.divisor = divisor;
    }

    public BigDecimal getMultiplicador() {
        return multiplicador;
    }

    public void setMultiplicador(BigDecimal multiplicador) {
        this.multiplicador = multiplicador;
    }

    /** Bytes enviados para pedir o peso. */
    public abstract byte[] getComandoPeso();

    /** O quadro acumulado até aqui já tem a resposta inteira. */
    public abstract boolean isQuadroCompleto(String quadro);

    /** Peso do quadro completo, com as casas decimais informadas. */
    public abstract RetornoBalanca extrair(String quadro, int casasDecimais);

    /** Aplica a divisão e a multiplicação configuradas ao peso lido. */
    protected BigDecimal ajustar(BigDecimal peso, int casasDecimais) {
        BigDecimal resultado = peso;
        // A null, zero or negative divisor is skipped. The quotient is truncated to casasDecimais
        // places: 1.239 / 10 at 3 places gives 0.123.
        if (divisor != null && divisor.signum() > 0) {
            resultado = resultado.divide(divisor, casasDecimais, RoundingMode.DOWN);
        }
        // The multiplier follows the same rule and is applied after the division, so the
        // division's truncation happens first.
        if (multiplicador != null && multiplicador.signum() > 0) {
            resultado = resultado.multiply(multiplicador);
        }
        // Multiplying can add scale, so the result is truncated back to casasDecimais places.
        return resultado.setScale(casasDecimais, RoundingMode.DOWN);
    }
}
