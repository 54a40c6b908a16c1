package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;
import br.telnerio.commons.modulo.cadastros.regranegocio.IntermediadorMarketplaceRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewInformacaoComplementar extends UnicoFormPanel {

    //Outro Documento referenciado

    private UnicoForm formOutroDocumentoReferenciado;

    private UnicoEnumComboBox<ModeloNotaFiscal> comboModeloDocumentoReferenciado;
    private UnicoNumberField editCOODocumentoReferenciado;
    private UnicoNumberField editPDVDocumentoReferenciado;
    private UnicoTextField editSerieDocumentoReferenciado;
    private UnicoTextField editNumeroDocumentoReferenciado;
    private UnicoTextField editChaveDocumentoReferenciado;
    private UnicoTextField editNumeroECFSerieDocumentoReferenciado;
    private UnicoEnumComboBox<TipoNotaFiscal> comboTipoNotaFiscalDocumentoReferenciado;
    private UnicoDateField editDataDocumentoReferenciado;

    //Compras

    private UnicoForm formCompras;
    private UnicoTextField txtPedido;
    private UnicoTextField txtNotaEmpenho;
    private UnicoTextField txtContrato;

    //Intermediador do Marketplace
    private UnicoForm formIntermediadorMarketplace;
    private UnicoEnumComboBox<PresencaConsumidorNFE> comboPresencaConsumidor;
    private UnicoAutoCompletionComboBox comboIntermediadorMarketPlace;

    public UnicoForm getFormOutroDocumentoReferenciado() {
        if (formOutroDocumentoReferenciado == null) {
            formOutroDocumentoReferenciado = new UnicoForm();
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboModeloDocumentoReferenciado(), 23, true);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCOODocumentoReferenciado(), 15, false);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPDVDocumentoReferenciado(), 12, true);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroECFSerieDocumentoReferenciado(), 25, true);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroDocumentoReferenciado(), 15, false);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditChaveDocumentoReferenciado(), 45, false);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSerieDocumentoReferenciado(), 12, true);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataDocumentoReferenciado(), 14, false);
            formOutroDocumentoReferenciado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoNotaFiscalDocumentoReferenciado(), 14, false);
        }
        return formOutroDocumentoReferenciado;
    }

    public UnicoTextField getEditChaveDocumentoReferenciado() {
        if (editChaveDocumentoReferenciado == null) {
            editChaveDocumentoReferenciado = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            editChaveDocumentoReferenciado.addValidador(new ValidadorChaveDocumentoEletronico());
        }
        return editChaveDocumentoReferenciado;
    }

    public UnicoNumberField getEditCOODocumentoReferenciado() {
        if (editCOODocumentoReferenciado == null) {
            editCOODocumentoReferenciado = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editCOODocumentoReferenciado.setComportamentoAtual(1);
        }
        return editCOODocumentoReferenciado;
    }

    public UnicoDateField getEditDataDocumentoReferenciado() {
        if (editDataDocumentoReferenciado == null) {
            editDataDocumentoReferenciado = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editDataDocumentoReferenciado;
    }

    public UnicoTextField getEditNumeroECFSerieDocumentoReferenciado() {
        if (editNumeroECFSerieDocumentoReferenciado == null) {
            editNumeroECFSerieDocumentoReferenciado = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editNumeroECFSerieDocumentoReferenciado;
    }

    public UnicoEnumComboBox<TipoNotaFiscal> getComboTipoNotaFiscalDocumentoReferenciado() {
        if (comboTipoNotaFiscalDocumentoReferenciado == null) {
            comboTipoNotaFiscalDocumentoReferenciado = new UnicoEnumComboBox<TipoNotaFiscal>(TipoNotaFiscal.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoNotaFiscalDocumentoReferenciado.removeItem(TipoNotaFiscal.CONHECIMENTO_TRANSPORTE);
        }
        return comboTipoNotaFiscalDocumentoReferenciado;
    }

    public UnicoTextField getEditNumeroDocumentoReferenciado() {
        if (editNumeroDocumentoReferenciado == null) {
            editNumeroDocumentoReferenciado = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editNumeroDocumentoReferenciado;
    }

    public UnicoNumberField getEditPDVDocumentoReferenciado() {
        if (editPDVDocumentoReferenciado == null) {
            editPDVDocumentoReferenciado = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editPDVDocumentoReferenciado.setComportamentoAtual(1);
        }
        return editPDVDocumentoReferenciado;
    }

    public UnicoTextField getEditSerieDocumentoReferenciado() {
        if (editSerieDocumentoReferenciado == null) {
            editSerieDocumentoReferenciado = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editSerieDocumentoReferenciado;
    }

    public UnicoEnumComboBox<ModeloNotaFiscal> getComboModeloDocumentoReferenciado() {
        if (comboModeloDocumentoReferenciado == null) {
            comboModeloDocumentoReferenciado = new UnicoEnumComboBox<ModeloNotaFiscal>(ModeloNotaFiscal.class, XorStringDecoderA.decryptWithFixedKey("")) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    NotaFiscalViewInformacaoComplementar.this.configuraCamposDocumentoReferenciado((ModeloNotaFiscal) valor);
                }
            };
            comboModeloDocumentoReferenciado.removeAllItems();
            comboModeloDocumentoReferenciado.addItem(null);
            for (ModeloNotaFiscal modelo : ModeloNotaFiscal.getModelosDevolucao(false, Contexto.getInstance().getSessao())) {
                comboModeloDocumentoReferenciado.addItem(modelo);
            }
            comboModeloDocumentoReferenciado.addItemListener(evento -> configuraCamposDocumentoReferenciado(comboModeloDocumentoReferenciado.getValor()));
        }
        return comboModeloDocumentoReferenciado;
    }

    private void configuraCamposDocumentoReferenciado(ModeloNotaFiscal modelo) {
        limparCamposDocumentoReferenciado();
        if (modelo != null) {
            if (modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA) || modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA) || modelo.equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT)) {
                getEditChaveDocumentoReferenciado().setVisible(true);
                getEditChaveDocumentoReferenciado().setObrigatorio(true);
            } else if (modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_MODELO_01)) {
                getEditNumeroDocumentoReferenciado().setVisible(true);
                getEditSerieDocumentoReferenciado().setVisible(true);
                getEditDataDocumentoReferenciado().setVisible(true);
                getComboTipoNotaFiscalDocumentoReferenciado().setVisible(true);
                getEditNumeroDocumentoReferenciado().setObrigatorio(true);
                getEditSerieDocumentoReferenciado().setObrigatorio(true);
                getEditDataDocumentoReferenciado().setObrigatorio(true);
                getComboTipoNotaFiscalDocumentoReferenciado().setObrigatorio(true);
            } else {
                getEditCOODocumentoReferenciado().setVisible(true);
                getEditPDVDocumentoReferenciado().setVisible(true);
                getEditNumeroECFSerieDocumentoReferenciado().setVisible(true);
                getEditDataDocumentoReferenciado().setVisible(true);
                getEditCOODocumentoReferenciado().setObrigatorio(true);
                getEditPDVDocumentoReferenciado().setObrigatorio(true);
                getEditNumeroECFSerieDocumentoReferenciado().setObrigatorio(true);
                getEditDataDocumentoReferenciado().setObrigatorio(true);
            }
        }
        getFormOutroDocumentoReferenciado().repack();
    }

    private void limparCamposDocumentoReferenciado() {
        getEditChaveDocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getEditCOODocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getEditPDVDocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getEditNumeroDocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getEditSerieDocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getEditDataDocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getEditNumeroECFSerieDocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getComboTipoNotaFiscalDocumentoReferenciado().setEnabled(getTransacao().isTranscaoEditavel());
        getEditChaveDocumentoReferenciado().setVisible(false);
        getEditCOODocumentoReferenciado().setVisible(false);
        getEditPDVDocumentoReferenciado().setVisible(false);
        getEditNumeroDocumentoReferenciado().setVisible(false);
        getEditSerieDocumentoReferenciado().setVisible(false);
        getEditDataDocumentoReferenciado().setVisible(false);
        getEditNumeroECFSerieDocumentoReferenciado().setVisible(false);
        getComboTipoNotaFiscalDocumentoReferenciado().setVisible(false);
        getEditChaveDocumentoReferenciado().setObrigatorio(false);
        getEditCOODocumentoReferenciado().setObrigatorio(false);
        getEditPDVDocumentoReferenciado().setObrigatorio(false);
        getEditNumeroDocumentoReferenciado().setObrigatorio(false);
        getEditSerieDocumentoReferenciado().setObrigatorio(false);
        getEditDataDocumentoReferenciado().setObrigatorio(false);
        getEditNumeroECFSerieDocumentoReferenciado().setObrigatorio(false);
        getComboTipoNotaFiscalDocumentoReferenciado().setObrigatorio(false);
        getEditChaveDocumentoReferenciado().marcarValido();
        getEditCOODocumentoReferenciado().marcarValido();
        getEditPDVDocumentoReferenciado().marcarValido();
        getEditNumeroDocumentoReferenciado().marcarValido();
        getEditSerieDocumentoReferenciado().marcarValido();
        getEditDataDocumentoReferenciado().marcarValido();
        getEditNumeroECFSerieDocumentoReferenciado().marcarValido();
        getComboTipoNotaFiscalDocumentoReferenciado().marcarValido();
    }

    public UnicoForm getFormCompras() {
        if (formCompras == null) {
            formCompras = new UnicoForm();
            formCompras.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPedido(), 20, true);
            formCompras.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNotaEmpenho(), 20, true);
            formCompras.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtContrato(), 20, true);
        }
        return formCompras;
    }

    public UnicoTextField getTxtPedido() {
        if (txtPedido == null) {
            txtPedido = new UnicoTextField(17, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPedido;
    }

    public UnicoTextField getTxtNotaEmpenho() {
        if (txtNotaEmpenho == null) {
            txtNotaEmpenho = new UnicoTextField(17, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtNotaEmpenho;
    }

    public UnicoTextField getTxtContrato() {
        if (txtContrato == null) {
            txtContrato = new UnicoTextField(17, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtContrato;
    }

    public UnicoForm getFormIntermediadorMarketplace() {
        if (formIntermediadorMarketplace == null) {
            formIntermediadorMarketplace = new UnicoForm();
            formIntermediadorMarketplace.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPresencaConsumidor(), 42, true);
            formIntermediadorMarketplace.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboIntermediadorMarketPlace(), 42, true);

        }
        return formIntermediadorMarketplace;
    }

    public UnicoEnumComboBox<PresencaConsumidorNFE> getComboPresencaConsumidor() {
        if (comboPresencaConsumidor == null) {
            comboPresencaConsumidor = new UnicoEnumComboBox<>(PresencaConsumidorNFE.class, PresencaConsumidorNFE.buscarListaNfe(), true, XorStringDecoderA.decryptWithFixedKey(""));
            comboPresencaConsumidor.setObrigatorio(true);
        }
        return comboPresencaConsumidor;
    }

    public UnicoAutoCompletionComboBox getComboIntermediadorMarketPlace() {
        if (comboIntermediadorMarketPlace == null) {
            comboIntermediadorMarketPlace = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1475);
            comboIntermediadorMarketPlace.setRegraNegocio(IntermediadorMarketplaceRN.getInstance());
        }
        return comboIntermediadorMarketPlace;
    }

}
