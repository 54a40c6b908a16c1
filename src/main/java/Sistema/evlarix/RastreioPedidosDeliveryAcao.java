/*
 * Shows one customer's open delivery orders in a form with two tables, orders and the items of the
 * selected order. executa builds the form, loads the orders through carregaDados and selects the
 * first row. That selection fires the listener added in carregaDados, which fetches the order's
 * items by its hash. ESC restores the display area and goes back to the ConsultaDeliveryAcao given
 * at construction.
 */
package Sistema.evlarix;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.Control.TravaAcao;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Entidade;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evlarix.pojo.ContaCliente;

public class RastreioPedidosDeliveryAcao implements Acao {

	private PdvControl pdvControl;
	private ConsultaDeliveryAcao retorno;
	private Entidade cliente;
	private FormPanel formPanel;
	private PainelHistoricoClienteDelivery painelHistorico;

	public FormPanel getFormPanel() {
		if (formPanel == null) {
			// The title appends the customer's name, so cliente is read when the form is first
			// built.
			formPanel = new FormPanel(LoginSelfCheckout.IIiIiiiIIIII("") + cliente.getNome(), Densidade.BAIXA);
			formPanel.setLayout(new BorderLayout());
			formPanel.setFocusable(false);
			formPanel.add(painelHistorico);
		}
		return formPanel;
	}

	public RastreioPedidosDeliveryAcao(Entidade cliente, ConsultaDeliveryAcao retorno) {
		this.retorno = retorno;
		this.cliente = cliente;
		this.painelHistorico = new PainelHistoricoClienteDelivery();
	}

	@Override
	public void setaPdvControl(PdvControl pdvControl) {
		this.pdvControl = pdvControl;
	}

	@Override
	public void executa() {
		pdvControl.getLog().escreve("", TravaAcao.IIiIiiiIIIII(""));
		pdvControl.evlarixLayout();
		pdvControl.setaAreaDisplay(getFormPanel());
		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(LoginSelfCheckout.IIiIiiiIIIII(""));
		pdvControl.getPainelEntradaSaida().habilitaMensagem("");

		try {
			carregaDados();
		} catch (UnicoMensagemUsuarioException e) {
			pdvControl.exibeMensagem(e);
		}

		// Selecting row 0 only when rows exist fills the items table for the first order. This
		// works because the listener is registered in carregaDados just before.
		if (painelHistorico.getTbPedidos().getModelo().getFonteDados().size() > 0) {
			painelHistorico.getTbPedidos().setRowSelectionInterval(0, 0);
		}

	}

	private void carregaDados() throws UnicoMensagemUsuarioException {
		// Without a customer there is no id to search by, so the load stops with a user-facing
		// message.
		if (cliente == null) {
			throw new UnicoMensagemUsuarioException(TravaAcao.IIiIiiiIIIII(""), LoginSelfCheckout.IIiIiiiIIIII(""));
		}

		@SuppressWarnings("unchecked")
		List<ContaCliente> pedidos = (List<ContaCliente>) PdvControl.getPdvControl().getClientEvlarix().buscarListaDeliveryEmAbertoPorCliente(cliente.getId());
		// A null result leaves the orders table unchanged, not cleared.
		if (pedidos != null) {
			painelHistorico.getTbPedidos().getModelo().setFonteDados(pedidos);
			painelHistorico.getTbPedidos().getModelo().fireTableDataChanged();
		}

		painelHistorico.getTbPedidos().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {

				// Fires on every selection change, including programmatic ones such as the row 0
				// selection in executa.
				int row = painelHistorico.getTbPedidos().getSelectedRow();
				ContaCliente conta = (ContaCliente) painelHistorico.getTbPedidos().getModelo().get(row);
				if (conta != null) {
					// Items are fetched from the client on each selection, keyed by the account
					// hash, not cached per order.
					List itens = PdvControl.getPdvControl().getClientEvlarix().buscarItensPorHashConta(conta.getHash());
					painelHistorico.getTbItens().getModelo().setFonteDados(itens);
					painelHistorico.getTbItens().getModelo().fireTableDataChanged();
					// Row heights are recomputed after the new items are loaded, so cell heights
					// match the new contents.
					PainelHistoricoClienteDelivery.updateRowHeights(painelHistorico.getTbItens(), 1);
				}

			}
		});

	}

	@Override
	public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
	}

	@Override
	public void trataEntradaDados(String dados) {
	}

	@Override
	public void trataRequisicaoControle(int controle) {
		// 27 = ESC
		if (controle == 27) {
			// The display area is restored before the return action runs, so that action draws on
			// the restored area.
			pdvControl.restauraPainelAreaDisplay();
			pdvControl.executaAcao(retorno);
			pdvControl.retomaFoco();
		}
	}

}
