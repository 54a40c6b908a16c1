/*
 * A Swing settings panel for service-invoice (NFS-e) preferences, bound to a ParametroNFSE through
 * UnicoFormPanel. Each component is built lazily by its getter, and initComponents calls those
 * getters to lay out three sections: the model combo, the general settings form, and a
 * per-provider parameter editor with its table. Picking a model runs configuraCampos, which shows
 * or hides fields for that ModeloNfse on the event thread and then repacks the forms. Picking a
 * Unico provider reloads the parameter table from saved rows and merges in the transmitter's
 * defaults. A row is edited by double-click or the alter button, which puts it into
 * parametroAtual, and the OK button writes the typed value back into that same row object.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeNacionalProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ParametroNFSE;
import br.telnerio.commons.domain.pojo.ProvedorUnicoNfseParametro;
import br.telnerio.commons.domain.pojo.enuns.AnexoEmailNfe;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.pojo.enuns.nfse.ProvedorUnicoNfse;
import br.telnerio.commons.domain.regranegocio.ProvedorUnicoNfseParametroCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.swing.FolderChooser;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

/**
 * Avulso de Preferencias em Nota Fiscal
 */
public class ParametrosNFSeView extends UnicoFormPanel<ParametroNFSE> {

    private UnicoButton btnEscolherCaminhoRetorno;
    private UnicoButton btnEscolherCaminhoXML;
    private UnicoEnumComboBox<ModeloNfse> comboModelo;
    private UnicoEnumComboBox<ProvedorUnicoNfse> comboProvedorUnico;
    private UnicoEnumComboBox<NFSeNacionalProvedor> comboNfseNacionalProvedor;

    private UnicoTextField editTokenNfseNacional;
    private UnicoTextField editUrlHomologacaoNfseNacional;
    private UnicoTextField editUrlProducaoNfseNacional;
    private UnicoTextField txtCaminhoRetorno;
    private UnicoTextField txtCaminhoXML;
    private UnicoComboBox comboImpressora;
    private UnicoTextField txtArquivoImagemLogo;
    private UnicoButton botaoEscolherImagemLogo;
    private UnicoEnumComboBox<AnexoEmailNfe> comboAnexoEmailNfse;
    private UnicoTextArea editTextoEmail;
    private UnicoFormPanel<?> formPanelParametros;
    private UnicoTableBotoesPanel panelParametros;
    private UnicoTable<ProvedorUnicoNfseParametro> tableParametros;
    private UnicoLabel labelParametro;
    private UnicoTextField editValorParametro;
    private UnicoTextArea editObservacaoParametro;
    private UnicoButton botaoOkParametro;
    private UnicoButton botaoAlterarParametro;
    private UnicoAutoCompletionComboBox comboCertificado;

    /**
     * Row currently loaded into the parameter editor. It is set by carregaParametroParaAlterar and
     * cleared by limparCamposParametros. While it is null, the OK button does nothing. It refers
     * to the same object held in the table's data source, so confirming edits that row in place.
     */
    private ProvedorUnicoNfseParametro parametroAtual;
    private UnicoCheckBox chkImpressaoPrefeitura;
    private UnicoEnumComboBox<TipoAmbiente> comboTipoAmbiente;
    private UnicoCheckBox checkBoxValidarXML;
    private UnicoCheckBox checkGerarDanfse;

    /**
     * Package-private, so only classes in this package can create the panel. The whole layout is
     * built right away, which means every component exists once construction ends.
     */
    ParametrosNFSeView() {
        initComponents();
    }

    /**
     * The first call to each getter here creates its component, and later calls return the same
     * instance, so listeners added inside the getters are registered once. formPanelParametros is
     * assigned here and not lazily, and configuraCampos reads it inside an invokeLater task. That
     * task only runs after this method has returned on the event thread.
     */
    private void initComponents() {
        final UnicoForm formLayout = new UnicoForm("");
        formLayout.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboModelo(), 30, true);

        final UnicoForm formLayout2 = new UnicoForm(decryptWithFixedKey(""));
        formLayout2.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboProvedorUnico(), 50, true);
        formLayout2.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboNfseNacionalProvedor(), 36, true);
        formLayout2.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditTokenNfseNacional(), 50, true);
        formLayout2.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditUrlHomologacaoNfseNacional(), 50, true);
        formLayout2.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditUrlProducaoNfseNacional(), 50, true);
        formLayout2.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getTxtCaminhoXML(), 60, false);
        formLayout2.addFormComponente(decryptWithFixedKey(""), null, getBtnEscolherCaminhoXML(), 20, false, true);
        formLayout2.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getTxtCaminhoRetorno(), 60, false);
        formLayout2.addFormComponente(decryptWithFixedKey(""), null, getBtnEscolherCaminhoRetorno(), 20, false, true);

        formLayout2.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getTxtArquivoImagemLogo(), 60, false);
        formLayout2.addFormComponente(decryptWithFixedKey(""), getBotaoEscolherImagemLogo(), 20, true);

        formLayout2.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboImpressora(), 60, true);
        formLayout2.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditTextoEmail(),
                                      60, 4, true);
        formLayout2.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboTipoAmbiente(), 36,
                                      4, true);
        formLayout2.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboAnexoEmailNfse(),
                                      60, 4, true);
        formLayout2.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboCertificado(), 40,
                                      true);

        formLayout2.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""),
                                                                         getChkImpressaoPrefeitura(), 5, true);
        formLayout2.addFormComponente(decryptWithFixedKey(""), "", getCheckBoxValidarXML(), 36, 4, true);
        formLayout2.addFormComponente(decryptWithFixedKey(""), "", getCheckGerarDanfse(), 36, 4, true);
        // Editor for one provider parameter: a label shows the parameter id, then the editable
        // value with its OK button, then the observation.
        UnicoForm formLayoutParametro = new UnicoForm();
        formLayoutParametro.addFormComponente(decryptWithFixedKey(""), null, getLabelParametro(), 100, false,
                                              false);
        formLayoutParametro.addFormComponente(decryptWithFixedKey(""), null, getEditValorParametro(), 45, false,
                                              false);
        formLayoutParametro.addFormComponente(decryptWithFixedKey(""), getBotaoOkParametro(), 10, true);
        formLayoutParametro.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""),
                                              getEditObservacaoParametro(), 60, 4, false, true);

        // Groups the editor and the parameter table. configuraCampos shows this group only for
        // ModeloNfse.UNICO.
        formPanelParametros = new UnicoFormPanel<>();
        formPanelParametros.setTitulo(decryptWithFixedKey(""));
        formPanelParametros.add(decryptWithFixedKey(""), formLayoutParametro, true);
        formPanelParametros.add(decryptWithFixedKey(""), getPanelParametros(), true);
        // The three sections are added to this panel in this order: the model choice, the general
        // settings, and the provider parameters.
        add(decryptWithFixedKey(""), formLayout, true);
        add(decryptWithFixedKey(""), formLayout2, true);
        add(decryptWithFixedKey(""), formPanelParametros, true);
    }

    private UnicoTextField getTxtCaminhoRetorno() {
        if (txtCaminhoRetorno == null) {
            txtCaminhoRetorno = new UnicoTextField(512, decryptWithFixedKey(""));
        }
        return txtCaminhoRetorno;
    }

    private UnicoButton getBtnEscolherCaminhoRetorno() {
        if (btnEscolherCaminhoRetorno == null) {
            btnEscolherCaminhoRetorno = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
            btnEscolherCaminhoRetorno.setText(decryptWithFixedKey(""));
            btnEscolherCaminhoRetorno.setFocusable(false);
            // The listener is added inside the null check, so it is registered once however often
            // the getter is called.
            btnEscolherCaminhoRetorno.addActionListener(evento -> btnEscolherCaminhoRetornoActionPerformed());
        }
        return btnEscolherCaminhoRetorno;
    }

    private UnicoButton getBtnEscolherCaminhoXML() {
        if (btnEscolherCaminhoXML == null) {
            btnEscolherCaminhoXML = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
            btnEscolherCaminhoXML.setText(decryptWithFixedKey(""));
            btnEscolherCaminhoXML.setFocusable(false);
            btnEscolherCaminhoXML.addActionListener(evento -> btnEscolherCaminhoXMLActionPerformed());
        }
        return btnEscolherCaminhoXML;
    }

    private UnicoTextField getTxtCaminhoXML() {
        if (txtCaminhoXML == null) {
            txtCaminhoXML = new UnicoTextField(512, decryptWithFixedKey(""));
        }
        return txtCaminhoXML;
    }

    public UnicoEnumComboBox<ModeloNfse> getComboModelo() {
        if (comboModelo == null) {
            // Only the models returned by ModeloNfse.getListaModelosValidos() are offered.
            comboModelo = new UnicoEnumComboBox<>(ModeloNfse.class, ModeloNfse.getListaModelosValidos(), decryptWithFixedKey(""));
            setComponentDefault(comboModelo);
            // The default is set before the item listener below is added, so any item event raised
            // while setting it does not reach configuraCampos.
            comboModelo.setValorDefault(0);
            // Item listeners fire for both deselection and selection, so one change can call
            // configuraCampos twice. That is harmless because it only sets visibility from the
            // current value.
            comboModelo.addItemListener(evento -> configuraCampos(comboModelo.getValor()));
        }
        return comboModelo;
    }

    /**
     * @param modelo
     */
    public void configuraCampos(ModeloNfse modelo) {
        // A null model, as with an empty combo, is handled like NFSE_NACIONAL, so the national
        // fields are shown.
        if (modelo == null) {
            modelo = ModeloNfse.NFSE_NACIONAL;
        }
        // The parameter is reassigned above, so a final copy is needed for the lambda to capture
        // it.
        final ModeloNfse modeloFinal = modelo;
        // The task runs later on the event thread. Example: UNICO shows the provider combo and the
        // parameter section and hides the national fields; G2KA shows the printer and email text;
        // NFSE_NACIONAL shows the environment, XML validation, DANFSE, provider, token and both
        // URLs.
        SwingUtilities.invokeLater(() -> {
            getTxtCaminhoXML().setVisible(modeloFinal.isConfigurarCaminhoXMLRetorno());
            getBtnEscolherCaminhoXML().setVisible(modeloFinal.isConfigurarCaminhoXMLRetorno());
            getTxtCaminhoRetorno().setVisible(modeloFinal.isConfigurarCaminhoXMLRetorno());
            getBtnEscolherCaminhoRetorno().setVisible(modeloFinal.isConfigurarCaminhoXMLRetorno());
            getTxtArquivoImagemLogo().setVisible(modeloFinal.isConfigurarImagemLogo());
            getBotaoEscolherImagemLogo().setVisible(modeloFinal.isConfigurarImagemLogo());
            getComboImpressora().setVisible(ModeloNfse.G2KA.equals(modeloFinal));
            getEditTextoEmail().setVisible(ModeloNfse.G2KA.equals(modeloFinal));
            getComboProvedorUnico().setVisible(ModeloNfse.UNICO.equals(modeloFinal));
            formPanelParametros.setVisible(ModeloNfse.UNICO.equals(modeloFinal));
            // The city-printing checkbox follows the model's own flag here. This task runs after
            // the provider listener's direct setting of the same checkbox, so this setting is the
            // one that remains.
            getChkImpressaoPrefeitura().setVisible(modeloFinal.isConfigurarImpressaoPrefeitura());

            getComboTipoAmbiente().setVisible(ModeloNfse.NFSE_NACIONAL.equals(modeloFinal));
            getCheckBoxValidarXML().setVisible(ModeloNfse.NFSE_NACIONAL.equals(modeloFinal));
            getCheckGerarDanfse().setVisible(ModeloNfse.NFSE_NACIONAL.equals(modeloFinal));
            getComboNfseNacionalProvedor().setVisible(ModeloNfse.NFSE_NACIONAL.equals(modeloFinal));
            getEditTokenNfseNacional().setVisible(ModeloNfse.NFSE_NACIONAL.equals(modeloFinal));
            getEditUrlProducaoNfseNacional().setVisible(ModeloNfse.NFSE_NACIONAL.equals(modeloFinal));
            getEditUrlHomologacaoNfseNacional().setVisible(ModeloNfse.NFSE_NACIONAL.equals(modeloFinal));

            // Visibility changes alter the forms' sizes, so they are packed again after all flags
            // are applied.
            repackAllForms();
        });
    }

    /**
     * Starts from the path typed in the field and writes the chosen folder back only on approve.
     * It reads the field directly, not through the getter, which relies on initComponents having
     * created it.
     */
    private void btnEscolherCaminhoXMLActionPerformed() {
        FolderChooser chooser = new FolderChooser();
        chooser.setCurrentDirectory(new File(txtCaminhoXML.getText()));
        // seleciona somente diretorios
        int valorRetorno = chooser.showOpenDialog(btnEscolherCaminhoXML.getTopLevelAncestor());
        // Cancelling or closing leaves the current text unchanged. A null selection on approve
        // clears the field.
        if (valorRetorno == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (file != null) {
                txtCaminhoXML.setText(file.toString());
            } else {
                txtCaminhoXML.setText("");
            }
        }
    }

    /**
     * Same flow as the XML folder chooser, applied to the return folder field.
     */
    private void btnEscolherCaminhoRetornoActionPerformed() {
        FolderChooser chooser = new FolderChooser();
        chooser.setCurrentDirectory(new File(txtCaminhoRetorno.getText()));

        // seleciona somente diretorios
        int valorRetorno = chooser.showOpenDialog(btnEscolherCaminhoRetorno.getTopLevelAncestor());
        if (valorRetorno == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (file != null) {
                txtCaminhoRetorno.setText(file.toString());
            } else {
                txtCaminhoRetorno.setText("");
            }
        }
    }

    private UnicoComboBox getComboImpressora() {
        if (this.comboImpressora == null) {
            this.comboImpressora = new UnicoComboBox(decryptWithFixedKey(""));
            // With null flavor and null attributes the lookup returns every print service. The
            // names are read once, when the combo is created, so printers added later do not
            // appear in this instance.
            PrintService[] servicos = PrintServiceLookup.lookupPrintServices(null, null);

            // Guards against a null array, so with no printers the combo simply stays empty.
            if (servicos != null) {
                for (PrintService service : servicos) {
                    this.comboImpressora.addItem(service.getName());
                }
            }
        }

        return this.comboImpressora;
    }

    /**
     * @return the txtArquivoImagemLogo
     */
    private UnicoTextField getTxtArquivoImagemLogo() {
        if (txtArquivoImagemLogo == null) {
            txtArquivoImagemLogo = new UnicoTextField(255, decryptWithFixedKey(""));
        }
        return txtArquivoImagemLogo;
    }

    /**
     * @return the botaoEscolherImagemLogo
     */
    private UnicoButton getBotaoEscolherImagemLogo() {
        if (botaoEscolherImagemLogo == null) {
            botaoEscolherImagemLogo = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""),
                                                      IconesFactory.Botoes.ABRIRPASTA);
            botaoEscolherImagemLogo.setText(decryptWithFixedKey(""));
            botaoEscolherImagemLogo.setFocusable(false);
            // Opens a chooser limited to files. Disabling the accept-all filter leaves only the
            // extension filter, so only files with those extensions can be chosen.
            botaoEscolherImagemLogo.addActionListener(evento -> {
                final JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.setFileFilter(new FileNameExtensionFilter(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey("")));
                chooser.setAcceptAllFileFilterUsed(false);

                // A file path given as the current directory makes the chooser open in that file's
                // parent folder. An empty or null field leaves the chooser's default folder.
                if (getTxtArquivoImagemLogo().getText() != null && !getTxtArquivoImagemLogo().getText().isEmpty()) {
                    chooser.setCurrentDirectory(new File(getTxtArquivoImagemLogo().getText()));
                }

                final int returnVal = chooser.showOpenDialog(null);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    // Stores the absolute path, so the saved value does not depend on the working
                    // directory.
                    getTxtArquivoImagemLogo().setValor(chooser.getSelectedFile().getAbsolutePath());
                }
            });
        }
        return botaoEscolherImagemLogo;
    }

    public UnicoTextArea getEditTextoEmail() {
        if (editTextoEmail == null) {
            editTextoEmail = new UnicoTextArea(decryptWithFixedKey(""));
        }
        return editTextoEmail;
    }

    /**
     * Provedor da Nota Unico
     *
     * @return
     */
    private UnicoEnumComboBox<ProvedorUnicoNfse> getComboProvedorUnico() {
        if (comboProvedorUnico == null) {
            comboProvedorUnico = new UnicoEnumComboBox<>(ProvedorUnicoNfse.class, decryptWithFixedKey(""));
            // On each provider change the table is rebuilt: cleared, filled with the rows saved
            // for the current filial and provider, then merged with the transmitter defaults.
            comboProvedorUnico.addItemListener(evento -> {
                // Clearing first makes sure the previous provider's rows never stay on screen when
                // the new provider has no saved rows.
                getTableParametros().setFonteDados(null);
                List<ProvedorUnicoNfseParametro> parametros
                    = ProvedorUnicoNfseParametroCommonRN.getInstance().buscarParametrosPorProvedor(
                    Contexto.getInstance().getFilial().getId(), comboProvedorUnico.getValor());
                // An empty or null result leaves the table in its cleared state.
                if (!Util.listNullOrEmpty(parametros)) {
                    getTableParametros().setFonteDados(parametros);
                }
                // The defaults are merged after the saved rows, so saved values are kept and only
                // ids not yet present are added.
                carregaParametrosDefault(comboProvedorUnico.getValor());
                configuraCampos(getComboModelo().getValor());

                // A provider with its own printing shows the checkbox. Otherwise it is hidden and
                // also unchecked, so a hidden option is not left selected. This runs before the
                // task queued by configuraCampos above.
                if (comboProvedorUnico.getValor() != null && comboProvedorUnico.getValor().isPossuiImpressaoPropria()) {
                    getChkImpressaoPrefeitura().setVisible(true);
                } else {
                    getChkImpressaoPrefeitura().setVisible(false);
                    getChkImpressaoPrefeitura().setSelected(false);
                }
            });
        }
        return comboProvedorUnico;
    }

    /**
     * Carrega os parametros default do provedor
     *
     * @param provedor
     */
    private void carregaParametrosDefault(ProvedorUnicoNfse provedor) {
        Parametro[] parametrosDefault = null;
        try {
            // With a null provider no transmitter is built and nothing is added, but the table is
            // still refreshed below.
            if (null != provedor) {
                TransmissorNfseLocal transmissor = new TransmissorNfseLocal(Contexto.getInstance().getFilial(),
                                                                            provedor.getProvedor(), false);
                parametrosDefault = transmissor.getParametros();
            }
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.logar(e);
        }
        
        if (null != parametrosDefault) {
            for (Parametro i : parametrosDefault) {
                // The check also copies the default observation onto an existing row, so saved
                // rows pick up current observations.
                if (!isParametroJaIncluido(i.getId(), i.getObservacao())) {
                    final ProvedorUnicoNfseParametro p = new ProvedorUnicoNfseParametro();
                    p.setProvedor(provedor);
                    p.setParametro(i.getId());
                    // The default's description becomes the initial value of a new row.
                    p.setValor(i.getDescricao());
                    p.setObservacao(i.getObservacao());
                    getTableParametros().getFonteDados().add(p);
                }
            }
        }
        // One refresh after the loop covers all added rows.
        getTableParametros().fireTableDataChanged();
    }

    /**
     * @param idParametro
     *
     * @return
     */
    private boolean isParametroJaIncluido(String idParametro, String observacao) {
        boolean encontrou = false;
        final List<ProvedorUnicoNfseParametro> parametros = getTableParametros().getFonteDados();
        if (!Util.listNullOrEmpty(parametros)) {
            for (final ProvedorUnicoNfseParametro p : parametros) {
                if (p.getParametro().equals(idParametro)) {
                    p.setObservacao(observacao);
                    getTableParametros().fireTableDataChanged();
                    encontrou = true;
                    break;
                }
            }
        }
        return encontrou;
    }

    private UnicoTableBotoesPanel getPanelParametros() {
        if (panelParametros == null) {
            panelParametros = new UnicoTableBotoesPanel();
            // Fixed preferred size so the table area keeps its height inside the form.
            panelParametros.setPreferredSize(new Dimension(550, 130));
            panelParametros.setTable(getTableParametros());
            panelParametros.addBotao(getBotaoAlterarParametro());
        }
        return panelParametros;
    }

    public UnicoTable<ProvedorUnicoNfseParametro> getTableParametros() {
        if (tableParametros == null) {
            tableParametros = new UnicoTable<>(getColunasParametros());
            tableParametros.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    super.mouseClicked(evento);
                    // Double-clicks load the row for editing. Because the test is at least two,
                    // triple clicks load it again.
                    if (evento.getClickCount() >= 2) {
                        carregaParametroParaAlterar();
                    }
                }
            });
        }
        return tableParametros;
    }

    /**
     * Three columns, each described by a pair of strings passed to UnicoTableModelTwoColuna.
     */
    private List<UnicoTableModelTwoColuna> getColunasParametros() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey("")));
        return colunas;
    }

    /**
     * @return the botaoAlterarParametro
     */
    private UnicoButton getBotaoAlterarParametro() {
        if (botaoAlterarParametro == null) {
            botaoAlterarParametro = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            // Same action as double-clicking a row.
            botaoAlterarParametro.addActionListener(evento -> {
                carregaParametroParaAlterar();
            });
        }
        return botaoAlterarParametro;
    }

    private UnicoLabel getLabelParametro() {
        if (labelParametro == null) {
            labelParametro = new UnicoLabel(decryptWithFixedKey(""));
        }
        return labelParametro;
    }

    private UnicoTextField getEditValorParametro() {
        if (editValorParametro == null) {
            editValorParametro = new UnicoTextField(255, decryptWithFixedKey(""));
        }
        return editValorParametro;
    }

    private UnicoTextArea getEditObservacaoParametro() {
        if (editObservacaoParametro == null) {
            editObservacaoParametro = new UnicoTextArea(decryptWithFixedKey(""));
            // The observation is shown for reading only. confirmaDadosParametro writes back only
            // the value.
            editObservacaoParametro.setEnabled(false);
        }
        return editObservacaoParametro;
    }

    private UnicoButton getBotaoOkParametro() {
        if (botaoOkParametro == null) {
            botaoOkParametro = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            botaoOkParametro.addActionListener(evento -> {
                confirmaDadosParametro();
            });
        }
        return botaoOkParametro;
    }

    /**
     * Resets the editor after a confirm. Clearing parametroAtual makes OK do nothing until another
     * row is loaded. Focus returns to the value field.
     */
    private void limparCamposParametros() {
        parametroAtual = null;
        getLabelParametro().setText(decryptWithFixedKey(""));
        getEditValorParametro().setValor(null);
        getEditObservacaoParametro().setValor(null);
        UtilDesktop.setFocoNoComponente(getEditValorParametro());
    }

    /**
     * With no selected row, parametroAtual becomes null while the fields keep their old text, so a
     * following OK is ignored.
     */
    private void carregaParametroParaAlterar() {
        parametroAtual = getParametroSelecionado();
        if (null != parametroAtual) {
            getLabelParametro().setText(parametroAtual.getParametro());
            getEditValorParametro().setValor(parametroAtual.getValor());
            getEditObservacaoParametro().setValor(parametroAtual.getObservacao());
            UtilDesktop.setFocoNoComponente(getEditValorParametro());
        }
    }

    /**
     * Writes the value into the row object itself and refreshes the table. Nothing is persisted
     * here; the change stays in the table's data source.
     */
    private void confirmaDadosParametro() {
        if (parametroAtual == null) {
            return;
        }
        parametroAtual.setValor(getEditValorParametro().getValorString());
        getTableParametros().fireTableDataChanged();
        limparCamposParametros();
    }

    /**
     * The selected view row is mapped to the model row because the table may be sorted. For
     * example, view row 0 may be model row 2. A selection of -1 gives null.
     */
    private ProvedorUnicoNfseParametro getParametroSelecionado() {
        ProvedorUnicoNfseParametro parametro = null;
        final int linhaView = getTableParametros().getSelectedRow();
        if (linhaView > -1) {
            final int linhaReal = getTableParametros().getSortedRowAt(linhaView);
            parametro = (ProvedorUnicoNfseParametro) getTableParametros().getModelo().getFonteDados().get(linhaReal);
        }
        return parametro;
    }

    private UnicoEnumComboBox<AnexoEmailNfe> getComboAnexoEmailNfse() {
        if (comboAnexoEmailNfse == null) {
            comboAnexoEmailNfse = new UnicoEnumComboBox<>(AnexoEmailNfe.class, decryptWithFixedKey(""));
            // The option that includes a boleto is removed unless the license enables boletos.
            if (!LicencaManager.getInstance().isBoleto()) {
                comboAnexoEmailNfse.removeItem(AnexoEmailNfe.PDF_XML_BOLETO);
            }
        }
        return comboAnexoEmailNfse;
    }

    private UnicoAutoCompletionComboBox getComboCertificado() {
        if (null == comboCertificado) {
            comboCertificado = new UnicoAutoCompletionComboBox(decryptWithFixedKey(""), 1443);
            // The combo receives a supplier for its items from
            // CertificadoRN.getComboPreferencias() and decides itself when to call it.
            comboCertificado.setCarregarComboboxListener(() -> CertificadoRN.getInstance().getComboPreferencias());
        }
        return comboCertificado;
    }

    public UnicoCheckBox getChkImpressaoPrefeitura() {
        if (null == chkImpressaoPrefeitura) {
            chkImpressaoPrefeitura = new UnicoCheckBox(decryptWithFixedKey(""));
        }
        return chkImpressaoPrefeitura;
    }

    public UnicoEnumComboBox<TipoAmbiente> getComboTipoAmbiente() {
        if (comboTipoAmbiente == null) {
            comboTipoAmbiente = new UnicoEnumComboBox<>(TipoAmbiente.class, "");
            // The environment must be filled in whenever the combo is validated.
            comboTipoAmbiente.setObrigatorio(true);
        }
        return comboTipoAmbiente;
    }

    public UnicoCheckBox getCheckBoxValidarXML() {
        if (checkBoxValidarXML == null) {
            checkBoxValidarXML = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
        }
        return checkBoxValidarXML;
    }

    public UnicoCheckBox getCheckGerarDanfse() {
        if (checkGerarDanfse == null) {
            checkGerarDanfse = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
        }
        return checkGerarDanfse;
    }

    private UnicoEnumComboBox<NFSeNacionalProvedor> getComboNfseNacionalProvedor() {
        if (comboNfseNacionalProvedor == null) {
            comboNfseNacionalProvedor = new UnicoEnumComboBox<>(NFSeNacionalProvedor.class, decryptWithFixedKey(""));
            // These three providers are removed from the national provider list, so they cannot be
            // chosen here.
            comboNfseNacionalProvedor.removeItem(NFSeNacionalProvedor.EL);
            comboNfseNacionalProvedor.removeItem(NFSeNacionalProvedor.SIMPLISS);
            comboNfseNacionalProvedor.removeItem(NFSeNacionalProvedor.ISSNET);
        }
        return comboNfseNacionalProvedor;
    }

    public UnicoTextField getEditTokenNfseNacional() {
        if (editTokenNfseNacional == null) {
            editTokenNfseNacional = new UnicoTextField(255, decryptWithFixedKey(""));
        }
        return editTokenNfseNacional;
    }

    public UnicoTextField getEditUrlHomologacaoNfseNacional() {
        if (editUrlHomologacaoNfseNacional == null) {
            editUrlHomologacaoNfseNacional = new UnicoTextField(255, decryptWithFixedKey(""));
        }
        return editUrlHomologacaoNfseNacional;
    }

    public UnicoTextField getEditUrlProducaoNfseNacional() {
        if (editUrlProducaoNfseNacional == null) {
            editUrlProducaoNfseNacional = new UnicoTextField(255, decryptWithFixedKey(""));
        }
        return editUrlProducaoNfseNacional;
    }

}
