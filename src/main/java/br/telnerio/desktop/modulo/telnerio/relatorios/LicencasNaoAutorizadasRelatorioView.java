/*
 * Dialog for the unauthorized-licenses report. The parameter form holds a required date period,
 * defaulting to the current month, and a combo box of StatusLicencaRelatorio values. executar
 * passes the chosen dates, the selected status and the output from getSaidaRelatorio to
 * LicencasNaoAutorizadasRelatorio and returns its Remessa. The components are created lazily and
 * kept in fields, so the form and executar share the same instances.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.telnerio.enums.StatusLicencaRelatorio;
import br.telnerio.commons.modulo.telnerio.relatorio.LicencasNaoAutorizadasRelatorio;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class LicencasNaoAutorizadasRelatorioView extends JanelaRelatorio2 {

    private UnicoPeriodoComponente 					   editPeriodo;
    private UnicoEnumComboBox<StatusLicencaRelatorio>  comboTipo;
    
    
    public LicencasNaoAutorizadasRelatorioView() {
        super(null, XorStringDecoderA.decode(""), true);
    }

    public UnicoPeriodoComponente getEditPeriodo() {
		// Created once; the defaults span from DataHoraFactory's start of month to its end of
		// month, and setObrigatorio(true) marks the period as required.
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setObrigatorio(true);
			editPeriodo.getTxtDataInicio().setLocalDate(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.getTxtDataFinal().setLocalDate(DataHoraFactory.getLocalDateFimMes());
        }
        return editPeriodo;
    }
    
    public UnicoEnumComboBox<StatusLicencaRelatorio> getComboTipo() {
		if (comboTipo == null) {
			// The combo is built from the enum class itself, which is what makes the cast in
			// executar hold.
			comboTipo = new UnicoEnumComboBox<>(StatusLicencaRelatorio.class, XorStringDecoderA.decode(""));
		}
		return comboTipo;
	}

	@Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // getSelectedItem returns Object, so it is cast to StatusLicencaRelatorio before being
        // handed to the report along with the period's dates.
        return new LicencasNaoAutorizadasRelatorio().getRelatorio(getSaidaRelatorio(), getEditPeriodo().getDataInicial(), 
                			getEditPeriodo().getDataFinal(), (StatusLicencaRelatorio) getComboTipo().getSelectedItem());
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 0, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipo(), 30, true);
        panel.add(XorStringDecoderA.decode(""), form, true);
        return panel;
    }
}
