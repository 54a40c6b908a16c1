/*
 * Builds a report of products with no sales in a period and renders it through UViewer in one of
 * two layouts. getRelatorio packs the arguments into FiltrosRelatorio, and buscaDadosParaRelatorio
 * runs several queries: sold products with their sold variation orders, candidate product ids, and
 * ids of products that have variations. Subtracting the sold set from the candidates gives a map
 * of unsold products to unsold variations, whose key set then limits the detail query, the stock
 * query and the cost cache, so it must be built first. processarProdutos fills one shared map of
 * hierarchy groups, possibly once per branch, and ordenarDados filters and sorts those groups
 * before printing. UnicoSistema.isGnioOrPlus() selects the layout and also decides whether stock
 * and cost are filled; the GESTAO_CUSTO_PRECO feature selects how candidates, costs and last
 * purchase dates are obtained.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.OrigemRelatorioGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CustoProdutoCacheRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Holds no instance fields, so all state lives in locals passed between the private methods of one
 * call; imprimirParametroFilias, getDataPeriodo and imprimirParametroGrupoProduto come from
 * AbstractRelatorio.
 */
public class ProdutosSemVendaRelatorio extends AbstractRelatorio {


    /**
     * Entry point: only the supplier id is turned into an entity here, the other ids travel as
     * they are. filiais must hold at least one element, because several queries and the cost and
     * last purchase subqueries read filiais.get(0).
     */
    public Remessa getRelatorio(List<Filial> filiais,
                                LocalDate dataDEInicial,
                                LocalDate dataDEAte,
                                Long idGrupoProduto,
                                Entidade vendedor,
                                Long idFornecedor,
                                Long idFamiliaProduto,
                                String familia,
                                int tipoCusto,
                                boolean produtosEmEstoque,
                                SaidaRelatorio saida,
                                TipoCalculoCusto tipoCustoGestao,
                                Long idFabricante,
                                Long idMarca,
                                LocalDate dataCompraInicial,
                                LocalDate dataCompraFinal,
                                Long idListaProduto) throws UnicoMensagemUsuarioException {

        Entidade fornecedor = null;
        // With no supplier id, fornecedor stays null, and every supplier condition and the
        // supplier parameter line are then skipped.
        if (idFornecedor != null) {
            fornecedor = EntidadeRN.getInstance().buscarPorId(idFornecedor);
        }

        FiltrosRelatorio filtros = new FiltrosRelatorio(
                filiais,
                dataDEInicial,
                dataDEAte,
                idGrupoProduto,
                vendedor,
                fornecedor,
                idFamiliaProduto,
                familia,
                tipoCusto,
                produtosEmEstoque,
                saida,
                tipoCustoGestao,
                idFabricante,
                idMarca,
                dataCompraInicial,
                dataCompraFinal,
                idListaProduto
        );

        // Data is fetched once and handed to whichever printer is chosen below; both receive the
        // same filters for the parameter block.
        List<HierarquiaSemVendaAuxRel> listaDados = buscaDadosParaRelatorio(filtros);

        // The same isGnioOrPlus check is repeated in processarProdutos and ordenarDados, so the
        // layout with stock and cost columns is only chosen when those values were actually
        // filled.
        if (UnicoSistema.isGnioOrPlus()) {
            return imprimirRelatorioGnioPlus(listaDados, filtros);
        } else {
            return imprimirRelatorioUnico(listaDados, filtros);
        }
    }

    /**
     * Writes a table of code, EAN, name, optional branch, last purchase date, variation, stock
     * quantity, unit cost and total cost, grouped by hierarchy, with per-group quantity and cost
     * totals in a footer.
     */
    private Remessa imprimirRelatorioGnioPlus(List<HierarquiaSemVendaAuxRel> listaDados, FiltrosRelatorio filtros) throws UnicoMensagemUsuarioException {

        // The branch column only appears when cost management is active and more than one branch
        // was chosen; with a single branch every row would carry the same code, so the column is
        // left out even in that mode.
        boolean imprimirFilial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) &&
                filtros.filiais.size() > 1;

        int[] columnSize = imprimirFilial ? new int[]{} : new int[]{};

        UViewer uViewer = new UViewer(filtros.saida, XorStringDecoderB.decryptWithFixedKey(""), columnSize);
        // The font is set before inicioRelatorio, so it applies to the parameter block as well as
        // the table.
        uViewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        uViewer.inicioRelatorio();
        //parâmetros
        imprimirParametros(uViewer, filtros);
        //conteúdo
        if (listaDados != null) {
            // The titles must follow the same count and order as the escreveColuna calls in the
            // row loop, including the conditional branch title, or headings and values shift
            // against each other.
            uViewer.inicioTitulo();
            uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 20);

            if (imprimirFilial) {
                uViewer.escreveTitulo("", false);
            }

            uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            uViewer.fimTitulo();

            // Each group prints a heading line with its id and name, one row per unsold product or
            // variation, and a footer with that group's totals.
            for (HierarquiaSemVendaAuxRel hierarquia : listaDados) {
                uViewer.saltaLinha();
                uViewer.inicioLinha();

                uViewer.escreveTexto(new StringBuilder()
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(hierarquia.getIdHierarquia())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(hierarquia.getNomeHierarquia())
                    .toString());

                uViewer.fimLinha();

                // Totals restart for every group, so each footer sums only the rows printed just
                // above it.
                BigDecimal totalCustoTotal = BigDecimal.ZERO;
                BigDecimal totalQtd = BigDecimal.ZERO;

                for (ProdutoSemVenda produto : hierarquia.getProdutos()) {
                    uViewer.inicioLinha();

                    uViewer.escreveColuna(produto.getCodigoProduto());
                    uViewer.escreveColuna(produto.getEanProduto());
                    uViewer.escreveColuna(produto.getNomeProduto());

                    if (imprimirFilial) {
                        uViewer.escreveColuna(produto.getFilial());
                    }

                    uViewer.escreveColuna(produto.getDataUltimaCompra());
                    uViewer.escreveColuna(produto.getVariacao());
                    // Quantity is formatted with the unit's decimal places and both cost columns
                    // with the cost decimal places, each read per product from the detail query.
                    uViewer.escreveColuna(produto.getQuantidadeEstoque(), produto.getCasasDecimaisUnidade());
                    uViewer.escreveColuna(produto.getCusto(), produto.getCasasDecimaisCusto());
                    uViewer.escreveColuna(produto.getCustoTotal(), produto.getCasasDecimaisCusto());

                    uViewer.fimLinha();

                    // Quantity is always filled in this mode, because processarProdutos sets it
                    // whenever isGnioOrPlus is true, which is also the condition for reaching this
                    // printer.
                    totalCustoTotal = totalCustoTotal.add(produto.getCustoTotal());
                    totalQtd = totalQtd.add(produto.getQuantidadeEstoque());
                }

                uViewer.inicioRodape();

                // Footer cells are addressed by a 1-based index that advances after each cell, so
                // the optional branch blank pushes later cells one place right. Without the branch
                // the label lands at 5, quantity at 6 and total cost at 8; with it they land at 6,
                // 7 and 9, matching the quantity and total cost columns of the rows.
                int indexColuna = 1;

                uViewer.escreveRodape(indexColuna, "");
                indexColuna++;

                uViewer.escreveRodape(indexColuna, "");
                indexColuna++;

                if (imprimirFilial) {
                    uViewer.escreveRodape(indexColuna, "");
                    indexColuna++;
                }

                uViewer.escreveRodape(indexColuna, "");
                indexColuna++;

                uViewer.escreveRodape(indexColuna, "");
                indexColuna++;

                uViewer.escreveRodape(indexColuna, XorStringDecoderB.decryptWithFixedKey(""));
                indexColuna++;

                // Both footer totals are printed with two decimals, regardless of the per-product
                // decimal places used in the rows.
                uViewer.escreveRodape(indexColuna, totalQtd, 2);
                indexColuna++;

                uViewer.escreveRodape(indexColuna, "");
                indexColuna++;

                uViewer.escreveRodape(indexColuna, totalCustoTotal, 2);

                uViewer.fimRodape();
            }
        }
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    /**
     * Simpler layout with four columns of widths 13, 16, 45 and 50 holding code, name, EAN and
     * variation in that order (name comes before EAN here, unlike the other layout); no stock or
     * cost is shown.
     */
    private Remessa imprimirRelatorioUnico(List<HierarquiaSemVendaAuxRel> listaDados, FiltrosRelatorio filtros) throws UnicoMensagemUsuarioException {
        // Unlike the other printer there is no null check, so this path relies on
        // buscaDadosParaRelatorio returning a list.
        UViewer uViewer = new UViewer(filtros.saida, XorStringDecoderB.decryptWithFixedKey(""), new int[]{13, 16, 45, 50});
        uViewer.inicioRelatorio();
        //parâmetros
        imprimirParametros(uViewer, filtros);
        //conteúdo
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 40);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.fimTitulo();


        for (HierarquiaSemVendaAuxRel h : listaDados) {
            uViewer.saltaLinha();
            uViewer.inicioLinha();

            // The group heading joins fixed text with the hierarchy id and name; groups without a
            // hierarchy print id 0, set by buscarHierarquia.
            uViewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + h.getIdHierarquia() + XorStringDecoderB.decryptWithFixedKey("") + h.getNomeHierarquia());
            uViewer.fimLinha();

            for (ProdutoSemVenda produto : h.getProdutos()) {
                uViewer.inicioLinha();

                uViewer.escreveColuna(produto.getCodigoProduto());
                uViewer.escreveColuna(produto.getNomeProduto());
                uViewer.escreveColuna(produto.getEanProduto());
                uViewer.escreveColuna(produto.getVariacao());

                uViewer.fimLinha();
            }

            uViewer.inicioRodape();
            uViewer.escreveRodape(1, "");
            // The footer count is the number of rows in the group, one per unsold variation, so a
            // product with three unsold variations adds three.
            uViewer.escreveRodape(2, XorStringDecoderB.decryptWithFixedKey("") + h.getProdutos().size());
            uViewer.fimRodape();
        }
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    /**
     * Writes the parameter block shared by both layouts; the sale period and purchase period lines
     * are always written, while the other filters appear only when set.
     */
    private void imprimirParametros(UViewer uViewer, FiltrosRelatorio filtros) {
        imprimirParametroFilias(uViewer, filtros.filiais);
        uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), getDataPeriodo(filtros.periodoInicial, filtros.periodoFinal));
        uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), getDataPeriodo(filtros.compraInicial, filtros.compraFinal));

        if (filtros.fornecedor != null) {
            uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    new StringBuilder().append(filtros.fornecedor.getCodigo())
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(filtros.fornecedor.getNome())
                            .toString());
        }

        // The group hierarchy line is handled by AbstractRelatorio from the id alone.
        imprimirParametroGrupoProduto(uViewer, filtros.idHierarquia);

        // The family line pairs the id with the familia text supplied by the caller; no lookup is
        // made here.
        if (filtros.idFamilia != null) {
            uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    new StringBuilder().append(filtros.idFamilia)
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(filtros.familia)
                            .toString());
        }
        if (filtros.vendedor != null) {
            uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    new StringBuilder().append(filtros.vendedor.getCodigo())
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(filtros.vendedor.getNome())
                            .toString());
        }
        // Util.longNullOuZero treats both null and 0 as unset, the same test the queries use, so
        // the printed filters match the ones applied.
        if (!Util.longNullOuZero(filtros.idFabricante)) {
            uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    new StringBuilder().append("").append(EntidadeRN.getInstance().buscarValorPorID(filtros.idFabricante, XorStringDecoderB.decryptWithFixedKey("")))
                            .toString());
        }
        if (!Util.longNullOuZero(filtros.idMarca)) {
            uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    new StringBuilder().append("").append(MarcaRN.getInstance().buscarValorPorID(filtros.idMarca, XorStringDecoderB.decryptWithFixedKey("")))
                            .toString());
        }
        // The product list is looked up by id, and nothing is printed when the lookup returns null
        // even though the query filter is still applied.
        if (!Util.longNullOuZero(filtros.idListaProduto)) {
            ListaProduto lista = ListaProdutoRN.getInstance().buscarPorId(filtros.idListaProduto);

            if (lista != null) {
                uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), lista.getDescricao());
            }
        }
    }

    /**
     * Runs the full data pipeline: expands hierarchy and family filters, loads sold products,
     * loads candidates, subtracts to get unsold items, then loads details, cost and stock into
     * hierarchy groups.
     */
    private List<HierarquiaSemVendaAuxRel> buscaDadosParaRelatorio(FiltrosRelatorio filtros) {

        // The feature flag decides both where candidates come from and whether details are loaded
        // per branch.
        boolean usarCustoGestao = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);

        /* Filtro por hierarquia produto */
        List<HierarquiaGrupoProduto> grupos = null;
        // The list returned for the chosen group is used as an IN condition in both the sales
        // query and the candidate queries, so sold and candidate products are filtered by the same
        // set.
        if (filtros.idHierarquia != null) {
            grupos = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(filtros.idHierarquia);
        }

        /* Filtro por hierarquia familia */
        Long[] familias = null;
        if (filtros.idFamilia != null) {
            familias = FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(filtros.idFamilia);
        }

        /* Buscar os produtos que possuem vendas */
        Map<Long, List<Integer>> produtosVendidos = getProdutosVendidos(filtros, familias, grupos);

        HashMap<Long, LocalDate> datasUltCompraGestao = null;
        List<Long> idsProdutos;
        // In cost management mode the candidates are exactly the products with a last entry date
        // inside the purchase window for the first branch, and those dates are kept for the rows.
        if (usarCustoGestao) {
            datasUltCompraGestao = getIdsProdutosGestao(filtros, familias, grupos);
            idsProdutos = new ArrayList<>(datasUltCompraGestao.keySet());
        } else {
            idsProdutos = getIdsProdutos(filtros, familias, grupos);
        }

        // This query has no filters, so it returns every product that has variations; it is only
        // used for membership tests against the candidates.
        List<Long> produtosComVariacao = getProdutosComVariacao();

        /* Obtém os produtos que não possuem vendas */
        Map<Long, List<Variacao>> produtosSemVenda = getProdutosSemVenda(idsProdutos, produtosComVariacao, produtosVendidos);

        // Returning early skips building an IN condition from an empty key set and skips the stock
        // and cost queries.
        if (produtosSemVenda.size() == 0) return new ArrayList<>();

        // select
        USelect uSelect = getSelect(filtros, usarCustoGestao, produtosSemVenda);

        Map<Long, HierarquiaSemVendaAuxRel> mapaHierarquia = new HashMap<>();

        // In cost management mode each branch gets its own pass with a singleton list, so an
        // unsold product yields one row per branch with that branch's cost, stock and code.
        // Otherwise one pass covers all branches and stock is summed over them; with branches A
        // and B, product P gives two rows in the first case and one row in the second.
        if (usarCustoGestao) {
            // itera por todas as lojas selecionadas
            for (Filial filial : filtros.filiais) {
                // The same USelect is executed again in every pass; it holds nothing branch
                // specific in this mode, since getSelect only adds branch-bound subqueries when
                // cost management is off.
                processarProdutos(mapaHierarquia, Collections.singletonList(filial), produtosSemVenda, uSelect, true, filtros.tipoCustoGestao, datasUltCompraGestao);
            }
        } else {
            processarProdutos(mapaHierarquia, filtros.filiais, produtosSemVenda, uSelect, false, filtros.tipoCustoGestao, datasUltCompraGestao);
        }

        // mapaHierarquia is shared by all passes, so a group collects products from every branch
        // before filtering and sorting.
        return ordenarDados(new ArrayList<>(mapaHierarquia.values()), filtros.produtosEmEstoque);
    }

    /**
     * Builds the sales query over product-type records, with the hierarchy, family, supplier,
     * seller, sale period, manufacturer, brand and product list filters, and turns its rows into
     * the sold map.
     */
    private Map<Long, List<Integer>> getProdutosVendidos(FiltrosRelatorio filtros, Long[] familias, List<HierarquiaGrupoProduto> grupos) {
        USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // Only records of type PRODUTO count as sales here.
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));

        /* Filtra a hierarquia do produto */
        if (grupos != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, grupos.toArray(new HierarquiaGrupoProduto[0])));
        }

        /* Filtra a hierarquia da familia */
        if (familias != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, familias));
        }

        /* Condições opcionais */

        if (filtros.fornecedor != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtros.fornecedor.getId()));
        }

        if (filtros.vendedor != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtros.vendedor.getId()));
        }

        // Both ends of the sale period apply here, whereas the candidate queries use only
        // periodoFinal; a product is therefore considered unsold when it had no sale between the
        // two dates.
        if (filtros.periodoInicial != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, filtros.periodoInicial));
        }

        if (filtros.periodoFinal != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, filtros.periodoFinal));
        }

        if (!Util.longNullOuZero(filtros.idFabricante)) {
            // The manufacturer and brand filters each add their own reference before the
            // condition, so the join exists only when that filter is used.
            uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtros.idFabricante));
        }
        if (!Util.longNullOuZero(filtros.idMarca)) {
            uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtros.idMarca));
        }

        if (!Util.longNullOuZero(filtros.idListaProduto)) {
            // The product list is resolved to product ids and applied as an IN condition, the same
            // way as in both candidate queries.
            List<Long> idsProdutosFiltro = ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(filtros.idListaProduto);

            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutosFiltro.toArray(new Long[0])));
        }

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        Map<Long, List<Integer>> produtosVendidos = new HashMap<>();

        // Rows are consumed by getProdutosVendidosSQL before the query is closed.
        getProdutosVendidosSQL(sql, produtosVendidos);

        sql.close();
        return produtosVendidos;
    }

    /**
     * Obtém os ids dos produtos com variação.
     *
     * @return List<Long> ids dos produtos que possuem variação
     */
    private List<Long> getProdutosComVariacao() {

        // select
        USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        // DISTINCT makes each product id appear once even when it has many variation rows.
        uSelect.setDistinct(true);

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        List<Long> idsProdutosComVariacao = new ArrayList<>();
        while (sql.next()) {
            idsProdutosComVariacao.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
        }
        sql.close();
        return idsProdutosComVariacao;
    }


    /**
     * Obtém os produtos que não têm vendas durante o período selecionado.
     *
     * @param todosProdutos                 Todos produtos com os filtros adicionados
     * @param produtosComVariacao           ids dos produtos que possuem variação
     * @param mapProdutosVendidosEVariacoes lista de produtos vendidos e suas variações
     * @return Map<Long, List < Variacao>>  de produtos onde a chave é o produto e a lista são as variações do produto
     */
    private Map<Long, List<Variacao>> getProdutosSemVenda(List<Long> todosProdutos,
                                                          List<Long> produtosComVariacao,
                                                          Map<Long, List<Integer>> mapProdutosVendidosEVariacoes) {

        // Cases per candidate: not sold and without variations gives an empty list, meaning one
        // row without variation; not sold with variations gives all its variations; sold with
        // variations gives only the unsold ones. A product sold without variations is left out, as
        // is a product with variations whose sales were recorded without any variation order.
        Map<Long, List<Variacao>> produtosSemVenda = new HashMap<>();

        for (Long idProduto : todosProdutos) {

            boolean existeVariacao = produtosComVariacao.contains(idProduto);

            if (!mapProdutosVendidosEVariacoes.containsKey(idProduto)) {
                if (existeVariacao) {
                    // Coloca todas as variações
                    List<Variacao> variacoes = VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(idProduto, TipoVariacao.TIPO_VARIACAO);
                    produtosSemVenda.put(idProduto, variacoes);
                } else {
                    // Não tem variação
                    produtosSemVenda.put(idProduto, new ArrayList<>());
                }
            } else if (existeVariacao) {
                // Example: variations with orders 1, 2 and 3 and sold orders [2] leave variations
                // 1 and 3; if every order was sold the result is empty and the product is not
                // added.
                List<Integer> variacoesVendidas = mapProdutosVendidosEVariacoes.get(idProduto);

                if (!Util.listNullOrEmpty(variacoesVendidas)) {
                    List<Variacao> variacoesSemVenda = new ArrayList<>();
                    List<Variacao> variacoes = VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(idProduto, TipoVariacao.TIPO_VARIACAO);

                    for (Variacao variacao : variacoes) {
                        // Variations are matched to sales by their order number, the same key that
                        // getProdutosVendidosSQL extracts from the sold variation text.
                        if (!variacoesVendidas.contains(variacao.getOrdem())) {
                            variacoesSemVenda.add(variacao);
                        }
                    }

                    if (!Util.collectionNullOrEmpty(variacoesSemVenda)) {
                        produtosSemVenda.put(idProduto, variacoesSemVenda);
                    }
                }
            }
        }
        return produtosSemVenda;
    }

    /**
     * Builds the detail query for the unsold products; its rows drive processarProdutos, which
     * reads the product, hierarchy, decimal place and, when cost management is off, the cost and
     * last purchase date columns.
     */
    private USelect getSelect(FiltrosRelatorio filtrosRelatorio, boolean usarCustoGestao, Map<Long, List<Variacao>> produtosSemVenda) {
        USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));

        if (!usarCustoGestao) {
            // tipoCusto 0 selects addSubQueryCusto and any other value selects
            // addSubQueryCustoMedio; both are bound to the first branch only.
            if (filtrosRelatorio.tipoCusto == 0) {
                ProdutoRN.getInstance().addSubQueryCusto(uSelect, filtrosRelatorio.filiais.get(0).getId(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                ProdutoRN.getInstance().addSubQueryCustoMedio(uSelect, filtrosRelatorio.filiais.get(0).getId(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            // Without cost management the last purchase date also comes from a subquery on the
            // first branch; with branches A and B, cost and date come from A while stock is summed
            // over A and B.
            ProdutoRN.getInstance().addSubQueryDataUltimaCompra(uSelect, filtrosRelatorio.filiais.get(0).getId(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        if (produtosSemVenda.size() > 0) {
            // The detail query is limited to the unsold key set, so processarProdutos only sees
            // products present in produtosSemVenda.
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, produtosSemVenda.keySet().toArray(new Long[0])));
        }

        // These two orderings fix the row order while groups are filled; ordenarDados later
        // re-sorts both groups and products.
        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        return uSelect;
    }


    /**
     * Loads candidate product ids when cost management is off. Only periodoFinal is applied, with
     * no lower bound, and the purchase window is applied through a joined reference added only
     * when that bound is set.
     */
    private List<Long> getIdsProdutos(FiltrosRelatorio filtrosRelatorio, Long[] familias, List<HierarquiaGrupoProduto> grupos) {
        USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        // filtros
        if (filtrosRelatorio.periodoFinal != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, filtrosRelatorio.periodoFinal));
        }

        // A fixed flag column must equal EnumSimNao.NAO, always applied.
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        if (filtrosRelatorio.fornecedor != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtrosRelatorio.fornecedor.getId()));
        }

        if (grupos != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, grupos.toArray(new HierarquiaGrupoProduto[0])));
        }

        if (familias != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, familias));
        }

        if (!Util.longNullOuZero(filtrosRelatorio.idFabricante)) {
            uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtrosRelatorio.idFabricante));
        }
        if (!Util.longNullOuZero(filtrosRelatorio.idMarca)) {
            uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtrosRelatorio.idMarca));
        }
        // Each purchase bound adds its reference before its condition; when both are set, the
        // reference is added twice.
        if (filtrosRelatorio.compraInicial != null) {
            uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, filtrosRelatorio.compraInicial));
        }

        if (filtrosRelatorio.compraFinal != null) {
            uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, filtrosRelatorio.compraFinal));
        }

        if (!Util.longNullOuZero(filtrosRelatorio.idListaProduto)) {
            List<Long> idsProdutosFiltro = ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(filtrosRelatorio.idListaProduto);

            uSelect.add(new Condicao("", Operador.CONTIDO_EM, idsProdutosFiltro.toArray(new Long[0])));
        }

        uSelect.add(new Ordem(""));

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        List<Long> idsProdutos = new ArrayList<>();

        // Ids come back in the order set just above.
        while (sql.next()) {
            idsProdutos.add(sql.getLong(""));
        }

        sql.close();

        return idsProdutos;
    }

    /**
     * Loads candidates with their latest entry date when cost management is on. The query groups
     * by two columns and takes the MAX of a date through a LEFT JOIN, restricted to the first
     * branch, a SIM flag, a NAO flag and entry invoices; the purchase window is then checked in
     * Java.
     */
    public HashMap<Long, LocalDate> getIdsProdutosGestao(FiltrosRelatorio filtrosRelatorio, Long[] familias, List<HierarquiaGrupoProduto> grupos) {
        USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.LEFT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // filtros
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // Only filiais.get(0) is used, so in this mode the candidates come from the first chosen
        // branch even when several are processed later.
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtrosRelatorio.filiais.get(0).getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        // Only entry invoices count, so the date kept is the latest entry for the product.
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));

        // filtros
        if (filtrosRelatorio.periodoFinal != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, filtrosRelatorio.periodoFinal));
        }

        if (filtrosRelatorio.fornecedor != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtrosRelatorio.fornecedor.getId()));
        }

        if (grupos != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, grupos.toArray(new HierarquiaGrupoProduto[0])));
        }

        if (familias != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, familias));
        }

        if (!Util.longNullOuZero(filtrosRelatorio.idFabricante)) {
            uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtrosRelatorio.idFabricante));
        }
        if (!Util.longNullOuZero(filtrosRelatorio.idMarca)) {
            uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filtrosRelatorio.idMarca));
        }

        if (!Util.longNullOuZero(filtrosRelatorio.idListaProduto)) {
            List<Long> idsProdutosFiltro = ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(filtrosRelatorio.idListaProduto);

            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutosFiltro.toArray(new Long[0])));
        }

        // A missing upper bound becomes today from DataHoraFactory and a missing lower bound
        // becomes LocalDate.MIN, so with neither set every date up to today passes.
        LocalDate dataMinima = filtrosRelatorio.compraInicial;
        LocalDate dataMaxima = filtrosRelatorio.compraFinal;

        if (dataMaxima == null) {
            dataMaxima = DataHoraFactory.getData();
        }

        if (dataMinima == null) {
            dataMinima = LocalDate.MIN;
        }

        uSelect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        HashMap<Long, LocalDate> retorno = new HashMap<>();

        while (sql.next()) {
            // Only the maximum date is compared, so a product whose latest entry falls after
            // compraFinal is dropped even if older entries fall inside the window. Both bounds are
            // inclusive, because isBefore and isAfter are strict.
            if (sql.getDate(XorStringDecoderB.decryptWithFixedKey("")).isBefore(dataMinima) || sql.getDate(XorStringDecoderB.decryptWithFixedKey("")).isAfter(dataMaxima)) {
                continue;
            }

            // When the grouping returns the same product id more than once, put overwrites it and
            // the last row read wins.
            retorno.put(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        return retorno;
    }

    /**
     * Executes the detail query once for the given branches and appends one ProdutoSemVenda per
     * unsold variation, or one per product without variations, into the group found or created by
     * buscarHierarquia.
     */
    private void processarProdutos(Map<Long, HierarquiaSemVendaAuxRel> mapaHierarquia,
                                   List<Filial> filiaisProcessar,
                                   Map<Long, List<Variacao>> produtosSemVenda,
                                   USelect uSelect,
                                   boolean usarCustoGestao,
                                   TipoCalculoCusto tipoCustoGestao,
                                   HashMap<Long, LocalDate> datasUltimaCompra) {

        // One timestamp is taken for the whole pass, so every cost lookup in it is asked for the
        // same instant.
        LocalDateTime agora = DataHoraFactory.getDataHora();

        CustoProdutoCacheRN custoProdutoCacheRN = null;

        if (usarCustoGestao) {
            // The cost cache is built only for the first branch of the list; in cost management
            // mode callers always pass a singleton list.
            custoProdutoCacheRN = getCustoProdutoCache(Collections.singletonList(filiaisProcessar.get(0).getId()), produtosSemVenda);
        }

        // Stock is loaded in a single query before the detail loop and then looked up per row by
        // product and variation order.
        Map<String, BigDecimal> mapSaldo = getMapSaldo(filiaisProcessar, produtosSemVenda);

        Sql sql = new Sql(uSelect);
        sql.executaQuery();

        while (sql.next()) {
            HierarquiaSemVendaAuxRel hierarquia = buscarHierarquia(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), sql.getString(XorStringDecoderB.decryptWithFixedKey("")), mapaHierarquia);

            List<Variacao> listaVariacoes = produtosSemVenda.get(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));

            // An empty variation list still gives one row: with [] the loop runs once with
            // ordemVariacao 0 and no variation text, with two variations it runs twice.
            int qdtVariacoes = listaVariacoes.size();

            if (qdtVariacoes == 0) {
                qdtVariacoes = 1;
            }

            for (int i = 0; i < qdtVariacoes; i++) {
                ProdutoSemVenda produtoSemVenda = new ProdutoSemVenda();
                produtoSemVenda.setCodigoProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                produtoSemVenda.setEanProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                produtoSemVenda.setNomeProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                produtoSemVenda.setCasasDecimaisCusto(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
                produtoSemVenda.setCasasDecimaisUnidade(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
                if (!usarCustoGestao) {
                    // Without cost management the date comes from the subquery column; with it,
                    // from the map built by getIdsProdutosGestao.
                    produtoSemVenda.setDataUltimaCompra(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
                } else {
                    produtoSemVenda.setDataUltimaCompra(datasUltimaCompra.get(sql.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
                }

                int ordemVariacao = 0;

                // Rows without a variation keep order 0, which is the order used for their stock
                // key.
                if (!listaVariacoes.isEmpty()) {
                    produtoSemVenda.setVariacao(listaVariacoes.get(i).getDescricao());
                    ordemVariacao = listaVariacoes.get(i).getOrdem();
                }

                // Cost, branch and stock are filled only in this mode; in the other mode these
                // fields are left unset here, and only the simple layout is printed.
                if (UnicoSistema.isGnioOrPlus()) {
                    if (!usarCustoGestao) {
                        produtoSemVenda.setCusto(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                    } else {
                        // The cost comes from the cache prepared for this branch, using the
                        // calculation type chosen in the filters.
                        produtoSemVenda.setCusto(custoProdutoCacheRN.getCustoPorTipo(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), filiaisProcessar.get(0).getId(), agora, tipoCustoGestao.getTipoCusto()));
                        produtoSemVenda.setFilial(filiaisProcessar.get(0).getCodigo());
                    }

                    // The stock key is the product id and variation order joined as strings, the
                    // same format getMapSaldo builds; product 15 with order 2 gives "152" and
                    // without variation "150". A missing key means zero, and the value is rescaled
                    // to the unit's decimal places read from the row.
                    produtoSemVenda.setQuantidadeEstoque(mapSaldo.getOrDefault(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")) + "" + ordemVariacao, BigDecimal.ZERO).setScale(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), 6));
                }
                hierarquia.getProdutos().add(produtoSemVenda);
            }
        }

        sql.close();
    }

    /**
     * Prepares the cost cache for the given branches, limited to the unsold product ids; processar
     * must run before getCustoPorTipo is called.
     */
    private CustoProdutoCacheRN getCustoProdutoCache(List<Long> idsFiliais, Map<Long, List<Variacao>> produtosSemVenda) {
        CustoProdutoCacheRN custoProdutoCacheRN = new CustoProdutoCacheRN(OrigemRelatorioGestaoCustoPreco.CONSULTAS_DIVERSAS_CUSTO_PERIODO, idsFiliais.toArray(new Long[0]), null, null, true);
        custoProdutoCacheRN.setIdsProdutosFiltro(new ArrayList<>(produtosSemVenda.keySet()));
        custoProdutoCacheRN.processar();

        return custoProdutoCacheRN;
    }

    /**
     * Sums stock per product and variation order over the given branches, restricted to the unsold
     * products, and keys the result the way processarProdutos looks it up.
     */
    private Map<String, BigDecimal> getMapSaldo(List<Filial> filiaisProcessar, Map<Long, List<Variacao>> produtosSemVenda) {
        Long[] idsFiliais = filiaisProcessar.stream()
            .map(Filial::getId)
                .toArray(Long[]::new);


        USelect uSelectSaldo = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uSelectSaldo.add(new ColunaSQL(Funcao.SUM, "", ""));
        uSelectSaldo.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelectSaldo.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelectSaldo.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelectSaldo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsFiliais));
        uSelectSaldo.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        uSelectSaldo.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        // The product restriction uses the same key set that limits the detail query, so every
        // unsold product can find its stock here.
        uSelectSaldo.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, produtosSemVenda.keySet().toArray(new Long[0])));

        Sql sqlSaldo = new Sql(uSelectSaldo);
        sqlSaldo.executaQuery();

        Map<String, BigDecimal> mapSaldo = new HashMap<>();
        while (sqlSaldo.next()) {
            // chave: id_produto + ordem variação
            mapSaldo.computeIfAbsent(sqlSaldo.getLong(XorStringDecoderB.decryptWithFixedKey("")) + "" + sqlSaldo.getInt(XorStringDecoderB.decryptWithFixedKey("")), key -> sqlSaldo.getBigDecimal(""));

        }
        sqlSaldo.close();
        return mapSaldo;
    }

    /**
     * Reads each sales row: a non-empty variation text is parsed with VariacaoRN.stringToMap, and
     * every key becomes a sold variation order; an empty text records a sale without variation.
     */
    private void getProdutosVendidosSQL(Sql sql, Map<Long, List<Integer>> produtosVendidos) {
        while (sql.next()) {
            Long idProduto = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

            // Se tem variação
            if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
                Map<?, ?> mapVariacoes = VariacaoRN.getInstance().stringToMap(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

                for (Map.Entry<?, ?> map : mapVariacoes.entrySet()) {
                    // Map keys are cast to Integer, so stringToMap must return Integer keys or
                    // this cast throws ClassCastException.
                    insereProdutoVendido(idProduto, produtosVendidos, (Integer) map.getKey());
                }
            } else {
                insereProdutoVendido(idProduto, produtosVendidos, null);
            }
        }
    }

    /**
     * Merges one sale into the map; a null or zero order counts as no variation. Example for
     * product 7: a sale without variation stores null, then order 3 replaces it with [3], a second
     * order 3 is ignored, and a later sale without variation changes nothing, so once any order is
     * recorded only those orders count as sold.
     */
    private void insereProdutoVendido(Long idProd, Map<Long, List<Integer>> produtosVendidos, Integer ordemVariacao) {
        if (!produtosVendidos.containsKey(idProd)) { // Produto não foi vendido
            if (Util.intNullOuZero(ordemVariacao)) {
                produtosVendidos.put(idProd, null);
            } else {
                List<Integer> variacoesProdutosVendidos = new ArrayList<>();
                variacoesProdutosVendidos.add(ordemVariacao);
                produtosVendidos.put(idProd, variacoesProdutosVendidos);
            }
        } else if (!Util.intNullOuZero(ordemVariacao)) {
            List<Integer> variacoesProdutosVendidos = produtosVendidos.get(idProd);

            // A stored null, from an earlier sale without variation, is replaced by a fresh list
            // holding this order.
            if (Util.listNullOrEmpty(variacoesProdutosVendidos)) {
                List<Integer> novaListaVariacoes = new ArrayList<>();
                novaListaVariacoes.add(ordemVariacao);
                produtosVendidos.put(idProd, novaListaVariacoes);
            } else if (!variacoesProdutosVendidos.contains(ordemVariacao)) {
                variacoesProdutosVendidos.add(ordemVariacao);
            }
        }
    }

    /**
     * Sorts groups by name and, in the stock layout with produtosEmEstoque set, drops rows whose
     * stock is zero or negative. It then removes groups left empty and orders each group's rows by
     * product code, then branch code.
     */
    private List<HierarquiaSemVendaAuxRel> ordenarDados(List<HierarquiaSemVendaAuxRel> listaSemVendas, boolean produtosEmEstoque) {
        listaSemVendas.sort(Comparator.comparing(HierarquiaSemVendaAuxRel::getNomeHierarquia));

        List<HierarquiaSemVendaAuxRel> hierarquiasParaRemover = new ArrayList<>();

        for (HierarquiaSemVendaAuxRel hierarquiaAux : listaSemVendas) {
            List<ProdutoSemVenda> produtosParaRemover = new ArrayList<>();
            for (ProdutoSemVenda produtoAux : hierarquiaAux.getProdutos()) {
                if (UnicoSistema.isGnioOrPlus() && produtosEmEstoque) {
                    // Quantity is only compared when isGnioOrPlus holds, which is also when
                    // processarProdutos filled it, so the value is present here.
                    if (produtoAux.getQuantidadeEstoque().compareTo(BigDecimal.ZERO) <= 0) {
                        produtosParaRemover.add(produtoAux);
                    }
                }
            }

            // Removals are collected first and applied after the loop, because removing from a
            // list while iterating over it would throw ConcurrentModificationException.
            hierarquiaAux.getProdutos().removeAll(produtosParaRemover);

            if (hierarquiaAux.getProdutos().size() == 0) {
                hierarquiasParaRemover.add(hierarquiaAux);
            } else {
                hierarquiaAux.getProdutos().sort(Comparator.comparing(ProdutoSemVenda::getCodigoProduto));
                // This comparison decides the final order: product code first, then branch code,
                // so one product's rows for several branches end up next to each other.
                hierarquiaAux.getProdutos().sort((o1, o2) -> Util.compararObjetos(new Comparable[]{o1.getCodigoProduto(), o1.getFilial()}, new Comparable[]{o2.getCodigoProduto(), o2.getFilial()}));
            }
        }

        // Groups whose rows were all removed are dropped, so no empty heading or zero-total footer
        // is printed.
        listaSemVendas.removeAll(hierarquiasParaRemover);

        return listaSemVendas;
    }

    /**
     * Returns the group for an id, creating it on first use; the name is taken from the first row
     * that creates the group.
     */
    private HierarquiaSemVendaAuxRel buscarHierarquia(Long idHierarquia, String nomeHierarquia, Map<Long, HierarquiaSemVendaAuxRel> mapaHierarquia) {
        if (idHierarquia == null) {
            // A null hierarchy id becomes 0, so all products without a group share one bucket,
            // printed with id 0.
            idHierarquia = 0L;
        }
        HierarquiaSemVendaAuxRel hierarquia = mapaHierarquia.get(idHierarquia);
        if (hierarquia == null) {
            hierarquia = new HierarquiaSemVendaAuxRel(nomeHierarquia, idHierarquia);
            mapaHierarquia.put(idHierarquia, hierarquia);
        }
        return hierarquia;
    }
}
