/*
 * Shows every PDV status as a table row with colour-coded connection, base load and replicator
 * columns. A background thread started by the constructor reloads the rows every
 * TEMPO_REFRESH_SEGUNDOS and drives the progress bar. The refresh button reloads at once and
 * restarts that countdown. refresh converts each StatusPdv into a StatusPdvEx against the latest
 * replicator id and fills the list that the renderer reads.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusCargaBasePdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusConexaoPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicadorPdv;
import br.telnerio.commons.domain.pojo.pafecf.StatusPdv;
import br.telnerio.commons.domain.pojo.pafecf.StatusPdvEx;
import br.telnerio.commons.modulo.pdv.regranegocio.ReplicadorLogRN;
import br.telnerio.commons.modulo.pdv.regranegocio.StatusPdvRN;
import br.telnerio.desktop.ADireitaCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTableTwo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class StatusPdvView extends UnicoFormPanel {
	
	/**
	 * Green marks a healthy state. Red marks a connection that is not ONLINE. Amber marks a base
	 * load or replicator state that is not OK.
	 */
	private static final Color COR_OK 			= new Color(0, 176, 80);
	private static final Color COR_PROBLEMA 	= new Color(255, 0, 0);
	private static final Color COR_ALERTA 		= new Color(255, 192, 0);
	
	private static final int TEMPO_REFRESH_SEGUNDOS 	= 30;
	
	/**
	 * Indices follow the order of the columns list built in inicializarComponentes. They set
	 * column widths and pick the status columns in prepareRenderer.
	 */
	private static final int COLUNA_PDV 		= 0;
	private static final int COLUNA_FILIAL 		= 1;
	
	private static final int COLUNA_CONEXAO		= 4;
	private static final int COLUNA_CARGA_BASE	= 5;
	private static final int COLUNA_REPLICADOR 	= 6;
	private static final int COLUNA_SERIE_NFCE 	= 9;
		
	/**
	 * Starts at the interval so the loop's first pass loads data at once. Both the loop thread and
	 * the refresh button write it.
	 */
	private int tempoTotalSegundos = TEMPO_REFRESH_SEGUNDOS;
	private JButton btnRefresh;
	private JProgressBar progBar;
	
	private UnicoTableTwo<StatusPdvEx> table;
	private UnicoTableModelTwo<StatusPdvEx> tableModel;
	/**
	 * Cleared and refilled in place by refresh, and read by the renderer through model row
	 * indices.
	 */
	private List<StatusPdvEx> statusPdvExList = new ArrayList<>();
	
	/**
	 * Latest replicator log id, read at each refresh and passed to toStatusPdvEx for every PDV of
	 * that pass.
	 */
	private Long ultimoIdReplicadorServidor = 0L;
	
	public StatusPdvView() {	
		super();
		inicializarComponentes();
		// The polling thread runs an endless loop for the panel's lifetime.
		new Thread(() -> atualizaViewLoop(), XorStringDecoderA.decode("")).start();
    }

	private void inicializarComponentes() {
		btnRefresh = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.REFRESH);
		btnRefresh.setText(XorStringDecoderA.decode(""));
		// A manual refresh also restarts the countdown, so the next automatic reload comes a full
		// interval later.
		btnRefresh.addActionListener(e -> {
			refresh();
			progBar.setValue(100);
			tempoTotalSegundos = 0;
		});
		progBar = new JProgressBar(0, 100);
		progBar.setPreferredSize(new Dimension(100, 8));
		progBar.setForeground(COR_OK);

		JPanel painelNorth = new JPanel(new BorderLayout());
		painelNorth.add(btnRefresh, XorStringDecoderA.decode(""));
		painelNorth.add(progBar, XorStringDecoderA.decode(""));

		JPanel panelLeft = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelLeft.add(painelNorth);
		
		ADireitaCellRenderer aDireita = new ADireitaCellRenderer();
		
		List<UnicoTableModelTwoColuna> coluns = new ArrayList<>();
		coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), aDireita));
		coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), aDireita));	
		coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), aDireita));
		coluns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), aDireita));
		
		tableModel = new UnicoTableModelTwo<>(coluns);
		table = new UnicoTableTwo<StatusPdvEx>(tableModel) {
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component o = super.prepareRenderer(renderer, row, column);
				if (o instanceof JLabel) {
					JLabel label = (JLabel) super.prepareRenderer(renderer, row, column);
					// Unselected cells are first reset to the table colours, because the renderer
					// component is reused, and then status columns are recoloured. Selected rows
					// get only the selection colours.
					if (!table.isRowSelected(row)) {
						label.setBackground(table.getBackground());
						label.setForeground(table.getForeground());
						// a linha exibida pode estar ordenada; a lista segue a ordem do modelo
						StatusPdvEx pojo = statusPdvExList.get(convertRowIndexToModel(row));
						if (column == COLUNA_CONEXAO) {
							if (pojo.getStatusConexao() == StatusConexaoPdv.ONLINE) {
								label.setBackground(COR_OK);
							} else {
								label.setBackground(COR_PROBLEMA);
							}
						} else if (column == COLUNA_CARGA_BASE) {
							if (pojo.getStatusCargaBase() == StatusCargaBasePdv.OK) {
								label.setBackground(COR_OK);
							} else {
								label.setBackground(COR_ALERTA);
							}
						} else if (column == COLUNA_REPLICADOR) {
							if (pojo.getStatusReplicador() == StatusReplicadorPdv.OK) {
								label.setBackground(COR_OK);
							} else {
								label.setBackground(COR_ALERTA);
							}
						}
						// Comparing by identity works because only the connection branch sets the
						// COR_PROBLEMA constant itself, so white text applies just to offline
						// connection cells.
						if (label.getBackground() == COR_PROBLEMA) {
							label.setForeground(Color.WHITE);
						}
					} else {
						label.setBackground(table.getSelectionBackground());
						label.setForeground(table.getSelectionForeground());
					}
					return label;
				} else {
					return o;
				}
			}
		};
		table.setFont(new Font(XorStringDecoderA.decode(""), Font.PLAIN, 12));
		table.setRowHeight(25);
		table.getColumnModel().getColumn(COLUNA_PDV).setPreferredWidth(2);
		table.getColumnModel().getColumn(COLUNA_FILIAL).setPreferredWidth(2);
		table.getColumnModel().getColumn(COLUNA_CONEXAO).setPreferredWidth(140);
		table.getColumnModel().getColumn(COLUNA_CARGA_BASE).setPreferredWidth(140);
		table.getColumnModel().getColumn(COLUNA_REPLICADOR).setPreferredWidth(70);
		table.getColumnModel().getColumn(COLUNA_SERIE_NFCE).setPreferredWidth(2);
		// Header sorting is turned on, which is why the renderer maps view rows to model rows.
		table.setAutoCreateRowSorter(true);
		setLayout(new BorderLayout());
		add(panelLeft, XorStringDecoderA.decode(""));
		add(new JScrollPane(table), XorStringDecoderA.decode(""));
	}
	
	/**
	 * Synchronized because both the polling thread and the refresh button call it, and both
	 * rebuild the shared list. The replicator id is read before the PDV list, so every row in one
	 * pass compares against the same value.
	 */
	public synchronized void refresh() {
		this.ultimoIdReplicadorServidor = ReplicadorLogRN.getInstance().getUltimoId();
		this.statusPdvExList.clear();
		for (StatusPdv pdv : StatusPdvRN.getInstance().buscarListaParaExibirStatus()) {
			this.statusPdvExList.add(StatusPdvRN.getInstance().toStatusPdvEx(pdv, ultimoIdReplicadorServidor));
		}
		this.tableModel.setFonteDados(this.statusPdvExList);
		// Both the model and the table are notified, so the rows redraw with the new data.
		this.tableModel.fireTableDataChanged();
		this.table.fireTableDataChanged();
	}
	
	// Recarrega os status a cada TEMPO_REFRESH_SEGUNDOS, mostrando o tempo decorrido na barra de progresso
	private void atualizaViewLoop() {
		while (true) {
			if (tempoTotalSegundos >= TEMPO_REFRESH_SEGUNDOS) {
				refresh();
				tempoTotalSegundos = 0;
			}
			// The bar shows the elapsed share of the interval. After 15 passes, 15*100/30 gives
			// 50. At 30 the refresh resets the counter and the bar drops to 0.
			this.progBar.setValue((tempoTotalSegundos * 100) / TEMPO_REFRESH_SEGUNDOS);
			// Each pass waits on Util.espera(1000) and counts as one second toward the interval.
			Util.espera(1000);
			tempoTotalSegundos++;
		}
	}
	
	public UnicoTableTwo<StatusPdvEx> getTable() {
		return this.table;
	}

}
