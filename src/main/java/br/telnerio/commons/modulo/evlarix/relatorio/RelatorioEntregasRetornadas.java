/*
 * Builds a tabular report of orders whose date falls in an inclusive range, optionally restricted
 * to one client, and returns the rendered output from the viewer. A single query feeds private
 * Pedido records, which are grouped by a text key made from two columns of each row. For each row
 * the method sums seven columns into a combined value and adds the seven received amounts, and the
 * difference becomes a leftover value. The viewer is then driven in one pass: parameters, titles,
 * one line per order under a heading per group, and subtotal footers when there is more than one
 * group. A grand-total footer comes last, and escreveRodape places every footer in the same twelve
 * columns as the rows.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class RelatorioEntregasRetornadas extends AbstractRelatorio {
    /**
     * Runs the query, groups and totals the rows in memory, then writes the whole report before
     * returning the viewer's result. The filial parameter is not read here.
     */
    public Remessa getRelatorio(SaidaRelatorio op, LocalDateTime dataInicio, LocalDateTime dataFim, Entidade cliente, Filial filial) throws UnicoMensagemUsuarioException {
        // Missing bounds are replaced with a fixed far-past start and far-future end so that both
        // range conditions below always get a value. A null start becomes the first day of its
        // year at midnight, and a null end becomes the last day of its year at the end of the day.
        if (dataInicio == null) {
            dataInicio = DataHoraFactory.of(DataHoraFactory.of(1753, 1, 1), LocalTime.MIN);
        }
        if (dataFim == null) {
            dataFim = DataHoraFactory.of(DataHoraFactory.of(9999, 12, 31), LocalTime.MAX);
        }
        USelect u = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // Rows are kept only when this column is not null and its value lies within the range,
        // with both ends included.
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));

        // The extra reference and the equality on the client's id are added only when a client is
        // given, so a null client leaves the query open to every client.
        if (cliente != null) {
            u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cliente.getId()));
        }
        // The two ordering clauses decide the order of rows inside each group, and also the order
        // in which groups first appear in the map below.
        u.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(u);
        sql.executaQuery();
        // LinkedHashMap keeps keys in the order they are first seen, so groups print in query
        // order rather than in hash order.
        Map<String, List<Pedido>> pedidos = new LinkedHashMap<>();
        while (sql.next()) {
            Pedido p = new Pedido();
            p.dataEntrega = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            p.numero = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            p.valorPedido = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            p.valorRecebidoDinheiro = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            p.valorRecebidoCartao = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            p.valorRecebidoCheque = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            p.valorRecebidoOutros = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            p.valorRecebidoPix = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            p.valorRecebidoCarteiraDigital = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            // BigDecimal.add throws NullPointerException on a null argument, so every amount read
            // here and in the sum below must be non-null for the row to be processed.
            p.valorRecebidoCrediario = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

            // The combined value comes from seven other result columns read straight from the row.
            // It is separate from the seven received amounts stored on the record.
            BigDecimal valorCombinado = BigDecimal.ZERO.add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                    .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                    .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                    .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                    .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                    .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                    .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            // Adds the seven received amounts stored on the record, in the same order they appear
            // as report columns.
            BigDecimal valorRecebido = BigDecimal.ZERO.add(p.valorRecebidoDinheiro)
                    .add(p.valorRecebidoCartao)
                    .add(p.valorRecebidoCheque)
                    .add(p.valorRecebidoOutros)
                    .add(p.valorRecebidoPix)
                    .add(p.valorRecebidoCarteiraDigital)
                    .add(p.valorRecebidoCrediario);

            p.valorCombinado = valorCombinado;
            // The leftover is received minus combined. For example, 50.00 in cash plus 30.00 by
            // card against a combined 75.00 gives 5.00, and a combined 90.00 would give -10.00.
            BigDecimal valorSobra = valorRecebido.subtract(valorCombinado);
            p.valorSobra = valorSobra;

            // The key joins two text columns with a separator. Inserting at index 0 of an empty
            // builder acts like append, and a null string from getString would be inserted as the
            // text "null".
            String chave = new StringBuilder().insert(0, sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).toString();
            // Creates the list on the first row for a key, so every key in the map has at least
            // one order.
            if (!pedidos.containsKey(chave)) {
                pedidos.put(chave, new ArrayList<>());
            }
            pedidos.get(chave).add(p);
        }
        sql.close();
        // The width array has twelve entries, matching the twelve columns written per row and the
        // twelve footer positions in escreveRodape.
        UViewer v = new UViewer(op, XorStringDecoderB.decryptWithFixedKey(""), new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1});
        // Uses the library's family, size and style constructor, which gives a 6-point normal font
        // for the whole report.
        v.setFonte(new Font(1, 6, Font.NORMAL));
        v.inicioRelatorio();
        // Only the date parts of the bounds are shown. When the defaults were applied, the
        // far-past and far-future dates appear here.
        v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, Util.formataDataHora(dataInicio.toLocalDate(), "")).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(Util.formataDataHora(dataFim.toLocalDate(), "")).toString());
        if (cliente != null) v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), cliente.toString());
        v.inicioTitulo();
        // Twelve titles are written, one per column, in the same order as the row values below.
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo("", true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.fimTitulo();

        BigDecimal fValorPedido = BigDecimal.ZERO;
        BigDecimal fValorCombinado = BigDecimal.ZERO;
        BigDecimal fValorRecebidoDinheiro = BigDecimal.ZERO;
        BigDecimal fValorRecebidoCartao = BigDecimal.ZERO;
        BigDecimal fValorRecebidoCheque = BigDecimal.ZERO;
        BigDecimal fValorRecebidoPix = BigDecimal.ZERO;
        BigDecimal fValorRecebidoCarteiraDigital = BigDecimal.ZERO;
        BigDecimal fValorRecebidoCrediario = BigDecimal.ZERO;
        BigDecimal fValorRecebidoOutros = BigDecimal.ZERO;
        BigDecimal fValorSobra = BigDecimal.ZERO;
        // For each group, the method writes a heading line with the key, one line per order and an
        // optional subtotal. The group's totals are then added into the grand totals.
        for (Map.Entry<String, List<Pedido>> entry : pedidos.entrySet()) {
            v.saltaLinha();
            v.inicioLinha();
            v.escreveTexto(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(entry.getKey()).toString());
            v.fimLinha();
            BigDecimal tValorPedido = BigDecimal.ZERO;
            BigDecimal tValorCombinado = BigDecimal.ZERO;
            BigDecimal tValorRecebidoDinheiro = BigDecimal.ZERO;
            BigDecimal tValorRecebidoCartao = BigDecimal.ZERO;
            BigDecimal tValorRecebidoCheque = BigDecimal.ZERO;
            BigDecimal tValorRecebidoPix = BigDecimal.ZERO;
            BigDecimal tValorRecebidoCarteiraDigital = BigDecimal.ZERO;
            BigDecimal tValorRecebidoCrediario = BigDecimal.ZERO;
            BigDecimal tValorRecebidoOutros = BigDecimal.ZERO;
            BigDecimal tValorSobra = BigDecimal.ZERO;
            for (Pedido p : entry.getValue()) {
                v.inicioLinha();
                v.escreveColuna(p.dataEntrega);
                // Unboxing the order number throws NullPointerException if the column was null.
                v.escreveColuna(p.numero.longValue());
                v.escreveColuna(p.valorPedido, 2);
                v.escreveColuna(p.valorCombinado, 2);
                v.escreveColuna(p.valorRecebidoDinheiro, 2);
                v.escreveColuna(p.valorRecebidoCartao, 2);
                v.escreveColuna(p.valorRecebidoCheque, 2);
                v.escreveColuna(p.valorRecebidoPix, 2);
                v.escreveColuna(p.valorRecebidoCarteiraDigital, 2);
                v.escreveColuna(p.valorRecebidoCrediario, 2);
                v.escreveColuna(p.valorRecebidoOutros, 2);
                v.escreveColuna(p.valorSobra, 2);
                v.fimLinha();
                tValorPedido = tValorPedido.add(p.valorPedido);
                tValorCombinado = tValorCombinado.add(p.valorCombinado);
                tValorRecebidoDinheiro = tValorRecebidoDinheiro.add(p.valorRecebidoDinheiro);
                tValorRecebidoCartao = tValorRecebidoCartao.add(p.valorRecebidoCartao);
                tValorRecebidoCheque = tValorRecebidoCheque.add(p.valorRecebidoCheque);
                tValorRecebidoPix = tValorRecebidoPix.add(p.valorRecebidoPix);
                tValorRecebidoCarteiraDigital = tValorRecebidoCarteiraDigital.add(p.valorRecebidoCarteiraDigital);
                tValorRecebidoCrediario = tValorRecebidoCrediario.add(p.valorRecebidoCrediario);
                tValorRecebidoOutros = tValorRecebidoOutros.add(p.valorRecebidoOutros);
                tValorSobra = tValorSobra.add(p.valorSobra);
            }
            // With only one group, its subtotal would repeat the grand total, so subtotals are
            // written only when there are two or more groups.
            if (pedidos.size() > 1) {
                escreveRodape(v, "", tValorPedido, tValorCombinado, tValorRecebidoDinheiro, tValorRecebidoCartao, tValorRecebidoCheque, tValorRecebidoPix, tValorRecebidoCarteiraDigital, tValorRecebidoCrediario, tValorRecebidoOutros, tValorSobra);
            }
            // The grand totals are built from the group totals rather than from single rows, which
            // gives the same sums because every row belongs to exactly one group.
            fValorPedido = fValorPedido.add(tValorPedido);
            fValorCombinado = fValorCombinado.add(tValorCombinado);
            fValorRecebidoDinheiro = fValorRecebidoDinheiro.add(tValorRecebidoDinheiro);
            fValorRecebidoCartao = fValorRecebidoCartao.add(tValorRecebidoCartao);
            fValorRecebidoCheque = fValorRecebidoCheque.add(tValorRecebidoCheque);
            fValorRecebidoPix = fValorRecebidoPix.add(tValorRecebidoPix);
            fValorRecebidoCarteiraDigital = fValorRecebidoCarteiraDigital.add(tValorRecebidoCarteiraDigital);
            fValorRecebidoCrediario = fValorRecebidoCrediario.add(tValorRecebidoCrediario);
            fValorRecebidoOutros = fValorRecebidoOutros.add(tValorRecebidoOutros);
            fValorSobra = fValorSobra.add(tValorSobra);
            v.saltaLinha();
        }
        // The grand-total footer is always written. With no matching rows there are no groups, and
        // every total stays zero.
        escreveRodape(v, XorStringDecoderB.decryptWithFixedKey(""), fValorPedido, fValorCombinado, fValorRecebidoDinheiro, fValorRecebidoCartao, fValorRecebidoCheque, fValorRecebidoPix, fValorRecebidoCarteiraDigital, fValorRecebidoCrediario, fValorRecebidoOutros, fValorSobra);
        v.fimRelatorio();
        return v.getRemessa();
    }

    /**
     * Writes one footer line with the label in column 1 and the ten totals in columns 3 to 12,
     * each with two decimals. Column 2 stays blank because the order-number column has no total.
     */
    private static void escreveRodape(UViewer v, String texto, BigDecimal valorPedido, BigDecimal valorCombinado, BigDecimal valorRecebidoDinheiro, BigDecimal valorRecebidoCartao, BigDecimal valorRecebidoCheque, BigDecimal valorRecebidoPix, BigDecimal valorRecebidoCarteiraDigital, BigDecimal valorRecebidoCrediario, BigDecimal valorRecebidoOutros, BigDecimal valorSobra) {
        v.inicioRodape();
        v.escreveRodape(1, texto);
        v.escreveRodape(2, "");
        v.escreveRodape(3, valorPedido, 2);
        v.escreveRodape(4, valorCombinado, 2);
        v.escreveRodape(5, valorRecebidoDinheiro, 2);
        v.escreveRodape(6, valorRecebidoCartao, 2);
        v.escreveRodape(7, valorRecebidoCheque, 2);
        v.escreveRodape(8, valorRecebidoPix, 2);
        v.escreveRodape(9, valorRecebidoCarteiraDigital, 2);
        v.escreveRodape(10, valorRecebidoCrediario, 2);
        v.escreveRodape(11, valorRecebidoOutros, 2);
        v.escreveRodape(12, valorSobra, 2);
        v.fimRodape();
    }

    /**
     * Holds one result row: the delivery date and order number, the order value, the computed
     * combined value, the seven received amounts and the leftover value. All of these fields are
     * filled during the query loop and read only when lines and totals are written.
     */
    private static class Pedido {
        LocalDate dataEntrega;

        Long numero;

        BigDecimal valorPedido;

        BigDecimal valorCombinado;

        BigDecimal valorRecebidoDinheiro;

        BigDecimal valorRecebidoCartao;

        BigDecimal valorRecebidoCheque;

        BigDecimal valorRecebidoPix;

        BigDecimal valorRecebidoCarteiraDigital;

        BigDecimal valorRecebidoCrediario;

        BigDecimal valorRecebidoOutros;

        BigDecimal valorSobra;
    }
}
