/*
 * Builds a stock-movement report. getRelatorio assembles a filtered, ordered query over stock
 * movements and turns each result row into a MovimentacaoEstoqueAgrupadaAuxRelatorio through
 * buscaMovimentacaoEstoqueAgrupadaRel. It then enriches the list with document names and entity
 * data, and can add opening and running balances, before handing it to one of five layout
 * generators that write to a UViewer. The instance fields carry state for one run: lookup caches,
 * the grid filters loaded by carregaVariacoes, and the product ids passed to the cost cache, so
 * exibirVariacao and somarQuantidadeDaVariacoes rely on carregaVariacoes having run earlier in the
 * same call. The post-processing steps run in a fixed order: document lookup before the entity
 * filter, and balances before the adjustment-count filter. The column titles written in
 * getRelatorio must match, in number and order, the cells each generator writes.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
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
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.Origem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.OperacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.OrigemRelatorioGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.estoque.FechamentoEstoqueProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.FechamentoEstoqueRN;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MotivoAjusteEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.MovimentoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CustoProdutoCacheRN;

import com.google.common.collect.Lists;
import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Stateful report builder. One instance keeps its caches, grid filters and collected product ids
 * across the private methods called from getRelatorio, so two runs that share an instance see each
 * other's leftover id list and cache entries.
 */
public class MovimentacaoEstoqueRelatorio extends AbstractRelatorio {

    /**
     * Codes for the tipoMovimento argument. Each one restricts the query to one direction of
     * movement, and any other value applies no direction filter.
     */
    private static final int TIPO_MOVIMENTO_ENTRADAS = 1;
    private static final int TIPO_MOVIMENTO_SAIDAS = 2;
    /**
     * Codes for the ordenacao argument. Codes 2 and 3 sort by product first, and together with
     * mostraSaldo they also turn on the per-product balance band in geraRelatorioListagemProdutos.
     * When tipoRelatorio is 2 the code is ignored.
     */
    private static final int ORDER_BY_DATA_CODIGO_PRODUTO = 0;
    private static final int ORDER_BY_DATA_DESCRICAO_PRODUTO = 1;
    private static final int ORDER_BY_CODIGO_PRODUTO_DATA = 2;
    private static final int ORDER_BY_DESCRICAO_PRODUTO_DATA = 3;
    private static final int ORDER_BY_DATA_LANCAMENTO = 4;

    /**
     * Formatters for the totals text lines: quantities with three decimal places and values with
     * two, using the masks from Util.getMascaraQuantidade.
     */
    private final DecimalFormat DF_QT = new DecimalFormat(Util.getMascaraQuantidade(3));
    private final DecimalFormat DF_VL = new DecimalFormat(Util.getMascaraQuantidade(2));

    /**
     * Read once when the instance is built. The same value controls both the stock-location title
     * and the location cell in every generator, which keeps headers and rows aligned within a run.
     */
    private final boolean utilizaLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);
    /**
     * Copied from the mostraVariacao argument at the start of each getRelatorio call, because
     * somarQuantidadeDaVariacoes reads it later from the generators.
     */
    private boolean mostraMovimentoVariacao;

    /**
     * Per-instance lookup caches keyed by id: unit decimal places, group name, stock-location
     * description and filial code. A value is stored only when the lookup finds a record, so an id
     * that resolves to nothing is queried again for every row that carries it.
     */
    private final Map<Long, Integer> mapCasasDecimais = new HashMap<>();
    private final Map<Long, String> mapGrupo = new HashMap<>();
    private final Map<Long, String> mapLocalEstoque = new HashMap<>();
    private final Map<Long, String> mapFilial = new HashMap<>();

    /**
     * Grid filters set by carregaVariacoes. variacoes holds encoded variation numbers and is
     * filled only when both line and column values are chosen. linhas and colunas map a grid ordem
     * to its GradeValor entries. A null field means there is no filter on that axis.
     */
    private Set<Integer> variacoes = null;
    private Map<Integer, List<GradeValor>> linhas = null;
    private Map<Integer, List<GradeValor>> colunas = null;

    /**
     * Product id of every mapped row, duplicates included. It is handed to CustoProdutoCacheRN so
     * the cost lookup is limited to the products in the report.
     */
    private List<Long> idProdutos = new ArrayList<>();

    /**
     * tipoRelatorio selects the layout: 0 and 4 are listings (4 adds lot columns), 1 is grouped by
     * product group, 2 is average cost and 3 is a per-product summary. filiais and textoFiltro
     * must be non-null, because toArray and isEmpty are called on them. A null or zero idEntidade,
     * idMarca or idListaProduto means no filter.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, List<Filial> filiais, List<Long> idsLocalEstoque, LocalDate dataInicial, LocalDate dataFinal
            , Long numeroGrupo, Produto produto, Entidade entidadeFiltro, Entidade entidadeMovimento, int tipoMovimento, boolean mostraVariacao, String textoFiltro
            , int tipoRelatorio, boolean agrupaGrupoProduto, String tipoSaldo, String descricaoTipoSaldo, int ordenacao, String descricaoOrdenacao
            , List<GradeValor> gradesLinhas, List<GradeValor> gradesColunas, Long idFamilia, String familia, boolean mostraSaldo, Long idEntidade
            , Long idMarca, MovimentacaoEstoqueValorizacao valorizacao, Long idListaProduto) throws UnicoMensagemUsuarioException {
        mostraMovimentoVariacao = mostraVariacao;

        // The chosen group plus its descendant hierarchies, so filtering on a parent group also
        // brings in products from its sub-groups.
        List grupos = null;
        if (numeroGrupo != null) {
            grupos = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(numeroGrupo);
        }

        // The same idea for product families: the chosen family and its child hierarchies.
        Long[] familias = null;
        if (idFamilia != null) {
            familias = FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(idFamilia);
        }

        // Missing bounds become the earliest and latest dates accepted here, so the range
        // condition below keeps every date on the open side.
        if (dataInicial == null) {
            dataInicial = DataHoraFactory.of(1753, 1, 1);
        }

        if (dataFinal == null) {
            dataFinal = DataHoraFactory.of(9999, 12, 31);
        }

        boolean custoMedio = tipoRelatorio == 2 ? true : false;

        // Loaded before any row is read, because the renderers call exibirVariacao and
        // somarQuantidadeDaVariacoes, which read the fields this fills.
        carregaVariacoes(gradesLinhas, gradesColunas);

        // The select must list every column that buscaMovimentacaoEstoqueAgrupadaRel and
        // buscaNumerosSeriesMovimentados read by name. Dropping a column here breaks those reads
        // for every row.
        USelect sel = new USelect(XorStringDecoderB.decode(""));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sel.add(new Referencia(XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));

        sel.add(new ColunaSQL(""));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(""));

        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode("")));

        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // These extra columns are added only for layout 4. The row mapper reads the lot fields
        // under the same tipoRelatorio == 4 guard.
        if (tipoRelatorio == 4) {
            sel.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        }

        // Base conditions always applied: a flag equal to NAO, the date range, registration type
        // PRODUTO, and membership in the chosen filiais.
        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        sel.add(new Condicao("", Operador.ENTRE, dataInicial, dataFinal));
        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
        sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[]{})));
        sel.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        sel.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // When variations are hidden, an equality-to-zero condition narrows the rows the query
        // returns.
        if (!mostraVariacao) {
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }

        // One particular tipoSaldo value turns on adjustment-count mode. Without balances, the
        // query is narrowed straight away to three values. With balances, every row is kept,
        // because atualizaSaldoMovimentos needs all movements to build running balances, and the
        // narrowing happens later through isLevantamento. Any other non-empty value is matched by
        // equality.
        boolean filtroPorLevantamento = false;
        if (!Util.stringNullOrEmpty(tipoSaldo)) {
            if (tipoSaldo.equals(XorStringDecoderB.decode(""))) {
                filtroPorLevantamento = true;
                if (!mostraSaldo) {
                    List valores = new ArrayList();
                    valores.add(XorStringDecoderB.decode(""));
                    valores.add(XorStringDecoderB.decode(""));
                    valores.add(XorStringDecoderB.decode(""));
                    sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (String[]) valores.toArray(new String[]{})));
                }
            } else {
                sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoSaldo));
            }
        }

        if (produto != null) {
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
        }

        // A null or empty location list adds no condition, so all locations are reported.
        if (!Util.listNullOrEmpty(idsLocalEstoque)) {
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsLocalEstoque.toArray(new Long[]{})));
        }

        // The hierarchy objects are passed as an IN list, so movements from any group in the
        // subtree match.
        if (grupos != null) {
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) grupos.toArray(new HierarquiaGrupoProduto[]{})));
        }

        // The family filter needs an extra join before its condition can refer to the family
        // column.
        if (familias != null) {
            sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, familias));
        }

        // Each direction adds a greater-than-zero test on its own quantity column. Other
        // tipoMovimento values keep both entries and exits.
        if (tipoMovimento == TIPO_MOVIMENTO_ENTRADAS) {
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
        } else if (tipoMovimento == TIPO_MOVIMENTO_SAIDAS) {
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
        }

        // Filtering by the entity on the movement adds a join and an equality on its id.
        if (entidadeMovimento != null) {
            sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeMovimento.getId()));
        }

        // Util.longNullOuZero treats 0 like null, so an id of 0 adds no join or condition. The
        // same holds for the brand and product-list filters below.
        if (!Util.longNullOuZero(idEntidade)) {
            sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
        }

        if (!Util.longNullOuZero(idMarca)) {
            sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMarca));
        }

        // The product list is turned into the ids of its items and matched with an IN condition.
        if (!Util.longNullOuZero(idListaProduto)) {
            sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Long[]) ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProduto).toArray(new Long[]{})));
        }

        // Layout 2 has its own fixed order whatever ordenacao says, because getDados chains
        // balances in the order rows arrive. An ordenacao outside 0 to 4 adds no ORDER BY at all.
        if (tipoRelatorio == 2) {
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(""));
        } else if (ordenacao == ORDER_BY_DATA_CODIGO_PRODUTO) {
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(""));
        } else if (ordenacao == ORDER_BY_DATA_DESCRICAO_PRODUTO) {
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(""));
        } else if (ordenacao == ORDER_BY_CODIGO_PRODUTO_DATA) {
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(""));
        } else if (ordenacao == ORDER_BY_DESCRICAO_PRODUTO_DATA) {
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(XorStringDecoderB.decode("")));
            sel.add(new Ordem(""));
        } else if (ordenacao == ORDER_BY_DATA_LANCAMENTO) {
            sel.add(new Ordem(""));
            sel.add(new Ordem(""));
        }

        // SqlPaginado reads in pages of 50000 rows. Each row is mapped immediately, and the
        // mapping may trigger lookups for unit decimals, names, serial numbers and variation
        // descriptions.
        List<MovimentacaoEstoqueAgrupadaAuxRelatorio> listaDados = new ArrayList();
        SqlPaginado sql = new SqlPaginado(sel, 50000);
        sql.executaQuery();
        while (sql.next()) {
            listaDados.add(buscaMovimentacaoEstoqueAgrupadaRel(sql, tipoRelatorio, valorizacao));
        }
        sql.close();

        // Obter nomes dos documentos
        if (tipoRelatorio != 1 || agrupaGrupoProduto) {
            Iterator<Map.Entry<Integer, List<MovimentacaoEstoqueAgrupadaAuxRelatorio>>> it = listaDados.stream().collect(Collectors.groupingBy(MovimentacaoEstoqueAgrupadaAuxRelatorio::getTipoDocumento)).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, List<MovimentacaoEstoqueAgrupadaAuxRelatorio>> entry = it.next();
                Integer tipoDocumento = entry.getKey();
                List<MovimentacaoEstoqueAgrupadaAuxRelatorio> listaTipoDocumento = entry.getValue();
                atualizaDocumentosMovimentacao(tipoDocumento, listaTipoDocumento, entidadeFiltro);

            }
        }
        // This filter has to run after atualizaDocumentosMovimentacao, because codigoEntidade is
        // filled there. A row is dropped when its code is null or differs from the filter's code.
        // Example: with filter code 10, a row with code 10 stays and rows with 11 or null are
        // removed.
        if (entidadeFiltro != null) {
            listaDados.removeIf((MovimentacaoEstoqueAgrupadaAuxRelatorio m) -> {
                if ((Objects.nonNull(m.getCodigoEntidade()) && !m.getCodigoEntidade().equals(entidadeFiltro.getCodigo())) || Objects.isNull(m.getCodigoEntidade())) {
                    return true;
                } else {
                    return false;
                }
            });
        }

        // Balances are taken as of the day before the first reported day, so movements on the
        // first day fall inside the period rather than into the opening balance.
        if (mostraSaldo) {
            atualizaSaldoMovimentos(listaDados, dataInicial.minusDays(1));
        }

        // Runs after the balance step, so running balances include every movement even though only
        // the adjustment-count rows (types -4, -5, -6) are printed.
        if (filtroPorLevantamento) {
            listaDados.removeIf((MovimentacaoEstoqueAgrupadaAuxRelatorio m) -> {
                if (!isLevantamento(m.getTipoDocumento())) {
                    return true;
                } else {
                    return false;
                }
            });
        }

        // Every layout other than 1 is forced into grouped mode. The flag then decides both the
        // column properties and which header branch is used.
        if (tipoRelatorio != 1) {
            agrupaGrupoProduto = true;
        }

        // Column properties come from the same flags the header branches below use, so titles and
        // widths agree.
        MovimentacaoEstoqueRelatorioColunas propriedadesRelatorio = MovimentacaoEstoqueRelatorioColunas.getPropriedadesRelatorio(tipoRelatorio, utilizaLocalEstoque, mostraSaldo, agrupaGrupoProduto, mostraVariacao);
        UViewer viewer = new UViewer(saida, propriedadesRelatorio.getDescricao(), propriedadesRelatorio.getPropriedadesRelatorio());
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        viewer.inicioRelatorio();

        // The parameter block lists the filiais, then the period, then each active filter in turn.
        imprimirParametroFilias(viewer, filiais);
        viewer.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataInicial, "") + XorStringDecoderB.decode("") + Util.formataDataHora(dataFinal, ""));

        // Each location id is resolved to its code and description. An id whose code is not found
        // is left out, and the separator is written only between entries that are printed.
        if (!Util.listNullOrEmpty(idsLocalEstoque)) {
            StringBuilder locaisEstoques = new StringBuilder();
            for (Long id : idsLocalEstoque) {
                String codigo = (String) LocalEstoqueRN.getInstance().buscarValorPorID(id, XorStringDecoderB.decode(""));
                String descricao = (String) LocalEstoqueRN.getInstance().buscarValorPorID(id, "");
                if (codigo != null) {
                    if (locaisEstoques.length() > 0) {
                        locaisEstoques.append(XorStringDecoderB.decode(""));
                    }
                    locaisEstoques.append(descricao + XorStringDecoderB.decode(""));
                    locaisEstoques.append(codigo);
                }
            }
            viewer.escreveParametro(XorStringDecoderB.decode(""), "" + locaisEstoques);
        }

        if (!textoFiltro.isEmpty()) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), textoFiltro);
        }
        // This is a null check rather than the emptiness check used above, so an empty tipoSaldo
        // still prints descricaoTipoSaldo.
        if (tipoSaldo != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), descricaoTipoSaldo);
        }

        imprimirParametroGrupoProduto(viewer, numeroGrupo);

        if (idFamilia != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), idFamilia + XorStringDecoderB.decode("") + familia);
        }

        if (produto != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome());
        }

        if (entidadeFiltro != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), entidadeFiltro.getCodigo() + XorStringDecoderB.decode("") + entidadeFiltro.getNome());
        }

        if (entidadeMovimento != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), entidadeMovimento.getCodigo() + XorStringDecoderB.decode("") + entidadeMovimento.getNome());
        }

        if (!Util.longNullOuZero(idEntidade)) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), "" + EntidadeRN.getInstance().buscarValorPorID(idEntidade, XorStringDecoderB.decode("")));
        }

        if (!Util.longNullOuZero(idMarca)) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), "" + MarcaRN.getInstance().buscarValorPorID(idMarca, XorStringDecoderB.decode("")));
        }

        // The valuation is printed only for listing layouts 0 and 4, the ones where it picks the
        // cost that replaces the value column.
        if ((tipoRelatorio == 0 || tipoRelatorio == 4) && valorizacao != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), valorizacao.getDescricao());
        }

        if (!Util.longNullOuZero(idListaProduto)) {
            ListaProduto listaProduto = ListaProdutoRN.getInstance().buscarPorId(idListaProduto);
            if (listaProduto != null) {
                viewer.escreveParametro(XorStringDecoderB.decode(""), listaProduto.getDescricao());
            }
        }

        // The ordering text is skipped for layout 2, which ignores ordenacao.
        if (tipoRelatorio != 2) {
            viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + descricaoOrdenacao);
        }

        // Each header branch writes titles in the same count and order as the cells its generator
        // writes, including the same optional columns. For the ungrouped type 1 summary that is a
        // group name, an optional opening balance, four totals and an optional closing balance,
        // matching geraRelatorioAgrupadoGrupoProdutoSemProduto.
        if (tipoRelatorio == 1 && !agrupaGrupoProduto) {
            viewer.inicioTitulo();
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            if (mostraSaldo) {
                viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            }
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);

            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            if (mostraSaldo) {
                viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            }
            viewer.fimTitulo();

        } else if (tipoRelatorio == 2) {
            viewer.inicioTitulo();
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo("", false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo("", false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            if (mostraSaldo) {
                viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            }
            viewer.fimTitulo();

        } else if (tipoRelatorio == 3) {
            viewer.inicioTitulo();
            if (utilizaLocalEstoque) {
                viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            }

            viewer.escreveTitulo("", false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            if (mostraVariacao) {
                viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            }
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);

            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            if (mostraSaldo) {
                viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            }
            viewer.fimTitulo();

        } else if (tipoRelatorio == 4) {
            viewer.inicioTitulo();
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            if (utilizaLocalEstoque) {
                viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            }
            viewer.escreveTitulo("", false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 14);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 14);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 14);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 14);
            if (mostraVariacao) {
                viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            }

            // The value column title depends on whether the valuation is the movement value or one
            // of the cost options.
            String label = MovimentacaoEstoqueValorizacao.VALOR_MOVIMENTACAO.equals(valorizacao) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
            viewer.escreveTitulo(label, true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            if (mostraSaldo) {
                viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            }
            viewer.fimTitulo();

        } else {
            viewer.inicioTitulo();
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            if (utilizaLocalEstoque) {
                viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            }
            viewer.escreveTitulo("", false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 14);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 14);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 14);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 14);
            if (mostraVariacao) {
                viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            }
            String label = MovimentacaoEstoqueValorizacao.VALOR_MOVIMENTACAO.equals(valorizacao) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
            viewer.escreveTitulo(label, true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            if (mostraSaldo) {
                viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            }
            viewer.fimTitulo();
        }
        // fim criar o cabecalho


        if (UnicoSistema.isGnioOrPlus()) {
            if (tipoRelatorio == 0 || tipoRelatorio == 4) {
                CustoProdutoCacheRN custoCache = null;
                // The cost cache is built only when GESTAO_CUSTO_PRECO is active. It is limited to
                // the report's filiais, date range and collected product ids, and processar must
                // run before the generator reads costs from it. Without the feature, custoCache
                // stays null and the values from the query are kept.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                    custoCache = new CustoProdutoCacheRN(OrigemRelatorioGestaoCustoPreco.DRE, Util.getListaIds(filiais), dataInicial, dataFinal, false);
                    custoCache.setIdsProdutosFiltro(idProdutos);
                    custoCache.processar();
                }
                geraRelatorioListagemProdutos(viewer, listaDados, tipoRelatorio, ordenacao, mostraVariacao, mostraSaldo, valorizacao, custoCache);
            } else if (tipoRelatorio == 2) {
                geraRelatorioCustoMedio(viewer, listaDados, filiais, mostraSaldo);
            } else if (tipoRelatorio == 3) {
                geraRelatorioListagemProdutosSintetico(viewer, listaDados, mostraVariacao, mostraSaldo);
            } else {
                if (agrupaGrupoProduto) {
                    geraRelatorioAgrupadoGrupoProduto(viewer, listaDados, mostraSaldo, mostraVariacao);
                } else {
                    geraRelatorioAgrupadoGrupoProdutoSemProduto(viewer, listaDados, mostraSaldo);
                }
            }
        } else {
            geraRelatorioListagemProdutos(viewer, listaDados, 0, ordenacao, mostraVariacao, mostraSaldo, valorizacao, null);
        }
        // Finishes the viewer document and returns its Remessa as the report output.
        sql.close();
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Builds an opening balance for each filial, product, location and variation, and writes
     * saldoInicial and saldoCorrente onto each movement. The opening balance is the quantity in
     * the last stock closing, when the FECHAMENTO_ESTOQUE feature finds one, plus the movements
     * between that closing and dataInicial. Keys with neither a closing nor an earlier movement
     * start at zero.
     */
    private void atualizaSaldoMovimentos(List<MovimentacaoEstoqueAgrupadaAuxRelatorio> listaMovimentos, LocalDate dataInicial) {
        for (Map.Entry<Long, List<MovimentacaoEstoqueAgrupadaAuxRelatorio>> entryFilial : listaMovimentos.stream().collect(Collectors.groupingBy(MovimentacaoEstoqueAgrupadaAuxRelatorio::getIdFilial)).entrySet()) {
            Long idFilial = entryFilial.getKey();
            LocalDate dataUltimoFechamento = null;
            // A null closing date means the native query below adds no lower date bound and sums
            // movements from the start.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMENTO_ESTOQUE)) {
                dataUltimoFechamento = FechamentoEstoqueRN.getInstance().buscaDataUltimoFechamento(idFilial, dataInicial);
            }
            List<Long> listaIdsProduto = entryFilial
                    .getValue()
                    .stream()
                    .map(MovimentacaoEstoqueAgrupadaAuxRelatorio::getIdProduto)
                    .distinct()
                    .collect(Collectors.toList());

            // Products are processed in lots of 1000 ids so the IN lists in both queries stay
            // bounded.
            List<List<Long>> listaLotes = Lists.partition(listaIdsProduto, 1000);
            for (List<Long> lote : listaLotes) {
                List<FechamentoEstoqueProduto> listaFechamentoEstoqueProduto = new ArrayList<>();
                // Closing snapshot rows exist only when a closing date was found. A null location
                // is stored as 0 so keys compare equal to rows from the native query, which is
                // normalised the same way.
                if (dataUltimoFechamento != null) {
                    USelect sel = new USelect(XorStringDecoderB.decode(""));
                    sel.add(new ColunaSQL(""));
                    sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
                    sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
                    sel.add(new ColunaSQL(XorStringDecoderB.decode("")));
                    sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    sel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
                    sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, dataUltimoFechamento));
                    sel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Long[]) Util.lista2Array(Long.class, lote)));

                    Sql sql = new Sql(sel);
                    sql.executaQuery();
                    while (sql.next()) {
                        FechamentoEstoqueProduto b = new FechamentoEstoqueProduto();
                        b.setIdProduto(sql.getLong(XorStringDecoderB.decode("")));
                        b.setQuantidade(sql.getBigDecimal(""));
                        b.setIdLocalEstoque(!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode(""))) ? sql.getLong(XorStringDecoderB.decode("")).longValue() : 0L);
                        b.setVariacao(sql.getInt(XorStringDecoderB.decode("")));
                        listaFechamentoEstoqueProduto.add(b);
                    }
                    sql.close();
                }

                // The native SQL is built by concatenation: filial id, the lot ids joined with a
                // separator, an optional lower bound at the closing date, and an upper bound at
                // dataInicial, with dates formatted by Util.formataDataHora.
                String sql = XorStringDecoderB.decode("")
                        + idFilial
                        + XorStringDecoderB.decode("")
                        + Util.list2String(lote, XorStringDecoderB.decode(""))
                        + XorStringDecoderB.decode("")
                        + (dataUltimoFechamento != null ? XorStringDecoderB.decode("") + Util.formataDataHora(dataUltimoFechamento, "") + XorStringDecoderB.decode("") : "")
                        + XorStringDecoderB.decode("")
                        + Util.formataDataHora(dataInicial, "")
                        + XorStringDecoderB.decode("");
                SqlNativo sqlNativo = new SqlNativo(sql);
                sqlNativo.executaQuery();
                while (sqlNativo.next()) {
                    Long idProduto = sqlNativo.getLong(XorStringDecoderB.decode(""));

                    Long idLocalEstoque = sqlNativo.getLong(XorStringDecoderB.decode(""));
                    if (idLocalEstoque == null) {
                        idLocalEstoque = 0L;
                    }
                    final Long idLocalEstoqueBusca = idLocalEstoque;

                    int variacao = sqlNativo.getInt(XorStringDecoderB.decode(""));
                    BigDecimal quantidade = sqlNativo.getBigDecimal(XorStringDecoderB.decode(""));
                    // Merges the movement sums into the snapshot. A matching product, location and
                    // variation has its quantity added, and otherwise a new entry is created.
                    // Example: snapshot 40 plus movements since the closing of +5 gives an opening
                    // of 45.
                    Optional<FechamentoEstoqueProduto> any = listaFechamentoEstoqueProduto.stream().filter(d -> {
                        if (d.getIdProduto().equals(idProduto) && d.getIdLocalEstoque().equals(idLocalEstoqueBusca) && d.getVariacao() == variacao) {
                            return true;
                        }
                        return false;
                    }).findFirst();
                    if (any.isPresent()) {
                        FechamentoEstoqueProduto c = any.get();
                        c.setQuantidade(c.getQuantidade().add(quantidade));

                    } else {
                        FechamentoEstoqueProduto f = new FechamentoEstoqueProduto();
                        f.setIdProduto(idProduto);
                        f.setQuantidade(quantidade);
                        f.setIdLocalEstoque(idLocalEstoque);
                        f.setVariacao(variacao);
                        listaFechamentoEstoqueProduto.add(f);
                    }
                }
                sqlNativo.close();

                // Keys are formed by concatenating product id, location id and variation as
                // strings, and are compared with the same concatenation built from each movement.
                List<String> distinctFechamentoEstoqueProduto = listaFechamentoEstoqueProduto.stream().map(f -> {
                    return (f.getIdProduto() + "" + f.getIdLocalEstoque() + "" + f.getVariacao());
                }).distinct().collect(Collectors.toList());

                // Movements that have no opening entry yet each get a zero-quantity entry. The
                // findFirst check stops several movements with the same key from adding
                // duplicates. Sorting by date only fixes the order in which those entries are
                // appended.
                List<MovimentacaoEstoqueAgrupadaAuxRelatorio> listaFiltrada = entryFilial.getValue().stream().filter(m -> {
                    if (!distinctFechamentoEstoqueProduto.contains(m.getIdProduto() + "" + m.getIdLocalEstoque() + "" + m.getNrVariacao())) {
                        return true;
                    } else {
                        return false;
                    }
                }).collect(Collectors.toList());

                listaFiltrada.sort(Comparator.comparing(MovimentacaoEstoqueAgrupadaAuxRelatorio::getData));
                for (MovimentacaoEstoqueAgrupadaAuxRelatorio a : listaFiltrada) {
                    Optional<FechamentoEstoqueProduto> any = listaFechamentoEstoqueProduto.stream().filter(m -> {
                        if (m.getIdProduto().equals(a.getIdProduto()) && m.getIdLocalEstoque().equals(a.getIdLocalEstoque()) && m.getVariacao() == a.getNrVariacao()) {
                            return true;
                        } else {
                            return false;
                        }
                    }).findFirst();

                    if (!any.isPresent()) {
                        FechamentoEstoqueProduto f = new FechamentoEstoqueProduto();
                        f.setIdProduto(a.getIdProduto());
                        f.setQuantidade(BigDecimal.ZERO);
                        f.setIdLocalEstoque(a.getIdLocalEstoque());
                        f.setVariacao(a.getNrVariacao());
                        listaFechamentoEstoqueProduto.add(f);
                    }
                }

                // For each opening entry, walks the filial's movements with the same key in list
                // order. Every row gets the same saldoInicial, and saldoCorrente accumulates.
                // Example: opening 10, an entry of 5 gives 15, then an exit of 3 gives 12, and
                // both rows show an opening of 10. Both values are scaled to the unit's decimal
                // places with HALF_EVEN.
                for (FechamentoEstoqueProduto f : listaFechamentoEstoqueProduto) {
                    List<MovimentacaoEstoqueAgrupadaAuxRelatorio> listaPorProduto = entryFilial.getValue().stream().filter(m -> {
                        if (m.getIdFilial().equals(idFilial)
                                && m.getIdProduto().equals(f.getIdProduto())
                                && m.getIdLocalEstoque().equals(f.getIdLocalEstoque())
                                && m.getNrVariacao() == f.getVariacao()) {
                            return true;
                        } else {
                            return false;
                        }
                    }).collect(Collectors.toList());

                    BigDecimal saldoInicial = f.getQuantidade();
                    BigDecimal saldoCorrente = f.getQuantidade();
                    for (MovimentacaoEstoqueAgrupadaAuxRelatorio m : listaPorProduto) {
                        boolean entrada = m.getTipoMovimento().equals(XorStringDecoderB.decode("")) ? true : false;
                        saldoCorrente = entrada ? saldoCorrente.add(m.getQuantidadeEntrada()) : saldoCorrente.subtract(m.getQuantidadeSaida());
                        m.setSaldoInicial(saldoInicial.setScale(m.getCasasDecimaisUnidade(), RoundingMode.HALF_EVEN));
                        m.setSaldoCorrente(saldoCorrente.setScale(m.getCasasDecimaisUnidade(), RoundingMode.HALF_EVEN));
                    }
                }
            }
        }

    }

    /**
     * Writes one line per movement, for layouts 0 and 4 and for the fallback path, then a single
     * text line with entry and exit quantity and value totals. When custoCache is present,
     * valorizacao decides which cost replaces each row's value.
     */
    private void geraRelatorioListagemProdutos(UViewer viewer, List<MovimentacaoEstoqueAgrupadaAuxRelatorio> listaDados, int tipoRelatorio, int ordenacao, boolean mostraVariacao, boolean mostraSaldo, MovimentacaoEstoqueValorizacao valorizacao, CustoProdutoCacheRN custoCache) {
        BigDecimal somaQuantidadeEntrada = BigDecimal.ZERO;
        BigDecimal somaQuantidadeSaida = BigDecimal.ZERO;
        BigDecimal somaValorEntrada = BigDecimal.ZERO;
        BigDecimal somaValorSaida = BigDecimal.ZERO;
        List<Long> produtosCabecalho = new ArrayList<>();

        for (MovimentacaoEstoqueAgrupadaAuxRelatorio movimento : listaDados) {
            // The value is replaced by the cache's cost for the product, filial and movement
            // date-time, scaled to the row's cost decimals. This happens before the variation
            // filter, so skipped rows are updated too. VALOR_MOVIMENTACAO or a null valuation
            // keeps the value read from the query.
            if (custoCache != null) {
                if (MovimentacaoEstoqueValorizacao.CUSTO.equals(valorizacao)) {
                    movimento.setValorDocumento(custoCache.getCustoProduto(movimento.getIdProduto(), movimento.getIdFilial(), movimento.getDatahora()).setScale(movimento.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN));
                } else if (MovimentacaoEstoqueValorizacao.CUSTO_MEDIO.equals(valorizacao)) {
                    movimento.setValorDocumento(custoCache.getCustoMedioProduto(movimento.getIdProduto(), movimento.getIdFilial(), movimento.getDatahora()).setScale(movimento.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN));
                } else if (MovimentacaoEstoqueValorizacao.CUSTO_AQUISICAO.equals(valorizacao)) {
                    movimento.setValorDocumento(custoCache.getCustoAquisicaoProduto(movimento.getIdProduto(), movimento.getIdFilial(), movimento.getDatahora()).setScale(movimento.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN));
                }
            }

            // Rows rejected by the grid filters are neither printed nor added to the totals.
            if (!exibirVariacao(movimento.getIdProduto(), movimento.getNrVariacao())) {
                continue;
            }

            // Rows at variation 0 always count toward the totals, and variation rows count only
            // when somarQuantidadeDaVariacoes allows it. A row whose tipoMovimento is not the
            // entry label is totalled as an exit.
            if (movimento.getNrVariacao() == 0 || somarQuantidadeDaVariacoes()) {
                if (movimento.getTipoMovimento().equals(XorStringDecoderB.decode(""))) {
                    somaQuantidadeEntrada = somaQuantidadeEntrada.add(movimento.getQuantidade());
                    somaValorEntrada = somaValorEntrada.add(movimento.getValorDocumento());
                } else {
                    somaQuantidadeSaida = somaQuantidadeSaida.add(movimento.getQuantidade());
                    somaValorSaida = somaValorSaida.add(movimento.getValorDocumento());
                }
            }

            // With balances and a product-first order, a shaded band with code, description and
            // opening balance is printed the first time each product appears. This depends on that
            // ordering keeping a product's rows together.
            if (mostraSaldo && (ordenacao == 2 || ordenacao == 3) && !produtosCabecalho.contains(movimento.getIdProduto())) {
                viewer.setGrauCinza((float) 0.9);
                viewer.inicioNivel(new int[]{50, 50});
                viewer.inicioTitulo();
                viewer.escreveColuna(XorStringDecoderB.decode("") + movimento.getCodigoProduto() + XorStringDecoderB.decode("") + movimento.getDescricao());
                viewer.escreveColuna(movimento.getSaldoInicial(), true);
                viewer.fimTitulo();
                viewer.fimNivel();
                viewer.setGrauCinza(1);

                produtosCabecalho.add(movimento.getIdProduto());
            }

            // Shading is set before the line starts so the whole line takes the variation shade.
            // Without variations the current shade is left as it is.
            if (mostraVariacao) {
                verificaColoreVariacao(movimento.isProdutoVariacao(), movimento.getNrVariacao(), viewer);
            }

            viewer.inicioLinha();
            viewer.escreveColuna(movimento.getData());

            if (utilizaLocalEstoque) {
                viewer.escreveColuna(movimento.getLocalEstoque());
            }

            viewer.escreveColuna(movimento.getFilial());
            viewer.escreveColuna(movimento.getNomeDocumento());
            viewer.escreveColuna(movimento.getNumeroDocumento());
            viewer.escreveColuna(movimento.getCodigoEntidade());
            viewer.escreveColuna(movimento.getEntidade());
            viewer.escreveColuna(movimento.getCodigoProduto());
            viewer.escreveColuna(movimento.getReferencia());
            viewer.escreveColuna(movimento.getDescricao());

            // The lot cells appear only in layout 4, matching the three lot titles in that header
            // branch.
            if (tipoRelatorio == 4) {
                viewer.escreveColuna(movimento.getCodigoLote());
                viewer.escreveColuna(movimento.getDataEntrada());
                viewer.escreveColuna(movimento.getDataFabriVencto());
            }

            viewer.escreveColuna(movimento.getObservacao());

            if (mostraVariacao) {
                viewer.escreveColuna(movimento.getVariacao());
            }

            viewer.escreveColuna(movimento.getValorDocumento());
            viewer.escreveColuna(movimento.getUnidadeMedida());
            viewer.escreveColuna(movimento.getQuantidade());
            viewer.escreveColuna(movimento.getTipoMovimento());
            if (mostraSaldo) {
                viewer.escreveColuna(movimento.getSaldoCorrente(), movimento.getCasasDecimaisUnidade());
            }

            viewer.fimLinha();
        }
        viewer.escreveTexto(XorStringDecoderB.decode("") + DF_QT.format(somaQuantidadeEntrada) + XorStringDecoderB.decode("") + DF_VL.format(somaValorEntrada) + XorStringDecoderB.decode("") + DF_QT.format(somaQuantidadeSaida) + XorStringDecoderB.decode("") + DF_VL.format(somaValorSaida));
    }

    /**
     * Shades the rows of variation products: 0.7 for the variation-0 row, 0.9 for the individual
     * variation rows, and 1 for products without variations.
     */
    private void verificaColoreVariacao(boolean produtoVariacao, int nrVariacao, UViewer viewer) {
        if (produtoVariacao) {
            if (nrVariacao == 0) {
                viewer.setGrauCinza((float) 0.7);
            } else {
                viewer.setGrauCinza((float) 0.9);
            }
        } else {
            viewer.setGrauCinza(1);
        }
    }

    /**
     * Summary layout: rows are collapsed to one line per product, filial, variation and location,
     * with entry and exit quantities and values summed, followed by a totals text line.
     */
    private void geraRelatorioListagemProdutosSintetico(UViewer viewer, List<MovimentacaoEstoqueAgrupadaAuxRelatorio> listaDados, boolean mostraVariacao, boolean mostraSaldo) {
        BigDecimal somaQuantidadeEntrada = BigDecimal.ZERO;
        BigDecimal somaQuantidadeSaida = BigDecimal.ZERO;
        BigDecimal somaValorEntrada = BigDecimal.ZERO;
        BigDecimal somaValorSaida = BigDecimal.ZERO;

        Map<String, MovimentacaoEstoqueAgrupadaAuxRelatorio> mapTempSomatorioQuantidadeValor = new LinkedHashMap<>();
        Map<Long, BigDecimal> mapSaldoInicio = new HashMap<>();
        Map<Long, BigDecimal> mapSaldoAtual = new HashMap<>();

        for (MovimentacaoEstoqueAgrupadaAuxRelatorio b : listaDados) {
            // Opening and current balances are kept per product id only, across filiais and
            // locations. The first row's opening and the last row's running balance, in list
            // order, win. Both maps are filled before the variation filter, so skipped rows still
            // feed them.
            if (!mapSaldoInicio.containsKey(b.getIdProduto())) {
                mapSaldoInicio.put(b.getIdProduto(), b.getSaldoInicial().setScale(b.getCasasDecimaisUnidade(), RoundingMode.HALF_EVEN));
            }
            mapSaldoAtual.put(b.getIdProduto(), b.getSaldoCorrente().setScale(b.getCasasDecimaisUnidade(), RoundingMode.HALF_EVEN));

            if (!exibirVariacao(b.getIdProduto(), b.getNrVariacao())) {
                continue;
            }

            // Totals follow the same variation rule as the listing.
            if (b.getNrVariacao() == 0 || somarQuantidadeDaVariacoes()) {
                somaQuantidadeEntrada = somaQuantidadeEntrada.add(b.getQuantidadeEntrada());
                somaQuantidadeSaida = somaQuantidadeSaida.add(b.getQuantidadeSaida());
                somaValorEntrada = somaValorEntrada.add(b.getValorDocumentoEntrada());
                somaValorSaida = somaValorSaida.add(b.getValorDocumentoSaida());
            }

            // The key concatenates product, filial, variation and location description. The first
            // row for a key is kept in the map and later rows are added into it, so that row
            // object in listaDados is modified. Example: two rows for one key with entries of 3
            // and 4 become a single line with 7.
            String key = b.getIdProduto() + "" + b.getIdFilial() + "" + b.getNrVariacao() + "" + b.getLocalEstoque();
            MovimentacaoEstoqueAgrupadaAuxRelatorio bDados = mapTempSomatorioQuantidadeValor.get(key);
            if (bDados == null) {
                mapTempSomatorioQuantidadeValor.put(key, b);
            } else {
                bDados.setQuantidadeEntrada(bDados.getQuantidadeEntrada().add(b.getQuantidadeEntrada()));
                bDados.setQuantidadeSaida(bDados.getQuantidadeSaida().add(b.getQuantidadeSaida()));
                bDados.setValorDocumentoEntrada(bDados.getValorDocumentoEntrada().add(b.getValorDocumentoEntrada()));
                bDados.setValorDocumentoSaida(bDados.getValorDocumentoSaida().add(b.getValorDocumentoSaida()));
            }
        }

        // The LinkedHashMap prints lines in the order each key was first seen.
        for (Map.Entry<String, MovimentacaoEstoqueAgrupadaAuxRelatorio> entryTempSomatorioQuantidadeValor : mapTempSomatorioQuantidadeValor.entrySet()) {
            MovimentacaoEstoqueAgrupadaAuxRelatorio b = entryTempSomatorioQuantidadeValor.getValue();

            if (mostraVariacao) {
                verificaColoreVariacao(b.isProdutoVariacao(), b.getNrVariacao(), viewer);
            }

            viewer.inicioLinha();

            if (utilizaLocalEstoque) {
                viewer.escreveColuna(b.getLocalEstoque());
            }

            viewer.escreveColuna(b.getFilial());
            viewer.escreveColuna(b.getCodigoProduto());
            viewer.escreveColuna(b.getReferencia());
            viewer.escreveColuna(b.getDescricao());
            viewer.escreveColuna(b.getUnidadeMedida());

            if (mostraVariacao) {
                viewer.escreveColuna(b.getVariacao());
            }

            // Zero is used when a product has no entry in the balance maps.
            viewer.escreveColuna(mapSaldoInicio.getOrDefault(b.getIdProduto(), BigDecimal.ZERO));
            viewer.escreveColuna(b.getQuantidadeEntrada());
            viewer.escreveColuna(b.getValorDocumentoEntrada(), 2);
            viewer.escreveColuna(b.getQuantidadeSaida());
            viewer.escreveColuna(b.getValorDocumentoSaida(), 2);
            if (mostraSaldo) {
                viewer.escreveColuna(mapSaldoAtual.getOrDefault(b.getIdProduto(), BigDecimal.ZERO));
            }

            viewer.fimLinha();
        }
        viewer.escreveTexto(XorStringDecoderB.decode("") + DF_QT.format(somaQuantidadeEntrada) + XorStringDecoderB.decode("") + DF_VL.format(somaValorEntrada) + XorStringDecoderB.decode("") + DF_QT.format(somaQuantidadeSaida) + XorStringDecoderB.decode("") + DF_VL.format(somaValorSaida));
    }

    /**
     * Grouped layout: rows are split by product-group name, groups are printed in ascending String
     * order, and each group gets its own heading, movement lines and subtotal line.
     * Collectors.groupingBy rejects a null key, so every row needs a non-null nomeHierarquia here.
     */
    public void geraRelatorioAgrupadoGrupoProduto(UViewer viewer, List<MovimentacaoEstoqueAgrupadaAuxRelatorio> listaDados, boolean mostraSaldo, boolean mostraVariacao) {
        Map<String, List<MovimentacaoEstoqueAgrupadaAuxRelatorio>> mapGrupoNomes = listaDados.stream().collect(Collectors.groupingBy(MovimentacaoEstoqueAgrupadaAuxRelatorio::getNomeHierarquia));
        List<String> nomesHierarquia = new ArrayList<>(mapGrupoNomes.keySet());
        Collections.sort(nomesHierarquia);

        for (String nome : nomesHierarquia) {
            viewer.saltaLinha();
            viewer.escreveTexto(XorStringDecoderB.decode("") + nome);
            BigDecimal somaQuantidadeEntrada = BigDecimal.ZERO;
            BigDecimal somaQuantidadeSaida = BigDecimal.ZERO;
            BigDecimal somaValorEntrada = BigDecimal.ZERO;
            BigDecimal somaValorSaida = BigDecimal.ZERO;

            for (MovimentacaoEstoqueAgrupadaAuxRelatorio movimento : mapGrupoNomes.get(nome)) {

                // Within each group, rows are filtered and totalled by the same variation rules as
                // geraRelatorioListagemProdutos.
                if (!exibirVariacao(movimento.getIdProduto(), movimento.getNrVariacao())) {
                    continue;
                }

                if (movimento.getNrVariacao() == 0 || somarQuantidadeDaVariacoes()) {
                    if (movimento.getTipoMovimento().equals(XorStringDecoderB.decode(""))) {
                        somaQuantidadeEntrada = somaQuantidadeEntrada.add(movimento.getQuantidade());
                        somaValorEntrada = somaValorEntrada.add(movimento.getValorDocumento());
                    } else {
                        somaQuantidadeSaida = somaQuantidadeSaida.add(movimento.getQuantidade());
                        somaValorSaida = somaValorSaida.add(movimento.getValorDocumento());
                    }
                }

                viewer.inicioLinha();
                viewer.escreveColuna(movimento.getData());
                if (utilizaLocalEstoque) {
                    viewer.escreveColuna(movimento.getLocalEstoque());
                }
                viewer.escreveColuna(movimento.getFilial());
                viewer.escreveColuna(movimento.getNomeDocumento());
                viewer.escreveColuna(movimento.getNumeroDocumento());
                viewer.escreveColuna(movimento.getCodigoEntidade());
                viewer.escreveColuna(movimento.getEntidade());
                viewer.escreveColuna(movimento.getCodigoProduto());
                viewer.escreveColuna(movimento.getReferencia());
                viewer.escreveColuna(movimento.getDescricao());
                viewer.escreveColuna(movimento.getObservacao());

                if (mostraVariacao) {
                    viewer.escreveColuna(movimento.getVariacao());
                }

                viewer.escreveColuna(movimento.getValorDocumento());
                viewer.escreveColuna(movimento.getUnidadeMedida());
                viewer.escreveColuna(movimento.getQuantidade());
                viewer.escreveColuna(movimento.getTipoMovimento());
                if (mostraSaldo) {
                    viewer.escreveColuna(movimento.getSaldoCorrente(), movimento.getCasasDecimaisUnidade());
                }
                viewer.fimLinha();
            }
            viewer.escreveTexto(XorStringDecoderB.decode("") + DF_QT.format(somaQuantidadeEntrada) + XorStringDecoderB.decode("") + DF_VL.format(somaValorEntrada) + XorStringDecoderB.decode("") + DF_QT.format(somaQuantidadeSaida) + XorStringDecoderB.decode("") + DF_VL.format(somaValorSaida));
        }
    }

    /**
     * Ungrouped type 1 summary: one line per product group from agrupaDadosPorGrupoSemProduto,
     * then a footer holding the grand totals.
     */
    public void geraRelatorioAgrupadoGrupoProdutoSemProduto(UViewer viewer, List<MovimentacaoEstoqueAgrupadaAuxRelatorio> listaDados, boolean mostraSaldo) {
        List<MovimentacaoEstoqueAgrupadaSemProdutoAuxRelatorio> agrupados = agrupaDadosPorGrupoSemProduto(listaDados, mostraSaldo);
        BigDecimal somaQuantidadeEntrada = BigDecimal.ZERO;
        BigDecimal somaQuantidadeSaida = BigDecimal.ZERO;
        BigDecimal somaValorEntrada = BigDecimal.ZERO;
        BigDecimal somaValorSaida = BigDecimal.ZERO;
        BigDecimal somaSaldoInicial = BigDecimal.ZERO;
        BigDecimal somaSaldoFinal = BigDecimal.ZERO;

        for (MovimentacaoEstoqueAgrupadaSemProdutoAuxRelatorio movimento : agrupados) {
            somaQuantidadeEntrada = somaQuantidadeEntrada.add(movimento.getQuantidadeEntrada());
            somaValorEntrada = somaValorEntrada.add(movimento.getValorEntrada());
            somaQuantidadeSaida = somaQuantidadeSaida.add(movimento.getQuantidadeSaida());
            somaValorSaida = somaValorSaida.add(movimento.getValorSaida());
            somaSaldoInicial = somaSaldoInicial.add(movimento.getSaldoInicial());
            somaSaldoFinal = somaSaldoFinal.add(movimento.getSaldoFinal());

            viewer.inicioLinha();
            viewer.escreveColuna(movimento.getNomeHierarquia());
            if (mostraSaldo) {
                viewer.escreveColuna(movimento.getSaldoInicial());
            }
            viewer.escreveColuna(movimento.getQuantidadeEntrada());
            viewer.escreveColuna(movimento.getValorEntrada());
            viewer.escreveColuna(movimento.getQuantidadeSaida());
            viewer.escreveColuna(movimento.getValorSaida());
            if (mostraSaldo) {
                viewer.escreveColuna(movimento.getSaldoFinal());
            }
            viewer.fimLinha();
        }

        // Footer positions start at 1 for the label and move past the optional balance position,
        // so each total sits under its column. Example: with mostraSaldo false, entry quantity
        // goes to 2, entry value to 3, exit quantity to 4 and exit value to 5.
        viewer.inicioRodape();
        int index = 1;
        viewer.escreveRodape(index, XorStringDecoderB.decode(""));
        index++;
        if (mostraSaldo) {
            viewer.escreveRodape(index, somaSaldoInicial);
            index++;
        }
        viewer.escreveRodape(index, somaQuantidadeEntrada);
        index++;
        viewer.escreveRodape(index, somaValorEntrada);
        index++;
        viewer.escreveRodape(index, somaQuantidadeSaida);
        index++;
        viewer.escreveRodape(index, somaValorSaida);
        index++;
        if (mostraSaldo) {
            viewer.escreveRodape(index, somaSaldoFinal);
        }
        viewer.fimRodape();
    }

    /**
     * Average-cost layout: movements grouped by getDados into filial and then product-day blocks,
     * each with an optional opening-balance row.
     */
    private void geraRelatorioCustoMedio(UViewer viewer, List<MovimentacaoEstoqueAgrupadaAuxRelatorio> listaDados, List<Filial> filiais, boolean mostraSaldo) {
        Map<Long, Map<String, RDadosProdutoAuxRelatorio>> mapDados = getDados(listaDados);

        mapDados.forEach((k, v) -> {
            // The filial heading is printed only when more than one filial has data. The filial is
            // found by id in filiais, and get expects it to be there, which holds because the
            // query is limited to those filiais.
            if (mapDados.size() > 1) {
                viewer.saltaLinha();
                viewer.inicioLinha();
                Filial filial = filiais.stream().filter(f -> f.getId().equals(k)).findFirst().get();
                viewer.escreveTexto(XorStringDecoderB.decode("") + filial.getCodigo() + XorStringDecoderB.decode("") + filial.getRazaoSocialCompleta());
            }

            // With balances, each block starts with a shaded row whose fifteen filler cells put
            // the opening balance under the sixteenth column, and ends with two blank lines.
            v.values().forEach(produto -> {
                if (mostraSaldo) {
                    viewer.saltaLinha();
                    viewer.inicioLinha();
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo(produto.getSaldoAnterior().getSaldo());
                    viewer.fimLinha();
                }

                produto.getMovimentos().forEach(m -> {
                    viewer.inicioLinha();
                    viewer.escreveColuna(m.getData());
                    viewer.escreveColuna(m.getFilial());
                    viewer.escreveColuna(m.getNomeDocumento());
                    viewer.escreveColuna(m.getBaseCustoMedio());
                    viewer.escreveColuna(m.getNumeroDocumento());
                    viewer.escreveColuna(m.getCodigoProduto());
                    viewer.escreveColuna(m.getReferencia());
                    viewer.escreveColuna(m.getDescricao());
                    viewer.escreveColuna(m.getUnidadeMedida());
                    viewer.escreveColuna(m.getValorDocumento());
                    viewer.escreveColuna(m.getPrecoCusto());
                    viewer.escreveColuna(m.getCustoTotal());
                    viewer.escreveColuna(m.getCustoMedio());
                    viewer.escreveColuna(m.getTipoMovimento());
                    viewer.escreveColuna(m.getQuantidade());
                    if (mostraSaldo) {
                        viewer.escreveColuna(m.getSaldo());
                    }
                    viewer.fimLinha();
                });

                if (mostraSaldo) {
                    viewer.saltaLinha();
                    viewer.saltaLinha();
                }
            });
        });
    }

    /**
     * Groups movements by filial and then by a key of movement date plus product code, keeping
     * query order through LinkedHashMap. For the first movement of a key, the balance on the
     * previous day comes from MovimentoEstoqueRN.getSaldoEstoqueNaData, one call per key. Each
     * movement's saldo then chains from the previous one. Example: previous day 100, an entry of 5
     * gives 105, then an exit of 20 gives 85.
     */
    private Map<Long, Map<String, RDadosProdutoAuxRelatorio>> getDados(List<MovimentacaoEstoqueAgrupadaAuxRelatorio> listaDados) {
        Map<Long, Map<String, RDadosProdutoAuxRelatorio>> map = new LinkedHashMap<>();
        for (MovimentacaoEstoqueAgrupadaAuxRelatorio m : listaDados) {
            Map<String, RDadosProdutoAuxRelatorio> mapFilial = map.computeIfAbsent(m.getIdFilial(), k -> new LinkedHashMap<>());
            RDadosProdutoAuxRelatorio dados = mapFilial.get(m.getData() + "" + m.getCodigoProduto());
            if (dados == null) {
                RDadosProdutoAuxRelatorio novosDados = new RDadosProdutoAuxRelatorio();
                BigDecimal saldoAnterior = MovimentoEstoqueRN.getInstance().getSaldoEstoqueNaData(m.getIdFilial(), null, m.getIdProduto(), null, 0, m.getData().minusDays(1)).setScale(m.getCasasDecimaisUnidade(), RoundingMode.HALF_EVEN);
                boolean entrada = m.getTipoMovimento().equals(XorStringDecoderB.decode("")) ? true : false;
                BigDecimal saldoCorrente = entrada ? saldoAnterior.add(m.getQuantidade()) : saldoAnterior.subtract(m.getQuantidade());
                m.setSaldo(saldoCorrente.setScale(m.getCasasDecimaisUnidade(), RoundingMode.HALF_EVEN));
                novosDados.getSaldoAnterior().setSaldo(saldoAnterior.setScale(m.getCasasDecimaisUnidade(), RoundingMode.HALF_EVEN));
                novosDados.getSaldoAnterior().setSaldoUltimoRegisto(saldoCorrente.setScale(m.getCasasDecimaisUnidade(), RoundingMode.HALF_EVEN));
                novosDados.getMovimentos().add(m);
                mapFilial.put(m.getData() + "" + m.getCodigoProduto(), novosDados);
            } else {
                // Later movements on the same key start from saldoUltimoRegisto, which each step
                // overwrites.
                BigDecimal saldoBase = dados.getSaldoAnterior().getSaldoUltimoRegisto();
                boolean entrada = m.getTipoMovimento().equals(XorStringDecoderB.decode("")) ? true : false;
                BigDecimal saldoCorrente = entrada ? saldoBase.add(m.getQuantidade()) : saldoBase.subtract(m.getQuantidade());
                m.setSaldo(saldoCorrente.setScale(m.getCasasDecimaisUnidade(), RoundingMode.HALF_EVEN));
                dados.getSaldoAnterior().setSaldoUltimoRegisto(saldoCorrente.setScale(m.getCasasDecimaisUnidade(), RoundingMode.HALF_EVEN));
                dados.getMovimentos().add(m);
            }
        }
        return map;
    }

    /**
     * Collapses movements into one record per product-group name, summing quantities and values
     * from variation-0 rows only. The result is sorted by name with Util.compararObjetos.
     */
    private List<MovimentacaoEstoqueAgrupadaSemProdutoAuxRelatorio> agrupaDadosPorGrupoSemProduto(List<MovimentacaoEstoqueAgrupadaAuxRelatorio> listaDados, boolean mostraSaldo) {
        Map<String, MovimentacaoEstoqueAgrupadaSemProdutoAuxRelatorio> mapTemp = new HashMap<>();

        for (MovimentacaoEstoqueAgrupadaAuxRelatorio m : listaDados) {
            MovimentacaoEstoqueAgrupadaSemProdutoAuxRelatorio mAgrupado = mapTemp.get(m.getNomeHierarquia());
            if (mAgrupado == null) {
                mAgrupado = new MovimentacaoEstoqueAgrupadaSemProdutoAuxRelatorio();
                mAgrupado.setNomeHierarquia(m.getNomeHierarquia());

                // The group's opening balance is taken from the first row seen, not summed across
                // products. saldoFinal is overwritten by each variation-0 row's saldoCorrente, so
                // it ends as the last such row's value in list order.
                if (mostraSaldo) {
                    mAgrupado.setSaldoInicial(m.getSaldoInicial());
                    mAgrupado.setSaldoFinal(m.getSaldoCorrente());
                }

                mapTemp.put(m.getNomeHierarquia(), mAgrupado);
            }

            if (m.getTipoMovimento().equals(XorStringDecoderB.decode(""))) {
                if (m.getNrVariacao() == 0) {
                    mAgrupado.somaQuantidadeEntrada(m.getQuantidade());
                    if (mostraSaldo) {
                        mAgrupado.setSaldoFinal(m.getSaldoCorrente());
                    }
                    mAgrupado.somaValorEntrada(m.getValorDocumento());
                }
            } else {
                if (m.getNrVariacao() == 0) {
                    mAgrupado.somaQuantidadeSaida(m.getQuantidade());
                    if (mostraSaldo) {
                        mAgrupado.setSaldoFinal(m.getSaldoCorrente());
                    }
                    mAgrupado.somaValorSaida(m.getValorDocumento());
                }
            }
        }
        List<MovimentacaoEstoqueAgrupadaSemProdutoAuxRelatorio> list = new ArrayList<>(mapTemp.values());
        list.sort((a1, a2) -> Util.compararObjetos(a1.getNomeHierarquia(), a2.getNomeHierarquia()));
        return list;
    }

    /**
     * Fills nomeDocumento, numeroDocumento and, for some types, the entity code and name on every
     * movement of one document type. It processes distinct idOriginal values in lots of 1000, and
     * each lot uses the source query chosen by tipoDocumento.
     */
    public void atualizaDocumentosMovimentacao(int tipoDocumento, List<MovimentacaoEstoqueAgrupadaAuxRelatorio> listaDocumentos, Entidade entidadeFiltro) {
        List<Long> listaIdOriginal = listaDocumentos
                .stream()
                .map(MovimentacaoEstoqueAgrupadaAuxRelatorio::getIdOriginal)
                .distinct()
                .collect(Collectors.toList());
        List<List<Long>> listaLotes = Lists.partition(listaIdOriginal, 1000);

        for (List<Long> lote : listaLotes) {
            String sqlNativo = null;
            USelect sel = null;
            String nomeDocumento = null;
            boolean comEntidade = false;

            // Branch order matters. The specific negative codes (-28, -23, -27, -30) and the count
            // codes -4, -5, -6 are tested before the final branch for codes above 50 or below 0,
            // which catches every other code outside 1 to 50.
            if (tipoDocumento == 1 || tipoDocumento == -28) {
                nomeDocumento = tipoDocumento == -28 ? XorStringDecoderB.decode("") : "";
                comEntidade = true;
                sqlNativo = XorStringDecoderB.decode("") + Util.list2String(lote, XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
            } else if (tipoDocumento == 2) {
                nomeDocumento = "";
                comEntidade = true;
                sel = new USelect(XorStringDecoderB.decode(""));
                sel.add(new ColunaSQL(""));
                sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                sel.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                sel.add(new Condicao("", Operador.CONTIDO_EM, (Long[]) Util.lista2Array(Long.class, lote)));
            } else if (tipoDocumento == 3) {
                nomeDocumento = XorStringDecoderB.decode("");
                comEntidade = true;
                sel = new USelect(XorStringDecoderB.decode(""));
                sel.add(new ColunaSQL(""));
                sel.add(new ColunaSQL("", XorStringDecoderB.decode("")));
                sel.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                sel.add(new Condicao("", Operador.CONTIDO_EM, (Long[]) Util.lista2Array(Long.class, lote)));
            } else if (tipoDocumento == 4) {
                nomeDocumento = XorStringDecoderB.decode("");
            } else if (isLevantamento(tipoDocumento)) {
                nomeDocumento = XorStringDecoderB.decode("");
                sel = new USelect(XorStringDecoderB.decode(""));
                sel.add(new ColunaSQL(""));
                sel.add(new ColunaSQL("", XorStringDecoderB.decode("")));
                sel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                sel.add(new Condicao("", Operador.CONTIDO_EM, (Long[]) Util.lista2Array(Long.class, lote)));
            } else if (tipoDocumento == 15 || tipoDocumento == 16 || tipoDocumento == -23) {
                nomeDocumento = tipoDocumento == -23 ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
                sel = new USelect(XorStringDecoderB.decode(""));
                sel.add(new ColunaSQL(""));
                sel.add(new ColunaSQL("", XorStringDecoderB.decode("")));
                sel.add(new Condicao("", Operador.CONTIDO_EM, (Long[]) Util.lista2Array(Long.class, lote)));
            } else if (tipoDocumento == 13 || tipoDocumento == 14) {
                nomeDocumento = XorStringDecoderB.decode("");
                // montada mas nao executada: a busca destes documentos usa a consulta nativa abaixo
                USelect selDocumento = new USelect(XorStringDecoderB.decode(""));
                selDocumento.add(new ColunaSQL(""));
                selDocumento.add(new ColunaSQL(XorStringDecoderB.decode("")));
                selDocumento.add(new Condicao("", Operador.CONTIDO_EM, (Long[]) Util.lista2Array(Long.class, lote)));
                sqlNativo = XorStringDecoderB.decode("") + Util.list2String(lote, XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
            } else if (tipoDocumento == -27) {
                nomeDocumento = XorStringDecoderB.decode("");
                sel = new USelect(XorStringDecoderB.decode(""));
                sel.add(new ColunaSQL(""));
                sel.add(new ColunaSQL("", XorStringDecoderB.decode("")));
                sel.add(new Condicao("", Operador.CONTIDO_EM, (Long[]) Util.lista2Array(Long.class, lote)));
            } else if (tipoDocumento == -30) {
                nomeDocumento = XorStringDecoderB.decode("");
                sel = new USelect(XorStringDecoderB.decode(""));
                sel.add(new ColunaSQL(""));
                sel.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                sel.add(new Condicao("", Operador.CONTIDO_EM, (Long[]) Util.lista2Array(Long.class, lote)));
            } else if (tipoDocumento > 50 || tipoDocumento < 0) {
                nomeDocumento = XorStringDecoderB.decode("");
                sel = new USelect(XorStringDecoderB.decode(""));
                sel.add(new ColunaSQL(""));
                sel.add(new ColunaSQL("", XorStringDecoderB.decode("")));
                sel.add(new Condicao("", Operador.CONTIDO_EM, (Long[]) Util.lista2Array(Long.class, lote)));
            }

            // A structured select wins when both forms are set. When neither is set, the fallback
            // branch below is used.
            Sql sql = null;
            if (sel != null) {
                sql = new Sql(sel);
            } else if (sqlNativo != null) {
                sql = new SqlNativo(sqlNativo);
            }

            if (sql != null) {
                sql.executaQuery();
                // Each result row updates every movement sharing its idOriginal, since several
                // movements can come from one document. Movements the query does not return keep
                // the name and number set by the row mapper.
                while (sql.next()) {
                    Long idOriginal = sql.getLong("");
                    for (MovimentacaoEstoqueAgrupadaAuxRelatorio m : listaDocumentos.stream().filter(l -> l.getIdOriginal().equals(idOriginal)).collect(Collectors.toList())) {
                        m.setNomeDocumento(nomeDocumento);
                        // For count-type adjustments whose stored type is CONTAGEM, the generic
                        // name is replaced with a count-specific one.
                        if (isLevantamento(tipoDocumento) && sql.getInt(XorStringDecoderB.decode("")) == TipoAjusteEstoque.CONTAGEM.getId().intValue()) {
                            m.setNomeDocumento(XorStringDecoderB.decode(""));
                        }
                        m.setNumeroDocumento(sql.getString(XorStringDecoderB.decode("")));
                        if (comEntidade) {
                            m.setCodigoEntidade(sql.getString(XorStringDecoderB.decode("")));
                            m.setEntidade(sql.getString(XorStringDecoderB.decode("")));
                        }
                    }
                }
                sql.close();
            } else {
                for (MovimentacaoEstoqueAgrupadaAuxRelatorio m : listaDocumentos) {
                    m.setNumeroDocumento(m.getIdOriginal().toString());
                    if (tipoDocumento == 23 || tipoDocumento == 34 || tipoDocumento == 33) {
                        m.setNomeDocumento(XorStringDecoderB.decode(""));
                    }
                }
            }
        }
    }

    /**
     * Document types treated as stock-count adjustments, used both by the tipoSaldo filter and by
     * the document lookup.
     */
    private boolean isLevantamento(int tipoDocumento) {
        return tipoDocumento == -4 || tipoDocumento == -6 || tipoDocumento == -5;
    }

    /**
     * Maps the current result row to a report movement. It reads quantities at the unit's decimal
     * places, picks the value column by valuation, works out the entry or exit label and a
     * base-cost flag, resolves names through the caches, and records the product id for the cost
     * cache.
     */
    private MovimentacaoEstoqueAgrupadaAuxRelatorio buscaMovimentacaoEstoqueAgrupadaRel(Sql sql, int tipoRelatorio, MovimentacaoEstoqueValorizacao valorizacao) {
        int tipoDocumento = sql.getInt(XorStringDecoderB.decode(""));
        Long idUnidadeMedida = sql.getLong(XorStringDecoderB.decode(""));
        // Unit decimal places are cached per unit id, so a unit is looked up once per instance.
        Integer casasDecimais = mapCasasDecimais.get(idUnidadeMedida);
        if (casasDecimais == null) {
            casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(idUnidadeMedida);
            mapCasasDecimais.put(idUnidadeMedida, casasDecimais);
        }
        BigDecimal qtd = sql.getBigDecimal(XorStringDecoderB.decode(""), casasDecimais);
        BigDecimal qtdEntrada = sql.getBigDecimal(XorStringDecoderB.decode(""), casasDecimais);
        BigDecimal qtdSaida = sql.getBigDecimal(XorStringDecoderB.decode(""), casasDecimais);

        BigDecimal vlCusto = BigDecimal.ZERO;
        BigDecimal vlTotDoc = BigDecimal.ZERO;

        // Type 3 always reads the document total. Otherwise the valuation picks a single column:
        // the movement value goes into vlTotDoc, and any cost option goes into vlCusto. A null
        // valuation reads neither, leaving both at zero.
        if (!Util.intNullOuZero(tipoDocumento) && tipoDocumento == 3) {
            vlTotDoc = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        } else if (MovimentacaoEstoqueValorizacao.VALOR_MOVIMENTACAO.equals(valorizacao)) {
            vlTotDoc = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        } else if (MovimentacaoEstoqueValorizacao.CUSTO.equals(valorizacao)) {
            vlCusto = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        } else if (MovimentacaoEstoqueValorizacao.CUSTO_MEDIO.equals(valorizacao)) {
            vlCusto = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        } else if (MovimentacaoEstoqueValorizacao.CUSTO_AQUISICAO.equals(valorizacao)) {
            vlCusto = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
        }

        int casasDecimaisCusto = sql.getInt(XorStringDecoderB.decode(""));

        BigDecimal vlPrecoCusto = sql.getBigDecimal(XorStringDecoderB.decode(""), casasDecimaisCusto);
        // The average-cost column is read only for layout 2, at six decimal places.
        BigDecimal vlCustoMedio = tipoRelatorio == 2 ? sql.getBigDecimal(XorStringDecoderB.decode(""), 6) : BigDecimal.ZERO;
        // Example: a cost price of 2.50 with quantity 4 and two cost decimals gives a total cost
        // of 10.00.
        BigDecimal vlCustoTotal = vlPrecoCusto.multiply(qtd).setScale(casasDecimaisCusto, RoundingMode.HALF_EVEN);

        // The base-cost flag is SIM for types 13 and 15, for type 2 with a row flag of 1, and for
        // codes above 50 with a flag of 1. In that last case an empty or zero document total is
        // replaced by the total cost.
        String baseCustoMedio = EnumSimNao.NAO.getDescricao();
        if ((tipoDocumento == 2 && sql.getInt(XorStringDecoderB.decode("")) == 1) || (tipoDocumento == 15) || (tipoDocumento == 13)) {
            baseCustoMedio = EnumSimNao.SIM.getDescricao();
        } else if (tipoDocumento > 50 && sql.getInt(XorStringDecoderB.decode("")) == 1) {
            baseCustoMedio = EnumSimNao.SIM.getDescricao();
            if (Util.bigDecimalNullOrZero(vlTotDoc)) {
                vlTotDoc = vlCustoTotal;
            }
        }

        int nrVariacao = sql.getInt(XorStringDecoderB.decode(""));
        String tipoMovimento = null;
        // A positive entry quantity gives the entry label. Otherwise a positive exit column gives
        // the exit label and replaces qtd with the exit quantity, so qtd holds the moved amount in
        // both directions.
        if (qtd.compareTo(BigDecimal.ZERO) > 0) {
            tipoMovimento = XorStringDecoderB.decode("");
        } else if (sql.getBigDecimal(XorStringDecoderB.decode(""), casasDecimais).compareTo(BigDecimal.ZERO) > 0) {
            tipoMovimento = "";
            qtd = sql.getBigDecimal(XorStringDecoderB.decode(""), casasDecimais);
        } else if (tipoDocumento > 50) {
            MotivoAjusteEstoque m = MotivoAjusteEstoqueRN.getInstance().buscarPorCodigo(tipoDocumento);
            if (m != null) {
                if (m.getOperacao() == null) {
                    AjusteEstoque aj = AjusteEstoqueRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decode("")));
                    if (aj != null) {
                        if (aj.getTipoMovimento() == TipoAjusteEstoque.ENTRADA) {
                            tipoMovimento = XorStringDecoderB.decode("");
                        } else if (aj.getTipoMovimento() == TipoAjusteEstoque.SAIDA) {
                            tipoMovimento = "";
                        } else if (aj.getTipoMovimento() == TipoAjusteEstoque.LEVANTAMENTO) {
                            tipoMovimento = "";
                        } else if (aj.getTipoMovimento() == TipoAjusteEstoque.CONTAGEM) {
                            tipoMovimento = "";
                        } else if (aj.getTipoMovimento() == TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE) {
                            tipoMovimento = XorStringDecoderB.decode("");
                        }
                    }
                } else if (m.getOperacao() == OperacaoMotivoAjusteEstoque.ENTRADA) {
                    tipoMovimento = XorStringDecoderB.decode("");
                } else if (m.getOperacao() == OperacaoMotivoAjusteEstoque.SAIDA) {
                    tipoMovimento = "";
                } else if (m.getOperacao() == OperacaoMotivoAjusteEstoque.TRANSFERENCIA) {
                    tipoMovimento = XorStringDecoderB.decode("");
                }
            }

        } else {
            tipoMovimento = "";
        }

        // For cost valuations the value is unit cost times the final qtd, computed after any exit
        // replacement. Example: cost 2.00 and an exit of 3 give 6.00.
        if (!MovimentacaoEstoqueValorizacao.VALOR_MOVIMENTACAO.equals(valorizacao)) {
            vlTotDoc = vlCusto.multiply(qtd).setScale(casasDecimaisCusto, RoundingMode.HALF_EVEN);
        }

        // The product description may get serial numbers appended before it is stored.
        String descricaoProduto = buscaNumerosSeriesMovimentados(sql.getString(XorStringDecoderB.decode("")), tipoDocumento, sql);
        MovimentacaoEstoqueAgrupadaAuxRelatorio m = new MovimentacaoEstoqueAgrupadaAuxRelatorio();
        m.setTipoDocumento(tipoDocumento);
        m.setIdOriginal(sql.getLong(XorStringDecoderB.decode(""))); // utilizado para pegar o nome do documento
        m.setNomeDocumento(sql.getString(XorStringDecoderB.decode("")));
        m.setNumeroDocumento(sql.getString(XorStringDecoderB.decode("")));

        // Group, filial and location names are resolved through their caches. The filial is shown
        // by its code, and the location by its description.
        Long idHierarquia = sql.getLong(XorStringDecoderB.decode(""));
        String nome = mapGrupo.get(idHierarquia);
        if (nome == null) {
            HierarquiaGrupoProduto hi = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idHierarquia);
            if (hi != null) {
                nome = hi.getNome();
                mapGrupo.put(idHierarquia, nome);
            }
        }
        m.setNomeHierarquia(nome);

        Long idFilial = sql.getLong(XorStringDecoderB.decode(""));
        nome = mapFilial.get(idFilial);
        if (nome == null) {
            Filial f = FilialRN.getInstance().buscarPorId(idFilial);
            if (f != null) {
                nome = f.getCodigo();
                mapFilial.put(idFilial, nome);
            }
        }

        m.setIdFilial(idFilial);
        m.setFilial(nome);

        Long idLocalEstoque = sql.getLong(XorStringDecoderB.decode(""));
        nome = mapLocalEstoque.get(idLocalEstoque);
        if (nome == null) {
            LocalEstoque f = LocalEstoqueRN.getInstance().buscarPorId(idLocalEstoque);
            if (f != null) {
                nome = f.getDescricao();
                mapLocalEstoque.put(idLocalEstoque, nome);
            }
        }
        m.setIdLocalEstoque(idLocalEstoque);
        m.setLocalEstoque(nome);

        // A flag of 1 marks a product with variations, which verificaColoreVariacao uses for
        // shading.
        m.setProdutoVariacao(sql.getInt(XorStringDecoderB.decode("")) == 1 ? true : false);
        m.setData(sql.getDate(""));
        m.setDatahora(sql.getDateTime(XorStringDecoderB.decode("")));
        m.setIdProduto(sql.getLong(XorStringDecoderB.decode("")));

        m.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
        m.setReferencia(sql.getString(XorStringDecoderB.decode("")));
        m.setDescricao(descricaoProduto);
        m.setVariacao(buscarDescricaoVariacao(sql.getLong(XorStringDecoderB.decode("")), nrVariacao));
        m.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
        m.setTipoMovimento(tipoMovimento);
        m.setQuantidade(qtd);
        m.setQuantidadeEntrada(qtdEntrada);
        m.setQuantidadeSaida(qtdSaida);
        m.setPrecoCusto(vlPrecoCusto);
        m.setCustoMedio(vlCustoMedio);
        m.setCustoTotal(vlCustoTotal);
        m.setBaseCustoMedio(baseCustoMedio);
        m.setValorDocumento(vlTotDoc);
        m.setCasasDecimaisCusto(casasDecimaisCusto);

        // The document value is copied to whichever side has a non-zero quantity, and to both
        // sides when both are non-zero.
        if (qtdEntrada.compareTo(BigDecimal.ZERO) != 0) {
            m.setValorDocumentoEntrada(vlTotDoc);
        } else {
            m.setValorDocumentoEntrada(BigDecimal.ZERO);
        }

        if (qtdSaida.compareTo(BigDecimal.ZERO) != 0) {
            m.setValorDocumentoSaida(vlTotDoc);
        } else {
            m.setValorDocumentoSaida(BigDecimal.ZERO);
        }

        m.setNrVariacao(nrVariacao);

        // For adjustment codes above 50, two text columns are joined with a separator when the
        // first is non-empty. Otherwise the second is used alone.
        if (tipoDocumento > 50) {
            String observacao = Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode(""))) ? sql.getString(XorStringDecoderB.decode("")) : sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode(""));
            m.setObservacao(observacao);
        } else {
            m.setObservacao(sql.getString(XorStringDecoderB.decode("")));
        }

        // When the row flag is 1 on a variation-0 row, quantidade and valorDocumento are zeroed.
        // quantidadeEntrada and quantidadeSaida are kept, and the summary layout sums those.
        if (m.getNrVariacao() == 0 && sql.getInt(XorStringDecoderB.decode("")) == 1) {
            m.setQuantidade(BigDecimal.ZERO);
            m.setValorDocumento(BigDecimal.ZERO);
        }

        // The lot columns exist only in the layout 4 select, so they are read only then.
        if (tipoRelatorio == 4) {
            m.setCodigoLote(sql.getString(XorStringDecoderB.decode("")));
            m.setDataEntrada(sql.getDate(XorStringDecoderB.decode("")));
            m.setDataFabriVencto(sql.getDate(XorStringDecoderB.decode("")));
        }

        idProdutos.add(m.getIdProduto());
        m.setCasasDecimaisUnidade(casasDecimais);
        return m;
    }

    /**
     * Appends the serial numbers moved by the document to the product description when the row
     * flag is non-zero. Documents of type 4 and inventory origins are looked up by one origin id,
     * and the rest by another origin id when it is non-null. The numbers are joined with a
     * separator placed only between items.
     */
    private String buscaNumerosSeriesMovimentados(String descricaoProduto, int tipoDocumento, Sql sql) {
        if (sql.getInt(XorStringDecoderB.decode("")) == 0) {
            return descricaoProduto;
        }

        List<ProdutoNumeroSerie> numerosSerie = new ArrayList<>();
        if ((tipoDocumento == 4) || Util.intExistsIn(tipoDocumento, Origem.getArrayOrigensInventario())) {
            numerosSerie = MovimentoNumeroSerieRN.getInstance().buscarPorIdOrigemTipoOrigem(sql.getLong(""), tipoDocumento);
        } else if (sql.getLong(XorStringDecoderB.decode("")) != null) {
            numerosSerie = MovimentoNumeroSerieRN.getInstance().buscarPorIdOrigemTipoOrigem(sql.getLong(XorStringDecoderB.decode("")), tipoDocumento);
        }

        if ((numerosSerie != null) && (!numerosSerie.isEmpty())) {
            StringBuilder strbNumerosSerie = new StringBuilder();

            for (ProdutoNumeroSerie pns : numerosSerie) {
                strbNumerosSerie.append(strbNumerosSerie.length() == 0 ? "" : XorStringDecoderB.decode("")).append(pns.getNumeroserie());
            }

            descricaoProduto = descricaoProduto + XorStringDecoderB.decode("") + strbNumerosSerie + XorStringDecoderB.decode("");
        }
        return descricaoProduto;
    }

    /**
     * Decodes a variation number as (line - 1) * 100 + column. Example: 203 gives column 203 - 200
     * = 3 and line (203 - 3) / 100 + 1 = 3. With both grid filters, the number must be in
     * variacoes and the product must have variation records for that line and column grid value.
     * The decoding recovers the pair only while column ordem stays below 100.
     */
    private boolean exibirVariacao(Long idProduto, int nrVariacao) {
        int coluna = nrVariacao - (nrVariacao / 100 * 100);
        int linha = ((nrVariacao - coluna) / 100) + 1;

        if (variacoes != null) {
            if (!variacoes.contains(nrVariacao)) {
                return false;
            }

            // linhas.get(linha) and colunas.get(coluna) are found here because variacoes was built
            // from the same grid orders.
            if (VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_LINHA.getId(), linha, linhas.get((linha)).get(0).getId()) == null) {
                return false;
            }

            if (VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_COLUNA.getId(), coluna, colunas.get((coluna)).get(0).getId()) == null) {
                return false;
            }

            return true;
        }

        // With a single axis filter, a line or column missing from the grid, or a product without
        // a matching variation record, rejects the row.
        List<GradeValor> gradesLinha;
        if (linhas != null) {
            gradesLinha = linhas.get(linha);
            if (gradesLinha == null || VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_LINHA.getId(), linha, gradesLinha.get(0).getId()) == null) {
                return false;
            }
        }

        List<GradeValor> gradesColuna;
        if (colunas != null) {
            gradesColuna = colunas.get(coluna);
            if (gradesColuna == null || VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_COLUNA.getId(), coluna, gradesColuna.get(0).getId()) == null) {
                return false;
            }
        }

        // With no grid filters at all, every variation is shown.
        return true;
    }

    /**
     * Resets the three grid fields and rebuilds them from the chosen grid values. The reset
     * matters because the fields belong to the instance and would otherwise keep the previous
     * run's filters. Example: line ordem 2 with column ordem 3 encodes as (2 - 1) * 100 + 3 = 103.
     */
    private void carregaVariacoes(List<GradeValor> gradesLinhas, List<GradeValor> gradesColunas) {
        variacoes = null;
        linhas = null;
        colunas = null;

        if (!Util.listNullOrEmpty(gradesLinhas) && !Util.listNullOrEmpty(gradesColunas)) {
            variacoes = new HashSet<>();
            gradesLinhas.forEach(l -> gradesColunas.forEach(c -> {
                Integer nrVariacao = (l.getOrdem() - 1) * 100 + c.getOrdem();
                variacoes.add(nrVariacao);
            }));

            linhas = gradesLinhas.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
            colunas = gradesColunas.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
        } else if (!Util.listNullOrEmpty(gradesLinhas)) {
            linhas = gradesLinhas.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
        } else if (!Util.listNullOrEmpty(gradesColunas)) {
            colunas = gradesColunas.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
        }
    }

    /**
     * Variation 0 has no description. Otherwise a lookup is tried with the extra true argument
     * first, then without it, and an empty string is returned when neither finds a record.
     */
    private String buscarDescricaoVariacao(Long idProduto, int nrVariacao) {
        String descricao = "";
        if (nrVariacao != 0) {
            Variacao variacao = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(idProduto, nrVariacao, true);
            if (variacao == null) {
                variacao = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(idProduto, nrVariacao);
            }

            if (variacao != null) {
                descricao = variacao.getDescricao();
            }
        }
        return descricao;
    }

    /**
     * Variation rows count toward totals only when variations are shown and at least one grid axis
     * filter is loaded.
     */
    private boolean somarQuantidadeDaVariacoes() {
        if (mostraMovimentoVariacao && (!Util.mapNullOrEmpty(colunas) || !Util.mapNullOrEmpty(linhas))) {
            return true;
        }
        return false;
    }
}
