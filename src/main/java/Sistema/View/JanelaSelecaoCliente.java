/*
 * Lets the operator pick one client from a search result held in PainelSelecaoCliente. exibeLista
 * resets the choice, fills the panel and shows the window. The panel, which receives this dialog,
 * and the key handler call selecionaCliente, which hides the window and lets exibeLista return.
 * getClienteResumidoAtual then gives the client only when a choice was made.
 */
package Sistema.View;

import Sistema.Componentes.Dialog;
import Sistema.Control.PdvControl;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.List;

import evdemex.pojo.ClienteResumido;

import unnamed.XorStringDecoderA;

/**
 * Janela de escolha do cliente entre os encontrados na pesquisa: setas movem a seleção, Enter ou o duplo clique
 * escolhem e Esc desiste (fica sem cliente).
 */
public class JanelaSelecaoCliente extends Dialog {

	private static final long serialVersionUID = 1L;

	private final PdvControl pdvControl;
	private final PainelSelecaoCliente painel;
	private boolean escolhido;

	public JanelaSelecaoCliente(PdvControl pdvControl) {
		super(pdvControl.getFrame(), XorStringDecoderA.decode(""), true);
		this.pdvControl = pdvControl;
		this.painel = new PainelSelecaoCliente(null, this);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(painel, BorderLayout.CENTER);
		setHabilitaESC(true);
		setSize(700, 450);
		setLocationRelativeTo(pdvControl.getFrame());
	}

	// Mostra a lista e espera a escolha (a janela é modal)
	public void exibeLista(List<ClienteResumido> lista) {
		// Reset for each list, so a choice from an earlier search is not carried over.
		escolhido = false;
		painel.exibeLista(lista);
		setVisible(true);
		// Runs once the window has been hidden, giving focus back to the PDV.
		pdvControl.retomaFoco();
	}

	// Duplo clique ou Enter: fica com o cliente da linha atual
	public void selecionaCliente() {
		// Counts as a choice only when the panel has a current row; with an empty list the result
		// stays null.
		escolhido = painel.getClienteResumidoAtual() != null;
		setVisible(false);
	}

	@Override
	public void escPressionado() {
		escolhido = false;
	}

	@Override
	public void keyPressed(KeyEvent evento) {
		switch (evento.getKeyCode()) {
			case KeyEvent.VK_UP:
				painel.moveParaCima();
				break;
			case KeyEvent.VK_DOWN:
				painel.moveParaBaixo();
				break;
			case KeyEvent.VK_ENTER:
				selecionaCliente();
				break;
			// Every other key goes to the Dialog base handling.
			default:
				super.keyPressed(evento);
		}
	}

	// O cliente escolhido; null quando o operador desistiu
	public ClienteResumido getClienteResumidoAtual() {
		return escolhido ? painel.getClienteResumidoAtual() : null;
	}
}
