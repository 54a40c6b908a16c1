/*
 * A tab panel that lists NFC-e contingency pendencies in a grid and offers actions on the selected
 * or marked rows: rebuilding the XML of rejected contingencies, printing rejections, copying the
 * key, validating, exporting and importing the authorized XML, and a dropdown of corrections.
 * Widgets are built lazily by their getters, and the constructor only asks for the table and the
 * button bar, which in turn pull in every other button. Most actions are wrapped in
 * pendenciaWw.tarefa and find their row through pendenciaWw's selection helpers. XML rebuilding
 * starts in iniciarReconstrucaoXml, which shares the cancelarReconstrucao flag with
 * reconstruirXmls, run by a background worker.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.pafecf.XmlNfceOriginal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import br.telnerio.commons.modulo.pdv.patches.CorrigiNfceEmDuplicidade;
import br.telnerio.commons.modulo.pdv.patches.InutilizaNfceSomenteComServico;
import br.telnerio.commons.modulo.pdv.patches.ReconstroiXmlNfce;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio.RejeicoesNfceRelatorio;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.XmlNfceOriginalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.modulo.pdv.patches.CorrigiContigenciaNumeroDuplicadoView;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.SenhaMagicaDialog;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.util.ValidadorXmlNfe;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public class PendenciaNfceContigenciaAba extends UnicoFormPanel {

	/**
	 * Owning window, used for the session, the cell renderer, the task wrapper and the
	 * row-selection helpers; every action in this tab depends on it.
	 */
	private final PendenciaNfceWW pendenciaWw;

	private UnicoTablePanel tablePanel;
	private UnicoPanel panelBotoes;

	private UnicoButton botaoReconstruirXml, botaoImprimirRejeicoes, botaoCopiarChave,
		botaoValidarXml, botaoInutilizarNfceServico, botaoCorrigirProdutoFarmaceutico;

	private UnicoSplitButton botaoImportar, botaoExportar, botaoCorrecoes;

	private UnicoButton botaoImportarArquivo, botaoImportarAreaTransferencia;
	
	private UnicoButton botaoExportarArquivo, botaoExportarAreaTransferencia;
	
	private UnicoButton botaoContigenciaDuplicada, botaoCorrigirDestinatario, botaoCorrigirDataEmissao;

	/**
	 * Cancel flag for XML rebuilding: reset to false at each start, set to true by the progress
	 * window's cancel button and read by reconstruirXmls before each operation.
	 */
	private boolean cancelarReconstrucao;


	public PendenciaNfceContigenciaAba(final PendenciaNfceWW pendenciaWw) {
		super();
		this.pendenciaWw = pendenciaWw;

		setLayout(new BorderLayout());

		add(getTablePanel(), XorStringDecoderA.decode(""));
		add(getPanelBotoes(), XorStringDecoderA.decode(""));
	}

	/**
	 * The grid controller comes from PendenciaNfeRN for the current session, and createTable is
	 * called only after both the renderer and the controller are set; the built-in refresh button
	 * is hidden.
	 */
	public UnicoTablePanel getTablePanel() {
		if (this.tablePanel == null) {
			this.tablePanel = new UnicoTablePanel();
			this.tablePanel.setConfiguradorTableCellRenderer(pendenciaWw.criarUctcr(tablePanel));
			this.tablePanel.setGridControler(PendenciaNfeRN.getInstance().getGridContigenciaNfce(pendenciaWw.getSessao()));
			this.tablePanel.createTable();
			this.tablePanel.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tablePanel.getBtnRefresh().setVisible(false);
		}

		return this.tablePanel;
	}

	/**
	 * Buttons are added in this order, so with a left-aligned FlowLayout they appear left to right
	 * in the same sequence; the correction buttons are only reachable through the dropdown added
	 * last.
	 */
	private UnicoPanel getPanelBotoes() {
		if (panelBotoes == null) {
			panelBotoes = new UnicoPanel();
			panelBotoes.setLayout(new FlowLayout(FlowLayout.LEFT));

			panelBotoes.add(getBotaoReconstruirXml());
			panelBotoes.add(getBotaoImprimirRejeicoes());
			panelBotoes.add(getBotaoCopiarChave());
			panelBotoes.add(getBotaoValidarXml());
			panelBotoes.add(getBotaoExportar());
			panelBotoes.add(getBotaoImportar());
			panelBotoes.add(getBotaoCorrecoes());
		}

		return panelBotoes;
	}

	/**
	 * Groups the five correction actions; setAlwaysDropdown makes a click on the button open the
	 * menu instead of running an action of its own.
	 */
	private UnicoSplitButton getBotaoCorrecoes() {
		if (botaoCorrecoes == null) {
			this.botaoCorrecoes = new UnicoSplitButton(XorStringDecoderA.decode(""));
			this.botaoCorrecoes.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
			this.botaoCorrecoes.setAlwaysDropdown(true);

			this.botaoCorrecoes.add(getBotaoContigenciaDuplicada());
			this.botaoCorrecoes.add(getBotaoCorrigirDestinatario());
			this.botaoCorrecoes.add(getBotaoCorrigirDataEmissao());
			this.botaoCorrecoes.add(getBotaoInutilizarNfceServico());
			this.botaoCorrecoes.add(getBotaoCorrigirProdutoFarmaceutico());
		}

		return this.botaoCorrecoes;
	}

	private UnicoButton getBotaoReconstruirXml() {
		if (botaoReconstruirXml == null) {
			this.botaoReconstruirXml = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);

			// Unlike most buttons here, this one calls reconstruirXml directly, not through
			// pendenciaWw.tarefa, so reconstruirXml handles its own selection errors.
			this.botaoReconstruirXml.addActionListener(evento -> reconstruirXml());
		}

		return this.botaoReconstruirXml;
	}

	private UnicoButton getBotaoImprimirRejeicoes() {
		if (botaoImprimirRejeicoes == null) {
			this.botaoImprimirRejeicoes = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);

			// The rejections report is built and shown inside pendenciaWw.tarefa, so any failure
			// while building it goes through the same wrapper as the other actions.
			this.botaoImprimirRejeicoes.addActionListener(evento ->
				pendenciaWw.tarefa(() ->
				JanelaRelatorio2.visualizar(new RejeicoesNfceRelatorio().getRelatorio())));
		}

		return this.botaoImprimirRejeicoes;
	}

	private UnicoButton getBotaoCopiarChave() {
		if (botaoCopiarChave == null) {
			this.botaoCopiarChave = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.DUPLICAR);

			this.botaoCopiarChave.addActionListener(evento -> pendenciaWw.copiarChave(getTablePanel()));
		}

		return this.botaoCopiarChave;
	}

	private UnicoButton getBotaoValidarXml() {
		if (botaoValidarXml == null) {
			this.botaoValidarXml = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.OPERACOES);

			this.botaoValidarXml.addActionListener(evento -> validarXml());
		}

		return this.botaoValidarXml;
	}
	
	private UnicoSplitButton getBotaoImportar() {
		if (botaoImportar == null) {
			botaoImportar = new UnicoSplitButton(XorStringDecoderA.decode(""));
			botaoImportar.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPORTAR));
			botaoImportar.setAlwaysDropdown(true);

			botaoImportar.add(getBotaoImportarArquivo());
			botaoImportar.add(getBotaoImportarAreaTransferencia());
		}

		return botaoImportar;
	}
	
	private UnicoButton getBotaoImportarAreaTransferencia() {
		if (botaoImportarAreaTransferencia == null) {
			botaoImportarAreaTransferencia = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);

			botaoImportarAreaTransferencia.addActionListener(evento -> importarXmlAreaTransferencia());
		}

		return botaoImportarAreaTransferencia;
	}
	
	private UnicoButton getBotaoImportarArquivo() {
		if (botaoImportarArquivo == null) {
			botaoImportarArquivo = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);

			botaoImportarArquivo.addActionListener(evento -> importarXmlArquivo());
		}

		return botaoImportarArquivo;
	}
	
	private UnicoSplitButton getBotaoExportar() {
		if (botaoExportar == null) {
			botaoExportar = new UnicoSplitButton(XorStringDecoderA.decode(""));
			botaoExportar.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.EXPORTAR));
			botaoExportar.setAlwaysDropdown(true);

			botaoExportar.add(getBotaoExportarArquivo());
			botaoExportar.add(getBotaoExportarAreaTransferencia());
		}

		return botaoExportar;
	}
	
	private UnicoButton getBotaoExportarArquivo() {
		if (botaoExportarArquivo == null) {
			botaoExportarArquivo = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.EXPORTAR);

			// The authorized XML of the selected operation is passed through corrigeAssinaturaXml
			// before the save dialog opens, so a failure there appears before the user picks a
			// file.
			botaoExportarArquivo.addActionListener(evento -> pendenciaWw.tarefa(() -> {
				Operacao operacao = pendenciaWw.getOperacaoSelecionada(getTablePanel());
				byte[] xml = OperacaoNfceRN.getInstance().corrigeAssinaturaXml(operacao.getXmlNfceAutorizado(),
						XorStringDecoderA.decode(""));
				
				File arquivoGravar = UtilDesktop.chamarDialogoSalvarArquivo(Util.getDiretorioAplicacao(),
						XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				// A cancelled dialog returns null and nothing is written; a name without the
				// expected suffix gets it appended before the existence check.
				if (arquivoGravar != null) {
					if (!arquivoGravar.getName().toUpperCase().endsWith(XorStringDecoderA.decode("")))
						arquivoGravar = new File(arquivoGravar.getPath() + XorStringDecoderA.decode(""));
					// Overwriting an existing file needs confirmation; answering NO returns from
					// the task without writing anything.
					if (arquivoGravar.exists())
						if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode("") + arquivoGravar) == JOptionPane.NO_OPTION)
							return;
					try (FileOutputStream fos = new FileOutputStream(arquivoGravar)) {
						fos.write(xml);
					} catch (IOException erro) {
						// I/O failures are rethrown as UnicoException with the cause kept, leaving
						// the report to the task wrapper.
						throw new UnicoException(XorStringDecoderA.decode(""), erro);
					}
				}
			}));
		}

		return botaoExportarArquivo;
	}
	
	private UnicoButton getBotaoExportarAreaTransferencia() {
		if (botaoExportarAreaTransferencia == null) {
			botaoExportarAreaTransferencia = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.EXPORTAR);

			// Same XML preparation as the file export, but the bytes are decoded as UTF-8 and
			// placed on the clipboard as text.
			botaoExportarAreaTransferencia.addActionListener(evento -> pendenciaWw.tarefa(() -> {
				final Operacao operacao = pendenciaWw.getOperacaoSelecionada(getTablePanel());
				byte[] xml = OperacaoNfceRN.getInstance().corrigeAssinaturaXml(operacao.getXmlNfceAutorizado(),
						XorStringDecoderA.decode(""));
				UtilDesktop.setClipboard(new String(xml, StandardCharsets.UTF_8));
			}));
		}

		return botaoExportarAreaTransferencia;
	}
	
	private UnicoButton getBotaoContigenciaDuplicada() {
		if (botaoContigenciaDuplicada == null) {
			botaoContigenciaDuplicada = new UnicoButton(
					XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""), 
					IconesFactory.Botoes.CONFIG);

			botaoContigenciaDuplicada.addActionListener(evento -> corrigirContigenciaEmDuplicidade());
		}

		return botaoContigenciaDuplicada;
	}
	
	private UnicoButton getBotaoCorrigirDestinatario() {
		if (botaoCorrigirDestinatario == null) {
			botaoCorrigirDestinatario = new UnicoButton(XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);

			// Passing null means no restriction on the rejection code, so any rejected contingency
			// can have its recipient corrected.
			botaoCorrigirDestinatario.addActionListener(evento ->
				pendenciaWw.tarefa(() ->
				corrigirRejeicaoDestinatario(null))
			);
		}

		return botaoCorrigirDestinatario;
	}
	
	private UnicoButton getBotaoCorrigirDataEmissao() {
		if (botaoCorrigirDataEmissao == null) {
			botaoCorrigirDataEmissao = new UnicoButton(XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);

			// Marked rows are filtered to rejected contingencies before the dialog opens, so with
			// none marked the exception stops the task and the dialog never shows.
			botaoCorrigirDataEmissao.addActionListener(evento -> pendenciaWw.tarefa(() -> {
				final List<Long> ids = getContingenciasRejeitadasSelecionadas();
				final List<Operacao> operacoes = new ArrayList<>(ids.size());
				
				final CorrigirDataEmissaoNfceDialog dialog = new CorrigirDataEmissaoNfceDialog();
				dialog.setVisible(true);
				// Changes are made only when the user confirmed and a date was entered; both the
				// initial and final hour of each operation get the same date.
				if(dialog.usuarioConfirmou && dialog.dataInformada != null) {
					for (Long id : ids) {
						final Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(id);
						operacao.setHoraInicial(dialog.dataInformada);
						operacao.setHoraFinal(dialog.dataInformada);
						operacoes.add(operacao);
					}
					// All operations are saved in a single gravarLista call and then the XML of
					// the same ids is rebuilt; for example, with three rows marked and two of them
					// rejected, only those two are loaded, saved and rebuilt.
					OperacaoRN.getInstance().gravarLista(1, operacoes, pendenciaWw.getSessao());
					iniciarReconstrucaoXml(ids);
				}
			}));
		}

		return botaoCorrigirDataEmissao;
	}
	
	private UnicoButton getBotaoInutilizarNfceServico() {
		if (botaoInutilizarNfceServico == null) {
			botaoInutilizarNfceServico = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.INUTILIZACAO);

			botaoInutilizarNfceServico.addActionListener(evento -> pendenciaWw.tarefa(this::inutilizarNFCeSomenteComServico));
		}

		return botaoInutilizarNfceServico;
	}
	
	/**
	 * Nothing happens unless SenhaMagicaDialog.isSenhaOK passes; isOk is read right after
	 * setVisible returns, and the series passed to the correction is the combo's selected item
	 * cast to String.
	 */
	private void corrigirContigenciaEmDuplicidade() {
		if (SenhaMagicaDialog.isSenhaOK()) {
			final CorrigiContigenciaNumeroDuplicadoView view = new CorrigiContigenciaNumeroDuplicadoView();
			view.setVisible(true);

			if (view.isOk()) {
				pendenciaWw.tarefa(() -> {
					new CorrigiNfceEmDuplicidade()
						.corrigirContigencias((String)view.getComboSerie().getSelectedItem());
					MensagemSistema.showMensagemInformacao(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				});
			}
		}
	}
	
	/**
	 * Opens the recipient correction as a document in TrabalharComFrame, bound to the id of the
	 * checked rejected contingency, with its NFC-e number in the title; a null list of allowed
	 * rejections accepts any code.
	 */
	private void corrigirRejeicaoDestinatario(List<Integer> rejeicoesPermitidas) throws UnicoMensagemUsuarioException {
		final Operacao contigenciaRejeitada = getContigenciaRejeitada(rejeicoesPermitidas);
		final CorrigirDestinatarioNfceTransacao doc = new CorrigirDestinatarioNfceTransacao(null,
				XorStringDecoderA.decode(""));

		// The mode, form-panel event and display event are set before binding the id and before
		// addDocument.
		doc.setModo(1);
		doc.getFormPanel().eventoMostraFormPanel(doc);
		doc.eventoExibirTransacao();
		doc.setIdBinding(contigenciaRejeitada.getId());
		doc.setComplementoTitulo(contigenciaRejeitada.getNumeroNfce()+
				XorStringDecoderA.decode(""));

		TrabalharComFrame.addDocument(doc);
	}
	
	/**
	 * Throws a user-message exception when no row is selected or when the loaded operation is not
	 * CONTIGENCIA_REJEITADA.
	 */
	private Operacao getContigenciaRejeitada(final List<Integer> rejeicoesPermitidas) throws UnicoMensagemUsuarioException {
		if(!getTablePanel().isLinhaSelecionada())
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		
		Long idContingencia = getTablePanel().getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode(""));
		Operacao contigenciaRejeitada = OperacaoRN.getInstance().buscarPorId(idContingencia);
		
		if(contigenciaRejeitada.getStatusNfce() != StatusNfce.CONTIGENCIA_REJEITADA)
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		
		// A null or empty list skips the code check; otherwise the protocol status must be in the
		// list, so with [1, 2] and status 3 the message ends with the list text "[1, 2]".
		if(!Util.listNullOrEmpty(rejeicoesPermitidas) && 
				!rejeicoesPermitidas.contains(contigenciaRejeitada.getStatusProtocoloNfce()))
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("") + 
					rejeicoesPermitidas.toString());
		
		return contigenciaRejeitada;
	}
	
	/**
	 * The stored authorized XML bytes are decoded as UTF-8 and handed to ValidadorXmlNfe.validar
	 * inside the task wrapper.
	 */
	private void validarXml() {
		this.pendenciaWw.tarefa(() -> {
			Operacao operacao = pendenciaWw.getOperacaoSelecionada(getTablePanel());
			String xml = new String(operacao.getXmlNfceAutorizado(), StandardCharsets.UTF_8);
			ValidadorXmlNfe.validar(xml);
		});
	}
	
	/**
	 * Marked rows count only when their status description equals the CONTIGENCIA_REJEITADA
	 * description exactly; rows with a null description are skipped, and if no row qualifies a
	 * user-message exception is thrown instead of returning an empty list.
	 */
	private List<Long> getContingenciasRejeitadasSelecionadas() throws UnicoMensagemUsuarioException {
		final List<LinkedHashMap<String,Object>> linhas = pendenciaWw.getLinhasMarcadas(getTablePanel());
		final List<Long> rejeitados = new ArrayList<>();
		
		for (LinkedHashMap<String,Object> hash : linhas) {
			String descricao = (String)hash.get(XorStringDecoderA.decode(""));
			if(descricao != null && 
					descricao.compareTo(StatusNfce.CONTIGENCIA_REJEITADA.getDescricao()) == 0) {
				Long id = (Long)hash.get(XorStringDecoderA.decode(""));
				rejeitados.add(id);
			}
		}
		
		if(Util.listNullOrEmpty(rejeitados))
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		
		return rejeitados;
	}
	
	/**
	 * Called directly from the listener, so a selection error is shown through
	 * UnicoTratamentoExcecao rather than left to propagate out of the listener.
	 */
	private void reconstruirXml() {
		try {
			final List<Long> rejeitados = getContingenciasRejeitadasSelecionadas();
			iniciarReconstrucaoXml(rejeitados);
		} catch (UnicoMensagemUsuarioException ex) {
			UnicoTratamentoExcecao.tratarErro(ex);
		}
	}

	/**
	 * Builds an indeterminate progress window with a cancel button, then hands the ids, the window
	 * and this tab to the worker.
	 */
	private void iniciarReconstrucaoXml(final List<Long> rejeitados) {
		this.pendenciaWw.tarefa(() -> {
			final JanelaProgresso progresso = new JanelaProgresso(true, null, false);
			progresso.setProgressoIndeterminado(true);
			progresso.setTitle(XorStringDecoderA.decode(""));
			final UnicoButton botaoCancelar = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), null);
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			panel.add(botaoCancelar);
			progresso.getContentPane().add(panel, XorStringDecoderA.decode(""));
			progresso.pack();

			// The reset must happen before the worker starts, or a cancel from an earlier run
			// would stop the new one before its first operation.
			cancelarReconstrucao = false;

			// Cancelling does not interrupt the operation in progress; the loop stops before the
			// next id, and the button is disabled so only one cancel is recorded.
			botaoCancelar.addActionListener(e -> {
				cancelarReconstrucao = true;
				botaoCancelar.setEnabled(false);
			});

			// Worker that runs reconstruirXmls in the background and closes the progress window
			final PendenciaNfceContigenciaAbaReconstrucaoXmlWorker sw = new PendenciaNfceContigenciaAbaReconstrucaoXmlWorker(this, rejeitados, progresso);

			// execute is called before setVisible, so the worker is already running when the
			// window is shown.
			sw.execute();
			progresso.setVisible(true);
		});
	}
	
	/**
	 * Rebuilds the ids in list order with one ReconstroiXmlNfce, checking the cancel flag before
	 * each; with five ids and a cancel during the second, the second finishes and the last three
	 * are skipped. An exception from recontruir ends the loop and leaves the remaining ids
	 * untouched.
	 */
	final void reconstruirXmls(List<Long> rejeitados) throws UnicoMensagemUsuarioException {
		final ReconstroiXmlNfce reconstrutor = new ReconstroiXmlNfce();
		for (Long idOperacao : rejeitados) {
			
			if (cancelarReconstrucao)
				break;

			reconstrutor.recontruir(idOperacao);
		}
	}
	
	/**
	 * The selected operation is resolved before the file dialog opens; a cancelled dialog returns
	 * null and nothing is imported.
	 */
	private void importarXmlArquivo() {
		pendenciaWw.tarefa(() -> {
			final Operacao operacao = pendenciaWw.getOperacaoSelecionada(getTablePanel());
			File arquivo = UtilDesktop.chamarDialogoAbrirArquivo(Util.getDiretorioAplicacao(),
					XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

			if (arquivo != null)
				importarXml(Util.file2String(arquivo), operacao);
		});
	}

	/**
	 * The clipboard is read as plain text; headless, wrong-flavor or I/O failures become a single
	 * user-message exception.
	 */
	private void importarXmlAreaTransferencia() {
		pendenciaWw.tarefa(() -> {
			try {
				final Operacao operacao = pendenciaWw.getOperacaoSelecionada(getTablePanel());
				String xmlImportado = (String) Toolkit.getDefaultToolkit().getSystemClipboard()
						.getData(DataFlavor.stringFlavor);
				importarXml(xmlImportado, operacao);
			} catch (HeadlessException | UnsupportedFlavorException | IOException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}
		});
	}
	
	/**
	 * Accepts only operations in CONTIGENCIA_REJEITADA status; any Throwable while parsing the
	 * text into NfeXML is turned into a user-message exception.
	 */
	private void importarXml(String xmlImportado, final Operacao operacao) throws UnicoMensagemUsuarioException {
		if(operacao.getStatusNfce() != StatusNfce.CONTIGENCIA_REJEITADA)
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));

		NfeXML nfeObject = null;

		try {
			nfeObject = (NfeXML) XStreamUtil.toObject(xmlImportado, NfeXML.class);
		} catch (Throwable erro) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}

		// The parsed key minus its first three characters must equal the operation's stored access
		// key, so an XML for another NFC-e is rejected before anything is changed.
		final String chave = nfeObject.getInformacao().getChave().substring(3);

		if (!chave.equals(operacao.getChaveAcessoNfce())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("")+ chave +
					XorStringDecoderA.decode("") + operacao.getChaveAcessoNfce());
		}

		// The signature is dropped before the object is serialized again, so the stored XML
		// carries none.
		nfeObject.setSignature(null);
		XmlNfceOriginal nfceOriginal = null;
		
		// The current XML is kept as the original only when no XmlNfceOriginal exists yet for this
		// operation; later imports pass null, so the first saved original is preserved.
		if (XmlNfceOriginalRN.getInstance().buscarPorIdOperacaoNfce(operacao.getId()) == null) {
			nfceOriginal = new XmlNfceOriginal();
			nfceOriginal.setIdOperacaoNfce(operacao.getId());
			nfceOriginal.setXml(operacao.getXmlNfceAutorizado());
		}

		xmlImportado = XStreamUtil.toXml(nfeObject, false, NfeXML.class);

		// The re-serialized XML is stored as UTF-8 bytes and saved together with the original, if
		// any, in the session.
		operacao.setXmlNfceAutorizado(xmlImportado.getBytes(StandardCharsets.UTF_8));
		OperacaoRN.getInstance().gravaXml(operacao, nfceOriginal, this.pendenciaWw.getSessao());

		MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));
	}

	/**
	 * The question defaults to NO; only a result of 0, which is JOptionPane.YES_OPTION, runs the
	 * invalidation, highlights the pendency tabs and shows the notice.
	 */
	public void inutilizarNFCeSomenteComServico() throws UnicoMensagemUsuarioException {
		int dialogResult = MensagemSistema.showMensagemPerguntaYESNO(
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				JOptionPane.NO_OPTION);

		if (dialogResult == 0) {
			new InutilizaNfceSomenteComServico().inutilizar();
			pendenciaWw.destacarAbasPendencias(true);
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
	}

	/**
	 * Loads the selected rejected contingency with no restriction on its rejection code, fetches
	 * its items by operation id and shows them in ProdutoFarmaceuticoDialog.
	 */
	public UnicoButton getBotaoCorrigirProdutoFarmaceutico() {
		if (botaoCorrigirProdutoFarmaceutico == null) {
			botaoCorrigirProdutoFarmaceutico = new UnicoButton(XorStringDecoderA.decode(""),
					"", IconesFactory.Botoes.CONFIG);

			botaoCorrigirProdutoFarmaceutico.addActionListener(
					evento -> this.pendenciaWw.tarefa(() -> {
						final Operacao contigenciaRejeitada = getContigenciaRejeitada(null);
						final List itens = ItemRN.getInstance()
								.buscarListaPorIdOperacao(contigenciaRejeitada.getId());

						final ProdutoFarmaceuticoDialog dialog = new ProdutoFarmaceuticoDialog();
						dialog.setItens(itens);
						dialog.setVisible(true);
					}));

		}

		return botaoCorrigirProdutoFarmaceutico;
	}
	
}
