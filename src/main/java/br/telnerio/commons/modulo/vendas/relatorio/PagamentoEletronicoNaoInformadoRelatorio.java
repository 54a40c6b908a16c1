/*
 * Builds a report by opening a viewer on the requested output, writing a six-cell title, then
 * running one query and writing one line per row until the result is exhausted. getSql builds the
 * query from the parameter object as it stands when getRelatorio runs, not as it stood at
 * construction. The viewer calls follow begin and end pairs in order: report, title, each line,
 * and then the report end, before the Remessa is taken.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import unnamed.XorStringDecoderB;

/**
 * Pagamentos eletronicos (cartao/TEF/POS) registrados nas vendas do periodo e das filiais informadas cujos dados da
 * transacao (autorizacao/NSU/bandeira) nao foram informados.
 */
public class PagamentoEletronicoNaoInformadoRelatorio extends AbstractRelatorio {

    private final PagamentoEletronicoNaoInformadoParam param;

    public PagamentoEletronicoNaoInformadoRelatorio(PagamentoEletronicoNaoInformadoParam param) {
        this.param = param;
    }

    public Remessa getRelatorio() throws UnicoMensagemUsuarioException {
        UViewer viewer = new UViewer(param.getSaida(), XorStringDecoderB.decryptWithFixedKey(""), new int[] {});
        viewer.inicioRelatorio();
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.fimTitulo();

        Sql sql = new Sql(getSql());
        sql.executaQuery();
        // Each row yields six cells, read by column label in the same order as the six title
        // cells: text, date, three texts, then a decimal.
        while (sql.next()) {
            viewer.inicioLinha();
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decode("")));
            viewer.fimLinha();
        }
        // Closed only after the loop has read every row.
        sql.close();

        viewer.fimRelatorio();
        // Taken after fimRelatorio so the Remessa holds the closed report.
        return viewer.getRemessa();
    }

    private USelect getSql() {
        USelect us = new USelect(XorStringDecoderB.decode(""));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // A null or empty branch array adds no condition, so every branch is included rather than
        // none.
        if (param.getFiliais() != null && param.getFiliais().length > 0) {
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, param.getFiliais()));
        }
        // Each period bound is optional and added on its own: with only the initial date the range
        // is open at the end, and with no period every date is included.
        if (param.getPeriodo() != null && param.getPeriodo().getDataInicial() != null) {
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, param.getPeriodo().getDataInicial()));
        }
        if (param.getPeriodo() != null && param.getPeriodo().getDataFinal() != null) {
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, param.getPeriodo().getDataFinal()));
        }
        // Added unconditionally, so only rows where this column is null are listed; this is what
        // selects the payments whose data is missing.
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        // Two sort keys: the first decides the order and the second breaks ties.
        us.add(new Ordem(XorStringDecoderB.decode("")));
        us.add(new Ordem(XorStringDecoderB.decode("")));
        return us;
    }
}
