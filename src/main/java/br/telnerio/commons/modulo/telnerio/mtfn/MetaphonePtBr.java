/*
 * Turns free text into a phonetic key once, in the constructor, and exposes it only through
 * toString. codificar normalizes the text and splits it into words, and codificarPalavra walks
 * each word with a one- or two-letter lookahead, emitting one symbol per sound. Instances are
 * immutable, so keys can be compared directly as strings.
 */
package br.telnerio.commons.modulo.telnerio.mtfn;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Codigo fonetico (Metaphone adaptado ao portugues do Brasil) de um texto: palavras que soam igual geram o mesmo
 * codigo, o que permite comparar nomes/razoes sociais escritos de formas diferentes. Cada palavra e codificada
 * separadamente e os codigos sao separados por espaco. Sons especiais: LH = 1, NH = 3, RR (e R inicial) = 2.
 */
public class MetaphonePtBr {

    /**
     * Computed once and never changed; null input leaves it empty.
     */
    private final String codigo;

    public MetaphonePtBr(String texto) {
        this.codigo = codificar(texto);
    }

    @Override
    public String toString() {
        return codigo;
    }

    /**
     * Null input gives "" rather than failing. Words whose code is empty are dropped, so "H 12"
     * gives "".
     */
    private static String codificar(String texto) {
        if (texto == null) {
            return "";
        }
        // Ç is swapped for § before normalization, because NFD would otherwise split it into C
        // plus a cedilla and lose the soft sound.
        String t = texto.toUpperCase(Locale.ROOT).replace('Ç', '§');
        // NFD followed by removing marks strips accents, so "JOÃO" becomes "JOAO".
        t = Normalizer.normalize(t, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        StringBuilder resultado = new StringBuilder();
        // Splitting on anything other than A to Z and § drops digits and punctuation. A leading
        // separator yields an empty first element, which the next check skips.
        for (String palavra : t.split("[^A-Z§]+")) {
            if (palavra.isEmpty()) {
                continue;
            }
            String c = codificarPalavra(palavra);
            // A space is added only between emitted codes, so the result never has leading,
            // trailing or double spaces.
            if (!c.isEmpty()) {
                if (resultado.length() > 0) {
                    resultado.append(' ');
                }
                resultado.append(c);
            }
        }
        return resultado.toString();
    }

    private static boolean vogal(char c) {
        return c == 'A' || c == 'E' || c == 'I' || c == 'O' || c == 'U' || c == 'Y';
    }

    /**
     * Returns '\0' outside the word, so lookahead and lookbehind never throw at either end and
     * '\0' matches no letter case.
     */
    private static char em(String p, int i) {
        return i >= 0 && i < p.length() ? p.charAt(i) : '\0';
    }

    /**
     * Example "CARRO": C before A gives K, the vowel is dropped, and RR gives 2 and skips the
     * second R, so the code is "K2". Each digraph branch advances i one extra step, and the shared
     * i++ at the end finishes the move.
     */
    private static String codificarPalavra(String p) {
        StringBuilder sb = new StringBuilder();
        int n = p.length();
        int i = 0;
        while (i < n) {
            char c = p.charAt(i);
            char prox = em(p, i + 1);
            // letras repetidas contam uma vez (exceto RR e SS, tratados abaixo)
            if (c == em(p, i - 1) && c != 'R' && c != 'S' && c != 'C') {
                i++;
                continue;
            }
            switch (c) {
                case 'A': case 'E': case 'I': case 'O': case 'U': case 'Y':
                    if (i == 0) {
                        sb.append(c == 'Y' ? 'I' : c);
                    }
                    break;
                case '§':
                    sb.append('S');
                    break;
                case 'C':
                    if (prox == 'H') {
                        sb.append('X');
                        i++;
                    } else if (prox == 'E' || prox == 'I' || prox == 'Y') {
                        sb.append('S');
                    } else if (prox != 'C' && prox != 'K') {
                        sb.append('K');
                    }
                    break;
                case 'G':
                    if (prox == 'U' && (em(p, i + 2) == 'E' || em(p, i + 2) == 'I')) {
                        sb.append('G');
                        i++;
                    } else if (prox == 'E' || prox == 'I' || prox == 'Y') {
                        sb.append('J');
                    } else {
                        sb.append('G');
                    }
                    break;
                // Only an initial H before a vowel emits anything, and it emits that vowel:
                // "HELENA" gives "ELN". Any other H is silent.
                case 'H':
                    if (i == 0 && vogal(prox)) {
                        sb.append(prox == 'Y' ? 'I' : prox);
                        i++;
                    }
                    break;
                case 'L':
                    if (prox == 'H') {
                        sb.append('1');
                        i++;
                    } else {
                        sb.append('L');
                    }
                    break;
                case 'N':
                    if (prox == 'H') {
                        sb.append('3');
                        i++;
                    } else {
                        sb.append('N');
                    }
                    break;
                case 'P':
                    if (prox == 'H') {
                        sb.append('F');
                        i++;
                    } else {
                        sb.append('P');
                    }
                    break;
                // QU emits a single K and skips the U: "QUEIROZ" gives "KRS".
                case 'Q':
                case 'K':
                    sb.append('K');
                    if (c == 'Q' && prox == 'U') {
                        i++;
                    }
                    break;
                // R is 2 when doubled or at the start of a word, so "RATO" gives "2T"; otherwise
                // it stays R.
                case 'R':
                    if (prox == 'R') {
                        sb.append('2');
                        i++;
                    } else if (i == 0) {
                        sb.append('2');
                    } else {
                        sb.append('R');
                    }
                    break;
                case 'S':
                    if (prox == 'S') {
                        sb.append('S');
                        i++;
                    } else if (prox == 'H') {
                        sb.append('X');
                        i++;
                    } else if (prox == 'C' && em(p, i + 2) == 'H') {
                        sb.append('X');
                        i += 2;
                    } else if (prox == 'C' && (em(p, i + 2) == 'E' || em(p, i + 2) == 'I')) {
                        sb.append('S');
                        i++;
                    } else if (i > 0 && vogal(em(p, i - 1)) && vogal(prox)) {
                        sb.append('Z');
                    } else {
                        sb.append('S');
                    }
                    break;
                case 'W':
                    sb.append('V');
                    break;
                case 'X':
                    // The Z branch applies only when X is the second letter, after an initial E
                    // and before a vowel: "EXAME" gives "EZM".
                    if (i > 0 && em(p, i - 1) == 'E' && i == 1 && vogal(prox)) {
                        sb.append('Z');
                    } else {
                        sb.append('X');
                    }
                    break;
                case 'Z':
                    // A final Z sounds like S: "PAZ" gives "PS".
                    sb.append(i == n - 1 ? 'S' : 'Z');
                    break;
                default:
                    // Consonants without a rule, such as B, D, F, M, T or V, are copied unchanged.
                    sb.append(c);
                    break;
            }
            // Runs after every case, so a branch that consumed a digraph has already moved i one
            // step and lands after it.
            i++;
        }
        return sb.toString();
    }
}
