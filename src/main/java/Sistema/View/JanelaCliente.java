/*
 * Builds the window from InformacoesCliente, with both flags true, plus the client's image,
 * centres it on the PDV frame, and exposes the inherited confirmation through isConfirma.
 */
package Sistema.View;

import Sistema.Componentes.InformacoesCliente;
import Sistema.Control.PdvControl;

import evdemex.pojo.Cliente;

/**
 * Conferência do cliente de um documento (a pagar, a receber): mostra os dados e a foto do cliente e pede a
 * confirmação do operador.
 */
public class JanelaCliente extends JanelaInfoCliente {

	private static final long serialVersionUID = 1L;

	public JanelaCliente(PdvControl pdvControl, Cliente cliente) {
		super(InformacoesCliente.getInformacoes(cliente, true, true), cliente.getImagem());
		setLocationRelativeTo(pdvControl.getFrame());
	}

	public boolean isConfirma() {
		return isConfirmado();
	}
}
