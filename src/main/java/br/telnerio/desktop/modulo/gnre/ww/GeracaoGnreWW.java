/*
 * A Swing list window for GNRE records, driven by the GnreRN business rules. The constructor wires
 * three things: a renderer that colours the status column by each record's status, a selection
 * listener that enables or relabels the edit and delete buttons from that status, and a colour
 * legend in the footer. It also adds a date filter in the header that starts at today. The
 * transmit and print actions work on the checked ids or, without checkboxes, on the selected row.
 * Delete either cancels the record with a justification or falls back to the inherited removal,
 * depending on the status flags.
 */
package br.telnerio.desktop.modulo.gnre.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.StatusGnre;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.contabil.ModuloSistemaPeriodoContabil;
import br.telnerio.commons.domain.pojo.gnre.Gnre;
import br.telnerio.commons.modulo.contabilidade.regranegocio.PeriodoContabilRN;
import br.telnerio.commons.modulo.gnre.GnreManager;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEntradaTexto;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * List window whose detail window is a GeracaoGnreTransacao, with GnreRN as its business rule.
 */
@SuppressFBWarnings(value = "OBL_UNSATISFIED_OBLIGATION_EXCEPTION_EDGE", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class GeracaoGnreWW extends JanelaTrabalharCom<GnreRN> {
	public static final long serialVersionUID = 1L;

	/**
	 * Created on first call to its getter, so it stays null until then.
	 */
	private UnicoButton btnTransmitir;
	private UnicoButton btnImprimirGuia;

	/**
	 * Building the filter panel is the last step, and it has a side effect: it applies today's
	 * date condition and refreshes the table during construction.
	 */
	public GeracaoGnreWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(GnreRN.getInstance());
		this.montaJanela();
		this.setColunaDescricao(XorStringDecoderA.decode(""));
		this.addButtonAcao(getBtnTransmitir());
		this.addButtonAcao(getBtnImprimirGuia());

		// Only the status column is coloured. For each row it looks up the record by its id and
		// uses the palette colour of that record's status; if no record is found, or for any other
		// column, the cell is white.
		getTablePanel().setConfiguradorTableCellRenderer((cellRenderer, row, column) -> {
			if (column == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
				Long valorLinha = (Long) getTable().getValueAt(row, getTable().getIndexColuna(""));

				Gnre gnreTmp = GnreRN.getInstance().buscarPorId(valorLinha);

				if (gnreTmp != null) {
					cellRenderer.setBackground(gnreTmp.getStatus().getPaleta().getCor());
				} else {
					cellRenderer.setBackground(Color.WHITE);
				}
			} else {
				cellRenderer.setBackground(Color.WHITE);
			}
		});

		// Does nothing when no row is selected or the window is read-only. If a status forbids
		// deletion but allows cancelling, the delete button stays enabled and is relabelled, and
		// excluir() takes the cancel path on the same test.
		getTable().getSelectionModel().addListSelectionListener(e -> {
			if (isLinhaSelecionada() && !isApenasVisualizar()) {
				Long valor = this.getTablePanel().getValorFromLinhaSelecionadaLong("");
				Gnre gnreTmp = GnreRN.getInstance().buscarPorId(valor);

				if (gnreTmp != null) {
					getBtnAlterar().setEnabled(gnreTmp.getStatus().isPermiteAlterar());
					if (!gnreTmp.getStatus().isPermiteExcluir() && gnreTmp.getStatus().isPermiteCancelar()) {
						getBtnExcluir().setEnabled(true);
						getBtnExcluir().setText(XorStringDecoderA.decode(""));
					} else {
						getBtnExcluir().setEnabled(gnreTmp.getStatus().isPermiteExcluir());
						getBtnExcluir().setText(XorStringDecoderA.decode(""));
					}
				}
			}
		});

		// One legend entry per StatusGnre constant, using the same palette colours as the cell
		// renderer.
		for (StatusGnre status : EnumUtils.criarLista(StatusGnre.class)) {
			this.addComponenteRodape(getLegenda(status.getPaleta().getCor(), status.getDescricao()));
		}

		addComponenteCabecalho(createPanelFiltro());
	}

	/**
	 * Replaces every existing condition with a single lower bound. For example, a date of the 10th
	 * lists only records dated on or after the 10th, and the table is reloaded at once.
	 */
	private void filtroDataAtual(LocalDate data) {
		getTablePanel().getGridControler().limparCondicoes();
		getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode("")));
		getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, data));
		this.atualizaTabela();
	}

	/**
	 * Seeds the start field with today and applies that filter straight away, so the first load
	 * already shows only today onward.
	 */
	private JPanel createPanelFiltro() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		UnicoDateField txfEmissaoDe = new UnicoDateField(XorStringDecoderA.decode(""));
		UnicoDateField txfEmissaoAte = new UnicoDateField(XorStringDecoderA.decode(""));

		UnicoButton btnPesquisar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
		// Data atual como filtro inicial
		LocalDate localDate = DataHoraFactory.getData();
		txfEmissaoDe.setValor(localDate);
		filtroDataAtual(localDate);

		// Adiciona evento no botao pesquisar
		btnPesquisar.addActionListener(e -> {
			// Each search starts from cleared conditions, so an empty field adds no bound. Filling
			// both fields with the 1st and the 31st gives an inclusive range from the 1st through
			// the 31st.
			getTablePanel().getGridControler().limparCondicoes();
			if (txfEmissaoDe.getValor() != null) {
				getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, txfEmissaoDe.getLocalDate()));
			}
			if (txfEmissaoAte.getValor() != null) {
				getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, txfEmissaoAte.getLocalDate()));
			}
			this.atualizaTabela();
		});

		UnicoButton btnLimpar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
		// Adiciona evento no botao limpar
		btnLimpar.addActionListener(e -> {
			// Both fields and all conditions are cleared, so the table reloads with no date bound.
			txfEmissaoDe.setValor(null);
			txfEmissaoAte.setValor(null);
			getTablePanel().getGridControler().limparCondicoes();
			this.atualizaTabela();
		});

		panel.add(new UnicoLabel(XorStringDecoderA.decode("")));
		panel.add(txfEmissaoDe);
		panel.add(new UnicoLabel(XorStringDecoderA.decode("")));
		panel.add(txfEmissaoAte);

		panel.add(btnPesquisar);
		panel.add(btnLimpar);

		return panel;
	}

	/**
	 * Returns a panel that pairs a colour swatch with its status description.
	 */
	private JPanel getLegenda(Color color, String strDescricao) {
		JPanel jLegenda = new JPanel();
		jLegenda.setBackground(color);
		jLegenda.setSize(50, 50);

		JLabel jDescricao = new JLabel();
		jDescricao.setText(strDescricao);

		JPanel jPanel = new JPanel();
		jPanel.add(jLegenda);
		jPanel.add(jDescricao);

		return jPanel;
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The child transaction receives the id from getId().
		return new GeracaoGnreTransacao(getId(), XorStringDecoderA.decode(""));
	}

	/**
	 * The button is built once, and the listener and F9 shortcut are attached only at that time.
	 * Business-message exceptions from the action are shown to the user here instead of reaching
	 * the Swing event thread.
	 */
	public UnicoButton getBtnTransmitir() {
		if (btnTransmitir == null) {
			btnTransmitir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.TRANSFERIR);
			btnTransmitir.addActionListener(e -> {
				try {
					transmitirGnre();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
			configuraTeclaAtalho(KeyEvent.VK_F9, btnTransmitir.getActionPerformed());
		}
		return btnTransmitir;
	}

	/**
	 * Same lazy pattern as the transmit button, bound to F10.
	 */
	public UnicoButton getBtnImprimirGuia() {
		if (btnImprimirGuia == null) {
			btnImprimirGuia = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
			btnImprimirGuia.addActionListener(e -> {
				try {
					imprimirGuias();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
			configuraTeclaAtalho(KeyEvent.VK_F10, btnImprimirGuia.getActionPerformed());
		}
		return btnImprimirGuia;
	}

	/**
	 * In checkbox mode this returns every checked id. Otherwise it wraps the selected row's id in
	 * an immutable list that always has size one.
	 */
	private List<Long> getIdsGnreSelecionado() {
		List<Long> idsGnre;

		if (getTablePanel().getGridControler().isUsarCheckbox()) {
			idsGnre = getTablePanel().getIdsSelecionados("");
		} else {
			// Sem checkbox, usa a linha selecionada
			idsGnre = Collections.singletonList(getTablePanel().getValorFromLinhaSelecionadaLong(""));
		}

		return idsGnre;
	}

	private void transmitirGnre() throws UnicoMensagemUsuarioException {
		// The accounts-payable accounting period is checked for today's date before any id is
		// read. A closed period throws, which stops the transmission, and the button listener
		// reports it.
		PeriodoContabilRN.getInstance().validaPeriodoContabil(Contexto.getInstance().getSessao(), 0, ModuloSistemaPeriodoContabil.CONTAS_A_PAGAR, DataHoraFactory.getData());

		List<Long> idsGnre = getIdsGnreSelecionado();
		if (!Util.listNullOrEmpty(idsGnre)) {
			// doProcesso runs before the window is shown, and the table is refreshed afterwards so
			// the status colours reflect the result.
			JanelaProcessoGNRE janela = new JanelaProcessoGNRE(idsGnre);
			janela.doProcesso();
			janela.setVisible(true);
			atualizaTabela();
		} else {
			// With no ids, the user only gets a warning and nothing is thrown.
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

	private void imprimirGuias() throws UnicoMensagemUsuarioException {
		List<Long> idsGnre = getIdsGnreSelecionado();

		if (!Util.listNullOrEmpty(idsGnre)) {
			// A single call returns the guides for all ids as bytes. These are written to a
			// temporary file, which is then opened with the system's default program.
			byte[] bB64ImprimirGuia = new GnreManager(Contexto.getInstance().getSessao()).imprimirGnre(idsGnre, Contexto.getInstance().getSessao());

			try {
				File tempFile = File.createTempFile(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				Util.byteArray2File(bB64ImprimirGuia, tempFile);
				UtilDesktop.abrirArquivoProgramaPadrao(tempFile.getAbsolutePath());
			} catch (IOException e) {
				// The IOException is wrapped as a user message, which the print button's listener
				// displays.
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), e);
			}
		} else {
			// Unlike transmit, an empty selection here is reported by throwing.
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

	/**
	 * Uses the same status test as the selection listener. A status that can be cancelled but not
	 * deleted asks for a justification and cancels, while a deletable status uses the inherited
	 * delete.
	 */
	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada() && !isApenasVisualizar()) {
			Long idGnre = getTablePanel().getValorFromLinhaSelecionadaLong("");
			Gnre gnreCorrente = GnreRN.getInstance().buscarPorId(idGnre);

			if (gnreCorrente != null) {
				if (!gnreCorrente.getStatus().isPermiteExcluir() && gnreCorrente.getStatus().isPermiteCancelar()) {
					// A blank or dismissed justification leaves the record and the table
					// unchanged.
					String strJustificativa = JanelaEntradaTexto.mostraJanelaTexto(XorStringDecoderA.decode(""), 1);
					if (!Util.stringNullOrEmpty(strJustificativa)) {
						// The cancellation runs between the start of the transaction and the
						// commit. If cancelarGnre throws, the commit and the refresh are skipped
						// and the exception propagates.
						ConnectionSql.inicioTransacao();
						GnreRN.getInstance().cancelarGnre(Contexto.getInstance().getSessao(), gnreCorrente, strJustificativa);
						ConnectionSql.commit();
						this.atualizaTabela();
					}
				} else {
					// A status that allows neither deletion nor cancelling does nothing here.
					if (gnreCorrente.getStatus().isPermiteExcluir()) {
						super.excluir();
					}
				}
			}
		}
	}
}
