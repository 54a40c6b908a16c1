/*
 * Asks the customer to type a CPF on the PIN pad and shows it in an info dialog, or shows the
 * error. The one-element flag array is shared between the background helper and tef.getCpf, so
 * both see the same flag.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.desktop.swing.TefDoInBackground;
import br.telnerio.tef.desktop.swing.TefOptionPane;
import br.telnerio.tef.domain.port.Tef;

public class TefCpfView {
	
	private final boolean[] bflag = {false};
	private final Tef tef;
	
	public TefCpfView(Tef tef) {
		this.tef = tef;
	}
	
	public void cpf() {
		TefDoInBackground<String> tdib = new TefDoInBackground<>(bflag, "Digite o CPF no PINPAD e tecle ENTRA");
		tdib.exec(view -> tef.getCpf(bflag));
		
		if (tdib.getErro() != null) {
			TefOptionPane.erroSwingWorker(tdib.getErro(), "");
		} else {
			String cpf = tdib.getRetorno();
			// Formata como 000.000.000-00
			cpf = cpf.replaceAll("(\\d{3})(\\d{3})(\\d{3})(\\d{2})", "$1.$2.$3-$4");
			TefOptionPane.info("CPF: " + cpf);
		}
	}

}
