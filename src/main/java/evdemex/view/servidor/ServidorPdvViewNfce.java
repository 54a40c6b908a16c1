/*
 * Shows NFC-e status per filial in a table refreshed by a background thread. The constructor
 * builds the table over a ModeloStatus and starts a daemon thread that loops forever. Each round
 * it loads the list from StatusPdvFilialHelper, hands it to the model on the Swing event thread,
 * closes the SQL connection and waits. The model only swaps whole lists and never edits rows in
 * place.
 */
package evdemex.view.servidor;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import evdemex.servidor.PdvLog;
import evdemex.servidor.PdvSrvLog;
import evdemex.servidor.nfce.StatusPdvFilial;
import evdemex.servidor.nfce.StatusPdvFilialHelper;

import unnamed.XorStringDecoderA;

/**
 * Aba de NFC-e do servidor do PDV: por filial, a forma de emissão (normal ou contingência), o ambiente, a validade do
 * certificado, a última consulta do status da SEFAZ e as pendências de contingência, inutilização e processamento.
 * Atualizada a cada 60 segundos.
 */
public class ServidorPdvViewNfce extends UnicoPanel {

	private final PdvLog LOG = PdvSrvLog.PDV_SRV;
	private final ModeloStatus modelo = new ModeloStatus();

	public ServidorPdvViewNfce() {
		setLayout(new BorderLayout());
		JTable tabela = new JTable(modelo);
		tabela.setFillsViewportHeight(true);
		add(new JScrollPane(tabela), BorderLayout.CENTER);
		// The thread is a daemon so this endless loop does not keep the JVM alive at shutdown.
		Thread atualizacao = new Thread(this::atualizar, XorStringDecoderA.decode(""));
		atualizacao.setDaemon(true);
		atualizacao.start();
	}

	private void atualizar() {
		while (true) {
			// Throwable is caught so a failed load is only logged and the loop carries on. In that
			// case the table keeps its previous rows.
			try {
				List<StatusPdvFilial> lista = StatusPdvFilialHelper.getLista();
				// The list is built off the event thread but installed on it, because Swing
				// components and their models are meant to be touched only there.
				SwingUtilities.invokeLater(() -> modelo.setLinhas(lista));
			} catch (Throwable e) {
				LOG.erro(e);
			} finally {
				// Runs after every round, successful or not, before the wait.
				ConnectionSql.closeConnection();
			}
			Util.espera(60000);
		}
	}

	private static final class ModeloStatus extends AbstractTableModel {

		private static final int COLUNAS = 9;

		private List<StatusPdvFilial> linhas = new ArrayList<>();

		void setLinhas(List<StatusPdvFilial> linhas) {
			// Null becomes an empty list, so getRowCount never sees null.
			this.linhas = linhas == null ? new ArrayList<>() : linhas;
			fireTableDataChanged();
		}

		@Override
		public int getRowCount() {
			return linhas.size();
		}

		@Override
		public int getColumnCount() {
			return COLUNAS;
		}

		@Override
		public String getColumnName(int coluna) {
			return XorStringDecoderA.decode("");
		}

		@Override
		public Object getValueAt(int linha, int coluna) {
			StatusPdvFilial status = linhas.get(linha);
			// There are nine columns, 0 to 8, and the default branch serves column 8. Adding a
			// column means raising COLUNAS and adding a case before default.
			switch (coluna) {
				case 0:
					return status.getFilial();
				case 1:
					return status.getNomeFilial();
				case 2:
					return status.getFormaEmissao();
				case 3:
					return status.getTipoAmbiente();
				case 4:
					return status.getValidadeCertificado();
				case 5:
					return status.getUltimaConsultaStatus();
				case 6:
					return status.getPendenciaContigencias();
				case 7:
					return status.getPendenciaInutilizacoes();
				default:
					return status.getPendenciasProcessamentos();
			}
		}
	}
}
