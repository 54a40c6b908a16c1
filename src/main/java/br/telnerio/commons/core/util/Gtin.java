/*
 * GTIN check-digit calculation and validation. isGtinOk removes the last digit, recomputes it with
 * geraGtinDV and compares the two.
 */
package br.telnerio.commons.core.util;

/**
 * Códigos GTIN (EAN-8, UPC-12, EAN-13, DUN-14): dígito verificador pelo módulo 10 com pesos 3 e 1.
 */
public final class Gtin {

    private Gtin() {
    }

    /** Dígito verificador do código sem o dígito. */
    public static String geraGtinDV(String codigoSemDigito) {
        // Expects digits only: Character.digit returns -1 for any other character, and a null
        // argument throws.
        int soma = 0;
        // Weights alternate 3 and 1, starting at the rightmost digit. For "1234567", the sum is
        // 7*3+6+5*3+4+3*3+2+1*3 = 60, so the check digit is 0.
        int peso = 3;
        for (int i = codigoSemDigito.length() - 1; i >= 0; i--) {
            soma += Character.digit(codigoSemDigito.charAt(i), 10) * peso;
            peso = peso == 3 ? 1 : 3;
        }
        // The outer % 10 turns a sum that is a multiple of ten into digit 0 instead of 10.
        return String.valueOf((10 - soma % 10) % 10);
    }

    public static boolean isGtinOk(String codigo) {
        if (codigo == null) {
            return false;
        }
        String gtin = codigo.trim();
        int tamanho = gtin.length();
        // After trimming, only codes of 8, 12, 13 or 14 characters made entirely of digits reach
        // the check-digit comparison.
        if ((tamanho != 8 && tamanho != 12 && tamanho != 13 && tamanho != 14) || !gtin.chars().allMatch(Character::isDigit)) {
            return false;
        }
        return geraGtinDV(gtin.substring(0, tamanho - 1)).charAt(0) == gtin.charAt(tamanho - 1);
    }

    /** Válido quando o produto informa usar GTIN e o código confere. */
    public static boolean isGtinOk(String codigo, boolean possuiIdentificador) {
        return possuiIdentificador && isGtinOk(codigo);
    }
}
