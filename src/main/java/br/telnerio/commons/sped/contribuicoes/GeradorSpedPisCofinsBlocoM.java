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

public class GeradorSpedPisCofinsBlocoM extends AbstractRemota {

    public static final BigDecimal ALIQUOTA_PIS_CUMULATIVO = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    public static final BigDecimal ALIQUOTA_COFINS_CUMULATIVO = new BigDecimal("");
    public static final BigDecimal ALIQUOTA_PIS_NAO_CUMULATIVO = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    public static final BigDecimal ALIQUOTA_COFINS_NAO_CUMULATIVO = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    private static final String CFOP_VENDA_CONSUMIDOR = "";
    private GeradorPisCofinsModel model;
    private final Map<Long, TipoCredito> cacheTipoCredito = new HashMap<>();
    private List<Long> cacheIdReceitaSemContribuicaoInvalida = new ArrayList<>();
    private final Map<Long, ReceitaSemContribuicao> cacheReceitaSemContribuicao = new HashMap<>();
    private final Map<Long, ContribuicaoSocialApurada> cacheContribuicaoSocialApurada = new HashMap<>();
    private BaseCalculoCredito baseCalculoEnergia;
    private BaseCalculoCredito baseCalculoAgua;
    private BaseCalculoCredito baseCalculoGas;
    private BaseCalculoCredito baseCalculoComunicacao;
    private BaseCalculoCredito baseCalculoTelecomunicacao;
    private final GeradorSpedPisCofins gerador;
    private ContribuicaoSocialApurada contribuicaoSocialApuradaRevendaComST;

    public GeradorPisCofinsModel getModel() {
        return this.model;
    }

    public GeradorSpedPisCofins getGerador() {
        return gerador;
    }

    public void setModel(GeradorPisCofinsModel model) {
        this.model = model;
    }

    public GeradorSpedPisCofinsBlocoM(GeradorPisCofinsModel model, final GeradorSpedPisCofins gerador)
            throws UnicoMensagemUsuarioException {
        this.model = model;
        this.gerador = gerador;
        gerar();
    }

    public void gerar() throws UnicoMensagemUsuarioException {

        IndicadorIncidenciaTributaria incidencia = getModel().getEmpresa().getParametroSpedPisCofins()
                .getIncidenciaTributaria();

        if (incidencia == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }

        boolean enviarPisCofinsDevCompraAjuste = getModel().getEmpresa().getParametroSpedPisCofins()
                .isEnviarPisCofinsDevCompraAjuste();
        boolean enviarCst49DevCompraNaoTrib = getModel().getEmpresa().getParametroSpedPisCofins()
                .isEnviarCst49DevCompraNaoTrib();
        boolean isNaoCumulativo = incidencia.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1)
                || incidencia.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3);
        this.contribuicaoSocialApuradaRevendaComST = ContribuicaoSocialApuradaRN.getInstance()
                .buscarPorCodigo(XorStringDecoderB.decryptWithFixedKey(""));
        Registro0111 registro0111 = new Registro0111();
        Map mapM400 = new HashMap<>();
        Map mapM800 = new HashMap<>();
        /* PARA ENVIAR O PIS COFINS DEV COMPRA */
        HashMap<String, RegistroM110> mapM110 = new HashMap<>();
        HashMap<String, RegistroM510> mapM510 = new HashMap<>();
        cacheIdReceitaSemContribuicaoInvalida = new ArrayList<>();
        if (isNaoCumulativo && enviarPisCofinsDevCompraAjuste) {
            this.ajustarNotaPisCofinsDevolucaoCompra(mapM110, mapM510);
        }
        if (enviarCst49DevCompraNaoTrib) {
            this.escriturarDevolucaoCompraComCST49PisCofinsNaoTributado();
        }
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

        this.gerarRetencoesF600(getModel().getRegistroM200(), getModel().getRegistroM600());
        getModel().getRegistroM400().addAll(mapM400.values());
        getModel().getRegistroM800().addAll(mapM800.values());
        processarF700();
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
            if (enviarPisCofinsDevCompraAjuste) {
                this.lancarAjustesPisCofinsDevolucaoCompra(mapM100, mapM500, mapM110, mapM510);
            }

            // Encerra a apuracao dos creditos
            encerraCreditos(mapM100, mapM500, getModel());
        }
        buscaSaldoCredor(getModel());
        this.encerraApuracao(getModel().getRegistroM200(), getModel().getRegistroM600(), incidencia);
        this.geraRegistroM205(getModel().getRegistroM200());
        this.geraRegistroM605(getModel().getRegistroM600());
        gravaSaldoCredor();
    }

    public static void buscaSaldoCredor(GeradorPisCofinsModel model) {
        Long id = model.getEmpresa().getId();
        LocalDate inicio = model.getDataInicial();
        LocalDate data = model.getDataInicial().minusMonths(1);
        ApuracaoImposto apuracao = ApuracaoImpostoRN.getInstance().buscaApuracaoPorPeriodo(inicio, id);
        if (apuracao != null) {
            List<ApuracaoImpostoItem> listItem = ApuracaoImpostoItemRN.getInstance().buscaLista(apuracao.getId());
            for (ApuracaoImpostoItem item : listItem) {
                if (item.getImposto().equals(TipoImposto.PIS) || item.getImposto().equals(TipoImposto.COFINS)) {
                    AjusteApuracaoImposto aj = AjusteApuracaoImpostoRN.getInstance()
                            .buscarPorId(item.getIdAjusteApuracaoImposto());
                    TipoCredito tipoCredito = TipoCreditoRN.getInstance().buscarPorId(item.getIdTipoCredito());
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

    private void gravaSaldoCredor() throws UnicoMensagemUsuarioException {
        Long id = getModel().getEmpresa().getId();
        LocalDate data = getModel().getDataInicial();
        ApuracaoImpostoRN.getInstance().limpaSaldoCredorPISCOFINS(id, data, getModel().getSessao());
        HashMap<String, SaldoCredorFuturo> map = new HashMap<>();
        for (RegistroM100 m100 : getModel().getRegistroM100()) {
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

}
