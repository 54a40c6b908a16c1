/*
 * Builds replenishment summaries, one per filial, product and variation, from daily sales records
 * and current stock, and writes them to the summary table after emptying it. geraResumosReposicao
 * drives the run: it filters and groups the sales, loads product data into mapProdutos, calls
 * criaResumoReposicao once per sales group, then adds a summary for each stock row through
 * criaResumosProdutosSemVendas. criaResumoReposicao computes 30- and 90-day totals and averages,
 * purchase-order figures through verificaPedidos and cost figures through buscaInformacoesCusto.
 * It then works out the stock-out date, the reorder date and the suggested quantity, and finishes
 * with prices and margins in carregaDadosPreco. The instance fields hoje and mapProdutos are
 * shared by these steps, so carregaDadosProdutos must run before any summary built from sales, and
 * buscaInformacoesCusto must run before carregaDadosPreco, which reads ultimoCusto.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProduto;
import br.telnerio.commons.domain.pojo.vendas.ResumoVendaDiaria;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ResumoReposicaoProdutoCommonRN;
import br.telnerio.commons.modulo.compras.dao.ResumoReposicaoProdutoDAO;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business rules for the replenishment summary, backed by a ResumoReposicaoProdutoDAO handed to
 * the common superclass.
 */
public class ResumoReposicaoProdutoRN extends ResumoReposicaoProdutoCommonRN
{
    /**
     * Product data keyed by product id, filled by carregaDadosProdutos and read by
     * criaResumoReposicao only for summaries built from sales. It is created on first use and
     * never cleared, so a later run overwrites entries by id but keeps the ones it does not
     * reload.
     */
    private Map<Long, Produto> mapProdutos = null;
    /**
     * Fixed when the instance is built and never refreshed, so every window, stock-out date and
     * reorder date in a run is measured from the same day.
     */
    private LocalDate hoje = DataHoraFactory.getData();

    public ResumoReposicaoProdutoRN()
    {
        super(new ResumoReposicaoProdutoDAO());
    }

    /**
     * The cast always holds because the constructor passes a ResumoReposicaoProdutoDAO to the
     * superclass.
     */
    @Override
    protected ResumoReposicaoProdutoDAO getDao()
    {
        return (ResumoReposicaoProdutoDAO) super.getDao();
    }

    /**
     * Returns null and touches nothing when vendas is null or empty. Otherwise it empties the
     * table, builds one summary per sales group plus one per stock row returned for the products,
     * and saves the whole list in one call.
     */
    public List<ResumoReposicaoProduto> geraResumosReposicao(Sessao sessao, List<ResumoVendaDiaria> vendas) throws UnicoMensagemUsuarioException
    {
        List<ResumoReposicaoProduto> resumosVenda = null;
        
        if (!Util.listNullOrEmpty(vendas))
        {
            // Three filial-level integer properties: months of movement history, days of sales
            // history kept, and the default number of days a purchase should cover.
            int qtdMesesHistorico = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 447);
            int qtdDiasHistoricoVendas = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 448);
            int diasCompraPadrao = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 449);
            
            // History starts at the first day of the current month, moved back by the configured
            // number of months. Movement lookups fall back to this date when a product has no
            // movement.
            LocalDate dataIniHistorico = DataHoraFactory.getLocalDateInicioMes().minusMonths(qtdMesesHistorico);
            
            // Sales dated on or after this day are kept. For example, with 120 history days, a
            // sale dated 120 days ago is kept and one dated 121 days ago is dropped.
            LocalDate dataRefSelect = hoje.minusDays(qtdDiasHistoricoVendas);
            
            // The table is emptied before any summary is built, so a failure later in the run
            // leaves it empty or partly written, not holding the previous results.
            SGBDManager.getInstance().truncarTabela(getTabela());
            
            resumosVenda = new ArrayList<>();
            
            // The filter is inclusive, with compareTo >= 0, unlike the strictly-after windows in
            // criaResumoReposicao. It also reassigns vendas, so product ids and groups come only
            // from the kept sales.
            vendas = vendas.stream().filter(venda -> {
                if (venda.getData().compareTo(dataRefSelect) >= 0)
                {
                    return true;
                }
                
                return false;
            }).collect(Collectors.toList());
            
            // The group key joins filial id, product id and variation with a separator, so each
            // group holds the daily sales of one filial, product and variation.
            Map<String, List<ResumoVendaDiaria>> mapVendas = vendas.stream().collect(Collectors.groupingBy(chave -> { return new StringBuilder(chave.getIdFilial().toString()).
                    append(XorStringDecoderB.decode("")).append(chave.getIdProduto().toString()).append(XorStringDecoderB.decode("")).append(chave.getVariacao()).toString(); }, Collectors.toList()));
            
            // Distinct product ids of the kept sales. The array is empty when the date filter
            // removed every sale.
            Long[] idsProdutos = getIdsProdutos(vendas);     
            
            // With no ids left, no product data is loaded and no sales group is summarised, but
            // the stock-row pass below still runs.
            if (!Util.arrayNullOrEmpty(idsProdutos))
            {
                carregaDadosProdutos(sessao, idsProdutos);
                
                // Each group is sorted by date ascending, so index 0 is its oldest sale.
                mapVendas.entrySet().forEach(entry ->
                {
                    entry.getValue().sort((v1, v2) -> v1.getData().compareTo(v2.getData()));
                });

                for (Map.Entry<String, List<ResumoVendaDiaria>> vendasGrupo : mapVendas.entrySet())
                {
                    // Any entry would do for the identity fields, because every entry in the group
                    // shares filial, product and variation through the key. The company id is
                    // taken from this entry as well.
                    ResumoVendaDiaria vendaUltima = vendasGrupo.getValue().get(0);

                    // Current stock balance for this product, filial and variation. Later steps
                    // use it for days of stock, valuation and the promotion lookup.
                    BigDecimal qtdAtualEstoq = SaldoEstoqueRN.getInstance().getQuantidade(vendaUltima.getIdProduto(), vendaUltima.getIdFilial(), vendaUltima.getVariacao());

                    resumosVenda.add(criaResumoReposicao(sessao, null, vendasGrupo.getValue(),
                            vendaUltima.getIdEmpresa(), vendaUltima.getIdFilial(),
                            vendaUltima.getIdProduto(), vendaUltima.getVariacao(),
                            dataIniHistorico, qtdAtualEstoq, diasCompraPadrao));
                }
            }

            // Appends to the same list, so these summaries are saved together with the ones built
            // from sales.
            criaResumosProdutosSemVendas(sessao, resumosVenda, idsProdutos, dataIniHistorico, diasCompraPadrao);
            
            if (!Util.listNullOrEmpty(resumosVenda))
            {
                // The leading 0 is passed straight to the superclass save.
                gravarLista(0, resumosVenda, sessao);
            }
        }
        
        return resumosVenda;
    }
    
    /**
     * Builds a summary for every row returned by the stock query for the given ids. Each row is
     * passed with a null sales list, so criaResumoReposicao reads product data from the current
     * row.
     */
    private void criaResumosProdutosSemVendas(Sessao sessao, List<ResumoReposicaoProduto> resumosVenda, Long[] idsProdutos,
                                              LocalDate dataIniHistorico, int diasCompraPadrao)
    {
        // The stock query is read in pages of 50000 rows through SqlPaginado.
        SqlPaginado sql = new SqlPaginado(SaldoEstoqueRN.getInstance().getSelectProdutosEstoque(idsProdutos), 50000);
        
        sql.executaQuery();
        
        while (sql.next())
        {
            Long idFilial = sql.getLong(XorStringDecoderB.decode(""));
            
            // The row cursor itself is passed on as the data source, so criaResumoReposicao and
            // carregaDadosPreco must read the columns they need before next() is called again.
            resumosVenda.add(criaResumoReposicao(sessao, sql, null, sql.getLong(XorStringDecoderB.decode("")), idFilial, sql.getLong(XorStringDecoderB.decode("")),
                                                 sql.getInt(XorStringDecoderB.decode("")), dataIniHistorico, sql.getBigDecimal(""), diasCompraPadrao));
        }
        
        sql.close();
    }
    
    /**
     * Exactly one of sql and vendas is expected to be non-null. With vendas, product data comes
     * from mapProdutos, and without it, from the current sql row. A null vendas gives zero sales
     * figures.
     */
    private ResumoReposicaoProduto criaResumoReposicao(Sessao sessao, Sql sql, List<ResumoVendaDiaria> vendas, Long idEmpresa, Long idFilial, Long idProduto,
                                                       Integer variacao, LocalDate dataIniHistorico, BigDecimal qtdAtualEstoq, int diasCompraPadrao)
    {
        ResumoReposicaoProduto resumo = new ResumoReposicaoProduto(idEmpresa, idFilial, idProduto, variacao);
        
        // First movement on or after the history start. If none exists, the history start date
        // itself is used.
        LocalDate dataPrimeiraMovEstoq = MovimentoEstoqueRN.getInstance().getDataPrimeiraMovimentacao(dataIniHistorico, null, idFilial, idProduto, variacao);
        
        if (dataPrimeiraMovEstoq == null)
        {
            dataPrimeiraMovEstoq = dataIniHistorico;
        }

        resumo.setDataPrimeiraMovimentacao(dataPrimeiraMovEstoq);

        resumo.setQuantidadeEstoque(qtdAtualEstoq);

        if (vendas != null)
        {
            // The window keeps sales strictly after this day (compareTo >= 1), so it covers the
            // last 29 days up to today.
            LocalDate dataRef = hoje.minusDays(30);

            List<ResumoVendaDiaria> filter = vendas.stream().filter(venda -> {
                if (venda.getData().compareTo(dataRef) >= 1)
                {
                    return true;
                }
                return false;
            }).collect(Collectors.toList());

            // Regular and promotional quantities are added together. Values are handled the same
            // way in the next step.
            BigDecimal qtdVendaTrinta = filter.stream()
                    .map(item -> (item.getQuantidadeTotal().add(item.getQuantidadeTotalPromocao())))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            BigDecimal valorVendaTrinta = filter.stream()
                    .map(item -> (item.getValorTotal().add(item.getValorTotalPromocao())))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            // Counts days with a sale record, not units sold.
            resumo.setQtdDiasVendaTrinta(filter.size());
            resumo.setQtdVendidaTrinta(qtdVendaTrinta);
            resumo.setValorVendidoTrinta(valorVendaTrinta);

            // The divisor defaults to the full 30 days. It shrinks only when the product's first
            // movement in the window is recent.
            int qtdeDias = 30;

            LocalDate dataPrimeiraMovEstoqDias = MovimentoEstoqueRN.getInstance()
                    .getDataPrimeiraMovimentacao(dataRef, null, idFilial, idProduto, variacao);

            if (dataPrimeiraMovEstoqDias == null)
            {
                dataPrimeiraMovEstoqDias = dataIniHistorico;
            }

            // A product that started moving inside the window is averaged over the days since that
            // first movement. For example, 45 units sold with a first movement 10 days ago gives
            // 45 / 10 = 4.500000 instead of 45 / 30 = 1.500000.
            if (dataPrimeiraMovEstoqDias.compareTo(dataRef) >= 0)
            {
                qtdeDias = Util.getDiferencaEmDias(dataPrimeiraMovEstoqDias, hoje);

                // A first movement today gives a zero day difference. The divisor is raised to 1
                // so the division below cannot fail.
                if (qtdeDias == 0)
                {
                    qtdeDias = 1;
                }
            }

            // The average is kept at six decimals, rounding half-even.
            BigDecimal qtdMediaTrinta = qtdVendaTrinta.divide(new BigDecimal(qtdeDias), 6, BigDecimal.ROUND_HALF_EVEN)
                    .setScale(6, BigDecimal.ROUND_HALF_EVEN);

            resumo.setQtdMediaVendidaTrinta(qtdMediaTrinta);
        }
        else
        {
            resumo.setQtdDiasVendaTrinta(0);
            resumo.setQtdVendidaTrinta(BigDecimal.ZERO);
            resumo.setValorVendidoTrinta(BigDecimal.ZERO);
            resumo.setQtdMediaVendidaTrinta(BigDecimal.ZERO);
        }

        // Same calculation as the 30-day block, over a 90-day window.
        if (vendas != null)
        {
            LocalDate dataRef = hoje.minusDays(90);

            List<ResumoVendaDiaria> filter = vendas.stream().filter(venda -> {
                if (venda.getData().compareTo(dataRef) >= 1)
                {
                    return true;
                }
                return false;
            }).collect(Collectors.toList());
            
            BigDecimal qtdVendaNoventa = filter.stream()
                    .map(item -> (item.getQuantidadeTotal().add(item.getQuantidadeTotalPromocao())))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            BigDecimal valorVendaNoventa = filter.stream()
                    .map(item -> (item.getValorTotal().add(item.getValorTotalPromocao())))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            resumo.setQtdDiasVendaNoventa(filter.size());
            resumo.setQtdVendidaNoventa(qtdVendaNoventa);
            resumo.setValorVendidoNoventa(valorVendaNoventa);

            int qtdeDias = 90;

            LocalDate dataPrimeiraMovEstoqDias = MovimentoEstoqueRN.getInstance()
                    .getDataPrimeiraMovimentacao(dataRef, null, idFilial, idProduto, variacao);

            if (dataPrimeiraMovEstoqDias == null)
            {
                dataPrimeiraMovEstoqDias = dataIniHistorico;
            }

            if (dataPrimeiraMovEstoqDias.compareTo(dataRef) >= 0)
            {
                qtdeDias = Util.getDiferencaEmDias(dataPrimeiraMovEstoqDias, hoje);

                if (qtdeDias == 0)
                {
                    qtdeDias = 1;
                }
            }

            BigDecimal qtdMediaNoventa = qtdVendaNoventa.divide(new BigDecimal(qtdeDias), 6, BigDecimal.ROUND_HALF_EVEN)
                    .setScale(6, BigDecimal.ROUND_HALF_EVEN);

            resumo.setQtdMediaVendidaNoventa(qtdMediaNoventa);
        }
        else
        {
            resumo.setQtdDiasVendaNoventa(0);
            resumo.setQtdVendidaNoventa(BigDecimal.ZERO);
            resumo.setValorVendidoNoventa(BigDecimal.ZERO);
            resumo.setQtdMediaVendidaNoventa(BigDecimal.ZERO);
        }

        // Each call sums purchase-order quantity and value for a date range and writes them to the
        // two properties named by its last two arguments. This first call passes no dates.
        verificaPedidos(resumo, idFilial, idProduto, variacao, null, null, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        LocalDate inicioMes = DataHoraFactory.getLocalDateInicioMes();
        LocalDate fimMes = DataHoraFactory.getLocalDateFimMes();

        // Current month, from its first to its last day.
        verificaPedidos(resumo, idFilial, idProduto, variacao, inicioMes, fimMes, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        // Previous month: the first day of the month one month back up to that month's last day,
        // with leap years handled by Year.isLeap.
        LocalDate data = hoje.minusMonths(1);

        inicioMes = DataHoraFactory.of(data.getYear(), data.getMonthValue(), 1);
        fimMes = DataHoraFactory.of(inicioMes.getYear(),
                inicioMes.getMonthValue(),
                inicioMes.getMonth().length(Year.isLeap(inicioMes.getYear())));

        verificaPedidos(resumo, idFilial, idProduto, variacao, inicioMes, fimMes, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        // The fourth range runs from the first day of the month two months back to the last day of
        // the month one month back.
        data = hoje.minusMonths(2);

        inicioMes = data;
        data = data.plusMonths(1);

        inicioMes = DataHoraFactory.of(inicioMes.getYear(), inicioMes.getMonthValue(), 1);
        fimMes = DataHoraFactory.of(data.getYear(),
                data.getMonthValue(),
                data.getMonth().length(Year.isLeap(data.getYear())));

        verificaPedidos(resumo, idFilial, idProduto, variacao, inicioMes, fimMes, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        // Must run before carregaDadosPreco, which uses the ultimoCusto set here as the purchase
        // cost.
        buscaInformacoesCusto(resumo, idEmpresa, idProduto, variacao);
        
        //Com vendas usa os dados do produto carregados, senao usa os do sql
        Integer leadTime;
        Integer diasCompraSugestaoCompra;
        if (vendas != null)
        {
            // Assumes carregaDadosProdutos loaded this id. A product missing from mapProdutos
            // would fail here.
            Produto produto = mapProdutos.get(idProduto);
            
            resumo.setLeadTimeCompra(produto.getLeadTimeCompra());
            resumo.setDiaEstoqueSeguro(produto.getQtdDiasEstoqueSeguro());
            resumo.setCasasDecimais(produto.getCasasDecimaisUN());

            // A non-zero purchase-day count on the product replaces the filial default for this
            // summary only.
            if (!Util.intNullOuZero(produto.getQtdDiasCompra()))
            {
                diasCompraPadrao = produto.getQtdDiasCompra();
            }
        }
        else
        {
            // Lead time takes the first non-zero of two columns, and 15 when both are zero or
            // null.
            leadTime = !Util.intNullOuZero(sql.getInt(XorStringDecoderB.decode(""))) ? sql.getInt(XorStringDecoderB.decode("")) : (!Util.intNullOuZero(sql.getInt(XorStringDecoderB.decode(""))) ? sql.getInt(XorStringDecoderB.decode("")) : 15);
            
            // The first non-zero of two columns. It replaces the filial default only when the
            // result is non-zero.
            diasCompraSugestaoCompra = !Util.intNullOuZero(sql.getInt(XorStringDecoderB.decode(""))) ? sql.getInt(XorStringDecoderB.decode("")) : sql.getInt(XorStringDecoderB.decode(""));

            if (!Util.intNullOuZero(diasCompraSugestaoCompra))
            {
                diasCompraPadrao = (int) diasCompraSugestaoCompra;
            }
            
            resumo.setLeadTimeCompra(leadTime);
            resumo.setDiaEstoqueSeguro(sql.getInt(XorStringDecoderB.decode("")));
            resumo.setCasasDecimais(sql.getInt(XorStringDecoderB.decode("")));
        }
        
        //-997: sem media de venda, -998: estoque negativo, 999: acima do limite de dias
        BigDecimal qtdeDiasComEstoque = new BigDecimal(-997);
        
        // Days of stock are (stock - open-order quantity) / 30-day average. For example, (20 - 5)
        // / 1.5 = 10. With no average the -997 marker stays.
        if (resumo.getQtdMediaVendidaTrinta().compareTo(BigDecimal.ZERO) > 0)
        {
            qtdeDiasComEstoque = qtdAtualEstoq.subtract(resumo.getQtdPedidoAberto()).divide(resumo.getQtdMediaVendidaTrinta(), 6, BigDecimal.ROUND_HALF_EVEN);
        }
        
        // Negative stock wins over every other case and marks -998.
        if (qtdAtualEstoq.compareTo(BigDecimal.ZERO) < 0)
        {
            resumo.setQtdDiaEstoqueZero(-998);
        }
        else if (qtdeDiasComEstoque.compareTo(new BigDecimal("")) > 0)
        {
            resumo.setQtdDiaEstoqueZero(999);
        }
        else
        {
            // intValue truncates, so 10.9 days becomes 10.
            resumo.setQtdDiaEstoqueZero(qtdeDiasComEstoque.intValue());
        }
        
        // For all three markers, stock is treated as running out today. Otherwise the day count is
        // added to today.
        if (resumo.getQtdDiaEstoqueZero().intValue() == -997 || resumo.getQtdDiaEstoqueZero().intValue() == -998 || resumo.getQtdDiaEstoqueZero().intValue() == 999)
        {
            resumo.setDataEstoqueZero(hoje);
        }
        else
        {
            resumo.setDataEstoqueZero(hoje.plusDays(resumo.getQtdDiaEstoqueZero()));
        }
        
        // Orders are placed lead time minus safety days before stock-out. For example, stock-out
        // in 10 days with lead time 7 and 2 safety days gives a new order in 10 - (7 - 2) = 5
        // days.
        LocalDate dataNovoPedido = resumo.getDataEstoqueZero().minusDays(resumo.getLeadTimeCompra() - resumo.getDiaEstoqueSeguro());
        
        // A reorder date already past is moved to today.
        if (dataNovoPedido.compareTo(hoje) < 0)
        {
            dataNovoPedido = hoje;
        }

        resumo.setDataNovoPedido(dataNovoPedido);
        
        // Suggested quantity is the 30-day average times the purchase days, rounded to the
        // product's unit decimals. For example, 1.5 × 30 = 45. The same value is the starting
        // effective quantity.
        BigDecimal qtdSugestao = resumo.getQtdMediaVendidaTrinta().multiply(new BigDecimal(diasCompraPadrao)).setScale(resumo.getCasasDecimais(), BigDecimal.ROUND_HALF_EVEN);
        resumo.setQuantidadeSugerida(qtdSugestao);
        resumo.setQuantidadeEfetivada(qtdSugestao);

        // Summaries built from stock rows pass a null product, so carregaDadosPreco reads the sql
        // row instead.
        Produto produto = vendas != null ? mapProdutos.get(idProduto) : null;
        
        carregaDadosPreco(sessao, resumo, sql, produto, idFilial, idProduto, variacao, qtdAtualEstoq);
        
        return resumo;
    }
    
    /**
     * Fills current price, markup and profit, price valuation, and promotional price with its
     * markup and profit. Product fields come from produto when present, otherwise from the current
     * sql row.
     */
    private void carregaDadosPreco(Sessao sessao, ResumoReposicaoProduto resumo, Sql sql, Produto produto,
                                   Long idFilial, Long idProduto, Integer variacao, BigDecimal qtdAtualEstoq)
    {
        FormacaoPreco formacaoPreco = null;
        
        // Price decimals come from produto.getCasasDecimais, while the suggested quantity used the
        // unit decimals set earlier.
        Integer casasDecimais = produto != null ? produto.getCasasDecimais() : sql.getInt(XorStringDecoderB.decode(""));
        
        // When per-filial pricing is enabled and the product has a pricing record for this filial,
        // that record supplies cost, percentages and the current price.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL))
        {
            FormacaoPrecoProduto formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(idProduto, idFilial);
            
            if (formacaoPrecoProduto != null)
            {
                formacaoPreco = new FormacaoPreco();

                ModoCalculoPreco modoCalculo = null;
                
                if (formacaoPrecoProduto.getModoCalculoPreco() != null)
                {
                    modoCalculo = formacaoPrecoProduto.getModoCalculoPreco();
                }
                else
                {
                    // Calculation mode is chosen in order: the filial record's mode, then the
                    // product's mode id, then the filial's default mode.
                    modoCalculo = EnumUtils.getPorId(ModoCalculoPreco.class, produto != null ? produto.getModoCalculoPreco() : sql.getInt(XorStringDecoderB.decode("")));
                
                    if (modoCalculo == null)
                    {
                        modoCalculo = FormacaoPrecoRN.getInstance().getModoCalculoPreco(sessao.getFilial());
                    }
                }

                formacaoPreco.setModoCalculoPreco(modoCalculo);
                formacaoPreco.setCustoCompra(formacaoPrecoProduto.getPrecoCusto());
                formacaoPreco.setPercentualIcmsSaida(formacaoPrecoProduto.getIcmsSaida());
                formacaoPreco.setPercentualCustoIndireto(formacaoPrecoProduto.getCustoIndireto());
                formacaoPreco.setPercentualOutrosImpostosPreco(formacaoPrecoProduto.getOutrosImpostosPreco());
                formacaoPreco.setPercentualComissao(formacaoPrecoProduto.getComissao());
                formacaoPreco.setPercentualPisCofinsSaida(formacaoPrecoProduto.getAliquotaPisCofinsSaidaPreco());
                formacaoPreco.setPercentualDespesasVariaveisVenda(formacaoPrecoProduto.getPercentualIpiSaida());
                formacaoPreco.setCasasDecimaisPreco(casasDecimais);

                //AQUI é o preco ATUAL FILIAL
                resumo.setPrecoVendaAtual(formacaoPrecoProduto.getPreco());
            }
        }
        
        //se nao encontrar dados de preco por filial, buscar valores do produto
        if (formacaoPreco == null)
        {
            // Product-level fallback, used when per-filial pricing is off or has no record for
            // this product and filial.
            ModoCalculoPreco modoCalculo = null;
            
            if (produto != null)
            {
                modoCalculo = produto.getModoCalculoPreco();
            }
            else
            {
                modoCalculo = EnumUtils.getPorId(ModoCalculoPreco.class, sql.getInt(XorStringDecoderB.decode("")));
            
                if (modoCalculo == null)
                {
                    modoCalculo = FormacaoPrecoRN.getInstance().getModoCalculoPreco(sessao.getFilial());
                }
            }

            formacaoPreco = new FormacaoPreco();
            formacaoPreco.setModoCalculoPreco(modoCalculo);
            // Cost comes from the summary's last cost, which is why buscaInformacoesCusto must
            // already have run.
            formacaoPreco.setCustoCompra(resumo.getUltimoCusto());
            formacaoPreco.setPercentualIcmsSaida(produto != null ? produto.getIcmsSaida() : sql.getBigDecimal(XorStringDecoderB.decode("")));
            formacaoPreco.setPercentualCustoIndireto(produto != null ? produto.getCustoIndireto() : sql.getBigDecimal(XorStringDecoderB.decode("")));
            formacaoPreco.setPercentualOutrosImpostosPreco(produto != null ? produto.getOutrosImpostosPreco() : sql.getBigDecimal(XorStringDecoderB.decode("")));
            formacaoPreco.setPercentualComissao(produto != null ? produto.getComissao() : sql.getBigDecimal(XorStringDecoderB.decode("")));
            formacaoPreco.setPercentualPisCofinsSaida(produto != null ? produto.getAliquotaPisCofinsSaidaPreco() : sql.getBigDecimal(XorStringDecoderB.decode("")));
            formacaoPreco.setPercentualDespesasVariaveisVenda(produto != null ? produto.getPercentualIPISaida() : sql.getBigDecimal(XorStringDecoderB.decode("")));
            formacaoPreco.setCasasDecimaisPreco(casasDecimais);

            //AQUI é o preco ATUAL
            resumo.setPrecoVendaAtual(produto != null ? produto.getPreco() : sql.getBigDecimal(XorStringDecoderB.decode("")));
        }

        // Markup and profit are worked out against the product's price.
        FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, produto != null ? produto.getPreco() : sql.getBigDecimal(XorStringDecoderB.decode("")));
        
        // These are copied now because the same formacaoPreco is recalculated below at the
        // promotional price, which overwrites both values.
        resumo.setPercentualMarkupAtual(formacaoPreco.getValorMarkupAjustado());
        resumo.setPercentualLucroAtual(formacaoPreco.getValorLucroAjustado());
        
        // Stock valuation at the current sale price.
        resumo.setValorizacaoPreco(resumo.getQuantidadeEstoque().multiply(resumo.getPrecoVendaAtual()));

        Map<Integer, Integer> saldosVariacoes = new HashMap<>();
        
        // The promotion lookup gets this variation's stock, truncated to a whole number.
        saldosVariacoes.put(variacao, qtdAtualEstoq.intValue());
        
        ProdutoPreco produtoPreco = new ProdutoPreco();
        
        // Promotions are looked up for tomorrow's date, by value type. The result is written into
        // produtoPreco.
        PromocaoRN.getInstance().buscaPromocaoProduto(sessao, produtoPreco, idProduto, 0l, saldosVariacoes,
                                                      produto != null ? produto.getIdHierarquia() : sql.getLong(XorStringDecoderB.decode("")),
                                                      produto != null ? produto.getIdFornecedor() : sql.getLong(XorStringDecoderB.decode("")),
                                                      produto != null ? produto.getIdHierarquia() : sql.getLong(XorStringDecoderB.decode("")),
                                                      hoje.plusDays(1), casasDecimais, TipoPromocao.VALOR, null, false);
        
        BigDecimal precoPromo = produtoPreco.getPrecoPromocao();
        
        FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, precoPromo);
        
        resumo.setPrecoVendaPromocional(precoPromo);
        
        // Markup and profit at the promotional price, from the second calculation.
        resumo.setPercentualMarkupPromo(formacaoPreco.getValorMarkupAjustado());
        resumo.setPercentualLucroPromo(formacaoPreco.getValorLucroAjustado());
    }
    
    /**
     * Reads one row per product from the product query and stores a Produto in mapProdutos under
     * that row's id. Lead time, purchase days and calculation mode get fallbacks here, so later
     * steps can use them directly.
     */
    private void carregaDadosProdutos(Sessao sessao, Long[] idsProdutos)
    {
        if (mapProdutos == null)
        {
            mapProdutos = new HashMap<>();
        }
        
        Sql sql = new Sql(ProdutoRN.getInstance().getSelectProdutoResumoReposicao(sessao, idsProdutos));
        
        sql.executaQuery();
        
        while (sql.next())
        {
            Produto produto = new Produto();
            
            Integer leadTime = sql.getInt(XorStringDecoderB.decode(""));
            
            if (Util.intNullOuZero(leadTime))
            {
                Integer leadTimeAlternativo = sql.getInt(XorStringDecoderB.decode(""));
                // A zero or null lead time falls back to a second column, then to 15.
                leadTime = leadTimeAlternativo != 0 ? leadTimeAlternativo : 15;
            }
            
            produto.setLeadTimeCompra(leadTime);
            produto.setQtdDiasEstoqueSeguro(sql.getInt(XorStringDecoderB.decode("")));
            // Purchase days take the first column when it is non-zero, otherwise the second.
            produto.setQtdDiasCompra(!Util.intNullOuZero(sql.getInt(XorStringDecoderB.decode(""))) ? sql.getInt(XorStringDecoderB.decode("")) : sql.getInt(XorStringDecoderB.decode("")));
            
            // An unknown mode id falls back to the filial's default calculation mode.
            ModoCalculoPreco modoCalculo = EnumUtils.getPorId(ModoCalculoPreco.class, sql.getInt(XorStringDecoderB.decode("")));
            
            if (modoCalculo == null)
            {
                modoCalculo = FormacaoPrecoRN.getInstance().getModoCalculoPreco(sessao.getFilial());
            }
            
            produto.setPreco(sql.getBigDecimal(XorStringDecoderB.decode("")));
            produto.setIdFornecedor(sql.getLong(XorStringDecoderB.decode("")));
            produto.setIdFamilia(sql.getLong(XorStringDecoderB.decode("")));
            produto.setIdHierarquia(sql.getLong(XorStringDecoderB.decode("")));
                    
            produto.setModoCalculoPreco(modoCalculo);
            produto.setIcmsSaida(sql.getBigDecimal(XorStringDecoderB.decode("")));
            produto.setCustoIndireto(sql.getBigDecimal(XorStringDecoderB.decode("")));
            produto.setOutrosImpostosPreco(sql.getBigDecimal(XorStringDecoderB.decode("")));
            produto.setComissao(sql.getBigDecimal(XorStringDecoderB.decode("")));
            produto.setAliquotaPisCofinsSaidaPreco(sql.getBigDecimal(XorStringDecoderB.decode("")));
            produto.setPercentualIPISaida(sql.getBigDecimal(XorStringDecoderB.decode("")));
            produto.setCasasDecimais(sql.getInt(XorStringDecoderB.decode("")));
            produto.setCasasDecimaisUN(sql.getInt(XorStringDecoderB.decode("")));

            // A repeated id overwrites the earlier entry.
            mapProdutos.put(sql.getLong(""), produto);
        }
        
        sql.close();
    }
    
    /**
     * Collects distinct product ids from the sales. The local map shadows the field and only
     * removes duplicates, and the array order follows HashMap iteration order, which is not
     * defined.
     */
    private Long[] getIdsProdutos(List<ResumoVendaDiaria> vendas)
    {
        Map<Long, List<ResumoVendaDiaria>> mapProdutos = new HashMap<>();
        
        vendas.forEach(venda -> mapProdutos.computeIfAbsent(venda.getIdProduto(), k -> new ArrayList<>()).add(venda));
        
        return new ArrayList<>(mapProdutos.keySet()).toArray(new Long[0]);
    }

    /**
     * Reads the purchase-price query (called with the argument 5) and sets average purchase price,
     * last purchase price, last cost, and the stock valued at each.
     */
    private void buscaInformacoesCusto(ResumoReposicaoProduto resumo, Long idEmpresa, Long idProduto, Integer variacao)
    {
        BigDecimal somaMedia = BigDecimal.ZERO;
        BigDecimal ultimoPrecoCompra = BigDecimal.ZERO;
        BigDecimal ultimoCusto = BigDecimal.ZERO;
        int contador = 0;

        Sql sql = new Sql(MovimentoEstoqueRN.getInstance().getPrecoUltimaCompra(idEmpresa, idProduto, variacao, 5));

        sql.executaQuery();

        while (sql.next())
        {
            BigDecimal precoUnit = sql.getBigDecimal(XorStringDecoderB.decode(""));

            // A zero or null unit price is rebuilt as one column divided by another, to six
            // decimals.
            if (Util.bigDecimalNullOrZero(precoUnit))
            {
                precoUnit = sql.getBigDecimal(XorStringDecoderB.decode("")).divide(sql.getBigDecimal(XorStringDecoderB.decode("")), 6, BigDecimal.ROUND_HALF_EVEN);
            }

            somaMedia = somaMedia.add(precoUnit);

            // Only the first row with a non-zero price sets the last purchase price. Later rows
            // add to the average only.
            if (Util.bigDecimalNullOrZero(ultimoPrecoCompra))
            {
                ultimoPrecoCompra = precoUnit;
            }

            // The last cost is taken from the first row that gives a non-zero cost.
            if (Util.bigDecimalNullOrZero(ultimoCusto))
            {
                ultimoCusto = sql.getBigDecimal(XorStringDecoderB.decode(""));
            }

            contador++;
        }

        sql.close();

        // The average divides by the row count, or by 1 when there are no rows, so the result is
        // 0. For example, prices 10, 12 and 14 give 36 / 3 = 12.000000.
        resumo.setMediaPrecoCompra(somaMedia.divide(new BigDecimal(contador == 0 ? 1 : contador), 6, BigDecimal.ROUND_HALF_EVEN).setScale(6, BigDecimal.ROUND_HALF_EVEN));
        resumo.setUltimoPrecoCompra(ultimoPrecoCompra);
        resumo.setUltimoCusto(ultimoCusto);

        // Stock valued at the last cost and at the last purchase price. Both are 0 when no
        // purchase row was found.
        resumo.setValorizacaoCusto(ultimoCusto.multiply(resumo.getQuantidadeEstoque()));
        resumo.setValorizacaoPrecoCompra(ultimoPrecoCompra.multiply(resumo.getQuantidadeEstoque()));
    }

    /**
     * Totals quantity and value of purchase-order items for the product and filial in the given
     * dates, then stores them through BeanUtil under the two given property names.
     */
    private void verificaPedidos(ResumoReposicaoProduto resumo, Long idFilial, Long idProduto, Integer variacao,
                                 LocalDate dataIni, LocalDate dataFim, String campoqtd, String campoVlr)
    {
        BigDecimal qtdPedAberto = BigDecimal.ZERO;
        BigDecimal vlrPedAberto = BigDecimal.ZERO;

        Sql sql = new Sql(PedidoCompraItemRN.getInstance().getSelectPedidoCompraProduto(idFilial, idProduto, dataIni, dataFim));

        sql.executaQuery();
        
        while (sql.next())
        {
            // Variation 0 uses the whole item quantity. Any other variation reads its own quantity
            // from the item's per-variation balance text.
            if (variacao == 0)
            {
                qtdPedAberto = qtdPedAberto.add(sql.getBigDecimal(""));
                // Each item's value is a price column times the quantity, rounded to 2 decimals
                // before it is added.
                vlrPedAberto = vlrPedAberto.add(sql.getBigDecimal(XorStringDecoderB.decode(""))
                        .multiply(sql.getBigDecimal("")).setScale(2, BigDecimal.ROUND_HALF_EVEN));
            }
            else
            {
                Map<Integer, Integer> saldoVar = VariacaoRN.getInstance().stringToMap(sql.getString(XorStringDecoderB.decode("")));

                BigDecimal qtdItem = BigDecimal.ZERO;

                Integer qtdVar = saldoVar.get(variacao);

                // An item with no entry for this variation adds nothing.
                if (qtdVar != null)
                {
                    qtdItem = new BigDecimal(qtdVar);   
                }
                
                if (!Util.bigDecimalNullOrZero(qtdItem))
                {
                    qtdPedAberto = qtdPedAberto.add(qtdItem);
                    vlrPedAberto = vlrPedAberto.add(sql.getBigDecimal(XorStringDecoderB.decode(""))
                            .multiply(qtdItem).setScale(2, BigDecimal.ROUND_HALF_EVEN));
                }
            }
        }

        sql.close();

        // os nomes dos campos sao propriedades do resumo preenchidas por reflexao
        BeanUtil.set(resumo, campoqtd, qtdPedAberto);
        BeanUtil.set(resumo, campoVlr, vlrPedAberto);
    }
    
    /**
     * Stored summaries for the given products, filial and variation, read through the DAO.
     */
    public List<ResumoReposicaoProduto> buscaDados(Long[] idsProdutos, Long idFilial, Integer variacao)
    {
        return getDao().buscaDados(idsProdutos, idFilial, variacao);
    }

    /**
     * The instance comes from PoolRegraNegocio, so whether callers share hoje and mapProdutos
     * depends on how the pool hands out instances.
     */
    public static ResumoReposicaoProdutoRN getInstance()
    {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ResumoReposicaoProdutoRN.class);
    }
}
