package br.telnerio.desktop.modulo.produto.ww;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class JanelaAlterarProdutosEmMassa extends UnicoDialog {

    private UnicoFormPanel<?> panelImpostos;
    private UnicoFormPanel<?> panelCfop;

    private UnicoFormPanel<?> getPanelImpostos() {
        if (panelImpostos == null) {
            panelImpostos = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

            UnicoForm formIcmsSt = new UnicoForm();

            if (NaturezaOperacaoCommonRN.getInstance().isUtilizarCampoTributacaoEspecial(Contexto.getInstance().getSessao())) {
                formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTributacaoEspecial(), 50, true);
            }

            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), null, getPanelTributacaoPaf(), false);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), null, getPanelTributacaoNfe(), true);

            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModalidadeBcIcmsSt(), 30, false);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), "", getTxtValorIcmsSt(), 15, false);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualReducaoMVA(), 15, true);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTabelaMVA(), 50, true);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCest(), 15, true);

            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIPI(), 40, false);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModoCalculoIPI(), 18, false);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtIPI(), 11, true);

            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIPIEntrada(), 40, false);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModoCalculoIPIEntrada(), 18, false);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtIPIEntrada(), 11, true);

            panelImpostos.add(XorStringDecoderA.decode(""), formIcmsSt, true);

            UnicoForm formPisCofins = new UnicoForm(XorStringDecoderA.decode(""));

            formPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsSaida(), 90, true);

            formPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPis(), 10, false);
            formPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCofins(), 10, true);

            formPisCofins.addFormComponente(XorStringDecoderA.decode(""), getFormPisCofinsLC224(), true);

            panelImpostos.add(XorStringDecoderA.decode(""), formPisCofins, true);

            UnicoForm formPisCofinsEntrada = new UnicoForm(XorStringDecoderA.decode(""));

            formPisCofinsEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsEntrada(), 90, true);

            formPisCofinsEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaPisEntrada(), 10, false);
            formPisCofinsEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaCofinsEntrada(), 10, true);
            panelImpostos.add(XorStringDecoderA.decode(""), formPisCofinsEntrada, true);

            if (Contexto.getInstance().getFilial().getParametroSpedFiscal().isPossuiSistematicaAtacadistaPE()) {
                UnicoForm formAtacadistaPE = new UnicoForm("");
                formAtacadistaPE.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPossuiSistematicaAtacadistaPE(), 10, true);
                panelImpostos.add(XorStringDecoderA.decode(""), formAtacadistaPE, true);
            }

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166)) {
                UnicoForm formApuracaoRetCP = new UnicoForm();
                formApuracaoRetCP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContribuicaoPrevidenciaria(), 16, false);
                formApuracaoRetCP.addFormComponente(XorStringDecoderA.decode(""), null, getEditContribuicaoPrevidenciaria().getTextDisplay(), 45, false, true);

                UnicoForm formApuracaoRetTC21 = new UnicoForm(XorStringDecoderA.decode(""));

                formApuracaoRetTC21.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTipoCredito(), 12, false);
                formApuracaoRetTC21.addFormComponente(XorStringDecoderA.decode(""), null, getEditTipoCredito().getTextDisplay(), 45, false, true);

                UnicoForm formApuracaoRetIRPJ15 = new UnicoForm(XorStringDecoderA.decode(""));
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 504)) {
                    UnicoForm formCP20_22 = new UnicoForm(XorStringDecoderA.decode(""));

                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 253)) {
                        formCP20_22.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContribuicaoSocial(), 12, false);
                        formCP20_22.addFormComponente(XorStringDecoderA.decode(""), null, getEditContribuicaoSocial().getTextDisplay(), 45, false, true);

                        formCP20_22.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContribuicaoSocialCofins(), 12, false);
                        formCP20_22.addFormComponente(XorStringDecoderA.decode(""), null, getEditContribuicaoSocialCofins().getTextDisplay(), 45, false, true);
                    } else {
                        formCP20_22.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContribuicaoSocial(), 12, false);
                        formCP20_22.addFormComponente(XorStringDecoderA.decode(""), null, getEditContribuicaoSocial().getTextDisplay(), 45, false, true);
                    }

                    formApuracaoRetIRPJ15.addFormComponente(XorStringDecoderA.decode(""), formCP20_22, true);
                }

                UnicoForm formReceitaSemContribuicao = new UnicoForm(XorStringDecoderA.decode(""));
                formReceitaSemContribuicao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReceitaSemContribuicao(), 12, false);
                formReceitaSemContribuicao.addFormComponente(XorStringDecoderA.decode(""), null, getEditReceitaSemContribuicao().getTextDisplay(), 45, false, true);
                formApuracaoRetIRPJ15.addFormComponente(XorStringDecoderA.decode(""), formReceitaSemContribuicao, true);

                UnicoFormPanel<?> formApuracao = new UnicoFormPanel<>();
                formApuracao.setTitulo(XorStringDecoderA.decode(""));
                formApuracao.add(XorStringDecoderA.decode(""), formApuracaoRetCP, true);
                formApuracao.add(XorStringDecoderA.decode(""), formApuracaoRetTC21, true);
                formApuracao.add(XorStringDecoderA.decode(""), formApuracaoRetIRPJ15, true);

                panelImpostos.add(XorStringDecoderA.decode(""), formApuracao, true);
            }

            if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
                panelImpostos.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                panelImpostos.add(XorStringDecoderA.decode(""), getPanelClassificacaoTributariaIbsCbs(), true);
            }
        }
        return panelImpostos;
    }

    private UnicoFormPanel<?> getPanelCfop() {
        if (panelCfop == null) {
            panelCfop = new UnicoFormPanel<>();

            // form natureza da operação entrada
            UnicoForm formSerieCFOP = new UnicoForm();
            formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoEntradaInterna(), 40, true);
            formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoEntradaExterna(), 40, true);
            formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoEntradaDevolucaoInterna(), 40, true);
            formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoEntradaDevolucaoExterna(), 40, true);
            formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoEntradaTransferenciaInterna(), 40, true);
            formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoEntradaTransferenciaExterna(), 40, true);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONTROLE_PERDA)) {
                formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoControlePerda(), 40, true);
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_PRODUTO) && isNfce()) {
                formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbNaturezaOperacaoVendaNfce(), 40, true);
            }
            boolean possuiTributacaoEstadual = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372);
            if (!possuiTributacaoEstadual) {
                formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoSaidaExternaNaoContribuinte(), 40, false);
            }

            panelCfop.add(XorStringDecoderA.decode(""), formSerieCFOP, false);

            // form saida
            if (!possuiTributacaoEstadual) {
                UnicoForm formSaida = new UnicoForm();
                formSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoSaidaInterna(), 40, true);
                formSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoSaidaExterna(), 40, true);
                formSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoSaidaDevolucaoInterna(), 40, true);
                formSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoSaidaDevolucaoExterna(), 40, true);
                formSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoSaidaTransferenciaInterna(), 40, true);
                formSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoSaidaTransferenciaExterna(), 40, true);

                panelCfop.add(XorStringDecoderA.decode(""), formSaida, true);

            }
        }

        return panelCfop;
    }
}
