/*
 * Builds a paginated product report for a load through UViewer and returns the resulting Remessa.
 * The two public entry points resolve a route label and a list of ProdutoCarga, then hand off to
 * the private getRelatorio. That method looks up per-product address strings and decides which
 * optional columns to show: address, lot and the two weighing columns. It then writes the header
 * and titles and sorts the products. Rows are written flat, per product group or per route
 * classification. The width list from getColunas, the titles and the cells written by
 * escreveColunas must stay in the same order and count.
 */
package br.telnerio.commons.modulo.expedicao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.AgrupamentoMontagemCarga;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.domain.pojo.vendas.CargaItemPesavelRelatorio;
import br.telnerio.commons.domain.pojo.vendas.CargaItemRelatorio;
import br.telnerio.commons.domain.pojo.vendas.ProdutoCarga;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaItemRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.ProdutoCargaRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RotaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class MontagemCargaRelatorio
extends AbstractRelatorio {
    /**
     * Entry point by load id: a single query filtered by idCarga reads the route label, then the
     * load's products are fetched by id. If the query returns no row, rota stays null and no route
     * line is printed.
     */
    public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, AgrupamentoMontagemCarga agrupamento, Long idCarga, String cabecalho, boolean isComPesavel) throws UnicoMensagemUsuarioException {
        String rota = null;
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new Condicao("", Operador.IGUAL, idCarga));
        Sql sql = new Sql(select);
        sql.executaQuery();
        // Only the first row is read, so the label comes from whichever row the query returns
        // first.
        if (sql.next()) {
            rota = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
        }
        sql.close();
        return this.getRelatorio(saidaRelatorio, agrupamento, new ProdutoCargaRN().buscarProdutos(idCarga, null), cabecalho, rota, isComPesavel);
    }

    /**
     * Entry point from items already in memory. The route label is looked up only when idRota is
     * neither null nor zero; otherwise it stays null.
     */
    public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, AgrupamentoMontagemCarga agrupamento, List<CargaItem> itens, String cabecalho, Long idRota, boolean isComPesavel) throws UnicoMensagemUsuarioException {
        String rota = null;
        if (!Util.longNullOuZero(idRota)) {
            rota = (String)RotaRN.getInstance().buscarValoresPorID(idRota, XorStringDecoderB.decryptWithFixedKey("")).get(XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (AgrupamentoMontagemCarga.CLASSIFICACAO_ROTA.equals(agrupamento)) {
            // Route classification is loaded onto the items before they are passed to
            // buscarProdutos, because the classification grouping later reads getClassificacaoRota
            // from the products.
            CargaItemRN.getInstance().carregaClassificacaoRota(itens);
        }
        return this.getRelatorio(saidaRelatorio, agrupamento, new ProdutoCargaRN().buscarProdutos(itens), cabecalho, rota, isComPesavel);
    }

    /**
     * Maps product code to address in one query that matches all codes at once with CONTIDO_EM. A
     * null or empty list returns an empty map without touching the database. When two rows share a
     * code, the later row overwrites the earlier one.
     */
    private Map<String, String> buscarCacheEndereco(List<String> produtos) {
        HashMap cacheEndereco = new HashMap();
        if (Util.listNullOrEmpty(produtos)) {
            return cacheEndereco;
        }
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao("", Operador.CONTIDO_EM, produtos.toArray(new String[0])));
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            String endereco;
            // Blank addresses are never stored, so an empty map means no product has an address,
            // and the address column is then dropped entirely.
            if (Util.stringNullOrEmpty(endereco = sql.getString(XorStringDecoderB.decryptWithFixedKey("")))) continue;
            cacheEndereco.put(sql.getString(""), endereco);
        }
        sql.close();
        return cacheEndereco;
    }

    /**
     * Builds the report itself; the products list is sorted in place, so the caller's list order
     * changes.
     */
    private Remessa getRelatorio(SaidaRelatorio saidaRelatorio, AgrupamentoMontagemCarga agrupamento, List<ProdutoCarga> produtos, String cabecalho, String rota, boolean isComPesavel) throws UnicoMensagemUsuarioException {
        Map<String, String> cacheEnderecos = this.buscarCacheEndereco(produtos.stream().map(ProdutoCarga::getCodigo).collect(Collectors.toList()));
        // A single product with an address is enough to add the column; products without one get a
        // null cell.
        boolean isComEndereco = !cacheEnderecos.isEmpty();
        // The lot column needs all three conditions: some product has lots, the LOTE feature is
        // active, and grouping is PRODUTO.
        boolean isComLote = produtos.stream().anyMatch(produto -> !Util.listNullOrEmpty(produto.getLotes())) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE) && AgrupamentoMontagemCarga.PRODUTO.equals(agrupamento);
        // The number of widths fixes the column count, which must match the titles written below
        // and the cells in each row.
        int[] colunas = this.getColunas(isComPesavel, isComEndereco, isComLote).stream().mapToInt(coluna -> coluna).toArray();
        UViewer relatorio = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), colunas);
        // Uses a 6-point font.
        relatorio.setFonte(new Font(1, 6.0f, 0));
        relatorio.inicioRelatorio();
        if (!Util.stringNullOrEmpty(cabecalho)) {
            relatorio.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(cabecalho).toString());
        }
        if (!Util.stringNullOrEmpty(rota)) {
            relatorio.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(rota).toString());
        }
        relatorio.saltaLinha();
        // Titles follow the getColunas width order: three fixed, optional address, optional lot,
        // two fixed, then the two weighing titles.
        relatorio.inicioTitulo();
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo("", false);
        if (isComEndereco) {
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        }
        if (isComLote) {
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        }
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        if (isComPesavel) {
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        }
        relatorio.fimTitulo();
        // Sorts by group, then name, then unit. The LinkedHashMap grouping below keeps first-seen
        // order, so groups come out in sorted group order and rows inside each group stay sorted.
        produtos.sort((item, proximo) -> Util.compararObjetos(item.getGrupoProduto(), proximo.getGrupoProduto(), item.getNomeProduto(), proximo.getNomeProduto(), item.getUnidadeMedida(), proximo.getUnidadeMedida()));
        if (AgrupamentoMontagemCarga.PRODUTO.equals(agrupamento)) {
            this.escreveColunas(produtos, relatorio, isComEndereco, isComLote, cacheEnderecos, isComPesavel);
        } else if (AgrupamentoMontagemCarga.GRUPO.equals(agrupamento)) {
            LinkedHashMap<String, List<ProdutoCarga>> mapa = produtos.stream().collect(Collectors.groupingBy(ProdutoCarga::getGrupoProduto, LinkedHashMap::new, Collectors.toList()));
            for (Map.Entry<String, List<ProdutoCarga>> entry : mapa.entrySet()) {
                relatorio.saltaLinha();
                relatorio.escreveTexto(Util.stringNullOrEmpty(entry.getKey()) ? "" : entry.getKey());
                this.escreveColunas(entry.getValue(), relatorio, isComEndereco, isComLote, cacheEnderecos, isComPesavel);
            }
        } else {
            // Every grouping other than PRODUTO and GRUPO, including CLASSIFICACAO_ROTA, falls
            // into this branch.
            LinkedHashMap<String, List<ProdutoCarga>> mapa = produtos.stream().collect(Collectors.groupingBy(ProdutoCarga::getClassificacaoRota, LinkedHashMap::new, Collectors.toList()));
            // classificacoes sem sequencia (0) ficam por ultimo
            mapa.entrySet().stream().sorted(Comparator.comparingInt(entry -> ((ProdutoCarga)((List)entry.getValue()).get(0)).getSequenciaClassificacaoRota() == 0 ? 9999 : ((ProdutoCarga)((List)entry.getValue()).get(0)).getSequenciaClassificacaoRota())).forEach(entry -> {
                relatorio.saltaLinha();
                // A blank classification is shown under a fixed label instead of an empty heading.
                relatorio.escreveTexto(Util.stringNullOrEmpty((String)entry.getKey()) ? XorStringDecoderB.decryptWithFixedKey("") : (String)entry.getKey());
                this.escreveColunas((List)entry.getValue(), relatorio, isComEndereco, isComLote, cacheEnderecos, isComPesavel);
            });
        }
        relatorio.fimRelatorio();
        return relatorio.getRemessa();
    }

    /**
     * Returns relative widths in display order. With all flags on this gives
     * 20,20,40,30,15,10,10,10,10 (nine columns); with all flags off, 20,20,40,10,10 (five
     * columns).
     */
    private ArrayList<Integer> getColunas(boolean isComPesavel, boolean isComEndereco, boolean isComLote) {
        ArrayList<Integer> colunas = new ArrayList<Integer>(Arrays.asList(20, 20, 40));
        if (isComEndereco) {
            colunas.add(30);
        }
        if (isComLote) {
            colunas.add(15);
        }
        colunas.add(10);
        colunas.add(10);
        if (isComPesavel) {
            colunas.add(10);
            colunas.add(10);
        }
        return colunas;
    }

    /**
     * Writes one row per product and, when weighing is on, a footer with totals for exactly the
     * list passed in. In grouped modes each group therefore gets its own footer.
     */
    private void escreveColunas(List<ProdutoCarga> itens, UViewer relatorio, boolean isComEndereco, boolean isComLote, Map<String, String> cacheEnderecos, boolean isComPesavel) {
        BigDecimal totalPesoBruto = BigDecimal.ZERO;
        BigDecimal totalVolumes = BigDecimal.ZERO;
        BigDecimal totalQuantidade = BigDecimal.ZERO;
        for (ProdutoCarga item : itens) {
            relatorio.inicioLinha();
            relatorio.escreveColuna(item.getCodigo());
            relatorio.escreveColuna(item.getReferencia());
            relatorio.escreveColuna(item.getNomeProduto());
            if (isComEndereco) {
                relatorio.escreveColuna(cacheEnderecos.get(item.getCodigo()));
            }
            if (isComLote) {
                relatorio.escreveColuna(String.join((CharSequence)XorStringDecoderB.decryptWithFixedKey(""), item.getLotes()));
            }
            relatorio.escreveColuna(item.getUnidadeMedida());
            relatorio.escreveColuna(item.getQuantidade(), Util.getCasasDecimais(item.getQuantidade()));
            // A single-item report object is built so that atualizarInformacoesCargaNotaFiscal
            // fills dadosPesagem with volume and gross weight for this product alone. This runs
            // even when the weighing columns are hidden.
            CargaItemRelatorio cargaItemRelatorio = new CargaItemRelatorio();
            cargaItemRelatorio.setIdProduto(item.getIdProduto());
            cargaItemRelatorio.setIdEmbalagem(item.getIdEmbalagem());
            cargaItemRelatorio.setEmbalagem(item.getEmbalagem());
            cargaItemRelatorio.setQuantidade(item.getQuantidade());
            CargaItemPesavelRelatorio dadosPesagem = new CargaItemPesavelRelatorio();
            NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(dadosPesagem, Collections.singletonList(cargaItemRelatorio));
            if (isComPesavel) {
                relatorio.escreveColuna(dadosPesagem.getQuantidadeVolume(), Util.getCasasDecimais(dadosPesagem.getQuantidadeVolume()));
                // Gross weight is always printed with three decimals, unlike quantity and volume,
                // which use their own scale.
                relatorio.escreveColuna(dadosPesagem.getPesoBruto(), 3);
            }
            relatorio.fimLinha();
            // Totals are accumulated on every pass but only written when isComPesavel is true.
            totalPesoBruto = totalPesoBruto.add(dadosPesagem.getPesoBruto());
            totalVolumes = totalVolumes.add(dadosPesagem.getQuantidadeVolume());
            totalQuantidade = totalQuantidade.add(item.getQuantidade());
        }
        if (isComPesavel) {
            relatorio.inicioRodape();
            // The first footer cell is left blank.
            relatorio.escreveRodape(1, "");
            // totais alinhados abaixo das colunas de quantidade, volume e peso
            int coluna = 4;
            // Example: with neither address nor lot, the label goes under the unit column (4) and
            // totals under 5, 6 and 7. With both, the label sits at 6 and totals at 7, 8 and 9,
            // matching the nine widths.
            if (isComEndereco) {
                ++coluna;
            }
            if (isComLote) {
                ++coluna;
            }
            // The label goes in the unit column, just left of the quantity total.
            relatorio.escreveRodape(coluna++, XorStringDecoderB.decryptWithFixedKey(""));
            relatorio.escreveRodape(coluna++, totalQuantidade, Util.getCasasDecimais(totalQuantidade));
            relatorio.escreveRodape(coluna++, totalVolumes, Util.getCasasDecimais(totalVolumes));
            relatorio.escreveRodape(coluna++, totalPesoBruto, 3);
            relatorio.fimRodape();
        }
    }
}
