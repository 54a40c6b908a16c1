/*
 * Swing form panel that shows a customer's text information in a bold label. When the customer has
 * an image, the image is scaled into a rounded panel placed in the point-of-sale control's
 * auxiliary area 1, not inside this panel. Both labels are created lazily and reused on every call
 * to mostraCliente.
 */
package Sistema.Control;

import Sistema.Componentes.ByteToImageIcon;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.InformacoesCliente;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Util.FontePdv;
import Sistema.evlarix.ListagemComanda;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import evdemex.pojo.Cliente;

public class InfoClienteView extends FormPanel {

	private Label lbImagem;
	private Label lblCliente;

	public InfoClienteView(String titulo) {
		super(titulo, Densidade.BAIXA);
		// Only the text label is added to this panel's layout.
		getPanel();
	}

	private void getPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		panel.add(getLblCliente());
		add(panel);
	}

	/**
	 * Created on first use and reused, so repeated calls to mostraCliente update the same label.
	 */
	public Label getLbImagem() {
		if (lbImagem == null) {
			lbImagem = new Label();
			lbImagem.setHorizontalAlignment(0);
			lbImagem.setVerticalAlignment(0);
			lbImagem.setMaximumSize(new Dimension(320, 240));
			lbImagem.setBorder(BorderFactory.createEmptyBorder(0, 0, 40, 0));
		}
		return lbImagem;
	}

	public Label getLblCliente() {
		if (lblCliente == null) {
			lblCliente = new Label();
			lblCliente.setFont(FontePdv.NEGRITO_18);
			lblCliente.setText("Cliente");
		}
		return lblCliente;
	}

	protected void mostraCliente(Cliente cliente) {
		getLblCliente().setText(InformacoesCliente.getInformacoes(cliente, true, true));	
		// Without an image the icon is cleared and the auxiliary area is left unchanged.
		if (cliente.getImagem() == null) {
			getLbImagem().setIcon(null);
		} else {
			// The image bytes are scaled to 390 by 370 before being set as the label's icon.
			ImageIcon icone = new ByteToImageIcon(cliente.getImagem(), 390, 370).getIcone();
			getLbImagem().setIcon(icone);
			
			JPanel p = new RoundedPanel();
			p.setLayout(new BorderLayout());
			p.add(getLbImagem(), ListagemComanda.decodeXorString(""));
			PdvControl.getPdvControl().setaAreaAuxiliar1(p);
		}
	}

}
