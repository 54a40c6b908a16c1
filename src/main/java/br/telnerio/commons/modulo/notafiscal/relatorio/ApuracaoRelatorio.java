/*
 * Builds a tax-assessment report for a list of filiais and a date range and returns the Remessa
 * rendered by UViewer. getRelatorio stores the filiais and dates in fields, asks
 * ApuracaoImpostosRN for data shaped by the chosen ModeloRelatorioApuracaoImpostos, and passes the
 * result to one of four writers: by CFOP, by item, grouped by product or group, or by NCM. Each
 * writer prints the parameters, a title row, per-section detail rows with a subtotal footer,
 * overall totals, SPED postings and balances, then closes its level and calls gerarRelatoriosSped.
 * That call appends the Bloco E section and, when the SPED_CONTRIBUICOES module is active and
 * consolidations exist, the CST consolidation and Bloco M sections. Footer column positions are
 * numbered to line up with the detail columns of the matching data method, so a column change has
 * to be made in titles, rows and footers together.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.ModeloRelatorioApuracaoImpostos;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.fiscal.TipoImpostoApuracaoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.notafiscal.regranegocio.ApuracaoImpostosRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Extends AbstractRelatorio. The filial list and period fields are set by getRelatorio and read by
 * the private writers when they print the report parameters, so those writers depend on
 * getRelatorio having run first on the same instance.
 */
public class ApuracaoRelatorio extends AbstractRelatorio {

    /**
     * Filiais from the last getRelatorio call. They are printed through imprimirParametroFilias.
     * In the product/group and NCM writers, filiais.get(0) also drives a property lookup, so an
     * empty list makes get(0) throw IndexOutOfBoundsException there.
     */
    private List<Filial> filiais;
    /**
     * Period start and end, joined by Util.formataDataHora and a separator label into the single
     * period parameter line of every writer.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;

    /**
     * Entry point. It copies filiais and the two dates into fields, then switches on
     * modeloRelatorio. CFOP, ITENS, AGRUPADO_PRODUTO/AGRUPADO_GRUPO and NCM each call the matching
     * ApuracaoImpostosRN generator with the same filter arguments and hand the result to the
     * matching writer. This method passes every filter argument on unchanged and reads none of
     * them itself. A null modeloRelatorio makes the enum switch throw NullPointerException.
     */
    public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, List<Filial> filiais, LocalDate dataInicial,
                                LocalDate dataFinal, boolean lancarCfopsSemImpostosEntradas, boolean lancarCfopsSemImpostosSaidas,
                                boolean lancarProdutosSemImpostosEntradas, boolean lancarProdutosSemImpostosSaidas,
                                boolean incluirCupons, ModeloRelatorioApuracaoImpostos modeloRelatorio,
                                Long idMovimentoEstoque, List<CstPisCofins> cstPisCofins, List<CstICMS> cstIcms,
                                List<CstSNICMS> cstSN, List<TributacaoProduto> tributacaoProdutos, String cfopsEntrada,
                                String cfopsSaida, String ncmsEntrada, String ncmsSaida, boolean lancarCstsFiltradas,
                                TipoPessoa tipoPessoa, boolean incluirTaxasAlfandegarias, boolean considerarBucht,
                                Long idPais, Long idLocalDePrestacao) throws UnicoMensagemUsuarioException {
        // Stored before generation because the private writers receive only the viewer and the
        // data, and still need to print filiais and period.
        this.filiais = filiais;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;

        // A new ApuracaoImpostosRN is created on each call. Nothing from it is kept once the
        // report has been written.
        ApuracaoImpostosRN apuracaoImpostosRN = new ApuracaoImpostosRN();

        switch (modeloRelatorio) {
            case CFOP:
                return escreveRelatorioAgrupadoPorCfop(saidaRelatorio, apuracaoImpostosRN.gerarRelatorioPorCFOP(modeloRelatorio, filiais, dataInicial, dataFinal,
                        lancarCfopsSemImpostosEntradas, lancarCfopsSemImpostosSaidas, lancarProdutosSemImpostosEntradas, lancarProdutosSemImpostosSaidas,
                        incluirCupons, idMovimentoEstoque, cstPisCofins, cstIcms, cstSN, tributacaoProdutos, cfopsEntrada, cfopsSaida, ncmsEntrada, ncmsSaida, lancarCstsFiltradas, tipoPessoa,
                        incluirTaxasAlfandegarias, considerarBucht, idPais, idLocalDePrestacao));
            case ITENS:
                return escreveRelatorioListagemItens(saidaRelatorio, apuracaoImpostosRN.gerarRelatorioPorItem(modeloRelatorio, filiais, dataInicial, dataFinal,
                        lancarCfopsSemImpostosEntradas, lancarCfopsSemImpostosSaidas, lancarProdutosSemImpostosEntradas, lancarProdutosSemImpostosSaidas,
                        incluirCupons, idMovimentoEstoque, cstPisCofins, cstIcms, cstSN, tributacaoProdutos, cfopsEntrada, cfopsSaida, ncmsEntrada, ncmsSaida, lancarCstsFiltradas, tipoPessoa,
                        incluirTaxasAlfandegarias, considerarBucht, idPais, idLocalDePrestacao));
            // Both grouped models share one generator and one writer. The writer checks
            // modeloRelatorio itself to decide whether each row starts with code and product or
            // with the group only.
            case AGRUPADO_PRODUTO:
            case AGRUPADO_GRUPO:
                return escreveRelatorioAgrupadoPorProdutoGrupo(modeloRelatorio, saidaRelatorio, apuracaoImpostosRN.gerarRelatorioAgrupadoPorProdutoGrupo(modeloRelatorio, filiais, dataInicial, dataFinal,
                        lancarCfopsSemImpostosEntradas, lancarCfopsSemImpostosSaidas, lancarProdutosSemImpostosEntradas, lancarProdutosSemImpostosSaidas,
                        incluirCupons, idMovimentoEstoque, cstPisCofins, cstIcms, cstSN, tributacaoProdutos, cfopsEntrada, cfopsSaida, ncmsEntrada, ncmsSaida, lancarCstsFiltradas, tipoPessoa,
                        incluirTaxasAlfandegarias, considerarBucht, idPais, idLocalDePrestacao));
            case NCM:
                return escreveRelatorioAgrupadoPorNcm(modeloRelatorio, saidaRelatorio, apuracaoImpostosRN.gerarRelatorioAgrupadoPorNcm(modeloRelatorio, filiais, dataInicial, dataFinal,
                        lancarCfopsSemImpostosEntradas, lancarCfopsSemImpostosSaidas, lancarProdutosSemImpostosEntradas, lancarProdutosSemImpostosSaidas,
                        incluirCupons, idMovimentoEstoque, cstPisCofins, cstIcms, cstSN, tributacaoProdutos, cfopsEntrada, cfopsSaida, ncmsEntrada, ncmsSaida, lancarCstsFiltradas, tipoPessoa,
                        incluirTaxasAlfandegarias, considerarBucht, idPais, idLocalDePrestacao));
            // Any other ModeloRelatorioApuracaoImpostos constant yields null instead of a Remessa,
            // so a caller has to handle a null result.
            default:
                return null;
        }
    }

    /**
     * Writes the per-item model. It prints a 19-column title row, then five sections from the four
     * dentro/fora-estado getters and getVendasEcf, each through escreveDadosListagemItens. After
     * that come the ECF PIS/COFINS table, the overall totals, the SPED postings and the PIS/COFINS
     * balances, and, once the level is closed, the SPED sections.
     */
    private Remessa escreveRelatorioListagemItens(SaidaRelatorio saidaRelatorio, ApuracaoImpostoModeloPorItemRelatorio apuracao) throws UnicoMensagemUsuarioException {
        // Here and in the CFOP writer the viewer and the level get an empty width array. The
        // grouped writers instead pass widths taken from the model enum.
        UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.getMessage(""), new int[]{});
        viewer.inicioRelatorio();

        // Parameter lines are written after inicioRelatorio and before inicioNivel: first the
        // filiais, then the start date, a separator label and the end date as one value.
        imprimirParametroFilias(viewer, filiais);
        viewer.escreveParametro(XorStringDecoderB.getMessage(""), Util.formataDataHora(dataInicial, "") + XorStringDecoderB.getMessage("") + Util.formataDataHora(dataFinal, ""));

        viewer.inicioNivel(new int[]{});

        viewer.escreveTextoSemFundo("");
        // 19 title cells, matching the 19 cells written per row by escreveDadosListagemItens and
        // the 19 footer positions in escreveRodapeListagemItens. The second argument is true
        // exactly on the columns whose rows hold amounts (positions 7-9, 11-16, 18-19).
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo("", false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.fimTitulo();
        viewer.saltaLinha();

        // The five sections are fetched up front and written in this fixed order. A null section,
        // or one without detail rows, is skipped inside escreveDadosListagemItens without printing
        // even its heading.
        ApuracaoImpostoModeloPorItemCabecalhoRelatorio entradasDentro = apuracao.getEntradasDentroEstado();
        ApuracaoImpostoModeloPorItemCabecalhoRelatorio entradasFora = apuracao.getEntradasForaEstado();
        ApuracaoImpostoModeloPorItemCabecalhoRelatorio saidasDentro = apuracao.getSaidasDentroEstado();
        ApuracaoImpostoModeloPorItemCabecalhoRelatorio saidasFora = apuracao.getSaidasForaEstado();
        ApuracaoImpostoModeloPorItemCabecalhoRelatorio outras = apuracao.getVendasEcf();


        escreveDadosListagemItens(viewer, XorStringDecoderB.getMessage(""), entradasDentro);

        escreveDadosListagemItens(viewer, XorStringDecoderB.getMessage(""), entradasFora);

        escreveDadosListagemItens(viewer, XorStringDecoderB.getMessage(""), saidasDentro);

        escreveDadosListagemItens(viewer, XorStringDecoderB.getMessage(""), saidasFora);

        escreveDadosListagemItens(viewer, XorStringDecoderB.getMessage(""), outras);

        // Runs after all five sections and prints nothing when getItensECF is null or empty.
        escreveApuracaoECFPisCofinsItens(viewer, apuracao);

        viewer.saltaLinha();
        viewer.saltaLinha();

        // When neither the net entry total nor the net exit total is positive, only the SPED
        // postings are written, and the overall footers and PIS/COFINS balance lines are skipped.
        // Example: entries 0 and exits -5 take this branch. Entries 0 and exits 100 take the other
        // branch and print only the exits footer.
        if (apuracao.getTotalEntradasLiquido().compareTo(BigDecimal.ZERO) <= 0
                && apuracao.getTotalSaidasLiquido().compareTo(BigDecimal.ZERO) <= 0) {
            escreveLancamentosSped(viewer, apuracao);
        } else {
            // Each overall footer appears only for a positive net total. A period with entries but
            // no exits therefore shows just the entry footer.
            if (apuracao.getTotalEntradasLiquido().compareTo(BigDecimal.ZERO) > 0) {
                viewer.saltaLinha();
                escreveRodapeListagemItens(viewer, XorStringDecoderB.getMessage(""), apuracao.getTotalEntradasLiquido(), apuracao.getTotalIcmsEntradas(),
                        apuracao.getTotalIssEntradas(), apuracao.getTotalIpiEntradas(), apuracao.getTotalIcmsStEntradas(),
                        apuracao.getTotalPisEntradas(), apuracao.getTotalCofinsEntradas(), apuracao.getTotalFCPIcmsEntradas(),
                        apuracao.getTotalFCPStEntradas(), apuracao.getTotalEntradasBruto(), apuracao.getTotalEntradasBase());
            }
            if (apuracao.getTotalSaidasLiquido().compareTo(BigDecimal.ZERO) > 0) {
                viewer.saltaLinha();
                escreveRodapeListagemItens(viewer, XorStringDecoderB.getMessage(""), apuracao.getTotalSaidasLiquido(), apuracao.getTotalIcmsSaidas(),
                        apuracao.getTotalIssSaidas(), apuracao.getTotalIpiSaidas(), apuracao.getTotalIcmsStSaidas(),
                        apuracao.getTotalPisSaidas(), apuracao.getTotalCofinsSaidas(), apuracao.getTotalFCPIcmsSaidas(),
                        apuracao.getTotalFCPStSaidas(), apuracao.getTotalSaidasBruto(), apuracao.getTotalSaidasBase());
            }
            // SPED postings are written in both branches, so they appear exactly once per report
            // whichever totals exist. In this branch they follow the overall footers and precede
            // the balance lines.
            escreveLancamentosSped(viewer, apuracao);
            // The PIS and COFINS balance lines are printed only while the SPED_CONTRIBUICOES
            // module is inactive and the balance differs from zero. A negative balance is printed
            // with its sign.
            if (!isSpedContribuicoes()) {
                BigDecimal saldoPis = apuracao.getSaldoPis();
                if (saldoPis.compareTo(BigDecimal.ZERO) != 0) {
                    viewer.saltaLinha();
                    escreveSaldoPorListagemItens(viewer, saldoPis, XorStringDecoderB.getMessage(""));
                }

                BigDecimal saldoCofins = apuracao.getSaldoCofins();
                if (saldoCofins.compareTo(BigDecimal.ZERO) != 0) {
                    viewer.saltaLinha();
                    escreveSaldoPorListagemItens(viewer, saldoCofins, XorStringDecoderB.getMessage(""));
                }
            }
        }

        // The main level is closed before gerarRelatoriosSped, and each SPED section then opens
        // its own level with its own width array.
        viewer.fimNivel();
        gerarRelatoriosSped(viewer, apuracao);

        viewer.saltaLinha();
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Writes the grouped-by-product or grouped-by-group model. Column widths and an optional last
     * column depend on isContribuicoes. The leading columns depend on modeloRelatorio:
     * AGRUPADO_PRODUTO uses code plus product (two columns) and AGRUPADO_GRUPO uses the group (one
     * column). Every footer and balance method shifts its positions to match.
     */
    private Remessa escreveRelatorioAgrupadoPorProdutoGrupo(ModeloRelatorioApuracaoImpostos modeloRelatorio, SaidaRelatorio saidaRelatorio, ApuracaoImpostoModeloAgrupadoPorProdutoGrupoRelatorio apuracao) throws UnicoMensagemUsuarioException {
        // Reads boolean property 166 for the first filial only, so with several filiais the first
        // one decides the layout for all of them. This needs a non-empty filial list.
        boolean isContribuicoes = PropriedadeRN.getInstance().getPropriedadeBoolean(filiais.get(0), 166);
        // The same width array goes to the viewer constructor and to inicioNivel, taken from the
        // model's with-contribuições or without-contribuições variant. Its length has to agree
        // with the title count below.
        UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.getMessage(""), isContribuicoes ? modeloRelatorio.getColunasComContribuicoes() : modeloRelatorio.getColunasSemContribuicoes());
        viewer.setFonte(new Font(Font.BOLD, 6, Font.NORMAL));
        viewer.inicioRelatorio();

        imprimirParametroFilias(viewer, filiais);
        viewer.escreveParametro(XorStringDecoderB.getMessage(""), Util.formataDataHora(dataInicial, "") + XorStringDecoderB.getMessage("") + Util.formataDataHora(dataFinal, ""));

        viewer.inicioNivel(isContribuicoes ? modeloRelatorio.getColunasComContribuicoes() : modeloRelatorio.getColunasSemContribuicoes());

        viewer.escreveTextoSemFundo("");
        viewer.inicioTitulo();
        // Title count: AGRUPADO_GRUPO writes 1 + 15 = 16 titles and AGRUPADO_PRODUTO writes 2 + 15
        // = 17, with one more each when isContribuicoes. For example, a product layout with the
        // extra column has 18 titles.
        if (ModeloRelatorioApuracaoImpostos.AGRUPADO_GRUPO.equals(modeloRelatorio)) {
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        } else {
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
            viewer.escreveTitulo("", false);
        }
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        if (isContribuicoes)
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.fimTitulo();
        viewer.saltaLinha();

        // Three sections are written: entradas, saídas and vendas ECF. Unlike the item and CFOP
        // models, there is no split by dentro/fora do estado.
        escreveDadosPorProdutoGrupo(modeloRelatorio, viewer, XorStringDecoderB.getMessage(""), apuracao.getEntradas(), isContribuicoes);

        escreveDadosPorProdutoGrupo(modeloRelatorio, viewer, XorStringDecoderB.getMessage(""), apuracao.getSaidas(), isContribuicoes);

        escreveDadosPorProdutoGrupo(modeloRelatorio, viewer, XorStringDecoderB.getMessage(""), apuracao.getVendasECF(), isContribuicoes);

        viewer.saltaLinha();
        viewer.saltaLinha();

        // Same totals rule as the other writers: only a positive net total gets an overall footer,
        // and the SPED postings follow in either branch.
        if (apuracao.getTotalEntradasLiquido().compareTo(BigDecimal.ZERO) <= 0
                && apuracao.getTotalSaidasLiquido().compareTo(BigDecimal.ZERO) <= 0) {
            escreveLancamentosSped(viewer, apuracao);
        } else {
            if (apuracao.getTotalEntradasLiquido().compareTo(BigDecimal.ZERO) > 0) {
                viewer.saltaLinha();
                escreveRodapeAgrupadoPorProdutoGrupo(modeloRelatorio, viewer, XorStringDecoderB.getMessage(""), apuracao.getTotalEntradasLiquido(), apuracao.getTotalIcmsEntradas(),
                        apuracao.getTotalIssEntradas(), apuracao.getTotalIpiEntradas(), apuracao.getTotalIcmsStEntradas(),
                        apuracao.getTotalPisEntradas(), apuracao.getTotalCofinsEntradas(), apuracao.getTotalFCPIcmsEntradas(),
                        apuracao.getTotalFCPStEntradas(), apuracao.getTotalEntradasBruto(), apuracao.getTotalEntradasBase(), isContribuicoes);
            }
            if (apuracao.getTotalSaidasLiquido().compareTo(BigDecimal.ZERO) > 0) {
                viewer.saltaLinha();
                escreveRodapeAgrupadoPorProdutoGrupo(modeloRelatorio, viewer, XorStringDecoderB.getMessage(""), apuracao.getTotalSaidasLiquido(), apuracao.getTotalIcmsSaidas(),
                        apuracao.getTotalIssSaidas(), apuracao.getTotalIpiSaidas(), apuracao.getTotalIcmsStSaidas(),
                        apuracao.getTotalPisSaidas(), apuracao.getTotalCofinsSaidas(), apuracao.getTotalFCPIcmsSaidas(),
                        apuracao.getTotalFCPStSaidas(), apuracao.getTotalSaidasBruto(), apuracao.getTotalSaidasBase(), isContribuicoes);
            }
            escreveLancamentosSped(viewer, apuracao);
            // Balances here go through escreveSaldoPorProdutoGrupo, so their label column shifts
            // with the model in the same way as the other footers.
            if (!isSpedContribuicoes()) {
                BigDecimal saldoPis = apuracao.getSaldoPis();
                if (saldoPis.compareTo(BigDecimal.ZERO) != 0) {
                    viewer.saltaLinha();
                    escreveSaldoPorProdutoGrupo(modeloRelatorio, viewer, saldoPis, XorStringDecoderB.getMessage(""));
                }

                BigDecimal saldoCofins = apuracao.getSaldoCofins();
                if (saldoCofins.compareTo(BigDecimal.ZERO) != 0) {
                    viewer.saltaLinha();
                    escreveSaldoPorProdutoGrupo(modeloRelatorio, viewer, saldoCofins, XorStringDecoderB.getMessage(""));
                }
            }
        }

        viewer.fimNivel();
        gerarRelatoriosSped(viewer, apuracao);

        viewer.saltaLinha();
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Writes one footer line holding a prefix label followed by descricao, and one amount. The
     * counter starts at 1. For AGRUPADO_PRODUTO the code column stays blank, which puts the label
     * in column 2 and the amount in column 3, under the base value. For AGRUPADO_GRUPO the label
     * is in column 1 and the amount in column 2. Called for both the PIS and the COFINS balance.
     */
    private void escreveSaldoPorProdutoGrupo(ModeloRelatorioApuracaoImpostos modeloRelatorio, UViewer viewer, BigDecimal saldoCofins, String descricao) {
        viewer.inicioRodape();
        int col = 1;
        if (ModeloRelatorioApuracaoImpostos.AGRUPADO_PRODUTO.equals(modeloRelatorio))
            viewer.escreveRodape(col++, "");
        viewer.escreveRodape(col++, XorStringDecoderB.getMessage("") + descricao);
        viewer.escreveRodape(col++, saldoCofins, 2);
        viewer.fimRodape();
    }

    /**
     * Writes one section: a heading line with descricao, one row per detail sorted by product,
     * then a subtotal footer built from the section's own totals. It returns without any output
     * when the section is null or its detail list is null or empty, so empty sections leave no
     * heading.
     */
    private void escreveDadosPorProdutoGrupo(ModeloRelatorioApuracaoImpostos modeloRelatorio, UViewer viewer, String descricao,
                                             ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio apuracao,
                                             boolean isContribuicoes) {
        if (apuracao == null)
            return;
        List<ApuracaoImpostoModeloAgrupadoProdutoGrupoDetalheRelatorio> detalhes = apuracao.getDetalhes();
        if (Util.listNullOrEmpty(detalhes))
            return;

        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveTexto(descricao);
        viewer.fimLinha();

        // Sorts the list obtained from getDetalhes in place by getProduto through
        // Util.compararObjetos. The sort key is the product for both models, including
        // AGRUPADO_GRUPO, whose rows show only the group.
        detalhes.sort((Comparator<ApuracaoImpostoModeloAgrupadoProdutoGrupoDetalheRelatorio>) (p1, p2) -> Util.compararObjetos(p1.getProduto(), p2.getProduto()));
        for (ApuracaoImpostoModeloAgrupadoProdutoGrupoDetalheRelatorio detalhe : detalhes) {
            viewer.inicioLinha();
            // The leading cells depend on the model. They have to agree with the title row and
            // with the blank first footer cell used for AGRUPADO_PRODUTO.
            if (ModeloRelatorioApuracaoImpostos.AGRUPADO_PRODUTO.equals(modeloRelatorio)) {
                viewer.escreveColuna(detalhe.getCodigo());
                viewer.escreveColuna(detalhe.getProduto());
            } else {
                viewer.escreveColuna(detalhe.getGrupoProduto());
            }
            viewer.escreveColuna(detalhe.getValorBase(), 2);
            viewer.escreveColuna(detalhe.getValorBaseBruto(), 2);
            viewer.escreveColuna(detalhe.getValorBaseBrutoLiquido(), 2);
            viewer.escreveColuna(detalhe.getCstIcms());
            viewer.escreveColuna(detalhe.getAliquotaIcms(), 2);
            viewer.escreveColuna(detalhe.getAliquotaReducaoIcms(), 2);
            viewer.escreveColuna(detalhe.getIcms(), 2);
            viewer.escreveColuna(detalhe.getFcp(), 2);
            viewer.escreveColuna(detalhe.getIss(), 2);
            viewer.escreveColuna(detalhe.getIpi(), 2);
            viewer.escreveColuna(detalhe.getIcmsSt(), 2);
            viewer.escreveColuna(detalhe.getFcpSt(), 2);
            viewer.escreveColuna(detalhe.getCstPisCofins());
            viewer.escreveColuna(detalhe.getPis(), 2);
            viewer.escreveColuna(detalhe.getCofins(), 2);
            // The column with getCodigoReceitaSemContribuicao exists only when isContribuicoes is
            // set, matching the extra title cell and the trailing blank footer cell.
            if (isContribuicoes)
                viewer.escreveColuna(detalhe.getCodigoReceitaSemContribuicao(), true);
            viewer.fimLinha();
        }

        BigDecimal valorTotal = apuracao.getValorTotal();
        BigDecimal valorTotalBruto = apuracao.getValorTotalBruto();
        BigDecimal valorTotalBase = apuracao.getValorTotalBase();

        BigDecimal totalIcms = apuracao.getTotalIcms();
        BigDecimal totalIcmsFCP = apuracao.getTotalFCPIcms();
        BigDecimal totalIss = apuracao.getTotalIss();
        BigDecimal totalIpi = apuracao.getTotalIpi();
        BigDecimal totalIcmsSt = apuracao.getTotalIcmsSt();
        BigDecimal totalIcmsStFCP = apuracao.getTotalFCPST();

        BigDecimal totalPis = apuracao.getTotalPis();
        BigDecimal totalCofins = apuracao.getTotalCofins();
        // The subtotal takes the totals from the section object rather than from the rows printed
        // above. The argument order has to follow escreveRodapeAgrupadoPorProdutoGrupo's
        // parameters: total, icms, iss, ipi, icmsSt, pis, cofins, fcpIcms, fcpSt, bruto, base.
        escreveRodapeAgrupadoPorProdutoGrupo(modeloRelatorio, viewer, XorStringDecoderB.getMessage(""), valorTotal, totalIcms, totalIss,
                totalIpi, totalIcmsSt, totalPis, totalCofins, totalIcmsFCP, totalIcmsStFCP, valorTotalBruto, valorTotalBase, isContribuicoes);
    }

    /**
     * Writes a footer aligned with escreveDadosPorProdutoGrupo rows. Positions for AGRUPADO_GRUPO:
     * 1 label, 2 base, 3 bruto, 4 total, 5-7 blank under the ICMS CST and the two rates, 8 ICMS, 9
     * FCP, 10 ISS, 11 IPI, 12 ICMS ST, 13 FCP ST, 14 blank under the PIS/COFINS CST, 15 PIS, 16
     * COFINS. AGRUPADO_PRODUTO inserts a blank first cell, which moves every later value one
     * position right.
     */
    private void escreveRodapeAgrupadoPorProdutoGrupo(ModeloRelatorioApuracaoImpostos modeloRelatorio, UViewer viewer, String descricao,
                                                      BigDecimal total, BigDecimal icms, BigDecimal iss, BigDecimal ipi, BigDecimal icmsSt,
                                                      BigDecimal pis, BigDecimal cofins, BigDecimal fcpIcms, BigDecimal fcpSt,
                                                      BigDecimal bruto, BigDecimal base, boolean isContribuicoes) {
        viewer.inicioRodape();
        int col = 1;
        if (ModeloRelatorioApuracaoImpostos.AGRUPADO_PRODUTO.equals(modeloRelatorio))
            viewer.escreveRodape(col++, "");
        viewer.escreveRodape(col++, descricao);
        viewer.escreveRodape(col++, base, 2);
        viewer.escreveRodape(col++, bruto, 2);
        viewer.escreveRodape(col++, total, 2);
        viewer.escreveRodape(col++, "");
        viewer.escreveRodape(col++, "");
        viewer.escreveRodape(col++, "");
        viewer.escreveRodape(col++, icms, 2);
        viewer.escreveRodape(col++, fcpIcms, 2);
        viewer.escreveRodape(col++, iss, 2);
        viewer.escreveRodape(col++, ipi, 2);
        viewer.escreveRodape(col++, icmsSt, 2);
        viewer.escreveRodape(col++, fcpSt, 2);
        viewer.escreveRodape(col++, "");
        viewer.escreveRodape(col++, pis, 2);
        viewer.escreveRodape(col++, cofins, 2);
        // The trailing blank keeps the footer as wide as rows that carry the extra contribuições
        // column.
        if (isContribuicoes)
            viewer.escreveRodape(col++, "");
        viewer.fimRodape();
    }

    /**
     * Writes one section of the per-item model: heading, rows sorted by date, then a subtotal
     * footer. A null section or an empty detail list produces no output at all.
     */
    private void escreveDadosListagemItens(UViewer viewer, String descricao, ApuracaoImpostoModeloPorItemCabecalhoRelatorio entradas) {
        if (entradas == null)
            return;
        List<ApuracaoImpostoModeloPorItemDetalheRelatorio> detalhes = entradas.getDetalhes();
        if (Util.listNullOrEmpty(detalhes))
            return;

        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveTexto(descricao);
        viewer.fimLinha();

        // The detail list is sorted in place by getData, so within a section items appear in date
        // order rather than grouped by document.
        detalhes.sort((Comparator<ApuracaoImpostoModeloPorItemDetalheRelatorio>) (p1, p2) -> Util.compararObjetos(p1.getData(), p2.getData()));
        for (ApuracaoImpostoModeloPorItemDetalheRelatorio detalhe : detalhes) {
            viewer.inicioLinha();
            viewer.escreveColuna(detalhe.getDocumento());
            viewer.escreveColuna(detalhe.getData());
            viewer.escreveColuna(detalhe.getCodigo());
            viewer.escreveColuna(detalhe.getProduto());
            viewer.escreveColuna(detalhe.getNcm());
            viewer.escreveColuna(detalhe.getCfop());
            viewer.escreveColuna(detalhe.getValorBase());
            viewer.escreveColuna(detalhe.getValorBaseBruto());
            viewer.escreveColuna(detalhe.getValorBaseBrutoLiquido());
            viewer.escreveColuna(detalhe.getCstIcms());
            viewer.escreveColuna(detalhe.getIcms(), 2);
            viewer.escreveColuna(detalhe.getFcp(), 2);
            viewer.escreveColuna(detalhe.getIss());
            viewer.escreveColuna(detalhe.getIpi());
            viewer.escreveColuna(detalhe.getIcmsSt());
            viewer.escreveColuna(detalhe.getFcpSt());
            viewer.escreveColuna(detalhe.getCstPisCofins());
            viewer.escreveColuna(detalhe.getPis());
            viewer.escreveColuna(detalhe.getCofins());
            viewer.fimLinha();
        }

        BigDecimal valorTotal = entradas.getValorTotal();
        BigDecimal valorTotalBruto = entradas.getValorTotalBruto();
        BigDecimal valorTotalBase = entradas.getValorTotalBase();

        BigDecimal totalIcms = entradas.getTotalIcms();
        BigDecimal totalIcmsFCP = entradas.getTotalFCPIcms();
        BigDecimal totalIss = entradas.getTotalIss();
        BigDecimal totalIpi = entradas.getTotalIpi();
        BigDecimal totalIcmsSt = entradas.getTotalIcmsSt();
        BigDecimal totalIcmsStFCP = entradas.getTotalFCPST();

        BigDecimal totalPis = entradas.getTotalPis();
        BigDecimal totalCofins = entradas.getTotalCofins();
        // The subtotal uses the section's own totals with the same 19-position layout as the
        // overall footers.
        escreveRodapeListagemItens(viewer, XorStringDecoderB.getMessage(""), valorTotal, totalIcms, totalIss, totalIpi, totalIcmsSt, totalPis,
                totalCofins, totalIcmsFCP, totalIcmsStFCP, valorTotalBruto, valorTotalBase);
    }


    /**
     * Writes the grouped-by-NCM model. It uses the same property-166 layout switch, the same
     * section order (entradas, saídas, vendas ECF), the same totals rule and the same SPED tail as
     * the product/group writer, but rows start with a single NCM column.
     */
    private Remessa escreveRelatorioAgrupadoPorNcm(ModeloRelatorioApuracaoImpostos modeloRelatorio, SaidaRelatorio saidaRelatorio, ApuracaoImpostoModeloAgrupadoPorNcmRelatorio apuracao) throws UnicoMensagemUsuarioException {
        boolean isContribuicoes = PropriedadeRN.getInstance().getPropriedadeBoolean(filiais.get(0), 166);
        UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.getMessage(""), isContribuicoes ? modeloRelatorio.getColunasComContribuicoes() : modeloRelatorio.getColunasSemContribuicoes());
        viewer.setFonte(new Font(Font.BOLD, 6, Font.NORMAL));
        viewer.inicioRelatorio();

        imprimirParametroFilias(viewer, filiais);
        viewer.escreveParametro(XorStringDecoderB.getMessage(""), Util.formataDataHora(dataInicial, "") + XorStringDecoderB.getMessage("") + Util.formataDataHora(dataFinal, ""));

        viewer.inicioNivel(isContribuicoes ? modeloRelatorio.getColunasComContribuicoes() : modeloRelatorio.getColunasSemContribuicoes());

        viewer.escreveTextoSemFundo("");
        viewer.inicioTitulo();
        // 16 titles (NCM plus 15 fixed columns), and 17 when isContribuicoes adds the last one;
        // this count must match escreveDadosPorNcm and escreveRodapeAgrupadoPorNcm.
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        if (isContribuicoes)
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.fimTitulo();
        viewer.saltaLinha();

        // Each call writes nothing for a null section or an empty detail list, so a period with
        // only exits shows just that section's heading and rows.
        escreveDadosPorNcm(viewer, XorStringDecoderB.getMessage(""), apuracao.getEntradas(), isContribuicoes);

        escreveDadosPorNcm(viewer, XorStringDecoderB.getMessage(""), apuracao.getSaidas(), isContribuicoes);

        escreveDadosPorNcm(viewer, XorStringDecoderB.getMessage(""), apuracao.getVendasECF(), isContribuicoes);

        viewer.saltaLinha();
        viewer.saltaLinha();

        if (apuracao.getTotalEntradasLiquido().compareTo(BigDecimal.ZERO) <= 0
                && apuracao.getTotalSaidasLiquido().compareTo(BigDecimal.ZERO) <= 0) {
            escreveLancamentosSped(viewer, apuracao);
        } else {
            if (apuracao.getTotalEntradasLiquido().compareTo(BigDecimal.ZERO) > 0) {
                viewer.saltaLinha();
                escreveRodapeAgrupadoPorNcm(viewer, XorStringDecoderB.getMessage(""), apuracao.getTotalEntradasLiquido(), apuracao.getTotalIcmsEntradas(),
                        apuracao.getTotalIssEntradas(), apuracao.getTotalIpiEntradas(), apuracao.getTotalIcmsStEntradas(),
                        apuracao.getTotalPisEntradas(), apuracao.getTotalCofinsEntradas(), apuracao.getTotalFCPIcmsEntradas(),
                        apuracao.getTotalFCPStEntradas(), apuracao.getTotalEntradasBruto(), apuracao.getTotalEntradasBase(), isContribuicoes);
            }
            if (apuracao.getTotalSaidasLiquido().compareTo(BigDecimal.ZERO) > 0) {
                viewer.saltaLinha();
                escreveRodapeAgrupadoPorNcm(viewer, XorStringDecoderB.getMessage(""), apuracao.getTotalSaidasLiquido(), apuracao.getTotalIcmsSaidas(),
                        apuracao.getTotalIssSaidas(), apuracao.getTotalIpiSaidas(), apuracao.getTotalIcmsStSaidas(),
                        apuracao.getTotalPisSaidas(), apuracao.getTotalCofinsSaidas(), apuracao.getTotalFCPIcmsSaidas(),
                        apuracao.getTotalFCPStSaidas(), apuracao.getTotalSaidasBruto(), apuracao.getTotalSaidasBase(), isContribuicoes);
            }
            escreveLancamentosSped(viewer, apuracao);
            if (!isSpedContribuicoes()) {
                BigDecimal saldoPis = apuracao.getSaldoPis();
                if (saldoPis.compareTo(BigDecimal.ZERO) != 0) {
                    viewer.saltaLinha();
                    escreveSaldoPorNcm(viewer, saldoPis, XorStringDecoderB.getMessage(""));
                }

                BigDecimal saldoCofins = apuracao.getSaldoCofins();
                if (saldoCofins.compareTo(BigDecimal.ZERO) != 0) {
                    viewer.saltaLinha();
                    escreveSaldoPorNcm(viewer, saldoCofins, XorStringDecoderB.getMessage(""));
                }
            }
        }

        viewer.fimNivel();
        gerarRelatoriosSped(viewer, apuracao);

        viewer.saltaLinha();
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Writes one NCM section: a heading, rows sorted by NCM, then a subtotal footer. Null or empty
     * sections produce no output.
     */
    private void escreveDadosPorNcm(UViewer viewer, String descricao, ApuracaoImpostoModeloPorNcmCabecalhoRelatorio apuracao,
                                    boolean isContribuicoes) {
        if (apuracao == null)
            return;
        List<ApuracaoImpostoModeloPorNcmDetalheRelatorio> detalhes = apuracao.getDetalhes();
        if (Util.listNullOrEmpty(detalhes))
            return;

        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveTexto(descricao);
        viewer.fimLinha();

        // Sorts the detail list in place by getNcm through Util.compararObjetos.
        detalhes.sort((Comparator<ApuracaoImpostoModeloPorNcmDetalheRelatorio>) (p1, p2) -> Util.compararObjetos(p1.getNcm(), p2.getNcm()));
        for (ApuracaoImpostoModeloPorNcmDetalheRelatorio detalhe : detalhes) {
            viewer.inicioLinha();
            viewer.escreveColuna(detalhe.getNcm());
            viewer.escreveColuna(detalhe.getValorBase(), 2);
            viewer.escreveColuna(detalhe.getValorBaseBruto(), 2);
            viewer.escreveColuna(detalhe.getValorBaseBrutoLiquido(), 2);
            viewer.escreveColuna(detalhe.getCstIcms());
            viewer.escreveColuna(detalhe.getAliquotaIcms(), 2);
            viewer.escreveColuna(detalhe.getAliquotaReducaoIcms(), 2);
            viewer.escreveColuna(detalhe.getIcms(), 2);
            viewer.escreveColuna(detalhe.getFcp(), 2);
            viewer.escreveColuna(detalhe.getIss(), 2);
            viewer.escreveColuna(detalhe.getIpi(), 2);
            viewer.escreveColuna(detalhe.getIcmsSt(), 2);
            viewer.escreveColuna(detalhe.getFcpSt(), 2);
            viewer.escreveColuna(detalhe.getCstPisCofins());
            viewer.escreveColuna(detalhe.getPis(), 2);
            viewer.escreveColuna(detalhe.getCofins(), 2);
            if (isContribuicoes)
                viewer.escreveColuna(detalhe.getCodigoReceitaSemContribuicao(), true);
            viewer.fimLinha();
        }

        BigDecimal valorTotal = apuracao.getValorTotal();
        BigDecimal valorTotalBruto = apuracao.getValorTotalBruto();
        BigDecimal valorTotalBase = apuracao.getValorTotalBase();

        BigDecimal totalIcms = apuracao.getTotalIcms();
        BigDecimal totalIcmsFCP = apuracao.getTotalFCPIcms();
        BigDecimal totalIss = apuracao.getTotalIss();
        BigDecimal totalIpi = apuracao.getTotalIpi();
        BigDecimal totalIcmsSt = apuracao.getTotalIcmsSt();
        BigDecimal totalIcmsStFCP = apuracao.getTotalFCPST();

        BigDecimal totalPis = apuracao.getTotalPis();
        BigDecimal totalCofins = apuracao.getTotalCofins();
        escreveRodapeAgrupadoPorNcm(viewer, XorStringDecoderB.getMessage(""), valorTotal, totalIcms, totalIss, totalIpi, totalIcmsSt, totalPis,
                totalCofins, totalIcmsFCP, totalIcmsStFCP, valorTotalBruto, valorTotalBase, isContribuicoes);
    }

    /**
     * Footer for the NCM layout. The label goes in column 1 under NCM, followed by the same
     * sequence as the group layout: base, bruto, total, three blanks, ICMS, FCP, ISS, IPI, ICMS
     * ST, FCP ST, a blank, PIS, COFINS, and a trailing blank when isContribuicoes is set.
     */
    private void escreveRodapeAgrupadoPorNcm(UViewer viewer, String descricao, BigDecimal total, BigDecimal icms, BigDecimal iss, BigDecimal ipi, BigDecimal icmsSt,
                                             BigDecimal pis, BigDecimal cofins, BigDecimal fcpIcms, BigDecimal fcpSt, BigDecimal bruto, BigDecimal base, boolean isContribuicoes) {
        viewer.inicioRodape();
        int col = 1;
        viewer.escreveRodape(col++, descricao);
        viewer.escreveRodape(col++, base, 2);
        viewer.escreveRodape(col++, bruto, 2);
        viewer.escreveRodape(col++, total, 2);
        viewer.escreveRodape(col++, "");
        viewer.escreveRodape(col++, "");
        viewer.escreveRodape(col++, "");
        viewer.escreveRodape(col++, icms, 2);
        viewer.escreveRodape(col++, fcpIcms, 2);
        viewer.escreveRodape(col++, iss, 2);
        viewer.escreveRodape(col++, ipi, 2);
        viewer.escreveRodape(col++, icmsSt, 2);
        viewer.escreveRodape(col++, fcpSt, 2);
        viewer.escreveRodape(col++, "");
        viewer.escreveRodape(col++, pis, 2);
        viewer.escreveRodape(col++, cofins, 2);
        if (isContribuicoes)
            viewer.escreveRodape(col++, "");
        viewer.fimRodape();
    }

    /**
     * Balance line for the NCM layout: the prefix label plus descricao in column 1, and the amount
     * in column 2 under the base value. Called for both PIS and COFINS.
     */
    private void escreveSaldoPorNcm(UViewer viewer, BigDecimal saldoCofins, String descricao) {
        viewer.inicioRodape();
        int col = 1;
        viewer.escreveRodape(col++, XorStringDecoderB.getMessage("") + descricao);
        viewer.escreveRodape(col++, saldoCofins, 2);
        viewer.fimRodape();
    }

    /**
     * Prints an 11-column table of ECF items with PIS/COFINS, followed by a shaded totals row. It
     * opens a level with an empty width array and closes it before returning. Nothing is printed
     * when getItensECF is null or empty.
     */
    private void escreveApuracaoECFPisCofinsItens(UViewer viewer, ApuracaoImpostoModeloPorItemRelatorio apuracao) {
        if (!Util.listNullOrEmpty(apuracao.getItensECF())) {
            viewer.saltaLinha();
            viewer.saltaLinha();
            viewer.escreveTexto(XorStringDecoderB.getMessage(""));

            viewer.inicioNivel(new int[]{});
            viewer.inicioLinha();
            // Titles are written between inicioLinha and fimLinha rather than inicioTitulo and
            // fimTitulo. The 11 titles match the 11 cells of each row.
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
            viewer.escreveTitulo("", false);
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
            viewer.escreveTitulo("", false);
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
            viewer.fimLinha();

            for (ApuracaoImpostoItemPisCofinsRelatorio movimento : apuracao.getItensECF()) {
                viewer.inicioLinha();
                viewer.escreveColuna(movimento.getData());
                viewer.escreveColuna(movimento.getEcfSerie());
                viewer.escreveColuna(movimento.getCodigoProduto());
                viewer.escreveColuna(movimento.getDescricaoProduto());
                viewer.escreveColuna(movimento.getCfop());
                // A null CST prints an empty cell; otherwise the CST id is printed.
                viewer.escreveColuna(movimento.getCstPis() != null ? movimento.getCstPis().getId() : "");
                viewer.escreveColuna(movimento.getBasePisCofins(), 2);
                viewer.escreveColuna(movimento.getAliquotaPis(), 2);
                viewer.escreveColuna(movimento.getPis(), 2);
                viewer.escreveColuna(movimento.getAliquotaCofins(), 2);
                viewer.escreveColuna(movimento.getCofins(), 2);
                viewer.fimLinha();
            }

            // Totals row: the label in column 1, columns 2-8 blank, the PIS total in column 9 and
            // the COFINS total in column 11, under the PIS and COFINS value columns. Column 10
            // stays blank under the COFINS rate. Both totals come from the report object, not from
            // summing the rows above.
            viewer.inicioLinha();
            viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
            viewer.escreveColunaComFundo("");
            viewer.escreveColunaComFundo("");
            viewer.escreveColunaComFundo("");
            viewer.escreveColunaComFundo("");
            viewer.escreveColunaComFundo("");
            viewer.escreveColunaComFundo("");
            viewer.escreveColunaComFundo("");
            viewer.escreveColunaComFundo(apuracao.getValorPisItensECF(), 2);
            viewer.escreveColunaComFundo("");
            viewer.escreveColunaComFundo(apuracao.getValorCofinsItensECF(), 2);
            viewer.fimLinha();

            viewer.fimNivel();
        }
    }

    /**
     * Footer for the per-item layout, written with fixed positions 1 to 19 instead of a counter.
     * The label sits in 4, under the product column. Positions 7-9 hold base, bruto and net total;
     * 11-16 hold ICMS, FCP, ISS, IPI, ICMS ST and FCP ST; 18-19 hold PIS and COFINS. The remaining
     * positions are blank under the document, date, code, NCM, CFOP and CST columns.
     */
    private void escreveRodapeListagemItens(UViewer viewer, String descricao, BigDecimal total, BigDecimal icms, BigDecimal iss, BigDecimal ipi, BigDecimal icmsSt,
                                            BigDecimal pis, BigDecimal cofins, BigDecimal fcpIcms, BigDecimal fcpSt, BigDecimal bruto, BigDecimal base) {
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, "");
        viewer.escreveRodape(3, "");
        viewer.escreveRodape(4, descricao);
        viewer.escreveRodape(5, "");
        viewer.escreveRodape(6, "");
        viewer.escreveRodape(7, base, 2);
        viewer.escreveRodape(8, bruto, 2);
        viewer.escreveRodape(9, total, 2);
        viewer.escreveRodape(10, "");
        viewer.escreveRodape(11, icms, 2);
        viewer.escreveRodape(12, fcpIcms, 2);
        viewer.escreveRodape(13, iss, 2);
        viewer.escreveRodape(14, ipi, 2);
        viewer.escreveRodape(15, icmsSt, 2);
        viewer.escreveRodape(16, fcpSt, 2);
        viewer.escreveRodape(17, "");
        viewer.escreveRodape(18, pis, 2);
        viewer.escreveRodape(19, cofins, 2);
        viewer.fimRodape();
    }

    /**
     * Balance line for the per-item layout: columns 1-3 blank, the prefix label plus descricao in
     * column 4, and the amount in column 7 under the base value. Columns 5 and 6 are not written.
     */
    private void escreveSaldoPorListagemItens(UViewer viewer, BigDecimal saldoCofins, String descricao) {
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, "");
        viewer.escreveRodape(3, "");
        viewer.escreveRodape(4, XorStringDecoderB.getMessage("") + descricao);
        viewer.escreveRodape(7, saldoCofins, 2);
        viewer.fimRodape();
    }

    /**
     * Writes the per-CFOP model: 13 columns, the same five sections as the per-item model (four
     * dentro/fora-estado sections plus vendas ECF), then the shared totals, SPED and balance
     * logic.
     */
    private Remessa escreveRelatorioAgrupadoPorCfop(SaidaRelatorio saidaRelatorio, ApuracaoImpostoModeloPorCfopRelatorio apuracao) throws UnicoMensagemUsuarioException {
        UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.getMessage(""), new int[]{});
        // Builds a 6-point font from the viewer's current base font and style, so only the size
        // changes.
        viewer.setFonte(new Font(viewer.getFonte().getBaseFont(), 6, viewer.getFonte().getStyle()));
        viewer.inicioRelatorio();

        imprimirParametroFilias(viewer, filiais);
        viewer.escreveParametro(XorStringDecoderB.getMessage(""), Util.formataDataHora(dataInicial, "") + XorStringDecoderB.getMessage("") + Util.formataDataHora(dataFinal, ""));

        viewer.inicioNivel(new int[]{});

        viewer.escreveTextoSemFundo("");
        viewer.inicioTitulo();
        // 13 titles matching the 13 cells of escreveDadosPorCfop: two text columns, then eleven
        // amount columns flagged true.
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.fimTitulo();
        viewer.saltaLinha();

        ApuracaoImpostoModeloPorCfopCabecalhoRelatorio entradasDentro = apuracao.getEntradasDentroEstado();
        ApuracaoImpostoModeloPorCfopCabecalhoRelatorio entradasFora = apuracao.getEntradasForaEstado();
        ApuracaoImpostoModeloPorCfopCabecalhoRelatorio saidasDentro = apuracao.getSaidasDentroEstado();
        ApuracaoImpostoModeloPorCfopCabecalhoRelatorio saidasFora = apuracao.getSaidasForaEstado();
        ApuracaoImpostoModeloPorCfopCabecalhoRelatorio outras = apuracao.getVendasEcf();

        escreveDadosPorCfop(viewer, XorStringDecoderB.getMessage(""), entradasDentro);

        escreveDadosPorCfop(viewer, XorStringDecoderB.getMessage(""), entradasFora);

        escreveDadosPorCfop(viewer, XorStringDecoderB.getMessage(""), saidasDentro);

        escreveDadosPorCfop(viewer, XorStringDecoderB.getMessage(""), saidasFora);

        escreveDadosPorCfop(viewer, XorStringDecoderB.getMessage(""), outras);

        viewer.saltaLinha();
        viewer.saltaLinha();

        // When neither net total is positive, only SPED postings follow. Otherwise each positive
        // total gets its own footer through escreveRodapePorCfop before the postings.
        if (apuracao.getTotalEntradasLiquido().compareTo(BigDecimal.ZERO) <= 0
                && apuracao.getTotalSaidasLiquido().compareTo(BigDecimal.ZERO) <= 0) {
            escreveLancamentosSped(viewer, apuracao);
        } else {
            if (apuracao.getTotalEntradasLiquido().compareTo(BigDecimal.ZERO) > 0) {
                viewer.saltaLinha();
                escreveRodapePorCfop(viewer, XorStringDecoderB.getMessage(""), apuracao.getTotalEntradasLiquido(), apuracao.getTotalIcmsEntradas(),
                        apuracao.getTotalIssEntradas(), apuracao.getTotalIpiEntradas(), apuracao.getTotalIcmsStEntradas(),
                        apuracao.getTotalPisEntradas(), apuracao.getTotalCofinsEntradas(), apuracao.getTotalFCPIcmsEntradas(),
                        apuracao.getTotalFCPStEntradas(), apuracao.getTotalEntradasBruto(), apuracao.getTotalEntradasBase());
            }
            if (apuracao.getTotalSaidasLiquido().compareTo(BigDecimal.ZERO) > 0) {
                viewer.saltaLinha();
                escreveRodapePorCfop(viewer, XorStringDecoderB.getMessage(""), apuracao.getTotalSaidasLiquido(), apuracao.getTotalIcmsSaidas(),
                        apuracao.getTotalIssSaidas(), apuracao.getTotalIpiSaidas(), apuracao.getTotalIcmsStSaidas(),
                        apuracao.getTotalPisSaidas(), apuracao.getTotalCofinsSaidas(), apuracao.getTotalFCPIcmsSaidas(),
                        apuracao.getTotalFCPStSaidas(), apuracao.getTotalSaidasBruto(), apuracao.getTotalSaidasBase());
            }
            escreveLancamentosSped(viewer, apuracao);
            if (!isSpedContribuicoes()) {
                BigDecimal saldoPis = apuracao.getSaldoPis();
                if (saldoPis.compareTo(BigDecimal.ZERO) != 0) {
                    viewer.saltaLinha();
                    escreveSaldoPorCfop(viewer, saldoPis, XorStringDecoderB.getMessage(""));
                }

                BigDecimal saldoCofins = apuracao.getSaldoCofins();
                if (saldoCofins.compareTo(BigDecimal.ZERO) != 0) {
                    viewer.saltaLinha();
                    escreveSaldoPorCfop(viewer, saldoCofins, XorStringDecoderB.getMessage(""));
                }
            }
        }

        viewer.fimNivel();
        gerarRelatoriosSped(viewer, apuracao);

        viewer.saltaLinha();
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Writes one CFOP section: a heading, the rows and a subtotal. Unlike the other section
     * writers, it prints rows in the order getDetalhes returns them, with no sort. Null or empty
     * sections print nothing.
     */
    private void escreveDadosPorCfop(UViewer viewer, String descricao, ApuracaoImpostoModeloPorCfopCabecalhoRelatorio apuracao) {
        if (apuracao == null)
            return;
        List<ApuracaoImpostoModeloPorCfopDetalheRelatorio> detalhes = apuracao.getDetalhes();
        if (Util.listNullOrEmpty(detalhes))
            return;

        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveTexto(descricao);
        viewer.fimLinha();

        for (ApuracaoImpostoModeloPorCfopDetalheRelatorio detalhe : detalhes) {
            viewer.inicioLinha();
            viewer.escreveColuna(detalhe.getCfop());
            viewer.escreveColuna(detalhe.getDescricaoCfop());
            viewer.escreveColuna(detalhe.getValorBase(), 2);
            viewer.escreveColuna(detalhe.getValorBaseBruto(), 2);
            viewer.escreveColuna(detalhe.getValorBaseBrutoLiquido(), 2);
            viewer.escreveColuna(detalhe.getIcms(), 2);
            viewer.escreveColuna(detalhe.getFcp(), 2);
            viewer.escreveColuna(detalhe.getIss(), 2);
            viewer.escreveColuna(detalhe.getIpi(), 2);
            viewer.escreveColuna(detalhe.getIcmsSt(), 2);
            viewer.escreveColuna(detalhe.getFcpSt(), 2);
            viewer.escreveColuna(detalhe.getPis(), 2);
            viewer.escreveColuna(detalhe.getCofins(), 2);
            viewer.fimLinha();
        }

        BigDecimal valorTotal = apuracao.getValorTotal();
        BigDecimal valorTotalBruto = apuracao.getValorTotalBruto();
        BigDecimal valorTotalBase = apuracao.getValorTotalBase();

        BigDecimal totalIcms = apuracao.getTotalIcms();
        BigDecimal totalIcmsFCP = apuracao.getTotalFCPIcms();
        BigDecimal totalIss = apuracao.getTotalIss();
        BigDecimal totalIpi = apuracao.getTotalIpi();
        BigDecimal totalIcmsSt = apuracao.getTotalIcmsSt();
        BigDecimal totalIcmsStFCP = apuracao.getTotalFCPST();

        BigDecimal totalPis = apuracao.getTotalPis();
        BigDecimal totalCofins = apuracao.getTotalCofins();
        escreveRodapePorCfop(viewer, XorStringDecoderB.getMessage(""), valorTotal, totalIcms, totalIss, totalIpi, totalIcmsSt, totalPis, totalCofins,
                totalIcmsFCP, totalIcmsStFCP, valorTotalBruto, valorTotalBase);
    }

    /**
     * Balance line for the CFOP layout: column 1 blank under CFOP, the prefix label plus descricao
     * in column 2, and the amount in column 4. Column 3 is not written.
     */
    private void escreveSaldoPorCfop(UViewer viewer, BigDecimal saldoCofins, String descricao) {
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, XorStringDecoderB.getMessage("") + descricao);
        viewer.escreveRodape(4, saldoCofins, 2);
        viewer.fimRodape();
    }

    /**
     * CFOP footer: 1 blank, 2 label under the CFOP description, 3 base, 4 bruto, 5 net total, 6
     * ICMS, 7 FCP, 8 ISS, 9 IPI, 10 ICMS ST, 11 FCP ST, 12 PIS, 13 COFINS. It maps one-to-one onto
     * the detail cells because this layout has no CST or rate columns.
     */
    private void escreveRodapePorCfop(UViewer viewer, String descricao, BigDecimal total, BigDecimal icms, BigDecimal iss, BigDecimal ipi, BigDecimal icmsSt,
                                      BigDecimal pis, BigDecimal cofins, BigDecimal fcpIcms, BigDecimal fcpSt, BigDecimal bruto, BigDecimal base) {
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, descricao);
        viewer.escreveRodape(3, base, 2);
        viewer.escreveRodape(4, bruto, 2);
        viewer.escreveRodape(5, total, 2);
        viewer.escreveRodape(6, icms, 2);
        viewer.escreveRodape(7, fcpIcms, 2);
        viewer.escreveRodape(8, iss, 2);
        viewer.escreveRodape(9, ipi, 2);
        viewer.escreveRodape(10, icmsSt, 2);
        viewer.escreveRodape(11, fcpSt, 2);
        viewer.escreveRodape(12, pis, 2);
        viewer.escreveRodape(13, cofins, 2);
        viewer.fimRodape();
    }

    /**
     * Prints a 7-column table of SPED postings followed by per-tax credit and debit totals. The
     * whole block, totals included, is skipped when getItensSped is null or empty, even if the
     * credit or debit maps hold values.
     */
    private void escreveLancamentosSped(UViewer viewer, AbstractApuracaoImpostoRelatorio apuracao) {
        if (apuracao.getItensSped() != null && apuracao.getItensSped().size() > 0) {
            viewer.saltaLinha();
            viewer.saltaLinha();
            viewer.escreveTexto(XorStringDecoderB.getMessage(""));

            // Opens its own level with an empty width array; the level is closed before the
            // trailing blank lines so later sections start outside it.
            viewer.inicioNivel(new int[]{});
            viewer.inicioLinha();
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
            viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
            viewer.fimLinha();

            // One row per posting, in list order. getImposto must be non-null because getDescricao
            // is called on it, while a null tipoMovimento prints an empty cell.
            for (ApuracaoImpostoItemSpedRelatorio movimento : apuracao.getItensSped()) {
                viewer.inicioLinha();
                viewer.escreveColuna(movimento.getData());
                viewer.escreveColuna(movimento.getImposto().getDescricao());
                viewer.escreveColuna(movimento.getCodigoSped());
                viewer.escreveColuna(movimento.getRegistro());
                viewer.escreveColuna(movimento.getDescricao());
                viewer.escreveColuna(movimento.getValor(), 2);
                viewer.escreveColuna(movimento.getTipoMovimento() != null ? movimento.getTipoMovimento().getId() : "");
                viewer.fimLinha();
            }

            // For each TipoImpostoApuracaoRelatorio constant, in declaration order, a shaded
            // credit row and then a shaded debit row are printed, each only when its map value is
            // non-null and non-zero. Example: a type with credit 150.00 and no debit gives one row
            // with the prefix label and type description in column 5 and 150.00 in column 6.
            // getCreditosSped must not return null.
            for (TipoImpostoApuracaoRelatorio tipo : TipoImpostoApuracaoRelatorio.values()) {
                BigDecimal valor = apuracao.getCreditosSped().get(tipo);
                if (!Util.bigDecimalNullOrZero(valor)) {
                    viewer.inicioLinha();
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo(XorStringDecoderB.getMessage("") + tipo.getDescricao());
                    viewer.escreveColunaComFundo(valor, 2);
                    viewer.escreveColunaComFundo("");
                    viewer.fimLinha();
                }

                // Same layout as the credit row, but read from getDebitosSped; the two rows differ
                // only in the prefix label.
                valor = apuracao.getDebitosSped().get(tipo);
                if (!Util.bigDecimalNullOrZero(valor)) {
                    viewer.inicioLinha();
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo("");
                    viewer.escreveColunaComFundo(XorStringDecoderB.getMessage("") + tipo.getDescricao());
                    viewer.escreveColunaComFundo(valor, 2);
                    viewer.escreveColunaComFundo("");
                    viewer.fimLinha();
                }
            }
            viewer.fimNivel();
            viewer.saltaLinha();
            viewer.saltaLinha();
        }
    }

    /**
     * Appends the SPED sections after the main level closes. Bloco E is written for every report.
     * The CST consolidation and Bloco M follow only when the SPED_CONTRIBUICOES module is active
     * and getConsolidacoes is non-empty. Because && short-circuits, getConsolidacoes is read only
     * when the module is active, and then it must not be null.
     */
    private void gerarRelatoriosSped(UViewer viewer, AbstractApuracaoImpostoRelatorio retornoSped) {
        gerarRelatorioBlocoE(viewer, retornoSped);

        if (isSpedContribuicoes() && retornoSped.getConsolidacoes().size() > 0) {
            gerarRelatorioConsolidacaoCST(viewer, retornoSped);
            gerarRelatorioBlocoM(viewer, retornoSped);
        }
    }

    /**
     * Prints registro E110 values as a two-column label/value table, alternating plain and shaded
     * rows. The bold font is used only for the heading, and the standard font is restored before
     * the table. getRegistroE110 is called for each row and must be non-null.
     */
    private void gerarRelatorioBlocoE(UViewer viewer, AbstractApuracaoImpostoRelatorio retornoSped) {
        viewer.saltaLinha();
        viewer.saltaLinha();
        Font fontestandard = viewer.getFonte();
        // Bold copy of the current font, keeping its base font and size.
        Font fonteNegrito = new Font(fontestandard.getBaseFont(), fontestandard.getSize(), Font.BOLD);
        viewer.saltaLinha();
        viewer.saltaLinha();
        viewer.setFonte(fonteNegrito);
        viewer.escreveTexto(XorStringDecoderB.getMessage(""));

        viewer.setFonte(fontestandard);
        viewer.saltaLinha();
        viewer.inicioNivel(new int[]{});

        viewer.inicioLinha();
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.fimLinha();

        // Rows alternate between escreveColuna and escreveColunaComFundo, so inserting a row
        // shifts the shading of every row after it.
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.getMessage(""));
        viewer.escreveColuna(retornoSped.getRegistroE110().getValorTotalDebitos(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
        viewer.escreveColunaComFundo(retornoSped.getRegistroE110().getValorAjusteDebitos(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.getMessage(""));
        viewer.escreveColuna(retornoSped.getRegistroE110().getValorTotalAjusteDebitos(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
        viewer.escreveColunaComFundo(retornoSped.getRegistroE110().getValorEstornoCreditos(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.getMessage(""));
        viewer.escreveColuna(retornoSped.getRegistroE110().getValorTotalCreditos(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
        viewer.escreveColunaComFundo(retornoSped.getRegistroE110().getValorAjusteCreditos(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.getMessage(""));
        viewer.escreveColuna(retornoSped.getRegistroE110().getValorTotalAjusteCreditos(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
        viewer.escreveColunaComFundo(retornoSped.getRegistroE110().getValorEstornoDebitos(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.getMessage(""));
        viewer.escreveColuna(retornoSped.getRegistroE110().getValorSaldoCredorAnterior(), 2);
        viewer.fimLinha();

        // The next four rows depend on the sign of the apurado balance. When it is zero or
        // positive, the first three show the balance, the deductions and the ICMS to collect, and
        // the fourth shows 0. When it is negative, the first three show 0 and the fourth shows the
        // absolute value. Example: -50.00 prints 0.00, 0.00, 0.00, 50.00; 120.00 prints 120.00,
        // the deductions, the value to collect, 0.00.
        BigDecimal saldoApurado = retornoSped.getRegistroE110().getValorSaldoApurado();
        viewer.inicioLinha();
        viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
        if (saldoApurado.compareTo(BigDecimal.ZERO) >= 0)
            viewer.escreveColunaComFundo(saldoApurado, 2);
        else
            viewer.escreveColunaComFundo(BigDecimal.ZERO, 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.getMessage(""));
        if (saldoApurado.compareTo(BigDecimal.ZERO) >= 0)
            viewer.escreveColuna(retornoSped.getRegistroE110().getValorTotalDeducoes(), 2);
        else
            viewer.escreveColuna(BigDecimal.ZERO, 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
        if (saldoApurado.compareTo(BigDecimal.ZERO) >= 0)
            viewer.escreveColunaComFundo(retornoSped.getRegistroE110().getValorICMSRecolher(), 2);
        else
            viewer.escreveColunaComFundo(BigDecimal.ZERO, 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.getMessage(""));
        if (saldoApurado.compareTo(BigDecimal.ZERO) >= 0)
            viewer.escreveColuna(BigDecimal.ZERO, 2);
        else
            viewer.escreveColuna(saldoApurado.abs(), 2);
        viewer.fimLinha();

        // The extra-apuração debit is printed regardless of the balance sign.
        viewer.inicioLinha();
        viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
        viewer.escreveColunaComFundo(retornoSped.getRegistroE110().getValorDebitoExtraApuracao(), 2);
        viewer.fimLinha();

        viewer.setFonte(fontestandard);
        viewer.fimNivel();

        viewer.saltaLinha();
        viewer.saltaLinha();
        viewer.saltaLinha();
        viewer.saltaLinha();
    }

    /**
     * Looked up through the ModuloManager singleton on every call. The result decides both whether
     * the PIS/COFINS balance lines print in each writer and whether gerarRelatoriosSped adds the
     * consolidation and Bloco M sections.
     */
    private boolean isSpedContribuicoes() {
        ModuloManager mm = ModuloManager.getInstance();
        return mm.isAtivo(Modulo.SPED_CONTRIBUICOES);
    }

    /**
     * Prints PIS/COFINS consolidations in a 6-column table. Consolidations are split by
     * tipoMovimento; inside each split, rows are summed per CST, followed by a shaded subtotal for
     * that movement type. A final plain row sums the consolidations carrying the single CST value
     * that was kept out of the grouping.
     */
    private void gerarRelatorioConsolidacaoCST(UViewer viewer, AbstractApuracaoImpostoRelatorio retornoSped) {
        viewer.saltaLinha();
        viewer.saltaLinha();
        Font fontestandard = viewer.getFonte();
        viewer.setFonte(new Font(fontestandard.getBaseFont(), fontestandard.getSize(), Font.BOLD));
        viewer.escreveTexto(XorStringDecoderB.getMessage(""));

        viewer.setFonte(fontestandard);
        viewer.inicioNivel(new int[]{});
        viewer.inicioLinha();
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.fimLinha();

        // Drops consolidations whose CST equals the value from XorStringDecoderB.getMessage. It
        // sorts the rest by tipoMovimento id in descending order (p2 is compared with p1) and
        // groups them into a LinkedHashMap, so the groups keep that sorted order. Every
        // consolidation here needs a non-null tipoMovimento.
        Map<String, List<ConsolidacaoPorCstPisCofins>> agrupadoPorEntradaSaida =
                retornoSped.getConsolidacoes().stream().filter(p -> !XorStringDecoderB.getMessage("").equals(p.getCst())).sorted((p1, p2) -> Util.compararObjetos(p2.getTipoMovimento().getId(), p1.getTipoMovimento().getId()))
                        .collect(Collectors.groupingBy(
                                p -> p.getTipoMovimento().getId(),
                                LinkedHashMap::new,
                                Collectors.toList()));

        for (Map.Entry<String, List<ConsolidacaoPorCstPisCofins>> grupoDoTipoMovimento : agrupadoPorEntradaSaida.entrySet()) {
            // Within a movement type, rows with a null or empty CST are left out of the per-CST
            // lines. CSTs are ordered numerically through Integer.valueOf, so "2" comes before
            // "10", where string order would reverse them. A non-numeric CST makes Integer.valueOf
            // throw NumberFormatException.
            Map<String, List<ConsolidacaoPorCstPisCofins>> agrupadoPorCST =
                    grupoDoTipoMovimento.getValue().stream().filter(p -> !Util.stringNullOrEmpty(p.getCst())).sorted((p1, p2) -> Util.compararObjetos(Integer.valueOf(p1.getCst()), Integer.valueOf(p2.getCst())))
                            .collect(Collectors.groupingBy(
                                    ConsolidacaoPorCstPisCofins::getCst,
                                    LinkedHashMap::new,
                                    Collectors.toList()));

            for (Map.Entry<String, List<ConsolidacaoPorCstPisCofins>> grupoDoCST : agrupadoPorCST.entrySet()) {
                // Mutable reduction: a new ConsolidacaoPorCstPisCofins starts each sum and
                // accumulator folds every consolidation of the group into it. The combiner is used
                // only by parallel streams, and these list streams are sequential.
                ConsolidacaoPorCstPisCofins cst = grupoDoCST.getValue().stream().collect(new ConsolidacaoPorCstPisCofins(), ConsolidacaoPorCstPisCofins::accumulator, (p1, p2) -> {
                });
                viewer.inicioLinha();
                viewer.escreveColuna(grupoDoCST.getKey());
                viewer.escreveColuna(cst.getTotal(), 2);
                viewer.escreveColuna(cst.getBasePis(), 2);
                viewer.escreveColuna(cst.getBaseCofins(), 2);
                viewer.escreveColuna(cst.getPis(), 2);
                viewer.escreveColuna(cst.getCofins(), 2);
                viewer.fimLinha();
            }

            // The movement-type subtotal sums the whole group, including consolidations with an
            // empty CST that were left out of the per-CST lines. It can therefore exceed the sum
            // of the rows printed above it.
            ConsolidacaoPorCstPisCofins cst = grupoDoTipoMovimento.getValue().stream().collect(new ConsolidacaoPorCstPisCofins(), ConsolidacaoPorCstPisCofins::accumulator, (p1, p2) -> {
            });
            viewer.inicioLinha();
            // The subtotal label is chosen by comparing the group key with TipoMovimento.SAIDA's
            // id; any other key gets the other label.
            if (grupoDoTipoMovimento.getKey().equals(TipoMovimento.SAIDA.getId())) {
                viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
            } else {
                viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
            }

            viewer.escreveColunaComFundo(cst.getTotal(), 2);
            viewer.escreveColunaComFundo(cst.getBasePis(), 2);
            viewer.escreveColunaComFundo(cst.getBaseCofins(), 2);
            viewer.escreveColunaComFundo(cst.getPis(), 2);
            viewer.escreveColunaComFundo(cst.getCofins(), 2);
            viewer.fimLinha();
        }

        // Sums only the consolidations whose CST equals the value excluded at the start, taken
        // from the full list regardless of movement type. They are printed as one plain row after
        // all the subtotals.
        ConsolidacaoPorCstPisCofins cst = retornoSped.getConsolidacoes().stream().filter(p -> XorStringDecoderB.getMessage("").equals(p.getCst())).collect(new ConsolidacaoPorCstPisCofins(), ConsolidacaoPorCstPisCofins::accumulator, (p1, p2) -> {
        });
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.getMessage(""));
        viewer.escreveColuna(cst.getTotal(), 2);
        viewer.escreveColuna(cst.getBasePis(), 2);
        viewer.escreveColuna(cst.getBaseCofins(), 2);
        viewer.escreveColuna(cst.getPis(), 2);
        viewer.escreveColuna(cst.getCofins(), 2);
        viewer.fimLinha();

        viewer.fimNivel();
        viewer.saltaLinha();
        viewer.saltaLinha();
    }

    /**
     * Prints the Bloco M summary with M200 values in the second column and M600 values in the
     * third, one label per row, alternating plain and shaded rows. The two amounts-payable rows
     * are bold, and the final period total follows two blank lines. getM200 and getM600 must
     * return non-null objects.
     */
    private void gerarRelatorioBlocoM(UViewer viewer, AbstractApuracaoImpostoRelatorio retornoSped) {
        Font fontestandard = viewer.getFonte();
        Font fonteNegrito = new Font(fontestandard.getBaseFont(), fontestandard.getSize(), Font.BOLD);
        viewer.saltaLinha();
        viewer.saltaLinha();
        viewer.saltaLinha();
        viewer.setFonte(fonteNegrito);
        viewer.escreveTexto(XorStringDecoderB.getMessage(""));

        viewer.setFonte(fontestandard);
        viewer.saltaLinha();
        viewer.inicioNivel(new int[]{});

        viewer.inicioLinha();
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), false);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.escreveTitulo(XorStringDecoderB.getMessage(""), true);
        viewer.fimLinha();

        // Each row pairs the same getter on M200 and M600, so a new row needs both values in the
        // same order to keep the two columns comparable.
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.getMessage(""));
        viewer.escreveColuna(retornoSped.getM200().getValorTotalContribuicaoNC(), 2);
        viewer.escreveColuna(retornoSped.getM600().getValorTotalContribuicaoNC(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
        viewer.escreveColunaComFundo(retornoSped.getM200().getValorTotalCreditoDescontado(), 2);
        viewer.escreveColunaComFundo(retornoSped.getM600().getValorTotalCreditoDescontado(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.getMessage(""));
        viewer.escreveColuna(retornoSped.getM200().getValorTotalCreditoDescontadoAnterior(), 2);
        viewer.escreveColuna(retornoSped.getM600().getValorTotalCreditoDescontadoAnterior(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
        viewer.escreveColunaComFundo(retornoSped.getM200().getValorTotalContribuicaoNCDevida(), 2);
        viewer.escreveColunaComFundo(retornoSped.getM600().getValorTotalContribuicaoNCDevida(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.getMessage(""));
        viewer.escreveColuna(retornoSped.getM200().getValorRetidoNC(), 2);
        viewer.escreveColuna(retornoSped.getM600().getValorRetidoNC(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
        viewer.escreveColunaComFundo(retornoSped.getM200().getValorOutrasDeducoesNC(), 2);
        viewer.escreveColunaComFundo(retornoSped.getM600().getValorOutrasDeducoesNC(), 2);
        viewer.fimLinha();

        // Bold applies only to this row; the next row restores the standard font before it writes.
        viewer.setFonte(fonteNegrito);
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.getMessage(""));
        viewer.escreveColuna(retornoSped.getM200().getValorContribuicaoNCARecolherPagar(), 2);
        viewer.escreveColuna(retornoSped.getM600().getValorContribuicaoNCARecolherPagar(), 2);
        viewer.fimLinha();

        viewer.setFonte(fontestandard);
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.getMessage(""));
        viewer.escreveColuna(retornoSped.getM200().getValorTotalContribuicaoCumulativaPeriodo(), 2);
        viewer.escreveColuna(retornoSped.getM600().getValorTotalContribuicaoCumulativaPeriodo(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
        viewer.escreveColunaComFundo(retornoSped.getM200().getValorTotalRetidoFonteCumulativo(), 2);
        viewer.escreveColunaComFundo(retornoSped.getM600().getValorTotalRetidoFonteCumulativo(), 2);
        viewer.fimLinha();

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.getMessage(""));
        viewer.escreveColuna(retornoSped.getM200().getValorOutrasDeducoesCumulativo(), 2);
        viewer.escreveColuna(retornoSped.getM600().getValorOutrasDeducoesCumulativo(), 2);
        viewer.fimLinha();

        // Bold stays on through the two blank lines and the final period-total row, and is reset
        // only after that row.
        viewer.setFonte(fonteNegrito);
        viewer.inicioLinha();
        viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
        viewer.escreveColunaComFundo(retornoSped.getM200().getValorContribuicaoCumulativaARecolherPagar(), 2);
        viewer.escreveColunaComFundo(retornoSped.getM600().getValorContribuicaoCumulativaARecolherPagar(), 2);
        viewer.fimLinha();

        viewer.saltaLinha();
        viewer.saltaLinha();

        viewer.inicioLinha();
        viewer.escreveColunaComFundo(XorStringDecoderB.getMessage(""));
        viewer.escreveColunaComFundo(retornoSped.getM200().getValorTotalRecolherPagarPeriodo(), 2);
        viewer.escreveColunaComFundo(retornoSped.getM600().getValorTotalRecolherPagarPeriodo(), 2);
        viewer.fimLinha();

        viewer.setFonte(fontestandard);
        viewer.fimNivel();

        viewer.saltaLinha();
        viewer.saltaLinha();
        viewer.saltaLinha();
        viewer.saltaLinha();

        // A closing text line with no fill is written after the table. Of the two setFonte calls
        // that follow, the last sets the standard font, so it is the font left active.
        viewer.escreveTextoSemFundo(XorStringDecoderB.getMessage(""));
        viewer.setFonte(fonteNegrito);
        viewer.setFonte(fontestandard);
    }
}
