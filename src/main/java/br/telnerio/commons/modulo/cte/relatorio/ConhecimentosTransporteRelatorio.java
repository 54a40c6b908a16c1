/*
 * Builds a transport-document report from a filtered query and renders it through UViewer into a
 * Remessa. getRelatorio assembles one USelect with filters for status, branch, date range and an
 * optional entity, then streams the rows into a single fixed-column table. It keeps a running sum
 * of each document's value for the footer. When comFundo is set, each row is drawn with a
 * background and followed by its linked notes and other source documents. buscarNotas and
 * buscarDocumentos fetch those, each with its own query keyed by the row's id.
 */
package br.telnerio.commons.modulo.cte.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.DocumentoOriginarioConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Stateless report: all work happens inside getRelatorio and its two private lookups, so an
 * instance holds nothing between calls.
 */
public class ConhecimentosTransporteRelatorio extends AbstractRelatorio {

    /**
     * selecionadas must be non-null, since it is turned into an array for the branch filter. The
     * date bounds and the entity are optional and only add filters when present. comFundo switches
     * to the detailed layout, which runs two extra queries per row.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> selecionadas, LocalDate dataInicial, LocalDate dataFinal, Entidade entidade, boolean comFundo) throws UnicoMensagemUsuarioException {
        Sql rs;
        UViewer viewer;
        // A null start date leaves dtIni null, so no lower-bound condition is added and the query
        // is open-ended on that side.
        LocalDateTime dtIni = null;
        if (dataInicial != null) {
            // The start bound is one second past midnight of dataInicial (00:00:01), so a record
            // stamped exactly 00:00:00 on that day falls before it.
            dtIni = DataHoraFactory.of(dataInicial.getYear(), dataInicial.getMonthValue(), dataInicial.getDayOfMonth(), 0, 0, 1);
        }
        LocalDateTime dtFim = null;
        if (dataFinal != null) {
            // The end bound is 23:59:59 of dataFinal, so the whole final day is included.
            dtFim = DataHoraFactory.of(dataFinal.getYear(), dataFinal.getMonthValue(), dataFinal.getDayOfMonth(), 23, 59, 59);
        }
        // The column list below must stay in step with the names read from rs in the row loop,
        // because every later getString/getDate lookup is by name.
        USelect usql = new USelect(XorStringDecoderB.decode(""));
        usql.add(new ColunaSQL(""));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Only rows whose status id is one of the two listed values (authorised electronic or
        // normal) are selected.
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NORMAL.getId()));
        // Restricts rows to the chosen branches; the cast lets the Filial array match the
        // AbstractPojo varargs overload of Condicao.
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) selecionadas.toArray(new Filial[0])));
        // The date conditions are added independently, so giving only one date yields a one-sided
        // range.
        if (dtIni != null) {
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dtIni));
        }
        if (dtFim != null) {
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dtFim));
        }
        if (entidade != null) {
            // participante escolhido conforme o tomador do serviço
            Escolha escolha = new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TomadorServico.REMETENTE.getId()), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));
            // The Escolha carries four cases, keyed on REMETENTE, EXPEDIDOR, RECEBEDOR and
            // DESTINATARIO. OUTROS has no case of its own here, although the row loop below
            // handles five tomador values.
            escolha.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TomadorServico.EXPEDIDOR.getId()), XorStringDecoderB.decode("")));
            escolha.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TomadorServico.RECEBEDOR.getId()), XorStringDecoderB.decode("")));
            escolha.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TomadorServico.DESTINATARIO.getId()), XorStringDecoderB.decode("")));
            // The computed participant column only exists when an entity is given, so nothing in
            // the row loop may read it unconditionally.
            usql.add(new ColunaSQL(escolha, XorStringDecoderB.decode("")));
            // Filters on the entity's code, narrowing the report to documents where that entity
            // takes part.
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getCodigo()));
        }
        usql.add(new Ordem(XorStringDecoderB.decode("")));

        // The query runs once, and rs is then read row by row until it is closed after the loop.
        rs = new Sql(usql);
        rs.executaQuery();

        // The viewer's layout is fixed before any output; parameters, titles, rows and footer must
        // then follow the begin/end call order used below.
        viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[]{});

        // Every cell uses a 6-point font so that eleven columns fit on one line.
        viewer.setFonte(new Font(Font.BOLD, (float) 6.0, Font.NORMAL));
        viewer.inicioRelatorio();
        // Prints the selected branches as a report parameter using the inherited helper.
        imprimirParametroFilias(viewer, selecionadas);
        // Both dates go through Util.formataDataHora even when null, so the period line is always
        // written.
        viewer.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataInicial, "") + XorStringDecoderB.decode("") + Util.formataDataHora(dataFinal, ""));
        // The entity parameter line is only printed when the entity filter was actually applied.
        if (entidade != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), entidade.getCodigo() + XorStringDecoderB.decode("") + entidade.getNome());
        }
        // Eleven titles follow, one per column written for each row; adding or removing a row
        // column needs the same change here.
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        // This is the only title passed true, and it sits in the ninth position, the same as the
        // document value column.
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.fimTitulo();

        // Starts at zero so an empty result prints a zero total in the footer rather than failing.
        BigDecimal valorTotal = BigDecimal.ZERO;
        while (rs.next()) {
            String nome = "";
            String cnpj = "";
            // The tomador id read from the row picks which participant's name and tax id fill the
            // third and fourth columns.
            TomadorServico tomadorServico = EnumUtils.getPorId(TomadorServico.class, rs.getString(XorStringDecoderB.decode("")));
            // Simplified and substitute-simplified types take name and tax id from fixed columns
            // whatever the tomador is. The other types pick them by tomador.
            if (TipoCte.SIMPLIFICADO.getId().equals(rs.getString(XorStringDecoderB.decode(""))) || TipoCte.SUBSTITUTO_SIMPLIFICADO.getId().equals(rs.getString(XorStringDecoderB.decode("")))) {
                nome = rs.getString(XorStringDecoderB.decode(""));
                cnpj = rs.getString(XorStringDecoderB.decode(""));
            } else {
                // If none of the five tomador branches matches, nome and cnpj keep their initial
                // values and blank cells are printed.
                if (TomadorServico.DESTINATARIO.equals(tomadorServico)) {
                    nome = rs.getString(XorStringDecoderB.decode(""));
                    cnpj = rs.getString(XorStringDecoderB.decode(""));
                } else if (TomadorServico.EXPEDIDOR.equals(tomadorServico)) {
                    nome = rs.getString(XorStringDecoderB.decode(""));
                    cnpj = rs.getString(XorStringDecoderB.decode(""));
                } else if (TomadorServico.OUTROS.equals(tomadorServico)) {
                    nome = rs.getString(XorStringDecoderB.decode(""));
                    cnpj = rs.getString(XorStringDecoderB.decode(""));
                } else if (TomadorServico.RECEBEDOR.equals(tomadorServico)) {
                    nome = rs.getString(XorStringDecoderB.decode(""));
                    cnpj = rs.getString(XorStringDecoderB.decode(""));
                } else if (TomadorServico.REMETENTE.equals(tomadorServico)) {
                    nome = rs.getString(XorStringDecoderB.decode(""));
                    cnpj = rs.getString(XorStringDecoderB.decode(""));
                }
            }
            // The value is read once and used both for the printed cell and for the running total,
            // so the two cannot differ.
            BigDecimal vlTotalDocumento = rs.getBigDecimal(XorStringDecoderB.decode(""), 2);
            // The plain layout writes the same eleven cells as the comFundo layout; only the cell
            // style and the nested detail differ.
            if (comFundo == false) {
                viewer.inicioLinha();
                viewer.escreveColuna(rs.getString(XorStringDecoderB.decode("")) + "" + rs.getString(XorStringDecoderB.decode("")));
                viewer.escreveColuna(rs.getDate(XorStringDecoderB.decode("")));
                viewer.escreveColuna(nome);
                viewer.escreveColuna(cnpj);
                viewer.escreveColuna(rs.getString(XorStringDecoderB.decode("")));
                viewer.escreveColuna(rs.getString(XorStringDecoderB.decode("")));
                viewer.escreveColuna(rs.getString(XorStringDecoderB.decode("")));
                viewer.escreveColuna(rs.getString(XorStringDecoderB.decode("")));
                viewer.escreveColuna(vlTotalDocumento);
                viewer.escreveColuna(rs.getString(XorStringDecoderB.decode("")));
                viewer.escreveColuna(rs.getString(XorStringDecoderB.decode("")));
                viewer.fimLinha();
            } else {
                // Same columns and order as the plain branch, but drawn with a background so that
                // each document stands out above its nested detail.
                viewer.inicioLinha();
                viewer.escreveColunaComFundo(rs.getString(XorStringDecoderB.decode("")) + "" + rs.getString(XorStringDecoderB.decode("")));
                viewer.escreveColunaComFundo(rs.getDate(XorStringDecoderB.decode("")));
                viewer.escreveColunaComFundo(nome);
                viewer.escreveColunaComFundo(cnpj);
                viewer.escreveColunaComFundo(rs.getString(XorStringDecoderB.decode("")));
                viewer.escreveColunaComFundo(rs.getString(XorStringDecoderB.decode("")));
                viewer.escreveColunaComFundo(rs.getString(XorStringDecoderB.decode("")));
                viewer.escreveColunaComFundo(rs.getString(XorStringDecoderB.decode("")));
                viewer.escreveColunaComFundo(vlTotalDocumento);
                viewer.escreveColunaComFundo(rs.getString(XorStringDecoderB.decode("")));
                viewer.escreveColunaComFundo(rs.getString(XorStringDecoderB.decode("")));
                viewer.fimLinha();
                // Both lookups run while the main result set is still on this row; each uses its
                // own Sql object, so the outer iteration is not disturbed.
                List<Nota> notas = buscarNotas(rs.getLong(""));
                List<OutrosDoc> outros = buscarDocumentos(rs.getLong(""));
                // Both lookups always return a list, never null, so this in effect asks whether
                // the document has at least one linked note or other document. If it has neither,
                // only the trailing blank line is added.
                if (!Util.listNullOrEmpty(notas) || !Util.listNullOrEmpty(outros)) {
                    viewer.escreveTexto(XorStringDecoderB.decode(""));
                    // Opens a nested table with five columns, matching the five titles and the
                    // five cells written per detail row.
                    viewer.inicioNivel(new int[]{});
                    viewer.inicioLinha();
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                    // As in the main header, only the last column, the value, is titled with true.
                    viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                    viewer.fimLinha();
                    for (Nota n : notas) {
                        viewer.inicioLinha();
                        viewer.escreveColuna(n.numero);
                        viewer.escreveColuna(n.modelo);
                        viewer.escreveColuna(n.chaveAcesso);
                        viewer.escreveColuna(n.data);
                        viewer.escreveColuna(n.valor);
                        viewer.fimLinha();
                    }
                    // Other documents are printed after all notes, in the order their query
                    // returned them.
                    for (OutrosDoc d : outros) {
                        viewer.inicioLinha();
                        viewer.escreveColuna(d.numero);
                        viewer.escreveColuna(d.tipo.getDescricao());
                        // Other documents have no access key, so a blank cell keeps their columns
                        // lined up with the note rows.
                        viewer.escreveColuna("");
                        viewer.escreveColuna(d.data);
                        viewer.escreveColuna(d.valor);
                        viewer.fimLinha();
                    }
                    // Closes the nested table before the blank separator, so the next main row
                    // goes back to the outer layout.
                    viewer.fimNivel();
                }
                // Runs after every expanded document, whether or not any detail was printed.
                viewer.saltaLinha();
            }
            // Each row's value is summed in both layouts. For example, rows of 10.00 and 5.50 give
            // a footer total of 15.50.
            valorTotal = valorTotal.add(vlTotalDocumento);
        }
        // Closed only after the loop, because the nested lookups above need the outer row to stay
        // current.
        rs.close();

        viewer.inicioRodape();
        viewer.escreveRodape(1, XorStringDecoderB.decode(""));
        // The total goes in footer position 2, next to the label in position 1.
        viewer.escreveRodape(2, valorTotal);
        viewer.fimRodape();
        viewer.fimRelatorio();

        // The result is whatever the viewer accumulated between inicioRelatorio and fimRelatorio.
        return viewer.getRemessa();
    }

    /**
     * Returns every other source document linked to the given id, as a new list that is empty when
     * there are no matches.
     */
    private List<OutrosDoc> buscarDocumentos(Long idConhecimento) {
        List<OutrosDoc> result = new ArrayList();
        USelect usql = new USelect(XorStringDecoderB.decode(""));
        usql.add(new ColunaSQL(""));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // The id is matched by equality, so one call returns all linked rows for exactly one
        // document.
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
        Sql rs = new Sql(usql);
        rs.executaQuery();
        while (rs.next()) {
            OutrosDoc item = new OutrosDoc();
            item.setData(rs.getDate(XorStringDecoderB.decode("")));
            item.setNumero(rs.getString(XorStringDecoderB.decode("")));
            item.setValor(rs.getBigDecimal(XorStringDecoderB.decode("")));
            // The type id is mapped to a DocumentoOriginarioConhecimento, whose description
            // becomes the second detail column.
            item.setTipo(EnumUtils.getPorId(DocumentoOriginarioConhecimento.class, rs.getString(XorStringDecoderB.decode(""))));
            result.add(item);
        }
        rs.close();
        // The result set is closed before returning, so the caller receives a plain list that does
        // not depend on an open query.
        return result;
    }

    /**
     * Returns the notes linked to the given id, as a new list filled in the order the query yields
     * them.
     */
    private List<Nota> buscarNotas(Long idConhecimento) {
        List<Nota> result = new ArrayList();
        USelect usql = new USelect(XorStringDecoderB.decode(""));
        usql.add(new ColunaSQL(""));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // Same equality filter as buscarDocumentos, so both lists describe the same main row.
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
        Sql rs = new Sql(usql);
        rs.executaQuery();
        while (rs.next()) {
            Nota item = new Nota();
            item.setData(rs.getDate(XorStringDecoderB.decode("")));
            item.setNumero(rs.getString(XorStringDecoderB.decode("")));
            item.setValor(rs.getBigDecimal(XorStringDecoderB.decode("")));
            item.setChaveAcesso(rs.getString(XorStringDecoderB.decode("")));
            // The model is kept as a string and printed unchanged in the second detail column.
            item.setModelo(rs.getString(XorStringDecoderB.decode("")));
            result.add(item);
        }
        rs.close();
        // Closing here releases this query before the caller moves the outer result set to its
        // next row.
        return result;
    }
}
