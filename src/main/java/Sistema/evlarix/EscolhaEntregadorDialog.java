/*
 * Opens a dialog that lists every entity of the delivery-person type in a combo box and lets the
 * user pick one for the order whose id is shown in the title. The caller builds the dialog, shows
 * it, and then reads the public fields clicouOK and entregadorSelecionado once it hides. The combo
 * holds only names, added in list order, so the OK handler turns the selected combo index back
 * into an entity through the same list.
 */
package Sistema.evlarix;

import Sistema.Componentes.Button;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Control.PdvControl;
import Sistema.Model.AtributosVenda;

import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class EscolhaEntregadorDialog extends Dialog {

	/**
	 * Shared controller, used for the parent frame and for centring the dialog.
	 */
	private static PdvControl pdvControl = PdvControl.getPdvControl();

	/**
	 * Stays false on cancel or window close, so the caller can tell a real choice from a
	 * dismissal.
	 */
	public boolean clicouOK = false;
	/**
	 * Remains null unless OK was pressed with a valid selection.
	 */
	public Entidade entregadorSelecionado;

	public EscolhaEntregadorDialog(Long idPedido) {
		super(pdvControl.getFrame(), AtributosVenda.decodeString(""), true, false);
		clicouOK = false;
		Button btnOk = new Button(LancamentoProdutoEvlarix.decodeXorString(""));
		Button btnCancelar = new Button(AtributosVenda.decodeString(""));

		JPanel barraBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER));
		barraBotoes.add(btnOk);
		barraBotoes.add(btnCancelar);
		barraBotoes.setOpaque(false);

		final ComboBox cmbEntregador = new ComboBox();

		cmbEntregador.setEnviaTeclaAcao(false);
		cmbEntregador.setFont(cmbEntregador.getFont().deriveFont(18f));
		cmbEntregador.setPreferredSize(new Dimension(400, 40));
		cmbEntregador.requestFocus();

		// Kept final so the OK listener can index into it; it must stay in the same order as the
		// combo items.
		final List<Entidade> entregadores = EntidadeRN.getInstance()
				.buscarListaPorTipoEntidade(TipoEntidade.ENTREGADOR, true);

		// Combo index i matches entregadores.get(i), so two people with the same name are still
		// told apart by position.
		for (Entidade entidade : entregadores) {
			cmbEntregador.addItem(entidade.getNome());
		}

		FormPanel panel = new FormPanel(Densidade.ALTA);
		panel.setTitle(LancamentoProdutoEvlarix.decodeXorString("") + idPedido, 16);
		panel.setMaximumSize(new Dimension(panel.getMaximumSize().width, Integer.MAX_VALUE));
		panel.addComponent(cmbEntregador, AtributosVenda.decodeString(""), true);

		final JPanel jPanel1 = new JPanel();

		jPanel1.setOpaque(false);
		jPanel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		jPanel1.setLayout(new BorderLayout());
		jPanel1.add(panel, LancamentoProdutoEvlarix.decodeXorString(""));

		jPanel1.add(barraBotoes, AtributosVenda.decodeString(""));
		this.add(jPanel1);

		// Centres on screen first, then sizes, then centres on the frame, so the final position
		// uses the 420x200 size.
		this.setLocationRelativeTo(null);
		this.setSize(new Dimension(420, 200));

		this.setLocationRelativeTo(pdvControl.getFrame());
		this.desabilitaMenuFiscal();
		// Closing the window only hides it and leaves clicouOK false.
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);

		btnOk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				int index = cmbEntregador.getSelectedIndex();

				// With an empty list the index is -1, so OK does nothing and the dialog stays
				// open.
				if (index >= 0 && index < entregadores.size()) {
					entregadorSelecionado = entregadores.get(index);
					clicouOK = true;
					setVisible(false);
				}
			}
		});

		// Cancel hides the dialog without touching the result fields.
		btnCancelar.addActionListener(e -> setVisible(false));
	}

}
