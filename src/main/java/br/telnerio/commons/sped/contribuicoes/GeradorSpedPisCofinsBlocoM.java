/*
 * Builds the M block of a PIS/COFINS contributions file from the documents already loaded into a
 * GeradorPisCofinsModel, and saves the credit balances left for later periods. The constructor
 * runs gerar at once. When configured, gerar first rewrites purchase-return notes. It then walks
 * the output documents (coupons, SAT, invoices, services, CT-e, F100) to fill M200/M600
 * contribution details and M400/M800 untaxed revenue, while adding revenue splits to a
 * Registro0111. For non-cumulative incidence it next walks the input documents to build M100/M500
 * credits. Finally it loads prior-period credits (1100/1500), closes totals, applies credits
 * against the contribution, writes M205/M605 and saves the balances.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.fiscal.AjusteApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;
import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;
import br.telnerio.commons.domain.pojo.sped.BaseCalculoCredito;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0111;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1100;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1500;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM110;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM200;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM205;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM500;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM510;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM600;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM605;
import br.telnerio.commons.sped.regranegocio.AjusteApuracaoImpostoRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoItemRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoRN;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.contribuicoes.blococ.DevolucaoVendaCumulativo;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM210;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM220;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM610;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM620;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import java.math.RoundingMode;
import java.util.Iterator;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.fiscal.LancamentoSped;
import br.telnerio.commons.domain.pojo.fiscal.TipoRegistroSped;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC500Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC501;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC505;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM105;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM211;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM505;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM611;
import br.telnerio.commons.sped.regranegocio.LancamentoSpedRN;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorNumeroParcelas;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorOrigemBem;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA010;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA100;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA170;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC170Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD010;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD101;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD105;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD500;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD501;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD505;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF010;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF120;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF130;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF600;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC180;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC181;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC185;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC400Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC405Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC481;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC485;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC860;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC870;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC880;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM400;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM800;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC175;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC380;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC381;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC385;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD200;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD200Apuracao;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD201;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD205;
import java.util.stream.Collectors;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM115;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM515;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF700;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM410;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM810;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM225;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM625;
import br.telnerio.commons.sped.regranegocio.BaseCalculoCreditoRN;

// Generates PIS and COFINS credits for the M block from the D, F, A and C registers.
public class GeradorSpedPisCofinsBlocoM extends AbstractRemota {

    /**
     * Rates used by calculaRateioReceitaBruta, which compares them with compareTo, so a rate of
     * 1.5 and one of 1.50 count as equal. geraApuracaoNotaFiscalSaida also copies the cumulative
     * pair onto substitution-resale items that have neither rate filled.
     */
    public static final BigDecimal ALIQUOTA_PIS_CUMULATIVO = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    public static final BigDecimal ALIQUOTA_COFINS_CUMULATIVO = new BigDecimal("");
    public static final BigDecimal ALIQUOTA_PIS_NAO_CUMULATIVO = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    public static final BigDecimal ALIQUOTA_COFINS_NAO_CUMULATIVO = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    private static final String CFOP_VENDA_CONSUMIDOR = "";
    /**
     * Shared state for every step: the methods read input registers from it and write M, 1100/1500
     * and 0111 records and SpedException entries back into it.
     */
    private GeradorPisCofinsModel model;
    /**
     * Credit types by id, filled by buscaTipoCredito only when the lookup finds one, so ids that
     * are not found are not kept here.
     */
    private final Map<Long, TipoCredito> cacheTipoCredito = new HashMap<>();
    /**
     * Receita-sem-contribuição ids already reported as not found, so geraPisIsentoSaida adds one
     * exception per id rather than one per item; gerar clears it at the start of each run.
     */
    private List<Long> cacheIdReceitaSemContribuicaoInvalida = new ArrayList<>();
    /**
     * Filled by buscaReceitaSemContribuicao on a successful lookup; like the other caches it lives
     * as long as this instance and is not cleared when setModel swaps the model.
     */
    private final Map<Long, ReceitaSemContribuicao> cacheReceitaSemContribuicao = new HashMap<>();
    /**
     * Contribution codes by id, filled by buscaContribuicaoSocialApurada so the many output items
     * sharing a code cost one lookup.
     */
    private final Map<Long, ContribuicaoSocialApurada> cacheContribuicaoSocialApurada = new HashMap<>();
    /**
     * Credit bases loaded lazily by the getBaseCalculo* getters from the company's SPED PIS/COFINS
     * parameters; a null lookup result is retried on the next call.
     */
    private BaseCalculoCredito baseCalculoEnergia;
    private BaseCalculoCredito baseCalculoAgua;
    private BaseCalculoCredito baseCalculoGas;
    private BaseCalculoCredito baseCalculoComunicacao;
    private BaseCalculoCredito baseCalculoTelecomunicacao;
    /**
     * Used only for processarContaContabil, which turns configured account ids into account codes
     * for M400/M410, M800/M810 and M225/M625.
     */
    private final GeradorSpedPisCofins gerador;
    /**
     * Contribution code looked up by code at the start of gerar and stamped on substitution-resale
     * C170 items that have no rates; it may be null, in which case those items keep their own ids.
     */
    private ContribuicaoSocialApurada contribuicaoSocialApuradaRevendaComST;

    public GeradorPisCofinsModel getModel() {
        return this.model;
    }

    public GeradorSpedPisCofins getGerador() {
        return gerador;
    }

    /**
     * Replacing the model does not rerun gerar and does not clear the caches, so a new model only
     * takes effect when gerar is called again.
     */
    public void setModel(GeradorPisCofinsModel model) {
        this.model = model;
    }

    /**
     * Construction does the whole generation: the model must already hold the company parameters
     * and every input register, because gerar runs here and throws when the tax incidence is
     * missing.
     */
    public GeradorSpedPisCofinsBlocoM(GeradorPisCofinsModel model, final GeradorSpedPisCofins gerador)
            throws UnicoMensagemUsuarioException {
        this.model = model;
        this.gerador = gerador;
        gerar();
    }

    /**
     * Order matters here. Purchase-return rewrites come before the output pass so zeroed values
     * and reassigned CSTs are not counted as revenue. The output pass fills registro0111 before
     * the credit pass, which reads the stored 0111 to split credits. Credits are closed before
     * prior balances are loaded, and both come before encerraApuracao sums them. gravaSaldoCredor
     * runs last so it saves what is left after credits are applied.
     */
    public void gerar() throws UnicoMensagemUsuarioException {

        IndicadorIncidenciaTributaria incidencia = getModel().getEmpresa().getParametroSpedPisCofins()
                .getIncidenciaTributaria();

        // Stops before any register is touched; everything below branches on the incidence, so a
        // missing value cannot fall back to a default.
        if (incidencia == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }

        boolean enviarPisCofinsDevCompraAjuste = getModel().getEmpresa().getParametroSpedPisCofins()
                .isEnviarPisCofinsDevCompraAjuste();
        boolean enviarCst49DevCompraNaoTrib = getModel().getEmpresa().getParametroSpedPisCofins()
                .isEnviarCst49DevCompraNaoTrib();
        // Both NAO_CUMULATIVO_1 and NAO_CUMULATIVO_E_CUMULATIVO_3 enable the credit side
        // (M100/M500) and allow the 0111 to be stored.
        boolean isNaoCumulativo = incidencia.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1)
                || incidencia.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3);
        // Looked up by code once per run; geraApuracaoNotaFiscalSaida stamps its id on
        // substitution-resale items that came without rates.
        this.contribuicaoSocialApuradaRevendaComST = ContribuicaoSocialApuradaRN.getInstance()
                .buscarPorCodigo(XorStringDecoderB.decryptWithFixedKey(""));
        // Collects gross revenue by bucket (cumulative, non-cumulative taxed, untaxed, export)
        // from each output step through calculaRateioReceitaBruta; the split percentages used by
        // the credit side come from the 0111 stored on the model.
        Registro0111 registro0111 = new Registro0111();
        // Raw maps keyed by CstPisCofins holding one M400/M800 per CST; the output steps add to
        // them and their values are copied into the model after all those steps.
        Map mapM400 = new HashMap<>();
        Map mapM800 = new HashMap<>();
        /* PARA ENVIAR O PIS COFINS DEV COMPRA */
        HashMap<String, RegistroM110> mapM110 = new HashMap<>();
        HashMap<String, RegistroM510> mapM510 = new HashMap<>();
        // Cleared for each run so an id reported in an earlier call of gerar is reported again.
        cacheIdReceitaSemContribuicaoInvalida = new ArrayList<>();
        // Zeroes PIS/COFINS on purchase-return output notes and moves the amounts into M110/M510
        // reductions; it must run before geraApuracaoNotaFiscalSaida so those notes no longer add
        // contribution.
        if (isNaoCumulativo && enviarPisCofinsDevCompraAjuste) {
            this.ajustarNotaPisCofinsDevolucaoCompra(mapM110, mapM510);
        }
        // Only changes the CST of purchase-return items whose PIS or COFINS is zero, so they leave
        // the taxed and untaxed paths of the output steps.
        if (enviarCst49DevCompraNaoTrib) {
            this.escriturarDevolucaoCompraComCST49PisCofinsNaoTributado();
        }
        // Each output step adds to the same M200/M600 details, the M400/M800 maps and
        // registro0111, so their relative order does not change the sums.
        this.geraApuracaoCupomFiscalIndividual(mapM400, mapM800, getModel().getRegistroM200(), getModel().getRegistroM600(),
                registro0111);
        this.geraApuracaoSat(mapM400, mapM800, getModel().getRegistroM200(), getModel().getRegistroM600(), registro0111);
        this.geraApuracaoNotaFiscalSaida(mapM400, mapM800, getModel().getRegistroM200(), getModel().getRegistroM600(),
                registro0111);
        this.geraApuracaoNotaFiscalVendaConsumidor(mapM400, mapM800, getModel().getRegistroM200(), getModel().getRegistroM600(),
                registro0111);
        this.geraApuracaoNotaFiscalServicoSaida(mapM400, mapM800, getModel().getRegistroM200(), getModel().getRegistroM600(),
                registro0111);
        this.geraApuracaoCTeSaida(mapM400, mapM800, getModel().getRegistroM200(), getModel().getRegistroM600(), registro0111);
        this.gerarF100Saida(mapM400, mapM800, getModel().getRegistroM200(), getModel().getRegistroM600(), registro0111);

        // Withheld amounts from F600 go straight onto M200/M600, split by non-cumulative or
        // cumulative revenue nature.
        this.gerarRetencoesF600(getModel().getRegistroM200(), getModel().getRegistroM600());
        // The maps are copied only after every output step has added its untaxed revenue, so each
        // CST appears once in the model lists.
        getModel().getRegistroM400().addAll(mapM400.values());
        getModel().getRegistroM800().addAll(mapM800.values());
        // Reads F700 entries per branch from the database, appends them to each F010 and adds the
        // deductions to M200/M600.
        processarF700();
        // Must be set before the credit pass below, because geraCreditoPis and geraCreditoCofins
        // read the model's 0111 percentages when splitting credits by rateio.
        if (isNaoCumulativo && isCreditoApropriadoRateio()) {
            getModel().setRegistro0111(registro0111);
        }

        if (isNaoCumulativo) {
            // M100 CREDITOS PIS
            // M500 CREDITOS COFINS
            HashMap<String, RegistroM100> mapM100 = new HashMap<>();
            HashMap<String, RegistroM500> mapM500 = new HashMap<>();
            // C100
            this.gerarCreditosC100(mapM100, mapM500);
            // C500
            this.gerarCreditosC500(mapM100, mapM500);
            this.gerarCreditosD500(mapM100, mapM500);
            this.gerarCreditosD100(mapM100, mapM500);
            this.gerarCreditosNotaFiscalServicoEntrada(mapM100, mapM500);
            // F100
            this.gerarF100Entrada(mapM100, mapM500);
            // ativo imobilizado
            this.gerarCreditoAtivo(mapM100, mapM500);
            // The reductions built earlier from purchase returns are attached to the matching
            // M100/M500 here, before encerraCreditos fixes the discounted value.
            if (enviarPisCofinsDevCompraAjuste) {
                this.lancarAjustesPisCofinsDevolucaoCompra(mapM100, mapM500, mapM110, mapM510);
            }

            // Encerra a apuracao dos creditos
            encerraCreditos(mapM100, mapM500, getModel());
        }
        // Runs for every incidence and must come before encerraApuracao, which sums the discounted
        // values of the 1100/1500 records created here.
        buscaSaldoCredor(getModel());
        // Computes credit and contribution totals and then applies credits against the
        // contribution, which changes the discounted values that gravaSaldoCredor later reads.
        this.encerraApuracao(getModel().getRegistroM200(), getModel().getRegistroM600(), incidencia);
        // Reads the amounts to pay from M200/M600 only after encerraApuracao has set their totals
        // and deductions.
        this.geraRegistroM205(getModel().getRegistroM200());
        this.geraRegistroM605(getModel().getRegistroM600());
        // Saves balances as the last step so the stored values reflect how much credit
        // encerraApuracao used.
        gravaSaldoCredor();
    }

    /**
     * Turns prior-period PIS/COFINS credit adjustments saved for this period into 1100 (PIS) and
     * 1500 (COFINS) records. An item is used only when its adjustment is of type
     * CREDITO_PERIODO_ANTERIOR and its credit type exists; otherwise it is skipped silently. The
     * available balance and the discounted value both start at the adjustment value, and
     * geraUtilizacaoCreditoMaior may later lower the discounted value.
     */
    public static void buscaSaldoCredor(GeradorPisCofinsModel model) {
        Long id = model.getEmpresa().getId();
        LocalDate inicio = model.getDataInicial();
        // Fallback period for items with no date of their own: the month before the model's start
        // date.
        LocalDate data = model.getDataInicial().minusMonths(1);
        // Looks up the tax determination saved for the start date of this period; when there is
        // none, no 1100/1500 record is created.
        ApuracaoImposto apuracao = ApuracaoImpostoRN.getInstance().buscaApuracaoPorPeriodo(inicio, id);
        if (apuracao != null) {
            List<ApuracaoImpostoItem> listItem = ApuracaoImpostoItemRN.getInstance().buscaLista(apuracao.getId());
            for (ApuracaoImpostoItem item : listItem) {
                // Other taxes in the same determination are ignored.
                if (item.getImposto().equals(TipoImposto.PIS) || item.getImposto().equals(TipoImposto.COFINS)) {
                    AjusteApuracaoImposto aj = AjusteApuracaoImpostoRN.getInstance()
                            .buscarPorId(item.getIdAjusteApuracaoImposto());
                    TipoCredito tipoCredito = TipoCreditoRN.getInstance().buscarPorId(item.getIdTipoCredito());
                    // The adjustment and the credit type are looked up per item, each by id, so a
                    // missing adjustment or credit type skips the item.
                    if (tipoCredito != null && aj != null
                            && aj.getTipoAjusteApuracao().equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR)) {
                        if (item.getImposto().equals(TipoImposto.PIS)) {
                            Registro1100 registro = new Registro1100();
                            model.getRegistro1100().add(registro);
                            if (item.getData() == null) {
                                registro.setPeriodoApuracao(data);
                            } else {
                                registro.setPeriodoApuracao(item.getData());
                            }
                            registro.setIndicadorOrigemCredito(IndicadorOrigemCredito.ACAO);
                            registro.setCodigoTipoCreditoPisCofins(tipoCredito.getCodigo());
                            // The credit determined earlier becomes the apurado value, while the
                            // adjustment value becomes both the available balance and the amount
                            // discounted.
                            registro.setValorCreditoApurado(item.getCreditoApuradoAnterior());
                            registro.setSaldoCreditoDisponivel(item.getValorAjuste());
                            registro.setValorCreditoDescontado(item.getValorAjuste());
                        } else {
                            Registro1500 registro = new Registro1500();
                            model.getRegistro1500().add(registro);
                            if (item.getData() == null) {
                                registro.setPeriodoApuracao(data);
                            } else {
                                registro.setPeriodoApuracao(item.getData());
                            }
                            registro.setIndicadorOrigemCredito(IndicadorOrigemCredito.ACAO);
                            registro.setCodigoTipoCreditoPisCofins(tipoCredito.getCodigo());
                            registro.setValorCreditoApurado(item.getCreditoApuradoAnterior());
                            registro.setValorCreditoDescontado(item.getValorAjuste());
                            registro.setSaldoCreditoDisponivel(item.getValorAjuste());
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the saved PIS/COFINS creditor balances of the company and period with what is left
     * after this run. It clears the old balances and merges current M100/M500 and prior 1100/1500
     * records that share the same tax, credit type and date, then writes one row per merged entry.
     */
    private void gravaSaldoCredor() throws UnicoMensagemUsuarioException {
        Long id = getModel().getEmpresa().getId();
        LocalDate data = getModel().getDataInicial();
        // Clearing first keeps a rerun for the same period from leaving stale balances for credit
        // types that no longer have a balance.
        ApuracaoImpostoRN.getInstance().limpaSaldoCredorPISCOFINS(id, data, getModel().getSessao());
        HashMap<String, SaldoCredorFuturo> map = new HashMap<>();
        for (RegistroM100 m100 : getModel().getRegistroM100()) {
            // Only credits with a positive remaining balance are carried forward; a zero or
            // negative balance writes nothing.
            if (m100.getSaldoCreditos().compareTo(BigDecimal.ZERO) > 0) {
                atualizaMapSaldo(TipoImposto.PIS, m100.getCodigoTipoCredito(), m100.getSaldoCreditos(),
                        m100.getValorCreditoDisponivel(), map, data);
            }
        }
        for (RegistroM500 m500 : getModel().getRegistroM500()) {
            if (m500.getSaldoCreditos().compareTo(BigDecimal.ZERO) > 0) {
                atualizaMapSaldo(TipoImposto.COFINS, m500.getCodigoTipoCredito(), m500.getSaldoCreditos(),
                        m500.getValorCreditoDisponivel(), map, data);
            }
        }
        // Prior-period credits keep their own period as the date, so they stay separate from
        // current credits of the same type in the key built by atualizaMapSaldo.
        for (Registro1100 reg1100 : getModel().getRegistro1100()) {
            if (reg1100.getSaldoCreditoFuturo().compareTo(BigDecimal.ZERO) > 0) {
                atualizaMapSaldo(TipoImposto.PIS, reg1100.getCodigoTipoCreditoPisCofins(),
                        reg1100.getSaldoCreditoFuturo(), reg1100.getValorCreditoTotalApurado(), map,
                        reg1100.getPeriodoApuracao());
            }
        }
        for (Registro1500 reg1500 : getModel().getRegistro1500()) {
            if (reg1500.getSaldoCreditoFuturo().compareTo(BigDecimal.ZERO) > 0) {
                atualizaMapSaldo(TipoImposto.COFINS, reg1500.getCodigoTipoCreditoPisCofins(),
                        reg1500.getSaldoCreditoFuturo(), reg1500.getValorCreditoTotalApurado(), map,
                        reg1500.getPeriodoApuracao());
            }
        }

        for (SaldoCredorFuturo saldoCredor : map.values()) {
            ApuracaoImpostoRN.getInstance().gravaSaldoCredorPISCOFINS(id, data, saldoCredor.getTipoCredito(),
                    saldoCredor.getSaldoCredito(), saldoCredor.getCreditoDisponivel(), saldoCredor.getTipoImposto(),
                    getModel().getSessao(), saldoCredor.getDataCredito());

        }
    }

    /**
     * Merges balances by the concatenation of tax, credit type code and date. For example, two PIS
     * M100 records with the same credit type code add their balances and available credits into
     * one SaldoCredorFuturo, because both use the period start date.
     */
    private void atualizaMapSaldo(TipoImposto imposto, String tipoCredito, BigDecimal saldoCredito,
            BigDecimal creditoDisponivel, HashMap<String, SaldoCredorFuturo> map, LocalDate dataCredito) {
        String key = imposto + tipoCredito + dataCredito;
        SaldoCredorFuturo saldo = map.get(key);
        if (saldo == null) {
            saldo = new SaldoCredorFuturo();
            saldo.setTipoCredito(tipoCredito);
            saldo.setTipoImposto(imposto);
            saldo.setDataCredito(dataCredito);
            map.put(key, saldo);
        }
        saldo.somaCreditoDisponivel(creditoDisponivel);
        saldo.somaSaldoCredito(saldoCredito);
    }

    /**
     * Writes at most two M205 details, under map keys 1 and 2: one for the non-cumulative amount
     * to pay and one for the cumulative amount, each only when that amount is not zero.
     */
    private void geraRegistroM205(RegistroM200 registroM200) {
        BigDecimal valorContribuicaoNcaARecolherPagar = registroM200.getValorContribuicaoNCARecolherPagar();
        BigDecimal valorContribuicaoCumulativaARecolherPagar = registroM200.getValorContribuicaoCumulativaARecolherPagar();
        if (valorContribuicaoNcaARecolherPagar.compareTo(BigDecimal.ZERO) != 0) {
            RegistroM205 m205 = new RegistroM205();
            m205.setCodigoReceita(XorStringDecoderB.decryptWithFixedKey(""));
            m205.setValorDebito(valorContribuicaoNcaARecolherPagar);
            m205.setNumeroCampo(XorStringDecoderB.decryptWithFixedKey(""));
            registroM200.getRegistroM205().put(1, m205);
        }
        if (valorContribuicaoCumulativaARecolherPagar.compareTo(BigDecimal.ZERO) != 0) {
            RegistroM205 m205 = new RegistroM205();
            m205.setCodigoReceita(XorStringDecoderB.decryptWithFixedKey(""));
            m205.setValorDebito(valorContribuicaoCumulativaARecolherPagar);
            m205.setNumeroCampo("");
            registroM200.getRegistroM205().put(2, m205);
        }

    }

    /**
     * Same layout as the M205 details, with keys 1 and 2, but each M605 detail is created only
     * when its amount is greater than zero.
     */
    private void geraRegistroM605(RegistroM600 registroM600) {
        BigDecimal valorContribuicaoNcaARecolherPagar = registroM600.getValorContribuicaoNCARecolherPagar();
        BigDecimal valorContribuicaoCumulativaARecolherPagar = registroM600.getValorContribuicaoCumulativaARecolherPagar();
        if (valorContribuicaoNcaARecolherPagar.compareTo(BigDecimal.ZERO) > 0) {
            RegistroM605 m605 = new RegistroM605();
            m605.setCodigoReceita(XorStringDecoderB.decryptWithFixedKey(""));
            m605.setValorDebito(valorContribuicaoNcaARecolherPagar);
            m605.setNumeroCampo(XorStringDecoderB.decryptWithFixedKey(""));
            registroM600.getRegistroM605().put(1, m605);
        }
        if (valorContribuicaoCumulativaARecolherPagar.compareTo(BigDecimal.ZERO) > 0) {
            RegistroM605 m605 = new RegistroM605();
            m605.setCodigoReceita(XorStringDecoderB.decryptWithFixedKey(""));
            m605.setValorDebito(valorContribuicaoCumulativaARecolherPagar);
            m605.setNumeroCampo("");
            registroM600.getRegistroM605().put(2, m605);
        }
    }


	/**
	 * Closes the period. It fills credit totals from M100/M500 and 1100/1500, then applies
	 * cooperative exclusions, benefit adjustments and cumulative return reductions to the
	 * M210/M610 details. Next it sums each detail's period contribution into a non-cumulative or
	 * cumulative total, and finally calls calcularUtilizacaoSaldoCredor. The adjustments must come
	 * before the sums because they change each detail's period contribution.
	 */
	private void encerraApuracao(RegistroM200 registroM200,
			RegistroM600 registroM600,
			IndicadorIncidenciaTributaria incidenciaTributaria) {

		BigDecimal valorCredito = BigDecimal.ZERO, valorCreditoAnterior = BigDecimal.ZERO;
		BigDecimal valorCreditoCofins = BigDecimal.ZERO, valorCreditoAnteriorCofins = BigDecimal.ZERO;

		// Each discounted value is rounded to 2 places with HALF_EVEN before it is added: 10.005
		// becomes 10.00 and 10.015 becomes 10.02, so the total matches the sum of the printed
		// values.
		for (RegistroM100 registroM100 : getModel().getRegistroM100()) {
			valorCredito = valorCredito.add(registroM100
					.getValorCreditoDescontado().setScale(2,
							RoundingMode.HALF_EVEN));

		}
		for (Registro1100 registro1100 : getModel().getRegistro1100()) {
			valorCreditoAnterior = valorCreditoAnterior.add(registro1100
					.getValorCreditoDescontado().setScale(2,
							RoundingMode.HALF_EVEN));
		}

		for (RegistroM500 registroM500 : getModel().getRegistroM500()) {
			valorCreditoCofins = valorCreditoCofins.add(registroM500
					.getValorCreditoDescontado().setScale(2,
							RoundingMode.HALF_EVEN));

		}
		for (Registro1500 registro1500 : getModel().getRegistro1500()) {
			valorCreditoAnteriorCofins = valorCreditoAnteriorCofins
					.add(registro1500.getValorCreditoDescontado().setScale(2,
							RoundingMode.HALF_EVEN));
		}

		// These totals are provisional; geraUtilizacaoCreditoMaior replaces them when the credits
		// exceed the contribution.
		registroM200.setValorTotalCreditoDescontado(valorCredito);
		registroM200
				.setValorTotalCreditoDescontadoAnterior(valorCreditoAnterior);

		registroM600.setValorTotalCreditoDescontado(valorCreditoCofins);
		registroM600
				.setValorTotalCreditoDescontadoAnterior(valorCreditoAnteriorCofins);

		// Cooperatives recompute their bases with exclusions before any total is taken, so the
		// M210/M610 contribution already reflects them.
		if (IndicadorNaturezaPJ.SOCIEDADE_COOPERATIVA.equals(getModel()
				.getEmpresa().getParametroSpedPisCofins()
				.getIndicadorNaturezaPJ())) {
			geraRegistroM211M611(registroM200, registroM600);
		}

		// Benefit adjustments may create a new M210/M610 for the adjustment code, which the loops
		// below then sum like any other.
		this.processarReducaoBeneficioLC225_2205(registroM200, registroM600);

		// Return-of-sale reductions (M220/M620) exist only for purely cumulative incidence.
		if (IndicadorIncidenciaTributaria.CUMULATIVO_2.equals(getModel()
				.getEmpresa().getParametroSpedPisCofins()
				.getIncidenciaTributaria())) {
			geraRegistroM220M620(registroM200, registroM600);
		}

		BigDecimal valorContribuicaoNC = BigDecimal.ZERO, valorContribuicaoCumulativa = BigDecimal.ZERO;
		BigDecimal valorContribuicaoNCCofins = BigDecimal.ZERO, valorContribuicaoCumulativaCofins = BigDecimal.ZERO;
		boolean isIncidenciaNC = incidenciaTributaria
				.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1)
				|| incidenciaTributaria
						.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3);
		RegistroM210 registroM210;

		// The contribution code of each detail and the incidence decide which total its period
		// contribution joins; a detail that matches neither condition is counted in neither total.
		for (Iterator<RegistroM210> registroM210It = registroM200
				.getRegistroM210().values().iterator(); registroM210It
				.hasNext();) {
			registroM210 = registroM210It.next();
			if (registroM210.getCodigoContribuicaoSocialApurada().equals("")
					|| registroM210.getCodigoContribuicaoSocialApurada()
							.equals("")
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada()
							.equals(XorStringDecoderB.decryptWithFixedKey(""))
					&& isIncidenciaNC) {
				valorContribuicaoNC = valorContribuicaoNC.add(registroM210
						.getValorContribuicaoPeriodo());
			} else if (registroM210.getCodigoContribuicaoSocialApurada()
					.equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM210
							.getCodigoContribuicaoSocialApurada()
							.equals(XorStringDecoderB.decryptWithFixedKey(""))
					&& incidenciaTributaria
							.equals(IndicadorIncidenciaTributaria.CUMULATIVO_2)) {
				valorContribuicaoCumulativa = valorContribuicaoCumulativa
						.add(registroM210.getValorContribuicaoPeriodo());
			}

		}

		// Same classification for COFINS, using the M610 details of the M600.
		RegistroM610 registroM610;
		for (Iterator<RegistroM610> registroM610It = registroM600
				.getRegistroM610().values().iterator(); registroM610It
				.hasNext();) {
			registroM610 = registroM610It.next();

			if (registroM610.getCodigoContribuicaoSocialApurada().equals("")
					|| registroM610.getCodigoContribuicaoSocialApurada()
							.equals("")
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada()
							.equals(XorStringDecoderB.decryptWithFixedKey(""))
					&& isIncidenciaNC) {
				valorContribuicaoNCCofins = valorContribuicaoNCCofins
						.add(registroM610.getValorContribuicaoPeriodo());
			} else if (registroM610.getCodigoContribuicaoSocialApurada()
					.equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610.getCodigoContribuicaoSocialApurada().equals(XorStringDecoderB.decryptWithFixedKey(""))
					|| registroM610
							.getCodigoContribuicaoSocialApurada()
							.equals(XorStringDecoderB.decryptWithFixedKey(""))
					&& incidenciaTributaria
							.equals(IndicadorIncidenciaTributaria.CUMULATIVO_2)) {
				valorContribuicaoCumulativaCofins = valorContribuicaoCumulativaCofins
						.add(registroM610.getValorContribuicaoPeriodo());
			}
		}

		// The non-cumulative totals set here are the amounts that geraUtilizacaoCreditoMaior sets
		// credits against.
		registroM200.setValorTotalContribuicaoNC(valorContribuicaoNC);
		registroM200
				.setValorTotalContribuicaoCumulativaPeriodo(valorContribuicaoCumulativa);
		registroM600.setValorTotalContribuicaoNC(valorContribuicaoNCCofins);
		registroM600
				.setValorTotalContribuicaoCumulativaPeriodo(valorContribuicaoCumulativaCofins);

		calcularUtilizacaoSaldoCredor(getModel(), registroM200, registroM600);
	}

	/**
	 * Applies credits against the contribution. getTipoCalculoApropriacaoCredito always returns
	 * MAIOR_PARA_MENOR_INICIO_SALDO_ANTERIOR, so this always calls geraUtilizacaoCreditoMaior.
	 */
	public static void calcularUtilizacaoSaldoCredor(
			GeradorPisCofinsModel model, RegistroM200 registroM200,
			RegistroM600 registroM600) {
		if (getTipoCalculoApropriacaoCredito().equals(
				CalculoApropriacaoCredito.MAIOR_PARA_MENOR_INICIO_SALDO_ANTERIOR)) {
			geraUtilizacaoCreditoMaior(model, registroM200, registroM600);
		}
	}

	/**
	 * Fixed choice; this method alone decides the credit-use strategy.
	 */
	private static CalculoApropriacaoCredito getTipoCalculoApropriacaoCredito() {
		return CalculoApropriacaoCredito.MAIOR_PARA_MENOR_INICIO_SALDO_ANTERIOR;
	}

	/**
	 * Gera os registros M220 e M620
	 * 
	 */
	private void geraRegistroM220M620(RegistroM200 registroM200,
			RegistroM600 registroM600) {

		// Reductions are collected into lists first, so that all of them can be attached to a
		// single M210/M610 once the largest one is known.
		List<RegistroM220> registroM220List = new ArrayList<RegistroM220>();
		List<RegistroM620> registroM620List = new ArrayList<RegistroM620>();

		BigDecimal valorPisTotal = BigDecimal.ZERO;
		BigDecimal valorCofinsTotal = BigDecimal.ZERO;

		RegistroC010 registroC010;

		// Devolução de vendas
		for (Iterator<RegistroC010> itRegistroC010 = getModel()
				.getRegistroC010().values().iterator(); itRegistroC010.hasNext();) {
			// Return-of-sale amounts come from two sources: input C100 notes flagged as counting
			// as sale returns, and the C010's separate list of cumulative sale returns.
			registroC010 = itRegistroC010.next();
			for (RegistroC100Contribuicoes registroC100 : registroC010
					.getRegistroC100()) {
				// Only input notes with the sale-return flag count; other input notes add nothing
				// here.
				if (TipoOperacao.ENTRADA.equals(registroC100
						.getTipoOperacao())
						&& registroC100.isConsideraDevolucaoVenda()) {

					gerarEstornoDevolucaoVendaCumulativo(
							registroC100.getNumeroDocumento(),
							registroC100.getSerieDocumento(),
							registroC100.getValorPIS(),
							registroC100.getValorCofins(),
							registroC100.getDataEntradaSaida(),
							registroM220List, registroM620List);

					// The totals skip null and zero values, like
					// gerarEstornoDevolucaoVendaCumulativo, so they match the sum of the M220/M620
					// records actually created.
					if (!Util.bigDecimalNullOrZero(registroC100.getValorPIS())) {
						valorPisTotal = valorPisTotal.add(registroC100
								.getValorPIS());
					}

					if (!Util.bigDecimalNullOrZero(registroC100
							.getValorCofins())) {
						valorCofinsTotal = valorCofinsTotal.add(registroC100
								.getValorCofins());
					}

				}
			}

			for (DevolucaoVendaCumulativo devolucaoVendaCumulativo : registroC010
					.getDevolucoesVendasCumulativo()) {
				gerarEstornoDevolucaoVendaCumulativo(
						devolucaoVendaCumulativo.getNumeroDocumento(),
						devolucaoVendaCumulativo.getSerie(),
						devolucaoVendaCumulativo.getValorPis(),
						devolucaoVendaCumulativo.getValorCofins(),
						devolucaoVendaCumulativo.getDataEntrada(),
						registroM220List, registroM620List);
				if (!Util.bigDecimalNullOrZero(devolucaoVendaCumulativo
						.getValorPis())) {
					valorPisTotal = valorPisTotal.add(devolucaoVendaCumulativo
							.getValorPis());
				}
				if (!Util.bigDecimalNullOrZero(devolucaoVendaCumulativo
						.getValorCofins())) {
					valorCofinsTotal = valorCofinsTotal
							.add(devolucaoVendaCumulativo.getValorCofins());
				}
			}
		}

		// Chooses the M210 with the largest period contribution to carry every reduction. The
		// comparison is strict, so of two equal largest values the first in iteration order wins:
		// for contributions 50, 80 and 80 the first 80 is kept.
		if (registroM220List.size() > 0) {
			RegistroM210 registroM210 = null;
			RegistroM210 registroM210Iterator;
			for (Iterator<RegistroM210> iterator = registroM200
					.getRegistroM210().values().iterator(); iterator.hasNext();) {
				registroM210Iterator = iterator.next();
				if (registroM210 == null) {
					registroM210 = registroM210Iterator;
				} else if (registroM210Iterator
						.getValorContribuicaoPeriodo()
						.compareTo(registroM210.getValorContribuicaoPeriodo()) > 0) {
					registroM210 = registroM210Iterator;
				}
			}

			// With no M210 the reductions are dropped, and only an exception records it.
			if (registroM210 == null) {
				getModel().getExcecoesArquivo().add(
						new SpedException(XorStringDecoderB.decryptWithFixedKey(""),
								RegistroM220.class,
								XorStringDecoderB.decryptWithFixedKey("")));
			} else {
				// A total above the chosen detail's contribution is reported, but the reductions
				// are still attached and summed.
				if (valorPisTotal.compareTo(registroM210
						.getValorContribuicaoPeriodo()) > 0) {
					getModel().getExcecoesArquivo()
							.add(new SpedException(
									XorStringDecoderB
											.decryptWithFixedKey(""),
									RegistroM220.class,
									XorStringDecoderB
											.decryptWithFixedKey("")));
				}
				registroM210.getRegistroM220().addAll(registroM220List);
				registroM210.somaValorAjustesReducao(valorPisTotal);
			}
		}

		// Same choice for COFINS among the M610 details, by the largest period contribution.
		if (registroM620List.size() > 0) {
			RegistroM610 registroMIteration;
			RegistroM610 registroM610 = null;
			for (Iterator<RegistroM610> itRegistroM600 = registroM600
					.getRegistroM610().values().iterator(); itRegistroM600
					.hasNext();) {
				registroMIteration = itRegistroM600.next();
				if (registroM610 == null) {
					registroM610 = registroMIteration;
				} else if (registroMIteration
						.getValorContribuicaoPeriodo()
						.compareTo(registroM610.getValorContribuicaoPeriodo()) > 0) {
					registroM610 = registroMIteration;
				}
			}

			if (registroM610 == null) {
				getModel().getExcecoesArquivo().add(
						new SpedException(XorStringDecoderB.decryptWithFixedKey(""),
								RegistroM620.class,
								XorStringDecoderB.decryptWithFixedKey("")));
				// Returning here skips only the COFINS attachment, because it is the last step of
				// the method.
				return;
			}
			if (valorCofinsTotal.compareTo(registroM610
					.getValorContribuicaoPeriodo()) > 0) {
				getModel().getExcecoesArquivo().add(
						new SpedException(XorStringDecoderB.decryptWithFixedKey(""),
								RegistroM620.class,
								XorStringDecoderB.decryptWithFixedKey("")));
			}
			registroM610.getRegistroM620().addAll(registroM620List);
			registroM610.somaValorAjustesReducao(valorCofinsTotal);
		}

	}

	/**
	 * Builds one M220 and/or one M620 reduction for a returned sale. The process field carries the
	 * document number followed by the series, and the description carries the document number
	 * after a fixed prefix. A tax whose value is null or zero gets no record.
	 */
	private void gerarEstornoDevolucaoVendaCumulativo(String numeroDocumento,
			String serie, BigDecimal valorPis, BigDecimal valorCofins,
			LocalDate dataEntrada, List<RegistroM220> registroM220List,
			List<RegistroM620> registroM620List) {

		// serie passa a conter o numero do documento seguido da serie
		serie = new StringBuilder().insert(0, numeroDocumento).append("")
				.append(serie).toString();

		// Reassigning the parameters only changes local copies; the caller's strings are
		// unchanged.
		numeroDocumento = new StringBuilder()
				.insert(0, XorStringDecoderB.decryptWithFixedKey(""))
				.append(numeroDocumento).toString();

		// The adjustment code comes from the company parameters and falls back to OUTRAS when none
		// is set.
		CodigoAjusteContribuicaoCredito cod = getModel().getEmpresa()
				.getParametroSpedPisCofins()
				.getCodigoAjusteM200Devolucao();
		if (cod == null) {
			cod = CodigoAjusteContribuicaoCredito.OUTRAS;
		}

		if (!Util.bigDecimalNullOrZero(valorPis)) {
			RegistroM220 registroM220 = new RegistroM220();
			registroM220.setAjusteContribuicaoCredito(cod);
			registroM220.setTipoAjuste(TipoAjuste.REDUCAO);
			registroM220.setData(dataEntrada);
			registroM220.setNumeroProcesso(serie);
			registroM220.setDescricaoAjuste(numeroDocumento);
			registroM220.setValorAjuste(valorPis);
			registroM220List.add(registroM220);
		}

		if (!Util.bigDecimalNullOrZero(valorCofins)) {
			RegistroM620 registroM620 = new RegistroM620();
			registroM620.setAjusteContribuicaoCredito(cod);
			registroM620.setTipoAjuste(TipoAjuste.REDUCAO);
			registroM620.setData(dataEntrada);
			registroM620.setNumeroProcesso(serie);
			registroM620.setDescricaoAjuste(numeroDocumento);
			registroM620.setValorAjuste(valorCofins);
			registroM620List.add(registroM620);
		}
	}


	/**
	 * For cooperatives, records base exclusions per M210/M610 and recomputes the base and
	 * contribution. A missing cooperative type adds an exception but processing continues, and the
	 * M211/M611 are then created with a null type.
	 */
	private void geraRegistroM211M611(RegistroM200 m200, RegistroM600 m600) {
		if (getModel().getEmpresa().getParametroSpedPisCofins().getTipoSociedadeCooperativa() == null) {
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroM211.class, XorStringDecoderB.decryptWithFixedKey("")));
		}

		// Each M210 gets a M211 starting from its current base, whether or not an exclusion entry
		// exists.
		if (m200.getRegistroM210() != null) {
			Map<Long, LancamentoSped> mapLancamentos = new HashMap<Long, LancamentoSped>();
			for (RegistroM210 reg : m200.getRegistroM210().values()) {
				RegistroM211 m211 = new RegistroM211();
				m211.setTipo(getModel().getEmpresa().getParametroSpedPisCofins().getTipoSociedadeCooperativa());
				m211.setBaseApurada(reg.getValorBaseCalculoContribuicao());
				// The exclusion entry is looked up by M211_M611 type, period start, company and
				// the detail's contribution id.
				LancamentoSped lancamento = LancamentoSpedRN.getInstance().buscarLancamentoParaSped(TipoRegistroSped.M211_M611, getModel().getDataInicial(), getModel().getEmpresa(),
						reg.getIdContribuicaoSocialApurada());
				if (lancamento != null) {
					// An entry already used by an earlier detail makes the loop skip this one
					// entirely, so the later detail gets no M211 and keeps its base.
					if (mapLancamentos.get(lancamento.getId()) != null) {
						continue;
					}
					mapLancamentos.put(lancamento.getId(), lancamento);

					// PIS uses the entry's values 1 and 3 as exclusions, while COFINS uses values
					// 2 and 4.
					m211.setExclusaoDRE(lancamento.getValor1());
					m211.setExclusaoSociedade(lancamento.getValor3());
					if (!Util.bigDecimalNullOrZero(lancamento.getValor1()) || !Util.bigDecimalNullOrZero(lancamento.getValor3())) {
						// The base is replaced by the value after exclusions only when at least
						// one exclusion is nonzero.
						reg.setValorBaseCalculoContribuicao(m211.getValorAposExclusoes());
					}
					// The contribution is recomputed from the new base and rate, rounded to 2
					// places; with a zero or null base or rate it becomes zero.
					if (!Util.bigDecimalNullOrZero(reg.getValorBaseCalculoContribuicao()) && !Util.bigDecimalNullOrZero(reg.getAliquota())) {
						reg.setValorContribuicaoSocialApurada(Util.valorDesconto(reg.getValorBaseCalculoContribuicao(), reg.getAliquota(), 2));
					} else {
						reg.setValorContribuicaoSocialApurada(BigDecimal.ZERO);
					}
				}
				reg.setM211(m211);

			}
		}
		if (m600.getRegistroM610() != null) {
			Map<Long, LancamentoSped> mapLancamentos = new HashMap<Long, LancamentoSped>();
			for (RegistroM610 reg : m600.getRegistroM610().values()) {
				RegistroM611 m611 = new RegistroM611();
				m611.setTipo(getModel().getEmpresa().getParametroSpedPisCofins().getTipoSociedadeCooperativa());
				m611.setBaseApurada(reg.getValorBaseCalculoContribuicao());
				LancamentoSped lancamento = LancamentoSpedRN.getInstance().buscarLancamentoParaSped(TipoRegistroSped.M211_M611, getModel().getDataInicial(), getModel().getEmpresa(),
						reg.getIdContribuicaoSocialApurada());
				if (lancamento != null) {
					if (mapLancamentos.get(lancamento.getId()) != null) {
						continue;
					}
					mapLancamentos.put(lancamento.getId(), lancamento);

					m611.setExclusaoDRE(lancamento.getValor2());
					m611.setExclusaoSociedade(lancamento.getValor4());
					if (!Util.bigDecimalNullOrZero(lancamento.getValor2()) || !Util.bigDecimalNullOrZero(lancamento.getValor4())) {
						reg.setValorBaseCalculoContribuicao(m611.getValorAposExclusoes());
					}
					if (!Util.bigDecimalNullOrZero(reg.getValorBaseCalculoContribuicao()) && !Util.bigDecimalNullOrZero(reg.getAliquota())) {
						reg.setValorContribuicaoSocialApurada(Util.valorDesconto(reg.getValorBaseCalculoContribuicao(), reg.getAliquota(), 2));
					} else {
						reg.setValorContribuicaoSocialApurada(BigDecimal.ZERO);
					}
				}
				reg.setM611(m611);

			}
		}
	}

	/**
	 * Applies credits against the non-cumulative contribution, prior-period credits first (oldest
	 * period first) and then current credits from largest to smallest. It runs for a tax only when
	 * its total credit exceeds the contribution. A record that fits wholly keeps the discounted
	 * value it already had, the record that exhausts the contribution gets only the remainder, and
	 * later records get zero. Example: 100 due, one 1100 with 60 available (discounted 60), then
	 * M100 credits of 50 and 30: the 1100 keeps 60 and 40 remains, the 50 credit is cut to 40, the
	 * 30 credit gets 0, giving prior 60 and current 40.
	 */
	private static void geraUtilizacaoCreditoMaior(GeradorPisCofinsModel model, RegistroM200 m200, RegistroM600 m600) {

		// Pis
		BigDecimal contribuicaoPrincipal = m200.getValorTotalContribuicaoNC();
		BigDecimal contribuicaoPrincipalCofins = m600.getValorTotalContribuicaoNC();

		// Credit totals here are the rounded sums set by encerraApuracao, and they are compared
		// with the non-cumulative contribution only.
		BigDecimal totalCredito = m200.getValorTotalCreditoDescontado().add(m200.getValorTotalCreditoDescontadoAnterior());

		BigDecimal totalCreditoCofins = m600.getValorTotalCreditoDescontado().add(m600.getValorTotalCreditoDescontadoAnterior());

		// When credits do not exceed the contribution, each record keeps its full discounted value
		// and the totals stay as encerraApuracao set them.
		if (totalCredito.compareTo(contribuicaoPrincipal) > 0) {

			BigDecimal sumCreditoAnterior = BigDecimal.ZERO;
			BigDecimal sumCreditoAtual = BigDecimal.ZERO;

			if (model.getRegistro1100().size() > 0) {
				// The sort changes the order of the model's own 1100 list, which later output and
				// gravaSaldoCredor then see.
				model.getRegistro1100().sort(Comparator.comparing(Registro1100::getPeriodoApuracao));
				// CREDITOS ANTERIOR
				for (Registro1100 reg : model.getRegistro1100()) {

					// Once the contribution reaches zero, every remaining record is set to
					// discount nothing, so its full balance can carry forward.
					if (contribuicaoPrincipal.compareTo(BigDecimal.ZERO) <= 0) {
						reg.setValorCreditoDescontado(BigDecimal.ZERO);
					} else if (reg.getSaldoCreditoDisponivel().compareTo(contribuicaoPrincipal) >= 0) {
						reg.setValorCreditoDescontado(contribuicaoPrincipal);
						contribuicaoPrincipal = BigDecimal.ZERO;
					} else {
						contribuicaoPrincipal = contribuicaoPrincipal.subtract(reg.getSaldoCreditoDisponivel());
					}
					sumCreditoAnterior = sumCreditoAnterior.add(reg.getValorCreditoDescontado());
				}
			}

			if (model.getRegistroM100().size() > 0) {
				// Current credits are sorted by credit value, largest first, so the largest
				// credits are used before smaller ones.
				model.getRegistroM100().sort((r1, r2) -> r2.getValorCredito().compareTo(r1.getValorCredito()));
				// CREDITOS ATUAIS
				for (RegistroM100 reg : model.getRegistroM100()) {
					if (contribuicaoPrincipal.compareTo(BigDecimal.ZERO) <= 0) {
						reg.setValorCreditoDescontado(BigDecimal.ZERO);
					} else if (reg.getValorCredito().compareTo(contribuicaoPrincipal) >= 0) {
						reg.setValorCreditoDescontado(contribuicaoPrincipal);
						contribuicaoPrincipal = BigDecimal.ZERO;
					} else {
						contribuicaoPrincipal = contribuicaoPrincipal.subtract(reg.getValorCredito());
					}
					sumCreditoAtual = sumCreditoAtual.add(reg.getValorCreditoDescontado());
				}
			}

			// The totals are recomputed from the per-record values, replacing the sums that
			// encerraApuracao set.
			m200.setValorTotalCreditoDescontado(sumCreditoAtual);
			m200.setValorTotalCreditoDescontadoAnterior(sumCreditoAnterior);
		}

		// Cofins
		if (totalCreditoCofins.compareTo(contribuicaoPrincipalCofins) > 0) {

			// COFINS follows the same order and rules using the 1500 and M500 records against the
			// M600 contribution.
			BigDecimal sumCreditoAnterior = BigDecimal.ZERO;
			BigDecimal sumCreditoAtual = BigDecimal.ZERO;

			if (model.getRegistro1500().size() > 0) {
				model.getRegistro1500().sort(Comparator.comparing(Registro1500::getPeriodoApuracao));
				// CREDITOS ANTERIOR
				for (Registro1500 reg : model.getRegistro1500()) {
					if (contribuicaoPrincipalCofins.compareTo(BigDecimal.ZERO) <= 0) {
						reg.setValorCreditoDescontado(BigDecimal.ZERO);
					} else if (reg.getSaldoCreditoDisponivel().compareTo(contribuicaoPrincipalCofins) >= 0) {
						reg.setValorCreditoDescontado(contribuicaoPrincipalCofins);
						contribuicaoPrincipalCofins = BigDecimal.ZERO;
					} else {
						contribuicaoPrincipalCofins = contribuicaoPrincipalCofins.subtract(reg.getSaldoCreditoDisponivel());
					}
					sumCreditoAnterior = sumCreditoAnterior.add(reg.getValorCreditoDescontado());
				}
			}

			if (model.getRegistroM500().size() > 0) {
				model.getRegistroM500().sort((r1, r2) -> r2.getValorCredito().compareTo(r1.getValorCredito()));
				for (RegistroM500 reg : model.getRegistroM500()) {
					if (contribuicaoPrincipalCofins.compareTo(BigDecimal.ZERO) <= 0) {
						reg.setValorCreditoDescontado(BigDecimal.ZERO);
					} else if (reg.getValorCredito().compareTo(contribuicaoPrincipalCofins) >= 0) {
						reg.setValorCreditoDescontado(contribuicaoPrincipalCofins);
						contribuicaoPrincipalCofins = BigDecimal.ZERO;
					} else {
						contribuicaoPrincipalCofins = contribuicaoPrincipalCofins.subtract(reg.getValorCredito());
					}
					sumCreditoAtual = sumCreditoAtual.add(reg.getValorCreditoDescontado());
				}
			}

			m600.setValorTotalCreditoDescontado(sumCreditoAtual);
			m600.setValorTotalCreditoDescontadoAnterior(sumCreditoAnterior);

		}
	}

	/**
	 * Closes the credit maps: each M100/M500 gets the sum of its M105/M505 bases, and its
	 * discounted value starts equal to its available credit, which geraUtilizacaoCreditoMaior may
	 * later reduce. The model lists are then replaced with the map values. The bases are added to
	 * whatever the record already holds.
	 */
	public static void encerraCreditos(Map<String, RegistroM100> mapRegistroM100, Map<String, RegistroM500> mapRegistroM500, GeradorPisCofinsModel model) {

		for (Map.Entry<String, RegistroM100> m100Entry : mapRegistroM100.entrySet()) {
			RegistroM100 m = mapRegistroM100.get(m100Entry.getKey());
			for (RegistroM105 m105 : m.getRegistroM105().values()) {
				m.setValorBasePis(m.getValorBasePis().add(m105.getValorBaseCalculo()));
			}
			// Discounting the full available credit is the starting point; encerraApuracao may
			// lower it when credits exceed the contribution.
			m.setValorCreditoDescontado(m.getValorCreditoDisponivel());
		}
		for (Map.Entry<String, RegistroM500> m500Entry : mapRegistroM500.entrySet()) {
			RegistroM500 m = mapRegistroM500.get(m500Entry.getKey());
			for (RegistroM505 m505 : m.getRegistroM505().values()) {
				m.setValorBaseCofins(m.getValorBaseCofins().add(m505.getValorBaseCalculo()));
			}
			m.setValorCreditoDescontado(m.getValorCreditoDisponivel());
		}

		// The new lists follow the maps' iteration order; geraUtilizacaoCreditoMaior sorts them
		// again by credit value when it needs an order.
		model.setRegistroM100(new ArrayList<RegistroM100>(mapRegistroM100.values()));
		model.setRegistroM500(new ArrayList<RegistroM500>(mapRegistroM500.values()));
	}

	/**
	 * Builds credits from energy, water and gas bills (C500). The bill model picks a credit base
	 * from the company parameters, and that base's code is stamped on the C501/C505 children. Each
	 * item then feeds geraCreditoPis and geraCreditoCofins. Models with no configured base are
	 * reported once each after the loop.
	 */
	public void gerarCreditosC500(Map<String, RegistroM100> mapRegistroM100, Map<String, RegistroM500> mapRegistroM500) {

		String naturezaBaseCalculoCredito = "";

		Set<String> modeloInvalido = new HashSet<String>();

		for (RegistroC010 regC010 : getModel().getRegistroC010().values()) {
			for (RegistroC500Contribuicoes regC500 : regC010.getRegistroC500()) {
				BaseCalculoCredito credito = null;

				// Reset per bill so one bill's base code does not carry over to the next.
				naturezaBaseCalculoCredito = "";
				if (ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA.equals(regC500.getModelo()) || ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA_ELETRONICA.equals(regC500.getModelo())) {
					credito = getBaseCalculoEnergia();
				}
				if (ModeloNotaFiscal.NOTA_FISCAL_CONTA_FORNC_AGUA.equals(regC500.getModelo())) {
					credito = getBaseCalculoAgua();
				}
				if (ModeloNotaFiscal.NOTA_FISCAL_CONTA_FORNC_GAS.equals(regC500.getModelo())) {
					credito = getBaseCalculoGas();
				}
				// A base set for the model but missing from the database reads the same as an
				// unsupported model and is reported the same way.
				if (credito != null) {
					naturezaBaseCalculoCredito = credito.getCodigo();
				} else {
					modeloInvalido.add(XorStringDecoderB.decryptWithFixedKey("") + regC500.getModelo());
				}

				// The children get the same code as the credits so the printed C501/C505 and
				// M105/M505 agree.
				for (RegistroC501 regC501 : regC500.getRegistroC501()) {
					regC501.setCodigoNaturezaBaseCalculoCredito(naturezaBaseCalculoCredito);
				}
				for (RegistroC505 regC505 : regC500.getRegistroC505()) {
					regC505.setCodigoNaturezaBaseCalculoCredito(naturezaBaseCalculoCredito);
				}

				// For the per-unit CST the item's rate and base go to the quantity-rate and
				// quantity-base arguments; for any other CST they go to the percentage-rate and
				// value-base arguments. With no CST both stay zero, and geraCreditoPis then
				// ignores the item.
				for (NotaFiscalItem item : regC500.getItens()) {
					String cstPis = item.getCstPis();

					CstPisCofins cstPisEnum = null;
					if (cstPis != null) {
						cstPisEnum = CstPisCofins.getById(cstPis);
					}
					BigDecimal aliquotaCreditoPisPorUnidade = BigDecimal.ZERO;
					BigDecimal baseCreditoPisPorAliquota = BigDecimal.ZERO;
					BigDecimal baseCreditoPisPorUnidade = BigDecimal.ZERO;
					BigDecimal aliquotaCreditoPisPorValor = BigDecimal.ZERO;

					if (cstPisEnum != null) {
						if (cstPisEnum.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
							baseCreditoPisPorUnidade = item.getBasePis();
							aliquotaCreditoPisPorValor = item.getAliquotaPis();
						} else {
							aliquotaCreditoPisPorUnidade = item.getAliquotaPis();
							baseCreditoPisPorAliquota = item.getBasePis();
						}
					}

					String cstCofins = item.getCstCofins();
					CstPisCofins cstCofindEnum = null;
					if (cstCofins != null) {
						cstCofindEnum = CstPisCofins.getById(cstCofins);
					}

					BigDecimal aliquotaCreditoCofinsPorUnidade = BigDecimal.ZERO;
					BigDecimal baseCreditoCofinsPorAliquota = BigDecimal.ZERO;
					BigDecimal baseCreditoCofinsPorUnidade = BigDecimal.ZERO;
					BigDecimal aliquotaCreditoCofinsPorValor = BigDecimal.ZERO;

					if (cstCofindEnum != null) {
						if (cstCofindEnum.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
							baseCreditoCofinsPorUnidade = item.getBaseCofins();
							aliquotaCreditoCofinsPorValor = item.getAliquotaCofins();
						} else {
							aliquotaCreditoCofinsPorUnidade = item.getAliquotaCofins();
							baseCreditoCofinsPorAliquota = item.getBaseCofins();
						}
					}

					// The parameters of geraCreditoPis named tipoCredito and origemCredito receive
					// the document number and the product here; they are used only in the
					// not-found message built by buscaTipoCredito.
					geraCreditoPis(mapRegistroM100, item.getPis(), cstPisEnum, item.getIdTipoCredito(), naturezaBaseCalculoCredito, regC500.getNumeroDocumento(), item.getProduto(),
							aliquotaCreditoPisPorUnidade, aliquotaCreditoPisPorValor, baseCreditoPisPorAliquota, baseCreditoPisPorUnidade);

					geraCreditoCofins(mapRegistroM500, item.getCofins(), cstCofindEnum, item.getIdTipoCredito(), naturezaBaseCalculoCredito, regC500.getNumeroDocumento(), item.getProduto(),
							aliquotaCreditoCofinsPorUnidade, aliquotaCreditoCofinsPorValor, baseCreditoCofinsPorAliquota, baseCreditoCofinsPorUnidade);

				}
			}
		}
		// The set holds one text per model, so a model repeated on many bills is reported once.
		for (String modelo : modeloInvalido) {
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroC500Contribuicoes.class, modelo));
		}
	}


	/**
	 * Builds credits from transport documents (D100) using the PIS (D101) and COFINS (D105)
	 * details, each already carrying its CST, credit type and base code. Nothing happens when the
	 * model has no D010 map.
	 */
	private void gerarCreditosD100(Map<String, RegistroM100> listaRegistroM100, Map<String, RegistroM500> listaRegistroM500) {
		if (getModel().getRegistroD010() == null) {
			return;
		}

		for (RegistroD010 registroD010 : getModel().getRegistroD010().values()) {
			for (RegistroD100Contribuicoes registroD100 : registroD010.getRegistroD100()) {

				BigDecimal valorPIS = BigDecimal.ZERO;
				BigDecimal valorCofins = BigDecimal.ZERO;

				for (RegistroD101 registro : registroD100.getRegistroD101()) {

					// Only the percentage rate and value base are passed; the quantity arguments
					// are zero for these details.
					this.geraCreditoPis(	listaRegistroM100, 
											registro.getValorImposto(),
											registro.getCst(),
											registro.getIdTipoCredito(),
											registro.getCodigoBaseCalculoCredito(),
											XorStringDecoderB.decode("") + registroD100.getNumeroDocumento(),
											"",
											registro.getAliquota(),
											BigDecimal.ZERO,
											registro.getValorBase(),
											BigDecimal.ZERO);

					valorPIS = valorPIS.add(registro.getValorImposto());
				}


				for (RegistroD105 registro : registroD100.getRegistroD105()) {

					this.geraCreditoCofins(	listaRegistroM500, 
											registro.getValorImposto(),
											registro.getCst(),
											registro.getIdTipoCredito(),
											registro.getCodigoBaseCalculoCredito(),
											XorStringDecoderB.decode("") + registroD100.getNumeroDocumento(),
											"",
											registro.getAliquota(), BigDecimal.ZERO,
											registro.getValorBase(),  BigDecimal.ZERO);

					valorCofins = valorCofins.add(registro.getValorImposto());					
				}
			}
		}
	}

	
	/**
	 * Builds fixed-asset credits from the F120 and F130 records of each F010. The credit type is
	 * suggested from CST, rates and whether the asset is imported. F130 also passes whether it is
	 * paid in six instalments. When no suggestion exists the id is null, and geraCreditoPis then
	 * reports the missing type and creates nothing.
	 */
	private void gerarCreditoAtivo(Map<String, RegistroM100> listaRegistroM100, Map<String, RegistroM500> listaRegistroM500) {

		for (RegistroF010 registroF010 : getModel().getRegistroF010().values()) {

			for (RegistroF120 registroF120 : registroF010.getListaRegistroF120()) {
				
				Long idTipoCredito = null;

				// The last argument is false for F120 because the instalment flag applies only to
				// F130.
				TipoCredito tipoCredito = TipoCreditoRN.getInstance().buscaSugestaoTipoCredito(registroF120.getCst(), registroF120.getAliquotaPis(), registroF120.getAliquotaCofins(),  
						registroF120.getOrigemBemPisCofins().equals(IndicadorOrigemBem.IMPORTACAO), false);
				if(tipoCredito != null){
					idTipoCredito = tipoCredito.getId();
				}

				/* Pis */
				this.geraCreditoPis(	listaRegistroM100,
										registroF120.getValorPis(),
										registroF120.getCst(),
										idTipoCredito,
										registroF120.getBaseCalculoCredito(),
										XorStringDecoderB.decode(""),
										XorStringDecoderB.decode(""),
										registroF120.getAliquotaPis(),
										BigDecimal.ZERO,
										registroF120.getBaseCalculo(),
										BigDecimal.ZERO);

				/* Cofins */
				this.geraCreditoCofins(	listaRegistroM500,
										registroF120.getValorCofins(),
										registroF120.getCst(),
										idTipoCredito,
										registroF120.getBaseCalculoCredito(),
										XorStringDecoderB.decode(""),
										XorStringDecoderB.decode(""),
										registroF120.getAliquotaCofins(), 
										BigDecimal.ZERO,
										registroF120.getBaseCalculo(),
										BigDecimal.ZERO);
			}
		}

		// A second pass over the same F010 map handles F130, so F120 credits reach the maps first;
		// merged sums do not depend on this order.
		for (RegistroF010 registroF010 : getModel().getRegistroF010().values()) {

			for (RegistroF130 registroF130 : registroF010.getListaRegistroF130()) {
				
				Long idTipoCredito = null;

				TipoCredito tipoCredito = TipoCreditoRN.getInstance().buscaSugestaoTipoCredito(registroF130.getCst(), registroF130.getAliquotaPis(), registroF130.getAliquotaCofins(),  
						registroF130.getOrigemBemPisCofins().equals(IndicadorOrigemBem.IMPORTACAO), IndicadorNumeroParcelas.SEIS.equals(registroF130.getIndicadorParcelas()));
				if(tipoCredito != null){
					idTipoCredito = tipoCredito.getId();
				}

				/* Pis */
				this.geraCreditoPis(	listaRegistroM100,
										registroF130.getValorPis(),
										registroF130.getCst(),
										idTipoCredito,
										registroF130.getBaseCalculoCredito(),
										XorStringDecoderB.decode(""),
										XorStringDecoderB.decode(""),
										registroF130.getAliquotaPis(),
										BigDecimal.ZERO,
										registroF130.getBaseCalculo(),
										BigDecimal.ZERO);

				/* Cofins */
				this.geraCreditoCofins(	listaRegistroM500,
										registroF130.getValorCofins(),
										registroF130.getCst(),
										idTipoCredito,
										registroF130.getBaseCalculoCredito(),
										XorStringDecoderB.decode(""),
										XorStringDecoderB.decode(""),
										registroF130.getAliquotaCofins(), 
										BigDecimal.ZERO,
										registroF130.getBaseCalculo(),
										BigDecimal.ZERO);
			}
		}
	}

	/**
	 * Builds credits from input service notes (A100/A170), skipping output notes. Each item passes
	 * its own CST, credit type and base code, with percentage rates only.
	 */
	private void gerarCreditosNotaFiscalServicoEntrada(Map<String, RegistroM100> listaRegistroM100 , Map<String, RegistroM500> listaRegistroM500) {

		Iterator iRegistroA010 = getModel().getRegistroA010().values().iterator();
		while (iRegistroA010.hasNext()) {
			RegistroA010 registroA010 = (RegistroA010) iRegistroA010.next();


			for (RegistroA100 registroA100 : registroA010.getRegistroA100().values())
			{
				RegistroA100 notaEntrada = registroA100;
				// Output service notes are handled on the revenue side by
				// geraApuracaoNotaFiscalServicoSaida.
				if (!notaEntrada.isEntrada())
				{
					continue;
				}

				Iterator iRegistroA170 = notaEntrada.getItens().iterator();
				while (iRegistroA170.hasNext()) {
					RegistroA170 registroA170 = (RegistroA170) iRegistroA170.next();

					this.geraCreditoPis(listaRegistroM100, 
							registroA170.getValorPis(),
							registroA170.getCstPis(),
							registroA170.getIdTipoCredito(),
							registroA170.getCodigoBaseCalculoCredito(),
							notaEntrada.getNumeroDocumento(),
							registroA170.getCodigoItem(),
							registroA170.getAliquotaPis(),
							BigDecimal.ZERO,
							registroA170.getValorBaseCalculoPis(),
							BigDecimal.ZERO);

					this.geraCreditoCofins(	listaRegistroM500, 
							registroA170.getValorCofins(),
							registroA170.getCstCofins(),
							registroA170.getIdTipoCredito(),
							registroA170.getCodigoBaseCalculoCredito(),
							notaEntrada.getNumeroDocumento(),
							registroA170.getCodigoItem(),
							registroA170.getAliquotaCofins(), 
							BigDecimal.ZERO,
							registroA170.getValorBaseCalculoCofins(),
							BigDecimal.ZERO);

				}
			}
		}
	}

	/**
	 * Builds credits from communication and telecommunication bills (D500) in the same way as
	 * gerarCreditosC500. The model picks a configured credit base, whose code is stamped on the
	 * D501/D505 children and used for every item. Models with no base are reported once each.
	 */
	public void gerarCreditosD500(Map<String, RegistroM100> listaRegistroM100,Map<String, RegistroM500> listaRegistroM500) {
		HashSet<String> modelosSemBase = new HashSet<String>();

		if(getModel().getRegistroD010() == null ){
			return;
		}

		for (RegistroD010 registroD010 : getModel().getRegistroD010().values()) {
			for (RegistroD500 registroD500 : registroD010.getRegistroD500()) {
				
				String codigoBaseCalculoCredito = "";

				BaseCalculoCredito baseCalculoCredito = null;

				// NFCom and the communication model share the communication base, while the
				// telecommunication model uses its own base.
				if (ModeloNotaFiscal.NOTA_FISCAL_SERVICO_COMUNICACAO.equals(registroD500.getModelo()) || ModeloNotaFiscal.NFCOM.equals(registroD500.getModelo())) {
					baseCalculoCredito = getBaseCalculoComunicacao();
				}

				if (ModeloNotaFiscal.NOTA_FISCAL_SERVICO_TELECOMUNICACAO.equals(registroD500.getModelo())) {
					baseCalculoCredito = getBaseCalculoTelecomunicacao();
				}
				
				if (baseCalculoCredito != null) {
					codigoBaseCalculoCredito = baseCalculoCredito.getCodigo();
				} else {
					modelosSemBase.add(XorStringDecoderB.decode("") + registroD500.getModelo());
				}

				Iterator iRegistroD501 = registroD500.getRegistroD501().iterator();
				
				while (iRegistroD501.hasNext()) {
					RegistroD501 registroD501 = (RegistroD501) iRegistroD501.next();
					
					registroD501.setCodigoBaseCalculoCredito(codigoBaseCalculoCredito);
				}
				
				Iterator iRegistroD505 = registroD500.getRegistroD505().iterator();
				
				while (iRegistroD505.hasNext()) {
					RegistroD505 registroD505 = (RegistroD505) iRegistroD505.next();
					
					registroD505.setCodigoBaseCalculoCredito(codigoBaseCalculoCredito);
				}

				Iterator iNotaFiscalItem = registroD500.getItens().iterator();
				
				while (iNotaFiscalItem.hasNext()) {
					NotaFiscalItem notaFiscalItem = (NotaFiscalItem) iNotaFiscalItem.next();
					
					// Same rule as in C500: a per-unit CST sends the rate and base to the quantity
					// slots, and any other CST sends them to the percentage and value slots.
					CstPisCofins cstPis = null;
					if (notaFiscalItem.getCstPis() != null) {
						cstPis = CstPisCofins.getById(notaFiscalItem.getCstPis());
					}
					
					BigDecimal aliquotaPis = BigDecimal.ZERO;
					
					BigDecimal baseCalculoPis = BigDecimal.ZERO;
					
					BigDecimal baseCalculoPisQtde = BigDecimal.ZERO;
					
					BigDecimal aliquotaPis2 = BigDecimal.ZERO;
					if (cstPis != null) {
						if (cstPis.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
							baseCalculoPisQtde = notaFiscalItem.getBasePis();
							aliquotaPis2 = notaFiscalItem.getAliquotaPis();
						} else {
							aliquotaPis = notaFiscalItem.getAliquotaPis();
							baseCalculoPis = notaFiscalItem.getBasePis();
						}
					}
					
					CstPisCofins cstCofins = null;
					if (notaFiscalItem.getCstCofins() != null) {
						cstCofins = CstPisCofins.getById(notaFiscalItem.getCstCofins());
					}
					
					BigDecimal aliquotaCofins = BigDecimal.ZERO;
					
					BigDecimal baseCalculoCofins = BigDecimal.ZERO;
					
					BigDecimal baseCalculoCofinsQtde = BigDecimal.ZERO;
					
					BigDecimal aliquotaCofinsQtde = BigDecimal.ZERO;
					if (cstCofins != null) {
						if (cstCofins.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
							baseCalculoCofinsQtde = notaFiscalItem.getBaseCofins();
							aliquotaCofinsQtde = notaFiscalItem.getAliquotaCofins();
						} else {
							aliquotaCofins = notaFiscalItem.getAliquotaCofins();
							baseCalculoCofins = notaFiscalItem.getBaseCofins();
						}
					}

					this.geraCreditoPis(listaRegistroM100,
							notaFiscalItem.getPis(),
							cstPis,
							notaFiscalItem.getIdTipoCredito(),
							codigoBaseCalculoCredito,
							registroD500.getNumeroDocumento(),
							notaFiscalItem.getProduto(),
							aliquotaPis,
							aliquotaPis2,
							baseCalculoPis,
							baseCalculoPisQtde);

					this.geraCreditoCofins(	listaRegistroM500, 
							notaFiscalItem.getCofins(),
							cstCofins,
							notaFiscalItem.getIdTipoCredito(),
							codigoBaseCalculoCredito,
							registroD500.getNumeroDocumento(),
							notaFiscalItem.getProduto(),
							aliquotaCofins,
							aliquotaCofinsQtde,
							baseCalculoCofins,
							baseCalculoCofinsQtde);				
				}
			}
		}

		for (String modelo : modelosSemBase) 
		{
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroD500.class, modelo));
		}
	}

	/**
	 * Builds credits from input C100 notes using each C170 item's own CST, credit type and base
	 * code. It passes both the percentage and per-unit rates and the value and quantity bases, so
	 * mixed items keep both.
	 */
	public void gerarCreditosC100(Map<String, RegistroM100> listaRegistroM100,Map<String, RegistroM500> listaRegistroM500) {
		for (RegistroC010 registroC010 : getModel().getRegistroC010().values()) {
			for (RegistroC100Contribuicoes notaEntrada : registroC010.getRegistroC100()) {

				if (!notaEntrada.isEntrada()) {
					continue;
				}

				Iterator iRegistroC170 = notaEntrada.getRegistroC170().iterator();
				while (iRegistroC170.hasNext()) {
					RegistroC170Contribuicoes registroC170 = (RegistroC170Contribuicoes) iRegistroC170.next();

					this.geraCreditoPis(listaRegistroM100, 
							registroC170.getValorPIS(),
							registroC170.getCstPis(),
							registroC170.getIdTipoCredito(),
							registroC170.getCodigoBaseCalculoCredito(),
							notaEntrada.getNumeroDocumento(),
							registroC170.getCodigoItem(),
							registroC170.getAliquotaPISPercentual(), 
							registroC170.getAliquotaPISReais(),
							registroC170.getValorBasePIS(),
							registroC170.getQuantidadeBasePIS());

					this.geraCreditoCofins(	listaRegistroM500, 
							registroC170.getValorCofins(),
							registroC170.getCstCofins(),
							registroC170.getIdTipoCredito(),
							registroC170.getCodigoBaseCalculoCredito(),
							notaEntrada.getNumeroDocumento(),
							registroC170.getCodigoItem(),
							registroC170.getAliquotaCofinsPercentual(), 
							registroC170.getAliquotaCofinsReais(),
							registroC170.getValorBaseCofins(),
							registroC170.getQuantidadeBaseCofins()
							);

				}
			}
		}
	}


    /**
     * Adds one rateio share of a COFINS credit into the maps. The M500 is keyed by rate, quantity
     * rate and the credit type code passed in. Under it, the M505 is keyed by CST id and base
     * code. The M505 gets the full, cumulative and non-cumulative bases, the share's own base, the
     * full quantity and the share's quantity.
     */
    private void geraM500M505Rateio(Map<String, RegistroM500> m500map, CstPisCofins cst, BigDecimal aliquotaCofins, BigDecimal aliquotaCofinsQuantidade, String tipoCredito, String baseCalculo, BigDecimal bcTotal, BigDecimal bcCumulativa, BigDecimal bcNaoCumulativa, BigDecimal vlTributosSobreNaoCumulativa, BigDecimal quantidadeTotal, BigDecimal quantidadeCumulativa, BigDecimal quantidadeNaoCumulativa, BigDecimal quantidadeSobreNaoCumulativa) {
        // Rates are set to 4 places so equal rates written with different scales share a record:
        // 7.6 and 7.600 both give 7.6000, and the key reads 7.6000-0.0000- followed by the credit
        // type code.
        String chave = aliquotaCofins.setScale(4, RoundingMode.HALF_EVEN) + "-" + aliquotaCofinsQuantidade.setScale(4, RoundingMode.HALF_EVEN) + "-" + tipoCredito;
        RegistroM500 registroM500;
        RegistroM505 registroM505;

        registroM500 = m500map.get(chave);
        if (registroM500 == null) {
            registroM500 = new RegistroM500();
            registroM500.setCreditoOriundo(IndicadorCreditoOriundo.PROPRIA);
            registroM500.setCodigoTipoCredito(tipoCredito);
            registroM500.setAliquotaCofins(aliquotaCofins);
            registroM500.setAliquotaCofinsQuantidade(aliquotaCofinsQuantidade);
            m500map.put(chave, registroM500);
        }

        // Within one M500 the same CST and base code always land in the same M505, so repeated
        // items add up.
        chave = new StringBuilder().insert(0, cst.getId()).append("-").append(baseCalculo).toString();
        registroM505 = (RegistroM505) registroM500.getRegistroM505().get(chave);
        if (registroM505 == null) {
            registroM505 = new RegistroM505();
            registroM505.setCst(cst);
            registroM505.setCodigoBaseCalculoCredito(baseCalculo);
            // Only this base code gets a text description, from getDescricaoOutrosCreditos.
            if (baseCalculo.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                registroM505.setDescricaoCredito(getDescricaoOutrosCreditos());
            }
            registroM500.getRegistroM505().put(chave, registroM505);
        }

        // Each rateio call adds the full, cumulative and non-cumulative bases again, so a CST
        // split into two shares adds those three totals twice to the same M505.
        registroM505.somaValorBaseCalculoTotal(bcTotal);
        registroM505.somaValorBaseCalculoCumulativa(bcCumulativa);
        registroM505.somaValorBaseCalculoNC(bcNaoCumulativa);
        registroM505.somaValorBaseCalculo(vlTributosSobreNaoCumulativa);
        registroM505.somaQuantidadeBaseCalculoTotal(quantidadeTotal);
        registroM505.somaQuantidadeBaseCalculo(quantidadeSobreNaoCumulativa);

    }

    /**
     * Adds a whole COFINS credit without a split: the full base counts as total, as non-cumulative
     * and as the credit base, and the quantity goes to the total only.
     */
    private void geraM500M505Normal(Map<String, RegistroM500> m500map, CstPisCofins cst, BigDecimal aliquotaCofins, BigDecimal aliquotaCofinsQuantidade, BigDecimal valorBaseCalculo, BigDecimal quantidadeBaseCalculo, String tipoCredito, String baseCalculo) {
        String chave = aliquotaCofins.setScale(4, RoundingMode.HALF_EVEN) + "-" + aliquotaCofinsQuantidade.setScale(4, RoundingMode.HALF_EVEN) + "-" + tipoCredito;
        RegistroM500 registroM500;
        RegistroM505 registroM505;

        registroM500 = m500map.get(chave);
        if (registroM500 == null) {
            registroM500 = new RegistroM500();
            registroM500.setCreditoOriundo(IndicadorCreditoOriundo.PROPRIA);
            registroM500.setCodigoTipoCredito(tipoCredito);
            registroM500.setAliquotaCofins(aliquotaCofins);
            registroM500.setAliquotaCofinsQuantidade(aliquotaCofinsQuantidade);
            m500map.put(chave, registroM500);
        }

        chave = new StringBuilder().insert(0, cst.getId()).append("-").append(baseCalculo).toString();
        registroM505 = (RegistroM505) registroM500.getRegistroM505().get(chave);
        if (registroM505 == null) {
            registroM505 = new RegistroM505();
            registroM505.setCst(cst);
            registroM505.setCodigoBaseCalculoCredito(baseCalculo);
            if (baseCalculo.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                registroM505.setDescricaoCredito(getDescricaoOutrosCreditos());
            }
            registroM500.getRegistroM505().put(chave, registroM505);
        }

        registroM505.somaValorBaseCalculoTotal(valorBaseCalculo);
        registroM505.somaQuantidadeBaseCalculoTotal(quantidadeBaseCalculo);
        registroM505.somaValorBaseCalculoNC(valorBaseCalculo);
        registroM505.somaValorBaseCalculo(valorBaseCalculo);

    }

    /**
     * Entry point for each COFINS credit item. It drops the item when the credit is not positive
     * or the CST is null. It also drops it when the credit type cannot be found (after an
     * exception), when the base code is missing, or when the CST is one of the two "other
     * operations" codes. Null rates and bases count as zero. Multi-revenue CSTs under rateio
     * apportionment are split across the revenue buckets, and every other item is added whole.
     */
    private void geraCreditoCofins(Map<String, RegistroM500> m500map, BigDecimal vlCredito, CstPisCofins cst, Long idTipoCredito, String baseCalculo, String tipoCredito, String origemCredito, BigDecimal aliquotaCofins, BigDecimal aliquotaCofinsQuantidade, BigDecimal valorBaseCalculo, BigDecimal quantidadeBaseCalculo) {
        if (vlCredito != null && vlCredito.compareTo(BigDecimal.ZERO) > 0 && cst != null) {
            aliquotaCofins = aliquotaCofins == null ? BigDecimal.ZERO : aliquotaCofins;
            aliquotaCofinsQuantidade = aliquotaCofinsQuantidade == null ? BigDecimal.ZERO : aliquotaCofinsQuantidade;
            valorBaseCalculo = valorBaseCalculo == null ? BigDecimal.ZERO : valorBaseCalculo;
            quantidadeBaseCalculo = quantidadeBaseCalculo == null ? BigDecimal.ZERO : quantidadeBaseCalculo;

            TipoCredito oTipoCredito = null;
            // The document and item text passed as tipoCredito and origemCredito serve only to
            // identify the item in the not-found message.
            oTipoCredito = buscaTipoCredito(idTipoCredito, tipoCredito, origemCredito);
            if (oTipoCredito == null) {
                return;
            }
            if (Util.stringNullOrEmpty(baseCalculo)) {
                return;
            }
            // Items with these CSTs give no credit even when they carry a value.
            if (cst.equals(CstPisCofins.OUTRAS_OPERACOES) || cst.equals(CstPisCofins.OUTRAS_OPERACOES_ENTRADA)) {
                return;
            }

            // Only multi-revenue CSTs are split; for a single-revenue CST the whole base goes to
            // one M505 even when apportionment is by rateio.
            if (isCstMultiplaReceita(cst)) {
                if (isCreditoApropriadoRateio()) {
                    Registro0111 registro0111 = getModel().getRegistro0111();

                    // Rateio cumulativo e não cumulativo
                    BigDecimal bcCumulativa = BigDecimal.ZERO;
                    BigDecimal quantidadeCumulativa = BigDecimal.ZERO;
                    // Without cumulative revenue the cumulative share stays zero and the whole
                    // base counts as non-cumulative.
                    if (registro0111.getReceitaBrutaCumulativa().compareTo(BigDecimal.ZERO) > 0) {
                        bcCumulativa = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaCumulativa().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));

                        quantidadeCumulativa = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaCumulativa().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    }
                    // The non-cumulative part is the remainder after the cumulative share, not a
                    // product of its own percentage.
                    BigDecimal bcNaoCumulativa = valorBaseCalculo.subtract(bcCumulativa);
                    BigDecimal quantidadeNaoCumulativa = quantidadeBaseCalculo.subtract(quantidadeCumulativa);
                    // Rateio não cumulativo: tributada, não tributada e exportação

                    BigDecimal bcNCTributada = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    // Each share is the base times its 0111 percentage divided by Util.CEM at 5
                    // places; if that factor is 0.40000, a base of 1000.00 gives 400.0000000.
                    BigDecimal bcNCNaoTributada = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal bcNCExportacao = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaExportacao().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal quantidadeNCTributada = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal quantidadeNCNaoTributada = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal quantidadeNCExportacao = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaExportacao().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));

                    // The last digit of the CST id decides which buckets receive a share; an id
                    // ending in 3 gets the taxed and untaxed domestic shares, and one ending in 5
                    // gets the untaxed and export shares. Each share goes under the fixed credit
                    // type code of its branch, not the looked-up type.
                    if (cst.getId().endsWith("3") || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey("")) || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        geraM500M505Rateio(m500map, cst, aliquotaCofins, aliquotaCofinsQuantidade, XorStringDecoderB.decryptWithFixedKey(""), baseCalculo, valorBaseCalculo, bcCumulativa, bcNaoCumulativa, bcNCTributada, quantidadeBaseCalculo, quantidadeCumulativa, quantidadeNaoCumulativa, quantidadeNCTributada);
                    }
                    if (cst.getId().endsWith("3") || cst.getId().endsWith("5") || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        geraM500M505Rateio(m500map, cst, aliquotaCofins, aliquotaCofinsQuantidade, XorStringDecoderB.decryptWithFixedKey(""), baseCalculo, valorBaseCalculo, bcCumulativa, bcNaoCumulativa, bcNCNaoTributada, quantidadeBaseCalculo, quantidadeCumulativa, quantidadeNaoCumulativa, quantidadeNCNaoTributada);
                    }
                    if (cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey("")) || cst.getId().endsWith("5") || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        geraM500M505Rateio(m500map, cst, aliquotaCofins, aliquotaCofinsQuantidade, XorStringDecoderB.decryptWithFixedKey(""), baseCalculo, valorBaseCalculo, bcCumulativa, bcNaoCumulativa, bcNCExportacao, quantidadeBaseCalculo, quantidadeCumulativa, quantidadeNaoCumulativa, quantidadeNCExportacao);
                    }
                } else {
                    // Without rateio the credit is recorded under the looked-up credit type code.
                    geraM500M505Normal(m500map, cst, aliquotaCofins, aliquotaCofinsQuantidade, valorBaseCalculo, quantidadeBaseCalculo, oTipoCredito.getCodigo(), baseCalculo);
                }
            } else {
                geraM500M505Normal(m500map, cst, aliquotaCofins, aliquotaCofinsQuantidade, valorBaseCalculo, quantidadeBaseCalculo, oTipoCredito.getCodigo(), baseCalculo);
            }

        }

    }

    /**
     * Adds the PIS and COFINS withheld on each F600 to M200/M600: non-cumulative revenue goes to
     * the NC withholding and cumulative revenue to the cumulative total. Records of any other
     * nature are ignored.
     */
    private void gerarRetencoesF600(RegistroM200 registroM200, RegistroM600 registroM600) {
        Iterator<RegistroF010> f010Iterator = getModel().getRegistroF010().values().iterator();
        while (f010Iterator.hasNext()) {
            RegistroF010 oRegistro = f010Iterator.next();
            Iterator<RegistroF600> f600Iterator = oRegistro.getRegistroF600().values().iterator();
            while (f600Iterator.hasNext()) {
                RegistroF600 f600 = f600Iterator.next();
                if (IndicadorNaturezaReceita.NAO_CUMULATIVA.equals(f600.getIndicadorNaturezaReceita())) {
                    registroM600.somaValorRetidoNC(f600.getValorRetidoCofins());
                    registroM200.somaValorRetidoNC(f600.getValorRetidoPis());
                } else if (IndicadorNaturezaReceita.CUMULATIVA.equals(f600.getIndicadorNaturezaReceita())) {
                    registroM600.somaValorTotalRetidoFonteCumulativo(f600.getValorRetidoCofins());
                    registroM200.somaValorTotalRetidoFonteCumulativo(f600.getValorRetidoPis());
                }

            }
        }
    }

    /**
     * PIS twin of geraCreditoCofins with the same guards, defaults and split rules, writing
     * M100/M105 through geraM100M105Rateio and geraM100M105Normal.
     */
    private void geraCreditoPis(Map<String, RegistroM100> m100map, BigDecimal vlCredito, CstPisCofins cst, Long idTipoCredito, String baseCalculo, String tipoCredito, String origemCredito, BigDecimal aliquotaPis, BigDecimal aliquotaPisQuantidade, BigDecimal valorBaseCalculo, BigDecimal quantidadeBaseCalculo) {
        if (vlCredito != null && vlCredito.compareTo(BigDecimal.ZERO) > 0 && cst != null) {
            aliquotaPis = aliquotaPis == null ? BigDecimal.ZERO : aliquotaPis;
            aliquotaPisQuantidade = aliquotaPisQuantidade == null ? BigDecimal.ZERO : aliquotaPisQuantidade;
            valorBaseCalculo = valorBaseCalculo == null ? BigDecimal.ZERO : valorBaseCalculo;
            quantidadeBaseCalculo = quantidadeBaseCalculo == null ? BigDecimal.ZERO : quantidadeBaseCalculo;

            TipoCredito oTipoCredito = null;
            oTipoCredito = buscaTipoCredito(idTipoCredito, tipoCredito, origemCredito);
            if (oTipoCredito == null) {
                return;
            }
            if (Util.stringNullOrEmpty(baseCalculo)) {
                return;
            }
            if (cst.equals(CstPisCofins.OUTRAS_OPERACOES) || cst.equals(CstPisCofins.OUTRAS_OPERACOES_ENTRADA)) {
                return;
            }

            if (isCstMultiplaReceita(cst)) {
                if (isCreditoApropriadoRateio()) {
                    Registro0111 registro0111 = getModel().getRegistro0111();

                    // Rateio cumulativo e não cumulativo
                    BigDecimal bcCumulativa = BigDecimal.ZERO;
                    BigDecimal quantidadeCumulativa = BigDecimal.ZERO;
                    if (registro0111.getReceitaBrutaCumulativa().compareTo(BigDecimal.ZERO) > 0) {
                        bcCumulativa = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaCumulativa().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));

                        quantidadeCumulativa = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaCumulativa().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    }
                    BigDecimal bcNaoCumulativa = valorBaseCalculo.subtract(bcCumulativa);
                    BigDecimal quantidadeNaoCumulativa = quantidadeBaseCalculo.subtract(quantidadeCumulativa);
                    // Rateio não cumulativo: tributada, não tributada e exportação

                    BigDecimal bcNCTributada = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal bcNCNaoTributada = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal bcNCExportacao = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaExportacao().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal quantidadeNCTributada = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal quantidadeNCNaoTributada = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal quantidadeNCExportacao = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaExportacao().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));

                    if (cst.getId().endsWith("3") || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey("")) || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        geraM100M105Rateio(m100map, cst, aliquotaPis, aliquotaPisQuantidade, XorStringDecoderB.decryptWithFixedKey(""), baseCalculo, valorBaseCalculo, bcCumulativa, bcNaoCumulativa, bcNCTributada, quantidadeBaseCalculo, quantidadeCumulativa, quantidadeNaoCumulativa, quantidadeNCTributada);
                    }
                    if (cst.getId().endsWith("3") || cst.getId().endsWith("5") || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        geraM100M105Rateio(m100map, cst, aliquotaPis, aliquotaPisQuantidade, XorStringDecoderB.decryptWithFixedKey(""), baseCalculo, valorBaseCalculo, bcCumulativa, bcNaoCumulativa, bcNCNaoTributada, quantidadeBaseCalculo, quantidadeCumulativa, quantidadeNaoCumulativa, quantidadeNCNaoTributada);
                    }
                    if (cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey("")) || cst.getId().endsWith("5") || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        geraM100M105Rateio(m100map, cst, aliquotaPis, aliquotaPisQuantidade, XorStringDecoderB.decryptWithFixedKey(""), baseCalculo, valorBaseCalculo, bcCumulativa, bcNaoCumulativa, bcNCExportacao, quantidadeBaseCalculo, quantidadeCumulativa, quantidadeNaoCumulativa, quantidadeNCExportacao);
                    }
                } else {
                    geraM100M105Normal(m100map, cst, aliquotaPis, aliquotaPisQuantidade, valorBaseCalculo, quantidadeBaseCalculo, oTipoCredito.getCodigo(), baseCalculo);
                }
            } else {
                geraM100M105Normal(m100map, cst, aliquotaPis, aliquotaPisQuantidade, valorBaseCalculo, quantidadeBaseCalculo, oTipoCredito.getCodigo(), baseCalculo);
            }

        }

    }


    /**
     * Feeds F100 revenue operations into the revenue side. Each one is classified in the 0111 and
     * then added as PIS and COFINS output. Both taxes take the contribution code found from the
     * incidence, the PIS CST and a reference rate.
     */
    private void gerarF100Saida(final Map<CstPisCofins, RegistroM400> mapM400, final Map<CstPisCofins, RegistroM800> mapM800, final RegistroM200 registroM200, final RegistroM600 registroM600, final Registro0111 registro0111) {

        BigDecimal aliquotaReferencia;
        ContribuicaoSocialApurada contribuicaoSocialApurada;
        Long idContribuicaoSocialPis;
        for (RegistroF010 registroF010 : getModel().getRegistroF010().values()) {
            for (RegistroF100 registroF100 : registroF010.getRegistroF100().values()) {
                // Only operations marked as revenue are handled here; the rest become credits in
                // gerarF100Entrada.
                if (registroF100.getOperacaoGeradoraContribuicao().isReceita()) {
                    calculaRateioReceitaBruta(registro0111, registroF100.getCstPis(), registroF100.getValorOperacao(), "", registroF100.getValorPis(), registroF100.getValorPis(), BigDecimal.ZERO);

                    //Para CST de alíquota por unidade a contribuição é buscada com alíquota zero
                    aliquotaReferencia = CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE.equals(registroF100.getCstPis()) ? BigDecimal.ZERO : registroF100.getAliquotaPis();
                    // The code is looked up through the model's contribution map; when it is
                    // absent the id is null, and geraPisTributadoSaida then adds nothing for taxed
                    // items.
                    contribuicaoSocialApurada = getModel().getMapContribuicoesSociais().get(ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialPis(getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), registroF100.getCstPis(), aliquotaReferencia));
                    idContribuicaoSocialPis = contribuicaoSocialApurada != null ? contribuicaoSocialApurada.getId() : null;

                    // Untaxed F100 revenue is classified by the receita-sem-contribuição id stored
                    // on the record.
                    Long idReceitaSemContribuicao = registroF100.getIdReceitaSemContribuicao();

                    geraPisSaida(registroF100.getCstPis(), registroF100.getValorPis(), idContribuicaoSocialPis, mapM400, idReceitaSemContribuicao,
                            registroM200, registroF100.getAliquotaPis(), BigDecimal.ZERO, registroF100.getValorBasePis(),
                            BigDecimal.ZERO, registroF100.getValorOperacao());

                    // COFINS reuses the contribution id found for PIS, so both taxes fall under
                    // the same code.
                    geraCofinsSaida(registroF100.getCstCofins(), registroF100.getValorCofins(), idContribuicaoSocialPis, mapM800, idReceitaSemContribuicao,
                            registroM600, registroF100.getAliquotaCofins(), BigDecimal.ZERO, registroF100.getValorBaseCofins(),
                            BigDecimal.ZERO, registroF100.getValorOperacao());
                }
            }
        }
    }

    /**
     * Turns F100 operations that are not revenue into credits, with the credit type suggested from
     * the PIS CST and both rates. Without a suggestion, geraCreditoPis reports the missing type
     * and skips the item.
     */
    private void gerarF100Entrada(final Map<String, RegistroM100> mapM100, final Map<String, RegistroM500> mapM500) {

        for (RegistroF010 registroF010 : getModel().getRegistroF010().values()) {
            for (RegistroF100 registroF100 : registroF010.getRegistroF100().values()) {
                if (!registroF100.getOperacaoGeradoraContribuicao().isReceita()) {
                    TipoCredito tipoCredito = TipoCreditoRN.getInstance().buscaSugestaoTipoCredito(registroF100.getCstPis(), registroF100.getAliquotaPis(), registroF100.getAliquotaCofins());
                    Long idTipoCredito = tipoCredito != null ? tipoCredito.getId() : null;

                    geraCreditoPis(mapM100, registroF100.getValorPis(), registroF100.getCstPis(), idTipoCredito, registroF100.getBaseCalculoCredito(),
                            XorStringDecoderB.decode(""), "", registroF100.getAliquotaPis(), BigDecimal.ZERO,
                            registroF100.getValorBasePis(), BigDecimal.ZERO);

                    geraCreditoCofins(mapM500, registroF100.getValorCofins(), registroF100.getCstCofins(), idTipoCredito, registroF100.getBaseCalculoCredito(),
                            XorStringDecoderB.decode(""), "", registroF100.getAliquotaCofins(), BigDecimal.ZERO,
                            registroF100.getValorBaseCofins(), BigDecimal.ZERO);
                }
            }
        }
    }

    /**
     * PIS twin of geraM500M505Rateio, keying the M100 by rate, quantity rate and the given credit
     * type code, and the M105 by CST id and base code.
     */
    private void geraM100M105Rateio(final Map<String, RegistroM100> mapM100, final CstPisCofins cst, final BigDecimal aliquotaPis,
            final BigDecimal aliquotaPisQuantidade, final String codigoTipoCredito, final String codigoBaseCalculoCredito,
            final BigDecimal valorBaseCalculoTotal, final BigDecimal valorBaseCalculoCumulativa, final BigDecimal valorBaseCalculoNC,
            final BigDecimal valorBaseCalculo, final BigDecimal quantidadeBaseCalculoTotal, final BigDecimal quantidadeBaseCalculoCumulativa,
            final BigDecimal quantidadeBaseCalculoNC, final BigDecimal quantidadeBaseCalculo) {

        // Both rates are set to 4 places before keying, so 1.65 and 1.650 give the same M100.
        String chave = aliquotaPis.setScale(4, RoundingMode.HALF_EVEN) + "" + aliquotaPisQuantidade.setScale(4, RoundingMode.HALF_EVEN) + "" + codigoTipoCredito;
        RegistroM100 registroM100;

        if ((registroM100 = mapM100.get(chave)) == null) {
            registroM100 = new RegistroM100();
            registroM100.setCreditoOriundo(IndicadorCreditoOriundo.PROPRIA);
            registroM100.setCodigoTipoCredito(codigoTipoCredito);
            registroM100.setAliquotaPis(aliquotaPis);
            registroM100.setAliquotaPisQuantidade(aliquotaPisQuantidade);
            mapM100.put(chave, registroM100);
        }

        String chaveM105 = new StringBuilder().insert(0, cst.getId()).append("").append(codigoBaseCalculoCredito).toString();
        RegistroM105 registroM105;

        if ((registroM105 = (RegistroM105) registroM100.getRegistroM105().get(chaveM105)) == null) {
            registroM105 = new RegistroM105();
            registroM105.setCst(cst);
            registroM105.setCodigoBaseCalculoCredito(codigoBaseCalculoCredito);

            if (codigoBaseCalculoCredito.equals(XorStringDecoderB.decode(""))) {
                registroM105.setDescricaoCredito(getDescricaoOutrosCreditos());
            }
            registroM100.getRegistroM105().put(chaveM105, registroM105);
        }

        // The full, cumulative and non-cumulative bases are added on each share call, as in the
        // COFINS version.
        registroM105.somaValorBaseCalculoTotal(valorBaseCalculoTotal);
        registroM105.somaValorBaseCalculoCumulativa(valorBaseCalculoCumulativa);
        registroM105.somaValorBaseCalculoNC(valorBaseCalculoNC);
        registroM105.somaValorBaseCalculo(valorBaseCalculo);
        registroM105.somaQuantidadeBaseCalculoTotal(quantidadeBaseCalculoTotal);
        registroM105.somaQuantidadeBaseCalculo(quantidadeBaseCalculo);

    }

    /**
     * PIS twin of geraM500M505Normal: the whole base counts as total, non-cumulative and credit
     * base, and the quantity goes to the total only.
     */
    private void geraM100M105Normal(final Map<String, RegistroM100> mapM100, final CstPisCofins cst, final BigDecimal aliquotaPis,
            final BigDecimal aliquotaPisQuantidade, final BigDecimal valorBaseCalculoTotal,
            final BigDecimal quantidadeBaseCalculoTotal,
            final String codigoTipoCredito, final String codigoBaseCalculoCredito) {

        RegistroM100 registroM100;
        RegistroM105 registroM105;

        String chave = aliquotaPis.setScale(4, RoundingMode.HALF_EVEN) + "" + aliquotaPisQuantidade.setScale(4, RoundingMode.HALF_EVEN) + "" + codigoTipoCredito;

        if ((registroM100 = mapM100.get(chave)) == null) {
            registroM100 = new RegistroM100();
            registroM100.setCreditoOriundo(IndicadorCreditoOriundo.PROPRIA);
            registroM100.setCodigoTipoCredito(codigoTipoCredito);
            registroM100.setAliquotaPis(aliquotaPis);
            registroM100.setAliquotaPisQuantidade(aliquotaPisQuantidade);
            mapM100.put(chave, registroM100);
        }

        String chaveM105 = new StringBuilder().insert(0, cst.getId()).append("").append(codigoBaseCalculoCredito).toString();
        if ((registroM105 = (RegistroM105) registroM100.getRegistroM105().get(chaveM105)) == null) {
            registroM105 = new RegistroM105();
            registroM105.setCst(cst);
            registroM105.setCodigoBaseCalculoCredito(codigoBaseCalculoCredito);

            if (codigoBaseCalculoCredito.equals(XorStringDecoderB.decode(""))) {
                registroM105.setDescricaoCredito(getDescricaoOutrosCreditos());
            }
            registroM100.getRegistroM105().put(chaveM105, registroM105);
        }

        registroM105.somaValorBaseCalculoTotal(valorBaseCalculoTotal);
        registroM105.somaQuantidadeBaseCalculoTotal(quantidadeBaseCalculoTotal);
        registroM105.somaValorBaseCalculoNC(valorBaseCalculoTotal);
        registroM105.somaValorBaseCalculo(valorBaseCalculoTotal);

    }

    /**
     * Registro C860 (SAT).
     *
     * @param mapM400 map com registro M400
     * @param mapM800 map com registro M800
     * @param registroM200 M200
     * @param registroM600 M600
     * @param registro0111 R0111
     */
    public void geraApuracaoSat(final Map<CstPisCofins, RegistroM400> mapM400, final Map<CstPisCofins, RegistroM800> mapM800, final RegistroM200 registroM200, final RegistroM600 registroM600, final Registro0111 registro0111) {

        for (RegistroC010 registroC010 : getModel().getRegistroC010().values()) {
            for (RegistroC860 registroC860 : registroC010.getRegistroC860().values()) {

                // C870 details carry percentage rates only, so the quantity arguments are zero.
                for (RegistroC870 registroC870 : registroC860.getC870().values()) {

                    BigDecimal aliquotaCofins = registroC870.getAliquotaCofins();
                    calculaRateioReceitaBruta(registro0111, registroC870.getCst(), registroC870.getValorTotal(), "", registroC870.getValorPis(), registroC870.getAliquotaPis(), aliquotaCofins);

                    geraPisSaida(registroC870.getCst(), registroC870.getValorPis(), registroC870.getIdContribuicaoSocialApurada(), mapM400, registroC870.getIdReceitaSemContribuicao(),
                            registroM200, registroC870.getAliquotaPis(), BigDecimal.ZERO, registroC870.getValorBasePis(), BigDecimal.ZERO, registroC870.getValorTotal());

                    geraCofinsSaida(registroC870.getCst(), registroC870.getValorCofins(), registroC870.getIdContribuicaoSocialApurada(), mapM800, registroC870.getIdReceitaSemContribuicao(),
                            registroM600, registroC870.getAliquotaCofins(), BigDecimal.ZERO, registroC870.getValorBaseCofins(), BigDecimal.ZERO, registroC870.getValorTotal());

                }

                // C880 details pass both rate kinds and their quantity base, for items taxed per
                // unit.
                for (RegistroC880 registroC880 : registroC860.getC880().values()) {

                    BigDecimal aliquotaCofins = registroC880.getAliquotaCofins();
                    calculaRateioReceitaBruta(registro0111, registroC880.getCst(), registroC880.getValorTotal(), "", registroC880.getValorPis(), registroC880.getAliquotaPis(), aliquotaCofins);

                    geraPisSaida(registroC880.getCst(), registroC880.getValorPis(), registroC880.getIdContribuicaoSocialApurada(), mapM400, registroC880.getIdReceitaSemContribuicao(),
                            registroM200, registroC880.getAliquotaPis(), registroC880.getAliquotaPisQuantidade(), registroC880.getValorBaseCalculo(), registroC880.getQuantidadeBaseCalculo(), registroC880.getValorTotal());

                    geraCofinsSaida(registroC880.getCst(), registroC880.getValorCofins(), registroC880.getIdContribuicaoSocialApurada(), mapM800, registroC880.getIdReceitaSemContribuicao(),
                            registroM600, registroC880.getAliquotaCofins(), registroC880.getAliquotaCofinsQuantidade(), registroC880.getValorBaseCalculo(), registroC880.getQuantidadeBaseCalculo(), registroC880.getValorTotal());

                }

            }
        }

    }

    /**
     * Registro C400 (Cupom Fiscal Individual).
     *
     * @param mapM400 map com registro M400
     * @param mapM800 map com registro M800
     * @param registroM200 M200
     * @param registroM600 M600
     * @param registro0111 R0111
     */
    public void geraApuracaoCupomFiscalIndividual(final Map<CstPisCofins, RegistroM400> mapM400, final Map<CstPisCofins, RegistroM800> mapM800, final RegistroM200 registroM200, final RegistroM600 registroM600, final Registro0111 registro0111) {

        // PIS comes from the C481 details and COFINS from the C485 details, in separate loops.
        for (RegistroC010 registroC010 : getModel().getRegistroC010().values()) {

            for (RegistroC400Contribuicoes registroC400 : registroC010.getRegistroC400().values()) {

                for (RegistroC405Contribuicoes registroC405 : registroC400.getRegistroC405().values()) {

                    for (RegistroC481 registroC481 : registroC405.getRegistroC481().values()) {

                        // Before classifying a PIS item in the 0111, the COFINS rate comes from
                        // the first C485 with the same item code; when none matches it stays zero.
                        BigDecimal aliquotaCofins = BigDecimal.ZERO;

                        for (RegistroC485 registroC485 : registroC405.getRegistroC485().values()) {
                            if (registroC485.getCodigoItem().equals(registroC481.getCodigoItem())) {
                                aliquotaCofins = registroC485.getAliquota();
                                break;
                            }
                        }

                        calculaRateioReceitaBruta(registro0111, registroC481.getCst(), registroC481.getValorItem(), "", registroC481.getValorImposto(), registroC481.getAliquota(), aliquotaCofins);

                        geraPisSaida(registroC481.getCst(), registroC481.getValorImposto(), registroC481.getIdContribuicaoSocialApurada(), mapM400, registroC481.getIdReceitaSemContribuicao(),
                                registroM200, registroC481.getAliquota(), registroC481.getAliquotaQuantidade(), registroC481.getValorBaseCalculo(), registroC481.getQuantidadeBaseCalculo(), registroC481.getValorItem());

                    }

                    // COFINS is added in a separate loop, so a C485 with no matching C481 still
                    // counts.
                    for (RegistroC485 registroC485 : registroC405.getRegistroC485().values()) {

                        geraCofinsSaida(registroC485.getCst(), registroC485.getValorImposto(), registroC485.getIdContribuicaoSocialApurada(), mapM800, registroC485.getIdReceitaSemContribuicao(),
                                registroM600, registroC485.getAliquota(), registroC485.getAliquotaQuantidade(), registroC485.getValorBaseCalculo(), registroC485.getQuantidadeBaseCalculo(), registroC485.getValorItem());

                    }

                }

            }
        }

    }

    /**
     * Registro C180 NFCe.
     *
     * @param mapM400 map com registro M400
     * @param mapM800 map com registro M800
     * @param registroM200 M200
     * @param registroM600 M600
     * @param registro0111 R0111
     */
    public void geraApuracaoNFCe(final Map<CstPisCofins, RegistroM400> mapM400, final Map<CstPisCofins, RegistroM800> mapM800, final RegistroM200 registroM200, final RegistroM600 registroM600, final Registro0111 registro0111) {

        // NFC-e version of the coupon flow, pairing C181 (PIS) with C185 (COFINS) by item code.
        // Unlike the other output steps it passes the item's CFOP to the 0111 classification.
        for (RegistroC010 registroC010 : getModel().getRegistroC010().values()) {

            for (RegistroC180 registroC180 : registroC010.getRegistroC180().values()) {

                for (RegistroC181 registroC181 : registroC180.getRegistroC181().values()) {

                    BigDecimal aliquotaCofins = BigDecimal.ZERO;

                    for (RegistroC185 registroC185 : registroC180.getRegistroC185().values()) {

                        if (registroC185.getCodigoItem().equals(registroC181.getCodigoItem())) {
                            aliquotaCofins = registroC185.getValorAliquota();
                            break;
                        }

                    }

                    calculaRateioReceitaBruta(registro0111, registroC181.getCst(), registroC181.getValorItem(), registroC181.getCfop(), registroC181.getValorImposto(), registroC181.getValorAliquota(), aliquotaCofins);

                    geraPisSaida(registroC181.getCst(), registroC181.getValorImposto(), registroC181.getIdContribuicaoSocialApurada(), mapM400, registroC181.getIdReceitaSemContribuicao(),
                            registroM200, registroC181.getValorAliquota(), registroC181.getAliquotaQuantidade(), registroC181.getValorBase(), registroC181.getQuantidade(), registroC181.getValorItem());

                }

                for (RegistroC185 registroC185 : registroC180.getRegistroC185().values()) {

                    geraCofinsSaida(registroC185.getCst(), registroC185.getValorImposto(), registroC185.getIdContribuicaoSocialApurada(), mapM800, registroC185.getIdReceitaSemContribuicao(),
                            registroM600, registroC185.getValorAliquota(), registroC185.getAliquotaQuantidade(), registroC185.getValorBase(), registroC185.getQuantidade(), registroC185.getValorItem());

                }

            }
        }

    }

    /**
     * Gera registros para o {@link RegistroA100}
     */
    private void geraApuracaoNotaFiscalServicoSaida(Map<CstPisCofins, RegistroM400> isentos, Map<CstPisCofins, RegistroM800> isentos2, RegistroM200 registroM200, RegistroM600 registroM600, Registro0111 registro0111) {
        // Feeds output service notes (A100/A170) into the revenue side; input notes are skipped
        // here and handled as credits.
        Iterator<RegistroA010> iterator = getModel().getRegistroA010().values().iterator();

        while (iterator.hasNext()) {
            RegistroA010 a010 = iterator.next();

            Iterator<RegistroA100> iterator2 = a010.getRegistroA100().values().iterator();

            while (iterator2.hasNext()) {
                RegistroA100 registroA100 = iterator2.next();
                if (registroA100.isSaida()) {
                    Iterator<RegistroA170> iterator3 = registroA100.getItens().iterator();

                    while (iterator3.hasNext()) {
                        RegistroA170 registroA170 = iterator3.next();
                        // The 0111 receives PIS plus COFINS as the taxable value, so an item with
                        // either tax counts as taxed revenue.
                        calculaRateioReceitaBruta(registro0111, registroA170.getCstPis(), registroA170.getValorTotal(), registroA170.getCfop(),
                                registroA170.getValorPis().add(registroA170.getValorCofins()), registroA170.getAliquotaPis(), registroA170.getAliquotaCofins());

                        geraPisSaida(registroA170.getCstPis(), registroA170.getValorPis(), registroA170.getIdContribuicaoSocialApurada(), isentos,
                                registroA170.getIdReceitaSemContribuicao(), registroM200, registroA170.getAliquotaPis(), BigDecimal.ZERO,
                                registroA170.getValorBaseCalculoPis(), BigDecimal.ZERO, registroA170.getValorTotal());

                        geraCofinsSaida(registroA170.getCstCofins(), registroA170.getValorCofins(), registroA170.getIdContribuicaoSocialApurada(), isentos2,
                                registroA170.getIdReceitaSemContribuicao(), registroM600, registroA170.getAliquotaCofins(), BigDecimal.ZERO,
                                registroA170.getValorBaseCalculoCofins(), BigDecimal.ZERO, registroA170.getValorTotal());
                    }
                }
            }
        }
    }

    /**
     * Feeds CT-e outputs into the revenue side. Each D201 is classified in the 0111 with the
     * D200's CFOP, and then each determination line adds PIS. COFINS is added from the D205
     * determination lines.
     */
    private void geraApuracaoCTeSaida(Map<CstPisCofins, RegistroM400> isentos, Map<CstPisCofins, RegistroM800> isentos2, RegistroM200 registroM200, RegistroM600 registroM600,
            Registro0111 registro0111) {
        Iterator<RegistroD010> iterator = getModel().getRegistroD010().values().iterator();
        while (iterator.hasNext()) {
            RegistroD010 registroD010 = iterator.next();

            Iterator<RegistroD200> registroD200Iterator = registroD010.getRegistroD200().iterator();
            while (registroD200Iterator.hasNext()) {
                RegistroD200 d200 = registroD200Iterator.next();

                Iterator<RegistroD201> iterator2 = d200.getRegistroD201().values().iterator();
                while (iterator2.hasNext()) {
                    RegistroD201 registroD201 = iterator2.next();
                    calculaRateioReceitaBruta(registro0111, registroD201.getCst(), registroD201.getValorItem(), d200.getCfop(), registroD201.getValorImposto(),
                            registroD201.getAliquota(), BigDecimal.ZERO);
                    // Values come from the determination lines, not the D201 itself, so one D201
                    // may spread across several contribution codes.
                    Iterator<RegistroD200Apuracao> iterator3 = registroD201.getApuracoes().iterator();
                    while (iterator3.hasNext()) {
                        RegistroD200Apuracao apuracao = iterator3.next();
                        geraPisSaida(registroD201.getCst(), apuracao.getValorImposto(), apuracao.getIdContribuicaoSocialApurada(), isentos,
                                apuracao.getIdReceitaSemContribuicao(), registroM200, registroD201.getAliquota(), BigDecimal.ZERO, apuracao.getBaseCalculo(), BigDecimal.ZERO,
                                apuracao.getValorItem());
                    }

                }

                Iterator<RegistroD205> iterator2Cofins = d200.getRegistroD205().values().iterator();

                while (iterator2Cofins.hasNext()) {
                    RegistroD205 registroD205 = iterator2Cofins.next();
                    Iterator<RegistroD200Apuracao> iterator3 = registroD205.getApuracoes().iterator();
                    while (iterator3.hasNext()) {
                        RegistroD200Apuracao apuracao = iterator3.next();
                        geraCofinsSaida(registroD205.getCst(), apuracao.getValorImposto(), apuracao.getIdContribuicaoSocialApurada(), isentos2,
                                apuracao.getIdReceitaSemContribuicao(), registroM600, registroD205.getAliquota(), BigDecimal.ZERO, apuracao.getBaseCalculo(), BigDecimal.ZERO,
                                apuracao.getValorItem());
                    }

                }
            }
        }
    }

    /**
     * Gera registros para o {@link RegistroC380}
     */
    @SuppressWarnings("unused")
    private void geraApuracaoNotaFiscalVendaConsumidor(Map<CstPisCofins, RegistroM400> isentos, Map<CstPisCofins, RegistroM800> isentos2, RegistroM200 registroM200,
            RegistroM600 registroM600, Registro0111 registro0111) {
        // Feeds consumer-sale notes (C380) into the revenue side: PIS from C381 and COFINS from
        // C385.
        Iterator<RegistroC010> iterator = getModel().getRegistroC010().values().iterator();

        while (iterator.hasNext()) {
            RegistroC010 registroC010 = iterator.next();

            Iterator<RegistroC380> iterator2 = registroC010.getRegistroC380().iterator();

            while (iterator2.hasNext()) {
                RegistroC380 registroC380 = iterator2.next();

                Iterator<RegistroC381> iterator3 = registroC380.getRegistroC381().values().iterator();

                while (iterator3.hasNext()) {
                    RegistroC381 registroC381 = iterator3.next();
                    
                    // The value rate is used when it is positive, otherwise the quantity rate, for
                    // the 0111 classification only.
                    BigDecimal aliquotaPisCofins;
                    if (registroC381.getValorAliquota().compareTo(BigDecimal.ZERO) > 0) {
                        aliquotaPisCofins = registroC381.getValorAliquota();
                    } else {
                        aliquotaPisCofins = registroC381.getAliquotaQuantidade();
                    }
                    
                    // alíquota do primeiro C385 do mesmo item
                    BigDecimal aliquotaPisCofinsC385 = BigDecimal.ZERO;
                    // Uses the first C385 with the same item code, applying the same
                    // value-or-quantity choice.
                    Iterator<RegistroC385> iterator5 = registroC380.getRegistroC385().values().iterator();
                    while (iterator5.hasNext()) {
                        RegistroC385 registroC385 = iterator5.next();
                        if (registroC385.getCodigoItem().equals(registroC381.getCodigoItem())) {
                            if (registroC385.getValorAliquota().compareTo(BigDecimal.ZERO) > 0) {
                                aliquotaPisCofinsC385 = registroC385.getValorAliquota();
                            } else {
                                aliquotaPisCofinsC385 = registroC385.getAliquotaQuantidade();
                            }
                            break;
                        }
                    }

                    // The C381 PIS value is used as the taxable value when choosing the 0111
                    // bucket.
                    calculaRateioReceitaBruta(registro0111, registroC381.getCst(), registroC381.getValorItem(), "", registroC381.getValorPisCofins(), aliquotaPisCofins, aliquotaPisCofinsC385);

                    geraPisSaida(registroC381.getCst(), registroC381.getValorPisCofins(), registroC381.getIdContribuicaoSocialApurada(), isentos, registroC381.getIdReceitaSemContribuicao(),
                            registroM200, registroC381.getValorAliquota(), registroC381.getAliquotaQuantidade(), registroC381.getValorBase(), registroC381.getQuantidade(),
                            registroC381.getValorItem());
                }
                
                Iterator<RegistroC385> iterator4 = registroC380.getRegistroC385().values().iterator();
                while (iterator4.hasNext()) {
                    RegistroC385 registroC385 = iterator4.next();

                    geraCofinsSaida(registroC385.getCst(), registroC385.getValorPisCofins(), registroC385.getIdContribuicaoSocialApurada(), isentos2,
                            registroC385.getIdReceitaSemContribuicao(), registroM600, registroC385.getValorAliquota(), registroC385.getAliquotaQuantidade(),
                            registroC385.getValorBase(), registroC385.getQuantidade(), registroC385.getValorItem());
                }
            }
        }
    }

    /**
     * Feeds output C100 notes into the revenue side. It first handles C170 items and then the C175
     * summaries, and each goes through the 0111 classification, PIS output and COFINS output.
     */
    @SuppressWarnings("unused")
    private void geraApuracaoNotaFiscalSaida(Map<CstPisCofins, RegistroM400> isentos, Map<CstPisCofins, RegistroM800> isentos2, RegistroM200 registroM200,
            RegistroM600 registroM600, Registro0111 registro0111) {
        Iterator<RegistroC010> iterator = getModel().getRegistroC010().values().iterator();
        while (iterator.hasNext()) {
            RegistroC010 registroC010 = iterator.next();

            Iterator<RegistroC100Contribuicoes> iterator2 = registroC010.getRegistroC100().iterator();
            while (iterator2.hasNext()) {
                RegistroC100Contribuicoes registroC100 = iterator2.next();

                // Input notes are left to gerarCreditosC100.
                if (registroC100.isSaida()) {

                    Iterator<RegistroC170Contribuicoes> iterator3 = registroC100.getRegistroC170().iterator();
                    while (iterator3.hasNext()) {
                        RegistroC170Contribuicoes registroC170 = iterator3.next();

                        BigDecimal aliquotaPis;
                        BigDecimal aliquotaCofins;
                        // A positive COFINS percentage selects both percentage rates; otherwise
                        // both per-unit rates are used, for the 0111 classification.
                        if (registroC170.getAliquotaCofinsPercentual().compareTo(BigDecimal.ZERO) > 0) {
                            aliquotaPis = registroC170.getAliquotaPISPercentual();
                            aliquotaCofins = registroC170.getAliquotaCofinsPercentual();
                        } else {
                            aliquotaPis = registroC170.getAliquotaPISReais();
                            aliquotaCofins = registroC170.getAliquotaCofinsReais();
                        }
                        
                        // revenda com ST sem alíquota informada: aplica as alíquotas do regime cumulativo
                        if(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA.equals(registroC170.getCstPis())
                                && Util.bigDecimalNullOrZero(aliquotaPis)
                                && Util.bigDecimalNullOrZero(aliquotaCofins)) {
                        	// The cumulative rates are also written back onto the item, so the
                        	// geraPisSaida and geraCofinsSaida calls below see a positive rate and
                        	// treat the item as taxed.
                        	aliquotaPis = ALIQUOTA_PIS_CUMULATIVO;
                        	aliquotaCofins = ALIQUOTA_COFINS_CUMULATIVO;
                        	registroC170.setAliquotaPISPercentual(aliquotaPis);
                            registroC170.setAliquotaCofinsPercentual(aliquotaCofins);
                        	// Without the resale code the item keeps whatever contribution ids it
                        	// already had.
                        	if (contribuicaoSocialApuradaRevendaComST != null) {
                                registroC170.setIdContribuicaoSocialApurada(contribuicaoSocialApuradaRevendaComST.getId());
                                registroC170.setIdContribuicaoSocialApuradaCofins(contribuicaoSocialApuradaRevendaComST.getId());
                            } 
                        }
                        
                        // The 0111 taxable value is PIS plus COFINS, as in the service-note flow.
                        calculaRateioReceitaBruta(registro0111, registroC170.getCstPis(), registroC170.getValorTotalItem(), registroC170.getCodigoCfop(),
                                registroC170.getValorPIS().add(registroC170.getValorCofins()), aliquotaPis, aliquotaCofins);

                        geraPisSaida(registroC170.getCstPis(), registroC170.getValorPIS(), registroC170.getIdContribuicaoSocialApurada(),
                                isentos, registroC170.getIdReceitaSemContribuicao(), registroM200, registroC170.getAliquotaPISPercentual(),
                                registroC170.getAliquotaPISReais(), registroC170.getValorBasePIS(), registroC170.getQuantidadeBasePIS(),
                                registroC170.getValorTotalItem());

                        // A missing or zero COFINS contribution id falls back to the PIS id.
                        Long idContribuicaoSocialApuradaCofins = registroC170.getIdContribuicaoSocialApuradaCofins();
                        if (Util.longNullOuZero(idContribuicaoSocialApuradaCofins)) {
                            idContribuicaoSocialApuradaCofins = registroC170.getIdContribuicaoSocialApurada();
                        }

                        geraCofinsSaida(registroC170.getCstCofins(), registroC170.getValorCofins(), idContribuicaoSocialApuradaCofins, isentos2,
                                registroC170.getIdReceitaSemContribuicao(), registroM600, registroC170.getAliquotaCofinsPercentual(),
                                registroC170.getAliquotaCofinsReais(), registroC170.getValorBaseCofins(), registroC170.getQuantidadeBaseCofins(),
                                registroC170.getValorTotalItem());
                    }

                    // C175 summaries are read through getRegistroC175ParaBlocoM and handled like
                    // the C170 items, with the same rule for choosing rates.
                    Iterator<RegistroC175> iterator5 = registroC100.getRegistroC175ParaBlocoM().values().iterator();

                    while (iterator5.hasNext()) {
                        RegistroC175 registroC190 = iterator5.next();

                        BigDecimal aliquotaPis;
                        BigDecimal aliquotaCofins;
                        if (registroC190.getAliquotaCofins().compareTo(BigDecimal.ZERO) > 0) {
                            aliquotaPis = registroC190.getAliquotaPisPasep();
                            aliquotaCofins = registroC190.getAliquotaCofins();
                        } else {
                            aliquotaPis = registroC190.getAliquotaPisPasepReais();
                            aliquotaCofins = registroC190.getAliquotaCofinsReais();
                        }

                        calculaRateioReceitaBruta(registro0111, registroC190.getCstPisPasep(), registroC190.getValorOperacao(), registroC190.getCfop(),
                                registroC190.getValorPisPasep().add(registroC190.getValorCofins()), aliquotaPis, aliquotaCofins);

                        geraPisSaida(registroC190.getCstPisPasep(), registroC190.getValorPisPasep(), registroC190.getIdContribuicaoSocialApurada(),
                                isentos, registroC190.getIdReceitaSemContribuicao(), registroM200, registroC190.getAliquotaPisPasep(),
                                registroC190.getAliquotaPisPasepReais(), registroC190.getValorBasePisPasep(), registroC190.getQuantidadeBasePisPasep() ,
                                registroC190.getValorOperacao());

                        geraCofinsSaida(registroC190.getCstCofins(), registroC190.getValorCofins(), registroC190.getIdContribuicaoSocialApurada(), isentos2,
                                registroC190.getIdReceitaSemContribuicao(), registroM600, registroC190.getAliquotaCofins(),
                                registroC190.getAliquotaCofinsReais(), registroC190.getValorBaseCofins(), registroC190.getQuantidadeBaseCofins(),
                                registroC190.getValorOperacao());
                    }

                }
            }
        }
    }

    /**
     * Runs the purchase-return adjustment on every C100 of every branch, sharing the two maps so
     * reductions from all branches merge by credit type and note.
     */
    private void ajustarNotaPisCofinsDevolucaoCompra(HashMap<String, RegistroM110> blocoM110PIS, HashMap<String, RegistroM510> blocoM510Cofins)  {
        for(RegistroFilial filial : getModel().getFiliaisRegistros()) {

            Iterator<RegistroC100Contribuicoes> iterator2 = filial.getRegistroC010().getRegistroC100().iterator();
            while (iterator2.hasNext()) {
                RegistroC100Contribuicoes registroC100 = iterator2.next();
                ajustarPisCofinsDevolucaoCompra(registroC100, blocoM110PIS, blocoM510Cofins);
            }
        }
    }

    /**
     * Attaches each purchase-return reduction to an existing credit of the same type code. The
     * M110 goes to the first matching M100 in map order, whose reduction total grows by the
     * adjustment value, and the M510 goes to a M500 in the same way. A reduction with no type
     * code, or with no credit of that type, is reported and dropped.
     */
    private void lancarAjustesPisCofinsDevolucaoCompra(Map<String, RegistroM100> m100pisTipoCredito, Map<String, RegistroM500> m500cofinsTipoCredito, HashMap<String, RegistroM110> blocoM110System,
                                                       HashMap<String, RegistroM510> blocoM510System) {


        for (RegistroM110 item : blocoM110System.values()) {
            String tipoCredito = item.getCodigoTipoCredito();
            if(Util.stringNullOrEmpty(tipoCredito)) {
                getModel().getExcecoesArquivo().add(
                        new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroM110.class, XorStringDecoderB.decryptWithFixedKey("")));
                continue;
            }

            // Matching is by credit type code only, so the reduction lands on one credit even when
            // several rates share that type.
            List<RegistroM100> m100listFiltrado = m100pisTipoCredito.values().stream()
                    .filter(m -> tipoCredito.equals(m.getCodigoTipoCredito()))
                    .collect(Collectors.toList());


            if(Util.listNullOrEmpty(m100listFiltrado)) {
                getModel().getExcecoesArquivo().add(
                        new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroM110.class, XorStringDecoderB.decryptWithFixedKey("")));
                continue;
            }

            // With several matches the first in the map's iteration order receives the whole
            // reduction.
            RegistroM100 registAjuste = m100listFiltrado.get(0);
            registAjuste.getRegistrosM110().add(item);
            registAjuste.somaValorAjusteReducao(item.getValorAjuste());
        }


        // lançamento registro M500
        for (RegistroM510 item : blocoM510System.values()) {
            String tipoCredito = item.getCodigoTipoCredito();
            if(Util.stringNullOrEmpty(tipoCredito)) {
                getModel().getExcecoesArquivo().add(
                        new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroM110.class, XorStringDecoderB.decryptWithFixedKey("")));
                continue;
            }

            List<RegistroM500> m500listFiltrado = m500cofinsTipoCredito.values().stream()
                    .filter(m -> tipoCredito.equals(m.getCodigoTipoCredito()))
                    .collect(Collectors.toList());


            if(Util.listNullOrEmpty(m500listFiltrado)) {
                getModel().getExcecoesArquivo().add(
                        new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroM110.class, XorStringDecoderB.decryptWithFixedKey("")));
                continue;
            }

            RegistroM500 registAjuste = m500listFiltrado.get(0);
            registAjuste.getRegistrosM510().add(item);
            registAjuste.somaValorAjusteReducao(item.getValorAjuste());
        }

    }

    /**
     * For a non-cumulative company, turns an output purchase-return note with PIS or COFINS into
     * credit reductions. It zeroes the note and its taxed items and moves their values into
     * M110/M115 and M510/M515. The CST of each item comes from the original purchase, found by
     * buscarCstNotaCompra. Afterwards every rate, base and value of those items is zero and their
     * CST becomes OUTRAS_OPERACOES_SAIDA.
     */
    private void ajustarPisCofinsDevolucaoCompra(final RegistroC100Contribuicoes reg, final HashMap<String, RegistroM110> registrosM110,
            final HashMap<String, RegistroM510> registrosM510) {
        final boolean devolucao = FinalidadeEmissaoNfeCFOP.DEVOLUCAO_COMPRA.equals(reg.getFinalidadeCFOP());

        //se o pis e o cofins sao zerados, nao escritura
        final boolean preencheuPis = !(Util.bigDecimalNullOrZero(reg.getValorPIS()) && Util.bigDecimalNullOrZero(reg.getValorCofins()));
        // Only NAO_CUMULATIVO_1 counts here, so for any other incidence the note is left as it is.
        final boolean naoCumulativo = IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1.equals(getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria());

        // The exception is added once per C100 visited, so a run under another incidence adds one
        // for each note.
        if (!naoCumulativo) {
            getModel().getExcecoesArquivo().add(
                    new SpedException(XorStringDecoderB.decode(""),
                            RegistroM110.class, XorStringDecoderB.decode("")));
        }

        //Ajusta a devolucao de compra quando a empresa for nao cumulativa e estiver sendo preenchido os registros PIS e COFINS.
        if (reg.isSaida() && devolucao && preencheuPis && naoCumulativo) {
            //pega a data de emissao da nota
            final LocalDate data = reg.getDataEmissao();
            final String descricaoAjuste = XorStringDecoderB.decode("");
            // The note totals are zeroed before the items, and only when every condition above
            // holds.
            reg.setValorPIS(BigDecimal.ZERO);
            reg.setValorCofins(BigDecimal.ZERO);
            //anula os valores dos itens e agrupa seus tipos de credito dentro dos registros de M110, M115, M510 e M515
            for (final RegistroC170Contribuicoes item : reg.getRegistroC170().stream().filter(it -> !(Util.bigDecimalNullOrZero(it.getValorPIS()) && Util
                    .bigDecimalNullOrZero(it.getValorCofins()))).collect(Collectors.toList())) {
                // Items are filtered by having PIS or COFINS; items with both zero are left
                // unchanged.
                final CstPisCofins cst = buscarCstNotaCompra(reg.getIdNotasReferenciadas(), item.getIdProduto(),
                        reg.getChaveOutrosDocumentosProprios(), item.getCodigoItem(), reg.getNumeroDocumento(), reg.getSerieDocumento());

                BigDecimal pisPercentual, cofinsPercentual;
                BigDecimal pisBase, cofinsBase;
                //Se aliquota possuir %
                if (item.getAliquotaCofinsPercentual().compareTo(BigDecimal.ZERO) > 0) {
                    // A positive COFINS percentage selects percentage rates with value bases;
                    // otherwise per-unit rates are used with quantity bases.
                    pisPercentual = item.getAliquotaPISPercentual();
                    cofinsPercentual = item.getAliquotaCofinsPercentual();

                    pisBase = item.getValorBasePIS();
                    cofinsBase = item.getValorBaseCofins();

                    //Se aliquota é por unidade
                } else {
                    pisPercentual = item.getAliquotaPISReais();
                    cofinsPercentual = item.getAliquotaCofinsReais();

                    pisBase = item.getQuantidadeBasePIS();
                    cofinsBase = item.getQuantidadeBaseCofins();
                }

                // When no credit type is suggested, the code used in the keys and records is the
                // literal fallback, and lancarAjustesPisCofinsDevolucaoCompra later reports those
                // records as having no type.
                final TipoCredito tipoCredito = TipoCreditoRN.getInstance().buscaSugestaoTipoCredito(cst, pisPercentual, cofinsPercentual);
                final String codTipoCredito = tipoCredito != null ? tipoCredito.getCodigo() : "";
                // Items flagged for return reversal still have their values zeroed but add nothing
                // to M110/M510.
                if (!item.isEstornarPisCofinsDevolucao()) {
                    // processa os registros m110 e m115
                    final RegistroM110 m110 = buscarRegistroM110(registrosM110, reg, descricaoAjuste, codTipoCredito, reg.getIdNotaFiscal(),
                            item.getValorPIS());
                    gerarRegistroM115(m110, pisPercentual, cst, data, pisBase, item.getValorPIS(), item.getCodigoContaContabil());

                    // processa os registros m510 e m515
                    final RegistroM510 m510 = buscarRegistroM510(registrosM510, reg, descricaoAjuste, codTipoCredito, reg.getIdNotaFiscal(),
                            item.getValorCofins());
                    gerarRegistroM515(m510, cofinsPercentual, cst, data, cofinsBase, item.getValorCofins(),
                            item.getCodigoContaContabil());
                }
                //Zera os valores das aliquotas
                item.setAliquotaPISPercentual(BigDecimal.ZERO);
                // Zeroing happens for every selected item, so geraApuracaoNotaFiscalSaida later
                // sees no rate and sends the item through the untaxed path with the new CST.
                item.setAliquotaCofinsPercentual(BigDecimal.ZERO);
                item.setAliquotaPISReais(BigDecimal.ZERO);
                item.setAliquotaCofinsReais(BigDecimal.ZERO);

                //Zera os valores das bases
                item.setValorBasePIS(BigDecimal.ZERO);
                item.setValorPIS(BigDecimal.ZERO);
                item.setValorBaseCofins(BigDecimal.ZERO);
                item.setValorCofins(BigDecimal.ZERO);
                item.setQuantidadeBasePIS(BigDecimal.ZERO);
                item.setQuantidadeBaseCofins(BigDecimal.ZERO);

                //Substitui o CST dos itens por outras operacoes de saidas
                item.setCstCofins(CstPisCofins.OUTRAS_OPERACOES_SAIDA);
                // Both CSTs become OUTRAS_OPERACOES_SAIDA, so the item is no longer taxed output.
                item.setCstPis(CstPisCofins.OUTRAS_OPERACOES_SAIDA);
            }
        }
    }

    /**
     * For output purchase-return notes, sets each item's PIS CST to OUTRAS_OPERACOES_SAIDA when
     * its PIS is null or zero, and its COFINS CST likewise when its COFINS is null or zero. An
     * item zero in only one tax changes only that tax's CST.
     */
    private void escriturarDevolucaoCompraComCST49PisCofinsNaoTributado() {
        //percorre os registros de c100 com finalidade devolucao compra
        for (final RegistroFilial registroFilial : getModel().getFiliaisRegistros()) {
            // Output direction and the purchase-return finality of the CFOP must both hold; other
            // notes are left unchanged.
            for (final RegistroC100Contribuicoes reg : registroFilial.getRegistroC010().getRegistroC100()) {
                //apenas c100 que possui finalidade de nota de devolucao de compra conforme o cfop
                final boolean devolucao = FinalidadeEmissaoNfeCFOP.DEVOLUCAO_COMPRA.equals(reg.getFinalidadeCFOP());
                //c100 de saida e finalidade devolucao compra
                if (devolucao && reg.isSaida()) {
                    //percorre os itens destes c100 com pis ou cofins zerado
                    for (final RegistroC170Contribuicoes item : reg.getRegistroC170().stream()
                            .filter(it -> Util.bigDecimalNullOrZero(it.getValorPIS()) || Util.bigDecimalNullOrZero(it.getValorCofins()))
                            .collect(Collectors.toList())) {
                        //caso o pis do item seja zero, cst pis outras saidas
                        if (Util.bigDecimalNullOrZero(item.getValorPIS())) {
                            item.setCstPis(CstPisCofins.OUTRAS_OPERACOES_SAIDA);
                        }
                        //caso o cofins do item seja zero, cst do cofins com outras saidas
                        if (Util.bigDecimalNullOrZero(item.getValorCofins())) {
                            item.setCstCofins(CstPisCofins.OUTRAS_OPERACOES_SAIDA);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets or creates the PIS reduction (M110) for a credit type and note, keyed by the credit
     * type code followed by the note id, and adds the given value to it.
     */
    private RegistroM110 buscarRegistroM110(final HashMap<String, RegistroM110> registrosM110, final RegistroC100Contribuicoes reg,
            final String descricaoAjuste, final String codTipoCredito, final Long idNotaFiscal, final BigDecimal valor) {
        //poe o tipo de credito antes da nota
        final String codigoChave = new StringBuilder().insert(0, codTipoCredito).append("").append(idNotaFiscal).toString();

        // A new record takes the note's issue date and number, the ESTORNO code and the REDUCAO
        // type; later calls for the same key only add value.
        RegistroM110 registro = registrosM110.get(codigoChave);
        if (registro == null) {
            registro = new RegistroM110();
            registro.setAjusteContribuicaoCredito(CodigoAjusteContribuicaoCredito.ESTORNO);
            registro.setData(reg.getDataEmissao());
            registro.setTipoAjuste(TipoAjuste.REDUCAO);
            registro.setNumeroProcesso(reg.getNumeroDocumento());
            registro.setDescricaoAjuste(descricaoAjuste);
            registro.setCodigoTipoCredito(codTipoCredito);
            registrosM110.put(codigoChave, registro);
        }

        registro.somaValorAjuste(valor);

        return registro;
    }

    /**
     * COFINS twin of buscarRegistroM110, using the same key rule.
     */
    private RegistroM510 buscarRegistroM510(final HashMap<String, RegistroM510> registrosM510, final RegistroC100Contribuicoes reg,
            final String descricaoAjuste, final String codTipoCredito, final Long idNotaFiscal, final BigDecimal valor) {
        final String codigoChave = new StringBuilder().insert(0, codTipoCredito).append("").append(idNotaFiscal).toString();

        RegistroM510 registro = registrosM510.get(codigoChave);
        if (registro == null) {
            registro = new RegistroM510();
            registro.setAjusteContribuicaoCredito(CodigoAjusteContribuicaoCredito.ESTORNO);
            registro.setData(reg.getDataEmissao());
            registro.setTipoAjuste(TipoAjuste.REDUCAO);
            registro.setNumeroProcesso(reg.getNumeroDocumento());
            registro.setDescricaoAjuste(descricaoAjuste);
            registro.setCodigoTipoCredito(codTipoCredito);
            registrosM510.put(codigoChave, registro);
        }

        registro.somaValorAjuste(valor);

        return registro;
    }

    /**
     * Finds the CST of the original purchase for a returned item. It queries input notes that
     * contain the product and match either the referenced note ids or the document key. The loop
     * stops at the first CST whose taxed flag is true or null. When the query finds no CST it
     * reports an exception and falls back to OPERACOES_CREDITO_TRIBUTADA_MERCADO_INTERNO.
     */
    private CstPisCofins buscarCstNotaCompra(final List<Long> idsNotas, final Long idProduto, final String chaveNota, final String codigoItem,
            final String numeroDocumento, final String serieDocumento) {
        Sql sql;
        USelect uSelect;
        final boolean utilizarIds = !Util.listNullOrEmpty(idsNotas);
        final boolean utilizarChave = !Util.stringNullOrEmpty(chaveNota);

        CstPisCofins cst = null;

        // Without a product id, or without both note ids and key, no query runs and the result is
        // null, with no exception.
        if ((utilizarIds || utilizarChave) && !Util.longNullOuZero(idProduto)) {
            uSelect = new USelect(XorStringDecoderB.decode(""));
            uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
            uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
            uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
            uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

            uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

            uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
            uSelect.add(new Condicao(OperadorLogico.E));
            uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));

            // Note ids and key are joined with OR inside the parentheses, so a purchase matching
            // either one counts.
            if (utilizarIds) {
                uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsNotas.toArray(new Long[0])));
            }

            if (utilizarChave) {
                if (utilizarIds) {
                    uSelect.add(new Condicao(OperadorLogico.OU));
                }

                uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveNota));
            }

            uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));

            // Rows are read in this order, so the first acceptable row decides the CST.
            uSelect.add(new Ordem(XorStringDecoderB.decode(""), true));

            sql = new Sql(uSelect);
            sql.executaQuery();
            // para no primeiro cst tributado ou sem indicacao de tributacao
            while ((cst == null || (cst.getTributado() != null && !cst.getTributado())) && sql.next()) {
                // When every row is marked untaxed the loop reads them all and returns the last
                // CST read, which is not null, so no fallback applies.
                cst = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
            }

            if (cst == null) {
                getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroM110.class,
                        XorStringDecoderB.decode("") + codigoItem + XorStringDecoderB.decode("") + numeroDocumento + "" + serieDocumento
                                + XorStringDecoderB.decode("")));
                // The fallback applies only when no row gave a known CST.
                cst = CstPisCofins.OPERACOES_CREDITO_TRIBUTADA_MERCADO_INTERNO;
            }

            // The query is closed only in the branch that opened it.
            sql.close();
        }

        return cst;
    }

    /**
     * Gets or creates a M115 under the M110, keyed by CST id and account code, and adds the base
     * and the reduced value. A null CST or account adds nothing to the key, so such items share a
     * record. Rate and date come from the first item for a key.
     */
    private void gerarRegistroM115(final RegistroM110 registroM110, final BigDecimal aliquota, final CstPisCofins cst, final LocalDate data,
            final BigDecimal baseCalculo, final BigDecimal valor, final String codigoContaContabil) {
        // Example: two items with the same CST and the same account add into one M115 even when
        // their rates differ, and the record keeps the first item's rate.
        final String codigoChave = (cst != null ? cst.getId() : "") + "" + (codigoContaContabil != null ? codigoContaContabil : "");
        RegistroM115 registroM115 = (RegistroM115) registroM110.getRegistrosM115().get(codigoChave);
        if (registroM115 == null) {
            registroM115 = new RegistroM115();
            registroM115.setAliquota(aliquota);
            registroM115.setCst(cst);
            registroM115.setData(data);
            registroM115.setCodigoConta(codigoContaContabil);
            registroM110.getRegistrosM115().put(codigoChave, registroM115);
        }
        registroM115.somaValorBaseCalculo(baseCalculo);
        registroM115.somaValorReduzidoAcrescido(valor);
    }

    /**
     * COFINS twin of gerarRegistroM115, building M515 details under the M510.
     */
    private void gerarRegistroM515(final RegistroM510 registroM510, final BigDecimal aliquota, final CstPisCofins cst, final LocalDate data,
            final BigDecimal baseCalculo, final BigDecimal valorReduzidoAcrescido, final String codigoContaContabil) {
        final String codigoChave = (cst != null ? cst.getId() : "") + "" + (codigoContaContabil != null ? codigoContaContabil : "");
        RegistroM515 registroM515 = (RegistroM515) registroM510.getRegistrosM515().get(codigoChave);
        if (registroM515 == null) {
            registroM515 = new RegistroM515();
            registroM515.setAliquota(aliquota);
            registroM515.setCst(cst);
            registroM515.setData(data);
            registroM515.setCodigoConta(codigoContaContabil);
            registroM510.getRegistrosM515().put(codigoChave, registroM515);
        }
        registroM515.somaValorBaseCalculo(baseCalculo);
        registroM515.somaValorReduzidoAcrescido(valorReduzidoAcrescido);
    }

    /**
     * Routes one PIS output item. A null CST is ignored. With a positive percentage or per-unit
     * rate, only the four taxable CSTs go to M210 and other CSTs with a rate add nothing. With no
     * positive rate the item goes to M400/M410 as untaxed revenue.
     */
    public void geraPisSaida(CstPisCofins cst, BigDecimal valorContribuicao, Long idContribuicaoSocialApurada, Map<CstPisCofins, RegistroM400> registrosM400, Long idReceitaSemContribuicao, RegistroM200 registroM200, BigDecimal aliquota, BigDecimal aliquotaQuantidade, BigDecimal valorBaseCalculo, BigDecimal quantidadeBaseCalculo, BigDecimal valorReceitaBruta) {
        if (cst != null) {
            if ((aliquota != null && aliquota.compareTo(BigDecimal.ZERO) > 0) || (aliquotaQuantidade != null && aliquotaQuantidade.compareTo(BigDecimal.ZERO) > 0)) {

                // These four CSTs are the only ones added as taxed contribution.
                if (cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL)
                        || cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_DIFERENCIADA)
                        || cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)
                        || cst.equals(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA)) {
                    geraPisTributadoSaida(idContribuicaoSocialApurada, registroM200, aliquota, aliquotaQuantidade, valorBaseCalculo, quantidadeBaseCalculo, valorContribuicao, valorReceitaBruta);
                }

            } else {
                // The untaxed path gets the percentage rate when it is positive, otherwise the
                // per-unit rate, for the requirement check in
                // ReceitaSemContribuicaoRN.isObrigatorio.
                geraPisIsentoSaida(cst, registrosM400, idReceitaSemContribuicao, valorBaseCalculo, quantidadeBaseCalculo, (aliquota != null && aliquota.compareTo(BigDecimal.ZERO) > 0 ? aliquota : aliquotaQuantidade), (aliquota != null && aliquota.compareTo(BigDecimal.ZERO) > 0 ? valorReceitaBruta : valorReceitaBruta));
            }
        }
    }

    //M200
    private void geraPisTributadoSaida(Long idContribuicaoSocialApurada, RegistroM200 registroM200, BigDecimal aliquota, BigDecimal aliquotaQuantidade, BigDecimal valorBaseCalculoContribuicao, BigDecimal quantidadeBaseCalculo, BigDecimal valorContribuicao, BigDecimal valorReceitaBruta) {
        ContribuicaoSocialApurada apurada;
        // Without a known contribution code the item adds nothing and no exception is recorded.
        if ((apurada = buscaContribuicaoSocialApurada(idContribuicaoSocialApurada)) != null) {
            if (aliquotaQuantidade == null) {
                aliquotaQuantidade = BigDecimal.ZERO;
            }

            if (aliquota == null) {
                aliquota = BigDecimal.ZERO;
            }

            //Essa chave garante que no mesmo registro M200 so terá um contribuicaoSocilApurada criado para aliquota e aliquota por quantidade, se encontrar mais de um entra na mesma.
            String chave = new StringBuilder().append(apurada.getCodigo()).append("")
                    .append(aliquota.setScale(4, RoundingMode.HALF_EVEN)).append("")
                    .append(aliquotaQuantidade.setScale(4, RoundingMode.HALF_EVEN)).toString();

            // Details are keyed by contribution code plus both rates at 4 places, so items with
            // the same code and rates add into one M210 while a different rate opens another.
            RegistroM210 registroM210;
            if ((registroM210 = registroM200.getRegistroM210().get(chave)) == null) {
                registroM210 = new RegistroM210();
                registroM210.setCodigoContribuicaoSocialApurada(apurada.getCodigo());
                registroM210.setIdContribuicaoSocialApurada(idContribuicaoSocialApurada);
                registroM210.setAliquota(aliquota);
                registroM210.setAliquotaQuantidade(aliquotaQuantidade);
                registroM210.setDataFinalGeracao(getModel().getDataFinal());
                registroM200.getRegistroM210().put(chave, registroM210);
            }

            // Revenue, quantity, base and contribution are all added; each M210's totals are the
            // sum of its items.
            registroM210.somaValorReceitaBruta(valorReceitaBruta);
            registroM210.somaQuantidadeBaseCalculo(quantidadeBaseCalculo);
            registroM210.somaValorBaseCalculoContribuicao(valorBaseCalculoContribuicao);
            registroM210.somaValorContribuicaoSocialApurada(valorContribuicao);
        }
    }

    //M400
    private void geraPisIsentoSaida(CstPisCofins cst, Map<CstPisCofins, RegistroM400> registrosM400, Long idReceitaSemContribuicao, BigDecimal valorBaseCalculo, BigDecimal quantidadeBaseCalculo, BigDecimal aliquotaOuQuantidade, BigDecimal valorReceitaBruta) {
        ReceitaSemContribuicao receitaSemContribuicao;
        // Revenue is recorded only when the receita-sem-contribuição id is known and
        // ReceitaSemContribuicaoRN says this CST and rate require it; otherwise nothing is added.
        if (((receitaSemContribuicao = buscaReceitaSemContribuicao(idReceitaSemContribuicao)) != null)
                        && (cst != null) && ReceitaSemContribuicaoRN.getInstance().isObrigatorio(cst, aliquotaOuQuantidade)) {

            RegistroM400 registroM400;
            // One M400 per CST; the account code is set only when the model asks for accounts.
            if ((registroM400 = registrosM400.get(cst)) == null) {
                registroM400 = new RegistroM400();
                registroM400.setCst(cst);
                if (getModel().isInformarContaContabil()) {
                    registroM400.setCodigoConta(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilM400()));
                }
                registrosM400.put(cst, registroM400);
            }

            String codigo = receitaSemContribuicao.getCodigo();
            // For the monophasic CST the nature code is cut to its first 3 characters, so codes
            // 123456 and 123789 share one M410 with code 123.
            if (cst.equals(CstPisCofins.TRIBUTAVEL_MONOFASICO) && codigo.length() > 3) {
                codigo = codigo.substring(0, 3);
            }

            RegistroM410 registroM410;
            if ((registroM410 = registroM400.getRegistroM410().get(codigo)) == null) {
                registroM410 = new RegistroM410();
                registroM410.setNaurezaReceita(codigo);
                if (getModel().isInformarContaContabil()) {
                    registroM410.setCodigoConta(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilM400()));
                }
                registroM400.getRegistroM410().put(codigo, registroM410);
            }
            // Only gross revenue is added; base and quantity are passed in but not recorded here.
            registroM410.somaValorReceita(valorReceitaBruta);
        }
        // An id that is set but cannot be found is reported once per run, through
        // cacheIdReceitaSemContribuicaoInvalida.
        if (!Util.longNullOuZero(idReceitaSemContribuicao) && receitaSemContribuicao == null) {
            if (!cacheIdReceitaSemContribuicaoInvalida.contains(idReceitaSemContribuicao)) {
                cacheIdReceitaSemContribuicaoInvalida.add(idReceitaSemContribuicao);
                getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroM400.class, new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(idReceitaSemContribuicao).append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
            }
        }
    }

    /**
     * COFINS twin of geraPisSaida, routing taxed items to M610 and untaxed ones to M800/M810.
     */
    public void geraCofinsSaida(CstPisCofins cst, BigDecimal valorContribuicao, Long idContribuicaoSocialApurada, Map<CstPisCofins, RegistroM800> registrosM800, Long idReceitaSemContribuicao, RegistroM600 registroM600, BigDecimal aliquota, BigDecimal aliquotaQuantidade, BigDecimal valorBaseCalculo, BigDecimal quantidadeBaseCalculo, BigDecimal valorReceitaBruta) {
        if (cst != null) {
            if ((aliquota != null && aliquota.compareTo(BigDecimal.ZERO) > 0) || (aliquotaQuantidade != null && aliquotaQuantidade.compareTo(BigDecimal.ZERO) > 0)) {
                if (cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL)
                        || cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_DIFERENCIADA)
                        || cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)
                        || cst.equals(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA)) {
                    geraCofinsTributadoSaida(idContribuicaoSocialApurada, registroM600, aliquota, aliquotaQuantidade, valorBaseCalculo, quantidadeBaseCalculo, valorContribuicao, valorReceitaBruta);
                }
            } else {

                geraCofinsIsentoSaida(cst, registrosM800, idReceitaSemContribuicao, valorBaseCalculo, quantidadeBaseCalculo, (aliquota != null && aliquota.compareTo(BigDecimal.ZERO) > 0 ? aliquota : aliquotaQuantidade), (aliquota != null && aliquota.compareTo(BigDecimal.ZERO) > 0 ? valorReceitaBruta : valorReceitaBruta));
            }
        }
    }

    //M600
    private void geraCofinsTributadoSaida(Long idContribuicaoSocialApurada, RegistroM600 registroM600, BigDecimal aliquota, BigDecimal aliquotaQuantidade, BigDecimal valorBaseCalculoContribuicao, BigDecimal quantidadeBaseCalculo, BigDecimal valorContribuicao, BigDecimal valorReceitaBruta) {
        // Same keying as the PIS version: contribution code plus both rates at 4 places, one M610
        // per combination.
        ContribuicaoSocialApurada apurada;
        if ((apurada = buscaContribuicaoSocialApurada(idContribuicaoSocialApurada)) != null) {

            if (aliquotaQuantidade == null) {
                aliquotaQuantidade = BigDecimal.ZERO;
            }

            if (aliquota == null) {
                aliquota = BigDecimal.ZERO;
            }

            //Essa chave garante que no mesmo registro M600 so terá um contribuicaoSocilApurada criado por aliquota e aliquota por quantidade, se encontrar mais de um entra na mesma.
            String chave = new StringBuilder().append(apurada.getCodigo()).append("")
                    .append(aliquota.setScale(4, RoundingMode.HALF_EVEN)).append("")
                    .append(aliquotaQuantidade.setScale(4, RoundingMode.HALF_EVEN)).toString();

            RegistroM610 registroM610;
            if ((registroM610 = registroM600.getRegistroM610().get(chave)) == null) {
                registroM610 = new RegistroM610();
                registroM610.setCodigoContribuicaoSocialApurada(apurada.getCodigo());
                registroM610.setIdContribuicaoSocialApurada(idContribuicaoSocialApurada);
                registroM610.setAliquota(aliquota);
                registroM610.setAliquotaQuantidade(aliquotaQuantidade);
                registroM610.setDataFinalGeracao(getModel().getDataFinal());
                registroM600.getRegistroM610().put(chave, registroM610);
            }

            registroM610.somaValorReceitaBruta(valorReceitaBruta);
            registroM610.somaQuantidadeBaseCalculo(quantidadeBaseCalculo);
            registroM610.somaValorBaseCalculoContribuicao(valorBaseCalculoContribuicao);
            registroM610.somaValorContribuicaoSocialApurada(valorContribuicao);
        }
    }

    //M800
    private void geraCofinsIsentoSaida(CstPisCofins cst, Map<CstPisCofins, RegistroM800> registrosM800, Long idReceitaSemContribuicao, BigDecimal valorBaseCalculo, BigDecimal quantidadeBaseCalculo, BigDecimal aliquotaOuQuantidade, BigDecimal valorReceitaBruta) {
        ReceitaSemContribuicao receitaSemContribuicao;
        // Same requirement check as PIS; an id that cannot be found is skipped here without an
        // exception.
        if (((receitaSemContribuicao = buscaReceitaSemContribuicao(idReceitaSemContribuicao)) != null) && (cst != null) && ReceitaSemContribuicaoRN.getInstance().isObrigatorio(cst, aliquotaOuQuantidade)) {
            RegistroM800 registroM800;
            if ((registroM800 = registrosM800.get(cst)) == null) {
                registroM800 = new RegistroM800();
                if (getModel().isInformarContaContabil()) {
                    registroM800.setCodigoConta(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilM800()));
                }
                registroM800.setCst(cst);
                registrosM800.put(cst, registroM800);
            }

            String codigo = receitaSemContribuicao.getCodigo();
            // Monophasic nature codes are cut to 3 characters, matching the M410 rule.
            if (cst.equals(CstPisCofins.TRIBUTAVEL_MONOFASICO) && codigo.length() > 3) {
                codigo = codigo.substring(0, 3);
            }
            RegistroM810 registroM810;
            if ((registroM810 = registroM800.getRegistroM810().get(codigo)) == null) {
                registroM810 = new RegistroM810();
                if (getModel().isInformarContaContabil()) {
                    registroM810.setCodigoConta(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilM800()));
                }
                registroM810.setNaurezaReceita(codigo);
                registroM800.getRegistroM810().put(codigo, registroM810);
            }
            registroM810.somaValorReceita(valorReceitaBruta);
        }
    }

    /**
     * Adds one output item's gross revenue to a single 0111 bucket. A null CST, or either of two
     * excluded CST ids, adds nothing. A nature code with a given prefix counts as export.
     * Otherwise a positive taxable value counts as cumulative when either rate equals its
     * cumulative constant, and as non-cumulative taxed when neither does. A zero or negative
     * taxable value counts as non-cumulative untaxed.
     */
    private void calculaRateioReceitaBruta(Registro0111 registro0111, CstPisCofins cst, BigDecimal valorReceitaBruta, String codigoNatureza, BigDecimal valorTributavel, BigDecimal aliquotaPis, BigDecimal aliquotaCofins) {
        if (aliquotaPis == null) {
            aliquotaPis = BigDecimal.ZERO;
        }
        if (aliquotaCofins == null) {
            aliquotaCofins = BigDecimal.ZERO;
        }

        if ((cst != null) && !cst.getId().equals(XorStringDecoderB.decryptWithFixedKey("")) && !cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            // Export is tested first, so export revenue is never classified by its rates.
            if (codigoNatureza.startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                registro0111.somaReceitaBrutaNaoCumulativaExportacao(valorReceitaBruta);
                return;
            }

            if (valorTributavel.compareTo(BigDecimal.ZERO) > 0) {
                // Matching either tax's cumulative rate is enough. For example, an item with the
                // cumulative PIS rate and any COFINS rate counts as cumulative revenue.
                if ((aliquotaCofins.compareTo(ALIQUOTA_COFINS_CUMULATIVO) == 0) || (aliquotaPis.compareTo(ALIQUOTA_PIS_CUMULATIVO) == 0)) {
                    registro0111.somaReceitaBrutaCumulativa(valorReceitaBruta);
                } else {
                    registro0111.somaReceitaBrutaNaoCumulativaTributadaMercadoInterno(valorReceitaBruta);
                }
            } else {
                registro0111.somaReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno(valorReceitaBruta);
            }
        }
    }

    /**
     * Loads each branch's F700 deduction entries for the period and builds a record from their
     * text and value fields. The record is added to the branch's F010 and its PIS/COFINS
     * deductions go to the cumulative or non-cumulative totals of M200/M600.
     */
    private void processarF700() {
        getModel().getFiliaisRegistros().forEach(filialRegistro -> {
            LancamentoSpedRN.getInstance().buscarLancamentoParaSped(TipoRegistroSped.F700, getModel().getDataInicial(), filialRegistro.getFilial().getId()).forEach(lancamento -> {
                // The deduction nature is read by parsing the third text field with
                // Integer.valueOf, which throws NumberFormatException when that field is not an
                // integer.
                RegistroF700 registroF700 = new RegistroF700(EnumUtils.getPorId(IndicadorOrigemDeducao.class, lancamento.getTexto2()),
                                EnumUtils.getPorId(IndicadorNaturezaDeducao.class, Integer.valueOf(lancamento.getTexto3())),
                                lancamento.getValor1(),
                                lancamento.getValor2(),
                                lancamento.getValor3(),
                                lancamento.getTexto4(),
                                lancamento.getTexto1());

                filialRegistro.getRegistroF010().getRegistroF700().add(registroF700);

                // Whether the record is cumulative decides which deduction total both taxes join.
                if (registroF700.isCumulativa()) {
                    getModel().getRegistroM200().somaValorOutrasDeducoesCumulativo(registroF700.getValorDeduzirPis());
                    getModel().getRegistroM600().somaValorOutrasDeducoesCumulativo(registroF700.getValorDeduzirCofins());
                } else {
                    getModel().getRegistroM200().somaValorOutrasDeducoesNC(registroF700.getValorDeduzirPis());
                    getModel().getRegistroM600().somaValorOutrasDeducoesNC(registroF700.getValorDeduzirCofins());
                }
            });
        });
    }

    /**
     * Returns the credit type for an id, using the cache. A null or zero id, or one not found,
     * adds an exception naming the item's prefix and complement and returns null, which makes the
     * callers skip the item.
     */
    private TipoCredito buscaTipoCredito(Long idTipoCredito, String complemento, String prefixo) {
        TipoCredito credito = null;
        // Only found types are cached, so an id that does not exist is queried again and reported
        // again for each item that carries it.
        if (!Util.longNullOuZero(idTipoCredito)) {
            if ((credito = cacheTipoCredito.get(idTipoCredito)) == null) {
                if ((credito = TipoCreditoRN.getInstance().buscarPorId(idTipoCredito)) != null) {
                    cacheTipoCredito.put(idTipoCredito, credito);
                }
            }
        }

        if (credito == null) {
            getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroM100.class, new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(prefixo).append(XorStringDecoderB.decryptWithFixedKey("")).append(complemento).toString()));
        }
        return credito;
    }

	/**
	 * Cached lookup of a contribution code by id; a null or zero id returns null without a query,
	 * and a failed lookup is not cached.
	 */
	private ContribuicaoSocialApurada buscaContribuicaoSocialApurada(Long id) {
		ContribuicaoSocialApurada contribuicaoSocialApurada = null;
		if (!Util.longNullOuZero(id)
				&& (contribuicaoSocialApurada = cacheContribuicaoSocialApurada.get(id)) == null
				&& (contribuicaoSocialApurada = ContribuicaoSocialApuradaRN.getInstance().buscarPorId(id)) != null) {
			cacheContribuicaoSocialApurada.put(id, contribuicaoSocialApurada);
		}
		return contribuicaoSocialApurada;
	}

	/**
	 * Same caching rule as buscaContribuicaoSocialApurada, for untaxed revenue natures.
	 */
	private ReceitaSemContribuicao buscaReceitaSemContribuicao(Long id) {
		ReceitaSemContribuicao receitaSemContribuicao = null;
		if (!Util.longNullOuZero(id)
				&& (receitaSemContribuicao = cacheReceitaSemContribuicao.get(id)) == null
				&& (receitaSemContribuicao = ReceitaSemContribuicaoRN.getInstance().buscarPorId(id)) != null) {
			cacheReceitaSemContribuicao.put(id, receitaSemContribuicao);
		}
		return receitaSemContribuicao;
	}

	/**
	 * True when the model's 0110 sets credit apportionment by rateio; this decides whether the
	 * 0111 is stored and whether multi-revenue credits are split.
	 */
	private boolean isCreditoApropriadoRateio() {
		return getModel().getRegistro0110().getApropriacaoCredito().equals(IndicadorApropriacaoCredito.RATEIO);
	}

	/**
	 * Membership test against a fixed set of CST ids; only these CSTs are split across revenue
	 * buckets by rateio.
	 */
	private boolean isCstMultiplaReceita(final CstPisCofins cst) {
		if (cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))
				|| cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))
				|| cst.getId().equals("")
				|| cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))
				|| cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))
				|| cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))
				|| cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))
				|| cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
			return true;
		}

		return false;
	}

	/**
	 * The company's own text wins when set; otherwise a fixed default description is used.
	 */
	private String getDescricaoOutrosCreditos() {
		final String descricaoOutrosCreditos = getModel().getEmpresa().getParametroSpedPisCofins().getDescricaoOutrosCreditos();
		if (!Util.stringNullOrEmpty(descricaoOutrosCreditos)) {
			return descricaoOutrosCreditos;
		}
		return XorStringDecoderB.decryptWithFixedKey("");
	}

	/**
	 * Loaded once per instance; a null result is looked up again on the next call.
	 */
	public BaseCalculoCredito getBaseCalculoAgua() {
		if (baseCalculoAgua == null) {
			baseCalculoAgua = BaseCalculoCreditoRN.getInstance().buscarPorId(getModel().getEmpresa()
					.getParametroSpedPisCofins().getIdBaseCalculoCreditoAgua());
		}
		return baseCalculoAgua;
	}

	public BaseCalculoCredito getBaseCalculoComunicacao() {
		if (baseCalculoComunicacao == null) {
			baseCalculoComunicacao = BaseCalculoCreditoRN.getInstance().buscarPorId(getModel().getEmpresa()
					.getParametroSpedPisCofins().getIdBaseCalculoCredComunicacao());
		}
		return baseCalculoComunicacao;
	}

	public BaseCalculoCredito getBaseCalculoEnergia() {
		if (baseCalculoEnergia == null) {
			baseCalculoEnergia = BaseCalculoCreditoRN.getInstance().buscarPorId(getModel().getEmpresa().getParametroSpedPisCofins()
					.getIdBaseCalculoCreditoEnergia());
		}
		return baseCalculoEnergia;
	}

	public BaseCalculoCredito getBaseCalculoGas() {
		if (baseCalculoGas == null) {
			baseCalculoGas = BaseCalculoCreditoRN.getInstance().buscarPorId(getModel().getEmpresa().getParametroSpedPisCofins()
					.getIdBaseCalculoCreditoGas());
		}
		return baseCalculoGas;
	}

	public BaseCalculoCredito getBaseCalculoTelecomunicacao() {
		if (baseCalculoTelecomunicacao == null) {
			baseCalculoTelecomunicacao = BaseCalculoCreditoRN.getInstance().buscarPorId(getModel().getEmpresa()
					.getParametroSpedPisCofins().getIdBaseCalculoCredTelecomunic());
		}
		return baseCalculoTelecomunicacao;
	}

	/**
	 * Adds benefit adjustments to one M210 and one M610 chosen by a contribution code that depends
	 * on the incidence. Entries from getReducoesBeneficios become ACRESCIMO adjustments with code
	 * REDUCAO and a M225/M625 detail. Entries from getReducoesBeneficiosDevolucoes become REDUCAO
	 * adjustments with code ESTORNO. A tax whose value is null or zero gets no adjustment.
	 */
	private void processarReducaoBeneficioLC225_2205(RegistroM200 registroM200, RegistroM600 registroM600) {
		if (!Util.mapNullOrEmpty(getModel().getReducoesBeneficios()) || !Util.mapNullOrEmpty(getModel().getReducoesBeneficiosDevolucoes())) {
			final IndicadorIncidenciaTributaria indicadorIncidenciaTributaria = getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria();
			final boolean isNaoCumulativo = indicadorIncidenciaTributaria.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1)
					|| indicadorIncidenciaTributaria.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3);
			final String codigo = isNaoCumulativo ? "" : XorStringDecoderB.decryptWithFixedKey("");

			// Both targets are resolved once, so every adjustment of this run lands on the same
			// M210 and the same M610.
			RegistroM210 registroM210ParaReducaoLC225_2025 = getRegistroM210ParaReducaoLC225_2025(registroM200, codigo);
			RegistroM610 registroM610ParaReducaoLC225_2025 = getRegistroM610ParaReducaoLC225_2025(registroM600, codigo);

			String chaveAcrescimo = XorStringDecoderB.decryptWithFixedKey("");
			TipoAjuste tipoAjuste = TipoAjuste.ACRESCIMO;
			CodigoAjusteContribuicaoCredito ajusteContribuicaoCredito = CodigoAjusteContribuicaoCredito.REDUCAO;
			// Each entry adds its PIS and COFINS independently, so an entry with only COFINS
			// creates only a M620.
			for (ReducaoBeneficioLC_224_2025 reducaoBeneficioLC_224_2025 : getModel().getReducoesBeneficios().values()) {
				if (!Util.bigDecimalNullOrZero(reducaoBeneficioLC_224_2025.getValorPis())) {
					this.processarAjusteLC_224_2025_Pis(reducaoBeneficioLC_224_2025, chaveAcrescimo, registroM210ParaReducaoLC225_2025, tipoAjuste, ajusteContribuicaoCredito);
				}
				if (!Util.bigDecimalNullOrZero(reducaoBeneficioLC_224_2025.getValorCofins())) {
					this.processarAjusteLC_224_2025_Cofins(reducaoBeneficioLC_224_2025, chaveAcrescimo, registroM610ParaReducaoLC225_2025, tipoAjuste, ajusteContribuicaoCredito);
				}
			}

			final String chaveReducao = XorStringDecoderB.decryptWithFixedKey("");
			final TipoAjuste tipoAjusteReducao = TipoAjuste.REDUCAO;
			final CodigoAjusteContribuicaoCredito ajusteContribuicaoCreditoReducao = CodigoAjusteContribuicaoCredito.ESTORNO;
			// Return entries use the reduction label and are added to the reductions total instead
			// of the additions.
			for (ReducaoBeneficioLC_224_2025 reducaoBeneficioLC_224_2025 : getModel().getReducoesBeneficiosDevolucoes().values()) {
				if (!Util.bigDecimalNullOrZero(reducaoBeneficioLC_224_2025.getValorPis())) {
					this.processarAjusteLC_224_2025_Pis(reducaoBeneficioLC_224_2025, chaveReducao, registroM210ParaReducaoLC225_2025, tipoAjusteReducao, ajusteContribuicaoCreditoReducao);
				}
				if (!Util.bigDecimalNullOrZero(reducaoBeneficioLC_224_2025.getValorCofins())) {
					this.processarAjusteLC_224_2025_Cofins(reducaoBeneficioLC_224_2025, chaveReducao, registroM610ParaReducaoLC225_2025, tipoAjusteReducao, ajusteContribuicaoCreditoReducao);
				}
			}
		}
	}

	/**
	 * Builds one M220 from a benefit entry and adds it to the given M210. The entry's key becomes
	 * the process number and the label becomes the description. Only additions get a M225 detail
	 * with CST, base, rate, account and the same key. The value goes to the additions total or to
	 * the reductions total depending on the adjustment type.
	 */
	private void processarAjusteLC_224_2025_Pis(ReducaoBeneficioLC_224_2025 reducaoBeneficioLC_224_2025, String chave, RegistroM210 registroM210, TipoAjuste tipoAjuste, CodigoAjusteContribuicaoCredito ajusteContribuicaoCredito) {
		RegistroM220 registroM220 = new RegistroM220();
		registroM220.setTipoAjuste(tipoAjuste);
		registroM220.setValorAjuste(reducaoBeneficioLC_224_2025.getValorPis());
		registroM220.setAjusteContribuicaoCredito(ajusteContribuicaoCredito);
		registroM220.setNumeroProcesso(reducaoBeneficioLC_224_2025.getChave());
		registroM220.setDescricaoAjuste(chave);
		registroM220.setData(reducaoBeneficioLC_224_2025.getData());
		registroM220.setDataFinalGeracao(getModel().getDataFinal());

		if (TipoAjuste.ACRESCIMO.equals(tipoAjuste)) {
			RegistroM225 registroM225 = new RegistroM225();
			registroM225.setValorAjustes(reducaoBeneficioLC_224_2025.getValorPis());
			registroM225.setCst(reducaoBeneficioLC_224_2025.getCst());
			registroM225.setBase(reducaoBeneficioLC_224_2025.getBase());
			registroM225.setAliquota(reducaoBeneficioLC_224_2025.getAliquotaPis());
			registroM225.setData(reducaoBeneficioLC_224_2025.getData());
			registroM225.setDescricao(reducaoBeneficioLC_224_2025.getChave());
			registroM225.setConta(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilM225M625Red()));
			registroM225.setInformacaoComplementar(chave);
			registroM220.setRegistroM225(registroM225);
		}
		registroM210.getRegistroM220().add(registroM220);

		if (TipoAjuste.ACRESCIMO.equals(tipoAjuste)) {
			registroM210.somaValorAjustesAcrescimos(reducaoBeneficioLC_224_2025.getValorPis());
		} else {
			registroM210.somaValorAjustesReducao(reducaoBeneficioLC_224_2025.getValorPis());
		}
	}

	/**
	 * COFINS twin of processarAjusteLC_224_2025_Pis, using the entry's COFINS value and rate and
	 * building M620/M625 under the M610.
	 */
	private void processarAjusteLC_224_2025_Cofins(ReducaoBeneficioLC_224_2025 reducaoBeneficioLC_224_2025, String chave, RegistroM610 registroM610, TipoAjuste tipoAjuste, CodigoAjusteContribuicaoCredito ajusteContribuicaoCredito) {
		RegistroM620 registroM620 = new RegistroM620();
		registroM620.setTipoAjuste(tipoAjuste);
		registroM620.setValorAjuste(reducaoBeneficioLC_224_2025.getValorCofins());
		registroM620.setAjusteContribuicaoCredito(ajusteContribuicaoCredito);
		registroM620.setNumeroProcesso(reducaoBeneficioLC_224_2025.getChave());
		registroM620.setDescricaoAjuste(chave);
		registroM620.setData(reducaoBeneficioLC_224_2025.getData());
		registroM620.setDataFinalGeracao(getModel().getDataFinal());

		if (TipoAjuste.ACRESCIMO.equals(tipoAjuste)) {
			RegistroM625 registroM625 = new RegistroM625();
			registroM625.setValorAjustes(reducaoBeneficioLC_224_2025.getValorCofins());
			registroM625.setCst(reducaoBeneficioLC_224_2025.getCst());
			registroM625.setBase(reducaoBeneficioLC_224_2025.getBase());
			registroM625.setAliquota(reducaoBeneficioLC_224_2025.getAliquotaCofins());
			registroM625.setData(reducaoBeneficioLC_224_2025.getData());
			registroM625.setDescricao(reducaoBeneficioLC_224_2025.getChave());
			registroM625.setConta(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilM225M625Red()));
			registroM625.setInformacaoComplementar(chave);
			registroM620.setRegistroM625(registroM625);
		}
		registroM610.getRegistroM620().add(registroM620);

		if (TipoAjuste.ACRESCIMO.equals(tipoAjuste)) {
			registroM610.somaValorAjustesAcrescimos(reducaoBeneficioLC_224_2025.getValorCofins());
		} else {
			registroM610.somaValorAjustesReducao(reducaoBeneficioLC_224_2025.getValorCofins());
		}
	}

	/**
	 * Returns the first M610 with the given contribution code. When there is none it creates one,
	 * with the id found for that code (or null) and the period end date, and stores it keyed by
	 * the bare code, unlike the code-plus-rates keys used by geraCofinsTributadoSaida.
	 */
	private RegistroM610 getRegistroM610ParaReducaoLC225_2025(RegistroM600 registroM600, String codigo) {
		RegistroM610 registroM610ParaReducaoLC225_2025;

		if ((registroM610ParaReducaoLC225_2025 = registroM600.getRegistroM610().values().stream()
				.filter(itemM610 -> codigo.equals(itemM610.getCodigoContribuicaoSocialApurada()))
				.findFirst()
				.orElse(null)) == null) {

			// caso não exista o registro adiciono um novo para criar os novos registros de ajuste
			final ContribuicaoSocialApurada contribuicaoSocialApurada = ContribuicaoSocialApuradaRN.getInstance().buscarPorCodigo(codigo);
			registroM610ParaReducaoLC225_2025 = new RegistroM610();
			registroM610ParaReducaoLC225_2025.setIdContribuicaoSocialApurada(contribuicaoSocialApurada != null ? contribuicaoSocialApurada.getId() : null);
			registroM610ParaReducaoLC225_2025.setCodigoContribuicaoSocialApurada(codigo);
			registroM610ParaReducaoLC225_2025.setDataFinalGeracao(getModel().getDataFinal());

			registroM600.getRegistroM610().put(codigo, registroM610ParaReducaoLC225_2025);
		}

		return registroM610ParaReducaoLC225_2025;
	}

	/**
	 * PIS twin of getRegistroM610ParaReducaoLC225_2025: it finds the first M210 with the code or
	 * creates and stores one keyed by the code alone.
	 */
	private RegistroM210 getRegistroM210ParaReducaoLC225_2025(RegistroM200 registroM200, String codigo) {
		RegistroM210 registroM210ParaReducaoLC225_2025;

		if ((registroM210ParaReducaoLC225_2025 = registroM200.getRegistroM210().values().stream()
				.filter(registroM210 -> codigo.equals(registroM210.getCodigoContribuicaoSocialApurada()))
				.findFirst()
				.orElse(null)) == null) {
			final ContribuicaoSocialApurada contribuicaoSocialApurada = ContribuicaoSocialApuradaRN.getInstance().buscarPorCodigo(codigo);
			registroM210ParaReducaoLC225_2025 = new RegistroM210();
			registroM210ParaReducaoLC225_2025.setIdContribuicaoSocialApurada(contribuicaoSocialApurada != null ? contribuicaoSocialApurada.getId() : null);
			registroM210ParaReducaoLC225_2025.setCodigoContribuicaoSocialApurada(codigo);
			registroM210ParaReducaoLC225_2025.setDataFinalGeracao(getModel().getDataFinal());

			registroM200.getRegistroM210().put(codigo, registroM210ParaReducaoLC225_2025);
		}

		return registroM210ParaReducaoLC225_2025;
	}

}
