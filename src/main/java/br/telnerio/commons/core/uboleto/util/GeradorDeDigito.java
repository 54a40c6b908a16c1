/*
 * Computes modulo 10 and modulo 11 check digits over strings of decimal digits, scanning from the
 * right.
 */
package br.telnerio.commons.core.uboleto.util;

/**
 * Dígitos verificadores dos boletos: módulo 10 e módulo 11 (pesos de 2 a 9 da direita para a esquerda).
 */
public class GeradorDeDigito {

    /** Módulo 10: pesos 2 e 1 alternados, somando os algarismos de cada produto. */
    public int geraDigitoMod10(String numero) {
        // Example: "7" gives 7 x 2 = 14, whose digits add to 5, so the result is 10 - 5 = 5. A sum
        // that is a multiple of 10 gives 0.
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            int produto = Character.digit(numero.charAt(i), 10) * peso;
            soma += produto > 9 ? produto / 10 + produto % 10 : produto;
            peso = peso == 2 ? 1 : 2;
        }
        int resto = soma % 10;
        return resto == 0 ? 0 : 10 - resto;
    }

    /**
     * Módulo 11 com pesos de 2 a 9; quando o dígito calculado seria 0, 10 ou 11 usa-se o dígito informado.
     */
    public String geraDigitoMod11(String numero, int digitoQuandoZeroOuDez) {
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            soma += Character.digit(numero.charAt(i), 10) * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        // 11 - soma % 11 ranges from 1 to 11. Example: "7" gives 14, remainder 3, digit 8; "0"
        // gives remainder 0, so the replacement digit is returned.
        int digito = 11 - soma % 11;
        return String.valueOf(digito >= 10 ? digitoQuandoZeroOuDez : digito);
    }
}
