package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorNumeroParcelas;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorOrigemBem;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.notafiscal.relatorio.AbstractApuracaoImpostoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ConsolidacaoPorCstPisCofins;
import br.telnerio.commons.sped.contribuicoes.GeradorPisCofinsModel;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofins;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofinsBlocoF;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofinsBlocoM;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.commons.sped.contribuicoes.RegistroFilial;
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
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM200;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM500;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM600;
import br.telnerio.commons.sped.fiscal.GeradorSpedFiscal;
import br.telnerio.commons.sped.fiscal.GeradorSpedFiscalBlocoB;
import br.telnerio.commons.sped.fiscal.GeradorSpedFiscalNotaFiscal;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostosRN extends AbstractRegraNegocioSimplificada {
    private List<Filial> filiais;
    private LocalDate dataInicial;
    private LocalDate dataFinal;

    @NotNull
    private GeradorSpedFiscalNotaFiscal getGeradorSpedFiscalNotaFiscal(GeradorPisCofinsModel pisCofinsModel, GeradorSpedPisCofins geradorSpedPisCofins) {
        geradorSpedPisCofins.setModel(pisCofinsModel);
        return new GeradorSpedFiscalNotaFiscal(new GeradorSpedFiscal(1), geradorSpedPisCofins, 2, new GeradorSpedFiscalBlocoB(null));
    }

    @NotNull
    private GeradorSpedPisCofins getGeradorSpedPisCofins() {
        return new GeradorSpedPisCofins();
    }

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

    private void processarBlocoM(AbstractApuracaoImpostoRelatorio apuracao) {
        Filial matriz = getMatriz();

        IndicadorIncidenciaTributaria indicadorIncidenciaTributaria = getIndicadorIncidenciaTributaria();

        GeradorSpedPisCofins geradorSpedPisCofins = getGeradorSpedPisCofins();
        GeradorPisCofinsModel pisCofinsModel = getGeradorPisCofinsModel();
        GeradorSpedFiscalNotaFiscal geradorSpedFiscalNotaFiscal = getGeradorSpedFiscalNotaFiscal(pisCofinsModel, geradorSpedPisCofins);

        final boolean naoCumulativo = indicadorIncidenciaTributaria.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1) || indicadorIncidenciaTributaria.equals(IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3);

        RegistroM200 m200 = new RegistroM200();
        RegistroM600 m600 = new RegistroM600();

        Map<String, RegistroM100> mapM100 = new HashMap<>();
        Map<String, RegistroM500> mapM500 = new HashMap<>();

        // Inicio Bloco F
        try {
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

        filiais.forEach(
                filial -> {
                    pisCofinsModel.setEmpresa(filial);
                    GeradorSpedPisCofinsBlocoM.buscaSaldoCredor(pisCofinsModel);
                }
        );

        m200.setValorTotalCreditoDescontadoAnterior(pisCofinsModel.getRegistro1100().stream().map(Registro1100::getValorCreditoDescontado).reduce(BigDecimal.ZERO, BigDecimal::add));
        m600.setValorTotalCreditoDescontadoAnterior(pisCofinsModel.getRegistro1500().stream().map(Registro1500::getValorCreditoDescontado).reduce(BigDecimal.ZERO, BigDecimal::add));

        m200.setValorTotalCreditoDescontado(mapM100.values().stream().map(RegistroM100::getValorCreditoDescontado).reduce(BigDecimal.ZERO, BigDecimal::add));
        m600.setValorTotalCreditoDescontado(mapM500.values().stream().map(RegistroM500::getValorCreditoDescontado).reduce(BigDecimal.ZERO, BigDecimal::add));

        GeradorSpedPisCofinsBlocoM.calcularUtilizacaoSaldoCredor(pisCofinsModel, m200, m600);

        apuracao.setM200(m200);
        apuracao.setM600(m600);
    }

    private void processarDevolucaoCompraPisCofins(Filial matriz, Map<String, RegistroM100> mapM100, Map<String, RegistroM500> mapM500) {
        boolean enviarCst49DevCompraNaoTrib = (matriz != null && matriz.getParametroSpedPisCofins().isEnviarCst49DevCompraNaoTrib());
        boolean enviarPisCofinsDevCompraAjuste = (matriz != null && matriz.getParametroSpedPisCofins().isEnviarPisCofinsDevCompraAjuste());
        getItens().forEach(relatorio -> {
            boolean isDevolucao = relatorio.isSaida() && FinalidadeEmissaoNfe.DEVOLUCAO.equals(relatorio.getFinalidade().getFinalidadeEmissaoNfe());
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

    private boolean isModeloEspecificoPermitido(ModeloNotaFiscal modeloNotaFiscal) {
        return ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.equals(modeloNotaFiscal)
                || ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA.equals(modeloNotaFiscal)
                || ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA_ELETRONICA.equals(modeloNotaFiscal);
    }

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

}
