/*
 * Swing form panel that lists e-commerce questions and answers, filtered by status, e-commerce
 * configuration and a date range, and shows the selected question and its answer under the table.
 * Each component is built lazily by its getter on first call and cached in its field, and the
 * constructor builds the whole tree through initComponets. Changes to the status or configuration
 * combo, the consult button (F5), the sync button (F11) and enviarResposta all lead to
 * buscarPerguntas. That method clears the answer, asks the business rule for the list and replaces
 * the table data. Selecting a row copies its question and answer into the text areas and allows
 * editing the answer only for unanswered items.
 */
package br.telnerio.desktop.modulo.ecommerce.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ecommerce.PerguntasRespostasEcommerce;
import br.telnerio.commons.domain.pojo.enuns.StatusPerguntaRespostaEcommerce;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.PerguntasRespostasEcommerceRN;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class PerguntasRespostasEcommerceView extends UnicoFormPanel<PerguntasRespostasEcommerce> {

	private UnicoFormPanel<?> formPanelPrincipal;

	private UnicoForm formFiltro;
	private UnicoFormPanel<?> formPanelFiltro;
	private UnicoEnumComboBox<StatusPerguntaRespostaEcommerce> comboStatusPerguntas;
	private UnicoAutoCompletionComboBox comboConfiguracaoEcommerce;
	private UnicoDateField txtDataInicial;
	private UnicoDateField txtDataFinal;
	private UnicoButton btnConsulta;
	private UnicoButton btnFiltroSincronizar;

	private UnicoFormPanel<?> formPanelTabelaPergunta;
	private UnicoTableBotoesPanel panelTabelaBotao;
	private UnicoTable<PerguntasRespostasEcommerce> tabelaPergunta;

	private UnicoFormPanel<?> formPanelPergunta;
	private UnicoForm formPergunta;
	private UnicoTextArea txtPergunta;

	private UnicoFormPanel<?> formPanelResposta;
	private UnicoForm formResposta;
	private UnicoTextArea txtResposta;

	public PerguntasRespostasEcommerceView() {
		initComponets();
		// F5 and F11 run the same action handlers as the consult and sync buttons, with no
		// modifier keys (0).
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getBtnConsulta().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F11, 0, getBtnFiltroSincronizar().getActionPerformed());
		// The first load uses NAO_RESPONDIDO, the same default the status combo is given in
		// getComboStatusPerguntas.
		buscarPerguntas(StatusPerguntaRespostaEcommerce.NAO_RESPONDIDO);
	}

	private void initComponets() {
		add(XorStringDecoderA.decode(""), getFormPanelPrincipal(), true);
	}

	private UnicoFormPanel<?> getFormPanelPrincipal() {
		if (formPanelPrincipal == null) {
			formPanelPrincipal = new UnicoFormPanel<>();
			formPanelPrincipal.setTitulo("");
			formPanelPrincipal.add(XorStringDecoderA.decode(""), getFormPanelFiltro(), true);
			formPanelPrincipal.add(XorStringDecoderA.decode(""), getFormPanelTabelaPergunta(), true);
		}
		return formPanelPrincipal;
	}

	private UnicoFormPanel<?> getFormPanelFiltro() {
		if (formPanelFiltro == null) {
			formPanelFiltro = new UnicoFormPanel<>();
			formPanelFiltro.setTitulo(XorStringDecoderA.decode(""));
			formPanelFiltro.add(XorStringDecoderA.decode(""), getFormFiltro(), true);
		}
		return formPanelFiltro;
	}

	private UnicoForm getFormFiltro() {
		if (formFiltro == null) {
			formFiltro = new UnicoForm();
			// Both date fields share this width, while the combos use 20 and 30.
			final int tamanhoCampo = 12;
			formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatusPerguntas(), 20, false, false);
			formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboConfiguracaoEcommerce(), 30, false, false);
			formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataInicial(), tamanhoCampo, false, false);
			formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataFinal(), tamanhoCampo, false, false);
			formFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getBtnConsulta(), 18, false, false);
			formFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getBtnFiltroSincronizar(), 20, false, true);
		}
		return formFiltro;
	}

	private UnicoEnumComboBox<StatusPerguntaRespostaEcommerce> getComboStatusPerguntas() {
		if (comboStatusPerguntas == null) {
			comboStatusPerguntas = new UnicoEnumComboBox<>(StatusPerguntaRespostaEcommerce.class, XorStringDecoderA.decode(""));
			// The default is set before the listener is registered, so setting it does not trigger
			// a query.
			comboStatusPerguntas.setValor(StatusPerguntaRespostaEcommerce.NAO_RESPONDIDO);
			// The status is read back from the combo instead of from the event, so the query
			// always uses what the combo currently shows.
			comboStatusPerguntas.addItemListener(evento -> buscarPerguntas((StatusPerguntaRespostaEcommerce) getComboStatusPerguntas().getSelectedItem()));
		}
		return comboStatusPerguntas;
	}

	@SuppressWarnings("unchecked")
	private UnicoAutoCompletionComboBox getComboConfiguracaoEcommerce() {
		if (comboConfiguracaoEcommerce == null) {
			comboConfiguracaoEcommerce = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			// Configuration options come from ConfiguracaoEcommerceCommonRN through a callback,
			// not from a fixed list.
			comboConfiguracaoEcommerce.setCarregarComboboxListener(() -> ConfiguracaoEcommerceCommonRN.getInstance().getComboPergutasRespostas());
			// Changing the configuration reloads the table with the status currently selected in
			// the status combo.
			comboConfiguracaoEcommerce.addItemListener(evento -> buscarPerguntas((StatusPerguntaRespostaEcommerce) getComboStatusPerguntas().getSelectedItem()));
		}
		return comboConfiguracaoEcommerce;
	}

	private UnicoDateField getTxtDataInicial() {
		if (txtDataInicial == null) {
			txtDataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return txtDataInicial;
	}

	private UnicoDateField getTxtDataFinal() {
		if (txtDataFinal == null) {
			txtDataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
			// Only the final date gets a default, the current date from DataHoraFactory; the
			// initial date field is given no value here.
			txtDataFinal.setValor(DataHoraFactory.getData());
		}
		return txtDataFinal;
	}

	private UnicoButton getBtnConsulta() {
		if (btnConsulta == null) {
			btnConsulta = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.REFRESH);
			// Passing null makes buscarPerguntas fall back to the status selected in the combo.
			btnConsulta.addActionListener(evento -> buscarPerguntas(null));
		}
		return btnConsulta;
	}

	private UnicoButton getBtnFiltroSincronizar() {
		if (btnFiltroSincronizar == null) {
			btnFiltroSincronizar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
			btnFiltroSincronizar.addActionListener(evento -> {
				try {
					// Syncs questions for the selected configuration id under the current session,
					// then reloads the table. If UnicoMensagemUsuarioException is thrown, the
					// reload is skipped and the error goes to UnicoTratamentoExcecao.
					PerguntasRespostasEcommerceRN.getInstance().sincronizarPerguntar(Contexto.getInstance().getSessao(), getComboConfiguracaoEcommerce().getValorLong());
					buscarPerguntas((StatusPerguntaRespostaEcommerce) getComboStatusPerguntas().getSelectedItem());
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnFiltroSincronizar;
	}

	private UnicoFormPanel<?> getFormPanelTabelaPergunta() {
		if (formPanelTabelaPergunta == null) {
			formPanelTabelaPergunta = new UnicoFormPanel<>();
			formPanelTabelaPergunta.setTitulo("");
			formPanelTabelaPergunta.add(XorStringDecoderA.decode(""), getPanelTabelaBotao(), true);
			formPanelTabelaPergunta.add(XorStringDecoderA.decode(""), getFormPanelPergunta(), true);
			formPanelTabelaPergunta.add(XorStringDecoderA.decode(""), getFormPanelResposta(), true);
		}
		return formPanelTabelaPergunta;
	}

	public UnicoTableBotoesPanel getPanelTabelaBotao() {
		if (panelTabelaBotao == null) {
			panelTabelaBotao = new UnicoTableBotoesPanel();
			panelTabelaBotao.setTitulo("");
			panelTabelaBotao.setLarguraPadraoBotao(80);
			panelTabelaBotao.setTable(getTabelaPergunta(), 22, 30);
			panelTabelaBotao.setSize(new Dimension(900, 200));
		}
		return panelTabelaBotao;
	}

	public UnicoTable<PerguntasRespostasEcommerce> getTabelaPergunta() {
		if (tabelaPergunta == null) {
			tabelaPergunta = new UnicoTable<>(getColunasTabelaPerguntas());
			tabelaPergunta.setPreferredScrollableViewportSize(new Dimension(900, 200));
			// Keeps the question and answer areas in step with the single selected row.
			tabelaPergunta.getSelectionModel().addListSelectionListener(evento -> {
				int selectedRow = getTabelaPergunta().getSelectedRow();
				PerguntasRespostasEcommerce objeto;
				// getSelectedRow returns -1 when nothing is selected, and the null check covers a
				// row with no backing object. In either case the text areas are left unchanged.
				if (selectedRow >= 0 && (objeto = (PerguntasRespostasEcommerce) getTabelaPergunta().getObjeto(selectedRow)) != null) {
					getTxtPergunta().setText(objeto.getPergunta());
					// The answer is cleared first so that an item with a null or empty answer does
					// not keep showing the answer of the previously selected row.
					getTxtResposta().setText("");
					if (!Util.stringNullOrEmpty(objeto.getResposta())) {
						getTxtResposta().setText(objeto.getResposta());
					}
					// The answer area is editable only for NAO_RESPONDIDO items, so answered
					// questions are shown read-only.
					getTxtResposta().setEnabled(StatusPerguntaRespostaEcommerce.NAO_RESPONDIDO.equals(objeto.getStatus()));
				}
			});
			tabelaPergunta.setSortable(true);
			tabelaPergunta.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tabelaPergunta.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tabelaPergunta.configurarColunas();
		}
		return tabelaPergunta;
	}

	/**
	 * Seven columns with widths 150+120+110+100+280+110+150 = 1020, more than the 900 viewport
	 * width set in getTabelaPergunta. Under AUTO_RESIZE_OFF the columns keep these widths instead
	 * of shrinking to fit. The third and sixth columns render LocalDateTime values.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTabelaPerguntas() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 110, new LocalDateTimeCellRenderer("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 100));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 280));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 110, new LocalDateTimeCellRenderer("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
		return list;
	}

	private UnicoFormPanel<?> getFormPanelPergunta() {
		if (formPanelPergunta == null) {
			formPanelPergunta = new UnicoFormPanel<>();
			formPanelPergunta.setTitulo(XorStringDecoderA.decode(""));
			formPanelPergunta.add(XorStringDecoderA.decode(""), getFormPergunta(), true);
		}
		return formPanelPergunta;
	}

	@SuppressWarnings("unchecked")
	private UnicoForm getFormPergunta() {
		if (formPergunta == null) {
			formPergunta = new UnicoForm();
			// Width 170 and 4 lines, the same sizes used for the answer form.
			final int tamanhoCampo = 170;
			final int tamanhoLinha = 4;
			formPergunta.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPergunta(), tamanhoCampo, tamanhoLinha, false, false);
		}
		return formPergunta;
	}

	private UnicoTextArea getTxtPergunta() {
		if (txtPergunta == null) {
			txtPergunta = new UnicoTextArea(XorStringDecoderA.decode(""), 4, 140);
			// The question is display-only; it is filled from the selected row and never edited
			// here.
			txtPergunta.setEnabled(false);
		}
		return txtPergunta;
	}

	private UnicoFormPanel<?> getFormPanelResposta() {
		if (formPanelResposta == null) {
			formPanelResposta = new UnicoFormPanel<>();
			formPanelResposta.setTitulo(XorStringDecoderA.decode(""));
			formPanelResposta.add(XorStringDecoderA.decode(""), getFormResposta(), true);
		}
		return formPanelResposta;
	}

	@SuppressWarnings("unchecked")
	private UnicoForm getFormResposta() {
		if (formResposta == null) {
			formResposta = new UnicoForm();
			final int tamanhoCampo = 170;
			final int tamanhoLinha = 4;
			formResposta.addFormComponente(XorStringDecoderA.decode(""), null, getTxtResposta(), tamanhoCampo, tamanhoLinha, false, false);
		}
		return formResposta;
	}

	private UnicoTextArea getTxtResposta() {
		if (txtResposta == null) {
			// The answer area starts enabled; the table selection listener then enables or
			// disables it by the selected item's status.
			txtResposta = new UnicoTextArea(XorStringDecoderA.decode(""), 4, 160);
		}
		return txtResposta;
	}

	/**
	 * A null status means the status currently selected in the combo. Dates and configuration are
	 * always read from the filter fields.
	 */
	private void buscarPerguntas(StatusPerguntaRespostaEcommerce status) {
		// Runs while the old list and selection are still in the table, so it checks the
		// previously selected item before the data is replaced.
		limpaDados();
		if (status == null) {
			status = (StatusPerguntaRespostaEcommerce) getComboStatusPerguntas().getSelectedItem();
		}
		List<PerguntasRespostasEcommerce> list = PerguntasRespostasEcommerceRN.getInstance()
				.buscarLista(getComboConfiguracaoEcommerce().getValorLong(), status, getTxtDataInicial().getLocalDate(), getTxtDataFinal().getLocalDate());
		// The business rule processes the fetched list before it is handed to the table.
		PerguntasRespostasEcommerceRN.getInstance().carregaDadosPerguntasRepostas(list);
		getTabelaPergunta().setFonteDados(list);
		// Notifies the table that its whole data source changed, so the new rows are displayed.
		getTabelaPergunta().fireTableDataChanged();
	}

	/**
	 * Sends the typed answer for the selected question, then reloads the table. An empty answer
	 * throws UnicoMensagemUsuarioException before the selection is checked. With an answer but no
	 * selected row, the method returns without sending and without error.
	 */
	public void enviarResposta() throws UnicoMensagemUsuarioException {
		if (Util.stringNullOrEmpty(getTxtResposta().getValorSring())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		int selectedRow = getTabelaPergunta().getSelectedRow();
		PerguntasRespostasEcommerce objeto;
		if (selectedRow >= 0 && (objeto = (PerguntasRespostasEcommerce) getTabelaPergunta().getObjeto(selectedRow)) != null) {
			// The answer is written into the row's own object before it is sent, so that object
			// carries the text even if sending fails.
			objeto.setResposta(getTxtResposta().getValorSring());
			PerguntasRespostasEcommerceRN.getInstance().enviarResposta(Contexto.getInstance().getSessao(), objeto);
			buscarPerguntas((StatusPerguntaRespostaEcommerce) getComboStatusPerguntas().getSelectedItem());
		}
	}

	/**
	 * Clears the answer area only when the selected item is NAO_RESPONDIDO. Answered items and an
	 * empty selection leave the text unchanged.
	 */
	public void limpaDados() {
		int selectedRow = getTabelaPergunta().getSelectedRow();
		PerguntasRespostasEcommerce objeto;
		if (selectedRow >= 0 && (objeto = (PerguntasRespostasEcommerce) getTabelaPergunta().getObjeto(selectedRow)) != null && StatusPerguntaRespostaEcommerce.NAO_RESPONDIDO.equals(objeto.getStatus())) {
			getTxtResposta().setText("");
		}
	}

}
