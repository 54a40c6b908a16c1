/*
 * Builds a printable report of pending processing records. getRelatorio writes nine title cells,
 * then runs the query from getSql. For each row it writes nine columns, two of them being
 * descriptions of enums looked up by integer id. Each column is followed by the record's error
 * text, one line per piece, and a blank line. The finished output is returned as the viewer's
 * Remessa.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoPendencia;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import unnamed.StringDecoder;

public class PendenciaProcessamentoRelatorio extends AbstractRelatorio {

    /**
     * The viewer calls must come in pairs in this order: report start, title block, rows, report
     * end. getRemessa is read only after fimRelatorio.
     */
    public Remessa getRelatorio() throws UnicoMensagemUsuarioException {
        final UViewer uViewer = new UViewer(new SaidaRelatorio(3, ""), StringDecoder.decode(""),
                new int[]{});
        uViewer.inicioRelatorio();
        // Nine titles are written, matching the nine escreveColuna calls per row below; adding a
        // column means adding a title in the same position.
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(StringDecoder.decode(""), false);
        uViewer.escreveTitulo(StringDecoder.decode(""), false);
        uViewer.escreveTitulo(StringDecoder.decode(""), false);
        uViewer.escreveTitulo(StringDecoder.decode(""), false);
        uViewer.escreveTitulo(StringDecoder.decode(""), false);
        uViewer.escreveTitulo(StringDecoder.decode(""), false);
        uViewer.escreveTitulo(StringDecoder.decode(""), false);
        uViewer.escreveTitulo(StringDecoder.decode(""), false);
        uViewer.escreveTitulo(StringDecoder.decode(""), false);
        uViewer.fimTitulo();

        // The query is run and read forward once; close is called only after the loop finishes
        // normally.
        final Sql sql = getSql();
        sql.executaQuery();
        while (sql.next()) {
            // Both integer codes are turned into enums before the row starts, so their
            // descriptions can be written in their column slots.
            final TipoPendencia tipo = EnumUtils.getPorId(TipoPendencia.class, sql.getInt(StringDecoder.decode("")));
            final TipoOperacao tipoOperacao = EnumUtils.getPorId(TipoOperacao.class, sql.getInt(StringDecoder.decode("")));
            // Column order here must match the title order written above.
            uViewer.inicioLinha();
            uViewer.escreveColuna(sql.getString(StringDecoder.decode("")));
            uViewer.escreveColuna(sql.getDate(StringDecoder.decode("")));
            uViewer.escreveColuna(sql.getString(StringDecoder.decode("")));
            uViewer.escreveColuna(sql.getInt(StringDecoder.decode("")));
            uViewer.escreveColuna(tipoOperacao.getDescricao());
            uViewer.escreveColuna(sql.getInt(StringDecoder.decode("")));
            uViewer.escreveColuna(sql.getString(StringDecoder.decode("")));
            uViewer.escreveColuna(sql.getString(StringDecoder.decode("")));
            uViewer.escreveColuna(tipo.getDescricao());
            uViewer.fimLinha();

            // String.split treats its argument as a regex and drops trailing empty strings, so
            // text with one separator between two messages gives two lines, and a trailing
            // separator adds none.
            final String[] erros = sql.getString(StringDecoder.decode("")).split(StringDecoder.decode(""));
            for(final String erro : erros) {
                uViewer.escreveTexto(erro);
            }
            // The empty line separates one record's error lines from the next record's row.
            uViewer.saltaLinha();
        }
        sql.close();

        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    /**
     * Selects ten columns, seven of them built with the three-argument ColunaSQL form, and sorts
     * by four keys in the order they are added.
     */
    private Sql getSql() {
        final USelect usql = new USelect(StringDecoder.decode(""));
        usql.add(new ColunaSQL(StringDecoder.decode("")));
        usql.add(new ColunaSQL(StringDecoder.decode("")));
        usql.add(new ColunaSQL(StringDecoder.decode("")));
        usql.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        usql.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        usql.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        usql.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        usql.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        usql.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        usql.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        // The first Ordem added is the primary sort key; later ones only break ties.
        usql.add(new Ordem(StringDecoder.decode("")));
        usql.add(new Ordem(StringDecoder.decode("")));
        usql.add(new Ordem(StringDecoder.decode("")));
        usql.add(new Ordem(StringDecoder.decode("")));
        return new Sql(usql);
    }
}
