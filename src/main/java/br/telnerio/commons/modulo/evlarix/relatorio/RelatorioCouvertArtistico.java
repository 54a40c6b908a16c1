/*
 * Lists the artistic cover charges on invoiced accounts within a date-time range, grouped by day.
 * A USelect on the account item table joins one reference and filters on two flag values, FATURADA
 * status and the period. Each row becomes a Couvert whose value is quantity × price, and it is
 * filed in a TreeMap by day, so days print in ascending order. The viewer prints each row, a
 * subtotal per day when there is more than one day, and always a period total; both footers go
 * through escreveRodape.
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
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import evlarix.pojo.StatusContaCliente;
import evlarix.regranegocio.ContaClienteItemRN;

import unnamed.XorStringDecoderB;

/**
 * Couvert artistico cobrado nas contas faturadas do periodo: conta a conta, com o subtotal de cada dia e o total do
 * periodo. Itens de couvert cancelados nao entram.
 */
public class RelatorioCouvertArtistico extends AbstractRelatorio {

    public Remessa getRelatorio(SaidaRelatorio op, LocalDateTime dataInicio, LocalDateTime dataFim) throws UnicoMensagemUsuarioException {
        if (dataInicio == null) {
            // A missing start becomes the earliest date at LocalTime.MIN and a missing end the
            // latest date at LocalTime.MAX, so both period conditions always have values.
            dataInicio = DataHoraFactory.of(DataHoraFactory.of(1753, 1, 1), LocalTime.MIN);
        }
        if (dataFim == null) {
            dataFim = DataHoraFactory.of(DataHoraFactory.of(9999, 12, 31), LocalTime.MAX);
        }
        USelect u = new USelect(ContaClienteItemRN.getInstance().getTabela());
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // Items must have 1 in one column and 0 in another, and the account status must be
        // FATURADA.
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusContaCliente.FATURADA.getId().intValue()));
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
        u.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(u);
        sql.executaQuery();
        // The rows within a day keep the order of the query.
        Map<LocalDate, List<Couvert>> couvertsPorDia = new TreeMap<>();
        while (sql.next()) {
            Couvert c = new Couvert();
            c.dataHora = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
            c.numeroConta = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            // An unknown order-type id gives an empty description instead of null.
            TipoPedidoEvlarix tipo = EnumUtils.getPorId(TipoPedidoEvlarix.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            c.tipoPedido = tipo != null ? tipo.getDescricao() : "";
            c.pessoas = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            c.quantidade = Util.seBigDecimalNullOrZeroEntao(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), BigDecimal.ZERO);
            BigDecimal preco = Util.seBigDecimalNullOrZeroEntao(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), BigDecimal.ZERO);
            // Rounded to two decimals, half-even: 1.5 × 3.333 = 4.9995 becomes 5.00. A null
            // quantity or price counts as zero, so the value is then 0.00.
            c.valor = c.quantidade.multiply(preco).setScale(2, RoundingMode.HALF_EVEN);
            c.garcom = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // A row with no date-time is filed under the start date of the period, so it still
            // lands in a day group.
            LocalDate dia = c.dataHora != null ? c.dataHora.toLocalDate() : dataInicio.toLocalDate();
            couvertsPorDia.computeIfAbsent(dia, d -> new ArrayList<>()).add(c);
        }
        sql.close();

        UViewer v = new UViewer(op, XorStringDecoderB.decryptWithFixedKey(""), new int[] {1, 1, 1, 1, 1, 1, 1});
        v.setFonte(new Font(1, 7, Font.NORMAL));
        v.inicioRelatorio();
        // The period parameter shows only the dates of the start and end, not the times.
        v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, Util.formataDataHora(dataInicio.toLocalDate(), ""))
                .append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(dataFim.toLocalDate(), "")).toString());
        v.inicioTitulo();
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.fimTitulo();

        int fPessoas = 0;
        BigDecimal fQuantidade = BigDecimal.ZERO;
        BigDecimal fValor = BigDecimal.ZERO;
        for (Map.Entry<LocalDate, List<Couvert>> entry : couvertsPorDia.entrySet()) {
            int tPessoas = 0;
            BigDecimal tQuantidade = BigDecimal.ZERO;
            BigDecimal tValor = BigDecimal.ZERO;
            for (Couvert c : entry.getValue()) {
                v.inicioLinha();
                v.escreveColuna(c.dataHora);
                // A null account number prints as 0.
                v.escreveColuna(c.numeroConta == null ? 0L : c.numeroConta.longValue());
                v.escreveColuna(c.tipoPedido);
                v.escreveColuna(c.garcom);
                v.escreveColuna(c.pessoas);
                v.escreveColuna(c.quantidade, 2);
                v.escreveColuna(c.valor, 2);
                v.fimLinha();
                tPessoas += c.pessoas;
                tQuantidade = tQuantidade.add(c.quantidade);
                tValor = tValor.add(c.valor);
            }
            // With a single day, its subtotal would repeat the final total, so only the total
            // footer is printed.
            if (couvertsPorDia.size() > 1) {
                escreveRodape(v, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                        .append(Util.formataDataHora(entry.getKey(), "")).toString(), tPessoas, tQuantidade, tValor);
            }
            fPessoas += tPessoas;
            fQuantidade = fQuantidade.add(tQuantidade);
            fValor = fValor.add(tValor);
        }
        // Printed even when no row matched, showing zeros.
        escreveRodape(v, XorStringDecoderB.decryptWithFixedKey(""), fPessoas, fQuantidade, fValor);
        v.fimRelatorio();
        return v.getRemessa();
    }

    /**
     * Fills the seven footer columns: the label in 1, blanks in 2 to 4, the people count with no
     * decimals in 5, and quantity and value with two decimals in 6 and 7.
     */
    private static void escreveRodape(UViewer v, String texto, int pessoas, BigDecimal quantidade, BigDecimal valor) {
        v.inicioRodape();
        v.escreveRodape(1, texto);
        v.escreveRodape(2, "");
        v.escreveRodape(3, "");
        v.escreveRodape(4, "");
        v.escreveRodape(5, BigDecimal.valueOf(pessoas), 0);
        v.escreveRodape(6, quantidade, 2);
        v.escreveRodape(7, valor, 2);
        v.fimRodape();
    }

    /**
     * One report row; quantidade and valor are never null once read, and pessoas is summed as a
     * plain int into the day and period totals.
     */
    private static class Couvert {
        LocalDateTime dataHora;

        Long numeroConta;

        String tipoPedido;

        String garcom;

        int pessoas;

        BigDecimal quantidade;

        BigDecimal valor;
    }
}
