/*
 * Builds three digit masks, with one # per digit and separators between groups. It picks the mask
 * for a typed value by counting its digits and checking for a leading 8.
 */
package br.telnerio.tef.infraestrutura.sitef;

import br.telnerio.tef.domain.port.TefMultiplasMascaras;

/**
 * Máscaras do código de barras digitado no SiTef: a linha digitável do boleto bancário (47 dígitos em cinco
 * grupos), a do documento de arrecadação (48 dígitos em quatro blocos com dígito verificador) e o código de barras
 * lido (44 dígitos). Documento de arrecadação começa com 8.
 */
class SitefCodigoBarraMascaras implements TefMultiplasMascaras {

    private static final int BOLETO = 0;
    private static final int ARRECADACAO = 1;
    private static final int CODIGO_BARRAS = 2;

    /**
     * The order must match BOLETO, ARRECADACAO and CODIGO_BARRAS. The boleto groups sum to 47
     * digits, and the arrecadação groups, 11 plus 1 four times, sum to 48.
     */
    private final String[] mascaras = {
            mascara(new int[] {5, 5, 5, 6, 5, 6, 1, 14}, new char[] {'.', ' ', '.', ' ', '.', ' ', ' '}),
            mascara(new int[] {11, 1, 11, 1, 11, 1, 11, 1}, new char[] {'-', ' ', '-', ' ', '-', ' ', '-'}),
            mascara(new int[] {44}, new char[0])
    };

    private static String mascara(int[] grupos, char[] separadores) {
        StringBuilder texto = new StringBuilder();
        for (int i = 0; i < grupos.length; i++) {
            for (int j = 0; j < grupos[i]; j++) {
                texto.append('#');
            }
            // With one fewer separator than groups, a separator follows every group except the
            // last, so a mask never ends in a separator.
            if (i < separadores.length) {
                texto.append(separadores[i]);
            }
        }
        return texto.toString();
    }

    @Override
    public String[] getMascaras() {
        // Returns a clone, so callers cannot change the array held here.
        return mascaras.clone();
    }

    @Override
    public int getMaiorTamanho() {
        // With the current masks this gives 48, from the arrecadação mask.
        int maior = 0;
        for (String mascara : mascaras) {
            maior = Math.max(maior, getTamanho(mascara));
        }
        return maior;
    }

    // quantos dígitos a máscara recebe
    @Override
    public int getTamanho(String mascara) {
        int digitos = 0;
        for (int i = 0; i < mascara.length(); i++) {
            if (mascara.charAt(i) == '#') {
                digitos++;
            }
        }
        return digitos;
    }

    @Override
    public int getMascara(String valor) {
        // Non-digits are dropped first, so a formatted line is judged by its digits only.
        String digitos = valor == null ? "" : valor.replaceAll("\\D", "");
        // Only exactly 44 digits not starting with 8 count as a read barcode. A value of 44 digits
        // starting with 8 goes to arrecadação, and any other count, even a partial one, uses
        // boleto unless it starts with 8.
        if (digitos.length() == getTamanho(mascaras[CODIGO_BARRAS]) && !digitos.startsWith("8")) {
            return CODIGO_BARRAS;
        }
        return digitos.startsWith("8") ? ARRECADACAO : BOLETO;
    }
}
