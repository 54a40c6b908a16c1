/*
 * Builds a DRE report as a Remessa. It asks DRE2RN to assemble a DRE2 for the chosen branches,
 * dates and cost mode, then walks the DRE2's GrupoDRE list in order and writes a bold line for
 * each group it recognises, plus optional sub-lines, through a UViewer. getRemessaDre keeps a
 * running BigDecimal total and a per-period list, and each non-IGUAL group adds into both, so an
 * IGUAL group prints the sum of the groups above it. escreveLinha renders a value either as one
 * column or as one column per period when the DRE2 is a monthly comparison, and escreveDetalhes
 * can list DREDetalhe rows beneath a line.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.financeiro.GrupoDRE;
import br.telnerio.commons.domain.pojo.financeiro.NaturezaGrupoDRE;
import br.telnerio.commons.domain.pojo.financeiro.OrigemInformacaoGrupoDRE;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.financeiro.enums.ModoCalculoCustoDRE;
import br.telnerio.commons.modulo.vendas.regranegocio.DRE2RN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Relies on inherited helpers for the branch and period parameters. The alinhaDireita field is
 * overwritten by every getRemessaDre call, so concurrent calls on one instance share it.
 */
public class DRERelatorio2 extends AbstractRelatorio {

    /**
     * True when SaidaRelatorio.getSaida returns anything other than 0. It is passed as the
     * alignment flag for every numeric column and for the period titles.
     */
    private boolean alinhaDireita;

    /**
     * Overload that supplies ModoCalculoCustoDRE.CMV as the cost mode and passes every other
     * argument through unchanged.
     */
    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, List<Filial> listaFiliais,
            TipoCalculoCusto pTipoCalculoCusto, LocalDate dataInicial, LocalDate dataFinal,
            boolean considerarRealizados, boolean mostrarDetalheVendas, boolean mostrarDetalheDevolucoes,
            boolean mostrarDetalheIcms, boolean mostrarDetalhePis, boolean mostrarDetalheCofins,
            boolean mostrarDetalheSimplesNacional, boolean mostrarDetalheReceitasFinanceiras,
            boolean mostrarDetalheDespesasFinanceiras, boolean exibeDetalhes,
            List<TipoProduto> tipoProdutoLista) throws UnicoMensagemUsuarioException {
        return getRelatorio(sessao, saida, listaFiliais, pTipoCalculoCusto, dataInicial, dataFinal,
                considerarRealizados, mostrarDetalheVendas, mostrarDetalheDevolucoes, mostrarDetalheIcms,
                mostrarDetalhePis, mostrarDetalheCofins, mostrarDetalheSimplesNacional,
                mostrarDetalheReceitasFinanceiras, mostrarDetalheDespesasFinanceiras, exibeDetalhes,
                tipoProdutoLista, ModoCalculoCustoDRE.CMV);
    }

    /**
     * Checks the start date, has DRE2RN.montaDRE compute the figures, then hands the result to
     * getRemessaDre for layout. The mostrar flags and exibeDetalhes are not given to montaDRE.
     * They only shape the layout, while considerarRealizados, tipoProdutoLista and modoCalculo
     * shape the computed values.
     */
    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, List<Filial> listaFiliais,
            TipoCalculoCusto pTipoCalculoCusto, LocalDate dataInicial, LocalDate dataFinal,
            boolean considerarRealizados, boolean mostrarDetalheVendas, boolean mostrarDetalheDevolucoes,
            boolean mostrarDetalheIcms, boolean mostrarDetalhePis, boolean mostrarDetalheCofins,
            boolean mostrarDetalheSimplesNacional, boolean mostrarDetalheReceitasFinanceiras,
            boolean mostrarDetalheDespesasFinanceiras, boolean exibeDetalhes,
            List<TipoProduto> tipoProdutoLista, ModoCalculoCustoDRE modoCalculo) throws UnicoMensagemUsuarioException {

        // Only dataInicial is checked here. A null dataFinal is passed on to montaDRE as it is.
        if (dataInicial == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }

        // Whether the report is a monthly comparison is read back from the returned DRE2 through
        // isComparativoMensal, not chosen by a parameter of this method.
        DRE2 demonstrativo = DRE2RN.getInstance().montaDRE(sessao, listaFiliais, pTipoCalculoCusto,
                dataInicial, dataFinal, considerarRealizados, tipoProdutoLista, modoCalculo, null);

        return getRemessaDre(demonstrativo, saida, listaFiliais, pTipoCalculoCusto, dataInicial, dataFinal,
                mostrarDetalheVendas, mostrarDetalheDevolucoes, mostrarDetalheIcms, mostrarDetalhePis,
                mostrarDetalheCofins, mostrarDetalheSimplesNacional, mostrarDetalheReceitasFinanceiras,
                mostrarDetalheDespesasFinanceiras, exibeDetalhes);
    }

    /**
     * Lays out an already computed DRE2, so it can also be called with a DRE2 built elsewhere. The
     * order is: parameters, two blank lines, the title row, then one block per GrupoDRE in the
     * order getGruposDRE returns them. The Remessa is read from the UViewer only after
     * fimRelatorio.
     */
    public Remessa getRemessaDre(DRE2 demonstrativo, SaidaRelatorio saida, List<Filial> listaFiliais,
            TipoCalculoCusto pTipoCalculoCusto, LocalDate dataInicial, LocalDate dataFinal,
            boolean mostrarDetalheVendas, boolean mostrarDetalheDevolucoes, boolean mostrarDetalheIcms,
            boolean mostrarDetalhePis, boolean mostrarDetalheCofins, boolean mostrarDetalheSimplesNacional,
            boolean mostrarDetalheReceitasFinanceiras, boolean mostrarDetalheDespesasFinanceiras,
            boolean exibeDetalhes) throws UnicoMensagemUsuarioException {

        // With a mix of branches both flags are true, and the deductions block prints both the
        // regular tax lines and the Simples Nacional line. With an empty branch list both flags
        // are false, and neither set is printed.
        boolean temSimplesNacional = listaFiliais.stream().anyMatch(Filial::isSimplesNacional);
        boolean temNaoSimplesNacional = listaFiliais.stream().anyMatch(filial -> !filial.isSimplesNacional());

        boolean comparacaoMensal = demonstrativo.isComparativoMensal();

        // Set at the start of each call, before any line is written, because escreveLinha reads it
        // for every value column.
        alinhaDireita = saida.getSaida() != 0;

        int[] larguraColunas;
        // Monthly layout: two label columns of width 15 and 40, then width 20 for each period.
        // Example with three periods: j starts at 1 and ++j fills indexes 2, 3 and 4, giving {15,
        // 40, 20, 20, 20}. The array is sized from getNovaListaPeriodo and filled by walking
        // getListaPeriodo, so the two lists are expected to be the same length.
        if (demonstrativo.isComparativoMensal()) {
            larguraColunas = new int[2 + demonstrativo.getNovaListaPeriodo().size()];
            larguraColunas[0] = 15;
            larguraColunas[1] = 40;
            int j = 1;
            for (DREPeriodo ignored : demonstrativo.getListaPeriodo()) {
                larguraColunas[++j] = 20;
            }
        } else {
            // Single-value layout: code column 10, description 50, value 20, matching the three
            // columns escreveLinha writes outside monthly mode.
            larguraColunas = new int[]{10, 50, 20};
        }

        UViewer uviewer = new UViewer(saida, XorStringDecoderB.decode(""), larguraColunas);
        // Nine or more monthly columns switch the page to landscape and use a 7-point font so they
        // fit. Eight or fewer periods, and every single-value report, keep the default page.
        if (comparacaoMensal && demonstrativo.getListaPeriodo().size() >= 9) {
            uviewer.setPaisagem(true);
            uviewer.setFonte(new Font(1, 7.0F, 0));
        }

        // Must come before any parameter, title or line is written to the viewer.
        uviewer.inicioRelatorio();

        // Writes the branch, period and cost-type parameters above the table.
        escreveParametros(listaFiliais, pTipoCalculoCusto, dataInicial, dataFinal, uviewer);

        uviewer.saltaLinha();
        uviewer.saltaLinha();

        // Titulos
        uviewer.inicioTitulo();
        // The first two titles head the nature and description columns, and the second is given
        // width 48. After them come either one title per period using getMesAno or a single value
        // title, matching the column layout chosen above.
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false, 48);
        if (demonstrativo.isComparativoMensal()) {
            for (DREPeriodo periodo : demonstrativo.getListaPeriodo()) {
                uviewer.escreveTitulo(periodo.getMesAno(), alinhaDireita);
            }
        } else {
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), alinhaDireita);
        }
        uviewer.fimTitulo();

        // Running result of all non-IGUAL groups processed so far. An IGUAL group prints it as a
        // subtotal. Example: a sales group of 1000 followed by a deductions group of 200 (added as
        // -200) makes a following IGUAL group print 800.
        BigDecimal total = BigDecimal.ZERO;

        // Per-period counterpart of total. It is accumulated at the bottom of the loop and printed
        // by IGUAL groups in monthly mode.
        List<DREPeriodo> novaListaPeriodo = demonstrativo.getNovaListaPeriodo();

        // Loop principal
        for (GrupoDRE grupo : demonstrativo.getGruposDRE()) {

            // Signed amount this group contributes to total. It stays zero when the origin matches
            // none of the branches below, so such a group writes no line and leaves total
            // unchanged.
            BigDecimal valorTotal = BigDecimal.ZERO;

            // Obtained from the same getter as novaListaPeriodo. Each branch adds this group's
            // period values into it through somaListaDREPeriodo or subtraiListaDREPeriodo, and it
            // is then added into novaListaPeriodo at the end of the iteration.
            List<DREPeriodo> lPeriodo = demonstrativo.getNovaListaPeriodo();

            // IGUAL groups only print the accumulated figures and are excluded from accumulation.
            // A later IGUAL group therefore includes everything above it without counting an
            // earlier subtotal twice.
            if (grupo.getNatureza().equals(NaturezaGrupoDRE.IGUAL)) {

                escreveLinha(uviewer, grupo.getNatureza().getDescricao(), grupo.getDescricao(), total, true,
                        exibeDetalhes, false, null, comparacaoMensal, novaListaPeriodo, false);

            } else {

                // Financial result block. valorTotal is the getResultadoFinanceiro total taken
                // with its own sign. The lines written are: the total, the income part and its
                // components, then the expense part and its components.
                if (OrigemInformacaoGrupoDRE.ACRESCIMOS_ABATIMENTOS_FINANCEIRO.equals(grupo.getOrigem())) {

                    valorTotal = demonstrativo.getResultadoFinanceiro().getTotal();
                    demonstrativo.somaListaDREPeriodo(lPeriodo,
                            demonstrativo.getResultadoFinanceiro().getListaPeriodoTotal());
                    escreveLinha(uviewer, XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""),
                            demonstrativo.getResultadoFinanceiro().getTotal(), true, exibeDetalhes, false, null,
                            comparacaoMensal, demonstrativo.getResultadoFinanceiro().getListaPeriodoTotal(), false);

                    // The income header uses mostrarDetalheReceitasFinanceiras but passes a null
                    // detail list, so escreveDetalhes writes nothing under it even when the flag
                    // is on.
                    escreveLinha(uviewer, XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""),
                            demonstrativo.getResultadoFinanceiro().getValorReceitasFinanceiras(), false,
                            exibeDetalhes, mostrarDetalheReceitasFinanceiras, null, comparacaoMensal,
                            demonstrativo.getResultadoFinanceiro().getListaPeriodoReceitasFinanceiras(), false);

                    // Each component line appears only when its value is neither null nor zero,
                    // per Util.bigDecimalNullOrZero. The income and expense header lines are
                    // written regardless of their values.
                    if (!Util.bigDecimalNullOrZero(demonstrativo.getResultadoFinanceiro().getValorJurosRecebido())) {
                        escreveLinha(uviewer, "", XorStringDecoderB.decode(""),
                                demonstrativo.getResultadoFinanceiro().getValorJurosRecebido(), false, exibeDetalhes,
                                false, demonstrativo.getResultadoFinanceiro().getListaJurosRecebido(), comparacaoMensal,
                                demonstrativo.getResultadoFinanceiro().getListaPeriodoJurosRecebidos(), false);
                    }
                    if (!Util.bigDecimalNullOrZero(demonstrativo.getResultadoFinanceiro().getValorMultaRecebida())) {
                        escreveLinha(uviewer, "", XorStringDecoderB.decode(""),
                                demonstrativo.getResultadoFinanceiro().getValorMultaRecebida(), false, exibeDetalhes,
                                false, demonstrativo.getResultadoFinanceiro().getListaMultaRecebida(), comparacaoMensal,
                                demonstrativo.getResultadoFinanceiro().getListaPeriodoMultaRecebida(), false);
                    }
                    if (!Util.bigDecimalNullOrZero(demonstrativo.getResultadoFinanceiro().getValorAcrescimoRecebido())) {
                        escreveLinha(uviewer, "", XorStringDecoderB.decode(""),
                                demonstrativo.getResultadoFinanceiro().getValorAcrescimoRecebido(), false, exibeDetalhes,
                                false, demonstrativo.getResultadoFinanceiro().getListaAcrescimoRecebido(),
                                comparacaoMensal,
                                demonstrativo.getResultadoFinanceiro().getListaPeriodoAcrescimoRecebido(), false);
                    }
                    if (!Util.bigDecimalNullOrZero(demonstrativo.getResultadoFinanceiro().getValorDescontoPagamento())) {
                        escreveLinha(uviewer, "", XorStringDecoderB.decode(""),
                                demonstrativo.getResultadoFinanceiro().getValorDescontoPagamento(), false,
                                exibeDetalhes, false, demonstrativo.getResultadoFinanceiro().getListaDescontoPagamentos(),
                                comparacaoMensal,
                                demonstrativo.getResultadoFinanceiro().getListaPeriodoDescontoPagamento(), false);
                    }
                    // Expense amounts are negated for display and passed with inverteSinal true.
                    // In monthly mode, any non-zero period value is therefore shown in negative
                    // form whatever its stored sign.
                    escreveLinha(uviewer, XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""),
                            demonstrativo.getResultadoFinanceiro().getValorDespesasFinanceiras().negate(), false,
                            exibeDetalhes, mostrarDetalheDespesasFinanceiras, null, comparacaoMensal,
                            demonstrativo.getResultadoFinanceiro().getListaPeriodoDespesasFinanceiras(), true);

                    if (!Util.bigDecimalNullOrZero(demonstrativo.getResultadoFinanceiro().getValorJurosPago())) {
                        escreveLinha(uviewer, "", XorStringDecoderB.decode(""),
                                demonstrativo.getResultadoFinanceiro().getValorJurosPago().negate(), false,
                                exibeDetalhes, false, demonstrativo.getResultadoFinanceiro().getListaJurosPago(),
                                comparacaoMensal, demonstrativo.getResultadoFinanceiro().getListaPeriodoJurosPago(), true);
                    }
                    if (!Util.bigDecimalNullOrZero(demonstrativo.getResultadoFinanceiro().getValorMultaPaga())) {
                        escreveLinha(uviewer, "", XorStringDecoderB.decode(""),
                                demonstrativo.getResultadoFinanceiro().getValorMultaPaga().negate(), false, exibeDetalhes,
                                false, demonstrativo.getResultadoFinanceiro().getListaMultaPaga(), comparacaoMensal,
                                demonstrativo.getResultadoFinanceiro().getListaPeriodoMultaPaga(), true);
                    }
                    if (!Util.bigDecimalNullOrZero(demonstrativo.getResultadoFinanceiro().getValorAcrescimoPago())) {
                        escreveLinha(uviewer, "", XorStringDecoderB.decode(""),
                                demonstrativo.getResultadoFinanceiro().getValorAcrescimoPago().negate(), false,
                                exibeDetalhes, false, demonstrativo.getResultadoFinanceiro().getListaAcrescimoPago(),
                                comparacaoMensal,
                                demonstrativo.getResultadoFinanceiro().getListaPeriodoAcrescimoPago(), true);
                    }
                    if (!Util.bigDecimalNullOrZero(
                            demonstrativo.getResultadoFinanceiro().getValorDescontoRecebimentoTotal())) {
                        escreveLinha(uviewer, "",
                                XorStringDecoderB.decode(""),
                                demonstrativo.getResultadoFinanceiro().getValorDescontoRecebimentoTotal().negate(),
                                false, exibeDetalhes, false,
                                demonstrativo.getResultadoFinanceiro().getListaDescontoRecebimentos(),
                                comparacaoMensal,
                                demonstrativo.getResultadoFinanceiro().getListaPeriodoDescontoRecebimento(), true);
                    }
                    if (!Util.bigDecimalNullOrZero(
                            demonstrativo.getResultadoFinanceiro().getValorDescontoRecebimentoTaxaCartao())) {
                        // The card fee label is the text from XorStringDecoderB.decode followed by
                        // the plan account description from getDescricaoPlanoDeContasTaxaCartao.
                        escreveLinha(uviewer, "", XorStringDecoderB.decode("")
                                        + demonstrativo.getResultadoFinanceiro().getDescricaoPlanoDeContasTaxaCartao(),
                                demonstrativo.getResultadoFinanceiro().getValorDescontoRecebimentoTaxaCartao().negate(),
                                false, exibeDetalhes, false,
                                demonstrativo.getResultadoFinanceiro().getListaDescontoRecebimentosTaxaCartao(),
                                comparacaoMensal,
                                demonstrativo.getResultadoFinanceiro().getListaPeriodoDescontoRecebimentoTaxaCartao(),
                                true);
                    }


                } else {

                    // Groups without plan accounts take their single value from getTotalGrupoDRE
                    // and their period values from their own detail rows, flattened across every
                    // account key.
                    if (OrigemInformacaoGrupoDRE.CUSTO_SEM_PLANO_CONTAS.equals(grupo.getOrigem())) {
                        valorTotal = demonstrativo.getTotalGrupoDRE(grupo);

                        List<DREDetalhe> listaDetalhes = new ArrayList<>();
                        Map<GrupoDRE, HashMap<Long, List<DREDetalhe>>> mapHierarquia = demonstrativo.getMapGrupoPlanoContaDetalhes();
                        // getOrDefault gives an empty map when the group has no entry.
                        // listaDetalhes then stays empty and the period line is built from no
                        // rows.
                        HashMap<Long, List<DREDetalhe>> mapGrupoDRE = mapHierarquia.getOrDefault(grupo, new HashMap<>());
                        for (Map.Entry<Long, List<DREDetalhe>> entry : mapGrupoDRE.entrySet()) {
                            List<DREDetalhe> lista = entry.getValue();
                            listaDetalhes.addAll(lista);
                        }

                        // Adds the detail periods into lPeriodo, or subtracts them for a MENOS
                        // group.
                        trataDetalheGrupoDRE(demonstrativo, grupo, lPeriodo, listaDetalhes);

                        // The detail list is passed but mostrarDetalhes is false, so
                        // escreveDetalhes is never reached from this line.
                        escreveLinha(uviewer, grupo.getNatureza().getDescricao(), grupo.getDescricao(), demonstrativo.getTotalGrupoDRE(grupo), true,
                                exibeDetalhes, false, listaDetalhes, comparacaoMensal, demonstrativo.carregaListaPeriodo(listaDetalhes),
                                grupo.getNatureza().equals(NaturezaGrupoDRE.MENOS));
                    } else {
                        // Plan-account groups print a bold group line, then one line for each plan
                        // account that has detail rows.
                        if (OrigemInformacaoGrupoDRE.PLANO_CONTAS.equals(grupo.getOrigem())) {
                            valorTotal = demonstrativo.getTotalGrupoDRE(grupo);

                            demonstrativo.somaListaDREPeriodo(lPeriodo, demonstrativo.getListaPeriodoGrupoDRE(grupo));
                            escreveLinha(uviewer, grupo.getNatureza().getDescricao(), grupo.getDescricao(), demonstrativo.getTotalGrupoDRE(grupo), true,
                                    exibeDetalhes, false, null, comparacaoMensal, demonstrativo.getListaPeriodoGrupoDRE(grupo),
                                    grupo.getNatureza().equals(NaturezaGrupoDRE.MENOS));
                            // A null or empty map, or no entry for this group, leaves only the
                            // bold group line.
                            Map<GrupoDRE, HashMap<Long, List<DREDetalhe>>> mapHierarquia = demonstrativo.getMapGrupoPlanoContaDetalhes();
                            if (!Util.mapNullOrEmpty(mapHierarquia)) {
                                HashMap<Long, List<DREDetalhe>> mapNatureza = mapHierarquia.get(grupo);
                                if (!Util.mapNullOrEmpty(mapNatureza)) {
                                    // HashMap iteration order is unspecified, so the account lines
                                    // can appear in a different order between runs.
                                    for (Map.Entry<Long, List<DREDetalhe>> entry : mapNatureza.entrySet()) {
                                        Long idPlaContas = entry.getKey();
                                        List<DREDetalhe> detalhes = entry.getValue();
                                        // One DRE2RN lookup is made per account. A null result
                                        // falls back to a fixed label instead of a name.
                                        HierarquiaPlanoContas planoContas = DRE2RN.getInstance().buscaPlanoContas(idPlaContas);
                                        String descricao;

                                        if (planoContas != null) {
                                            descricao = planoContas.getNome();
                                        } else {
                                            descricao = XorStringDecoderB.decode("");
                                        }

                                        // mostrarDetalhes is true here, so the account's
                                        // DREDetalhe rows are listed beneath it whenever
                                        // exibeDetalhes is set.
                                        escreveLinha(uviewer, "", descricao, demonstrativo.getTotalPlanoConta(grupo, idPlaContas), false, exibeDetalhes, true, detalhes, comparacaoMensal, demonstrativo.carregaListaPeriodo(detalhes),
                                                grupo.getNatureza().equals(NaturezaGrupoDRE.MENOS));
                                    }
                                }
                            }
                        } else {
                            // Stock cost: the CMV and operating cost total is negated for both
                            // valorTotal and display, and its period list is subtracted from
                            // lPeriodo, so cost lowers the running result.
                            if (OrigemInformacaoGrupoDRE.ESTOQUE.equals(grupo.getOrigem())) {
                                valorTotal = demonstrativo.getTotalCMVCustosOperacionaisDRE().negate();
                                demonstrativo.subtraiListaDREPeriodo(lPeriodo,
                                        demonstrativo.getListaPeriodoCMVCustosOperacionaisDRE());
                                escreveLinha(uviewer, grupo.getNatureza().getDescricao(), grupo.getDescricao(),
                                        demonstrativo.getTotalCMVCustosOperacionaisDRE().negate(), true, exibeDetalhes,
                                        false, null, comparacaoMensal,
                                        demonstrativo.getListaPeriodoCMVCustosOperacionaisDRE(), true);
                            } else {
                                if (OrigemInformacaoGrupoDRE.VENDAS_PRODUTOS_SERVICOS.equals(grupo.getOrigem())) {
                                    // Gross revenue is added with a positive sign. The goods and
                                    // services sub-lines below both use mostrarDetalheVendas for
                                    // their detail rows.
                                    valorTotal = demonstrativo.getReceitaOperacionalBruta().getValorTotal();
                                    demonstrativo
                                            .somaListaDREPeriodo(lPeriodo,
                                                    demonstrativo.getReceitaOperacionalBruta().getListaPeriodoTotal());
                                    escreveLinha(uviewer, grupo.getNatureza().getDescricao(), grupo.getDescricao(),
                                            demonstrativo.getReceitaOperacionalBruta().getValorTotal(), true,
                                            exibeDetalhes, false, null, comparacaoMensal,
                                            demonstrativo.getReceitaOperacionalBruta().getListaPeriodoTotal(), false);
                                    escreveLinha(uviewer, "",
                                            XorStringDecoderB.decode(""),
                                            demonstrativo.getReceitaOperacionalBruta().getVendaMercadoriasTotal(),
                                            false, exibeDetalhes, mostrarDetalheVendas,
                                            demonstrativo.getReceitaOperacionalBruta().getListaVendaMercadorias(),
                                            comparacaoMensal,
                                            demonstrativo.getReceitaOperacionalBruta().getListaPeriodoVendaMercadoria(), false);
                                    escreveLinha(uviewer, "",
                                            XorStringDecoderB.decode(""),
                                            demonstrativo.getReceitaOperacionalBruta().getPrestacaoServicoTotal(), false,
                                            exibeDetalhes, mostrarDetalheVendas,
                                            demonstrativo.getReceitaOperacionalBruta().getListaPrestacaoServico(),
                                            comparacaoMensal,
                                            demonstrativo.getReceitaOperacionalBruta().getListaPeriodoPrestacaoServico(),
                                            false);
                                } else {
                                    // Deductions are negated and subtracted, the same way as stock
                                    // cost. The devolutions line always prints, and the tax lines
                                    // below depend on the branches' regime.
                                    if (OrigemInformacaoGrupoDRE.DEDUCOES.equals(grupo.getOrigem())) {
                                        valorTotal = demonstrativo.getDeducoesReceitaBruta().getTotal().negate();
                                        demonstrativo.subtraiListaDREPeriodo(lPeriodo,
                                                demonstrativo.getDeducoesReceitaBruta().getListaPeriodoTotal());
                                        escreveLinha(uviewer, grupo.getNatureza().getDescricao(), grupo.getDescricao(),
                                                demonstrativo.getDeducoesReceitaBruta().getTotal().negate(), true,
                                                exibeDetalhes, false, null, comparacaoMensal,
                                                demonstrativo.getDeducoesReceitaBruta().getListaPeriodoTotal(), true);
                                        escreveLinha(uviewer, "",
                                                XorStringDecoderB.decode(""),
                                                demonstrativo.getDeducoesReceitaBruta().getValorDevolucoes().negate(),
                                                false, exibeDetalhes, mostrarDetalheDevolucoes,
                                                demonstrativo.getDeducoesReceitaBruta().getListaDevolucoes(), comparacaoMensal,
                                                demonstrativo.getDeducoesReceitaBruta().getListaPeriodoDevolucoes(), true);
                                        // Regular-regime tax lines, printed when at least one
                                        // branch is not Simples Nacional. Some of these lines pass
                                        // a fixed true or false as mostrarDetalhes instead of a
                                        // flag. Their detail rows therefore follow exibeDetalhes
                                        // alone, or never appear.
                                        if (temNaoSimplesNacional) {
                                            escreveLinha(uviewer, "",
                                                    XorStringDecoderB.decode(""),
                                                    demonstrativo.getDeducoesReceitaBruta().getValorIcms().negate(), false,
                                                    exibeDetalhes, mostrarDetalheIcms,
                                                    demonstrativo.getDeducoesReceitaBruta().getListaIcms(), comparacaoMensal,
                                                    demonstrativo.getDeducoesReceitaBruta().getListaPeriodoICMS(), true);
                                            escreveLinha(uviewer, "",
                                                    XorStringDecoderB.decode(""),
                                                    demonstrativo.getDeducoesReceitaBruta().getValorPis().negate(), false,
                                                    exibeDetalhes, mostrarDetalhePis,
                                                    demonstrativo.getDeducoesReceitaBruta().getListaPis(), comparacaoMensal,
                                                    demonstrativo.getDeducoesReceitaBruta().getListaPeriodoPis(), true);
                                            escreveLinha(uviewer, "",
                                                    XorStringDecoderB.decode(""),
                                                    demonstrativo.getDeducoesReceitaBruta().getValorCofins().negate(), false,
                                                    exibeDetalhes, mostrarDetalheCofins,
                                                    demonstrativo.getDeducoesReceitaBruta().getListaCofins(), comparacaoMensal,
                                                    demonstrativo.getDeducoesReceitaBruta().getListaPeriodoCofins(), true);

                                            escreveLinha(uviewer, "",
                                                    XorStringDecoderB.decode(""),
                                                    demonstrativo.getDeducoesReceitaBruta().getValorIss().negate(), false,
                                                    exibeDetalhes, mostrarDetalheCofins,
                                                    demonstrativo.getDeducoesReceitaBruta().getListaIss(), comparacaoMensal,
                                                    demonstrativo.getDeducoesReceitaBruta().getListaPeriodoIss(), true);

                                            escreveLinha(uviewer, "",
                                                    XorStringDecoderB.decode(""),
                                                    demonstrativo.getDeducoesReceitaBruta().getValorIssRetido().negate(), false,
                                                    exibeDetalhes, true, demonstrativo.getDeducoesReceitaBruta().getListaIssRetido(),
                                                    comparacaoMensal, demonstrativo.getDeducoesReceitaBruta().getListaPeriodoIssRetido(), true);
                                            escreveLinha(uviewer, "",
                                                    XorStringDecoderB.decode(""),
                                                    demonstrativo.getDeducoesReceitaBruta().getValorImpostoRenda().negate(), false,
                                                    exibeDetalhes, true, demonstrativo.getDeducoesReceitaBruta().getListaImpostoRenda(),
                                                    comparacaoMensal, demonstrativo.getDeducoesReceitaBruta().getListaPeriodoImpostoRenda(), true);
                                            escreveLinha(uviewer, "",
                                                    XorStringDecoderB.decode(""),
                                                    demonstrativo.getDeducoesReceitaBruta().getValorInss().negate(), false,
                                                    exibeDetalhes, true, demonstrativo.getDeducoesReceitaBruta().getListaInss(),
                                                    comparacaoMensal, demonstrativo.getDeducoesReceitaBruta().getListaPeriodoInss(), true);
                                            escreveLinha(uviewer, "",
                                                    XorStringDecoderB.decode(""),
                                                    demonstrativo.getDeducoesReceitaBruta().getValorCSLL().negate(), false,
                                                    exibeDetalhes, true, demonstrativo.getDeducoesReceitaBruta().getListaCSLL(),
                                                    comparacaoMensal, demonstrativo.getDeducoesReceitaBruta().getListaPeriodoCSLL(), true);

                                            escreveLinha(uviewer, "",
                                                    XorStringDecoderB.decode(""),
                                                    demonstrativo.getDeducoesReceitaBruta().getValorIpi().negate(), false,
                                                    exibeDetalhes, false, demonstrativo.getDeducoesReceitaBruta().getListaIpi(),
                                                    comparacaoMensal, demonstrativo.getDeducoesReceitaBruta().getListaPeriodoIpi(), true);
                                            escreveLinha(uviewer, "",
                                                    XorStringDecoderB.decode(""),
                                                    demonstrativo.getDeducoesReceitaBruta().getValorIcmsst().negate(), false,
                                                    exibeDetalhes, false, demonstrativo.getDeducoesReceitaBruta().getListaIcmsst(),
                                                    comparacaoMensal, demonstrativo.getDeducoesReceitaBruta().getListaPeriodoIcmsSt(), true);

                                        }

                                        // Printed when at least one branch is Simples Nacional,
                                        // independently of the block above.
                                        if (temSimplesNacional) {
                                            escreveLinha(uviewer, "",
                                                    XorStringDecoderB.decode(""),
                                                    demonstrativo.getDeducoesReceitaBruta().getValorSimplesNacional()
                                                            .negate(), false, exibeDetalhes, mostrarDetalheSimplesNacional,
                                                    demonstrativo.getDeducoesReceitaBruta().getListaSimplesNacional(),
                                                    comparacaoMensal,
                                                    demonstrativo.getDeducoesReceitaBruta().getListaPeriodoSimplesNacional(), true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Accumulation happens once per non-IGUAL group, after its lines are written. An
                // IGUAL line therefore reflects only the groups before it.
                if (!grupo.getNatureza().equals(NaturezaGrupoDRE.IGUAL)) {
                    total = total.add(valorTotal);
                    demonstrativo.somaListaDREPeriodo(novaListaPeriodo, lPeriodo);
                }
            }
        }

        // Closes the report before getRemessa reads the result.
        uviewer.fimRelatorio();

        return uviewer.getRemessa();
    }

    /**
     * Writes one table row: two label columns, then either one value or one column per DREPeriodo.
     * pNegrito selects shaded columns (escreveColunaComFundo) over plain ones.
     * listaPeriodosValores is iterated only in monthly mode and valor is read only outside it, so
     * the unused one may be null. Detail rows follow when both exibeDetalhes and mostrarDetalhes
     * are true, and a blank line always closes the block.
     */
    private void escreveLinha(UViewer uviewer, String info1, String info2,
                              BigDecimal valor, boolean pNegrito, boolean exibeDetalhes,
                              boolean mostrarDetalhes, List<DREDetalhe> listaDetalhes, boolean comparacaoMensal,
                              List<DREPeriodo> listaPeriodosValores, boolean inverteSinal) {
        uviewer.inicioLinha();
        if (pNegrito) {
            uviewer.escreveColunaComFundo(info1);
            uviewer.escreveColunaComFundo(info2);
            // Single-value mode uses valor's own sign and ignores inverteSinal, because callers
            // already negate the amounts meant to show as negative. Example: -150 is formatted as
            // 150 wrapped in the negative prefix and suffix texts, while 0 is formatted plainly.
            if (!comparacaoMensal) {
                uviewer.escreveColunaComFundo(
                        valor.compareTo(BigDecimal.ZERO) >= 0 ? Util.formataNumero(valor, "")
                                : XorStringDecoderB.decode("")
                                + Util.formataNumero(valor.abs(), "")
                                + XorStringDecoderB.decode("")
                        , alinhaDireita);
            } else {

                // Monthly mode always formats the absolute value and lets isNegativo choose the
                // negative form. This is the only place inverteSinal has an effect.
                for (DREPeriodo periodo : listaPeriodosValores) {
                    uviewer.escreveColunaComFundo(isNegativo(periodo.getValor(), inverteSinal) ?
                                    XorStringDecoderB.decode("") + Util.formataNumero(periodo.getValor().abs(), "")
                                            + XorStringDecoderB.decode("") : Util.formataNumero(periodo.getValor().abs(), "")
                            , alinhaDireita);
                }
            }

        } else {
            uviewer.escreveColuna(info1);
            uviewer.escreveColuna(info2);

            if (comparacaoMensal) {
                for (DREPeriodo periodo : listaPeriodosValores) {
                    // Same rule as the shaded branch, written with plain columns for non-bold
                    // lines.
                    uviewer.escreveColuna(isNegativo(periodo.getValor(), inverteSinal) ?
                                    XorStringDecoderB.decode("") + Util.formataNumero(periodo.getValor().abs(), "")
                                            + XorStringDecoderB.decode("") : Util.formataNumero(periodo.getValor().abs(), "")
                            , alinhaDireita);
                }
            } else {
                uviewer.escreveColuna(
                        valor.compareTo(BigDecimal.ZERO) >= 0 ? Util.formataNumero(valor, "") :
                                XorStringDecoderB.decode("") +
                                        Util.formataNumero(valor.abs(), "")
                                        + XorStringDecoderB.decode("")
                        , alinhaDireita);
            }

        }
        uviewer.fimLinha();

        // Detail rows print after fimLinha closes the value row and before the separating blank
        // line.
        if (exibeDetalhes && mostrarDetalhes) {
            escreveDetalhes(uviewer, listaDetalhes);
        }

        uviewer.saltaLinha();
    }

    /**
     * Does nothing for a null or empty list, so no header appears for a line without rows.
     * Otherwise it writes a three-title header, the second with width 50, then a date, description
     * and value row for each DREDetalhe in list order.
     */
    private void escreveDetalhes(UViewer uviewer, List<DREDetalhe> lista) {
        if (!Util.listNullOrEmpty(lista)) {
            uviewer.inicioTitulo();
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), false, 50);
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uviewer.fimTitulo();

            for (DREDetalhe detalhe : lista) {
                uviewer.inicioLinha();
                uviewer.escreveColuna(detalhe.getData());
                uviewer.escreveColuna(detalhe.getDescricao());
                uviewer.escreveColuna(detalhe.getValor());
                uviewer.fimLinha();
            }
        }
    }

    /**
     * Needs a non-null tipoCalcularCusto, since its getDescricao is called.
     */
    private void escreveParametros(List<Filial> listaFiliais, TipoCalculoCusto tipoCalcularCusto,
                                   LocalDate dataInicial, LocalDate dataFinal, UViewer uviewer) {

        // Branch listing and period text come from inherited helpers. The cost-type description is
        // written last.
        imprimirParametroFilias(uviewer, listaFiliais);

        uviewer.escreveParametro(XorStringDecoderB.decode(""),
                getDataPeriodo(dataInicial, dataFinal));
        uviewer.escreveParametro(XorStringDecoderB.decode(""),
                tipoCalcularCusto.getDescricao());
    }

    /**
     * True when valor is below zero, or when it is non-zero and inverteSinal is set. Examples: -3
     * with false gives true, 5 with true gives true, 5 with false gives false, and 0 gives false
     * either way, including 0.00, because compareTo ignores scale.
     */
    private boolean isNegativo(BigDecimal valor, boolean inverteSinal) {
        return BigDecimal.ZERO.compareTo(valor) > 0 || BigDecimal.ZERO.compareTo(valor) != 0 && inverteSinal;
    }

    /**
     * Subtracts the detail-derived period list from lPeriodo for MENOS groups and adds it for
     * every other nature. This matches the inverteSinal value the group's line receives from its
     * nature.
     */
    private void trataDetalheGrupoDRE(DRE2 demonstrativo, GrupoDRE grupo, List<DREPeriodo> lPeriodo,
            List<DREDetalhe> listaDetalhes) {
        if (grupo.getNatureza().equals(NaturezaGrupoDRE.MENOS)) {
            demonstrativo.subtraiListaDREPeriodo(lPeriodo, demonstrativo.carregaListaPeriodo(listaDetalhes));
        } else {
            demonstrativo.somaListaDREPeriodo(lPeriodo, demonstrativo.carregaListaPeriodo(listaDetalhes));
        }
    }
}
