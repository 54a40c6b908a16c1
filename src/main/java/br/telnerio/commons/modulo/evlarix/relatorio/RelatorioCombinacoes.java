/*
 * Builds a ranked report of the products picked in item combinations, for a date range and an
 * optional branch. A USelect on the combination table groups by two columns, summing one and
 * counting distinct values of another. Its conditions cover the dates, a zero flag, a status other
 * than CANCELADA and the branch. Each row becomes a Combinacao and is added to two running totals.
 * The list is then sorted by picks, descending, and written through UViewer with a percentage
 * share per row and a footer of totals.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import evlarix.pojo.StatusContaCliente;
import evlarix.regranegocio.ContaClienteItemCombinacaoRN;

import unnamed.XorStringDecoderB;

/**
 * Produtos escolhidos nas combinacoes (sabores, metades) dos itens vendidos no periodo pela filial, do mais escolhido
 * para o menos escolhido, com a participacao de cada um no total de escolhas. Itens cancelados nao entram.
 */
public class RelatorioCombinacoes extends AbstractRelatorio {

    public Remessa getRelatorio(LocalDate dataInicial, LocalDate dataFinal, SaidaRelatorio op, Long idFilial) throws UnicoMensagemUsuarioException {
        // sem periodo, vale todo o intervalo de datas possivel
        if (dataInicial == null) {
            dataInicial = DataHoraFactory.of(1753, 1, 1);
        }
        if (dataFinal == null) {
            dataFinal = DataHoraFactory.of(9999, 12, 31);
        }
        // The two references join the tables that the date, status and branch conditions below
        // refer to.
        USelect u = new USelect(ContaClienteItemCombinacaoRN.getInstance().getTabela());
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new ColunaSQL(Funcao.COUNT_DISTINCT, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusContaCliente.CANCELADA.getId().intValue()));
        // A null or zero idFilial adds no branch condition, so every branch is counted.
        if (!Util.longNullOuZero(idFilial)) {
            u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
        }
        u.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        u.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(u);
        sql.executaQuery();
        List<Combinacao> combinacoes = new ArrayList<>();
        BigDecimal totalEscolhas = BigDecimal.ZERO;
        BigDecimal totalItens = BigDecimal.ZERO;
        while (sql.next()) {
            Combinacao c = new Combinacao();
            c.codigoProduto = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            c.nomeProduto = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // Null sums become zero, so the totals and the sort never meet a null.
            c.escolhas = Util.seBigDecimalNullOrZeroEntao(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), BigDecimal.ZERO);
            c.itens = Util.seBigDecimalNullOrZeroEntao(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), BigDecimal.ZERO);
            combinacoes.add(c);
            totalEscolhas = totalEscolhas.add(c.escolhas);
            totalItens = totalItens.add(c.itens);
        }
        sql.close();
        // do mais escolhido para o menos escolhido
        combinacoes.sort((a, b) -> b.escolhas.compareTo(a.escolhas));

        // Six equal relative widths match the six titles and the six values written per row.
        UViewer v = new UViewer(op, XorStringDecoderB.decryptWithFixedKey(""), new int[] {1, 1, 1, 1, 1, 1});
        v.setFonte(new Font(1, 7, Font.NORMAL));
        v.inicioRelatorio();
        v.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), getDataPeriodo(dataInicial, dataFinal));
        v.inicioTitulo();
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        v.fimTitulo();
        int posicao = 0;
        for (Combinacao c : combinacoes) {
            // Share = picks × 100 / total picks, with two decimals rounded half-even: 3 of 8 picks
            // gives 300 / 8 = 37.50. A zero total sets every share to 0 and avoids division by
            // zero.
            BigDecimal percentual = totalEscolhas.signum() == 0 ? BigDecimal.ZERO
                    : c.escolhas.multiply(Util.CEM).divide(totalEscolhas, 2, RoundingMode.HALF_EVEN);
            v.inicioLinha();
            // Positions count from 1 in the sorted order; List.sort is stable, so products with
            // equal picks keep the order of the query.
            v.escreveColuna(++posicao);
            v.escreveColuna(c.codigoProduto);
            v.escreveColuna(c.nomeProduto);
            // Picks and item counts are printed with no decimals.
            v.escreveColuna(c.escolhas, 0);
            v.escreveColuna(c.itens, 0);
            v.escreveColuna(percentual, 2);
            v.fimLinha();
        }
        v.inicioRodape();
        v.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
        v.escreveRodape(2, "");
        v.escreveRodape(3, "");
        v.escreveRodape(4, totalEscolhas, 0);
        v.escreveRodape(5, totalItens, 0);
        // The footer shows 100 when there were picks and 0 otherwise, instead of summing the
        // rounded row shares, which may not add up to exactly 100.
        v.escreveRodape(6, totalEscolhas.signum() == 0 ? BigDecimal.ZERO : Util.CEM, 2);
        v.fimRodape();
        v.fimRelatorio();
        return v.getRemessa();
    }

    /**
     * One result row: escolhas is the summed column and itens the distinct count, both non-null
     * once read.
     */
    private static class Combinacao {
        String codigoProduto;

        String nomeProduto;

        BigDecimal escolhas;

        BigDecimal itens;
    }
}
