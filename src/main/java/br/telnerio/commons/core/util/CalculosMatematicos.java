/*
 * Number-theory helpers: a greatest common divisor by Euclid's algorithm, and a least common
 * multiple built from it by folding the values one at a time.
 */
package br.telnerio.commons.core.util;

/**
 * Cálculos de teoria dos números usados nas sugestões de compra (múltiplos de embalagem).
 */
public final class CalculosMatematicos {

    private CalculosMatematicos() {
    }

    /**
     * Works on absolute values, so signs never matter. It repeatedly replaces (x, y) with (y, x
     * mod y): mdc(12, 18) goes (12,18) → (18,12) → (12,6) → (6,0) and returns 6. mdc(0, 0) returns
     * 0.
     */
    public static long mdc(long a, long b) {
        long x = Math.abs(a);
        long y = Math.abs(b);
        while (y != 0) {
            final long resto = x % y;
            x = y;
            y = resto;
        }
        return x;
    }

    /** Mínimo múltiplo comum dos valores (nulos e zeros são ignorados); 1 quando não há valores. */
    public static long lcm(Long... valores) {
        long resultado = 1;
        if (valores != null) {
            for (Long valor : valores) {
                if (valor != null && valor != 0) {
                    // Divides before multiplying to keep the intermediate value smaller. For
                    // values 4 and 6 the result goes 1 → 1/1*4 = 4 → 4/mdc(4,6)*6 = 4/2*6 = 12.
                    // The divisor is never zero, because zero values are skipped.
                    resultado = Math.abs(resultado / mdc(resultado, valor) * valor);
                }
            }
        }
        return resultado;
    }
}
