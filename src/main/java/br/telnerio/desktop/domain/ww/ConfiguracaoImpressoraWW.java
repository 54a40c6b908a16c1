/*
 * Window built on JanelaTrabalharCom for printer configurations. It binds the
 * ConfiguracaoImpressoraRN singleton and sets its columns before montaJanela, and it opens each
 * child as a ConfiguracaoImpressoraTransacao for the current id.
 */
package br.telnerio.desktop.domain.ww;

import br.telnerio.commons.domain.regranegocio.ConfiguracaoImpressoraRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringDecoder;

public class ConfiguracaoImpressoraWW extends JanelaTrabalharCom<ConfiguracaoImpressoraRN> {

	public ConfiguracaoImpressoraWW() {
		super(null, StringDecoder.decode(""));
		setRegraNegocio(ConfiguracaoImpressoraRN.getInstance());
		setColunaID("");
		setColunaDescricao("");
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new ConfiguracaoImpressoraTransacao(getId(), StringDecoder.decode(""));
	}
}
