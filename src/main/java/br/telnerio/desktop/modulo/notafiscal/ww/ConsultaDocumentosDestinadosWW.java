/*
 * Shows, in four tabs, the documents addressed to the current branch: NF-e, cancellations,
 * correction letters and other events, each tab backed by its own grid controller. Synchronising
 * runs a process window from a starting NSU and then refreshes every tab. The date filter and
 * clear buttons act only on the selected tab's grid. NF-e tab actions send recipient manifestation
 * events, download the XML and hand it to an import, build a DANFE, copy the access key or start
 * an MDF-e. The cancellation and correction-letter tabs write changes inside a database
 * transaction, and any tab can be printed as a report. Widgets are built lazily by their getters,
 * and `tabbedPane` must exist before the filter, clear or print handlers run.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.util.Danfe2;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoColunaAdicionalListener;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.core.uviewer.UViewerLimiteLinhasExcelException;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.DocumentoDestinado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.SituacaoManifestacaoDestinatario;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoLogAcaoUsuario;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroConsultaDocumentoDestinatario;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CartaCorrecaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.DocumentoDestinadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.LogAcaoUsuarioRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.ValidadorXMLEntrada;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.modulo.manifesto.ww.ManifestoDocumentoTransacao;
import br.telnerio.desktop.modulo.manifesto.ww.ManifestoDocumentoView;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEntradaTexto;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaProcessoNFE3;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaSaidaImpressao;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.lowagie.text.Font;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;

import unnamed.StringDecoder;

/**
 * A window (subclass of Janela) whose fields are mostly widgets created on first use by their
 * getters, so each getter is the single place a widget is built and wired.
 */
public class ConsultaDocumentosDestinadosWW extends Janela {

	public static final long serialVersionUID = -2565479681785819428L;

	/**
	 * Index 0 resumes synchronisation from the branch's last NSU. Any other index starts from NSU
	 * zero (see consultarDocumentos).
	 */
	private UnicoComboBox comboTipoConsulta;

	/**
	 * Lower bound of the date filter. A null value means the filter adds no lower bound.
	 */
	private UnicoDateField editDataEmissaoInicial;

	/**
	 * Upper bound of the date filter. A null value means the filter adds no upper bound.
	 */
	private UnicoDateField editDataEmissaoFinal;

	/**
	 * Each of the four print buttons is wired through configuraBtnImprimir, so all of them print
	 * whichever tab is selected, not only their own.
	 */
	private UnicoButton btnImprimirNfe;
	
	private UnicoButton btnImprimirCancelado;
	
	private UnicoButton btnImprimirCartaCorrecao;
	
	private UnicoButton btnImprimirOutrosEventos;

	/**
	 * Tab panels in tab order: NF-e at index 0, then cancelled, correction letter and other
	 * events. The filter's index test relies on this order.
	 */
	private UnicoTablePanel<DocumentoDestinadoRN> tablePanelNfe;

	private UnicoTablePanel<DocumentoDestinadoRN> tablePanelCancelado;

	private UnicoTablePanel<DocumentoDestinadoRN> tablePanelCartaCorrecao;

	private UnicoTablePanel<DocumentoDestinadoRN> tablePanelOutrosEventos;

	private UnicoButton btnSincronizar;

	private UnicoButton btnConsultaLog;

	private UnicoButton btnFiltrar;

	private UnicoButton btnLimparFiltro;

	private UnicoButton btnGerarDanfe;

	private UnicoButton btnCopiaChave;

	/**
	 * Created in initComponentes. getTableSelecionada and getTablePanelSelecionada cast its
	 * selected component, so every tab added must be a UnicoTablePanel.
	 */
	private UnicoTabbedPane tabbedPane;

	/**
	 * Passed to the print dialog and read once per printed row. While it is null,
	 * additional-column values are not written to the report.
	 */
	private ImpressaoColunaAdicionalListener impressaoColunaAdicionalListener;

	/**
	 * Footer actions of the NF-e tab, except btnCancelarNoSitema and btnImportarCCE, which sit in
	 * the cancellation and correction-letter tabs.
	 */
	private UnicoButton btnConfirmar;
	private UnicoButton btnDesconhecer;
	private UnicoButton btnOperacaoNaoRealizada;
	private UnicoButton btnCiencia;
	private UnicoButton btnDownloadXML;
	private UnicoButton btnCancelarNoSitema;
	private UnicoButton btnImportarCCE;
	private UnicoButton btnIncluirMdfe;

	/**
	 * Components are built before the optional first synchronisation, because consultarDocumentos
	 * reads the combo and refreshes the tab panels. The wait cursor covers the whole
	 * synchronisation.
	 */
	public ConsultaDocumentosDestinadosWW(String titulo) throws UnicoMensagemUsuarioException {
		super(titulo, StringDecoder.decryptWithFixedKey(""));
		initComponentes();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Automatic synchronisation on opening happens only without the NF-e management licence
		// and only when branch property 899 is true. Otherwise the user must press the sync
		// button.
		if (!LicencaManager.getInstance().isNfeGestao(Contexto.getInstance().getFilial().getCnpj()) && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 899)) {
			consultarDocumentos();
		}
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Builds the filter bar and the four tabs in a BorderLayout panel. The combo and sync button
	 * are added only without the management licence, while the date fields and filter buttons are
	 * always present.
	 */
	private void initComponentes() {
		UnicoPanel panelPrincipal = new UnicoPanel(new BorderLayout());
		UnicoPanel panelFiltro = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		// sincronização apenas sem a licença de gestão de NF-e
		if (!LicencaManager.getInstance().isNfeGestao(Contexto.getInstance().getFilial().getCnpj())) {
			panelFiltro.add(new UnicoLabel(StringDecoder.decryptWithFixedKey("")));
			panelFiltro.add(getComboTipoConsulta());
			panelFiltro.add(getBtnSincronizar());
		}
		// comum aos dois modos
		panelFiltro.add(new UnicoLabel(StringDecoder.decryptWithFixedKey("")));
		panelFiltro.add(getEditDataEmissaoInicial());
		panelFiltro.add(new UnicoLabel(StringDecoder.decryptWithFixedKey("")));
		panelFiltro.add(getEditDataEmissaoFinal());
		panelFiltro.add(getBtnFiltrar());
		panelFiltro.add(getBtnLimpaFiltro());
		panelPrincipal.add(panelFiltro, StringDecoder.decryptWithFixedKey(""));
		// Tabs are added in the same order as the fields they wrap. Reordering them changes which
		// date column the filter uses for each tab.
		tabbedPane = new UnicoTabbedPane();
		tabbedPane.add(StringDecoder.decryptWithFixedKey(""), getTablePanelNfe());
		tabbedPane.add(StringDecoder.decryptWithFixedKey(""), getTablePanelCancelado());
		tabbedPane.add(StringDecoder.decryptWithFixedKey(""), getTablePanelCartaCorrecao());
		tabbedPane.add(StringDecoder.decryptWithFixedKey(""), getTablePanelOutrosEventos());
		panelPrincipal.add(tabbedPane, StringDecoder.decryptWithFixedKey(""));
		// Hands the assembled panel to the Janela work area.
		addPainelTrabalho(panelPrincipal);
	}

	/**
	 * Creates the NF-e tab on first call and returns the same panel afterwards. The footer button
	 * lambdas call back into this getter, and at that point it returns the already-assigned field.
	 */
	private UnicoTablePanel<DocumentoDestinadoRN> getTablePanelNfe() {
		if (tablePanelNfe == null) {
			tablePanelNfe = new UnicoTablePanel<>();
			// The grid's columns and query come from DocumentoDestinadoRN for the NFE record type.
			// The other three tabs differ only in this type and in their footer buttons.
			GridControler grid = DocumentoDestinadoRN.getInstance().getGridConsultaNFe(Contexto.getInstance().getSessao(), TipoRegistroConsultaDocumentoDestinatario.NFE);
			tablePanelNfe.setGridControler(grid);
			tablePanelNfe.createTable();
			tablePanelNfe.addComponenteRodape(getBtnConfirmar());
			tablePanelNfe.addComponenteRodape(getBtnDesconhecer());
			tablePanelNfe.addComponenteRodape(getBtnOperacaoNaoRealizada());
			tablePanelNfe.addComponenteRodape(getBtnCiencia());
			tablePanelNfe.addComponenteRodape(getBtnDownloadXML());
			tablePanelNfe.addComponenteRodape(getBtnConsultaLog());
			tablePanelNfe.addComponenteRodape(getBtnImprimirNfe());
			tablePanelNfe.addComponenteRodape(getBtnGerarDanfe());
			tablePanelNfe.addComponenteRodape(getBotaoCopiaChave());
			// The MDF-e button exists only when the manifest module is active, so
			// getBtnIncluirMdfe may never be called.
			if (ModuloManager.getInstance().isAtivo(Modulo.MANIFESTO)) {
				tablePanelNfe.addComponenteRodape(getBtnIncluirMdfe());
			}

			// configurador de renderer (cor da célula baseada na situação) para a tabela
			tablePanelNfe.setConfiguradorTableCellRenderer((component, row, column) -> {
				if (column == tablePanelNfe.getTable().getIndexColuna(StringDecoder.decryptWithFixedKey(""))) {
					Object situacaoObj = tablePanelNfe.getTable().getValueAt(row, tablePanelNfe.getTable().getIndexColuna(StringDecoder.decryptWithFixedKey("")));
					SituacaoManifestacaoDestinatario situacao = EnumUtils.getPorCampo(SituacaoManifestacaoDestinatario.class, "", situacaoObj);
					if (situacao != null) {
						component.setBackground(situacao.getPaleta().getCor());
					} else {
						component.setBackground(Color.WHITE);
					}
				} // else não faz mudanca
			});
			
			// Turns on the totaliser for the NF-e grid only. The other tabs do not call this.
			tablePanelNfe.doUseTotalizador(true);
		}
		return tablePanelNfe;
	}

	/**
	 * Cancellation tab, whose footer offers removing the matching invoice from the system and
	 * printing.
	 */
	private UnicoTablePanel<DocumentoDestinadoRN> getTablePanelCancelado() {
		if (tablePanelCancelado == null) {
			tablePanelCancelado = new UnicoTablePanel<>();
			GridControler grid = DocumentoDestinadoRN.getInstance().getGridConsultaNFe(Contexto.getInstance().getSessao(), TipoRegistroConsultaDocumentoDestinatario.CANCELADO);
			tablePanelCancelado.setGridControler(grid);
			tablePanelCancelado.createTable();
			tablePanelCancelado.addComponenteRodape(getBtnCancelarNoSitema());
			tablePanelCancelado.addComponenteRodape(getBtnImprimirCancelado());
		}
		return tablePanelCancelado;
	}

	/**
	 * Correction-letter tab, whose footer offers importing the letter into the matching invoice
	 * and printing.
	 */
	private UnicoTablePanel<DocumentoDestinadoRN> getTablePanelCartaCorrecao() {
		if (tablePanelCartaCorrecao == null) {
			tablePanelCartaCorrecao = new UnicoTablePanel<>();
			GridControler grid = DocumentoDestinadoRN.getInstance().getGridConsultaNFe(Contexto.getInstance().getSessao(), TipoRegistroConsultaDocumentoDestinatario.CARTA_CORRECAO);
			tablePanelCartaCorrecao.setGridControler(grid);
			tablePanelCartaCorrecao.createTable();
			tablePanelCartaCorrecao.addComponenteRodape(getBtnImportarCCE());
			tablePanelCartaCorrecao.addComponenteRodape(getBtnImprimirCartaCorrecao());
		}
		return tablePanelCartaCorrecao;
	}

	/**
	 * Other-events tab, with printing as its only action.
	 */
	private UnicoTablePanel<DocumentoDestinadoRN> getTablePanelOutrosEventos() {
		if (tablePanelOutrosEventos == null) {
			tablePanelOutrosEventos = new UnicoTablePanel<>();
			GridControler grid = DocumentoDestinadoRN.getInstance().getGridConsultaNFe(Contexto.getInstance().getSessao(), TipoRegistroConsultaDocumentoDestinatario.OUTRO);
			tablePanelOutrosEventos.setGridControler(grid);
			tablePanelOutrosEventos.createTable();
			tablePanelOutrosEventos.addComponenteRodape(getBtnImprimirOutrosEventos());
		}
		return tablePanelOutrosEventos;
	}

	/**
	 * Runs a synchronisation on click, with a wait cursor while consultarDocumentos runs.
	 */
	private UnicoButton getBtnSincronizar() {
		if (btnSincronizar == null) {
			btnSincronizar = new UnicoButton("", StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.REFRESH);
			btnSincronizar.addActionListener(evento -> {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				consultarDocumentos();
				setCursor(Cursor.getDefaultCursor());
			});
		}
		return btnSincronizar;
	}

	/**
	 * Re-queries all four tabs, because one synchronisation or download can add rows to any of
	 * them.
	 */
	private void atualizarTabelas() {
		getTablePanelNfe().atualizaTabela();
		getTablePanelCancelado().atualizaTabela();
		getTablePanelCartaCorrecao().atualizaTabela();
		getTablePanelOutrosEventos().atualizaTabela();
	}

	/**
	 * Two-item combo read only by consultarDocumentos through its selected index.
	 */
	@SuppressWarnings("javadoc")
	private UnicoComboBox getComboTipoConsulta() {
		if (comboTipoConsulta == null) {
			comboTipoConsulta = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
			comboTipoConsulta.addItem(StringDecoder.decryptWithFixedKey(""));
			comboTipoConsulta.addItem(StringDecoder.decryptWithFixedKey(""));
		}
		return comboTipoConsulta;
	}

	/**
	 * Start date of the filter. Only its date part is used, and it is widened to 00:00.
	 */
	@SuppressWarnings("javadoc")
	private UnicoDateField getEditDataEmissaoInicial() {
		if (editDataEmissaoInicial == null) {
			editDataEmissaoInicial = new UnicoDateField(StringDecoder.decryptWithFixedKey(""));
		}
		return editDataEmissaoInicial;
	}

	/**
	 * End date of the filter. Only its date part is used, and it is widened to 23:59.
	 */
	@SuppressWarnings("javadoc")
	private UnicoDateField getEditDataEmissaoFinal() {
		if (editDataEmissaoFinal == null) {
			editDataEmissaoFinal = new UnicoDateField(StringDecoder.decryptWithFixedKey(""));
		}
		return editDataEmissaoFinal;
	}

	/**
	 * Rebuilds the selected tab's conditions from scratch, so each click replaces the earlier
	 * filter instead of adding to it. Other tabs keep whatever conditions they already had.
	 */
	@SuppressWarnings("javadoc")
	private UnicoButton getBtnFiltrar() {
		if (btnFiltrar == null) {
			btnFiltrar = new UnicoButton(StringDecoder.decryptWithFixedKey(""),
					StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
			btnFiltrar.addActionListener(evento -> {
				getTablePanelSelecionada().getGridControler().limparCondicoes();
				String campoData = StringDecoder.decryptWithFixedKey("");
				// Index 0 (NF-e) filters on one date column and every event tab on another, so
				// this depends on the NF-e tab staying first.
				if (tabbedPane.getSelectedIndex() > 0) {
					campoData = StringDecoder.decryptWithFixedKey("");
				}
				if (getEditDataEmissaoInicial().getValor() != null) {
					// Example: a start date and an end date on the same day produce the range from
					// 00:00 to 23:59 of that day.
					LocalDateTime dataInicial = DataHoraFactory.of(getEditDataEmissaoInicial().getLocalDate(), LocalTime.of(0, 0));
					// A reference to the column is registered alongside each condition on the grid
					// controller.
					getTablePanelSelecionada().getGridControler().addReferencia(new Referencia(campoData));
					getTablePanelSelecionada().getGridControler().addCondicao(new Condicao(campoData, Operador.MAIOR_IGUAL_QUE, dataInicial));
				}			
				if (getEditDataEmissaoFinal().getValor() != null) {
					LocalDateTime dataFinal = DataHoraFactory.of(getEditDataEmissaoFinal().getLocalDate(), LocalTime.of(23, 59));
					getTablePanelSelecionada().getGridControler().addReferencia(new Referencia(campoData));
					getTablePanelSelecionada().getGridControler().addCondicao(new Condicao(campoData, Operador.MENOR_IGUAL_QUE, dataFinal));
				}
				// Re-queries only the selected tab with its new conditions.
				getTablePanelSelecionada().atualizaTabela();
			});
		}
		return btnFiltrar;
	}

	/**
	 * Empties both date fields and removes all conditions from the selected tab, then re-queries
	 * it. Other tabs keep their filters.
	 */
	@SuppressWarnings("javadoc")
	private UnicoButton getBtnLimpaFiltro() {
		if (btnLimparFiltro == null) {
			btnLimparFiltro = new UnicoButton(StringDecoder.decryptWithFixedKey(""),
					StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
			btnLimparFiltro.addActionListener(evento -> {
				getEditDataEmissaoInicial().setValor(null);
				getEditDataEmissaoFinal().setValor(null);
				getTablePanelSelecionada().getGridControler().limparCondicoes();
				getTablePanelSelecionada().atualizaTabela();
			});
		}
		return btnLimparFiltro;
	}

	/**
	 * Chooses the starting NSU and runs the distribution query in a process window, then refreshes
	 * every tab. Without the management licence the combo is in the filter bar, and this method is
	 * only reached without that licence.
	 */
	@SuppressWarnings("javadoc")
	private void consultarDocumentos() {
		// Any combo index other than 0 keeps this zero start, which queries from the beginning.
		Long nsuInicial = 0L;
		// na primeira opção do combo começa do último NSU consultado
		if (getComboTipoConsulta().getSelectedIndex() == 0) {
			nsuInicial = Contexto.getInstance().getSessao().getFilial().getUltimoNsuConsultaNfe();
		}

		// doProcesso is called before the window is shown. The tables are refreshed only after
		// setVisible returns.
		JanelaProcessoNFE3 proc = new JanelaProcessoNFE3(nsuInicial);
		proc.doProcesso();
		proc.setVisible(true);
		// atualiza todas as tabelas
		atualizarTabelas();
	}

	/**
	 * Sends a CONFIRMADA manifestation for the selected NF-e row. Failures are shown through the
	 * error handler instead of propagating out of the listener.
	 */
	private UnicoButton getBtnConfirmar() {
		if (btnConfirmar == null) {
			btnConfirmar = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			btnConfirmar.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
			btnConfirmar.addActionListener(evento -> {
				try {
					manifestarDocumento(SituacaoManifestacaoDestinatario.CONFIRMADA);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnConfirmar;
	}

	/**
	 * Does nothing when no NF-e row is selected or when the row's id finds no document. A
	 * justification is asked for only when the chosen status requires one. The local record
	 * changes only after the service accepts the event.
	 */
	private void manifestarDocumento(SituacaoManifestacaoDestinatario novaSituacao) throws UnicoMensagemUsuarioException {
		if (getTablePanelNfe().isLinhaSelecionada()) {
			Long idLinhaSelecionada = getTablePanelNfe().getValorFromLinhaSelecionadaLong(""); 
			DocumentoDestinado documento = DocumentoDestinadoRN.getInstance().buscarPorId(idLinhaSelecionada);
			if (documento != null) {
				// se pede justificativa .... pede
				String justificativa = "";
				if (novaSituacao.isPedirJustificativa()) {
					// The typed text is sent as the justification together with the event.
					justificativa = JanelaEntradaTexto.mostraJanelaTexto(StringDecoder.decryptWithFixedKey(""), 15);
				}
				
				// envia o evento de manifestação
				RetornoEnvioEventoNFE retorno = NfeManagerView.getInstance().manifestacaoDestinatarioEvento(documento.getId().toString(), documento.getChaveAcesso(), novaSituacao, justificativa);

				// The outer return must carry status 128 before the inner event result is read.
				// Any other outer status becomes a user exception with that status and the reason.
				if (retorno.getStatusEvento().equals(128)) {
					Integer codigo = retorno.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
					String texto = retorno.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
					// Inner codes 135, 136 and 573 count as accepted. Example: outer 128 with
					// inner 135 saves the new status and shows "135" joined to the reason. With
					// 573, extra text is appended to the message. Any other code becomes a user
					// exception and nothing is saved.
					if ((codigo.equals(135)) || (codigo.equals(136)) || (codigo.equals(573))) {
						atualizaDocumento(documento, novaSituacao);
						String msg = codigo + StringDecoder.decryptWithFixedKey("") + texto;
						if (codigo.equals(573)) {
							msg += StringDecoder.decryptWithFixedKey("");
						}
						MensagemSistema.showMensagemInformacao(StringDecoder.decryptWithFixedKey(""), msg);
					} else {
						throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""),
								codigo + StringDecoder.decryptWithFixedKey("") + texto);
					}
				} else {
					throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), 
							retorno.getStatusEvento() + StringDecoder.decryptWithFixedKey("") + retorno.getMotivo());
				}
			}
		}
	}

	/**
	 * Writes the new status, logs it against the document with the action text of that status plus
	 * the access key, and refreshes only the NF-e tab. The save uses mode 1 through the
	 * business-rule layer.
	 */
	private void atualizaDocumento(DocumentoDestinado documento, SituacaoManifestacaoDestinatario novaSituacao) throws UnicoMensagemUsuarioException {
		documento.setSituacaoManifestacaoDest(novaSituacao);
		DocumentoDestinadoRN.getInstance().gravar(1, documento, Contexto.getInstance().getSessao());
		LogAcaoUsuarioRN.getInstance().incluirAcaoUsuarioCorrente(Contexto.getInstance().getSessao(), DocumentoDestinadoRN.getInstance().getTabela(), documento.getId(),
			novaSituacao.getDescricaoAcaoLog() + documento.getChaveAcesso(), novaSituacao.getTipoLogAcaoUsuario());
		getTablePanelNfe().atualizaTabela();
	}

	/**
	 * Same flow as confirm, but with DESCONHECIDA, which may prompt for a justification depending
	 * on the status.
	 */
	private UnicoButton getBtnDesconhecer() {
		if (btnDesconhecer == null) {
			btnDesconhecer = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			btnDesconhecer.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
			btnDesconhecer.addActionListener(evento -> {
				try {
					manifestarDocumento(SituacaoManifestacaoDestinatario.DESCONHECIDA);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnDesconhecer;
	}

	/**
	 * Same flow with NAO_REALIZADA.
	 */
	private UnicoButton getBtnOperacaoNaoRealizada() {
		if (btnOperacaoNaoRealizada == null) {
			btnOperacaoNaoRealizada = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.CANCELAR);
			btnOperacaoNaoRealizada.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
			btnOperacaoNaoRealizada.addActionListener(evento -> {
				try {
					manifestarDocumento(SituacaoManifestacaoDestinatario.NAO_REALIZADA);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnOperacaoNaoRealizada;
	}

	/**
	 * Same flow with CIENCIA.
	 */
	private UnicoButton getBtnCiencia() {
		if (btnCiencia == null) {
			btnCiencia = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			btnCiencia.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
			btnCiencia.addActionListener(evento -> {
				try {
					manifestarDocumento(SituacaoManifestacaoDestinatario.CIENCIA);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnCiencia;
	}

	/**
	 * Downloads the selected document's XML through process type 6 and, when bytes come back,
	 * passes them to importarXMLNFe. A null result ends the action silently.
	 */
	@SuppressWarnings("unchecked")
	private UnicoButton getBtnDownloadXML() {
		if (btnDownloadXML == null) {
			btnDownloadXML = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.SALVAR);
			btnDownloadXML.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
			btnDownloadXML.addActionListener(evento -> {
				if (getTablePanelNfe().isLinhaSelecionada()) {
					Long idLinhaSelecionada = getTablePanelNfe().getValorFromLinhaSelecionadaLong(""); 
					DocumentoDestinado documento = DocumentoDestinadoRN.getInstance().buscarPorId(idLinhaSelecionada);
					if (documento != null) {
						JanelaProcessoNFE3 proc = new JanelaProcessoNFE3(6, Collections.singletonList(documento));
						proc.doProcesso();
						proc.setVisible(true);		
						// recebe bytes como retorno
						byte[] arquivo = proc.getArquivoXML();
						if (arquivo != null) {
							try {
								// Import errors are shown here so that a failed import does not
								// escape the listener.
								importarXMLNFe(arquivo, documento);
							} catch (UnicoMensagemUsuarioException e) {
								UnicoTratamentoExcecao.tratarErro(e);
							}
						}
					}
				}
			});
		}

		return btnDownloadXML;
	}

	/**
	 * Builds a manifest from the ticked NF-e rows. If none are ticked it uses the focused row.
	 * Process type 7 turns the documents into a ManifestoDocumento, which is opened pre-filled in
	 * a new transaction window.
	 */
	public UnicoButton getBtnIncluirMdfe() {
		if (btnIncluirMdfe == null) {
			btnIncluirMdfe = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			btnIncluirMdfe.addActionListener(evento -> {
				if (getTablePanelNfe().isLinhaSelecionada()) {
					@SuppressWarnings("unchecked")
					List<Long> listaIds = (List<Long>) getTablePanelNfe().getIdsSelecionados("");
					// Falls back to the focused row's id when the selection column yields no ids.
					if (Util.listNullOrEmpty(listaIds)) {
						listaIds = new ArrayList<>();
						listaIds.add(getTablePanelNfe().getValorFromLinhaSelecionadaLong(""));
					}

					@SuppressWarnings("unchecked")
					List<DocumentoDestinado> listaDocDestinado = DocumentoDestinadoRN.getInstance().buscarListaPorIds(listaIds);
					if (!Util.listNullOrEmpty(listaDocDestinado)) {					
						// Nothing opens when process 7 returns a null manifest.
						JanelaProcessoNFE3 proc = new JanelaProcessoNFE3(7, listaDocDestinado);
						proc.doProcesso();
						proc.setVisible(true);
						ManifestoDocumento manifesto = proc.getManifestoDocumento();
						if (manifesto != null) {
							try {
								final JanelaTransacao transacao = new ManifestoDocumentoTransacao(getId(), StringDecoder.decryptWithFixedKey(""));
								transacao.setIdPrograma(this.getIdPrograma());
								// Mode 0 and a null binding open the transaction as a new record.
								// The form panel is shown before populaView fills it, and the
								// window is registered with TrabalharComFrame last.
								transacao.setModo(0);
								transacao.eventoExibirTransacao();
								((ManifestoDocumentoView) transacao.getFormPanel()).eventoMostraFormPanel(transacao);
								transacao.setIdBinding(null);
								((ManifestoDocumentoView) transacao.getFormPanel()).populaView(manifesto);
								TrabalharComFrame.addDocument(transacao);
							} catch (UnicoMensagemUsuarioException e) {
								UnicoTratamentoExcecao.tratarErro(e);
							}							
						}
					}
				}
			});
		}
		return btnIncluirMdfe;
	}

	/**
	 * Imports downloaded XML bytes. When branch property 790 is true, the bytes go straight to
	 * ImportarXmlNfe2 with PADRAO and no download log is written. Otherwise the path below logs,
	 * validates and either generates the invoice or opens a window listing the problems.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void importarXMLNFe(byte[] bytesArquivo, DocumentoDestinado documento) throws UnicoMensagemUsuarioException {
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 790)) {
			final ImportarXmlNfe2 importarXmlNfe2 = new ImportarXmlNfe2(null, bytesArquivo, TipoImportacaoXML.PADRAO);
			TrabalharComFrame.addDocument(importarXmlNfe2);
		} else {
			// grava log do download do XML
			LogAcaoUsuarioRN.getInstance().incluirAcaoUsuarioCorrente(Contexto.getInstance().getSessao(), DocumentoDestinadoRN.getInstance().getTabela(), documento.getId(),
					StringDecoder.decryptWithFixedKey("") + documento.getChaveAcesso(), TipoLogAcaoUsuario.DOWNLOAD_NFE);
			// When advanced import options are enabled, cancelling that dialog stops the import.
			// The download log above has already been written by then.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OPCOES_AVANCADAS_IMPORTACAO_XML)) {
				JanelaOpcoesAvancadasImportacaoXML opcoes = new JanelaOpcoesAvancadasImportacaoXML();
				opcoes.setVisible(true);
				if (!opcoes.isOk()) {
					return;
				}
			}
			ValidadorXMLEntrada validador = new ValidadorXMLEntrada(bytesArquivo, Contexto.getInstance().getSessao());
			List listaCriticas = validador.getListaCriticas();
			List listaCriticasCfop = validador.getListaCriticasCfop();
			// The invoice is generated directly only when both the general and the CFOP problem
			// lists are empty. Any entry in either opens ImportarXmlNfe with both lists.
			if (Util.listNullOrEmpty(listaCriticas) && Util.listNullOrEmpty(listaCriticasCfop)) {
				NotaFiscalTransacao2.gerarNotaFiscal(TipoImportacaoXML.XML_55_DI, bytesArquivo, listaCriticas, listaCriticasCfop, null);
			} else {
				ImportarXmlNfe importarXmlNfe = new ImportarXmlNfe(null, bytesArquivo, listaCriticas, listaCriticasCfop);
				TrabalharComFrame.addDocument(importarXmlNfe);
			}
		}
	}

	/**
	 * Opens a transaction, removes the matching invoice, commits and shows a success message. If
	 * cancelarNfeNoSistema throws, commit and the message are skipped and the error goes to the
	 * handler.
	 */
	private UnicoButton getBtnCancelarNoSitema() {
		if (btnCancelarNoSitema == null) {
			btnCancelarNoSitema = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			btnCancelarNoSitema.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
			btnCancelarNoSitema.addActionListener(evento -> {
				try {
					ConnectionSql.inicioTransacao();
					cancelarNfeNoSistema();
					ConnectionSql.commit();
					MensagemSistema.showMensagemInformacao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnCancelarNoSitema;
	}

	/**
	 * Finds the invoice by the selected cancellation row's access key within the current branch.
	 * Only an incoming third-party invoice is removed, using EXCLUIR with the flag true, and the
	 * removal is logged. Any other invoice type, or no invoice with that key, raises a user
	 * exception. No selection or no document does nothing.
	 */
	private void cancelarNfeNoSistema() throws UnicoMensagemUsuarioException {
		if (getTablePanelCancelado().isLinhaSelecionada()) {
			Long idLinhaSelecionada = getTablePanelCancelado().getValorFromLinhaSelecionadaLong(""); 
			DocumentoDestinado documento = DocumentoDestinadoRN.getInstance().buscarPorId(idLinhaSelecionada);
			if (documento != null) {
				NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorChaveNFe(documento.getChaveAcesso(), Contexto.getInstance().getFilial().getId());
				if (nota != null) {
					// só nota fiscal de entrada por terceiros pode excluir!  
					if ((nota.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA)) && (nota.getTipoEmissao().equals(TipoEmissaoNotaFiscal.TERCEIROS))) {
						NotaFiscalRN.getInstance().cancelaNotaFiscal(Contexto.getInstance().getSessao(), nota.getId(), TipoAcaoExcluir.EXCLUIR, true);
						// loga a exclusão
						LogAcaoUsuarioRN.getInstance().incluirAcaoUsuarioCorrente(Contexto.getInstance().getSessao(), DocumentoDestinadoRN.getInstance().getTabela(), documento.getId(),
								StringDecoder.decryptWithFixedKey("") + documento.getChaveAcesso(), TipoLogAcaoUsuario.EXCLUIU_NFE_POR_DOCUMENTO_DESTINATARIO);
					} else {
						throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
					}
				} else {
					throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey("") + documento.getChaveAcesso());
				}
			}
		}
	}

	/**
	 * Same transaction pattern as the cancel button: start, import the correction letter, commit,
	 * then a message. An exception skips commit and the message.
	 */
	private UnicoButton getBtnImportarCCE() {
		if (btnImportarCCE == null) {
			btnImportarCCE = new UnicoButton(StringDecoder.decryptWithFixedKey(""),
					StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.IMPORTAR);
			btnImportarCCE.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
			btnImportarCCE.addActionListener(evento -> {
				try {
					ConnectionSql.inicioTransacao();
					importarCCEParaSistema();
					ConnectionSql.commit();
					MensagemSistema.showMensagemInformacao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnImportarCCE;
	}

	/**
	 * Turns the selected correction-letter event into a CartaCorrecao for the matching incoming
	 * third-party invoice of this branch. The rules for a missing invoice or the wrong invoice
	 * type match cancelarNfeNoSistema.
	 */
	private void importarCCEParaSistema() throws UnicoMensagemUsuarioException {
		if (getTablePanelCartaCorrecao().isLinhaSelecionada()) {
			Long idLinhaSelecionada = getTablePanelCartaCorrecao().getValorFromLinhaSelecionadaLong(""); 
			DocumentoDestinado documento = DocumentoDestinadoRN.getInstance().buscarPorId(idLinhaSelecionada);
			if (documento != null) {
				NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorChaveNFe(documento.getChaveAcesso(), Contexto.getInstance().getFilial().getId());
				if (nota != null) {
					// só nota fiscal de entrada por terceiros pode gravar a CCE
					if ((nota.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA)) && (nota.getTipoEmissao().equals(TipoEmissaoNotaFiscal.TERCEIROS))) {
						// cria uma carta de correção
						CartaCorrecao carta = new CartaCorrecao();
						// Date and time, correction text and sequence are copied from the event.
						// The record is saved with mode 0 and then logged against the document.
						carta.setIdNotaFiscal(nota.getId());
						carta.setDataHora(documento.getDataHora());
						carta.setDescricao(documento.getCorrecao());
						carta.setSequencia(documento.getSequencia());
						CartaCorrecaoRN.getInstance().gravar(0, carta, Contexto.getInstance().getSessao());
						// grava log de acao do usuario
						LogAcaoUsuarioRN.getInstance().incluirAcaoUsuarioCorrente(Contexto.getInstance().getSessao(), DocumentoDestinadoRN.getInstance().getTabela(), documento.getId(),
								StringDecoder.decryptWithFixedKey("") + documento.getChaveAcesso(), TipoLogAcaoUsuario.IMPORTOU_CCE_POR_DOCUMENTO);
					} else {
						throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
					}
				} else {
					throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey("") + documento.getChaveAcesso());
				}
			}
		}
	}

	/**
	 * Botao para consultar o log de acao dos usuário sobre aquele documento.
	 */
	private UnicoButton getBtnConsultaLog() {
		// Works only from the NF-e tab. It opens the action log filtered by the document table and
		// the selected row's id.
		if (btnConsultaLog == null) {
			btnConsultaLog = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.PESQUISAR);
			btnConsultaLog.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
			btnConsultaLog.addActionListener(evento -> {
				if (getTablePanelNfe().isLinhaSelecionada()) {
					Long idLinhaSelecionada = getTablePanelNfe().getValorFromLinhaSelecionadaLong(""); 
					new JanelaConsultaLogAcaoUsuario(DocumentoDestinadoRN.getInstance().getTabela(), idLinhaSelecionada).setVisible(true);
				}
			});
		}

		return btnConsultaLog;
	}

	/**
	 * Prints the selected tab, not necessarily the NF-e tab, because imprimir always reads the
	 * current tab.
	 */
	@SuppressWarnings("javadoc")
	public UnicoButton getBtnImprimirNfe() {
		if (btnImprimirNfe == null) {
			btnImprimirNfe = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
			btnImprimirNfe.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
			configuraBtnImprimir(btnImprimirNfe);
		}
		return btnImprimirNfe;
	}
	
	/**
	 * Cancellation tab's print button, wired like the others.
	 */
	@SuppressWarnings("javadoc")
	public UnicoButton getBtnImprimirCancelado() {
		if (btnImprimirCancelado == null) {
			btnImprimirCancelado = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
			btnImprimirCancelado.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
			configuraBtnImprimir(btnImprimirCancelado);
		}
		return btnImprimirCancelado;
	}
	
	/**
	 * Correction-letter tab's print button, wired like the others.
	 */
	@SuppressWarnings("javadoc")
	public UnicoButton getBtnImprimirCartaCorrecao() {
		if (btnImprimirCartaCorrecao == null) {
			btnImprimirCartaCorrecao = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
			btnImprimirCartaCorrecao.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
			configuraBtnImprimir(btnImprimirCartaCorrecao);
		}
		return btnImprimirCartaCorrecao;
	}

	/**
	 * Other-events tab's print button, wired like the others.
	 */
	@SuppressWarnings("javadoc")
	public UnicoButton getBtnImprimirOutrosEventos() {
		if (btnImprimirOutrosEventos == null) {
			btnImprimirOutrosEventos = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
			btnImprimirOutrosEventos.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
			configuraBtnImprimir(btnImprimirOutrosEventos);
		}
		return btnImprimirOutrosEventos;
	}

	/**
	 * Refuses to print in view-only mode or when the selected table has no rows, which also keeps
	 * imprimeTabela from reading row 0 of an empty table. Printer preferences are saved only after
	 * a confirmed print.
	 */
	@SuppressFBWarnings(value = "UWF_UNWRITTEN_FIELD")
	@SuppressWarnings("unused")
	protected void imprimir() throws UnicoMensagemUsuarioException {
		if (isApenasVisualizar() || getTableSelecionada().getRowCount() == 0) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
		}
		JanelaSaidaImpressao formulario = new JanelaSaidaImpressao(impressaoColunaAdicionalListener, false);
		if (formulario.isOk()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			imprimeTabela(formulario.getSaidaImpressao());
			formulario.getSaidaImpressao().gravarPreferencias();
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Imprime a tabela da aba selecionada na saída escolhida.
	 * 
	 * @param saida
	 *            opções da saída de impressão
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	@SuppressWarnings("unused")
	private void imprimeTabela(SaidaImpressaoPanel saida) throws UnicoMensagemUsuarioException {
		// aLabel and aWidth collect the visible columns in table order. Their lengths must match
		// before titles are written, because the title loop indexes aLabel by aWidth's size.
		List<String> aLabel = new ArrayList<>();
		List<Integer> aWidth = new ArrayList<>();
		int totalWidth = 0;
		boolean contemColunaSelecao = false;
		Long idDados = null;

		// obtendo as larguras (em pixels) e descricoes das colunas
		for (int iCol = 0; iCol < getTableSelecionada().getColumnModel().getColumnCount(); iCol++) {
			// A Boolean in the first row marks the selection column. It is left out of the layout,
			// and contemColunaSelecao shifts the indexes used for paginated rows.
			Object obj = getTableSelecionada().getValueAt(0, iCol);
			if (obj instanceof Boolean) {
				contemColunaSelecao = true; // coluna de selecao não entrará nos dados a imprimir;
			} else {
				String label = getTableSelecionada().getColumnName(iCol);
				int width = getTableSelecionada().getColumnModel().getColumn(iCol).getWidth();
				if (width > 0) { // colunas escondidas não entram na impressão
					aLabel.add(label);
					aWidth.add(width);
					totalWidth += width;
				}
			}
		}

		// colunas adicionais 
		List<ColunaSQL> colunas = saida.getColunasAdicionais();
		if (!Util.listNullOrEmpty(colunas)) {
			for (ColunaSQL colunaSQL : colunas) {
				aWidth.add(colunaSQL.getTamanho());
			}
		}

		// passando os tamanhos para um vetor e ajustando a percentagem associada (inteiro)
		int[] tamanhosColunas = new int[aWidth.size()];
		int ix = 0;
		for (int iCol = 0; iCol < aWidth.size(); iCol++) {
			tamanhosColunas[ix++] = aWidth.get(iCol);
		}
		ix = 0;
		// Converts pixel widths to whole percentages by truncation. Example: widths 100 and 300
		// give totalWidth 400, then 25 and 75, and the first column then becomes 29.
		for (int j = 0; j < tamanhosColunas.length; j++) {
			tamanhosColunas[ix] = (int) ((((float) tamanhosColunas[ix++] / (float) totalWidth) * 100.f));
		}
		tamanhosColunas[0] += 4; // acrescenta 4% na primeira coluna, depois da conversão

		// A non-null array from getTamanhoColunasImpressao replaces the computed values position
		// by position. An array shorter than the columns overrides only the leading ones.
		if (getTamanhoColunasImpressao() != null) {
			for (int k = 0; k < tamanhosColunas.length; k++) {
				if (k < getTamanhoColunasImpressao().length) {
					tamanhosColunas[k] = getTamanhoColunasImpressao()[k];
				}
			}
		}

		int qtdDados;
		List<?> dadosGrid = new ArrayList<>();

		// A paginated grid shows one page only, so all rows are fetched from the controller. A
		// non-paginated grid is printed from the rows already in the table.
		if (getTablePanelSelecionada().getGridControler().isPaginado()) {
			// tabela paginada: busca todos os dados do grid
			dadosGrid = getTablePanelSelecionada().getGridControler().getTodosDados2();
			qtdDados = dadosGrid.size();
		} else {
			// tabela não paginada: usa as linhas exibidas
			qtdDados = getTableSelecionada().getRowCount();
		}
		
		// Additional column descriptions go after the table labels, matching where their widths
		// were appended.
		if (!Util.listNullOrEmpty(colunas)) {
			for (ColunaSQL colunaSQL : colunas) {
				aLabel.add(colunaSQL.getDescricao());
			}
		}

		UViewer viewer = new UViewer(true, getTitulo(), saida.getSaida(), saida.getDelimitador(), saida.isImprimirPaisagem(), saida.getExtensao(), tamanhosColunas);

		// Fonts come from the PDF library's Font class, here Helvetica size 6, normal.
		viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
		viewer.inicioRelatorio();

		viewer.setZebrado(true);

		viewer.inicioTitulo();
		for (int aLabelLinha = 0; aLabelLinha < aWidth.size(); aLabelLinha++) {
			viewer.escreveTitulo(aLabel.get(aLabelLinha), false);
		}
		viewer.fimTitulo();

		// Totals are keyed by the 1-based position of the column among the printed columns.
		// Example: a totalised third printed column accumulates under key 3.
		Map<Integer, BigDecimal> totalCampos = new HashMap<>();

		// escrevendo os dados
		for (int linha = 0; linha < qtdDados; linha++) {
			viewer.inicioLinha();
			int iTotalizador = 0;
			Object[] linhaDados = null;

			// Paginated data rows are Object arrays that lack the selection column, so table
			// column indexes are shifted down by one when that column exists.
			if (getTablePanelSelecionada().getGridControler().isPaginado()) { // se é paginado, será em ObjectArray (Object[])
				linhaDados = (Object[]) dadosGrid.get(linha);
			}

			for (int coluna = 0; coluna < getTableSelecionada().getColumnCount(); coluna++) {
				// The column whose identifier matches this key holds the row id. It is kept in
				// idDados for the additional-column listener even when that column is hidden.
				if (getTableSelecionada().getColumnModel().getColumn(coluna).getIdentifier().toString().equals("")) {
					if (getTablePanelSelecionada().getGridControler().isPaginado()) {
						idDados = (Long) linhaDados[coluna - (contemColunaSelecao ? 1 : 0)];
					} else {
						idDados = (Long) getTableSelecionada().getValueAt(linha, coluna);
					}
				}

				// Hidden columns are skipped before iTotalizador is incremented, so they never
				// take a total position.
				if (getTableSelecionada().getColumnModel().getColumn(coluna).getPreferredWidth() <= 0) {
					// coluna escondida!
					continue;
				}

				ColunaSQL colunaSQL = getTablePanelSelecionada().getGridControler().getColunaSQL(getTableSelecionada().getColumnModel().getColumn(coluna).getIdentifier().toString());

				// Columns the grid controller cannot map to SQL, and selection columns, are
				// skipped as well.
				if (colunaSQL == null || colunaSQL.isSelecao()) {
					continue;
				}
				boolean totalizar = colunaSQL.isTotalizar();

				// obtém o valor da coluna
				Object dado = null;

				iTotalizador++;
				if (getTablePanelSelecionada().getGridControler().isPaginado()) {
					dado = linhaDados[coluna - (contemColunaSelecao ? 1 : 0)];
				} else {
					dado = getTableSelecionada().getValueAt(linha, coluna);
					// For a non-paginated table the printed text is what the cell renderer shows
					// when it is a JLabel. Without a renderer the cell prints empty.
					TableCellRenderer renderer = getTableSelecionada().getCellRenderer(linha, coluna);
					if (renderer == null) {
						dado = "";
					} else {
						Component c = renderer.getTableCellRendererComponent(getTableSelecionada(), dado, false, false, linha, coluna);
						if (c instanceof JLabel) {
							// usa o texto exibido pelo renderer
							dado = ((JLabel) c).getText();
						}
					}
					// Totalised columns on this path hold rendered text, which is parsed back to
					// BigDecimal so it can be summed.
					if (totalizar) {
						dado = Util.string2BigDecimal((String) dado);
					}
				}

				boolean isNumerico = (dado instanceof Number);
				if (dado == null) {
					viewer.escreveColuna("");
				} else if (isNumerico || dado instanceof BigDecimal || dado instanceof Integer || dado instanceof Long) {
					BigDecimal bigDecimal = null;
					if (dado instanceof BigDecimal) {
						bigDecimal = (BigDecimal) dado;
					} else {
						bigDecimal = Util.string2BigDecimal(Util.all2Atring(dado));
					}
					// Values with more than six decimals are rounded half-even to six. Example:
					// 1.2345675 becomes 1.234568.
					if (bigDecimal != null && bigDecimal.scale() > 6) {
						bigDecimal = bigDecimal.setScale(6, BigDecimal.ROUND_HALF_EVEN);
					}
					viewer.escreveColuna(bigDecimal);
					if (totalizar) {
						BigDecimal val = totalCampos.get(iTotalizador);
						if (val == null) {
							val = BigDecimal.ZERO;
						}
						val = val.add(bigDecimal);
						totalCampos.put(iTotalizador, val);
					}
				} else if (dado instanceof Boolean) {
					// booleanos não são impressos
				} else if (dado instanceof String) {
					viewer.escreveColuna((String) dado);
				} else if (dado instanceof Date) {
					viewer.escreveColuna(DataHoraFactory.date2LocalDate((Date) dado));
				} else { // não houve tratado, chama toString()
					viewer.escreveColuna(String.valueOf(dado));
				}

			}

			// colunas adicionais
			if (!Util.listNullOrEmpty(colunas) && this.impressaoColunaAdicionalListener != null) {
				for (ColunaSQL colunaSQL : colunas) {
					Object valor = this.impressaoColunaAdicionalListener.getValorColuna(idDados, colunaSQL);
					
					if (valor == null) {
						viewer.escreveColuna("");
						continue;
					}

					if (valor instanceof BigDecimal || valor instanceof Integer || valor instanceof Long) {
						BigDecimal bigDecimal = null;
						if (valor instanceof BigDecimal) {
							bigDecimal = (BigDecimal) valor;
						} else {
							bigDecimal = Util.string2BigDecimal(Util.all2Atring(valor));
						}
						if (bigDecimal != null && bigDecimal.scale() > 6) {
							bigDecimal = bigDecimal.setScale(6, BigDecimal.ROUND_HALF_EVEN);
						}
						viewer.escreveColuna(bigDecimal);

						if (colunaSQL.isTotalizar()) {
							BigDecimal val = totalCampos.get(iTotalizador);
							if (val == null) {
								val = BigDecimal.ZERO;
							}
							val = val.add(bigDecimal);
							totalCampos.put(iTotalizador, val);
						}
					} else if (valor instanceof Boolean) {
						// booleanos não são impressos
					} else if (valor instanceof String) {
						viewer.escreveColuna((String) valor);
					} else if (valor instanceof Date) {
						viewer.escreveColuna(DataHoraFactory.date2LocalDate((Date) valor));
					} else { // não houve tratado, chama toString()
						viewer.escreveColuna(String.valueOf(valor));
					}
				}
			}

			viewer.fimLinha();
		}

		// The footer appears only when at least one column was totalised. It writes the label in
		// position 1 and then each total at its key.
		if (!totalCampos.isEmpty()) {

			viewer.inicioRodape();
			viewer.escreveRodape(1, StringDecoder.decryptWithFixedKey(""));
			totalCampos.forEach(viewer::escreveRodape);
			viewer.fimRodape();

		}

		// Subclasses can add to the report here, before it is closed. The base method does
		// nothing.
		customizarImpressaoGrid(saida, viewer);
		viewer.fimRelatorio();

		// The finished report is handed to the report viewer window.
		JanelaRelatorio2.visualizar(viewer.getRemessa());
	}

	/**
	 * Customiza a impressão padrão
	 * 
	 * @param saida
	 * @param viewer
	 */
	protected void customizarImpressaoGrid(SaidaImpressaoPanel saida, UViewer viewer) {
		// faz nada!
	}

	/**
	 * Returns the table of the selected tab. It relies on every tab component being a
	 * UnicoTablePanel.
	 */
	private UnicoTable<?> getTableSelecionada() {
		return ((UnicoTablePanel<?>) tabbedPane.getComponentTab(tabbedPane.getSelectedIndex())).getTable();
	}

	/**
	 * Returns the selected tab's panel, whose grid controller the filter, clear and print code
	 * modify.
	 */
	private UnicoTablePanel<?> getTablePanelSelecionada() {
		return (UnicoTablePanel<?>) tabbedPane.getComponentTab(tabbedPane.getSelectedIndex());
	}

	
	/**
	 * Tamanhos especificos para as colunas
	 * 
	 * @return array com os tamanhos das colunas
	 */
	public int[] getTamanhoColunasImpressao() {
		// The base class keeps the computed percentages. Subclasses may return fixed sizes for
		// each column.
		return null;
	}
	
	/**
	 * Wires a print button. UViewer's Excel row-limit exception is turned into a user message
	 * carrying its error code, and other user exceptions go to the handler.
	 */
	private void configuraBtnImprimir(final UnicoButton b) {
		b.addActionListener(evento -> {
			try {
				imprimir();
			} catch (UViewerLimiteLinhasExcelException e) {
				UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(e.getCodigoErro(), e.getMensagemSemCodigoDeErro()));
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		});
		// Registers Ctrl+P with the button's action. This runs for each of the four print buttons.
		configuraTeclaAtalho(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK, b.getActionPerformed());
	}
	
	/**
	 * Builds a DANFE for the selected NF-e row. The XML is fetched by access key, and a download
	 * failure is reported twice: first the error, then the null-result warning. After a successful
	 * DANFE every tab is refreshed.
	 */
	private UnicoButton getBtnGerarDanfe() {
		if (btnGerarDanfe == null) {
			btnGerarDanfe = new UnicoButton(StringDecoder.decryptWithFixedKey(""),
				StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
			btnGerarDanfe.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
			btnGerarDanfe.addActionListener(evento -> {
				String chaveAcesso;
				// Runs only when a row is selected and its document has a non-empty access key.
				// The assignment inside the condition happens only after the selection test
				// passes.
				if (getTablePanelNfe().isLinhaSelecionada() && !Util.stringNullOrEmpty(chaveAcesso = buscarChaveAcessoSelecionada())) {
					byte[] arquivoXML  = null;
					
					try {
						arquivoXML = NfeManagerView.getInstance().reconhecerEBaixarNFe(chaveAcesso);
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}

					if (arquivoXML == null) {
						MensagemSistema.showMensagemAtencao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
					} else {
						try {
							// The DANFE is generated from the downloaded bytes with status NORMAL,
							// the system name and the current branch. The remaining arguments are
							// passed as null or false.
							Danfe2.getInstance().geraDanfe(chaveAcesso, 0, null, new ByteArrayInputStream(arquivoXML),
								false, null, null, null, null, false, UnicoSistema.getNomeSistema(), null, Contexto.getInstance().getFilial(), StatusNotaFiscal.NORMAL);
							// atualiza as tabelas
							atualizarTabelas();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return btnGerarDanfe;
	}
	
	/**
	 * Obtém o botão de cópia da chave de acesso do documento
	 * @return  Botão de cópia
	 */
	public UnicoButton getBotaoCopiaChave() {
		// Copies the selected NF-e row's access key to the clipboard and shows it back to the
		// user. Nothing happens without a selection or a key.
		if (btnCopiaChave == null) {
			btnCopiaChave = new UnicoButton(StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			btnCopiaChave.setText(StringDecoder.decryptWithFixedKey(""));
			btnCopiaChave.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
			
			btnCopiaChave.addActionListener(evento -> {
				String chaveAcesso;
				if (getTablePanelNfe().isLinhaSelecionada() && !Util.stringNullOrEmpty(chaveAcesso = buscarChaveAcessoSelecionada())) {
					UtilDesktop.setClipboard(chaveAcesso);
					MensagemSistema.showMensagemAtencao(
						StringDecoder.decryptWithFixedKey(""),
						StringDecoder.decryptWithFixedKey("") + chaveAcesso + StringDecoder.decryptWithFixedKey(""));
				}
			});
		}
		
		return btnCopiaChave;
	}
	
	/**
	 * Looks up the selected NF-e row's document and returns its access key. It returns null when
	 * no document has that id, and callers treat null and empty the same way.
	 */
	private String buscarChaveAcessoSelecionada() {
		String chaveAcesso = null;
		Long idLinhaSelecionada = getTablePanelNfe().getValorFromLinhaSelecionadaLong(""); 
		DocumentoDestinado documento = DocumentoDestinadoRN.getInstance().buscarPorId(idLinhaSelecionada);
		
		if (documento != null) {
			chaveAcesso = documento.getChaveAcesso();
		}
		
		return chaveAcesso;
	}
}
