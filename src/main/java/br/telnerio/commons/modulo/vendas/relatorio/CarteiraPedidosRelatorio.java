/*
 * Produces the order portfolio report from sales orders and billing orders, either as one row per
 * product, product and price, brand or family, or as one row per order with optional item lines.
 * getRelatorio records the selected branches, the report type, the product filter and the
 * variation grid filters in fields, then hands off to one of two print paths. The grouped path
 * aggregates query rows straight into maps. The order path first loads order headers, then loads
 * their items in batches through buscaItens. buscaSaldoeQuantidadeFaturadaDaf must fill
 * entradaSaidaPorIdItem before items are read, and carregaVariacoes must run before
 * agruparVariacoesProduto so that exibirVariacao sees the current grid filters.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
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
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.HistoricoBaixaPedido;
import br.telnerio.commons.domain.pojo.MargemBruta;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDataCustoMargemBruta;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEstoqueCarteiraPedidos;
import br.telnerio.commons.domain.pojo.enuns.TipoImpressaoCarteiraPedidos;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemBaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.SaldoEstoqueCommonRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.TipoPedidoRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RotaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalVariacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.preco.regranegocio.MargemBrutaRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.AgrupamentoCarteiraPedidos;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.FiltroStatusCarteiraPedidos;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.OrdenacaoCarteiraPedidos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import unnamed.XorStringDecoderB;
import com.google.api.client.util.ArrayMap;
import com.google.common.collect.Lists;
import com.lowagie.text.Font;

/**
 * Order portfolio report. Builds the stock level arrays for the report and adds
 * status filters to the query.
 *
 * Report on the order portfolio. getRelatorio stores its filters in fields and then picks one of
 * two print paths based on the grouping.
 */
@SuppressWarnings("unchecked")
public class CarteiraPedidosRelatorio extends AbstractRelatorio {
    private static final String SEM_AGRUPAMENTO = "SEM_AGRUPAMENTO";
    /**
     * True only when exactly one branch is selected and it is the session's branch. Stock lookups
     * then use the session-based queries instead of summing balances over every branch in the
     * list.
     */
    private boolean somenteFilialLogada = false;
    // Tipo do relatório escolhido no parâmetro.
    private TipoRelatorio tipoRelatorio;
    /**
     * Combined variation codes, each (row order - 1) * 100 + column order. carregaVariacoes sets
     * it only when both row and column filters are given; otherwise it stays null and
     * exibirVariacao checks each dimension on its own.
     */
    private Set<Integer> variacoes = null;
    /**
     * Row grade values grouped by their order. Null when no row filter was given, which
     * exibirVariacao reads as "no row restriction".
     */
    private Map<Integer, List<GradeValor>> linhas = null;
    /**
     * Column grade values grouped by their order. Null when no column filter was given.
     */
    private Map<Integer, List<GradeValor>> colunas = null;
    // Id do produto no filtro (null = todos).
    private Long idProdutoFiltro;
    // Variações por produto (id produto -> variações).
    private Map<Long, List<Variacao>> mapVariacoesPorProduto;

    // Quantidades de entrada/saída por id de item.
    private Map<Long, BigDecimal> entradaSaidaPorIdItem = new HashMap<Long, BigDecimal>();

    /**
     * Entry point. It stores the shared state the print paths read, then routes PRODUTO,
     * PRODUTOPRECO, MARCA and FAMILIA to the aggregated path and every other grouping, including
     * null, to the per-order path.
     */
    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, List<Filial> filiais, LocalDate dataPedidoInicial, LocalDate dataPedidoFinal, LocalDate dataEntregaInicial, LocalDate dataEntregaFinal, Entidade cliente, Entidade representante, Entidade fornecedor, Produto produto, Long idMarca, Long idFamilia, Long idColecao, FiltroStatusCarteiraPedidos filtroStatus, AgrupamentoCarteiraPedidos agrupamento, boolean mostrarDetalhe, Long idGrupo, OrdenacaoCarteiraPedidos ordenacao, Long idCategoria, TipoRelatorio tipoRelatorio, boolean exibirValores, boolean exibirSaldo, boolean exibirTotais, boolean exibirDetalhes, List<GradeValor> linhasFiltro, List<GradeValor> colunasFiltro, TipoImpressaoCarteiraPedidos tipoImpressao, boolean exibirEstoque, TipoEstoqueCarteiraPedidos tipoEstoque)
            throws UnicoMensagemUsuarioException {
        // Compared by id with the session branch. The list is read at index 0 only when it holds
        // exactly one element, so a multi-branch selection never reaches get(0).
        this.somenteFilialLogada = filiais.size() == 1 && filiais.get(0).getId().equals(sessao.getIdFilial());

        this.tipoRelatorio = tipoRelatorio;
        // A synthetic report prints no per-order detail, so this flag is forced off whatever the
        // caller asked for.
        if (TipoRelatorio.SINTETICO.equals(tipoRelatorio)) {
            exibirDetalhes = false;
        }

        // The field is assigned only when a product is given. getMapVariacoesPorProduto reads it
        // to load only that product's variations.
        if (produto != null)
            this.idProdutoFiltro = produto.getId();

        // This must come before either print path. agruparVariacoesProduto and exibirVariacao read
        // the fields it resets and fills.
        carregaVariacoes(linhasFiltro, colunasFiltro);

        // Agrupamentos por produto, marca ou família têm impressão própria.
        if (agrupamento != null && agrupamento.in(AgrupamentoCarteiraPedidos.PRODUTO,
                AgrupamentoCarteiraPedidos.PRODUTOPRECO, AgrupamentoCarteiraPedidos.MARCA,
                AgrupamentoCarteiraPedidos.FAMILIA)) {
            // Arguments are matched by position, not by name. In the callee, exibirTotais arrives
            // as mostrarVariacoes and exibirEstoque arrives as saltarLinhas.
            return imprimirRelatorioAgrupadoPorProduto(filiais, dataPedidoInicial, dataPedidoFinal,
                    dataEntregaInicial, dataEntregaFinal, cliente, representante, fornecedor, saida, produto,
                    idMarca, idFamilia, idColecao, filtroStatus, idGrupo, ordenacao, idCategoria, agrupamento,
                    exibirTotais, tipoImpressao, exibirEstoque, tipoEstoque, sessao);
        }
        // Arguments are again matched by position. In imprimirRelatorio, representante arrives as
        // vendedor, fornecedor as transportadora, idMarca as idGrupo, idGrupo as idTabelaPreco and
        // idCategoria as idRepresentante.
        return imprimirRelatorio(sessao, saida, filiais, dataPedidoInicial, dataPedidoFinal, dataEntregaInicial,
                dataEntregaFinal, cliente, representante, fornecedor, produto, idMarca, idFamilia, idColecao,
                filtroStatus, agrupamento, mostrarDetalhe, idGrupo, ordenacao, idCategoria, exibirValores,
                exibirSaldo, exibirTotais, exibirDetalhes, tipoImpressao, exibirEstoque, tipoEstoque);
    }

    /**
     * Runs one item-level query and folds its rows into a two-level map: group key to
     * RItemPeidoCarteiraGrupo, whose inner map goes from product key to aggregated product. It
     * then prints each group with its own titles, sorted rows, optional variation sub-rows and,
     * for PRODUTOPRECO, a value footer.
     */
    private Remessa imprimirRelatorioAgrupadoPorProduto(List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
            LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal, Entidade cliente, Entidade vendedor,
            Entidade representante, SaidaRelatorio tipoSaida, Produto produto, Long idMarca, Long idFamilia,
            Long idColecao, FiltroStatusCarteiraPedidos filtroStatusCarteiraPedidos,
            Long idGrupoProduto, OrdenacaoCarteiraPedidos ordenacaoCarteiraPedidos,
            Long idTipoProduto, AgrupamentoCarteiraPedidos agrupamentoCarteiraPedidos,
            boolean mostrarVariacoes, TipoImpressaoCarteiraPedidos tipoImpressao,
            boolean saltarLinhas, TipoEstoqueCarteiraPedidos tipoEstoque,
            Sessao sessao)
            throws UnicoMensagemUsuarioException {
        // Selected columns and joins come first. Filters are appended below in the same USelect,
        // and the query runs only once every condition has been added.
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        ));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", "", XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        // This exclusion is always applied. The same kind of condition is added again after the
        // document-type choice.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
        if (TipoImpressaoCarteiraPedidos.TODOS.equals(tipoImpressao))
            select.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM, TipoDocumentoDAV.PEDIDO.getId(), TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId()));
        else {
            if (TipoImpressaoCarteiraPedidos.SOMENTE_PEDIDO_VENDAS.equals(tipoImpressao)) {
                select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, TipoDocumentoDAV.PEDIDO.getId().intValue()));
            } else {
                select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId().intValue()));
            }
        }
        select.add(new Condicao(XorStringDecoderB.decode(""),Operador.DIFERENTE,1));

        // Order dates are compared as plain dates, so both bounds are inclusive. A null bound
        // leaves that side of the range open.
        if (dataInicial != null)
            select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        if(dataFinal != null)
            select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        if (dataEmissaoInicial != null)
        {
            // Widened to midnight so that every time on the first delivery day passes the >= test.
            LocalDateTime dataEmissaoInicialHora = DataHoraFactory.of(dataEmissaoInicial.getYear(), dataEmissaoInicial.getMonthValue(), dataEmissaoInicial.getDayOfMonth(), 0, 0, 0);
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataEmissaoInicialHora));
        }
        if (dataEmissaoFinal != null)
        {
            // Extended to 23:59:59 so that deliveries at any time on the last day pass the <=
            // test. A bare date would have meant midnight and dropped that day.
            LocalDateTime dataEmissaoFinalHora = DataHoraFactory.of(dataEmissaoFinal.getYear(), dataEmissaoFinal.getMonthValue(), dataEmissaoFinal.getDayOfMonth(), 23, 59, 59);
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataEmissaoFinalHora));
        }
        // The branch restriction is the only filter added unconditionally. Every other filter
        // depends on its argument being present.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
        if (cliente != null)
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getId()));
        if (vendedor != null)
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));

        // The representative filter needs its own join, which is added right before the condition
        // that uses it. Both are added only when a representative is given.
        if (representante != null) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, representante.getId()));
        }

        if (produto != null)  {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
        }

        // A product group stands for itself and its descendants. If the hierarchy lookup returns
        // nothing, the join is still added but no group condition is.
        if (idGrupoProduto != null) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            List<HierarquiaGrupoProduto> listaHierarquias = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupoProduto);
            if (!Util.listNullOrEmpty(listaHierarquias)) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) listaHierarquias.toArray(new HierarquiaGrupoProduto[0])));
            }
        }

        // Util.longNullOuZero treats null and 0 alike, so an id of 0 means "no filter" for family,
        // brand, collection and product type.
        if (!Util.longNullOuZero(idFamilia)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFamilia));
        }
        if (!Util.longNullOuZero(idMarca)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMarca));
        }
        if (!Util.longNullOuZero(idColecao)) {
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idColecao));
        }
        if (!Util.longNullOuZero(idTipoProduto)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoProduto));
        }
        // The status filter is added last. adicionaFiltroStatus adds nothing for a null filter.
        adicionaFiltroStatus(select, filtroStatusCarteiraPedidos);

        Sql sql = new Sql(select);
        sql.executaQuery();

        // Raw map from group key to RItemPeidoCarteiraGrupo. For PRODUTO and PRODUTOPRECO every
        // row gets the same empty key, so a single group holds all products.
        Map mapProdutosCarteiraPedidos = new HashMap<>();

        // For each row, getChavePrincipalAgrupadoProduto finds or creates the group, and
        // agruparProdutos adds the row's quantities and value into that group's product map.
        while (sql.next()) {
            agruparProdutos(sql, agrupamentoCarteiraPedidos,
                    getChavePrincipalAgrupadoProduto(sql, agrupamentoCarteiraPedidos, mapProdutosCarteiraPedidos).getMapItemAgrupadoCarteira(),
                    mostrarVariacoes, tipoEstoque, filiais, sessao);
        }
        // The result set is closed before printing. The per-row lookups in agruparProdutos run
        // while it is still open.
        sql.close();
        // The third argument is true here, so MARCA and FAMILIA get the single full-width column
        // used for their group header rows.
        int[] colunas = colunasRelatorioPorProduto(agrupamentoCarteiraPedidos, filtroStatusCarteiraPedidos, true);
        UViewer uViewer = new UViewer(tipoSaida, XorStringDecoderB.decode(""), colunas);
        uViewer.inicioRelatorio();
        escreveParametros(filiais, dataInicial, dataFinal, dataEmissaoInicial, dataEmissaoFinal, cliente, vendedor, representante, produto, idMarca, idFamilia, filtroStatusCarteiraPedidos, idTipoProduto, idGrupoProduto, idColecao, uViewer, tipoEstoque);

        // The outer map is a HashMap, so groups print in hash order rather than sorted. Only the
        // products inside each group are sorted.
        for (Map.Entry documentoCarteiraPedidosEntry : (Set<Map.Entry>) mapProdutosCarteiraPedidos.entrySet())
        {
            RItemPeidoCarteiraGrupo documentoCarteiraPedidos = (RItemPeidoCarteiraGrupo) documentoCarteiraPedidosEntry.getValue();

            // Brand and family groups get a shaded heading row with the group description. The
            // call with false then opens a nested level with its own column widths and writes the
            // column titles inside it. fimNivel closes that level below.
            if(agrupamentoCarteiraPedidos.in(AgrupamentoCarteiraPedidos.MARCA, AgrupamentoCarteiraPedidos.FAMILIA))
            {
                uViewer.inicioLinha();
                uViewer.escreveColunaComFundo(documentoCarteiraPedidos.getDecricao());
                uViewer.fimLinha();
                escreveTituloPorProduto(uViewer, agrupamentoCarteiraPedidos, filtroStatusCarteiraPedidos, false);
            }

            // Called with true. For MARCA and FAMILIA this writes only the one-cell group title
            // and returns. For PRODUTO and PRODUTOPRECO it writes the full title block, once per
            // group.
            escreveTituloPorProduto(uViewer, agrupamentoCarteiraPedidos, filtroStatusCarteiraPedidos, true);

            // getAgrupamento merges PRODUTOPRECO entries again by average price. Other groupings
            // keep one entry per product key.
            List<RAgrupadoProdutoCarteiraPedidosRelatorio> listaDetalhesAgr = getAgrupamento(agrupamentoCarteiraPedidos, documentoCarteiraPedidos.getMapItemAgrupadoCarteira());
            if (listaDetalhesAgr.size() > 0)
            {
                // getCodigoOrdenacao is the numeric product code, or 0 when the code has
                // non-digits. In the default order, codes such as "A1" therefore come before every
                // numeric code.
                if (OrdenacaoCarteiraPedidos.NOME.equals(ordenacaoCarteiraPedidos))
                    listaDetalhesAgr.sort(Comparator.comparing(RAgrupadoProdutoCarteiraPedidosRelatorio::getDescricao));
                else if (OrdenacaoCarteiraPedidos.UNIDADE_MEDIDA_DESCRICAO.equals(ordenacaoCarteiraPedidos))
                    listaDetalhesAgr.sort(Comparator.comparing(RAgrupadoProdutoCarteiraPedidosRelatorio::getUnidade).thenComparing(RAgrupadoProdutoCarteiraPedidosRelatorio::getDescricao));
                else if (OrdenacaoCarteiraPedidos.UNIDADE_MEDIDA_CODIGO.equals(ordenacaoCarteiraPedidos))
                    listaDetalhesAgr.sort(Comparator.comparing(RAgrupadoProdutoCarteiraPedidosRelatorio::getUnidade).thenComparing(RAgrupadoProdutoCarteiraPedidosRelatorio::getCodigoOrdenacao));
                else
                    listaDetalhesAgr.sort(Comparator.comparing(RAgrupadoProdutoCarteiraPedidosRelatorio::getCodigoOrdenacao));
            }

            // Reset for every group, so the PRODUTOPRECO footer shows that group's value total and
            // not a running total over all groups.
            BigDecimal totalGeral = BigDecimal.ZERO;
            for (RAgrupadoProdutoCarteiraPedidosRelatorio item : listaDetalhesAgr) {

                // Rows that have variations to list are written with a shaded background, which
                // sets them apart from their variation sub-rows.
                boolean imprimirVariacao = mostrarVariacoes && !Util.mapNullOrEmpty(item.getMapVariacao());

                // A product with no decimal count in the row prints its quantities as whole
                // numbers.
                if (item.casasDecimais == null)
                    item.casasDecimais = 0;

                // Price decimals follow the stored price but never drop below 2. A stored price of
                // 5 therefore prints as 5.00.
                int casasPreco = Util.getCasasDecimais(item.preco);
                if(casasPreco < 2)
                    casasPreco = 2;
                totalGeral = totalGeral.add(item.total);

                uViewer.inicioLinha();

                if (imprimirVariacao) {
                    uViewer.escreveColunaComFundo(item.getCodigo());
                    uViewer.escreveColunaComFundo(item.getDescricao());
                    uViewer.escreveColunaComFundo(item.getUnidade());
                    uViewer.escreveColunaComFundo(item.quantidade.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    if (AgrupamentoCarteiraPedidos.PRODUTOPRECO.equals(agrupamentoCarteiraPedidos)) {
                        BigDecimal preco = item.preco;
                        // The printed price is the average over all merged rows: total 150.00 over
                        // quantity 4 gives 37.5000000000, which becomes 37.50 at scale 2. With a
                        // zero or null quantity, the stored price is printed instead.
                        if (!Util.bigDecimalNullOrZero(item.quantidade)) {
                            preco = item.total.divide(item.quantidade, 10, RoundingMode.HALF_EVEN).setScale(casasPreco, RoundingMode.HALF_EVEN);
                        }
                        uViewer.escreveColunaComFundo(preco);
                        uViewer.escreveColunaComFundo(item.total);
                    }
                    if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatusCarteiraPedidos))
                        uViewer.escreveColunaComFundo(item.quantidadeAberto.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatusCarteiraPedidos))
                        uViewer.escreveColunaComFundo(item.quantidadeFaturado.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatusCarteiraPedidos))
                    {
                        uViewer.escreveColunaComFundo(item.quantidadeFaturado.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                        uViewer.escreveColunaComFundo(item.quantidadeAberto.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    }
                } else {
                    uViewer.escreveColuna(item.getCodigo());
                    uViewer.escreveColuna(item.getDescricao());
                    uViewer.escreveColuna(item.getUnidade());
                    uViewer.escreveColuna(item.quantidade.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    if (AgrupamentoCarteiraPedidos.PRODUTOPRECO.equals(agrupamentoCarteiraPedidos)) {
                        BigDecimal preco = item.preco;
                        if (!Util.bigDecimalNullOrZero(item.quantidade)) {
                            preco = item.total.divide(item.quantidade, 10, RoundingMode.HALF_EVEN).setScale(casasPreco, RoundingMode.HALF_EVEN);
                        }
                        uViewer.escreveColuna(preco);
                        uViewer.escreveColuna(item.total);
                    }
                    if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatusCarteiraPedidos))
                        uViewer.escreveColuna(item.quantidadeAberto.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatusCarteiraPedidos))
                        uViewer.escreveColuna(item.quantidadeFaturado.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatusCarteiraPedidos))
                    {
                        uViewer.escreveColuna(item.quantidadeFaturado.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                        uViewer.escreveColuna(item.quantidadeAberto.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    }
                }
                uViewer.fimLinha();

                // Each variation gets its own row, with blank code, unit and, for PRODUTOPRECO,
                // price and total cells. Its quantities therefore line up under the product row's
                // quantity columns.
                if (imprimirVariacao) {
                    List<RVariacaoProdutoCarteiraPedidosRelatorio> listaVariacao = new ArrayList<>(item.getMapVariacao().values());
                    Iterator<RVariacaoProdutoCarteiraPedidosRelatorio> its = listaVariacao.iterator();
                    while (its.hasNext()) {
                        RVariacaoProdutoCarteiraPedidosRelatorio var = its.next();
                        uViewer.inicioLinha();
                        uViewer.escreveColuna("");
                        uViewer.escreveColuna(var.descricaoVariacao);
                        uViewer.escreveColuna("");
                        uViewer.escreveColuna(var.quantidadeVariacao.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                        if (AgrupamentoCarteiraPedidos.PRODUTOPRECO.equals(agrupamentoCarteiraPedidos)) {
                            uViewer.escreveColuna("");
                            uViewer.escreveColuna("");
                        }
                        // Open quantities for variations come from getSaldo, billed quantities
                        // from faturadoVariacao. Both use the product's decimal count.
                        if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatusCarteiraPedidos))
                            uViewer.escreveColuna(var.getSaldo().setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                        else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatusCarteiraPedidos))
                            uViewer.escreveColuna(var.faturadoVariacao.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                        else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatusCarteiraPedidos))
                        {
                            uViewer.escreveColuna(var.faturadoVariacao.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                            uViewer.escreveColuna(var.getSaldo().setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                        }
                        uViewer.fimLinha();
                    }
                }

                // This flag receives exibirEstoque from getRelatorio and adds two blank lines
                // after each product.
                if (saltarLinhas) {
                    uViewer.saltaLinhas(2);
                }
            }

            // Closes the nested level that escreveTituloPorProduto opened for brand and family
            // groups.
            if(agrupamentoCarteiraPedidos.in(AgrupamentoCarteiraPedidos.MARCA, AgrupamentoCarteiraPedidos.FAMILIA))
                uViewer.fimNivel();

            // Only PRODUTOPRECO prints a footer: a label at column 5 and the group's value total
            // at column 6. Columns 7 and 8 are blanked for the status columns that the filter
            // shows.
            if(AgrupamentoCarteiraPedidos.PRODUTOPRECO.equals(agrupamentoCarteiraPedidos)) {
                uViewer.inicioRodape();
                uViewer.escreveRodape(1, "");
                uViewer.escreveRodape(5, XorStringDecoderB.decode(""));
                uViewer.escreveRodape(6, totalGeral);
                if(filtroStatusCarteiraPedidos.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO, FiltroStatusCarteiraPedidos.TODOS))
                    uViewer.escreveRodape(7, "");
                if(FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatusCarteiraPedidos))
                    uViewer.escreveRodape(8, "");
                uViewer.fimRodape();
            }

        }
        uViewer.fimRelatorio();

        return uViewer.getRemessa();
    }

    // Returns the group (brand or family) of the current row, creating it in the map when absent.
    private RItemPeidoCarteiraGrupo getChavePrincipalAgrupadoProduto(Sql rs, AgrupamentoCarteiraPedidos ag, Map<String, RItemPeidoCarteiraGrupo> mapa) {

        String chaveprod = "";
        String cod = "";
        String desc = "";

        if (AgrupamentoCarteiraPedidos.MARCA.equals(ag)) {

            chaveprod = rs.getString(XorStringDecoderB.decryptWithFixedKey(""));
            chaveprod += XorStringDecoderB.decryptWithFixedKey("");
            chaveprod += rs.getString(XorStringDecoderB.decryptWithFixedKey(""));
            desc = rs.getString(XorStringDecoderB.decryptWithFixedKey(""));

        } else if (AgrupamentoCarteiraPedidos.FAMILIA.equals(ag)) {

            chaveprod = rs.getString(XorStringDecoderB.decryptWithFixedKey(""));
            chaveprod += XorStringDecoderB.decryptWithFixedKey("");
            chaveprod += rs.getString(XorStringDecoderB.decryptWithFixedKey(""));
            desc = chaveprod;

        }

        // A blank or whitespace-only key is normalised to the empty key with a fixed description.
        // Rows without a brand or family therefore share one bucket.
        if (Util.stringNullOrEmpty(chaveprod) || chaveprod.trim().equalsIgnoreCase("")) {

            chaveprod = "";

            if (AgrupamentoCarteiraPedidos.MARCA.equals(ag)) {

                desc = XorStringDecoderB.decryptWithFixedKey("");

            } else if (AgrupamentoCarteiraPedidos.FAMILIA.equals(ag)) {

                desc = XorStringDecoderB.decryptWithFixedKey("");

            } else {

                desc = XorStringDecoderB.decryptWithFixedKey("");

            }

        }

        RItemPeidoCarteiraGrupo rr;
        // Only the first row for a key creates the group. Later rows reuse it and keep the first
        // description.
        rr = mapa.get(chaveprod);
        if (rr == null) {
            rr = new RItemPeidoCarteiraGrupo();
            rr.setCodigo(cod);
            rr.setDecricao(desc);
            mapa.put(chaveprod, rr);
        }

        return rr;
    }

    /**
     * PRODUTOPRECO appends the row's price, so the same product at two prices gets two entries
     * until getAgrupamento merges them by average. The price is appended with BigDecimal.toString,
     * so 10.5 and 10.50 produce different keys.
     */
    private String getChaveProdutoAgrupadoProduto(Sql rs, AgrupamentoCarteiraPedidos ag) {
        String chaveprod;

        if (AgrupamentoCarteiraPedidos.PRODUTOPRECO.equals(ag)) {
            chaveprod = XorStringDecoderB.decryptWithFixedKey("");
            chaveprod += rs.getString(XorStringDecoderB.decryptWithFixedKey(""));
            chaveprod += XorStringDecoderB.decryptWithFixedKey("");
            chaveprod += rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            chaveprod = XorStringDecoderB.decryptWithFixedKey("");
            chaveprod += rs.getString(XorStringDecoderB.decryptWithFixedKey(""));
        }

        return chaveprod;
    }

    private void agruparProdutos(Sql rs, AgrupamentoCarteiraPedidos ag, Map<String, RAgrupadoProdutoCarteiraPedidosRelatorio> mapaProdutos, boolean separarPorVariacoes, TipoEstoqueCarteiraPedidos tipoEstoque, List<Filial> filiais, Sessao sessao) throws UnicoMensagemUsuarioException {
        String chaveprod = getChaveProdutoAgrupadoProduto(rs, ag);

        RAgrupadoProdutoCarteiraPedidosRelatorio gp = mapaProdutos.get(chaveprod);

        // The row value is quantity times price, rounded to 2 places with HALF_EVEN. For example,
        // 3 x 12.345 = 37.035 becomes 37.04. It uses the price before the conversion-factor
        // division below.
        BigDecimal quantidadelida = rs.getBigDecimal("");
        BigDecimal preconf = rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
        BigDecimal totalLido = quantidadelida.multiply(preconf).setScale(2, RoundingMode.HALF_EVEN);

        // Code, description, decimals, unit and price are taken from the first row for a key only.
        // Later rows just add quantities and value.
        if (gp == null) {
            gp = new RAgrupadoProdutoCarteiraPedidosRelatorio();
            gp.setCodigo(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // A code made only of digits sorts numerically, so 9 comes before 10. Any other code
            // sorts as 0.
            if (Util.isApenasNumeros(gp.getCodigo())) {
                gp.setCodigoOrdenacao(Long.parseLong(gp.getCodigo()));
            } else {
                gp.setCodigoOrdenacao(0L);
            }
            gp.setDescricao(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
            gp.casasDecimais = rs.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            gp.setUnidade(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
            BigDecimal fatorconversao = rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            // A positive conversion factor turns the row price into a per-base-unit price. For
            // example, 24.00 / 12 = 2.000000 at scale 6. A zero, null or negative factor leaves
            // the price as read.
            if (!Util.bigDecimalNullOrZero(fatorconversao) && fatorconversao.compareTo(BigDecimal.ZERO) > 0) {
                preconf = preconf.divide(fatorconversao, 10, RoundingMode.HALF_EVEN).setScale(6, RoundingMode.HALF_EVEN);
            }
            gp.preco = preconf;
            mapaProdutos.put(chaveprod, gp);
        }

        TipoDocumentoDAV origem = EnumUtils.getPorId(TipoDocumentoDAV.class, rs.getInt(XorStringDecoderB.decryptWithFixedKey("")));

        // Variation sub-rows are built only when requested and when the row actually carries a
        // variation string.
        if (separarPorVariacoes && !Util.stringNullOrEmpty(rs.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
            agruparVariacoesProduto(gp.getMapVariacao(), rs.getLong(XorStringDecoderB.decryptWithFixedKey("")), rs.getString(XorStringDecoderB.decryptWithFixedKey("")), rs.getLong(""), origem, tipoEstoque, filiais, sessao);
        }

        BigDecimal emaberto = BigDecimal.ZERO;
        BigDecimal telido = BigDecimal.ZERO;

        // For a sales order, the whole quantity counts as billed when the status is PDV and as
        // open otherwise. For a billing order, open and billed come from the lookups in
        // getSaldoItem and getFaturadoItem, rounded to the row's decimal count.
        if (TipoDocumentoDAV.PEDIDO.equals(origem)) {
            if (StatusDAV.PDV.getId().equals(rs.getInt(XorStringDecoderB.decryptWithFixedKey("")))) {
                telido = quantidadelida;
            } else {
                emaberto = quantidadelida;
            }
        } else {
            emaberto = getSaldoItem(rs.getLong(""), rs.getBigDecimal(""), origem).setScale(rs.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN);
            telido = getFaturadoItem(rs.getLong(""), rs.getBigDecimal(""), origem).setScale(rs.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN);
        }

        // The ordered, open and billed quantities each go through the same factor and decimal
        // conversion before being added. The three sums therefore stay in one unit per product.
        gp.somaQuantidade(Util.calculaFatorConversaoQuantidade(rs.getBigDecimal(""), rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), rs.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
        gp.somaQuantidadeAberto(Util.calculaFatorConversaoQuantidade(emaberto, rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), rs.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
        gp.somaQuantidadeFaturado(Util.calculaFatorConversaoQuantidade(telido, rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), rs.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
        gp.somaTotal(totalLido);

    }

    private int[] colunasRelatorioPorProduto(AgrupamentoCarteiraPedidos ag, FiltroStatusCarteiraPedidos statusFiltro, boolean separarPorLote) {

        int[] coluna = {};

        if (ag.in(AgrupamentoCarteiraPedidos.FAMILIA, AgrupamentoCarteiraPedidos.MARCA)) {

            if (separarPorLote) {
                return new int[]{100};
            }

            coluna = new int[]{};

            if (FiltroStatusCarteiraPedidos.TODOS.equals(statusFiltro)) {
                return new int[]{};
            } else if (statusFiltro.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
                return new int[]{};
            }

        } else if (AgrupamentoCarteiraPedidos.PRODUTO.equals(ag)) {

            coluna = new int[]{};

            if (FiltroStatusCarteiraPedidos.TODOS.equals(statusFiltro)) {
                return new int[]{};
            } else if (statusFiltro.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
                coluna = new int[]{};
            }

        } else {

            if (FiltroStatusCarteiraPedidos.TODOS.equals(statusFiltro)) {
                return new int[]{};
            } else if (statusFiltro.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
                return new int[]{};
            }

        }

        return coluna;

    }

    /**
     * Writes the column titles for the aggregated report. For MARCA and FAMILIA, a call with
     * separarPorLote true writes only the group-kind title. A call with false opens a nested level
     * and writes the titles as a row inside it. Every other grouping writes them as a normal title
     * block.
     */
    private void escreveTituloPorProduto(UViewer relatorio, AgrupamentoCarteiraPedidos ag, FiltroStatusCarteiraPedidos statusFiltro, boolean separarPorLote) {

        boolean quebra = false;

        if (ag.in(AgrupamentoCarteiraPedidos.MARCA, AgrupamentoCarteiraPedidos.FAMILIA) && separarPorLote) {
            relatorio.inicioTitulo();
            if (ag.in(AgrupamentoCarteiraPedidos.MARCA)) {
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            } else if (ag.in(AgrupamentoCarteiraPedidos.FAMILIA)) {
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            }
            relatorio.fimTitulo();
            return;
        }

        if (ag.in(AgrupamentoCarteiraPedidos.MARCA, AgrupamentoCarteiraPedidos.FAMILIA)) {
            relatorio.inicioNivel(this.colunasRelatorioPorProduto(ag, statusFiltro, false));
            relatorio.inicioLinha();
            quebra = true;
        } else {
            relatorio.inicioTitulo();
        }

        // Title order must match the cell order written in imprimirRelatorioAgrupadoPorProduto:
        // code, description, unit, quantity, then price and total for PRODUTOPRECO, then the
        // status columns.
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);

        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

        if (AgrupamentoCarteiraPedidos.PRODUTOPRECO.equals(ag)) {
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        }

        if (FiltroStatusCarteiraPedidos.ABERTO.equals(statusFiltro)) {
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        } else if (FiltroStatusCarteiraPedidos.FATURADO.equals(statusFiltro)) {
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        } else if (FiltroStatusCarteiraPedidos.TODOS.equals(statusFiltro)) {
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        }

        // A row opened inside a nested level has to end with fimLinha. A title block opened with
        // inicioTitulo has to end with fimTitulo.
        if (quebra && !separarPorLote) {
            relatorio.fimLinha();
        } else {
            relatorio.fimTitulo();
        }

    }

	/**
	 * Per-order path. It loads order headers with one query, loads and values their items in
	 * buscaItens, and writes the report header and titles. It then prints orders grouped by the
	 * chosen key with subtotals, then the grand total and the gift-item footers.
	 */
	public Remessa imprimirRelatorio(
		Sessao sessao, SaidaRelatorio saida, List<Filial> filiais, LocalDate dataPedidoInicial, LocalDate dataPedidoFinal,
		LocalDate dataEntregaInicial, LocalDate dataEntregaFinal, Entidade cliente, Entidade vendedor, Entidade transportadora,
		Produto produto, Long idGrupo, Long idSubgrupo, Long idFamilia, FiltroStatusCarteiraPedidos filtroStatus,
		AgrupamentoCarteiraPedidos agrupamento, boolean exibeItens, Long idTabelaPreco, OrdenacaoCarteiraPedidos ordenacao,
		Long idRepresentante, boolean exibeTotais, boolean exibirDataEntrega, boolean exibeDetalhes, boolean exibeOrdemDeCompra,
		TipoImpressaoCarteiraPedidos tipoImpressao, boolean exibirObservacoes, TipoEstoqueCarteiraPedidos tipoEstoque
	) throws UnicoMensagemUsuarioException {
		// Three joins are always present. The optional filters below add their own joins or
		// correlated subqueries only when they are used.
		USelect sql = new USelect(XorStringDecoderB.decode(""));

		sql.add(new ColunaSQL("", ""));
		sql.add(new ColunaSQL("", ""));
		sql.add(new ColunaSQL("", ""));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", ""));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(
			new ColunaSQL(
				"", XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }
			)
		);
		sql.add(
			new ColunaSQL(
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }
			)
		);
		sql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decode("")));

		sql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		sql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		if (TipoImpressaoCarteiraPedidos.TODOS.equals(tipoImpressao)) {
			sql.add(
				new Condicao(
					XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoDocumentoDAV.PEDIDO.getId(),
					TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId()
				)
			);
		}
		else if (TipoImpressaoCarteiraPedidos.SOMENTE_PEDIDO_VENDAS.equals(tipoImpressao)) {
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoDAV.PEDIDO.getId()));
		}
		else {
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId()));
		}

		if (dataPedidoInicial != null) {
			sql.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataPedidoInicial));
		}

		if (dataPedidoFinal != null) {
			sql.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataPedidoFinal));
		}

		// The delivery range is widened to whole days: the start at 00:00:00 and the end at
		// 23:59:59. This is needed because the compared value carries a time.
		if (dataEntregaInicial != null) {
			LocalDateTime dataEntregaInicialInicioDia = DataHoraFactory.of(
				dataEntregaInicial.getYear(), dataEntregaInicial.getMonthValue(), dataEntregaInicial.getDayOfMonth(), 0, 0, 0
			);
			sql.add(
				new Condicao(
					XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE,
					dataEntregaInicialInicioDia
				)
			);
		}

		if (dataEntregaFinal != null) {
			LocalDateTime dataEntregaFinalFim = DataHoraFactory.of(
				dataEntregaFinal.getYear(), dataEntregaFinal.getMonthValue(), dataEntregaFinal.getDayOfMonth(), 23, 59, 59
			);

			sql.add(
				new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataEntregaFinalFim)
			);
		}

		sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[filiais.size()])));

		if (cliente != null) {
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getId()));
		}

		if (vendedor != null) {
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));
		}

		if (!Util.longNullOuZero(idSubgrupo)) {
			sql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSubgrupo));
		}

		if (!Util.longNullOuZero(idGrupo)) {
			sql.add(new Referencia(XorStringDecoderB.decode("")));
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupo));
		}

		// The family filter is added without a join of its own. The column it tests must come from
		// the query's base joins.
		if (!Util.longNullOuZero(idFamilia)) {
			sql.add(new Condicao("", Operador.IGUAL, idFamilia));
		}

		if (!Util.longNullOuZero(idRepresentante)) {
			sql.add(new Referencia(XorStringDecoderB.decode("")));
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRepresentante));
		}

		// The product filter is a correlated subquery limited to 1 row. Requiring it IS NOT NULL
		// keeps only orders that have at least one matching item that passes the subquery's
		// exclusion.
		if (produto != null) {
			USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			subSelect.add(new ColunaSQL("", XorStringDecoderB.decode("")));
			subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
			subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
			subSelect.setLimit(1);

			sql.add(new Referencia(subSelect, XorStringDecoderB.decode("")));
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		}

		// The price-table filter uses the same existence pattern: one correlated row, required to
		// be non-null.
		if (idTabelaPreco != null) {
			USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			subSelect.add(new ColunaSQL("", XorStringDecoderB.decode("")));
			subSelect.add(
				new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
			);
			subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTabelaPreco));
			subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
			subSelect.setLimit(1);

			sql.add(new Referencia(subSelect, XorStringDecoderB.decode("")));
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		}

		// Orders are kept only when the subquery finds a row for this entity. The same entity also
		// reaches buscaItens, where it drops items whose product supplier is a different entity.
		if (transportadora != null) {
			USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			subSelect.add(new ColunaSQL("", XorStringDecoderB.decode("")));
			subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			subSelect.add(
				new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
			);
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, transportadora.getId()));
			subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			subSelect.setLimit(1);

			sql.add(new Referencia(subSelect, XorStringDecoderB.decode("")));
			sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		}

		this.adicionaFiltroStatus(sql, filtroStatus);

		// Unit-of-measure orderings cannot be done by the header query. They are applied to each
		// order's items in buscaItens, so in that case headers keep only the tie-break ordering.
		if (!ordenacao.in(OrdenacaoCarteiraPedidos.UNIDADE_MEDIDA_CODIGO, OrdenacaoCarteiraPedidos.UNIDADE_MEDIDA_DESCRICAO)) {
			sql.add(new Ordem(ordenacao.getColuna()));
		}

		sql.add(new Ordem(""));

		Sql queryConsulta = new Sql(sql);
		queryConsulta.executaQuery();

		// Holds one report row per order header. Items are attached later by buscaItens.
		List<RPedidoCarteiraPedidosRelatorio> pedidos = new ArrayList<>();
		// ids dos pedidos separados por tipo de documento, usados na busca dos itens
		Map<TipoDocumentoDAV, List<Long>> idsItens = new HashMap<>();
		// Collects the totals of gift items only (see the end of buscaItens). After the grand
		// total, it is printed as its own footer and subtracted.
		Total totalItens = new Total();
		while (queryConsulta.next()) {
			RPedidoCarteiraPedidosRelatorio pedido = new RPedidoCarteiraPedidosRelatorio();
			pedido.codigo = queryConsulta.getString("");
			pedido.data = queryConsulta.getDate("");
			pedido.dataEntrega = queryConsulta.getDate(XorStringDecoderB.decode(""));
			pedido.condPgto = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.codigoFilial = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.status = queryConsulta.getInt(XorStringDecoderB.decode(""));
			pedido.codigoCliente = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.nomeCliente = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.codigoVendedor = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.nomeVendedor = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.descricaoRota = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.descricaoTipo = queryConsulta.getString(XorStringDecoderB.decode(""));
			pedido.idPedido = queryConsulta.getLong("");
			pedido.pesoBruto = queryConsulta.getBigDecimal(XorStringDecoderB.decode(""));
			// A zero document type leaves tipoDocumento null. Such orders are keyed under null in
			// idsItens, and since buscaItens fetches only the two known types, they receive no
			// items.
			if (queryConsulta.getInt(XorStringDecoderB.decode("")) != 0) {
				pedido.tipoDocumento = EnumUtils.getPorId(TipoDocumentoDAV.class, queryConsulta.getInt(XorStringDecoderB.decode("")));
			}

			pedidos.add(pedido);

			// Each order id is added exactly once, under its document type. The first id of a type
			// creates that type's list.
			if (idsItens.get(pedido.tipoDocumento) == null) {
				idsItens.put(pedido.tipoDocumento, new ArrayList<>());
				idsItens.get(pedido.tipoDocumento).add(queryConsulta.getLong(""));
			}
			else {
				idsItens.get(pedido.tipoDocumento).add(queryConsulta.getLong(""));
			}
		}

		// The header result set is closed before buscaItens runs its own item, stock and billing
		// queries.
		queryConsulta.close();

		// The flags are passed by position: exibeDetalhes becomes buscarProdutoVariacao and
		// exibeOrdemDeCompra becomes margem. Variation sub-rows and margin figures are therefore
		// computed only when those options are on.
		buscaItens(sessao, pedidos, transportadora, totalItens, exibeDetalhes, exibeOrdemDeCompra, produto, ordenacao, idsItens, tipoEstoque, filiais);
		// Passed by position: exibirDataEntrega is read as the weight-column flag and
		// exibeOrdemDeCompra as the flag for four margin columns. This matches how imprimePedido
		// uses the same two options.
		int[] colunasCabecalho = criaArrayHeaderRelatorio(this.tipoRelatorio, filtroStatus, exibirDataEntrega, exibeOrdemDeCompra);

		UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), colunasCabecalho);
		viewer.setFonte(new Font(Font.HELVETICA, 7, Font.NORMAL));
		viewer.inicioRelatorio();
		escreveParametros(filiais, dataPedidoInicial, dataPedidoFinal, dataEntregaInicial, dataEntregaFinal, cliente, vendedor, transportadora, produto, idGrupo, idSubgrupo, filtroStatus, idRepresentante, idTabelaPreco, idFamilia, viewer, tipoEstoque);
		viewer.inicioTitulo();
		// The analytic title order mirrors imprimePedido's cells. Under CLIENTE grouping the
		// customer titles give way to salesperson ones, and under CONDICAO_PAGAMENTO the payment
		// title gives way to the salesperson, because the grouped value already heads each
		// section.
		if (TipoRelatorio.ANALITICO.equals(this.tipoRelatorio)) {
			viewer.escreveTitulo("", false);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 16);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			if (AgrupamentoCarteiraPedidos.CLIENTE.equals(agrupamento)) {
				viewer.escreveTitulo("", false, 16);
			}
			else {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			}

			if (AgrupamentoCarteiraPedidos.CONDICAO_PAGAMENTO.equals(agrupamento)) {
				viewer.escreveTitulo("", false);
			}
			else {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			}

			// This option enables the weight cell in imprimePedido and escreverRodape, so this
			// title lines up with that column.
			if (exibirDataEntrega) {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			}

			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);

			if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus)) {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			}
			else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus)) {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			}
			else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus)) {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			}

			// The four titles match the unit cost, total cost, percentage and margin cells that
			// imprimePedido writes when margins are on.
			if (exibeOrdemDeCompra) {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			}
		}
		else {
			// Synthetic titles: payment condition, document type, optional weight and open value.
			// These are the 3 or 4 columns sized by criaArrayHeaderRelatorio.
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
			if (exibirDataEntrega) {
				viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
			}

			viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		}

		viewer.fimTitulo();

		// Accumulates every group's totals through imprimeAgrupamento, or every salesperson's
		// totals in VENDEDOR_CLIENTE, for the final footer.
		Total totalGeral = new Total();
		// Keys are name plus code or code plus name, depending on the ordering. TreeMap sorts them
		// as strings, so with code first "10" comes before "9".
		if (AgrupamentoCarteiraPedidos.CLIENTE.equals(agrupamento)) {
			Map<String, List<RPedidoCarteiraPedidosRelatorio>> pedidosMap = pedidos.stream().collect(
				Collectors.groupingBy(
					p -> {
						if (OrdenacaoCarteiraPedidos.NOME.equals(ordenacao)) {
							return (new StringBuilder()).insert(0, p.nomeCliente).append(XorStringDecoderB.decode("")).append(p.codigoCliente).toString();
						}
						else {
							return (new StringBuilder()).insert(0, p.codigoCliente).append(XorStringDecoderB.decode("")).append(p.nomeCliente).toString();
						}
					}, TreeMap::new,
					Collectors.toList()
				)
			);
			imprimeAgrupamento(
				viewer, XorStringDecoderB.decode(""), pedidosMap, filtroStatus, agrupamento, totalGeral, exibeItens, exibeTotais, exibirDataEntrega,
				exibeDetalhes, exibeOrdemDeCompra, exibirObservacoes, tipoEstoque
			);
		}
		else if (AgrupamentoCarteiraPedidos.VENDEDOR.equals(agrupamento)) {
			Map<String, List<RPedidoCarteiraPedidosRelatorio>> pedidosMap = pedidos.stream().collect(
				Collectors.groupingBy(
					p -> {
						if (OrdenacaoCarteiraPedidos.NOME.equals(ordenacao)) {
							return (new StringBuilder()).insert(0, p.nomeVendedor).append(XorStringDecoderB.decode("")).append(p.codigoVendedor).toString();
						}
						else {
							return (new StringBuilder()).insert(0, p.codigoVendedor).append(XorStringDecoderB.decode("")).append(p.nomeVendedor).toString();
						}
					}, TreeMap::new,
					Collectors.toList()
				)
			);
			imprimeAgrupamento(
				viewer, "", pedidosMap, filtroStatus, agrupamento, totalGeral, exibeItens, exibeTotais, exibirDataEntrega,
				exibeDetalhes, exibeOrdemDeCompra, exibirObservacoes, tipoEstoque
			);
		}
		else if (AgrupamentoCarteiraPedidos.TIPO_PEDIDO.equals(agrupamento)) {
			// groupingBy rejects a null key, so every order here needs a non-null type
			// description. The same holds for route and payment condition below.
			Map<String, List<RPedidoCarteiraPedidosRelatorio>> pedidosMap = pedidos.stream().collect(
				Collectors.groupingBy(RPedidoCarteiraPedidosRelatorio::getDescricaoTipo, TreeMap::new, Collectors.toList())
			);
			imprimeAgrupamento(
				viewer, XorStringDecoderB.decode(""), pedidosMap, filtroStatus, agrupamento, totalGeral, exibeItens, exibeTotais, exibirDataEntrega,
				exibeDetalhes, exibeOrdemDeCompra, exibirObservacoes, tipoEstoque
			);
		}
		else if (AgrupamentoCarteiraPedidos.ROTA.equals(agrupamento)) {
			Map<String, List<RPedidoCarteiraPedidosRelatorio>> pedidosMap = pedidos.stream().collect(
				Collectors.groupingBy(RPedidoCarteiraPedidosRelatorio::getDescricaoRota, TreeMap::new, Collectors.toList())
			);
			imprimeAgrupamento(
				viewer, XorStringDecoderB.decode(""), pedidosMap, filtroStatus, agrupamento, totalGeral, exibeItens, exibeTotais, exibirDataEntrega,
				exibeDetalhes, exibeOrdemDeCompra, exibirObservacoes, tipoEstoque
			);
		}
		else if (AgrupamentoCarteiraPedidos.VENDEDOR_CLIENTE.equals(agrupamento)) {
			Map<String, List<RPedidoCarteiraPedidosRelatorio>> pedidosMap = pedidos.stream().collect(
				Collectors.groupingBy(
					p -> {
						if (OrdenacaoCarteiraPedidos.NOME.equals(ordenacao)) {
							return (new StringBuilder()).insert(0, p.nomeVendedor).append(XorStringDecoderB.decode("")).append(p.codigoVendedor).toString();
						}
						else {
							return (new StringBuilder()).insert(0, p.codigoVendedor).append(XorStringDecoderB.decode("")).append(p.nomeVendedor).toString();
						}
					}, TreeMap::new,
					Collectors.toList()
				)
			);

			// Two-level grouping. Each salesperson gets a heading line, its customers are printed
			// through imprimeAgrupamento into a per-salesperson Total, and a salesperson footer is
			// always written. That Total is then added into the grand total.
			for (Map.Entry<String, List<RPedidoCarteiraPedidosRelatorio>> entry : pedidosMap.entrySet()) {
				viewer.saltaLinha();
				viewer.inicioLinha();
				viewer.escreveTexto(XorStringDecoderB.decode("") + (Util.stringNullOrEmpty(entry.getKey()) ? XorStringDecoderB.decode("") : entry.getKey()));
				viewer.fimLinha();

				Total totalFinal = new Total();
				Map<String, List<RPedidoCarteiraPedidosRelatorio>> pedidosClienteMap = entry.getValue().stream().collect(
					Collectors.groupingBy(
						p -> {
							if (OrdenacaoCarteiraPedidos.NOME.equals(ordenacao)) {
								return (new StringBuilder()).insert(0, p.nomeCliente).append(XorStringDecoderB.decode("")).append(p.codigoCliente)
										.toString();
							}
							else {
								return (new StringBuilder()).insert(0, p.codigoCliente).append(XorStringDecoderB.decode("")).append(p.nomeCliente)
										.toString();
							}
						}, TreeMap::new, Collectors.toList()
					)
				);

				imprimeAgrupamento(
					viewer, XorStringDecoderB.decode(""), pedidosClienteMap, filtroStatus, agrupamento, totalFinal, exibeItens, exibeTotais,
					exibirDataEntrega, exibeDetalhes, exibeOrdemDeCompra, exibirObservacoes, tipoEstoque
				);
				if (exibeItens) {
					escreverRodapeItens(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalFinal, exibeTotais, tipoEstoque);
				}
				else {
					escreverRodape(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalFinal);
				}

				totalGeral.add(totalFinal);
			}
		}
		else if (AgrupamentoCarteiraPedidos.CONDICAO_PAGAMENTO.equals(agrupamento)) {
			Map<String, List<RPedidoCarteiraPedidosRelatorio>> pedidosMap = pedidos.stream().collect(
				Collectors.groupingBy(RPedidoCarteiraPedidosRelatorio::getCondPgto, TreeMap::new, Collectors.toList())
			);
			imprimeAgrupamento(
				viewer, XorStringDecoderB.decode(""), pedidosMap, filtroStatus, agrupamento, totalGeral, exibeItens, exibeTotais, exibirDataEntrega,
				exibeDetalhes, exibeOrdemDeCompra, exibirObservacoes, tipoEstoque
			);
		}

		// The grand total footer is written even when the grouping matched none of the branches
		// above and no order was printed. Its totals are then zero.
		if (exibeItens) {
			escreverRodapeItens(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalGeral, exibeTotais, tipoEstoque);
		}
		else {
			escreverRodape(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalGeral);
		}

		// Runs only when gift items had a positive gross value. Their total is printed on its own,
		// and then totalGeral is printed again after subtract(totalItens), so the last footer
		// leaves the gift values out.
		if (totalItens.totalBruto.compareTo(BigDecimal.ZERO) > 0) {
			if (exibeItens) {
				escreverRodapeItens(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalItens, exibeTotais, tipoEstoque);

				// o restante do total geral, sem os itens, sai num rodapé à parte
				totalGeral.subtract(totalItens);
				escreverRodapeItens(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalGeral, exibeTotais, tipoEstoque);
			}
			else {
				escreverRodape(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalItens);

				totalGeral.subtract(totalItens);
				escreverRodape(viewer, filtroStatus, exibirDataEntrega, XorStringDecoderB.decode(""), totalGeral);
			}
		}

		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

    // Column widths of the report header, depending on report type and selected options
    private int[] criaArrayHeaderRelatorio(TipoRelatorio tipoRel, final FiltroStatusCarteiraPedidos status, final boolean agrupamento, final boolean detalharItens) {
        // Synthetic reports use fixed widths of 30: four columns with the weight option, three
        // without.
        if (TipoRelatorio.SINTETICO.equals(tipoRel)) {
            if (agrupamento) {
                return new int[] {30, 30, 30, 30};
            }
            return new int[] {30, 30, 30};
        }
        final List<Integer> headers = new ArrayList<>();
        Collections.addAll(headers, new Integer[] {});
        // The weight width is inserted at index 8. The status and margin widths are then appended,
        // and indexes 8 and 9 are finally widened to 20 and 15.
        if (agrupamento) {
            headers.add(8, 15);
        }
        if (status.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
            headers.add(14);
        } else if (FiltroStatusCarteiraPedidos.TODOS.equals(status)) {
            headers.add(14);
            headers.add(14);
        }
        // Four margin widths, one for each of the four margin titles and cells.
        if (detalharItens) {
            headers.add(10);
            headers.add(10);
            headers.add(13);
            headers.add(12);
        }
        if (agrupamento) {
            headers.set(8, 20);
            headers.set(9, 15);
        }
        return headers.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * Writes the filter summary above the report. The branch list comes first; then one line for
     * each filter that is set. The status line is always written, the stock line unless NENHUM is
     * chosen, and a blank line ends the block. Callers pass different meanings in the same
     * positions, so each label follows the slot, not the caller's variable.
     */
    private void escreveParametros(final List<Filial> filiais, final LocalDate dataEmissaoInicio, final LocalDate dataEmissaoFim, final LocalDate dataEntregaInicio, final LocalDate dataEntregaFim,
                                   final Entidade cliente, final Entidade recebedor, final Entidade vendedor, final Produto produtoAgregado, final Long tipoPedidoId, final Long rotaId,
                                   final FiltroStatusCarteiraPedidos status, final Long formaPagamento, final Long grupoProdutoId, final Long pedidoId, final UViewer viewer, final TipoEstoqueCarteiraPedidos tipoEstoque) {
        this.imprimirTextoFiliais(viewer, filiais);
        final String periodoEmissao = this.getDataPeriodo(dataEmissaoInicio, dataEmissaoFim);
        // getDataPeriodo returns empty when it has nothing to show, so no period line is written
        // then.
        if (!Util.stringNullOrEmpty(periodoEmissao)) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + periodoEmissao);
        }
        final String periodoEntrega = this.getDataPeriodo(dataEntregaInicio, dataEntregaFim);
        if (!Util.stringNullOrEmpty(periodoEntrega)) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + periodoEntrega);
        }
        if (recebedor != null) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + recebedor.getCodigo() + XorStringDecoderB.decode("") + recebedor.getNome());
        }
        if (cliente != null) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + cliente.getCodigo() + XorStringDecoderB.decode("") + cliente.getNome());
        }
        if (vendedor != null) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + vendedor.getCodigo() + XorStringDecoderB.decode("") + vendedor.getNome());
        }
        if (!Util.longNullOuZero(grupoProdutoId)) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + HierarquiaGrupoProdutoRN.getInstance().getNomeGrupoSubGrupo(grupoProdutoId));
        }
        if (produtoAgregado != null) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + produtoAgregado.getCodigo() + XorStringDecoderB.decode("") + produtoAgregado.getNome());
        }
        if (rotaId != null) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + RotaRN.getInstance().buscarPorId(rotaId).getDescricao());
        }
        if (tipoPedidoId != null) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + TipoPedidoRN.getInstance().buscarPorId(tipoPedidoId).getDescricao());
        }
        // Payment condition and order are looked up by id, and nothing is printed when the lookup
        // returns null.
        if (!Util.longNullOuZero(formaPagamento)) {
            final CondicaoPagamento formaPagamentoPojo = CondicaoPagamentoCommonRN.getInstance().buscarPorId(formaPagamento);
            if (formaPagamentoPojo != null) {
                viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + formaPagamentoPojo.getDescricao());
            }
        }
        if (!Util.longNullOuZero(pedidoId)) {
            final Pedido pedidoPojo = PedidoRN.getInstance().buscarPorId(pedidoId);
            if (pedidoPojo != null) {
                viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + pedidoPojo.getCodigo().toString());
            }
        }
        viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + status.getDescricao());

        if (!TipoEstoqueCarteiraPedidos.NENHUM.equals(tipoEstoque)) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + tipoEstoque.getDescricao());
        }

        viewer.escreveTextoSemFundo("");
    }

    /**
     * For each group key, in map order, it writes a heading, prints each order, sums the order's
     * item quantities, and adds order values and quantities into a group Total. A group subtotal
     * is written only when the group has more than one order, but every group is added into
     * totalGeral.
     */
    private void imprimeAgrupamento(final UViewer viewer, final String titulo, final Map<String, List<RPedidoCarteiraPedidosRelatorio>> mapAgrupamento,
                                    final FiltroStatusCarteiraPedidos status, final AgrupamentoCarteiraPedidos agrupamento, final Total totalGeral, final boolean agrupaItensDoPedido, final boolean resumirItem,
                                    final boolean detalharItem, final boolean imprimirEstoque, final boolean semEstoque, final boolean imprimirPorUnidadeMedida, final TipoEstoqueCarteiraPedidos tipoEstoque) {
        for (final Map.Entry<String, List<RPedidoCarteiraPedidosRelatorio>> entry : mapAgrupamento.entrySet()) {
            viewer.saltaLinha();
            viewer.inicioLinha();
            // A null or empty group key prints a fixed placeholder instead of an empty heading.
            viewer.escreveTexto(titulo + XorStringDecoderB.decode("") + (Util.stringNullOrEmpty(entry.getKey()) ? XorStringDecoderB.decode("") : entry.getKey()));
            viewer.fimLinha();
            final Total totalAgrupamento = new Total();
            for (final RPedidoCarteiraPedidosRelatorio pedido : entry.getValue()) {

                // The flags move one place in meaning here: resumirItem becomes infoAdicional,
                // detalharItem becomes mostraPesoBruto, imprimirEstoque becomes mostraSubItem,
                // semEstoque becomes mostraMargem and imprimirPorUnidadeMedida becomes
                // mostraSaltaLinha.
                this.imprimePedido(viewer, pedido, status, agrupamento, agrupaItensDoPedido, resumirItem, detalharItem, imprimirEstoque, semEstoque, imprimirPorUnidadeMedida, tipoEstoque);

                // Quantities are summed over the item rows built in buscaItens, gift lines
                // included, so the group quantity totals match what the item lines show.
                final BigDecimal totalQtdeFaturado = pedido.itens.stream().map(i -> i.quantidadeFaturado).reduce(BigDecimal.ZERO, BigDecimal::add);
                final BigDecimal totalQtdePedida = pedido.itens.stream().map(i -> i.quantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
                final BigDecimal totalQtdeAberta = pedido.itens.stream().map(i -> i.quantidadeAberto).reduce(BigDecimal.ZERO, BigDecimal::add);

                totalAgrupamento.somarTotais(pedido.valorBruto, pedido.desconto, pedido.valor,
                        pedido.valorAberto, pedido.valorFaturado, pedido.pesoBruto,
                        totalQtdePedida, totalQtdeFaturado, totalQtdeAberta);
            }
            // A one-order group prints no subtotal, since it would only repeat that order's row.
            // Its values still reach totalGeral below.
            if (entry.getValue().size() > 1) {
                if (agrupaItensDoPedido) {
                    this.escreverRodapeItens(viewer, status, detalharItem, XorStringDecoderB.decode("") + titulo, totalAgrupamento, resumirItem, tipoEstoque);
                } else {
                    this.escreverRodape(viewer, status, detalharItem, XorStringDecoderB.decode("") + titulo, totalAgrupamento);
                }
            }
            totalGeral.add(totalAgrupamento);
        }
    }

	/**
	 * Writes one order row, analytic or synthetic. When items are shown it adds a nested level
	 * with an item title row, one line per item, and optional variation sub-rows and blank lines.
	 */
	private void imprimePedido(UViewer uviewer, RPedidoCarteiraPedidosRelatorio pedido,
			FiltroStatusCarteiraPedidos filtroStatus, AgrupamentoCarteiraPedidos agrupamento,
			boolean mostraItens, boolean infoAdicional, boolean mostraPesoBruto, boolean mostraSubItem,
			boolean mostraMargem, boolean mostraSaltaLinha, TipoEstoqueCarteiraPedidos tipoEstoque) {
		
		uviewer.inicioLinha();
		
		// The current gray level is saved so the order row can be shaded when its items follow. It
		// is restored before the row ends, so item lines are not shaded.
		float grau = uviewer.getGrauCinza();
		if (mostraItens)
			uviewer.setGrauCinza(0.9f);
		
		boolean negrito = false;
		if (TipoRelatorio.ANALITICO.equals(tipoRelatorio)) {
			uviewer.escreveColuna(pedido.codigoFilial);
			uviewer.escreveColuna(pedido.tipoDocumento != null ? pedido.tipoDocumento.getDescricaoResumida() : "");
			uviewer.escreveColuna(pedido.codigo);
			uviewer.escreveColuna(pedido.data);
			uviewer.escreveColuna(pedido.dataEntrega);
			// ABERTO and FECHADO share one label. Every status not listed here falls to the final
			// label.
			if ((pedido.status == StatusDAV.ABERTO.getId()) || (pedido.status == StatusDAV.FECHADO.getId()))
				uviewer.escreveColuna(XorStringDecoderB.decode(""));
			else if (pedido.status == StatusDAV.PREVENDA_GERADO.getId())
				uviewer.escreveColuna(XorStringDecoderB.decode(""));
			else if (pedido.status == StatusDAV.INCLUIDO_POR_CLIENTE.getId())
				uviewer.escreveColuna(XorStringDecoderB.decode(""));
			else if (pedido.status == StatusDAV.PARCIAL.getId())
				uviewer.escreveColuna(XorStringDecoderB.decode(""));
			else
				uviewer.escreveColuna(XorStringDecoderB.decode(""));
			
			// Under CLIENTE grouping the customer is already the section heading, so this cell
			// shows the salesperson instead.
			if(AgrupamentoCarteiraPedidos.CLIENTE.equals(agrupamento)){
				uviewer.escreveColuna(pedido.codigoVendedor);
				uviewer.escreveColuna(pedido.nomeVendedor);
			}else{
				uviewer.escreveColuna(pedido.codigoCliente);
				uviewer.escreveColuna(pedido.nomeCliente);
			}
			
			// Under CONDICAO_PAGAMENTO grouping the payment condition is already the heading, so
			// the salesperson goes in its place.
			if (AgrupamentoCarteiraPedidos.CONDICAO_PAGAMENTO.equals(agrupamento))
				uviewer.escreveColuna(pedido.nomeVendedor);
			else
				uviewer.escreveColuna(pedido.condPgto);
			
			if (mostraPesoBruto)
				uviewer.escreveColuna(pedido.pesoBruto, 2);
			
			uviewer.escreveColuna(pedido.valorBruto, 2);
			
			uviewer.escreveColuna(pedido.desconto, 2);
			
			uviewer.escreveColuna(pedido.valor, 2);
			
			if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus))
				uviewer.escreveColuna(pedido.valorAberto, 2);
			else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus))
				uviewer.escreveColuna(pedido.valorFaturado, 2);
			else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus)) {
				uviewer.escreveColuna(pedido.valorFaturado, 2);
				uviewer.escreveColuna(pedido.valorAberto, 2);
			}
			
			// Unit cost is total cost divided by the product count at 10 places. For example,
			// 90.00 / 4 = 22.5, which prints as 22.50. When buscaItens computed no margin, all
			// four cells print zero.
			if (mostraMargem) {
				BigDecimal custoUnit = BigDecimal.ZERO, custoTot = BigDecimal.ZERO, 
						margem = BigDecimal.ZERO, percentual = BigDecimal.ZERO; 
				final MargemBruta margemBruta = pedido.margemBruta;
				
				if (margemBruta != null) {
					custoUnit = margemBruta.getCusto().divide(margemBruta.getQuantidadeProdutos(), 10, RoundingMode.HALF_EVEN);
					custoTot = margemBruta.getCusto();
					margem = margemBruta.getMargemBruta();
					percentual = margemBruta.getPercentualMargemBruta();
				} 
				
				uviewer.escreveColuna(custoUnit, 2);
				uviewer.escreveColuna(custoTot, 2);
				uviewer.escreveColuna(percentual, 2);
				uviewer.escreveColuna(margem, 2);
			}
		} else {
			uviewer.escreveColuna(pedido.condPgto);
			uviewer.escreveColuna(pedido.tipoDocumento != null ? pedido.tipoDocumento.getDescricaoResumida() : "");

			if (mostraPesoBruto)
				uviewer.escreveColuna(pedido.pesoBruto, 2);
			
			uviewer.escreveColuna(pedido.valorAberto, 2);
		}
		
		uviewer.setGrauCinza(grau);

		uviewer.fimLinha();
		
		// The item level opens only when items were requested and the order has at least one. Its
		// widths come from montaNiveisItens with the same flags that decide which title and item
		// cells are written.
		if (mostraItens && !pedido.itens.isEmpty()){
			uviewer.inicioNivel(montaNiveisItens(infoAdicional, filtroStatus, tipoEstoque));
			
			uviewer.inicioLinha();
			
				// Title order must match the item cells below: code, description, optional
				// information, unit, gift, quantity, status quantities, optional stock, unit
				// price, discount, total, then status values.
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), negrito);
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), negrito);
				
				if (infoAdicional)
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), negrito);
				
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), negrito);
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), negrito);
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				
				if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus))
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus))
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus)) {
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				}	
				
				if (!TipoEstoqueCarteiraPedidos.NENHUM.equals(tipoEstoque))
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
					
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				
				if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus))
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus))
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus)){ 
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				}	
				
			uviewer.fimLinha();
			
			for (RItemPedidoCarteiraPedidosRelatorio item : pedido.itens) {

				uviewer.inicioLinha();
				uviewer.escreveColuna(item.getCodigoProduto());
				uviewer.escreveColuna(item.getDescricaoProduto());
				
				if (infoAdicional)
					uviewer.escreveColuna(item.infoAdicional);
				
				uviewer.escreveColuna(item.getUnidadeMedida());
				uviewer.escreveColuna(item.brinde?"":"");
				// Quantities use the unit's decimal count set in buscaItens, so a unit with 0
				// decimals prints 3 rather than 3.000.
				uviewer.escreveColuna(item.quantidade, item.casasDecimaisUnidade);
				
				if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus))
					uviewer.escreveColuna(item.quantidadeAberto, item.casasDecimaisUnidade);
				else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus))
					uviewer.escreveColuna(item.quantidadeFaturado, item.casasDecimaisUnidade);
				else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus)){
					uviewer.escreveColuna(item.quantidadeFaturado, item.casasDecimaisUnidade);
					uviewer.escreveColuna(item.quantidadeAberto, item.casasDecimaisUnidade);
				}
				
				if (!TipoEstoqueCarteiraPedidos.NENHUM.equals(tipoEstoque))
					uviewer.escreveColuna(item.quantidadeEstoque, item.casasDecimaisUnidade);
				
				uviewer.escreveColuna(item.precoUnitario);
				uviewer.escreveColuna(item.descontoTotal);
				uviewer.escreveColuna(item.valorTotal);
				
				if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus))
					uviewer.escreveColuna(item.valorTotalAberto, 2);
				else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus))
					uviewer.escreveColuna(item.valorTotalFaturado, 2);
				else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus))	{
					uviewer.escreveColuna(item.valorTotalFaturado, 2);
					uviewer.escreveColuna(item.valorTotalAberto, 2);
				}
				uviewer.fimLinha();
				
				// One line per product variation, with only the quantity columns filled
				if (mostraSubItem && !Util.mapNullOrEmpty(item.mapVariacao)){
					
					// The map values are copied into a list so they can be iterated once in the
					// map's own order.
					Iterator<RVariacaoProdutoCarteiraPedidosRelatorio> it = new ArrayList<RVariacaoProdutoCarteiraPedidosRelatorio>(item.mapVariacao.values()).iterator();
					
					while(it.hasNext()){
						
						RVariacaoProdutoCarteiraPedidosRelatorio itemVariacao = it.next();
						
						uviewer.inicioLinha();
						
							// Blank cells keep each variation value under the matching item
							// column. This covers code, the optional information column, unit and
							// gift before the quantity, and price, discount, total and status
							// values after it.
							uviewer.escreveColuna("");
							uviewer.escreveColuna(itemVariacao.descricaoVariacao);
							
							if (infoAdicional)
								uviewer.escreveColuna("");
							
							uviewer.escreveColuna("");
							uviewer.escreveColuna("");
							uviewer.escreveColuna(itemVariacao.quantidadeVariacao);
							
							if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus))
								uviewer.escreveColuna(itemVariacao.getSaldo().setScale(item.casasDecimaisUnidade, RoundingMode.HALF_EVEN));
							else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus))
								uviewer.escreveColuna(itemVariacao.faturadoVariacao.setScale(item.casasDecimaisUnidade, RoundingMode.HALF_EVEN));
							else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus)){
								uviewer.escreveColuna(itemVariacao.faturadoVariacao.setScale(item.casasDecimaisUnidade, RoundingMode.HALF_EVEN));
								uviewer.escreveColuna(itemVariacao.getSaldo().setScale(item.casasDecimaisUnidade, RoundingMode.HALF_EVEN));
							}
							
							if (!TipoEstoqueCarteiraPedidos.NENHUM.equals(tipoEstoque))
								uviewer.escreveColuna(itemVariacao.estoqueVariacao, item.casasDecimaisUnidade);
							
							uviewer.escreveColuna("");
							uviewer.escreveColuna("");
							uviewer.escreveColuna("");
							
							if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus))
								uviewer.escreveColuna("");
							else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus))
								uviewer.escreveColuna("");
							else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus)){ 
								uviewer.escreveColuna("");
								uviewer.escreveColuna("");
							}	
						
						uviewer.fimLinha();
						
					}
				}
				
				// This flag receives exibirObservacoes from imprimirRelatorio and adds two blank
				// lines after each item.
				if (mostraSaltaLinha)
					uviewer.saltaLinhas(2);

				
			}
			
			// Closes the item level, then writes two blank lines before the next order.
			uviewer.fimNivel();

			uviewer.escreveTextoSemFundo("");
			uviewer.escreveTextoSemFundo("");
		}
	}

	private int[] montaNiveisItens(boolean listaporItem, FiltroStatusCarteiraPedidos filtro, TipoEstoqueCarteiraPedidos tipoEstoque) {
		int[] niveis;
		if (listaporItem) {
			if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
				niveis = new int[] {};
			} else {
				niveis = new int[] {};
			}
			if (filtro.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					return new int[] {};
				} else {
					return new int[] {};
				}
			}
			if (FiltroStatusCarteiraPedidos.TODOS.equals(filtro)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					return new int[] {};
				} else {
					return new int[] {};
				}
			}
		} else {
			if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
				niveis = new int[] {};
			} else {
				niveis = new int[] {};
			}
			if (filtro.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					return new int[] {};
				} else {
					return new int[] {};
				}
			}
			if (FiltroStatusCarteiraPedidos.TODOS.equals(filtro)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					niveis = new int[] {};
				} else {
					niveis = new int[] {};
				}
			}
		}
		return niveis;
	}

	/**
	 * Same choice as montaNiveisItens, but for the item footer level opened in
	 * escreverRodapeItens. Its widths must follow the cells that method writes.
	 */
	private int[] montaNiveisItensRodape(boolean listaporItem, FiltroStatusCarteiraPedidos filtro, TipoEstoqueCarteiraPedidos tipoEstoque) {
		int[] niveis;
		if (listaporItem) {
			if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
				niveis = new int[] {};
			} else {
				niveis = new int[] {};
			}
			if (filtro.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					return new int[] {};
				} else {
					return new int[] {};
				}
			}
			if (FiltroStatusCarteiraPedidos.TODOS.equals(filtro)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					return new int[] {};
				} else {
					return new int[] {};
				}
			}
		} else {
			if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
				niveis = new int[] {};
			} else {
				niveis = new int[] {};
			}
			if (filtro.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					return new int[] {};
				} else {
					return new int[] {};
				}
			}
			if (FiltroStatusCarteiraPedidos.TODOS.equals(filtro)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					niveis = new int[] {};
				} else {
					niveis = new int[] {};
				}
			}
		}
		return niveis;
	}

    private void adicionaFiltroStatus(USelect uq, FiltroStatusCarteiraPedidos filtro) {
        if (FiltroStatusCarteiraPedidos.TODOS.equals(filtro)) {
            uq.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, StatusDAV.CANCELADO.getId(), StatusDAV.DUPLICADO.getId(), StatusDAV.TRANSFORMADO.getId(), StatusDAV.MESCLADO.getId(), StatusDAV.CANCELADO_PDV.getId()));
        } else if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtro)) {
            uq.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusDAV.ABERTO.getId(), StatusDAV.FECHADO.getId(), StatusDAV.PARCIAL.getId()));
        } else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtro)) {
            uq.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusDAV.NOTAFISCAL_GERADA.getId(), StatusDAV.PARCIAL.getId(), StatusDAV.PDV.getId()));
        } else if (FiltroStatusCarteiraPedidos.PRE_VENDA_GERADO.equals(filtro)) {
            uq.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDAV.PREVENDA_GERADO.getId().intValue()));
        } else if (FiltroStatusCarteiraPedidos.PRE_PEDIDO.equals(filtro)) {
            uq.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDAV.INCLUIDO_POR_CLIENTE.getId().intValue()));
        }
    }

	// Fills each order's items in the report: prices, quantities, stock and totals
	private void buscaItens(
		Sessao sessao,
			List<RPedidoCarteiraPedidosRelatorio> pedidos,
			Entidade entidade, Total total,
			boolean buscarProdutoVariacao,
			boolean margem, Produto produtoFiltro,
			OrdenacaoCarteiraPedidos ordenacao,
			Map<TipoDocumentoDAV, List<Long>> documentosPorTipo,
			TipoEstoqueCarteiraPedidos tipoEstoque,
			List<Filial> filiais
	) throws UnicoMensagemUsuarioException {
		// These caches live for one call and avoid repeated product and unit lookups across orders
		// that share items.
		Map<Long, Produto> cacheProdutos = new HashMap<>();
		Map<Long, Unidademedida> cacheUnidadesMedida = new HashMap<>();
		if (pedidos == null) {
			return;
		}
		// Items are fetched separately for sales orders and billing orders, and the product filter
		// is passed through to the item query.
		List<PedidoItem> itensPedidoItens = buscaItensPedidos(documentosPorTipo.get(TipoDocumentoDAV.PEDIDO), produtoFiltro == null ? null : produtoFiltro.getId());
		List<PedidoItem> itensFaturamentoItens = buscaItensPedidos(documentosPorTipo.get(TipoDocumentoDAV.PEDIDO_FATURAMENTO), produtoFiltro == null ? null : produtoFiltro.getId());
		Map<Long, List<PedidoItem>> itensPedido = new HashMap<>();
		Map<Long, List<PedidoItem>> itensFaturamento = new HashMap<>();
		if (itensPedidoItens != null) {
			// Items are grouped by their document id so each order finds its own item list in a
			// map lookup.
			itensPedido = itensPedidoItens.stream().collect(Collectors.groupingBy(PedidoItem::getIddav));
		}
		if (itensFaturamentoItens != null) {
			itensFaturamento = itensFaturamentoItens.stream().collect(Collectors.groupingBy(PedidoItem::getIddav));
		}

		// This must run before the loop. Billing-order quantities read entradaSaidaPorIdItem,
		// which this call fills.
		buscaSaldoeQuantidadeFaturadaDaf(itensFaturamento);

		for (RPedidoCarteiraPedidosRelatorio pedido : pedidos) {
			List<PedidoItem> pedidoItens;
			// Sales-order items are looked up first, and billing items are used only when none are
			// found for that id.
			if (Util.listNullOrEmpty(pedidoItens = itensPedido.get(pedido.idPedido))) {
				pedidoItens = itensFaturamento.get(pedido.idPedido);
			} 
			if (pedidoItens != null) {
				if (margem) {
					// The margin is computed from the order's full item list, before kit parents,
					// cancelled items and other-supplier items are skipped below.
					pedido.margemBruta = MargemBrutaRN.getInstance().calcular(sessao,pedidoItens, TipoDataCustoMargemBruta.DATA_DOCUMENTO);
				}
				for (PedidoItem item : pedidoItens) {
					// Kit parent lines and cancelled lines add no row and no value.
					if(item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()){
						continue;
					}
					if (item.isCancelado()) {
						continue;
					}
					Produto produtoDAO = cacheProdutos.computeIfAbsent(item.getIdproduto(),
							(id) -> (Produto) ProdutoRN.getInstance().buscarPorId(id));
					// With an entity given, only items whose product's supplier id equals that
					// entity's id are kept. A product with no supplier is dropped.
					if (entidade != null) {
						if (produtoDAO.getIdFornecedor() == null || 
								!produtoDAO.getIdFornecedor().equals(entidade.getId())) {
							continue;
						}
					}
					// A zero or null quantity stops the whole report with a user message. This
					// also keeps the proportional value divisions below from dividing by zero.
					if (Util.bigDecimalNullOrZero(item.getQuantidade())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
								XorStringDecoderB.decode("") + produtoDAO + XorStringDecoderB.decode("") + pedido.codigo + XorStringDecoderB.decode(""));
					}

					//Criando o item temporario do relatorio
					RItemPedidoCarteiraPedidosRelatorio itemRelatorio = new RItemPedidoCarteiraPedidosRelatorio();
					pedido.itens.add(itemRelatorio);

					// Total discount is the line discount plus the line's share of the subtotal
					// discount. A null in either is taken as zero.
					BigDecimal descontos = (item.getDesconto() != null ? item.getDesconto() : BigDecimal.ZERO)
							.add((item.getDescontoSubTotal() != null ? item.getDescontoSubTotal() : BigDecimal.ZERO));
                    BigDecimal frete = item.getFrete() != null ? item.getFrete() : BigDecimal.ZERO;
                    BigDecimal outrasDespesas = item.getOutrasDespesas() != null ? item.getOutrasDespesas() : BigDecimal.ZERO;
					String sigla = "";
					String codigoProduto = "";
					String descricaoProduto = "";
					Integer casasDecimais = 0;
					Integer casasDecimaisDuMedida = 0;
					
					if (produtoDAO != null) {
						codigoProduto = produtoDAO.getCodigo();
						String nome = produtoDAO.getNome();
						descricaoProduto = nome + (item.getBrinde() == 1 ? XorStringDecoderB.decode("") : "");
						casasDecimais = produtoDAO.getCasasDecimais();
						Unidademedida unidademedida;
						// A unit looked up as null is not stored by computeIfAbsent, so it is
						// looked up again for the next item that uses it.
						if ((unidademedida = cacheUnidadesMedida.computeIfAbsent(item.getIdUnidadeMedida(),
								(id) -> (Unidademedida) UnidademedidaRN.getInstance().buscarPorId(id))) != null) {
							sigla = unidademedida.getCodigo();
							if (unidademedida.getCasasdecimais() != null) {
								casasDecimaisDuMedida = unidademedida.getCasasdecimais();	
							}
						}
					}

					// Variation rows are built only when requested and when the item carries a
					// variation string.
					if (buscarProdutoVariacao && !Util.stringNullOrEmpty(item.getVariacoes())) {
						this.agruparVariacoesProduto(itemRelatorio.mapVariacao, item.getIdProduto(),
								item.getVariacoes(), item.getId(), pedido.tipoDocumento,  tipoEstoque, filiais, sessao);
					}

					// Quantities are rounded to the unit's decimals and prices to the product's
					// decimals, both with HALF_EVEN.
					itemRelatorio.quantidade = item.getQuantidade().setScale(casasDecimaisDuMedida, RoundingMode.HALF_EVEN);
					itemRelatorio.precoUnitario = item.getPreco().setScale(casasDecimais, RoundingMode.HALF_EVEN);
					
					// An item sold by packaging shows a unit label derived from the base unit and
					// the packaging's conversion factor.
					if(!Util.longNullOuZero(item.getIdEmbalagem())) {
						Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(item.getIdEmbalagem());
						if(embalagem != null) {
							sigla = Util.getUnidadeMedidaEmbalagem(sigla, embalagem.getFatorConversao(), casasDecimaisDuMedida);	
						}
					}
					itemRelatorio.setUnidadeMedida(sigla);
					itemRelatorio.setCodigoProduto(codigoProduto);
					// Numeric codes get a numeric sort key, so 2 sorts before 10. Other codes get
					// 0 and sort first.
					if (Util.isApenasNumeros(codigoProduto)) {
						itemRelatorio.setCodigoProdutoApenasNumero(Long.parseLong(codigoProduto));
					} else {
						itemRelatorio.setCodigoProdutoApenasNumero(0L);
					}
					itemRelatorio.descontoTotal = descontos;
					itemRelatorio.setDescricaoProduto(descricaoProduto);
					itemRelatorio.valorTotal = item.getTotal();
					itemRelatorio.infoAdicional = item.getInformacaoAdicional();
					itemRelatorio.brinde = item.getBrinde() == 1;

					BigDecimal quantidadeAberto = BigDecimal.ZERO;
					BigDecimal quantidadeFaturado = BigDecimal.ZERO;
					BigDecimal quantidadePedido = item.getQuantidade();

					// Sales orders are all-or-nothing: a PDV status counts everything as billed,
					// any other status counts everything as open. Billing orders take billed as
					// the net movement stored per item, with open as the remainder; ordered 10 and
					// net 4 gives billed 4 and open 6. An item with no stored movement keeps both
					// at zero.
					if (TipoDocumentoDAV.PEDIDO.equals(pedido.tipoDocumento)) {
						if (StatusDAV.PDV.getId().equals(pedido.status)) {
							quantidadeFaturado = quantidadePedido;
						} else {
							quantidadeAberto = quantidadePedido;
						}
					} else {
						BigDecimal quantidadeFaturadoSomatorio;
						if ((quantidadeFaturadoSomatorio = entradaSaidaPorIdItem.get(item.getId())) != null) {
							quantidadeFaturado = quantidadeFaturadoSomatorio;
							quantidadeAberto = quantidadePedido.subtract(quantidadeFaturadoSomatorio);
						}
					}

					// The line total is split in proportion to quantity: 250.00 x 6 / 10 = 150.00.
					// divide with only a rounding mode keeps the scale of the product of total and
					// quantity.
					BigDecimal valorTotalAberto = item.getTotal().multiply(quantidadeAberto).divide(quantidadePedido, RoundingMode.HALF_EVEN);
					BigDecimal valorTotalFaturado = item.getTotal().multiply(quantidadeFaturado).divide(quantidadePedido, RoundingMode.HALF_EVEN);

					itemRelatorio.quantidadeAberto = quantidadeAberto.setScale(casasDecimaisDuMedida, RoundingMode.HALF_EVEN);
					itemRelatorio.quantidadeFaturado = quantidadeFaturado.setScale(casasDecimaisDuMedida, RoundingMode.HALF_EVEN);
					itemRelatorio.valorTotalAberto = valorTotalAberto;
					itemRelatorio.valorTotalFaturado = valorTotalFaturado;
					itemRelatorio.casasDecimaisUnidade = casasDecimaisDuMedida;

					// For billing orders with tax calculation active, freight and other expenses
					// stay out of the order's gross, net and open values. Every other case adds
					// them to all three. The billed value never includes them.
					if (!TipoDocumentoDAV.PEDIDO.equals(pedido.tipoDocumento) && 
							FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO)) {
						pedido.somaValorBruto(item.getTotal().add(descontos));
						pedido.somaValor(item.getTotal());
						pedido.somaValorAberto(valorTotalAberto);
					} else {						
						pedido.somaValorBruto(item.getTotal().add(descontos).add(frete).add(outrasDespesas));
						pedido.somaValor(item.getTotal().add(frete).add(outrasDespesas));
						pedido.somaValorAberto(valorTotalAberto.add(frete).add(outrasDespesas));
					}

					pedido.somaDesconto(descontos);
					pedido.somaValorFaturado(valorTotalFaturado);
					// Current stock comes from the session branch when that is the only one
					// selected; otherwise per-branch balances are summed. If no balance is
					// returned, the item's stock is left unassigned. Forecast stock always ends as
					// a sum, starting from zero.
					if (TipoEstoqueCarteiraPedidos.ATUAL.equals(tipoEstoque)) {
						if(somenteFilialLogada) {
							itemRelatorio.quantidadeEstoque = ProdutoRN.getInstance().getSaldoEstoque(sessao, sessao.getIdFilial(), item.getIdProduto());
						}else {
							List<SaldoEstoque> saldosEstoque = SaldoEstoqueCommonRN.getInstance().getQuantidadePorFilial(filiais, item.getIdProduto(), 0);
							if(!Util.listNullOrEmpty(saldosEstoque)) {
								itemRelatorio.quantidadeEstoque = saldosEstoque.stream().map(SaldoEstoque::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
							}
						}
					}else if(TipoEstoqueCarteiraPedidos.PREVISTO.equals(tipoEstoque)){
						BigDecimal quantidadeEstoqueAtual = BigDecimal.ZERO;

						if(somenteFilialLogada) {
							quantidadeEstoqueAtual = ProdutoRN.getInstance().getSaldoPrevistoEstoque(sessao, sessao.getIdFilial(), item.getIdProduto());
						}else {
							for(Filial filial : filiais) {
								quantidadeEstoqueAtual = quantidadeEstoqueAtual.add(ProdutoRN.getInstance().getSaldoPrevistoEstoque(filial.getId(), null, item.getIdProduto(), 0, (Long) null, null));
							}
						}
						itemRelatorio.quantidadeEstoque = quantidadeEstoqueAtual;
					}

					// Gift lines are added into the Total passed in. Their line total counts as
					// both gross and net, with zero discount and weight, so imprimirRelatorio can
					// print and subtract them.
					if (item.getBrinde() == 1) {
						total.somarTotais(item.getTotal(), BigDecimal.ZERO, item.getTotal(), valorTotalAberto, valorTotalFaturado, BigDecimal.ZERO, quantidadePedido, quantidadeFaturado, quantidadeAberto);
					}
				}
			}
		}

		//Organizando de acordo com o filtro
		for (RPedidoCarteiraPedidosRelatorio pedido : pedidos) {
			// Items are sorted within each order: by description, by unit then description, by
			// unit then numeric code, or by numeric code by default. This also covers the unit
			// orderings the header query skipped.
			if (OrdenacaoCarteiraPedidos.NOME.equals(ordenacao)) {
				pedido.itens.sort(Comparator.comparing(RItemPedidoCarteiraPedidosRelatorio::getDescricaoProduto));
			} else if (OrdenacaoCarteiraPedidos.UNIDADE_MEDIDA_DESCRICAO.equals(ordenacao)) {
				pedido.itens.sort(Comparator.comparing(RItemPedidoCarteiraPedidosRelatorio::getUnidadeMedida)
						.thenComparing(RItemPedidoCarteiraPedidosRelatorio::getDescricaoProduto));
			} else if (OrdenacaoCarteiraPedidos.UNIDADE_MEDIDA_CODIGO.equals(ordenacao)) {
				pedido.itens.sort(Comparator.comparing(RItemPedidoCarteiraPedidosRelatorio::getUnidadeMedida)
						.thenComparing(RItemPedidoCarteiraPedidosRelatorio::getCodigoProdutoApenasNumero));
			} else {
				pedido.itens.sort(Comparator.comparing(RItemPedidoCarteiraPedidosRelatorio::getCodigoProdutoApenasNumero));				
			}
		}
	}

    /**
     * Works on the item ids of billing orders in chunks of 100. Each chunk's query pairs every
     * item with two correlated sums: entry movements and exit movements, both excluding
     * cancellation history. The stored value is entries minus exits; for example, 7 entered and 3
     * exited stores 4.
     */
    private void buscaSaldoeQuantidadeFaturadaDaf(Map<Long, List<PedidoItem>> pedidoFaturamentoItemList) {
        //divide a lista em partições de tamanho 100
        Iterator iterator = Lists.partition(new ArrayList(pedidoFaturamentoItemList.keySet()), 100).iterator();
        while (iterator.hasNext()) {
            List<Long> idsList = (List) iterator.next();
            //cria um select para buscar o total de saídas
            USelect saidas = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            saidas.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey("")));
            saidas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            saidas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            saidas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            saidas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoMovimento.SAIDA.getId()));
            saidas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, HistoricoBaixaPedido.CANCELAMENTO_PEDIDO.getId().intValue()));
            saidas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));

            //cria um select para buscar o total de entradas
            USelect entradas = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            entradas.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey("")));
            entradas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            entradas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            entradas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            entradas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoMovimento.ENTRADA.getId()));
            entradas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, HistoricoBaixaPedido.CANCELAMENTO_PEDIDO.getId().intValue()));
            entradas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));

            //cria um select principal
            USelect principal = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            principal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
            principal.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            // Each query is limited to one chunk of at most 100 ids, so the IN list never grows
            // past that size.
            principal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (Long[]) idsList.toArray(new Long[0])));
            principal.add(new ColunaSQL(entradas));
            principal.add(new ColunaSQL(saidas));

            Sql sql = new Sql(principal);
            sql.executaQuery();

            while (true) {
                if (!sql.next()) {
                    break;
                }

                // Rows with a null or zero id are skipped.
                if (Util.longNullOuZero(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")))) {
                    continue;
                }

                BigDecimal totalSaida = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                BigDecimal totalEntrada = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

                // Results accumulate in the field across chunks and calls. A later value for the
                // same item id replaces the earlier one.
                this.entradaSaidaPorIdItem.put(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), totalEntrada.subtract(totalSaida));
            }
            sql.close();
        }
    }

    /**
     * Returns null for a null or empty id list, which buscaItens checks before grouping. Otherwise
     * it fetches items 100 ids at a time: 250 ids take three calls of 100, 100 and 50.
     */
    private List<PedidoItem> buscaItensPedidos(List<Long> idsLista, Long idReferencia) {
        if (Util.listNullOrEmpty(idsLista)) {
            return null;
        }
        List<PedidoItem> pedidoItemList = new ArrayList();
        //Divide a lista de ids em grupos de 100 itens
        Iterator iterator = Lists.partition(idsLista, 100).iterator();
        while (iterator.hasNext()) {
            List<Long> idsList = (List) iterator.next();
            pedidoItemList.addAll(PedidoItemRN.getInstance().buscarListaPorIdFaturamentos(idsList, idReferencia));
        }
        return pedidoItemList;
    }

    private void escreverRodape(UViewer uViewer, FiltroStatusCarteiraPedidos filtro, boolean escreverPeso, String conteudo, Total total) {
        int posicao;
        uViewer.inicioRodape();
        if (TipoRelatorio.ANALITICO.equals(this.tipoRelatorio)) {
            uViewer.escreveRodape(1, "");
            uViewer.escreveRodape(7, conteudo);
            posicao = 10;
            if (escreverPeso) {
                uViewer.escreveRodape(10, total.totalPeso, 2);
                ++posicao;
            }

            uViewer.escreveRodape(posicao++, total.totalBruto);
            uViewer.escreveRodape(posicao++, total.totalDesconto);
            uViewer.escreveRodape(posicao++, total.total);
            if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtro)) {
                uViewer.escreveRodape(posicao++, total.totalAberto, 2);
            } else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtro)) {
                uViewer.escreveRodape(posicao++, total.totalFaturado, 2);
            } else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtro)) {
                uViewer.escreveRodape(posicao++, total.totalFaturado, 2);
                uViewer.escreveRodape(posicao++, total.totalAberto, 2);
            }
        } else {
            uViewer.escreveRodape(1, "");
            uViewer.escreveRodape(2, conteudo);
            if (escreverPeso) {
                uViewer.escreveRodape(3, total.totalPeso, 2);
                uViewer.escreveRodape(4, total.total);
            } else {
                uViewer.escreveRodape(3, total.total);
            }
        }
        uViewer.fimRodape();
    }

    private void escreverRodapeItens(UViewer uViewer, FiltroStatusCarteiraPedidos filtro, boolean escreverPeso, String conteudo, Total total, boolean nivelPedido, TipoEstoqueCarteiraPedidos tipoEstoque) {
        uViewer.inicioRodape();
        uViewer.inicioNivel(this.montaNiveisItensRodape(nivelPedido, filtro, tipoEstoque));
        int posicao = 1;
        uViewer.escreveRodape(posicao++, conteudo);
        if (escreverPeso) {
            uViewer.escreveRodape(posicao++, total.totalPeso, 2);
        } else {
            uViewer.escreveRodape(posicao++, "");
        }
        BigDecimal quantidadeColuna = BigDecimal.ZERO;
        BigDecimal subtotalSaldo = BigDecimal.ZERO;
        if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtro)) {
            quantidadeColuna = total.quantidadeSaldo;
            subtotalSaldo = total.totalAberto;
        } else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtro)) {
            quantidadeColuna = total.quantidadePedida;
            subtotalSaldo = total.totalFaturado;
        }
        if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtro) || FiltroStatusCarteiraPedidos.FATURADO.equals(filtro)) {
            uViewer.escreveRodape(posicao++, total.quantidadePedida);
            uViewer.escreveRodape(posicao++, quantidadeColuna);
            if (!TipoEstoqueCarteiraPedidos.NENHUM.equals(tipoEstoque)) {
                uViewer.escreveRodape(posicao++, "");
            }

            uViewer.escreveRodape(posicao++, total.totalBruto, 2);
            uViewer.escreveRodape(posicao++, total.totalDesconto, 2);
            uViewer.escreveRodape(posicao++, total.total, 2);
            uViewer.escreveRodape(posicao++, subtotalSaldo, 2);
        } else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtro)) {
            uViewer.escreveRodape(posicao++, total.quantidadePedida);
            uViewer.escreveRodape(posicao++, total.quantidadeFaturamento);
            uViewer.escreveRodape(posicao++, total.quantidadeSaldo);
            if (!TipoEstoqueCarteiraPedidos.NENHUM.equals(tipoEstoque)) {
                uViewer.escreveRodape(posicao++, "");
            }

            uViewer.escreveRodape(posicao++, total.totalBruto, 2);
            uViewer.escreveRodape(posicao++, total.totalDesconto, 2);
            uViewer.escreveRodape(posicao++, total.total, 2);
            uViewer.escreveRodape(posicao++, total.totalFaturado, 2);
            uViewer.escreveRodape(posicao++, total.totalAberto, 2);
        } else {
            if (!TipoEstoqueCarteiraPedidos.NENHUM.equals(tipoEstoque)) {
                uViewer.escreveRodape(posicao++, "");
            }

            uViewer.escreveRodape(posicao++, total.totalBruto, 2);
            uViewer.escreveRodape(posicao++, total.totalDesconto, 2);
            uViewer.escreveRodape(posicao++, total.total, 2);
        }

        uViewer.fimNivel();
        uViewer.fimRodape();
    }

	/*------------------ METODOS AUXILIARES --------------------*/
	
	
	private BigDecimal getSaldoItem(Long idDavItem, BigDecimal quantidade, TipoDocumentoDAV tipoDocumento) {
		
		// For billing orders, the balance comes from the item's write-off records. For any other
		// type, the full quantity is open when the item is not billed, and zero otherwise.
		BigDecimal saldo = BigDecimal.ZERO;
		
		if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.in(tipoDocumento)) {
			return DavItemBaixaCommonRN.getInstance().buscaSaldoPorItemPedido(idDavItem, quantidade);
		} else if (!ItemRN.getInstance().isDavItemFaturado(idDavItem)) {
			saldo = quantidade;
		}
		
		return saldo;
	}

	private BigDecimal getFaturadoItem(Long idDavItem, BigDecimal quantidade, TipoDocumentoDAV tipoDocumento) {
		
		// Mirror of getSaldoItem. Billing orders take the total billed from write-off records; any
		// other type counts the full quantity as billed only when the item is billed.
		BigDecimal faturado = BigDecimal.ZERO;
		
		if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.in(tipoDocumento)) {
			return DavItemBaixaCommonRN.getInstance().buscaTotalFaturadoPorItemPedido(idDavItem);
		} else if (ItemRN.getInstance().isDavItemFaturado(idDavItem)) {
			faturado = quantidade;
		}
		
		return faturado;
	}

	/**
	 * Parses the item's variation string, where ";" separates entries and each entry holds a
	 * variation id and a quantity. Each entry that passes the grid filter is merged into the
	 * shared map, adding its quantity and, once per item, its billed quantity and stock.
	 */
	private void agruparVariacoesProduto(Map<Integer, RVariacaoProdutoCarteiraPedidosRelatorio> mapa, Long idProduto, String variacoesItem, Long idDavItem, TipoDocumentoDAV tipoDocumento, TipoEstoqueCarteiraPedidos tipoEstoque, List<Filial> filiais, Sessao sessao) throws UnicoMensagemUsuarioException {
		
		if (variacoesItem != null && !variacoesItem.trim().equals("")) {
			
			Map<Integer, NotaFiscalVariacao> notas = buscarVariacaoItem(idDavItem, tipoDocumento);
			Set<Integer> faturadosItem = new HashSet<Integer>();
			
			for (String item : variacoesItem.split(";")) {
				
				Integer idVariacao = Integer.parseInt(item.split(XorStringDecoderB.decode("-"))[0]);
                boolean exibirTemp;
                // With no row or column filter every variation is shown. Otherwise exibirVariacao
                // decides from the variation id.
                if (Util.mapNullOrEmpty(linhas) && Util.mapNullOrEmpty(colunas)) {
                    exibirTemp = true;
                } else {
                    exibirTemp = exibirVariacao(idProduto, idVariacao);
                }

				
				if (exibirTemp) {
					
					BigDecimal quantidade = new BigDecimal(item.split(XorStringDecoderB.decode("-"))[1]);
					
					RVariacaoProdutoCarteiraPedidosRelatorio relatorio = null;
					
					// The billed quantity is added once per variation for each item, so it is not
					// counted again for the same item. The map is shared across calls, so a later
					// item with the same variation adds both its quantity and its billed amount.
					boolean novaVariacao = !mapa.containsKey(idVariacao);
					// A variation's description is fetched only when it first enters the map.
					// Later items reuse the same row object.
					if ((relatorio = mapa.get(idVariacao)) == null) {
						
						relatorio = new RVariacaoProdutoCarteiraPedidosRelatorio();
						relatorio.descricaoVariacao = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(idProduto, idVariacao).getDescricao();
						
						NotaFiscalVariacao variacao = null;
						if ((variacao = notas.get(idVariacao)) != null) {						
							relatorio.addFaturado(variacao.getQuantidade());					
						}
					}					
					
					NotaFiscalVariacao variacaoItem = null;
					// faturadosItem is created once per call, so its add returns false for a
					// variation that repeats in the same string. The billed quantity is then not
					// added twice for one item.
					if (faturadosItem.add(idVariacao) && !novaVariacao && (variacaoItem = notas.get(idVariacao)) != null) {
						relatorio.addFaturado(variacaoItem.getQuantidade());
					}

					relatorio.addQuantidade(quantidade);

					// Stock is set, not added, each time, so the variation row keeps the balance
					// from the last lookup.
					if (TipoEstoqueCarteiraPedidos.ATUAL.equals(tipoEstoque)) {
					    if (somenteFilialLogada) {
                            relatorio.estoqueVariacao = ProdutoRN.getInstance().getSaldoEstoque(sessao, sessao.getIdFilial(), idProduto, idVariacao);
                        } else {
                            List<SaldoEstoque> quantidadePorFilial = SaldoEstoqueCommonRN.getInstance().getQuantidadePorFilial(filiais, idProduto, idVariacao);
                            if (!Util.listNullOrEmpty(quantidadePorFilial))
                                relatorio.estoqueVariacao = quantidadePorFilial.stream().map(SaldoEstoque::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
                        }
					}
					
					if (TipoEstoqueCarteiraPedidos.PREVISTO.equals(tipoEstoque)) {
					    BigDecimal estoquePrevisto = BigDecimal.ZERO;
					    if (somenteFilialLogada) {
                            estoquePrevisto = ProdutoRN.getInstance().getSaldoPrevistoEstoque(sessao, sessao.getIdFilial(), idProduto, idVariacao);
                        } else {
                            for (Filial filial : filiais) {
                                estoquePrevisto = estoquePrevisto.add(ProdutoRN.getInstance().getSaldoPrevistoEstoque(
                                        filial.getId(), null, idProduto, idVariacao, (Long) null, null));
                            }
                        }

                        relatorio.estoqueVariacao = estoquePrevisto;
					}
					
					mapa.put(idVariacao, relatorio);
				}
			}
		}
	}

	/**
	 * Billing orders use invoice variation records for the item. Sales orders build the map from
	 * the item's own variation string, where a repeated id keeps the last quantity, since
	 * setQuantidade replaces it. Any other type returns the empty map.
	 */
	private Map<Integer, NotaFiscalVariacao> buscarVariacaoItem(Long idDavItem, TipoDocumentoDAV tipoDocumento) {
		
		Map<Integer, NotaFiscalVariacao> mapa = new ArrayMap<Integer, NotaFiscalVariacao>();
		
		if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.in(tipoDocumento)) {
			
			Map<Integer, NotaFiscalVariacao> notas = NotaFiscalVariacaoRN.getInstance().buscarNotafiscalVariacaoPorIdDavItem(idDavItem);
			
			return notas;
			
		}
		else if (TipoDocumentoDAV.PEDIDO.in(tipoDocumento)) {
			
			String variacoesItem = ItemRN.getInstance().buscaVariacaoItemPorIdDavItem(idDavItem);
			
			if (!Util.stringNullOrEmpty(variacoesItem)) {
				
				for (String item : variacoesItem.split(";")) {
					
					Integer idVariacao = Integer.parseInt(item.split(XorStringDecoderB.decode("-"))[0]);
					BigDecimal quantidade = new BigDecimal(item.split(XorStringDecoderB.decode("-"))[1]);

					NotaFiscalVariacao faturado = mapa.get(idVariacao);
					if(faturado == null) {

                        faturado = new NotaFiscalVariacao();
                        faturado.setVariacao(idVariacao);
                        faturado.setQuantidade(BigDecimal.ZERO);

                        mapa.put(idVariacao, faturado);
                    }

					faturado.setQuantidade(quantidade);
				}
			}
		}
		
		return mapa;
	}

	/**
	 * Clears the previous filters first, so a later run without grid filters starts with none.
	 * With both lists given, every row and column pair is recorded as a code. For example, row
	 * order 2 and column order 3 give (2 - 1) * 100 + 3 = 103.
	 */
	private void carregaVariacoes(List<GradeValor> linhasGrade, List<GradeValor> colunasGrade) {
        this.variacoes = null;
        this.linhas = null;
        this.colunas = null;
		
		if (!Util.listNullOrEmpty(linhasGrade) && !Util.listNullOrEmpty(colunasGrade)) {
			
			this.variacoes = new HashSet<Integer>();
			
			linhasGrade.forEach(gradeLinha -> colunasGrade.forEach(gradeColuna -> {
				
				Integer integer = ((gradeLinha.getOrdem() - 1) * 100) + gradeColuna.getOrdem();
				this.variacoes.add(integer);
			}));

			this.linhas = linhasGrade.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
			this.colunas = colunasGrade.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
			
		} else if (!Util.listNullOrEmpty(linhasGrade)) {
			
			this.linhas = linhasGrade.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
			
		} else if (!Util.listNullOrEmpty(colunasGrade)) {
			
			this.colunas = colunasGrade.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
		}

	}

	/**
	 * Splits the code back into its parts: for 103, column = 103 - 100 = 3 and row = (103 - 3) /
	 * 100 + 1 = 2. With both filters, the code must be in the set and the product must have a row
	 * and a column variation matching the first grade value at those orders. With one filter, only
	 * that dimension is checked.
	 */
	private boolean exibirVariacao(Long idProduto, int idVariacao) {
		
		int coluna = idVariacao - ((idVariacao / 100) * 100);
		int linha = ((idVariacao - coluna) / 100) + 1;
		
		if (this.variacoes != null) {
			if (!this.variacoes.contains(idVariacao)) {
				return false;
			}
			
			if ((buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_LINHA.getId(), linha,
					this.linhas.get(linha).get(0).getId()) != null) &&
					(buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_COLUNA.getId(), coluna,
							this.colunas.get(coluna).get(0).getId()) != null)) {
				return true;
			} else {
				return false;
			}
			
		} else {
			
			List<GradeValor> listaLinha;
			if (this.linhas != null) {
				if ((listaLinha = this.linhas.get(linha)) != null) {
					if (buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_LINHA.getId(), linha,
							listaLinha.get(0).getId()) == null) {
						return false;
					}
				} else {
					return false;
				}
			}
			
			List<GradeValor> listaColuna;
			
			if (this.colunas != null) {
				
				if ((listaColuna = this.colunas.get(coluna)) != null) {
					
					if (buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_COLUNA.getId(), coluna,
							listaColuna.get(0).getId()) == null) {
						return false;
					}
				} else {
					// A column order absent from the column filter hides the variation, as in
					// the row branch.
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * Returns the first of the product's variations whose type matches and whose order and grade
	 * value match when those arguments are non-null. A zero or null grade value on the variation
	 * never matches a given one. Returns null when the product has no variations.
	 */
	private Variacao buscarObjectoPorIdProdutoTipoOrdem(Long idProduto, Integer idTipo, Integer ordem, Long idGradeValor) {
	    Variacao variacao = null;
	    List<Variacao> listaVariacoes;

	    if (Util.listNullOrEmpty(listaVariacoes = getMapVariacoesPorProduto().get(idProduto)))
	        return variacao;

        Optional<Variacao> optional;
        if ((optional = listaVariacoes.stream().filter(it -> Boolean.TRUE.equals(it.getTipo().getId().equals(idTipo))
                && (ordem == null || it.getOrdem().equals(ordem))
                && (idGradeValor == null || !Util.longNullOuZero(it.getIdGradeValor()) && it.getIdGradeValor().equals(idGradeValor))).findFirst()).isPresent())
            variacao = optional.get();

        return variacao;
    }

    /**
     * Loaded once and kept for the instance: only the filtered product's variations when a product
     * filter is set, otherwise the full list under the grade-standard feature flag. An empty
     * result still stores an empty map, so the lookup is not repeated.
     */
    private Map<Long, List<Variacao>> getMapVariacoesPorProduto() {
        if (mapVariacoesPorProduto == null) {

            List<Variacao> lista = !Util.longNullOuZero(idProdutoFiltro) ?
                    VariacaoRN.getInstance().buscarListaPorIdProduto(idProdutoFiltro) :
                    VariacaoRN.getInstance().buscarLista(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO));

            if (!Util.listNullOrEmpty(lista))
                mapVariacoesPorProduto = lista.stream().collect(Collectors.groupingBy(Variacao::getIdProduto));

            if (mapVariacoesPorProduto == null)
                mapVariacoesPorProduto = new HashMap<>();
        }

        return mapVariacoesPorProduto;
    }

	/**
	 * For product-and-price grouping, entries are merged by product code plus average price. The
	 * average is total divided by quantity at 10 places, then rounded to the stored price's decimal
	 * places (at least two). Zero quantity falls back to the stored price. Any other grouping returns the entries
	 * as they are.
	 */
	private List<RAgrupadoProdutoCarteiraPedidosRelatorio> getAgrupamento(AgrupamentoCarteiraPedidos agrupamento, Map<String, RAgrupadoProdutoCarteiraPedidosRelatorio> agrupadosEntrada) {
		
		List<RAgrupadoProdutoCarteiraPedidosRelatorio> lista = new ArrayList<RAgrupadoProdutoCarteiraPedidosRelatorio>(agrupadosEntrada.values());
		
		if (agrupamento.equals(AgrupamentoCarteiraPedidos.PRODUTOPRECO)) {
			
			Map<String, RAgrupadoProdutoCarteiraPedidosRelatorio> agrupadosPorChave = new HashMap<String, RAgrupadoProdutoCarteiraPedidosRelatorio>();
			
			// Each entry's average is total over quantity at 10 places, rounded to at least 2
			// decimals. For example, 25.00 / 10 = 2.50. Two entries of the same product that both
			// average 2.50 share one key.
			for (RAgrupadoProdutoCarteiraPedidosRelatorio agrupado : lista) {
				
				RAgrupadoProdutoCarteiraPedidosRelatorio origem = agrupado;
				BigDecimal preco = agrupado.preco;
				
				if (!Util.bigDecimalNullOrZero(agrupado.quantidade)) {
					
					preco = origem.total.divide(origem.quantidade, 10, RoundingMode.HALF_EVEN).setScale(Math.max(Util.getCasasDecimais(origem.preco), 2), RoundingMode.HALF_EVEN);
				}
				
				// The key is the product code and the rounded average price, each placed after a
				// fixed label. Codes and prices therefore cannot run together into the same key.
				String chave = new StringBuilder()
						.insert(0, XorStringDecoderB.decode("`c|taex*"))
						.append(origem.codigo)
						.append(XorStringDecoderB.decode(":ffrpy*"))
						.append(preco).toString();
				
				RAgrupadoProdutoCarteiraPedidosRelatorio destino = null;
				// The first entry for a key copies code, description, unit, sort key and decimals,
				// and stores the average as the price. Every entry, the first included, then adds
				// its value and its three quantities.
				if ((destino = agrupadosPorChave.get(chave)) == null) {
					
					destino = new RAgrupadoProdutoCarteiraPedidosRelatorio();
					destino.setCodigo(origem.getCodigo());
					destino.setDescricao(origem.getDescricao());
					destino.setUnidade(origem.getUnidade());
					destino.setCodigoOrdenacao(origem.getCodigoOrdenacao());
					destino.casasDecimais = origem.casasDecimais;
					destino.preco = preco;
					
					agrupadosPorChave.put(chave, destino);
				}
				
				destino.somaTotal(origem.total);
				destino.somaQuantidade(origem.quantidade);
				destino.somaQuantidadeAberto(origem.quantidadeAberto);
				destino.somaQuantidadeFaturado(origem.quantidadeFaturado);
			}
			
			lista = new ArrayList<RAgrupadoProdutoCarteiraPedidosRelatorio>(agrupadosPorChave.values());
		} 
		
		return lista;
	}

}
