/*
 * Fills {property} placeholders in observation text. substituir scans for brace pairs and asks a
 * lookup function for each name. The two getObservacao overloads supply that function: one reads
 * the invoice and sums over its items, the other reads a single item. BigDecimal results are
 * rounded and formatted with two decimals. A null result leaves nothing where the placeholder was.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.util.List;

/**
 * Observações das notas com variáveis: cada {propriedade} do texto é trocada pelo valor da propriedade da nota ou do
 * item; uma propriedade numérica que a nota não tem é a soma dos itens.
 */
public final class GeradorObservacao {

    private static final char ABRE = '{';
    private static final char FECHA = '}';
    private static final int CASAS_DECIMAIS = 2;

    private GeradorObservacao() {
    }

    public static String getObservacao(String texto, NotaFiscal notaFiscal, List<NotaFiscalItem> itens) {
        return substituir(texto, propriedade -> {
            // The invoice wins whenever it has the property, even if its value is null. Items are
            // summed only when the invoice lacks the property.
            if (notaFiscal != null && BeanUtil.possuiPropriedade(notaFiscal, propriedade)) {
                return BeanUtil.get(notaFiscal, propriedade);
            }
            BigDecimal soma = null;
            if (itens != null) {
                for (NotaFiscalItem item : itens) {
                    // Only BigDecimal item values are summed. Items lacking the property or
                    // holding other types are skipped, so items worth 10.00 and 2.50 give 12.50,
                    // and a property found on no item gives null.
                    if (BeanUtil.possuiPropriedade(item, propriedade) && BeanUtil.get(item, propriedade) instanceof BigDecimal) {
                        final BigDecimal valor = (BigDecimal) BeanUtil.get(item, propriedade);
                        soma = soma == null ? valor : soma.add(valor);
                    }
                }
            }
            return soma;
        });
    }

    public static String getObservacao(String texto, NotaFiscalItem item) {
        return substituir(texto, propriedade -> item != null && BeanUtil.possuiPropriedade(item, propriedade)
                ? BeanUtil.get(item, propriedade) : null);
    }

    private static String substituir(String texto, java.util.function.Function<String, Object> valores) {
        // Null text, or text without any opening brace, is returned unchanged.
        if (texto == null || texto.indexOf(ABRE) < 0) {
            return texto;
        }
        final StringBuilder resultado = new StringBuilder();
        int posicao = 0;
        while (posicao < texto.length()) {
            final int inicio = texto.indexOf(ABRE, posicao);
            final int fim = inicio < 0 ? -1 : texto.indexOf(FECHA, inicio + 1);
            // Once no complete brace pair remains, the rest of the text, including an unmatched
            // '{', is copied as is.
            if (inicio < 0 || fim < 0) {
                resultado.append(texto, posicao, texto.length());
                break;
            }
            resultado.append(texto, posicao, inicio);
            // The name is trimmed, so "{ valor }" looks up "valor". An empty "{}" is removed
            // without calling the lookup.
            final String propriedade = texto.substring(inicio + 1, fim).trim();
            final Object valor = propriedade.isEmpty() ? null : valores.apply(propriedade);
            if (valor instanceof BigDecimal) {
                // Rounding comes before formatting, so 3.456 is printed as 3.46 with two decimals.
                resultado.append(Util.formataNumero(((BigDecimal) valor).setScale(CASAS_DECIMAIS, java.math.RoundingMode.HALF_UP), CASAS_DECIMAIS));
            } else if (valor != null) {
                resultado.append(valor);
            }
            posicao = fim + 1;
        }
        return resultado.toString();
    }
}
