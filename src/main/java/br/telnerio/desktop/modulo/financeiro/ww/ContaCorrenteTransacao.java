package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ContaCorrenteTransacao extends JanelaTransacao<ContaCorrenteView> {

	private static final long serialVersionUID = 8306442285961240710L;

	public ContaCorrenteTransacao(String id, String titulo) {
		super(id, titulo);
		setTransacaoImprimivel(true);
		setFormPanel(new ContaCorrenteView());
		setRegraNegocio(ContaCorrenteRN.getInstance());
	}
}
