/*
 * Builds a window whose work area is one tabbed pane with four panels: the dashboard, recurring
 * tasks, executed tasks and statistics. Each panel is created lazily by its getter and kept in a
 * field, so the tabs and any outside caller share one instance. The constructor fills the
 * dashboard once, and the tab change listener fills it again each time its tab is selected. The
 * other panels are only constructed here.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.sistema.Janela;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Gerenciador das tarefas do servidor de tarefas (programa 1510): o painel com a situação
 * do servidor, as tarefas recorrentes, as tarefas executadas e as estatísticas, cada um numa aba.
 * O painel é carregado ao abrir e a cada vez que sua aba volta a ser escolhida.
 */
public class GerenciadorTarefasYodaWW extends Janela {

	public static final long serialVersionUID = 1L;

	private UnicoTabbedPane abas;
	private DashBoardGerenciadorTarefas dashBoard;
	private TarefaRecorrenteYodaWW tarefasRecorrentes;
	private TarefaExecutadaYodaWW tarefasExecutadas;
	private EstatisticaTarefaYodaPanel estatisticas;

	public GerenciadorTarefasYodaWW() {
		super(null, XorStringDecoderA.decode(""));
		JPanel painel = new JPanel(new BorderLayout());
		painel.add(getAbas(), BorderLayout.CENTER);
		addPainelTrabalho(painel);
		// The change listener reacts only to later tab switches. This call covers the first
		// display, when the dashboard tab is already selected.
		getDashBoard().carregarValores(this);
	}

	private UnicoTabbedPane getAbas() {
		if (abas == null) {
			abas = new UnicoTabbedPane();
			abas.addTab(XorStringDecoderA.decode(""), getDashBoard());
			abas.addTab(XorStringDecoderA.decode(""), getTarefasRecorrentes());
			abas.addTab(XorStringDecoderA.decode(""), getTarefasExecutadas());
			abas.addTab(XorStringDecoderA.decode(""), getEstatisticas());
			abas.addChangeListener(evento -> {
				// Compared by identity with the dashboard field, which getDashBoard has already
				// set while the tabs were built. Only a switch to that exact tab triggers a
				// reload.
				if (abas.getSelectedComponent() == dashBoard) {
					dashBoard.carregarValores(GerenciadorTarefasYodaWW.this);
				}
			});
		}
		return abas;
	}

	/**
	 * Lazy getter; the tab and every carregarValores call use the same instance.
	 */
	public DashBoardGerenciadorTarefas getDashBoard() {
		if (dashBoard == null) {
			dashBoard = new DashBoardGerenciadorTarefas();
		}
		return dashBoard;
	}

	public TarefaRecorrenteYodaWW getTarefasRecorrentes() {
		if (tarefasRecorrentes == null) {
			tarefasRecorrentes = new TarefaRecorrenteYodaWW();
		}
		return tarefasRecorrentes;
	}

	public TarefaExecutadaYodaWW getTarefasExecutadas() {
		if (tarefasExecutadas == null) {
			tarefasExecutadas = new TarefaExecutadaYodaWW();
		}
		return tarefasExecutadas;
	}

	public EstatisticaTarefaYodaPanel getEstatisticas() {
		if (estatisticas == null) {
			estatisticas = new EstatisticaTarefaYodaPanel();
		}
		return estatisticas;
	}
}
