/*
 * Lists departments through the generic JanelaTrabalharCom window, backed by the DepartamentoRN
 * singleton. Duplicating records is hidden, and an empty left-aligned panel is placed in the
 * header. Opening a record hands off to a new DepartamentoTransacao.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.DepartamentoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.awt.FlowLayout;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class DepartamentoWW extends JanelaTrabalharCom<DepartamentoRN> {

	private static final long serialVersionUID = 1L;

	
	public DepartamentoWW() {
		super(null, XorStringDecoderA.decode(""));
		this.setBtnDuplicarVisible(false);
		this.setRegraNegocio(DepartamentoRN.getInstance());
		this.setColunaDescricao("");
		// Runs only after the business rule and the description column are set, and before the
		// header panel is added.
		this.montaJanela();
		this.criaPainelDeFiltro();
	}
	
	
	private void criaPainelDeFiltro(){
		
		// A left-aligned flow with gaps of 2 pixels horizontally and 1 pixel vertically, added
		// with no components inside it.
		JPanel x = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1)); 
		this.addComponenteCabecalho(x);
	}


	/* (non-Javadoc)
	 * @see br.telnerio.desktop.sistema.JanelaTrabalharCom#criaTransacaoFilha()
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// Each call builds a new transaction that carries this window's id.
		return new DepartamentoTransacao(this.getId(), XorStringDecoderA.decode(""));
	}

	
}
