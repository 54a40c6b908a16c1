package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacao;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoRemessaTerceiros;
import br.telnerio.commons.sped.fiscal.PosseItem;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

    private UnicoCheckBox chkHabilitaBaseIpiItemNota;
    private UnicoCheckBox chkHabilitaBasePisCofinsItemNota;

    private UnicoCheckBox chkAbaterIcmsDesoneradoBasePisCofins;
    private UnicoCheckBox chkAbaterIcmsDifalBasePisCofins;
    private UnicoCheckBox chkDesconsiderarRedBenefPisCofins;
    private UnicoCheckBox chkAbaterIcmsBasePisCofins;
    private UnicoCheckBox chkAbaterIcmsNaoAproveitadoBasePisCofins;
    private UnicoCheckBox chkPossuiIncentivosFiscais;
    private UnicoEnumComboBox<PosseItem> comboPosseItem;
    private UnicoEnumComboBox<TipoRemessaTerceiros> comboTipoRemessaTerceiros;
    private UnicoEnumComboBox<TipoCfopConsignacao> comboConsignacao;
    private UnicoEnumComboBox<TipoCfopConsignacaoEntrada> comboConsignacaoEntrada;

    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocial;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialCofins;
    private UnicoPromptTextFieldTipoCredito editTipoCredito;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicao;
    private UnicoCheckBox checkBuscarICMSSTCobradoAnteriormente;
    private UnicoCheckBox checkPermiteCreditoPisCofinsPessoaFisica;
    private UnicoCheckBox checkRegimeEspecial;
    private UnicoTextField editFundamentacaoLegalEstado;
    private UnicoCheckBox chkGerarCreditoIcmsST;
    private UnicoCheckBox checkNaoGeraCreditoPisCofins;
    private UnicoCheckBox checkSistematicaAtacadistaPE;

    private UnicoCheckBox chkReterPisCofins;
    private UnicoCheckBox chkReterContribuicaoSocial;
    private UnicoCheckBox chkReterImpostoRenda;
    private UnicoCheckBox chkReterINSS;
    
    
    public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocial() {
        if(editContribuicaoSocial == null){
            editContribuicaoSocial = new UnicoPromptTextFieldContribuicaoSocialApurada();
        }
        return editContribuicaoSocial;
    }
    
    public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialCofins() {
        if(editContribuicaoSocialCofins == null){
            editContribuicaoSocialCofins = new UnicoPromptTextFieldContribuicaoSocialApurada();
        }
        return editContribuicaoSocialCofins;
    }
    
    public UnicoPromptTextFieldTipoCredito getEditTipoCredito() {
        if(editTipoCredito == null){
            editTipoCredito = new UnicoPromptTextFieldTipoCredito();
        }
        return editTipoCredito;
    }
    
    public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicao() {
        if(editReceitaSemContribuicao == null){
            editReceitaSemContribuicao = new UnicoPromptTextFieldReceitaSemContribuicao();
        }
        return editReceitaSemContribuicao;
    }
    
    public UnicoCheckBox getCheckBuscarICMSSTCobradoAnteriormente() {
        if (checkBuscarICMSSTCobradoAnteriormente == null) {
            checkBuscarICMSSTCobradoAnteriormente = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkBuscarICMSSTCobradoAnteriormente;
    }

    public UnicoCheckBox getCheckPermiteCreditoPisCofinsPessoaFisica() {
        if (checkPermiteCreditoPisCofinsPessoaFisica == null) {
            checkPermiteCreditoPisCofinsPessoaFisica = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkPermiteCreditoPisCofinsPessoaFisica;
    }

    public UnicoCheckBox getCheckRegimeEspecial() {
        if (checkRegimeEspecial == null) {
            checkRegimeEspecial = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            checkRegimeEspecial.addItemListener(evento -> {
                if(getTransacao().getModo() != 2){
                    atualizaFundamentacaoLegal(checkRegimeEspecial.isSelected());
                }
            });
        }

        return checkRegimeEspecial;
    }

    public UnicoEnumComboBox<TipoCfopConsignacao> getComboConsignacao() {
        if (comboConsignacao == null) {
            comboConsignacao = new UnicoEnumComboBox<>(TipoCfopConsignacao.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboConsignacao;
    }

    public UnicoEnumComboBox<TipoCfopConsignacaoEntrada> getComboConsignacaoEntrada() {
        if (comboConsignacaoEntrada == null) {
            comboConsignacaoEntrada = new UnicoEnumComboBox<>(TipoCfopConsignacaoEntrada.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboConsignacaoEntrada;
    }

    public void atualizaFundamentacaoLegal(boolean habilitado) {
        getEditFundamentacaoLegalEstado().setEnabled(habilitado);
        getEditFundamentacaoLegalEstado().setObrigatorio(habilitado);

        if (!habilitado) {
            getEditFundamentacaoLegalEstado().setValor("");
            getEditFundamentacaoLegalEstado().marcarValido();
        }
    }

    public UnicoTextField getEditFundamentacaoLegalEstado() {
        if (editFundamentacaoLegalEstado == null) {
            editFundamentacaoLegalEstado = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            editFundamentacaoLegalEstado.setEnabled(false);
        }
        return editFundamentacaoLegalEstado;
    }

    public UnicoCheckBox getChkGerarCreditoIcmsST() {
        if (chkGerarCreditoIcmsST == null) {
            chkGerarCreditoIcmsST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkGerarCreditoIcmsST;
    }

    private UnicoCheckBox getChekNaoGeraCreditoPisCofins() {
        if (checkNaoGeraCreditoPisCofins == null) {
            checkNaoGeraCreditoPisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return checkNaoGeraCreditoPisCofins;
    }

    public UnicoCheckBox getCheckSistematicaAtacadistaPE() {
        if(checkSistematicaAtacadistaPE == null){
            checkSistematicaAtacadistaPE = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return checkSistematicaAtacadistaPE;
    }

    public void setCodigoAntecipado(Integer codigo) {
        if (codigo == null) {
            codigo = 0;
        }
        if (codigo == 0) {
            getRadioSTNormal0().setSelected(true);
        } else if (codigo == 1) {
            getRadioSubstituicaoEfetuadaDestinatario1().setSelected(true);
        } else if (codigo == 2) {
            getRadioSubstituicaoEfetuadaDestinatarioComplemento2().setSelected(true);
        } else if (codigo == 3) {
            getRadioAntecipacaoEfetuadaSemEncerramento3().setSelected(true);
        } else if (codigo == 4) {
            getRadioAntecipacaoEfetuadaComEncerramento4().setSelected(true);
        } else if (codigo == 5) {
            getRadioRegimeEspecial5().setSelected(true);
        } else if (codigo == 6) {
            getRadioIcmsPagoImportacao6().setSelected(true);
        }
    }

    public UnicoCheckBox getChkHabilitaBaseIpiItemNota() {
        if (chkHabilitaBaseIpiItemNota == null) {
            chkHabilitaBaseIpiItemNota = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return chkHabilitaBaseIpiItemNota;
    }

    public UnicoCheckBox getChkPossuiIncentivosFiscais() {
        if (chkPossuiIncentivosFiscais == null) {
            chkPossuiIncentivosFiscais = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkPossuiIncentivosFiscais.addItemListener(evento -> habilitaAbaImpostoIncentivados(chkPossuiIncentivosFiscais.isSelected()));
        }
        return chkPossuiIncentivosFiscais;
    }

    public UnicoEnumComboBox<PosseItem> getComboPosseItem() {
        if (comboPosseItem == null) {
            comboPosseItem = new UnicoEnumComboBox<>(PosseItem.class, PosseItem.getListaRemessaCfop(), XorStringDecoderA.decryptWithFixedKey(""));
            comboPosseItem.insertItemAt(null, 0);
            comboPosseItem.addItemListener(evento -> {
                PosseItem itemSelecionado = comboPosseItem.getSelectedItem();
                if (itemSelecionado != null) {
                    getComboTipoRemessaTerceiros().setEnabled(true);
                    getComboTipoRemessaTerceiros().setObrigatorio(true);

                    TipoRemessaTerceiros tipoSelecionado = getComboTipoRemessaTerceiros().getSelectedItem();
                    getComboTipoRemessaTerceiros().removeAllItems();
                    getComboTipoRemessaTerceiros().adicionarLista(TipoRemessaTerceiros.getListaTipoRemessa(itemSelecionado));

                    getComboTipoRemessaTerceiros().setSelectedItem(tipoSelecionado);
                } else {
                    getComboTipoRemessaTerceiros().setEnabled(false);
                    getComboTipoRemessaTerceiros().setObrigatorio(false);
                    getComboTipoRemessaTerceiros().marcarValido();
                }
            });
        }
        return comboPosseItem;
    }

    public UnicoEnumComboBox<TipoRemessaTerceiros> getComboTipoRemessaTerceiros() {
        if (comboTipoRemessaTerceiros == null) {
            comboTipoRemessaTerceiros = new UnicoEnumComboBox<>(TipoRemessaTerceiros.class, XorStringDecoderA.decryptWithFixedKey(""));
        }

        return comboTipoRemessaTerceiros;
    }

    public void habilitaAbaImpostoIncentivados(boolean habilita) {
        int indiceTabAliquota = getTabIndex("");

        if (habilita) {
            getTabbedPane().showTab(indiceTabAliquota);
        } else {
            getTabbedPane().hideTab(indiceTabAliquota);
        }
    }

    public UnicoCheckBox getChkHabilitaBasePisCofinsItemNota() {
        if (chkHabilitaBasePisCofinsItemNota == null) {
            chkHabilitaBasePisCofinsItemNota = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return chkHabilitaBasePisCofinsItemNota;
    }

    public UnicoCheckBox getChkAbaterIcmsDesoneradoBasePisCofins() {
        if (chkAbaterIcmsDesoneradoBasePisCofins == null) {
            chkAbaterIcmsDesoneradoBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAbaterIcmsDesoneradoBasePisCofins;
    }

    public UnicoCheckBox getChkDesconsiderarRedBenefPisCofins() {
        if (chkDesconsiderarRedBenefPisCofins == null) {
            chkDesconsiderarRedBenefPisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkDesconsiderarRedBenefPisCofins;
    }

    public UnicoCheckBox getChkAbaterIcmsBasePisCofins() {
        if (chkAbaterIcmsBasePisCofins == null) {
            chkAbaterIcmsBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAbaterIcmsBasePisCofins;
    }

    public UnicoCheckBox getChkAbaterIcmsNaoAproveitadoBasePisCofins() {
        if (chkAbaterIcmsNaoAproveitadoBasePisCofins == null) {
            chkAbaterIcmsNaoAproveitadoBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAbaterIcmsNaoAproveitadoBasePisCofins;
    }

    public UnicoCheckBox getChkReterPisCofins() {
        if (chkReterPisCofins == null) {
            chkReterPisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkReterPisCofins;
    }

    public UnicoCheckBox getChkAbaterIcmsDifalBasePisCofins() {
        if (chkAbaterIcmsDifalBasePisCofins == null) {
            chkAbaterIcmsDifalBasePisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkAbaterIcmsDifalBasePisCofins;
    }

    public UnicoCheckBox getChkReterContribuicaoSocial() {
        if (chkReterContribuicaoSocial == null) {
            chkReterContribuicaoSocial = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkReterContribuicaoSocial;
    }

    public UnicoCheckBox getChkReterImpostoRenda() {
        if (chkReterImpostoRenda == null) {
            chkReterImpostoRenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkReterImpostoRenda;
    }

    public UnicoCheckBox getChkReterINSS() {
        if (chkReterINSS == null) {
            chkReterINSS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkReterINSS;
    }
}
