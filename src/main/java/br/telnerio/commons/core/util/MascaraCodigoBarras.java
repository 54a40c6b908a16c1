/*
 * Splits a scanned code by position according to a mask. All the work happens in the constructor,
 * and the getters only read the result.
 */
package br.telnerio.commons.core.util;

/**
 * Código de barras de produto com variação (grade), lido pela máscara configurada: em cada posição da máscara,
 * 'P' marca um dígito do código do produto, 'L' da linha e 'C' da coluna da grade; as demais posições são
 * ignoradas. Um código de tamanho diferente do da máscara não é lido.
 */
public class MascaraCodigoBarras {

    private String codigoProduto;
    private String linha;
    private String coluna;

    public MascaraCodigoBarras(String mascara, String codigo) {
        // On a mismatch all three fields stay null: getCodigoProduto returns null, while getLinha
        // and getColuna return empty strings.
        if (mascara == null || codigo == null || mascara.length() != codigo.length()) {
            return;
        }
        StringBuilder produto = new StringBuilder();
        StringBuilder linhaGrade = new StringBuilder();
        StringBuilder colunaGrade = new StringBuilder();
        for (int i = 0; i < mascara.length(); i++) {
            // Mask letters match in any case. For example, mask "PPPPLLCC" with code "12340507"
            // gives product "1234", row "05" and column "07".
            switch (Character.toUpperCase(mascara.charAt(i))) {
                case 'P':
                    produto.append(codigo.charAt(i));
                    break;
                case 'L':
                    linhaGrade.append(codigo.charAt(i));
                    break;
                case 'C':
                    colunaGrade.append(codigo.charAt(i));
                    break;
                default:
                    break;
            }
        }
        this.codigoProduto = produto.toString();
        this.linha = linhaGrade.toString();
        this.coluna = colunaGrade.toString();
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getLinha() {
        return linha == null ? "" : linha;
    }

    public String getColuna() {
        return coluna == null ? "" : coluna;
    }
}
