/*
 * A tab panel that lists pending cancellations in a table, with one delete button beneath it. The
 * parent window ww supplies the session, the cell renderer setup, the marked rows and the
 * background task runner. The table, the button panel and the button are built lazily by their
 * getters, and the constructor calls each getter once, so each part is created a single time. One
 * column shows its timestamps as elapsed days, hours and minutes. Deleting removes each marked
 * row's pending note and cancellation operation, then reloads the table.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.PendenciaNfe;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CancelamentoOperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

public class PendenciaNfceCancelamentoAba extends UnicoFormPanel {

	private final PendenciaNfceWW ww;
	private UnicoTablePanel tablePanel;
	private UnicoPanel panelBotoes;
	private UnicoButton botaoExcluir;

	public PendenciaNfceCancelamentoAba(PendenciaNfceWW ww) {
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
			tablePanel.setGridControler(PendenciaNfeRN.getInstance().getGridCancelamento(ww.getSessao()));
			tablePanel.createTable();
			tablePanel.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tablePanel.getBtnRefresh().setVisible(false);
			// Replaces the renderer for the column under the decoded key; values that are not a
			// Timestamp keep the default text set by the super call.
			tablePanel.getMapRenderer().put(XorStringDecoderA.decode(""), new DefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value,
						boolean isSelected, boolean hasFocus, int row, int column) {
						super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

						if (value instanceof Timestamp) {
							Timestamp timestamp = (Timestamp) value;
							int minutos = Util.getDiferencaEmMinutos(DataHoraFactory.getDataHora(),
									timestamp.toLocalDateTime());

							// Example: 1500 minutes gives 1 day (1440), then 60 left gives 1 hour
							// and 0 minutes; days and hours are written only when above zero, but
							// minutes are always written.
							if (minutos > 0) {
								int dias = minutos / (24*60);
								int horas = (minutos % (24*60)) / 60;
								int minutosRestantes = (minutos % (24*60)) % 60;

								String texto = "";

								if (dias > 0) {
									texto += dias + XorStringDecoderA.decode("");
								}

								if (horas > 0) {
									texto += horas + XorStringDecoderA.decode("");
								}

								texto += minutosRestantes + XorStringDecoderA.decode("");

								setValue(texto);
							} else {
								// A zero or negative difference shows a fixed text instead of a
								// duration.
								setValue(XorStringDecoderA.decode(""));
							}
						}

						return this;
					}
			});
		}
		return tablePanel;
	}

	private UnicoPanel getPanelBotoes() {
		if (panelBotoes == null) {
			panelBotoes = new UnicoPanel();
			panelBotoes.setLayout(new FlowLayout(FlowLayout.LEFT));
			panelBotoes.add(getBotaoExcluir());
		}
		return panelBotoes;
	}

	private UnicoButton getBotaoExcluir() {
		if (botaoExcluir == null) {
			botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.addActionListener(e -> excluir());
		}
		return botaoExcluir;
	}

	private void excluir() {
		// The work runs through ww.tarefa, and the marked rows are read before the confirmation
		// question is shown.
		ww.tarefa(() -> {
			List listaSelecionados = ww.getLinhasMarcadas(getTablePanel());
			int yesno = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// A reply of 1 ends the task with nothing deleted.
			if (yesno == 1) {
				return;
			}
			Sessao sessao = ww.getSessao();
			for (Object linha : listaSelecionados) {
				LinkedHashMap mapa = (LinkedHashMap) linha;
				Long idOperacao = (Long) mapa.get(XorStringDecoderA.decode(""));
				Long idNfe = (Long) mapa.get("");

				// Both records are looked up outside the transaction; a lookup that gives null
				// only skips that one delete.
				CancelamentoOperacao op = CancelamentoOperacaoRN.getInstance().buscarPorId(idOperacao);
				PendenciaNfe nfe = PendenciaNfeRN.getInstance().buscarPorId(idNfe);

				// Each row gets its own persistir call, which deletes the pending note before the
				// operation.
				UnicoTransacao.persistir(() -> {
					if (nfe != null) {
						PendenciaNfeRN.getInstance().excluir(nfe, sessao);
					}
					if (op != null) {
						CancelamentoOperacaoRN.getInstance().excluir(op, sessao);
					}
				});
			}
			// The table is reloaded once, after every row has been handled.
			getTablePanel().atualizaTabela();
		});
	}
}
