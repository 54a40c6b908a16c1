/*
 * Counts consecutive equal scale readings and accepts the weight only when it is positive and the
 * last three readings matched.
 */
package br.telnerio.commons.core.periferico.balanca;

import java.math.BigDecimal;

/**
 * Leituras seguidas do peso na balança (autoatendimento): o peso vale quando o mesmo valor é lido algumas vezes em
 * seguida, com o produto parado sobre a balança.
 */
public class LeituraBalanca {

    private static final int LEITURAS_IGUAIS = 3;

    private BigDecimal ultimoPeso;
    private int leiturasIguais;

    public LeituraBalanca registrarLeitura(BigDecimal peso) {
        // compareTo ignores scale, so 1.0 followed by 1.000 still counts as equal; readings 2.5,
        // 2.5, 2.5 give counts 1, 2, 3 and a valid weight.
        if (peso != null && ultimoPeso != null && peso.compareTo(ultimoPeso) == 0) {
            leiturasIguais++;
        } else {
            // A null reading resets the count to 0 and clears ultimoPeso, so the next reading
            // starts again at 1.
            leiturasIguais = peso == null ? 0 : 1;
        }
        ultimoPeso = peso;
        return this;
    }

    public boolean isPesoValido() {
        return ultimoPeso != null && ultimoPeso.signum() > 0 && leiturasIguais >= LEITURAS_IGUAIS;
    }
}
