/*
 * Validates and formats Brazilian CPF and CNPJ numbers after stripping every non-digit character.
 * Both checks compute the two modulus-11 check digits over the leading digits and compare them
 * with the last two. Wrong lengths and numbers made of one repeated digit are rejected.
 */
package br.telnerio.commons.core.util;

/**
 * Validação e formatação de CPF e CNPJ pelos dígitos verificadores.
 */
public final class CPFCNPJ {

    public static final int CPF = 0;
    public static final int CNPJ = 1;
    public static final int CPF_OU_CNPJ = 2;

    private CPFCNPJ() {
    }

    private static String digitos(String valor) {
        return valor == null ? "" : valor.replaceAll("\\D", "");
    }

    private static boolean todosIguais(String numero) {
        // Rejects one-digit repeats such as 11111111111.
        return numero.chars().distinct().count() == 1;
    }

    private static int digitoVerificador(String numero, int pesoInicial, int pesoMaximo) {
        int soma = 0;
        int peso = pesoInicial;
        // Weights run from the rightmost digit, starting at 2 and going back to 2 after
        // pesoMaximo. CPF uses 2 to 11 without wrapping, and CNPJ cycles 2 to 9. Example:
        // 123456789 sums to 210, remainder 1, so the first digit is 0. 1234567890 sums to 255,
        // remainder 2, giving 9, so 12345678909 is valid.
        for (int i = numero.length() - 1; i >= 0; i--) {
            soma += Character.digit(numero.charAt(i), 10) * peso;
            peso = peso == pesoMaximo ? 2 : peso + 1;
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }

    private static boolean isCpf(String n) {
        if (n.length() != 11 || todosIguais(n)) {
            return false;
        }
        int d1 = digitoVerificador(n.substring(0, 9), 2, 11);
        int d2 = digitoVerificador(n.substring(0, 10), 2, 11);
        return d1 == Character.digit(n.charAt(9), 10) && d2 == Character.digit(n.charAt(10), 10);
    }

    private static boolean isCnpj(String n) {
        if (n.length() != 14 || todosIguais(n)) {
            return false;
        }
        int d1 = digitoVerificador(n.substring(0, 12), 2, 9);
        int d2 = digitoVerificador(n.substring(0, 13), 2, 9);
        return d1 == Character.digit(n.charAt(12), 10) && d2 == Character.digit(n.charAt(13), 10);
    }

    /** Valida como CPF (0), CNPJ (1) ou qualquer dos dois (2). */
    public static boolean isValido(String valor, int tipo) {
        String n = digitos(valor);
        switch (tipo) {
            case CPF:
                return isCpf(n);
            case CNPJ:
                return isCnpj(n);
            default:
                // Any tipo other than 0 or 1 accepts either kind.
                return isCpf(n) || isCnpj(n);
        }
    }

    /** CPF como 000.000.000-00 e CNPJ como 00.000.000/0000-00; outros valores voltam como vieram. */
    public static String formata(String valor) {
        String n = digitos(valor);
        if (n.length() == 11) {
            return n.substring(0, 3) + '.' + n.substring(3, 6) + '.' + n.substring(6, 9) + '-' + n.substring(9);
        }
        if (n.length() == 14) {
            return n.substring(0, 2) + '.' + n.substring(2, 5) + '.' + n.substring(5, 8) + '/' + n.substring(8, 12)
                + '-' + n.substring(12);
        }
        // Returns the original argument, separators and null included.
        return valor;
    }
}
