/*
 * Builds an operating-result report that splits sales into à vista and a prazo amounts per
 * management account, lists entry notes, sales returns and other expenses, and ends with a cost
 * and profit calculation. getRelatorio runs the steps in a fixed order. The account and note
 * queries fill four maps keyed by account name. The sales queries fill the sales map and the
 * running sales totals. Percentages and the purchase and expense totals are then derived from the
 * maps, and inventory values are read at both ends of the period. The instance fields carry these
 * totals between steps, so geraRelatorio only prints correct figures after every loading method
 * has run on the same instance.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.ModeloImpressaoInventario;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.InventarioValorizadoRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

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
 * Inherits helpers such as imprimirParametroFilias and getDataPeriodo from AbstractRelatorio. The
 * BigDecimal fields below start at zero and are overwritten on each run, so two overlapping runs
 * on one instance would mix their totals.
 */
public class ResultadoOperacionalRelatorio extends AbstractRelatorio {

    /**
     * Sales totals summed from both the note payments and the PDV payments. buscaVendas resets
     * them and rounds them to two decimals, and escreveCalculo adds them together to get sales
     * revenue.
     */
    private BigDecimal valorTotalAVista = BigDecimal.ZERO;
    private BigDecimal valorTotalAPrazo = BigDecimal.ZERO;

    /**
     * Inventory cost totals set by buscaInventario. The initial value is taken on the day before
     * dataInicial and the final value on dataFinal, and they bracket purchases in the cost
     * formula.
     */
    private BigDecimal valorInventarioInicial = BigDecimal.ZERO;
    private BigDecimal valorInventarioFinal = BigDecimal.ZERO;

    /**
     * Sums of the mapEntradas and mapOutras row totals, set by buscaDadosVendas through
     * setaPercentuaisResultado. In escreveCalculo the compras value enters the cost and the
     * despesas value is subtracted from gross profit.
     */
    private BigDecimal valorTotalCompras = BigDecimal.ZERO;
    private BigDecimal valorTotalDespesas = BigDecimal.ZERO;

    /**
     * Entry point. buscaDadosContas and buscaVendas must fill the maps before buscaDadosVendas
     * derives the percentages and totals, and buscaInventario must set both inventory fields
     * before geraRelatorio prints the calculation. The maps are created fresh on each call, while
     * the totals live in fields. mostraCustoMedio reaches the inventory filter through
     * buscaInventario's incluirSemMov parameter.
     */
    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saidaRelatorio, List<Filial> listaFilial,
        TipoCalculoCusto tipoCusto, LocalDate dataInicial, LocalDate dataFinal, LocalDate dataInicioSecundaria,
        LocalDate dataFimSecundaria, boolean incluirSemMovimento, boolean incluirContaSemMovimento, boolean mostraCustoMedio,
        List<TipoProduto> listaTipoProdutos) throws UnicoMensagemUsuarioException {

        // Four accumulators, each keyed by account name: mapOutras for other note items and
        // payable expenses, mapEntradas and mapDevolucoes for entry note items, and mapVendas for
        // sales note and PDV items.
        Map<String, DetalheResultadoOperacionalAuxRelatorio> mapOutras = new HashMap<>();
        Map<String, DetalheResultadoOperacionalAuxRelatorio> mapEntradas = new HashMap<>();
        Map<String, DetalheResultadoOperacionalAuxRelatorio> mapVendas = new HashMap<>();
        Map<String, DetalheResultadoOperacionalAuxRelatorio> mapDevolucoes = new HashMap<>();

        // Fills mapOutras, mapEntradas and mapDevolucoes. incluirContaSemMovimento is the value
        // that reaches buscaDadosContas' incluirFeriados flag.
        buscaDadosContas(listaFilial, dataInicial, dataFinal, dataInicioSecundaria, dataFimSecundaria, mapOutras, mapEntradas, mapDevolucoes, incluirContaSemMovimento);
        // Resets and refills valorTotalAVista, valorTotalAPrazo and mapVendas. incluirSemMovimento
        // decides whether notes with no payment values still count.
        buscaVendas(listaFilial, dataInicial, dataFinal, mapVendas, incluirSemMovimento);
        // Must follow both loaders, because it reads the filled maps to set row percentages and
        // the purchase and expense totals.
        buscaDadosVendas(mapOutras, mapEntradas, mapDevolucoes, mapVendas);

        buscaInventario(sessao, listaFilial, dataInicial, dataFinal, tipoCusto, mostraCustoMedio, listaTipoProdutos);
        return geraRelatorio(saidaRelatorio, listaFilial, tipoCusto, dataInicial, dataFinal, dataInicioSecundaria, dataFimSecundaria, mapOutras, mapEntradas, mapVendas, mapDevolucoes, incluirSemMovimento, incluirContaSemMovimento);
    }

    /**
     * Writes the parameters, a six-column header, the sales block, the entries/returns/others
     * blocks and the result calculation through one UViewer, then returns the viewer's Remessa.
     */
    private Remessa geraRelatorio(SaidaRelatorio saidaRelatorio, List<Filial> listaFilial, TipoCalculoCusto tipoCusto, LocalDate dataInicial, LocalDate dataFinal,
        LocalDate dataInicioSecundaria, LocalDate dataFimSecundaria, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapOutras, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapEntradas, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapVendas, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapDevolucoes, boolean incluirSemMovimento, boolean incluirContaSemMovimento)
        throws UnicoMensagemUsuarioException {

        // The six widths match the six values each detail row writes in escreveContas: account
        // name, à vista value, à vista percentage, a prazo value, a prazo percentage and total.
        UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), new int[] {50,10,10,10,10,10});
        viewer.inicioRelatorio();
        escreveParametros(listaFilial, tipoCusto, dataInicial, dataFinal, dataInicioSecundaria, dataFimSecundaria, viewer, incluirSemMovimento, incluirContaSemMovimento);
        viewer.inicioTitulo();
        // The first header title is written with false and the other five with true. What the flag
        // means is defined in UViewer.
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.fimTitulo();

        // escreveCalculo reads only fields, so placing it after the blocks affects layout, not
        // data.
        escreveVendasDetalhado(viewer, mapVendas);
        escreveComprasDespesas(viewer, mapOutras, mapEntradas, mapDevolucoes);
        escreveCalculo(viewer);
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Prints the result as single-value footers. Cost = initial inventory + purchases − final
     * inventory; gross profit = sales − cost; net profit = gross profit − expenses. Example:
     * inventories 5000 and 4000 with purchases 2000 give a cost of 3000. Sales of 10000 then give
     * a gross profit of 7000, and expenses of 1500 give a net profit of 5500.
     */
    private void escreveCalculo(UViewer viewer) {
        viewer.saltaLinha();
        viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));

        escreveRodape(viewer, XorStringDecoderB.decryptWithFixedKey(""), null, null, valorInventarioInicial, false);
        escreveRodape(viewer, XorStringDecoderB.decryptWithFixedKey(""), null, null, valorTotalCompras, false);
        escreveRodape(viewer, XorStringDecoderB.decryptWithFixedKey(""), null, null, valorInventarioFinal, false);

        // BigDecimal is immutable, so each add or subtract returns a new value and the fields
        // themselves stay unchanged.
        BigDecimal custo = valorInventarioInicial.add(valorTotalCompras).subtract(valorInventarioFinal);

        escreveRodape(viewer, XorStringDecoderB.decryptWithFixedKey(""), null, null, custo, false);

        BigDecimal vendas = valorTotalAPrazo.add(valorTotalAVista);

        // custo is printed a second time, directly under the sales line, just before the gross
        // profit that is their difference.
        escreveRodape(viewer, XorStringDecoderB.decryptWithFixedKey(""), null, null, vendas, false);
        escreveRodape(viewer, XorStringDecoderB.decryptWithFixedKey(""), null, null, custo, false);

        BigDecimal lucroBruto = vendas.subtract(custo);
        // Only the two profit lines use the highlighted layout (negrito true). All other lines use
        // the plain layout.
        escreveRodape(viewer, XorStringDecoderB.decryptWithFixedKey(""), null, null, lucroBruto, true);

        escreveRodape(viewer, XorStringDecoderB.decryptWithFixedKey(""), null, null, valorTotalDespesas, false);

        BigDecimal lucroLiquido = lucroBruto.subtract(valorTotalDespesas);
        escreveRodape(viewer, XorStringDecoderB.decryptWithFixedKey(""), null, null, lucroLiquido, true);
    }

    /**
     * Writes the selection criteria: branches, the main period, the secondary period (used only by
     * the expense queries), the cost type and one label chosen by each boolean flag. tipoCusto
     * must be non-null because getDescricao is called on it.
     */
    private void escreveParametros(List<Filial> listaFilial, TipoCalculoCusto tipoCusto, LocalDate dataInicial, LocalDate dataFinal, LocalDate dataInicioSecundaria, LocalDate dataFimSecundaria, UViewer viewer, boolean incluirSemMovimento, boolean incluirContaSemMovimento) {
        imprimirParametroFilias(viewer, listaFilial);
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), getDataPeriodo(dataInicial, dataFinal));
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), getDataPeriodo(dataInicioSecundaria, dataFimSecundaria));
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoCusto.getDescricao());
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), incluirSemMovimento ? XorStringDecoderB.decryptWithFixedKey("") :  XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), incluirContaSemMovimento ? XorStringDecoderB.decryptWithFixedKey("") :  XorStringDecoderB.decryptWithFixedKey(""));
    }

    private void escreveVendas(UViewer viewer) {
        // Multiplier applied to each share to turn the ratio into the printed percentage.
        BigDecimal cem = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
        // A share is part / total at scale 5 with HALF_EVEN, multiplied by cem and rounded to 2
        // places. For example, 300 à vista and 700 a prazo give ratios of 0.30000 and 0.70000
        // before scaling.
        BigDecimal totalVendas = valorTotalAVista.add(valorTotalAPrazo);
        BigDecimal totalVendasPercentual = totalVendas;

        viewer.saltaLinha();
        viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(valorTotalAVista);
        // totalVendasPercentual holds the same value as totalVendas, so both guards test one sum.
        // A total of zero or less prints 0, which also avoids dividing by zero.
        if (totalVendasPercentual.compareTo(BigDecimal.ZERO) <= 0) {
            viewer.escreveColuna(BigDecimal.ZERO);
        }else {
            viewer.escreveColuna(valorTotalAVista.divide(totalVendas, 5, RoundingMode.HALF_EVEN).multiply(cem).setScale(2, RoundingMode.HALF_EVEN));
        }
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(valorTotalAPrazo);

        if (totalVendas.compareTo(BigDecimal.ZERO) <= 0){
            viewer.escreveColuna(BigDecimal.ZERO);
        }else {
            viewer.escreveColuna(valorTotalAPrazo.divide(totalVendas, 5, RoundingMode.HALF_EVEN).multiply(cem).setScale(2, RoundingMode.HALF_EVEN));
        }
        viewer.fimLinha();

        viewer.saltaLinha();
        // This footer places the label and the total in columns 1 and 2, unlike the escreveRodape
        // helper, which puts the total in column 6.
        viewer.inicioRodape();
        viewer.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveRodape(2, totalVendas);
        viewer.fimRodape();
    }

    /**
     * Prints three blocks in fixed order: entries, sales returns, then other expenses, each with
     * its own subtotal footer from escreveContas.
     */
    private void escreveComprasDespesas(UViewer viewer, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapOutras, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapEntradas, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapDevolucoes) {
        escreveContas(viewer, XorStringDecoderB.decryptWithFixedKey(""), mapEntradas);
        escreveContas(viewer, XorStringDecoderB.decryptWithFixedKey(""), mapDevolucoes);
        escreveContas(viewer, XorStringDecoderB.decryptWithFixedKey(""), mapOutras);
    }

    private void escreveVendasDetalhado(UViewer viewer, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapVendas) {
        escreveContas(viewer, XorStringDecoderB.decryptWithFixedKey(""), mapVendas);
    }

    /**
     * Footer with two layouts. With negrito, the label and the à vista, a prazo and total values
     * go into columns 1, 2, 4 and 6, lining up with the detail rows, and a null à vista or a prazo
     * value prints as blank text. Without negrito, only the label and the total are written,
     * columns 2 to 5 are blanked, and avista and apr are ignored.
     */
    private void escreveRodape(UViewer viewer, String titulo, BigDecimal avista, BigDecimal apr, BigDecimal total, boolean negrito) {
        viewer.saltaLinha();
        viewer.inicioRodape();
        if (negrito) {
            viewer.escreveRodape(1, titulo);
            if (avista == null) {
                viewer.escreveRodape(2, "");
            } else {
                viewer.escreveRodape(2, avista);
            }
            if (apr == null) {
                viewer.escreveRodape(4, "");
            } else {
                viewer.escreveRodape(4, apr);
            }
            viewer.escreveRodape(6, total);
        }else {
            viewer.escreveRodapeSemFundo(1, titulo);
            viewer.escreveRodapeSemFundo(2, "");
            viewer.escreveRodapeSemFundo(3, "");
            viewer.escreveRodapeSemFundo(4, "");
            viewer.escreveRodapeSemFundo(5, "");
            viewer.escreveRodapeSemFundo(6, total);
        }
        viewer.fimRodape();
    }

    /**
     * Writes a title line, then one row per account sorted by name, then a highlighted subtotal
     * footer. The subtotals are summed from the same getter values that were printed, so they
     * equal the column sums. An empty map gives just the title and a footer of zeros.
     */
    private void escreveContas(UViewer viewer, String titulo, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapa) {
        viewer.saltaLinha();
        viewer.escreveTexto(titulo);

        BigDecimal totalAvista = BigDecimal.ZERO;
        BigDecimal totalApr = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;

        // Ordenado por conta gerencial
        for (DetalheResultadoOperacionalAuxRelatorio detalhe : buscaListaOrdenada(mapa)){
            viewer.inicioLinha();
            viewer.escreveColuna(detalhe.getPlanoContas());
            viewer.escreveColuna(detalhe.getValorAVista());
            viewer.escreveColuna(detalhe.getPercentualVendaAVista());
            viewer.escreveColuna(detalhe.getValorAPrazo());
            viewer.escreveColuna(detalhe.getPercentualVendaAPrazo());
            viewer.escreveColuna(detalhe.getValorTotal());
            viewer.fimLinha();
            totalAvista = totalAvista.add(detalhe.getValorAVista());
            totalApr = totalApr.add(detalhe.getValorAPrazo());
            total = total.add(detalhe.getValorTotal());
        }
        escreveRodape(viewer, XorStringDecoderB.decryptWithFixedKey(""), totalAvista, totalApr, total, true);
    }

    private void buscaInventario(Sessao sessao, List<Filial> listaFilial, LocalDate dataInicial, LocalDate dataFinal,
        TipoCalculoCusto tipoCusto, boolean incluirSemMov, List<TipoProduto> listaTipoProdutos)  throws UnicoMensagemUsuarioException {
        // The day before dataInicial gives the stock position as the period opens. The final value
        // uses dataFinal itself, with the same cost type, flag and product types.
        valorInventarioInicial = buscaInventario(sessao, listaFilial, dataInicial.minusDays(1), tipoCusto, incluirSemMov, listaTipoProdutos);
        valorInventarioFinal = buscaInventario(sessao, listaFilial, dataFinal, tipoCusto, incluirSemMov, listaTipoProdutos);
    }

    /**
     * Runs the valued-inventory query with the SIMPLIFICADOS print model and the chosen cost type
     * for the given date, and adds up each item's getCustoTotal. An empty result gives zero.
     */
    private BigDecimal buscaInventario(Sessao sessao, List<Filial> listaFilial, LocalDate dataFinal, TipoCalculoCusto tipoCusto, boolean incluirSemMov,
        List<TipoProduto> listaTipoProdutos) throws UnicoMensagemUsuarioException {

        // The filter receives the session's branch in addition to the selected list. The remaining
        // null and boolean arguments are fixed for this report.
        FiltroInventarioValorizado filtro = new FiltroInventarioValorizado(sessao.getFilial(), listaFilial, dataFinal, ModeloImpressaoInventario.SIMPLIFICADOS.getId().intValue(), tipoCusto.getIdInt(), null, incluirSemMov,
            false, listaTipoProdutos, false, false, false);
        List<InventarioValorizado> lista = InventarioValorizadoRN.getInstance().buscaListaDados(filtro);
        BigDecimal total = BigDecimal.ZERO;
        for (InventarioValorizado inventario : lista) {
            total = total.add(inventario.getCustoTotal());
        }
        return total;
    }

    /**
     * Zeroes both sales totals first so a second run starts from scratch. It then loads the
     * account hierarchy once and shares it between the note and PDV loaders, and rounds the totals
     * to 2 decimals HALF_EVEN only after both sources have added to them.
     */
    private void buscaVendas(List<Filial> listaFilial, LocalDate dataInicial, LocalDate dataFinal, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapa, boolean incluirFeriados) {
        valorTotalAVista = BigDecimal.ZERO;
        valorTotalAPrazo = BigDecimal.ZERO;
        List<HierarquiaPlanoContas> listaHierarquiaPlanoContas = HierarquiaPlanoContasRN.getInstance().buscarLista();
        buscaValoresPagamentosNotas(listaFilial, dataInicial, dataFinal, listaHierarquiaPlanoContas, mapa, incluirFeriados);
        buscaValoresPagamentosPdv(listaFilial, dataInicial, dataFinal, listaHierarquiaPlanoContas, mapa);

        valorTotalAVista = valorTotalAVista.setScale(2, RoundingMode.HALF_EVEN);
        valorTotalAPrazo = valorTotalAPrazo.setScale(2, RoundingMode.HALF_EVEN);
    }

    /**
     * Sales from fiscal notes: SAIDA notes with status NORMAL, NFE_AUTORIZADA or NFSE_AUTORIZADA,
     * within the period and branches, where at least one of two flags equals SIM. A note can
     * return several rows. Its payment values are read on its first row and reused for its
     * remaining rows.
     */
    private void buscaValoresPagamentosNotas(List<Filial> listaFilial, LocalDate dataInicial, LocalDate dataFinal,
        List<HierarquiaPlanoContas> listaHierarquiaPlanoContas, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapa, boolean incluirFeriados) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        // Branches are passed here as Filial objects, whereas the PDV queries pass
        // Util.formataArrayCodigo(listaFilial).
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, listaFilial.toArray(new Filial[listaFilial.size()])));
        // The explicit E joins the parenthesised OU group to the earlier conditions, so a row must
        // pass every earlier filter and at least one of the two flags.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        // Ids of notes whose payment values have already been read, so each note adds to the sales
        // totals only once.
        List<Long> nota = new ArrayList<>();
        Sql sql = new Sql(select);
        BigDecimal valorAvista;
        BigDecimal valorApr;
        BigDecimal baseCalculo;

        sql.executaQuery();
        valorAvista = BigDecimal.ZERO;
        valorApr = BigDecimal.ZERO;
        baseCalculo = BigDecimal.ZERO;

        while (sql.next()) {
            Long idNota = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            // On the first row of a note, the à vista and a prazo amounts are read. If both are
            // null or zero, the row is skipped unless incluirFeriados is set, in which case
            // another column supplies the à vista amount.
            if (!nota.contains(idNota)) {
                nota.add(idNota);
                valorAvista = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                valorApr = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                if (Util.bigDecimalNullOrZero(valorAvista) && Util.bigDecimalNullOrZero(valorApr)) {
                    if (incluirFeriados) {
                        valorAvista = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                    } else {
                        // The id was added to nota before this check, so later rows of the same
                        // note bypass this block entirely.
                        continue;
                    }
                }
                // The base is the note's whole payment amount, and the ratios below divide by it.
                // Example: 40 à vista and 60 a prazo give a base of 100.
                baseCalculo = valorApr.add(valorAvista);
                valorTotalAPrazo = valorTotalAPrazo.add(valorApr);
                valorTotalAVista = valorTotalAVista.add(valorAvista);
            }
            // The account name is resolved from three candidate ids in priority order; see
            // definePlanoContas.
            String planoContas = definePlanoContas(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                sql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                sql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                listaHierarquiaPlanoContas);

            BigDecimal perAvista;
            BigDecimal perApr;
            // Only rows whose int column is positive are grouped into mapVendas. The totals above
            // have already been updated regardless.
            boolean saida = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0;
            if (saida) {
                BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                // compareTo(...) == 1 means the base is strictly positive. Continuing the example,
                // the ratios are 0.6000000000 and 0.4000000000 at scale 10, so a row value of 25
                // splits into 10.00 à vista and 15.00 a prazo. With a non-positive base, both
                // ratios are zero.
                if (baseCalculo.compareTo(BigDecimal.ZERO) == 1) {
                    perApr = valorApr.divide(baseCalculo, 10, RoundingMode.HALF_EVEN);
                    perAvista = valorAvista.divide(baseCalculo, 10, RoundingMode.HALF_EVEN);
                } else {
                    perAvista = BigDecimal.ZERO;
                    perApr = BigDecimal.ZERO;
                }
                agrupaDetalheResultadoOperacional(mapa, planoContas, valorTotal, perAvista, perApr);
            }
        }
        sql.close();
    }

    /**
     * Sales of type VENDA or VENDA_MANUAL, with a flag equal to NAO, within the branches, period
     * and the statuses from StatusNfce.getStatusAutorizadasRelatorio.
     * OperacaoCommonRN.isPagamentoAVista classes each payment row as à vista or a prazo. The row's
     * amount is added to the matching field total and to a per-key map, and the maps are passed on
     * to buscaAgrupaValoresPdv.
     */
    private void buscaValoresPagamentosPdv(List<Filial> listaFilial, LocalDate dataInicial,
        LocalDate dataFinal, List<HierarquiaPlanoContas> listaHierarquiaPlanoContas, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapa) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(new Coalesce(XorStringDecoderB.decryptWithFixedKey(""), ""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(listaFilial)));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,StatusNfce.getStatusAutorizadasRelatorio()));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(select);
        sql.executaQuery();
        // Per-key sums for the two payment kinds. getOrDefault supplies zero the first time a key
        // appears, and later rows with the same key accumulate.
        HashMap<Long, BigDecimal> mapAvista = new HashMap<Long, BigDecimal>();
        HashMap<Long, BigDecimal> mapApr = new HashMap<Long, BigDecimal>();

        while (sql.next()) {
            String xMotivo = sql.getString("");
            LocalDate dataEmissao = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            LocalDate dataRetorno = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            int semijurosequipamento = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            // The stored payment type id is mapped to TipoFormaPagamentoTef through
            // EnumUtils.getPorId before classification.
            TipoFormaPagamentoTef tipoFormaPagamento = EnumUtils.getPorId(TipoFormaPagamentoTef.class, Integer.valueOf(sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
            Long planoContas = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

            boolean avista = OperacaoCommonRN.getInstance().isPagamentoAVista(xMotivo, dataRetorno, dataEmissao, tipoFormaPagamento, semijurosequipamento);
            if (avista) {
                // The amount column is read twice, once for the map and once for the field total,
                // so both receive the same value.
                mapAvista.put(planoContas, mapAvista.getOrDefault(planoContas, BigDecimal.ZERO).add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))));
                valorTotalAVista = valorTotalAVista.add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            }else{
                mapApr.put(planoContas, mapApr.getOrDefault(planoContas, BigDecimal.ZERO).add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))));
                valorTotalAPrazo = valorTotalAPrazo.add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            }
        }
        sql.close();
        // Runs after the payment loop has finished, so both maps are complete when the item values
        // are split.
        buscaAgrupaValoresPdv(listaFilial, dataInicial, dataFinal, mapAvista, mapApr, listaHierarquiaPlanoContas, mapa);
    }

    /**
     * Splits item values into à vista and a prazo parts. Items are limited to the KIT_COMPONENTE
     * or SEM_KIT kit types, the sales operation types, two flags equal to NAO, and the same
     * branches, period and statuses. For each document id, the amounts from the two maps give the
     * ratios applied to every item row of that id.
     */
    public void buscaAgrupaValoresPdv(List<Filial> listaFilial, LocalDate dataInicial, LocalDate dataFinal,
        HashMap<Long, BigDecimal> mapAvista, HashMap<Long, BigDecimal> mapApr, List<HierarquiaPlanoContas> listaHierarquiaPlanoContas,
        Map<String, DetalheResultadoOperacionalAuxRelatorio> mapa) {

        // Fallback source of an account id for item rows that carry none. It is read once per
        // call.
        NaturezaOperacao naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorCodigoSemTributacaoEspecial("");

        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(new Coalesce(XorStringDecoderB.decryptWithFixedKey(""), ""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoKit.KIT_COMPONENTE.getId(), TipoKit.SEM_KIT.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(listaFilial)));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        Sql sql = new Sql(select);

        sql.executaQuery();

        // Declared outside the loop so their values carry over from one row to the next.
        BigDecimal perAvista = BigDecimal.ZERO;
        BigDecimal perApr = BigDecimal.ZERO;
        List<Long> nota = new ArrayList<>();
        BigDecimal baseCalculo = BigDecimal.ZERO;
        BigDecimal valorAvista = BigDecimal.ZERO;
        BigDecimal valorApr = BigDecimal.ZERO;
        while (sql.next()) {
            Long idNota = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            // The amounts and base change only on the first row of each id, and later rows with
            // the same id reuse them. An id found in neither map gets zero amounts and a zero
            // base.
            if (!nota.contains(idNota)) {
                nota.add(idNota);
                valorAvista = mapAvista.getOrDefault(idNota, BigDecimal.ZERO);
                valorApr = mapApr.getOrDefault(idNota, BigDecimal.ZERO);
                baseCalculo = valorApr.add(valorAvista);
            }

            // The ratios are recomputed only when the base is non-zero. Otherwise they keep their
            // previous values, which start at zero.
            if (!Util.bigDecimalNullOrZero(baseCalculo)) {
                perAvista = valorAvista.divide(baseCalculo, 10, RoundingMode.HALF_EVEN);
                perApr = valorApr.divide(baseCalculo, 10, RoundingMode.HALF_EVEN);
            }

            boolean saida = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0;

            // Unlike the note loader, rows are grouped here only when the int column is zero or
            // less.
            if (!saida) {
                Long idPlanoContas = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                // A null or zero account id is replaced by the fallback nature's id, which then
                // becomes the second candidate in definePlanoContas.
                if (Util.longNullOuZero(idPlanoContas)) {
                    idPlanoContas = naturezaOperacao.getIdplanocontas();
                }
                agrupaDetalheResultadoOperacional(mapa, definePlanoContas(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                        idPlanoContas, sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), listaHierarquiaPlanoContas),
                    sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), perAvista, perApr);
            }
        }
        sql.close();
    }

    /**
     * Returns a new list of the map's values sorted by account name using Util.compararObjetos.
     * The map itself is left untouched, and names cannot repeat because they are the map keys.
     */
    private List<DetalheResultadoOperacionalAuxRelatorio> buscaListaOrdenada(Map<String, DetalheResultadoOperacionalAuxRelatorio> mapa) {
        List<DetalheResultadoOperacionalAuxRelatorio> lista = new ArrayList<>(mapa.values());
        Collections.sort(lista, new Comparator<DetalheResultadoOperacionalAuxRelatorio>() {
            @Override
            public int compare(DetalheResultadoOperacionalAuxRelatorio object1,DetalheResultadoOperacionalAuxRelatorio object2) {
                return Util.compararObjetos(object1.getPlanoContas(), object2.getPlanoContas());
            }
        });
        return lista;
    }

    /**
     * Loads the non-sales blocks: entry note items first, then payable expenses. Only the expense
     * loader uses the secondary dates.
     */
    private void buscaDadosContas(List<Filial> listaFilial, LocalDate dataInicial, LocalDate dataFinal,
        LocalDate dataInicioSecundaria, LocalDate dataFimSecundaria, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapOutras, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapEntradas, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapDevolucoes, boolean incluirFeriados) {
        buscaDadosNotasFiscaisFinanceiro(listaFilial, dataInicial, dataFinal, mapOutras, mapEntradas, mapDevolucoes, incluirFeriados);
        buscaDadosDespesasFinanceiro(listaFilial, dataInicial, dataFinal, dataInicioSecundaria, dataFimSecundaria, mapOutras);
    }

    /**
     * Sets percentages on all four maps. The sums of mapEntradas and mapOutras are kept as the
     * purchase and expense totals; the sums returned for sales and returns are discarded because
     * sales totals come from the payment fields.
     */
    private void buscaDadosVendas(Map<String, DetalheResultadoOperacionalAuxRelatorio> mapOutras, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapEntradas, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapDevolucoes, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapVendas) {
        valorTotalCompras = setaPercentuaisResultado(mapEntradas);
        valorTotalDespesas = setaPercentuaisResultado(mapOutras);
        setaPercentuaisResultado(mapVendas);
        setaPercentuaisResultado(mapDevolucoes);
    }

    /**
     * Works in two passes. The first sums every row total. The second sets each row's percentages
     * relative to that map total, not the row's own total, and adds the row totals again to build
     * the return value. Example: an a prazo part of 150 in a map totalling 1000 gives 0.15000 at
     * scale 5, which is then multiplied by Util.CEM and rounded to 2 places. When the map total is
     * zero or less, the percentages are left unchanged.
     */
    private BigDecimal setaPercentuaisResultado(Map<String, DetalheResultadoOperacionalAuxRelatorio> mapa) {
        BigDecimal retorno = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;

        for (DetalheResultadoOperacionalAuxRelatorio detalhe : mapa.values()) {
            total = total.add(detalhe.getValorTotal());
        }

        for (DetalheResultadoOperacionalAuxRelatorio detalhe : mapa.values()) {
            if (total.compareTo(BigDecimal.ZERO) > 0) {
                detalhe.setPercentualVendaAPrazo(detalhe.getValorAPrazo().divide(total, 5, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN));
                detalhe.setPercentualVendaAVista(detalhe.getValorAVista().divide(total, 5, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN));
            }
            retorno = retorno.add(detalhe.getValorTotal());
        }
        return retorno;
    }

    /**
     * Expenses for mapOutras, built with two queries. The first finds SUBSTITUIDO PAGAR records
     * and collects the launch ids named as destinations of their events. The second sums the
     * non-SUBSTITUIDO PAGAR records grouped by account, leaving out the collected ids.
     */
    private void buscaDadosDespesasFinanceiro(List<Filial> listaFilial, LocalDate dataInicial,
        LocalDate dataFinal, LocalDate dataInicioSecundaria, LocalDate dataFimSecundaria, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapOutras) {

        USelect selectEventos = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectEventos.add(new ColunaSQL(""));
        selectEventos.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectEventos.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectEventos.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectEventos.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectEventos.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectEventos.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectEventos.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // Mirrors the second query: this one tests SUBSTITUIDO and the literal 2 with IGUAL, the
        // second tests both with DIFERENTE.
        selectEventos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusDocumentoFinanceiro.SUBSTITUIDO.getId()));
        selectEventos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoFinanceiro.PAGAR.getId()));
        selectEventos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 2));
        // The main period and the extra CASE reference apply only when both secondary dates are
        // null. If either secondary date is set, only the bounds that are given filter the rows,
        // so a null side leaves that side open.
        if(dataInicioSecundaria == null && dataFimSecundaria == null) {
            Escolha parcelaValida = new Escolha(
                new Caso(
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL),
                    XorStringDecoderB.decryptWithFixedKey("")
                ),
                XorStringDecoderB.decryptWithFixedKey("")
            );
            selectEventos.add(new Referencia(parcelaValida, XorStringDecoderB.decryptWithFixedKey("")));
            selectEventos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
            selectEventos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        } else {
            if(dataInicioSecundaria != null) selectEventos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicioSecundaria));
            if(dataFimSecundaria != null) selectEventos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFimSecundaria));
        }
        selectEventos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, listaFilial.toArray(new Filial[listaFilial.size()])));

        // Filled by the first query and used by the second query as an exclusion list.
        List<Long> naoIncluirNoResultado = new ArrayList<>();
        Sql sql = new Sql(selectEventos);
        sql.executaQuery();

        while (sql.next()) {
            Long idFinanceiro = sql.getLong("");

            // Each SUBSTITUIDO record costs one launch lookup, plus one destination lookup per
            // qualifying launch.
            List<FinanceiroLancamento> lancamentos = FinanceiroLancamentoRN.getInstance().buscarPorIdFinanceiro(idFinanceiro);

            if(Util.listNullOrEmpty(lancamentos)) {
                continue;
            }

            for (FinanceiroLancamento lancamento : lancamentos) {
                // A launch counts only if it has a non-zero substituted value and an event id.
                if (Util.bigDecimalNullOrZero(lancamento.getValorSubstituido()) || Util.longNullOuZero(lancamento.getEvento())) {
                    continue;
                }

                List<EventoFinanceiroDestino> listaEventoFinanceiroDestino = EventoFinanceiroDestinoRN.getInstance().buscarPorIdEventoFinanceiro(lancamento.getEvento());
                if(Util.listNullOrEmpty(listaEventoFinanceiroDestino)) {
                    continue;
                }

                EventoFinanceiroDestino eventoFinanceiroDestinoAux;
                for (EventoFinanceiroDestino eventoFinanceiroDestino : listaEventoFinanceiroDestino) {
                    eventoFinanceiroDestinoAux = eventoFinanceiroDestino;
                    // Null or zero destination ids are not collected.
                    if (!Util.longNullOuZero(eventoFinanceiroDestinoAux.getIdFinanceiroLancamento())) {
                        naoIncluirNoResultado.add(eventoFinanceiroDestinoAux.getIdFinanceiroLancamento());
                    }
                }
            }
        }
        sql.close();

        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(Funcao.SUM, "", ""));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusDocumentoFinanceiro.SUBSTITUIDO.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoFinanceiro.PAGAR.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 2));
        if(dataInicioSecundaria == null && dataFimSecundaria == null) {
            Escolha parcelaValida = new Escolha(
                new Caso(
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL),
                    XorStringDecoderB.decryptWithFixedKey("")
                ),
                XorStringDecoderB.decryptWithFixedKey("")
            );
            select.add(new Referencia(parcelaValida, XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        } else {
            if(dataInicioSecundaria != null) select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicioSecundaria));
            if(dataFimSecundaria != null) select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFimSecundaria));
        }

        // The exclusion is added only when something was collected, so an empty NAO_CONTIDO_EM
        // list is never built.
        if(!Util.listNullOrEmpty(naoIncluirNoResultado)) {
            select.add(new Condicao("", Operador.NAO_CONTIDO_EM, naoIncluirNoResultado.toArray(new Long[naoIncluirNoResultado.size()])));
        }

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, listaFilial.toArray(new Filial[listaFilial.size()])));

        // Grouping by one column gives one summed amount per account row.
        select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

        sql = new Sql(select);
        sql.executaQuery();

        String contaGerencial;
        while (sql.next()) {
            contaGerencial = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // A blank account name is replaced by a fixed label, so all such expenses share one
            // row.
            if (contaGerencial.trim().equals("")) {
                contaGerencial = XorStringDecoderB.decryptWithFixedKey("");
            }

            // Ratios of 0 and 1 put the whole sum on the a prazo side; for example, 80 becomes
            // 0.00 à vista and 80.00 a prazo.
            agrupaDetalheResultadoOperacional(mapOutras, contaGerencial, sql.getBigDecimal(""), BigDecimal.ZERO, BigDecimal.ONE);
        }

        sql.close();
    }

    /**
     * Builds the entry note item query without running it: ENTRADA notes with status NORMAL or
     * NFE_AUTORIZADA, within the period and branches. buscaDadosNotasFiscaisFinanceiro executes
     * it.
     */
    private USelect geraSqlNotasFiscaisFinanceiro(List<Filial> listaFilial, LocalDate dataInicial, LocalDate dataFinal) {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao("", Operador.CONTIDO_EM, listaFilial.toArray(new Filial[listaFilial.size()])));
        return select;
    }

    /**
     * Files each entry note item into mapEntradas, mapDevolucoes or mapOutras. The ratios come
     * from the note's payment amounts, as in the sales note loader. A row with no payment values
     * is skipped unless incluirFeriados is set, in which case a fallback column supplies the à
     * vista amount.
     */
    private void buscaDadosNotasFiscaisFinanceiro(List<Filial> listaFilial, LocalDate dataInicial,
        LocalDate dataFinal, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapOutras, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapEntradas, Map<String, DetalheResultadoOperacionalAuxRelatorio> mapDevolucoes, boolean incluirFeriados) {
        Sql sql = new Sql(geraSqlNotasFiscaisFinanceiro(listaFilial, dataInicial, dataFinal));
        sql.executaQuery();
        // Loaded once per call and passed to every definePlanoContas lookup.
        List<HierarquiaPlanoContas> listaHierarquiaPlanoContas = HierarquiaPlanoContasRN.getInstance().buscarLista();
        String planoContas;
        boolean saida;

        BigDecimal per;
        BigDecimal perAvista;
        BigDecimal perApr;
        List<Long> notas = new ArrayList<>();
        BigDecimal valorAvista = BigDecimal.ZERO;
        BigDecimal valorApr = BigDecimal.ZERO;
        BigDecimal valorBaseCalculo = BigDecimal.ZERO;
        perAvista = BigDecimal.ZERO;
        perApr = BigDecimal.ZERO;
        while (sql.next()) {
            // The amounts and ratios are refreshed whenever the id is not in notas; otherwise the
            // previous values apply. Example: 30 à vista and 90 a prazo give a base of 120 and
            // ratios of 0.2500000000 and 0.7500000000.
            if (!notas.contains(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")))) {
                valorAvista = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                valorApr = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                if (Util.bigDecimalNullOrZero(valorAvista) && Util.bigDecimalNullOrZero(valorApr)) {
                    if (incluirFeriados) {
                        valorAvista = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                    }else{
                        continue;
                    }
                }
                valorBaseCalculo = valorApr.add(valorAvista);
                // A null or zero base yields zero ratios, so the row adds only to the total, with
                // no à vista or a prazo part.
                perAvista = !Util.bigDecimalNullOrZero(valorBaseCalculo) ? valorAvista.divide(valorBaseCalculo, 10, RoundingMode.HALF_EVEN) : BigDecimal.ZERO;
                perApr = !Util.bigDecimalNullOrZero(valorBaseCalculo) ? valorApr.divide(valorBaseCalculo, 10, RoundingMode.HALF_EVEN) : BigDecimal.ZERO;
            }
            planoContas = definePlanoContas(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                sql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                sql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                listaHierarquiaPlanoContas);

            saida = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0;
            int finalidadeEmissaoNfe = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            per = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            // Routing: a positive int column sends the row to mapEntradas. Otherwise, a finalidade
            // equal to DEVOLUCAO_VENDA's id sends it to mapDevolucoes, and anything else goes to
            // mapOutras.
            if (saida) {
                agrupaDetalheResultadoOperacional(mapEntradas, planoContas, per, perAvista, perApr);
            } else if (FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA.getId().equals(finalidadeEmissaoNfe)) {
                agrupaDetalheResultadoOperacional(mapDevolucoes, planoContas, per, perAvista, perApr);
            } else {
                agrupaDetalheResultadoOperacional(mapOutras, planoContas, per, perAvista, perApr);
            }
        }
        sql.close();
    }

    /**
     * Returns the name of the first candidate id, in argument order, that is non-null, non-zero
     * and present in the list. Example: for ids 0, 7 and 9 with 7 and 9 listed, 0 is skipped and
     * the name for 7 wins. A first match with a blank name yields the fallback without trying
     * later ids. No match or an empty list also yields the fallback, so the result is never null.
     */
    private String definePlanoContas(Long planoContasUm, Long planoContasDois, Long planoContasTres, List<HierarquiaPlanoContas> listaHierarquiaPlanoContas) {
        String retorno = null;
        if (!Util.listNullOrEmpty(listaHierarquiaPlanoContas)) {
            if (!Util.longNullOuZero(planoContasUm)) {
                for (HierarquiaPlanoContas hierarquiaPlanoContas : listaHierarquiaPlanoContas) {
                    // equals compares the boxed Long ids by value.
                    if (hierarquiaPlanoContas.getId().equals(planoContasUm)) {
                        retorno = hierarquiaPlanoContas.getNome();
                        break;
                    }
                }
            }
            if (retorno == null && !Util.longNullOuZero(planoContasDois)) {
                for (HierarquiaPlanoContas hierarquiaPlanoContas : listaHierarquiaPlanoContas) {
                    if (hierarquiaPlanoContas.getId().equals(planoContasDois)) {
                        retorno = hierarquiaPlanoContas.getNome();
                        break;
                    }
                }
            }
            if (retorno == null && !Util.longNullOuZero(planoContasTres)) {
                for (HierarquiaPlanoContas hierarquiaPlanoContas : listaHierarquiaPlanoContas) {
                    if (hierarquiaPlanoContas.getId().equals(planoContasTres)) {
                        retorno = hierarquiaPlanoContas.getNome();
                        break;
                    }
                }
            }
        }

        if (retorno == null || retorno.trim().equals("")) {
            retorno = XorStringDecoderB.decryptWithFixedKey("");
        }
        return retorno;
    }

    /**
     * Adds one row to the account's accumulator, creating the accumulator on first use; per
     * applies to the à vista part and per2 to the a prazo part. Each part is total × ratio,
     * rounded on its own to 2 decimals with HALF_EVEN. With ratios 0.25 and 0.75, a total of 200
     * adds 50.00 and 150.00. The parts need not sum to the total: 0.01 split 0.5/0.5 gives 0.005
     * twice, and each rounds to 0.00.
     */
    private void agrupaDetalheResultadoOperacional(Map<String, DetalheResultadoOperacionalAuxRelatorio> mapa,String planoContas, BigDecimal total, BigDecimal per, BigDecimal per2) {
        DetalheResultadoOperacionalAuxRelatorio detalheResultadoOperacionalAuxRelatorio = mapa.get(planoContas);
        if (detalheResultadoOperacionalAuxRelatorio == null) {
            detalheResultadoOperacionalAuxRelatorio = new DetalheResultadoOperacionalAuxRelatorio();
            detalheResultadoOperacionalAuxRelatorio.setPlanoContas(planoContas);
            mapa.put(planoContas, detalheResultadoOperacionalAuxRelatorio);
        }
        detalheResultadoOperacionalAuxRelatorio.somaValorTotal(total);
        detalheResultadoOperacionalAuxRelatorio.somaValorAVista(total.multiply(per).setScale(2, RoundingMode.HALF_EVEN));
        detalheResultadoOperacionalAuxRelatorio.somaValorAPrazo(total.multiply(per2).setScale(2, RoundingMode.HALF_EVEN));
    }
}
