/*
 * Builds a report of flex balances consumed by documents, grouped per flex and written through a
 * UViewer. getRelatorio first calls getDadosDavItem, which runs one item-level query and folds its
 * rows into a map of DavFlex keyed by document id, summing each document's flex value. It then
 * walks each distinct flex id and calls calculaSaldoAnteriorDav, which stamps a running balance on
 * that flex's documents in the map. Each document is printed as one row, followed by a footer with
 * the flex's validity, current balance and total used. The map is the shared state: both helpers
 * mutate it and the printing loop only reads what they filled.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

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
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Flex;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.FlexRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import unnamed.XorStringDecoderB;

/**
 * Report class; all data comes from two queries and two FlexRN lookups made per call, and nothing
 * is kept between calls.
 */
public class FlexNoPeriodoRelatorio extends AbstractRelatorio {
    /**
     * Null dates, an empty branch list, or a null seller or client widen the query instead of
     * failing. The two booleans decide whether cancelled and merged documents are fetched at all.
     */
    public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, LocalDate dataInicio, LocalDate dataFinal, List<Filial> filiais, Entidade vendedor, Entidade cliente, boolean incluirCancelado, boolean incluirMesclado) throws UnicoMensagemUsuarioException {
        // Keyed by document id so that the many item rows of one document collapse into a single
        // DavFlex entry.
        HashMap<Long, DavFlex> davs = new HashMap<>();
        getDadosDavItem(davs, dataInicio, dataFinal, filiais, vendedor, cliente, incluirCancelado, incluirMesclado);

        // The viewer collects everything written below, and its Remessa is returned at the end.
        // The calls must keep the order: report start, parameters, title, rows and footers, report
        // end.
        UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), new int[]{});
        viewer.inicioRelatorio();

        imprimirParametroFilias(viewer, filiais);
        // The period parameter is always written, even when both dates are null; the seller and
        // client parameters appear only when a filter was given.
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), super.getDataPeriodo(dataInicio, dataFinal));
        if (vendedor != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), vendedor.getNome());
        }
        if (cliente != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), cliente.getNome());
        }

        // Eight titles are written, matching the eight columns written per document row and by
        // imprimirDavItens.
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.fimTitulo();

        // With no documents found, only the header and title are emitted and the report still ends
        // normally.
        if (!Util.mapNullOrEmpty(davs)) {
            List<DavFlex> lista = new ArrayList<>(davs.values());
            // Each flex id is taken once, so a flex shared by several documents gets a single
            // block with one heading and one footer.
            Iterator iterator = lista.stream().map(DavFlex::getIdFlex).distinct().collect(Collectors.toList()).iterator();
            while(iterator.hasNext()) {
                Long idFlex = (Long) iterator.next();
                Flex flex = FlexRN.getInstance().buscarPorId(idFlex);
                // A flex id whose Flex record is not found is skipped entirely, so its documents
                // never appear in the output.
                if (flex == null) {
                    continue;
                }

                // Must run before the rows are printed, because it fills valorSaldoAnterior on
                // this flex's documents, and the credit column depends on that field.
                calculaSaldoAnteriorDav(davs, idFlex);

                // Same starting figure calculaSaldoAnteriorDav uses: the flex value plus the
                // stored flex balance. Here it is shown unchanged in the footer.
                BigDecimal saldoAtual = flex.getValor().add(FlexRN.getInstance().buscarSaldoFlex(idFlex));
                BigDecimal totalUtilizado = BigDecimal.ZERO;

                // Filters the full list again for every flex, so the work grows with the number of
                // flexes times the number of documents.
                List<DavFlex> davsFlex = lista.stream().filter(c -> c.getIdFlex().equals(idFlex)).collect(Collectors.toList());

                // Rows inside a flex block are printed in ascending document id order, whatever
                // order the map's values came in.
                Collections.sort(davsFlex, new Comparator<DavFlex>() {
                    // Single-element holders reused across every compare call of this one sort.
                    // They feed Util.compararObjetos, which takes arrays of comparable keys.
                    Comparable[] obj1 = new Comparable[1];
                    Comparable[] obj2 = new Comparable[1];

                    @Override
                    public int compare(DavFlex o1, DavFlex o2) {
                        this.obj1[0] = o1.getId();
                        this.obj2[0] = o2.getId();
                        return Util.compararObjetos(this.obj1, this.obj2);
                    }
                });

                // The block heading shows the flex's seller, looked up by the seller id on the
                // flex rather than by the seller filter.
                Entidade ent = EntidadeRN.getInstance().buscarPorId(flex.getIdVendedor());
                viewer.escreveTexto(ent.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + ent.getNome());

                for (DavFlex dav : davsFlex) {
                    String tipoDocumento = dav.getTipodocumento().getDescricao();

                    // Normal case: this document used its summed flex value. The credit is the
                    // balance before it, rebuilt by adding the use back to the stored balance.
                    // Example: balance 70 stored after a use of 30 gives credit 100.
                    BigDecimal valorUtilizado = dav.getValorDavFlex();
                    BigDecimal valorCredito = dav.getValorSaldoAnterior().add(dav.getValorDavFlex());

                    // A cancelled document keeps its real flex value in the column but adds
                    // nothing to the total. Its credit is just the stored balance.
                    if (StatusDAV.CANCELADO.equals(dav.getStatus())) {
                        tipoDocumento += XorStringDecoderB.decryptWithFixedKey("") + StatusDAV.CANCELADO.getDescricao();
                        valorUtilizado = BigDecimal.ZERO;
                        valorCredito = dav.getValorSaldoAnterior();

                    }

                    // Merged documents get the same treatment as cancelled ones: they are labelled
                    // with the status, count zero toward the total, and show the stored balance as
                    // credit.
                    if (StatusDAV.MESCLADO.equals(dav.getStatus())) {
                        tipoDocumento += XorStringDecoderB.decryptWithFixedKey("") + StatusDAV.MESCLADO.getDescricao();
                        valorUtilizado = BigDecimal.ZERO;
                        valorCredito = dav.getValorSaldoAnterior();
                    }

                    // Eight columns: type, code, date, client, document value, stored balance,
                    // flex used, credit. The last three keep two decimal places.
                    viewer.inicioLinha();
                    viewer.escreveColuna(tipoDocumento);
                    viewer.escreveColuna(dav.getCodigo().longValue());
                    viewer.escreveColuna(dav.getData());
                    viewer.escreveColuna(dav.getCodigoCliente() + XorStringDecoderB.decryptWithFixedKey("") + dav.getNomeCliente());
                    viewer.escreveColuna(dav.getValor(), 2);
                    viewer.escreveColuna(dav.getValorSaldoAnterior(), 2);
                    viewer.escreveColuna(dav.getValorDavFlex(), 2);
                    viewer.escreveColuna(valorCredito, 2);
                    viewer.fimLinha();

                    // Only the value adjusted above is summed, so cancelled and merged rows are
                    // listed but excluded from the footer total.
                    totalUtilizado = totalUtilizado.add(valorUtilizado);
                }

                // Footer slot 1 is blank and the even slots take fixed text. The odd slots 3, 5
                // and 7 carry the flex validity, current balance and total used.
                viewer.inicioRodape();
                viewer.escreveRodape(1, "");
                viewer.escreveRodape(2, XorStringDecoderB.decryptWithFixedKey(""));
                viewer.escreveRodape(3, Util.formataDataHora(flex.getValidade(), XorStringDecoderB.decryptWithFixedKey("")));
                viewer.escreveRodape(4, XorStringDecoderB.decryptWithFixedKey(""));
                // The balance is rounded to two decimals with HALF_EVEN. The total is written
                // without rounding.
                viewer.escreveRodape(5, saldoAtual.setScale(2, RoundingMode.HALF_EVEN));
                viewer.escreveRodape(6, XorStringDecoderB.decryptWithFixedKey(""));
                viewer.escreveRodape(7, totalUtilizado);
                viewer.fimRodape();
            }
        }

        // Closes the report so the Remessa built by the viewer is complete before it is returned.
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Fills the given map in place. Each result row is one document item, and the document fields
     * are read only from the first row seen for that id.
     */
    private void getDadosDavItem(Map<Long, DavFlex> davs, LocalDate dataInicio, LocalDate dataFinal, List<Filial> filiais, Entidade vendedor, Entidade cliente, boolean incluirCancelado, boolean incluirMesclado) {
        USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uSelect.add(new ColunaSQL(""
                , XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(""
                , XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(""
                , XorStringDecoderB.decryptWithFixedKey("")
                , new String[]{XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")}));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")
                , new String[]{XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")}));

        uSelect.add(new ColunaSQL(""
                , XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(""
                , XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(""));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(""));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        // Fixed filters: one column must be greater than zero, and documents with status
        // PEDIDO_GERADO or TRANSFORMADO are always excluded.
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusDAV.PEDIDO_GERADO.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusDAV.TRANSFORMADO.getId().intValue()));
        // Both date bounds are inclusive, and each is applied only when present.
        if (dataInicio != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        }

        if (dataFinal != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        // Branches are matched by membership in the given list. A null or empty list applies no
        // branch filter.
        if (!Util.listNullOrEmpty(filiais)) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));
        }

        if (vendedor != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendedor.getId()));
        }

        if (cliente != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cliente.getId()));
        }

        // Cancelled and merged statuses are excluded in SQL unless the caller asked for them. The
        // printing loop then labels whichever were kept.
        if (!incluirCancelado) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusDAV.CANCELADO.getId().intValue()));
        }

        if (!incluirMesclado) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusDAV.MESCLADO.getId().intValue()));
        }

        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        // The statement is closed after the loop. If reading a row throws, the close call is not
        // reached.
        Sql sql = new Sql(uSelect);

        sql.executaQuery();
        while (sql.next()) {
            Long id = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            // A second row for the same id reuses the existing entry, so the header columns are
            // read only once per document.
            DavFlex dav = davs.get(id);

            if (dav == null) {
                dav = new DavFlex();
                dav.setId(id);
                dav.setCodigo(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                dav.setIdRepresentante(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                dav.setIdCliente(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                dav.setCodigoCliente(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                dav.setNomeCliente(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                dav.setData(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
                dav.setValor(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                dav.setIdFilial(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                dav.setIdFlex(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                // Status and document type are turned from their numeric ids into enums through
                // EnumUtils.getPorId.
                dav.setStatus((StatusDAV) EnumUtils.getPorId(StatusDAV.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));

                int idTipo = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
                dav.setTipodocumento(EnumUtils.getPorId(TipoDocumentoDAV.class, idTipo));

                davs.put(id, dav);
            }

            // Read on every row and added to the document's running flex sum. Example: items with
            // 5 and 7 give valorDavFlex 12.
            BigDecimal valorItem = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            dav.addValorDavFlex(valorItem);

            // Each row also becomes a DavItem attached to its document, carrying the same flex
            // value that was just summed.
            DavItem davItem = new DavItem();
            davItem.setId(sql.getLong(""));
            davItem.setContador(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            davItem.setCodigoProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            davItem.setNomeProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            davItem.setQuantidade(sql.getBigDecimal(""));
            davItem.setPreco(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            davItem.setTotal(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            davItem.setValorFlex(valorItem);

            // Starts a new list when the document has no items yet; otherwise appends through
            // addItem.
            if (Util.listNullOrEmpty(dav.getItens())) {
                List<DavItem> itens = new ArrayList();
                itens.add(davItem);
                dav.setItens(itens);
            } else {
                dav.addItem(davItem);
            }
        }

        sql.close();
    }

    /**
     * Writes one row per item in the eight-column layout. Columns one, two and eight are left
     * blank so item data sits under the middle columns.
     */
    private void imprimirDavItens(UViewer viewer, List<DavItem> itens) {
        // Sorts the caller's list in place by item counter.
        Collections.sort(itens, Comparator.comparing(AbstractDavItem::getContador));

        for (DavItem item : itens) {

            viewer.inicioLinha();
            viewer.escreveColuna("");
            viewer.escreveColuna("");
            viewer.escreveColuna(item.getContador().intValue());
            viewer
                    .escreveColuna(item.getCodigoProduto() + ""
                            + item.getNomeProduto());
            viewer.escreveColuna(item.getQuantidade(), 2);
            viewer.escreveColuna(item.getPreco(), 2);
            viewer.escreveColuna(item.getTotal(), 2);
            viewer.escreveColuna("");
            viewer.fimLinha();
        }
    }

    /**
     * SneakyThrows lets checked exceptions from the query escape without being declared.
     */
    @SneakyThrows
    private void calculaSaldoAnteriorDav(HashMap<Long, DavFlex> davs, Long idFlex) {
        // The Flex is fetched again here. If it is missing, no balances are set, and the caller's
        // arithmetic on valorSaldoAnterior then sees null.
        Flex flex = FlexRN.getInstance().buscarPorId(idFlex);
        if (flex == null) {
            return;
        }

        USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // The query sums flex usage per document for this flex id. It keeps only statuses listed
        // by StatusDAV.getArrayStatusUsaFlex, and rows whose flag column is not SIM.
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, EnumSimNao
                .SIM
                .getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusDAV.getArrayStatusUsaFlex()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFlex));
        uSelect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

        // Starting balance; each grouped row below subtracts from it in the order the query
        // returns.
        BigDecimal saldo = flex.getValor().add(FlexRN.getInstance().buscarSaldoFlex(idFlex));

        try (Sql sql = new Sql(uSelect)) {
            sql.executaQuery();
            while (sql.next()) {
                // Running balance: with a start of 100 and rows of 20 then 30, the balance becomes
                // 80 and then 50. Rows for documents outside the report's filters still lower it.
                saldo = saldo.subtract(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));

                // The balance after this document's own deduction is stored on it, which is why
                // the caller adds valorDavFlex back to show the credit.
                DavFlex davSaldo = davs.get(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                if (davSaldo != null) {
                    davSaldo.setValorSaldoAnterior(saldo);
                }
            }
        }
    }

    /**
     * A Dav extended with the flex it used, the summed flex value of its items, and the balance
     * computed for it.
     */
    private static class DavFlex
            extends Dav {
        /**
         * Stays null until the first addValorDavFlex call.
         */
        private BigDecimal valorDavFlex;
        /**
         * Stays null unless calculaSaldoAnteriorDav finds this document in its query.
         */
        private BigDecimal valorSaldoAnterior;
        private Long idFlex;

        /**
         * Lazily starts the sum at zero, so the first item needs no special case.
         */
        public void addValorDavFlex(BigDecimal valo) {
            if (valorDavFlex == null) {
                valorDavFlex = BigDecimal.ZERO;
            }

            this.valorDavFlex = this.valorDavFlex.add(valo);
        }

        public BigDecimal getValorDavFlex() {
            return valorDavFlex;
        }

        public BigDecimal getValorSaldoAnterior() {
            return valorSaldoAnterior;
        }

        public void setValorSaldoAnterior(BigDecimal valorSaldoAnterior) {
            this.valorSaldoAnterior = valorSaldoAnterior;
        }

        public void setIdFlex(Long idFlex) {
            this.idFlex = idFlex;
        }

        public Long getIdFlex() {
            return idFlex;
        }
    }
}
