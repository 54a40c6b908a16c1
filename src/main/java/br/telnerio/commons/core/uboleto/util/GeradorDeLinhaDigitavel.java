/*
 * Rearranges a 44-digit bank slip barcode into the typed line of five space-separated groups.
 * Fields 1 to 3 are built from barcode digits 0 to 3 and the 25-digit free field that starts at
 * index 19. Each field gets a check digit from geraDigitoMod10 and a dot after its fifth
 * character. The line ends with the barcode digit at index 4 and the 14 digits from index 5.
 */
package br.telnerio.commons.core.uboleto.util;

/**
 * Linha digitável (representação numérica) do boleto a partir dos 44 dígitos do código de barras, no padrão FEBRABAN:
 * três campos do banco, moeda e campo livre com o seu dígito módulo 10, o dígito geral e o fator de vencimento com o valor.
 */
public class GeradorDeLinhaDigitavel {

    private static final int TAMANHO_CODIGO_BARRAS = 44;

    private final GeradorDeDigito geradorDeDigito = new GeradorDeDigito();

    public String geraLinhaDigitavelPara(String codigoDeBarras) {
        // Null, or any length other than 44, is returned as it came, with no exception.
        if (codigoDeBarras == null || codigoDeBarras.length() != TAMANHO_CODIGO_BARRAS) {
            return codigoDeBarras;
        }
        final String campoLivre = codigoDeBarras.substring(19, 44);
        final String campo1 = codigoDeBarras.substring(0, 4) + campoLivre.substring(0, 5);
        final String campo2 = campoLivre.substring(5, 15);
        final String campo3 = campoLivre.substring(15, 25);
        return new StringBuilder()
                .append(formataCampo(campo1 + geradorDeDigito.geraDigitoMod10(campo1))).append(' ')
                .append(formataCampo(campo2 + geradorDeDigito.geraDigitoMod10(campo2))).append(' ')
                .append(formataCampo(campo3 + geradorDeDigito.geraDigitoMod10(campo3))).append(' ')
                .append(codigoDeBarras.charAt(4)).append(' ')
                .append(codigoDeBarras, 5, 19)
                .toString();
    }

    /** Ponto depois do quinto dígito. */
    private static String formataCampo(String campo) {
        // Field 1 has 9 digits, so with its check digit it splits 5+5; fields 2 and 3 have 10, so
        // they split 5+6.
        return campo.substring(0, 5) + '.' + campo.substring(5);
    }
}
