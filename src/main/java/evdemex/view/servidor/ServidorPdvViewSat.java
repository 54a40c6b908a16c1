/*
 * Lists the SAT filiais in a read-only table built once from
 * ParametrosNfceSatServidor.getParametrosSat. The panel has no refresh, so it shows whatever that
 * call returned when the panel was created.
 */
package evdemex.view.servidor;

import br.telnerio.desktop.UnicoPanel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import evdemex.servidor.ParametrosNfceSatServidor;

import unnamed.XorStringDecoderA;

/**
 * Aba de SAT do servidor do PDV: as filiais que emitem CF-e pelo SAT, com a localização e o CFOP de venda carregados na
 * subida do servidor.
 */
public class ServidorPdvViewSat extends UnicoPanel {

	public ServidorPdvViewSat() {
		setLayout(new BorderLayout());
		JTable tabela = new JTable(new ModeloSat(ParametrosNfceSatServidor.getParametrosSat()));
		tabela.setFillsViewportHeight(true);
		add(new JScrollPane(tabela), BorderLayout.CENTER);
	}

	private static final class ModeloSat extends AbstractTableModel {

		private static final int COLUNAS = 5;

		/**
		 * Stored as given rather than copied, so the table reads that exact list.
		 */
		private final List<ParametrosNfceSatServidor> linhas;

		ModeloSat(List<ParametrosNfceSatServidor> linhas) {
			this.linhas = linhas;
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
			ParametrosNfceSatServidor parametros = linhas.get(linha);
			// Each nested object is checked for null and yields an empty cell instead of a
			// NullPointerException. Columns run from 0 to 4, with default serving column 4 to
			// match COLUNAS of 5.
			switch (coluna) {
				case 0:
					return parametros.getFilial() == null ? null : parametros.getFilial().getCodigo();
				case 1:
					return parametros.getFilial() == null ? null : parametros.getFilial().getNome();
				case 2:
					return parametros.getEstado() == null ? null : parametros.getEstado().getNome();
				case 3:
					return parametros.getCidade() == null ? null : parametros.getCidade().getNome();
				default:
					return parametros.getCfopVenda() == null ? null : parametros.getCfopVenda().getCodigo();
			}
		}
	}
}
