/*
 * Builds a report window for payables or receivables that collects filters and hands them to
 * `RelatorioRapidoPagarReceber` to produce the report. The constructor's `TipoFinanceiro` decides
 * several things: the window title and comment text, whether a supplier or a customer field is
 * shown, and which of the two `executar` reads. Every widget is created lazily by its getter and
 * cached. As a result, `createPanelFiltro`, `getFormPanelParametros` and `executar` all work on
 * the same instances, so `executar` sees whatever the user set in the form. `executar` turns the
 * period radios, report type, observation flag, status and chosen entity into plain values for the
 * report call.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.relatorio.RelatorioRapidoPagarReceber;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class RelatorioRapidoPagarReceberView extends JanelaRelatorio2 {

    public static final long serialVersionUID = -6885443609081784301L;

    private UnicoRadioButton radioBtn30;
    private UnicoRadioButton radioBtnMes;
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoPanel panelComentario;
    private UnicoLabel lblComentarios;
    private UnicoRadioButton radioBtn60;
    private UnicoRadioButton radioBtn90;
    private UnicoRadioButton radioBtnHoje;
    private UnicoRadioButton radioBtnSemana;
    private UnicoRadioButton radioBtnVencidos;
    private UnicoButtonGroup radiogroup;
    private UnicoEnumComboBox<TipoRelatorio> comboTipoRelatorio;
    private UnicoPromptTextFieldEntidade comboCliente;
    private UnicoPromptTextFieldEntidade comboFornecedor;
    private UnicoCheckBox checkImprimirObservacao;
    /**
     * Assigned in the constructor before `createPanelFiltro` runs. It picks the supplier or
     * customer field and supplies the id passed to the report; `PAGAR` means supplier, and any
     * other value means customer.
     */
    private TipoFinanceiro tipoFinanceiro;
    private UnicoEnumComboBox<StatusDocumentoFinanceiro> comboStatusDocumentoFinanceiro;

    /**
     * The title and comment label both append the lower-cased description of `tipoFinanceiro`, so
     * a null argument fails here with a NullPointerException. The field must be set before
     * `createPanelFiltro`, because that method branches on it and would otherwise see null.
     */
    public RelatorioRapidoPagarReceberView(TipoFinanceiro tipoFinanceiro) {
        super(null, XorStringDecoderA.decode("") + tipoFinanceiro.getDescricao().toLowerCase(), true);
        getLblComentarios().setText(XorStringDecoderA.decode("") + tipoFinanceiro.getDescricao().toLowerCase()
                + XorStringDecoderA.decode(""));
        setComponenteDefault(getComboFilial());
        this.tipoFinanceiro = tipoFinanceiro;
        createPanelFiltro();
    }

    /**
     * Lazy getter: the widget is built on the first call and the same instance is returned
     * afterwards. The filter form and `executar` therefore share the branch chooser and the
     * branches the user picked in it.
     */
    public UnicoEscolhaEmpresaFilial getComboFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }

    /**
     * A titled panel with a BorderLayout that wraps the comment label; `getFormPanelParametros`
     * places it on the parameters panel.
     */
    public UnicoPanel getPanelComentario() {
        if (panelComentario == null) {
            panelComentario = new UnicoPanel(new BorderLayout());
            panelComentario.setTitulo(XorStringDecoderA.decode(""));
            panelComentario.add(getLblComentarios(), XorStringDecoderA.decode(""));
        }
        return panelComentario;
    }

    /**
     * The label is right-aligned and anchored to the top, in a plain 12-point font; its text is
     * set once by the constructor.
     */
    public UnicoLabel getLblComentarios() {
        if (lblComentarios == null) {
            lblComentarios = new UnicoLabel();
            lblComentarios.setFont(new Font(XorStringDecoderA.decode(""), Font.PLAIN, 12));
            lblComentarios.setHorizontalAlignment(SwingConstants.TRAILING);
            lblComentarios.setVerticalAlignment(SwingConstants.TOP);
            lblComentarios.setName(XorStringDecoderA.decode(""));
        }
        return lblComentarios;
    }

    /**
     * Registers seven period radios, each with width 40, in this order: today, week, month, 30,
     * 60, 90 and overdue. `executar` does not ask the group for a value; it reads the `isSelected`
     * state of each radio separately.
     */
    public UnicoButtonGroup getRadiogroup() {
        if (radiogroup == null) {
            radiogroup = new UnicoButtonGroup("");
            radiogroup.addRadioButton(XorStringDecoderA.decode(""), getRadioBtnHoje(), 40, true);
            radiogroup.addRadioButton(XorStringDecoderA.decode(""), getRadioBtnSemana(), 40, true);
            radiogroup.addRadioButton(XorStringDecoderA.decode(""), getRadioBtnMes(), 40, true);
            radiogroup.addRadioButton(XorStringDecoderA.decode(""), getRadioBtn30(), 40, true);
            radiogroup.addRadioButton(XorStringDecoderA.decode(""), getRadioBtn60(), 40, true);
            radiogroup.addRadioButton(XorStringDecoderA.decode(""), getRadioBtn90(), 40, true);
            radiogroup.addRadioButton(XorStringDecoderA.decode(""), getRadioBtnVencidos(), 40, true);
        }
        return radiogroup;
    }

    public UnicoRadioButton getRadioBtn30() {
        if (radioBtn30 == null) {
	    radioBtn30 = new UnicoRadioButton(XorStringDecoderA.decode(""));
	    radioBtn30.setText(XorStringDecoderA.decode(""));
        }
        return radioBtn30;
    }

    public UnicoRadioButton getRadioBtn60() {
        if (radioBtn60 == null) {
	    radioBtn60 = new UnicoRadioButton(XorStringDecoderA.decode(""));
	    radioBtn60.setText(XorStringDecoderA.decode(""));
        }
        return radioBtn60;
    }

    public UnicoRadioButton getRadioBtn90() {
        if (radioBtn90 == null) {
	    radioBtn90 = new UnicoRadioButton(XorStringDecoderA.decode(""));
	    radioBtn90.setText(XorStringDecoderA.decode(""));
        }
        return radioBtn90;
    }

    /**
     * Today is the only radio preselected, so a period is already chosen when the window opens.
     */
    public UnicoRadioButton getRadioBtnHoje() {
        if (radioBtnHoje == null) {
	    radioBtnHoje = new UnicoRadioButton(XorStringDecoderA.decode(""));
	    radioBtnHoje.setSelected(true);
	    radioBtnHoje.setText(XorStringDecoderA.decode(""));
        }
        return radioBtnHoje;
    }

    public UnicoRadioButton getRadioBtnSemana() {
        if (radioBtnSemana == null) {
	    radioBtnSemana = new UnicoRadioButton(XorStringDecoderA.decode(""));
	    radioBtnSemana.setText(XorStringDecoderA.decode(""));
        }
        return radioBtnSemana;
    }

    public UnicoRadioButton getRadioBtnMes() {
        if (radioBtnMes == null) {
	    radioBtnMes = new UnicoRadioButton(XorStringDecoderA.decode(""));
	    radioBtnMes.setText(XorStringDecoderA.decode(""));
        }
        return radioBtnMes;
    }

    public UnicoRadioButton getRadioBtnVencidos() {
        if (radioBtnVencidos == null) {
	    radioBtnVencidos = new UnicoRadioButton(XorStringDecoderA.decode(""));
	    radioBtnVencidos.setText(XorStringDecoderA.decode(""));
        }
        return radioBtnVencidos;
    }

    /**
     * Whether this checkbox is enabled is driven by the report type combo's item listener, not by
     * this getter.
     */
    public UnicoCheckBox getCheckImprimirObservacao() {
        if (checkImprimirObservacao == null) {
            checkImprimirObservacao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkImprimirObservacao;
    }

    public UnicoEnumComboBox<TipoRelatorio> getComboTipoRelatorio() {
        if (comboTipoRelatorio == null) {
            comboTipoRelatorio = new UnicoEnumComboBox<TipoRelatorio>(TipoRelatorio.class, XorStringDecoderA.decode(""));
            // On every item state change the checkbox is enabled only when the combo's value
            // equals `ANALITICO`; any other value, or none, disables it. For example, choosing
            // `ANALITICO` enables it, and switching back away from it disables it again.
            comboTipoRelatorio.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    getCheckImprimirObservacao().setEnabled(TipoRelatorio.ANALITICO.equals(comboTipoRelatorio.getValor()));
                }
            });
        }
        return comboTipoRelatorio;
    }

    public UnicoPromptTextFieldEntidade getComboCliente() {
        if (comboCliente == null) {
            comboCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
        }
        return comboCliente;
    }

    public UnicoPromptTextFieldEntidade getComboFornecedor() {
        if (comboFornecedor == null) {
            comboFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
        }
        return comboFornecedor;
    }

    /**
     * `CANCELADO` and `EXCLUIDO` are removed, so the user can never pick them as a filter.
     * `ABERTO` is selected at creation, so the status has a value even if the user never touches
     * this combo.
     */
    public UnicoEnumComboBox<StatusDocumentoFinanceiro> getComboStatusDocumentoFinanceiro() {
        if (comboStatusDocumentoFinanceiro == null) {
            comboStatusDocumentoFinanceiro = new UnicoEnumComboBox<StatusDocumentoFinanceiro>(
                    StatusDocumentoFinanceiro.class, XorStringDecoderA.decode(""));
            comboStatusDocumentoFinanceiro.removeItem(StatusDocumentoFinanceiro.CANCELADO);
            comboStatusDocumentoFinanceiro.removeItem(StatusDocumentoFinanceiro.EXCLUIDO);
            comboStatusDocumentoFinanceiro.setSelectedItem(StatusDocumentoFinanceiro.ABERTO);
        }
        return comboStatusDocumentoFinanceiro;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        List filiais = getComboFilial().getFiliais();
        boolean checkHoje = getRadioBtnHoje().isSelected();
        boolean checkVencidos = getRadioBtnVencidos().isSelected();
        boolean checkSemana = getRadioBtnSemana().isSelected();
        boolean checkMes = getRadioBtnMes().isSelected();
        boolean check30 = getRadioBtn30().isSelected();
        boolean check60 = getRadioBtn60().isSelected();
        boolean check90 = getRadioBtn90().isSelected();
        boolean imprimeObservacao = getCheckImprimirObservacao().isSelected();
        // True only when the selected report type is `ANALITICO`. The same test drives the
        // checkbox listener, so the flag and the checkbox's enabled state agree.
        boolean isAnalitico = TipoRelatorio.ANALITICO.equals(getComboTipoRelatorio().getValor());
        StatusDocumentoFinanceiro statusDocumentoFinanceiro = (StatusDocumentoFinanceiro) getComboStatusDocumentoFinanceiro().getValor();
        // The same `PAGAR` test as `createPanelFiltro`, so the field read here is always the one
        // the form showed: supplier for `PAGAR`, customer otherwise.
        Entidade e = tipoFinanceiro.equals(TipoFinanceiro.PAGAR) ? getComboFornecedor().getValor() : getComboCliente().getValor();

        // When no entity was chosen, 0L is sent as the entity id. For example, payables with no
        // supplier selected passes 0L; a supplier whose id is 42 passes 42L. The report also
        // receives the `tipoFinanceiro` id rather than the enum itself.
        return new RelatorioRapidoPagarReceber().getRelatorio(getSaidaRelatorio(), tipoFinanceiro.getId(), filiais,
                checkHoje, checkVencidos, checkSemana, checkMes, check30, check60, check90, imprimeObservacao,
                isAnalitico, statusDocumentoFinanceiro, e != null ? e.getId().longValue() : 0L);
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel panel = new UnicoFormPanel();
        panel.add(XorStringDecoderA.decode(""), getPanelComentario(), true);
        return panel;
    }

    /**
     * Builds the filter form once, from the constructor. The branch chooser has width 0, and the
     * report type, observation checkbox and status each have width 50. Only one entity pair is
     * added, depending on `tipoFinanceiro`: the lookup field with width 15 and its display text
     * with width 35. The radio group comes last with width 300.
     */
    private void createPanelFiltro() {
        UnicoForm formPainelFiltro = new UnicoForm();
        formPainelFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getComboFilial(), 0, true);
        formPainelFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoRelatorio(), 50, true);
        formPainelFiltro.addFormComponente(XorStringDecoderA.decode(""), "", getCheckImprimirObservacao(), 50, true);
        formPainelFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatusDocumentoFinanceiro(), 50,
                true);
        // The supplier pair appears only for `PAGAR`, which matches the field `executar` reads for
        // that type.
        if (tipoFinanceiro.equals(TipoFinanceiro.PAGAR)) {
            formPainelFiltro.addFormComponente(XorStringDecoderA.decode(""), "", getComboFornecedor(), 15, false, false);
            formPainelFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getComboFornecedor().getTextDisplay(), 35, false, true);
        } else {
            formPainelFiltro.addFormComponente(XorStringDecoderA.decode(""), "", getComboCliente(), 15, false, false);
            formPainelFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getComboCliente().getTextDisplay(), 35, false, true);
        }
        formPainelFiltro.addFormComponente(XorStringDecoderA.decode(""), "", getRadiogroup(), 300, true);

        // The form is wrapped in a form panel and packed before `addPainelTrabalho` installs it at
        // index 0.
        UnicoFormPanel formPainelTrabalho = new UnicoFormPanel<>();
        formPainelTrabalho.add(XorStringDecoderA.decode(""), formPainelFiltro, true);
        formPainelTrabalho.packAllForms();
        addPainelTrabalho(formPainelTrabalho, 0);
    }
}
