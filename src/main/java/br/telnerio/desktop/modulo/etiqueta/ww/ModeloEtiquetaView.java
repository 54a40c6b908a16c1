/*
 * A Swing form panel that edits a ModeloEtiqueta through five sections (general data, page size,
 * margins, columns, barcode) and a table of ModeloEtiquetaCampo rows. Each section and component
 * is built lazily by its getter, cached in a field, and returned as the same instance on later
 * calls. initComponents adds the sections to the panel in a fixed order. populaView fills the
 * table from the transaction's model, and getObjeto writes the logo path back onto the object the
 * superclass builds. The table model decides per row and column which cells are editable from the
 * row's tipoCampo code, and the table's renderer reuses that decision to colour the border of the
 * selected cell.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.Alinhamento;
import br.telnerio.commons.core.impressao.CodigoBarraPosicaoTexto;
import br.telnerio.commons.core.impressao.Rotacao;
import br.telnerio.commons.core.impressao.TipoCodigoBarra;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDiretorioComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import com.jidesoft.grid.IntegerCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Keeps one field per widget so that the lazy getters, populaView and getObjeto all work on the
 * same instances.
 */
public class ModeloEtiquetaView extends UnicoFormPanel<ModeloEtiqueta> {
    private UnicoEnumComboBox<Rotacao> comboRotacao;
    private UnicoEnumComboBox<Alinhamento> comboAlinhamento;
    /**
     * Holds the field rows shown in the table; its column list comes from getColunasTableModel,
     * and its column constants must match that list's order.
     */
    private UnicoTableModelTwo<ModeloEtiquetaCampo> tableModel;
    private UnicoComboBox comboTipoCodigoBarra;
    private UnicoEnumComboBox<CodigoBarraPosicaoTexto> cmbCodigoBarraPosicaoTexto;
    /**
     * Shares tableModel, and its renderer reads the same fonteDados list by row index.
     */
    private UnicoTable<ModeloEtiquetaCampo> table;

	private UnicoNumberField txtAlturaEtiqueta;
    private UnicoNumberField txtAlturaPagina;
    private UnicoNumberField txtCodigo;
    private UnicoTextField txtDescricao;
    private UnicoNumberField txtEspacoEntreColunas;
    private UnicoNumberField txtLarguraEtiqueta;
    private UnicoNumberField txtLarguraPagina;
    private UnicoNumberField txtMargemDireita;
    private UnicoNumberField txtMargemEsquerda;
    private UnicoNumberField txtMargemInferior;
    private UnicoNumberField txtMargemSuperior;
    private UnicoNumberField txtNumeroColunas;
    private UnicoCheckBox chkGerarEmPdf;
    private UnicoCheckBox chkFormularioContinuo;
    private UnicoDiretorioComponente txtCaminhoLogo;

    /**
     * The section containers, filled once by their getters; initComponents places them in the
     * panel.
     */
    private UnicoForm formGeral;
    private UnicoForm formFormatoPagina;
    private UnicoForm formMargem;
    private UnicoForm formColunas;
    private UnicoForm formCodigoBarra;
    private UnicoTableBotoesPanel tablePanel;

    /**
     * Builds every section at construction, so each lazy getter runs here first and later calls
     * only return the cached instances.
     */
    public ModeloEtiquetaView() {
        initComponents();
    }

    /**
     * Narrows the superclass transaction; if the panel is ever given a transaction of another
     * type, this cast throws ClassCastException.
     */
    @Override
    public ModeloEtiquetaTransacao getTransacao() {
        return (ModeloEtiquetaTransacao) super.getTransacao();
    }

    @Override
    public void populaView(ModeloEtiqueta modeloEtiqueta) throws UnicoMensagemUsuarioException {
        // The superclass runs first, then this method fills the parts it handles itself: the field
        // table and the logo path.
        super.populaView(modeloEtiqueta);
        // With no object to edit, the table shows the model's default field list and the logo
        // component is left as it is.
        if (modeloEtiqueta == null) {
            setCampos(getTransacao().getModel().getListaCamposPadrao());
        } else {
            // The model receives the object before getListaCampos is called, so the list is read
            // only after the model holds this object.
            getTransacao().getModel().setModeloEtiqueta(modeloEtiqueta);
            setCampos(getTransacao().getModel().getListaCampos());
            // The logo path is copied into the component by hand here and read back by hand in
            // getObjeto, so the two methods must stay paired.
            getTxtCaminhoLogo().getTxtDiretorio().setValor(modeloEtiqueta.getCaminhoLogo());
        }
    }

    @Override
    public ModeloEtiqueta getObjeto() throws UnicoMensagemUsuarioException {
        ModeloEtiqueta objeto;
        // If the superclass returns null, no logo path is set and null is passed on to the caller.
        if ((objeto = super.getObjeto()) != null) {
            objeto.setCaminhoLogo(getTxtCaminhoLogo().getTxtDiretorio().getValorString());
        }
        return objeto;
    }

    private void initComponents() {
        // Sections are added in this order: general, page format, margins, columns, barcode, then
        // the field table. The third argument is true for general, barcode and table, and false
        // for the other three.
        add(XorStringDecoderA.decode(""), getFormGeral(), true);
        add(XorStringDecoderA.decode(""), getFormFormatoPagina(), false);
        add(XorStringDecoderA.decode(""), getFormMargem(), false);
        add(XorStringDecoderA.decode(""), getFormColunas(), false);
        add(XorStringDecoderA.decode(""), getFormCodigoBarra(), true);
        add(XorStringDecoderA.decode(""), getTablePanel(), true);
    }

    /**
     * Lazily builds the general section with code, description, the two checkboxes and the logo
     * chooser; only the logo row uses the six-argument overload of addFormComponente.
     */
    public UnicoForm getFormGeral() {
        if (formGeral == null) {
            formGeral = new UnicoForm("");
            formGeral.addFormComponente("", "", getTxtCodigo(), 15, false);
            formGeral.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 40, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), "", getChkGerarEmPdf(), 15, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), "", getChkFormularioContinuo(), 20, true);
            formGeral.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtCaminhoLogo(), 70, false, true);
        }
        return formGeral;
    }

    /**
     * Lazily builds the page section: four number fields, each followed by a UnicoLabel added with
     * width 0 through the six-argument overload.
     */
    public UnicoForm getFormFormatoPagina() {
        if (formFormatoPagina == null) {
            formFormatoPagina = new UnicoForm(XorStringDecoderA.decode(""));
            formFormatoPagina.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtAlturaPagina(), 12, false);
            // A width-0 label placed after the number field, using the same pattern as the other
            // three pairs in this section.
            formFormatoPagina.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 0, false, true);
            formFormatoPagina.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtLarguraPagina(), 12, false);
            formFormatoPagina.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 0, false, true);
            formFormatoPagina.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtAlturaEtiqueta(), 12, false);
            formFormatoPagina.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 0, false, true);
            formFormatoPagina.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtLarguraEtiqueta(), 12, false);
            formFormatoPagina.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 0, false, true);
        }
        return formFormatoPagina;
    }

    /**
     * Lazily builds the margin section as four number fields (top, bottom, right, left), each
     * followed by a width-0 label, in the same layout as the page section.
     */
    public UnicoForm getFormMargem() {
        if (formMargem == null) {
            formMargem = new UnicoForm(XorStringDecoderA.decode(""));
            formMargem = new UnicoForm(XorStringDecoderA.decode(""));
            formMargem.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtMargemSuperior(), 12, false);
            formMargem.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 0, false, true);
            formMargem.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtMargemInferior(), 12, false);
            formMargem.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 0, false, true);
            formMargem.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtMargemDireita(), 12, false);
            formMargem.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 0, false, true);
            formMargem.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtMargemEsquerda(), 12, false);
            formMargem.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 0, false, true);
        }
        return formMargem;
    }

    /**
     * Lazily builds the columns section; the column-count field is added with true and the spacing
     * field with false, followed by one width-0 label.
     */
    public UnicoForm getFormColunas() {
        if (formColunas == null) {
            formColunas = new UnicoForm(XorStringDecoderA.decode(""));
            formColunas.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtNumeroColunas(), 12, true);
            formColunas.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtEspacoEntreColunas(), 12, false);
            formColunas.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(
                    XorStringDecoderA.decode("")), 0, false, true);
        }
        return formColunas;
    }
    
    /**
     * Lazily builds the barcode section with the barcode-type combo and the text-position combo,
     * both added with width 25 and true.
     */
    public UnicoForm getFormCodigoBarra() {
        if (formCodigoBarra == null) {
            formCodigoBarra = new UnicoForm(XorStringDecoderA.decode(""));
            formCodigoBarra.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboTipoCodigoBarra(), 25, true);
            formCodigoBarra.addFormComponente(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getCmbCodigoBarraPosicaoTexto(), 25, true);
        }
        return formCodigoBarra;
    }
    
    /**
     * Wraps the single cached table in a button panel with a preferred size of 950 by 380 pixels.
     */
    public UnicoTableBotoesPanel getTablePanel() {
        if (tablePanel == null) {
            tablePanel = new UnicoTableBotoesPanel();
            tablePanel.setTable(getTable());
            tablePanel.setPreferredSize(new Dimension(950, 380));
        }
        return tablePanel;
    }

    /**
     * Defines the ten table columns in order. Their positions 1 to 9 are the COL_ constants used
     * in isCellEditable, so reordering this list changes which cells are editable. Column 1 gives
     * no width. Columns 3, 4, 5, 8 and 9 share one IntegerCellEditor instance. Columns 6 and 7
     * edit through the cached rotation and alignment combos.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableModel() {
        IntegerCellEditor integerCellEditor = new IntegerCellEditor();
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 170));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 130));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40, integerCellEditor));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40, integerCellEditor));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40, integerCellEditor));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, new DefaultCellEditor(getComboRotacao())));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, new DefaultCellEditor(getComboAlinhamento())));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, integerCellEditor));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, integerCellEditor));

        return colunas;
    }
    
    /**
     * Returns the list the model currently renders, that is, whatever setCampos last stored.
     */
    public List<ModeloEtiquetaCampo> getCampos() {
        return this.getTableModel().getFonteDados();
    }
    
    /**
     * The list must not be null, because isEmpty is called on it. Firing fireTableDataChanged
     * makes the table re-read its rows after the list is replaced.
     */
    public void setCampos(List<ModeloEtiquetaCampo> campos) {
        this.getTableModel().setFonteDados(campos);
        this.getTableModel().fireTableDataChanged();
        if (!campos.isEmpty()) {
            // For a non-empty list, the cell at row index 1, column 0 is selected; because
            // selection mode is single, this is the only selected cell.
            this.getTable().setRowSelectionInterval(1, 1);
            this.getTable().setColumnSelectionInterval(0, 0);
        }
    }
    
    public UnicoTableModelTwo<ModeloEtiquetaCampo> getTableModel() {
        if (tableModel == null) {
            // An anonymous subclass that only overrides isCellEditable; data storage is left to
            // UnicoTableModelTwo.
            tableModel = new UnicoTableModelTwo<ModeloEtiquetaCampo>(getColunasTableModel()) {

                // Indexes into the column list from getColunasTableModel. Column 0 has no
                // constant, and no branch below returns true for it, so it is never editable.
                final static int COL_TEXTO = 1;
                final static int COL_MASCARA = 2;
                final static int COL_LINHA = 3;
                final static int COL_COLUNA = 4;
                final static int COL_FONTE = 5;
                final static int COL_ROTACAO = 6;
                final static int COL_ALINHAMENTO = 7;
                final static int COL_ALTURA = 8;
                final static int COL_LARGURA = 9;

                // Line and column are always editable; the other columns depend on the field type
                @Override
                public boolean isCellEditable(int row, int column) {                    
                    // The row index is used directly on the source list, and getTipoCampo must be
                    // non-null, because intValue is called on it in every branch after the line
                    // and column check.
                    ModeloEtiquetaCampo campo = getFonteDados().get(row);
                    boolean editavel = false;
                    // Line and column positions are editable for every row, whatever its type.
                    if (column == COL_LINHA || column == COL_COLUNA) {
                        return true;
                    } else {
                        if (column == COL_ROTACAO) {
                            // Rotation is checked before the per-type branches, so it is editable
                            // for every type except 5. For example, type 4 with column 6 gives
                            // true, while type 5 with column 6 gives false.
                            return 5 != campo.getTipoCampo().intValue();
                        } else {
                            // Types 0 and 2 allow mask, font and alignment. Type 1 adds text to
                            // those. For example, type 1 with column 1 gives true, but type 0 with
                            // column 1 gives false.
                            if (campo.getTipoCampo().intValue() == 0) {
                                return (column == COL_MASCARA || column == COL_FONTE || column == COL_ALINHAMENTO);
                            } else if (campo.getTipoCampo().intValue() == 1) {
                                return (column == COL_TEXTO || column == COL_MASCARA || column == COL_FONTE || column == COL_ALINHAMENTO);
                            } else if (campo.getTipoCampo().intValue() == 2) {
                                return (column == COL_MASCARA || column == COL_FONTE || column == COL_ALINHAMENTO);
                            } else if (campo.getTipoCampo().intValue() == 4 || campo.getTipoCampo().intValue() == 5) {
                                return (column == COL_ALTURA || column == COL_LARGURA);
                            } else if (campo.getTipoCampo().intValue() == 3) {
                                return (column == COL_FONTE);
                            } else {
                                // Any other type code, such as 99, gets false here, leaving it
                                // only line, column and rotation.
                                return editavel;
                            }
                        }
                    }
                }
            };
        }
        return tableModel;
    }

    public UnicoNumberField getTxtEspacoEntreColunas() {
        if (txtEspacoEntreColunas == null) {
            // The margin, size and spacing fields are all created with the same numeric arguments
            // 7 and 2.
            txtEspacoEntreColunas = new UnicoNumberField(7, 2, XorStringDecoderA.decode(""));
        }
        return txtEspacoEntreColunas;
    }

    public UnicoNumberField getTxtNumeroColunas() {
        if (txtNumeroColunas == null) {
            txtNumeroColunas = new UnicoNumberField("", XorStringDecoderA.decode(""));
            // The column count starts at 1 when the form has no value of its own.
            txtNumeroColunas.setValorDefault(1);
        }
        return txtNumeroColunas;
    }

    public UnicoNumberField getTxtMargemDireita() {
        if (txtMargemDireita == null) {
            txtMargemDireita = new UnicoNumberField(7, 2, XorStringDecoderA.decode(""));
        }
        return txtMargemDireita;
    }

    public UnicoNumberField getTxtMargemEsquerda() {
        if (txtMargemEsquerda == null) {
            txtMargemEsquerda = new UnicoNumberField(7, 2, XorStringDecoderA.decode(""));
        }
        return txtMargemEsquerda;
    }

    public UnicoNumberField getTxtMargemInferior() {
        if (txtMargemInferior == null) {
            txtMargemInferior = new UnicoNumberField(7, 2, XorStringDecoderA.decode(""));
        }
        return txtMargemInferior;
    }

    public UnicoNumberField getTxtMargemSuperior() {
        if (txtMargemSuperior == null) {
            txtMargemSuperior = new UnicoNumberField(7, 2, XorStringDecoderA.decode(""));
        }
        return txtMargemSuperior;
    }

    public UnicoNumberField getTxtAlturaEtiqueta() {
        if (txtAlturaEtiqueta == null) {
            txtAlturaEtiqueta = new UnicoNumberField(7, 2, XorStringDecoderA.decode(""));
        }
        return txtAlturaEtiqueta;
    }

    public UnicoNumberField getTxtLarguraEtiqueta() {
        if (txtLarguraEtiqueta == null) {
            txtLarguraEtiqueta = new UnicoNumberField(7, 2, XorStringDecoderA.decode(""));
        }
        return txtLarguraEtiqueta;
    }

    public UnicoNumberField getTxtLarguraPagina() {
        if (txtLarguraPagina == null) {
            txtLarguraPagina = new UnicoNumberField(7, 2, XorStringDecoderA.decode(""));
        }
        return txtLarguraPagina;
    }

    public UnicoNumberField getTxtAlturaPagina() {
        if (txtAlturaPagina == null) {
            txtAlturaPagina = new UnicoNumberField(7, 2, XorStringDecoderA.decode(""));
        }
        return txtAlturaPagina;
    }
    
    public UnicoComboBox getComboTipoCodigoBarra() {
        if (comboTipoCodigoBarra == null) {
            comboTipoCodigoBarra = new UnicoComboBox(XorStringDecoderA.decode(""));
            // The model lists every TipoCodigoBarra constant, in the order values() returns them,
            // with CODE_128 as the default.
            comboTipoCodigoBarra.setModel(new DefaultComboBoxModel<>(TipoCodigoBarra.values()));
            comboTipoCodigoBarra.setValorDefault(TipoCodigoBarra.CODE_128);
        }
        return comboTipoCodigoBarra;
    }

    /**
     * A single combo instance backs the DefaultCellEditor for the alignment column, so all rows
     * share one editor component.
     */
    private UnicoEnumComboBox<Alinhamento> getComboAlinhamento() {
        if (comboAlinhamento == null) {
            comboAlinhamento = new UnicoEnumComboBox<>(Alinhamento.class, XorStringDecoderA.decode(""));
        }
        return comboAlinhamento;
    }

    /**
     * A single combo instance backs the DefaultCellEditor for the rotation column in every row.
     */
    private UnicoEnumComboBox<Rotacao> getComboRotacao() {
        if (comboRotacao == null) {
            comboRotacao = new UnicoEnumComboBox<>(Rotacao.class, XorStringDecoderA.decode(""));
        }
        return comboRotacao;
    }

    public UnicoNumberField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoNumberField("", "");
            // The code field is shown but disabled, so the user cannot type into it.
            txtCodigo.setEnabled(false);
        }
        return txtCodigo;
    }

    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(50, XorStringDecoderA.decode(""));
            // The description is marked as required and is registered through setComponentDefault.
            txtDescricao.setObrigatorio(true);
            setComponentDefault(txtDescricao);
        }
        return txtDescricao;
    }
    
    private UnicoCheckBox getChkGerarEmPdf() {
        if (chkGerarEmPdf == null) {
            chkGerarEmPdf = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkGerarEmPdf;
    }

    private UnicoCheckBox getChkFormularioContinuo() {
        if (chkFormularioContinuo == null) {
            chkFormularioContinuo = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkFormularioContinuo;
    }

    private UnicoDiretorioComponente getTxtCaminhoLogo() {
        if (txtCaminhoLogo == null) {
            // The logo chooser is configured with six strings through setExtensao, and its text
            // value is what populaView and getObjeto read and write.
            txtCaminhoLogo = new UnicoDiretorioComponente(XorStringDecoderA.decode(""));
            txtCaminhoLogo.setExtensao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
        return txtCaminhoLogo;
    }
    
    private UnicoEnumComboBox<CodigoBarraPosicaoTexto> getCmbCodigoBarraPosicaoTexto() {
        if (cmbCodigoBarraPosicaoTexto == null) {
            cmbCodigoBarraPosicaoTexto = new UnicoEnumComboBox<>(CodigoBarraPosicaoTexto.class, XorStringDecoderA.decode(""));
            // The text position defaults to BOTTOM.
            cmbCodigoBarraPosicaoTexto.setValorDefault(CodigoBarraPosicaoTexto.BOTTOM);
        }
        return cmbCodigoBarraPosicaoTexto;
    }
    
    public UnicoTable<ModeloEtiquetaCampo> getTable() {
        if (table == null) {
            // An anonymous UnicoTable whose renderer override styles each cell from its row's
            // tipoCampo and from cell editability.
            table = new UnicoTable<ModeloEtiquetaCampo>(getTableModel()) {

                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    // The superclass prepares the component first, and this override then replaces
                    // its colours and border.
                    Component component = super.prepareRenderer(renderer, row, column);
                    ModeloEtiquetaCampo campo;
                    // The view row index is used directly on the model's list, so view rows must
                    // line up with model rows. A null element falls through to the normal styling
                    // below.
                    if ((campo = ModeloEtiquetaView.this.getTableModel().getFonteDados().get(row)) != null) {
                        // Rows of type 99 are drawn bold at 12 points on gray. Column 0 gets black
                        // text, and the other columns get gray text on the gray background, so
                        // only the first column's text shows. The early return skips all border
                        // handling for these rows.
                        if (campo.getTipoCampo().intValue() == 99) {
                            component.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 12));
                            component.setBackground(Color.GRAY);
                            if (column == 0) {
                                component.setForeground(Color.BLACK);
                            } else {
                                component.setForeground(Color.GRAY);
                            }
                            return component;
                        } 
                    }
                    // Colours are reset on every call because a Swing renderer hands back a reused
                    // component; without this, a type-99 row's gray would carry over into later
                    // cells.
                    component.setBackground(ModeloEtiquetaView.this.table.getBackground());
                    component.setForeground(ModeloEtiquetaView.this.table.getForeground());
                    // Since the selection colours are set to plain white and black below, the
                    // selected cell is marked by its border instead: green when isCellEditable
                    // allows editing and red otherwise. Unselected cells have their border
                    // cleared. The cast requires the renderer component to be a JLabel.
                    if (ModeloEtiquetaView.this.table.isCellSelected(row, column)) {
                        if (ModeloEtiquetaView.this.getTableModel().isCellEditable(row, column)) {
                            ((JLabel) component).setBorder(new LineBorder(Color.GREEN));
                        } else {
                            ((JLabel) component).setBorder(new LineBorder(Color.RED));
                        }                        
                    } else {
                        ((JLabel) component).setBorder(null);
                    }
                    return component;
                }
            };
            // The table keeps the columns it already has instead of rebuilding them from the model
            // when the model's structure changes.
            table.setAutoCreateColumnsFromModel(false);
            // Cell selection, together with single selection mode, lets exactly one cell be
            // selected, which is the cell the renderer outlines.
            table.setCellSelectionEnabled(true);
            table.setFillsViewportHeight(true);
            table.setSelectionBackground(new Color(255, 255, 255));
            table.setSelectionForeground(new Color(0, 0, 0));
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Typing into a selected editable cell starts the editor and gives it keyboard focus.
            table.setSurrendersFocusOnKeystroke(true);
        }
        return table;
    }
}
