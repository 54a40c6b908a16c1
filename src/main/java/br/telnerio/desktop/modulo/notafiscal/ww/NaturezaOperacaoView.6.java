package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView
        extends UnicoFormPanel<NaturezaOperacao> {

    private UnicoFormPanel<?> tabSPED;
    private UnicoFormPanel<?> tabObservacao;
    private UnicoFormPanel<?> tabCte;
    private UnicoFormPanel<?> tabSituacoesEspeciais;


    public UnicoFormPanel<?> getTabSPED() {
        if (tabSPED == null) {
            tabSPED = new UnicoFormPanel<>();

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166)) {

                UnicoForm formConstrucaoCompleta = new UnicoForm(XorStringDecoderA.decode(""));
                formConstrucaoCompleta.setTabela(XorStringDecoderA.decode(""));
                formConstrucaoCompleta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getEditTipoCredito(),
                        12, false);
                formConstrucaoCompleta.addFormComponente(XorStringDecoderA.decode(""), null,
                        getEditTipoCredito().getTextDisplay(),
                        45, false, true);

                UnicoForm formTabelas = new UnicoForm(XorStringDecoderA.decode(""));

                if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 504)) {

                    UnicoForm formTabelaCruzada = new UnicoForm(XorStringDecoderA.decode(""));

                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 253)) {
                        formTabelaCruzada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                                getEditContribuicaoSocial(),
                                12, false);
                        formTabelaCruzada.addFormComponente(XorStringDecoderA.decode(""), null,
                                getEditContribuicaoSocial().getTextDisplay(),
                                45, false, true);

                        formTabelaCruzada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                                getEditContribuicaoSocialCofins(),
                                12, false);
                        formTabelaCruzada.addFormComponente(XorStringDecoderA.decode(""), null,
                                getEditContribuicaoSocialCofins().getTextDisplay(),
                                45, false, true);
                    } else {
                        formTabelaCruzada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                                getEditContribuicaoSocial(),
                                12, false);
                        formTabelaCruzada.addFormComponente(XorStringDecoderA.decode(""), null,
                                getEditContribuicaoSocial().getTextDisplay(),
                                45, false, true);
                    }

                    formTabelas.addFormComponente(XorStringDecoderA.decode(""), formTabelaCruzada, true);
                }

                UnicoForm formCompensacao = new UnicoForm(XorStringDecoderA.decode(""));
                formCompensacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getEditReceitaSemContribuicao(),
                        12, false);
                formCompensacao.addFormComponente(XorStringDecoderA.decode(""), null,
                        getEditReceitaSemContribuicao().getTextDisplay(),
                        45, false, true);

                formTabelas.addFormComponente(XorStringDecoderA.decode(""), formCompensacao, true);

                UnicoFormPanel<?> formPanelTabelas = new UnicoFormPanel<>();
                formPanelTabelas.setTitulo(XorStringDecoderA.decode(""));
                formPanelTabelas.add(XorStringDecoderA.decode(""), formConstrucaoCompleta, true);
                formPanelTabelas.add(XorStringDecoderA.decode(""), formTabelas, true);

                tabSPED.add(XorStringDecoderA.decode(""), formPanelTabelas, true);
            }

            UnicoForm formCfopSped = new UnicoForm(XorStringDecoderA.decode(""));
            formCfopSped.setTabela(XorStringDecoderA.decode(""));
            formCfopSped.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCfopSaidaSped(),
                    8, false);
            formCfopSped.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCfopEntradaSped(),
                    8, true);
            tabSPED.add(XorStringDecoderA.decode(""), formCfopSped, true);

            if (!isCadastroViaOperacaoFiscal()) {
                UnicoForm formIncidencia = new UnicoForm(XorStringDecoderA.decode(""));
                formIncidencia.setTabela(XorStringDecoderA.decode(""));
                formIncidencia.addFormComponente(XorStringDecoderA.decode(""), null, getCheckRegimeEspecial(),
                        80, true);
                formIncidencia.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getEditFundamentacaoLegalEstado(), 50, true);

                tabSPED.add(XorStringDecoderA.decode(""), formIncidencia, true);
            }

            UnicoForm formSimples = new UnicoForm("");
            formSimples.setTabela(XorStringDecoderA.decode(""));

            formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                    getCheckCalculaFundoCombatePobreza(), 80, true);

            formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                    getCheckZerarFcpTerceiros(), 80, true);

            formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                    getChkOperacaoComCreditoDeEstimulo(), 50, true);

            formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                    getChkGerarCreditoIcmsST(), 80, true);

            formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                    getChkMovimentoRegistroC170(), 80, true);

            formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                    getChekNaoGeraCreditoPisCofins(), 80, true);


            if (ModuloManager.getInstance().isAtivo(Modulo.CTE)) {

                formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                        getChkAproveitarCreditoCST61(), 80, true);

            }

            formSimples.addFormComponente(XorStringDecoderA.decode(""), null,
                    getChkEscriturarSomenteValorICMSSped(), 80, true);

            if (FilialRN.getInstance().isEstadoSef(Contexto.getInstance().getSessao())) {

                formSimples.addFormComponente(XorStringDecoderA.decode(""), null, getChkSemRepercussaoFiscalPE(),
                        80, true);

            }

            if (Contexto.getInstance().getFilial().getParametroSpedFiscal().isPossuiSistematicaAtacadistaPE()) {
                formSimples.addFormComponente(XorStringDecoderA.decode(""), null, getCheckSistematicaAtacadistaPE(),
                        55, true);
            }

            if (!isCadastroViaOperacaoFiscal()) {

                formSimples.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getComboObservacaoLancamentoFiscalCreditoIcms(),
                        40, true);

                formSimples.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                        getComboAjusteCreditoIcms(),
                        40, true);
            }

            formSimples.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getComboAjusteApuracaoIcmsDevolucao(), 40, true);

            formSimples.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getComboAjusteApuracaoIpiDevolucao(), 40, true);

            tabSPED.add(XorStringDecoderA.decode(""), formSimples, true);
        }

        return tabSPED;
    }

    public UnicoFormPanel<?> getTabObservacao() {
        if (tabObservacao == null) {
            tabObservacao = new UnicoFormPanel<>();

            UnicoForm formObs = new UnicoForm(XorStringDecoderA.decode(""));
            formObs.setTabela(XorStringDecoderA.decode(""));
            formObs.addFormComponente(XorStringDecoderA.decode(""), "", getTxtObs(),
                    80, 5, true);
            tabObservacao.add(XorStringDecoderA.decode(""), formObs, true);

            UnicoForm formObsFisco = new UnicoForm(XorStringDecoderA.decode(""));
            formObsFisco.setTabela(XorStringDecoderA.decode(""));
            formObsFisco.addFormComponente(XorStringDecoderA.decode(""), "", getTxtObsFisco(),
                    80, 5, true);
            tabObservacao.add(XorStringDecoderA.decode(""), formObsFisco, true);

            UnicoForm formObsItem = new UnicoForm(XorStringDecoderA.decode(""));
            formObsItem.setTabela(XorStringDecoderA.decode(""));
            formObsItem.addFormComponente(XorStringDecoderA.decode(""), "", getTxtObsItem(),
                    80, 5, true);

            tabObservacao.add(XorStringDecoderA.decode(""), formObsItem, false);

        }

        return tabObservacao;
    }

    public UnicoFormPanel<?> getTabCte() {
        if (tabCte == null) {
            tabCte = new UnicoFormPanel<>();

            UnicoForm formIcmsUF = new UnicoForm(XorStringDecoderA.decode(""));
            formIcmsUF.setTabela(XorStringDecoderA.decode(""));
            formIcmsUF.addFormComponente(XorStringDecoderA.decode(""), "", getCheckIcmsUFOrigem(),
                    100, true);
            formIcmsUF.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNcmIbpt(),
                    45, true);
            tabCte.add(XorStringDecoderA.decode(""), formIcmsUF, false);
        }
        return tabCte;
    }

    public UnicoFormPanel<?> getTabSituacoesEspeciais() {
        if (tabSituacoesEspeciais == null) {
            tabSituacoesEspeciais = new UnicoFormPanel<>();

            UnicoForm formSituacoesICMSST = new UnicoForm("");
            formSituacoesICMSST.setTabela(XorStringDecoderA.decode(""));
            formSituacoesICMSST.addFormComponente(XorStringDecoderA.decode(""), null, getChkAbaterIcmsSt30(),
                    70, true);
            formSituacoesICMSST.addFormComponente(XorStringDecoderA.decode(""), null, getChkCalcularDifalComAliquotaZero(),
                    70, true);
            formSituacoesICMSST.addFormComponente(XorStringDecoderA.decode(""), null, getChkPermiteNFNormalSomenteAliqIcms(),
                    70, true);
            formSituacoesICMSST.addFormComponente(XorStringDecoderA.decode(""), null, getChkEnviarTagICMSSTRetZero(),
                    70, true);

            tabSituacoesEspeciais.add(XorStringDecoderA.decode(""), formSituacoesICMSST, true);

            if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.NOTAS_AUTOMATICAS)) {

                UnicoForm formNFDevolucao = new UnicoForm(XorStringDecoderA.decode(""));
                formNFDevolucao.setTabela(XorStringDecoderA.decode(""));
                formNFDevolucao.addFormComponente(XorStringDecoderA.decode(""), null, getChkGravarIcmsStDevOutrasDesp(),
                        70, true);

                if (!Contexto.getInstance().getFilial().isSimplesNacional()) {
                    formNFDevolucao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIcmsDevOutrasDesp(),
                            50, true);
                }

                if (IndicadorAtividade.INDUSTRIAL.equals(Contexto.getInstance().getFilial().getIndicadorAtividadeSpedFiscal())) {
                    formNFDevolucao.addFormComponente(XorStringDecoderA.decode(""), null, getChkGravarIpiDevOutrasDesp(),
                            70, true);

                    formNFDevolucao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIpiDevOutrasDesp(),
                            50, true);
                }

                tabSituacoesEspeciais.add(XorStringDecoderA.decode(""), formNFDevolucao, false);
            }
        }

        return tabSituacoesEspeciais;
    }
}
