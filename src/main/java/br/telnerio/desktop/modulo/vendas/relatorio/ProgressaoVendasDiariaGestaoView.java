/*
 * Builds a report window whose form collects a branch selection, a set of invoice models, a
 * weekday choice and a date period, and whose executar hands those values, together with the
 * current session and the chosen output, to ProgressaoVendasDiariaGestaoRelatorio. Each input
 * component is created on first request by its getter and kept in a field. The form panel and
 * executar therefore work on the same instances, and either may be called first because a getter
 * builds whatever is still missing.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.EnumDeDias;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.modulo.vendas.relatorio.ProgressaoVendasDiariaGestaoRelatorio;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.view.UnicoModeloNotaFiscalCheckBoxListComboBox;

import unnamed.StringDecoder;

public class ProgressaoVendasDiariaGestaoView extends JanelaRelatorio2 {

    public static final long serialVersionUID = 1L;

    private UnicoEscolhaEmpresaFilial comboFilial;

    private UnicoPeriodoComponente editPeriodo;

    private UnicoEnumComboBox<EnumDeDias> comboDiasDaSemana;

    private UnicoModeloNotaFiscalCheckBoxListComboBox cbxModelosNotaFiscal;

    public ProgressaoVendasDiariaGestaoView() {
        super(null, StringDecoder.decode(""), true);
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // Every value is read from the components at the moment of the call, so the report
        // receives whatever the user last set in the form, not the defaults the getters applied.
        return new ProgressaoVendasDiariaGestaoRelatorio().getRelatorio(Contexto.getInstance().getSessao(), getEditPeriodo().getDataInicial(),
                getEditPeriodo().getDataFinal(), getComboFilial().getFiliais(), getSaidaRelatorio(), getComboDiasDaSemana().getValor(),
                getCbxModelosNotaFiscalFiscal().getValor());
    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() throws UnicoMensagemUsuarioException {
        // Components are added in display order through their lazy getters, which is what ties the
        // on-screen fields to the instances executar reads later.
        UnicoFormPanel formPanel = new UnicoFormPanel<>();
        UnicoForm form = new UnicoForm(StringDecoder.decode(""));
        form.addFormComponente(StringDecoder.decode(""), null, getComboFilial(), 0, false, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCbxModelosNotaFiscalFiscal(), 40, false, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboDiasDaSemana(), 40, false, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditPeriodo(), 50, false, true);
        formPanel.add(StringDecoder.decode(""), form, true);
        return formPanel;
    }

    public UnicoEscolhaEmpresaFilial getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoEscolhaEmpresaFilial();
            // With companies enabled, the company combo is fixed to the company of the context's
            // current branch and disabled. The branch list is refreshed only after that value is
            // set, so it is loaded for the preset company. With companies disabled, the combo is
            // left at its own defaults and stays editable.
            if (EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema()) {
                comboFilial.getComboEmpresa().setValor(Contexto.getInstance().getFilial().getIdEmpresa());
                comboFilial.getComboEmpresa().setEnabled(false);
                comboFilial.getComboMultiFilial().atualizaDados();
            }
        }
        return comboFilial;
    }

    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            // The period starts out filled with the month-start and month-end dates from
            // DataHoraFactory; the user can change both before running.
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return editPeriodo;
    }

    public UnicoEnumComboBox<EnumDeDias> getComboDiasDaSemana() {
        if (comboDiasDaSemana == null) {
            comboDiasDaSemana = new UnicoEnumComboBox<EnumDeDias>(EnumDeDias.class, StringDecoder.decode(""));
            // Index 0 is selected right away so the combo starts with the first EnumDeDias entry
            // chosen instead of no selection.
            comboDiasDaSemana.setSelectedIndex(0);
        }

        return comboDiasDaSemana;
    }

    public UnicoModeloNotaFiscalCheckBoxListComboBox getCbxModelosNotaFiscalFiscal() {
        // Created without any preset choice, unlike the other components in this window.
        if (cbxModelosNotaFiscal == null) {
            cbxModelosNotaFiscal = new UnicoModeloNotaFiscalCheckBoxListComboBox();
        }
        return cbxModelosNotaFiscal;
    }
}
