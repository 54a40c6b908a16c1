/*
 * Shows one table row per status record fetched through ClientNfceRetaguarda and lets the user
 * query or toggle the selected row's NFC-e emission mode. The constructor builds the lazily
 * created table and loads it once. consultarStatus and alterarFormaEmissao both start from the
 * selected row. alterarFormaEmissao reloads the list through atualizarStatus after a successful
 * change. Date cells are coloured by how close they are to the current day.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;

import evdemex.nfce.ClientNfceRetaguarda;
import evdemex.pojo.nfce.RetornoStatusServico;
import evdemex.servidor.nfce.StatusPdvFilial;

import unnamed.XorStringDecoderA;

public class StatusNfceView extends UnicoFormPanel {

	/**
	 * Built lazily by getTable, so the constructor, the renderer and each action share one
	 * instance.
	 */
	private UnicoTable<StatusPdvFilial> table;
	private ClientNfceRetaguarda client = new ClientNfceRetaguarda(true);
	
	public StatusNfceView() {
		setLayout(new BorderLayout());
		JScrollPane scroll = new JScrollPane(getTable());
		add(scroll, XorStringDecoderA.decode(""));
		atualizarStatus();
	}

	private UnicoTable<StatusPdvFilial> getTable() {
		if (table == null) {
			
			table = new UnicoTable<StatusPdvFilial>(getColunas()) {
				
				// Captured once when the table is created, so every date comparison uses that day
				// even if the panel stays open past midnight.
				final LocalDate HOJE = DataHoraFactory.getData();
				
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					Component c = super.prepareRenderer(renderer, row, column);
					Object v = StatusNfceView.this.getTable().getValueAt(row, column);
					if (v instanceof LocalDate) {
						LocalDate ld = (LocalDate) v;
						// Dates earlier than HOJE turn red, and dates from HOJE up to 30 days
						// ahead turn yellow with black text. With HOJE on the 10th, the 25th of
						// the same month is 15 days away and turns yellow, while the 9th turns
						// red.
						if (ld.compareTo(HOJE) < 0) {
							c.setBackground(Color.RED);
						} else if (ChronoUnit.DAYS.between(HOJE, ld) <= 30) {
							c.setBackground(Color.YELLOW);
							c.setForeground(Color.BLACK);
						} else {
							// Beyond 30 days the background goes back to the selection or table
							// colour, because the renderer component is reused and would otherwise
							// keep another cell's red or yellow.
							if (table.isRowSelected(row)) {
								c.setBackground(table.getSelectionBackground());
							} else {
								c.setBackground(table.getBackground());
							}
						}
					} else {
						if (table.isRowSelected(row)) {
							c.setBackground(table.getSelectionBackground());
						} else {
							c.setBackground(table.getBackground());
						}
					}
					return c;
				}
				
			};
			
			table.setRowHeight(25);
			table.setFont(new Font(XorStringDecoderA.decode(""), Font.PLAIN, 16));
		}
		return table;
	}

	/**
	 * Only the last of the seven columns gets LocalDateCellRenderer, but prepareRenderer colours
	 * any cell whose value is a LocalDate.
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 50));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 350));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50,
				new LocalDateCellRenderer()));
		return lista;
	}
	
	public void atualizarStatus() {
		try {
			// On UnicoMensagemUsuarioException the model is left untouched, so the table keeps its
			// previous rows.
			List<StatusPdvFilial> lista = client.getListaStatus();
			getTable().getModelo().setFonteDados(lista);
			getTable().getModelo().fireTableDataChanged();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}
	
	public void consultarStatus() {
		int i = getTable().getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected, and then nothing is queried.
		if (i > -1) {
			try {
				StatusPdvFilial o = getTable().getModelo().get(i);
				RetornoStatusServico r = client.consultarStatus(o);
				// A failure carried inside the returned RetornoStatusServico is shown with its
				// stack trace. Otherwise the status and reason are shown.
				if (r.getEx() != null) {
					JanelaMensagemComDetalhe.showMensagemAtencao(r.getEx().getMessage(), Util.getStackTrace(r.getEx()));
				} else {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
							+ r.getStatus() + XorStringDecoderA.decode("") + r.getMotivo());
				}
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		}
	}

	public void alterarFormaEmissao() {
		int i = getTable().getSelectedRow();
		if (i > -1) {
			StatusPdvFilial o = getTable().getModelo().get(i);
			// NORMAL becomes CONTINGENCIA_OFF_LINE_NFCE. Any other current form, offline
			// contingency included, goes back to NORMAL.
			FormaEmissaoNfe formaEmissaoNovo = FormaEmissaoNfe.NORMAL; 
			if (o.getFormaEmissao() == FormaEmissaoNfe.NORMAL) {
				formaEmissaoNovo = FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE;
			} 
			int ret = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("") + formaEmissaoNovo);
			// The server is changed only on an explicit YES, and the list reloads only if that
			// call succeeds.
			if (ret == JOptionPane.YES_OPTION) {
				try {
					client.alterarFormaEmissao(o.getFilial(), formaEmissaoNovo);
					atualizarStatus();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			}
		}
	}
	
}
