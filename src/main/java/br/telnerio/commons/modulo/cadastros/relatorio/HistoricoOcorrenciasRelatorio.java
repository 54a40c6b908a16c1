/*
 * Builds a tabular report of case occurrences for a date range, optionally for one client.
 * getRelatorio writes the title row, runs the query that getSelect assembles, and streams each
 * result row into a UViewer. Whenever the client name changes, it inserts a text line with the
 * name, so rows appear grouped under their client. The finished output is returned as the viewer's
 * Remessa.
 */
package br.telnerio.commons.modulo.cadastros.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Historico das ocorrencias registradas nos casos (atendimentos) dos clientes no periodo: por cliente e caso, a data e
 * hora, o tipo, o usuario e a descricao de cada ocorrencia. Sem cliente, todos; sem datas, sem limite no periodo.
 */
public class HistoricoOcorrenciasRelatorio extends AbstractRelatorio {

    /**
     * Any of the three filters may be null. A null date leaves that side of the period open, and a
     * null client, or one without an id, includes every client.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, LocalDate dataInicial, LocalDate dataFinal, Entidade cliente)
            throws UnicoMensagemUsuarioException {
        // The viewer is set up with an empty column-width array and then driven strictly in order:
        // report start, title block, data lines, report end, and only then getRemessa.
        UViewer viewer = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[] {});
        viewer.inicioRelatorio();
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.fimTitulo();

        // Holds the name of the client whose heading was printed last. It starts as null, so the
        // first row with a non-null name always gets a heading.
        String clienteAtual = null;
        Sql sql = new Sql(getSelect(dataInicial, dataFinal, cliente));
        sql.executaQuery();
        while (sql.next()) {
            String nomeCliente = sql.getString(XorStringDecoderB.decode(""));
            // Each row is compared with the previous name. Clients therefore appear once each only
            // if the query's ordering keeps their rows together. A row with a null name prints no
            // heading and leaves clienteAtual unchanged.
            if (nomeCliente != null && !nomeCliente.equals(clienteAtual)) {
                clienteAtual = nomeCliente;
                viewer.escreveTexto(nomeCliente);
            }
            // Every row becomes one line of five columns. The second column is read as a date, and
            // the others are read as strings.
            viewer.inicioLinha();
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")), true);
            viewer.fimLinha();
        }
        // The query is closed only after the loop has finished.
        sql.close();

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Assembles the query: six columns, four table references, up to three optional filters and
     * three ordering clauses.
     */
    private USelect getSelect(LocalDate dataInicial, LocalDate dataFinal, Entidade cliente) {
        USelect us = new USelect(XorStringDecoderB.decode(""));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // The client filter is added only when a client with an id is given. Otherwise no client
        // restriction applies.
        if (cliente != null && cliente.getId() != null) {
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getId()));
        }
        if (dataInicial != null) {
            // The start date is widened to midnight, so every occurrence on the first day is
            // included regardless of its time.
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial.atStartOfDay()));
        }
        if (dataFinal != null) {
            // The end bound is exclusive midnight of the following day. For example, a final day
            // 10 becomes less than day 11 at 00:00, which keeps everything that happened during
            // day 10.
            us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, dataFinal.plusDays(1).atStartOfDay()));
        }
        // The three orderings decide the row sequence that the client grouping in getRelatorio
        // relies on.
        us.add(new Ordem(XorStringDecoderB.decode("")));
        us.add(new Ordem(XorStringDecoderB.decode("")));
        us.add(new Ordem(XorStringDecoderB.decode("")));
        return us;
    }
}
