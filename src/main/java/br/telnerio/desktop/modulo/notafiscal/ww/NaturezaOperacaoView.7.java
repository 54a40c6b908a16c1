package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.regranegocio.CfopEstadoCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoIncentivoImpostoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoNcmRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

    private UnicoCheckBox chkAbaterIcmsSt30;

    private UnicoCheckBox checkNaoConsidOutDespBasePisCofins;

    private UnicoCheckBox checkNaoConsidFreteBasePisCofins;

    private UnicoCheckBox checkNaoConsidSegBasePisCofins;

    private UnicoCheckBox checkNaoConsidDescontoBasePisCofins;

    private UnicoCheckBox checkNaoConsidDescontoBaseICMSST;

    private UnicoCheckBox checkNaoConsidDescontoBaseICMS;

    private UnicoCheckBox chkConsideraIpiBasePisCofins;

    private UnicoCheckBox chkConsideraIcmsStBasePisCofins;

    private UnicoCheckBox chkConsumidorFinal;

    private UnicoCheckBox chkCalcularDifalComAliquotaZero;

    private UnicoCheckBox chkEnviarTagICMSSTRetZero;

    private UnicoCheckBox chkPermiteNFNormalSomenteAliqIcms;

    private UnicoFormPanel<?> panelPisCofins;

    @Override
    public void populaView(NaturezaOperacao objeto) throws UnicoMensagemUsuarioException {
        getComboNcm().configurarComportamentoInativo(getTransacao().getModo());
        getComboNcmIbpt().configurarComportamentoInativo(getTransacao().getModo());

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            getComboPlanoContas().configurarComportamentoInativo(getTransacao().getModo());
        }

        super.populaView(objeto);

        if (objeto != null) {
            if (getTransacao().getModo() == 7) {
                NaturezaOperacaoRN.getInstance().limparCamposParaDuplicar(objeto);
            } else {
                if (isCadastroViaOperacaoFiscal()) {
                    getTableNcm().setFonteDados(objeto.getNcms());
                    getTableImpostoIncentivado().setFonteDados(objeto.getImpostosIncentivados());
                    getTableEstado().setFonteDados(objeto.getEstados());
                    getPanelIbsCbs().setListaClassificacaoTributaria(objeto.getListaClassificacaoTributariaIbsCbs());
                } else {
                    if (!Util.longNullOuZero(objeto.getId())) {
                        getTableNcm().setFonteDados(NaturezaOperacaoNcmRN.getInstance().buscarListaPorNaturezaOperacao(objeto.getId()));
                        getTableImpostoIncentivado().setFonteDados(NaturezaOperacaoIncentivoImpostoRN.getInstance().buscarPorNaturezaOperacao(objeto.getId()));
                        getTableEstado().setFonteDados(CfopEstadoCommonRN.getInstance().buscarPorIdNaturezaOperacao(objeto.getId()));
                    }
                }

                getPanelGnre().getTableCfopEstado().setFonteDados(objeto.getListaNaturezaOperacaoEstado());

                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INCENTIVO_FISCAL)) {
                    habilitaAbaImpostoIncentivados(objeto.isPossuiIncentivosFiscais());
                }

                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
                    getComboPlanoContas().verificarPlanoContasInativo(objeto.getIdplanocontas());
                }
            }

            if (isCadastroViaOperacaoFiscal()) {
                getTxtCodigo().removeValidador(0);
                if (getTransacao().getModo() != 1) {
                    getTxtCodigo().setTamanhoMaximo(4);
                }
                getComponenteSequenciador().setValidaComponenteAoGravar(false);
            }
        }

    }

    @Override
    public NaturezaOperacao getObjeto() throws UnicoMensagemUsuarioException {
        NaturezaOperacao objeto = super.getObjeto();
        if (objeto != null) {
            objeto.setListaNaturezaOperacaoEstado(getPanelGnre().getTableCfopEstado().getFonteDados());
            objeto.setNcms(getTableNcm().getFonteDados());
            objeto.setImpostosIncentivados(getTableImpostoIncentivado().getFonteDados());
        }
        return objeto;
    }

    public UnicoFormPanel<?> getPanelPisCofins() {
        if (panelPisCofins == null) {
            panelPisCofins = new UnicoFormPanel<>();

            UnicoForm panelSaida = new UnicoForm(XorStringDecoderA.decode(""));
            panelSaida.setTabela(XorStringDecoderA.decode(""));
            panelSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsSaida(), 90, false, true);
            panelSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaPis(), 10, false);
            panelSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaCofins(), 10, true);
            panelPisCofins.add(XorStringDecoderA.decode(""), panelSaida, true);

            UnicoForm panelEntrada = new UnicoForm(XorStringDecoderA.decode(""));
            panelEntrada.setTabela(XorStringDecoderA.decode(""));
            panelEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsEntrada(), 90, false, true);
            panelEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaPisEntrada(), 10, false);
            panelEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaCofinsEntrada(), 10, true);
            if (!isCadastroViaOperacaoFiscal()) {
                panelEntrada.addFormComponente(XorStringDecoderA.decode(""), "", getChkHabilitaBasePisCofinsItemNota(), 50, true);
            }
            panelPisCofins.add(XorStringDecoderA.decode(""), panelEntrada, true);

            UnicoForm informacoesAdicionais = new UnicoForm();
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getCheckPermiteCreditoPisCofinsPessoaFisica(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkConsideraIpiBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkConsideraIcmsStBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getCheckNaoConsidDescontoBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getCheckNaoConsidFreteBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getCheckNaoConsidOutDespBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getCheckNaoConsidSegBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkAbaterIcmsBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkAbaterIcmsNaoAproveitadoBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkAbaterIcmsDesoneradoBasePisCofins(), 90, true);
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkAbaterIcmsDifalBasePisCofins(), 90, true);
            if (!isCadastroViaOperacaoFiscal()) {
                informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkAdicionarPisCofinsInfComp(), 90, true);
            }
            informacoesAdicionais.addFormComponente(XorStringDecoderA.decode(""), "", getChkDesconsiderarRedBenefPisCofins(), 90, true);

            panelPisCofins.add(XorStringDecoderA.decode(""), informacoesAdicionais, true);
        }
        return panelPisCofins;
    }

    public UnicoCheckBox getChkConsideraIpiBasePisCofins() {
        if (chkConsideraIpiBasePisCofins == null) {
            chkConsideraIpiBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkConsideraIpiBasePisCofins;
    }

    public UnicoCheckBox getChkConsideraIcmsStBasePisCofins() {
        if (chkConsideraIcmsStBasePisCofins == null) {
            chkConsideraIcmsStBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkConsideraIcmsStBasePisCofins;
    }

    public UnicoCheckBox getChkConsumidorFinal() {
        if (chkConsumidorFinal == null) {
            chkConsumidorFinal = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkConsumidorFinal;
    }

    public UnicoCheckBox getChkCalcularDifalComAliquotaZero() {
        if (chkCalcularDifalComAliquotaZero == null) {
            chkCalcularDifalComAliquotaZero = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkCalcularDifalComAliquotaZero;
    }

    public UnicoCheckBox getChkEnviarTagICMSSTRetZero() {
        if (chkEnviarTagICMSSTRetZero == null) {
            chkEnviarTagICMSSTRetZero = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkEnviarTagICMSSTRetZero;
    }

    public UnicoCheckBox getChkPermiteNFNormalSomenteAliqIcms() {
        if (chkPermiteNFNormalSomenteAliqIcms == null) {
            chkPermiteNFNormalSomenteAliqIcms = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkPermiteNFNormalSomenteAliqIcms;
    }

    public UnicoCheckBox getCheckNaoConsidFreteBasePisCofins() {
        if (checkNaoConsidFreteBasePisCofins == null) {
            checkNaoConsidFreteBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkNaoConsidFreteBasePisCofins;
    }

    public UnicoCheckBox getCheckNaoConsidOutDespBasePisCofins() {
        if (checkNaoConsidOutDespBasePisCofins == null) {
            checkNaoConsidOutDespBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkNaoConsidOutDespBasePisCofins;
    }

    public UnicoCheckBox getCheckNaoConsidDescontoBaseICMSST() {
        if (checkNaoConsidDescontoBaseICMSST == null) {
            checkNaoConsidDescontoBaseICMSST = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkNaoConsidDescontoBaseICMSST;
    }

    public UnicoCheckBox getCheckNaoConsidDescontoBasePisCofins() {
        if (checkNaoConsidDescontoBasePisCofins == null) {
            checkNaoConsidDescontoBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkNaoConsidDescontoBasePisCofins;
    }

    public UnicoCheckBox getCheckNaoConsidDescontoBaseICMS() {
        if (checkNaoConsidDescontoBaseICMS == null) {
            checkNaoConsidDescontoBaseICMS = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkNaoConsidDescontoBaseICMS;
    }

    public UnicoCheckBox getCheckNaoConsidSegBasePisCofins() {
        if (checkNaoConsidSegBasePisCofins == null) {
            checkNaoConsidSegBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkNaoConsidSegBasePisCofins;
    }

    public UnicoCheckBox getChkAbaterIcmsSt30() {
        if (chkAbaterIcmsSt30 == null) {
            chkAbaterIcmsSt30 = new UnicoCheckBox(XorStringDecoderA.decode(""));
            chkAbaterIcmsSt30.setText(XorStringDecoderA.decode(""));
        }
        return chkAbaterIcmsSt30;
    }

}
