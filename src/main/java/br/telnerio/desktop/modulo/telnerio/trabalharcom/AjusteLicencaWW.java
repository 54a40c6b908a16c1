/*
 * Shows the license-adjustment list window backed by AjusteLicencaRN, with the alter and delete
 * buttons hidden, and supplies AjusteLicencaTransacao as the child transaction it opens.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.modulo.telnerio.regranegocio.AjusteLicencaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringCriptografada;

@SuppressWarnings("rawtypes")
public class AjusteLicencaWW extends JanelaTrabalharCom<AjusteLicencaRN> {

	public AjusteLicencaWW() {
		super(null, StringCriptografada.decrypt(""));
		getTablePanel().setRegraNegocio(AjusteLicencaRN.getInstance());
		this.setBtnAlterarVisible(false);
		this.setBtnExcluirVisible(false);
		// Called last, after the business rule and button visibility have been set.
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new AjusteLicencaTransacao(getId(), StringCriptografada.decrypt(""));
	}

}
