/*
 * Lists loads (Carga) in a work-with window and filters them by period, load status and conference
 * status. It also drives the lifecycle actions on a load: close, write off, reopen, conference,
 * manifest generation, history and two extra prints. The constructor builds the window and header
 * filters, installs a cell renderer and a selection listener, runs an initial filter and registers
 * the action buttons. Each button is created lazily by its getter, which also binds its listener
 * and shortcut. The state-changing actions (close, write off, reopen, alter, delete) reload the
 * selected Carga through CargaRN and check its StatusCarga flags before acting, so the enabled
 * state of a button is not the only guard. Close and write-off refresh the table when the document
 * they open is closed; reopen refreshes right after the business call.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusCargaDocumento;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusCarga;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.regranegocio.CargaDocumentoCommonRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaDocumentoRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaItemRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.ProcessaPedidoFaturamentoCargaWW;
import br.telnerio.desktop.modulo.expedicao.componentes.ComponenteConferencia;
import br.telnerio.desktop.modulo.expedicao.relatorio.ManifestoCargaView;
import br.telnerio.desktop.modulo.expedicao.relatorio.MontagemCargaView;
import br.telnerio.desktop.modulo.manifesto.ww.ManifestoDocumentoTransacao;
import br.telnerio.desktop.modulo.manifesto.ww.ManifestoDocumentoView;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Color;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import unnamed.XorStringDecoderA;

public class CargaWW extends JanelaTrabalharCom<CargaRN> {

	/**
	 * Action buttons are null until their getter first runs; always reach them through the getter
	 * so the listener and shortcut are bound exactly once.
	 */
	private UnicoButton botaoBaixar;
	private UnicoButton botaoAbrir;
	private UnicoButton botaoFechar;
	private UnicoButton botaoFiltrar;
	private UnicoButton botaoLimpar;
	private UnicoButton botaoMDFe;
	private UnicoButton botaoHistorico;

	private UnicoPeriodoComponente periodoData;

	private UnicoComboBox comboStatus;
	
	/**
	 * Split button for conference; its anonymous subclass supplies the program id and the selected
	 * load as the document being checked.
	 */
	private ComponenteConferencia botaoConferencia;
	/**
	 * Optional conference-status filter; a null value means no conference condition is added in
	 * filtrar.
	 */
	private UnicoEnumComboBox<StatusConferencia> comboConferencia;

	public CargaWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(CargaRN.getInstance());
		montaJanela();
		montaFiltroCabecalho();
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
		configuraTable();
		// The initial load runs after the header components exist, so it uses their default empty
		// values and returns the unfiltered list.
		filtrar();
		adicionaImpressoesAdicionais();
		// The action buttons are registered only after the table and filter are set up; their
		// getters create them here if they were not built earlier.
		addButtonAcao(getBotaoFechar());
		addButtonAcao(getBotaoBaixar());
		addButtonAcao(getBotaoAbrir());
		addButtonAcao(getBotaoHistorico());
		addButtonAcao(getBotaoMDFe());
		addButtonAcao(getBotaoConferencia());

	}

	@Override
	protected JanelaTransacao<CargaView> criaTransacaoFilha() {
		// A failed lookup is swallowed and becomes null, which makes permiteColunaStatusDocumento
		// return false, so the child transaction still opens, just without the document status
		// column.
		Carga c;
		try {
			c = getCargaSelecionada();
		} catch (UnicoMensagemUsuarioException e) {
			c = null;
		}
		return new CargaTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""), false, permiteColunaStatusDocumento(c), null);
	}

	public void montaFiltroCabecalho() {
		addComponenteCabecalho(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
		addComponenteCabecalho(getComboStatus());
		addComponenteCabecalho(getPeriodoData());
		addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
		addComponenteCabecalho(getComboConferencia());
		addComponenteCabecalho(getBotaoFiltrar());
		addComponenteCabecalho(getBotaoLimpar());
	}

	public void configuraTable() {
		// Only one column gets a status colour; every other cell is reset to white because Swing
		// reuses renderer components between cells and a colour would otherwise carry over.
		getTablePanel().setConfiguradorTableCellRenderer((celula, linha, coluna) -> {
			if (coluna == getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""))) {
				Long id = (Long)getTable().getValueAt(linha, getTable().getIndexColuna(""));
				// The conference status is fetched by load id for each rendered cell of this
				// column, so painting cost grows with the number of visible rows.
				StatusConferencia statusConferencia = EnumUtils.getPorId(StatusConferencia.class, CargaRN.getInstance().buscarValorPorID(id, XorStringDecoderA.decryptWithFixedKey("")));
				if(statusConferencia != null) {
					celula.setBackground(statusConferencia.getPaleta().getCor());
				} else {
					// No matching conference status, for example a null stored value, falls back
					// to white.
					celula.setBackground(Color.WHITE);
				}
				
			} else {
				celula.setBackground(Color.WHITE);
			}
		});
		getTable().getSelectionModel().addListSelectionListener(evento -> {
			// Button states follow the flags of the freshly reloaded load, not the values shown in
			// the grid.
			if (isLinhaSelecionada()) {

				try {
					StatusCarga statusCarga = getCargaSelecionada().getStatus();

					getBotaoAbrir().setEnabled(statusCarga.isPodeAbrir());
					// In view-only mode the listener stops after setting Abrir, so alter, delete,
					// write-off and close keep whatever enabled state they already had.
					if (isApenasVisualizar()) {
						return;
					}
					getBtnAlterar().setEnabled(statusCarga.isPodeAlterar());
					getBtnExcluir().setEnabled(statusCarga.isPodeExcluir());
					getBotaoBaixar().setEnabled(statusCarga.isPodeBaixar());
					getBotaoFechar().setEnabled(statusCarga.isPodeFechar());

				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}

			}
		});
	}

	private void adicionaImpressoesAdicionais() {
		// Registers two extra print entries; each listener only delegates to a private method that
		// reads the currently selected row when the entry is triggered.
		addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""),
			new ImpressaoAdicionalListener() {
				@Override
				public String getDescricao() {
					return XorStringDecoderA.decryptWithFixedKey("");
				}

				@Override
				public String getIcone() {
					return null;
				}

				@Override
				public void imprimir() {
					imprimirManifestoCarga();
				}
			});

		addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {
			@Override
			public String getDescricao() {
				return XorStringDecoderA.decryptWithFixedKey("");
			}

			@Override
			public String getIcone() {
				return null;
			}

			@Override
			public void imprimir() {
				imprimirMontagemCarga();
			}
		});

	}

	public UnicoButton getBotaoBaixar() {
		if (botaoBaixar == null) {
			botaoBaixar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				IconesFactory.Botoes.GRAVAR);

			// The field is already assigned at this point, so the nested getter call returns this
			// same button instead of recursing.
			configuraTeclaAtalho(118, getBotaoBaixar().getActionPerformed());

			botaoBaixar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoBaixar.addActionListener(evento -> {
				if (isLinhaSelecionada()) {
					try {
						Carga carga = getCargaSelecionada();
						// The status is checked again at click time because a shortcut can fire
						// the action even when the button state is stale.
						if (!carga.getStatus().isPodeBaixar()) {
							return;
						}
						CargaBaixaTransacao transacao = new CargaBaixaTransacao();
						transacao.setIdBinding(carga.getId());
						// The id binding is set before the mode, and the table is refreshed only
						// when the write-off document closes, so the grid shows the status after
						// the write-off.
						transacao.setModo(1);
						TrabalharComFrame.addDocument(transacao).addDocumentComponentListener(new DocumentComponentAdapter() {

							@Override
							public void documentComponentClosed(DocumentComponentEvent eventoDocumento) {
								atualizaTabela();

							}
						});

					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}

				}
			});
		}
		return botaoBaixar;
	}

	public UnicoPeriodoComponente getPeriodoData() {
		if (periodoData == null) {
			periodoData = new UnicoPeriodoComponente();
		}
		return periodoData;
	}

	public UnicoButton getBotaoFiltrar() {
		if (botaoFiltrar == null) {
			botaoFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.FILTRO);
			botaoFiltrar.addActionListener(evento -> filtrar());
		}
		return botaoFiltrar;
	}

	public UnicoButton getBotaoLimpar() {
		if (botaoLimpar == null) {
			botaoLimpar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.LIMPAR);
			botaoLimpar.addActionListener(evento -> limparFiltro());
		}
		return botaoLimpar;
	}

	@SuppressWarnings("unchecked")
	private void filtrar() {
		// Conditions accumulate only for the filters that have a value; with every filter empty
		// both lists stay empty and the grid loads without restrictions.
		List<Condicao> condicoes = new ArrayList<>();
		List<Referencia> referencias = new ArrayList<>();		
		if (getPeriodoData().getDataInicial() != null) {
			condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, getPeriodoData().getDataInicial()));
		}

		if (getPeriodoData().getDataFinal() != null) {
			condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, getPeriodoData().getDataFinal()));
		}

		// The combo's selected position is used directly as a StatusCarga id; when no status has
		// that id, getPorId yields null and no status condition is added.
		StatusCarga status = EnumUtils.getPorId(StatusCarga.class, getComboStatus().getSelectedIndex());

		if (status != null) {
			condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, status.getId().intValue()));
		}		

		if (getComboConferencia().getValor() != null) {
			// Filtering by conference status needs an extra reference added to the grid query, and
			// the condition compares against the enum's id as an int.
			referencias.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
			condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, getComboConferencia().getValor().getId().intValue()));
		}

		// References and conditions are replaced as a whole each time, so a previous filter never
		// leaks into the next one.
		getTablePanel().getGridControler().setReferencias(referencias);
		getTablePanel().getGridControler().setCondicoes(condicoes);
		getTablePanel().atualizaTabela();
	}

	@SuppressWarnings("unchecked")
	private void limparFiltro() {
		// Clears every header filter, then swaps in a fresh grid controller from CargaRN instead
		// of emptying the lists, dropping any references and conditions set by filtrar.
		getPeriodoData().setDataInicial(null);
		getPeriodoData().setDataFinal(null);
		getComboStatus().setSelectedIndex(0);
		getComboConferencia().setValor(null);
		getTablePanel().setGridControler(CargaRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
		getTablePanel().atualizaTabela();
		
	}

	public UnicoComboBox getComboStatus() {
		if (comboStatus == null) {
			comboStatus = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			// Item order matters: filtrar turns the selected position into a StatusCarga id, so
			// inserting or reordering items changes which status is filtered.
			comboStatus.addItem(StatusCarga.ABERTA.getDescricao());
			comboStatus.addItem(StatusCarga.FECHADA.getDescricao());
			comboStatus.addItem(StatusCarga.BAIXADA.getDescricao());
			comboStatus.addItem(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboStatus;
	}

	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada() && !isApenasVisualizar()) {
			// The status is reloaded from the database, so a load whose status changed since the
			// grid was drawn is refused here with a warning.
			if (getCargaSelecionada().getStatus().isPodeAlterar()) {
				super.alterar();
			} else {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			}
		}

	}

	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada() && !isApenasVisualizar()) {
			// Same guard as alterar, using the delete flag of the reloaded load.
			if (getCargaSelecionada().getStatus().isPodeExcluir()) {
				super.excluir();
			} else {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			}
		}

	}

	@Override
	protected void visualizar() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			if (podeVisualizar()) {
				// Opens the transaction in mode 4 only when the row is selected and podeVisualizar
				// allows it; no status check applies to viewing.
				mostraTransacao(4);
			}
		}
	}

	private Long getIdCargaSelecionada() {
		return getValorFromLinhaSelecionadaLong("");
	}

	private Carga getCargaSelecionada() throws UnicoMensagemUsuarioException {
		Carga carga;
		// Always goes to CargaRN instead of trusting the row values; a load that no longer exists
		// becomes a user-message exception that callers report through UnicoTratamentoExcecao.
		carga = CargaRN.getInstance().buscarPorId(getIdCargaSelecionada());
		if (carga == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		return carga;
	}

	public UnicoButton getBotaoFechar() {
		if (botaoFechar == null) {
			botaoFechar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.GRAVAR);
			// The field is already assigned, so this getter call returns the new button rather
			// than recursing.
			configuraTeclaAtalho(117, getBotaoFechar().getActionPerformed());
			botaoFechar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoFechar.addActionListener(evento -> {
				if (isLinhaSelecionada()) {
					try {
						// A wait cursor is shown for the whole action; the finally block restores
						// it on every exit, including the early returns.
						setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
						Carga carga = getCargaSelecionada();
						if (!carga.getStatus().isPodeFechar()) {
							return;
						}
						List<Long> listaIdsPedidos = CargaDocumentoRN.getInstance().buscarListaIdPedidos(carga.getId());
						// A load with no linked orders is closed directly after a yes answer (0),
						// inside an explicit transaction, and the table is refreshed at once.
						if (Util.listNullOrEmpty(listaIdsPedidos)) {
							if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
									XorStringDecoderA.decryptWithFixedKey("")) == 0) {
								ConnectionSql.inicioTransacao();
								CargaRN.getInstance().fecharCarga(Contexto.getInstance().getSessao(), carga.getId());
								ConnectionSql.commit();
								atualizaTabela();
							}
							return;
						}
						// With linked orders, closing is handed to the order-billing processing
						// window, which receives the order ids, the load items and the load code;
						// the table refreshes when that window closes.
						if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey("")) != 0) {
							return;
						}
						final List listaCargaItem = CargaItemRN.getInstance().buscarListaPorIdCarga(carga.getId());
						TrabalharComFrame.addDocument(new ProcessaPedidoFaturamentoCargaWW(listaIdsPedidos, listaCargaItem, carga.getCodigo())).addDocumentComponentListener(new DocumentComponentAdapter() {

							@Override
							public void documentComponentClosed(DocumentComponentEvent eventoDocumento) {
								super.documentComponentClosed(eventoDocumento);
								atualizaTabela();
							}
						});
					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					} finally {
						setCursor(Cursor.getDefaultCursor());
					}

				}
			});

		}
		return botaoFechar;
	}

	public UnicoButton getBotaoAbrir() {
		if (botaoAbrir == null) {
			botaoAbrir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.ABRIRPASTA);

			// As with the other buttons, the nested getter returns the already assigned field.
			configuraTeclaAtalho(119, getBotaoAbrir().getActionPerformed());
			botaoAbrir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoAbrir.addActionListener(evento -> {
				if (isLinhaSelecionada()) {
					try {
						Carga carga = getCargaSelecionada();
						// Reopening needs the status flag and a yes answer (0) before abrirCarga
						// runs with the current session; the table is refreshed right after the
						// call.
						if (!carga.getStatus().isPodeAbrir()) {
							return;
						}
						if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey("")) != 0) {
							return;
						}
						CargaRN.getInstance().abrirCarga(carga, Contexto.getInstance().getSessao());
						atualizaTabela();

					} catch (UnicoMensagemUsuarioException ume) {
						UnicoTratamentoExcecao.tratarErro(ume);
					}
				}
			});
		}
		return botaoAbrir;
	}

	private void imprimirMontagemCarga() {
		// A missing or zero id means nothing is selected, so the print is silently skipped;
		// otherwise the view gets the load id and one text column from the row.
		Long idCarga = getValorFromLinhaSelecionadaLong("");
		if (Util.longNullOuZero(idCarga)) {
			return;
		}
		try {
			TrabalharComFrame.addDocument(new MontagemCargaView(idCarga, getValorFromLinhaSelecionadaString(XorStringDecoderA.decryptWithFixedKey(""))));
		} catch (UnicoMensagemUsuarioException ume) {
			UnicoTratamentoExcecao.tratarErro(ume);
		}
	}

	private void imprimirManifestoCarga() {
		// Same flow as imprimirMontagemCarga, opening the manifest print view instead.
		Long idCarga = getValorFromLinhaSelecionadaLong("");
		if (Util.longNullOuZero(idCarga)) {
			return;
		}
		try {
			TrabalharComFrame.addDocument(new ManifestoCargaView(idCarga, getValorFromLinhaSelecionadaString(XorStringDecoderA.decryptWithFixedKey(""))));
		} catch (UnicoMensagemUsuarioException ume) {
			UnicoTratamentoExcecao.tratarErro(ume);
		}
	}
	
	public UnicoSplitButton getBotaoConferencia() {
		if(botaoConferencia == null) {
			botaoConferencia = new ComponenteConferencia(getId()) {
				
				@Override
				public int getIdProgramaJanela() {
					return CargaWW.this.getIdPrograma();
				}
				
				@Override
				public DocumentoConferidoInterface[] getDocumentoConferenciaSelecionado() {
					// The selected load is reloaded and wrapped as a one-element array, so the
					// conference component always works on a single load.
					Carga carga = CargaRN.getInstance().buscarPorId(getIdCargaSelecionada());
					return new DocumentoConferidoInterface[] { carga };
				}
			};
		}
		return botaoConferencia;
	}

	public UnicoEnumComboBox<StatusConferencia> getComboConferencia() {
		if(comboConferencia == null) {
			// The filter offers only these three conference statuses; the true flag and trailing
			// string are passed through to UnicoEnumComboBox as they stand.
			comboConferencia = new UnicoEnumComboBox<>(StatusConferencia.class, Arrays.asList(StatusConferencia.PENDENTE, StatusConferencia.CONFERIDO, StatusConferencia.CONFERIDO_COM_DIVERGENCIA), true, "");
		}
		return comboConferencia;
	}

	public UnicoButton getBotaoMDFe() {
		if (botaoMDFe == null) {
			botaoMDFe = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.OPERACOES);
			botaoMDFe.addActionListener(evento -> gerarMDFe());
			botaoMDFe.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			configuraTeclaAtalho(120, botaoMDFe.getActionPerformed());
		}

		return botaoMDFe;

	}

	private void gerarMDFe() {
		Long idCarga = getTablePanel().getValorFromLinhaSelecionadaLong("");
		// The id is read before the selection check, but an unselected row or a null or zero id
		// still stops the action before any lookup.
		if (!isLinhaSelecionada() || Util.longNullOuZero(idCarga)) {
			return;
		}
		List<CargaDocumento> listaCargaDocumento = CargaDocumentoRN.getInstance().buscarListaPorIdCarga(idCarga);
		List<CargaDocumento> listaNotaFiscal = new ArrayList<>();
		StringBuilder documentosSemNota = new StringBuilder();
		StringBuilder documentosSemChave = new StringBuilder();
		// Sorts the load's documents into three groups: no invoice id, invoice without the fetched
		// byte value, and usable invoices; only the last group goes into the manifest.
		for (CargaDocumento cargaDocumento : listaCargaDocumento) {

			if (Util.longNullOuZero(cargaDocumento.getIdNotaFiscal())) {
				// When the buffer is still empty, a heading string and line break are written
				// first; later entries get a separator string instead. Documents are identified by
				// order number, or by operation number when the order number is null or zero.
				documentosSemNota.append(Util.stringNullOrEmpty(documentosSemNota.toString()) ? XorStringDecoderA.decryptWithFixedKey("") + Util.lineSeparator : XorStringDecoderA.decryptWithFixedKey(""));
				documentosSemNota.append(Util.longNullOuZero(cargaDocumento.getNumeroPedido()) ? XorStringDecoderA.decryptWithFixedKey("") + cargaDocumento.getNumeroOperacao() : XorStringDecoderA.decryptWithFixedKey("")
						+ cargaDocumento.getNumeroPedido());
				continue;
			}
			Map<String, Object> ValoresPorId = NotaFiscalRN.getInstance().buscarValoresPorID(cargaDocumento.getIdNotaFiscal(), XorStringDecoderA.decryptWithFixedKey(""));
			// A null value or a zero-length byte array both count as missing, so the invoice
			// number is listed as skipped.
			if (ValoresPorId.get(XorStringDecoderA.decryptWithFixedKey("")) == null || ((byte[]) ValoresPorId.get(XorStringDecoderA.decryptWithFixedKey(""))).length == 0) {
				documentosSemChave.append(Util.stringNullOrEmpty(documentosSemChave.toString()) ? XorStringDecoderA.decryptWithFixedKey("") + Util.lineSeparator : XorStringDecoderA.decryptWithFixedKey(""));
				documentosSemChave.append(cargaDocumento.getNumeroNotaFiscal());
				continue;
			}
			listaNotaFiscal.add(cargaDocumento);

		}
		// If no document qualifies, a warning is shown and nothing is generated. For example, one
		// document with no invoice and one with an empty byte value leave the list empty and stop
		// here.
		if (Util.listNullOrEmpty(listaNotaFiscal)) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}
		// Skipped documents are reported but do not block generation: both lists are joined by two
		// line breaks and trimmed, so an empty first list leaves no leading blank lines.
		if (documentosSemNota.length() > 0 || documentosSemChave.length() > 0) {
			MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					documentosSemNota.append(Util.lineSeparator).append(Util.lineSeparator).append(documentosSemChave).toString().trim());
		}
		try {
			// A null manifest from CargaRN ends the action quietly; any message is up to the
			// business call.
			ManifestoDocumento manifesto = CargaRN.getInstance().gerarMDFe(idCarga, listaNotaFiscal);
			if (manifesto == null) {
				return;
			}
			JanelaTransacao<ManifestoDocumentoView> transacao = new ManifestoDocumentoTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""));
			transacao.setIdPrograma(getIdPrograma());
			// The order matters: the transaction opens in mode 0 and its form panel is shown
			// before the generated manifest is loaded into it, with the id binding cleared first.
			transacao.setModo(0);
			transacao.eventoExibirTransacao();
			transacao.getFormPanel().eventoMostraFormPanel(transacao);
			transacao.setIdBinding(null);
			transacao.getFormPanel().populaView(manifesto);
			TrabalharComFrame.addDocument(transacao);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}

	}
	
	public UnicoButton getBotaoHistorico() {
		if(botaoHistorico == null) {
			botaoHistorico = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.CommandBarMenu.ORCAMENTO);
			botaoHistorico.addActionListener(evento -> mostrarHistorico());
			botaoHistorico.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			// Like the MDFe button, this one assigns its listener before its shortcut and uses the
			// field directly.
			configuraTeclaAtalho(121, botaoHistorico.getActionPerformed());
		}
		return botaoHistorico;
	}
	
	private void mostrarHistorico() {
		try {
			Long idCarga = getIdCargaSelecionada();
			// validaExibicaoHistorico can throw a user-message exception that stops the history
			// from opening; the write-off transaction is then reused in mode 4 and shown before
			// its id binding is set.
			CargaRN.getInstance().validaExibicaoHistorico(idCarga);
			CargaBaixaTransacao cargaBaixaTransacao = new CargaBaixaTransacao();
			cargaBaixaTransacao.setModo(4);
			cargaBaixaTransacao.eventoExibirTransacao();
			cargaBaixaTransacao.setIdBinding(idCarga);
			TrabalharComFrame.addDocument(cargaBaixaTransacao);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	private boolean permiteColunaStatusDocumento(Carga carga) {
		boolean listaContemStatusDiferenteDePendente = false;
		if (carga != null) {
			// True only when at least one of the load's documents has a status other than
			// PENDENTE; a null load or an empty document list gives false.
			listaContemStatusDiferenteDePendente = CargaDocumentoCommonRN.getInstance().buscarListaPorIdCarga(carga.getId()).stream().anyMatch(x -> (StatusCargaDocumento.PENDENTE.equals(x.getStatus()) ? false : true));
		}
		return listaContemStatusDiferenteDePendente;
	}

	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {
		// Unlike alterar and excluir, no load status is checked, only the include permission and
		// the view-only flag. The selection is cleared before the mode-0 transaction opens, so no
		// existing row stays selected.
		if (podeIncluir() && !isApenasVisualizar()) {
			getTablePanel().getTable().clearSelection();
			mostraTransacao(0);
		}
	}

}
