/*
 * Checks a state registration number against the length, fixed prefix and check-digit rules of the
 * state chosen at construction. validar reduces the input to its digits, then a switch with one
 * case per state combines small helpers for weighted sums, the common modulo-11 digit rules,
 * reading leading digits and left-padding. Bahia and Minas Gerais have dedicated methods. An
 * instance holds only the state, so one instance can check any number of inputs.
 */
package br.telnerio.commons.core.util.ie;

/**
 * Validação dos dígitos verificadores da inscrição estadual, pelas regras de cada unidade federativa (SINTEGRA).
 */
public class InscricaoEstadual {

    public enum Uf {
        AC, AL, AP, AM, BA, CE, DF, ES, GO, MA, MT, MS, MG, PA, PB, PR, PE, PI, RJ, RN, RS, RO, RR, SC, SP, SE, TO
    }

    private final Uf uf;

    public InscricaoEstadual(Uf uf) {
        this.uf = uf;
    }

    public Uf getUf() {
        return uf;
    }

    /** true quando a inscrição (com ou sem máscara) tem tamanho e dígitos verificadores válidos para a UF. */
    public boolean validar(String inscricao) {
        if (inscricao == null) {
            return false;
        }
        // Every non-digit is dropped, so "12.345.678-9" becomes [1,2,3,4,5,6,7,8,9]; an input with
        // no digits is rejected next.
        final int[] d = inscricao.chars().filter(Character::isDigit).map(c -> c - '0').toArray();
        if (d.length == 0) {
            return false;
        }
        switch (uf) {
            case AC:
                // Requires thirteen digits starting with 01. The first check digit (index 11) is
                // computed over the first eleven digits; the second (index 12) also includes the
                // first check digit. A result of 10 or 11 becomes 0.
                return d.length == 13 && prefixo(d, 1) && dv(d, 11, pesos(4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2), 0) == d[11]
                        && dv(d, 12, pesos(5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2), 0) == d[12];
            case AL: {
                if (d.length != 9 || !prefixo(d, 24)) {
                    return false;
                }
                // The weighted sum is multiplied by 10 and taken modulo 11; a remainder of 10
                // becomes 0.
                final int r = (soma(d, 8, pesos(9, 8, 7, 6, 5, 4, 3, 2)) * 10) % 11;
                return (r == 10 ? 0 : r) == d[8];
            }
            case AP: {
                if (d.length != 9 || !prefixo(d, 3)) {
                    return false;
                }
                // The first eight digits read as a number choose the extra term p and the digit dd
                // used when the result is 11. For example, 03017500 reads as 3017500, which falls
                // in the second range. The first range gives p 5 and dd 0, the second gives 9 and
                // 1, and anything else gives 0 and 0.
                final long numero = numero(d, 8);
                int p = 0;
                int dd = 0;
                if (numero >= 3000001L && numero <= 3017000L) {
                    p = 5;
                } else if (numero >= 3017001L && numero <= 3019022L) {
                    p = 9;
                    dd = 1;
                }
                final int r = 11 - (p + soma(d, 8, pesos(9, 8, 7, 6, 5, 4, 3, 2))) % 11;
                // A result of 10 always becomes 0; a result of 11 becomes dd.
                return (r == 10 ? 0 : r == 11 ? dd : r) == d[8];
            }
            case AM: {
                if (d.length != 9) {
                    return false;
                }
                final int s = soma(d, 8, pesos(9, 8, 7, 6, 5, 4, 3, 2));
                // A sum below 11 gives 11 - sum directly, so a sum of 7 gives 4. Otherwise a
                // remainder of 0 or 1 gives 0, and any other remainder r gives 11 - r.
                final int v = s < 11 ? 11 - s : (s % 11 <= 1 ? 0 : 11 - s % 11);
                return v == d[8];
            }
            case BA:
                return validarBahia(d);
            case DF:
                return d.length == 13 && prefixo(d, 7) && dv(d, 11, pesos(4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2), 0) == d[11]
                        && dv(d, 12, pesos(5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2), 0) == d[12];
            case GO: {
                // The accepted prefixes are 10, 11, 15, and any number whose first digit is 2.
                if (d.length != 9 || !(prefixo(d, 10) || prefixo(d, 11) || prefixo(d, 15) || (d[0] == 2))) {
                    return false;
                }
                final int r = soma(d, 8, pesos(9, 8, 7, 6, 5, 4, 3, 2)) % 11;
                final long numero = numero(d, 8);
                // This single number accepts either 0 or 1 as its check digit.
                if (numero == 11094402L) {
                    return d[8] == 0 || d[8] == 1;
                }
                // A remainder of 0 gives 0. A remainder of 1 gives 1 inside the listed number
                // range and 0 outside it. Any other remainder r gives 11 - r.
                final int v = r == 0 ? 0 : r == 1 ? (numero >= 10103105L && numero <= 10119997L ? 1 : 0) : 11 - r;
                return v == d[8];
            }
            case MA:
                return d.length == 9 && prefixo(d, 12) && dvResto(d, 8, pesos(9, 8, 7, 6, 5, 4, 3, 2)) == d[8];
            case MT: {
                // The input is left-padded to eleven digits, so shorter inputs are accepted and
                // more than eleven digits fail; the check digit is the last one.
                final int[] m = completar(d, 11);
                return m != null && dvResto(m, 10, pesos(3, 2, 9, 8, 7, 6, 5, 4, 3, 2)) == m[10];
            }
            case MS: {
                if (d.length != 9 || !prefixo(d, 28)) {
                    return false;
                }
                final int r = soma(d, 8, pesos(9, 8, 7, 6, 5, 4, 3, 2)) % 11;
                // A remainder of 1 would give 10, which becomes 0.
                final int v = r == 0 ? 0 : (11 - r > 9 ? 0 : 11 - r);
                return v == d[8];
            }
            case MG:
                return validarMinas(d);
            case PA:
                return d.length == 9 && prefixo(d, 15) && dvResto(d, 8, pesos(9, 8, 7, 6, 5, 4, 3, 2)) == d[8];
            case PR:
                // Requires ten digits with two check digits: index 8 is computed over the first
                // eight digits, and index 9 over nine digits including the first check digit.
                return d.length == 10 && dvResto(d, 8, pesos(3, 2, 7, 6, 5, 4, 3, 2)) == d[8]
                        && dvResto(d, 9, pesos(4, 3, 2, 7, 6, 5, 4, 3, 2)) == d[9];
            case PE:
                // The fourteen-digit form has one check digit, where 10 becomes 0 and 11 becomes
                // 1. Otherwise the input must have nine digits, with check digits at indexes 7 and
                // 8.
                if (d.length == 14) {
                    final int v = 11 - soma(d, 13, pesos(5, 4, 3, 2, 1, 9, 8, 7, 6, 5, 4, 3, 2)) % 11;
                    return (v > 9 ? v - 10 : v) == d[13];
                }
                return d.length == 9 && dvResto(d, 7, pesos(8, 7, 6, 5, 4, 3, 2)) == d[7]
                        && dvResto(d, 8, pesos(9, 8, 7, 6, 5, 4, 3, 2)) == d[8];
            case RJ:
                return d.length == 8 && dvResto(d, 7, pesos(2, 7, 6, 5, 4, 3, 2)) == d[7];
            case RN: {
                // Requires nine or ten digits starting with 20. The weights start at 9 or 10 to
                // match the length, and the check digit is always the last.
                if ((d.length != 9 && d.length != 10) || !prefixo(d, 20)) {
                    return false;
                }
                final int n = d.length - 1;
                final int[] p = d.length == 9 ? pesos(9, 8, 7, 6, 5, 4, 3, 2) : pesos(10, 9, 8, 7, 6, 5, 4, 3, 2);
                final int r = (soma(d, n, p) * 10) % 11;
                return (r == 10 ? 0 : r) == d[n];
            }
            case RS:
                // Requires ten digits, with the check digit in the last position; results of 10
                // and 11 become 0.
                return d.length == 10 && dv(d, 9, pesos(2, 9, 8, 7, 6, 5, 4, 3, 2), 0) == d[9];
            case RO: {
                final int[] r = completar(d, 14);
                if (r == null) {
                    return false;
                }
                // After padding to fourteen digits, a v of 10 or 11 becomes 0 or 1.
                final int v = 11 - soma(r, 13, pesos(6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2)) % 11;
                return (v >= 10 ? v - 10 : v) == r[13];
            }
            case RR:
                // Uses modulo 9 with ascending weights 1 to 8, unlike the modulo-11 rules.
                return d.length == 9 && prefixo(d, 24) && soma(d, 8, pesos(1, 2, 3, 4, 5, 6, 7, 8)) % 9 == d[8];
            case SP:
                // Requires twelve digits. The first check digit sits at index 8, not at the end,
                // and the second at index 11. Both take the remainder modulo 11 and keep its last
                // digit, so 10 becomes 0.
                return d.length == 12 && (soma(d, 8, pesos(1, 3, 4, 5, 6, 7, 8, 10)) % 11) % 10 == d[8]
                        && (soma(d, 11, pesos(3, 2, 10, 9, 8, 7, 6, 5, 4, 3, 2)) % 11) % 10 == d[11];
            case TO: {
                int[] t = d;
                // The eleven-digit form drops its third and fourth digits before the nine-digit
                // check, so 29011234567 becomes 291234567.
                if (d.length == 11) {
                    t = new int[9];
                    System.arraycopy(d, 0, t, 0, 2);
                    System.arraycopy(d, 4, t, 2, 7);
                } else if (d.length != 9) {
                    return false;
                }
                return dvResto(t, 8, pesos(9, 8, 7, 6, 5, 4, 3, 2)) == t[8];
            }
            case ES:
            case SC:
                return d.length == 9 && dvResto(d, 8, pesos(9, 8, 7, 6, 5, 4, 3, 2)) == d[8];
            case CE:
            case PB:
            case PI:
            case SE:
                // Uses dv with 0 as the excess value, so results of 10 and 11 both become 0.
                return d.length == 9 && dv(d, 8, pesos(9, 8, 7, 6, 5, 4, 3, 2), 0) == d[8];
            default:
                return false;
        }
    }

    /**
     * Accepts eight or nine digits; the last two are check digits, computed in reverse order. The
     * final digit is computed first from the base digits. The digit before it is then computed
     * over the base plus that final digit. The second digit (the first one when there are eight
     * digits) selects modulo 10 when it is 0 to 5 or 8, and modulo 11 otherwise.
     */
    private static boolean validarBahia(int[] d) {
        if (d.length != 8 && d.length != 9) {
            return false;
        }
        final int n = d.length;
        final int referencia = n == 8 ? d[0] : d[1];
        final boolean modulo10 = referencia <= 5 || referencia == 8;
        final int[] base = new int[n - 2];
        System.arraycopy(d, 0, base, 0, n - 2);
        final int[] pesos2 = new int[n - 2];
        for (int i = 0; i < pesos2.length; i++) {
            // The weights count down to 2: with eight digits, the six base digits get weights 7 to
            // 2.
            pesos2[i] = n - i - 1;
        }
        final int segundo = moduloBahia(soma(base, base.length, pesos2), modulo10);
        if (segundo != d[n - 1]) {
            return false;
        }
        final int[] comSegundo = new int[n - 1];
        System.arraycopy(base, 0, comSegundo, 0, base.length);
        comSegundo[n - 2] = segundo;
        final int[] pesos1 = new int[n - 1];
        for (int i = 0; i < pesos1.length; i++) {
            // These weights are one longer: with eight digits, 8 down to 2 over seven digits.
            pesos1[i] = n - i;
        }
        return moduloBahia(soma(comSegundo, comSegundo.length, pesos1), modulo10) == d[n - 2];
    }

    /**
     * In modulo 10, a remainder of 0 gives 0, otherwise 10 - r. In modulo 11, a remainder of 0 or
     * 1 gives 0, otherwise 11 - r.
     */
    private static int moduloBahia(int soma, boolean modulo10) {
        if (modulo10) {
            final int r = soma % 10;
            return r == 0 ? 0 : 10 - r;
        }
        final int r = soma % 11;
        return r <= 1 ? 0 : 11 - r;
    }

    /**
     * Requires thirteen digits, with check digits at indexes 11 and 12.
     */
    private static boolean validarMinas(int[] d) {
        if (d.length != 13) {
            return false;
        }
        final int[] comZero = new int[12];
        System.arraycopy(d, 0, comZero, 0, 3);
        // A 0 is inserted after the third digit, giving twelve digits for the first check.
        comZero[3] = 0;
        System.arraycopy(d, 3, comZero, 4, 8);
        int soma = 0;
        for (int i = 0; i < 12; i++) {
            // The weights alternate 1 and 2, and each product adds the sum of its digits: 7 * 2 =
            // 14 adds 1 + 4 = 5.
            final int produto = comZero[i] * (i % 2 == 0 ? 1 : 2);
            soma += produto / 10 + produto % 10;
        }
        // This is the distance to the next multiple of ten: a sum of 37 gives 3, and a sum of 40
        // gives 0.
        final int primeiro = (10 - soma % 10) % 10;
        if (primeiro != d[11]) {
            return false;
        }
        // The second check runs over the original first twelve digits, without the inserted zero.
        return dvResto(d, 12, pesos(3, 2, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2)) == d[12];
    }

    private static int[] pesos(int... pesos) {
        // Returns the varargs array itself; no copy is made.
        return pesos;
    }

    private static int soma(int[] d, int quantidade, int[] pesos) {
        int soma = 0;
        // Only the first quantidade digits are used, so both d and pesos must have at least that
        // many entries; each case checks the length before calling this.
        for (int i = 0; i < quantidade; i++) {
            soma += d[i] * pesos[i];
        }
        return soma;
    }

    /** Dígito 11 - resto; 10 e 11 viram o valor informado. */
    private static int dv(int[] d, int quantidade, int[] pesos, int valorExcedente) {
        final int v = 11 - soma(d, quantidade, pesos) % 11;
        return v >= 10 ? valorExcedente : v;
    }

    /** Dígito 0 quando o resto é menor que 2; senão 11 - resto. */
    private static int dvResto(int[] d, int quantidade, int[] pesos) {
        final int r = soma(d, quantidade, pesos) % 11;
        return r < 2 ? 0 : 11 - r;
    }

    private static boolean prefixo(int[] d, int prefixo) {
        // Reads the first two digits as a number, so [2,4,...] gives 24; fewer than two digits
        // never match.
        return d.length >= 2 && d[0] * 10 + d[1] == prefixo;
    }

    private static long numero(int[] d, int quantidade) {
        long n = 0;
        for (int i = 0; i < quantidade; i++) {
            // Concatenates the first digits into a long, so leading zeros vanish: [0,3,0,1] gives
            // 301.
            n = n * 10 + d[i];
        }
        return n;
    }

    /** Completa com zeros à esquerda até o tamanho; null quando a inscrição é maior. */
    private static int[] completar(int[] d, int tamanho) {
        if (d.length > tamanho) {
            return null;
        }
        final int[] r = new int[tamanho];
        // The digits are copied to the right end: [1,2] padded to 4 gives [0,0,1,2].
        System.arraycopy(d, 0, r, tamanho - d.length, d.length);
        return r;
    }
}
