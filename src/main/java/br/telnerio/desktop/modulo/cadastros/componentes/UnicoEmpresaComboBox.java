/*
 * Multi-select checkbox combo box keyed by Long whose items come from EmpresaRN for the current
 * session. The loading listener asks for a new combo controller each time getCombo is invoked, so
 * the list reflects the session active at that moment.
 */
package br.telnerio.desktop.modulo.cadastros.componentes;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;

public class UnicoEmpresaComboBox extends UnicoCheckBoxListComboBox<Long> {

	private static final long serialVersionUID = 7999043113764570048L;

	public UnicoEmpresaComboBox(String strNome, Integer intTamanho) {
		super(strNome, intTamanho);
		setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
			@Override
			public UnicoComboboxControler getCombo() {
				return EmpresaRN.getInstance().getCombo(Contexto.getInstance().getSessao());
			}
		});
	}
}
