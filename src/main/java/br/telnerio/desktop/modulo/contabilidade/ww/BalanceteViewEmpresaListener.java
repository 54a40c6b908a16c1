/*
 * Focus listener on the company combo of BalanceteView. When focus leaves, it reloads the branch
 * and fiscal year combos and points the account editor at the chosen company and year. It
 * preselects the fiscal year of the current year, or else of the previous one. Finally, it clears
 * the chosen account when that account belongs to another company.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ExercicioContabilRN;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Innerclass of BalanceteView that implements the focus adapter.
 *  
 */
class BalanceteViewEmpresaListener extends FocusAdapter {

	final BalanceteView balanceteView;

	BalanceteViewEmpresaListener(BalanceteView balanceteview) {
		this.balanceteView = balanceteview;
	}

	@Override
	public void focusLost(FocusEvent focusevent) {
		// The combos are reloaded before their values are read, so they reflect the newly chosen
		// company.
		balanceteView.getComboFilial().atualizaDados();
		balanceteView.getComboExercicioContabil().atualizaDados();
		this.balanceteView.getEditContaContabil().setIdEmpresa(this.balanceteView.comboEmpresa.getValorLong());
		this.balanceteView.getEditContaContabil().setIdExercicio(this.balanceteView.comboExercicioContabil.getValorLong());

		// pega o exercicio contabil atual
		ExercicioContabil exercicioContabil = ExercicioContabilRN.getInstance().buscaExercicioContabil(DataHoraFactory.getData().getYear(), this.balanceteView.comboEmpresa.getValorLong());
		if (exercicioContabil != null) {
			balanceteView.getComboExercicioContabil().setValor(exercicioContabil.getId());
			balanceteView.getComboExercicioContabil().setValorDefault(exercicioContabil.getId());
		} else {
			// The previous year is tried only when the current year has no fiscal year; if neither
			// exists, the combo keeps whatever the reload left.
			exercicioContabil = ExercicioContabilRN.getInstance().buscaExercicioContabil(DataHoraFactory.getData().getYear() - 1, this.balanceteView.comboEmpresa.getValorLong());
			if (exercicioContabil != null) {
				balanceteView.getComboExercicioContabil().setValor(exercicioContabil.getId());
				balanceteView.getComboExercicioContabil().setValorDefault(exercicioContabil.getId());
			}
		}

		// Both setValor overloads are called with null, dropping the account id as well as the
		// account object.
		if (this.balanceteView.getEditContaContabil().getValor() != null && !this.balanceteView.getEditContaContabil().getValor().getIdEmpresa().equals(this.balanceteView.comboEmpresa.getValorLong())) {
			this.balanceteView.getEditContaContabil().setValor((Long) null);
			this.balanceteView.getEditContaContabil().setValor((ContaContabil) null);
		}
	}
}
