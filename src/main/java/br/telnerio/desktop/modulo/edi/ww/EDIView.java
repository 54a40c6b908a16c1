/*
 * Swing form panel that edits one EDI layout and its list of items. Its layout depends on the
 * TipoDadoEDI fixed in the constructor: ARQUIVO_TEXTO gets separator and file-path fields, and any
 * other type gets class and connection fields. Every component is built lazily by its getter and
 * cached in a field, and the getters branch on tipoDado, so it must be set before the first getter
 * runs. Items are typed into formItem, saved by gravaItem into the table's data source and loaded
 * back by alterarItem, with the field item marking which row is being edited. In text mode
 * atualizaTable keeps rows sorted by ordem and recomputes each item's start and end positions, and
 * the move buttons swap ordem values.
 */
package br.telnerio.desktop.modulo.edi.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.edi.EDI;
import br.telnerio.commons.domain.pojo.edi.EDIItem;
import br.telnerio.commons.domain.pojo.edi.TipoDadoEDI;
import br.telnerio.commons.domain.pojo.edi.TipoEDI;
import br.telnerio.commons.domain.pojo.edi.TipoSeparadorEDI;
import br.telnerio.commons.domain.pojo.edi.TipoVariavelEDI;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.StringDecoder;

/**
 * Painel Principal do WW EDI
 *
 */
@SuppressFBWarnings(value = "RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class EDIView extends UnicoFormPanel<EDI> {
    public static final long serialVersionUID = 1512256488664674438L;
    /*componentes que receberão os dados de apenas uma classe EDI*/
    private UnicoNumberField editId;
    private UnicoEnumComboBox<TipoEDI> comboTipo;
    private UnicoTextField editDescricao;
    /*componentes para separador do EDI*/
    private UnicoEnumComboBox<TipoSeparadorEDI> comboTipoSeparador;
    private UnicoTextField editSeparador;
    private UnicoTextField editCaminhoArquivoRetorno;
    private UnicoButton botaoBuscaCaminhoArquivo;
    private UnicoTextField editCaminhoArquivoBat;
    private UnicoButton botaoBuscaArquivoBat;
    private UnicoTextField editSeparadorDecimal;
    /*componentes para Query EDI*/
    private UnicoComboBox comboClasses;
    private UnicoTextField editDriver;
    private UnicoTextField editUrl;
    private UnicoTextField editUsuario;
    private UnicoPasswordField editSenha;
    private UnicoTextField editFrom;
    /*compenentes da lista gravada no EDI*/
    /*---itens----*/
    private UnicoTable<EDIItem> tableItens;
    /**
     * Item currently loaded into the item form. Null means the next gravaItem creates and appends
     * a new item; non-null means gravaItem overwrites this same object, which is already in the
     * table's list.
     */
    private EDIItem item;
    private UnicoEnumComboBox<TipoVariavelEDI> comboVariavel;
    private UnicoNumberField editTamanhoCampo;
    private UnicoNumberField editCasasDecimais;
    private UnicoTextField editDescricaoItem;
    private UnicoButton botaoInserirItem;
    private UnicoButton botaoIncluirItem;
    private UnicoButton botaoAlterarItem;
    private UnicoButton botaoExcluirItem;
    private UnicoButton botaoMoverItemParaBaixo;
    private UnicoButton botaoMoverItemParaCima;
    private UnicoComboBox comboVariavelPojo;
    private UnicoTextField editNomeCampo;
    /*---itens de relacionamento----*/
    private UnicoComboBox comboClasseRelacionada;
    private UnicoComboBox comboVariavelPojoRelacionada;
    private UnicoTextField editNomeCampoRelacionado;
    /*---paineis----*/
    private UnicoForm formGeral;
    private UnicoForm formItem;
    private UnicoFormPanel panelItens;
    private UnicoTableBotoesPanel panelTableItens;
    /*tipo de dados*/
    private TipoDadoEDI tipoDado;

    /**
     * Related class for which comboVariavelPojoRelacionada was last filled. The focus listener of
     * comboClasseRelacionada compares against it so that leaving the combo without changing the
     * class does not rebuild the related field list and lose its selection. alterarItem sets it
     * and limpaCamposItens resets it to "".
     */
    private String ultimaClasseRelacionada;

    /**
     * A null type falls back to ARQUIVO_TEXTO, so tipoDado is never null and the many
     * tipoDado.equals calls in the getters are safe.
     */
    public EDIView(TipoDadoEDI tipo) {
        this.tipoDado = tipo;

        if (this.tipoDado == null) {
            this.tipoDado = TipoDadoEDI.ARQUIVO_TEXTO;
        }

        // Must run after tipoDado is assigned, because getFormGeral, getFormItem,
        // getPanelTableItens and getTableItens all choose their layout from it.
        initComponents();
    }

    private void initComponents() {
        // The general form is added first and the item panel second, which fixes their order on
        // screen.
        add(StringDecoder.decode(""), getFormGeral(), true);
        add(StringDecoder.decode(""), getPanelItens(), true);
    }

    /**
     * Lazily builds the item area, with the item entry form added before the table and its
     * buttons.
     */
    public UnicoFormPanel getPanelItens() {
        if (panelItens == null) {
            panelItens = new UnicoFormPanel();
            panelItens.setTitulo(StringDecoder.decode(""));
            panelItens.add(StringDecoder.decode(""), getFormItem(), true);
            panelItens.add(StringDecoder.decode(""), getPanelTableItens(), true);
        }
        return panelItens;
    }

    /**
     * The id, EDI type and description are shared by both layouts. The remaining fields are chosen
     * once, when the form is first built, so tipoDado cannot change the layout afterwards.
     */
    public UnicoForm getFormGeral() {
        if (formGeral == null) {
            formGeral = new UnicoForm();
            formGeral.addFormComponente("", "",
                    this.getEditId(), 20, true);
            formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    this.getComboTipo(), 30, true);
            formGeral.addFormComponente("", StringDecoder.decode(""),
                    this.getEditDescricao(), 50, true);

            // Text-file layout: separator type, separator, decimal separator, then the return path
            // and the batch file path, each followed by its own browse button.
            if (this.tipoDado.equals(TipoDadoEDI.ARQUIVO_TEXTO)) {
                formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getComboTipoSeparador(), 20, false);
                formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditSeparador(), 8, true);
                formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditSeparadorDecimal(), 3, true);
                formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditCaminhoArquivoRetorno(), 70, false);
                formGeral.addFormComponente(StringDecoder.decode(""), null, this.getBotaoBuscaCaminhoArquivo(), 10, true);
                formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditCaminhoArquivoBat(), 70, false);
                formGeral.addFormComponente(StringDecoder.decode(""), null, this.getBotaoBuscaArquivoBat(), 10, true);
            } else {
                formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getComboClasses(), 60, true);
                formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditFrom(), 20, true);
                formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditDriver(), 60, true);
                formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditUrl(), 60, true);
                formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditUsuario(), 30, false);
                formGeral.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditSenha(), 30, false, true);
            }
        }

        return formGeral;
    }

    /**
     * Item form for each mode. Both branches end with the same save button instance, and the
     * description field is shared, so alterarItem and limpaCamposItens can touch every field in
     * either mode.
     */
    public UnicoForm getFormItem() {
        if (formItem == null) {
            formItem = new UnicoForm();

            if (this.tipoDado.equals(TipoDadoEDI.ARQUIVO_TEXTO)) {
                formItem.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getComboVariavel(), 30, false, false);
                formItem.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditDescricaoItem(), 50, false, true);
                formItem.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditTamanhoCampo(), 20, false, false);
                formItem.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditCasasDecimais(), 20, false, false);
                formItem.addFormComponente(StringDecoder.decode(""), null, this.getBotaoInserirItem(), 10, false, false);
            } else {
                formItem.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getComboVariavelPojo(), 30, false, false);
                formItem.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditNomeCampo(), 30, false, false);
                formItem.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditDescricaoItem(), 30, false, true);
                formItem.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getComboClasseRelacionada(), 50, false, false);
                formItem.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getComboVariavelPojoRelacionada(), 30, false, true);
                formItem.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        this.getEditNomeCampoRelacionado(), 30, false, false);
                formItem.addFormComponente(StringDecoder.decode(""), null, this.getBotaoInserirItem(), 10, false, false);
            }
        }

        return formItem;
    }

    /**
     * Include, alter and delete are always offered. The up and down buttons are added only in text
     * mode, where row order decides each item's start and end positions in atualizaTable.
     */
    public UnicoTableBotoesPanel getPanelTableItens() {
        if (panelTableItens == null) {
            panelTableItens = new UnicoTableBotoesPanel();
            panelTableItens.setPreferredSize(new Dimension(750, 250));
            panelTableItens.setLarguraPadraoBotao(70);

            panelTableItens.setTable(getTableItens());
            panelTableItens.addBotao(getBotaoIncluirItem());
            panelTableItens.addBotao(getBotaoAlterarItem());
            panelTableItens.addBotao(getBotaoExcluirItem());

            if (this.tipoDado.equals(TipoDadoEDI.ARQUIVO_TEXTO)) {
                panelTableItens.addBotao(this.getBotaoMoverItemParaCima());
                panelTableItens.addBotao(this.getBotaoMoverItemParaBaixo());
            }
        }

        return panelTableItens;
    }

    /**
     * Display-only id: it is disabled so the user cannot edit it.
     */
    public UnicoNumberField getEditId() {
        if (editId == null) {
            editId = new UnicoNumberField("", "");
            editId.setEnabled(false);
        }

        return editId;
    }

    /**
     * The class names are sorted before being added to the combo. On focus loss the combo refills
     * comboVariavelPojo with the persistable fields of the selected class through
     * atualizaVariaveisPojo.
     */
    public UnicoComboBox getComboClasses() {
        if (comboClasses == null) {
            comboClasses = new UnicoComboBox("");

            List listaNomesClasses = new ArrayList<>();

            Collections.sort(listaNomesClasses);

            for (Object obj : listaNomesClasses) {
                String nomeClasse = (String) obj;
                comboClasses.addItem(nomeClasse);
            }

            // Focus loss is used instead of a selection event, so the field list is refreshed only
            // when the user leaves the combo.
            comboClasses.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    String nomeClasse = (String) comboClasses.getSelectedItem();
                    atualizaVariaveisPojo(nomeClasse, getComboVariavelPojo());
                }
            });
        }

        return comboClasses;
    }

    public UnicoTextField getEditFrom() {
        if (editFrom == null) {
            editFrom = new UnicoTextField("");
        }

        return editFrom;
    }

    public UnicoTextField getEditDriver() {
        if (editDriver == null) {
            editDriver = new UnicoTextField("");
        }

        return editDriver;
    }

    public UnicoPasswordField getEditSenha() {
        if (editSenha == null) {
            editSenha = new UnicoPasswordField(50, "");
        }

        return editSenha;
    }

    public UnicoTextField getEditUrl() {
        if (editUrl == null) {
            editUrl = new UnicoTextField("");
        }

        return editUrl;
    }

    public UnicoTextField getEditUsuario() {
        if (editUsuario == null) {
            editUsuario = new UnicoTextField("");
        }

        return editUsuario;
    }

    public UnicoComboBox getComboVariavelPojo() {
        if (comboVariavelPojo == null) {
            comboVariavelPojo = new UnicoComboBox("");
        }

        return this.comboVariavelPojo;
    }

    public UnicoTextField getEditNomeCampo() {
        if (editNomeCampo == null) {
            editNomeCampo= new UnicoTextField(100, "");
        }

        return editNomeCampo;
    }

    public UnicoTextField getEditNomeCampoRelacionado() {
        if (editNomeCampoRelacionado == null) {
            editNomeCampoRelacionado= new UnicoTextField(100, "");
        }

        return editNomeCampoRelacionado;
    }

    /**
     * Works like comboClasses, but starts with a "" entry and selects it, so an item can have no
     * related class. A blank selection makes atualizaVariaveisPojo empty the related field combo.
     */
    public UnicoComboBox getComboClasseRelacionada() {
        if (comboClasseRelacionada == null) {
            comboClasseRelacionada = new UnicoComboBox("");

            List listaNomesClasses = new ArrayList();
            Collections.sort(listaNomesClasses);

            comboClasseRelacionada.addItem("");

            for (Object obj : listaNomesClasses) {
                String nomeClasse = (String) obj;
                comboClasseRelacionada.addItem(nomeClasse);
            }

            comboClasseRelacionada.setSelectedItem("");
            comboClasseRelacionada.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    // getUltimaClasseRelacionada never returns null, so this comparison cannot
                    // throw. The rebuild runs only when the selection really changed, which keeps
                    // a related field chosen in alterarItem from being wiped by a later focus
                    // change.
                    if (!getUltimaClasseRelacionada().equals(comboClasseRelacionada.getSelectedItem())) {
                        ultimaClasseRelacionada = (String) comboClasseRelacionada.getSelectedItem();
                        atualizaVariaveisPojo((String) comboClasseRelacionada.getSelectedItem(), getComboVariavelPojoRelacionada());
                    }
                }
            });
        }

        return comboClasseRelacionada;
    }

    public UnicoComboBox getComboVariavelPojoRelacionada() {
        if (comboVariavelPojoRelacionada == null) {
            comboVariavelPojoRelacionada = new UnicoComboBox("");
        }

        return this.comboVariavelPojoRelacionada;
    }

    /**
     * Builds the combo from every TipoEDI value and then removes those whose getTipoDado differs
     * from this screen's tipoDado, so only kinds matching the layout can be chosen. The field is
     * marked required.
     */
    public UnicoEnumComboBox<TipoEDI> getComboTipo() {
        if (comboTipo == null) {
            comboTipo = new UnicoEnumComboBox<>(TipoEDI.class, StringDecoder.decode(""));

            /* Remove os tipos de EDI que não pertencem ao tipo de dado desta tela. */
            for (TipoEDI tipo : TipoEDI.values()) {
                if (!tipo.getTipoDado().equals(tipoDado)) {
                    comboTipo.removeItem(tipo);
                }
            }

            comboTipo.setObrigatorio(true);
            comboTipo.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    super.focusLost(e);
                    // Leaving the combo reloads comboVariavel with the variables allowed for the
                    // selected EDI type.
                    atualizaVariaveis((TipoEDI) comboTipo.getSelectedItem());
                }

            });
        }

        return comboTipo;
    }

    public UnicoTextField getEditDescricao() {
        if (editDescricao == null) {
            editDescricao = new UnicoTextField(StringDecoder.decode(""));
            editDescricao.setObrigatorio(true);
        }

        return editDescricao;
    }

    /**
     * Required separator type. Leaving it calls atualizaComponentesSeparador, which switches
     * between the size field and the separator field.
     */
    public UnicoEnumComboBox<TipoSeparadorEDI> getComboTipoSeparador() {
        if (comboTipoSeparador == null) {
            comboTipoSeparador = new UnicoEnumComboBox<>(TipoSeparadorEDI.class, StringDecoder.decode(""));
            comboTipoSeparador.setObrigatorio(true);
            comboTipoSeparador.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    super.focusLost(e);
                    atualizaComponentesSeparador((TipoSeparadorEDI) comboTipoSeparador.getSelectedItem());
                }

            });
        }

        return comboTipoSeparador;
    }

    public UnicoTextField getEditSeparador() {
        if (editSeparador == null) {
            editSeparador = new UnicoTextField(StringDecoder.decode(""));
        }

        return editSeparador;
    }

    public UnicoTextField getEditCaminhoArquivoRetorno() {
        if (editCaminhoArquivoRetorno == null) {
            editCaminhoArquivoRetorno = new UnicoTextField(StringDecoder.decode(""));
        }

        return editCaminhoArquivoRetorno;
    }

    public UnicoButton getBotaoBuscaCaminhoArquivo() {
        if (botaoBuscaCaminhoArquivo == null) {
            botaoBuscaCaminhoArquivo = new UnicoButton("", StringDecoder.decode(""), IconesFactory.Botoes.ABRIRPASTA);
            botaoBuscaCaminhoArquivo.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    buscaCaminhoArquivoRetorno();
                }
            });
        }
        return botaoBuscaCaminhoArquivo;
    }

    /**
     * Accepts files or directories. The dialog is parented to the launcher's main window. Only an
     * approved choice writes the absolute path; cancelling leaves the field untouched.
     */
    public void buscaCaminhoArquivoRetorno() {
        JFileChooser diretorio = new JFileChooser();
        diretorio.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        if (diretorio.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal()) == JFileChooser.APPROVE_OPTION) {
            getEditCaminhoArquivoRetorno().setText(diretorio.getSelectedFile().getAbsolutePath());
        }
    }

    public UnicoTextField getEditCaminhoArquivoBat() {
        if (editCaminhoArquivoBat == null) {
            editCaminhoArquivoBat = new UnicoTextField(StringDecoder.decode(""));
        }

        return editCaminhoArquivoBat;
    }

    public UnicoButton getBotaoBuscaArquivoBat() {
        if (botaoBuscaArquivoBat == null) {
            botaoBuscaArquivoBat = new UnicoButton("", StringDecoder.decode(""), IconesFactory.Botoes.ABRIRPASTA);
            botaoBuscaArquivoBat.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    buscaArquivoBat();
                }
            });
        }
        return botaoBuscaArquivoBat;
    }

    /**
     * Same flow as buscaCaminhoArquivoRetorno, but only plain files pass the extension filter, and
     * the field changes only on approval.
     */
    public void buscaArquivoBat() {
        JFileChooser arquivo = new JFileChooser();
        FileNameExtensionFilter fileFilter = new FileNameExtensionFilter(StringDecoder.decode(""),
                StringDecoder.decode(""));
        arquivo.setFileFilter(fileFilter);
        if (arquivo.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal()) == JFileChooser.APPROVE_OPTION) {
            getEditCaminhoArquivoBat().setText(arquivo.getSelectedFile().getAbsolutePath());
        }
    }

    public UnicoTextField getEditSeparadorDecimal() {
        if (editSeparadorDecimal == null) {
            editSeparadorDecimal = new UnicoTextField(StringDecoder.decode(""));
        }

        return editSeparadorDecimal;
    }

    /**
     * Table columns come from getColunas. The widths set below address column indexes 0 to 3 in
     * text mode and 0 to 2 otherwise, so getColunas must keep at least that many columns per mode.
     */
    public UnicoTable<EDIItem> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<>(getColunas());

            if (this.tipoDado.equals(TipoDadoEDI.ARQUIVO_TEXTO)) {
                tableItens.getColumnModel().getColumn(0).setPreferredWidth(50);
                tableItens.getColumnModel().getColumn(1).setPreferredWidth(200);
                tableItens.getColumnModel().getColumn(2).setPreferredWidth(100);
                tableItens.getColumnModel().getColumn(3).setPreferredWidth(80);
            } else {
                tableItens.getColumnModel().getColumn(0).setPreferredWidth(200);
                tableItens.getColumnModel().getColumn(1).setPreferredWidth(200);
                tableItens.getColumnModel().getColumn(2).setPreferredWidth(200);
            }

            // A double click on a row does the same as the alter button and loads that row into
            // the item form.
            tableItens.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        alterarItem();
                    }
                }
            });
        }

        return tableItens;
    }

    /**
     * Takes the selected row from the model and copies every item property into the form fields of
     * both layouts, whichever mode is shown. Nothing happens when no row is selected.
     */
    private void alterarItem() {
        if (getTableItens().getSelectedRow() >= 0) {
            this.item = getTableItens().getModelo().get(getTableItens().getSelectedRow());

            if (this.item != null) {
                this.getComboVariavel().setValor(item.getVariavel());
                this.getEditDescricaoItem().setValor(item.getDescricao());
                this.getEditTamanhoCampo().setValor(item.getTamanhoCampo());
                this.getEditCasasDecimais().setValor(item.getCasasDecimais());
                this.getComboVariavelPojo().setValor(this.item.getVariavelPojo());
                this.getEditNomeCampo().setValor(this.item.getNomeCampoResultSet());
                this.getEditNomeCampoRelacionado().setValor(this.item.getNomeCampoRelacionado());
                this.getComboClasseRelacionada().setValor(this.item.getClasseRelacionada());
                // Recording the class here stops the related-class focus listener from rebuilding
                // the combo again, which would clear the selection made two lines below.
                this.ultimaClasseRelacionada = this.item.getClasseRelacionada();
                // The refill must come before the related field is selected, because
                // atualizaVariaveisPojo starts with removeAllItems and would discard any selection
                // made earlier.
                this.atualizaVariaveisPojo(this.item.getClasseRelacionada(), this.getComboVariavelPojoRelacionada());
                this.getComboVariavelPojoRelacionada().setValor(this.item.getVariavelPojoRelacionada());
            }
        }
    }

    /**
     * Text mode gets six columns, the last two built with the longer constructor. Other modes get
     * three. The counts must cover the column indexes sized in getTableItens.
     */
    public List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(2);

        if (this.tipoDado.equals(TipoDadoEDI.ARQUIVO_TEXTO)) {
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
            colunas.add(new UnicoTableModelTwoColuna("", StringDecoder.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), null, 0));
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), null, 0));
        } else {
            colunas.add(new UnicoTableModelTwoColuna("", StringDecoder.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
        }

        return colunas;
    }

    public UnicoEnumComboBox<TipoVariavelEDI> getComboVariavel() {
        if (comboVariavel == null) {
            comboVariavel = new UnicoEnumComboBox<>(TipoVariavelEDI.class, StringDecoder.decode(""));
        }

        return comboVariavel;
    }

    public UnicoNumberField getEditTamanhoCampo() {
        if (editTamanhoCampo == null) {
            editTamanhoCampo = new UnicoNumberField("", StringDecoder.decode(""));
        }

        return editTamanhoCampo;
    }

    public UnicoNumberField getEditCasasDecimais() {
        if (editCasasDecimais == null) {
            editCasasDecimais = new UnicoNumberField("", StringDecoder.decode(""));
        }

        return editCasasDecimais;
    }

    public UnicoTextField getEditDescricaoItem() {
        if (editDescricaoItem == null) {
            editDescricaoItem = new UnicoTextField(50, StringDecoder.decode(""));
        }

        return editDescricaoItem;
    }

    /**
     * The save button writes the item form into a table row through gravaItem, either a new row or
     * the one loaded by alterarItem.
     */
    public UnicoButton getBotaoInserirItem() {
        if (botaoInserirItem == null) {
            botaoInserirItem = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoInserirItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    gravaItem();
                }
            });
        }

        return this.botaoInserirItem;
    }

    /**
     * Validates the fields for the current mode. On the first failure it shows an error, moves
     * focus to the offending field and returns with nothing changed. Text mode needs a separator
     * type, a variable and, for FIXO separators, a size. Other modes need a field of the class and
     * a non-blank column name.
     */
    private void gravaItem() {
        if (this.tipoDado.equals(TipoDadoEDI.ARQUIVO_TEXTO)) {
            if (getComboTipoSeparador().getSelectedItem() == null) {
                MensagemSistema.showMensagemErro(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                getComboTipoSeparador().requestFocus();
                return;
            } else if (getComboVariavel().getValor() == null) {
                MensagemSistema.showMensagemErro(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                getComboVariavel().requestFocus();
                return;
            } else if (getComboTipoSeparador().getValor().equals(TipoSeparadorEDI.FIXO)
                    && getEditTamanhoCampo().getValor() == null) {
                MensagemSistema.showMensagemErro(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                getEditTamanhoCampo().requestFocus();
                return;
            }
        } else {
            if (getComboVariavelPojo().getValor() == null) {
                MensagemSistema.showMensagemErro(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                getComboVariavelPojo().requestFocus();
                return;
            } else if (getEditNomeCampo().getValorString() == null
                    || getEditNomeCampo().getValorString().trim().equals("")) {
                MensagemSistema.showMensagemErro(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                getEditNomeCampo().requestFocus();
                return;
            }
        }

        /*Caso seja uma variavel de identificação,
         *então deve ser verificado se já existe uma outra variavel do item com essa informação
         */
        if (getComboVariavel().getValor().isIdentificacao()) {
            EDIItem itemIdentificacaoProduto = getItemIdentificacaoProduto();

            if (itemIdentificacaoProduto != null
                    && (this.item == null || (this.item != null
                    && !this.item.equals(itemIdentificacaoProduto)))) {
                MensagemSistema.showMensagemAtencao(StringDecoder.decode(""),
                        StringDecoder.decode("")
                        + itemIdentificacaoProduto.getDescricao() + '"');
                return;
            }
        }

        // A new item gets the next ordem and is appended to the list before its fields are filled.
        // Because the list holds the same object, the setters below also update the row.
        if (this.item == null) {
            this.item = new EDIItem();
            this.item.setOrdem(getNumerOrdem());
            getTableItens().getFonteDados().add(this.item);
        }

        this.item.setVariavelPojo((String) getComboVariavelPojo().getValor());
        this.item.setNomeCampoResultSet(getEditNomeCampo().getValorString());
        this.item.setNomeCampoRelacionado(getEditNomeCampoRelacionado().getValorString());
        this.item.setTamanhoCampo(getEditTamanhoCampo().getValor().intValue());
        this.item.setDescricao(getEditDescricaoItem().getValorString());
        this.item.setVariavel(getComboVariavel().getValor());
        this.item.setClasseRelacionada((String) this.getComboClasseRelacionada().getValor());
        this.item.setVariavelPojoRelacionada((String) this.getComboVariavelPojoRelacionada().getValor());

        // Decimal places are overwritten only when the field has a value. Otherwise the item keeps
        // whatever it already had.
        if (getEditCasasDecimais().getValor() != null) {
            this.item.setCasasDecimais(getEditCasasDecimais().getValor().intValue());
        }

        // Clearing the form also sets item back to null, so the next save starts a new item.
        limpaCamposItens();

        // Text mode re-sorts the rows and recomputes their positions. Other modes only repaint the
        // table.
        if (this.tipoDado.equals(TipoDadoEDI.ARQUIVO_TEXTO)) {
            atualizaTable();
        } else {
            getTableItens().fireTableDataChanged();
        }

        // Saving the first item disables the type, separator and class combos.
        this.atualizaComponentesItens();
    }

    /**
     * Returns the first item, in list order, whose variable is an identification variable, or null
     * if there is none. Each item's getVariavel is dereferenced, so every item in the list needs a
     * variable.
     */
    private EDIItem getItemIdentificacaoProduto() {
        Optional item = getTableItens().getFonteDados().stream().filter((currentItem) -> (currentItem.getVariavel().isIdentificacao())).findFirst();

        if (item.isPresent()) {
            return (EDIItem) item.get();
        }

        return null;
    }

    /**
     * Next ordem is the last row's ordem plus one, or 1 for an empty list. For example, ordens 1,
     * 2 and 5 give 6. This reads the last element, which atualizaTable keeps as the highest in
     * text mode.
     */
    public Integer getNumerOrdem() {
        Integer ordem = 1;

        if (getTableItens().getFonteDados().size() > 0) {
            ordem = getTableItens().getFonteDados().get(getTableItens().getFonteDados().size()
                    - 1).getOrdem() + 1;
        }

        return ordem;
    }

    /**
     * Resets the item form for a new entry. item and ultimaClasseRelacionada are cleared, decimal
     * places go to zero rather than null, and focus moves to the first field of the current
     * layout.
     */
    private void limpaCamposItens() {
        this.item = null;
        getComboVariavel().setValor(null);
        getEditDescricaoItem().setValor(null);
        getEditTamanhoCampo().setValor(null);
        this.getEditNomeCampo().setValor(null);
        this.getEditNomeCampoRelacionado().setValor(null);
        getComboVariavel().setValor(null);
        this.getComboClasseRelacionada().setValor(null);
        this.ultimaClasseRelacionada = "";
        this.getComboVariavelPojoRelacionada().setValor(null);
        getEditCasasDecimais().setValor(BigDecimal.ZERO);

        if (this.tipoDado.equals(TipoDadoEDI.ARQUIVO_TEXTO)) {
            getComboVariavel().requestFocus();
        } else {
            getComboVariavelPojo().requestFocus();
        }
    }

    /**
     * Include only clears the form, so the next save appends a new item instead of overwriting
     * one.
     */
    public UnicoButton getBotaoIncluirItem() {
        if (botaoIncluirItem == null) {
            botaoIncluirItem = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirItem.setNomeAcao(StringDecoder.decode(""));
            botaoIncluirItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    limpaCamposItens();
                }
            });
        }

        return botaoIncluirItem;
    }

    /**
     * Same action as a double click on a table row.
     */
    public UnicoButton getBotaoAlterarItem() {
        if (botaoAlterarItem == null) {
            botaoAlterarItem = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarItem.setNomeAcao(StringDecoder.decode(""));
            botaoAlterarItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    alterarItem();
                }
            });
        }

        return botaoAlterarItem;
    }

    public UnicoButton getBotaoExcluirItem() {
        if (botaoExcluirItem == null) {
            botaoExcluirItem = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirItem.setNomeAcao(StringDecoder.decode(""));
            botaoExcluirItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    excluirItem();
                }
            });
        }

        return botaoExcluirItem;
    }

    /**
     * Removes the selected row without renumbering the others. For example, ordens 1, 2, 3 with
     * the middle row removed become 1 and 3, and the next new item gets 4. The table is then
     * re-sorted and repositioned, the form cleared, and the combos enabled again if the list is
     * now empty.
     */
    private void excluirItem() {
        if (getTableItens().getSelectedRow() >= 0) {
            getTableItens().getModelo().remove(getTableItens().getSelectedRow());
        }

        atualizaTable();
        limpaCamposItens();
        this.atualizaComponentesItens();
    }

    public UnicoButton getBotaoMoverItemParaBaixo() {
        if (botaoMoverItemParaBaixo == null) {
            botaoMoverItemParaBaixo = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.DOWN);
            botaoMoverItemParaBaixo.setNomeAcao(StringDecoder.decode(""));
            botaoMoverItemParaBaixo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    moverParaBaixo();
                }
            });
        }

        return botaoMoverItemParaBaixo;
    }

    public UnicoButton getBotaoMoverItemParaCima() {
        if (botaoMoverItemParaCima == null) {
            botaoMoverItemParaCima = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.UP);
            botaoMoverItemParaCima.setNomeAcao(StringDecoder.decode(""));
            botaoMoverItemParaCima.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    moverParaCima();
                }
            });
        }

        return botaoMoverItemParaCima;
    }

    /**
     * Swaps the selected row with the one below by giving them positional ordem values. With
     * ordens 1, 2, 3 and row 1 selected, row 1 gets 3 and row 2 gets 2, so after the sort the rows
     * trade places and the selection follows to row 2.
     */
    public void moverParaBaixo() {
        int linhaSelecionada = getTableItens().getSelectedRow();

        if (linhaSelecionada >= 0) {
            // The last row has no row below it, so nothing happens for it.
            if (getTableItens().getFonteDados().size() - 1 >= (linhaSelecionada + 1)) {
                /*Linha abaixo */
                int linha2 = linhaSelecionada + 1;
                EDIItem item1 = getTableItens().getModelo().get(linhaSelecionada);
                item1.setOrdem(linha2 + 1);
                EDIItem item2 = getTableItens().getModelo().get(linha2);
                item2.setOrdem(linhaSelecionada + 1);

                atualizaTable();
                getTableItens().setRowSelectionInterval(linha2, linha2);
            }
        }
    }

    public void moverParaCima() {
        int linhaSelecionada = getTableItens().getSelectedRow();

        // Row 0 cannot move up, and -1 means no row is selected, so both are ignored.
        if (linhaSelecionada > 0) {
            /*Linha acima */
            int linha2 = linhaSelecionada - 1;
            EDIItem item1 = getTableItens().getModelo().get(linhaSelecionada);
            item1.setOrdem(linha2 + 1);
            EDIItem item2 = getTableItens().getModelo().get(linha2);
            item2.setOrdem(linhaSelecionada + 1);

            atualizaTable();
            getTableItens().setRowSelectionInterval(linha2, linha2);
        }
    }

    /**
     * Sorts the table's own list in place by ordem, treating a null item as equal, and then
     * assigns consecutive positions starting at 1. For example, sizes 3, 5 and 2 give positions 1
     * to 3, 4 to 8 and 9 to 10. getTamanhoCampo is unboxed, so every item needs a size.
     */
    private void atualizaTable() {
        List<EDIItem> itens = getTableItens().getFonteDados();
        Collections.sort(itens, new Comparator<EDIItem>() {
            @Override
            public int compare(EDIItem o1, EDIItem o2) {
                if (o1 != null && o2 != null) {
                    return o1.getOrdem().compareTo(o2.getOrdem());
                }

                return 0;
            }
        });

        Integer campoInicial = 1;

        for (EDIItem ediItem : itens) {
            ediItem.setCampoInicial(campoInicial);
            campoInicial = campoInicial + ediItem.getTamanhoCampo();
            ediItem.setCampoFinal(campoInicial - 1);
        }

        getTableItens().fireTableDataChanged();
    }

    /**
     * Loads an existing EDI's items into the screen and brings the dependent controls in line: the
     * rows are sorted and positioned, the type combos locked if items exist, the separator fields
     * switched and the variable combo filled for the given type. setFonteDados must come first
     * because every later step reads the table's list.
     */
    public void populaView(List<EDIItem> itens, TipoSeparadorEDI separador, TipoEDI tipo) {
        this.getTableItens().setFonteDados(itens);
        atualizaTable();
        atualizaComponentesItens();
        atualizaComponentesSeparador(separador);
        atualizaVariaveis(tipo);
    }

    /**
     * Replaces the variable combo's entries with the list that TipoVariavelEDI gives for the EDI
     * type.
     */
    private void atualizaVariaveis(TipoEDI tipo) {
        this.getComboVariavel().removeAllItems();

        for (TipoVariavelEDI variavel : TipoVariavelEDI.getListaVariaveis(tipo)) {
            this.getComboVariavel().addItem(variavel);
        }
    }

    private void atualizaComponentesItens() {
        boolean habilita = true;

        /* A alteração ou combo do tipo e separador só podem ser alterados quando o EDI possuir nenhum item, 
         * ou seja, quando não ouver nenhum item, nem mesmo para exclusão. 
         */
        if (getTableItens().getFonteDados().size() > 0) {
            habilita = false;
        }

        // Because excluirItem calls this after removing a row, deleting the last item makes these
        // combos editable again.
        getComboTipo().setEnabled(habilita);
        getComboTipoSeparador().setEnabled(habilita);
        this.getComboClasses().setEnabled(habilita);
    }

    /**
     * A FIXO separator enables the size field and disables and clears the separator. Any other
     * value, including null, does the opposite and sets the size to zero, so gravaItem's intValue
     * on the size field still finds a number.
     */
    private void atualizaComponentesSeparador(TipoSeparadorEDI tipo) {
        boolean habilita = TipoSeparadorEDI.FIXO.equals(tipo);
        getEditTamanhoCampo().setEnabled(habilita);
        getEditSeparador().setEnabled(!habilita);
        getEditSeparador().setFocusable(!habilita);

        if (!habilita) {
            getEditTamanhoCampo().setValor(BigDecimal.ZERO);
        } else {
            getEditSeparador().setValor(null);
        }
    }

    /**
     * Refills the combo with the field names of the named class found through Util.getClass.
     * Static, transient and BDTransient fields are left out. A blank or null name only empties the
     * combo and selects "". An unknown class leaves it empty.
     */
    public void atualizaVariaveisPojo(String nomeClasse, UnicoComboBox combo) {
        combo.removeAllItems();

        if (nomeClasse != null && !nomeClasse.trim().equals("")) {
            Class<?> classe = Util.getClass(nomeClasse);

            if (classe != null) {
                for (Field field : classe.getDeclaredFields()) {
                    //não considera campos estaticos, transient ou anotados com BDTransient
                    BDTransient ann = field.getAnnotation(BDTransient.class);

                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && ann == null) {
                        combo.addItem(field.getName());
                    }
                }

                // Adds the direct superclass's eligible fields as well, unless that superclass is
                // AbstractPojo. Only one parent level is read, and the subclass's own fields are
                // listed first.
                if (!classe.getSuperclass().equals(AbstractPojo.class)) {
                    for (Field field : classe.getSuperclass().getDeclaredFields()) {
                        //não considera campos estaticos, transient ou anotados com BDTransient
                        BDTransient ann = field.getAnnotation(BDTransient.class);

                        if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && ann == null) {
                            combo.addItem(field.getName());
                        }
                    }
                }
            }
        } else {
            combo.setSelectedItem("");
        }
    }

    /**
     * Turns a null into "" on read, which is what keeps the equals call in the related-class focus
     * listener from throwing after a null was stored.
     */
    public String getUltimaClasseRelacionada() {
        if (ultimaClasseRelacionada == null) {
            ultimaClasseRelacionada = "";
        }

        return ultimaClasseRelacionada;
    }
}
