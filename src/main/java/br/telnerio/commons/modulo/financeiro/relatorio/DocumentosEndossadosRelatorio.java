/*
 * Builds a printable listing of financial documents of the TipoFinanceiro.RECEBER kind whose
 * settlement events carry other documents. A USelect is assembled from fixed columns, joins and
 * conditions plus optional filters, then run once through Sql. Each result row is enriched by
 * loading its financial events through EventoFinanceiroRN. Rows with no qualifying settlement
 * documents are dropped, and the rest are written to a UViewer as a main line followed by a nested
 * block of those documents, with entity names cached across rows. The viewer must go through
 * start, parameters, titles, rows and end in that order before its Remessa is returned.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;

import com.lowagie.text.Font;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentosEndossadosRelatorio extends AbstractRelatorio {

    /**
     * Every filter argument is optional: a null date, a null entity, an empty branch list or a
     * code that Util.longNullOuZero rejects adds no condition. Calling with all of them absent
     * lists every document that meets the two fixed conditions. descricao never filters; it is
     * only printed as the parameter text when a non-zero code is given.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> filiais, Long codigo, String descricao,
                                Entidade entidade, LocalDate dataDocInicial, LocalDate dataDocFinal, LocalDate dataEmissaoInicial,
                                LocalDate dataEmissaoFinal, LocalDate dataVencInicial, LocalDate dataVencFinal) throws UnicoMensagemUsuarioException {
        // Columns, references and conditions are added one by one before Sql runs the query. The
        // column names read back in the row loop must match the ones declared here.
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));

        // Each Referencia brings another related table into the query so the columns above can be
        // taken from it.
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        // These two conditions apply on every call: one field must equal zero, and the financial
        // type must equal the RECEBER id.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoFinanceiro.RECEBER.getId()));

        // The branch list is copied into a Filial array and cast to AbstractPojo[] for the
        // CONTIDO_EM operator. A null or empty list means no branch restriction at all, rather
        // than matching nothing.
        if (!Util.listNullOrEmpty(filiais)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));
        }

        if (!Util.longNullOuZero(codigo)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));
        }

        if (entidade != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade.getId()));
        }

        // Each bound of a range is added on its own, so giving only the start leaves the range
        // open-ended. Both bounds are inclusive (MAIOR_IGUAL_QUE and MENOR_IGUAL_QUE).
        if (dataDocInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataDocInicial));
        }

        if (dataDocFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataDocFinal));
        }

        if (dataEmissaoInicial != null) {
            select.add(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataEmissaoInicial));
        }

        if (dataEmissaoFinal != null) {
            select
                .add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataEmissaoFinal));
        }

        if (dataVencInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataVencInicial));
        }

        if (dataVencFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataVencFinal));
        }

        // The query runs once here, before the viewer is set up, and its rows are read one by one
        // with next() below.
        Sql sql = new Sql(select);

        sql.executaQuery();

        // Cache of entities keyed by id, shared by all rows so an entity is normally fetched once
        // per report. A lookup that returns null is stored as null, which get cannot tell apart
        // from a missing key, so such ids are fetched again each time they occur.
        HashMap<Long, Entidade> mapEntidade = new HashMap<Long, Entidade>();

        // The 6-point Helvetica font is set before inicioRelatorio starts the output.
        UViewer viewer = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[]{});

        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

        viewer.inicioRelatorio();

        // The header parameters mirror the filters that were actually applied, so a skipped filter
        // produces no parameter line.
        imprimirParametroFilias(viewer, filiais);

        if (entidade != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), entidade.getNome());
        }

        if (codigo != null && !codigo.equals(0L)) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), descricao);
        }

        // The range text joins a prefix and a formatted date for each bound present. With only the
        // end date given, only the end part appears.
        if (dataDocInicial != null || dataDocFinal != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), ((dataDocInicial != null ? (XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(dataDocInicial, "")) : ""))
                + ((dataDocFinal != null ? (XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(dataDocFinal, ""))
                    : "")));
        }

        if (dataEmissaoInicial != null || dataEmissaoFinal != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                ((dataEmissaoInicial != null ? (XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(dataEmissaoInicial, ""))
                    : "")) + ((dataEmissaoFinal != null
                    ? (XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(dataEmissaoFinal, "")) : "")));
        }

        if (dataVencInicial != null || dataVencFinal != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                ((dataVencInicial != null ? (XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(dataVencInicial, ""))
                    : "")) + ((dataVencFinal != null
                    ? (XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(dataVencFinal, "")) : "")));
        }

        // Seven title cells match the seven columns of each main row, and only the last cell is
        // passed true.
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.fimTitulo();

        // pra cada linha do sql
        while (sql.next()) {
            // The document id drives the event lookup for this row;
            // buscaEventosFinanceirosPorDocumento is called with true as its second argument.
            Long idDocumento = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

            // pegar a lista dos eventos financeiros do documento
            List<EventoFinanceiro> listaEventos = EventoFinanceiroRN.getInstance().buscaEventosFinanceirosPorDocumento(
                idDocumento, true);

            // A document with no events is skipped without printing anything.
            if (listaEventos == null || listaEventos.isEmpty()) {
                continue;
            }

            // Gathers, across all of the document's events, the attached documents of BAIXA-type
            // events whose tipo matches a fixed text, ignoring case. Events of other types, and
            // BAIXA events with a null or empty document list, add nothing.
            List<FinanceiroDado> listaDocumentosDeBaixas = new ArrayList<FinanceiroDado>();
            for (EventoFinanceiro eventoFinanceiro : listaEventos) {
                // pegar a lista dos documentos de baixas
                List<FinanceiroDado> listaDocumentosDaBaixa;
                // se for baixa e tiver documento de baixa
                if (eventoFinanceiro.getTipoevento().equals(TipoEventoFinanceiro.BAIXA.getId())
                    && (listaDocumentosDaBaixa = eventoFinanceiro.getListaDocumentos()) != null && listaDocumentosDaBaixa.size() > 0) {

                    for (FinanceiroDado dadoFinanceiro : listaDocumentosDaBaixa) {

                        // adicionar na lista de documentos de baixas
                        if (dadoFinanceiro.getTipo().equalsIgnoreCase("")) {
                            listaDocumentosDeBaixas.add(dadoFinanceiro);
                        }

                    }

                }
            }

            // A document is printed only if at least one such settlement document was found, so a
            // document that has events but no matching attachments is left out.
            if (listaDocumentosDeBaixas.isEmpty()) {
                continue;
            }

            // The main line holds three text columns, three dates and a decimal value, in the same
            // order as the titles.
            viewer.inicioLinha();
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            viewer.escreveColuna(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            viewer.escreveColuna(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
            viewer.escreveColuna(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
            viewer.escreveColuna(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));

            viewer.escreveColuna(sql.getBigDecimal(""));
            viewer.fimLinha();

            // The nested level holds the settlement documents under the main line and must be
            // closed by fimNivel before the next row starts.
            viewer.inicioNivel(new int[]{});

            // The sub-header has an empty first cell so that its three titles line up with the
            // detail columns that follow the blank first column.
            viewer.inicioLinha();
            viewer.escreveTituloSemFundo("", false);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.fimLinha();

            for (FinanceiroDado financeiroDado : listaDocumentosDeBaixas) {

                // The entity is fetched from EntidadeRN only on a cache miss and is then stored in
                // the map.
                Entidade entidadeCheque = mapEntidade.get(financeiroDado.getIdEntidade());

                if (entidadeCheque == null) {
                    entidadeCheque = EntidadeRN.getInstance().buscarPorId(financeiroDado.getIdEntidade());
                    mapEntidade.put(financeiroDado.getIdEntidade(), entidadeCheque);
                }

                viewer.inicioLinha();
                // The blank first column indents each detail line under its main line.
                viewer.escreveColuna("");
                viewer.escreveColuna(financeiroDado.getDocumento());
                // When no entity is found, the name column is left empty instead of failing.
                viewer.escreveColuna(entidadeCheque != null ? entidadeCheque.getNome() : "");
                viewer.escreveColuna(financeiroDado.getValor());
                viewer.fimLinha();
            }

            viewer.fimNivel();

            // A blank line separates each document's block from the next.
            viewer.saltaLinha();

        }

        // finaliza o sql e a viewer
        sql.close();
        // After the loop the query is closed and the report is finished. The Remessa is taken from
        // the viewer only after fimRelatorio.
        viewer.saltaLinha();
        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

}
