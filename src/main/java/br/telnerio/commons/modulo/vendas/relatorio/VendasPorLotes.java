/*
 * Builds a sales-by-lot report. First it loads the candidate lots for the chosen filiais, product
 * group, product and lot codes into a map keyed by lot id. Next it runs a paged query over
 * outgoing invoices and then a second paged query over another document source. For each row it
 * finds the lots involved and appends one new RLote row per lot found in the map. The map is
 * filled once by buscaLotes and only read afterwards, so buscaLotes must run before both
 * processing steps. The output list is filled by processaNotas and then processaCupons, and
 * escreveRelatorio renders it in that order into a UViewer whose Remessa is returned.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields, so each call to getRelatorio builds its own map and list and separate calls
 * share no state.
 */
public class VendasPorLotes extends AbstractRelatorio {

    /**
     * A null or empty lotes string means no lot-code filter, and a null or zero grupoID means no
     * product-group filter. The UnicoMensagemUsuarioException may come from either processing step
     * or from writing the report.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> filiais, LocalDate dataInicial,
            LocalDate dataFinal, Produto produto, String lotes, Entidade entidade, Long grupoID,
            boolean apenasLotesVigentes, boolean mostrarLotesZerados)
            throws UnicoMensagemUsuarioException {

        // Stays null when lotes is empty, and getLotes can also return null when only whitespace
        // remains; a null array makes buscaLotes skip the lot-code condition.
        String[] listaLotes = null;

        if (!Util.stringNullOrEmpty(lotes)) {
            listaLotes = getLotes(lotes);
        }

        // mapaLotes holds template entries (id, code, filial, product) that are never printed
        // themselves, while listaLotesCorreta receives a fresh RLote for every sale matched to a
        // lot.
        HashMap<Long, RLote> mapaLotes = new HashMap<Long, RLote>();
        List<RLote> listaLotesCorreta = new ArrayList<RLote>();
        List<HierarquiaGrupoProduto> hierarquias = null;

        if (!Util.longNullOuZero(grupoID)) {
            // The group filter uses the child hierarchies returned for grupoID, and buscaLotes
            // applies it only if that list is non-empty.
            hierarquias = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(grupoID);
        }

        // Must come first: both processing steps discard any sale whose lot id is not a key of
        // mapaLotes, so an empty map yields a report with no lines.
        buscaLotes(mapaLotes, filiais, hierarquias, produto, apenasLotesVigentes, listaLotes);

        // Invoice rows are appended before coupon rows, which fixes the printed order since no
        // sorting happens afterwards.
        processaNotas(mapaLotes, listaLotesCorreta, dataInicial, dataFinal, entidade,
                mostrarLotesZerados);

        processaCupons(mapaLotes, listaLotesCorreta, dataInicial, dataFinal, entidade,
                mostrarLotesZerados);

        // The raw lotes text is passed so the parameter block shows what the user typed, not the
        // split list.
        return escreveRelatorio(filiais, saida, listaLotesCorreta, produto, entidade, grupoID,
                lotes);
    }

    /**
     * Writes the parameter block, then the title row, then one line per RLote. An empty list still
     * produces the parameters and titles.
     */
    private Remessa escreveRelatorio(List<Filial> filiais, SaidaRelatorio saida,
            List<RLote> listaLotesCorreta, Produto produto, Entidade entidade, Long grupoID,
            String lotes) throws UnicoMensagemUsuarioException {
        UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {
        });
        // Every cell uses Helvetica at 8 points in normal weight.
        viewer.setFonte(new Font(Font.HELVETICA, 8, Font.NORMAL));
        viewer.inicioRelatorio();
        imprimirParametroFilias(viewer, filiais);
        imprimirParametroGrupoProduto(viewer, grupoID);
        // The entity and product parameters are printed as code, a separator, then name, and only
        // when they are present.
        if (entidade != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), entidade.getCodigo() + XorStringDecoderB.decode("") + entidade.getNome());
        }
        if (produto != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome());
        }
        if (!Util.stringNullOrEmpty(lotes)) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), lotes);
        }
        // The eight titles must stay in the same order as the eight escreveColuna calls in the
        // loop below: filial, document, number, client, lot, product, date, quantity.
        viewer.inicioTitulo();
        viewer.escreveTitulo("", true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo("", false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();
        // Follows insertion order of the list; within one sale split over PEPS lots, the order
        // comes from HashMap.values() and is therefore unspecified.
        for (Iterator<RLote> it = listaLotesCorreta.iterator(); it.hasNext();
                ) {
            RLote r = (RLote) it.next();
            viewer.inicioLinha();
            // Unboxing the filial id assumes it is non-null; it is always copied from the map
            // entry built in buscaLotes.
            viewer.escreveColuna(r.getIdFilial().longValue());
            viewer.escreveColuna(r.getDocumento());
            viewer.escreveColuna(r.getNumeroDocumento());
            viewer.escreveColuna(r.getCliente());
            viewer.escreveColuna(r.getCodigoLote());
            viewer.escreveColuna(r.getNomeProduto());
            viewer.escreveColuna(r.getDataVenda());
            // The quantity is written with the decimal count stored per row, read from the same
            // query row that produced it.
            viewer.escreveColuna(r.getQuantidade(), r.getDecimaisQuantidade());
            viewer.fimLinha();
        }

        viewer.saltaLinha();
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Turns free-typed lot text into an array of codes. A CRLF pair is replaced first, then a
     * second substitution runs, every space is removed and the result is split. For example " L01
     * " becomes "L01" before splitting. Only the two-character CRLF sequence is matched by the
     * first call.
     */
    private String[] getLotes(String lotes) {
        String aux = lotes.replace("\r\n", XorStringDecoderB.decode(""));
        aux = aux.replace(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""));
        if (aux.contains(" ")) {
            aux = aux.replace(" ","");
        }
        // Returns null rather than an empty array when nothing is left, so callers treat blank
        // input as no filter. Java's split drops trailing empty elements but keeps leading or
        // middle ones.
        if (!aux.isEmpty()) {
            return aux.split(XorStringDecoderB.decode(""));
        }
        return null;
    }

    /**
     * Queries outgoing invoices in paged form and, for each row, decides how the sold quantity
     * maps to lots. A row whose sale type is 1 is spread over PEPS lots through buscarLotePeps.
     * Any other row runs a per-product query for lot quantities. Only lots present in mapaLotes
     * produce output rows.
     */
    private void processaNotas(HashMap<Long, RLote> mapaLotes, List<RLote> listaLotesCorreta, LocalDate dataInicial, LocalDate dataFinal, Entidade entidade,
            boolean mostrarLotesZerados) throws UnicoMensagemUsuarioException {

        SqlPaginado sqlPaginado = null;
        USelect uSelect = new USelect(XorStringDecoderB.decode(""));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // A correlated subquery: the SUM column is tied to the outer row by
        // IGUAL_REFERENCIA_EXTERNA and added to the outer select as one more column.
        USelect uSelectTotal = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        uSelectTotal.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decode("")));
        uSelectTotal.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectTotal.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectTotal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        uSelect.add(new ColunaSQL(uSelectTotal));

        /*
         * Notas de saída normais ou autorizadas
         */
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
        // Restricts the query to output-type invoices, together with the status set just above.
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));

        // Both date bounds are inclusive, and a null date leaves that side open.
        if (dataInicial != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (entidade != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
        }
        // The parentheses keep the OR added below from binding to the earlier AND conditions.
        // Without them, a row meeting only the second test would bypass the status, type, date and
        // entity filters.
        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));

        // With mostrarLotesZerados the group widens to rows where either column test holds;
        // otherwise only the greater-than-zero test applies.
        if (mostrarLotesZerados) {
            uSelect.add(new Condicao(OperadorLogico.OU));
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 0));
        }

        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));

        uSelect.add(new Ordem(""));
        // Built with 5000, the same value used for the coupon and PEPS queries, while buscaLotes
        // uses 50000.
        sqlPaginado = new SqlPaginado(uSelect, 5000);
        /*
         * NOTAS
         */

        sqlPaginado.executaQuery();
        while (sqlPaginado.next()) {
            // The sale type read here picks the branch below: 1 means PEPS distribution, and any
            // other value means a per-product lookup.
            int tipoVenda = sqlPaginado.getInt(XorStringDecoderB.decode(""));
            Long idProduto = sqlPaginado.getLong("");
            Long idLote = sqlPaginado.getLong(XorStringDecoderB.decode(""));
            int numero = sqlPaginado.getInt(XorStringDecoderB.decode(""));
            String produtoNome = sqlPaginado.getString(XorStringDecoderB.decode(""));
            String cliente = sqlPaginado.getString(XorStringDecoderB.decode(""));
            // Each PEPS lot that is in the map becomes its own row carrying the PEPS quantity, not
            // the invoice quantity. For example, a sale of 10 drawn as 6 from lot 11 and 4 from
            // lot 12 gives rows of 6 and 4. If only lot 11 is in the map, only the row of 6
            // appears.
            if (tipoVenda == 1) {
                // quantidade distribuída pelos lotes PEPS do produto
                HashMap<Long, Peps> lotesPeps = buscarLotePeps(idProduto, idLote);
                if (!Util.mapNullOrEmpty(lotesPeps)) {
                    for (Peps p : lotesPeps.values()) {
                        RLote l = mapaLotes.get(p.getIdLote());
                        if (l != null) {
                            RLote novoLote = new RLote();
                            novoLote.setCliente(cliente);
                            // The date and decimal count come from the current outer invoice row,
                            // so every lot row split from one sale shares them.
                            novoLote.setDataVenda(sqlPaginado.getDate(XorStringDecoderB.decode("")));
                            novoLote.setNomeProduto(produtoNome);
                            novoLote.setIdFilial(l.getIdFilial());
                            novoLote.setDocumento(XorStringDecoderB.decode(""));
                            novoLote.setCodigoLote(l.getCodigoLote());
                            novoLote.setIdFilial(l.getIdFilial());
                            novoLote.setNumeroDocumento(numero);
                            novoLote.setQuantidade(p.getQuantidade());
                            novoLote.setDecimaisQuantidade(sqlPaginado.getInt(XorStringDecoderB.decode("")));
                            listaLotesCorreta.add(novoLote);
                        }

                    }
                }

            } else {
                // Runs one extra query per invoice row, filtered only by product id, and maps
                // every resulting lot id through mapaLotes.
                USelect select1 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                select1.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                select1.add(new ColunaSQL("", ""));
                select1.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                select1.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
                Sql sql = new Sql(select1);
                sql.executaQuery();
                while (sql.next()) {
                    RLote l = mapaLotes.get(sql.getLong(XorStringDecoderB.decode("")));
                    if (l != null) {
                        RLote novoLote = new RLote();
                        novoLote.setCliente(cliente);
                        novoLote.setDataVenda(sqlPaginado.getDate(XorStringDecoderB.decode("")));
                        novoLote.setNomeProduto(produtoNome);
                        novoLote.setIdFilial(l.getIdFilial());
                        novoLote.setDocumento(XorStringDecoderB.decode(""));
                        novoLote.setCodigoLote(l.getCodigoLote());
                        novoLote.setIdFilial(l.getIdFilial());
                        novoLote.setNumeroDocumento(numero);
                        // In this branch the quantity comes from the inner query row, not from the
                        // invoice row.
                        novoLote.setQuantidade(sql.getBigDecimal(""));
                        novoLote.setDecimaisQuantidade(sqlPaginado.getInt(XorStringDecoderB.decode("")));
                        listaLotesCorreta.add(novoLote);
                    }
                }
                // Closed before the outer cursor advances, so at most one inner query is open at a
                // time.
                sql.close();
            }
        }
        sqlPaginado.close();
    }

    /**
     * Same role as processaNotas for the second document source, run as one paged query. When zero
     * lots are shown and the row has no lot id, the quantity is spread over PEPS lots found
     * through the original lot id. Every other row is matched directly by its lot id and uses the
     * quantity column read as devolucao.
     */
    private void processaCupons(HashMap<Long, RLote> mapaLotes, List<RLote> listaCorreta, LocalDate dataInicial, LocalDate dataFinal, Entidade entidade, boolean isMostrarLotesZerados) throws UnicoMensagemUsuarioException {

        SqlPaginado sqlPaginado = null;
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        // Keeps only rows whose flag column equals the NAO id.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        if (dataInicial != null) {
            // Both date bounds are inclusive here too, and a null date leaves that side open.
            select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        // The sense is reversed from processaNotas: this nonzero filter is added only when zero
        // lots are not shown, while processaNotas widens its filter with an OR when they are.
        if (!isMostrarLotesZerados) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 0));
        }
        if (entidade != null) {
            // Compares against the entity's code, whereas processaNotas compares its entity column
            // with the entity's id.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getCodigo()));
        }
        select.add(new Ordem(""));
        sqlPaginado = new SqlPaginado(select, 5000);
        sqlPaginado.executaQuery();
        while (sqlPaginado.next()) {
            Long idProduto = sqlPaginado.getLong("");
            Long idLote = sqlPaginado.getLong(XorStringDecoderB.decode(""));
            Long idLoteOriginal = sqlPaginado.getLong(XorStringDecoderB.decode(""));
            int numero = sqlPaginado.getInt(XorStringDecoderB.decode(""));
            int tipoDocumento = sqlPaginado.getInt(XorStringDecoderB.decode(""));
            String produtoNome = sqlPaginado.getString(XorStringDecoderB.decode(""));
            BigDecimal devolucao = sqlPaginado.getBigDecimal("");
            String coelntidade = sqlPaginado.getString(XorStringDecoderB.decode(""));
            if (coelntidade.equals("")) {
                coelntidade = XorStringDecoderB.decode("");
            }
            // With the flag off, a row with a null or zero lot id goes to the direct lookup, which
            // finds an entry only if the map holds that key.
            if (isMostrarLotesZerados && Util.longNullOuZero(idLote)) {
                HashMap<Long, Peps> lotesPeps = buscarLotePeps(idProduto, idLoteOriginal);
                if (!Util.mapNullOrEmpty(lotesPeps)) {
                    for (Peps p : lotesPeps.values()) {
                        RLote l = mapaLotes.get(p.getIdLote());
                        if (l != null) {
                            RLote novoLote = new RLote();
                            // A nonzero document type selects one document label and zero selects
                            // the other, in both branches.
                            if (tipoDocumento != 0) {
                                novoLote.setDocumento(XorStringDecoderB.decode(""));
                            } else {
                                novoLote.setDocumento("");
                            }
                            novoLote.setCliente(coelntidade);
                            novoLote.setIdFilial(l.getIdFilial());
                            novoLote.setDataVenda(sqlPaginado.getDate(""));
                            novoLote.setNomeProduto(produtoNome);
                            novoLote.setCodigoLote(l.getCodigoLote());
                            novoLote.setIdFilial(l.getIdFilial());
                            novoLote.setNumeroDocumento(numero);

                            // As in processaNotas, each PEPS lot row carries its own PEPS
                            // quantity.
                            novoLote.setQuantidade(p.getQuantidade());
                            novoLote.setDecimaisQuantidade(sqlPaginado.getInt(XorStringDecoderB.decode("")));
                            listaCorreta.add(novoLote);
                        }

                    }
                }

            } else {
                RLote l = mapaLotes.get(idLote);
                if (l != null) {
                    RLote novoLote = new RLote();
                    if (tipoDocumento != 0) {
                        novoLote.setDocumento(XorStringDecoderB.decode(""));
                    } else {
                        novoLote.setDocumento("");
                    }
                    novoLote.setCliente(coelntidade);
                    novoLote.setIdFilial(l.getIdFilial());
                    novoLote.setDataVenda(sqlPaginado.getDate(""));
                    novoLote.setNomeProduto(produtoNome);
                    novoLote.setCodigoLote(l.getCodigoLote());
                    novoLote.setIdFilial(l.getIdFilial());
                    novoLote.setNumeroDocumento(numero);
                    
                    // The direct branch reports the column read into devolucao as the quantity.
                    novoLote.setQuantidade(devolucao);

                    novoLote.setDecimaisQuantidade(sqlPaginado.getInt(XorStringDecoderB.decode("")));
                    listaCorreta.add(novoLote);
                }
            }
        }
        sqlPaginado.close();
    }

    /**
     * Returns the PEPS lots for one product and original lot, keyed by the lot id in each row. The
     * map is empty when nothing matches, and callers test it with mapNullOrEmpty before iterating.
     */
    private HashMap<Long, Peps> buscarLotePeps(Long idProduto, Long idLoteOriginal) {
        USelect uSelect = null;
        SqlPaginado sqlPaginado = null;
        HashMap<Long, Peps> lotesPeps = new HashMap<Long, Peps>();
        uSelect = new USelect(XorStringDecoderB.decode(""));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 0));
        // The original lot id and the product id both must match, along with the NAO flag and the
        // nonzero column.
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLoteOriginal));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        uSelect.add(new Ordem(""));
        sqlPaginado = new SqlPaginado(uSelect, 5000);
        sqlPaginado.executaQuery();
        while (sqlPaginado.next()) {
            Peps p = new Peps();
            Long idLoteFifo = sqlPaginado.getLong(XorStringDecoderB.decode(""));
            BigDecimal quantidade = sqlPaginado.getBigDecimal(XorStringDecoderB.decode(""));
            p.setIdLote(idLoteFifo);
            p.setQuantidade(quantidade);
            // When two rows share a lot id, the later row replaces the earlier one; the quantities
            // are not summed.
            lotesPeps.put(idLoteFifo, p);
        }
        sqlPaginado.close();
        return lotesPeps;
    }

    /**
     * Fills mapaLotes with one template RLote per lot that passes the filial, lot-code, date,
     * group and product conditions. filiais must not be null because toArray is called on it.
     */
    private void buscaLotes(HashMap<Long, RLote> mapaLotes, List<Filial> filiais, List<HierarquiaGrupoProduto> hierarquias, Produto produto, boolean somenteVigentes, String[] listaLotes) {
        USelect select = null;
        SqlPaginado sqlPaginado = null;
        select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));
        if (listaLotes != null) {
            // Applied only when getLotes produced a non-null array.
            select.add(new Condicao("", Operador.CONTIDO_EM, listaLotes));
        }
        if (!somenteVigentes) {
            // This on-or-after-today condition, using DataHoraFactory's current date, is added
            // only when somenteVigentes is false.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getData()));
        }

        // The hierarchy list is converted to an AbstractPojo array for CONTIDO_EM, the same way as
        // filiais above.
        if (hierarquias != null && hierarquias.size() > 0) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) hierarquias.toArray(new HierarquiaGrupoProduto[hierarquias.size()])));
        }

        if (produto != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
        }
        select.add(new Ordem(""));
        sqlPaginado = new SqlPaginado(select, 50000);
        sqlPaginado.executaQuery();
        while (sqlPaginado.next()) {
            Long idLote = sqlPaginado.getLong("");
            RLote l = new RLote();
            l.setId(idLote);
            l.setCodigoLote(sqlPaginado.getString(""));
            l.setIdFilial(sqlPaginado.getLong(XorStringDecoderB.decode("")));
            l.setIdProduto(sqlPaginado.getLong(XorStringDecoderB.decode("")));
            // Keyed by lot id, so a repeated id keeps the last row read.
            mapaLotes.put(idLote, l);
        }
        sqlPaginado.close();
    }

    /**
     * Serves two roles: map entries carry id, idProduto, code and filial, while output rows carry
     * filial, code and the sale fields. Output rows leave id and idProduto unset.
     */
    static class RLote {

        protected Long id;
        protected Long idProduto;
        protected Long idFilial;
        protected BigDecimal quantidade;
        /**
         * The number of decimal digits passed to escreveColuna along with the quantity.
         */
        protected int decimaisQuantidade;
        protected String codigoLote;
        protected LocalDate dataVenda;
        protected String nomeProduto;
        protected String cliente;
        protected String documento;
        /**
         * Printed as the document number; it is read with getInt from the invoice or coupon row.
         */
        protected int numeroDocumento;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getIdProduto() {
            return idProduto;
        }

        public void setIdProduto(Long idProduto) {
            this.idProduto = idProduto;
        }

        public Long getIdFilial() {
            return idFilial;
        }

        public String getCodigoLote() {
            return codigoLote;
        }

        public void setCodigoLote(String codigoLote) {
            this.codigoLote = codigoLote;
        }

        public void setIdFilial(Long idFilial) {
            this.idFilial = idFilial;
        }

        public BigDecimal getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(BigDecimal quantidade) {
            this.quantidade = quantidade;
        }

        public String getCliente() {
            return cliente;
        }

        public void setCliente(String cliente) {
            this.cliente = cliente;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public int getNumeroDocumento() {
            return numeroDocumento;
        }

        public void setNumeroDocumento(int numeroDocumento) {
            this.numeroDocumento = numeroDocumento;
        }

        public LocalDate getDataVenda() {
            return dataVenda;
        }

        public void setDataVenda(LocalDate dataVenda) {
            this.dataVenda = dataVenda;
        }

        public String getNomeProduto() {
            return nomeProduto;
        }

        public void setNomeProduto(String nomeProduto) {
            this.nomeProduto = nomeProduto;
        }

    

        public int getDecimaisQuantidade() {
            return decimaisQuantidade;
        }

        public void setDecimaisQuantidade(int decimaisQuantidade) {
            this.decimaisQuantidade = decimaisQuantidade;
        }

    }

    /**
     * One PEPS allocation, a lot id and the quantity drawn from it, built by buscarLotePeps and
     * read by both processing steps.
     */
    static class Peps {

        protected Long idLote;
        protected BigDecimal quantidade;

        public Long getIdLote() {
            return idLote;
        }

        public void setIdLote(Long idLote) {
            this.idLote = idLote;
        }

        public BigDecimal getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(BigDecimal quantidade) {
            this.quantidade = quantidade;
        }
    }
}
