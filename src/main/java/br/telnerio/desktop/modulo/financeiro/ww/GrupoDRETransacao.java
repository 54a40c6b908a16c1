/*
 * Configures a printable window for DRE groups by pairing a GrupoDREView form panel with the
 * GrupoDRERN business-rule singleton through JanelaTransacao.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.domain.regranegocio.GrupoDRERN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class GrupoDRETransacao extends JanelaTransacao<GrupoDREView> {

	public static final long serialVersionUID = 1L;

	public GrupoDRETransacao(String nomeClasse, String titulo) {
		super(nomeClasse, titulo);
		setTransacaoImprimivel(true);
		setFormPanel(new GrupoDREView());
		setRegraNegocio(GrupoDRERN.getInstance());
	}
}
