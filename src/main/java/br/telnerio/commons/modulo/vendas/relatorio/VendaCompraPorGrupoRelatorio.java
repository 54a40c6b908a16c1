/*
 * Builds a purchase-and-sales report per product group. getRelatorio asks RankingVendasRN for a
 * ranking, with cost fixed to last purchase by date and origin COMPRA_VENDA_SETOR, then hands it
 * to imprimirRelatorio. That method drives a single UViewer in a fixed order: start, filter
 * parameters, title block, one row per group, optional footer, end, and finally getRemessa.
 * ratearParticipacao has to run before the rows are written, because it stores each group's
 * participation share, which escreveLinha prints.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.OrigemRelatorioGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.vendas.regranegocio.RankingVendasRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.fiscal.TipoCusto;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.XorStringDecoderB;

public class VendaCompraPorGrupoRelatorio extends AbstractRelatorio {

    public Remessa getRelatorio(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, List<Filial> filiais, int agrupador, SaidaRelatorio saidaRelatorio,
            Long idGrupoProduto, List<TipoProduto> tiposProduto, boolean mostraDocEntrada, boolean mostraTransferenciaCm, List<ModeloNotaFiscal> modelosNF,
            TipoCusto tipoCusto) throws UnicoMensagemUsuarioException {
        RankingVendas ranking;
        // Most arguments are passed as null, false or 0. Only the dates, branches, product group,
        // grouping level, product types, entry/transfer flags, invoice models and tipoCusto come
        // from the caller. The cost calculation and the report origin are fixed here.
        ranking = new RankingVendasRN().getRankingVendas(sessao, dataInicial, dataFinal, null, null, idGrupoProduto, null,
                filiais, null, null, null, TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA, false, null,
                null, null, null, null, null, null, agrupador, null, false, OrigemRelatorioGestaoCustoPreco.COMPRA_VENDA_SETOR, null, true,
                tiposProduto, mostraDocEntrada, mostraTransferenciaCm, modelosNF, tipoCusto, null, null, false, 0, null, null, null, null, false);
        return imprimirRelatorio(saidaRelatorio, ranking);
    }

    public Remessa imprimirRelatorio(SaidaRelatorio saidaRelatorio, RankingVendas ranking) throws UnicoMensagemUsuarioException {
        // The font is set to 6-point Helvetica before inicioRelatorio; every column below is
        // written in it.
        final UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[]{});
        viewer.setFonte(new Font(Font.HELVETICA, 06, Font.NORMAL));

        viewer.inicioRelatorio();
        //----------Parametros do Relatório----------
        //-------------------------------------------->

        escreveFiltrosRelatorio(ranking.getFiltro(), viewer);
        viewer.saltaLinha();

        //----------Títulos do Relatorio----------
        //-------------------------------------------->
        viewer.inicioTitulo();
        // There are fourteen titles, matching the fourteen cells in escreveLinha and in
        // escreveTotal, so a column must be added to all three together. Only the first title
        // passes false.
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);

        viewer.fimTitulo();

        // This must run before the rows are written, since it sets the participation that each row
        // prints. It returns null when the group list is null or empty.
        final RankingVendasProdutoAgrupado total = ratearParticipacao(ranking);

        // Rows are sorted by description, so every group needs a non-null description. That also
        // holds for the toUpperCase call in escreveLinha.
        ranking.getListaAgrupadaPorGrupo().stream()
                .sorted(Comparator.comparing(RankingVendasProdutoAgrupado::getDescricao))
                .forEach(agrupado -> escreveLinha(viewer, agrupado));

        if (total != null) {
            escreveTotal(viewer, total);
        }

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Returns a synthetic group summing all groups through
     * RankingVendasProdutoAgrupado::accumulator. As a side effect it sets each group's
     * participation, a share of total value scaled by Util.CEM. The collect combiner is empty; it
     * is only invoked for parallel streams.
     */
    private RankingVendasProdutoAgrupado ratearParticipacao(RankingVendas ranking) {
        RankingVendasProdutoAgrupado total = null;
        if (!Util.listNullOrEmpty(ranking.getListaAgrupadaPorGrupo())) {
            total = ranking.getListaAgrupadaPorGrupo().stream().collect(new RankingVendasProdutoAgrupado(""),
                    RankingVendasProdutoAgrupado::accumulator, (x, y) -> {
            });

            final AtomicReference<BigDecimal> acumuladorParticipacao = new AtomicReference<>(BigDecimal.ZERO);
            final RankingVendasProdutoAgrupado totalFinal = total;
            ranking.getListaAgrupadaPorGrupo().forEach(v -> {
                // When the summed value is null or zero, no share is set and the accumulator stays
                // zero.
                if (!Util.bigDecimalNullOrZero(totalFinal.getValorTotal())) {
                    // Each share is divided at scale 10, multiplied by Util.CEM, then rescaled to
                    // 10 digits. Example: three groups worth 10 each, total 30, each get
                    // 0.3333333333 before scaling. Together they fall short of Util.CEM by
                    // 0.0000000001 times Util.CEM, and diferenca restores that amount below.
                    v.setParticipacao(v.getValorTotal().divide(totalFinal.getValorTotal(),
                            10, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(10, RoundingMode.HALF_EVEN));
                    acumuladorParticipacao.set(acumuladorParticipacao.get().add(v.getParticipacao()));
                }
            });

            // the rounding remainder goes to the group with the largest total
            final BigDecimal diferenca = Util.CEM.subtract(acumuladorParticipacao.get());
            if (!Util.bigDecimalNullOrZero(diferenca)) {
                // Stream.max keeps the first of equal maxima, so ties give the remainder to the
                // earliest group in list order, not in printed order.
                final RankingVendasProdutoAgrupado maiorValor
                        = ranking.getListaAgrupadaPorGrupo().stream().max((v1, v2) -> Util.compararObjetos(v1.getValorTotal(), v2.getValorTotal())).orElseGet(() -> new RankingVendasProdutoAgrupado(""));
                maiorValor.setParticipacao(maiorValor.getParticipacao().add(diferenca));
            }
        }
        return total;
    }

    private void escreveLinha(UViewer viewer, RankingVendasProdutoAgrupado agrupado) {
        viewer.inicioLinha();
        viewer.escreveColuna(agrupado.getDescricao().toUpperCase());
        viewer.escreveColuna(agrupado.getEstoqueInicial(), 3);
        viewer.escreveColuna(agrupado.getQuantidadeCompras(), 3);
        viewer.escreveColuna(agrupado.getCustoCompras(), 2);
        viewer.escreveColuna(agrupado.getOutrasEntradas(), 3);
        viewer.escreveColuna(agrupado.getQuantidadeProdutos(), 3);
        viewer.escreveColuna(agrupado.getEstoqueOutrasSaidas(), 3);
        viewer.escreveColuna(agrupado.getEstoqueFinal(), 3);
        // Prints the number of entries in the group's document-key collection, not a value.
        viewer.escreveColuna(agrupado.getChavesDocumentos().size());
        viewer.escreveColuna(agrupado.getValorTotal());
        viewer.escreveColuna(agrupado.getParticipacao(), 2);
        viewer.escreveColuna(agrupado.getCmv());
        viewer.escreveColuna(agrupado.getLucroGeral(), 2);
        viewer.escreveColuna(agrupado.getPercentualMargem(), 2);
        viewer.fimLinha();
    }

    /**
     * Footer cells are addressed by 1-based column index, matching the title order. Column 1
     * (description) and column 11 (participation) are left blank. The other cells repeat the row
     * layout with the summed values.
     */
    private void escreveTotal(UViewer viewer, RankingVendasProdutoAgrupado t) {
        int indice = 1;
        viewer.inicioRodape();
        viewer.escreveRodape(indice++, "");
        viewer.escreveRodape(indice++, t.getEstoqueInicial(), 3);
        viewer.escreveRodape(indice++, t.getQuantidadeCompras(), 3);
        viewer.escreveRodape(indice++, t.getCustoCompras(), 2);
        viewer.escreveRodape(indice++, t.getOutrasEntradas(), 3);
        viewer.escreveRodape(indice++, t.getQuantidadeProdutos(), 3);
        viewer.escreveRodape(indice++, t.getEstoqueOutrasSaidas(), 3);
        viewer.escreveRodape(indice++, t.getEstoqueFinal(), 3);
        viewer.escreveRodape(indice++, t.getChavesDocumentos().size());
        viewer.escreveRodape(indice++, t.getValorTotal());
        viewer.escreveRodape(indice++, "");
        viewer.escreveRodape(indice++, t.getCmv(), 2);
        viewer.escreveRodape(indice++, t.getLucroGeral(), 2);
        viewer.escreveRodape(indice++, t.getPercentualMargem(), 2);
        viewer.fimRodape();
    }

    /**
     * Writes the header parameters from the filter stored on the ranking: branches, invoice models
     * and the date range, always. The product group appears only when a hierarchy is set, and the
     * totalizer level only when it is above zero.
     */
    private void escreveFiltrosRelatorio(RankingVendasFiltro filtro, UViewer viewer) {
        imprimirParametroFilias(viewer, filtro.getFiliais());
        imprimirParametroModelosNotaFiscal(viewer, filtro.getModelosNotaFiscal());
        // Inserting at 0 into an empty builder is the same as appending. The value is the
        // formatted initial date, a separator, then the formatted final date.
        viewer.escreveParametro(XorStringDecoderB.decode(""),
                new StringBuilder().insert(0, Util.formataDataHora(filtro.getDataInicial(), ""))
                        .append(XorStringDecoderB.decode("")).append(Util.formataDataHora(filtro.getDataFinal(), "")).toString());

        if (filtro.getHierarquiaGrupoProduto() != null) {
            // Only the group id is passed; imprimirParametroGrupoProduto resolves what is shown.
            imprimirParametroGrupoProduto(viewer, filtro.getHierarquiaGrupoProduto().getId());
        }
        if (filtro.getNivelTotalizador() > 0) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), new StringBuilder().insert(0, "").append(filtro.getNivelTotalizador()).toString());
        }
    }


}
