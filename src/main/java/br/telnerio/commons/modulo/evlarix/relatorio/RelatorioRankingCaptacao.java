/*
 * Builds the capture ranking with one grouped query over the ContaClienteRN table. The query
 * counts invoiced delivery orders and sums a value per grouping value, within an inclusive date
 * range and an optional branch. Rows with a zero count are dropped, and the rest are totaled and
 * sorted in memory. Six columns are then rendered: position, name, count, value, average ticket
 * and share of the count, followed by one footer of totals.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import evlarix.pojo.StatusContaCliente;
import evlarix.regranegocio.ContaClienteRN;

import unnamed.XorStringDecoderB;

/**
 * Ranking de captacao dos pedidos de delivery faturados no periodo: quem registrou os pedidos (atendente), com a
 * quantidade de pedidos captados, o valor vendido e o ticket medio, do que mais captou para o que menos captou.
 */
public class RelatorioRankingCaptacao extends AbstractRelatorio {

    /**
     * Null bounds are replaced with an early start-of-day and a late end-of-day, so both range
     * conditions are always present. There is no order argument; the ranking order is set only by
     * the in-memory sort.
     */
    public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, LocalDateTime data, LocalDateTime dataFim, Filial filial) throws UnicoMensagemUsuarioException {
        if (data == null) data = DataHoraFactory.of(DataHoraFactory.of(1753, 1, 1), LocalTime.MIN);
        if (dataFim == null) dataFim = DataHoraFactory.of(DataHoraFactory.of(9999, 12, 31), LocalTime.MAX);

        USelect select = new USelect(ContaClienteRN.getInstance().getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // The COUNT and SUM columns are read back by their aliases in the loop, so the aliases
        // here and there must match.
        select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoPedidoEvlarix.DELIVERY.getId().intValue()));
        // Only invoiced orders count: the status filter uses StatusContaCliente, not the delivery
        // situation enum.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusContaCliente.FATURADA.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, data));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
        if (filial != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getId()));
        }
        // Grouping gives one row per grouping value, with its count and sum, so each Captacao is
        // one person in the ranking.
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(select);
        sql.executaQuery();
        List<Captacao> captacoes = new ArrayList<>();
        int totalPedidos = 0;
        BigDecimal totalValor = BigDecimal.ZERO;
        while (sql.next()) {
            Captacao c = new Captacao();
            c.atendente = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            c.pedidos = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            c.valor = Util.seBigDecimalNullOrZeroEntao(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), BigDecimal.ZERO);
            // Rows with a zero count are skipped before they reach the list or the totals. This
            // keeps the per-row average ticket from dividing by zero.
            if (Util.intNullOuZero(c.pedidos)) continue;
            captacoes.add(c);
            totalPedidos += c.pedidos;
            totalValor = totalValor.add(c.valor);
        }
        sql.close();
        // mais pedidos primeiro; no empate, o maior valor
        Collections.sort(captacoes, (a, b) -> a.pedidos != b.pedidos ? Integer.compare(b.pedidos, a.pedidos) : b.valor.compareTo(a.valor));

        // There are six column weights, with the widest on the name column. They must stay in step
        // with the six escreveColuna calls and the six footer cells.
        UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), new int[]{1, 8, 2, 3, 3, 2});
        uViewer.setFonte(new Font(Font.BOLD, 6.0f, Font.NORMAL));
        uViewer.inicioRelatorio();
        uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(Util.formataDataHora(data.toLocalDate(), "")).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(dataFim.toLocalDate(), "")).toString());
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.fimTitulo();
        int posicao = 0;
        for (Captacao c : captacoes) {
            uViewer.inicioLinha();
            // Positions start at 1 and increase by one per row. Rows tied in both count and value
            // still get different positions, in the order the sort left them.
            uViewer.escreveColuna(++posicao);
            uViewer.escreveColuna(c.atendente);
            uViewer.escreveColuna(c.pedidos);
            uViewer.escreveColuna(c.valor, 2);
            // The average ticket is value divided by count, rounded half-even to 2 places. For
            // example, 250.00 over 3 orders gives 83.33.
            uViewer.escreveColuna(c.valor.divide(BigDecimal.valueOf(c.pedidos), 2, RoundingMode.HALF_EVEN), 2);
            // Share is count times 100 over the total count, rounded to 2 places. For example, 3
            // of 8 orders gives 300 / 8 = 37.50.
            uViewer.escreveColuna(totalPedidos == 0 ? BigDecimal.ZERO
                    : BigDecimal.valueOf(c.pedidos).multiply(Util.CEM).divide(BigDecimal.valueOf(totalPedidos), 2, RoundingMode.HALF_EVEN), 2);
            uViewer.fimLinha();
        }
        uViewer.inicioRodape();
        uViewer.escreveRodape(1, "");
        uViewer.escreveRodape(2, XorStringDecoderB.decryptWithFixedKey(""));
        // The total count is written as a BigDecimal with 0 decimals so it uses the same footer
        // call as the values.
        uViewer.escreveRodape(3, BigDecimal.valueOf(totalPedidos), 0);
        uViewer.escreveRodape(4, totalValor, 2);
        // The overall average uses the footer totals, for example 700.00 over 8 orders gives
        // 87.50. It falls back to zero when no rows remain.
        uViewer.escreveRodape(5, totalPedidos == 0 ? BigDecimal.ZERO : totalValor.divide(BigDecimal.valueOf(totalPedidos), 2, RoundingMode.HALF_EVEN), 2);
        uViewer.escreveRodape(6, "");
        uViewer.fimRodape();
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    /**
     * Holds one grouped row: the grouped name, its order count and its summed value.
     */
    private static class Captacao {
        String atendente;

        int pedidos;

        BigDecimal valor;
    }
}
