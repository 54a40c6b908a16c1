/*
 * Text field with a lookup prompt for accounting accounts, filtered by company and fiscal year
 * through PromptControlerContaContabil. The fiscal year id is kept both in the controller and in a
 * local field; when the prompt opens the hierarchy window, that field pins the window's year combo
 * and the tree's default filter to the same year.
 */
package br.telnerio.desktop.modulo.contabilidade.prompt;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.modulo.contabilidade.prompt.PromptControlerContaContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ContaContabilRN;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.modulo.contabilidade.ww.ContaContabilHierarquiaWW;
import br.telnerio.desktop.sistema.Janela;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldContaContabil extends UnicoPromptTextField<ContaContabil, ContaContabilRN> {

	/**
	 * Last value passed to setIdExercicio; null until then, in which case the hierarchy window is
	 * set to a null year.
	 */
	private Long idExercicio;

	public UnicoPromptTextFieldContaContabil() {
		super(20, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(ContaContabilRN.getInstance().getPrompt());
	}

	@Override
	public PromptControlerContaContabil getPromptControler() {
		// The cast holds because the constructor installs ContaContabilRN's prompt controller; a
		// controller of another type set later would make this throw ClassCastException.
		return (PromptControlerContaContabil) super.getPromptControler();
	}

	public void setIdEmpresa(Long idEmpresa) {
		getPromptControler().setIdEmpresa(idEmpresa);
	}

	public void setIdExercicio(Long idExercicio) {
		this.idExercicio = idExercicio;
		getPromptControler().setIdExercicio(idExercicio);
	}

	@Override
	protected void manipularJanelaTrabalharCom(Janela janelaTrabalharCom) {
		if (janelaTrabalharCom instanceof ContaContabilHierarquiaWW) {
			janelaTrabalharCom = (ContaContabilHierarquiaWW) janelaTrabalharCom;
			// A final copy is needed because the parameter is reassigned above and so cannot be
			// captured by the anonymous Runnable.
			final Janela janelaHierarquia = janelaTrabalharCom;

			// Deferred to the event queue; idExercicio is read when the task runs, so a
			// setIdExercicio call made before then wins. The combo is disabled so the user cannot
			// leave the chosen year.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					((ContaContabilHierarquiaWW) janelaHierarquia).getComboExercicioContabil().setEnabled(false);
					((ContaContabilHierarquiaWW) janelaHierarquia).getComboExercicioContabil().setValor(idExercicio);
					((ContaContabilHierarquiaWW) janelaHierarquia).getTreeTablePanel().getTreeControler()
							.setCondicaoDefault(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idExercicio));
					((ContaContabilHierarquiaWW) janelaHierarquia).atualizaTabela();
				}
			});
		}
	}
}
