/*
 * Shows a tab with a table of pending NFC-e voiding records and one button that runs a bulk
 * correction. The table's renderer, grid and session come through the PendenciaNfceWW passed in,
 * and the grid rows come from PendenciaNfeRN. Components are built lazily by their getters and
 * cached in fields, so each is created once per panel. The button checks for an administrator and
 * asks for confirmation. It then runs the correction as a ww task, which reports success and
 * re-highlights the pending tabs.
 */
package br.telnerio.desktop.modulo.pdv;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import br.telnerio.commons.modulo.pdv.patches.CorrigiNfceEmDuplicidade;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.modulo.pdv.ww.PendenciaNfceWW;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public class PendenciaNfceInutilizacaoAba extends UnicoFormPanel {

	/**
	 * Shared helper for this tab: supplies the session, the cell renderer, the background task
	 * runner and the tab highlighting.
	 */
	private final PendenciaNfceWW ww;

	private UnicoPanel panelBotoes;
	private UnicoTablePanel tablePanel;
	private UnicoButton botaoNumeroUtilizada;

	public PendenciaNfceInutilizacaoAba(PendenciaNfceWW pendenciaWW) {
		ww = pendenciaWW;
		setLayout(new BorderLayout());
		add(getTablePanel(), XorStringDecoderA.decryptWithFixedKey(""));
		add(getPanelBotoes(), XorStringDecoderA.decryptWithFixedKey(""));
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public UnicoTablePanel getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new UnicoTablePanel();
			tablePanel.setConfiguradorTableCellRenderer(ww.criarUctcr(tablePanel));
			tablePanel.setGridControler(PendenciaNfeRN.getInstance().getGridInutilizacaoNfce(ww.getSessao()));
			tablePanel.createTable();
			// With auto-resize off, columns keep their own widths instead of being squeezed into
			// the visible width.
			tablePanel.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tablePanel.getBtnRefresh().setVisible(false);
		}
		return tablePanel;
	}

	private UnicoPanel getPanelBotoes() {
		if (panelBotoes == null) {
			panelBotoes = new UnicoPanel();
			panelBotoes.setLayout(new FlowLayout(FlowLayout.LEFT));
			panelBotoes.add(getBotaoNumeroUtilizada());
		}
		return panelBotoes;
	}

	private UnicoButton getBotaoNumeroUtilizada() {
		if (botaoNumeroUtilizada == null) {
			botaoNumeroUtilizada = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CONFIG);
			botaoNumeroUtilizada.addActionListener(evento -> corrigirInutilizacoesNumeroUtilizado());
		}
		return botaoNumeroUtilizada;
	}

	private void corrigirInutilizacoesNumeroUtilizado() {
		// Non-administrators get an error message and nothing is changed.
		if (!Contexto.getInstance().getSessao().getUsuario().isAdministrador()) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}
		int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		// Any answer other than 0 ends here without touching data.
		if (resposta != 0) {
			return;
		}
		// The message and the tab highlighting come after corrigirInutilizacoes inside the task,
		// so they only happen if it returns without throwing.
		ww.tarefa(() -> {
			new CorrigiNfceEmDuplicidade().corrigirInutilizacoes();
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			ww.destacarAbasPendencias(true);
		});
	}

}
