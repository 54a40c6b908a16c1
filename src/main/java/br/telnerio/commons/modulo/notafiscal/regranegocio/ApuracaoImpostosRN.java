/*
 * Builds tax-assessment reports for ICMS, IPI, ISS and PIS/COFINS. It covers a set of filiais over
 * a date range and draws on fiscal notes, coupon sales, transport documents (CT-e) and stored SPED
 * adjustment entries. Each public report method first calls gerar, which stores the filters in
 * instance fields and appends one ApuracaoImpostoItemRelatorio per selected document line to a
 * shared list. gerar also fills a list of aggregated ECF PIS/COFINS rows and a list of SPED launch
 * rows. The report method then splits the items into sections by CFOP prefix and ECF flag, and
 * summarizes each section with processarDetalhes. It calls processarSped before processarTotais,
 * because the SPED step adds credit and debit rows and can rewrite PIS/COFINS on devolution items
 * that the final totals read. The three lists and the E110 register are created lazily and never
 * cleared, so one instance serves one report.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.ModeloRelatorioApuracaoImpostos;
import br.telnerio.commons.domain.pojo.enuns.NaturezaOperacaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.ReflexoApuracaoICMS;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoApuracao;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorNumeroParcelas;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorOrigemBem;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.fiscal.AjusteApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;
import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;
import br.telnerio.commons.domain.pojo.fiscal.TipoImpostoApuracaoRelatorio;
import br.telnerio.commons.domain.pojo.fiscal.TipoRegistroSped;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.FundoCombatePobrezaCommonRN;
import br.telnerio.commons.domain.regranegocio.RegistroAtivoImobilizadoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.relatorio.AbstractApuracaoImpostoCabecalhoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.AbstractApuracaoImpostoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemPisCofinsRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemSpedRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloAgrupadoPorNcmRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloAgrupadoPorProdutoGrupoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloAgrupadoProdutoGrupoDetalheRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorCfopCabecalhoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorCfopDetalheRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorCfopRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorItemCabecalhoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorItemDetalheRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorItemRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorNcmCabecalhoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorNcmDetalheRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ConsolidacaoPorCstPisCofins;
import br.telnerio.commons.sped.contribuicoes.GeradorPisCofinsModel;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofins;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofinsBlocoF;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofinsBlocoM;
import br.telnerio.commons.sped.contribuicoes.IndicadorCreditoOriundo;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaDeducao;
import br.telnerio.commons.sped.contribuicoes.IndicadorOrigemDeducao;
import br.telnerio.commons.sped.contribuicoes.RegistroFilial;
import br.telnerio.commons.sped.contribuicoes.TipoOperacaoGeradoraContribuicao;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0140;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1100;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1500;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD010;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF010;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF100;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF120;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF130;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF700;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM105;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM200;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM210;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM500;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM505;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM600;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM610;
import br.telnerio.commons.sped.fiscal.GeradorSpedFiscal;
import br.telnerio.commons.sped.fiscal.GeradorSpedFiscalBlocoB;
import br.telnerio.commons.sped.fiscal.GeradorSpedFiscalNotaFiscal;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;
import br.telnerio.commons.sped.fiscal.UtilSped;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE110;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE111;
import br.telnerio.commons.sped.regranegocio.AjusteApuracaoImpostoRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoItemRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoRN;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;
import br.telnerio.commons.sped.regranegocio.LancamentoSpedRN;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.StringDecoder;
import unnamed.XorStringDecoder;
import unnamed.XorStringDecoderB;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps the filters of the last gerar call and the accumulated item lists as instance state, so
 * its methods are not independent. Every private helper reads the filiais, the date bounds and the
 * filter lists that gerar stored. The filiais list must be non-empty, because several helpers read
 * its first element.
 */
public class ApuracaoImpostosRN extends AbstractRegraNegocioSimplificada {

    private final static String CONHECIMENTO_DE_TRANSPORTE = "CONHECIMENTO DE TRANSPORTE";

    /**
     * Prior PIS/COFINS taxation records per product id, loaded in gerar for the report period.
     * calcularPisCofins gives a matching record precedence over the row's own CST.
     */
    private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;

    /**
     * Filiais of the current report. Every query is restricted to this list, and its first element
     * drives the property lookup and the matriz search.
     */
    private List<Filial> filiais;

    /**
     * Report bounds stored by gerar. They are never null after gerar runs, because missing bounds
     * are widened there. The monthly SPED loops walk from the first day of dataInicial's month to
     * the first day of dataFinal's month.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private Long idHierarquia;
    /**
     * Filter lists. Each one is applied only when non-empty, so an empty or null list means no
     * restriction on that attribute. The PAF list only affects coupon rows, and gerar skips the
     * other sources when it is set.
     */
    private List<CstPisCofins> listaCstPisCofins;
    private List<CstICMS> listaCstIcms;
    private List<CstSNICMS> listaCsosn;
    private List<TributacaoProduto> listaTributacaoPaf;
    /**
     * CFOP prefixes parsed and trimmed by gerar. After gerar this is always a new list, empty when
     * no filter text was given.
     */
    private List<String> listaCfop;
    /**
     * Single-document filters. A non-empty numeroNota, like a tipoPessoa, marks the report as
     * identified, and gerar then excludes coupons, CT-e and SPED launches.
     */
    private String numeroNota;
    private String serieNota;
    private String modeloNota;
    /**
     * Per-line report items from every source. The sections, Bloco E, Bloco M, the consolidations
     * and the totals all read this one list.
     */
    private List<ApuracaoImpostoItemRelatorio> itens;
    /**
     * ECF sales aggregated by getKeyPisCofinsECF, with PIS/COFINS recalculated on each summed
     * base. ECF sections and the saída totals take PIS/COFINS from here instead of from the
     * individual ECF items.
     */
    private List<ApuracaoImpostoItemPisCofinsRelatorio> itensECF;
    /**
     * SPED launch rows, each a credit or debit for one tax. They come from stored adjustments,
     * document adjustment codes, fixed-asset ICMS, FCP and automatic purchase devolutions.
     * processarTotais adds their net to each saldo, and processarSped sums them per tax.
     */
    private List<ApuracaoImpostoItemSpedRelatorio> itensSped;
    private TipoPessoa tipoPessoa;
    /**
     * When either id is set, CT-e entries and all SPED launches are skipped. idProduto alone also
     * skips CT-e saídas, while coupon and note queries apply both ids as conditions.
     */
    private Long idProduto;
    private Long idReceitaSemContribuicao;

    /**
     * Running E110 totals, filled by processarLancamentosSpedIcms and processarBlocoE. It is
     * created lazily by getRegistroE110 and attached to the report in processarBlocoE.
     */
    private RegistroE110 registroE110;

    /**
     * Builds the CFOP-grouped report. After gerar collects the items, up to five sections are
     * filled, each only when its filter finds at least one item, so a section with no items stays
     * unset in the report. The arguments reach gerar by position; see gerar for which source each
     * boolean enables.
     */
    public ApuracaoImpostoModeloPorCfopRelatorio gerarRelatorioPorCFOP(ModeloRelatorioApuracaoImpostos modelo, List<Filial> filiais,
                                                                       LocalDate dataInicial, LocalDate dataFinal,
                                                                       boolean processarSped, boolean outraNotasCanceladas,
                                                                       boolean considerarItensCancelados, boolean cTRCanceladas,
                                                                       boolean nFCanceladas, Long idHierarquia,
                                                                       List<CstPisCofins> listaCstPisCofins, List<CstICMS> listaCstIcms,
                                                                       List<CstSNICMS> listaCsosn, List<TributacaoProduto> listaTributacaoPaf,
                                                                       String numeroNota, String serieNota, String modeloNota, String cfop,
                                                                       boolean incluirRelacoes, TipoPessoa tipoPessoa,
                                                                       boolean considerarSaldo, boolean considerarSituacaoTributacao,
                                                                       Long idProduto, Long idReceitaSemContribuicao) throws UnicoMensagemUsuarioException {

        gerar(filiais, dataInicial, dataFinal, processarSped, outraNotasCanceladas, considerarItensCancelados, cTRCanceladas, nFCanceladas,
                idHierarquia, listaCstPisCofins, listaCstIcms, listaCsosn, listaTributacaoPaf, numeroNota, serieNota, modeloNota, cfop,
                incluirRelacoes, tipoPessoa, considerarSaldo, considerarSituacaoTributacao, idProduto, idReceitaSemContribuicao);

        ApuracaoImpostoModeloPorCfopRelatorio relatorio = new ApuracaoImpostoModeloPorCfopRelatorio();

        List<ApuracaoImpostoItemRelatorio> itensEntradasDentro = null;
        // A CFOP starting with 1 marks an entry within the state. The filtered list is a new list,
        // so the sort done later in processarDetalhesPorCfop does not reorder the shared items.
        if (!Util.listNullOrEmpty(itensEntradasDentro = getItens().stream().filter(i -> i.getCodigoCfop().startsWith("1"))
                .collect(Collectors.toList()))) {
            relatorio.setEntradasDentroEstado(new ApuracaoImpostoModeloPorCfopCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getEntradasDentroEstado(), itensEntradasDentro);
        }

        List<ApuracaoImpostoItemRelatorio> itensEntradasFora = null;
        // Entries from other states (CFOP 2) and from abroad (CFOP 3) share one section.
        if (!Util.listNullOrEmpty(itensEntradasFora = getItens().stream().filter(i -> {

            if (i.getCodigoCfop().startsWith("2") || i.getCodigoCfop().startsWith("3")) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setEntradasForaEstado(new ApuracaoImpostoModeloPorCfopCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getEntradasForaEstado(), itensEntradasFora);
        }

        List<ApuracaoImpostoItemRelatorio> itensSaidasDentro = null;
        // Saídas within the state exclude ECF sales. ECF sales get their own section below, so
        // that their PIS/COFINS can come from the aggregated ECF rows.
        if (!Util.listNullOrEmpty(itensSaidasDentro = getItens().stream().filter(i -> {
            if (i.getCodigoCfop().startsWith("5") && i.isVendaECF() == false) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setSaidasDentroEstado(new ApuracaoImpostoModeloPorCfopCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getSaidasDentroEstado(), itensSaidasDentro);
        }

        List<ApuracaoImpostoItemRelatorio> itensSaidasFora = null;
        // Saídas outside the state are selected by two encoded prefixes, and ECF sales are not
        // excluded here.
        if (!Util.listNullOrEmpty(itensSaidasFora = getItens().stream().filter(i -> {

            if (i.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey("")) || i.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setSaidasForaEstado(new ApuracaoImpostoModeloPorCfopCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getSaidasForaEstado(), itensSaidasFora);
        }

        List<ApuracaoImpostoItemRelatorio> itensVendasEcf = null;
        // ECF sales with a CFOP starting with 5. processarDetalhes reads the ECF flag on the first
        // item and switches PIS/COFINS to the aggregated rows for the whole section.
        if (!Util.listNullOrEmpty(itensVendasEcf = getItens().stream().filter(i -> {
            if (i.getCodigoCfop().startsWith("5") && i.isVendaECF() == true) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setVendasEcf(new ApuracaoImpostoModeloPorCfopCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getVendasEcf(), itensVendasEcf);
        }

        // processarSped must run before processarTotais. It adds Bloco E devolution credits to the
        // SPED rows and, with SPED Contribuições active, may zero PIS/COFINS on devolution items,
        // and the totals and saldos read both. The section headers were summed above, so they keep
        // the values from before this step.
        processarSped(relatorio);

        processarTotais(relatorio);

        return relatorio;
    }


    /**
     * Same flow as gerarRelatorioPorCFOP, but each section lists one detail per item. The
     * aggregated ECF PIS/COFINS rows are also attached to the report with their own two totals.
     */
    public ApuracaoImpostoModeloPorItemRelatorio gerarRelatorioPorItem(ModeloRelatorioApuracaoImpostos modelo, List<Filial> filiais,
                                                                       LocalDate dataInicial, LocalDate dataFinal,
                                                                       boolean processarSped, boolean outraNotasCanceladas,
                                                                       boolean considerarItensCancelados, boolean cTRCanceladas,
                                                                       boolean nFCanceladas, Long idHierarquia,
                                                                       List<CstPisCofins> listaCstPisCofins, List<CstICMS> listaCstIcms,
                                                                       List<CstSNICMS> listaCsosn, List<TributacaoProduto> listaTributacaoPaf,
                                                                       String numeroNota, String serieNota, String modeloNota,
                                                                       String cfop, boolean incluirRelacoes, TipoPessoa tipoPessoa,
                                                                       boolean considerarSaldo, boolean considerarSituacaoTributacao,
                                                                       Long idProduto, Long idReceitaSemContribuicao) throws UnicoMensagemUsuarioException {

        gerar(filiais, dataInicial, dataFinal, processarSped, outraNotasCanceladas, considerarItensCancelados, cTRCanceladas, nFCanceladas,
                idHierarquia, listaCstPisCofins, listaCstIcms, listaCsosn, listaTributacaoPaf, numeroNota, serieNota, modeloNota, cfop,
                incluirRelacoes, tipoPessoa, considerarSaldo, considerarSituacaoTributacao, idProduto, idReceitaSemContribuicao);

        ApuracaoImpostoModeloPorItemRelatorio relatorio = new ApuracaoImpostoModeloPorItemRelatorio();

        List<ApuracaoImpostoItemRelatorio> itensEntradasDentro = null;
        if (!Util.listNullOrEmpty(itensEntradasDentro = getItens().stream().filter(i -> i.getCodigoCfop().startsWith("1"))
                .collect(Collectors.toList()))) {
            relatorio.setEntradasDentroEstado(new ApuracaoImpostoModeloPorItemCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getEntradasDentroEstado(), itensEntradasDentro);
        }

        List<ApuracaoImpostoItemRelatorio> itensEntradasFora = null;
        if (!Util.listNullOrEmpty(itensEntradasFora = getItens().stream().filter(i -> {

            if (i.getCodigoCfop().startsWith("2") || i.getCodigoCfop().startsWith("3")) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setEntradasForaEstado(new ApuracaoImpostoModeloPorItemCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getEntradasForaEstado(), itensEntradasFora);
        }

        List<ApuracaoImpostoItemRelatorio> itensSaidasDentro = null;
        if (!Util.listNullOrEmpty(itensSaidasDentro = getItens().stream().filter(i -> {
            if (i.getCodigoCfop().startsWith("5") && i.isVendaECF() == false) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setSaidasDentroEstado(new ApuracaoImpostoModeloPorItemCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getSaidasDentroEstado(), itensSaidasDentro);
        }

        List<ApuracaoImpostoItemRelatorio> itensSaidasFora = null;
        if (!Util.listNullOrEmpty(itensSaidasFora = getItens().stream().filter(i -> {

            if (i.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey("")) || i.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setSaidasForaEstado(new ApuracaoImpostoModeloPorItemCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getSaidasForaEstado(), itensSaidasFora);
        }

        List<ApuracaoImpostoItemRelatorio> itensVendasEcf = null;
        if (!Util.listNullOrEmpty(itensVendasEcf = getItens().stream().filter(i -> {
            if (i.getCodigoCfop().startsWith("5") && i.isVendaECF() == true) {
                return true;
            }
            return false;
        }).collect(Collectors.toList()))) {
            relatorio.setVendasEcf(new ApuracaoImpostoModeloPorItemCabecalhoRelatorio());
            processarDetalhes(modelo, relatorio.getVendasEcf(), itensVendasEcf);
        }

        processarSped(relatorio);

        processarTotais(relatorio);

        // itensECF was filled from a HashMap grouping in processarCupons, so its order is
        // unspecified. It is sorted by date before being shown, and the sort reorders the shared
        // list in place.
        getItensECF().sort((o1, o2) -> Util.compararObjetos(o1.getData(), o2.getData()));

        relatorio.setItensECF(getItensECF());

        // The two ECF sums are set only when ECF rows exist; otherwise those report values stay as
        // the report object holds them.
        if (!Util.listNullOrEmpty(getItensECF())) {
            relatorio.setValorPisItensECF(getItensECF().stream().map(i -> i.getPis()).reduce(BigDecimal.ZERO, BigDecimal::add));
            relatorio.setValorCofinsItensECF(getItensECF().stream().map(i -> i.getCofins()).reduce(BigDecimal.ZERO, BigDecimal::add));
        }

        return relatorio;
    }

  /**
   * Gerar um relatório agrupado por grupo de produto
   */
  public ApuracaoImpostoModeloAgrupadoPorProdutoGrupoRelatorio gerarRelatorioAgrupadoPorProdutoGrupo(
      ModeloRelatorioApuracaoImpostos modelo,
      List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
      boolean incluirCanceladas, boolean incluirInutilizadas, boolean incluirDenegadas, boolean incluirDevolucoes, boolean incluirSubstituicao,
      Long idProdutoGrupo,
      List<CstPisCofins> tco_cstPisCofins,
      List<CstICMS> tco_cstIcms,
      List<CstSNICMS> tco_cstSnIcms, List<TributacaoProduto> tco_tributacaoProduto,
      String filtro1, String filtro2, String filtro3, String filtro4,
      boolean considerarSituacao,
      TipoPessoa tipoPessoa, boolean considerarApenasVendasEntradaPropria, boolean considerarApenasVendasSaidaPropria,
      Long idPais, Long idEstado
  ) throws UnicoMensagemUsuarioException {

    // The arguments go to gerar by position. filtro1 to filtro4 fill its CFOP text, number, series
    // and model slots, and considerarSituacao fills its ECF-entry flag. idPais and idEstado fill
    // its product and receita ids, so each value here means whatever gerar gives that slot.
    this.gerar(filiais, dataInicial, dataFinal, incluirCanceladas, incluirInutilizadas, incluirDenegadas,  incluirDevolucoes, incluirSubstituicao,
        idProdutoGrupo, tco_cstPisCofins, tco_cstIcms, tco_cstSnIcms, tco_tributacaoProduto,
        filtro1, filtro2, filtro3, filtro4,  considerarSituacao, tipoPessoa, considerarApenasVendasEntradaPropria,
        considerarApenasVendasSaidaPropria,idPais, idEstado);

    ApuracaoImpostoModeloAgrupadoPorProdutoGrupoRelatorio relatorio = new ApuracaoImpostoModeloAgrupadoPorProdutoGrupoRelatorio();

    List<ApuracaoImpostoItemRelatorio> itensEntrada;
    // Entries are CFOPs starting with 1, 2 or 3, merged into one section whatever their ECF flag.
    if (!Util.listNullOrEmpty(itensEntrada = getItens().stream().filter(item -> (item.getCodigoCfop().startsWith("1") || item.getCodigoCfop().startsWith("2") || item.getCodigoCfop().startsWith("3")) ? true : false).collect(Collectors.toList()))) {
      relatorio.setEntradas(new ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio());
      processarDetalhes(modelo, relatorio.getEntradas(), itensEntrada);

    }
    List<ApuracaoImpostoItemRelatorio> itensSaida;
    // Saídas are CFOP 5 plus the two encoded prefixes, with ECF sales excluded. Because of the
    // parentheses, the ECF negation applies to the whole prefix group.
    if (!Util.listNullOrEmpty(itensSaida = getItens().stream().filter(item -> (item.getCodigoCfop().startsWith("5") || item.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey("")) || item.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) && !item.isVendaECF() ? true : false).collect(Collectors.toList()))) {
      relatorio.setSaidas(new ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio());
      processarDetalhes(modelo, relatorio.getSaidas(), itensSaida);
    }

    List<ApuracaoImpostoItemRelatorio> itensVendaECF;
    // ECF sales are limited to CFOP 5 items. The ternary wraps the whole && expression, so both
    // parts must hold.
    if (!Util.listNullOrEmpty(itensVendaECF = getItens().stream().filter(item -> item.getCodigoCfop().startsWith("5") && item.isVendaECF() ? true : false).collect(Collectors.toList()))) {
      relatorio.setVendasECF(new ApuracaoImpostoModeloAgrupadoPorProdutoGrupoCabecalhoRelatorio());
      processarDetalhes(modelo, relatorio.getVendasECF(), itensVendaECF);
    }

    processarSped(relatorio);

    processarTotais(relatorio);

    return relatorio;
  }

  /**
   * Gerar um relatório agrupado por NCM
   *
   * @throws UnicoMensagemUsuarioException
   */
  public ApuracaoImpostoModeloAgrupadoPorNcmRelatorio gerarRelatorioAgrupadoPorNcm(
      ModeloRelatorioApuracaoImpostos modelo, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
      boolean incluirCanceladas, boolean incluirInutilizadas, boolean incluirDenegadas, boolean incluirDevolucoes, boolean incluirSubstituicao,
      Long idProdutoGrupo, List<CstPisCofins> tco_cstPisCofins, List<CstICMS> tco_cstIcms,
      List<CstSNICMS> tco_cstSnIcms, List<TributacaoProduto> tco_tributacaoProduto,
      String filtro1, String filtro2, String filtro3, String filtro4,
      boolean considerarSituacao,
      TipoPessoa tipoPessoa, boolean considerarApenasVendasEntradaPropria, boolean considerarApenasVendasSaidaPropria,
      Long idPais, Long idEstado
  ) throws UnicoMensagemUsuarioException {

    // Same argument mapping and section split as the product-group report; only the header type
    // differs. processarDetalhes chooses the NCM grouping from that runtime type.
    this.gerar(filiais, dataInicial, dataFinal, incluirCanceladas, incluirInutilizadas, incluirDenegadas,  incluirDevolucoes, incluirSubstituicao,
        idProdutoGrupo, tco_cstPisCofins, tco_cstIcms, tco_cstSnIcms, tco_tributacaoProduto,
        filtro1, filtro2, filtro3, filtro4,  considerarSituacao, tipoPessoa, considerarApenasVendasEntradaPropria,
        considerarApenasVendasSaidaPropria,
        idPais, idEstado);

    ApuracaoImpostoModeloAgrupadoPorNcmRelatorio relatorio = new ApuracaoImpostoModeloAgrupadoPorNcmRelatorio();

    List<ApuracaoImpostoItemRelatorio> itensEntrada;
    if (!Util.listNullOrEmpty(itensEntrada = getItens().stream().filter(item -> (item.getCodigoCfop().startsWith("1") || item.getCodigoCfop().startsWith("2") || item.getCodigoCfop().startsWith("3")) ? true : false).collect(Collectors.toList()))) {
      relatorio.setEntradas(new ApuracaoImpostoModeloPorNcmCabecalhoRelatorio());
      processarDetalhes(modelo, relatorio.getEntradas(), itensEntrada);
    }

    List<ApuracaoImpostoItemRelatorio> itensSaida;
    if (!Util.listNullOrEmpty(itensSaida = getItens().stream().filter(item -> (item.getCodigoCfop().startsWith("5") || item.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey("")) || item.getCodigoCfop().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) && !item.isVendaECF() ? true : false).collect(Collectors.toList()))) {
      relatorio.setSaidas(new ApuracaoImpostoModeloPorNcmCabecalhoRelatorio());
      processarDetalhes(modelo, relatorio.getSaidas(), itensSaida);
    }

    List<ApuracaoImpostoItemRelatorio> itensVendaECF;
    if (!Util.listNullOrEmpty(itensVendaECF = getItens().stream().filter(item -> item.getCodigoCfop().startsWith("5") && item.isVendaECF() ? true : false).collect(Collectors.toList()))) {
      relatorio.setVendasECF(new ApuracaoImpostoModeloPorNcmCabecalhoRelatorio());
      processarDetalhes(modelo, relatorio.getVendasECF(), itensVendaECF);
    }

    processarSped(relatorio);

    processarTotais(relatorio);

    return relatorio;
  }

  /**
   * Dispatches on the runtime header type. Item headers get one detail per item, CFOP headers one
   * per CFOP, and NCM headers one per NCM key. Any other header is grouped by product or product
   * group, according to modelo. The caller must pass a non-empty list, because the ECF flag of the
   * whole section is read from its first element.
   */
  private void processarDetalhes(ModeloRelatorioApuracaoImpostos modelo, AbstractApuracaoImpostoCabecalhoRelatorio cabecalho, List<ApuracaoImpostoItemRelatorio> itens) {
    // verifica se é venda ecf que será processada aqui
    boolean vendaEcf = itens.get(0).isVendaECF();
    List<ApuracaoImpostoItemRelatorio> itensLocal = null;
    // para modelos apenas com detalhamento
    if (cabecalho instanceof ApuracaoImpostoModeloPorItemCabecalhoRelatorio) {
      processarDetalhesPorItem(cabecalho, itensLocal = itens, vendaEcf);
      // para modelos agrupados por CFOP
    } else if (cabecalho instanceof ApuracaoImpostoModeloPorCfopCabecalhoRelatorio) {
      processarDetalhesPorCfop(cabecalho, itensLocal = itens, vendaEcf);
    } else if (cabecalho instanceof ApuracaoImpostoModeloPorNcmCabecalhoRelatorio) {
      processarDetalhesPorNcm(cabecalho, itensLocal = itens);
    } else {
      processarDetalhesAgrupadoProdutoGrupo(modelo, cabecalho, itensLocal = itens);
    }

    // totalizar os valores
    BigDecimal valorLiquido = itensLocal.stream().map(ApuracaoImpostoItemRelatorio::getValorLiquido).reduce(BigDecimal.ZERO, BigDecimal::add);
    // The section totals are taken over the whole section list. The helpers above only sort it and
    // add details, so these sums do not depend on the grouping mode.
    BigDecimal valorBruto = itens.stream().map(ApuracaoImpostoItemRelatorio::getValorBruto).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal valorBase = itens.stream().map(ApuracaoImpostoItemRelatorio::getValorBase).reduce(BigDecimal.ZERO, BigDecimal::add);

    BigDecimal icms = itens.stream().map(ApuracaoImpostoItemRelatorio::getIcms).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal fcp = itens.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPInterno).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal iss = itens.stream().map(ApuracaoImpostoItemRelatorio::getIss).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal ipi = itens.stream().map(ApuracaoImpostoItemRelatorio::getIpi).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal icmsSt = itens.stream().map(ApuracaoImpostoItemRelatorio::getIcmsSt).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal fcpSt = itens.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPST).reduce(BigDecimal.ZERO, BigDecimal::add);
    BigDecimal pis = BigDecimal.ZERO;
    BigDecimal cofins = BigDecimal.ZERO;
    // In an ECF section, PIS/COFINS are summed over all aggregated ECF rows, not only those whose
    // CFOP falls in this section. The ECF items' own PIS/COFINS values are not used.
    if (!vendaEcf) {
      pis = itens.stream().map(ApuracaoImpostoItemRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add);
      cofins = itens.stream().map(ApuracaoImpostoItemRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add);

      cabecalho.setValorTotal(valorLiquido);

    } else {
      pis = getItensECF().stream().map(ApuracaoImpostoItemPisCofinsRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add);
      cofins = getItensECF().stream().map(ApuracaoImpostoItemPisCofinsRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add);

      cabecalho.setValorTotal(valorLiquido);
    }

    // colocar os totalizadores no cabeçalho
    cabecalho.setValorTotalBruto(valorBruto);
    // Every total is written to the header, including zero values for taxes that no item carries.
    cabecalho.setValorTotalBase(valorBase);

    cabecalho.setTotalIcms(icms);
    cabecalho.setTotalFCPIcms(fcp);
    cabecalho.setTotalIss(iss);
    cabecalho.setTotalIpi(ipi);
    cabecalho.setTotalIcmsSt(icmsSt);
    cabecalho.setTotalFCPST(fcpSt);
    cabecalho.setTotalPis(pis);
    cabecalho.setTotalCofins(cofins);
  }

  /**
   * Adiciona ao cabeçalho um detalhe para cada item
   *
   * @param cabecalho
   * @param itens
   */
  private void processarDetalhesPorItem(AbstractApuracaoImpostoCabecalhoRelatorio cabecalho, List<ApuracaoImpostoItemRelatorio> itens, boolean vendaEcf) {

    // Details keep the section's item order; no sort is applied here. For ECF sales PIS and COFINS
    // stay unset on the detail, because those values are reported through the aggregated ECF rows.
    for (ApuracaoImpostoItemRelatorio item : itens) {

      ApuracaoImpostoModeloPorItemDetalheRelatorio detalhe = new ApuracaoImpostoModeloPorItemDetalheRelatorio();

      // informa parametros do detalhe
      detalhe.setDocumento(item.getNumeroDocumento()+"/"+item.getModelo().getId());
      detalhe.setData(item.getData());
      detalhe.setCodigo(item.getCodigoProduto());
      detalhe.setProduto(item.getDescricaoProduto());
      detalhe.setNcm(item.getNcm());
      detalhe.setCfop(item.getCodigoCfop());
      detalhe.setValorBase(item.getValorBase());
      detalhe.setValorBaseBruto(item.getValorBruto());
      detalhe.setValorBaseBrutoLiquido(item.getValorLiquido());
      detalhe.setCstIcms(item.getTributacaoICMS());
      detalhe.setIcms(item.getIcms());
      detalhe.setFcp(item.getValorFCPInterno());
      detalhe.setIss(item.getIss());
      detalhe.setIpi(item.getIpi());
      detalhe.setIcmsSt(item.getIcmsSt());
      detalhe.setFcpSt(item.getValorFCPST());
      detalhe.setCstPisCofins(item.getCstPis() != null
          ? item.getCstPis().getId()
          : "");
      // caso não seja venda ecf, deve mostrar o calculo de pis/cofins normalmente
      if (!vendaEcf) {
        detalhe.setPis(item.getPis());
        detalhe.setCofins(item.getCofins());
      }

      // adiciona a informação do detalhe para o cabecalho
      cabecalho.adicionaDetalhe(detalhe);
    }
  }

	/**
	 * Sorts the section by CFOP and groups it, so the details come out in CFOP order with one sum
	 * per CFOP. The third parameter receives the section's ECF flag. When it is set, PIS and
	 * COFINS for a CFOP are summed from the aggregated ECF rows whose CFOP equals that key;
	 * otherwise they come from the items themselves.
	 */
	private void processarDetalhesPorCfop(AbstractApuracaoImpostoCabecalhoRelatorio headerComSped, List<ApuracaoImpostoItemRelatorio> jsonArray, boolean isPis) {
		jsonArray.sort((a, b) -> {
			return Util.compararObjetos(a.getCodigoCfop(), b.getCodigoCfop());
		});

        // groupingBy into a LinkedHashMap keeps the first-appearance order produced by the sort. A
        // plain HashMap would lose the CFOP order.
        Map<String, List<ApuracaoImpostoItemRelatorio>> cfop = jsonArray.stream().collect(Collectors.groupingBy(ApuracaoImpostoItemRelatorio::getCodigoCfop,
                LinkedHashMap::new, Collectors.toList()));

        for (Map.Entry<String, List<ApuracaoImpostoItemRelatorio>> elCfop : cfop.entrySet()) {
        	List<ApuracaoImpostoItemRelatorio> listCfopItens = elCfop.getValue();

        	ApuracaoImpostoModeloPorCfopDetalheRelatorio detalhe = new ApuracaoImpostoModeloPorCfopDetalheRelatorio();
        	detalhe.setCfop(elCfop.getKey());
        	Optional<ApuracaoImpostoItemRelatorio> item = listCfopItens.stream().findFirst();
        	// The description comes from the first item of the group. groupingBy never yields an
        	// empty group, so the empty fallback is not reached.
        	detalhe.setDescricaoCfop(item.isPresent() ? item.get().getDescricaoCfop() : "");
        	detalhe.setValorBase(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getValorBase).reduce(BigDecimal.ZERO, BigDecimal::add));
        	detalhe.setValorBaseBruto(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getValorBruto).reduce(BigDecimal.ZERO, BigDecimal::add));			
        	detalhe.setValorBaseBrutoLiquido(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getValorLiquido).reduce(BigDecimal.ZERO, BigDecimal::add));			
        	detalhe.setIcms(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getIcms).reduce(BigDecimal.ZERO, BigDecimal::add));
        	detalhe.setFcp(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPInterno).reduce(BigDecimal.ZERO, BigDecimal::add));
        	detalhe.setIss(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getIss).reduce(BigDecimal.ZERO, BigDecimal::add));
        	detalhe.setIpi(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getIpi).reduce(BigDecimal.ZERO, BigDecimal::add));
        	detalhe.setIcmsSt(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getIcmsSt).reduce(BigDecimal.ZERO, BigDecimal::add));
        	detalhe.setFcpSt(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPST).reduce(BigDecimal.ZERO, BigDecimal::add));

        	if (!isPis) {
        		detalhe.setPis(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add));
        		detalhe.setCofins(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add));
        	} else {
        		detalhe.setPis(getItensECF().stream().filter(s -> elCfop.getKey().equals(s.getCfop())).map(ApuracaoImpostoItemPisCofinsRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add));
        		detalhe.setCofins(getItensECF().stream().filter(s -> elCfop.getKey().equals(s.getCfop())).map(ApuracaoImpostoItemPisCofinsRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add));
        	}

        	headerComSped.adicionaDetalhe(detalhe);
        }
	}

	/**
	 * Sorts by NCM and groups by getChaveAgrupamentoPorNCM, whose key depends on whether the first
	 * filial has SPED Contribuições enabled. Each group is folded into one detail by the detail
	 * class's accumulator, in the order the sort produced.
	 */
	private void processarDetalhesPorNcm(AbstractApuracaoImpostoCabecalhoRelatorio headerComSped, List<ApuracaoImpostoItemRelatorio> jsonArray) {
		boolean isPossuiSpedContribuicoes = isPossuiSpedContribuicoes();
		// The sort acts on the section's own list, which was collected fresh by the report method,
		// so the shared item list keeps its order.
		jsonArray.sort((a, b) -> Util.compararObjetos(a.getNcm(), b.getNcm()));
		
		Map<String, List<ApuracaoImpostoItemRelatorio>> ncms = jsonArray.stream().collect(Collectors.groupingBy(s -> s.getChaveAgrupamentoPorNCM(isPossuiSpedContribuicoes),
                LinkedHashMap::new, Collectors.toList()));
		
		ncms.forEach((key, list) -> {
			// The stream is sequential, so the empty combiner is never called. Making it parallel
			// would drop partial results.
			ApuracaoImpostoModeloPorNcmDetalheRelatorio detalhe = list.stream().collect(ApuracaoImpostoModeloPorNcmDetalheRelatorio::new, ApuracaoImpostoModeloPorNcmDetalheRelatorio::accumulator, (listDefault, x) -> {});
			headerComSped.adicionaDetalhe(detalhe);
		});
	}

	/**
	 * For the AGRUPADO_PRODUTO model, the section is sorted by product description and keyed by
	 * getKeyAgrupamentoPorProduto. Any other model sorts by product group and keys by
	 * getKeyAgrupamentoPorGrupo. Both keys take the SPED Contribuições flag. Each detail's
	 * descriptive columns come from the first item of its group, and its money columns are summed
	 * over the group.
	 */
	private void processarDetalhesAgrupadoProdutoGrupo(ModeloRelatorioApuracaoImpostos modelo, AbstractApuracaoImpostoCabecalhoRelatorio headerComSped, List<ApuracaoImpostoItemRelatorio> jsonArray) {
		boolean isPossuiSpedContribuicoes = isPossuiSpedContribuicoes();
		boolean isAgrupadoProduto = ModeloRelatorioApuracaoImpostos.AGRUPADO_PRODUTO.equals(modelo);
		
		if (isAgrupadoProduto) {
			jsonArray.sort((a, b) -> Util.compararObjetos(a.getDescricaoProduto(), b.getDescricaoProduto()));
		} else {
			jsonArray.sort((a, b) -> Util.compararObjetos(a.getGrupoProduto(), b.getGrupoProduto()));
		}

		Map<String, List<ApuracaoImpostoItemRelatorio>> agrupamento = isAgrupadoProduto
				? jsonArray.stream().collect(Collectors.groupingBy(s -> s.getKeyAgrupamentoPorProduto(isPossuiSpedContribuicoes),
                LinkedHashMap::new, Collectors.toList()))
				: jsonArray.stream().collect(Collectors.groupingBy(s -> s.getKeyAgrupamentoPorGrupo(isPossuiSpedContribuicoes),
                LinkedHashMap::new, Collectors.toList()));
		
        for (Map.Entry<String, List<ApuracaoImpostoItemRelatorio>> elemento : agrupamento.entrySet()) {
        	List<ApuracaoImpostoItemRelatorio> grupoItens = elemento.getValue();
        	ApuracaoImpostoModeloAgrupadoProdutoGrupoDetalheRelatorio detalhe = new ApuracaoImpostoModeloAgrupadoProdutoGrupoDetalheRelatorio();
        	Optional<ApuracaoImpostoItemRelatorio> primeiro = grupoItens.stream().findFirst();
        	
        	// groupingBy yields only non-empty groups, so this check always holds.
        	if (primeiro.isPresent()) {
            	ApuracaoImpostoItemRelatorio item = primeiro.get(); 

                if (isAgrupadoProduto) {
                	detalhe.setCodigo(item.getCodigoProduto());
                	detalhe.setProduto(item.getDescricaoProduto());
                } else {
                	detalhe.setGrupoProduto(item.getGrupoProduto());
                }
                
                // CST, receita code and ICMS rates are copied from the first item only. If two
                // items in one group differ in these values, the detail shows the first item's
                // values.
                detalhe.setCstIcms(item.getTributacaoICMS());
            	detalhe.setCstPisCofins(item.getTributacaoPisCofins());
                detalhe.setCodigoReceitaSemContribuicao(item.getCodigoReceitaSemContribuicao());
            	detalhe.setAliquotaIcms(item.getAliquotaIcms());
            	detalhe.setAliquotaReducaoIcms(item.getAliquotaReducaoIcms());
            	detalhe.setValorBase(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getValorBase).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setValorBaseBruto(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getValorBruto).reduce(BigDecimal.ZERO, BigDecimal::add));			
            	detalhe.setValorBaseBrutoLiquido(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getValorLiquido).reduce(BigDecimal.ZERO, BigDecimal::add));			
            	detalhe.setIcms(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getIcms).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setFcp(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPInterno).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setIss(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getIss).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setIpi(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getIpi).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setIcmsSt(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getIcmsSt).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setFcpSt(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPST).reduce(BigDecimal.ZERO, BigDecimal::add));
            	// Unlike the CFOP and item modes, PIS/COFINS here are always the items' own
            	// values, ECF sales included.
            	detalhe.setPis(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setCofins(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add));
        	}

        	headerComSped.adicionaDetalhe(detalhe);        	
        }		
	}

	/**
	 * Reads boolean property 166 of the first filial, so filiais must be non-empty when this runs.
	 */
	private boolean isPossuiSpedContribuicoes() {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(filiais.get(0), 166);
	}

	/**
	 * Stores the filters in fields, loads prior product taxation for the period, and runs the
	 * source readers that the flags and filters allow. Every reader appends to the shared lists,
	 * so nothing is returned. Null bounds become the widest dates built below, which lets later
	 * code use dataInicial and dataFinal without null checks.
	 */
	private void gerar(List<Filial> listaFiliais, LocalDate dataInicial, LocalDate dataFinal,
					   boolean entrada, boolean saida,
					   boolean cupom, boolean cte,
					   boolean imprimirCanceladas, Long idHierarquia, List<CstPisCofins> listaCstPisCofins,
					   List<CstICMS> listaCstIcms, List<CstSNICMS> listaCsosn, List<TributacaoProduto> listaTributacaoPaf,
					   String listaCfop, String numero, String serie,
					   String modeloNota, boolean incluirEntradasECF, TipoPessoa tipoPessoa, boolean incluirNfesDenegadas, boolean incluirNfesInutilizadas,
					   Long idProduto, Long idReceitaSemContribuicao) throws UnicoMensagemUsuarioException {

		if (dataInicial == null) {
			dataInicial = DataHoraFactory.of(1753, 1, 1);
		}
		
		if (dataFinal == null) {
			dataFinal = DataHoraFactory.of(9999, 12, 31);
		}
		
		// The fields are overwritten on every call, but the item lists they feed are not reset.
		this.filiais = listaFiliais;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		this.idHierarquia = idHierarquia;
		this.listaCstIcms = listaCstIcms;
		this.listaCsosn = listaCsosn;
		this.listaTributacaoPaf = listaTributacaoPaf;
		this.numeroNota = numero;
		this.modeloNota = modeloNota;
		this.serieNota = serie;
		this.listaCstPisCofins = listaCstPisCofins;
		this.tipoPessoa = tipoPessoa;
		this.idProduto = idProduto;
		this.idReceitaSemContribuicao = idReceitaSemContribuicao;

		// listaCfop is rebuilt on every call. The text goes through two replacements and is split
		// on a decoded separator, and each piece is trimmed before it is stored.
		this.listaCfop = new ArrayList<>();
		if (!Util.stringNullOrEmpty(listaCfop)) {
			listaCfop = listaCfop.replace("\r\n", XorStringDecoderB.decryptWithFixedKey(""));
			listaCfop = listaCfop.replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			for (String cfop : listaCfop.split(XorStringDecoderB.decryptWithFixedKey(""))) {
				this.listaCfop.add(cfop.trim());
			}
		}
		
		// Loaded before any reader runs, because calcularPisCofins, used by the coupon reader,
		// looks product taxation up in this map.
		tributacoesAnteriores = TributacaoAnteriorProdutoRN.getInstance().buscarTributacoesParaCalculoSped(dataInicial, dataFinal);

		// A PAF tributação filter is checked only on coupon rows, so it disables the note, CT-e
		// and SPED sources. A number or tipoPessoa identifies a note and excludes coupons, CT-e
		// and SPED launches. A hierarchy filter excludes CT-e and SPED launches.
		boolean isFiltroPorTributacaoPafSemSpedContribuicoes = !Util.listNullOrEmpty(listaTributacaoPaf);
		boolean isNotaIdentificada = !Util.stringNullOrEmpty(numero) || tipoPessoa != null;
		boolean isFiltroPorHierarquia = !Util.longNullOuZero(idHierarquia);

		// Notes are read when either of the first two flags is set, unless a PAF filter is
		// present.
		if (entrada || saida) {
			if (!isFiltroPorTributacaoPafSemSpedContribuicoes) {
				// These values fill processarNotasFiscais' entrada, maisValoresCreditarICMS,
				// maisValoresCreditarIPI, maisValoresOutros and ocultarNotasSemImposto parameters,
				// in that order. With entrada false, only SAIDA notes are read.
				this.processarNotasFiscais(entrada, saida, imprimirCanceladas, incluirNfesDenegadas, incluirNfesInutilizadas);
			}
		}
			
		if (cupom) {
			if (!isNotaIdentificada) {
				this.processarCupons();
			}
		}
		
		if (cte) {
			if (!isFiltroPorHierarquia && !isFiltroPorTributacaoPafSemSpedContribuicoes && !isNotaIdentificada) {
				
				// CT-e entries need both ids empty, because their query has no product or receita
				// condition. CT-e saídas apply the receita id in their own query, so only a
				// product filter skips them.
				if (Util.longNullOuZero(idReceitaSemContribuicao) && Util.longNullOuZero(idProduto) ) {
					this.processarConhecimentosEntrada();
				}
				
				if (Util.longNullOuZero(idProduto)) {
					this.processarCtesSaida();
				}
			}
		}
		
		// The SPED launch queries take no product or receita condition, so any of those filters
		// skips them. So do an unset ECF-entry flag and the three exclusions above. ICMS runs
		// first and also feeds the E110 register; all three readers append to itensSped.
		if (Util.longNullOuZero(idReceitaSemContribuicao) && Util.longNullOuZero(idProduto) && incluirEntradasECF) {
			if (!isFiltroPorHierarquia && !isFiltroPorTributacaoPafSemSpedContribuicoes && !isNotaIdentificada) {
				this.processarLancamentosSpedIcms();
				this.processarLancamentosSpedIpi();
				this.processarLancamentosSpedPisCofins();
			}
		}
	}

    /**
     * Reads coupon and note-style sale lines for the filiais and period through one query, turning
     * each row into items via adicionarItemCupom. It then aggregates the ECF sales into itensECF
     * and recalculates PIS/COFINS on each group's summed base. A missing default NaturezaOperacao
     * aborts with a user message before the query runs.
     */
    private void processarCupons() throws UnicoMensagemUsuarioException {
        USelect uSelect = new USelect(StringDecoder.decode(""));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode("")));
        uSelect.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", "", StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", "", StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", "", StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""),
                new String[]{StringDecoder.decode(""), StringDecoder.decode("")}));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""),
                new String[]{StringDecoder.decode(""), StringDecoder.decode("")}));
        uSelect.add(new ColunaSQL("", StringDecoder.decode(""),
                new String[]{StringDecoder.decode(""), StringDecoder.decode("")}));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL("", StringDecoder.decode(""),
                new String[]{StringDecoder.decode(""), StringDecoder.decode("")}));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""),
                new String[]{StringDecoder.decode(""), StringDecoder.decode("")}));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new ColunaSQL(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Referencia("", "", StringDecoder.decode("")));
        uSelect.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Referencia("", StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
        uSelect.add(new Referencia(new Coalesce(StringDecoder.decode(""), ""), StringDecoder.decode(""), StringDecoder.decode("")));
        // Fixed restrictions: two flags equal NAO, the kit type is none or component, the filial
        // is in the list, the date is within bounds, and the status is in the
        // authorized-for-report set.
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        uSelect.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        uSelect.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        uSelect.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));
        // Filtros
        if (!Util.longNullOuZero(idReceitaSemContribuicao)) {
            uSelect.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, idReceitaSemContribuicao));
        }
        if (!Util.longNullOuZero(idProduto)) {
            uSelect.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, idProduto));
        }
        // Operation-type group. It keeps a manual sale with a zero column, or a row where either
        // of two type columns is in its allowed pair. The parentheses keep the ORs from escaping
        // the AND chain.
        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, TipoOperacao.VENDA_MANUAL.getId().intValue()));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, 0));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(StringDecoder.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.NFCE_OPERACAO_NAO_FISCAL.getId()));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));

        // This nature is passed to calcularPisCofins for every row and is used there when a row
        // has no prior taxation record and no CST.
        NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorCodigoSemTributacaoEspecial("");
        if (naturezaOperacao == null) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        if (!Util.longNullOuZero(idHierarquia)) {
            uSelect.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, idHierarquia));
        }

        Sql sql = new Sql(uSelect);
        sql.executaQuery();
        // Filiais indexed by code, so each row's filial is found without a lookup per row.
        Map filialMap = new HashMap<>();
        for (Filial filial : filiais) {
            filialMap.put(filial.getCodigo(), filial);
        }
        // Shared across the whole query as the CFOP-to-description cache for adicionarItemCupom. A
        // CFOP that resolves hits NaturezaOperacaoRN only once.
        Map produtoCfopsMap = new HashMap<>();
        while (sql.next()) {
            // This indicator decides the branch in adicionarItemCupom: 1 reads the note-style
            // columns, and any other value reads the ECF columns.
            boolean indicadorAtivo = sql.getInt(StringDecoder.decode("")) == 1;
            adicionarItemCupom(sql, naturezaOperacao, filialMap, produtoCfopsMap, indicadorAtivo, sql.getString(StringDecoder.decode("")));
            String valorPrincipal = sql.getString(StringDecoder.decode(""));
            String valorSecundario = sql.getString(StringDecoder.decode(""));
            // o item é adicionado outra vez quando algum dos dois valores vier preenchido e a nota estiver autorizada
            boolean flgPossuiValores = !Util.stringNullOrEmpty(valorPrincipal) ||
                    !Util.stringNullOrEmpty(valorSecundario);
            // A status that does not resolve, or one outside the authorized set, prevents the
            // second item.
            StatusNfce status = EnumUtils.getPorId(StatusNfce.class, sql.getInt(StringDecoder.decode("")));
            boolean flgNotaAutorizada = status != null && StatusNfce.getArrayStatusAutorizadasRelatorio().contains(status.getId());
            if (flgPossuiValores && flgNotaAutorizada) {
                adicionarItemCupom(sql, naturezaOperacao, filialMap, produtoCfopsMap, indicadorAtivo, valorPrincipal);
            }
        }
        sql.close();
        // Only ECF items are aggregated. The sort by CFOP, date, model, ECF series and number
        // makes get(0) below pick each group's first item in that order, since grouping keeps
        // encounter order within a group.
        List<ApuracaoImpostoItemRelatorio> itensOrdenados = getItens().stream()
                .filter(ApuracaoImpostoItemRelatorio::isVendaECF)
                .sorted((item1, item2) -> Util.compararObjetos(
                        new Comparable[]{item1.getCodigoCfop(), item1.getData(), item1.getModelo(), item1.getEcfSerie(), item1.getNumeroDocumento()},
                        new Comparable[]{item2.getCodigoCfop(), item2.getData(), item2.getModelo(), item2.getEcfSerie(), item2.getNumeroDocumento()}))
                .collect(Collectors.toList());
        // groupingBy without a map factory returns a HashMap, so the groups reach itensECF in
        // unspecified order. gerarRelatorioPorItem re-sorts that list by date.
        Map<?, List<ApuracaoImpostoItemRelatorio>> itensAgrupados = itensOrdenados.stream()
                .collect(Collectors.groupingBy(ApuracaoImpostoItemRelatorio::getKeyPisCofinsECF, Collectors.toList()));

        for (Map.Entry<?, List<ApuracaoImpostoItemRelatorio>> entry : itensAgrupados.entrySet()) {
            // Descriptive fields and rates come from the group's first item, so any value that
            // differs inside a group is shown as the first item's. Only the base is summed.
            ApuracaoImpostoItemRelatorio item = entry.getValue().get(0);
            ApuracaoImpostoItemPisCofinsRelatorio itemEcf = new ApuracaoImpostoItemPisCofinsRelatorio();
            itemEcf.setEcfSerie(item.getEcfSerie());
            itemEcf.setCodigoProduto(item.getCodigoProduto());
            itemEcf.setDescricaoProduto(item.getDescricaoProduto());
            itemEcf.setCstPis(item.getCstPis());
            itemEcf.setAliquotaPis(item.getAliquotaPis());
            itemEcf.setAliquotaCofins(item.getAliquotaCofins());
            itemEcf.setCfop(item.getCodigoCfop());
            itemEcf.setData(item.getData());
            itemEcf.setPercentualReducaoPisCofins(item.getPercentualReducaoPisCofins());
            BigDecimal basePisCofins = entry.getValue().stream()
                    .map(ApuracaoImpostoItemRelatorio::getBasePisCofins)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            itemEcf.setBasePisCofins(basePisCofins);

            // PIS/COFINS are recomputed from the summed base rather than by adding the per-item
            // values. The group's tax is therefore the result of one calculation on the total
            // base, which is passed as both value arguments.
            CalculoPisCofins calculoPisCofins = new CalculoPisCofins(
                    itemEcf.getCstPis(),
                    itemEcf.getBasePisCofins(),
                    itemEcf.getBasePisCofins(),
                    itemEcf.getAliquotaPis(),
                    itemEcf.getAliquotaCofins(),
                    null,
                    null,
                    itemEcf.getPercentualReducaoPisCofins()
            );
            itemEcf.setPis(calculoPisCofins.getValorPis());
            itemEcf.setCofins(calculoPisCofins.getValorCofins());
            getItensECF().add(itemEcf);
        }
    }

    /**
     * Turns one query row into one item, or into nothing when a filter rejects it. The nf flag
     * selects the column set. Note-style rows read model, CFOP, ICMS, ISS and CSTs directly. ECF
     * rows derive model, number, CFOP and the ICMS or ISS amount from the coupon number, ECF
     * number and tax code. PIS/COFINS always come from calcularPisCofins, and the filters run
     * after it because the PIS/COFINS CST filter checks the calculated CST.
     */
    private void adicionarItemCupom(final Sql sql, final NaturezaOperacao naturezaOperacao, final Map<String, Filial> filiais, final Map<String,String> descricoesNaturezaCache, final boolean nf, final String numeroNota) {
        String cfop, descricaoCfop, ncm, codigoTributacao, tipoRegistro;
        LocalDate data;
        Long idProdutoCache;
        CstPisCofins cstPisCofins;

        ModelonotaPlaceholder:
        ;
        ModeloNotaFiscal modeloNota;
        String numeroNota1;
        int numeroEcf;
        BigDecimal valorBruto, valorBase, valorIcms, valorLiquido, aliquotaIcms, aliquotaReducaoIcms, valorIss, valorDesconto, valorIpi, valorAcessorio;
        // ICMS, ISS and the two rates start at zero because only some branches set them. An ECF
        // row keeps its CST ICMS and CSOSN null.
        valorIcms = BigDecimal.ZERO;
        aliquotaIcms = BigDecimal.ZERO;
        aliquotaReducaoIcms = BigDecimal.ZERO;
        valorIss = BigDecimal.ZERO;

        valorBruto = sql.getBigDecimal("");
        data = sql.getDate("");
        valorLiquido = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
        idProdutoCache = sql.getLong(XorStringDecoder.decryptWithFixedKey(""));
        valorDesconto = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
        valorAcessorio = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
        valorIpi = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
        cstPisCofins = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoder.decryptWithFixedKey("")));

        CstICMS cstIcms = null;
        CstSNICMS cstSNICMS = null;
        TributacaoProduto tributacaoPaf = null;

        ncm = sql.getString(XorStringDecoder.decryptWithFixedKey(""));
        // The filial is looked up by the code column in the map built by processarCupons. An
        // unknown code yields null, which is passed on to the CFOP and PIS/COFINS helpers.
        Filial filial = filiais.get(sql.getString(""));
        String posicaoNcm = sql.getString(XorStringDecoder.decryptWithFixedKey(""));
        // A non-empty position value is appended to the NCM after a space, so NCM 12345678 with
        // position 01 becomes "12345678 01".
        if (!Util.stringNullOrEmpty(posicaoNcm)) {
            ncm += " " + posicaoNcm;
        }

        if (nf) {
            modeloNota = EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoder.decryptWithFixedKey("")));
            numeroNota1 = numeroNota;
            cfop = sql.getString(XorStringDecoder.decryptWithFixedKey(""));
            descricaoCfop = sql.getString(XorStringDecoder.decryptWithFixedKey(""));

            valorIcms = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
            valorIss = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
            cstIcms = EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoder.decryptWithFixedKey("")));
            cstSNICMS = EnumUtils.getPorId(CstSNICMS.class, sql.getString(XorStringDecoder.decryptWithFixedKey("")));
            aliquotaIcms = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
            aliquotaReducaoIcms = sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""));
        } else {
            // A coupon number makes the model NOTA_FISCAL_VENDA_CONSUMIDOR and becomes the
            // document number. Without one, the model is CUPOM_FISCAL and the number is the ECF
            // number as text.
            String numeroCupom = sql.getString(XorStringDecoder.decryptWithFixedKey(""));
            boolean possuiNumeroCupom = !Util.stringNullOrEmpty(numeroCupom);
            numeroEcf = sql.getInt(XorStringDecoder.decryptWithFixedKey(""));
            codigoTributacao = sql.getString(XorStringDecoder.decryptWithFixedKey(""));
            tipoRegistro = sql.getString(XorStringDecoder.decryptWithFixedKey(""));
            IPPT ippt = EnumUtils.getPorId(IPPT.class, sql.getString(XorStringDecoder.decryptWithFixedKey("")));
            String codProdutoEcf = sql.getString(XorStringDecoder.decryptWithFixedKey(""));

            // The first character of the tax code selects the TributacaoProduto, so the code
            // column must be non-empty for ECF rows.
            tributacaoPaf = EnumUtils.getPorId(TributacaoProduto.class, codigoTributacao.substring(0, 1));

            modeloNota = possuiNumeroCupom ? ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR : ModeloNotaFiscal.CUPOM_FISCAL;
            numeroNota1 = possuiNumeroCupom ? numeroCupom : Integer.toString(numeroEcf);
            // For ECF rows the CFOP is derived, not read from the row. It depends on the tax code,
            // the filial, the IPPT indicator, whether the product's registry type is SERVICO, and
            // the ECF product code.
            cfop = UtilSped.getCfopECF(codigoTributacao.contains(""), filial, ippt, TipoRegistroProduto.SERVICO.getId().equals(tipoRegistro), codProdutoEcf);

            // Cached description lookup. A CFOP without a NaturezaOperacao is not cached, so its
            // description stays null and each later row with that CFOP queries again.
            descricaoCfop = descricoesNaturezaCache.get(cfop);
            if (descricaoCfop == null) {
                NaturezaOperacao natOpCache = NaturezaOperacaoRN.getInstance().buscarPorCodigo(cfop);
                if (natOpCache != null) {
                    descricaoCfop = natOpCache.getDescricao();
                    descricoesNaturezaCache.put(cfop, descricaoCfop);
                }
            }

            // the rate follows the marker in the tax code; the marker found tells ICMS from ISS
            boolean isIcms = true;
            int i = codigoTributacao.indexOf(XorStringDecoder.decryptWithFixedKey(""));
            if (i == -1) {
                isIcms = false;
                i = codigoTributacao.indexOf("");
            }
            // The digits after the marker are the rate. A positive value is divided by
            // Util.DEZ_MIL to two decimals with HALF_DOWN, and zero is kept as is. The tax is
            // valorLiquido times that rate with no further scaling, and it goes to ICMS or ISS
            // according to which marker was found.
            if (i > -1) {
                aliquotaIcms = new BigDecimal(codigoTributacao.substring(i + 1));
                if (aliquotaIcms.compareTo(BigDecimal.ZERO) > 0) {
                    aliquotaIcms = aliquotaIcms.divide(Util.DEZ_MIL, 2, BigDecimal.ROUND_HALF_DOWN);
                }

                BigDecimal valor = valorLiquido.multiply(aliquotaIcms);
                if (isIcms) {
                    valorIcms = valor;
                } else {
                    valorIss = valor;
                }
            }
        }

        // Calculated before the filters, because the CST filter below compares the calculated CST.
        // That CST can differ from the row's own CST when a prior taxation record or the default
        // nature applies.
        CalculoPisCofins calculoPisCofins = calcularPisCofins(naturezaOperacao, valorBruto, valorLiquido, data, idProdutoCache, cstPisCofins, valorDesconto, valorAcessorio, filial, valorIcms, valorIpi);

        // Each filter applies only when its list is non-empty. The CFOP filter uses
        // isCfopValidaFiltro; the others need exact membership. An ECF row, whose CST ICMS is
        // null, is therefore dropped whenever a CST ICMS filter is set, and a note-style row is
        // dropped by any PAF filter.
        if ((!Util.listNullOrEmpty(listaCfop) && !isCfopValidaFiltro(cfop))
            || (!Util.listNullOrEmpty(listaCstPisCofins) && !listaCstPisCofins.contains(calculoPisCofins.getCstPisCofins()))
            || (!Util.listNullOrEmpty(listaCstIcms) && !listaCstIcms.contains(cstIcms))
            || (!Util.listNullOrEmpty(listaCsosn) && !listaCsosn.contains(cstSNICMS))
            || (!Util.listNullOrEmpty(listaTributacaoPaf) && !listaTributacaoPaf.contains(tributacaoPaf))) {
            return;
        }

        ApuracaoImpostoItemRelatorio item = new ApuracaoImpostoItemRelatorio();
        item.setModelo(modeloNota);

        item.setNumeroDocumento(numeroNota1);

        item.setCodigoCfop(cfop);
        item.setGrupoProduto(sql.getString(XorStringDecoder.decryptWithFixedKey("")));

        item.setAliquotaIcms(aliquotaIcms);
        item.setAliquotaReducaoIcms(aliquotaReducaoIcms);
        item.setDescricaoCfop(descricaoCfop);

        item.setValorLiquido(valorLiquido);
        // Bruto is read again from the row rather than reused from the value passed to
        // calcularPisCofins, and note-style rows add one more column to it. The base is then set
        // equal to this bruto.
        item.setValorBruto(sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey("")));

        if (nf) {
            item.setValorBruto(item.getValorBruto().add(sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey(""))));
        }

        valorBase = item.getValorBruto();
        item.setValorBase(valorBase);

        item.setIcms(valorIcms);
        item.setIss(valorIss);
        item.setPis(calculoPisCofins.getValorPis());

        item.setCofins(calculoPisCofins.getValorCofins());
        item.setCstPis(calculoPisCofins.getCstPisCofins());
        item.setPercentualReducaoPisCofins(calculoPisCofins.getPercentualReducaoPisCofins());
        item.setCstIcms(cstIcms);
        item.setCsosnIcms(cstSNICMS);
        item.setTributacaoPaf(tributacaoPaf);
        item.setNcm(ncm);
        item.setCodigoProduto(sql.getString(XorStringDecoder.decryptWithFixedKey("")));
        item.setDescricaoProduto(sql.getString(XorStringDecoder.decryptWithFixedKey("")));
        item.setAliquotaPis(calculoPisCofins.getAliquotaPis());
        item.setAliquotaCofins(calculoPisCofins.getAliquotaCofins());
        item.setBasePisCofins(calculoPisCofins.getBaseCalculo());
        item.setData(sql.getDate(""));

        item.setValorFCPInterno(sql.getBigDecimal(XorStringDecoder.decryptWithFixedKey("")));
        item.setCodigoReceitaSemContribuicao(sql.getString(XorStringDecoder.decryptWithFixedKey("")));
        // Only ECF rows are flagged as ECF sales. The flag routes them into the ECF sections and
        // into the aggregation in processarCupons.
        item.setVendaECF(!nf);

        if (item.isVendaECF()) {
            item.setEcfSerie(sql.getString(XorStringDecoder.decryptWithFixedKey("")));
        }

        // The item is appended even when the same row already produced one, which is how
        // processarCupons records a row twice with a different document number.
        getItens().add(item);
    }

    /**
     * Chooses the PIS/COFINS source by precedence. First comes a prior taxation record valid for
     * the product at the item's date, then the row's CST, then the default NaturezaOperacao. Only
     * the CST constructor receives the discount, accessory and IPI values.
     */
    private CalculoPisCofins calcularPisCofins(NaturezaOperacao naturezaOperacao, BigDecimal valorBruto, BigDecimal valorLiquido, LocalDate data, Long idProduto, CstPisCofins cstPisCofins, BigDecimal valorDesconto, BigDecimal valorAcessorio, Filial filial, BigDecimal valorIcms, BigDecimal valorIpi) {
        CalculoPisCofins calculoPis;

        TributacaoAnteriorProduto tributacaoPisCofins = TributacaoAnteriorProdutoRN.getInstance().getTributacaoAnteriorProduto(tributacoesAnteriores, idProduto, data);

        if (tributacaoPisCofins != null) {
            calculoPis = new CalculoPisCofins(tributacaoPisCofins, valorBruto, valorLiquido, valorIcms, filial);
        } else {
            if (cstPisCofins != null) {
                calculoPis = new CalculoPisCofins(cstPisCofins, valorBruto, valorLiquido, valorDesconto, valorAcessorio, valorIcms, filial, valorIpi);
            } else {
                calculoPis = new CalculoPisCofins(naturezaOperacao, valorBruto, valorLiquido, valorIcms, filial);
            }
        }

        return calculoPis;
    }

    /**
     * Reads note lines of any type except CONHECIMENTO_TRANSPORTE for the filiais and period.
     * Lines must have status NORMAL, NFE_AUTORIZADA or NFSE_AUTORIZADA and kit type none or
     * component. One item is appended per line that passes the PIS/COFINS CST filter. Per row, the
     * method can override the CST of purchase devolutions, fills ICMS-ST, FCP-ST and IPI only when
     * the type or flags allow, and adds non-credited amounts to bruto for entries.
     */
    private void processarNotasFiscais(boolean entrada, boolean maisValoresCreditarICMS,
                                       boolean maisValoresCreditarIPI, boolean maisValoresOutros,
                                       boolean ocultarNotasSemImposto) {
        // tipo is 1 when entries are requested and 0 otherwise; it selects the note-type condition
        // further down.
        int tipo = 0;
        if (entrada) {
            tipo = 1;
        }

        List<Long> idFiliais = new ArrayList<>();

        // idFiliais stays empty unless SPED_CONTRIBUICOES is active. It then holds the filiais
        // whose matriz enables CST 49 for purchase devolutions without tax, and only their saída
        // rows get the CST override below. buscaMatriz runs once per filial.
        if (ModuloManager.getInstance().isAtivo(Modulo.SPED_CONTRIBUICOES)) {
            idFiliais = filiais.stream()
                    .filter(f -> {
                        Filial matriz = FilialRN.getInstance().buscaMatriz(f);
                        if (matriz != null && matriz.getParametroSpedPisCofins()
                                .isEnviarCst49DevCompraNaoTrib()) {
                            return true;
                        }
                        return false;
                    })
                    .map(Filial::getId).collect(Collectors.toList());
        }

        USelect select = new USelect(XorStringDecoderB.decode(""));

        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]
                {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]
                {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]
                {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]
                {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]
                {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]
                {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        // Correlated subquery that counts matching rows per outer row, limited to a flag that is
        // null or NAO. It is added to the outer select as a column.
        USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subSelect.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));

        subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
                XorStringDecoderB.decode("")));

        subSelect.add(new Condicao(OperadorLogico.E));
        subSelect.add(new Condicao(Separador.ABRE_PARENTESIS)); // (
        subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        subSelect.add(new Condicao(OperadorLogico.OU));
        subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                EnumSimNao.NAO.getId().intValue()));
        subSelect.add(new Condicao(Separador.FECHA_PARENTESIS)); // )

        select.add(new ColunaSQL(subSelect));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // CASE column that maps a positive value to one result and anything else to another.
        select.add(new ColunaSQL(new Escolha(
            new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L),
                XorStringDecoderB.decode("")),
            XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
            StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(),
            StatusNotaFiscal.NFSE_AUTORIZADA.getId()));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais
            .toArray(new Filial[0])));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(),
            TipoKit.KIT_COMPONENTE.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE,
            TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
        // tipoPessoa restricts the rows to one person type only when it is set.
        if (tipoPessoa != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                tipoPessoa.getId().intValue()));
        }
        // Note type: with entrada and the ICMS flag, both SAIDA and ENTRADA notes are read; with
        // entrada alone, only ENTRADA; without entrada, only SAIDA. For example, entrada true and
        // maisValoresCreditarICMS false gives only ENTRADA rows.
        if (tipo == 1 && maisValoresCreditarICMS) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                TipoNotaFiscal.SAIDA.getId(), TipoNotaFiscal.ENTRADA.getId()));
        } else if (tipo == 1) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                TipoNotaFiscal.ENTRADA.getId()));
        } else {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                TipoNotaFiscal.SAIDA.getId()));
        }

        // The CFOP prefixes are ORed inside one parenthesized group, so the filters 5102 and 61
        // keep rows whose CFOP starts with either prefix.
        if (!Util.listNullOrEmpty(this.listaCfop)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            for (int i = 0; i < this.listaCfop.size(); i++) {
                if (i > 0) {
                    select.add(new Condicao(OperadorLogico.OU));
                }
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM,
                    this.listaCfop.get(i)));
            }
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // The IPI flag adds a join and limits the rows to those whose joined flag is SIM.
        boolean isPegaIpi = maisValoresCreditarIPI;
        if (isPegaIpi) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                EnumSimNao.SIM.getId().intValue()));
        }

        if (!Util.longNullOuZero(this.idHierarquia)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                idHierarquia));
        }
        if (!Util.listNullOrEmpty(this.listaCstIcms)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                this.listaCstIcms));
        }

        if (!Util.listNullOrEmpty(this.listaCsosn)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                this.listaCsosn));
        }

        if (!Util.longNullOuZero(this.idReceitaSemContribuicao)) {
            select.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.IGUAL, this.idReceitaSemContribuicao));
        }

        if (!Util.longNullOuZero(this.idProduto)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.idProduto));
        }

        if (!Util.stringNullOrEmpty(this.numeroNota)) {
            select.add(new Condicao(XorStringDecoderB.decode(""),
                Operador.IGUAL, this.numeroNota));
        }

        if (!Util.stringNullOrEmpty(this.serieNota)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                this.serieNota));
        }

        if (!Util.stringNullOrEmpty(this.modeloNota)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                this.modeloNota));
        }

        // Date window: either the first date column is in range and the second is null, or the
        // second is in range. A row's second date, when present, therefore decides inclusion.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""),
            Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE,
            dataFinal));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE,
            dataInicial));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE,
            dataFinal));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            // A row is skipped only when ocultarNotasSemImposto is set, one column equals SIM and
            // another equals 0.
            if (ocultarNotasSemImposto
                && sql.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId().intValue()
                && sql.getInt(XorStringDecoderB.decode("")) == 0) {
                continue;
            }

            // from here on both flags are taken from the current row
            maisValoresCreditarICMS = sql.getInt(XorStringDecoderB.decode("")) == 1;
            maisValoresCreditarIPI = (sql.getInt(XorStringDecoderB.decode("")) == 1) && sql
                .getInt(XorStringDecoderB.decode("")) ==
                IndicadorAtividade.INDUSTRIAL.getId().intValue();
            // Any note type other than SAIDA is treated as an entry by the rules below.
            boolean tipoSaida = sql.getString(XorStringDecoderB.decode("")).equals(
                TipoNotaFiscal.SAIDA.getId());

            String pisCofinsCst = sql.getString(XorStringDecoderB.decode(""));
            BigDecimal pisValue = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal cofinsValue = sql.getBigDecimal(XorStringDecoderB.decode(""));

            CstICMS cstIcms = EnumUtils.getPorId(CstICMS.class, sql
                .getString(XorStringDecoderB.decode("")));

            TipoEmissaoNotaFiscal tipoEmissao = EnumUtils.getPorId(
                TipoEmissaoNotaFiscal.class,
                sql.getString(XorStringDecoderB.decode("")));

            // CST override for purchase devolutions. It applies only to filiais in idFiliais, with
            // DEVOLUCAO_COMPRA finality and a SAIDA note, and only when PIS or COFINS is zero or
            // null. It runs before the CST filter, so the filter sees the overridden CST.
            if (idFiliais.contains(sql
                .getLong(XorStringDecoderB.decode(""))) &&
                FinalidadeEmissaoNfeCFOP.DEVOLUCAO_COMPRA.getId()
                    .equals(sql.getInt(XorStringDecoderB.decode(""))) &&
                tipoSaida) {
                if (Util.bigDecimalNullOrZero(pisValue) || Util.bigDecimalNullOrZero(
                    cofinsValue)) {
                    pisCofinsCst = CstPisCofins.OUTRAS_OPERACOES_SAIDA.getId();
                }
            }

            if (!Util.listNullOrEmpty(this.listaCstPisCofins) && !this.listaCstPisCofins
                    .contains(EnumUtils.getPorId(CstPisCofins.class, pisCofinsCst))) {
                continue;
            }

            String ncm = sql.getString(XorStringDecoderB.decode(""));
            String exTipiBase = sql.getString(XorStringDecoderB.decode(""));

            // A non-empty exTipiBase is appended to the NCM after a space.
            if (!Util.stringNullOrEmpty(exTipiBase)) {
                ncm = new StringBuilder().insert(0, ncm).append(" ")
                    .append(exTipiBase).toString();
            }

            BigDecimal icmsSt = BigDecimal.ZERO;
            BigDecimal fcpst = BigDecimal.ZERO;

            // ICMS-ST and FCP-ST count for saídas, for rows whose ICMS flag is set, or when
            // maisValoresOutros is on; otherwise they stay zero. IPI follows the same rule with
            // the row's IPI flag, which also requires the INDUSTRIAL activity indicator.
            if (tipoSaida || maisValoresCreditarICMS || maisValoresOutros) {
                icmsSt = sql.getBigDecimal(XorStringDecoderB.decode(""));
                fcpst = sql.getBigDecimal(XorStringDecoderB.decode(""));
            }

            BigDecimal ipi = BigDecimal.ZERO;
            if (tipoSaida || maisValoresCreditarIPI || maisValoresOutros) {
                ipi = sql.getBigDecimal(XorStringDecoderB.decode(""));
            }

            // ICMS fallbacks. Entries with maisValoresOutros take a second column when the first
            // is zero or null. An ICMS that is still zero, with a set flag and CST
            // TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS, takes a third column.
            BigDecimal icms = sql.getBigDecimal(XorStringDecoderB.decode(""));
            if (!tipoSaida && maisValoresOutros && Util.bigDecimalNullOrZero(icms)) {
                icms = sql.getBigDecimal(XorStringDecoderB.decode(""));
            }
            if (Util.bigDecimalNullOrZero(icms) && sql.getInt(XorStringDecoderB.decode("")) == 1
                && CstICMS.TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS
                .equals(cstIcms)) {
                icms = sql.getBigDecimal(XorStringDecoderB.decode(""));
            }

            BigDecimal vlrBase;
            // Base and bruto start as the same rounded value: a product of two columns plus a
            // third, set to scale 2 with HALF_EVEN. For example, 3 × 10.005 + 0 = 30.015 rounds to
            // 30.02, and 30.025 also rounds to 30.02, because HALF_EVEN goes to the even digit.
            BigDecimal vlrBruto = vlrBase = sql.getBigDecimal("")
                    .multiply(sql.getBigDecimal(XorStringDecoderB.decode("")))
                    .add(sql.getBigDecimal(XorStringDecoderB.decode("")))
                    .setScale(2, RoundingMode.HALF_EVEN);

            // Entries add non-credited amounts to bruto only: two columns when the row's ICMS flag
            // is off, and one when its IPI flag is off. vlrBase stays the rounded product.
            if (!tipoSaida && !maisValoresCreditarICMS) {
                vlrBruto = vlrBruto.add(sql.getBigDecimal(XorStringDecoderB.decode(""))).add(sql
                    .getBigDecimal(XorStringDecoderB.decode("")));
            }
            if (!tipoSaida && !maisValoresCreditarIPI) {
                vlrBruto = vlrBruto.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            }

            BigDecimal fcpinterno = sql.getBigDecimal(XorStringDecoderB.decode(""));

            // Saídas with this flag column at 1 report no ICMS, PIS, COFINS or internal FCP, but
            // keep their bases, IPI and ST values.
            if (tipoSaida) {
                if (sql.getInt(XorStringDecoderB.decode("")) == 1) {
                    icms = BigDecimal.ZERO;
                    pisValue = BigDecimal.ZERO;
                    cofinsValue = BigDecimal.ZERO;
                    fcpinterno = BigDecimal.ZERO;
                }
            }

            ApuracaoImpostoItemRelatorio relatorio = new ApuracaoImpostoItemRelatorio();
            relatorio.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, sql
                .getString(XorStringDecoderB.decode(""))));
            relatorio.setNumeroDocumento(sql.getString(XorStringDecoderB.decode("")));
            relatorio.setCodigoCfop(sql.getString(XorStringDecoderB.decode("")));
            relatorio.setGrupoProduto(sql.getString(XorStringDecoderB.decode("")));
            relatorio.setAliquotaIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
            relatorio.setAliquotaReducaoIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
            relatorio.setDescricaoCfop(sql.getString(XorStringDecoderB.decode("")));

            relatorio.setValorLiquido(sql.getBigDecimal(XorStringDecoderB.decode("")));

            relatorio.setValorBase(vlrBase);
            relatorio.setValorBruto(vlrBruto);
            relatorio.setIcms(icms);
            relatorio.setIss(sql.getBigDecimal(XorStringDecoderB.decode("")));
            relatorio.setIpi(ipi);
            relatorio.setIcmsSt(icmsSt);
            relatorio.setPis(pisValue);
            relatorio.setCofins(cofinsValue);
            relatorio.setCstPis(EnumUtils.getPorId(CstPisCofins.class,
                pisCofinsCst));
            relatorio.setCstIcms(cstIcms);
            relatorio.setCsosnIcms(EnumUtils
                .getPorId(CstSNICMS.class, sql.getString(XorStringDecoderB.decode(""))));
            relatorio.setNcm(ncm);
            relatorio.setCodigoProduto(sql
                .getString(XorStringDecoderB.decode("")));
            relatorio.setDescricaoProduto(sql.getString(XorStringDecoderB.decode("")));
            relatorio.setAliquotaPis(sql
                .getBigDecimal(XorStringDecoderB.decode("")));
            relatorio.setAliquotaCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
            relatorio.setBasePisCofins(sql
                .getBigDecimal(XorStringDecoderB.decode("")));
            relatorio.setData(sql.getDate(XorStringDecoderB.decode("")));
            relatorio.setValorFCPInterno(fcpinterno);
            relatorio.setValorFCPST(fcpst);
            relatorio.setCodigoReceitaSemContribuicao(sql
                .getString(XorStringDecoderB.decode("")));
            relatorio.setTipoCredito(sql
                .getString(XorStringDecoderB.decode("")));
            relatorio.setCodigoAjusteDevolucao(sql
                .getString(XorStringDecoderB.decode("")));

            // The finality is looked up by integer id. Bloco E and Bloco M use it to recognise
            // devolutions.
            relatorio
                    .setFinalidade(EnumUtils.getPorId(FinalidadeEmissaoNfeCFOP.class,
                            Integer.valueOf(sql.getInt(XorStringDecoderB.decode("")))));
            // The origin flags are stored inverted: any column value other than 1 marks the origin
            // item as lacking ICMS or PIS/COFINS.
            relatorio.setItemOrigemNaoPossuiIcms(sql.getInt(XorStringDecoderB.decode("")) != 1);
            relatorio.setItemOrigemNaoPossuiPisCofins(sql.getInt(XorStringDecoderB.decode("")) != 1);
            relatorio.setDevolucaoAutomatica(sql.getInt(XorStringDecoderB.decode("")) == 1);
            // abaterFcpCreditoIcms is set only for TERCEIROS emissions; other rows keep the item's
            // default. processarBlocoE reads it for entries.
            if (TipoEmissaoNotaFiscal.TERCEIROS.equals(tipoEmissao)) {
                relatorio.setAbaterFcpCreditoIcms(sql.getInt(XorStringDecoderB.decode("")) == 1);
            }
            getItens().add(relatorio);
        }
        sql.close();
    }

    /**
     * Reads CT-e entry lines for the filiais and period and appends one item each. The CFOP and
     * its description come from the NaturezaOperacaoConhecimentoTransporte enum instead of a CFOP
     * column. The CST filters go into the query, while the CFOP filter is checked per row on the
     * digits of the enum code.
     */
    private void processarConhecimentosEntrada() {

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));

        if (!Util.listNullOrEmpty(listaCstPisCofins)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstPisCofins));
        }

        if (!Util.listNullOrEmpty(listaCstIcms)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstIcms));
        }

        if (!Util.listNullOrEmpty(listaCsosn)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCsosn));
        }
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            NaturezaOperacaoConhecimentoTransporte naturezaOperacaoConhecimentoTransporte = EnumUtils.getPorId(NaturezaOperacaoConhecimentoTransporte.class, sql.getString(XorStringDecoderB.decode("")));
            if (!Util.listNullOrEmpty(listaCfop)) {
                // Util.apenasNumeros strips non-digits before the prefix check, while the item
                // keeps the code as the enum has it.
                if (!isCfopValidaFiltro(Util.apenasNumeros(naturezaOperacaoConhecimentoTransporte.getCodigo()))) {
                    continue;
                }
            }
            ApuracaoImpostoItemRelatorio item = new ApuracaoImpostoItemRelatorio();

            item.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decode(""))));
            item.setNumeroDocumento(sql.getString(XorStringDecoderB.decode("")));
            item.setCodigoCfop(naturezaOperacaoConhecimentoTransporte.getCodigo());
            item.setGrupoProduto("");
            item.setAliquotaIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setAliquotaReducaoIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setDescricaoCfop(naturezaOperacaoConhecimentoTransporte.getDescricao());
            item.setValorLiquido(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setValorBase(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setValorBruto(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setPis(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));

            item.setCstPis(EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode(""))));
            item.setCstIcms(EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB.decode(""))));

            item.setCsosnIcms(EnumUtils.getPorId(CstSNICMS.class, sql.getString(XorStringDecoderB.decode(""))));
            item.setData(sql.getDate(XorStringDecoderB.decode("")));
            item.setDescricaoProduto("");

            item.setTipoCredito(sql.getString(XorStringDecoderB.decode("")));
            item.setAliquotaPis(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setAliquotaCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
            item.setBasePisCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
            getItens().add(item);
        }
        sql.close();
    }

    /**
     * Reads authorized CT-e issued by the filiais in the period, recalculates PIS/COFINS per row,
     * and appends one item each. The date bounds become timestamps from 00:00:01 of the first day
     * to 23:59:59 of the last, because this query compares date-time values.
     */
    private void processarCtesSaida() {
        LocalDateTime dataHoraInicial = null;
        if (this.dataInicial != null) {
            dataHoraInicial = DataHoraFactory.of(dataInicial.getYear(), dataInicial.getMonthValue(),
                dataInicial.getDayOfMonth(), 0, 0, 1);
        }
        LocalDateTime dataHoraFinal = null;
        if (this.dataFinal != null) {
            dataHoraFinal = DataHoraFactory.of(dataFinal.getYear(), dataFinal.getMonthValue(), dataFinal.getDayOfMonth(),
                23, 59, 59);
        }
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
            new String[]{XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        if (!Util.longNullOuZero(idReceitaSemContribuicao)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idReceitaSemContribuicao));
        }

        if (dataHoraInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE,
                dataHoraInicial));
        }

        if (dataHoraFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE,
                dataHoraFinal));
        }

        if (!Util.listNullOrEmpty(listaCfop)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            for (int i = 0; i < listaCfop.size(); i++) {
                if (i > 0) {
                    select.add(new Condicao(OperadorLogico.OU));
                }
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, listaCfop.get(i)));

            }
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        if (!Util.listNullOrEmpty(listaCstIcms)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, listaCstIcms));
        }

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[]{})));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusConhecimento.CTE_AUTORIZADA.getId().intValue()));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            BigDecimal valorBaseCalculo = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valorIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

            // PIS/COFINS come from CalculoPisCofins with the row's CST, the base column, two rate
            // columns, ICMS and a flag column. The CST filter then runs on the calculated CST.
            CalculoPisCofins calculoPisCofins = new CalculoPisCofins(EnumUtils.getPorId(CstPisCofins.class,
                sql.getString(XorStringDecoderB.decryptWithFixedKey(""))),
                BigDecimal.ONE, valorBaseCalculo,
                sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
                sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), valorIcms,
                sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1, BigDecimal.ZERO);

            if (!Util.listNullOrEmpty(listaCstPisCofins) && !listaCstPisCofins.contains(calculoPisCofins.getCstPisCofins())) {
                continue;
            }

            ApuracaoImpostoItemRelatorio item = new ApuracaoImpostoItemRelatorio();
            item.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));
            item.setNumeroDocumento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setCodigoCfop(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setGrupoProduto("");
            item.setAliquotaIcms(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setAliquotaReducaoIcms(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setDescricaoCfop(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setValorLiquido(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setValorBase(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setValorBruto(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setIcms(valorIcms);
            item.setPis(calculoPisCofins.getValorPis());
            item.setCofins(calculoPisCofins.getValorCofins());
            item.setCstPis(calculoPisCofins.getCstPisCofins());
            item.setCstIcms(EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));
            item.setCodigoReceitaSemContribuicao(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));

            item.setDescricaoProduto("");
            getItens().add(item);
        }
        sql.close();
    }

    /**
     * Collects PIS/COFINS launches into itensSped from three sources. First,
     * credit-of-prior-period adjustments in each month's stored apuração per filial. Second,
     * base-of-calculation launches whose operation type decides debit or credit. Third, a
     * complementary query whose values are always credits. Zero or null values from the two
     * queries are skipped.
     */
    private void processarLancamentosSpedPisCofins() {
        // The month loop runs from the first day of dataInicial's month to the first day of
        // dataFinal's month, inclusive. A range from the 15th of one month to the 3rd of the month
        // two later runs three times.
        LocalDate data = dataInicial.withDayOfMonth(1);
        LocalDate dataFim = dataFinal.withDayOfMonth(1);
        // percorre o periodo mes a mes
        while (data.compareTo(dataFim) <= 0) {
            for (Filial filial : filiais) {
                ApuracaoImposto apuracaoImposto = ApuracaoImpostoRN.getInstance().buscaApuracaoPorPeriodo(data, filial.getId());
                if (apuracaoImposto != null) {
                    List<ApuracaoImpostoItem> lista = ApuracaoImpostoItemRN.getInstance().buscaLista(apuracaoImposto.getId());
                    for (ApuracaoImpostoItem apuracaoImpostoItem : lista) {
                        if (apuracaoImpostoItem.getImposto().equals(TipoImposto.PIS)
                                || apuracaoImpostoItem.getImposto().equals(TipoImposto.COFINS)) {
                            AjusteApuracaoImposto ajusteApuracaoImposto = AjusteApuracaoImpostoRN.getInstance().buscarPorId(apuracaoImpostoItem.getIdAjusteApuracaoImposto());
                            TipoCredito tipoCredito = TipoCreditoRN.getInstance().buscarPorId(apuracaoImpostoItem.getIdTipoCredito());
                            // Only items with a tipo de crédito and a CREDITO_PERIODO_ANTERIOR
                            // adjustment become credits, each dated on the first day of its month.
                            if (tipoCredito != null
                                    && ajusteApuracaoImposto != null
                                    && ajusteApuracaoImposto.getTipoAjusteApuracao().equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR)) {
                                ApuracaoImpostoItemSpedRelatorio item = new ApuracaoImpostoItemSpedRelatorio();
                                item.setData(data);
                                item.setImposto(apuracaoImpostoItem.getImposto().equals(TipoImposto.PIS)
                                        ? TipoImpostoApuracaoRelatorio.PIS : TipoImpostoApuracaoRelatorio.COFINS);
                                item.setValor(apuracaoImpostoItem.getValorAjuste());
                                item.setTipoMovimento(TipoMovimentoContabil.CREDITO);
                                item.setDescricao(XorStringDecoderB.decode(""));
                                getItensSped().add(item);
                            }
                        }
                    }
                }
            }
            data = data.plusMonths(1);
        }

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            String descricaoBC = sql.getString(XorStringDecoderB.decode(""));
            BigDecimal bcPis = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal bcCofins = sql.getBigDecimal(XorStringDecoderB.decode(""));
            LocalDate dataLancamento = sql.getDate(XorStringDecoderB.decode(""));
            TipoOperacaoGeradoraContribuicao tipoOperacaoGeradora = EnumUtils.getPorId(
                TipoOperacaoGeradoraContribuicao.class, sql.getInt(XorStringDecoderB.decode("")));
            if (!Util.bigDecimalNullOrZero(bcPis)) {
                ApuracaoImpostoItemSpedRelatorio item = new ApuracaoImpostoItemSpedRelatorio();
                item.setImposto(TipoImpostoApuracaoRelatorio.PIS);
                // Receita operation types are debits and all others are credits. The operation
                // type must resolve, since isReceita is called on it.
                item.setTipoMovimento(tipoOperacaoGeradora.isReceita() ? TipoMovimentoContabil.DEBITO : TipoMovimentoContabil.CREDITO);
                item.setValor(bcPis);
                item.setRegistro(XorStringDecoderB.decode(""));
                item.setDescricao(descricaoBC);
                item.setData(dataLancamento);
                getItensSped().add(item);
            }
            if (!Util.bigDecimalNullOrZero(bcCofins)) {
                ApuracaoImpostoItemSpedRelatorio item = new ApuracaoImpostoItemSpedRelatorio();
                item.setImposto(TipoImpostoApuracaoRelatorio.COFINS);
                item.setTipoMovimento(tipoOperacaoGeradora.isReceita() ? TipoMovimentoContabil.DEBITO : TipoMovimentoContabil.CREDITO);
                item.setValor(bcCofins);
                item.setRegistro(XorStringDecoderB.decode(""));
                item.setDescricao(descricaoBC);
                item.setData(dataLancamento);
                getItensSped().add(item);
            }
        }
        sql.close();

        USelect selectComplementar = new USelect(XorStringDecoderB.decode(""));
        selectComplementar.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectComplementar.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectComplementar.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectComplementar.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectComplementar.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectComplementar.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        selectComplementar.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        selectComplementar.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
        Sql sqlComplementar = new Sql(selectComplementar);
        sqlComplementar.executaQuery();

        // Each row can give a PIS and a COFINS credit, dated by the row's base launch date.
        while (sqlComplementar.next()) {
            BigDecimal pis = sqlComplementar.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal cofins = sqlComplementar.getBigDecimal(XorStringDecoderB.decode(""));
            LocalDate dtLancamentoBase = sqlComplementar.getDate(XorStringDecoderB.decode(""));
            if (!Util.bigDecimalNullOrZero(pis)) {
                ApuracaoImpostoItemSpedRelatorio item = new ApuracaoImpostoItemSpedRelatorio();
                item.setImposto(TipoImpostoApuracaoRelatorio.PIS);
                item.setTipoMovimento(TipoMovimentoContabil.CREDITO);
                item.setValor(pis);
                item.setRegistro(XorStringDecoderB.decode(""));
                item.setDescricao(XorStringDecoderB.decode(""));
                item.setData(dtLancamentoBase);
                getItensSped().add(item);
            }
            if (!Util.bigDecimalNullOrZero(cofins)) {
                ApuracaoImpostoItemSpedRelatorio item = new ApuracaoImpostoItemSpedRelatorio();
                item.setImposto(TipoImpostoApuracaoRelatorio.COFINS);
                item.setTipoMovimento(TipoMovimentoContabil.CREDITO);
                item.setValor(cofins);
                item.setRegistro(XorStringDecoderB.decode(""));
                item.setDescricao(XorStringDecoderB.decode(""));
                item.setData(dtLancamentoBase);
                getItensSped().add(item);
            }
        }
        sqlComplementar.close();
    }

    /**
     * Adds every stored IPI adjustment of each month and filial to itensSped, dated on the month's
     * first day. CREDITO_PERIODO_ANTERIOR is always a credit. Other types use the type's
     * description, the adjustment's IPI code and the type's credit flag. Items without an
     * adjustment record are skipped.
     */
    private void processarLancamentosSpedIpi() {
        LocalDate data = dataInicial.withDayOfMonth(1);
        LocalDate dataFim = dataFinal.withDayOfMonth(1);
        // percorre o periodo mes a mes
        while (data.compareTo(dataFim) <= 0) {
            for (Filial filial : filiais) {
                List<ApuracaoImpostoItem> lista = ApuracaoImpostoItemRN.getInstance().buscaListaPorPeriodo(data, TipoImposto.IPI, filial.getId());
                for (ApuracaoImpostoItem apuracaoImpostoItem : lista) {
                    AjusteApuracaoImposto tipoAjuste = AjusteApuracaoImpostoRN.getInstance().buscarPorId(apuracaoImpostoItem.getIdAjusteApuracaoImposto());
                    if (tipoAjuste != null) {
                        ApuracaoImpostoItemSpedRelatorio item = new ApuracaoImpostoItemSpedRelatorio();
                        item.setData(data);
                        item.setImposto(TipoImpostoApuracaoRelatorio.IPI);
                        item.setValor(apuracaoImpostoItem.getValorAjuste());
                        TipoAjusteApuracao tipo = tipoAjuste.getTipoAjusteApuracao();
                        if (tipo.equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR)) {
                            item.setDescricao(XorStringDecoderB.decode(""));
                            item.setTipoMovimento(TipoMovimentoContabil.CREDITO);
                        } else {
                            item.setDescricao(tipo.getDescricao());
                            item.setCodigoSped(tipoAjuste.getCodigoAjusteIpi());
                            item.setTipoMovimento(tipo.isCredito() ? TipoMovimentoContabil.CREDITO : TipoMovimentoContabil.DEBITO);
                        }
                        getItensSped().add(item);
                    }
                }
            }
            data = data.plusMonths(1);
        }
    }

	/**
	 * Collects ICMS launches and feeds the E110 totals in four passes. The passes cover stored
	 * adjustments per month and filial, appropriated fixed-asset ICMS per month and filial,
	 * document adjustment codes over the period, and FCP to pay per filial. Every pass appends to
	 * itensSped; only some also update E110, as noted at each step.
	 */
	private void processarLancamentosSpedIcms() throws UnicoMensagemUsuarioException {
		LocalDate mesInicial = dataInicial.withDayOfMonth(1);
		LocalDate mesFinal = dataFinal.withDayOfMonth(1);
		while (mesInicial.compareTo(mesFinal) <= 0) {
			for (Filial filial : filiais) {
				List<ApuracaoImpostoItem> itensAjuste = ApuracaoImpostoItemRN.getInstance().buscaListaPorPeriodo(mesInicial, TipoImposto.ICMS, filial.getId());
				for(ApuracaoImpostoItem item : itensAjuste){
					ApuracaoImpostoItemSpedRelatorio itemSped = new ApuracaoImpostoItemSpedRelatorio();
					itemSped.setData(mesInicial);
					itemSped.setImposto(TipoImpostoApuracaoRelatorio.ICMS);
					// Items without an adjustment are ignored. A prior-period credit goes to
					// E110's saldo credor anterior. Every other type goes through
					// processarRegistroE110 and carries the register label and its SPED code.
					if (item.getAjuste() != null) {
						if (item.getAjuste().getTipoAjusteApuracao().equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR)) {
							itemSped.setDescricao(XorStringDecoderB.decode(""));
							itemSped.setValor(item.getValorAjuste());
							itemSped.setTipoMovimento(TipoMovimentoContabil.CREDITO);
							getRegistroE110().somaValorSaldoCredorAnterior(item.getValorAjuste());
						} else {
							itemSped.setDescricao(item.getAjuste().getTipoAjusteApuracao().getDescricao());
							itemSped.setValor(item.getValorAjuste());
							itemSped.setTipoMovimento(item.getAjuste().getTipoAjusteApuracao().isCredito() ? TipoMovimentoContabil.CREDITO : TipoMovimentoContabil.DEBITO);
							itemSped.setRegistro(XorStringDecoderB.decode(""));
							itemSped.setCodigoSped(AjusteApuracaoImpostoRN.getInstance().getCodigoSped(item.getAjuste(), TipoImposto.ICMS));
							processarRegistroE110(item);
						}
						getItensSped().add(itemSped);
					}
				}
				// Fixed-asset ICMS for the filial, year and fiscal month becomes a credit when
				// non-zero. It is not added to E110 here.
				RegistroAtivoImobilizado ativoImobilizado = RegistroAtivoImobilizadoCommonRN.getInstance().buscaPorFilialAnoMes(filial.getId(), String.valueOf(mesInicial.getYear()), EnumUtils.getPorId(MesFiscal.class, mesInicial.getMonthValue()));
				if(ativoImobilizado != null && !Util.bigDecimalNullOrZero(ativoImobilizado.getIcmsApropriado())){
					ApuracaoImpostoItemSpedRelatorio itemSpedAtivoImobilizado = new ApuracaoImpostoItemSpedRelatorio();
					itemSpedAtivoImobilizado.setData(mesInicial);
					itemSpedAtivoImobilizado.setImposto(TipoImpostoApuracaoRelatorio.ICMS);
					itemSpedAtivoImobilizado.setTipoMovimento(TipoMovimentoContabil.CREDITO);
					itemSpedAtivoImobilizado.setValor(ativoImobilizado.getIcmsApropriado());
					itemSpedAtivoImobilizado.setDescricao(XorStringDecoderB.decode(""));
					itemSpedAtivoImobilizado.setRegistro(XorStringDecoderB.decode(""));
					itemSpedAtivoImobilizado.setData(mesInicial);
					getItensSped().add(itemSpedAtivoImobilizado);
				}
			}
			mesInicial = mesInicial.plusMonths(1);
		}
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[] {})));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Characters 3 and 4 of the SPED code select the reflexo and the tipo de apuração, so the
		// code must be at least four characters long. Rows whose code maps to neither, or whose
		// value is zero or null, are skipped.
		while(sql.next()){
			BigDecimal valor = sql.getBigDecimal(XorStringDecoderB.decode(""));
			String codigoSped = sql.getString("");
			ReflexoApuracaoICMS reflexoApuracaoICMS = EnumUtils.getPorId(ReflexoApuracaoICMS.class, codigoSped.substring(2, 3));
			TipoApuracao tipoApuracao = EnumUtils.getPorId(TipoApuracao.class, codigoSped.substring(3, 4));
			if (reflexoApuracaoICMS == null || tipoApuracao == null || Util.bigDecimalNullOrZero(valor)) {
				continue;
			}
			// Own-operation credits and debits exclude OPERACAO_POR_ST, OUTRAS_APURACOES and
			// INFORMATIVO, while deductions count only for OPERACAO_PROPRIA. ST rows are split
			// into credit, deduction and debit.
			boolean credito = reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.C_CREDITO_POR_ENTRADA) || reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.C_OUTROS_CREDITOS) || reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.C_ESTORNO_DE_DEBITO);
			boolean operacaoPropriaOutrasApuracoes = tipoApuracao != TipoApuracao.OPERACAO_POR_ST && tipoApuracao != TipoApuracao.OUTRAS_APURACOES && tipoApuracao != TipoApuracao.INFORMATIVO;
			boolean creditoOperacaoPropriaOutras = credito && operacaoPropriaOutrasApuracoes;
			boolean debito = reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.D_OUTROS_DEBITOS) || reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.D_DEBITO_POR_SAIDA) || reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.D_ESTORNO_DE_CREDITO) || reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.DEBITOS_ESPECIAIS);
			boolean debitoOperacaoPropriaOutras = debito && operacaoPropriaOutrasApuracoes;
			boolean deducao = reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.DEDUCAO);
			boolean operacaoPropria = tipoApuracao.equals(TipoApuracao.OPERACAO_PROPRIA);
			boolean deducaoOperacaoPropria = deducao && operacaoPropria;
			boolean creditoST = credito && tipoApuracao.equals(TipoApuracao.OPERACAO_POR_ST);
			boolean debitoST = debito && tipoApuracao.equals(TipoApuracao.OPERACAO_POR_ST);
			boolean deducaoST = deducao && tipoApuracao.equals(TipoApuracao.OPERACAO_POR_ST);
			
			ApuracaoImpostoItemSpedRelatorio itemSped = new ApuracaoImpostoItemSpedRelatorio();
			// The order of checks decides the branch. Own-operation credit, deduction and debit
			// feed the E110 adjustment totals. ST rows go only to itensSped, as ICMS_ST. Any other
			// combination, such as a credit with OUTRAS_APURACOES, is dropped. For example, a
			// credit reflexo with OPERACAO_POR_ST lands in the creditoST branch and leaves E110
			// untouched.
			if (creditoOperacaoPropriaOutras) {
				itemSped.setImposto(TipoImpostoApuracaoRelatorio.ICMS);
				itemSped.setTipoMovimento(TipoMovimentoContabil.CREDITO);
				getRegistroE110().somaValorAjusteCreditos(valor);
			} else if (deducaoOperacaoPropria) {
				itemSped.setImposto(TipoImpostoApuracaoRelatorio.ICMS);
				itemSped.setTipoMovimento(TipoMovimentoContabil.CREDITO);
				getRegistroE110().somaValorTotalDeducoes(valor);
			} else if (debitoOperacaoPropriaOutras) {
				itemSped.setImposto(TipoImpostoApuracaoRelatorio.ICMS);
				itemSped.setTipoMovimento(TipoMovimentoContabil.DEBITO);
				getRegistroE110().somaValorAjusteDebitos(valor);
			} else if (creditoST || deducaoST) {
				itemSped.setImposto(TipoImpostoApuracaoRelatorio.ICMS_ST);
				itemSped.setTipoMovimento(TipoMovimentoContabil.CREDITO);
			} else if (debitoST) {
				itemSped.setImposto(TipoImpostoApuracaoRelatorio.ICMS_ST);
				itemSped.setTipoMovimento(TipoMovimentoContabil.DEBITO);
			} else {
				continue;
			}
			itemSped.setCodigoSped(codigoSped);
			itemSped.setValor(valor);
			// The register label depends on whether the row's note type is
			// CONHECIMENTO_TRANSPORTE.
			itemSped.setRegistro(sql.getString(XorStringDecoderB.decode("")).equals(TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
			itemSped.setDescricao(sql.getString(XorStringDecoderB.decode("")));
			itemSped.setData(sql.getDate(XorStringDecoderB.decode("")));
			getItensSped().add(itemSped);
		}
		sql.close();
		// FCP
		for (Filial filial : filiais) {
			if (FundoCombatePobrezaCommonRN.getInstance().filialPossuiFcpImplementado(filial)) {
				BigDecimal valorFcp = FundoCombatePobrezaCommonRN.getInstance().buscarValorAPagarFCP(filial, dataInicial, dataFinal);
				if (!Util.bigDecimalNullOrZero(valorFcp)) {
					ApuracaoImpostoItemSpedRelatorio itemSped = new ApuracaoImpostoItemSpedRelatorio();
					itemSped.setImposto(TipoImpostoApuracaoRelatorio.OUTROS);
					itemSped.setTipoMovimento(TipoMovimentoContabil.DEBITO);
					itemSped.setValor(valorFcp);
					itemSped.setRegistro(XorStringDecoderB.decode(""));
					itemSped.setDescricao(XorStringDecoderB.decode(""));
					getItensSped().add(itemSped);
					RegistroE111 registroE111 = new RegistroE111();
					String codigoAjusteFCP = filial.getParametroSpedFiscal().getCodigoAjusteFCP();
					if (!Util.stringNullOrEmpty(codigoAjusteFCP)) {
						registroE111.setCodigoAjuste(codigoAjusteFCP);
						registroE111.setValorAjuste(valorFcp);
						getRegistroE110().atualizaValoresE111(registroE111);
					}
					String codigoAjusteFCPDebitoEspecial = filial.getParametroSpedFiscal().getCodigoAjusteFCPDebitoEspecial();
					if (!Util.stringNullOrEmpty(codigoAjusteFCPDebitoEspecial)) {
						registroE111.setCodigoAjuste(codigoAjusteFCPDebitoEspecial);
						getRegistroE110().atualizaValoresE111(registroE111);
					}
				}
			}
		}
	}

	/**
	 * Adds the adjustment value to the E110 total for its type. Only OUTROS_DEBITOS,
	 * ESTORNO_CREDITOS, OUTROS_CREDITOS and ESTORNO_DEBITOS change E110; every other type is
	 * ignored here.
	 */
	private void processarRegistroE110(ApuracaoImpostoItem item) {
		switch ( item.getAjuste().getTipoAjusteApuracao()) {
		case OUTROS_DEBITOS:
			getRegistroE110().somaValorTotalAjusteDebitos(item.getValorAjuste());
			break;
		case ESTORNO_CREDITOS:
			getRegistroE110().somaValorEstornoCreditos(item.getValorAjuste());
		break;
		case OUTROS_CREDITOS:
			getRegistroE110().somaValorTotalAjusteCreditos(item.getValorAjuste());
		break;
		case ESTORNO_DEBITOS:
			getRegistroE110().somaValorEstornoDebitos(item.getValorAjuste());
		break;
		default:
			break;
		}
	}

	/**
	 * The lazy getters keep the lists non-null for every reader. None of them is ever reset, so
	 * items from earlier calls on the same instance remain.
	 */
	private List<ApuracaoImpostoItemRelatorio> getItens() {
		if (itens == null) {
			itens = new ArrayList<ApuracaoImpostoItemRelatorio>();
		}
		return itens;
	}

	private List<ApuracaoImpostoItemPisCofinsRelatorio> getItensECF() {
		if (itensECF == null) {
			itensECF = new ArrayList<ApuracaoImpostoItemPisCofinsRelatorio>();
		}
		return itensECF;
	}

	private List<ApuracaoImpostoItemSpedRelatorio> getItensSped() {
		if (itensSped == null) {
			itensSped = new ArrayList<ApuracaoImpostoItemSpedRelatorio>();
		}
		return itensSped;
	}

	/**
	 * Returns true when some filter entry starts with the given CFOP. For example, entry 5102
	 * accepts 51 and 5102 but rejects 51021. With no filter it returns false, so callers check the
	 * list first.
	 */
	private boolean isCfopValidaFiltro(String cfop) {
		boolean cfopValida = false;
		if (!Util.listNullOrEmpty(listaCfop)) {
			cfopValida = listaCfop.stream().anyMatch(cfopLista -> cfopLista.startsWith(cfop));
		}
		return cfopValida;
	}

	/**
	 * Runs Bloco E first, so its devolution credits are in itensSped before the sort and the
	 * per-tax sums. Credits and debits are summed per tax into the report's maps, and
	 * LinkedHashMap keeps the taxes in the order of their first sorted row. With
	 * SPED_CONTRIBUICOES active, Bloco M follows and every item then becomes a CST consolidation,
	 * so the consolidations see any PIS/COFINS that Bloco M reset.
	 */
	private void processarSped(AbstractApuracaoImpostoRelatorio dados) {
		processarBlocoE(dados);

		// Sorted by date, then tax. The same list instance is handed to the report, so any row
		// added later would also appear there.
		getItensSped().sort((i1, i2) -> Util.compararObjetos(new Comparable[]{i1.getData(), i1.getImposto()}, new Comparable[]{i2.getData(), i2.getImposto()}));
		if ( getItensSped().size() > 0 ) {
			dados.setItensSped(getItensSped());
			final Map<TipoImpostoApuracaoRelatorio, List<ApuracaoImpostoItemSpedRelatorio>> itensPorImposto = getItensSped().stream().collect(Collectors.groupingBy(ApuracaoImpostoItemSpedRelatorio::getImposto, LinkedHashMap::new, Collectors.toList() ));
			for ( Map.Entry<TipoImpostoApuracaoRelatorio, List<ApuracaoImpostoItemSpedRelatorio>> itens : itensPorImposto.entrySet() ) {
				final Map<TipoMovimentoContabil, List<ApuracaoImpostoItemSpedRelatorio>> itensPorTipo = itens.getValue().stream().collect( Collectors.groupingBy( ApuracaoImpostoItemSpedRelatorio::getTipoMovimento ) );
				List<ApuracaoImpostoItemSpedRelatorio> itensCredito = itensPorTipo.get(TipoMovimentoContabil.CREDITO);
				if ( !Util.listNullOrEmpty(itensCredito) ) {
					dados.getCreditosSped().put(itens.getKey(), itensCredito.stream().map(ApuracaoImpostoItemSpedRelatorio::getValor).reduce(BigDecimal.ZERO, BigDecimal::add));
				}
				List<ApuracaoImpostoItemSpedRelatorio> itensDebito = itensPorTipo.get(TipoMovimentoContabil.DEBITO);
				if ( !Util.listNullOrEmpty(itensDebito) ) {
					dados.getDebitosSped().put(itens.getKey(), itensDebito.stream().map(ApuracaoImpostoItemSpedRelatorio::getValor).reduce(BigDecimal.ZERO, BigDecimal::add));
				}
			}
		}
		if ( ModuloManager.getInstance().isAtivo(Modulo.SPED_CONTRIBUICOES) ) {
			processarBlocoM(dados);
			dados.getConsolidacoes().addAll(getItens().stream().map(ConsolidacaoPorCstPisCofins::new).collect(Collectors.toList()));
		}
	}

	/**
	 * Attaches the shared E110 object to the report and adds each item's ICMS to it. Entries count
	 * as credits and all other items as debits, together with their internal FCP. Non-entry items
	 * are also checked for an automatic purchase devolution.
	 */
	private void processarBlocoE(final AbstractApuracaoImpostoRelatorio dados) {
		dados.setRegistroE110(getRegistroE110());
		for ( ApuracaoImpostoItemRelatorio item : getItens() ) {
			if ( item.isEntrada() ) {
				getRegistroE110().somaValorTotalCreditos(item.getIcms());
				// Soma o valor do ajuste de FCP se esse valor não for abatido do icms, ou seja, enviado como ajuste
				if ( !item.isAbaterFcpCreditoIcms() ) {
					getRegistroE110().somaValorTotalCreditos(item.getValorFCPInterno());
				}
			} else {
				getRegistroE110().somaValorTotalDebitos(item.getIcms());
				getRegistroE110().somaValorTotalDebitos(item.getValorFCPInterno());
				// processar devolução da compra podendo gerar ajustes que impactará no valor do ICMS apurado
				this.processarDevolucaoCompra(item);
			}
		}
	}

	/**
	 * A devolution qualifies only with an adjustment code, the automatic-devolution flag, a
	 * DEVOLUCAO finality, non-zero ICMS and an origin item without ICMS. It then becomes an E111
	 * adjustment with the item's ICMS, plus a dated ICMS credit in itensSped that processarTotais
	 * adds to the ICMS saldo.
	 */
	private void processarDevolucaoCompra(final ApuracaoImpostoItemRelatorio item) {
		boolean devolucaoCompraValida = !Util.stringNullOrEmpty(item.getCodigoAjusteDevolucao()) && item.isDevolucaoAutomatica() &&
										                            FinalidadeEmissaoNfe.DEVOLUCAO.equals(item.getFinalidade().getFinalidadeEmissaoNfe()) &&
										                            !Util.bigDecimalNullOrZero(item.getIcms()) &&
										                            item.isItemOrigemNaoPossuiIcms();
		if ( devolucaoCompraValida ) {
			RegistroE111 registroE111 = new RegistroE111();
			registroE111.setCodigoAjuste(item.getCodigoAjusteDevolucao());
			registroE111.setValorAjuste(item.getIcms());
			getRegistroE110().atualizaValoresE111(registroE111);
			ApuracaoImpostoItemSpedRelatorio itemSped = new ApuracaoImpostoItemSpedRelatorio();
			itemSped.setImposto(TipoImpostoApuracaoRelatorio.ICMS);
			itemSped.setTipoMovimento(TipoMovimentoContabil.CREDITO);
			itemSped.setValor(item.getIcms());
			itemSped.setRegistro(XorStringDecoderB.decode(""));
			itemSped.setDescricao(XorStringDecoderB.decode(""));
			itemSped.setData(item.getData());
			itemSped.setCodigoSped(item.getCodigoAjusteDevolucao());
			getItensSped().add(itemSped);
		}
	}

	/**
	 * Totals the entradas and saídas selected by CFOP prefix. Each saldo is entradas minus saídas,
	 * plus SPED credits, minus SPED debits for that tax. Saída PIS/COFINS add the non-ECF items to
	 * the aggregated ECF rows, so ECF sales count once, through itensECF. For example, ICMS
	 * entradas 100, saídas 150, SPED credits 20 and debits 5 give a saldo of -35.
	 */
	private void processarTotais(final AbstractApuracaoImpostoRelatorio dados) {
		List<ApuracaoImpostoItemRelatorio> entradas = getItens().stream().filter(ApuracaoImpostoItemRelatorio -> ApuracaoImpostoItemRelatorio.getCodigoCfop().startsWith("") || ApuracaoImpostoItemRelatorio.getCodigoCfop().startsWith("") || ApuracaoImpostoItemRelatorio.getCodigoCfop().startsWith("")).collect(Collectors.toList());
		List<ApuracaoImpostoItemRelatorio> saidas = getItens().stream().filter(ApuracaoImpostoItemRelatorio -> ApuracaoImpostoItemRelatorio.getCodigoCfop().startsWith("") || ApuracaoImpostoItemRelatorio.getCodigoCfop().startsWith(XorStringDecoderB.decode("")) || ApuracaoImpostoItemRelatorio.getCodigoCfop().startsWith(XorStringDecoderB.decode(""))).collect(Collectors.toList());

		final BigDecimal totalEntradasLiquido = entradas.stream().map(ApuracaoImpostoItemRelatorio::getValorLiquido).reduce(BigDecimal.ZERO, BigDecimal::add);
		final BigDecimal totalSaidasLiquido = saidas.stream().map(ApuracaoImpostoItemRelatorio::getValorLiquido).reduce(BigDecimal.ZERO, BigDecimal::add);
		final BigDecimal totalEntradasBruto = entradas.stream().map(ApuracaoImpostoItemRelatorio::getValorBruto).reduce(BigDecimal.ZERO, BigDecimal::add);
		final BigDecimal totalSaidasBruto = saidas.stream().map(ApuracaoImpostoItemRelatorio::getValorBruto).reduce(BigDecimal.ZERO, BigDecimal::add);
		final BigDecimal totalEntradasBase = entradas.stream().map(ApuracaoImpostoItemRelatorio::getValorBase).reduce(BigDecimal.ZERO, BigDecimal::add);
		final BigDecimal totalSaidasBase = saidas.stream().map(ApuracaoImpostoItemRelatorio::getValorBase).reduce(BigDecimal.ZERO, BigDecimal::add);

		BigDecimal totalIcmsEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getIcms).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalFCPIcmsEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPInterno).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalIssEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getIss).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalIpiEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getIpi).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalIcmsStEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getIcmsSt).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalFCPStEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPST).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalPisEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalCofinsEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add);

		BigDecimal totalIcmsSaidas = saidas.stream().map(ApuracaoImpostoItemRelatorio::getIcms).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalFCPIcmsSaidas = saidas.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPInterno).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalIssSaidas = saidas.stream().map(ApuracaoImpostoItemRelatorio::getIss).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalIpiSaidas = saidas.stream().map(ApuracaoImpostoItemRelatorio::getIpi).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalIcmsStSaidas = saidas.stream().map(ApuracaoImpostoItemRelatorio::getIcmsSt).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalFCPStSaidas = saidas.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPST).reduce(BigDecimal.ZERO, BigDecimal::add);

		BigDecimal pisSaidasNaoECF = saidas.stream().filter(item -> !item.isVendaECF()).map(ApuracaoImpostoItemRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal cofinsSaidasNaoECF = saidas.stream().filter(item -> !item.isVendaECF()).map(ApuracaoImpostoItemRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add);

		final BigDecimal totalPisSaidas = pisSaidasNaoECF.add(getItensECF().stream().map(ApuracaoImpostoItemPisCofinsRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add));
		final BigDecimal totalCofinsSaidas = cofinsSaidasNaoECF.add(getItensECF().stream().map(ApuracaoImpostoItemPisCofinsRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add));

		// The ICMS saldo uses only ICMS rows, so the ICMS_ST and OUTROS rows in itensSped, the FCP
		// debit among them, do not affect any saldo.
		BigDecimal saldoIcms = totalIcmsEntradas.subtract(totalIcmsSaidas).add(getValorLancamentoSped(TipoImpostoApuracaoRelatorio.ICMS, TipoMovimentoContabil.CREDITO)).subtract(getValorLancamentoSped(TipoImpostoApuracaoRelatorio.ICMS, TipoMovimentoContabil.DEBITO));
		BigDecimal saldoPis = totalPisEntradas.subtract(totalPisSaidas).add(getValorLancamentoSped(TipoImpostoApuracaoRelatorio.PIS, TipoMovimentoContabil.CREDITO)).subtract(getValorLancamentoSped(TipoImpostoApuracaoRelatorio.PIS, TipoMovimentoContabil.DEBITO));
		BigDecimal saldoCofins = totalCofinsEntradas.subtract(totalCofinsSaidas).add(getValorLancamentoSped(TipoImpostoApuracaoRelatorio.COFINS, TipoMovimentoContabil.CREDITO)).subtract(getValorLancamentoSped(TipoImpostoApuracaoRelatorio.COFINS, TipoMovimentoContabil.DEBITO));

		dados.setTotalEntradasLiquido(totalEntradasLiquido);
		dados.setTotalSaidasLiquido(totalSaidasLiquido);
		dados.setTotalEntradasBruto(totalEntradasBruto);
		dados.setTotalSaidasBruto(totalSaidasBruto);
		dados.setTotalEntradasBase(totalEntradasBase);
		dados.setTotalSaidasBase(totalSaidasBase);
		dados.setTotalIcmsEntradas(totalIcmsEntradas);
		dados.setTotalFCPIcmsEntradas(totalFCPIcmsEntradas);
		dados.setTotalIssEntradas(totalIssEntradas);
		dados.setTotalIpiEntradas(totalIpiEntradas);
		dados.setTotalIcmsStEntradas(totalIcmsStEntradas);
		dados.setTotalFCPStEntradas(totalFCPStEntradas);
		dados.setTotalPisEntradas(totalPisEntradas);
		dados.setTotalCofinsEntradas(totalCofinsEntradas);
		dados.setTotalIcmsSaidas(totalIcmsSaidas);
		dados.setTotalFCPIcmsSaidas(totalFCPIcmsSaidas);
		dados.setTotalIssSaidas(totalIssSaidas);
		dados.setTotalIpiSaidas(totalIpiSaidas);
		dados.setTotalIcmsStSaidas(totalIcmsStSaidas);
		dados.setTotalFCPStSaidas(totalFCPStSaidas);
		dados.setTotalPisSaidas(totalPisSaidas);
		dados.setTotalCofinsSaidas(totalCofinsSaidas);
		dados.setSaldoIcms(saldoIcms);
		dados.setSaldoPis(saldoPis);
		dados.setSaldoCofins(saldoCofins);
	}

	/**
	 * Sums the itensSped values for one tax and movement, giving zero when none match. Every SPED
	 * row must carry a tax and a movement, since equals is called on both.
	 */
	private BigDecimal getValorLancamentoSped(TipoImpostoApuracaoRelatorio imposto, TipoMovimentoContabil tipoMovimento) {
		return getItensSped().stream().filter(item -> item.getImposto().equals(imposto) && item.getTipoMovimento().equals(tipoMovimento)).map(ApuracaoImpostoItemSpedRelatorio::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

    /**
     * Sets the model on the PIS/COFINS generator before wrapping it, so the note generator carries
     * the report's model when processarCreditosNF uses it.
     */
    @NotNull
    private GeradorSpedFiscalNotaFiscal getGeradorSpedFiscalNotaFiscal(GeradorPisCofinsModel pisCofinsModel, GeradorSpedPisCofins geradorSpedPisCofins) {
        geradorSpedPisCofins.setModel(pisCofinsModel);
        return new GeradorSpedFiscalNotaFiscal(new GeradorSpedFiscal(1), geradorSpedPisCofins, 2, new GeradorSpedFiscalBlocoB(null));
    }

    @NotNull
    private GeradorSpedPisCofins getGeradorSpedPisCofins() {
        return new GeradorSpedPisCofins();
    }

    /**
     * Builds a model with one RegistroFilial per filial, each with empty 0140, C010, A010, D010
     * and F010 registers, plus the report's dates. The empresa is the first MATRIZ filial or,
     * without one, the first filial.
     */
    private GeradorPisCofinsModel getGeradorPisCofinsModel() {
        GeradorPisCofinsModel model = new GeradorPisCofinsModel();
        model.setFiliaisRegistros(filiais.stream().map(empresa -> {
            RegistroFilial registroFilial = new RegistroFilial();
            registroFilial.setFilial(empresa);
            registroFilial.setRegistro0140(new Registro0140());
            registroFilial.setRegistroC010(new RegistroC010());
            registroFilial.setRegistroA010(new RegistroA010());
            registroFilial.setRegistroD010(new RegistroD010());
            registroFilial.setRegistroF010(new RegistroF010());
            return registroFilial;
        }).collect(Collectors.toList()));
        model.setDataInicial(this.dataInicial);
        model.setDataFinal(this.dataFinal);
        model.setEmpresa(this.filiais.stream().filter(filial -> IndicadorFilial.MATRIZ.equals(filial.getIndicadorFilial())).findFirst().orElseGet(() -> this.filiais.get(0)));
        return model;
    }

    /**
     * Computes the PIS (M200) and COFINS (M600) totals in a fixed order. The steps are Bloco F
     * credits and receitas, purchase-devolution adjustments in non-cumulative regimes, M210/M610
     * from saída items, and F700 deductions. Then come note credits and their closing, saldo
     * credor per filial, the descontado totals and the credit use. The devolution step must
     * precede M210/M610, because it zeroes the base of adjusted items and those helpers skip zero
     * bases.
     */
    private void processarBlocoM(AbstractApuracaoImpostoRelatorio apuracao) {
        Filial matriz = getMatriz();

        IndicadorIncidenciaTributaria indicadorIncidenciaTributaria = getIndicadorIncidenciaTributaria();

        GeradorSpedPisCofins geradorSpedPisCofins = getGeradorSpedPisCofins();
        GeradorPisCofinsModel pisCofinsModel = getGeradorPisCofinsModel();
        GeradorSpedFiscalNotaFiscal geradorSpedFiscalNotaFiscal = getGeradorSpedFiscalNotaFiscal(pisCofinsModel, geradorSpedPisCofins);

        // Non-cumulative means NAO_CUMULATIVO_1 or NAO_CUMULATIVO_E_CUMULATIVO_3. The latter is
        // also the default when the matriz has no setting.
        final boolean naoCumulativo = indicadorIncidenciaTributaria.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1) || indicadorIncidenciaTributaria.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3);

        RegistroM200 m200 = new RegistroM200();
        RegistroM600 m600 = new RegistroM600();

        Map<String, RegistroM100> mapM100 = new HashMap<>();
        Map<String, RegistroM500> mapM500 = new HashMap<>();

        // Inicio Bloco F
        try {
            // A failure in Bloco F is only logged, and the remaining steps run with whatever the
            // maps and registers already hold.
            if (this.dataInicial != null && this.dataFinal != null) {
                processarBlocoF(apuracao, mapM100, mapM500, pisCofinsModel, geradorSpedPisCofins, naoCumulativo, indicadorIncidenciaTributaria, m200, m600);
            }
        } catch (UnicoMensagemUsuarioException impossible) {
            LogSistema.escreve(Log.ERRO, XorStringDecoderB.decode(""));
        }
        // Fim Bloco F

        if (naoCumulativo) {
            processarDevolucaoCompraPisCofins(matriz, mapM100, mapM500);
        }

        // Inicio Bloco M
        processarM210NF(indicadorIncidenciaTributaria, m200);
        processarM610NF(indicadorIncidenciaTributaria, m600);

        processarF700(m200, m600);

        if (naoCumulativo) {
            processarCreditosNF(mapM100, mapM500, geradorSpedFiscalNotaFiscal);
            GeradorSpedPisCofinsBlocoM.encerraCreditos(mapM100, mapM500, pisCofinsModel);
        }

        // setEmpresa is overwritten for each filial before buscaSaldoCredor, so after the loop the
        // model's empresa is the last filial.
        filiais.forEach(
                filial -> {
                    pisCofinsModel.setEmpresa(filial);
                    GeradorSpedPisCofinsBlocoM.buscaSaldoCredor(pisCofinsModel);
                }
        );

        // The descontado anterior comes from the 1100/1500 registers gathered by buscaSaldoCredor,
        // and the current descontado from the M100/M500 maps. Both must be filled before
        // calcularUtilizacaoSaldoCredor.
        m200.setValorTotalCreditoDescontadoAnterior(pisCofinsModel.getRegistro1100().stream().map(Registro1100::getValorCreditoDescontado).reduce(BigDecimal.ZERO, BigDecimal::add));
        m600.setValorTotalCreditoDescontadoAnterior(pisCofinsModel.getRegistro1500().stream().map(Registro1500::getValorCreditoDescontado).reduce(BigDecimal.ZERO, BigDecimal::add));

        m200.setValorTotalCreditoDescontado(mapM100.values().stream().map(RegistroM100::getValorCreditoDescontado).reduce(BigDecimal.ZERO, BigDecimal::add));
        m600.setValorTotalCreditoDescontado(mapM500.values().stream().map(RegistroM500::getValorCreditoDescontado).reduce(BigDecimal.ZERO, BigDecimal::add));

        GeradorSpedPisCofinsBlocoM.calcularUtilizacaoSaldoCredor(pisCofinsModel, m200, m600);

        apuracao.setM200(m200);
        apuracao.setM600(m600);
    }

    /**
     * Handles saída devolutions according to the matriz's two settings; a null matriz disables
     * both. With the PIS/COFINS adjustment setting, an item with PIS or COFINS becomes a reduction
     * adjustment in M100/M500, keyed by its rate at scale 4 plus a suffix. Its base, PIS and
     * COFINS are then zeroed and its CST set to OUTRAS_OPERACOES_SAIDA. Automatic devolutions
     * whose origin lacked PIS/COFINS get that reset without the adjustment. With only the CST 49
     * setting, devolutions without PIS and COFINS just get that CST.
     */
    private void processarDevolucaoCompraPisCofins(Filial matriz, Map<String, RegistroM100> mapM100, Map<String, RegistroM500> mapM500) {
        boolean enviarCst49DevCompraNaoTrib = (matriz != null && matriz.getParametroSpedPisCofins().isEnviarCst49DevCompraNaoTrib());
        boolean enviarPisCofinsDevCompraAjuste = (matriz != null && matriz.getParametroSpedPisCofins().isEnviarPisCofinsDevCompraAjuste());
        getItens().forEach(relatorio -> {
            boolean isDevolucao = relatorio.isSaida() && relatorio.getFinalidade() != null && FinalidadeEmissaoNfe.DEVOLUCAO.equals(relatorio.getFinalidade().getFinalidadeEmissaoNfe());
            if (enviarPisCofinsDevCompraAjuste &&
                    isDevolucao &&
                    (!Util.bigDecimalNullOrZero(relatorio.getPis()) || !Util.bigDecimalNullOrZero(relatorio.getCofins()))) {
                boolean ignorarFlag = relatorio.isDevolucaoAutomatica() && relatorio.isItemOrigemNaoPossuiPisCofins();
                // Adiciona Ajuste
                if (!ignorarFlag) {
                    String sufixoChave = XorStringDecoderB.decode("");
                    RegistroM100 registroM100 = mapM100.computeIfAbsent(relatorio.getAliquotaPis().setScale(4, RoundingMode.HALF_EVEN) + sufixoChave, (key) -> new RegistroM100());
                    registroM100.somaValorAjusteReducao(relatorio.getPis());

                    RegistroM500 registroM500 = mapM500.computeIfAbsent(relatorio.getAliquotaCofins().setScale(4, RoundingMode.HALF_EVEN) + sufixoChave, (key) -> new RegistroM500());
                    registroM500.somaValorAjusteReducao(relatorio.getCofins());
                }

                // Reseta valores
                relatorio.setBasePisCofins(BigDecimal.ZERO);
                relatorio.setBasePisCofins(BigDecimal.ZERO);
                relatorio.setPis(BigDecimal.ZERO);
                relatorio.setCofins(BigDecimal.ZERO);
                relatorio.setCstPis(CstPisCofins.OUTRAS_OPERACOES_SAIDA);
            } else if (enviarCst49DevCompraNaoTrib && isDevolucao && Util.bigDecimalNullOrZero(relatorio.getPis()) && Util.bigDecimalNullOrZero(relatorio.getCofins())) {
                // Ajusta CST
                relatorio.setCstPis(CstPisCofins.OUTRAS_OPERACOES_SAIDA);
            }
        });
    }

    /**
     * Models that earn credit in processarCreditosNF even when their CFOP has no
     * base-of-calculation code.
     */
    private boolean isModeloEspecificoPermitido(ModeloNotaFiscal modeloNotaFiscal) {
        return ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.equals(modeloNotaFiscal)
                || ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA.equals(modeloNotaFiscal)
                || ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA_ELETRONICA.equals(modeloNotaFiscal);
    }

    /**
     * Sends non-saída items with PIS or COFINS to processarCreditos when their CFOP, cut to four
     * characters, has a credit base code, or when their model is allowed. For example, CFOP 11021
     * is looked up as 1102, and a three-character CFOP is looked up unchanged.
     */
    private void processarCreditosNF(Map<String, RegistroM100> mapM100, Map<String, RegistroM500> mapM500, GeradorSpedFiscalNotaFiscal geradorSpedFiscalNotaFiscal) {
        getItens().stream()
                .filter(relatorio -> {
                    String cfop = relatorio.getCodigoCfop();
                    if (cfop.length() >= 4) {
                        cfop = cfop.substring(0, 4);
                    }
                    return !relatorio.isSaida() && (!Util.bigDecimalNullOrZero(relatorio.getPis()) || !Util.bigDecimalNullOrZero(relatorio.getCofins()))
                            && (!Util.stringNullOrEmpty(geradorSpedFiscalNotaFiscal.buscaCodigoBaseCalculoCreditoPorCFOP(cfop, "")) || isModeloEspecificoPermitido(relatorio.getModelo()));

                }).forEach(
                        relatorio -> processarCreditos(mapM100, mapM500,
                                relatorio.getCstPis(), relatorio.getAliquotaPis(), relatorio.getTipoCredito(),
                                relatorio.getAliquotaCofins(), relatorio.getBasePisCofins()));
    }

    /**
     * Walks the F010 registers of the model. F100 non-receitas become credits only in
     * non-cumulative regimes, using a suggested tipo de crédito. F100 receitas feed the
     * consolidations and M210/M610. F120 and F130 become credits only in non-cumulative regimes. A
     * missing suggestion passes a null code, which processarCreditos replaces with its default.
     * The GeradorSpedPisCofinsBlocoF instance is not kept; only its constructor runs on the model.
     */
    public void processarBlocoF(AbstractApuracaoImpostoRelatorio apuracao, Map<String, RegistroM100> mapM100, Map<String, RegistroM500> mapM500, GeradorPisCofinsModel pisCofinsModel, GeradorSpedPisCofins geradorSpedPisCofins, boolean naoCumulativo, IndicadorIncidenciaTributaria indicadorIncidenciaTributaria, RegistroM200 m200, RegistroM600 m600) throws UnicoMensagemUsuarioException {
        new GeradorSpedPisCofinsBlocoF(pisCofinsModel, geradorSpedPisCofins);
        Iterator iteradorF010 = pisCofinsModel.getFiliaisRegistros().stream().map(RegistroFilial::getRegistroF010).collect(Collectors.toList()).iterator();

        RegistroF010 registroF010;
        RegistroF100 registroF100;
        RegistroF120 registroF120;
        RegistroF130 registroF130;

        while (iteradorF010.hasNext()) {
            registroF010 = (RegistroF010) iteradorF010.next();

            for (Iterator iteradorF100 = registroF010.getRegistroF100().values().iterator(); iteradorF100.hasNext(); ) {
                registroF100 = (RegistroF100) iteradorF100.next();
                if (naoCumulativo && !registroF100.getOperacaoGeradoraContribuicao().isReceita()) {
                    TipoCredito tipoCredito = TipoCreditoRN.getInstance()
                            .buscaSugestaoTipoCredito(
                                    registroF100.getCstPis(),
                                    registroF100.getAliquotaPis(),
                                    registroF100.getAliquotaCofins()
                            );
                    processarCreditos(mapM100, mapM500,
                            registroF100.getCstPis(), registroF100.getAliquotaPis(),
                            tipoCredito != null ? tipoCredito.getCodigo() : null, registroF100.getAliquotaCofins(), registroF100.getValorBasePis());

                    apuracao.getConsolidacoes().add(new ConsolidacaoPorCstPisCofins(registroF100));
                } else if (registroF100.getOperacaoGeradoraContribuicao().isReceita()) {
                    apuracao.getConsolidacoes().add(new ConsolidacaoPorCstPisCofins(registroF100));

                    processarM210(indicadorIncidenciaTributaria, m200, registroF100.getCstPis(), registroF100.getAliquotaPis(), registroF100.getValorBasePis());
                    processarM610(indicadorIncidenciaTributaria, m600, registroF100.getCstCofins(), registroF100.getAliquotaCofins(), registroF100.getValorBaseCofins());
                }
            }

            // Inicio F120
            if (naoCumulativo) {
                for (Iterator iteradorF120 = registroF010.getListaRegistroF120().iterator(); iteradorF120.hasNext(); ) {
                    registroF120 = (RegistroF120) iteradorF120.next();
                    TipoCredito tipoCredito = TipoCreditoRN.getInstance()
                            .buscaSugestaoTipoCredito(
                                    registroF120.getCst(),
                                    registroF120.getAliquotaPis(),
                                    registroF120.getAliquotaCofins(),
                                    registroF120.getOrigemBemPisCofins().equals(IndicadorOrigemBem.IMPORTACAO),
                                    false
                            );
                    processarCreditos(mapM100, mapM500,
                            registroF120.getCst(), registroF120.getAliquotaPis(),
                            tipoCredito != null ? tipoCredito.getCodigo() : null, registroF120.getAliquotaCofins(), registroF120.getBaseCalculo());
                }
            }

            // Inicio F130
            if (naoCumulativo) {
                for (Iterator iteradorF130 = registroF010.getListaRegistroF130().iterator(); iteradorF130.hasNext(); ) {
                    registroF130 = (RegistroF130) iteradorF130.next();
                    TipoCredito tipoCredito = TipoCreditoRN.getInstance()
                            .buscaSugestaoTipoCredito(
                                    registroF130.getCst(),
                                    registroF130.getAliquotaPis(),
                                    registroF130.getAliquotaCofins(),
                                    registroF130.getOrigemBemPisCofins().equals(IndicadorOrigemBem.IMPORTACAO),
                                    IndicadorNumeroParcelas.SEIS.equals(registroF130.getIndicadorParcelas())
                            );
                    processarCreditos(mapM100, mapM500,
                            registroF130.getCst(), registroF130.getAliquotaPis(),
                            tipoCredito != null ? tipoCredito.getCodigo() : null, registroF130.getAliquotaCofins(), registroF130.getBaseCalculo());
                }
            }

        }
    }

   /**
    * Adds a credit base to the M100 (PIS) and M500 (COFINS) maps. The key is the rate at scale 4,
    * a dash and the tipo de crédito code, so rate 1.65 with code C gives key 1.6500-C. Each key
    * holds an M105/M505 entry per CST, whose three base totals all receive the value. CSTs
    * OUTRAS_OPERACOES and OUTRAS_OPERACOES_ENTRADA are skipped entirely.
    */
   private void processarCreditos(Map<String, RegistroM100> registrosM100, Map<String, RegistroM500> registrosM500, CstPisCofins cst, BigDecimal aliquotaPis, String codigoTipoCredito, BigDecimal aliquotaCofins, BigDecimal valorBase) {
      // An empty code is replaced by a decoded default before it becomes part of the key.
      if (Util.stringNullOrEmpty(codigoTipoCredito)) {
         codigoTipoCredito = XorStringDecoderB.decryptWithFixedKey("");
      }

      if (!CstPisCofins.OUTRAS_OPERACOES.equals(cst) && !CstPisCofins.OUTRAS_OPERACOES_ENTRADA.equals(cst)) {
         RegistroM100 registroM100 = registrosM100.computeIfAbsent(aliquotaPis.setScale(4, RoundingMode.HALF_EVEN) + "-" + codigoTipoCredito, (k) -> {
            return new RegistroM100();
         });
         registroM100.setCreditoOriundo(IndicadorCreditoOriundo.PROPRIA);
         registroM100.setCodigoTipoCredito(codigoTipoCredito);
         // The stored rate is the unscaled value from the last call, while the key uses the scaled
         // one.
         registroM100.setAliquotaPis(aliquotaPis);
         RegistroM105 registroM105 = (RegistroM105)registroM100.getRegistroM105().computeIfAbsent(cst.getId(), (k) -> {
            return new RegistroM105();
         });
         registroM105.setCst(cst);
         registroM105.somaValorBaseCalculoTotal(valorBase);
         registroM105.somaValorBaseCalculoNC(valorBase);
         registroM105.somaValorBaseCalculo(valorBase);
         RegistroM500 registroM500 = registrosM500.computeIfAbsent(aliquotaCofins.setScale(4, RoundingMode.HALF_EVEN) + "-" + codigoTipoCredito, (k) -> {
            return new RegistroM500();
         });
         registroM500.setCreditoOriundo(IndicadorCreditoOriundo.PROPRIA);
         registroM500.setCodigoTipoCredito(codigoTipoCredito);
         registroM500.setAliquotaCofins(aliquotaCofins);
         RegistroM505 registroM505 = (RegistroM505)registroM500.getRegistroM505().computeIfAbsent(cst.getId(), (k) -> {
            return new RegistroM505();
         });
         registroM505.setCst(cst);
         registroM505.somaValorBaseCalculoTotal(valorBase);
         registroM505.somaValorBaseCalculoNC(valorBase);
         registroM505.somaValorBaseCalculo(valorBase);
      }

   }

   /**
    * Adds each F700 deduction launch of every filial for dataInicial to M200/M600, as cumulative
    * or non-cumulative deductions according to the register's isCumulativa. texto3 must hold an
    * integer.
    */
   private void processarF700(RegistroM200 m200, RegistroM600 m600) {
      if (this.dataInicial != null) {
         this.filiais.forEach((filial) -> {
            LancamentoSpedRN.getInstance().buscarLancamentoParaSped(TipoRegistroSped.F700, this.dataInicial, filial.getId()).forEach((lancamento) -> {
               RegistroF700 registroF700;
               if ((registroF700 = new RegistroF700(EnumUtils.getPorId(IndicadorOrigemDeducao.class, lancamento.getTexto2()), EnumUtils.getPorId(IndicadorNaturezaDeducao.class, Integer.valueOf(lancamento.getTexto3())), lancamento.getValor1(), lancamento.getValor2(), lancamento.getValor3(), lancamento.getTexto4(), lancamento.getTexto1())).isCumulativa()) {
                  m200.somaValorOutrasDeducoesCumulativo(registroF700.getValorDeduzirPis());
                  m600.somaValorOutrasDeducoesCumulativo(registroF700.getValorDeduzirCofins());
               } else {
                  m200.somaValorOutrasDeducoesNC(registroF700.getValorDeduzirPis());
                  m600.somaValorOutrasDeducoesNC(registroF700.getValorDeduzirCofins());
               }

            });
         });
      }

   }

   /**
    * Feeds M210 from saída items with a non-zero PIS/COFINS base, then sums every M210
    * contribution into M200's non-cumulative or cumulative total. The sum also covers M210 entries
    * added earlier by Bloco F, so Bloco F must run first. An entry that is neither adds nothing.
    */
   private void processarM210NF(IndicadorIncidenciaTributaria indicador, RegistroM200 m200) {
      getItens().stream().filter((item) -> {
         return item.isSaida() && !Util.bigDecimalNullOrZero(item.getBasePisCofins());
      }).collect(Collectors.toList()).forEach((item) -> {
         this.processarM210(indicador, m200, item.getCstPis(), item.getAliquotaPis(), item.getBasePisCofins());
      });
      m200.getRegistroM210().values().forEach((registroM210) -> {
         if (registroM210.isNaoCumulativo(indicador)) {
            m200.somaValorTotalContribuicaoNC(registroM210.getValorContribuicaoPeriodo());
         } else if (registroM210.isCumulativo(indicador)) {
            m200.somaValorTotalContribuicaoCumulativaPeriodo(registroM210.getValorContribuicaoPeriodo());
         }

      });
   }

   /**
    * Keys M210 by contribution code, a dash and the rate as BigDecimal text, so 1.65 and 1.6500
    * give different keys, 01-1.65 and 01-1.6500. An unresolved code falls back to 01, and bases
    * with the same key accumulate.
    */
   private void processarM210(IndicadorIncidenciaTributaria indicador, RegistroM200 m200, CstPisCofins cst, BigDecimal aliquota, BigDecimal valorBase) {
      String codigo;
      if ((codigo = ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialPis(indicador, cst, aliquota)) == null) {
         codigo = "01";
      }

      String chave = (new StringBuilder()).insert(0, codigo).append("-").append(aliquota).toString();
      RegistroM210 registroM210 = (RegistroM210)m200.getRegistroM210().computeIfAbsent(chave, (k) -> {
         return new RegistroM210();
      });
      registroM210.setCodigoContribuicaoSocialApurada(codigo);
      registroM210.setAliquota(aliquota);
      registroM210.somaValorBaseCalculoContribuicao(valorBase);
   }

   /**
    * COFINS counterpart of processarM210NF. It uses the item's getCstPis() CST and
    * getAliquotaCofins() rate.
    */
   private void processarM610NF(IndicadorIncidenciaTributaria indicador, RegistroM600 m600) {
      getItens().stream().filter((item) -> {
         return item.isSaida() && !Util.bigDecimalNullOrZero(item.getBasePisCofins());
      }).collect(Collectors.toList()).forEach((item) -> {
         this.processarM610(indicador, m600, item.getCstPis(), item.getAliquotaCofins(), item.getBasePisCofins());
      });
      m600.getRegistroM610().values().forEach((registroM610) -> {
         if (registroM610.isNaoCumulativo(indicador)) {
            m600.somaValorTotalContribuicaoNC(registroM610.getValorContribuicaoPeriodo());
         } else if (registroM610.isCumulativo(indicador)) {
            m600.somaValorTotalContribuicaoCumulativaPeriodo(registroM610.getValorContribuicaoPeriodo());
         }

      });
   }

   /**
    * Same keying and fallback as processarM210, applied to M600's M610 map.
    */
   private void processarM610(IndicadorIncidenciaTributaria indicador, RegistroM600 m600, CstPisCofins cst, BigDecimal aliquota, BigDecimal valorBase) {
      String codigo;
      if ((codigo = ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialCofins(indicador, cst, aliquota)) == null) {
         codigo = "01";
      }

      String chave = (new StringBuilder()).insert(0, codigo).append("-").append(aliquota).toString();
      RegistroM610 registroM610 = (RegistroM610)m600.getRegistroM610().computeIfAbsent(chave, (k) -> {
         return new RegistroM610();
      });
      registroM610.setCodigoContribuicaoSocialApurada(codigo);
      registroM610.setAliquota(aliquota);
      registroM610.somaValorBaseCalculoContribuicao(valorBase);
   }

   /**
    * Reads the regime from the matriz of the first filial. With no matriz or no setting it returns
    * NAO_CUMULATIVO_E_CUMULATIVO_3, which processarBlocoM treats as non-cumulative.
    */
   private IndicadorIncidenciaTributaria getIndicadorIncidenciaTributaria() {
      IndicadorIncidenciaTributaria tributaria = null;
      Filial matriz;
      if ((matriz = this.getMatriz()) != null) {
         tributaria = matriz.getParametroSpedPisCofins().getIncidenciaTributaria();
      }

      if (tributaria == null) {
         tributaria = IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3;
      }

      return tributaria;
   }

   /**
    * Matriz of the first filial, so filiais must be non-empty.
    */
   private Filial getMatriz() {
      return FilialRN.getInstance().buscaMatriz(this.filiais.get(0));
   }

   /**
    * Public lazy accessor. The same E110 instance is shared by the ICMS launches, Bloco E and the
    * report.
    */
   public RegistroE110 getRegistroE110() {
      if (this.registroE110 == null) {
         this.registroE110 = new RegistroE110();
      }

      return this.registroE110;
   }

}
