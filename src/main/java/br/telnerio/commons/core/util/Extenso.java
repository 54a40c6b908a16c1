/*
 * Spells a monetary BigDecimal in words. The constructor normalizes the value, toString splits it
 * into whole reais and cents, and each part goes to porExtenso. porExtenso breaks the number into
 * thousand groups and spells each group with trio. The word tables are static fields built once
 * and shared by every instance.
 */
package br.telnerio.commons.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

/**
 * Valor monetário por extenso (reais e centavos), como nas duplicatas e nos recibos.
 */
public class Extenso {

    /**
     * UNIDADES has one entry per value from 0 to 19, so trio can look up any value below twenty
     * directly. DEZENAS and CENTENAS are indexed by the tens or hundreds digit.
     */
    private static final String[] UNIDADES = palavras(20);
    private static final String[] DEZENAS = palavras(10);
    private static final String[] CENTENAS = palavras(10);
    private static final String CEM = XorStringDecoderB.decode("");
    private static final String E = XorStringDecoderB.decode("");
    private static final String DE = XorStringDecoderB.decode("");
    /**
     * Indexed by thousand-group number. Index 0 holds no word, so the lowest group gets nothing
     * appended. porExtenso stops once the group index reaches the array length, so at most four
     * groups are spelled.
     */
    private static final String[] GRUPO_SINGULAR = {"", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")};
    private static final String[] GRUPO_PLURAL = {"", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")};
    private static final String REAL = XorStringDecoderB.decode("");
    private static final String REAIS = XorStringDecoderB.decode("");
    private static final String CENTAVO = XorStringDecoderB.decode("");
    private static final String CENTAVOS = XorStringDecoderB.decode("");

    private final BigDecimal valor;

    public Extenso(BigDecimal valor) {
        // Null becomes zero, negative values lose their sign, and everything is rounded to two
        // decimals. For example, 12.345 becomes 12.35, so toString never sees more than two cent
        // digits.
        this.valor = valor == null ? BigDecimal.ZERO : valor.abs().setScale(2, RoundingMode.HALF_UP);
    }

    private static String[] palavras(int quantidade) {
        String[] lista = new String[quantidade];
        for (int i = 0; i < quantidade; i++) {
            lista[i] = XorStringDecoderB.decode("");
        }
        return lista;
    }

    @Override
    public String toString() {
        // longValue drops the fraction. For 1234.56, inteiro is 1234, and the remainder 0.56 moved
        // two places right gives centavos 56.
        long inteiro = valor.longValue();
        int centavos = valor.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        StringBuilder texto = new StringBuilder();
        if (inteiro > 0) {
            texto.append(porExtenso(inteiro));
            // Only exact multiples of a million, such as 1,000,000 or 2,000,000 but not 1,500,000,
            // get the DE word before the currency name.
            if (inteiro % 1_000_000 == 0 && inteiro >= 1_000_000) {
                texto.append(' ').append(DE);
            }
            texto.append(' ').append(inteiro == 1 ? REAL : REAIS);
        }
        // For a zero value neither branch runs, so the result is an empty string.
        if (centavos > 0) {
            // The conjunction is added only when a reais part was written, so 0.50 yields just the
            // cents phrase.
            if (texto.length() > 0) {
                texto.append(' ').append(E).append(' ');
            }
            texto.append(porExtenso(centavos)).append(' ').append(centavos == 1 ? CENTAVO : CENTAVOS);
        }
        return texto.toString();
    }

    /** Número inteiro por extenso, em grupos de milhar (até bilhões). */
    private static String porExtenso(long numero) {
        // Walks the thousand groups from lowest to highest and prepends each group's text to
        // anterior, so the final string reads highest group first.
        StringBuilder texto = new StringBuilder();
        int grupo = 0;
        long resto = numero;
        String anterior = "";
        int trioAnterior = 0;
        // The loop ends when no digits remain or after four groups. Any digits above the fourth
        // group are never spelled.
        while (resto > 0 && grupo < GRUPO_SINGULAR.length) {
            int trio = (int) (resto % 1000);
            // Zero groups are skipped and leave trioAnterior untouched, so the conjunction test
            // compares against the last nonzero lower group. For 1,000,001, the thousands group is
            // skipped and trioAnterior is still 1 when the millions group is built.
            if (trio > 0) {
                String parte = trio(trio);
                if (grupo > 0) {
                    // For the thousands group with a count of 1, the count word is dropped and
                    // only the group word remains. Other groups keep the count and pick the
                    // singular or plural word depending on whether trio is 1.
                    parte = (grupo == 1 && trio == 1 ? "" : parte + ' ') + (trio == 1 ? GRUPO_SINGULAR[grupo] : GRUPO_PLURAL[grupo]);
                }
                // Worked case 1100: group 0 gives CEM with trioAnterior 100. Group 1 has trio 1,
                // so parte is just GRUPO_SINGULAR[1]. Since 100 % 100 is 0, the result is that
                // word, then E, then CEM.
                if (!anterior.isEmpty()) {
                    // "e" entre os grupos só antes de um grupo menor que cem ou de centena redonda (mil e cem, mil duzentos e um)
                    parte = trioAnterior < 100 || trioAnterior % 100 == 0 ? parte + ' ' + E + ' ' + anterior : parte + ' ' + anterior;
                }
                anterior = parte.trim();
                trioAnterior = trio;
            }
            resto /= 1000;
            grupo++;
        }
        texto.append(anterior);
        return texto.toString();
    }

    /** De 1 a 999 por extenso. */
    private static String trio(int numero) {
        // Called only with values from 1 to 999; a zero argument would return an empty string.
        int centena = numero / 100;
        int dezena = numero % 100;
        StringBuilder texto = new StringBuilder();
        // Exactly 100 has its own word. Other hundreds use CENTENAS by the hundreds digit, so 150
        // becomes CENTENAS[1], E, DEZENAS[5].
        if (numero == 100) {
            return CEM;
        }
        if (centena > 0) {
            texto.append(CENTENAS[centena]);
        }
        if (dezena > 0) {
            if (texto.length() > 0) {
                texto.append(' ').append(E).append(' ');
            }
            // Values below twenty come straight from UNIDADES. Otherwise the tens word is followed
            // by E and the unit word when the unit is nonzero, so 47 becomes DEZENAS[4], E,
            // UNIDADES[7].
            if (dezena < 20) {
                texto.append(UNIDADES[dezena]);
            } else {
                texto.append(DEZENAS[dezena / 10]);
                if (dezena % 10 > 0) {
                    texto.append(' ').append(E).append(' ').append(UNIDADES[dezena % 10]);
                }
            }
        }
        return texto.toString();
    }
}
