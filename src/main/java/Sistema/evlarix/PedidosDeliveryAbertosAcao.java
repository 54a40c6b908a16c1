/*
 * Shows the open delivery orders as a wrapping list of blocks and lets the operator pick one,
 * either by clicking a block or by typing its number. Both paths end in selecionarPedido, which
 * looks the number up in the shared contas map, marks the order ready through ProducaoAcao and
 * returns to the EntregaAcao given at construction. Orders it cannot accept produce a message
 * instead, and the operator is prompted again. setaPdvControl must be called before executa,
 * because executa and the lazy list builder both use pdvControl.
 */
package Sistema.evlarix;

import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Componentes.EvlarixScroll;
import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.RN.LogaDadosFechamento;
import Sistema.RN.RateioOperacao;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContainerConta;
import evlarix.pojo.TipoIntegracaoEvlarix;

public class PedidosDeliveryAbertosAcao implements Acao {

	private PdvControl pdvControl;
	private EntregaAcao retorno;
	/**
	 * Keyed by order number. It is replaced by the fetched accounts when the list is first built.
	 */
	private ContainerConta contas = new ContainerConta();
	/**
	 * Passed to DeliveryAcao when blocks are built, and read again from PdvControl on each
	 * executa.
	 */
	private boolean isExibirValores;

	private RoundedPanelEvlarix container;
	private JList listContas;
	private DefaultListModel<BlocoDelivery> listModel;

	public PedidosDeliveryAbertosAcao(EntregaAcao acaoRetorno) {
		this.retorno = acaoRetorno;
	}

	private void selecionarPedido(Long numero) {
		ContaCliente conta = contas.getContasAbertas().get(numero);
		RateioOperacao.IIiIiiiIIIII("");
		// A number not in the open-accounts map, for example 99 when only 12 and 15 are loaded,
		// gets a message and no further action.
		if (conta == null) {
			pdvControl.exibeMensagem(LogaDadosFechamento.IIiIiiiIIIII(""), RateioOperacao.IIiIiiiIIIII(""));
		} else {
			// Counter-pickup orders from the IFOOD integration are refused here, so they are never
			// marked ready through this screen.
			if (conta.isRetiradaNoBalcao() && conta.getTipoIntegracao() == TipoIntegracaoEvlarix.IFOOD) {
				pdvControl.exibeMensagem(LogaDadosFechamento.IIiIiiiIIIII(""), RateioOperacao.IIiIiiiIIIII(""));
			} else {
				ProducaoAcao.pedidoPronto(conta);
				// 27 = ESC: volta para a ação de retorno
				trataRequisicaoControle(27);
				// The early return skips the selection clearing and the new prompt below, because
				// the screen is being left.
				return;
			}
		}

		// Deferred so the selection is not cleared inside the listener call that led here. The
		// clearing fires a null selection, which the listener ignores.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				listContas.clearSelection();
			}
		});

		// Reopens the numeric prompt with the same arguments as executa, so the operator can try
		// again.
		pdvControl.getPainelEntradaSaida().leituraNumerica(LogaDadosFechamento.IIiIiiiIIIII(""), 6, 0, false, false, false);
	}

	private RoundedPanelEvlarix getContainer() {

		if (container == null) {

			container = new RoundedPanelEvlarix();
			container.setTitle(RateioOperacao.IIiIiiiIIIII(""), 16);
			container.setLayout(new BorderLayout());
			container.setOpaque(false);

			EvlarixScroll scroll = new EvlarixScroll(false, getListContas());
			container.add(scroll, LogaDadosFechamento.IIiIiiiIIIII(""));

		}

		return container;
	}

	private DefaultListModel<BlocoDelivery> getListModel() {
		if (listModel == null) {
			listModel = new DefaultListModel<>();
		}
		return listModel;
	}

	private JList getListContas() {
		if (listContas == null) {

			listContas = new JList();
			listContas.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			listContas.setLayoutOrientation(JList.HORIZONTAL_WRAP);
			// With HORIZONTAL_WRAP, a row count of 0 lets the list width decide how many blocks
			// fit on each row.
			listContas.setVisibleRowCount(0);
			listContas.setOpaque(false);
			listContas.setFocusable(false);
			listContas.setModel(getListModel());
			listContas.setCellRenderer(new BlocoDeliveryRenderer());
			listContas.putClientProperty(RateioOperacao.IIiIiiiIIIII(""), Boolean.TRUE);
			listContas.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent evento) {
					// Intermediate events are skipped, so one click selects exactly once.
					if (!evento.getValueIsAdjusting()) {
						if (listContas.getSelectedValue() == null) {
							return;
						}
						Long numero = ((BlocoDelivery) listContas.getSelectedValue()).getNumero();
						PedidosDeliveryAbertosAcao.this.selecionarPedido(numero);
					}
				}
			});

			// Runs only when the list is first created, so orders are fetched once per instance
			// and not again on later executa calls.
			contas = pdvControl.getClientEvlarix().buscarDeliveriesParaCarregarNaEntrega();
			List<BlocoDelivery> blocos = DeliveryAcao.get().getListContasModel(pdvControl, contas, isExibirValores);

			// Cleared first so the model holds only the blocks from this fetch.
			getListModel().removeAllElements();

			for (BlocoDelivery bloco : blocos) {
				getListModel().addElement(bloco);
			}
		}

		return listContas;
	}

	@Override
	public void setaPdvControl(PdvControl pdvControl) {
		this.pdvControl = pdvControl;
	}

	@Override
	public void executa() {
		pdvControl.getLog().escreve("", LogaDadosFechamento.IIiIiiiIIIII(""));
		pdvControl.getPdv().habilitaMenuDav(false);
		pdvControl.evlarixLayout();
		pdvControl.setaAreaDisplay(getContainer());
		pdvControl.setaAreaAuxiliar1Default();
		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(RateioOperacao.IIiIiiiIIIII(""));
		pdvControl.getPainelEntradaSaida().leituraNumerica(LogaDadosFechamento.IIiIiiiIIIII(""), 6, 0, false, false, false);

		isExibirValores = PdvControl.isExibirValoresContas();

	}

	@Override
	public void trataRequisicaoFuncao(int funcao) {
	}

	@Override
	public void trataEntradaDados(String dados) {

		try {
			String inputStr = dados;
			// Typed input such as "12" becomes 12L and takes the same path as a click. Non-numeric
			// text lands in the catch below.
			Long numero = Long.parseLong(inputStr);
			selecionarPedido(numero);
		} catch (NumberFormatException e) {
			pdvControl.exibeMensagem(RateioOperacao.IIiIiiiIIIII(""), LogaDadosFechamento.IIiIiiiIIIII(""));
		}

	}

	@Override
	public void trataRequisicaoControle(int controle) {
		// 27 = ESC
		if (controle == 27) {
			// Only ESC (27) is handled. Any other control code is ignored.
			pdvControl.executaAcao(retorno);
			pdvControl.retomaFoco();
		}
	}

}
