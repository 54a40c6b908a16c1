/*
 * Builds a flat report from a single query. getSelect assembles the select with seven columns,
 * optional branch and status filters, an inclusive date range and three orderings. getRelatorio
 * writes a seven-column title, one line per result row and a final total line. The running total
 * is kept in a local BigDecimal while rows are written, so the total line can only come after the
 * loop.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Vendas para a contabilidade: os documentos fiscais de venda do PDV (NFC-e) das filiais no periodo com o status
 * informado (autorizadas, canceladas, inutilizadas, em contingencia...), com numero, serie, chave, status e valor, e o
 * total por status.
 */
public class RelatorioVendasParaContabilidade extends AbstractRelatorio {

    public Remessa getRelatorio(SaidaRelatorio saida, Integer[] statusNfce, LocalDate dataInicial, LocalDate dataFinal,
            List<Filial> filiais) throws UnicoMensagemUsuarioException {
        // The viewer gets the output target and an empty width array; every title, row and total
        // line below writes exactly seven columns.
        UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
        viewer.inicioRelatorio();
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.fimTitulo();

        // Sums the seventh column over all rows. A null value is written as is but adds zero, so
        // rows of 10.00, null and 5.50 give a total of 15.50.
        BigDecimal total = BigDecimal.ZERO;
        Sql sql = new Sql(getSelect(statusNfce, dataInicial, dataFinal, filiais));
        sql.executaQuery();
        while (sql.next()) {
            // Read first so the same value feeds both the seventh column and the total.
            BigDecimal valor = sql.getBigDecimal(XorStringDecoderB.decode(""));
            viewer.inicioLinha();
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getInt(XorStringDecoderB.decode("")));
            viewer.escreveColuna(valor, 2);
            viewer.fimLinha();
            total = total.add(valor == null ? BigDecimal.ZERO : valor);
        }
        // Closed after the last row; the total line below needs no further reads.
        sql.close();

        // Total line: a label in the first column, five blanks and the total in the seventh,
        // keeping the column count of the data rows.
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decode(""));
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.escreveColuna("");
        viewer.escreveColuna(total, 2);
        viewer.fimLinha();
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    private USelect getSelect(Integer[] statusNfce, LocalDate dataInicial, LocalDate dataFinal, List<Filial> filiais) {
        USelect us = new USelect(XorStringDecoderB.decode(""));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // Without branches the filter is omitted, so every branch in the date range is returned.
        if (!Util.listNullOrEmpty(filiais)) {
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        }
        // Both date bounds are inclusive, so equal start and end dates select a single day.
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        // A null or empty status array adds no filter, so documents of every status are returned.
        if (statusNfce != null && statusNfce.length > 0) {
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) statusNfce));
        }
        // Three sort keys, applied in the order added.
        us.add(new Ordem(XorStringDecoderB.decode("")));
        us.add(new Ordem(XorStringDecoderB.decode("")));
        us.add(new Ordem(XorStringDecoderB.decode("")));
        return us;
    }
}
