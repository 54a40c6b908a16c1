/*
 * Swing screen for maintaining stored documentation: class text and two images, per-attribute
 * text, special help topics with attached files, and the PDF and help-set outputs built from them.
 * Picking a class in the combo loads its text and images and reloads the attribute table; picking
 * a row copies that attribute's text into the editor, and saving writes it back and moves the
 * selection to the next row. The fields atributo, numeroLinha and topicoEspecial hold the record
 * being edited between the select, edit and save events. Topic rows are kept sorted by ordem, and
 * the move and delete actions rewrite ordem so it stays equal to row index plus one. main runs
 * configuraUnico before building the view, because the constructor already queries the topic
 * store.
 */
package br.telnerio.desktop.modulo.documentacao.ww;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoAtributo;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoClasse;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoTopicoEspecial;
import br.telnerio.commons.domain.pojo.documentacao.TipoClasseDocumentacao;
import br.telnerio.commons.domain.pojo.documentacao.TipoProdutoDocumentacao;
import br.telnerio.commons.domain.pojo.documentacao.TipoTopicoEspecial;
import br.telnerio.commons.domain.regranegocio.documentacao.GeraDocumentacaoPdf;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.documentacao.regranegocio.DocumentacaoAtributoRN;
import br.telnerio.commons.modulo.documentacao.regranegocio.DocumentacaoClasseRN;
import br.telnerio.commons.modulo.documentacao.regranegocio.DocumentacaoTopicoEspecialRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDocumentacaoClasseTableComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoImagePanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.documentacao.GeraHelpSet;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.FolderChooser;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.IOUtils;

import unnamed.XorStringDecoderA;

/**
 * The DM_EXIT warning is suppressed because main ends the JVM with System.exit when the close
 * button is pressed. Most getters below build their component on the first call and cache it in a
 * field, so the same instance is used by initComponents and by the listeners that read or refresh
 * it.
 */
@SuppressFBWarnings(value = "DM_EXIT", justification = "Usado somente no desktop")
public class DocumentacaoView extends Janela {

    /**
     * Shows and edits the first image of the selected class; both image save buttons read it.
     */
    private UnicoImagePanel panelImagem;

    /**
     * Second image of the selected class, loaded and saved alongside panelImagem.
     */
    private UnicoImagePanel panelImagemGnio;

    /**
     * Class selector whose numeric value is the class id; its listener drives the reload of text,
     * images and attribute table.
     */
    private UnicoDocumentacaoClasseTableComboBox comboDocumentacao;

    private UnicoTextArea textAreaAtributo;

    private UnicoTextArea textAreaClasse;

    private UnicoButton botaoGravarClasse;

    private UnicoButton botaoGravarAtributo;

    private UnicoButton botaoGravarImagem;

    private UnicoButton botaoGravarImagemGnio;

    private UnicoButton botaoExcluirClasseInativa;

    private UnicoButton botaoExcluir;

    private UnicoButton botaoGerarPDF;

    private UnicoButton botaoGerarHelpSet;

    private UnicoEnumComboBox<TipoProdutoDocumentacao> comboModeloPDF;

    private UnicoEnumComboBox<TipoProdutoDocumentacao> comboModeloHelpSet;

    private UnicoTextField editCaminhoManual;

    private UnicoTextField editCaminhoHelpSet;

    private UnicoButton botaoEscolherDiretorio;

    private UnicoButton botaoEscolherDiretorioHelpSet;

    private UnicoTable<DocumentacaoAtributo> tableAtributo;

    private UnicoTable<TipoClasseDocumentacao> tableTiposClasses;

    /**
     * Attribute being edited. It is set whenever a row is selected or acted on, and cleared after
     * a save, so gravaAtributo does nothing until a selection sets it again.
     */
    private DocumentacaoAtributo atributo;

    /**
     * Row index of atributo in the attribute table, used by gravaAtributo to work out which row to
     * select next; -1 means no selection.
     */
    private Integer numeroLinha;

    private UnicoTextField editTituloTopico;

    private UnicoEnumComboBox<TipoTopicoEspecial> comboTopicoEspecial;

    private UnicoEnumComboBox<TipoProdutoDocumentacao> comboTopicoSistema;

    /**
     * Path of the file chosen for a topic, held as a plain string rather than a text field. The
     * file is read only when the topic is saved, and a blank value leaves the topic's existing
     * attachment as it is.
     */
    private String editCaminhoArquivo;

    private UnicoButton botaoSelecionaArquivo;

    private UnicoButton botaoInserirTopico;

    private UnicoTable<DocumentacaoTopicoEspecial> tableTopicoEspecial;

    /**
     * Topic loaded by alteraTopico for editing; while it is null, inseriTopicoEspecial creates and
     * includes a new topic instead of altering one.
     */
    private DocumentacaoTopicoEspecial topicoEspecial;

    private UnicoButton botaoIncluirTopico;

    private UnicoButton botaoAlterarTopico;

    private UnicoButton botaoExcluirTopico;

    private UnicoButton botaoSalvarTopico;

    private UnicoButton botaoMoverAcima;

    private UnicoButton botaoMoverAbaixo;

    private UnicoButton botaoMarcaDesmarcaDocumentar;

    private UnicoLabel lblComentarios;

    private UnicoPanel panelComentario;

    private UnicoButton botaoAtualizaDocumentacao;

    private UnicoButton botaoAtualizaImagens;

    private UnicoCheckBox checkBuscaNaoDocumentados;

    private UnicoCheckBox checkBoxImprimeApenasTopicosEspeciais;

    /**
     * Tabbed container built in initComponents; setHabilitaAtualizacao needs it, so it must not be
     * called before the constructor has run initComponents.
     */
    private UnicoFormPanel unicoFormPanel;

    /**
     * The order matters: initComponents creates unicoFormPanel and the topic table, the topic list
     * is loaded into that table, and only then can the update tab be disabled by title.
     */
    public DocumentacaoView() {
        super(null, XorStringDecoderA.decode(""));
        initComponents();
        atualizaTableTopicosEspeciais();
        setHabilitaAtualizacao(false);
    }

    /**
     * Lays out every tab in one pass. Forms are filled first and then added to the panel, the
     * calls are grouped by addNovaTab, and packAllForms runs last, after every form has been
     * added.
     */
    private void initComponents() {
        UnicoForm form;
        unicoFormPanel = new UnicoFormPanel(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboDocumentacao(), 150, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckBuscaNaoDocumentados(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextAreaClasse(), 100, 6, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoGravarClasse(), 10, false, true);
        unicoFormPanel.add(XorStringDecoderA.decode(""), form, true);

        UnicoTableBotoesPanel panel;
        panel = new UnicoTableBotoesPanel();
        // Gives the attribute table a fixed preferred area of 650 by 320 so the wide columns
        // scroll instead of stretching the form.
        panel.setPreferredSize(new Dimension(650, 320));
        panel.setTable(getTableAtributo());
        unicoFormPanel.add(XorStringDecoderA.decode(""), panel, false);

        form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), null, getTextAreaAtributo(), 80, 12, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoGravarAtributo(), 10, false, true);
        unicoFormPanel.add(XorStringDecoderA.decode(""), form, true);

        form = new UnicoForm();
        // Delete, delete-inactive-class and toggle-documentation buttons share one row under the
        // attribute editor.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoExcluir(), 20, 16, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoExcluirClasseInativa(), 25, 16, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoMarcaDesmarcaDocumentar(), 25, 16, false, false);
        unicoFormPanel.add(XorStringDecoderA.decode(""), form, true);

        unicoFormPanel.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        unicoFormPanel.add(XorStringDecoderA.decode(""), getPanelImagem(), false);
        form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoGravarImagem(), 10, false, true);
        unicoFormPanel.add(XorStringDecoderA.decode(""), form, true);

        unicoFormPanel.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        unicoFormPanel.add(XorStringDecoderA.decode(""), getPanelImagemGnio(), false);
        form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoGravarImagemGnio(), 10, false, true);
        unicoFormPanel.add(XorStringDecoderA.decode(""), form, true);

        unicoFormPanel.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCaminhoManual(), 60, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoEscolherDiretorio(), 14, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModeloPDF(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckBoxImprimeApenasTopicosEspeciais(), 25, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGerarPDF(), 14, false, true);
        unicoFormPanel.add(XorStringDecoderA.decode(""), form, true);

        unicoFormPanel.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCaminhoHelpSet(), 60, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoEscolherDiretorioHelpSet(), 14, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModeloHelpSet(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGerarHelpSet(), 14, false, true);
        unicoFormPanel.add(XorStringDecoderA.decode(""), form, true);

        unicoFormPanel.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        // The last two tabs use the UnicoForm constructor taking a string, here empty.
        form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoAtualizaDocumentacao(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoAtualizaImagens(), 20, false, false);
        unicoFormPanel.add(XorStringDecoderA.decode(""), form, true);

        unicoFormPanel.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTituloTopico(), 60, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTopicoEspecial(), 20, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTopicoSistema(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoSelecionaArquivo(), 14, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoInserirTopico(), 14, false, false);
        unicoFormPanel.add(XorStringDecoderA.decode(""), form, true);
        panel = new UnicoTableBotoesPanel();
        panel.setPreferredSize(new Dimension(650, 400));
        panel.setTable(getTableTopicoEspecial());
        // All six topic buttons added below get a default width of 70.
        panel.setLarguraPadraoBotao(70);

        // Buttons are added in this sequence: include, alter, delete, move up, move down and save
        // attachment.
        panel.addBotao(getBotaoIncluirTopico());
        panel.addBotao(getBotaoAlterarTopico());
        panel.addBotao(getBotaoExcluirTopico());
        panel.addBotao(getBotaoMoverAcima());
        panel.addBotao(getBotaoMoverAbaixo());
        panel.addBotao(getBotaoSalvarTopico());
        unicoFormPanel.add(XorStringDecoderA.decode(""), panel, true);

        unicoFormPanel.add(XorStringDecoderA.decode(""), getPanelComentario(), true);

        // Packing must follow every add call, since forms added afterwards would not be sized.
        unicoFormPanel.packAllForms();
        addPainelTrabalho(unicoFormPanel);
    }

    public UnicoDocumentacaoClasseTableComboBox getComboDocumentacao() {
        if (comboDocumentacao == null) {
            comboDocumentacao = new UnicoDocumentacaoClasseTableComboBox();
            // Each selection clears the attribute editor first, so text from an attribute of the
            // previous class cannot be saved onto the new one.
            comboDocumentacao.addActionListener(evento -> {
                getTextAreaAtributo().setText("");
                // The table reload is queued with invokeLater, so it runs after this listener
                // returns rather than inside the selection event.
                SwingUtilities.invokeLater(this::atualizaTable);
                // The class is reloaded from the store by the combo's id; when nothing matches,
                // the else branch blanks the text and both images instead of keeping the previous
                // class on screen.
                DocumentacaoClasse classe = DocumentacaoClasseRN.getInstance().buscarPorId(getComboDocumentacao().getValorLong());
                if (classe != null) {
                    getTextAreaClasse().setText(classe.getDocumentacao());
                    getPanelImagem().setImage(classe.getImagem());
                    getPanelImagemGnio().setImage(classe.getImagemGnio());
                } else {
                    getTextAreaClasse().setText("");
                    getPanelImagem().setImage(null);
                    getPanelImagemGnio().setImage(null);
                }
            });
        }
        return comboDocumentacao;
    }


    public UnicoTextArea getTextAreaAtributo() {
        if (textAreaAtributo == null) {
            textAreaAtributo = new UnicoTextArea("");
            // Limits the attribute text to 1536 through setTamanhoMaximo; the class text area
            // below uses the same limit.
            textAreaAtributo.setTamanhoMaximo(1536);
        }
        return textAreaAtributo;
    }

    public UnicoTextArea getTextAreaClasse() {
        if (textAreaClasse == null) {
            textAreaClasse = new UnicoTextArea("");
            textAreaClasse.setTamanhoMaximo(1536);
        }
        return textAreaClasse;
    }

    public UnicoButton getBotaoGravarAtributo() {
        if (botaoGravarAtributo == null) {
            botaoGravarAtributo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            // Saving is delegated to gravaAtributo; user-facing exceptions are shown through
            // UnicoTratamentoExcecao instead of escaping the Swing event.
            botaoGravarAtributo.addActionListener(evento -> {
                try {
                    gravaAtributo();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoGravarAtributo;
    }

    public UnicoButton getBotaoExcluir() {
        if (botaoExcluir == null) {
            botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.EXCLUIR);
            // Deletes the selected attribute only when it is inactive or its name is blank, and
            // only after the user confirms with OK. Other rows are ignored without a message.
            botaoExcluir.addActionListener(evento -> {
                numeroLinha = getTableAtributo().getSelectedRow();
                if (numeroLinha >= 0) {
                    atributo = (DocumentacaoAtributo) getTableAtributo().getModelo().get(getTableAtributo().getSelectedRow());
                    if (atributo != null && (atributo.isInativo() || atributo.getAtributo().trim().equals(""))) {
                        if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.OK_OPTION) {
                            try {
                                DocumentacaoAtributoRN.getInstance().excluir(atributo, Contexto.getInstance().getSessao());
                                // The row is removed from the table's data list in place and the
                                // table repainted, so no reload from the store is needed.
                                getTableAtributo().getFonteDados().remove(atributo);
                                getTableAtributo().fireTableDataChanged();
                            } catch (UnicoMensagemUsuarioException ex) {
                                UnicoTratamentoExcecao.tratarErro(ex);
                            }
                        }
                    }
                }
            });
        }
        return botaoExcluir;
    }

    public UnicoButton getBotaoExcluirClasseInativa() {
        if (botaoExcluirClasseInativa == null) {
            botaoExcluirClasseInativa = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.EXCLUIR);
            // Acts only on a class marked inactive and only after confirmation.
            botaoExcluirClasseInativa.addActionListener(evento -> {
                DocumentacaoClasse classe = DocumentacaoClasseRN.getInstance().buscarPorId(getComboDocumentacao().getValorLong());
                if (classe != null && classe.isInativo()) {
                    if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.OK_OPTION) {
                        try {
                            // Every attribute of the class is deleted before the class itself,
                            // then the combo is rebuilt so the deleted class disappears from the
                            // list.
                            for (DocumentacaoAtributo atributo : DocumentacaoAtributoRN.getInstance().buscaAtributosPorClasse(classe.getId(), true)) {
                                DocumentacaoAtributoRN.getInstance().excluir(atributo, Contexto.getInstance().getSessao());
                            }
                            DocumentacaoClasseRN.getInstance().excluir(classe, Contexto.getInstance().getSessao());
                            getComboDocumentacao().atualizaCombo();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
        }
        return botaoExcluirClasseInativa;
    }

    public UnicoButton getBotaoGerarPDF() {
        if (botaoGerarPDF == null) {
            botaoGerarPDF = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.IMPRIMIR);
            // Building GeraDocumentacaoPdf is the whole action: it receives the chosen product
            // model, the output directory and whether only special topics are printed.
            botaoGerarPDF.addActionListener(evento -> new GeraDocumentacaoPdf((TipoProdutoDocumentacao) getComboModeloPDF().getSelectedItem(),
                getEditCaminhoManual().getValorString(), getCheckBoxImprimeApenasTopicosEspeciais().isSelected()));
        }
        return botaoGerarPDF;
    }

    public UnicoButton getBotaoGerarHelpSet() {
        if (botaoGerarHelpSet == null) {
            botaoGerarHelpSet = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.FICHATECNICA);
            // Same pattern for the help set: the generator is built with the chosen model and the
            // output directory.
            botaoGerarHelpSet.addActionListener(evento -> new GeraHelpSet((TipoProdutoDocumentacao) getComboModeloHelpSet().getSelectedItem(), getEditCaminhoHelpSet().getValorString()));
        }
        return botaoGerarHelpSet;
    }

    public UnicoEnumComboBox<TipoProdutoDocumentacao> getComboModeloPDF() {
        if (comboModeloPDF == null) {
            comboModeloPDF = new UnicoEnumComboBox<>(TipoProdutoDocumentacao.class, "");
            // AMBOS is removed so a PDF is always generated for one product; the help-set combo
            // below removes it too, while the topic combo keeps it as its default.
            comboModeloPDF.removeItem(TipoProdutoDocumentacao.AMBOS);
        }
        return comboModeloPDF;
    }

    public UnicoEnumComboBox<TipoProdutoDocumentacao> getComboModeloHelpSet() {
        if (comboModeloHelpSet == null) {
            comboModeloHelpSet = new UnicoEnumComboBox<>(TipoProdutoDocumentacao.class, "");
            comboModeloHelpSet.removeItem(TipoProdutoDocumentacao.AMBOS);
        }
        return comboModeloHelpSet;
    }

    public UnicoTextField getEditCaminhoManual() {
        if (editCaminhoManual == null) {
            editCaminhoManual = new UnicoTextField(50, XorStringDecoderA.decode(""));
            // The manual path starts from a JVM system property, so it is null-safe only as far as
            // setText accepts a missing property.
            editCaminhoManual.setText(System.getProperty(XorStringDecoderA.decode("")));
        }
        return editCaminhoManual;
    }

    public UnicoTextField getEditCaminhoHelpSet() {
        if (editCaminhoHelpSet == null) {
            editCaminhoHelpSet = new UnicoTextField(50, XorStringDecoderA.decode(""));
            editCaminhoHelpSet.setText(XorStringDecoderA.decode(""));
        }
        return editCaminhoHelpSet;
    }

    public UnicoButton getBotaoEscolherDiretorio() {
        if (botaoEscolherDiretorio == null) {
            botaoEscolherDiretorio = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
            // The chooser opens at the path currently typed in the field. On approval the field
            // gets the chosen folder, or becomes empty if the chooser returned no file; cancelling
            // leaves it unchanged.
            botaoEscolherDiretorio.addActionListener(evento -> {
                FolderChooser chooser = new FolderChooser();
                chooser.setCurrentDirectory(new File(getEditCaminhoManual().getText()));
                if (chooser.showOpenDialog(botaoEscolherDiretorio.getTopLevelAncestor()) == JFileChooser.APPROVE_OPTION) {
                    final File file = chooser.getSelectedFile();
                    if (file != null) {
                        getEditCaminhoManual().setText(file.toString());
                    } else {
                        getEditCaminhoManual().setText("");
                    }
                }
            });
        }
        return botaoEscolherDiretorio;
    }

    public UnicoButton getBotaoEscolherDiretorioHelpSet() {
        if (botaoEscolherDiretorioHelpSet == null) {
            botaoEscolherDiretorioHelpSet = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
            // Same folder-choosing behaviour as the manual button, applied to the help-set output
            // path.
            botaoEscolherDiretorioHelpSet.addActionListener(evento -> {
                FolderChooser chooser = new FolderChooser();
                chooser.setCurrentDirectory(new File(getEditCaminhoHelpSet().getText()));
                if (chooser.showOpenDialog(botaoEscolherDiretorioHelpSet.getTopLevelAncestor()) == JFileChooser.APPROVE_OPTION) {
                    final File file = chooser.getSelectedFile();
                    if (file != null) {
                        getEditCaminhoHelpSet().setText(file.toString());
                    } else {
                        getEditCaminhoHelpSet().setText("");
                    }
                }
            });
        }
        return botaoEscolherDiretorioHelpSet;
    }

    public UnicoButton getBotaoGravarClasse() {
        if (botaoGravarClasse == null) {
            botaoGravarClasse = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            // The class is reloaded by id and only its text is changed before saving. A missing
            // class skips the save but still refreshes the screen.
            botaoGravarClasse.addActionListener(evento -> {
                try {
                    DocumentacaoClasse classe = DocumentacaoClasseRN.getInstance().buscarPorId(getComboDocumentacao().getValorLong());
                    if (classe != null) {
                        classe.setDocumentacao(getTextAreaClasse().getText());
                        DocumentacaoClasseRN.getInstance().alterar(classe, Contexto.getInstance().getSessao());
                    }
                    // atualizaCombo rebuilds the list, so the saved id is selected again
                    // afterwards to keep the same class on screen.
                    getComboDocumentacao().atualizaCombo();
                    getComboDocumentacao().setValor(classe != null ? classe.getId() : null);
                    atualizaTable();
                    // Focus moves to the attribute table so the user can go straight on to editing
                    // attributes with the keyboard.
                    getTableAtributo().grabFocus();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoGravarClasse;
    }

    public UnicoButton getBotaoGravarImagem() {
        if (botaoGravarImagem == null) {
            botaoGravarImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            // Saves both images together: the byte arrays of both panels are written onto the
            // class before one alterar call. Without a selected class nothing is saved.
            botaoGravarImagem.addActionListener(evento -> {
                try {
                    DocumentacaoClasse classe = DocumentacaoClasseRN.getInstance().buscarPorId(getComboDocumentacao().getValorLong());
                    if (classe == null) {
                        return;
                    }
                    classe.setImagem(getPanelImagem().getImageByteArray());
                    classe.setImagemGnio(getPanelImagemGnio().getImageByteArray());
                    DocumentacaoClasseRN.getInstance().alterar(classe, Contexto.getInstance().getSessao());
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoGravarImagem;
    }

    public UnicoButton getBotaoGravarImagemGnio() {
        if (botaoGravarImagemGnio == null) {
            botaoGravarImagemGnio = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            // This button saves exactly what the first image button saves, both panels in a single
            // alterar call.
            botaoGravarImagemGnio.addActionListener(evento -> {
                try {
                    DocumentacaoClasse classe = DocumentacaoClasseRN.getInstance().buscarPorId(getComboDocumentacao().getValorLong());
                    if (classe == null) {
                        return;
                    }
                    classe.setImagem(getPanelImagem().getImageByteArray());
                    classe.setImagemGnio(getPanelImagemGnio().getImageByteArray());
                    DocumentacaoClasseRN.getInstance().alterar(classe, Contexto.getInstance().getSessao());
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoGravarImagemGnio;
    }

    private UnicoImagePanel getPanelImagem() {
        if (panelImagem == null) {
            panelImagem = new UnicoImagePanel();
            // Both image panels get a preferred size of 500 by 350.
            panelImagem.setPreferredSize(new Dimension(500, 350));
        }
        return panelImagem;
    }

    private UnicoImagePanel getPanelImagemGnio() {
        if (panelImagemGnio == null) {
            panelImagemGnio = new UnicoImagePanel();
            panelImagemGnio.setPreferredSize(new Dimension(500, 350));
        }
        return panelImagemGnio;
    }

    public UnicoTable getTableAtributo() {
        if (tableAtributo == null) {
            // The anonymous subclass colours each row from its attribute. A selected row uses
            // white text on the selection colour; otherwise a row marked naoDocumentar is yellow
            // whether or not it has text, a row with non-blank text is white, and a row with no
            // text is red. For example, an unselected attribute with blank documentation and
            // naoDocumentar false is painted red.
            tableAtributo = new UnicoTable<DocumentacaoAtributo>(getColunas()) {
                @Override
                protected Component configureRendererComponent(final int fila, final int columna, final Component component) {
                    // The row index is applied directly to the data list, so rendering assumes
                    // view rows match the data list order.
                    final DocumentacaoAtributo atributo = (DocumentacaoAtributo) tableAtributo.getFonteDados().get(fila);
                    if (atributo != null) {
                        if (isRowSelected(fila)) {
                            component.setForeground(Color.WHITE);
                            component.setBackground(getSelectionBackground());
                        } else if (atributo.getDocumentacao() != null && !atributo.getDocumentacao().trim().equals("")) {
                            if (atributo.isNaoDocumentar()) {
                                component.setForeground(Color.BLACK);
                                component.setBackground(Color.YELLOW);
                            } else {
                                component.setForeground(Color.BLACK);
                                component.setBackground(Color.WHITE);
                            }
                        } else if (atributo.isNaoDocumentar()) {
                            component.setForeground(Color.BLACK);
                            component.setBackground(Color.YELLOW);
                        } else {
                            component.setForeground(Color.BLACK);
                            component.setBackground(Color.RED);
                        }
                    }
                    return component;
                }
            };
            // Preferred widths are set for the first five of the six columns; the sixth keeps its
            // default.
            tableAtributo.getColumnModel().getColumn(0).setPreferredWidth(300);
            tableAtributo.getColumnModel().getColumn(1).setPreferredWidth(600);
            tableAtributo.getColumnModel().getColumn(2).setPreferredWidth(700);
            tableAtributo.getColumnModel().getColumn(3).setPreferredWidth(80);
            tableAtributo.getColumnModel().getColumn(4).setPreferredWidth(80);
            tableAtributo.getColumnModel().getColumn(4).setPreferredWidth(80);
            // Any selection change copies the selected attribute into the editor through
            // alteraAtributo, including the selection that gravaAtributo sets after a save.
            tableAtributo.getSelectionModel().addListSelectionListener(evento -> alteraAtributo());
            tableAtributo.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent evento) {
                    // F2 moves focus from the table to the attribute editor, so a row can be
                    // picked and edited without the mouse.
                    if (evento.getKeyCode() == KeyEvent.VK_F2) {
                        getTextAreaAtributo().grabFocus();
                    }
                }
            });
        }
        return tableAtributo;
    }

    public UnicoTable<TipoClasseDocumentacao> getTableTiposClasses() {
        if (tableTiposClasses == null) {
            // Single-column table whose first column is capped at 100 pixels.
            tableTiposClasses = new UnicoTable<>(getColunasTiposClasses());
            tableTiposClasses.getColumnModel().getColumn(0).setMaxWidth(100);
        }
        return tableTiposClasses;
    }

    private List<UnicoTableModelTwoColuna> getColunasTiposClasses() {
        final List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
        return lista;
    }

    /**
     * Column definitions for the attribute table; the last three columns are drawn as check boxes
     * by BooleanCheckBoxCellRenderer.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        final List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BooleanCheckBoxCellRenderer()));
        lista.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), new BooleanCheckBoxCellRenderer()));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BooleanCheckBoxCellRenderer()));
        return lista;
    }

    /**
     * Reads the selected row; -1 (no selection) is ignored. For a valid row it records both
     * numeroLinha and atributo, which gravaAtributo later relies on.
     */
    public void alteraAtributo() {
        numeroLinha = getTableAtributo().getSelectedRow();
        if (numeroLinha >= 0) {
            atributo = (DocumentacaoAtributo) getTableAtributo().getModelo().get(getTableAtributo().getSelectedRow());
            if (atributo != null) {
                getTextAreaAtributo().setText(atributo.getDocumentacao());
            }
        }
    }

    /**
     * Saves the editor text onto atributo, then selects the next row. Example with five rows:
     * saving row 2 selects row 3; saving row 4 gives 5, which equals the size, so it is reduced
     * back to 4 and the last row stays selected.
     */
    public void gravaAtributo() throws UnicoMensagemUsuarioException {
        if (atributo != null) {
            int numeroLinhaProxima;
            numeroLinhaProxima = numeroLinha + 1;
            atributo.setDocumentacao(getTextAreaAtributo().getText());
            DocumentacaoAtributoRN.getInstance().alterar(atributo, Contexto.getInstance().getSessao());
            // atributo is cleared before the new selection is set; the selection listener then
            // loads the next attribute into the editor and into this field.
            atributo = null;
            // Repainting first lets the row's colour change from red to white once it has
            // documentation.
            getTableAtributo().fireTableDataChanged();
            getTableAtributo().grabFocus();
            if (getTableAtributo().getFonteDados().size() == numeroLinhaProxima) {
                numeroLinhaProxima--;
            }
            getTableAtributo().setRowSelectionInterval(numeroLinhaProxima, numeroLinhaProxima);
        }
    }

    /**
     * With no class selected, or an id of 0, the table is given an empty list, so the previous
     * class's attributes never stay visible.
     */
    public void atualizaTable() {
        Long idClasse = getComboDocumentacao().getValorLong();
        List<DocumentacaoAtributo> documentacaoAtributos = new ArrayList<>();
        if (idClasse != null && !idClasse.equals(0L)) {
            documentacaoAtributos = DocumentacaoAtributoRN.getInstance().buscaAtributosPorClasse(idClasse, true);
        }
        getTableAtributo().setFonteDados(documentacaoAtributos);
        getTableAtributo().fireTableDataChanged();
    }

    public UnicoTextField getEditTituloTopico() {
        if (editTituloTopico == null) {
            editTituloTopico = new UnicoTextField(50, "");
        }
        return editTituloTopico;
    }

    public UnicoEnumComboBox<TipoTopicoEspecial> getComboTopicoEspecial() {
        if (comboTopicoEspecial == null) {
            comboTopicoEspecial = new UnicoEnumComboBox<>(TipoTopicoEspecial.class, "");
            // New topics default to the OUTROS topic type; limpaTopico restores this same default.
            comboTopicoEspecial.setValor(TipoTopicoEspecial.OUTROS);
        }
        return comboTopicoEspecial;
    }

    public UnicoEnumComboBox<TipoProdutoDocumentacao> getComboTopicoSistema() {
        if (comboTopicoSistema == null) {
            comboTopicoSistema = new UnicoEnumComboBox<>(TipoProdutoDocumentacao.class, "");
            // Topics default to AMBOS, the one combo in this view that keeps that value.
            comboTopicoSistema.setValor(TipoProdutoDocumentacao.AMBOS);
        }
        return comboTopicoSistema;
    }

    public String getEditCaminhoArquivo() {
        return editCaminhoArquivo;
    }

    /**
     * Stores only the path; the chosen file is read when the topic is saved.
     */
    public void setEditCaminhoArquivo(String editCaminhoArquivo) {
        this.editCaminhoArquivo = editCaminhoArquivo;
    }

    public UnicoButton getBotaoSelecionaArquivo() {
        if (botaoSelecionaArquivo == null) {
            botaoSelecionaArquivo = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.ABRIRPASTA);
            // The chooser button does not take focus, and after the dialog, approved or not, focus
            // is sent to the insert button.
            botaoSelecionaArquivo.setFocusable(false);
            botaoSelecionaArquivo.addActionListener(evento -> {
                // The chooser shows only files matching this extension filter, with the accept-all
                // filter turned off.
                final FileNameExtensionFilter filter = new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                final JFileChooser fileChooser = new JFileChooser();
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setFileFilter(filter);
                if (fileChooser.showOpenDialog(botaoSelecionaArquivo.getTopLevelAncestor()) == JFileChooser.APPROVE_OPTION) {
                    setEditCaminhoArquivo(fileChooser.getSelectedFile().toString());
                }
                UtilDesktop.setFocoNoComponente(getBotaoInserirTopico());
            });
        }
        return botaoSelecionaArquivo;
    }

    public UnicoButton getBotaoInserirTopico() {
        if (botaoInserirTopico == null) {
            botaoInserirTopico = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.GRAVAR);
            // Inserting and altering share this button; which one happens depends on whether
            // topicoEspecial was loaded by alteraTopico.
            botaoInserirTopico.addActionListener(evento -> {
                try {
                    inseriTopicoEspecial();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoInserirTopico;
    }

    /**
     * Reuses the topic loaded by alteraTopico, or starts a new one, and copies title, product and
     * topic type from the form.
     */
    public void inseriTopicoEspecial() throws UnicoMensagemUsuarioException {
        if (topicoEspecial == null) {
            topicoEspecial = new DocumentacaoTopicoEspecial();
        }
        topicoEspecial.setTitulo(getEditTituloTopico().getValorString());
        topicoEspecial.setTipoProdutoDocumentacao((TipoProdutoDocumentacao) getComboTopicoSistema().getValor());
        topicoEspecial.setTipoTopicoEspecial((TipoTopicoEspecial) getComboTopicoEspecial().getValor());
        // The attachment is replaced only when a non-blank path was chosen; otherwise an edited
        // topic keeps the file it already had. A read failure is rethrown wrapped in
        // UnicoException.
        if (getEditCaminhoArquivo() != null && !getEditCaminhoArquivo().trim().equals("")) {
            try {
                topicoEspecial.setArquivo(IOUtils.toByteArray(new FileInputStream(new File(getEditCaminhoArquivo()))));
            } catch (IOException ex) {
                throw new UnicoException(XorStringDecoderA.decode(""), ex);
            }
        }
        // An id of null or 0 means the topic has never been stored: it gets the next order from
        // getOrdem and is included; any other id is altered in place.
        if (topicoEspecial.getId() == null || topicoEspecial.getId().equals(0L)) {
            topicoEspecial.setOrdem(DocumentacaoTopicoEspecialRN.getInstance().getOrdem());
            DocumentacaoTopicoEspecialRN.getInstance().incluir(topicoEspecial, Contexto.getInstance().getSessao());
        } else {
            DocumentacaoTopicoEspecialRN.getInstance().alterar(topicoEspecial, Contexto.getInstance().getSessao());
        }
        // Clearing the field and the form returns the screen to insert mode before the table is
        // reloaded.
        topicoEspecial = null;
        limpaTopico();
        atualizaTableTopicosEspeciais();
    }

    /**
     * Uses the combo fields directly instead of their getters, so it relies on initComponents
     * having created them.
     */
    public void limpaTopico() {
        getEditTituloTopico().setValor("");
        comboTopicoSistema.setValor(TipoProdutoDocumentacao.AMBOS);
        comboTopicoEspecial.setValor(TipoTopicoEspecial.OUTROS);
        setEditCaminhoArquivo("");
        getEditTituloTopico().grabFocus();
    }

    /**
     * Reloads every topic and sorts it by ordem ascending, so row index plus one matches ordem,
     * the rule the move methods depend on. A pair with a null element compares as equal.
     */
    public void atualizaTableTopicosEspeciais() {
        final List<DocumentacaoTopicoEspecial> lista = DocumentacaoTopicoEspecialRN.getInstance().buscarLista();
        Collections.sort(lista, (US01, US02) -> {
            if (US01 != null && US02 != null) {
                return US01.getOrdem().compareTo(US02.getOrdem());
            }
            return 0;
        });
        getTableTopicoEspecial().setFonteDados(lista);
        getTableTopicoEspecial().fireTableDataChanged();
    }

    public UnicoButton getBotaoIncluirTopico() {
        if (botaoIncluirTopico == null) {
            botaoIncluirTopico = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.INCLUIR);
            // Clears the form so the next insert starts from empty fields and default combo
            // values.
            botaoIncluirTopico.addActionListener(evento -> {
                limpaTopico();
            });
        }
        return botaoIncluirTopico;
    }

    public UnicoButton getBotaoAlterarTopico() {
        if (botaoAlterarTopico == null) {
            botaoAlterarTopico = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.ALTERAR);
            // Loads the selected topic into the form for editing.
            botaoAlterarTopico.addActionListener(evento -> {
                alteraTopico();
            });
        }
        return botaoAlterarTopico;
    }

    public UnicoButton getBotaoExcluirTopico() {
        if (botaoExcluirTopico == null) {
            botaoExcluirTopico = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.EXCLUIR);
            botaoExcluirTopico.addActionListener(evento -> {
                try {
                    excluirTopico();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoExcluirTopico;
    }

    public UnicoButton getBotaoSalvarTopico() {
        if (botaoSalvarTopico == null) {
            // This button exports the selected topic's attachment through salvarArquivo.
            botaoSalvarTopico = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.ABRIRPASTA);
            botaoSalvarTopico.addActionListener(evento -> salvarArquivo());
        }
        return botaoSalvarTopico;
    }

    /**
     * Writes the selected topic's attachment to a file chosen by the user and opens it with the
     * system's default application. A local variable is used here, so the field topicoEspecial is
     * left untouched.
     */
    public void salvarArquivo() {
        DocumentacaoTopicoEspecial topicoEspecial;
        if (getTableTopicoEspecial().getSelectedRow() >= 0) {
            topicoEspecial = getTableTopicoEspecial().getModelo().get(getTableTopicoEspecial().getSelectedRow());
            if (topicoEspecial != null && topicoEspecial.getArquivo() != null) {
                JFileChooser fc = new JFileChooser(Util.getDiretorioUsuario());
                FileNameExtensionFilter filter = new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                fc.setFileFilter(filter);
                // The suggested file name is the topic title passed through Util.limpaString plus
                // a fixed suffix.
                fc.setSelectedFile(new File(Util.limpaString(topicoEspecial.getTitulo()) + XorStringDecoderA.decode("")));
                if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                    String nomeArquivo = fc.getSelectedFile().getAbsolutePath();
                    // The suffix is appended when the chosen name lacks it, so the written file
                    // always ends with the expected extension.
                    if (!nomeArquivo.endsWith(XorStringDecoderA.decode(""))) {
                        nomeArquivo = nomeArquivo.concat(XorStringDecoderA.decode(""));
                    }
                    try {
                        File arquivoTmp = new File(nomeArquivo);
                        // The file is created when missing; if creation fails a UnicoException is
                        // thrown before any bytes are written.
                        if (!arquivoTmp.exists() && !arquivoTmp.createNewFile()) {
                            throw new UnicoException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }
                        // An existing file is overwritten by FileOutputStream; the bytes are
                        // written in one call before the file is opened.
                        OutputStream out = new FileOutputStream(arquivoTmp);
                        out.write(topicoEspecial.getArquivo());
                        out.close();
                        Desktop.getDesktop().open(arquivoTmp);
                    } catch (IOException ex) {
                        throw new UnicoException(XorStringDecoderA.decode(""), ex);
                    }
                }
            }
        }
    }

    public UnicoButton getBotaoMarcaDesmarcaDocumentar() {
        if (botaoMarcaDesmarcaDocumentar == null) {
            botaoMarcaDesmarcaDocumentar = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.INCLUIR);
            // Flips naoDocumentar on the selected attribute after confirmation and saves it. The
            // repaint then moves the row between yellow and red or white according to the renderer
            // rules.
            botaoMarcaDesmarcaDocumentar.addActionListener(evento -> {
                numeroLinha = getTableAtributo().getSelectedRow();
                if (numeroLinha >= 0) {
                    // This also replaces atributo, so a later save from the attribute editor
                    // writes to this row.
                    atributo = (DocumentacaoAtributo) getTableAtributo().getModelo().get(getTableAtributo().getSelectedRow());
                    if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.OK_OPTION) {
                        try {
                            atributo.setNaoDocumentar(!atributo.isNaoDocumentar());
                            DocumentacaoAtributoRN.getInstance().alterar(atributo, Contexto.getInstance().getSessao());
                            getTableAtributo().fireTableDataChanged();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
        }
        return botaoMarcaDesmarcaDocumentar;
    }

    /**
     * Copies title, product and topic type of the selected topic into the form and keeps it in
     * topicoEspecial, so the insert button will alter it. The attachment path is not loaded, so an
     * unchanged path keeps the stored file.
     */
    public void alteraTopico() {
        if (getTableTopicoEspecial().getSelectedRow() >= 0) {
            topicoEspecial = getTableTopicoEspecial().getModelo().get(getTableTopicoEspecial().getSelectedRow());
            if (topicoEspecial != null) {
                getEditTituloTopico().setValor(topicoEspecial.getTitulo());
                getComboTopicoSistema().setValor(topicoEspecial.getTipoProdutoDocumentacao());
                getComboTopicoEspecial().setValor(topicoEspecial.getTipoTopicoEspecial());
                getEditTituloTopico().grabFocus();
            }
        }
    }

    public UnicoButton getBotaoMoverAcima() {
        if (botaoMoverAcima == null) {
            // The up and down buttons each receive an action name through setNomeAcao besides
            // their caption.
            botaoMoverAcima = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.UP);
            botaoMoverAcima.setNomeAcao(XorStringDecoderA.decode(""));
            botaoMoverAcima.addActionListener(evento -> {
                try {
                    moverParaCima();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoMoverAcima;
    }

    /**
     * Swaps the selected topic with the one above by rewriting both orders from their row
     * positions. Example: row 2 moves up, so it gets ordem 2 and the former row 1 gets ordem 3;
     * both are saved, the table is reloaded sorted, and row 1 is selected. Row 0 and no selection
     * do nothing.
     */
    public void moverParaCima() throws UnicoMensagemUsuarioException {
        final int linha = getTableTopicoEspecial().getSelectedRow();
        if (linha > 0) {
            final int posicaoNova = linha - 1;
            DocumentacaoTopicoEspecial UA = getTableTopicoEspecial().getModelo().get(linha);
            UA.setOrdem(posicaoNova + 1);
            DocumentacaoTopicoEspecial UAProx = getTableTopicoEspecial().getModelo().get(posicaoNova);
            UAProx.setOrdem(linha + 1);
            DocumentacaoTopicoEspecialRN.getInstance().alterar(UA, Contexto.getInstance().getSessao());
            DocumentacaoTopicoEspecialRN.getInstance().alterar(UAProx, Contexto.getInstance().getSessao());
            atualizaTableTopicosEspeciais();
            // Reselecting the moved row lets the user press the button again to keep moving the
            // same topic.
            getTableTopicoEspecial().setRowSelectionInterval(posicaoNova, posicaoNova);
        }
    }

    public UnicoButton getBotaoMoverAbaixo() {
        if (botaoMoverAbaixo == null) {
            botaoMoverAbaixo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DOWN);
            botaoMoverAbaixo.setNomeAcao(XorStringDecoderA.decode(""));
            botaoMoverAbaixo.addActionListener(evento -> {
                try {
                    moverParaBaixo();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoMoverAbaixo;
    }

    /**
     * Mirror of moverParaCima. The check size - 1 >= linha + 1 requires a row below: with four
     * rows, row 3 fails since 3 >= 4 is false, and no selection (-1) fails the first test.
     */
    public void moverParaBaixo() throws UnicoMensagemUsuarioException {
        final int linha = getTableTopicoEspecial().getSelectedRow();
        if (linha >= 0 && getTableTopicoEspecial().getFonteDados().size() - 1 >= linha + 1) {
            final int posicaoNova = linha + 1;
            DocumentacaoTopicoEspecial UA = getTableTopicoEspecial().getModelo().get(linha);
            UA.setOrdem(posicaoNova + 1);
            DocumentacaoTopicoEspecial UAProx = getTableTopicoEspecial().getModelo().get(posicaoNova);
            UAProx.setOrdem(linha + 1);
            DocumentacaoTopicoEspecialRN.getInstance().alterar(UA, Contexto.getInstance().getSessao());
            DocumentacaoTopicoEspecialRN.getInstance().alterar(UAProx, Contexto.getInstance().getSessao());
            atualizaTableTopicosEspeciais();
            getTableTopicoEspecial().setRowSelectionInterval(posicaoNova, posicaoNova);
        }
    }

    /**
     * Deletion and renumbering are separate store calls, so every later topic is altered one by
     * one.
     */
    public void excluirTopico() throws UnicoMensagemUsuarioException {
        //Exclui o item selecionado da table
        if (getTableTopicoEspecial().getSelectedRow() >= 0) {
            final DocumentacaoTopicoEspecial especial = getTableTopicoEspecial().getModelo().get(getTableTopicoEspecial().getSelectedRow());
            DocumentacaoTopicoEspecialRN.getInstance().excluir(especial, Contexto.getInstance().getSessao());
            //Recupera as ordens dos registros posteriores ao excluído
            for (DocumentacaoTopicoEspecial topico : DocumentacaoTopicoEspecialRN.getInstance().getTopicosAPartirdeOrdem(especial.getOrdem())) {
                // Each later topic moves up one place; for example, deleting ordem 3 out of five
                // turns orders 4 and 5 into 3 and 4, keeping the sequence without gaps.
                topico.setOrdem(topico.getOrdem() - 1);
                DocumentacaoTopicoEspecialRN.getInstance().alterar(topico, Contexto.getInstance().getSessao());
            }
        }
        // The table is reloaded and the form cleared even when no row was selected.
        atualizaTableTopicosEspeciais();
        limpaTopico();
    }

    public UnicoTable<DocumentacaoTopicoEspecial> getTableTopicoEspecial() {
        if (tableTopicoEspecial == null) {
            // Five columns with capped widths; the fifth is drawn as a check box.
            tableTopicoEspecial = new UnicoTable<>(getColunasTopicoEspecial());
            tableTopicoEspecial.getColumnModel().getColumn(0).setMaxWidth(80);
            tableTopicoEspecial.getColumnModel().getColumn(1).setMaxWidth(300);
            tableTopicoEspecial.getColumnModel().getColumn(2).setMaxWidth(120);
            tableTopicoEspecial.getColumnModel().getColumn(3).setMaxWidth(120);
            tableTopicoEspecial.getColumnModel().getColumn(4).setMaxWidth(50);
        }
        return tableTopicoEspecial;
    }

    private List<UnicoTableModelTwoColuna> getColunasTopicoEspecial() {
        final List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BooleanCheckBoxCellRenderer()));
        return lista;
    }

    public UnicoLabel getLblComentarios() {
        if (lblComentarios == null) {
            lblComentarios = new UnicoLabel();
            // Font style 0 is Font.PLAIN at size 12; alignment 11 is SwingConstants.TRAILING and
            // the vertical value 1 is SwingConstants.TOP.
            lblComentarios.setFont(new Font(XorStringDecoderA.decode(""), 0, 12));
            lblComentarios.setHorizontalAlignment(11);
            lblComentarios.setText(XorStringDecoderA.decode(""));
            lblComentarios.setVerticalAlignment(1);
            lblComentarios.setName(XorStringDecoderA.decode(""));
        }
        return lblComentarios;
    }

    public UnicoPanel getPanelComentario() {
        if (panelComentario == null) {
            panelComentario = new UnicoPanel(new BorderLayout());
            panelComentario.setTitulo("");
            // The label is placed in the BorderLayout region named by the constraint string.
            panelComentario.add(getLblComentarios(), XorStringDecoderA.decode(""));
        }
        return panelComentario;
    }

    public UnicoButton getBotaoAtualizaDocumentacao() {
        if (botaoAtualizaDocumentacao == null) {
            botaoAtualizaDocumentacao = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.REFRESH);
            // Building GeraDocumentacao performs the whole update.
            botaoAtualizaDocumentacao.addActionListener(evento -> new GeraDocumentacao());
        }
        return botaoAtualizaDocumentacao;
    }

    public UnicoButton getBotaoAtualizaImagens() {
        if (botaoAtualizaImagens == null) {
            botaoAtualizaImagens = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.CAPTURAWEBCAM);
            botaoAtualizaImagens.addActionListener(evento -> {
                try {
                    // Building CapturaImagem performs the image capture; its user-facing
                    // exceptions are shown instead of propagated.
                    new CapturaImagem();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoAtualizaImagens;
    }

    public UnicoCheckBox getCheckBuscaNaoDocumentados() {
        if (checkBuscaNaoDocumentados == null) {
            checkBuscaNaoDocumentados = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            // Each click makes the class combo reload its list according to the check box state.
            checkBuscaNaoDocumentados.addActionListener(e -> getComboDocumentacao().buscaDocumentadas(checkBuscaNaoDocumentados.isSelected()));
        }
        return checkBuscaNaoDocumentados;
    }

    public UnicoCheckBox getCheckBoxImprimeApenasTopicosEspeciais() {
        if (checkBoxImprimeApenasTopicosEspeciais == null) {
            checkBoxImprimeApenasTopicosEspeciais = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return checkBoxImprimeApenasTopicosEspeciais;
    }


    /**
     * Metodo de configuracao das lib do Unico.
     */
    public static void configuraUnico() {
        // Must run before any view is built. The licence check runs first, then the look and feel
        // is installed and the connection configured.
        UtilDesktop.verificarLicenca();
        //Configura a conexão
        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
        ConnectionSql.setConfiguraConexao(new NovoParametroConexao().getUniplusTask(XorStringDecoderA.decode("")));

        // A missing connection only shows a warning; setup continues, and the store calls that
        // follow may then fail.
        if (ConnectionSql.getConnectionSql() == null) {
            JOptionPane.showMessageDialog(null, XorStringDecoderA.decode(""), null, JOptionPane.WARNING_MESSAGE);
        }
        try {
            //coloca a filial se haver
            Contexto.getInstance().setFilial(FilialRN.getInstance().buscarFilial());
            //configura propriedades do Unico
            PropriedadeRN.getInstance().carregaValores(Contexto.getInstance().getSessao());
            // Properties are loaded from the session first and only then wrapped in a new
            // UnicoProperties set on the context.
            Contexto.getInstance().setProperties(new UnicoProperties());
            //seta dados do usuário
            Contexto.getInstance().setUsuario(UsuarioRN.getInstance().buscarPorCodigo(""));
            //define o Look and feel do sistema
            LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    public void setHabilitaAtualizacao(boolean habilita) {
        // Enables or disables one tab found by its title; the constructor disables it and main
        // enables it.
        unicoFormPanel.setTabEnabled(XorStringDecoderA.decode(""), habilita);
    }

    /**
     * Standalone start: configuraUnico must come first because the view's constructor already
     * reads topics from the store.
     */
    public static void main(String[] args) {
        configuraUnico();
        DocumentacaoView unicoDocClasse = new DocumentacaoView();
        unicoDocClasse.setHabilitaAtualizacao(true);
        // Closing the view ends the whole JVM, which is why the class suppresses the DM_EXIT
        // warning.
        unicoDocClasse.getBtnFechar().addActionListener(evento -> System.exit(0));
        JFrame teste = new JFrame();
        teste.setTitle(XorStringDecoderA.decode(""));
        teste.add(unicoDocClasse);
        teste.setVisible(true);
        teste.setIconImage(AbstractTema.getInstance().getIcone().getImage());
        // The frame is shown first and then maximized, using the theme's icon as its window icon.
        teste.setExtendedState(JFrame.MAXIMIZED_BOTH);

    }
}
