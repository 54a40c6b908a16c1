/*
 * Builds the weighing receipt as plain text, with each line ended by a newline and sized to the
 * printer's column count. gerarImpressaoComanda writes these parts in order: the establishment
 * lines, a dashed frame with the ticket number and opening time, two lines per item, the total or
 * the free-weight line, and optional rules for handwriting. The private helpers pad, cut and align
 * each piece to the width.
 */
package evlarix.selfservice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.format.DateTimeFormatter;

import evlarix.pojo.dto.selfservice.Comanda;
import evlarix.pojo.dto.selfservice.ComandaItem;

import unnamed.XorStringDecoderB;

/**
 * Texto do comprovante de pesagem do autoatendimento, na largura da impressora: as linhas do estabelecimento (a
 * primeira como título, se pedido), o número e a abertura da comanda, os itens pesados com quantidade, preço e total,
 * e, se pedido, o espaço para o preenchimento manual.
 */
public final class ImpressaoComanda {

    /**
     * Used when the parameters give zero or a negative column count.
     */
    private static final int COLUNAS_PADRAO = 48;
    private static final String QUEBRA = "\n";

    private ImpressaoComanda() {
    }

    public static String gerarImpressaoComanda(ParametrosImpressaoComanda parametros) {
        // For example, numColunas 0 gives 48 columns, and 32 gives 32.
        int colunas = parametros.getNumColunas() > 0 ? parametros.getNumColunas() : COLUNAS_PADRAO;
        StringBuilder sb = new StringBuilder();

        adicionarLinhasAdicionais(sb, parametros, colunas);

        Comanda comanda = parametros.getComanda();
        linha(sb, repetir('-', colunas));
        // centralizar pads only on the left, so centred lines carry no trailing spaces.
        linha(sb, centralizar(XorStringDecoderB.decode("") + comanda.getNumero(), colunas));
        if (comanda.getAbertaEm() != null) {
            linha(sb, centralizar(comanda.getAbertaEm().format(DateTimeFormatter.ofPattern(XorStringDecoderB.decode(""))), colunas));
        }
        linha(sb, repetir('-', colunas));

        BigDecimal total = BigDecimal.ZERO;
        // A null item list prints no items and a total of 0,00.
        if (comanda.getItens() != null) {
            for (ComandaItem item : comanda.getItens()) {
                linha(sb, cortar(item.getCodigoProduto() + " " + item.getNomeProduto(), colunas));
                // Quantity uses the unit's decimal places and price uses the price's. The line
                // total always has 2.
                String quantidade = formatar(item.getQuantidade(), item.getCasasDecimaisUnidade()) + " "
                        + (item.getUnidadeMedida() == null ? "" : item.getUnidadeMedida());
                String preco = XorStringDecoderB.decode("") + formatar(item.getPrecoUnitario(), item.getCasasDecimaisPreco());
                String valor = formatar(item.getValorTotal(), 2);
                // Example at 48 columns: a left part of 20 characters and the value 12,50 (5
                // characters) leave 23 spaces between them.
                linha(sb, justificar(quantidade + " " + preco, valor, colunas));
                // An item with a null total prints 0,00 through formatar and adds nothing to the
                // sum.
                if (item.getValorTotal() != null) {
                    total = total.add(item.getValorTotal());
                }
            }
        }
        linha(sb, repetir('-', colunas));
        // In free-weight mode the sum is not printed, and a fixed centred text takes its place.
        if (parametros.isPesoLivre()) {
            linha(sb, centralizar(XorStringDecoderB.decode(""), colunas));
        } else {
            linha(sb, justificar(XorStringDecoderB.decode(""), formatar(total, 2), colunas));
        }

        // One blank line is followed by three underscore rules, each with a blank line after it.
        if (parametros.isImprimirEspacoPreenchimentoManual()) {
            linha(sb, "");
            for (int i = 0; i < 3; i++) {
                linha(sb, repetir('_', colunas));
                linha(sb, "");
            }
        }
        return sb.toString();
    }

    private static void adicionarLinhasAdicionais(StringBuilder sb, ParametrosImpressaoComanda parametros, int colunas) {
        String texto = parametros.getLinhasAdicionais();
        // Null or blank text adds nothing.
        if (texto == null || texto.trim().isEmpty()) {
            return;
        }
        // CR characters are stripped first, so CRLF and LF text split into the same lines.
        // Trailing empty lines are dropped by split.
        String[] linhas = texto.replace("\r", "").split(QUEBRA);
        for (int i = 0; i < linhas.length; i++) {
            String conteudo = linhas[i].trim();
            // Only the first line can become the title, upper-cased and centred. The others are
            // trimmed and cut to the width.
            if (i == 0 && parametros.isPrimeiraLinhaAdicionalTitulo()) {
                linha(sb, centralizar(conteudo.toUpperCase(), colunas));
            } else {
                linha(sb, cortar(conteudo, colunas));
            }
        }
    }

    private static void linha(StringBuilder sb, String texto) {
        sb.append(texto).append(QUEBRA);
    }

    private static String formatar(BigDecimal valor, int casas) {
        if (valor == null) {
            valor = BigDecimal.ZERO;
        }
        // Negative decimal places count as 0. Rounding is HALF_EVEN and the point becomes a comma,
        // so 2.345 with 2 places gives 2,34 and 2.355 gives 2,36. toPlainString keeps exponent
        // notation out of the text.
        return valor.setScale(Math.max(casas, 0), RoundingMode.HALF_EVEN).toPlainString().replace('.', ',');
    }

    private static String repetir(char c, int vezes) {
        StringBuilder sb = new StringBuilder(vezes);
        for (int i = 0; i < vezes; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    private static String cortar(String texto, int colunas) {
        return texto.length() > colunas ? texto.substring(0, colunas) : texto;
    }

    private static String centralizar(String texto, int colunas) {
        texto = cortar(texto, colunas);
        // Integer division sends an odd leftover to the right. For example, 5 characters in 48
        // columns get 21 spaces on the left.
        int espaco = (colunas - texto.length()) / 2;
        return repetir(' ', espaco) + texto;
    }

    // texto à esquerda e valor alinhado à direita na mesma linha
    private static String justificar(String esquerda, String direita, int colunas) {
        int espaco = colunas - esquerda.length() - direita.length();
        // When the two parts do not fit with one space between them, the left part is cut so
        // exactly one space remains. Example: 48 columns, right part 100,00 (6 characters) and a
        // left part of 45 characters. The left is cut to 41, giving 41 + 1 + 6 = 48.
        if (espaco < 1) {
            esquerda = cortar(esquerda, Math.max(colunas - direita.length() - 1, 0));
            espaco = colunas - esquerda.length() - direita.length();
        }
        return esquerda + repetir(' ', Math.max(espaco, 1)) + direita;
    }
}
