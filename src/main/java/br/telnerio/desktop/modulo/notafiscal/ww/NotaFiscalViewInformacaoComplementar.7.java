package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.TipoDocumentoImportacao;
import br.telnerio.commons.domain.pojo.enuns.FormaIntermedioImportacao;
import br.telnerio.commons.domain.pojo.enuns.TipoViaTransporteInternacional;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;

import javax.swing.AbstractAction;

import unnamed.StringDecoder;

// Forms and fields for import declaration (DI) data and export data, built on first use with their listeners.
public class NotaFiscalViewInformacaoComplementar extends UnicoFormPanel {
    private UnicoForm formInformacoesDI;
    private UnicoTextField txtNumeroDI;
    private UnicoTextField txtNumeroDrawback;
    private UnicoEnumComboBox<TipoDocumentoImportacao> comboTipoDocumentoImportacao;
    private UnicoDateField txtDataDI;
    private UnicoTextField txtLocalDesembaraco;
    private UnicoAutoCompletionComboBox comboEstadoDesembaraco;
    private UnicoDateField txtDataDesembaraco;
    private UnicoTextField txtCodigoExportador;
    private UnicoNumberField txtValorTaxaSiscomex;
    private UnicoEnumComboBox<TipoViaTransporteInternacional> comboTipoViaTransporteInternacional;
    private UnicoNumberField txtValorAFRMM;
    private UnicoEnumComboBox<FormaIntermedioImportacao> comboFormaIntermedioImportacao;
    private UnicoForm formExportacao;
    private UnicoAutoCompletionComboBox comboEstadoSaidaPais;
    private UnicoTextField txtLocalSaidaPais;
    private UnicoTextField txtLocalDespacho;

    public UnicoForm getFormInformacoesDI() {
        if (formInformacoesDI == null) {
            formInformacoesDI = new UnicoForm(StringDecoder.decode(""));
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtNumeroDI(), 15, false);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtDataDI(), 15, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoDocumentoImportacao(), 35, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtNumeroDrawback(), 15, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtLocalDesembaraco(), 50, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboEstadoDesembaraco(), 10, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtDataDesembaraco(), 15, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtCodigoExportador(), 25, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtValorTaxaSiscomex(), 20, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoViaTransporteInternacional(), 30, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtValorAFRMM(), 20, true);
            formInformacoesDI.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboFormaIntermedioImportacao(), 30, true);
        }
        return formInformacoesDI;
    }

    public UnicoTextField getTxtNumeroDI() {
        if (txtNumeroDI == null) {
            txtNumeroDI = new UnicoTextField(StringDecoder.decode(""));
            txtNumeroDI.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtNumeroDI;
    }

    public UnicoTextField getTxtNumeroDrawback() {
        if (txtNumeroDrawback == null) {
            txtNumeroDrawback = new UnicoTextField(StringDecoder.decode(""));
            txtNumeroDrawback.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtNumeroDrawback;
    }

    public UnicoEnumComboBox<TipoDocumentoImportacao> getComboTipoDocumentoImportacao() {
        if (comboTipoDocumentoImportacao == null) {
            comboTipoDocumentoImportacao = new UnicoEnumComboBox<TipoDocumentoImportacao>(TipoDocumentoImportacao.class, "");
            comboTipoDocumentoImportacao.addItem(null);
            comboTipoDocumentoImportacao.setValor(null);
            comboTipoDocumentoImportacao.addItemListener(
                (ItemEvent evento) -> {
                    if (evento.getStateChange() == ItemEvent.SELECTED) {
                        try {
                            getNotaFiscalView().gerarObservacaoNotaFiscal();
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            );
        }
        return comboTipoDocumentoImportacao;
    }

    public UnicoEnumComboBox<TipoViaTransporteInternacional> getComboTipoViaTransporteInternacional() {
        if (comboTipoViaTransporteInternacional == null) {
            comboTipoViaTransporteInternacional = new UnicoEnumComboBox<TipoViaTransporteInternacional>(TipoViaTransporteInternacional.class, StringDecoder.decode(""));
            comboTipoViaTransporteInternacional.addItem(null);
            comboTipoViaTransporteInternacional.setValor(null);
        }
        return comboTipoViaTransporteInternacional;
    }

    public UnicoNumberField getTxtValorAFRMM() {
        if (txtValorAFRMM == null) {
            txtValorAFRMM = new UnicoNumberField(StringDecoder.decode(""));
            txtValorAFRMM.addFocusListener(getNotaFiscalView().getPanelSubTotal().getFocusAdapterCalculaTotais());
            txtValorAFRMM.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().getPanelSubTotal().totalizaValores();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorAFRMM;
    }

    public UnicoEnumComboBox<FormaIntermedioImportacao> getComboFormaIntermedioImportacao() {
        if (comboFormaIntermedioImportacao == null) {
            comboFormaIntermedioImportacao = new UnicoEnumComboBox<FormaIntermedioImportacao>(FormaIntermedioImportacao.class, StringDecoder.decode(""));
        }
        return comboFormaIntermedioImportacao;
    }

    public UnicoDateField getTxtDataDI() {
        if (txtDataDI == null) {
            txtDataDI = new UnicoDateField(StringDecoder.decode(""));
            txtDataDI.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtDataDI;
    }

    public UnicoTextField getTxtLocalDesembaraco() {
        if (txtLocalDesembaraco == null) {
            txtLocalDesembaraco = new UnicoTextField(StringDecoder.decode(""));
            txtLocalDesembaraco.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtLocalDesembaraco;
    }

    public UnicoAutoCompletionComboBox getComboEstadoDesembaraco() {
        if (comboEstadoDesembaraco == null) {
            comboEstadoDesembaraco = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16);
            comboEstadoDesembaraco.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoDesembaraco.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return comboEstadoDesembaraco;
    }

    public UnicoDateField getTxtDataDesembaraco() {
        if (txtDataDesembaraco == null) {
            txtDataDesembaraco = new UnicoDateField(StringDecoder.decode(""));
            txtDataDesembaraco.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtDataDesembaraco;
    }

    public UnicoTextField getTxtCodigoExportador() {
        if (txtCodigoExportador == null) {
            txtCodigoExportador = new UnicoTextField(StringDecoder.decode(""));
            txtCodigoExportador.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().gerarObservacaoNotaFiscal();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtCodigoExportador;
    }

    public UnicoNumberField getTxtValorTaxaSiscomex() {
        if (txtValorTaxaSiscomex == null) {
            txtValorTaxaSiscomex = new UnicoNumberField(StringDecoder.decode(""));
            txtValorTaxaSiscomex.addFocusListener(getNotaFiscalView().getPanelSubTotal().getFocusAdapterCalculaTotais());
            txtValorTaxaSiscomex.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    try {
                        getNotaFiscalView().getPanelSubTotal().totalizaValores();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorTaxaSiscomex;
    }


    public UnicoForm getFormExportacao() {
        if (formExportacao == null) {
            formExportacao = new UnicoForm(StringDecoder.decode(""));
            formExportacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboEstadoSaidaPais(), 15, true);
            formExportacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtLocalSaidaPais(), 46, true);
            formExportacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtLocalDespacho(), 46, true);
        }
        return formExportacao;
    }

    public UnicoTextField getTxtLocalSaidaPais() {
        if (txtLocalSaidaPais == null) {
            txtLocalSaidaPais = new UnicoTextField(StringDecoder.decode(""));
            txtLocalSaidaPais.setObrigatorio(true);
        }
        return txtLocalSaidaPais;
    }

    public UnicoTextField getTxtLocalDespacho() {
        if (txtLocalDespacho == null) {
            txtLocalDespacho = new UnicoTextField(StringDecoder.decode(""));
        }
        return txtLocalDespacho;
    }

    public UnicoAutoCompletionComboBox getComboEstadoSaidaPais() {
        if (comboEstadoSaidaPais == null) {
            comboEstadoSaidaPais = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16);
            comboEstadoSaidaPais.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoSaidaPais.setObrigatorio(true);
        }
        return comboEstadoSaidaPais;
    }

}
