/*
 * Builds a pickup (retirada) report. getRelatorio first calls getDados, which runs one filtered
 * query and groups its rows into per-document records and, on request, per-product totals. It then
 * writes the parameters, column titles, document rows and the optional product summary through a
 * UViewer and returns the viewer's Remessa. The two maps are created by getRelatorio, filled only
 * by getDados and then only read by the writing methods. The private nested classes hold the
 * grouped rows and their running totals between the two phases.
 */
package br.telnerio.commons.modulo.expedicao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaSituacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

import com.google.api.client.util.ArrayMap;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Report business rule built on AbstractRelatorio, from which it takes getDataPeriodo and
 * imprimirParametroGrupoProduto; it holds no fields, so all state for one report lives in the
 * local maps of getRelatorio.
 */
public class RetiradaRelatorio extends AbstractRelatorio {

    /**
     * Produces the whole report in one call: load, then write. A null entidade, produto, document
     * type or situation both drops its filter in getDados and drops its parameter line here.
     * tipoRelatorio must not be null, because its description is written without a check.
     */
    public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, LocalDate dataInicial, LocalDate dataFinal,
          Entidade entidade, Produto produto, Long idGrupoProduto, String filtroPrimario, String filtroSecundario,
          TipoRetiradaDocumento tipoRetiradaDocumento, TipoRetiradaSituacao tipoRetiradaSituacao,
          TipoRelatorio tipoRelatorio, boolean resumoPorProduto) throws UnicoMensagemUsuarioException {

        // Document groups are keyed by the key built in getDados; ArrayMap keeps insertion order,
        // so documents print in the order of their first query row.
        Map<String, DocumentoRelatorio> documentos = new ArrayMap();
        // Filled only when resumoPorProduto is true; otherwise it stays empty and the summary
        // block is skipped.
        Map<String, ItemRelatorio> resumoProdutos = new ArrayMap();
        this.getDados(documentos, resumoProdutos, dataInicial, dataFinal, entidade, produto, idGrupoProduto,
              filtroPrimario, filtroSecundario, tipoRetiradaDocumento, tipoRetiradaSituacao, resumoPorProduto);

        // The viewer must be started before any parameter, title or row is written, and
        // fimRelatorio must come last, just before the Remessa is read.
        UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[]{});
        viewer.inicioRelatorio();

        viewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));
        if (entidade != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), entidade.getNome());
        }

        if (produto != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), produto.getNome());
        }

        // Group parameter output is delegated to the inherited helper, which receives the raw id,
        // including null or zero.
        imprimirParametroGrupoProduto(viewer, idGrupoProduto);

        // Only the primary filter is printed; the secondary filter still narrows the query in
        // getDados but has no parameter line.
        if (!Util.stringNullOrEmpty(filtroPrimario)) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), filtroPrimario);
        }

        if (tipoRetiradaDocumento != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), tipoRetiradaDocumento.getDescricao());
        }

        if (tipoRetiradaSituacao != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), tipoRetiradaSituacao.getDescricao());
        }

        viewer.escreveParametro(XorStringDecoderB.decode(""), tipoRelatorio.getDescricao());
        // Eight title cells, matching the eight cells every document row and item row writes
        // below; the boolean argument is false for the first four and true for the last four.
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();

        if (!Util.mapNullOrEmpty(documentos)) {
            // Iterates a list copy of the map values, in the map's insertion order.
            for(DocumentoRelatorio docRelatorio : new ArrayList<>(documentos.values())) {
                // Every report type gets one row per document; only the analytic type follows it
                // with the item rows.
                this.escreverCabecalho(viewer, docRelatorio, tipoRelatorio);
                if (TipoRelatorio.ANALITICO.equals(tipoRelatorio)) {

                    for(ItemRelatorio item : docRelatorio.getListaItens()) {
                        viewer.inicioLinha();
                        // The first cell is left blank so item cells line up under the document
                        // row, whose first cell holds the document key.
                        viewer.escreveColuna("");
                        viewer.escreveColuna(item.getCodigoProduto());
                        viewer.escreveColuna(item.getNomeProduto());
                        viewer.escreveColuna(item.getDataEntrega());
                        viewer.escreveColuna(item.getQuantidade());
                        viewer.escreveColuna(item.getEntregue());
                        viewer.escreveColuna(item.getPendente());
                        // Status is derived from the item's own flag, set in getDados, and not
                        // from its pending amount.
                        viewer.escreveColuna(item.isRetirado() ? TipoRetiradaSituacao.RETIRADO.getDescricao() : TipoRetiradaSituacao.PENDENTE.getDescricao(), true);
                        viewer.fimLinha();
                    }

                    // A blank line separates each document's item block from the next document row
                    // in the analytic layout.
                    viewer.saltaLinha();
                }
            }
        }

        // Both checks are needed: the flag gates the output, and the map is empty whenever
        // getDados ran without the flag or found no rows.
        if (resumoPorProduto && !Util.mapNullOrEmpty(resumoProdutos)) {
            this.escreverResumoProdutos(viewer, resumoProdutos);
        }

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Fills the two caller-supplied maps from one query and adds to whatever they already contain.
     * Each filter parameter adds a condition only when it is set, so with all of them null the
     * query is limited by nothing but the base select.
     */
    public void getDados(Map<String, DocumentoRelatorio> documentos, Map<String, ItemRelatorio> resumoProdutos,
          LocalDate dataInicial, LocalDate dataFinal, Entidade entidade, Produto produto, Long idGrupoProduto,
          String filtroPrimario, String filtroSecundario, TipoRetiradaDocumento tipoRetiradaDocumento,
          TipoRetiradaSituacao tipoRetiradaSituacao, boolean resumoPorProduto) {

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add((new ColunaSQL(XorStringDecoderB.decode(""))));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // Each date bound is inclusive and independent; with only one given, the period is open on
        // the other side.
        if (dataInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        // NOTA_FISCAL adds an IS NULL test and PDV an IS NOT NULL test on a column; any other
        // non-null value adds no condition.
        if (tipoRetiradaDocumento != null) {
            if (TipoRetiradaDocumento.NOTA_FISCAL.equals(tipoRetiradaDocumento)) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
            } else if (TipoRetiradaDocumento.PDV.equals(tipoRetiradaDocumento)) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
            }
        }

        if (entidade != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getCodigo()));
        }

        if (produto != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getCodigo()));
        }

        // Situation is compared with the enum id as an int; a null situation, or any value other
        // than RETIRADO or PENDENTE, leaves both retrieved and pending rows in the result.
        if (TipoRetiradaSituacao.RETIRADO.equals(tipoRetiradaSituacao)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRetiradaSituacao.RETIRADO.getId().intValue()));
        } else if (TipoRetiradaSituacao.PENDENTE.equals(tipoRetiradaSituacao)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRetiradaSituacao.PENDENTE.getId().intValue()));
        }

        List<HierarquiaGrupoProduto> hierarquias;
        // The hierarchy lookup runs only when the id is neither null nor zero, because &&
        // short-circuits; if the lookup returns an empty list, no group condition is added at all,
        // so the report covers every group.
        if (!Util.longNullOuZero(idGrupoProduto) && !Util.listNullOrEmpty(hierarquias = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupoProduto))) {
            // The hierarchies are passed as an AbstractPojo array for the CONTIDO_EM operator.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                  (AbstractPojo[]) hierarquias.toArray(new HierarquiaGrupoProduto[]{})));
        }

        // The secondary filter is applied only together with the primary one; a secondary value
        // given alone is ignored.
        if (!Util.stringNullOrEmpty(filtroPrimario)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filtroPrimario));
            if (!Util.stringNullOrEmpty(filtroSecundario)) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filtroSecundario));
            }
        }

        Sql sql = new Sql(select);
        // The query is executed once; the loop below reads its rows in turn, and close runs only
        // after the last row.
        sql.executaQuery();

        while(sql.next()) {
            // Two columns of the row make the grouping key, so rows that share both values land in
            // one document; this key is also what the report prints as the document number.
            String key = sql.getString(XorStringDecoderB.decode("")) + "" + sql.getString(XorStringDecoderB.decode(""));
            DocumentoRelatorio documento;
            // Customer name and issue date come from the first row of each key; later rows with
            // the same key only add items.
            if ((documento = documentos.get(key)) == null) {
                documento = new DocumentoRelatorio();
                documento.setNomeCliente(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")));
                documento.setDataEmissao(sql.getDate(XorStringDecoderB.decode("")));
                documento.setNumeroDocumento(key);
                documentos.put(key, documento);
            }

            ItemRelatorio itemRelatorio = new ItemRelatorio();
            itemRelatorio.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
            itemRelatorio.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
            // Defaults to not retrieved; the delivery date is read only for retrieved items, so
            // pending items keep a null date.
            itemRelatorio.setRetirado(false);
            // The flag column counts as retrieved only when its value equals EnumSimNao.SIM's id;
            // any other value, including a different "yes" encoding, is treated as pending.
            if (EnumSimNao.SIM.getId().equals(sql.getInt(XorStringDecoderB.decode("")))) {
                itemRelatorio.setRetirado(true);
                itemRelatorio.setDataEntrega(sql.getDate(XorStringDecoderB.decode("")));
            }

            itemRelatorio.setQuantidade(sql.getBigDecimal(""));
            itemRelatorio.setEntregue(sql.getBigDecimal(XorStringDecoderB.decode("")));
            itemRelatorio.setPendente(sql.getBigDecimal(XorStringDecoderB.decode("")));
            // Document totals start at BigDecimal.ZERO and grow with each item. For example, items
            // of 3 and 2 with 1 still pending give a quantity total of 5 and a pending total of 1.
            documento.setQuantidadeTotal(documento.getQuantidadeTotal().add(itemRelatorio.getQuantidade()));
            documento.setEntregueTotal(documento.getEntregueTotal().add(itemRelatorio.getEntregue()));
            documento.setPendenteTotal(documento.getPendenteTotal().add(itemRelatorio.getPendente()));
            // setListaItens appends the item; it does not replace the list.
            documento.setListaItens(itemRelatorio);
            if (resumoPorProduto) {
                String produtoId = sql.getString(XorStringDecoderB.decode(""));
                ItemRelatorio itemResumo;
                // A summary entry is created at the first row for each product id, with zeroed
                // amounts, and then each row's amounts are added to it, across all documents.
                if ((itemResumo = resumoProdutos.get(produtoId)) == null) {
                    itemResumo = new ItemRelatorio();
                    itemResumo.setCodigoProduto(produtoId);
                    itemResumo.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
                    itemResumo.setPendente(BigDecimal.ZERO);
                    itemResumo.setEntregue(BigDecimal.ZERO);
                    itemResumo.setQuantidade(BigDecimal.ZERO);
                    resumoProdutos.put(produtoId, itemResumo);
                }

                itemResumo.setQuantidade(itemResumo.getQuantidade().add(sql.getBigDecimal("")));
                itemResumo.setEntregue(itemResumo.getEntregue().add(sql.getBigDecimal(XorStringDecoderB.decode(""))));
                itemResumo.setPendente(itemResumo.getPendente().add(sql.getBigDecimal(XorStringDecoderB.decode(""))));
            }
        }

        // Released only after the loop has read every row.
        sql.close();
    }

    /**
     * Writes one document row of eight cells; the analytic type uses the background-filled cell
     * variant so the row stands out above its items.
     */
    private void escreverCabecalho(UViewer viewer, DocumentoRelatorio documento, TipoRelatorio tipoRelatorio) {
        String situacao;
        // A document counts as pending while its summed pending amount is above zero. A total of
        // 0, or a negative total, is shown as retrieved even if some item flags say pending.
        if (documento.getPendenteTotal().compareTo(BigDecimal.ZERO) > 0) {
            situacao = TipoRetiradaSituacao.PENDENTE.getDescricao();
        } else {
            situacao = TipoRetiradaSituacao.RETIRADO.getDescricao();
        }

        viewer.inicioLinha();
        if (TipoRelatorio.SINTETICO.equals(tipoRelatorio)) {
            viewer.escreveColuna(documento.getNumeroDocumento());
            viewer.escreveColuna(documento.getDataEmissao());
            viewer.escreveColuna(documento.getNomeCliente());
            viewer.escreveColuna("");
            viewer.escreveColuna(documento.getQuantidadeTotal());
            viewer.escreveColuna(documento.getEntregueTotal());
            viewer.escreveColuna(documento.getPendenteTotal());
            viewer.escreveColuna(situacao, true);
        } else {
            viewer.escreveColunaComFundo(documento.getNumeroDocumento());
            viewer.escreveColunaComFundo(documento.getDataEmissao());
            viewer.escreveColunaComFundo(documento.getNomeCliente());
            viewer.escreveColunaComFundo("");
            viewer.escreveColunaComFundo(documento.getQuantidadeTotal());
            viewer.escreveColunaComFundo(documento.getEntregueTotal());
            viewer.escreveColunaComFundo(documento.getPendenteTotal());
            viewer.escreveColunaComFundo(situacao, true);
        }

        viewer.fimLinha();
    }

    /**
     * Writes the product summary as its own level with a five-column title, one row per product in
     * the map's insertion order, and a footer of grand totals.
     */
    private void escreverResumoProdutos(UViewer viewer, Map<String, ItemRelatorio> resumoProdutos) {
        List<ItemRelatorio> itens = new ArrayList<>(resumoProdutos.values());

        viewer.escreveTexto(XorStringDecoderB.decode(""));
        viewer.inicioNivel(new int[]{});
        viewer.inicioTitulo();
        viewer.escreveColunaComFundo("");
        viewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
        viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
        viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
        viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();
        // Grand totals are summed while the rows are written, so the footer always matches the
        // rows above it.
        BigDecimal totalQuantidade = BigDecimal.ZERO;
        BigDecimal totalEntregue = BigDecimal.ZERO;
        BigDecimal totalPendente = BigDecimal.ZERO;

        for(ItemRelatorio item : itens) {
            totalQuantidade = totalQuantidade.add(item.getQuantidade());
            totalEntregue = totalEntregue.add(item.getEntregue());
            totalPendente = totalPendente.add(item.getPendente());
            viewer.inicioLinha();
            viewer.escreveColuna(item.getCodigoProduto());
            viewer.escreveColuna(item.getNomeProduto());
            viewer.escreveColuna(item.getQuantidade());
            viewer.escreveColuna(item.getEntregue());
            viewer.escreveColuna(item.getPendente());
            viewer.fimLinha();
        }

        viewer.inicioRodape();
        // Footer positions 1 to 5 line up with the five title columns: a blank cell, a label, then
        // the three totals under their amount columns.
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, XorStringDecoderB.decode(""));
        viewer.escreveRodape(3, totalQuantidade);
        viewer.escreveRodape(4, totalEntregue);
        viewer.escreveRodape(5, totalPendente);
        viewer.fimRodape();
        // Closes the level opened by inicioNivel above; the caller then ends the report.
        viewer.fimNivel();
    }

    /**
     * One document's group. Its totals start at zero so the first BigDecimal.add in getDados has a
     * value to add to, and its item list is appended to in query order.
     */
    private static class DocumentoRelatorio {
        private String numeroDocumento;
        private LocalDate dataEmissao;
        private String nomeCliente;
        private BigDecimal quantidadeTotal = BigDecimal.ZERO;
        private BigDecimal entregueTotal = BigDecimal.ZERO;
        private BigDecimal pendenteTotal = BigDecimal.ZERO;
        private List<ItemRelatorio> listaItens = new ArrayList();

        public String getNumeroDocumento() {
            return numeroDocumento;
        }

        public void setNumeroDocumento(String numeroDocumento) {
            this.numeroDocumento = numeroDocumento;
        }

        public LocalDate getDataEmissao() {
            return dataEmissao;
        }

        public void setDataEmissao(LocalDate dataEmissao) {
            this.dataEmissao = dataEmissao;
        }

        public String getNomeCliente() {
            return nomeCliente;
        }

        public void setNomeCliente(String nomeCliente) {
            this.nomeCliente = nomeCliente;
        }

        public BigDecimal getQuantidadeTotal() {
            return quantidadeTotal;
        }

        public void setQuantidadeTotal(BigDecimal quantidadeTotal) {
            this.quantidadeTotal = quantidadeTotal;
        }

        public BigDecimal getEntregueTotal() {
            return entregueTotal;
        }

        public void setEntregueTotal(BigDecimal entregueTotal) {
            this.entregueTotal = entregueTotal;
        }

        public BigDecimal getPendenteTotal() {
            return pendenteTotal;
        }

        public void setPendenteTotal(BigDecimal pendenteTotal) {
            this.pendenteTotal = pendenteTotal;
        }

        public List<ItemRelatorio> getListaItens() {
            return listaItens;
        }

        /**
         * Despite the setter name, this adds one item to the existing list.
         */
        public void setListaItens(ItemRelatorio item) {
            listaItens.add(item);
        }
    }

    /**
     * One item row from the query, or, in the summary map, the running totals of one product. Its
     * amounts are null until set, and dataEntrega is set only for retrieved items.
     */
    private static class ItemRelatorio {
        private String codigoProduto;
        private String nomeProduto;
        private boolean retirado;
        private BigDecimal quantidade;
        private BigDecimal pendente;
        private BigDecimal entregue;
        private LocalDate dataEntrega;

        public String getCodigoProduto() {
            return codigoProduto;
        }

        public void setCodigoProduto(String codigoProduto) {
            this.codigoProduto = codigoProduto;
        }

        public String getNomeProduto() {
            return nomeProduto;
        }

        public void setNomeProduto(String nomeProduto) {
            this.nomeProduto = nomeProduto;
        }

        public boolean isRetirado() {
            return retirado;
        }

        public void setRetirado(boolean retirado) {
            this.retirado = retirado;
        }

        public BigDecimal getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(BigDecimal quantidade) {
            this.quantidade = quantidade;
        }

        public BigDecimal getPendente() {
            return pendente;
        }

        public void setPendente(BigDecimal pendente) {
            this.pendente = pendente;
        }

        public BigDecimal getEntregue() {
            return entregue;
        }

        public void setEntregue(BigDecimal entregue) {
            this.entregue = entregue;
        }

        public LocalDate getDataEntrega() {
            return dataEntrega;
        }

        public void setDataEntrega(LocalDate dataEntrega) {
            this.dataEntrega = dataEntrega;
        }
    }
}
