/*
 * A list window for nutritional values. The constructor hides the duplicate button, binds the
 * ValorNutricionalRN singleton, builds the window, then adds an empty left-aligned filter panel to
 * its header. Child transactions open as ValorNutricionalTransacao windows.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.ValorNutricionalRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.awt.FlowLayout;

import javax.swing.JPanel;

import unnamed.StringDecoder;

public class ValorNutricionalWW extends JanelaTrabalharCom<ValorNutricionalRN> {

	private static final long serialVersionUID = 1L;

	public ValorNutricionalWW() {
		super(null, StringDecoder.decode(""));

		setBtnDuplicarVisible(false);
		setRegraNegocio(ValorNutricionalRN.getInstance());
		setColunaDescricao("");
		this.montaJanela();

		criaPainelDeFiltro();
	}

	private void criaPainelDeFiltro() {
		// The flow layout uses horizontal gap 2 and vertical gap 1; no filter fields are added
		// yet.
		JPanel painelDeFiltro = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));

		addComponenteCabecalho(painelDeFiltro);
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The child transaction receives this window's id from getId().
		return new ValorNutricionalTransacao(getId(), StringDecoder.decode(""));
	}
}
