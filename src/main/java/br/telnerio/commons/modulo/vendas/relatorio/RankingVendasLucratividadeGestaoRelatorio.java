/*
 * Builds the sales ranking and profitability report. getRelatorio loads a RankingVendas through
 * RankingVendasRN with every filter, then picks one of four printers by report type, level flag
 * and totalling level. Each printer opens a UViewer, writes the filter parameters and a title row,
 * then writes rows grouped by branch and by product group, client or date, and finishes with
 * footer or summary totals before returning the viewer's Remessa. The fields agruparPorCliente and
 * imprimirNiveisGrupoProduto are set at the start of getRelatorio and read by the printers, so
 * they hold the settings of the latest call. Group level names come from a code-to-name map that
 * getHierarquias loads once, buscarGrupo joins into a chain, and separarNiveis splits into
 * per-level columns.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.OrigemRelatorioGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorioRankingVendas;
import br.telnerio.commons.domain.pojo.enuns.TipoVendasRanking;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.RankingVendasRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.RankingVendasLucratividadeOrdem;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import com.google.common.primitives.Ints;
import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Uses the inherited helpers imprimirParametroFilias, imprimirParametroGrupoProduto and
 * imprimirParametroModelosNotaFiscal when writing the filter block. An instance keeps per-call
 * settings and a cache in fields, so two reports built at the same time on one instance would
 * overwrite each other's flags.
 */
public class RankingVendasLucratividadeGestaoRelatorio extends AbstractRelatorio {

    /**
     * True when the report type is ANALITICO_CLIENTE or SINTETICO_CLIENTE. getRelatorio sets it,
     * passes it on to RankingVendasRN, and imprimirRelatorioDetalhado reads it to choose
     * per-client blocks.
     */
    private boolean agruparPorCliente = false;
    /**
     * Cache mapping hierarchy code to group name, filled on demand by getHierarquias from every
     * HierarquiaGrupoProduto. Values are stored as Object and cast back to String in buscarGrupo.
     */
    private HashMap<String, Object> hierarquias;
    /**
     * Copy of the caller's flag. When true, group names print as a chain or as one column per
     * hierarchy level instead of the single group name.
     */
    private boolean imprimirNiveisGrupoProduto;

    /**
     * Entry point. The filters go unchanged to RankingVendasRN, together with the origin
     * RANKING_VENDAS_LUCRATIVIDADE and fixed false and null values in the remaining positions, and
     * the result goes to a single printer. The Boolean imprimirNiveisGrupoProduto is unboxed into
     * the field, so a null argument throws NullPointerException before any data is loaded. A null
     * tipoRelatorio fails one step earlier.
     */
    public Remessa getRelatorio(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, Entidade fornecedor, Entidade cliente, Long idVendedor,
                                Produto produto, List<Filial> filiais, SaidaRelatorio saida, Entidade vendedor, Long idRepositor,
                                TipoRelatorioRankingVendas tipoRelatorio, TipoCalculoCusto tipoCalculoCusto, boolean abateDevolucao, TipoVendasRanking tipoVenda,
                                Promocao promocao, RankingVendasLucratividadeOrdem ordem, IPPT ippt, Long idListaProdutos, Long idListaEntidades,
                                Long idPautaPreco, int nivelTotalizador, TipoRegistroProduto tipoRegistroProduto, boolean mostrarValoresAtuais,
                                Entidade repositor, List<ModeloNotaFiscal> modelosNotaFiscal, Long idFamiliaProduto, Long idFabricante,
                                int numeroPdv, Long idUsuario, Long idGrupoProduto, Long idProdutoPromocao, Long idMarca, Boolean imprimirNiveisGrupoProduto) throws UnicoMensagemUsuarioException {
        // This must run before the RankingVendasRN call, which receives it as an argument, and
        // before the printers, which read the field.
        agruparPorCliente = tipoRelatorio.in(TipoRelatorioRankingVendas.ANALITICO_CLIENTE, TipoRelatorioRankingVendas.SINTETICO_CLIENTE);
        this.imprimirNiveisGrupoProduto = imprimirNiveisGrupoProduto;
        RankingVendas rankingVendas = new RankingVendasRN().getRankingVendas(sessao, dataInicial, dataFinal, fornecedor, cliente,
            idVendedor, produto, filiais, vendedor, idRepositor, tipoRelatorio, tipoCalculoCusto, abateDevolucao, tipoVenda,
            promocao, ordem, ippt, idListaProdutos, idListaEntidades, idPautaPreco, nivelTotalizador, tipoRegistroProduto, mostrarValoresAtuais,
            OrigemRelatorioGestaoCustoPreco.RANKING_VENDAS_LUCRATIVIDADE, repositor, false, null, false, false, modelosNotaFiscal, null, idFamiliaProduto,
            idFabricante, agruparPorCliente, numeroPdv, idUsuario, idGrupoProduto, idProdutoPromocao, idMarca, imprimirNiveisGrupoProduto);

        // ANALITICO and ANALITICO_CLIENTE print one row per product. With the level flag they go
        // to the level printer, which does not split rows by client. Without it they go to the
        // detailed printer, where the client flag decides the blocks.
        if (TipoRelatorioRankingVendas.ANALITICO.equals(tipoRelatorio) || TipoRelatorioRankingVendas.ANALITICO_CLIENTE.equals(tipoRelatorio)) {
            if (imprimirNiveisGrupoProduto) {
                return imprimirRelatorioAnaliticoComNivelAgrupador(sessao, saida, rankingVendas, ordem);
            }
            return imprimirRelatorioDetalhado(sessao, saida, rankingVendas, ordem, false);
        }

        // ANALITICO_GRUPO uses the same detailed printer with a header and subtotal for each
        // product group.
        if (TipoRelatorioRankingVendas.ANALITICO_GRUPO.equals(tipoRelatorio)) {
            return imprimirRelatorioDetalhado(sessao, saida, rankingVendas, ordem, true);
        }

        // SINTETICO_GRUPO with a totalling level above zero gets one row per agrupador group. At
        // level zero it falls through to imprimirRelatorioSintetico, which groups by each
        // product's own hierarchy id instead.
        if (TipoRelatorioRankingVendas.SINTETICO_GRUPO.equals(tipoRelatorio) && nivelTotalizador > 0) {
            return imprimirRelatorioSinteticoComNivelAgrupador(sessao, saida, rankingVendas, ordem);
        }

        // Every type not matched above ends here, including SINTETICO, SINTETICO_DIARIO and
        // SINTETICO_CLIENTE.
        return imprimirRelatorioSintetico(sessao, saida, rankingVendas, ordem);
    }

    /**
     * Prints one line per product inside a block per branch. agruparPorGrupo adds a header and
     * subtotal per product group, and the field agruparPorCliente does the same per client. Group
     * mode wins when both are set, because its branch ends with continue. A grand-total footer
     * over every product in the ranking closes the report.
     */
    private Remessa imprimirRelatorioDetalhado(Sessao sessao, SaidaRelatorio saida, RankingVendas rankingVendas,
                                               RankingVendasLucratividadeOrdem ordem, boolean agruparPorGrupo) throws UnicoMensagemUsuarioException {
        RankingVendasFiltro filtro = rankingVendas.getFiltro();
        // Widths follow the order in which escreveProduto writes cells and escreverRodape numbers
        // footer cells: code, name, unit, IPPT, quantity, optional returned quantity, price, seven
        // value columns, then six optional current-value columns. Adding a cell means changing the
        // widths, the titles, escreveProduto and escreverRodape together.
        List<Integer> larguras = new ArrayList<>();
        larguras.add(12);
        larguras.add(27);
        larguras.add(5);
        larguras.add(4);
        larguras.add(9);

        // The extra quantity column exists only when returns are deducted. Without any option
        // there are 13 columns, with abateDevolucao 14, with mostrarValoresAtuais 19, and with
        // both 20.
        if (filtro.isAbateDevolucao()) {
            larguras.add(9);
        }
        larguras.add(9);
        larguras.add(9);
        larguras.add(9);
        larguras.add(9);
        larguras.add(9);
        larguras.add(9);
        larguras.add(9);
        larguras.add(7);
        // These six widths pair with the six current-value cells that escreveProduto writes under
        // the same flag.
        if (filtro.isMostrarValoresAtuais()) {
            larguras.add(9);
            larguras.add(9);
            larguras.add(9);
            larguras.add(9);
            larguras.add(9);
            larguras.add(7);
        }

        UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), Ints.toArray(larguras));
        // Font and widths are fixed before inicioRelatorio. The filter block is written before the
        // title row opens.
        viewer.setFonte(new Font(Font.BOLD, 6, Font.NORMAL));
        viewer.inicioRelatorio();
        escreveFiltrosRelatorio(sessao, filtro, viewer);

        // Titles match the widths one for one. The returned-quantity title appears only with
        // abateDevolucao, and the six current-value titles only with mostrarValoresAtuais. The
        // flag is false for the four leading text columns and true for the numeric ones, and the
        // name title also passes 20.
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 20);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        if (filtro.isAbateDevolucao()) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        }
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo("", true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        if (filtro.isMostrarValoresAtuais()) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        }
        viewer.fimTitulo();
        viewer.saltaLinha();

        // Products are split by branch id with groupingBy. Branches print in the resulting map's
        // iteration order, not sorted. Each block opens with a line naming the branch, loaded
        // through FilialRN by id.
        for (final Map.Entry<Long, List<RankingVendasProduto>> entrada : rankingVendas.getProdutos().stream().collect(Collectors.groupingBy(RankingVendasProduto::getIdFilial)).entrySet()) {
            Long idFilial = entrada.getKey();
            viewer.saltaLinha();
            viewer.escreveTexto(XorStringDecoderB.decode("") + FilialRN.getInstance().buscarPorId(idFilial).toString());

            // Group mode splits the branch's products by hierarchy id. Each group is sorted,
            // headed once and closed with a subtotal, and the continue skips the client and plain
            // paths for this branch.
            if (agruparPorGrupo) {
                Map<Long, List<RankingVendasProduto>> mapaGrupos = entrada.getValue().stream().collect(Collectors.groupingBy(RankingVendasProduto::getIdHierarquia));
                for (Map.Entry<Long, List<RankingVendasProduto>> grupos : mapaGrupos.entrySet()) {
                    List<RankingVendasProduto> produtos = grupos.getValue();
                    // PRODUTO sorts by product name ascending. PERC_LUCRO, QUANTIDADE and
                    // VALOR_TOTAL swap the arguments to sort descending. Any other order,
                    // including null, sorts by profit obtained descending, so profits 30, 120 and
                    // 75 print as 120, 75, 30. The sort reorders the grouped list in place.
                    produtos.sort((o1, o2) -> {
                        if (RankingVendasLucratividadeOrdem.PRODUTO.equals(ordem)) {
                            return Util.compararObjetos(o1.getNomeProduto(), o2.getNomeProduto());
                        }

                        if (RankingVendasLucratividadeOrdem.PERC_LUCRO.equals(ordem)) {
                            return Util.compararObjetos(o2.getPercentualLucro(), o1.getPercentualLucro());
                        }

                        if (RankingVendasLucratividadeOrdem.QUANTIDADE.equals(ordem)) {
                            return Util.compararObjetos(o2.getQuantidadeLiquida(), o1.getQuantidadeLiquida());
                        }

                        if (RankingVendasLucratividadeOrdem.VALOR_TOTAL.equals(ordem)) {
                            return Util.compararObjetos(o2.getValorTotal(), o1.getValorTotal());
                        }

                        return Util.compararObjetos(o2.getValorLucroObtido(), o1.getValorLucroObtido());
                    });

                    // i only marks the first product, so the group header is written once, before
                    // that product, and takes the group name from it.
                    int i = 0;
                    for (RankingVendasProduto produto : produtos) {
                        if (i == 0) {
                            viewer.inicioLinha();
                            // With the level flag the header shows the chain of level names that
                            // buscarGrupo builds from the product's hierarchy code. Otherwise it
                            // shows only the group's own name.
                            if (imprimirNiveisGrupoProduto) {
                                viewer.escreveTexto(buscarGrupo(produto.getCodigoHierarquia(), getHierarquias()));
                            } else {
                                viewer.escreveTexto(XorStringDecoderB.decode("") + produto.getNomeHierarquia());
                            }
                            viewer.fimLinha();
                            i++;
                        }
                        // Level count 0 keeps escreveProduto from adding level cells, which this
                        // width list has no room for.
                        escreveProduto(filtro, viewer, produto, 0);
                    }

                    // A one-product group gets no subtotal, since its row already shows the same
                    // values.
                    if (produtos.size() > 1) {
                        // Quantity decimals are the largest among the group's units so every sum
                        // is shown in full; units with 0 and 3 decimals give 3.
                        int max = produtos.stream().collect(Collectors.summarizingInt(RankingVendasProduto::getCasasDecimaisUnidade)).getMax();
                        // Each total is a plain BigDecimal sum starting from ZERO, so an empty
                        // stream would give zero rather than null.
                        BigDecimal quantidadeBruta = produtos.stream().map(RankingVendasProduto::getQuantidadeBruta).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal quantidadeDevolvida = produtos.stream().map(RankingVendasProduto::getQuantidadeDevolvida).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal valorTotal = produtos.stream().map(RankingVendasProduto::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal valorTotalAtual = produtos.stream().map(RankingVendasProduto::getValorTotalAtual).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal valorDesconto = produtos.stream().map(RankingVendasProduto::getValorTotalComDesconto).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal custoAquisicaoTotal = produtos.stream().map(RankingVendasProduto::getCustoAquisicaoTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal cmv = produtos.stream().map(RankingVendasProduto::getCmv).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal valorLucro = produtos.stream().map(RankingVendasProduto::getValorLucroObtido).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal comissao = produtos.stream().map(RankingVendasProduto::getComissao).reduce(BigDecimal.ZERO, BigDecimal::add);

                        // Current profit and its margin over the current total value are passed
                        // along but printed only when mostrarValoresAtuais is set.
                        BigDecimal lucroRodape = produtos.stream()
                                .map(RankingVendasProduto::getValorLucroAtual).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal percLucroRodape = Util.getMargemLucro(lucroRodape, valorTotalAtual);
                        escreverRodape(viewer, XorStringDecoderB.decode(""), quantidadeBruta, quantidadeDevolvida, valorTotal,
                                valorDesconto, custoAquisicaoTotal, cmv, valorLucro, comissao, max, filtro.isAbateDevolucao(),
                                filtro.isMostrarValoresAtuais(), lucroRodape, percLucroRodape);
                    }
                    // A blank line separates one group block from the next.
                    viewer.saltaLinha();
                }
                continue;
            }
            // Client mode works like group mode but keys on the client code. Each block is headed
            // by the client name taken from its first product.
            if (agruparPorCliente) {
                // Products are keyed by client code, so two clients with the same name still get
                // separate blocks.
                Map<String, List<RankingVendasProduto>> mapaClientes = entrada.getValue().stream().collect(Collectors.groupingBy(RankingVendasProduto::getCodigoCliente));
                for (Map.Entry<String, List<RankingVendasProduto>> clientes : mapaClientes.entrySet()) {
                    List<RankingVendasProduto> produtos = clientes.getValue();
                    produtos.sort((o1, o2) -> {
                        if (RankingVendasLucratividadeOrdem.PRODUTO.equals(ordem)) {
                            return Util.compararObjetos(o1.getNomeProduto(), o2.getNomeProduto());
                        }

                        if (RankingVendasLucratividadeOrdem.PERC_LUCRO.equals(ordem)) {
                            return Util.compararObjetos(o2.getPercentualLucro(), o1.getPercentualLucro());
                        }

                        if (RankingVendasLucratividadeOrdem.QUANTIDADE.equals(ordem)) {
                            return Util.compararObjetos(o2.getQuantidadeLiquida(), o1.getQuantidadeLiquida());
                        }

                        if (RankingVendasLucratividadeOrdem.VALOR_TOTAL.equals(ordem)) {
                            return Util.compararObjetos(o2.getValorTotal(), o1.getValorTotal());
                        }

                        return Util.compararObjetos(o2.getValorLucroObtido(), o1.getValorLucroObtido());
                    });

                    // The counter is raised inside the first pass, so only the first product
                    // writes the client header.
                    int i = 0;
                    for (RankingVendasProduto produto : produtos) {
                        if (i == 0) {
                            viewer.inicioLinha();
                            StringBuilder builder = new StringBuilder();
                            builder.append(XorStringDecoderB.decode(""));
                            builder.append(produto.getNomeCliente());
                            i++;
                            viewer.escreveTexto(builder.toString());
                            viewer.fimLinha();
                        }
                        escreveProduto(filtro, viewer, produto, 0);
                    }

                    // The subtotal here is built the same way as in group mode and is likewise
                    // skipped for a client with a single product.
                    if (produtos.size() > 1) {
                        int max = produtos.stream().collect(Collectors.summarizingInt(RankingVendasProduto::getCasasDecimaisUnidade)).getMax();
                        BigDecimal quantidadeBruta = produtos.stream().map(RankingVendasProduto::getQuantidadeBruta).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal quantidadeDevolvida = produtos.stream().map(RankingVendasProduto::getQuantidadeDevolvida).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal valorTotal = produtos.stream().map(RankingVendasProduto::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal valorTotalAtual = produtos.stream().map(RankingVendasProduto::getValorTotalAtual).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal valorDesconto = produtos.stream().map(RankingVendasProduto::getValorTotalComDesconto).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal custoAquisicaoTotal = produtos.stream().map(RankingVendasProduto::getCustoAquisicaoTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal cmv = produtos.stream().map(RankingVendasProduto::getCmv).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal valorLucro = produtos.stream().map(RankingVendasProduto::getValorLucroObtido).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal comissao = produtos.stream().map(RankingVendasProduto::getComissao).reduce(BigDecimal.ZERO, BigDecimal::add);

                        BigDecimal lucroRodape = produtos.stream()
                                .map(RankingVendasProduto::getValorLucroAtual).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal percLucroRodape = Util.getMargemLucro(lucroRodape, valorTotalAtual);
                        escreverRodape(viewer, XorStringDecoderB.decode(""), quantidadeBruta, quantidadeDevolvida, valorTotal,
                                valorDesconto, custoAquisicaoTotal, cmv, valorLucro, comissao, max, filtro.isAbateDevolucao(),
                                filtro.isMostrarValoresAtuais(), lucroRodape, percLucroRodape);
                    }
                    viewer.saltaLinha();
                }
                continue;
            }

            // Plain mode sorts and lists the branch's products with no sub-headers or subtotals.
            List<RankingVendasProduto> produtos = entrada.getValue();
            produtos.sort((o1, o2) -> {
                if (RankingVendasLucratividadeOrdem.PRODUTO.equals(ordem)) {
                    return Util.compararObjetos(o1.getNomeProduto(), o2.getNomeProduto());
                }

                if (RankingVendasLucratividadeOrdem.PERC_LUCRO.equals(ordem)) {
                    return Util.compararObjetos(o2.getPercentualLucro(), o1.getPercentualLucro());
                }

                if (RankingVendasLucratividadeOrdem.QUANTIDADE.equals(ordem)) {
                    return Util.compararObjetos(o2.getQuantidadeLiquida(), o1.getQuantidadeLiquida());
                }

                if (RankingVendasLucratividadeOrdem.VALOR_TOTAL.equals(ordem)) {
                    return Util.compararObjetos(o2.getValorTotal(), o1.getValorTotal());
                }

                return Util.compararObjetos(o2.getValorLucroObtido(), o1.getValorLucroObtido());
            });

            for (RankingVendasProduto produto : produtos) {
                escreveProduto(filtro, viewer, produto, 0);
            }
        }

        // Grand totals cover rankingVendas.getProdutos() across every branch and are summed here
        // from the product rows. With no products, summarizingInt's maximum is Integer.MIN_VALUE,
        // which escreverRodape clamps to 0.
        viewer.saltaLinha();
        int max = rankingVendas.getProdutos().stream().collect(Collectors.summarizingInt(RankingVendasProduto::getCasasDecimaisUnidade)).getMax();
        BigDecimal quantidadeBruta = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getQuantidadeBruta).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal quantidadeDevolvida = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getQuantidadeDevolvida).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal valorTotal = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal valorTotalAtual = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getValorTotalAtual).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal valorDesconto = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getValorTotalComDesconto).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal custoAquisicaoTotal = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getCustoAquisicaoTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal cmv = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getCmv).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal valorLucro = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getValorLucroObtido).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal comissao = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getComissao).reduce(BigDecimal.ZERO, BigDecimal::add);

        BigDecimal lucroRodape = rankingVendas.getProdutos().stream()
                .map(RankingVendasProduto::getValorLucroAtual).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal percLucroRodape = Util.getMargemLucro(lucroRodape, valorTotalAtual);

        escreverRodape(viewer, XorStringDecoderB.decode(""), quantidadeBruta, quantidadeDevolvida, valorTotal, valorDesconto,
                custoAquisicaoTotal, cmv, valorLucro, comissao, max,
                filtro.isAbateDevolucao(), filtro.isMostrarValoresAtuais(), lucroRodape, percLucroRodape);

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Writes one product row whose cells follow the analytic width list. i is the number of
     * hierarchy levels to print before the product cells, and 0 prints none. With i above 0 and
     * the level flag on, the top-level name and filho1 to filho i come first. Only levels 1 to 4
     * have fields, so an i above 4 adds no further cells.
     */
    private void escreveProduto(RankingVendasFiltro filtro, UViewer viewer, RankingVendasProduto produto, int i) {
        viewer.inicioLinha();
        if (i > 0) {
            if (imprimirNiveisGrupoProduto) {
                // Level names are rebuilt from the product's hierarchy code on each row, using the
                // map cached by getHierarquias.
                DadosAgrupados dadosAgrupados = new DadosAgrupados();
                int behaviorControl = 1;

                separarNiveis(buscarGrupo(produto.getCodigoHierarquia(), getHierarquias()), dadosAgrupados);

                viewer.escreveColuna(dadosAgrupados.descricao);
                while (behaviorControl <= i) {
                    switch (behaviorControl) {
                        case 1:
                            viewer.escreveColuna(dadosAgrupados.filho1);
                            break;
                        case 2:
                            viewer.escreveColuna(dadosAgrupados.filho2);
                            break;
                        case 3:
                            viewer.escreveColuna(dadosAgrupados.filho3);
                            break;
                        case 4:
                            viewer.escreveColuna(dadosAgrupados.filho4);
                            break;
                    }
                    behaviorControl = behaviorControl + 1;
                }
            }
        }
        // Code, name, unit and IPPT fill the four text columns in title order.
        viewer.escreveColuna(produto.getCodigoProduto());
        viewer.escreveColuna(produto.getNomeProduto());
        viewer.escreveColuna(produto.getUnidadeMedida());
        viewer.escreveColuna(produto.getIppt());
        // With abateDevolucao the row shows gross and returned quantity, the returned one as an
        // absolute value, so -4 prints as 4. Otherwise it shows a single net quantity.
        if (filtro.isAbateDevolucao()) {
            viewer.escreveColuna(produto.getQuantidadeBruta(), produto.getCasasDecimaisUnidade());
            viewer.escreveColuna(produto.getQuantidadeDevolvida().abs(), produto.getCasasDecimaisUnidade());
        } else {
            viewer.escreveColuna(produto.getQuantidadeLiquida(), produto.getCasasDecimaisUnidade());
        }
        // Price uses the product's sale decimals and quantities use the unit's decimals. Money and
        // percentage cells use 2.
        viewer.escreveColuna(produto.getPrecoMedioVenda(), produto.getCasasDecimaisVenda());
        viewer.escreveColuna(produto.getValorTotal(), 2);
        viewer.escreveColuna(produto.getValorTotalComDesconto(), 2);
        viewer.escreveColuna(produto.getComissao(), 2);
        viewer.escreveColuna(produto.getCustoAquisicaoTotal(), 2);
        viewer.escreveColuna(produto.getCmv(), 2);
        viewer.escreveColuna(produto.getValorLucroObtido(), 2);
        viewer.escreveColuna(produto.getPercentualLucro(), 2);
        // Six current-value cells, matching the six widths and titles added under the same flag.
        // The two costs use the product's cost decimals.
        if (filtro.isMostrarValoresAtuais()) {
            viewer.escreveColuna(produto.getCustoAtual(), produto.getCasasDecimaisCusto());
            viewer.escreveColuna(produto.getCustoAquisicaoAtual(), produto.getCasasDecimaisCusto());
            viewer.escreveColuna(produto.getPrecoAtual(), 2);
            viewer.escreveColuna(produto.getCmvUnitarioAtual(), 2);
            viewer.escreveColuna(produto.getValorLucroAtual(), 2);
            viewer.escreveColuna(produto.getPercentualLucroAtual(), 2);
        }
        viewer.fimLinha();
    }

    /**
     * Writes the filter block as label and value parameters. Branches, period, model list, sale
     * type and report type are written every time. Every other filter is written only when it is
     * set.
     */
    private void escreveFiltrosRelatorio(Sessao sessao, RankingVendasFiltro filtro, UViewer viewer) {
        imprimirParametroFilias(viewer, filtro.getFiliais());
        viewer.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(filtro.getDataInicial(), "") + XorStringDecoderB.decode("") + Util.formataDataHora(filtro.getDataFinal(), ""));
        // Entity filters print code and name joined by a separator text. The same pattern repeats
        // for client, seller, product, family and user.
        if (filtro.getFornecedor() != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), filtro.getFornecedor().getCodigo() + XorStringDecoderB.decode("") + filtro.getFornecedor().getNome());
        }
        if (filtro.getCliente() != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), filtro.getCliente().getCodigo() + XorStringDecoderB.decode("") + filtro.getCliente().getNome());
        }
        if (filtro.getVendedor() != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), filtro.getVendedor().getCodigo() + XorStringDecoderB.decode("") + filtro.getVendedor().getNome());
        }
        if (filtro.getTipoRegistroProduto() != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), filtro.getTipoRegistroProduto().getDescricao() + XorStringDecoderB.decode(""));
        }
        // The product group filter is printed by the inherited helper from the group's id.
        if (filtro.getHierarquiaGrupoProduto() != null) {
            imprimirParametroGrupoProduto(viewer, filtro.getHierarquiaGrupoProduto().getId());
        }
        if (filtro.getFamiliaProduto() != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), filtro.getFamiliaProduto().getCodigo() + XorStringDecoderB.decode("") + filtro.getFamiliaProduto().getNome());
        }
        if (filtro.getProduto() != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), filtro.getProduto().getCodigo() + XorStringDecoderB.decode("") + filtro.getProduto().getNome());
        }
        if (filtro.getPromocao() != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), filtro.getPromocao().toString());
        }
        if (filtro.getFabricante() != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), filtro.getFabricante().getNome());
        }
        if (filtro.getMarca() != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), filtro.getMarca().getDescricao());
        }
        imprimirParametroModelosNotaFiscal(viewer, filtro.getModelosNotaFiscal());
        // getTipoVenda is read without a null check, so the filter needs a sale type.
        viewer.escreveParametro(XorStringDecoderB.decode(""), filtro.getTipoVenda().getDescricao());
        if (filtro.isAbateDevolucao()) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        viewer.escreveParametro(XorStringDecoderB.decode(""), filtro.getTipoRelatorio().getDescricao());
        // The totalling level is shown only when above zero, the same condition that selects
        // imprimirRelatorioSinteticoComNivelAgrupador for SINTETICO_GRUPO.
        if (filtro.getNivelTotalizador() > 0) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), "" + filtro.getNivelTotalizador());
        }
        if (filtro.getRepositor() != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), filtro.getRepositor().getNome());
        }
        // The ordering parameter is left out for SINTETICO_DIARIO and SINTETICO. Both are printed
        // by imprimirRelatorioSintetico, whose daily section sorts by date and whose totals block
        // has no order.
        if (!TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(filtro.getTipoRelatorio()) && !TipoRelatorioRankingVendas.SINTETICO.equals(filtro.getTipoRelatorio())) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), filtro.getOrdenacao().getDescricao());
        }
        // The PDV number is shown only when Util.intNullOuZero rejects it as neither null nor
        // zero.
        if (!Util.intNullOuZero(filtro.getNumeroPDV())) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), String.valueOf(filtro.getNumeroPDV()));
        }
        if (filtro.getUsuario() != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), filtro.getUsuario().getCodigo() + XorStringDecoderB.decode("") + filtro.getUsuario().getNome());
        }
        // Product and entity lists are given by id. Each is looked up, and its description is
        // printed only when found, so an unknown id adds no line.
        if (!Util.longNullOuZero(filtro.getIdListaProdutos())) {
            ListaProduto lista = ListaProdutoRN.getInstance().buscarPorId(filtro.getIdListaProdutos());
            if (lista != null) {
                viewer.escreveParametro(XorStringDecoderB.decode(""), lista.getDescricao());
            }
        }
        if (!Util.longNullOuZero(filtro.getIdListaEntidades())) {
            ListaEntidade lista = ListaEntidadeRN.getInstance().buscarPorId(filtro.getIdListaEntidades());
            if (lista != null) {
                viewer.escreveParametro(XorStringDecoderB.decode(""), lista.getDescricao());
            }
        }
        // The price-list description comes from PautaPrecoRN when the PAUTA_PRECO_CADASTRO feature
        // is active. Otherwise it comes from PautaPreco with the session for ids of 0 and above,
        // and from a fixed text for negative ids such as -1.
        if (filtro.getPauta() != null) {
            String pauta;
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                pauta = PautaPrecoRN.getInstance().getDescricaoPauta(filtro.getPauta());
            } else {
                if (filtro.getPauta() > -1) {
                    pauta = PautaPreco.getInstance().getDescricaoPautaPreco(sessao, filtro.getPauta());
                } else {
                    pauta = XorStringDecoderB.decode("");
                }
            }
            viewer.escreveParametro(XorStringDecoderB.decode(""), pauta);
        }
    }

    /**
     * Summary printer for SINTETICO, SINTETICO_DIARIO, SINTETICO_CLIENTE, and SINTETICO_GRUPO at
     * totalling level 0. Depending on the type it writes a per-day, per-product-group or
     * per-client table. It then writes a label and value block with the ranking's overall totals,
     * and plain SINTETICO gets only that block.
     */
    private Remessa imprimirRelatorioSintetico(Sessao sessao, SaidaRelatorio saida, RankingVendas rankingVendas,
                                               RankingVendasLucratividadeOrdem ordem) throws UnicoMensagemUsuarioException {
        RankingVendasFiltro filtro = rankingVendas.getFiltro();
        UViewer viewer;
        // The three table types get eight 30-wide columns. All other types get two columns for
        // label and value.
        if (TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(filtro.getTipoRelatorio()) || TipoRelatorioRankingVendas.SINTETICO_GRUPO.equals(filtro.getTipoRelatorio()) || TipoRelatorioRankingVendas.SINTETICO_CLIENTE.equals(filtro.getTipoRelatorio())) {
            viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[]{30, 30, 30, 30, 30, 30, 30, 30});
        } else {
            viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[]{40, 140});
        }
        viewer.setFonte(new Font(Font.BOLD, 6, Font.NORMAL));
        viewer.inicioRelatorio();
        escreveFiltrosRelatorio(sessao, filtro, viewer);

        // The daily table has a date column followed by seven value columns.
        if (TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(filtro.getTipoRelatorio())) {
            viewer.inicioTitulo(true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.fimTitulo();
            viewer.saltaLinha();

            // The per-day view pools every detail entry of every product, groups them by date, and
            // prints one row per day in ascending date order.
            List<RankingVendasProdutoDetalhe> detalhes = new ArrayList<>();
            rankingVendas.getProdutos().forEach(e -> detalhes.addAll(e.getDetalhes()));
            Map<LocalDate, List<RankingVendasProdutoDetalhe>> mapa = detalhes.stream().collect(Collectors.groupingBy(RankingVendasProdutoDetalhe::getData));
            for (Map.Entry<LocalDate, List<RankingVendasProdutoDetalhe>> entrada : mapa.entrySet().stream().sorted(Map.Entry.comparingByKey()).collect(Collectors.toList())) {
                LocalDate dia = entrada.getKey();
                List<RankingVendasProdutoDetalhe> saidas = entrada.getValue();
                // Each day's columns are sums over that day's details from all products and
                // branches.
                BigDecimal valorDesconto = saidas.stream().map(RankingVendasProdutoDetalhe::getValorTotalComDesconto).reduce(BigDecimal.ZERO, BigDecimal::add);
                BigDecimal comissao = saidas.stream().map(RankingVendasProdutoDetalhe::getComissao).reduce(BigDecimal.ZERO, BigDecimal::add);
                BigDecimal custoAquisicaoTotal = saidas.stream().map(RankingVendasProdutoDetalhe::getCustoAquisicaoTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
                BigDecimal valor = saidas.stream().map(RankingVendasProdutoDetalhe::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
                BigDecimal cmv = saidas.stream().map(RankingVendasProdutoDetalhe::getCmv).reduce(BigDecimal.ZERO, BigDecimal::add);
                // Day margin is (value − CMV) / value × 100, divided to 6 places and then rounded
                // half-even to 2. Value 200 and CMV 150 give 0.250000 × 100 = 25.00.
                BigDecimal margemLucro = valor.subtract(cmv).divide(valor, 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);
                // The profit column sums each detail's own profit obtained, while the margin
                // beside it is derived from value and CMV.
                BigDecimal lucro = saidas.stream().map(RankingVendasProdutoDetalhe::getValorLucroObtido).reduce(BigDecimal.ZERO, BigDecimal::add);

                viewer.inicioLinha();
                viewer.escreveColuna(Util.formataDataHora(dia, ""));
                viewer.escreveColuna(valor, 2);
                viewer.escreveColuna(valorDesconto, 2);
                viewer.escreveColuna(comissao, 2);
                viewer.escreveColuna(custoAquisicaoTotal, 2);
                viewer.escreveColuna(cmv, 2);
                viewer.escreveColuna(lucro, 2);
                viewer.escreveColuna(margemLucro, 2);
                viewer.fimLinha();
                viewer.saltaLinha();
            }
            viewer.saltaLinha();
        }

        // The deepest level among the agrupador groups, from code length via verificaNivel. It
        // stays 0 when the level flag is off, which hides the level columns. Codes of 12 and 24
        // characters give levels 1 and 3, so the result is 3.
        int maiorNivelHierarquia = 0;
        if (imprimirNiveisGrupoProduto) {
            for (HierarquiaGrupoProduto grupoProduto : rankingVendas.getGrupoProdutosAgrupadores()) {
                int nivelGrupo = verificaNivel(grupoProduto.getCodigo());
                if (nivelGrupo > maiorNivelHierarquia) {
                    maiorNivelHierarquia = nivelGrupo;
                }
            }
        }

        // The group table gets one row per product hierarchy id inside each branch.
        if (TipoRelatorioRankingVendas.SINTETICO_GRUPO.equals(filtro.getTipoRelatorio())) {
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.inicioTitulo();

            // Level titles are numbered 1 to n plus one for n + 1, matching the descricao cell and
            // filho1 to filho n on each row. For n = 2 this gives three level titles.
            if (maiorNivelHierarquia > 0) {
                int behaviorControl = 1;
                while (behaviorControl <= maiorNivelHierarquia) {
                    viewer.escreveTitulo(XorStringDecoderB.decode("") + behaviorControl++, false);
                }
                // The extra title after the loop covers the descricao column, which sits ahead of
                // the n filho columns.
                viewer.escreveTitulo(XorStringDecoderB.decode("") + (maiorNivelHierarquia + 1), false);
            } else {
                viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            }

            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.fimTitulo();
            viewer.fimLinha();
            viewer.saltaLinha();


            // Branches again come from groupingBy. The branch line is written only when the
            // products span more than one branch, and the grouping is recomputed on each pass to
            // check that.
            for (Map.Entry<Long, List<RankingVendasProduto>> entrada : rankingVendas.getProdutos().stream().collect(Collectors.groupingBy(RankingVendasProduto::getIdFilial)).entrySet()) {
                Long idFilial = entrada.getKey();
                if (rankingVendas.getProdutos().stream().collect(Collectors.groupingBy(RankingVendasProduto::getIdFilial)).size() > 1) {
                    viewer.saltaLinha();
                    viewer.escreveTexto(XorStringDecoderB.decode("") + FilialRN.getInstance().buscarPorId(idFilial).toString());
                }

                // Rows here follow each product's own hierarchy id, not the agrupador groups.
                Map<Long, List<RankingVendasProduto>> mapaHierarquia = entrada.getValue().stream().collect(Collectors.groupingBy(RankingVendasProduto::getIdHierarquia));
                List<DadosAgrupados> dadosAgrupadosList = new ArrayList<>();

                for (Map.Entry<Long, List<RankingVendasProduto>> entradaHierarquia : mapaHierarquia.entrySet()) {
                    DadosAgrupados dado = new DadosAgrupados();
                    // ordenacao keeps the plain group name as the PRODUTO sort key, so sorting
                    // stays by name even when the level flag leaves only the top level in
                    // descricao.
                    dado.ordenacao = entradaHierarquia.getValue().stream().findFirst().get().getNomeHierarquia();
                    if (imprimirNiveisGrupoProduto) {
                        separarNiveis(buscarGrupo(entradaHierarquia.getValue().stream().findFirst().get().getCodigoHierarquia(), getHierarquias()), dado);
                    } else {
                        dado.descricao = entradaHierarquia.getValue().stream().findFirst().get().getNomeHierarquia();
                    }
                    // Each row's sums cover only that hierarchy's products within the current
                    // branch.
                    dado.custoAquisicao = entradaHierarquia.getValue().stream().map(RankingVendasProduto::getCustoAquisicaoTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
                    dado.valorTotalComDesconto = entradaHierarquia.getValue().stream().map(RankingVendasProduto::getValorTotalComDesconto).reduce(BigDecimal.ZERO, BigDecimal::add);
                    dado.comissao = entradaHierarquia.getValue().stream().map(RankingVendasProduto::getComissao).reduce(BigDecimal.ZERO, BigDecimal::add);
                    dado.valorTotal = entradaHierarquia.getValue().stream().map(RankingVendasProduto::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
                    dado.cmv = entradaHierarquia.getValue().stream().map(RankingVendasProduto::getCmv).reduce(BigDecimal.ZERO, BigDecimal::add);
                    dado.lucroGeral = entradaHierarquia.getValue().stream().map(RankingVendasProduto::getValorLucroObtido).reduce(BigDecimal.ZERO, BigDecimal::add);
                    dado.margemLucro = dado.valorTotal.subtract(dado.cmv).divide(dado.valorTotal, 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);

                    dadosAgrupadosList.add(dado);
                }

                // There is no QUANTIDADE case here, so that order, like any other unlisted one,
                // sorts by profit descending.
                dadosAgrupadosList.sort((o1, o2) -> {
                    if (RankingVendasLucratividadeOrdem.PRODUTO.equals(ordem)) {
                        return Util.compararObjetos(o1.ordenacao, o2.ordenacao);
                    }

                    if (RankingVendasLucratividadeOrdem.PERC_LUCRO.equals(ordem)) {
                        return Util.compararObjetos(o2.margemLucro, o1.margemLucro);
                    }

                    if (RankingVendasLucratividadeOrdem.VALOR_TOTAL.equals(ordem)) {
                        return Util.compararObjetos(o2.valorTotal, o1.valorTotal);
                    }

                    return Util.compararObjetos(o2.lucroGeral, o1.lucroGeral);
                });

                // Each row writes descricao, then the level cells, then seven value cells, in
                // title order.
                for (DadosAgrupados dadosAgrupados : dadosAgrupadosList) {
                    viewer.inicioLinha();
                    viewer.escreveColuna(dadosAgrupados.descricao);

                    // Level cells are written only up to the deepest level found. A group
                    // shallower than that leaves its deeper filho fields unset.
                    if (maiorNivelHierarquia > 0) {
                        int behaviorControl = 1;
                        while (behaviorControl <= maiorNivelHierarquia) {
                            switch (behaviorControl) {
                                case 1:
                                    viewer.escreveColuna(dadosAgrupados.filho1);
                                    break;
                                case 2:
                                    viewer.escreveColuna(dadosAgrupados.filho2);
                                    break;
                                case 3:
                                    viewer.escreveColuna(dadosAgrupados.filho3);
                                    break;
                                case 4:
                                    viewer.escreveColuna(dadosAgrupados.filho4);
                                    break;
                            }
                            behaviorControl = behaviorControl + 1;
                        }
                    }

                    viewer.escreveColuna(dadosAgrupados.valorTotal, 2);
                    viewer.escreveColuna(dadosAgrupados.valorTotalComDesconto, 2);
                    viewer.escreveColuna(dadosAgrupados.comissao, 2);
                    viewer.escreveColuna(dadosAgrupados.custoAquisicao, 2);
                    viewer.escreveColuna(dadosAgrupados.cmv, 2);
                    viewer.escreveColuna(dadosAgrupados.lucroGeral, 2);
                    viewer.escreveColuna(dadosAgrupados.margemLucro, 2);
                    viewer.fimLinha();
                    viewer.saltaLinha();
                }

            }

            viewer.saltaLinha();
        } else {
            // The client table keys rows on client code inside each branch.
            if (TipoRelatorioRankingVendas.SINTETICO_CLIENTE.equals(filtro.getTipoRelatorio())) {
                viewer.saltaLinha();
                viewer.inicioLinha();
                viewer.inicioTitulo();
                viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                viewer.fimTitulo();
                viewer.fimLinha();
                viewer.saltaLinha();

                // The branch line is again written only when there is more than one branch.
                for (Map.Entry<Long, List<RankingVendasProduto>> entrada : rankingVendas.getProdutos().stream().collect(Collectors.groupingBy(RankingVendasProduto::getIdFilial)).entrySet()) {
                    Long idFilial = entrada.getKey();
                    if (rankingVendas.getProdutos().stream().collect(Collectors.groupingBy(RankingVendasProduto::getIdFilial)).size() > 1) {
                        viewer.saltaLinha();
                        viewer.escreveTexto(XorStringDecoderB.decode("") + FilialRN.getInstance().buscarPorId(idFilial).toString());
                    }

                    Map<String, List<RankingVendasProduto>> mapaHierarquia = entrada.getValue().stream().collect(Collectors.groupingBy(RankingVendasProduto::getCodigoCliente));
                    List<DadosAgrupados> dadosAgrupadosList = new ArrayList<>();

                    for (Map.Entry<String, List<RankingVendasProduto>> entradaHierarquia : mapaHierarquia.entrySet()) {
                        DadosAgrupados dado = new DadosAgrupados();
                        // The row takes its name from the client's first product. Rows are keyed
                        // by client code, so two codes with the same name stay separate.
                        dado.descricao = entradaHierarquia.getValue().stream().findFirst().get().getNomeCliente();
                        dado.custoAquisicao = entradaHierarquia.getValue().stream().map(RankingVendasProduto::getCustoAquisicaoTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
                        dado.valorTotalComDesconto = entradaHierarquia.getValue().stream().map(RankingVendasProduto::getValorTotalComDesconto).reduce(BigDecimal.ZERO, BigDecimal::add);
                        dado.comissao = entradaHierarquia.getValue().stream().map(RankingVendasProduto::getComissao).reduce(BigDecimal.ZERO, BigDecimal::add);
                        dado.valorTotal = entradaHierarquia.getValue().stream().map(RankingVendasProduto::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
                        dado.cmv = entradaHierarquia.getValue().stream().map(RankingVendasProduto::getCmv).reduce(BigDecimal.ZERO, BigDecimal::add);
                        dado.lucroGeral = entradaHierarquia.getValue().stream().map(RankingVendasProduto::getValorLucroObtido).reduce(BigDecimal.ZERO, BigDecimal::add);
                        dado.margemLucro = dado.valorTotal.subtract(dado.cmv).divide(dado.valorTotal, 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);

                        dadosAgrupadosList.add(dado);
                    }

                    // PRODUTO sorts clients by name through descricao, since ordenacao is never
                    // set in this table.
                    dadosAgrupadosList.sort((o1, o2) -> {
                        if (RankingVendasLucratividadeOrdem.PRODUTO.equals(ordem)) {
                            return Util.compararObjetos(o1.descricao, o2.descricao);
                        }

                        if (RankingVendasLucratividadeOrdem.PERC_LUCRO.equals(ordem)) {
                            return Util.compararObjetos(o2.margemLucro, o1.margemLucro);
                        }

                        if (RankingVendasLucratividadeOrdem.VALOR_TOTAL.equals(ordem)) {
                            return Util.compararObjetos(o2.valorTotal, o1.valorTotal);
                        }

                        return Util.compararObjetos(o2.lucroGeral, o1.lucroGeral);
                    });

                    // Client rows have no level cells: name plus seven value cells, matching the
                    // eight titles.
                    for (DadosAgrupados dadosAgrupados : dadosAgrupadosList) {
                        viewer.inicioLinha();
                        viewer.escreveColuna(dadosAgrupados.descricao);
                        viewer.escreveColuna(dadosAgrupados.valorTotal, 2);
                        viewer.escreveColuna(dadosAgrupados.valorTotalComDesconto, 2);
                        viewer.escreveColuna(dadosAgrupados.comissao, 2);
                        viewer.escreveColuna(dadosAgrupados.custoAquisicao, 2);
                        viewer.escreveColuna(dadosAgrupados.cmv, 2);
                        viewer.escreveColuna(dadosAgrupados.lucroGeral, 2);
                        viewer.escreveColuna(dadosAgrupados.margemLucro, 2);
                        viewer.fimLinha();
                        viewer.saltaLinha();
                    }
                }

                viewer.saltaLinha();
            }
        }

        // When the output's getSaida() returns 0, the totals are put in a separate block that
        // opens with inicioTitulo.
        if (saida.getSaida() == 0) {
            viewer.separaBloco();
            viewer.inicioTitulo();
        }

        // The totals form a nested level with its own label and value widths of 40 and 140.
        // fimNivel closes it before the report ends.
        viewer.inicioNivel(new int[]{40, 140});
        // A shaded heading row comes before the totals for every type except SINTETICO.
        if (!TipoRelatorioRankingVendas.SINTETICO.equals(filtro.getTipoRelatorio())) {
            viewer.inicioLinha();
            viewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
            viewer.escreveColunaComFundo(" ");
            viewer.fimLinha();
        }

        viewer.saltaLinha();
        // Gross profit is overall value minus overall CMV, so 1000 and 640 give 360. Its margin
        // comes from Util.getMargemLucro. Both use RankingVendas' own totals, not sums of the
        // printed rows.
        BigDecimal lucroBruto = rankingVendas.getValorTotal().subtract(rankingVendas.getCmv());
        BigDecimal percLucroBruto = Util.getMargemLucro(lucroBruto, rankingVendas.getValorTotal());
        escreveValorSintetico(viewer, XorStringDecoderB.decode(""), rankingVendas.getValorTotal());
        escreveValorSintetico(viewer, XorStringDecoderB.decode(""), rankingVendas.getValorTotalComDesconto());
        escreveValorSintetico(viewer, XorStringDecoderB.decode(""), rankingVendas.getValorComissao());
        escreveValorSintetico(viewer, XorStringDecoderB.decode(""), rankingVendas.getCustoAquisicaoTotal());
        escreveValorSintetico(viewer, XorStringDecoderB.decode(""), rankingVendas.getCmv());
        escreveValorSintetico(viewer, XorStringDecoderB.decode(""), lucroBruto);
        escreveValorSintetico(viewer, XorStringDecoderB.decode(""), percLucroBruto);
        viewer.fimNivel();
        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    /**
     * Summarises by the groups in rankingVendas.getGrupoProdutosAgrupadores(). In each branch,
     * every group gets one row summing the products whose hierarchy code starts with the group's
     * code, so subgroups roll up into their ancestor. Groups without products in that branch get
     * no row. The closing block of overall totals is the same as in imprimirRelatorioSintetico.
     */
    private Remessa imprimirRelatorioSinteticoComNivelAgrupador(Sessao sessao, SaidaRelatorio saida,
                                                                RankingVendas rankingVendas, RankingVendasLucratividadeOrdem ordem) throws UnicoMensagemUsuarioException {
        RankingVendasFiltro filtro = rankingVendas.getFiltro();

        // The deepest agrupador level sets how many level titles and cells are printed, and it
        // stays 0 when the level flag is off.
        int maiorNivelHierarquia = 0;
        if (imprimirNiveisGrupoProduto) {
            for (HierarquiaGrupoProduto grupoProduto : rankingVendas.getGrupoProdutosAgrupadores()) {
                int nivelGrupo = verificaNivel(grupoProduto.getCodigo());
                if (nivelGrupo > maiorNivelHierarquia) {
                    maiorNivelHierarquia = nivelGrupo;
                }
            }
        }

        // Eight 30-wide columns. Title and row cells are written in the same count and order
        // below.
        UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[]{30, 30, 30, 30, 30, 30, 30, 30});

        viewer.setFonte(new Font(Font.BOLD, 6, Font.NORMAL));
        viewer.inicioRelatorio();
        escreveFiltrosRelatorio(sessao, filtro, viewer);
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.inicioTitulo();

        // Level titles follow the same n + 1 scheme as in imprimirRelatorioSintetico.
        if (maiorNivelHierarquia > 0) {
            int behaviorControl = 1;
            while (behaviorControl <= maiorNivelHierarquia) {
                viewer.escreveTitulo(XorStringDecoderB.decode("") + behaviorControl++, false);
            }
            viewer.escreveTitulo(XorStringDecoderB.decode("") + (maiorNivelHierarquia + 1), false);
        } else {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        }

        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();
        viewer.fimLinha();
        viewer.saltaLinha();


        // Branch blocks come from groupingBy on branch id, and the branch line prints only when
        // there are several branches.
        for (Map.Entry<Long, List<RankingVendasProduto>> entrada : rankingVendas.getProdutos().stream().collect(Collectors.groupingBy(RankingVendasProduto::getIdFilial)).entrySet()) {
            Long idFilial = entrada.getKey();
            if (rankingVendas.getProdutos().stream().collect(Collectors.groupingBy(RankingVendasProduto::getIdFilial)).size() > 1) {
                viewer.saltaLinha();
                viewer.escreveTexto(XorStringDecoderB.decode("") + FilialRN.getInstance().buscarPorId(idFilial).toString());
            }

            // The list is rebuilt per branch, so each branch sorts and prints its own rows.
            List<DadosAgrupados> dadosAgrupadosList = new ArrayList<>();

            for (HierarquiaGrupoProduto grupoProduto : rankingVendas.getGrupoProdutosAgrupadores()) {
                // Prefix match: a 12-character group code matches products whose 12-, 18- or
                // 24-character codes begin with it. If the list holds both a group and one of its
                // descendants, the same product is summed into both rows.
                List<RankingVendasProduto> produtos = entrada.getValue().stream().filter(p -> p.getCodigoHierarquia().startsWith(grupoProduto.getCodigo())).collect(Collectors.toList());
                // Groups with no matching product in this branch are skipped rather than printed
                // with zeros.
                if (!Util.listNullOrEmpty(produtos)) {
                    DadosAgrupados dadosAgrupados = new DadosAgrupados();
                    // ordenacao keeps the group name as the PRODUTO sort key. With the level flag,
                    // descricao and the filho fields come from the group's own code, not from its
                    // products' codes.
                    dadosAgrupados.ordenacao = grupoProduto.getNome();
                    if (imprimirNiveisGrupoProduto) {
                        String grupo = buscarGrupo(grupoProduto.getCodigo(), getHierarquias());
                        separarNiveis(grupo, dadosAgrupados);
                    } else {
                        dadosAgrupados.descricao = grupoProduto.getNome();
                    }
                    dadosAgrupados.custoAquisicao = produtos.stream().map(RankingVendasProduto::getCustoAquisicaoTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
                    dadosAgrupados.valorTotalComDesconto = produtos.stream().map(RankingVendasProduto::getValorTotalComDesconto).reduce(BigDecimal.ZERO, BigDecimal::add);
                    dadosAgrupados.comissao = produtos.stream().map(RankingVendasProduto::getComissao).reduce(BigDecimal.ZERO, BigDecimal::add);
                    dadosAgrupados.valorTotal = produtos.stream().map(RankingVendasProduto::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
                    dadosAgrupados.cmv = produtos.stream().map(RankingVendasProduto::getCmv).reduce(BigDecimal.ZERO, BigDecimal::add);
                    dadosAgrupados.lucroGeral = produtos.stream().map(RankingVendasProduto::getValorLucroObtido).reduce(BigDecimal.ZERO, BigDecimal::add);
                    dadosAgrupados.margemLucro = dadosAgrupados.valorTotal.subtract(dadosAgrupados.cmv).divide(dadosAgrupados.valorTotal, 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);

                    dadosAgrupadosList.add(dadosAgrupados);
                }
            }

            // The ordering rules match the other group table: name ascending for PRODUTO,
            // descending margin or value, and descending profit otherwise.
            dadosAgrupadosList.sort((o1, o2) -> {
                if (RankingVendasLucratividadeOrdem.PRODUTO.equals(ordem)) {
                    return Util.compararObjetos(o1.ordenacao, o2.ordenacao);
                }

                if (RankingVendasLucratividadeOrdem.PERC_LUCRO.equals(ordem)) {
                    return Util.compararObjetos(o2.margemLucro, o1.margemLucro);
                }

                if (RankingVendasLucratividadeOrdem.VALOR_TOTAL.equals(ordem)) {
                    return Util.compararObjetos(o2.valorTotal, o1.valorTotal);
                }

                return Util.compararObjetos(o2.lucroGeral, o1.lucroGeral);
            });

            for (DadosAgrupados dadosAgrupados : dadosAgrupadosList) {
                viewer.inicioLinha();
                viewer.escreveColuna(dadosAgrupados.descricao);

                // Each row writes as many level cells as the deepest group, so all rows stay
                // aligned with the titles.
                if (maiorNivelHierarquia > 0) {
                    int behaviorControl = 1;
                    while (behaviorControl <= maiorNivelHierarquia) {
                        switch (behaviorControl) {
                            case 1:
                                viewer.escreveColuna(dadosAgrupados.filho1);
                                break;
                            case 2:
                                viewer.escreveColuna(dadosAgrupados.filho2);
                                break;
                            case 3:
                                viewer.escreveColuna(dadosAgrupados.filho3);
                                break;
                            case 4:
                                viewer.escreveColuna(dadosAgrupados.filho4);
                                break;
                        }
                        behaviorControl = behaviorControl + 1;
                    }
                }

                viewer.escreveColuna(dadosAgrupados.valorTotal, 2);
                viewer.escreveColuna(dadosAgrupados.valorTotalComDesconto, 2);
                viewer.escreveColuna(dadosAgrupados.comissao, 2);
                viewer.escreveColuna(dadosAgrupados.custoAquisicao, 2);
                viewer.escreveColuna(dadosAgrupados.cmv, 2);
                viewer.escreveColuna(dadosAgrupados.lucroGeral, 2);
                viewer.escreveColuna(dadosAgrupados.margemLucro, 2);
                viewer.fimLinha();
                viewer.saltaLinha();
            }
        }

        viewer.saltaLinha();

        // The same condition on getSaida() as in imprimirRelatorioSintetico splits the totals into
        // their own block.
        if (saida.getSaida() == 0) {
            viewer.separaBloco();
            viewer.inicioTitulo();
        }

        viewer.inicioNivel(new int[]{40, 140});
        if (!TipoRelatorioRankingVendas.SINTETICO.equals(filtro.getTipoRelatorio())) {
            viewer.inicioLinha();
            viewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
            viewer.escreveColunaComFundo(" ");
            viewer.fimLinha();
        }

        viewer.saltaLinha();
        // Gross profit and its margin come from the ranking's overall value and CMV. Products
        // counted in several agrupador rows therefore do not inflate these totals.
        BigDecimal lucroBruto = rankingVendas.getValorTotal().subtract(rankingVendas.getCmv());
        BigDecimal percLucroBruto = Util.getMargemLucro(lucroBruto, rankingVendas.getValorTotal());
        escreveValorSintetico(viewer, XorStringDecoderB.decode(""), rankingVendas.getValorTotal());
        escreveValorSintetico(viewer, XorStringDecoderB.decode(""), rankingVendas.getValorTotalComDesconto());
        escreveValorSintetico(viewer, XorStringDecoderB.decode(""), rankingVendas.getValorComissao());
        escreveValorSintetico(viewer, XorStringDecoderB.decode(""), rankingVendas.getCustoAquisicaoTotal());
        escreveValorSintetico(viewer, XorStringDecoderB.decode(""), rankingVendas.getCmv());
        escreveValorSintetico(viewer, XorStringDecoderB.decode(""), lucroBruto);
        escreveValorSintetico(viewer, XorStringDecoderB.decode(""), percLucroBruto);
        viewer.fimNivel();
        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    /**
     * Writes one summary row: the label in the first column and the value at 2 decimals, followed
     * by a blank line. It serves both money and percentage totals.
     */
    private void escreveValorSintetico(UViewer viewer, String label, BigDecimal valor) {
        viewer.inicioLinha();
        viewer.escreveColuna(label);
        viewer.escreveColuna(valor, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
    }

    /**
     * Writes a footer row by column number, aligned with escreveProduto's cells: 1 is blank, 2
     * holds the description and 5 the quantity. With abateDevolucao, 6 holds the returned
     * quantity. The price column after the quantities is skipped and the money columns follow.
     * Without options the last index is 13; with abateDevolucao the value total lands at 8 and the
     * margin at 14.
     */
    private void escreverRodape(UViewer viewer, String descricao, BigDecimal quantidadeBruta, BigDecimal quantidadeDevolvida, BigDecimal valorTotal, BigDecimal valorDesconto,
                                BigDecimal custoAquisicaoTotal, BigDecimal cmv, BigDecimal valorLucro, BigDecimal comissao, Integer max, boolean abateDevolucao, boolean mostrarValoresAtuais,
                                BigDecimal lucroRodape, BigDecimal percLucroRodape) {
        // The callers pass summarizingInt's maximum, which is Integer.MIN_VALUE for an empty
        // product list. Clamping to 0 keeps the decimal count usable.
        int casasDecimaisQuantidades = max;
        if (casasDecimaisQuantidades < 0) {
            casasDecimaisQuantidades = 0;
        }

        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, descricao);
        viewer.escreveRodape(5, quantidadeBruta, casasDecimaisQuantidades);
        int i = 5;
        if (abateDevolucao) {
            i++;
            // The returned quantity is printed as an absolute value, as in the rows.
            viewer.escreveRodape(i, quantidadeDevolvida.abs(), casasDecimaisQuantidades);
        }
        // The two steps move from the last quantity column past the price column to the value
        // total.
        i++;
        i++;
        viewer.escreveRodape(i, valorTotal, 2);
        i++;
        viewer.escreveRodape(i, valorDesconto, 2);
        i++;
        viewer.escreveRodape(i, comissao, 2);
        i++;
        viewer.escreveRodape(i, custoAquisicaoTotal, 2);
        i++;
        viewer.escreveRodape(i, cmv, 2);
        i++;
        viewer.escreveRodape(i, valorLucro, 2);
        i++;
        // The footer margin is recomputed from the summed profit and value, not averaged from the
        // row percentages.
        viewer.escreveRodape(i, Util.getMargemLucro(valorLucro, valorTotal), 2);

        // Moves past the four current cost and price columns to current profit. Without
        // abateDevolucao the index goes from 13 to 18, and the margin lands at 19.
        if (mostrarValoresAtuais) {
            i++;
            i++;
            i++;
            i++;
            i++;
            viewer.escreveRodape(i, lucroRodape, 2);
            i++;
            viewer.escreveRodape(i, percLucroRodape, 2);
        }
        viewer.fimRodape();
    }

    /**
     * One summary row. descricao is the first column (top-level, group or client name), ordenacao
     * is the PRODUTO sort key in the group tables, and filho1 to filho4 hold the names of the
     * levels below. The BigDecimal fields are sums over the row's products, plus the margin
     * derived from valorTotal and cmv.
     */
    private static class DadosAgrupados {
        String descricao;
        String ordenacao;
        String filho1;
        String filho2;
        String filho3;
        String filho4;
        BigDecimal valorTotal;
        BigDecimal valorTotalComDesconto;
        BigDecimal comissao;
        BigDecimal custoAquisicao;
        BigDecimal cmv;
        BigDecimal lucroGeral;
        BigDecimal margemLucro;
    }

    /**
     * Loads the code-to-name map from HierarquiaGrupoProdutoRN.buscarTodos on first use and reuses
     * it afterwards. An empty map counts as not loaded, so with no groups the lookup runs again on
     * every call. A null or empty result leaves an empty map.
     */
    public HashMap<String, Object> getHierarquias() {
        if (hierarquias == null || hierarquias.isEmpty()) {
            hierarquias = new HashMap<>();

            // Every group is loaded rather than only those in the ranking, so any prefix of a
            // product code can be resolved.
            List<HierarquiaGrupoProduto> grupos = HierarquiaGrupoProdutoRN.getInstance().buscarTodos();
            if (grupos != null && !grupos.isEmpty()) {
                for (HierarquiaGrupoProduto g : grupos) {
                    hierarquias.put(g.getCodigo(), g.getNome());
                }
            }
        }
        return hierarquias;
    }

    // Hierarchy codes are built from 6-character segments; each prefix names one level.
    public String buscarGrupo(String codigo, HashMap<String, Object> map) {
        // A null map or a null or empty code yields an empty string, so the caller prints an empty
        // label.
        if (map == null || codigo == null || codigo.isEmpty()) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        // Only prefixes of 6, 12, 18, 24 and 30 characters are tried, because the cap of 32 stops
        // the loop before 36. A 20-character code is tried at 6, 12 and 18.
        int tamanhoTotal = Math.min(codigo.length(), 32);

        for (int i = 6; i <= tamanhoTotal; i += 6) {
            String parte = codigo.substring(0, i);
            String valor = (String) map.get(parte);
            // Prefixes with no name in the map are skipped, and the separator goes only between
            // found names. An 18-character code whose middle prefix is unknown therefore yields
            // two names.
            if (valor != null) {
                if (result.length() > 0) {
                    result.append(XorStringDecoderB.decode(""));
                }
                result.append(valor);
            }
        }
        return result.toString();
    }

    /**
     * Maps code length to the number of filho columns the code's name chain fills: 12→1, 18→2,
     * 24→3, 30→4. A 6-character code and any other length give 0, and a null string throws
     * NullPointerException.
     */
    public int verificaNivel(String str) {
        if (str.length() == 12)
            return 1;
        else if (str.length() == 18)
            return 2;
        else if (str.length() == 24)
            return 3;
        else if (str.length() == 30)
            return 4;
        else
            return 0;
    }

    /**
     * Splits a level-name chain into parts and stores each one trimmed: part 0 in descricao, parts
     * 1 to 4 in filho1 to filho4. Parts past 4 are dropped. Null or empty input leaves the object
     * as it was, so earlier values in its fields stay.
     */
    public void separarNiveis(String str, DadosAgrupados dadosAgrupados) {
        if (str == null || str.isEmpty()) {
            return;
        }

        String[] partes = str.split("");
        int i = 0;
        while (i < partes.length) {
            String parte = partes[i].trim();
            // The first part always lands in descricao, so the top level prints in the column
            // ahead of the numbered levels.
            if (i == 0) {
                dadosAgrupados.descricao = parte;
            } else {
                switch (i) {
                    case 1:
                        dadosAgrupados.filho1 = parte;
                        break;
                    case 2:
                        dadosAgrupados.filho2 = parte;
                        break;
                    case 3:
                        dadosAgrupados.filho3 = parte;
                        break;
                    case 4:
                        dadosAgrupados.filho4 = parte;
                        break;
                }
            }
            i = i + 1;
        }
    }

    /**
     * Analytic layout with hierarchy levels. The title row gains n + 1 level titles for the
     * deepest agrupador level n, and each product row starts with its top-level name and n level
     * names via escreveProduto. A branch's products form one sorted list with no group headers or
     * subtotals, and only the grand-total footer closes the report.
     */
    private Remessa imprimirRelatorioAnaliticoComNivelAgrupador(Sessao sessao, SaidaRelatorio saida,
                                                                RankingVendas rankingVendas, RankingVendasLucratividadeOrdem ordem) throws UnicoMensagemUsuarioException {
        // The guard always passes on this path, since getRelatorio calls this method only when the
        // flag is true.
        int maiorNivelHierarquia = 0;
        if (imprimirNiveisGrupoProduto) {
            for (HierarquiaGrupoProduto grupoProduto : rankingVendas.getGrupoProdutosAgrupadores()) {
                int nivelGrupo = verificaNivel(grupoProduto.getCodigo());
                if (nivelGrupo > maiorNivelHierarquia) {
                    maiorNivelHierarquia = nivelGrupo;
                }
            }
        }

        // The width list is built the same way as in imprimirRelatorioDetalhado.
        RankingVendasFiltro filtro = rankingVendas.getFiltro();
        List<Integer> larguras = new ArrayList<>();
        larguras.add(12);
        larguras.add(27);
        larguras.add(5);
        larguras.add(4);
        larguras.add(9);

        if (filtro.isAbateDevolucao()) {
            larguras.add(9);
        }
        larguras.add(9);
        larguras.add(9);
        larguras.add(9);
        larguras.add(9);
        larguras.add(9);
        larguras.add(9);
        larguras.add(9);
        larguras.add(7);
        if (filtro.isMostrarValoresAtuais()) {
            larguras.add(9);
            larguras.add(9);
            larguras.add(9);
            larguras.add(9);
            larguras.add(9);
            larguras.add(7);
        }


        UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), Ints.toArray(larguras));
        viewer.setFonte(new Font(Font.BOLD, 6, Font.NORMAL));
        viewer.inicioRelatorio();
        escreveFiltrosRelatorio(sessao, filtro, viewer);

        // Level titles come first, and only when a level above 0 exists. The product titles then
        // follow in the same order as in the detailed layout.
        viewer.inicioTitulo();
        if (maiorNivelHierarquia > 0) {
            int behaviorControl = 1;
            while (behaviorControl <= maiorNivelHierarquia) {
                viewer.escreveTitulo(XorStringDecoderB.decode("") + behaviorControl++, false);
            }
            viewer.escreveTitulo(XorStringDecoderB.decode("") + (maiorNivelHierarquia + 1), false);
        }

        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false, 20);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        if (filtro.isAbateDevolucao()) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        }
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo("", true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        if (filtro.isMostrarValoresAtuais()) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        }
        viewer.fimTitulo();
        viewer.saltaLinha();


        // Each branch block opens with a line naming the branch, printed even when there is only
        // one branch.
        for (Map.Entry<Long, List<RankingVendasProduto>> entrada : rankingVendas.getProdutos().stream().collect(Collectors.groupingBy(RankingVendasProduto::getIdFilial)).entrySet()) {
            Long idFilial = entrada.getKey();
            viewer.saltaLinha();
            viewer.escreveTexto(XorStringDecoderB.decode("") + FilialRN.getInstance().buscarPorId(idFilial).toString());

            // Grouping by hierarchy and concatenating the groups only gathers the branch's
            // products. The sort that follows sets the final order across groups.
            List<RankingVendasProduto> produtosTodosGrupos = new ArrayList<>();
            Map<Long, List<RankingVendasProduto>> mapaGrupos = entrada.getValue().stream().collect(Collectors.groupingBy(RankingVendasProduto::getIdHierarquia));
            for (Map.Entry<Long, List<RankingVendasProduto>> grupos : mapaGrupos.entrySet()) {
                produtosTodosGrupos.addAll(grupos.getValue());
            }

            // Same ordering rules as the detailed layout, applied to the whole branch at once.
            produtosTodosGrupos.sort((o1, o2) -> {
                if (RankingVendasLucratividadeOrdem.PRODUTO.equals(ordem)) {
                    return Util.compararObjetos(o1.getNomeProduto(), o2.getNomeProduto());
                }

                if (RankingVendasLucratividadeOrdem.PERC_LUCRO.equals(ordem)) {
                    return Util.compararObjetos(o2.getPercentualLucro(), o1.getPercentualLucro());
                }

                if (RankingVendasLucratividadeOrdem.QUANTIDADE.equals(ordem)) {
                    return Util.compararObjetos(o2.getQuantidadeLiquida(), o1.getQuantidadeLiquida());
                }

                if (RankingVendasLucratividadeOrdem.VALOR_TOTAL.equals(ordem)) {
                    return Util.compararObjetos(o2.getValorTotal(), o1.getValorTotal());
                }

                return Util.compararObjetos(o2.getValorLucroObtido(), o1.getValorLucroObtido());
            });

            // Passing the deepest level makes every row print the same number of level cells, even
            // for products in shallower groups, whose deeper filho fields stay unset.
            for (RankingVendasProduto produto : produtosTodosGrupos) {
                escreveProduto(filtro, viewer, produto, maiorNivelHierarquia);
            }

            viewer.saltaLinha();
        }

        viewer.saltaLinha();
        // Grand totals cover every product of every branch, with decimals clamped by
        // escreverRodape when the list is empty.
        int max = rankingVendas.getProdutos().stream().collect(Collectors.summarizingInt(RankingVendasProduto::getCasasDecimaisUnidade)).getMax();
        BigDecimal quantidadeBruta = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getQuantidadeBruta).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal quantidadeDevolvida = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getQuantidadeDevolvida).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal valorTotal = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal valorTotalAtual = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getValorTotalAtual).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal valorDesconto = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getValorTotalComDesconto).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal custoAquisicaoTotal = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getCustoAquisicaoTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal cmv = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getCmv).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal valorLucro = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getValorLucroObtido).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal comissao = rankingVendas.getProdutos().stream().map(RankingVendasProduto::getComissao).reduce(BigDecimal.ZERO, BigDecimal::add);

        BigDecimal lucroRodape = rankingVendas.getProdutos().stream()
                .map(RankingVendasProduto::getValorLucroAtual).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal percLucroRodape = Util.getMargemLucro(lucroRodape, valorTotalAtual);

        // The footer numbers its cells as escreverRodape defines them, counted from the first
        // column.
        escreverRodape(viewer, XorStringDecoderB.decode(""), quantidadeBruta, quantidadeDevolvida, valorTotal, valorDesconto,
                custoAquisicaoTotal, cmv, valorLucro, comissao, max,
                filtro.isAbateDevolucao(), filtro.isMostrarValoresAtuais(), lucroRodape, percLucroRodape);

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }
}
