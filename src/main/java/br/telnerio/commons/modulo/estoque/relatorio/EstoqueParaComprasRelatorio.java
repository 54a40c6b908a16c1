/*
 * Builds a stock report for purchasing: for the chosen branches and period, with optional entity,
 * product-group and product-family filters, it lists each product's costs, prices, stock,
 * purchases, sales and returns, splits the products into groups and ends each group with totals.
 * getRelatorio expands the group and family filters into their child hierarchies, calls buscaDados
 * and writes the rows through UViewer. buscaDados first fills per-product sales maps through
 * processaVendasPdv and processaVendasNotaFiscal and a returns map through processarDevolucoes. It
 * then runs one product query with subqueries and merges the map values into each product row.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Coalesce;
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
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.StatusDevolucao;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields, so each call builds its own queries, maps and viewer. The header helpers
 * imprimirParametroFilias, getDataPeriodo and imprimirParametroGrupoProduto are not declared here
 * and come from the inherited hierarchy.
 */
public class EstoqueParaComprasRelatorio extends AbstractRelatorio {

    /**
     * Returns the finished report as the viewer's Remessa. pvFiliais must hold at least one
     * branch, because buscaDados reads pvFiliais.get(0) and an empty list throws
     * IndexOutOfBoundsException. pvAgrupamento decides the grouping key in buscaDados and when
     * group headings are printed here. pvOrdenacao decides the row order inside each group, and
     * pvImprimirCusto picks which cost column is printed.
     */
    public Remessa getRelatorio(SaidaRelatorio pvSaidaRelatorio,
                                List<Filial> pvFiliais,
                                Entidade pvEntidade,
                                LocalDate pvDataInicial,
                                LocalDate pvDataFinal,
                                Long pvHierarquiaGrupoProdutoId,
                                Long pvFamiliaProdutoId,
                                String pvFamiliaProdutoDescricao,
                                EstoqueParaComprasAgrupamento pvAgrupamento,
                                EstoqueParaComprasOrdenacao pvOrdenacao,
                                EstoqueParaComprasImprimirCusto pvImprimirCusto) throws UnicoMensagemUsuarioException {
        List<HierarquiaGrupoProduto> lvListHierarquiaGrupoProduto = null;
        boolean lvAgrupamentoGrupoProduto = false;
        // Only a group id that passes the Util.longNullOuZero check is expanded into its child
        // hierarchies. lvAgrupamentoGrupoProduto turns true only when more than one hierarchy
        // comes back, for example a parent group with two children. That flag later forces a
        // heading before each group when grouping by GRUPO.
        if (!Util.longNullOuZero(pvHierarquiaGrupoProdutoId)) {
            lvListHierarquiaGrupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(pvHierarquiaGrupoProdutoId);
            lvAgrupamentoGrupoProduto = lvListHierarquiaGrupoProduto != null && lvListHierarquiaGrupoProduto.size() > 1;
        }

        List<FamiliaProduto> lvListFamiliaProduto = null;
        // The family id is checked only for null, unlike the group id, so a zero id still goes to
        // FamiliaProdutoRN for its child hierarchies. A null list leaves the family filter out of
        // every query.
        if (pvFamiliaProdutoId != null) {
            lvListFamiliaProduto = FamiliaProdutoRN.getInstance().buscarHierarquiasFilhas(pvFamiliaProdutoId);
        }

        // Returns the groups already sorted by group code. Each group holds at least one product,
        // because buscaDados creates a group only when it adds a row to it.
        List<ComprasAgrupamentoAuxRel> lvListAgrupamento = this.buscaDados(pvEntidade,
                pvDataInicial,
                pvDataFinal,
                pvFiliais,
                lvListHierarquiaGrupoProduto,
                lvListFamiliaProduto,
                pvAgrupamento);

        int lvAlinhamento[] = new int[]{};
        // The alignment array passed to UViewer has no entries. The whole report uses one bold
        // font of size 6 that is set before inicioRelatorio.
        UViewer uViewer = new UViewer(pvSaidaRelatorio, XorStringDecoderB.decode(""), lvAlinhamento);
        uViewer.setFonte(new Font(Font.BOLD, 6f, Font.NORMAL));
        uViewer.inicioRelatorio();
        // The parameter block is written in a fixed order: branches, period, product group, then
        // family and entity only when those filters were given. Family and entity lines join the
        // id or code and the name through a separator text.
        imprimirParametroFilias(uViewer, pvFiliais);

        uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(pvDataInicial, pvDataFinal));
        imprimirParametroGrupoProduto(uViewer, pvHierarquiaGrupoProdutoId);
        if (pvFamiliaProdutoId != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), pvFamiliaProdutoId + XorStringDecoderB.decode("") + pvFamiliaProdutoDescricao);
        }
        if (pvEntidade != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), pvEntidade.getCodigo() + XorStringDecoderB.decode("") + pvEntidade.getNome());
        }
        // Fifteen titles, one for each column that the row loop below writes in the same order.
        // The first five pass false and the last ten pass true, which splits the five text columns
        // (reference, code, description, unit, last-purchase invoice number) from the ten numeric
        // ones.
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.fimTitulo();
        // Each group prints an optional heading, its sorted product rows and a footer with totals,
        // followed by a blank line.
        for (ComprasAgrupamentoAuxRel lvCompra : lvListAgrupamento) {
            String lvRotuloAgrupamento = "";
            Long lvCodigoAgrupamento = null;
            // Both FORNECEDOR and GRUPO take the filter's group id as lvCodigoAgrupamento. FAMILIA
            // leaves it null, and it only sets the label text.
            if (pvAgrupamento == EstoqueParaComprasAgrupamento.FORNECEDOR) {
                lvRotuloAgrupamento = XorStringDecoderB.decode("");
                lvCodigoAgrupamento = pvHierarquiaGrupoProdutoId;
            } else if (pvAgrupamento == EstoqueParaComprasAgrupamento.GRUPO) {
                lvRotuloAgrupamento = XorStringDecoderB.decode("");
                lvCodigoAgrupamento = pvHierarquiaGrupoProdutoId;
            } else if (pvAgrupamento == EstoqueParaComprasAgrupamento.FAMILIA) {
                lvRotuloAgrupamento = XorStringDecoderB.decode("");
            }

            // && binds tighter than ||, so this is four separate cases. The heading prints when
            // grouping by GRUPO with no group filter or with a filter spanning several
            // hierarchies, when grouping by FORNECEDOR with no entity, or when grouping by FAMILIA
            // with no family id. With a single-group filter, an entity or a family id, the heading
            // is left out.
            if (lvCodigoAgrupamento == null && pvAgrupamento == EstoqueParaComprasAgrupamento.GRUPO
                    || pvAgrupamento == EstoqueParaComprasAgrupamento.FORNECEDOR && pvEntidade == null
                    || lvAgrupamentoGrupoProduto && pvAgrupamento == EstoqueParaComprasAgrupamento.GRUPO
                    || pvAgrupamento == EstoqueParaComprasAgrupamento.FAMILIA && pvFamiliaProdutoId == null) {
                // The heading text is the label, the group code from buscaDados, a separator text
                // and the group description.
                uViewer.escreveTextoSemFundo("");
                uViewer.escreveTexto(lvRotuloAgrupamento + lvCompra.getCodigo() + XorStringDecoderB.decode("") + lvCompra.getDescricao());
            }
            // The list is sorted in place inside the group object, so the order set here is the
            // order the rows print below. Any other ordering value keeps the order in which rows
            // came back from the product query.
            if (EstoqueParaComprasOrdenacao.REFERENCIA_CODIGO_PRODUTO.equals(pvOrdenacao)) {
                Collections.sort(lvCompra.getLista(), new Comparator<EstoqueComprasAuxRel>() {
                    // Both arrays are created once per comparator and refilled on every compare
                    // call. Each one holds only the current pair: reference first and product code
                    // second. Util.compararObjetos then compares them in that order.
                    Comparable[] objs1 = new Comparable[2];
                    Comparable[] objs2 = new Comparable[2];

                    @Override
                    public int compare(EstoqueComprasAuxRel o1, EstoqueComprasAuxRel o2) {
                        objs1[0] = o1.getReferencia();
                        objs1[1] = o1.getCodigo();
                        objs2[0] = o2.getReferencia();
                        objs2[1] = o2.getCodigo();
                        return Util.compararObjetos(objs1, objs2);
                    }
                });
            } else if (EstoqueParaComprasOrdenacao.NOME_PRODUTO.equals(pvOrdenacao)) {
                // The description is compared by natural String order. A product with a null
                // description makes this sort throw NullPointerException.
                lvCompra.getLista().sort(Comparator.comparing(EstoqueComprasAuxRel::getDescricao));
            }
            // Totals restart at zero for each group. The running totals use BigDecimal.add, so a
            // null value in any summed product field makes add throw NullPointerException.
            BigDecimal lvTotalQuantidadeCompras = BigDecimal.ZERO;
            BigDecimal lvTotalQuantidadeFaturada = BigDecimal.ZERO;
            BigDecimal lvTotalQuantidadeEstoque = BigDecimal.ZERO;
            BigDecimal lvTotalQuantidadeDevolvida = BigDecimal.ZERO;
            BigDecimal lvTotalFaturamento = BigDecimal.ZERO;
            BigDecimal lvTotalDevolvido = BigDecimal.ZERO;
            // lvScale ends as the largest scale among the stock quantities in this group. It is
            // used for all four quantity totals, while both money totals use two decimals.
            int lvScale = 0;
            for (EstoqueComprasAuxRel lvProduto : lvCompra.getLista()) {
                uViewer.inicioLinha();
                uViewer.escreveColuna(lvProduto.getReferencia());
                uViewer.escreveColuna(lvProduto.getCodigo());
                uViewer.escreveColuna(lvProduto.getDescricao());
                uViewer.escreveColuna(lvProduto.getUnidadeMedida());
                uViewer.escreveColuna(lvProduto.getNumeroNFUltimaCompra());
                uViewer.escreveColuna(lvProduto.getQuantidadeEmbalagem());
                // CUSTO prints the cost price. Any other value, including null, prints the average
                // cost.
                if (EstoqueParaComprasImprimirCusto.CUSTO.equals(pvImprimirCusto)) {
                    uViewer.escreveColuna(lvProduto.getPrecoCusto());
                } else {
                    uViewer.escreveColuna(lvProduto.getCustoMedio());
                }
                uViewer.escreveColuna(lvProduto.getPrecoVenda());
                uViewer.escreveColuna(lvProduto.getPrecoUltimaCompra());
                uViewer.escreveColuna(lvProduto.getQuantidadeCompras());
                uViewer.escreveColuna(lvProduto.getQuantidadeFaturada());
                uViewer.escreveColuna(lvProduto.getFaturamento());
                uViewer.escreveColuna(lvProduto.getQuantidadeDevolvida());
                uViewer.escreveColuna(lvProduto.getDevolvido());
                uViewer.escreveColuna(lvProduto.getQuantidadeEstoque());
                uViewer.fimLinha();

                // All values are added exactly as they sit in the row objects, already scaled by
                // buscaDados. Nothing is rounded until the footer.
                lvTotalQuantidadeCompras = lvTotalQuantidadeCompras.add(lvProduto.getQuantidadeCompras());
                lvTotalQuantidadeFaturada = lvTotalQuantidadeFaturada.add(lvProduto.getQuantidadeFaturada());
                lvTotalQuantidadeEstoque = lvTotalQuantidadeEstoque.add(lvProduto.getQuantidadeEstoque());
                lvTotalQuantidadeDevolvida = lvTotalQuantidadeDevolvida.add(lvProduto.getQuantidadeDevolvida());
                // BigDecimal.add keeps the larger scale of its operands, so the running stock
                // total carries the widest scale seen so far. For example, stock values 1.5 (scale
                // 1) and 2.000 (scale 3) give totals 1.5 and then 3.500, so lvScale ends at 3.
                lvScale = lvTotalQuantidadeEstoque.scale() > lvScale ? lvTotalQuantidadeEstoque.scale() : lvScale;
                lvTotalFaturamento = lvTotalFaturamento.add(lvProduto.getFaturamento());
                lvTotalDevolvido = lvTotalDevolvido.add(lvProduto.getDevolvido());
            }

            // Footer positions match the 1-based column order of the rows: the label goes under
            // column 9 (last purchase price), and columns 10 to 15 receive purchases, invoiced
            // quantity, revenue, returned quantity, returned value and stock.
            uViewer.inicioRodape();
            uViewer.escreveRodape(1, "");
            uViewer.escreveRodape(9, XorStringDecoderB.decode(""));
            // Quantity totals are rounded HALF_EVEN to the stock scale. For example, purchases
            // totalling 2.25 in a group whose stock values have one decimal print as 2.2, and a
            // total of 2.35 prints as 2.4.
            uViewer.escreveRodape(10, lvTotalQuantidadeCompras.setScale(lvScale, RoundingMode.HALF_EVEN));
            uViewer.escreveRodape(11, lvTotalQuantidadeFaturada.setScale(lvScale, RoundingMode.HALF_EVEN));
            uViewer.escreveRodape(12, lvTotalFaturamento.setScale(2, RoundingMode.HALF_EVEN));
            uViewer.escreveRodape(13, lvTotalQuantidadeDevolvida.setScale(lvScale, RoundingMode.HALF_EVEN));
            uViewer.escreveRodape(14, lvTotalDevolvido.setScale(2, RoundingMode.HALF_EVEN));
            uViewer.escreveRodape(15, lvTotalQuantidadeEstoque.setScale(lvScale, RoundingMode.HALF_EVEN));
            uViewer.fimRodape();
            uViewer.saltaLinha();
        }
        uViewer.fimRelatorio();
        // fimRelatorio closes the output before the Remessa is taken from the viewer.
        return uViewer.getRemessa();
    }

    /**
     * Returns one ComprasAgrupamentoAuxRel for each distinct group code, each listing its products
     * with every printed value filled in. It runs four queries in order: PDV sales, invoice sales,
     * returns, then the main product query. The first three fill maps keyed by product id, and the
     * main loop reads those maps.
     */
    private List<ComprasAgrupamentoAuxRel> buscaDados(Entidade pvEntidade,
                                                      LocalDate pvDataInicial,
                                                      LocalDate pvDataFinal,
                                                      List<Filial> pvFiliais,
                                                      List<HierarquiaGrupoProduto> pvHierarquiasGrupoProduto,
                                                      List<FamiliaProduto> pvFamiliaProdutos,
                                                      EstoqueParaComprasAgrupamento pvAgrupamento) {
        // Both maps are shared by processaVendasPdv and processaVendasNotaFiscal, which add into
        // them. A product sold both at the PDV and by invoice ends with the sum of both sources.
        // For example, 3 units from one source and 2 from the other give 5.
        HashMap<Long, BigDecimal> lvFaturamentoPorProduto = new HashMap<>();
        HashMap<Long, BigDecimal> lvQuantidadeFaturadaPorProduto = new HashMap<>();

        this.processaVendasPdv(lvFaturamentoPorProduto,
                lvQuantidadeFaturadaPorProduto,
                pvEntidade,
                pvDataInicial,
                pvDataFinal,
                pvFiliais,
                pvHierarquiasGrupoProduto,
                pvFamiliaProdutos);
        processaVendasNotaFiscal(lvFaturamentoPorProduto,
                lvQuantidadeFaturadaPorProduto,
                pvEntidade,
                pvDataInicial,
                pvDataFinal,
                pvFiliais,
                pvHierarquiasGrupoProduto,
                pvFamiliaProdutos);
        // Returns product id mapped to a summed amount. Products that are missing from the map
        // print zero for returned value in the main loop.
        HashMap<Long, BigDecimal> lvDevolvidoPorProduto = processarDevolucoes(pvDataInicial,
                pvDataFinal,
                pvFiliais,
                pvHierarquiasGrupoProduto,
                pvFamiliaProdutos);
        // Single-row subquery, sorted and limited to 1, that adds a last-sale value per product to
        // the main query. Its IGUAL_REFERENCIA_EXTERNA condition links it to the outer product
        // row. It is limited to the report's branches and takes no date range.
        USelect lvUQueryDataUltimaVenda = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        lvUQueryDataUltimaVenda.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        lvUQueryDataUltimaVenda.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryDataUltimaVenda.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryDataUltimaVenda.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryDataUltimaVenda.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryDataUltimaVenda.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryDataUltimaVenda.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryDataUltimaVenda.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryDataUltimaVenda.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryDataUltimaVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        lvUQueryDataUltimaVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        lvUQueryDataUltimaVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        lvUQueryDataUltimaVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvFiliais.toArray(new Filial[pvFiliais.size()])));
        lvUQueryDataUltimaVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));
        lvUQueryDataUltimaVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
        lvUQueryDataUltimaVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        lvUQueryDataUltimaVenda.add(new Ordem(XorStringDecoderB.decode(""), true));
        lvUQueryDataUltimaVenda.setLimit(1);
        // Same joins and filters as the subquery above, but it sums a column instead of taking one
        // row, and it adds the report period as lower and upper bounds on both sides.
        USelect lvUQueryQuantidadeVendida = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        lvUQueryQuantidadeVendida.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryQuantidadeVendida.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryQuantidadeVendida.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryQuantidadeVendida.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryQuantidadeVendida.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryQuantidadeVendida.add(new Referencia(""));
        lvUQueryQuantidadeVendida.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryQuantidadeVendida.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryQuantidadeVendida.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryQuantidadeVendida.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        lvUQueryQuantidadeVendida.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        lvUQueryQuantidadeVendida.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        lvUQueryQuantidadeVendida.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvFiliais.toArray(new Filial[pvFiliais.size()])));
        lvUQueryQuantidadeVendida.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));
        lvUQueryQuantidadeVendida.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
        lvUQueryQuantidadeVendida.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        lvUQueryQuantidadeVendida.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, pvDataInicial));
        lvUQueryQuantidadeVendida.add(new Condicao("", Operador.MENOR_IGUAL_QUE, pvDataFinal));
        // Differs from the sales sum above by comparing with 3 instead of 2 and by requiring the
        // DEVOLUCAO_VENDA finality in place of the SIM flag. The same period bounds apply.
        USelect lvUQueryQuantidadeDevolvida = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        lvUQueryQuantidadeDevolvida.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryQuantidadeDevolvida.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryQuantidadeDevolvida.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryQuantidadeDevolvida.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryQuantidadeDevolvida.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryQuantidadeDevolvida.add(new Referencia(""));
        lvUQueryQuantidadeDevolvida.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryQuantidadeDevolvida.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryQuantidadeDevolvida.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryQuantidadeDevolvida.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        lvUQueryQuantidadeDevolvida.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        lvUQueryQuantidadeDevolvida.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        lvUQueryQuantidadeDevolvida.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvFiliais.toArray(new Filial[pvFiliais.size()])));
        lvUQueryQuantidadeDevolvida.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 3));
        lvUQueryQuantidadeDevolvida.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
        lvUQueryQuantidadeDevolvida.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA.getId().intValue()));
        lvUQueryQuantidadeDevolvida.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, pvDataInicial));
        lvUQueryQuantidadeDevolvida.add(new Condicao("", Operador.MENOR_IGUAL_QUE, pvDataFinal));

        // Same filters as the last-sale subquery, taking one column of the newest row. Below it is
        // wrapped in Coalesce, so a product with no matching sale gets the fallback value instead
        // of null.
        USelect lvUQueryUltimaVenda = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        lvUQueryUltimaVenda.add(new ColunaSQL(XorStringDecoderB.decode("")));
        lvUQueryUltimaVenda.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryUltimaVenda.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryUltimaVenda.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryUltimaVenda.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryUltimaVenda.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryUltimaVenda.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryUltimaVenda.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryUltimaVenda.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryUltimaVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        lvUQueryUltimaVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        lvUQueryUltimaVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        lvUQueryUltimaVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvFiliais.toArray(new Filial[pvFiliais.size()])));
        lvUQueryUltimaVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));
        lvUQueryUltimaVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
        lvUQueryUltimaVenda.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        lvUQueryUltimaVenda.add(new Ordem(XorStringDecoderB.decode(""), true));
        lvUQueryUltimaVenda.setLimit(1);

        // Limited to packaging types COMPRA and COMPRAVENDA and to one row by its ordering. It has
        // no branch or date filter, so the last purchase is taken across all data tied to the
        // product.
        USelect lvUQueryDataUltimaCompra = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        lvUQueryDataUltimaCompra.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryDataUltimaCompra.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQueryDataUltimaCompra.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryDataUltimaCompra.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        lvUQueryDataUltimaCompra.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoEmbalagem.COMPRA.getId(), TipoEmbalagem.COMPRAVENDA.getId()));
        lvUQueryDataUltimaCompra.add(new Ordem(XorStringDecoderB.decode(""), true));
        lvUQueryDataUltimaCompra.setLimit(1);

        // Sums a column over the report's branches for the outer product. No date is applied, so
        // this is the stock at query time, not at the end of the period.
        USelect lvUQueryEstoqueAtual = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        lvUQueryEstoqueAtual.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decode("")));
        lvUQueryEstoqueAtual.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryEstoqueAtual.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryEstoqueAtual.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryEstoqueAtual.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvFiliais.toArray(new Filial[pvFiliais.size()])));
        lvUQueryEstoqueAtual.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        lvUQueryEstoqueAtual.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));

        // Main product query. Each subquery built above becomes one column, and the cost,
        // average-cost and price subqueries are added by ProdutoRN. Every row is one product, and
        // the group-code, product and scale columns are read by name in the loop below.
        USelect lvUQuery = new USelect(XorStringDecoderB.decode(""));
        lvUQuery.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQuery.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQuery.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQuery.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQuery.add(new Referencia(XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL(XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL(XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL(XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL(lvUQueryEstoqueAtual));
        lvUQuery.add(new ColunaSQL(lvUQueryDataUltimaCompra));
        lvUQuery.add(new ColunaSQL(lvUQueryDataUltimaVenda));
        lvUQuery.add(new ColunaSQL(lvUQueryQuantidadeVendida));
        lvUQuery.add(new ColunaSQL(lvUQueryQuantidadeDevolvida));
        lvUQuery.add(new ColunaSQL(new Coalesce(lvUQueryUltimaVenda, XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));

        // Cost, average cost and sale price are taken only for the first branch in pvFiliais, even
        // when several branches are reported. For the same reason an empty branch list fails here
        // with IndexOutOfBoundsException.
        ProdutoRN.getInstance().addSubQueryCusto(lvUQuery, pvFiliais.get(0).getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        ProdutoRN.getInstance().addSubQueryCustoMedio(lvUQuery, pvFiliais.get(0).getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        ProdutoRN.getInstance().addSubQueryPreco(lvUQuery, pvFiliais.get(0).getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        // Keeps only rows with the NAO flag and of record type PRODUTO. The entity, family and
        // group conditions below are added only when those filters exist, so without them all
        // products of that type are listed.
        lvUQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        lvUQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));

        if (pvEntidade != null) {
            lvUQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pvEntidade.getId()));
        }
        if (!Util.listNullOrEmpty(pvFamiliaProdutos)) {
            lvUQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvFamiliaProdutos.toArray(new FamiliaProduto[pvFamiliaProdutos.size()])));
        }
        if (!Util.listNullOrEmpty(pvHierarquiasGrupoProduto)) {
            lvUQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvHierarquiasGrupoProduto.toArray(new HierarquiaGrupoProduto[pvHierarquiasGrupoProduto.size()])));
        }
        Sql lvSql, lvSqlAux;
        // lvSql and lvSqlAux name the same Sql instance. Reading through either one moves the same
        // cursor, and it is closed once after the loop.
        lvSql = new Sql(lvUQuery);

        lvSqlAux = lvSql;
        lvSql.executaQuery();
        // Keyed by group code as read from the row. The first row with a code creates the group
        // and fixes its name, and later rows with the same code join it even if their name
        // differs. If pvAgrupamento matches none of the three options the code stays null, and
        // HashMap then places every product in one group under the null key.
        Map<String, ComprasAgrupamentoAuxRel> lvListAgrupamento = new HashMap<String, ComprasAgrupamentoAuxRel>();

        while (lvSql.next()) {
            String lvNomeAgrupamento = null;
            String lvCodigoAgrupamento = null;
            if (pvAgrupamento == EstoqueParaComprasAgrupamento.FORNECEDOR) {
                lvCodigoAgrupamento = lvSqlAux.getString(XorStringDecoderB.decode(""));
                lvNomeAgrupamento = lvSqlAux.getString(XorStringDecoderB.decode(""));
            } else if (pvAgrupamento == EstoqueParaComprasAgrupamento.GRUPO) {
                lvCodigoAgrupamento = lvSqlAux.getString(XorStringDecoderB.decode(""));
                lvNomeAgrupamento = lvSqlAux.getString(XorStringDecoderB.decode(""));
            } else if (pvAgrupamento == EstoqueParaComprasAgrupamento.FAMILIA) {
                lvCodigoAgrupamento = lvSqlAux.getString(XorStringDecoderB.decode(""));
                lvNomeAgrupamento = lvSqlAux.getString(XorStringDecoderB.decode(""));
            }

            ComprasAgrupamentoAuxRel lvAgrupamentoAux = lvListAgrupamento.get(lvCodigoAgrupamento);
            if (lvAgrupamentoAux == null) {
                lvAgrupamentoAux = new ComprasAgrupamentoAuxRel(lvCodigoAgrupamento, lvNomeAgrupamento);
                lvListAgrupamento.put(lvCodigoAgrupamento, lvAgrupamentoAux);
            }

            EstoqueComprasAuxRel lvEstoqueComprasAux = new EstoqueComprasAuxRel();
            lvEstoqueComprasAux.setCodigo(lvSqlAux.getString(XorStringDecoderB.decode("")));
            lvEstoqueComprasAux.setDescricao(lvSqlAux.getString(XorStringDecoderB.decode("")));
            lvEstoqueComprasAux.setReferencia(lvSqlAux.getString(XorStringDecoderB.decode("")));
            lvEstoqueComprasAux.setUnidadeMedida(lvSqlAux.getString(XorStringDecoderB.decode("")));
            lvEstoqueComprasAux.setNumeroNFUltimaCompra(lvSqlAux.getString(XorStringDecoderB.decode("")));
            lvEstoqueComprasAux.setCustoMedio(lvSqlAux.getBigDecimal(XorStringDecoderB.decode("")));
            lvEstoqueComprasAux.setPrecoCusto(lvSqlAux.getBigDecimal(XorStringDecoderB.decode("")));
            // Sale price and the stock, packaging, purchases and returned quantities are each
            // rounded HALF_EVEN to a scale read from an integer column of the same row. A null
            // value in any of these columns makes setScale throw NullPointerException.
            lvEstoqueComprasAux.setPrecoVenda(lvSqlAux.getBigDecimal(XorStringDecoderB.decode("")).setScale(lvSqlAux.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN));
            lvEstoqueComprasAux.setPrecoUltimaCompra(lvSqlAux.getBigDecimal(XorStringDecoderB.decode("")));
            lvEstoqueComprasAux.setQuantidadeEstoque(lvSqlAux.getBigDecimal(XorStringDecoderB.decode("")).setScale(lvSqlAux.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN));
            lvEstoqueComprasAux.setQuantidadeEmbalagem(lvSqlAux.getBigDecimal(XorStringDecoderB.decode("")).setScale(lvSqlAux.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN));
            lvEstoqueComprasAux.setQuantidadeCompras(lvSqlAux.getBigDecimal(XorStringDecoderB.decode("")).setScale(lvSqlAux.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN));
            lvEstoqueComprasAux.setQuantidadeDevolvida(lvSqlAux.getBigDecimal(XorStringDecoderB.decode("")).setScale(lvSqlAux.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN));
            // Map lookups use the product id column. A product with no returns, no PDV sale or no
            // invoice sale gets zero instead of null, so the totals in getRelatorio can add it.
            BigDecimal lvDevolvido = lvDevolvidoPorProduto.get(lvSqlAux.getLong(XorStringDecoderB.decode("")));
            if (lvDevolvido == null) {
                lvDevolvido = BigDecimal.ZERO;
            }
            lvEstoqueComprasAux.setDevolvido(lvDevolvido);
            BigDecimal lvFaturamento = lvFaturamentoPorProduto.get(lvSqlAux.getLong(XorStringDecoderB.decode("")));
            if (lvFaturamento == null) {
                lvFaturamento = BigDecimal.ZERO;
            }
            BigDecimal lvQuantidadeFaturada = lvQuantidadeFaturadaPorProduto.get(lvSqlAux.getLong(XorStringDecoderB.decode("")));
            if (lvQuantidadeFaturada == null) {
                lvQuantidadeFaturada = BigDecimal.ZERO;
            }
            // Revenue is fixed at two decimals. Invoiced quantity uses a per-row scale, for
            // example 12.3456 with a row scale of 2 becomes 12.35.
            lvEstoqueComprasAux.setFaturamento(lvFaturamento.setScale(2, RoundingMode.HALF_EVEN));
            lvEstoqueComprasAux.setQuantidadeFaturada(lvQuantidadeFaturada.setScale(lvSqlAux.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN));
            lvSql = lvSqlAux;
            lvAgrupamentoAux.getLista().add(lvEstoqueComprasAux);
        }
        // Closed only after every row has been copied into plain objects, so nothing later reads
        // from the cursor.
        lvSqlAux.close();

        ArrayList<ComprasAgrupamentoAuxRel> lvRetorno = new ArrayList<>(lvListAgrupamento.values());

        // Groups come out ordered by their code through Util.compararObjetos. Row order inside
        // each group is set later by getRelatorio.
        Collections.sort(lvRetorno, new Comparator<ComprasAgrupamentoAuxRel>() {
            @Override
            public int compare(ComprasAgrupamentoAuxRel o1, ComprasAgrupamentoAuxRel o2) {
                return Util.compararObjetos(o1.getCodigo(), o2.getCodigo());
            }
        });

        return lvRetorno;
    }

    /**
     * Adds PDV sales into the two maps handed in by buscaDados: revenue per product and converted
     * quantity per product. Rows are not summed in SQL, so each sale line adds to the running
     * value for its product id.
     */
    private void processaVendasPdv(HashMap<Long, BigDecimal> pvFaturamentoPorProduto,
                                   HashMap<Long, BigDecimal> pvQuantidadeFaturadaPorProduto,
                                   Entidade pvEntidade,
                                   LocalDate pvDataInicial,
                                   LocalDate pvDataFinal,
                                   List<Filial> pvFiliais,
                                   List<HierarquiaGrupoProduto> pvHierarquiasGrupoProduto,
                                   List<FamiliaProduto> pvFamiliaProdutos) {
        USelect lvUQueryVendasRecibo = new USelect(XorStringDecoderB.decode(""));
        lvUQueryVendasRecibo.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryVendasRecibo.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryVendasRecibo.add(new Referencia("", "", XorStringDecoderB.decode("")));
        lvUQueryVendasRecibo.add(new Referencia("", "", XorStringDecoderB.decode("")));
        lvUQueryVendasRecibo.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryVendasRecibo.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryVendasRecibo.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryVendasRecibo.add(new ColunaSQL(XorStringDecoderB.decode("")));
        lvUQueryVendasRecibo.add(new ColunaSQL(""));
        lvUQueryVendasRecibo.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryVendasRecibo.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryVendasRecibo.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryVendasRecibo.add(new ColunaSQL(""));
        lvUQueryVendasRecibo.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, pvDataInicial));
        lvUQueryVendasRecibo.add(new Condicao("", Operador.MENOR_IGUAL_QUE, pvDataFinal));
        lvUQueryVendasRecibo.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        lvUQueryVendasRecibo.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // Branches are passed here as Util.formataArrayCodigo(pvFiliais), while the other queries
        // in this class pass a Filial array.
        lvUQueryVendasRecibo.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(pvFiliais)));
        // Only operations of type VENDA or VENDA_MANUAL count as sales.
        lvUQueryVendasRecibo.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
        // Each optional filter adds its Referencia together with its Condicao, so the extra join
        // is made only when that filter is in use.
        if (pvEntidade != null) {
            lvUQueryVendasRecibo.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            lvUQueryVendasRecibo.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pvEntidade.getId()));
        }
        if (!Util.listNullOrEmpty(pvFamiliaProdutos)) {
            lvUQueryVendasRecibo.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            lvUQueryVendasRecibo.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvFamiliaProdutos.toArray(new FamiliaProduto[pvFamiliaProdutos.size()])));
        }
        if (!Util.listNullOrEmpty(pvHierarquiasGrupoProduto)) {
            lvUQueryVendasRecibo.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            lvUQueryVendasRecibo.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvHierarquiasGrupoProduto.toArray(new HierarquiaGrupoProduto[pvHierarquiasGrupoProduto.size()])));
        }
        Sql lvSql, lvSqlAux;
        lvSql = new Sql(lvUQueryVendasRecibo);
        lvSqlAux = lvSql;
        lvSql.executaQuery();
        // For each sale line the current totals are read, or zero if the product is new, and the
        // new sums are stored back. For example, lines of 10.00 and 5.50 for product 7 leave 15.50
        // under key 7.
        while (lvSql.next()) {
            BigDecimal lvFaturamento = pvFaturamentoPorProduto.get(lvSqlAux.getLong(XorStringDecoderB.decode("")));
            if (lvFaturamento == null) {
                lvFaturamento = BigDecimal.ZERO;
            }
            BigDecimal lvQuantidade = pvQuantidadeFaturadaPorProduto.get(lvSqlAux.getLong(XorStringDecoderB.decode("")));
            if (lvQuantidade == null) {
                lvQuantidade = BigDecimal.ZERO;
            }
            pvFaturamentoPorProduto.put(lvSqlAux.getLong(XorStringDecoderB.decode("")),
                                        lvFaturamento.add(lvSqlAux.getBigDecimal(XorStringDecoderB.decode(""))));
            // The quantity is not added raw. Util.calculaFatorConversaoQuantidade first combines
            // the row's quantity with a factor column and an integer column, and its result is
            // what is added.
            pvQuantidadeFaturadaPorProduto.put(lvSqlAux.getLong(XorStringDecoderB.decode("")),
                                               lvQuantidade.add(Util.calculaFatorConversaoQuantidade(lvSqlAux.getBigDecimal(""),
                                                                                                     lvSqlAux.getBigDecimal(XorStringDecoderB.decode("")),
                                                                                                     lvSqlAux.getInt(XorStringDecoderB.decode("")))));
            lvSql = lvSqlAux;
        }
        // The maps are changed in place and nothing is returned, so buscaDados must run this
        // before its main loop reads them.
        lvSqlAux.close();
    }

    /**
     * Adds invoice sales into the same two maps as processaVendasPdv and uses the same
     * accumulation and quantity conversion. The order of the two calls does not change the final
     * sums.
     */
    private void processaVendasNotaFiscal(HashMap<Long, BigDecimal> pvFaturamentoPorProduto,
                                          HashMap<Long, BigDecimal> pvQuantidadeFaturadaPorProduto,
                                          Entidade pvEntidade,
                                          LocalDate pvDataInicial,
                                          LocalDate pvDataFinal,
                                          List<Filial> pvFiliais,
                                          List<HierarquiaGrupoProduto> pvHierarquiasGrupoProduto,
                                          List<FamiliaProduto> pvFamiliaProdutos) {
        USelect lvUQueryVendaFaturada = new USelect(XorStringDecoderB.decode(""));
        lvUQueryVendaFaturada.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryVendaFaturada.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryVendaFaturada.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryVendaFaturada.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryVendaFaturada.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryVendaFaturada.add(new ColunaSQL(XorStringDecoderB.decode("")));
        lvUQueryVendaFaturada.add(new ColunaSQL(""));
        lvUQueryVendaFaturada.add(new ColunaSQL(XorStringDecoderB.decode("")));
        lvUQueryVendaFaturada.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQueryVendaFaturada.add(new ColunaSQL(XorStringDecoderB.decode("")));
        lvUQueryVendaFaturada.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, pvDataInicial));
        lvUQueryVendaFaturada.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, pvDataFinal));
        lvUQueryVendaFaturada.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvFiliais.toArray(new Filial[pvFiliais.size()])));
        // Only invoices with status NORMAL, NFE_AUTORIZADA or NFSE_AUTORIZADA, of type SAIDA and
        // with the SIM flag, are counted.
        lvUQueryVendaFaturada.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
        lvUQueryVendaFaturada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        lvUQueryVendaFaturada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        if (pvEntidade != null) {
            lvUQueryVendaFaturada.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            lvUQueryVendaFaturada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pvEntidade.getId()));
        }
        if (!Util.listNullOrEmpty(pvFamiliaProdutos)) {
            lvUQueryVendaFaturada.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            lvUQueryVendaFaturada.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvFamiliaProdutos.toArray(new FamiliaProduto[pvFamiliaProdutos.size()])));
        }
        if (!Util.listNullOrEmpty(pvHierarquiasGrupoProduto)) {
            lvUQueryVendaFaturada.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            lvUQueryVendaFaturada.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvHierarquiasGrupoProduto.toArray(new HierarquiaGrupoProduto[pvHierarquiasGrupoProduto.size()])));
        }

        Sql lvSql, lvSqlAux;
        lvSql = new Sql(lvUQueryVendaFaturada);
        lvSqlAux = lvSql;
        lvSql.executaQuery();
        // Each invoice line adds to whatever the PDV pass already stored. For example, a product
        // with 4 units from the PDV and an invoice line of 6 ends with 10.
        while (lvSql.next()) {
            BigDecimal lvFaturamento = pvFaturamentoPorProduto.get(lvSqlAux.getLong(XorStringDecoderB.decode("")));
            if (lvFaturamento == null) {
                lvFaturamento = BigDecimal.ZERO;
            }
            BigDecimal lvQuantidade = pvQuantidadeFaturadaPorProduto.get(lvSqlAux.getLong(XorStringDecoderB.decode("")));
            if (lvQuantidade == null) {
                lvQuantidade = BigDecimal.ZERO;
            }
            pvFaturamentoPorProduto.put(lvSqlAux.getLong(XorStringDecoderB.decode("")),
                                        lvFaturamento.add(lvSqlAux.getBigDecimal(XorStringDecoderB.decode(""))));
            pvQuantidadeFaturadaPorProduto.put(lvSqlAux.getLong(XorStringDecoderB.decode("")),
                                               lvQuantidade.add(Util.calculaFatorConversaoQuantidade(lvSqlAux.getBigDecimal(""),
                                                                                                     lvSqlAux.getBigDecimal(XorStringDecoderB.decode("")),
                                                                                                     lvSqlAux.getInt(XorStringDecoderB.decode("")))));
            lvSql = lvSqlAux;
        }
        lvSqlAux.close();
    }

    /**
     * Returns a new map from product id to a summed amount for returns in the period. Unlike the
     * two sales methods it takes no Entidade, so its totals cover every product within the branch,
     * period, family and group filters.
     */
    private HashMap<Long, BigDecimal> processarDevolucoes(LocalDate pvDataInicial,
                                                          LocalDate pvDataFinal,
                                                          List<Filial> pvFiliais,
                                                          List<HierarquiaGrupoProduto> pvHierarquiasGrupoProduto,
                                                          List<FamiliaProduto> pvFamiliaProdutos) {
        HashMap<Long, BigDecimal> lvDevolvidoPorProduto = new HashMap<Long, BigDecimal>();
        USelect lvUQuery = new USelect(XorStringDecoderB.decode(""));
        //Devolução
        lvUQuery.add(new ColunaSQL(XorStringDecoderB.decode("")));
        lvUQuery.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQuery.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQuery.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQuery.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        lvUQuery.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // The period is applied with ENTRE, as one condition holding both dates.
        lvUQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, pvDataInicial, pvDataFinal));
        lvUQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvFiliais.toArray(new Filial[]{})));
        // Only returns with status NOTA_FISCAL or PDV are counted.
        lvUQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusDevolucao.NOTA_FISCAL.getId(), StatusDevolucao.PDV.getId()));
        if (!Util.listNullOrEmpty(pvFamiliaProdutos)) {
            lvUQuery.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            lvUQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvFamiliaProdutos.toArray(new FamiliaProduto[]{})));
        }
        if (!Util.listNullOrEmpty(pvHierarquiasGrupoProduto)) {
            lvUQuery.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            lvUQuery.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, pvHierarquiasGrupoProduto.toArray(new HierarquiaGrupoProduto[]{})));
        }
        // The SUM above is grouped so that each row carries one product's total.
        lvUQuery.add(new Agrupamento(XorStringDecoderB.decode("")));

        Sql lvSql = new Sql(lvUQuery);
        lvSql.executaQuery();
        Sql lvSqlAux = lvSql;
        // lvSql and lvSqlAux are the same Sql instance, so next() and the reads act on one cursor.
        while (lvSqlAux.next()) {
            Long lvProdutoId = lvSql.getLong(XorStringDecoderB.decode(""));
            lvSqlAux = lvSql;
            BigDecimal lvQuantidadeDevolvida = lvSql.getBigDecimal(XorStringDecoderB.decode(""));
            // put replaces any earlier value. If a product id came back in two rows, only the last
            // amount would stay in the map.
            lvDevolvidoPorProduto.put(lvProdutoId, lvQuantidadeDevolvida);
        }
        // Closed after the loop. The map is returned even when no row matched, and in that case
        // every product prints zero returned value.
        lvSql.close();
        return lvDevolvidoPorProduto;

    }

}
