/*
 * Opens the printer configuration window, joining ConfiguracaoImpressoraView to
 * ConfiguracaoImpressoraRN through JanelaTransacao. When a record id is bound, the record is
 * loaded and its driver is selected in the view's driver combo.
 */
package br.telnerio.desktop.domain.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ConfiguracaoImpressora;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoImpressoraRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ConfiguracaoImpressoraTransacao extends JanelaTransacao<ConfiguracaoImpressoraView> {

	public ConfiguracaoImpressoraTransacao(String rotulo, String janelaPrincipal) {
		super(rotulo, janelaPrincipal);
		// The view and business rule are set here so they exist before any id is bound.
		setFormPanel(new ConfiguracaoImpressoraView());
		setRegraNegocio(ConfiguracaoImpressoraRN.getInstance());
	}

	@Override
	public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
		super.setIdBinding(idBinding);
		// The id is cast to Long, so any other id type throws ClassCastException. When no record
		// is found, the combo selection is left unchanged.
		ConfiguracaoImpressora configuracaoImpressora = ConfiguracaoImpressoraRN.getInstance().buscarPorId((Long) idBinding);
		if (configuracaoImpressora != null) {
			getFormPanel().getComboDriver().setSelectedItem(configuracaoImpressora.getDriver());
		}
	}

}
