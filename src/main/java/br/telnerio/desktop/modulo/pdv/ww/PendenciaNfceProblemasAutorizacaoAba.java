/*
 * A tab panel that lists pending notes with authorization problems in a table, with one button
 * beneath it that passes the table to ww.copiarChave. The table, the button panel and the button
 * are created lazily by their getters; the constructor calls them once, so later calls return the
 * same instances. The grid comes from PendenciaNfeRN for the parent window's session, and the
 * table keeps fixed column widths.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTablePanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public class PendenciaNfceProblemasAutorizacaoAba extends UnicoFormPanel {

	private final PendenciaNfceWW ww;
	private UnicoTablePanel tablePanel;
	private UnicoPanel panelBotoes;
	private UnicoButton botaoCopiarChave;

	public PendenciaNfceProblemasAutorizacaoAba(PendenciaNfceWW ww) {
		super();
		this.ww = ww;
		setLayout(new BorderLayout());
		add(getTablePanel(), XorStringDecoderA.decode(""));
		add(getPanelBotoes(), XorStringDecoderA.decode(""));
	}

	public UnicoTablePanel getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new UnicoTablePanel();
			tablePanel.setConfiguradorTableCellRenderer(ww.criarUctcr(tablePanel));
			tablePanel.setGridControler(PendenciaNfeRN.getInstance().getGridProblemaAutorizacao(ww.getSessao()));
			tablePanel.createTable();
			tablePanel.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// The built-in refresh button is hidden, and nothing in this tab reloads the grid
			// itself.
			tablePanel.getBtnRefresh().setVisible(false);
		}
		return tablePanel;
	}

	private UnicoPanel getPanelBotoes() {
		if (panelBotoes == null) {
			panelBotoes = new UnicoPanel();
			panelBotoes.setLayout(new FlowLayout(FlowLayout.LEFT));
			panelBotoes.add(getBotaoCopiarChave());
		}
		return panelBotoes;
	}

	private UnicoButton getBotaoCopiarChave() {
		if (botaoCopiarChave == null) {
			botaoCopiarChave = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DUPLICAR);
			botaoCopiarChave.addActionListener(e -> ww.copiarChave(getTablePanel()));
		}
		return botaoCopiarChave;
	}
}
