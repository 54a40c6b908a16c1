/*
 * Transaction window that pairs a new BaseCalculoCreditoView form with the shared
 * BaseCalculoCreditoRN instance; unlike the adjustment transaction, it does not call
 * setTransacaoImprimivel.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.BaseCalculoCreditoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class BaseCalculoCreditoTransacao extends JanelaTransacao<BaseCalculoCreditoView> {
	public static final long serialVersionUID = 9182717447412754289L;

	public BaseCalculoCreditoTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new BaseCalculoCreditoView());
        setRegraNegocio(BaseCalculoCreditoRN.getInstance());
	}

}
