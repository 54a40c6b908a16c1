/*
 * Dialog for a workstation position report, taking a report type, a workstation and a period.
 * getFormPanelParametros and executar override JanelaRelatorio2 members. executar passes the
 * output choice, the current branch id from Contexto, the chosen workstation id, both period dates
 * and the type's index to PosicaoPostoTrabalhoRelatorio.getRelatorio. Choosing the third type
 * disables the period field.
 */
package br.telnerio.desktop.modulo.producao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.producao.regranegocio.PostoTrabalhoRN;
import br.telnerio.commons.modulo.producao.relatorio.PosicaoPostoTrabalhoRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.iIIiIiiiiIiIi;

public class PosicaoPostoTrabalhoRelatorioView extends JanelaRelatorio2 {
		
	public static final long serialVersionUID = -6713380263494856782L;
		
	private UnicoAutoCompletionComboBox comboPostoTrabalho;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoComboBox comboTipoRelatorio;
	
	public PosicaoPostoTrabalhoRelatorioView(){
		super(null, iIIiIiiiiIiIi.iIIIIiiiiIiii(""), true);
	}

	private UnicoAutoCompletionComboBox getComboPostoTrabalho() {
		if(comboPostoTrabalho == null){
			comboPostoTrabalho = new UnicoAutoCompletionComboBox(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
			// The workstation choices come from PostoTrabalhoRN, and getValorLong later reads the
			// selected one as an id.
			comboPostoTrabalho.setRegraNegocio(PostoTrabalhoRN.getInstance());
		}
		return comboPostoTrabalho;
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if(editPeriodo == null){
			editPeriodo = new UnicoPeriodoComponente();
		}
		return editPeriodo;
	}
	
	private UnicoComboBox getComboTipoRelatorio() {
		if (comboTipoRelatorio == null) {
			comboTipoRelatorio = new UnicoComboBox(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			// Three items, so the selected index passed to the report is 0, 1 or 2.
			comboTipoRelatorio.addItem(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			comboTipoRelatorio.addItem(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			comboTipoRelatorio.addItem(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			// Added after the items, so filling the list does not trigger it; the period starts
			// enabled, which fits the first type.
			comboTipoRelatorio.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent arg0) {
					// The period does not apply to the third report type
					getEditPeriodo().setEnabled((comboTipoRelatorio.getSelectedIndex() != 2));
					
				}
			});
		}
		return comboTipoRelatorio;
	}
	
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Both dates are read even when the period is disabled for type 2, so the report gets
		// whatever dates the field still holds.
		Remessa remessa = new PosicaoPostoTrabalhoRelatorio().getRelatorio(
				getSaidaRelatorio(), Contexto.getInstance().getFilial().getId() , getComboPostoTrabalho().getValorLong(),
				getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(),
				getComboTipoRelatorio().getSelectedIndex());
		
		return remessa;
	}
	
	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel retorno = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
	
		// Type, workstation and period appear in this order, each at width 50.
		form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getComboTipoRelatorio(), 50, true);
		form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getComboPostoTrabalho(), 50, true);
		form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditPeriodo(), 50, true);
		
		retorno.add(form);
		
		return retorno;
	}
}
