/*
 * Shows a delivery customer's past orders in the PDV display area and lets the operator redo one
 * of them. executa builds the menu and loads the customer's orders into the orders table, then
 * selects the first row. Selecting a row makes the listener fetch that order's items by its hash
 * and fill the items table. The redo function key rebuilds the selected order through
 * DeliveryHelper.refazer, records it with OperacoesEvlarix and shows any critiques it produced.
 * ESC restores the display and runs the ConsultaDeliveryAcao given to the constructor;
 * setaPdvControl must run before executa, since both executa and ESC use that field.
 */
package Sistema.evlarix;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.RN.Fechamento.ValidaPeriodoFechamentoAberto;
import Sistema.Tef.TefDiscadoDebug;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Entidade;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;

/**
 * Keeps the customer, the scheduled flag and the return action for the whole life of the screen;
 * the history panel is created once in the constructor and reused on every execution.
 */
public class HistoricoClienteDeliveryAcao implements Acao {

	private PdvControl pdvControl;
	private Entidade cliente;
	/**
	 * Not read here except to be passed on to DeliveryHelper.refazer when an order is redone.
	 */
	private boolean agendado;
	private FormPanel formPanel;
	private PainelHistoricoClienteDelivery painelHistorico;
	
	/**
	 * The same code enables the menu option in executa and is matched in trataRequisicaoFuncao, so
	 * both must stay equal for the key to work.
	 */
	private static final int TECLA_REFAZER_PEDIDO = 4;
	/**
	 * Action run again when the operator presses ESC, so the screen returns to where it was opened
	 * from.
	 */
	private ConsultaDeliveryAcao retorno;

    public HistoricoClienteDeliveryAcao(Entidade cliente, boolean agendado, ConsultaDeliveryAcao retorno) {
		this.retorno = retorno;
		this.cliente = cliente;
    	this.agendado = agendado;
		this.painelHistorico = new PainelHistoricoClienteDelivery();
	}

    /**
     * Built on first call and cached, so later executions show the same panel; the title is a
     * decoded text followed by the customer's name.
     */
    public FormPanel getFormPanel() {
		if(formPanel == null) {
			formPanel = new FormPanel(
                    ValidaPeriodoFechamentoAberto.decodeText("") + cliente.getNome(), Densidade.BAIXA);
			formPanel.setLayout(new BorderLayout());
			formPanel.setFocusable(false);
			formPanel.add(painelHistorico);
		}
		return formPanel;
	}

	@Override
	public void setaPdvControl(PdvControl pdvControl) {
		this.pdvControl = pdvControl;
	}

	@Override
	public void executa() {
		// Writes a log entry when the screen opens, before any of the layout changes.
		pdvControl.getLog().escreve("", TefDiscadoDebug.decodeXorString(""));
		pdvControl.evlarixLayout();
		pdvControl.setaAreaDisplay(getFormPanel());
		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(ValidaPeriodoFechamentoAberto.decodeText(""));
        pdvControl.getPainelMenu().habilitaOpcao(TECLA_REFAZER_PEDIDO, TefDiscadoDebug.decodeXorString(""));
		pdvControl.getPainelEntradaSaida().habilitaMensagem("");
		// A load failure only shows its message to the operator; the screen stays open with
		// whatever the tables already held.
		try {
			carregaDados();
		} catch (UnicoMensagemUsuarioException e) {
			pdvControl.exibeMensagem(e);
		}

        // seleciona a primeira linha da tabela
        if(painelHistorico.getTbPedidos().getModelo().getFonteDados().size() > 0) {
            painelHistorico.getTbPedidos().setRowSelectionInterval(0, 0);
        }
	}

	private void carregaDados() throws UnicoMensagemUsuarioException {
        
        // A null customer stops the load with a user message, which executa catches and displays.
        if (cliente == null)
            throw new UnicoMensagemUsuarioException(
                    ValidaPeriodoFechamentoAberto.decodeText(""),
                    TefDiscadoDebug.decodeXorString(""));
        
        
        // Popula a tabela de Pedidos
        List<ContaCliente> listaPedidos = PdvControl.getPdvControl().getClientEvlarix().buscarListaDeliveryPorCliente(cliente.getId());

        // A null result leaves the table's previous data source in place instead of clearing it.
        if(listaPedidos != null) {
            painelHistorico.getTbPedidos().getModelo().setFonteDados(listaPedidos);
            painelHistorico.getTbPedidos().getModelo().fireTableDataChanged();
        }

        // Obter referencia do componente de seleção de linha da tabela de Pedidos
        ListSelectionModel selectionModel = painelHistorico.getTbPedidos().getSelectionModel();
        // Colocar o listener
        selectionModel.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evento) {
                // Em "linhaSelecionada" vai estar o número da linha que está selecionada. Ou "-1", se não tiver ninguem
                int linhaSelecionada = painelHistorico.getTbPedidos().getSelectedRow();
                ContaCliente contaCliente = (ContaCliente) painelHistorico.getTbPedidos().getModelo().get(linhaSelecionada);
                if(contaCliente != null) {
                    List<ContaClienteItem> listaItens =
                            PdvControl.getPdvControl().getClientEvlarix().buscarItensPorHashConta(contaCliente.getHash());
                    painelHistorico.getTbItens().getModelo().setFonteDados(listaItens);
                    painelHistorico.getTbItens().getModelo().fireTableDataChanged();
                    // Row heights are recalculated after each refill, because item texts can
                    // differ in size from one order to the next.
                    PainelHistoricoClienteDelivery.updateRowHeights(painelHistorico.getTbItens(), 1);
                }
            }
        });
	}

	@Override
	public void trataRequisicaoFuncao(int codigo) throws UnicoMensagemUsuarioException {
        if (codigo == TECLA_REFAZER_PEDIDO){
            int idLinhaSelecionada = painelHistorico.getTbPedidos().getSelectedRow();
            // getSelectedRow returns -1 when no row is selected; in that case the key does
            // nothing.
            if (idLinhaSelecionada != -1){
                ContaCliente contaCliente = (ContaCliente) painelHistorico.getTbPedidos().getModelo().get(idLinhaSelecionada);
                // Orders with no situation are skipped silently and are not redone.
                if (contaCliente != null && contaCliente.getSituacao() != null) {
                    List<String> criticas = new ArrayList<>();
                    // refazer receives the empty criticas list and can add messages to it; the
                    // order it returns is recorded locally whether or not any message was added.
                    OperacoesEvlarix.registrarConsumoLocal(DeliveryHelper.refazer(contaCliente, cliente, agendado, criticas));
                    if (!criticas.isEmpty()) {
                        apresentarCriticasRefazerPedido(criticas);
                    }
                }
            }
        }
	}

    /**
     * Opens a window listing every message collected while the order was redone.
     */
    private void apresentarCriticasRefazerPedido(List<String> criticas) {
	    JanelaCriticasRefazerPedido criticasRefazerPedido = new JanelaCriticasRefazerPedido(pdvControl, criticas);
	    criticasRefazerPedido.setVisible(true);
    }

    @Override
	public void trataEntradaDados(String entrada) {
	}

	@Override
	public void trataRequisicaoControle(int keyCode) {
		// Only ESC is handled; the display is restored before the return action runs, and focus is
		// taken back after that action has set up its screen.
		if (keyCode == KeyEvent.VK_ESCAPE) {
			pdvControl.restauraPainelAreaDisplay();
			pdvControl.executaAcao(retorno);
			pdvControl.retomaFoco();
		}
	}

}
