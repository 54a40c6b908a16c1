/*
 * A dialog edits an in-memory list of MVA rows, each pairing an origin and a destination (given as
 * a state or a fiscal incentive) with an ICMS-ST base modality, MVA and MVA-reduction percentages
 * and an entity type. The caller hands the list in with setMvas and reads it back with getMvas,
 * while gravarMva and excluirMva add to and remove from the list that getFonteDados returns. The
 * Alterar action loads the selected row into the form and remembers it in ncmMva; Gravar
 * validates, then writes the fields into that row or into a new one appended to the list. Every
 * widget is built lazily by its getter, and listeners keep each state/incentive pair mutually
 * exclusive and enable the percentage fields by modality.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.IncentivoFiscal;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NcmMVAEstado;
import br.telnerio.commons.domain.pojo.TipoEntidadeOperacaoFiscal;
import br.telnerio.commons.domain.regranegocio.TipoEntidadeOperacaoFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.TipoEntidadeOperacaoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.IncentivoFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmMVAEstadoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class NcmMVAEstadoView extends UnicoDialog {

    private UnicoButton botaoIncluir;
    private UnicoButton botaoAlterar;
    private UnicoButton botaoExcluir;
    private UnicoButton botaoGravar;
    private UnicoAutoCompletionComboBox comboEstadoOrigem;
    private UnicoAutoCompletionComboBox comboEstadoDestino;
    private UnicoAutoCompletionComboBox comboIncentivoFiscalOrigem;
    private UnicoAutoCompletionComboBox comboIncentivoFiscalDestino;
    private UnicoAutoCompletionComboBox comboTipoEntidade;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsSt;
    private UnicoNumberField txtPercMva;
    private UnicoNumberField txtPercRedMva;
    private UnicoTable<NcmMVAEstado> table;
    /**
     * Row being edited. Null means the next Gravar appends a new row. alterarMva sets it, and
     * limparCampos clears it, which happens after every save, delete and Incluir. gravarMva also
     * uses it to leave the row itself out of the duplicate check.
     */
    private NcmMVAEstado ncmMva;

    /**
     * F2, F3 and F4 are bound on the content pane to the actions taken from the Incluir, Alterar
     * and Excluir buttons, so a key press and a click run the same code. The getters are lazy, so
     * whichever of this constructor or the layout code reaches a button first creates it, and both
     * then share that one instance.
     */
    public NcmMVAEstadoView() {
        super(XorStringDecoderA.decode(""));
        Janela.configuraTeclaAtalho((JComponent) getContentPane(), KeyEvent.VK_F2, 0, getBotaoIncluir().getActionPerformed());
        Janela.configuraTeclaAtalho((JComponent) getContentPane(), KeyEvent.VK_F3, 0, getBotaoAlterar().getActionPerformed());
        Janela.configuraTeclaAtalho((JComponent) getContentPane(), KeyEvent.VK_F4, 0, getBotaoExcluir().getActionPerformed());
    }

    @Override
    protected JPanel criarContentPanel() {
        // The form and the table-with-buttons panel share one BorderLayout, each placed by its own
        // constraint.
        UnicoPanel mainPanel = new UnicoPanel(new BorderLayout());
        mainPanel.add(getFormMva(), XorStringDecoderA.decode(""));
        mainPanel.add(getPanelTable(), XorStringDecoderA.decode(""));
        return mainPanel;

    }

    /**
     * Builds eight column definitions, each from two strings and a width in pixels. The sixth and
     * seventh columns reuse a single BigDecimalCellRenderer instance to display decimal values.
     */
    private List<UnicoTableModelTwoColuna> getColunasTable() {
        BigDecimalCellRenderer bd = new BigDecimalCellRenderer();
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 110));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 110));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 110));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, bd));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, bd));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
        return colunas;
    }

    /**
     * Creates the table once. Every other method reaches it through this getter, so all of them
     * work on the same instance and the same data source. The 880x250 viewport sets the preferred
     * size of the scrolling area.
     */
    private UnicoTable<NcmMVAEstado> getTable() {
        if (table == null) {
            table = new UnicoTable<>(getColunasTable());
            table.setPreferredScrollableViewportSize(new Dimension(880, 250));
        }
        return table;
    }

    /**
     * Not lazy: each call builds a new panel, so only criarContentPanel calls it. Buttons are 70
     * wide and 50 high and appear in Incluir, Alterar, Excluir order.
     */
    private UnicoTableBotoesPanel getPanelTable() {
        final UnicoTableBotoesPanel panelTable;
        (panelTable = new UnicoTableBotoesPanel()).setLarguraPadraoBotao(70);
        panelTable.setAlturaPadraoBotao(50);
        panelTable.addBotao(getBotaoIncluir());
        panelTable.addBotao(getBotaoAlterar());
        panelTable.addBotao(getBotaoExcluir());
        panelTable.setTable(getTable());
        return panelTable;
    }

    /**
     * Also builds a new form on every call. Fields are added in tab order (origin state, origin
     * incentive, destination state, destination incentive, modality, the two percentages, entity
     * type, then the Gravar button), which matches the focus jumps made by the focus listeners
     * below.
     */
    private UnicoFormPanel getFormMva() {
        UnicoForm formMva = new UnicoForm();
        formMva.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoOrigem(), 15, false, true);
        formMva.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIncentivoFiscalOrigem(), 30, false, true);
        formMva.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoDestino(), 15, false, true);
        formMva.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIncentivoFiscalDestino(), 30, false, true);
        formMva.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModalidadeBcIcmsSt(), 30, false, true);
        formMva.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercMva(), 15, false, false);
        formMva.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercRedMva(), 15, false, true);
        formMva.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoEntidade(), 30, false, false);
        formMva.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoGravar(), 15, false, true);
        UnicoFormPanel panelForm;
        (panelForm = new UnicoFormPanel<>()).add(XorStringDecoderA.decode(""), formMva, true);
        panelForm.packAllForms();
        return panelForm;
    }

    /**
     * Replaces the table's data source and refreshes the view. Any row kept in ncmMva from the
     * earlier list is not cleared here.
     */
    public void setMvas(List<NcmMVAEstado> ncmsMvaAdicionar) {
        getTable().setFonteDados(ncmsMvaAdicionar);
        getTable().fireTableDataChanged();
    }

    /**
     * Returns the live data source, so rows saved or deleted in the dialog show up here without a
     * separate commit step.
     */
    public List<NcmMVAEstado> getMvas() {
        return getTable().getFonteDados();
    }

    /**
     * Created on first use; the modality listener enables, disables and zeroes this field.
     */
    private UnicoNumberField getTxtPercMva() {
        if (this.txtPercMva == null) {
            this.txtPercMva = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }

        return this.txtPercMva;
    }

    /**
     * Created on first use. Only MVA-type modalities (or no modality) enable this field; every
     * other modality forces it to zero.
     */
    private UnicoNumberField getTxtPercRedMva() {
        if (this.txtPercRedMva == null) {
            this.txtPercRedMva = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }

        return this.txtPercRedMva;
    }

    /**
     * When the editor loses focus, a chosen origin state clears and disables the origin incentive
     * and moves focus straight to the destination state. With no state chosen, the incentive is
     * enabled and gets focus. Example: choosing state 35 and pressing Tab leaves the origin
     * incentive empty and locked, so an origin is either a state or an incentive, never both.
     */
    private UnicoAutoCompletionComboBox getComboEstadoOrigem() {
        if (this.comboEstadoOrigem == null) {
            this.comboEstadoOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
            this.comboEstadoOrigem.setRegraNegocio(EstadoRN.getInstance());
            this.comboEstadoOrigem.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent focusEvent) {

                    // Util.longNullOuZero decides whether a selection exists, so the same test
                    // applies to a null id and to an id of zero.
                    if (!Util.longNullOuZero(comboEstadoOrigem.getValorLong())) {
                        getComboIncentivoFiscalOrigem().setValor(null);
                        getComboIncentivoFiscalOrigem().setEnabled(false);
                        getComboEstadoDestino().requestFocus();
                    } else {
                        getComboIncentivoFiscalOrigem().setEnabled(true);
                        getComboIncentivoFiscalOrigem().requestFocus();
                    }

                }
                
            });
        }

        return this.comboEstadoOrigem;
    }

    /**
     * Same rule as the origin state, applied to the destination pair. A chosen destination state
     * skips the destination incentive and sends focus to the modality combo.
     */
    private UnicoAutoCompletionComboBox getComboEstadoDestino() {
        if (this.comboEstadoDestino == null) {
            this.comboEstadoDestino = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
            this.comboEstadoDestino.setRegraNegocio(EstadoRN.getInstance());
            this.comboEstadoDestino.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent focusEvent) {
                    if (!Util.longNullOuZero(comboEstadoDestino.getValorLong())) {
                        getComboIncentivoFiscalDestino().setValor(null);
                        getComboIncentivoFiscalDestino().setEnabled(false);
                        getComboModalidadeBcIcmsSt().requestFocus();
                    } else {
                        getComboIncentivoFiscalDestino().setEnabled(true);
                        getComboIncentivoFiscalDestino().requestFocus();
                    }
                }
            });

        }

        return this.comboEstadoDestino;

    }

    /**
     * Mirror of the origin-state listener: a chosen incentive clears and disables the origin
     * state. Focus is not moved, so tabbing continues in form order. Once disabled, the state
     * comes back only when the incentive is cleared and left, or when limparCampos runs.
     */
    private UnicoAutoCompletionComboBox getComboIncentivoFiscalOrigem() {
        if (this.comboIncentivoFiscalOrigem == null) {
            this.comboIncentivoFiscalOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 225);
            this.comboIncentivoFiscalOrigem.setRegraNegocio(IncentivoFiscalRN.getInstance());
            this.comboIncentivoFiscalOrigem.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent focusEvent) {

                    if (!Util.longNullOuZero(comboIncentivoFiscalOrigem.getValorLong())) {
                        getComboEstadoOrigem().setValor(null);
                        getComboEstadoOrigem().setEnabled(false);
                    } else {
                        getComboEstadoOrigem().setEnabled(true);
                    }

                }
            });
        }

        return this.comboIncentivoFiscalOrigem;

    }

    /**
     * Mirror of the destination-state listener: a chosen destination incentive clears and disables
     * the destination state, and clearing the incentive re-enables it.
     */
    private UnicoAutoCompletionComboBox getComboIncentivoFiscalDestino() {
        if (this.comboIncentivoFiscalDestino == null) {
            this.comboIncentivoFiscalDestino = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 225);
            this.comboIncentivoFiscalDestino.setRegraNegocio(IncentivoFiscalRN.getInstance());
            this.comboIncentivoFiscalDestino.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent focusEvent) {

                    if (!Util.longNullOuZero(comboIncentivoFiscalDestino.getValorLong())) {
                        getComboEstadoDestino().setValor(null);
                        getComboEstadoDestino().setEnabled(false);
                    } else {
                        getComboEstadoDestino().setEnabled(true);
                    }

                }
            });
        }

        return this.comboIncentivoFiscalDestino;

    }

    /**
     * Each item change recomputes which percentage fields can be edited. Example: PAUTA_VALOR
     * keeps percMva enabled but disables percRedMva and sets it to zero. A modality outside the
     * five named here disables both fields and zeroes both.
     */
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsSt() {
        if (comboModalidadeBcIcmsSt == null) {
            comboModalidadeBcIcmsSt = new UnicoEnumComboBox<>(ModalidadeDeterminacaoBcIcmsSt.class,
                    XorStringDecoderA.decode(""));
            comboModalidadeBcIcmsSt.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    ModalidadeDeterminacaoBcIcmsSt item = (ModalidadeDeterminacaoBcIcmsSt) comboModalidadeBcIcmsSt
                            .getValor();
                    // A null modality counts as MVA, so a form with no modality chosen leaves both
                    // percentage fields editable.
                    boolean mvaHabilitado = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(item)
                            || ModalidadeDeterminacaoBcIcmsSt.NENHUMA.equals(item)
                            || item == null;
                    // Fixed-value and average-load modalities still take a single percentage but
                    // no reduction.
                    boolean percentualHabilitado = ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR.equals(item)
                            || ModalidadeDeterminacaoBcIcmsSt.CARGA_TRIBUTARIA_MEDIA.equals(item);
                            
                    getTxtPercMva().setEnabled(mvaHabilitado || percentualHabilitado);
                    getTxtPercRedMva().setEnabled(mvaHabilitado);
                    // Zeroing a disabled field keeps a stale value from being saved by gravarMva,
                    // which reads both fields whether they are enabled or not.
                    if (!mvaHabilitado) {
                        getTxtPercRedMva().setValor(BigDecimal.ZERO);
                    }
                    if (!mvaHabilitado && !percentualHabilitado) {
                        getTxtPercMva().setValor(BigDecimal.ZERO);
                    }
                }
            });
        }

        return comboModalidadeBcIcmsSt;
    }

    /**
     * Public, unlike the other field getters, and the only combo without a listener, so the entity
     * type never affects other fields.
     */
    public UnicoAutoCompletionComboBox getComboTipoEntidade() {

        if (this.comboTipoEntidade == null) {
            this.comboTipoEntidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1438);
            this.comboTipoEntidade.setRegraNegocio(TipoEntidadeOperacaoFiscalRN.getInstance());
        }

        return this.comboTipoEntidade;
    }

    /**
     * Incluir only clears the form. The row is created later by gravarMva, because ncmMva is null
     * after the clear.
     */
    private UnicoButton getBotaoIncluir() {
        if (this.botaoIncluir == null) {
            this.botaoIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluir.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    limparCampos();
                }
            });
        }
        return this.botaoIncluir;
    }

    /**
     * Alterar loads the selected row into the form; nothing changes in the list until Gravar.
     */
    private UnicoButton getBotaoAlterar() {
        if (this.botaoAlterar == null) {
            this.botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            this.botaoAlterar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    alterarMva();
                }

            });
        }
        return this.botaoAlterar;
    }

    /**
     * Excluir removes the selected row immediately, with no confirmation step in this code.
     */
    private UnicoButton getBotaoExcluir() {
        if (this.botaoExcluir == null) {
            this.botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            this.botaoExcluir.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    excluirMva();
                }
            });
        }
        return this.botaoExcluir;
    }

    /**
     * Gravar either commits the edit of the loaded row or appends a new one.
     */
    private UnicoButton getBotaoGravar() {
        if (this.botaoGravar == null) {
            this.botaoGravar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            this.botaoGravar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    gravarMva();
                }
            });
        }
        return this.botaoGravar;
    }

    /**
     * Resetting ncmMva to null turns the next Gravar into an insert. All four origin/destination
     * combos are re-enabled, because the focus listeners may have left some of them disabled.
     */
    private void limparCampos() {
        this.ncmMva = null;
        getComboEstadoOrigem().setValor(null);
        getComboEstadoOrigem().setEnabled(true);
        getComboEstadoDestino().setValor(null);
        getComboEstadoDestino().setEnabled(true);
        getComboIncentivoFiscalOrigem().setValor(null);
        getComboIncentivoFiscalDestino().setValor(null);
        getComboIncentivoFiscalOrigem().setEnabled(true);
        getComboIncentivoFiscalDestino().setEnabled(true);
        getComboModalidadeBcIcmsSt().setValor(null);
        getComboTipoEntidade().setValor(null);
        getTxtPercMva().setValor(null);
        getTxtPercRedMva().setValor(null);
        getComboEstadoOrigem().requestFocus();
    }

    /**
     * The table's selected row is used directly as an index into the data source. A result of -1
     * (no selection) does nothing. The loaded row object is kept in ncmMva, so a later Gravar
     * overwrites that same object in place.
     */
    private void alterarMva() {
        int linhaSelecionada = getTable().getSelectedRow();
        if (linhaSelecionada > -1) {
            this.ncmMva = getTable().getFonteDados().get(linhaSelecionada);
            getComboEstadoOrigem().setValor(ncmMva.getIdEstadoOrigem());
            getComboEstadoDestino().setValor(ncmMva.getIdEstadoDestino());
            getComboIncentivoFiscalOrigem().setValor(ncmMva.getIdIncentivoFiscalOrigem());
            getComboIncentivoFiscalDestino().setValor(ncmMva.getIdIncentivoFiscalDestino());
            getComboModalidadeBcIcmsSt().setValor(ncmMva.getModalidadeBcIcmsSt());
            getTxtPercMva().setValor(ncmMva.getPercMva());
            getTxtPercRedMva().setValor(ncmMva.getPercRedMva());
            getComboTipoEntidade().setValor(ncmMva.getIdTipoEntidade());
            getComboEstadoOrigem().requestFocus();
        }
    }

    /**
     * After removing the row, limparCampos also drops any row loaded for editing, so a later
     * Gravar cannot write into an object that is no longer in the list.
     */
    private void excluirMva() {
        int linhaSelecionada = getTable().getSelectedRow();
        if (linhaSelecionada > -1) {
            getTable().getFonteDados().remove(linhaSelecionada);
            getTable().fireTableDataChanged();
            limparCampos();
        }
    }

    /**
     * Three checks run before any field is written. If one fails, the method returns with the list
     * unchanged and the form content kept.
     */
    private void gravarMva() {
        // The origin needs a state or an incentive. Both empty shows a warning and puts focus on
        // the origin state.
        if (Util.longNullOuZero(getComboEstadoOrigem().getValorLong()) && Util.longNullOuZero(getComboIncentivoFiscalOrigem().getValorLong())) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            getComboEstadoOrigem().requestFocus();
            return;
        }
        // Same rule for the destination pair, with focus sent to the destination state.
        if (Util.longNullOuZero(getComboEstadoDestino().getValorLong()) && Util.longNullOuZero(getComboIncentivoFiscalDestino().getValorLong())) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            getComboEstadoDestino().requestFocus();
            return;
        }


        // The candidate values are checked against every other row through
        // NcmMVAEstadoRN.validarMvaEstado. The first UnicoMensagemUsuarioException aborts the save
        // and shows its code and message.
        try {
            for (NcmMVAEstado mvaEstado : getTable().getFonteDados()) {
                // The row being edited is skipped by equals, so saving it unchanged does not clash
                // with itself. With ncmMva null (an insert), every row is checked.
                if (ncmMva == null || !ncmMva.equals(mvaEstado)) {
                    NcmMVAEstadoRN.getInstance().validarMvaEstado(mvaEstado, getComboEstadoOrigem()
                            .getValorLong(), getComboIncentivoFiscalOrigem().getValorLong(), getComboEstadoDestino()
                            .getValorLong(), getComboIncentivoFiscalDestino().getValorLong(), getComboTipoEntidade()
                            .getValorLong());
                }
            }
        } catch (UnicoMensagemUsuarioException umue) {
            MensagemSistema.showMensagemAtencao(umue.getCodigoErro(),
                    umue.getMensagemSemCodigoDeErro());
            return;
        }

        // A new row is appended before its fields are set. Because the list holds the same object
        // reference, the values written below are what the table shows after the refresh.
        if (ncmMva == null) {
            //incluir
            ncmMva = new NcmMVAEstado();
            getTable().getFonteDados().add(ncmMva);
        }
        ncmMva.setIdEstadoOrigem(getComboEstadoOrigem().getValorLong());
        ncmMva.setIdEstadoDestino(getComboEstadoDestino().getValorLong());
        ncmMva.setIdIncentivoFiscalOrigem(getComboIncentivoFiscalOrigem().getValorLong());
        ncmMva.setIdIncentivoFiscalDestino(getComboIncentivoFiscalDestino().getValorLong());
        // The modality is stored as it stands, null included when nothing is chosen.
        ncmMva.setModalidadeBcIcmsSt((ModalidadeDeterminacaoBcIcmsSt)getComboModalidadeBcIcmsSt().getValor());
        ncmMva.setPercMva(getTxtPercMva().getValor());
        ncmMva.setPercRedMva(getTxtPercRedMva().getValor());
        ncmMva.setIdTipoEntidade(getComboTipoEntidade().getValorLong());
        // Order matters: carregarNomesPojo must run before limparCampos, which sets ncmMva to
        // null. In the reverse order the display names would be skipped.
        carregarNomesPojo();
        limparCampos();
        getTable().fireTableDataChanged();
    }

    /**
     * Looks up each id and copies the code, name or description onto the row for display in the
     * table. For states and incentives, a null id or a failed lookup leaves whatever value the row
     * held before.
     */
    private void carregarNomesPojo() {

        if (ncmMva != null) {

            final Long idEstadoOrigem = ncmMva.getIdEstadoOrigem();
            final Long idEstadoDestino = ncmMva.getIdEstadoDestino();
            final Long idIncentivoFiscalOrigem = ncmMva.getIdIncentivoFiscalOrigem();
            final Long idIncentivoFiscalDestino = ncmMva.getIdIncentivoFiscalDestino();
            final Long idTipoEntidade = ncmMva.getIdTipoEntidade();

            Estado estadoOrigem;
            if (idEstadoOrigem != null && (estadoOrigem = EstadoRN.getInstance().buscarPorId(idEstadoOrigem)) != null) {
                ncmMva.setCodigoEstadoOrigem(estadoOrigem.getCodigo());
            }

            Estado estadoDestino;
            if (idEstadoDestino != null && (estadoDestino = EstadoRN.getInstance().buscarPorId(idEstadoDestino)) != null) {
                ncmMva.setCodigoEstadoDestino(estadoDestino.getCodigo());
            }

            IncentivoFiscal incentivoFiscalOrigem;
            if (idIncentivoFiscalOrigem != null && (incentivoFiscalOrigem = IncentivoFiscalRN.getInstance().buscarPorId(idIncentivoFiscalOrigem)) != null) {
                ncmMva.setNomeIncentivoFiscalOrigem(incentivoFiscalOrigem.getNome());
            }

            IncentivoFiscal incentivoFiscalDestino;
            if (idIncentivoFiscalDestino != null && (incentivoFiscalDestino = IncentivoFiscalRN.getInstance().buscarPorId(idIncentivoFiscalDestino)) != null) {
                ncmMva.setNomeIncentivoFiscalDestino(incentivoFiscalDestino.getNome());
            }

            TipoEntidadeOperacaoFiscal entidadeOperacaoFiscal;
            // Unlike the other fields, an entity type that is null or zero clears the description
            // to an empty string, so removing the type also clears its displayed text.
            if (!Util.longNullOuZero(idTipoEntidade)) {
                if ((entidadeOperacaoFiscal = TipoEntidadeOperacaoFiscalCommonRN.getInstance().buscarPorId(idTipoEntidade)) != null) {
                    ncmMva.setDescricaoTipoEntidade(entidadeOperacaoFiscal.getDescricao());
                }
            } else {
                ncmMva.setDescricaoTipoEntidade("");
            }

        }

    }
}
