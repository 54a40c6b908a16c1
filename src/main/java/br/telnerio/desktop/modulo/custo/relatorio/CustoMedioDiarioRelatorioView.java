/*
 * Parameter window for a daily average cost report. Every input component is built lazily by its
 * own getter, and getForm pulls them in when the parameter panel is first requested. Two radio
 * buttons switch between a single-date mode and a period mode, and atualizaComponentes shows or
 * hides fields to match. executar validates the panel, derives the date range, applies the mode
 * rules and hands the chosen branch, supplier, product, hierarchy and dates to
 * CustoMedioDiarioRelatorio, returning its Remessa.
 */
package br.telnerio.desktop.modulo.custo.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.custo.relatorio.CustoMedioDiarioRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import unnamed.XorStringDecoderA;

public class CustoMedioDiarioRelatorioView extends JanelaRelatorio2 {

    /**
     * Only the first branch from this selector's getFiliais reaches the report, as the branch id
     * in executar.
     */
    private UnicoEscolhaEmpresaFilial cbxFilial;

    private UnicoButtonGroup buttonGroup;

    private UnicoForm form;

    private UnicoFormPanel formPanel;

    private UnicoHierarquiaComponente comboHierarquia;

    private UnicoPeriodoComponente editPeriodo;

    private UnicoPromptTextFieldEntidade editFornecedor;

    private UnicoPromptTextFieldProduto editProduto;

    private UnicoRadioButton radioButtonData;

    private UnicoRadioButton radioButtonPeriodo;

    /**
     * No component is built in this constructor itself; each one is created on first use by its
     * getter.
     */
    public CustoMedioDiarioRelatorioView() {
        super(null, XorStringDecoderA.xChave(""), true);
    }

    private UnicoEscolhaEmpresaFilial getComboEmpresa() {
        if (this.cbxFilial == null) {
            this.cbxFilial = new UnicoEscolhaEmpresaFilial(Boolean.valueOf(true), Boolean.valueOf(true), false);
            // Preselects the company of the context's current branch, unless that branch's company
            // id is null or zero. The id is looked up through EmpresaRN and matched by the
            // company's razaoSocial text.
            if (!Util.longNullOuZero(Contexto.getInstance().getFilial().getIdEmpresa())) {
                Long idEmpresa = Contexto.getInstance().getFilial().getIdEmpresa();
                this.cbxFilial.getComboEmpresa().setValorSelecionadoByTexto(EmpresaRN.getInstance().buscarPorId(idEmpresa).getRazaoSocial());
            }
        }
        return this.cbxFilial;
    }

    /**
     * Defaults the range to the first day of the current month through today. The end-date field
     * starts hidden because single-date mode is selected by default.
     */
    private UnicoPeriodoComponente getEditPeriodo() {
        if (this.editPeriodo == null) {
            this.editPeriodo = new UnicoPeriodoComponente();
            this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            this.editPeriodo.setDataFinal(DataHoraFactory.getData());
            this.editPeriodo.getTxtDataFinal().setVisible(false);
            this.editPeriodo.pack();
        }
        return this.editPeriodo;
    }

    private UnicoPromptTextFieldEntidade getEditFornecedor() {
        if (this.editFornecedor == null) {
            this.editFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
        }
        return this.editFornecedor;
    }

    private UnicoPromptTextFieldProduto getEditProduto() {
        if (this.editProduto == null) {
            this.editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return this.editProduto;
    }

    private UnicoHierarquiaComponente getComboHierarquia() {
        if (this.comboHierarquia == null) {
            this.comboHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.xChave(""), null, HierarquiaGrupoProdutoRN.getInstance());
            // With false here, the user can pick a group at any level of the hierarchy, not only a
            // leaf.
            this.comboHierarquia.setSelecionaApenasUltimoNivel(false);
        }
        return this.comboHierarquia;
    }

    private UnicoButtonGroup getButtonGroup() {
        if (this.buttonGroup == null) {
            this.buttonGroup = new UnicoButtonGroup();
            this.buttonGroup.setMargem(0, 50, 0, 0);
            this.buttonGroup.addRadioButton(XorStringDecoderA.xChave(""), getRadioButtonData(), 20, false, false);
            this.buttonGroup.addRadioButton(XorStringDecoderA.xChave(""), getRadioButtonPeriodo(), 20, false, true);
        }
        return this.buttonGroup;
    }

    private UnicoRadioButton getRadioButtonData() {
        if (this.radioButtonData == null) {
            this.radioButtonData = new UnicoRadioButton(XorStringDecoderA.xChave(""), XorStringDecoderA.xChave(""));
            // Single-date mode is the default. Both radio buttons call atualizaComponentes, so
            // either click re-syncs field visibility.
            this.radioButtonData.setSelected(true);
            this.radioButtonData.addActionListener(e -> atualizaComponentes());
        }
        return this.radioButtonData;
    }

    private UnicoRadioButton getRadioButtonPeriodo() {
        if (this.radioButtonPeriodo == null) {
            this.radioButtonPeriodo = new UnicoRadioButton(XorStringDecoderA.xChave(""), XorStringDecoderA.xChave(""));
            this.radioButtonPeriodo.addActionListener(e -> atualizaComponentes());
        }
        return this.radioButtonPeriodo;
    }

    /**
     * In single-date mode the end date is hidden while hierarchy and supplier are shown; period
     * mode does the reverse. The product field stays visible in both modes. The period component
     * and the form are repacked so the layout resizes after visibility changes.
     */
    private void atualizaComponentes() {
        boolean selected = getRadioButtonData().isSelected();
        getEditPeriodo().getTxtDataFinal().setVisible(!selected);
        getComboHierarquia().setVisible(selected);
        getEditFornecedor().setVisible(selected);
        getEditFornecedor().getTextDisplay().setVisible(selected);
        getEditPeriodo().pack();
        getForm().repack();
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        getFormPanelParametros().validaForm();
        LocalDate dataInicial = getEditPeriodo().getDataInicial();
        // In single-date mode the end equals the start, so the report covers one day. In period
        // mode a blank end date falls back to today.
        LocalDate dataFinal = getRadioButtonData().isSelected() ? dataInicial : getEditPeriodo().getDataFinal() != null ? getEditPeriodo().getDataFinal() : DataHoraFactory.getData();
        // This check runs after dataFinal is derived, but a null start in single-date mode only
        // makes dataFinal null too, which nothing dereferences before this throw. The message is
        // picked by mode.
        if (dataInicial == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.xChave(""), getRadioButtonData().isSelected() ? XorStringDecoderA.xChave("") : XorStringDecoderA.xChave(""));
        }
        // The end date must not be after today: with today on the 10th, an end on the 11th is not
        // before the 11th and is rejected.
        if (getRadioButtonPeriodo().isSelected() && !dataFinal.isBefore(DataHoraFactory.getData().plusDays(1L))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.xChave(""), XorStringDecoderA.xChave(""));
        }
        // At most 30 days apart: the 1st to the 31st gives 30 and passes, and the 1st to the 1st
        // of the next month after a 31-day month gives 31 and fails.
        if (ChronoUnit.DAYS.between(dataInicial, dataFinal) > 30L)
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.xChave(""), XorStringDecoderA.xChave(""));
        // Period mode requires a product; single-date mode does not.
        if (getRadioButtonPeriodo().isSelected() && getEditProduto().getValor() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.xChave(""), XorStringDecoderA.xChave(""));
        }
        // Supplier and hierarchy values are passed in both modes, even when hidden. If the branch
        // set is empty, get() on the empty Optional throws NoSuchElementException.
        return (new CustoMedioDiarioRelatorio()).getRelatorio(getSaidaRelatorio(), ((Filial) getComboEmpresa().getFiliais().stream().findFirst().get()).getId(), getEditFornecedor().getValor(), getEditProduto().getValor(), getComboHierarquia().getValor(), dataInicial, dataFinal);
    }

    /**
     * Rows are added in display order. The period row's label is chosen once from the radio state
     * at build time, and atualizaComponentes does not change it later. Each prompt field is added
     * next to its separate text display.
     */
    private UnicoForm getForm() {
        if (this.form == null) {
            this.form = new UnicoForm(XorStringDecoderA.xChave(""));
            this.form.addFormComponente(XorStringDecoderA.xChave(""), null, getComboEmpresa(), 50, true);
            this.form.addFormComponente(XorStringDecoderA.xChave(""), getButtonGroup(), true);
            this.form.addFormComponente(XorStringDecoderA.xChave(""), getRadioButtonData().isSelected() ? XorStringDecoderA.xChave("") : XorStringDecoderA.xChave(""), getEditPeriodo(), 50, true);
            this.form.addFormComponente(XorStringDecoderA.xChave(""), XorStringDecoderA.xChave(""), getComboHierarquia(), 66, true);
            this.form.addFormComponente(XorStringDecoderA.xChave(""), "", getEditFornecedor(), 15, false);
            this.form.addFormComponente(XorStringDecoderA.xChave(""), null, getEditFornecedor().getTextDisplay(), 50, true);
            this.form.addFormComponente(XorStringDecoderA.xChave(""), XorStringDecoderA.xChave(""), getEditProduto(), 15, false);
            this.form.addFormComponente(XorStringDecoderA.xChave(""), null, getEditProduto().getTextDisplay(), 50, true);
        }
        return this.form;
    }

    /**
     * executar calls validaForm on this panel before reading any value, so building it first also
     * builds the form and every component.
     */
    @Override
    public UnicoFormPanel getFormPanelParametros() {
        if (this.formPanel == null) {
            this.formPanel = new UnicoFormPanel<>();
            this.formPanel.add(XorStringDecoderA.xChave(""), getForm(), true);
        }
        return this.formPanel;
    }
}
