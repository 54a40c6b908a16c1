/*
 * Builds a settings panel for a ConfiguracaoScanntech form with three sections: credentials with
 * up to four URLs, a table of Filial rows whose activation flag and numeric code can be edited,
 * and a group of CRM tokenization fields. Each component is created lazily by its getter and
 * cached in a field, and initComponent places them in call order before the constructor loads the
 * Filial list. Editing a Filial takes two steps: alterar copies the selected row into the edit
 * fields and sets filial, then ok validates, writes changes back, records the Filial and clears
 * the fields. Callers collect the accumulated edits through getFilialsAlteradas.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.ConfiguracaoScanntech;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ConfiguracaoScanntechView extends UnicoFormPanel<ConfiguracaoScanntech> {

    /**
     * The Filial currently loaded into the edit fields; null means no edit is in progress, which
     * makes ok() do nothing. Set by alterar and reset by limparCampos.
     */
    private Filial filial;
    private UnicoTextField txtUsuario;
    private UnicoPasswordField txtSenha;
    private UnicoTextField txtCodigoEmpresa;
    private UnicoNumberField txtTempoSincronizacao;

    private UnicoTextField txtUrl1;
    private UnicoTextField txtUrl2;
    private UnicoTextField txtUrl3;
    private UnicoTextField txtUrl4;
    
    private UnicoTextField txtNomeFilial;
    private UnicoCheckBox chkAtivadoScantech;
    private UnicoNumberField txtCodigoScanntech;
    private UnicoTable<Filial> tableFilial;
    private UnicoButton btnOk;
    private UnicoButton btnAlterar;
    /**
     * Filials whose flag or code ok() changed, in the order they were confirmed; a Filial edited
     * twice is added twice.
     */
    private List<Filial> filialsAlteradas;
    
    private UnicoCheckBox cbxHabilitarCrm;
    private UnicoTextField txtUrlApiClientes;
    private UnicoTextField txtUrlTokenizacao;
    private UnicoTextField txtUsuarioTokenizacao;
    private UnicoPasswordField txtSenhaTokenizacao;
    private UnicoTextField txtRetailerIdTokenizacao;
    
    /**
     * initComponent must run first so the table exists before it receives the list; the list is
     * sorted by id so rows appear in id order regardless of how buscarLista returns them.
     */
    ConfiguracaoScanntechView() {
        initComponent();
        List<Filial> filiais = FilialRN.getInstance().buscarLista();
        filiais.sort(Comparator.comparing(Filial::getId));
        getTableFilial().setFonteDados(filiais);
        getTableFilial().fireTableDataChanged();
        filialsAlteradas = new ArrayList<>();
        // Starts with no Filial selected, the checkbox cleared and the code field disabled at
        // zero.
        limparCampos();
    }

    /**
     * Lays out the three sections top to bottom; each getter call here creates its component, so
     * later calls return the same instances that were placed on screen.
     */
    private void initComponent() {
        UnicoForm panelSisBsfWeb = new UnicoForm(XorStringDecoderA.decode(""));
        panelSisBsfWeb.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUsuario(), 40, true);
        panelSisBsfWeb.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSenha(), 40, false, true);
        
        panelSisBsfWeb.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUrl1(), 40, true);
        panelSisBsfWeb.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUrl2(), 40, true);
        panelSisBsfWeb.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUrl3(), 40, true);
        panelSisBsfWeb.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUrl4(), 40, true);
        
        panelSisBsfWeb.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoEmpresa(), 15, true);
        panelSisBsfWeb.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTempoSincronizacao(), 15, true);

        UnicoForm formEdicaoFilial = new UnicoForm("");
        formEdicaoFilial.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNomeFilial(), 50, false, false);
        formEdicaoFilial.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkAtivadoScantech(), 5, false, false);
        formEdicaoFilial.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigoScanntech(), 10, false, false);
        formEdicaoFilial.addFormComponente(XorStringDecoderA.decode(""), "", getBtnOk(), 10, false, true);

        // The Alterar button is attached to the Filial table's button strip, and the panel is
        // given a fixed preferred height of 150 so the table does not grow unbounded.
        UnicoTableBotoesPanel tableButtonFilial = new UnicoTableBotoesPanel();
        tableButtonFilial.setPreferredSize(new Dimension(100, 150));
        tableButtonFilial.addBotao(getBtnAlterar());
        tableButtonFilial.setTable(getTableFilial());

        UnicoFormPanel<?> formFilial = new UnicoFormPanel<>();
        formFilial.setTitulo("");
        formFilial.add(XorStringDecoderA.decode(""), formEdicaoFilial, true);
        formFilial.add(XorStringDecoderA.decode(""), tableButtonFilial, true);
        
        this.add(XorStringDecoderA.decode(""), panelSisBsfWeb, true);
        this.add(XorStringDecoderA.decode(""), formFilial, true);
        this.add(XorStringDecoderA.decode(""), getFormTokenizacao(), true);

        // Called only after every section has been added, so the packing covers all forms.
        packAllForms();
    }

    /**
     * Lazy getters follow one pattern: create on first call, apply length limit and required flag
     * once, then return the cached instance.
     */
    private UnicoTextField getTxtUsuario() {
        if (txtUsuario == null) {
            txtUsuario = new UnicoTextField(100, XorStringDecoderA.decode(""));
            txtUsuario.setObrigatorio(true);
        }
        return txtUsuario;
    }

    public UnicoPasswordField getTxtSenha() {
        if (txtSenha == null) {
            txtSenha = new UnicoPasswordField(256, XorStringDecoderA.decode(""));
            txtSenha.setObrigatorio(true);
        }
        return txtSenha;
    }

    private UnicoTextField getTxtCodigoEmpresa() {
        if (txtCodigoEmpresa == null) {
            txtCodigoEmpresa = new UnicoTextField(10, XorStringDecoderA.decode(""));
            txtCodigoEmpresa.setObrigatorio(true);
        }
        return txtCodigoEmpresa;
    }

    private UnicoNumberField getTxtTempoSincronizacao() {
        if (txtTempoSincronizacao == null) {
            // Zero is passed as the second constructor argument.
            txtTempoSincronizacao = new UnicoNumberField(10, 0, XorStringDecoderA.decode(""));
            txtTempoSincronizacao.setFormato("");
            txtTempoSincronizacao.setObrigatorio(true);
        }
        return txtTempoSincronizacao;
    }
    
    private UnicoTextField getTxtUrl1() {
        if (txtUrl1 == null) {
            txtUrl1 = new UnicoTextField(256, XorStringDecoderA.decode(""));
            txtUrl1.setObrigatorio(true);
        }
        return txtUrl1;
    }
    
    /**
     * Unlike the first URL, the second to fourth URL fields are not marked required.
     */
    private UnicoTextField getTxtUrl2() {
        if (txtUrl2 == null) {
            txtUrl2 = new UnicoTextField(256, XorStringDecoderA.decode(""));
        }
        return txtUrl2;
    }
    
    private UnicoTextField getTxtUrl3() {
        if (txtUrl3 == null) {
            txtUrl3 = new UnicoTextField(256, XorStringDecoderA.decode(""));
        }
        return txtUrl3;
    }
    
    private UnicoTextField getTxtUrl4() {
        if (txtUrl4 == null) {
            txtUrl4 = new UnicoTextField(256, XorStringDecoderA.decode(""));
        }
        return txtUrl4;
    }

    private UnicoTextField getTxtNomeFilial() {
        if (txtNomeFilial == null) {
            txtNomeFilial = new UnicoTextField(60, XorStringDecoderA.decode(""));
            // Read-only display of the Filial being edited; it is filled only by alterar.
            txtNomeFilial.setEditable(false);
        }
        return txtNomeFilial;
    }

    private UnicoCheckBox getChkAtivadoScantech() {
        if (chkAtivadoScantech == null) {
            chkAtivadoScantech = new UnicoCheckBox(XorStringDecoderA.decode(""));
            // An action listener rather than an item listener is used here, and alterar and
            // limparCampos call habilitarCodigoScanntech themselves after setSelected instead of
            // relying on this listener.
            chkAtivadoScantech.addActionListener(evento -> habilitarCodigoScanntech());
        }
        return chkAtivadoScantech;
    }

    private UnicoNumberField getTxtCodigoScanntech() {
        if (txtCodigoScanntech == null) {
            txtCodigoScanntech = new UnicoNumberField("", XorStringDecoderA.decode(""));
            // Zero is the value the rest of the class treats as no code: ok() rejects it for an
            // active Filial.
            txtCodigoScanntech.setValor(0);
        }
        return txtCodigoScanntech;
    }

    /**
     * Four columns with widths 30, 200, 50 and 80; the third renders booleans as checkboxes and
     * the fourth uses the BigDecimal renderer.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 30));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 200));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), 50, new BooleanCheckBoxCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 80, new BigDecimalCellRenderer()));
        return colunas;
    }

    private UnicoTable<Filial> getTableFilial() {
        if (tableFilial == null) {
            tableFilial = new UnicoTable<>(getColunas());
        }
        return tableFilial;
    }

    public UnicoButton getBtnOk() {
        if (btnOk == null) {
            btnOk =
                new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnOk.setText(XorStringDecoderA.decode(""));
            btnOk.addActionListener(evento -> ok());
        }
        return btnOk;
    }

    public UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar =
                new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnAlterar.setText(XorStringDecoderA.decode(""));
            btnAlterar.addActionListener(evento -> alterar());
        }
        return btnAlterar;
    }

    /**
     * A negative selected row means nothing is selected, so a warning is shown and no state
     * changes.
     */
    private void alterar() {
        int linhaSelecionada = getTableFilial().getSelectedRow();
        if (linhaSelecionada < 0) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        filial = getTableFilial().getObjeto(linhaSelecionada);
        getTxtNomeFilial().setText(filial.getCodigo() + XorStringDecoderA.decode("") + filial.getNome());
        getChkAtivadoScantech().setSelected(filial.isAtivoScanntech());
        getTxtCodigoScanntech().setValor(filial.getCodigoScanntech());
        // Runs after the checkbox is set so the code field is enabled only for an active Filial;
        // for an inactive one it also forces the field to 0, so if that Filial holds code 7,
        // pressing OK stores 0 because 0 differs from 7.
        habilitarCodigoScanntech();
    }
    
    /**
     * Requires alterar to have set filial first; without it the method returns silently.
     */
    private void ok() {

        if (filial == null) {
            return;
        }

        boolean alterado = false;
        int codigoScanntech;
        codigoScanntech = getTxtCodigoScanntech().getValor().intValue();

        // An active Filial must have a nonzero code: with the box checked and code 0, a warning is
        // shown, focus moves to the code field and the edit stays open so the user can correct it.
        if (getChkAtivadoScantech().isSelected()) {
            if (codigoScanntech == 0) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                getTxtCodigoScanntech().requestFocus();
                return;                
            }
        }
        
        // Either difference is enough to mark the edit; for example, flag unchanged at true but
        // code changed from 12 to 15 reaches the else branch and sets alterado.
        if (filial.isAtivoScanntech() != getChkAtivadoScantech().isSelected()) {
            alterado = true;
        } else if (filial.getCodigoScanntech() != codigoScanntech) {
            alterado = true;
        }

        // Values are written onto the Filial obtained from the table, and the table is notified so
        // its rows redraw with the new flag and code before the Filial is recorded.
        if (alterado) {
            filial.setAtivoScanntech(getChkAtivadoScantech().isSelected());
            filial.setCodigoScanntech(codigoScanntech);
            getTableFilial().fireTableDataChanged();
            filialsAlteradas.add(filial);
        }
        // Fields are cleared whether or not anything changed, ending the edit.
        limparCampos();
    }

    /**
     * Resets the edit state and sets filial to null so a later ok() without alterar does nothing.
     */
    private void limparCampos() {
        getTxtNomeFilial().setText("");
        getChkAtivadoScantech().setSelected(false);
        getTxtCodigoScanntech().setEnabled(false);
        getTxtCodigoScanntech().setValor(0);
        filial = null;
        habilitarCodigoScanntech();
    }
    
    /**
     * Returns the field itself, so callers see every Filial recorded so far, including later
     * additions.
     */
    List<Filial> getFilialsAlteradas() {
        return filialsAlteradas;
    }
    
    /**
     * Keeps the code field enabled only while the checkbox is checked; unchecking also resets it
     * to 0 so an inactive Filial is saved with code 0.
     */
    private void habilitarCodigoScanntech() {
        getTxtCodigoScanntech().setEnabled(getChkAtivadoScantech().isSelected());
        if (!getChkAtivadoScantech().isSelected()) {
            getTxtCodigoScanntech().setValor(0);
        }
    }

    /**
     * The CRM fields start disabled and are enabled only through the CRM checkbox.
     */
    public UnicoPasswordField getTxtSenhaTokenizacao() {
        if (txtSenhaTokenizacao == null) {
            txtSenhaTokenizacao = new UnicoPasswordField(256, XorStringDecoderA.decode(""));
            txtSenhaTokenizacao.setEnabled(false);
        }
        return txtSenhaTokenizacao;
    }
    
    private UnicoTextField getTxtUrlApiClientes() {
        if (txtUrlApiClientes == null) {
            txtUrlApiClientes = new UnicoTextField(10, XorStringDecoderA.decode(""));
            txtUrlApiClientes.setEnabled(false);
        }
        return txtUrlApiClientes;
    }
    
    private UnicoTextField getTxtUrlTokenizacao() {
        if (txtUrlTokenizacao == null) {
            txtUrlTokenizacao = new UnicoTextField(10, XorStringDecoderA.decode(""));
            txtUrlTokenizacao.setEnabled(false);
        }
        return txtUrlTokenizacao;
    }

    private UnicoTextField getTxtUsuarioTokenizacao() {
        if (txtUsuarioTokenizacao == null) {
            txtUsuarioTokenizacao = new UnicoTextField(10, XorStringDecoderA.decode(""));
            txtUsuarioTokenizacao.setEnabled(false);
        }
        return txtUsuarioTokenizacao;
    }
    
    private UnicoTextField getTxtRetailerIdTokenizacao() {
        if (txtRetailerIdTokenizacao == null) {
            txtRetailerIdTokenizacao = new UnicoTextField(10, XorStringDecoderA.decode(""));
            txtRetailerIdTokenizacao.setEnabled(false);
        }
        return txtRetailerIdTokenizacao;
    }
    
    /**
     * Builds a new form on each call; it is called once from initComponent. The password row uses
     * the same extra argument as the main password field.
     */
    private UnicoForm getFormTokenizacao() {
        UnicoForm formTokenizacao = new UnicoForm(XorStringDecoderA.decode(""));

        formTokenizacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxHabilitarCrm(), 40, true);
        formTokenizacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUrlApiClientes(), 40, true);
        formTokenizacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUrlTokenizacao(), 40, true);
        formTokenizacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUsuarioTokenizacao(), 40, true);
        formTokenizacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSenhaTokenizacao(), 40, false, true);
        formTokenizacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtRetailerIdTokenizacao(), 40, true);

        return formTokenizacao;
    }
    
    public UnicoCheckBox getCbxHabilitarCrm() {
        if (cbxHabilitarCrm == null) {
            cbxHabilitarCrm = new UnicoCheckBox(XorStringDecoderA.decode(""));
            // An item listener reacts to every change of selection state, keeping the CRM fields
            // in step with the checkbox.
            cbxHabilitarCrm.addItemListener(evento -> habilitaDesabilitaCamposCrm(cbxHabilitarCrm.isSelected()));
        }
        return cbxHabilitarCrm;
    }
    
    /**
     * Toggles enabled and required together, so disabled CRM fields are never required and enabled
     * ones always are.
     */
    private void habilitaDesabilitaCamposCrm(boolean bool) {
    	getTxtUrlApiClientes().setEnabled(bool);
        getTxtUrlTokenizacao().setEnabled(bool);
        getTxtUsuarioTokenizacao().setEnabled(bool);
        getTxtSenhaTokenizacao().setEnabled(bool);
        getTxtRetailerIdTokenizacao().setEnabled(bool);
        
        getTxtUrlApiClientes().setObrigatorio(bool);
        getTxtUrlTokenizacao().setObrigatorio(bool);
        getTxtUsuarioTokenizacao().setObrigatorio(bool);
        getTxtSenhaTokenizacao().setObrigatorio(bool);
        getTxtRetailerIdTokenizacao().setObrigatorio(bool);
    }
}
