/*
 * Runs one query for delivered delivery orders and renders them with UViewer in a nine-column
 * layout. Each row becomes an Entrega and goes into a block of a LinkedHashMap. The block key is
 * the deliverer text when ordering by ENTREGADOR, and a single shared key otherwise. The viewer
 * must be driven in a fixed order: parameters, then titles, then lines and footers per block, and
 * last a general footer before fimRelatorio. Both the per-block and the general totals come from
 * the same pass over the blocks.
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
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import evlarix.regranegocio.ContaClienteRN;

import unnamed.XorStringDecoderB;

/**
 * Pedidos de delivery entregues no periodo (filial e, se informado, entregador), na ordem pedida: por entregador (com o
 * subtotal de cada um), por data de entrega ou por COO.
 */
public class RelatorioEntregasFinalizadas extends AbstractRelatorio {

    /**
     * Null dates and a null ordem are replaced with defaults, so every condition and the order
     * switch below always receive a value. Each branch reassigns the parameter itself, so the
     * defaults also show up in the printed period and the ordem parameter.
     */
    public Remessa getRelatorio(SaidaRelatorio op, LocalDateTime dataInicio, LocalDateTime dataFim, Filial filial,
            Entidade entregador, OrdemEntregasFinalizadas ordem) throws UnicoMensagemUsuarioException {
        if (dataInicio == null) {
            // With no start given, the lower bound becomes an early fixed day at LocalTime.MIN, so
            // the MAIOR_IGUAL_QUE condition stays in place and admits everything older.
            dataInicio = DataHoraFactory.of(DataHoraFactory.of(1753, 1, 1), LocalTime.MIN);
        }
        if (dataFim == null) {
            // With no end given, the upper bound becomes a late fixed day at LocalTime.MAX, which
            // makes the inclusive MENOR_IGUAL_QUE bound cover the whole last day.
            dataFim = DataHoraFactory.of(DataHoraFactory.of(9999, 12, 31), LocalTime.MAX);
        }
        if (ordem == null) {
            ordem = OrdemEntregasFinalizadas.ENTREGADOR;
        }
        USelect u = new USelect(ContaClienteRN.getInstance().getTabela());
        // The aliases given to these columns are the names the result loop reads back with
        // sql.getX, so renaming one means changing the matching read as well.
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // The type and situation filters compare against the enum ids as int, so only delivery
        // orders in the delivered situation are returned.
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoPedidoEvlarix.DELIVERY.getId().intValue()));
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, SituacaoEvlarix.ENTREGUE.getId().intValue()));
        // Both bounds are inclusive, so an order delivered exactly at dataFim is still listed.
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
        // Branch and deliverer are optional filters: a null argument adds no condition at all,
        // rather than a condition that matches null.
        if (filial != null) {
            u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getId()));
        }
        if (entregador != null) {
            u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entregador.getId()));
        }
        // The order chosen here decides the order of rows inside each block. Under ENTREGADOR it
        // also decides the order in which blocks first appear in the map. ENTREGADOR and any
        // unexpected value share the two-column ordering.
        switch (ordem) {
            case COO:
                u.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
                break;
            case DATA:
                u.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
                break;
            case ENTREGADOR:
            default:
                u.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
                u.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
                break;
        }

        Sql sql = new Sql(u);
        sql.executaQuery();
        // A LinkedHashMap keeps blocks in the order their key first appears in the result. The SQL
        // ordering therefore fixes the order in which blocks are printed.
        Map<String, List<Entrega>> entregas = new LinkedHashMap<>();
        while (sql.next()) {
            Entrega e = new Entrega();
            e.dataHoraPedido = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
            e.dataHoraEntrega = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
            e.numero = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            e.coo = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            e.cliente = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            e.bairro = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // Both values are read with BigDecimal.ZERO as the fallback argument, because they are
            // added into the block and general totals below.
            e.valorEntrega = Util.seBigDecimalNullOrZeroEntao(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), BigDecimal.ZERO);
            e.valorPedido = Util.seBigDecimalNullOrZeroEntao(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), BigDecimal.ZERO);
            // The deliverer text is two columns joined by a separator, with Objects.toString
            // turning a null column into empty text instead of "null". The same string is both
            // printed and used as the block key, so two deliverers whose joined text is equal fall
            // into one block.
            e.entregador = new StringBuilder().insert(0, Objects.toString(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), ""))
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(Objects.toString(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), "")).toString();
            // so a ordem por entregador quebra o relatorio por entregador; nas outras ha um bloco so
            String chave = ordem == OrdemEntregasFinalizadas.ENTREGADOR ? e.entregador : "";
            // In the COO and DATA orders every row shares the one key, so there is exactly one
            // block, and it keeps the SQL order.
            entregas.computeIfAbsent(chave, k -> new ArrayList<>()).add(e);
        }
        // All rows are loaded into memory before anything is rendered, so the query is closed
        // before the viewer starts.
        sql.close();

        // There are nine equal column weights, one for each escreveColuna call in a line and each
        // cell of escreveRodape; adding a column means changing all three together.
        UViewer v = new UViewer(op, XorStringDecoderB.decryptWithFixedKey(""), new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1});
        // The font is built with family constant 1, size 6 and normal style.
        v.setFonte(new Font(1, 6, Font.NORMAL));
        v.inicioRelatorio();
        // The period parameter shows only the date part of each bound. When a bound was defaulted,
        // the far fixed days are what gets printed.
        v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, Util.formataDataHora(dataInicio.toLocalDate(), ""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(dataFim.toLocalDate(), "")).toString());
        // The deliverer parameter line appears only when a deliverer filter was applied.
        if (entregador != null) {
            v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), entregador.toString());
        }
        v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), ordem.getDescricao());
        v.inicioTitulo();
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        // The titles passed true line up with the numeric columns: number, COO and the two values.
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.fimTitulo();

        int quantidadeGeral = 0;
        BigDecimal fValorEntrega = BigDecimal.ZERO;
        BigDecimal fValorPedido = BigDecimal.ZERO;
        for (Map.Entry<String, List<Entrega>> entry : entregas.entrySet()) {
            // A block heading is written only for a non-empty key. In the COO and DATA orders the
            // shared key produces no heading.
            if (!Util.stringNullOrEmpty(entry.getKey())) {
                v.saltaLinha();
                v.inicioLinha();
                v.escreveTexto(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(entry.getKey()).toString());
                v.fimLinha();
            }
            // Subtotals restart for each block, while the general totals accumulate across blocks.
            BigDecimal tValorEntrega = BigDecimal.ZERO;
            BigDecimal tValorPedido = BigDecimal.ZERO;
            for (Entrega e : entry.getValue()) {
                v.inicioLinha();
                v.escreveColuna(e.dataHoraPedido);
                v.escreveColuna(e.dataHoraEntrega);
                // A missing order number is printed as 0, since numero is a Long and may be null.
                v.escreveColuna(e.numero == null ? 0L : e.numero.longValue());
                v.escreveColuna((long) e.coo);
                v.escreveColuna(e.cliente);
                v.escreveColuna(e.bairro);
                v.escreveColuna(e.entregador);
                v.escreveColuna(e.valorEntrega, 2);
                v.escreveColuna(e.valorPedido, 2);
                v.fimLinha();
                tValorEntrega = tValorEntrega.add(e.valorEntrega);
                tValorPedido = tValorPedido.add(e.valorPedido);
            }
            // A subtotal footer is written only when there is more than one block, because with
            // one block it would repeat the general footer. For example, with two deliverers
            // having 3 and 2 deliveries, the report writes footers with counts 3 and 2, then a
            // general footer with 5.
            if (entregas.size() > 1) {
                escreveRodape(v, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(entry.getValue().size()).toString(),
                        tValorEntrega, tValorPedido);
            }
            quantidadeGeral += entry.getValue().size();
            fValorEntrega = fValorEntrega.add(tValorEntrega);
            fValorPedido = fValorPedido.add(tValorPedido);
        }
        // The general footer is always written. With no rows it shows a count of 0 and zero
        // values.
        escreveRodape(v, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(quantidadeGeral).toString(),
                fValorEntrega, fValorPedido);
        v.fimRelatorio();
        return v.getRemessa();
    }

    /**
     * Fills the nine footer cells to match the nine columns, with indexes starting at 1. The text
     * goes in the first cell, cells 2 to 7 are blank, and the delivery and order values go under
     * their columns with 2 decimals. It must be called between the block's lines and the next
     * block's heading.
     */
    private static void escreveRodape(UViewer v, String texto, BigDecimal valorEntrega, BigDecimal valorPedido) {
        v.inicioRodape();
        v.escreveRodape(1, texto);
        v.escreveRodape(2, "");
        v.escreveRodape(3, "");
        v.escreveRodape(4, "");
        v.escreveRodape(5, "");
        v.escreveRodape(6, "");
        v.escreveRodape(7, "");
        v.escreveRodape(8, valorEntrega, 2);
        v.escreveRodape(9, valorPedido, 2);
        v.fimRodape();
    }

    /**
     * Holds one result row. The entregador field holds the joined text that also serves as the
     * block key.
     */
    private static class Entrega {
        LocalDateTime dataHoraPedido;

        LocalDateTime dataHoraEntrega;

        Long numero;

        int coo;

        String cliente;

        String bairro;

        String entregador;

        BigDecimal valorEntrega;

        BigDecimal valorPedido;
    }
}
