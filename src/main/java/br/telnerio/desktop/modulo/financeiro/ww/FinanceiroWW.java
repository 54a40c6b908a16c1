/*
 * Drives a Swing work window that lists payable or receivable financial documents, depending on
 * the constructor's TipoFinanceiro, with filters, colour coding and actions. The constructor sets
 * up the grid controller, header filters, footer totals and table listeners before the first load.
 * During each load, row listeners add overdue days, interest and fines, or bank data to each row
 * map. Most actions reload the marked rows through getListaDocumentosSelecionados and then open a
 * transaction window or call FinanceiroDadoRN. Cached charge parameter maps are cleared before
 * each panel reload, and the selection totals are recomputed after it.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCarga;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sistema.ImpressaoConfigurarColuna;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EncargoFinanceiro;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.StatusExclusaoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.EnumOrigemSms;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.StatusFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoSaidaBoleto;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.ContatoEntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoPagamento;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.DescontoDocumentoFinanceiroItemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.NegociacaoFinanceiroOrigemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoCobrancaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoLegenda;
import br.telnerio.desktop.UnicoTableListener;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.modulo.c3po.sms.ww.FilaSMSUtil;
import br.telnerio.desktop.modulo.cobrancaescritural.ww.GerarArquivoRemessa;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaMalaDireta;
import br.telnerio.desktop.modulo.financeiro.impressao.FinanceiroImpressaoDesktop;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.whatsapp.WhatsAppEnvio;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;
import com.jidesoft.grid.JideCellEditorAdapter;
import com.jidesoft.utils.SwingWorker;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;
import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import unnamed.XorStringDecoderA;

/**
 * JanelaTrabalharCom da entidade FinanceiroDado
 *
 */
// Financial work window: fields and constants for its filters, buttons, labels and parameter maps.
public class FinanceiroWW extends JanelaTrabalharCom<FinanceiroDadoRN> {

	public static final long serialVersionUID = -1518235260075566607L;

	private UnicoTablePanel<FinanceiroDadoRN> tablePanel;
	/**
	 * Captured once when the window is built. The row colouring and the interest calculation
	 * compare against this value, while the filters and the overdue-days listener call
	 * DataHoraFactory.getData() again each time.
	 */
	private final LocalDate HOJE = DataHoraFactory.getData();
	/**
	 * filtrarDocumentos compares these with comboPeriodoFiltro.getSelectedIndex(), so they are
	 * positions in that combo, not enum ids. Reordering or removing combo items changes which date
	 * field a position selects.
	 */
	private static int EMISSAO = 0, PAGAMENTO = 1, VENCIMENTO = 2, REFERENCIA = 3;
	/**
	 * Positions in comboStatusFiltro checked by filtrarDocumentos. Position 0 matches none of
	 * them, so choosing the first item adds no status condition and lists documents of every
	 * status.
	 */
	private static int ABERTOS = 1, QUITADOS = 2, SUBSTITUIDOS = 3,
			BAIXADOS = 4, CANCELADOS = 5;
	/**
	 * Set once by the constructor. It chooses between payable and receivable behaviour in buttons,
	 * filters, listeners, prints and totals.
	 */
	private TipoFinanceiro tipoFinanceiro;

	/**
	 * Registers a row listener at position 0 of the panel's listeners that writes the number of
	 * overdue days into each loaded row. configurarTable installs it only for receivables.
	 */
	private void calcularDiasVencidosTitulo() {
		getTablePanel().addUnicoTableListener(0, new UnicoTableListener() {
			
			@Override
			public void inicioCarga() {
				
			}
			
			@Override
			public void finalCarga() {
				
			}
			
			@Override
			public void carregaLinha(int row, Map<String, Object> linha) {
				// Writes 0 first so that every row carries the overdue-days value; it is replaced
				// further down only for late rows.
				linha.put(XorStringDecoderA.decode(""), 0);
				String status = (String) linha.get(XorStringDecoderA.decode(""));
				LocalDate dataPagamento = DataHoraFactory.date2LocalDate((Date) linha.get(XorStringDecoderA.decode("")));
				LocalDate vencimento = DataHoraFactory.date2LocalDate((Date) linha.get(XorStringDecoderA.decode("")));

				// Unpaid or open titles are counted up to today
				if (dataPagamento == null 
						|| status.equals(StatusDocumentoFinanceiro.ABERTO.getId())) {
					dataPagamento = DataHoraFactory.getData();
				}

				int diasVencidos = Util.getDiferencaEmDias(vencimento, dataPagamento);

				// Only a difference greater than zero replaces the 0 written at the start of the
				// row.
				if (diasVencidos > 0) {
					linha.put(XorStringDecoderA.decode(""), diasVencidos);
				}
			}
		});
	}

	/**
	 * Changes the charge type of every marked document, whatever its status. It counts the marked
	 * documents and the settled ones (QUITADO or SUBSTITUIDO), and offers only charge types whose
	 * document type belongs to some marked document. A bank account is asked for only when a
	 * settled document is present. Inside one transaction, QUITADO documents go through
	 * alterarTipoCobranca with the account, and all others go through alterarApenasTipoCobranca
	 * with the type id. The table is refreshed afterwards, even when an update fails.
	 */
	private void alterarCobranca() throws UnicoMensagemUsuarioException {
		int totalDocumentos = 0;
		int quantidadeDocumentosQuitados = 0;
		Long idTipoCobranca = null;
		List<FinanceiroDado> listaDocumentosSelecionados;
		List<Long> listaTiposDocumentosFinanceiroPermitidos = new ArrayList<Long>();

		// With both flags false, the selection comes back without status checks and without
		// settlement defaults, and the method does not return null in that mode.
		for (FinanceiroDado financeiroDado : listaDocumentosSelecionados = getListaDocumentosSelecionados(false,
				false)) {
			totalDocumentos++;

			// SUBSTITUIDO counts as settled here, which makes the account mandatory. The update
			// loop below, however, sends only QUITADO documents through the account-based path.
			if (StatusDocumentoFinanceiro.QUITADO.getId().equals(financeiroDado.getStatus())
					|| StatusDocumentoFinanceiro.SUBSTITUIDO.getId().equals(financeiroDado.getStatus())) {
				quantidadeDocumentosQuitados++;
			}

			// Ids may repeat when several documents share a type; the list is only used for
			// contains checks.
			listaTiposDocumentosFinanceiroPermitidos.add(financeiroDado.getTipoDocumento().getId());
		}

		// When no rows are marked, a user message is thrown before any dialog is built.
		if (totalDocumentos == 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}

		UnicoComboBox comboTipoCobranca = new UnicoComboBox("");
		UnicoAutoCompletionComboBox contaCorrete = new UnicoAutoCompletionComboBox("", null);
		contaCorrete.setRegraNegocio(ContaCorrenteRN.getInstance());
		// The account chooser is editable only when at least one settled document is marked.
		// Otherwise it stays disabled and no account is required.
		contaCorrete.setEnabled(quantidadeDocumentosQuitados > 0);

		// Four rows in one column: a label, the charge type combo, a label, the account combo.
		JPanel panelComboTipoCobranca = new JPanel(new GridLayout(4, 1));
		panelComboTipoCobranca.add(new JLabel(XorStringDecoderA.decode("")));
		panelComboTipoCobranca.add(comboTipoCobranca);
		panelComboTipoCobranca.add(new JLabel(XorStringDecoderA.decode("")));
		panelComboTipoCobranca.add(contaCorrete);

		// Each charge type matching a marked document's type is offered, and the first one found
		// is remembered for preselection. Example: marked documents of types 3 and 7 show only
		// charge types linked to 3 or 7.
		for (TipoCobranca tipoCobranca : TipoCobrancaRN.getInstance().buscarLista()) {
			if (listaTiposDocumentosFinanceiroPermitidos.contains(tipoCobranca.getIdTipoDocumentoFinanceiro())) {
				comboTipoCobranca.addItem(tipoCobranca);

				if (Util.longNullOuZero(idTipoCobranca)) {
					idTipoCobranca = tipoCobranca.getId();
				}
			}
		}

		TipoCobranca tipoCobrancaInicial;
		// Reloads the first matching charge type by id and selects it, so the dialog opens with
		// that type chosen.
		if (idTipoCobranca != null && (tipoCobrancaInicial = TipoCobrancaRN.getInstance().buscarPorId(idTipoCobranca)) != null) {
			comboTipoCobranca.setSelectedItem(tipoCobrancaInicial);
		}

		int resposta = JOptionPane.showConfirmDialog(null, panelComboTipoCobranca, XorStringDecoderA.decode(""),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

		// YES_OPTION and OK_OPTION share the same value in JOptionPane, so pressing OK in this
		// OK_CANCEL dialog passes the test.
		if (resposta == JOptionPane.YES_OPTION) {
			TipoCobranca tipoCobranca = (TipoCobranca) comboTipoCobranca.getSelectedItem();
			Long idContaCorrente = (Long) contaCorrete.getValor();

			if (tipoCobranca == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			} else if (idContaCorrente == null && quantidadeDocumentosQuitados > 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}

			ContaCorrente cc = ContaCorrenteRN.getInstance().buscarPorId(idContaCorrente);

			try {
				// All documents are changed inside one transaction, which is committed only after
				// the loop finishes. A UnicoMensagemUsuarioException from any document skips the
				// commit and is shown to the user. The finally block refreshes the table in both
				// cases.
				ConnectionSql.inicioTransacao();

				for (FinanceiroDado fd : listaDocumentosSelecionados) {
					if (StatusDocumentoFinanceiro.QUITADO.getId().equals(fd.getStatus())) {
						FinanceiroDadoRN.getInstance().alterarTipoCobranca(Contexto.getInstance().getSessao(), fd,
								tipoCobranca, cc);
					} else {
						FinanceiroDadoRN.getInstance().alterarApenasTipoCobranca(Contexto.getInstance().getSessao(), fd,
								tipoCobranca.getId());
					}
				}

				ConnectionSql.commit();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			} finally {
				atualizaTabela();
			}
		}
	}

	/**
	 * Applies one chosen plan-of-accounts value to all marked documents. With no marked rows
	 * nothing opens, and cancelling the dialog changes nothing.
	 */
	private void alterarContaContabil() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentosSelecionados;

		if (!Util.listNullOrEmpty(listaDocumentosSelecionados = getListaDocumentosSelecionados(false, false))) {
			JanelaEscolhaPlanoContas janela = new JanelaEscolhaPlanoContas(null, tipoFinanceiro);
			janela.setVisible(true);

			if (janela.isOk()) {
				FinanceiroDadoRN.getInstance().alterarPlanoContas(Contexto.getInstance().getSessao(),
						listaDocumentosSelecionados, janela.getEditPlanoContas().getValor());
				atualizaTabela();
			}
		}
	}

	/**
	 * Asks for confirmation and then clears the nosso número of every marked document. An empty
	 * selection still goes through the question. The menu action refreshes the table afterwards,
	 * whatever the answer.
	 */
	private void zerarNossoNumero() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentosSelecionados = getListaDocumentosSelecionados(false, false);

		if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION) {
			FinanceiroDadoRN.getInstance().zerarNossoNumero(Contexto.getInstance().getSessao(),
					listaDocumentosSelecionados);
		}
	}

	/**
	 * Opens the card data dialog only when every marked document's type has the debit-card or
	 * credit-card receiving action. The first document with another action stops the method with a
	 * user message before the dialog appears.
	 */
	private void alterarDadosCartao() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentosSelecionados;

		if (!Util.listNullOrEmpty(listaDocumentosSelecionados = getListaDocumentosSelecionados(false, false))) {
			for (FinanceiroDado financeiroDado : listaDocumentosSelecionados) {
				if (!TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.equals(financeiroDado.getTipoDocumento().getAcao())
						&& !TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.equals(financeiroDado.getTipoDocumento().getAcao())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
			}

			JanelaAlterarDadosCartao janela = new JanelaAlterarDadosCartao(listaDocumentosSelecionados);
			janela.setVisible(true);
		}
	}

	/**
	 * Shortcut used by most actions. It returns only open documents, with settlement defaults set,
	 * or null after a warning.
	 */
	private List<FinanceiroDado> getListaDocumentosSelecionados() {
		return getListaDocumentosSelecionados(true, true);
	}

	/**
	 * Builds the action list from the marked rows, reloading each document through
	 * FinanceiroDadoRN by the id held in the row. When ignorarDataBase is true, each fetched
	 * object gets today's payment and write-off dates, a zero paid value and the current user;
	 * nothing is saved here. When aberto is true, a non-open document or an empty selection shows
	 * a warning and returns null, so callers must test for null. Example: three marked rows with
	 * one QUITADO return null, and the action stops.
	 */
	private List<FinanceiroDado> getListaDocumentosSelecionados(boolean aberto, boolean ignorarDataBase) {
		String erro = null;

		List<FinanceiroDado> listaDocumentosSelecionados = new ArrayList<FinanceiroDado>();

		for (LinkedHashMap<String, Object> linha : (List<LinkedHashMap<String, Object>>) getTablePanel().getLinhasMarcadas()) {
			FinanceiroDado fd;

			// A row whose id no longer finds a document is left out without notice.
			if ((fd = FinanceiroDadoRN.getInstance().buscarPorId((Long) linha.get(""))) != null) {
				if (ignorarDataBase) {
					fd.setPagamento(DataHoraFactory.getData());
					fd.setBaixa(DataHoraFactory.getData());
					fd.setValorPago(BigDecimal.ZERO);
					fd.setIdUsuario(Contexto.getInstance().getUsuario().getId());
				}

				// Null ids become 0, so later equality checks across documents, as in baixar and
				// validarEntidade, compare numbers instead of calling equals on null.
				ajustaCamposNulos(fd);

				listaDocumentosSelecionados.add(fd);
			}
		}

		if (aberto) {
			for (int i = 0; i < listaDocumentosSelecionados.size(); i++) {
				FinanceiroDado financeiroDado = listaDocumentosSelecionados.get(i);

				// The loop does not stop at the first non-open document; any one of them sets the
				// message.
				if (!financeiroDado.getStatus().equals(StatusDocumentoFinanceiro.ABERTO.getId())) {
					erro = XorStringDecoderA.decode("");
				}
			}

			// Checked after the loop so that an empty selection also produces a warning instead of
			// an empty list.
			if (listaDocumentosSelecionados.isEmpty()) {
				erro = XorStringDecoderA.decode("");
			}

			if (erro != null) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), erro);
				// Callers get null, not an empty list, whenever the warning was shown.
				listaDocumentosSelecionados = null;
			}
		}

		return listaDocumentosSelecionados;
	}

	/**
	 * Replaces a null accounting code, null representatives and a null entity with 0L on the given
	 * document. After this, a document with no entity and one with entity 0 compare as equal.
	 */
	private void ajustaCamposNulos(FinanceiroDado dado) {
		if (dado.getIdCodigoContabil() == null) {
			dado.setIdCodigoContabil(0L);
		}

		if (dado.getIdRepresentante() == null) {
			dado.setIdRepresentante(0L);
		}

		if (dado.getIdRepresentante2() == null) {
			dado.setIdRepresentante2(0L);
		}

		if (dado.getIdEntidade() == null) {
			dado.setIdEntidade(0L);
		}
	}

	/**
	 * Pays the marked open documents through the bank API. It needs a non-null selection and at
	 * least one account from buscarContas with the true flag. With a single account the user only
	 * confirms it; with several, a combo dialog lets the user pick one. Each returned payment adds
	 * its document number and message to a detail window. The table is refreshed whenever an
	 * account was chosen, even when the API returned nothing to show.
	 */
	private void pagamentoOnline() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentosSelecionados;
		List<ContaCorrente> contas;

		if ((listaDocumentosSelecionados = getListaDocumentosSelecionados()) != null
				&& !Util.listNullOrEmpty(contas = ContaCorrenteRN.getInstance()
						.buscarContas(Contexto.getInstance().getSessao(), true))) {
			ContaCorrente conta = null;

			// With one account, a yes/no question replaces the chooser. Answering no leaves conta
			// null, and the method ends without calling the API.
			if (contas.size() == 1) {
				if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION) {
					conta = contas.get(0);
				}
			} else {
				UnicoComboBox comboContas = new UnicoComboBox("");

				for (ContaCorrente contaCorrente : contas) {
					comboContas.addItem(contaCorrente);
				}

				JPanel panelComboTipoCobranca = new JPanel(new GridLayout(2, 1));
				panelComboTipoCobranca.add(new JLabel(XorStringDecoderA.decode("")));
				panelComboTipoCobranca.add(comboContas);

				if (JOptionPane.showConfirmDialog(null, panelComboTipoCobranca, XorStringDecoderA.decode(""),
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.YES_OPTION) {
					conta = (ContaCorrente) comboContas.getSelectedItem();
				}
			}

			if (conta != null) {
				BancoOnlineRetorno bancoOnlineRetorno;

				// The result window appears only when a return object came back with at least one
				// payment entry.
				if ((bancoOnlineRetorno = FinanceiroDadoRN.getInstance().pagarBoletosViaAPI(
						Contexto.getInstance().getSessao(), conta, listaDocumentosSelecionados)) != null
						&& !Util.listNullOrEmpty(bancoOnlineRetorno.getPagamentos())) {

					StringBuilder msg = new StringBuilder();

					for (BancoOnlineRetornoPagamento pagamento : bancoOnlineRetorno.getPagamentos()) {
						msg.append(pagamento.getNumeroDocumento()).append(XorStringDecoderA.decode(""))
								.append(pagamento.getMensagem());
					}

					JanelaMensagemComDetalhe.showMensagemAtencao(XorStringDecoderA.decode(""), msg.toString(), false,
							XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}

				atualizaTabela();
			}
		}
	}

	/**
	 * Starts the settlement of the marked open documents. validaFinanceiroJaNegociado throws on
	 * documents that are already negotiated. The first document serves as the reference: the
	 * method checks whether all documents share its accounting code, branch, entity and
	 * representatives. It passes each mismatch as a flag to FinanceiroBaixaParcelasTransacao,
	 * which opens as a new document in the frame.
	 */
	private void baixar() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentosSelecionados;

		if ((listaDocumentosSelecionados = getListaDocumentosSelecionados()) != null) {
			NegociacaoFinanceiroOrigemRN.getInstance()
					.validaFinanceiroJaNegociado(listaDocumentosSelecionados);
			
			// Reference values come from the first document. getListaDocumentosSelecionados ran
			// ajustaCamposNulos on each document, so the accounting code, representatives and
			// entity here are not null.
			Long idCodigoContabil = listaDocumentosSelecionados.get(0).getIdCodigoContabil();
			Long idRepresentante = listaDocumentosSelecionados.get(0).getIdRepresentante();
			Long idRepresentante2 = listaDocumentosSelecionados.get(0).getIdRepresentante2();
			Long idEntidade = listaDocumentosSelecionados.get(0).getIdEntidade();
			Long idFilial = listaDocumentosSelecionados.get(0).getIdFilial();
			
			// True when filial property 476 is false. Combined with an active plan of accounts and
			// differing codes, it triggers the confirmation below.
			boolean isNaoPermiteAlterarContaContabil = !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					476);
			
			// Each allMatch compares against the first document's value, so a single selected
			// document always matches.
			boolean contasContabeisIguais = listaDocumentosSelecionados.stream()
					.allMatch(item -> idCodigoContabil.equals(item.getIdCodigoContabil()));
			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) && isNaoPermiteAlterarContaContabil && !contasContabeisIguais) {
				// Any answer other than yes abandons the settlement before any window opens.
				if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != JOptionPane.YES_OPTION) {
					return;
				}
			}
			
			boolean filiaisSaoIguais = listaDocumentosSelecionados.stream()
					.allMatch(item -> idFilial.equals(item.getIdFilial()));
			
			boolean entidadesIguais = listaDocumentosSelecionados.stream()
					.allMatch(item -> idEntidade.equals(item.getIdEntidade()));
			
			boolean representantesIguais = listaDocumentosSelecionados.stream()
					.allMatch(item -> idRepresentante.equals(item.getIdRepresentante()));
			
			boolean representantes2Iguais = listaDocumentosSelecionados.stream()
					.allMatch(item -> idRepresentante2.equals(item.getIdRepresentante2()));
			
			// The second representative counts only when the second-commission feature is active.
			// Example: equal first representatives but different second ones give
			// repentantesIguais true with the feature off and false with it on.
			boolean repentantesIguais = representantesIguais;
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
				repentantesIguais = representantesIguais && representantes2Iguais;
			}
			
			// The window id and the title are picked by receivable versus any other
			// TipoFinanceiro, each followed by a fixed suffix.
			String janelaID = (TipoFinanceiro.RECEBER.equals(tipoFinanceiro) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")) + XorStringDecoderA.decode("");
			String titulo = TipoFinanceiro.RECEBER.equals(tipoFinanceiro) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
		
			titulo += XorStringDecoderA.decode("");
						
			// The four booleans are negated, so the transaction receives true where the selection
			// differs: accounting codes, representatives, entities and branches, in that order.
			TrabalharComFrame.addDocument(
					new FinanceiroBaixaParcelasTransacao(
						getId(),
						janelaID,
						tipoFinanceiro,
						listaDocumentosSelecionados,
						titulo,
						!contasContabeisIguais,
						!repentantesIguais,
						!entidadesIguais,
						!filiaisSaoIguais));
		}
	}

    /**
     * Configures sorting, cell colouring, button enabling and the load listeners for the current
     * TipoFinanceiro. The constructor calls it once, before the first load.
     */
    private void configurarTable() {
        // Only a non-paginated panel is sorted on the client, and only when the sort column exists
        // (index above -1).
        if (!getTablePanel().isPaginado()) {
            if (getTable().getIndexColuna(XorStringDecoderA.decode("")) > -1) {
                getTablePanel().getTable().sortColumn(getTable().getIndexColuna(XorStringDecoderA.decode("")));
            }
        }
        
        // Colore a célula conforme a situação e a data do título.
        getTablePanel().setConfiguradorTableCellRenderer((componente, row, column) -> {
            // Only one column is coloured, and cancelled rows are skipped. Settled statuses
            // (QUITADO, SUBSTITUIDO, BAIXADO) turn green. Otherwise, a row date equal to HOJE
            // gives yellow and an earlier date gives red. Example: an open title dated the day
            // before HOJE turns red.
            if (column == getTable().getIndexColuna(XorStringDecoderA.decode(""))
                    && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row)
                            .equals(StatusDocumentoFinanceiro.CANCELADO.getId())) {
                if (getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row)
                        .equals(StatusDocumentoFinanceiro.QUITADO.getId())
                        || getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row)
                                .equals(StatusDocumentoFinanceiro.SUBSTITUIDO.getId())
                        || getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row)
                                .equals(StatusDocumentoFinanceiro.BAIXADO.getId())) {
                    componente.setBackground(UnicoPaletaCor.GREEN.getCor());
                    return;
                }
                LocalDate data = DataHoraFactory.date2LocalDate(
                        (Date) getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row));
                if (data != null && data.compareTo(HOJE) == 0) {
                    componente.setBackground(UnicoPaletaCor.YELLOW.getCor());
                    return;
                }
                if (data != null && data.compareTo(HOJE) < 0) {
                    componente.setBackground(UnicoPaletaCor.RED.getCor());
                    return;
                }
                // Renderer components are reused across cells, so the default background must be
                // restored for rows that match no colour.
                componente.setBackground(getTable().getBackground());
            }
        });
        
        // Keyboard navigation re-evaluates the buttons for the selected row. Baixar is enabled
        // only when the window is not view-only and the status is none of QUITADO, SUBSTITUIDO,
        // BAIXADO or CANCELADO. Excluir is enabled whenever the window is not view-only and the
        // status is not CANCELADO.
        getTable().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent paramE) {
                if (getTable().getSelectedRow() > -1) {
                    getBtnBaixar().setEnabled(!isApenasVisualizar()
                   		 && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getSelectedRow()).equals(
                                StatusDocumentoFinanceiro.QUITADO.getId())
                        && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getSelectedRow())
                                .equals(
                                    StatusDocumentoFinanceiro.SUBSTITUIDO.getId())
                        && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getSelectedRow())
                                .equals(StatusDocumentoFinanceiro.BAIXADO.getId())
                        && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getSelectedRow())
                                .equals(
                                    StatusDocumentoFinanceiro.CANCELADO.getId()));
                    // Alterar follows the same rule as Baixar, so settled or cancelled documents
                    // cannot be edited from here.
                    getBtnAlterar().setEnabled(getBtnBaixar().isEnabled());
                    getBtnExcluir().setEnabled(!isApenasVisualizar() && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""),
                            getTable().getSelectedRow()).equals(StatusDocumentoFinanceiro.CANCELADO.getId()));
                }

            }
        });

        // Applies the same enabling rules as the key listener, on clicks. mouseReleased repeats
        // them, so a selection ended by dragging also updates the buttons.
        getTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (getTable().getSelectedRow() > -1) {
                    getBtnBaixar().setEnabled(!isApenasVisualizar()
                            && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""),
                                    getTable().getSelectedRow()).equals(
                                            StatusDocumentoFinanceiro.QUITADO.getId())
                            && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getSelectedRow())
                                    .equals(
                                            StatusDocumentoFinanceiro.SUBSTITUIDO.getId())
                            && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getSelectedRow())
                                    .equals(StatusDocumentoFinanceiro.BAIXADO.getId())
                            && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getSelectedRow())
                                    .equals(
                                            StatusDocumentoFinanceiro.CANCELADO.getId()));
                    getBtnAlterar().setEnabled(getBtnBaixar().isEnabled());
                    getBtnExcluir().setEnabled(!isApenasVisualizar() && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""),
                            getTable().getSelectedRow()).equals(StatusDocumentoFinanceiro.CANCELADO.getId()));
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                mouseClicked(e);
            }
        });

        // Payables get the bank column filler. Receivables get interest and fines, overdue days
        // and a footer adjustment.
        if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro)) {
            verificaColunaBancoContasPagar();
        }

        if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
            calcularEncargosFinanceiros();
            calcularDiasVencidosTitulo();

            // After each load of a paginated panel, this listener blanks the footer total of one
            // column: the first id if present, otherwise the fallback id. The startup clearing
            // below runs only once.
            getTablePanel().addUnicoTableListener(new UnicoTableListener() {
                @Override
                public void inicioCarga() {
                    // não implementado.
                }

                @Override
                public void finalCarga() {
                    if (getTablePanel().isPaginado()) {
                        int indexColuna = getTable().getIndexColuna(
                                XorStringDecoderA.decode(""));
                        if (indexColuna < 0) {
                            indexColuna = getTable().getIndexColuna(
                                    XorStringDecoderA.decode(""));
                        }

                        if (getTablePanel().getTableFooter() != null) {
                            if (indexColuna > -1) {
                                getTablePanel().getTableFooter().setValueAt(
                                        null, 0, indexColuna);
                            }
                        }
                    }
                }

                @Override
                public void carregaLinha(int row, Map<String, Object> mapRow) {
                    // não implementado.
                }
            });
        }

        getTablePanel().doUseTotalizador(true);

        // One-time clearing of the same footer cell for paginated panels, done at setup.
        if (getTablePanel().isPaginado()) {
            int indexColuna = getTable().getIndexColuna(XorStringDecoderA.decode(""));
            if (indexColuna < 0) {
                indexColuna = getTable().getIndexColuna(XorStringDecoderA.decode(""));
            }

            if (getTablePanel().getTableFooter() != null) {
                if (indexColuna > -1) {
                    getTablePanel().getTableFooter().setValueAt(null, 0, indexColuna);
                }
            }
        }
    }

    /**
     * Scans the panel's SQL columns for any column whose table is a fixed name. Returns false when
     * there is no column list.
     */
    private boolean isExisteColunaTabelaBanco() {
    	boolean result = false;
    	if (getTablePanel().getColunasSQL() != null) {
    		for (ColunaSQL c : (List<ColunaSQL>) getTablePanel().getColunasSQL()) {
    			if (XorStringDecoderA.decode("").equals(c.getTabela())) {
    				result = true;    				
    				break;
    			}
    		}
		}
    	
    	return result;
	}

    /**
     * Returns every alias under which the named column of that table appears in the grid, since
     * the same column may be shown more than once. The result is an empty list, never null, when
     * nothing matches.
     */
    private List<String> getAliasColunaTabelaBanco(String nomeColuna) {
    	List<String> result = new ArrayList<>();
        if (getTablePanel().getColunasSQL() != null) {
    		for (ColunaSQL c : (List<ColunaSQL>) getTablePanel().getColunasSQL()) {
    			if (XorStringDecoderA.decode("").equals(c.getTabela()) 
    					&& nomeColuna.equals(c.getNome())) { 
    					result.add(c.getAlias());
    			}
    		}
		}
        
        return result;
    }    

    /**
     * Método específico quando o WW é para o Contas a Pagar: preenche as
     * colunas de banco com os dados da conta corrente do cheque.
     */
    private void verificaColunaBancoContasPagar() {
        getTablePanel().addUnicoTableListener(0, new UnicoTableListener() {
            // Per-load cache of accounts by id. It is rebuilt in inicioCarga, so each load reads
            // current account data.
            private HashMap<Long, ContaCorrente> mapContaCorrente;            
            private boolean existeColunaBanco;

            @Override
            public void inicioCarga() {
                mapContaCorrente = new HashMap<>();
                // Evaluated once per load. When no such column is shown, the per-row work is
                // skipped entirely.
                existeColunaBanco = isExisteColunaTabelaBanco();
            }

            @Override
            public void carregaLinha(int row, Map<String, Object> mapRow) {
            	if (existeColunaBanco) {
	                Long id = (Long) mapRow.get(XorStringDecoderA.decode(""));
	                
	                getTablePanel().getColunasSQL();
	
	                List<String> codigos = getAliasColunaTabelaBanco(XorStringDecoderA.decode("")); 
	                List<String> descricoes = getAliasColunaTabelaBanco(XorStringDecoderA.decode("")); 
	                
	                // Only rows with a non-zero id, and whose value under a fixed key equals the
	                // CHEQUE description, are filled. The id read from the row is used as a bank
	                // account id.
	                if (!Util.longNullOuZero(id) && TipoAcaoFinanceiro.CHEQUE.getDescricao()
	                        .equals(mapRow.get(XorStringDecoderA.decode("")))) {
	                    // Each account that is found is looked up once per load and reused for
	                    // later rows with the same id.
	                    ContaCorrente contaCorrente = mapContaCorrente.get(id);
	                    if (contaCorrente == null) {
	                        contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(id);
	                        mapContaCorrente.put(id, contaCorrente);
	                    }
	                    if (contaCorrente != null) {
	                        // The account code goes to every code alias and the description to
	                        // every description alias, so duplicated columns all show the value.
	                        if (!Util.listNullOrEmpty(codigos)) {
		                        for (String alias : codigos) {
		                            mapRow.put(alias, contaCorrente.getCodigo());
		                        }
	                        }
	                        if (!Util.listNullOrEmpty(descricoes)) {
		                        for (String alias : descricoes) {
		                        	mapRow.put(alias, contaCorrente.getDescricao());
		                        }
	                        }
	                    }
	                }
            	}
            }

            @Override
            public void finalCarga() {
                // não implementado.
            }
        });
    }

    /**
     * Registers, for receivables, a row listener that adds interest and fines to overdue rows and
     * writes the corrected amount back into the row map before display.
     */
    private void calcularEncargosFinanceiros() {
        getTablePanel().addUnicoTableListener(0, new UnicoTableListener() {
            @Override
            public void inicioCarga() {
                // não implementado.
            }

            @Override
            public void carregaLinha(int row, Map<String, Object> mapRow) {
                BigDecimal controleValotIndexacao = BigDecimal.ZERO;
                BigDecimal encargos = BigDecimal.ZERO;

                // Both control values start at zero, so rows that return early still carry them.
                mapRow.put(XorStringDecoderA.decode(""), controleValotIndexacao);
                mapRow.put(XorStringDecoderA.decode(""), controleValotIndexacao);

                LocalDate vencimento = DataHoraFactory.date2LocalDate(
                        (Date) mapRow.get(XorStringDecoderA.decode("")));
                LocalDate pagamento = DataHoraFactory.date2LocalDate(
                        (Date) mapRow.get(XorStringDecoderA.decode("")));
                String status = (String) mapRow.get(XorStringDecoderA.decode(""));

                // Rows are left unchanged when they are settled, have no due date, or are due
                // today or later. Example: an open title due on HOJE gets no charges; one due the
                // day before does.
                if (status.equals(StatusDocumentoFinanceiro.QUITADO.getId())
                        || status.equals(StatusDocumentoFinanceiro.SUBSTITUIDO.getId())
                        || status.equals(StatusDocumentoFinanceiro.BAIXADO.getId())
                        || vencimento == null
                        || vencimento.compareTo(HOJE) >= 0) {
                    return;
                }

                // Prefers the first column id. When that column is not in the table, the fallback
                // column id and key are used. colunaValor names the key that receives the
                // corrected amount.
                String colunaValor = XorStringDecoderA.decode("");
                int colIndexSaldo = getTable().getIndexColuna(XorStringDecoderA.decode(""));

                if (colIndexSaldo < 0) {
                    colIndexSaldo = getTable().getIndexColuna(XorStringDecoderA.decode(""));
                    colunaValor = XorStringDecoderA.decode("");
                }

                if (colIndexSaldo >= 0) {
                    // The base amount comes from one fixed key, whichever column was chosen above.
                    // A null base skips the calculation.
                    BigDecimal valoRCorrigir = (BigDecimal) mapRow.get(
                            XorStringDecoderA.decode(""));

                    if (valoRCorrigir != null) {
                        ParametroCalculoEncargo param = null;

                        Long filial = (Long) mapRow.get(XorStringDecoderA.decode(""));
                        Long tipoDocumento = (Long) mapRow.get(
                                XorStringDecoderA.decode(""));

                        // A null or zero branch falls back to the branch of the current context.
                        if (Util.longNullOuZero(filial)) {
                            filial = Contexto.getInstance().getFilial().getId();
                        }

                        // Parameter lookup order: the row's bank account, then its document type,
                        // then its branch. Example: a row whose account has no parameters but
                        // whose document type has them uses the document-type parameters.
                        if (mapRow.containsKey(XorStringDecoderA.decode(""))
                                &&
                                mapRow.get(
                                        XorStringDecoderA.decode("")) != null) {
                            // Unboxed to a primitive; the containsKey and null checks just above
                            // keep this cast from meeting a null.
                            long idcontaCorrente = (Long) mapRow.get(
                                    XorStringDecoderA.decode(""));
                            param = getParametrosEncargosPorContaCorrente().get(idcontaCorrente);
                        }

                        if (param == null) {
                            param = getParametrosTiposDocumentos().get(tipoDocumento);
                            if (param == null) {
                                param = getParametros().get(filial);
                            }
                        }

                        FinanceiroDadoRN financeiroDadoRN = FinanceiroDadoRN.getInstance();
                        // Arguments passed: HOJE, the base amount, the payment date when present
                        // or else the due date, the chosen parameters, and a flag that is true
                        // only when a payment date exists and differs from the due date.
                        EncargoFinanceiro calcularEncargosFinanceiros = financeiroDadoRN.calcularEncargosFinanceiros(
                                HOJE,
                                valoRCorrigir,
                                pagamento != null ? pagamento : vencimento,
                                param,
                                ((pagamento != null) && (pagamento.compareTo(vencimento) != 0)));
                        if (calcularEncargosFinanceiros != null) {
                            // Interest plus fine is added to the base. Example: a base of 100.00
                            // with interest 1.50 and fine 2.00 gives 103.50 under colunaValor.
                            encargos = calcularEncargosFinanceiros.getValorJuros()
                                    .add(calcularEncargosFinanceiros.getValorMulta());
                            valoRCorrigir = valoRCorrigir.add(encargos);
                            int colIndexJuros = getTable().getIndexColuna(XorStringDecoderA.decode(""));
                            int colIndexMulta = getTable().getIndexColuna(XorStringDecoderA.decode(""));

                            // Interest and fine are stored under two keys unconditionally. They
                            // are stored under the column keys below only when those columns sit
                            // at an index greater than 0.
                            mapRow.put(XorStringDecoderA.decode(""),
                                    calcularEncargosFinanceiros.getValorJuros());
                            mapRow.put(XorStringDecoderA.decode(""),
                                    calcularEncargosFinanceiros.getValorMulta());

                            if (colIndexJuros > 0) {
                                mapRow.put(XorStringDecoderA.decode(""),
                                        calcularEncargosFinanceiros.getValorJuros());
                            }

                            if (colIndexMulta > 0) {
                                mapRow.put(XorStringDecoderA.decode(""),
                                        calcularEncargosFinanceiros.getValorMulta());
                            }
                        }
                        // Written even when the calculation returned null; in that case the base
                        // amount itself is stored under colunaValor.
                        mapRow.put(colunaValor, valoRCorrigir);
                    }
                }
            }

            @Override
            public void finalCarga() {
                // não implementado.
            }
        });
    }

	/**
	 * Created lazily by their getters.
	 */
	private UnicoButton btnBaixar;
	private UnicoButton btnPagamentoOnline;

	/**
	 * Prints the payment booklet for the marked open documents after checking that they all belong
	 * to one entity.
	 */
	private void imprimirCarnePagamento() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentos = getListaDocumentosSelecionados();
		validarEntidade(listaDocumentos);
		if (listaDocumentos != null)
			FinanceiroImpressaoDesktop.getInstance().imprimirCarnePagamento(listaDocumentos);
	}

	/**
	 * Throws a user message when the documents belong to more than one entity; the message ending
	 * depends on payable versus receivable. Null or empty lists pass without checks.
	 */
	private void validarEntidade(List<FinanceiroDado> listaDocumentos) throws UnicoMensagemUsuarioException {
		if (!Util.listNullOrEmpty(listaDocumentos)) {
			Long idEntidade = listaDocumentos.get(0).getIdEntidade();
			if (!listaDocumentos.stream().allMatch(rs -> idEntidade.equals(rs.getIdEntidade()))) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA
						.decode("") + (tipoFinanceiro.equals(TipoFinanceiro.PAGAR) ?
							XorStringDecoderA.decode("") :
							XorStringDecoderA.decode("")));
			}
		}
	}

	/**
	 * Prints the contract for the marked open documents. A null or empty selection prints nothing.
	 */
	private void imprimirContrato() {
		List<FinanceiroDado> listaDocumentos = getListaDocumentosSelecionados();
		if (!Util.listNullOrEmpty(listaDocumentos))
			FinanceiroImpressaoDesktop.getInstance().imprimirContrato(listaDocumentos);
	}

	/**
	 * Same flow as imprimirContrato, but calling imprimirParcelamento.
	 */
	private void imprimirParcelamento() {
		List<FinanceiroDado> listaDocumentos = getListaDocumentosSelecionados();
		if (!Util.listNullOrEmpty(listaDocumentos))
			FinanceiroImpressaoDesktop.getInstance().imprimirParcelamento(listaDocumentos);
	}

	/**
	 * Takes every marked document, whatever its status, with settlement defaults set. It drops
	 * those whose type does not allow bank slips or whose action is not RECEBER. If none remain, a
	 * warning is shown and null is returned. If only some were dropped, a second warning is shown
	 * and the rest are returned.
	 */
	private List<FinanceiroDado> getListaDocumentosParaGerarBoletoRemessaBancaria() {
		List<FinanceiroDado> listaDocumentos = getListaDocumentosSelecionados(false, true);
		if (listaDocumentos != null) {
			List<FinanceiroDado> remover = new ArrayList<>();
			for (FinanceiroDado documento : listaDocumentos) {
				if (!documento.getTipoDocumento().isPermiteGerarBoleto()
						|| !documento.getTipoDocumento().getAcao().equals(TipoAcaoFinanceiro.RECEBER)) {
					remover.add(documento);
				}
			}
			// Removal happens after the scan, so the list is not changed while it is being
			// iterated.
			for (FinanceiroDado documento : remover)
				listaDocumentos.remove(documento);
			if (Util.listNullOrEmpty(listaDocumentos)) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
				return null;
			}
			if (!Util.listNullOrEmpty(remover))
				MensagemSistema.showMensagemAtencao(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
		}
		return listaDocumentos;
	}

	/**
	 * Opens a new GerarArquivoRemessa window preloaded with the eligible documents.
	 */
	private void gerarBoleto() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentos = getListaDocumentosParaGerarBoletoRemessaBancaria();
		if (listaDocumentos != null) {
			GerarArquivoRemessa remessa = new GerarArquivoRemessa();
			remessa.getView().carregarListaDocumentos(listaDocumentos);
			TrabalharComFrame.addDocument(remessa);
		}
	}

	private void imprimir2ViaBoleto() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentos = getListaDocumentosParaGerarBoletoRemessaBancaria();

		if (listaDocumentos != null) {
			// The first document supplies the reference account, portfolio, instruction,
			// instruction days and note.
			Long idContaGeraBoleto = listaDocumentos.get(0).getIdContaGeraBoleto();
			Long idCarteiraGeradaUBoleto = listaDocumentos.get(0).getIdCarteiraGeradaUBoleto();
			InstrucaoCobranca instrucaoCobranca = InstrucaoCobranca
					.getPorId(listaDocumentos.get(0).getInstrucaoCobrancaBoleto());
			Integer diasInstrucaoCobrancaBoleto = listaDocumentos.get(0).getDiasInstrucaoCobrancaBoleto();
			String observacaoBoleto = listaDocumentos.get(0).getObservacaoBoleto();
			// Emite direto apenas quando todos os documentos compartilham os mesmos dados de boleto
			boolean gerar = false;
			// Direct printing needs a non-zero account and portfolio, plus an instruction and its
			// days. Each document must then match all five values, with the note compared
			// null-safely. Example: two documents on the same account whose instruction days are 5
			// and 10 go to the remittance window instead.
			if ((!Util.longNullOuZero(idContaGeraBoleto) && !Util.longNullOuZero(idCarteiraGeradaUBoleto))
					&& instrucaoCobranca != null && diasInstrucaoCobrancaBoleto != null) {
				gerar = true;
				for (FinanceiroDado documento : listaDocumentos) {
					if (!(idContaGeraBoleto.equals(documento.getIdContaGeraBoleto())
							&& idCarteiraGeradaUBoleto.equals(documento.getIdCarteiraGeradaUBoleto())
							&& Objects.equals(observacaoBoleto, documento.getObservacaoBoleto())
							&& instrucaoCobranca.getId().equals(documento.getInstrucaoCobrancaBoleto())
							&& diasInstrucaoCobrancaBoleto.equals(documento.getDiasInstrucaoCobrancaBoleto()))) {
						gerar = false;
						break;
					}
				}
			}

			if (gerar) {
				// The ids of the selection are turned into charge documents and printed at once to
				// the printer output, with filial decimal property 592 passed as one argument.
				List<Long> id = listaDocumentos.stream().map(documento -> documento.getId()).collect(Collectors.toList());
				List<DocumentoCobranca> documentosRemessa = FinanceiroDadoRN.getInstance()
						.buscarDocumentosParaRemessa(Contexto.getInstance().getSessao(), id);
				CobrancaEscrituralTransacao.getInstance().geraUboleto(Contexto.getInstance().getSessao(),
						documentosRemessa, idContaGeraBoleto, idCarteiraGeradaUBoleto, false, true, false,
						TipoSaidaBoleto.IMPRESSORA, observacaoBoleto, null, null,
						PropriedadeRN.getInstance().getPropriedadeBigDecimal(
								Contexto.getInstance().getFilial(), 592),
						instrucaoCobranca, diasInstrucaoCobrancaBoleto);
			} else {
				GerarArquivoRemessa remessa = new GerarArquivoRemessa();
				remessa.getView().carregarListaDocumentos(listaDocumentos);
				TrabalharComFrame.addDocument(remessa);
			}
		}
	}

	/**
	 * Checks the bank account of the row under the cursor, not of the marked rows. When that
	 * account cannot print slips, an information message is shown and false is returned.
	 */
	private boolean isEnviaBoletos() {
		boolean ret = true;
		Long idContaCorrente = getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode(""));
		if(!ContaCorrenteRN.getInstance().isContaCorrenteImprimeBoleto(idContaCorrente)) {
			ret = false;
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return ret;
	}

	/**
	 * Prints the DUPLICATA model for the ids of the marked open documents. A null selection prints
	 * nothing.
	 */
	private void imprimirDuplicata() throws UnicoMensagemUsuarioException {
		Sessao sessao = Contexto.getInstance().getSessao();
		List<FinanceiroDado> listaDocumentos = getListaDocumentosSelecionados();
		if (listaDocumentos != null) {
			List<Long> ids = Util.getListaId(listaDocumentos);
			ImprimirModeloConfigurado.imprimir(sessao, TipoModelo.DUPLICATA, ids.toArray(new Long[ids.size()]));
		}
	}

	/**
	 * Collects the distinct entities of every row in the table, marked or not, and adds them to
	 * the mailing label window. It reuses the window already open, or creates and registers a new
	 * one, and then activates it.
	 */
	private void imprimirEtiquetaMalaDireta() throws UnicoMensagemUsuarioException {
		Map<Long, Entidade> mapEntidades = new HashMap<>();
		int totalLinhas = getTablePanel().getTable().getRowCount();
		for (int linha = 0; linha < totalLinhas; linha++) {
			Long id = (Long) getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), linha);
			// The map holds one entry per entity id, so each entity is fetched once.
			if (!mapEntidades.containsKey(id))
				mapEntidades.put(id, EntidadeRN.getInstance().buscarPorId(id));
		}
		EmissaoEtiquetaMalaDireta janela = (EmissaoEtiquetaMalaDireta) TrabalharComFrame.getJanela("");
		if (janela == null) {
			janela = new EmissaoEtiquetaMalaDireta();
			TrabalharComFrame.addDocument(janela);
		}
		janela.addEntidades(new ArrayList<>(mapEntidades.values()));
		TrabalharComFrame.activeDocument("");
	}

	/**
	 * Child transaction used for insert and edit. Its title is a fixed prefix plus the type
	 * description, and it opens read-only when the window is view-only.
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new FinanceiroTransacao(getId(), XorStringDecoderA.decode("") + tipoFinanceiro.getDescricao(), tipoFinanceiro,
				isApenasVisualizar());
	}

	/**
	 * With a row selected, a document that is already negotiated makes validaFinanceiroJaNegociado
	 * throw, so super.alterar() is not reached. With no selection, nothing happens.
	 */
	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			FinanceiroDado financeiro = FinanceiroDadoRN.getInstance().buscarPorId(
					getValorFromLinhaSelecionadaLong(""));
			if (financeiro != null) {
				List<FinanceiroDado> lista = new ArrayList<>();
				lista.add(financeiro);
				NegociacaoFinanceiroOrigemRN.getInstance().validaFinanceiroJaNegociado(lista);
			}
			super.alterar();
		}
	}

	/**
	 * Uses the marked rows or, when there are none, the single selected row. Returns an empty list
	 * rather than null when neither yields a document.
	 */
	private List<FinanceiroDado> getDocumentosMarcadosOUselecionados() {
		List<FinanceiroDado> listaDocumentos = getListaDocumentosSelecionados(false, false);
		if (listaDocumentos == null || listaDocumentos.isEmpty()) {
			listaDocumentos = new ArrayList<>();
			if (isLinhaSelecionada()) {
				Long idFinanceiro = getValorFromLinhaSelecionadaLong("");
				if (idFinanceiro != null) {
					FinanceiroDado selecionado = FinanceiroDadoRN.getInstance().buscarPorId(idFinanceiro);
					if (selecionado != null)
						listaDocumentos.add(selecionado);
				}
			}
		}
		return listaDocumentos;
	}

	/**
	 * Asks the business rule whether each document may be deleted, and keeps only those accepted
	 * by processarStatusExclusao, which may show a warning or a question for each document.
	 */
	private List<FinanceiroDado> validaDocumentosParaExlusao(List<FinanceiroDado> listaDocumentos,
			boolean excluiDocumentosRecorrentes) throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> dadosParaExcluir = new ArrayList<>();
		for (FinanceiroDado dados : listaDocumentos) {
			StatusExclusaoEventoFinanceiro status = FinanceiroDadoRN.getInstance().verificaSePodeExcluir(
					Contexto.getInstance().getSessao(), dados, excluiDocumentosRecorrentes);
			if (processarStatusExclusao(status))
				dadosParaExcluir.add(dados);
		}
		return dadosParaExcluir;
	}

	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		// Deletes the marked documents, or the selected one. Negotiated documents make the
		// validation throw before any question is asked.
		List<FinanceiroDado> listaDocumentos = getDocumentosMarcadosOUselecionados();
		if (!Util.listNullOrEmpty(listaDocumentos)) {
			NegociacaoFinanceiroOrigemRN.getInstance().validaFinanceiroJaNegociado(listaDocumentos);
			boolean excluiDocumentosRecorrentes = false;
			int opcao = -1;
			// opcao 2 cancela a exclusão; opcao 1 inclui os documentos recorrentes
			if (FinanceiroDadoRN.getInstance().isPossuiDocumentoRecorrenteSelecionado(listaDocumentos)) {
				opcao = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""), new String[] {
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode("") });
			} else {
				// A plain yes/no is mapped onto the same codes: yes (0) stays 0, and any other
				// answer becomes 2 and cancels.
				opcao = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("")) == 0 ? 0 : 2;
			}
			if (opcao != 2) {
				// Choice 1 enables deletion of recurring documents; the raw choice is also passed
				// on to excluirDocumentos.
				excluiDocumentosRecorrentes = opcao == 1 ? true : false;
				List<FinanceiroDado> dadosParaExcluir = validaDocumentosParaExlusao(listaDocumentos,
						excluiDocumentosRecorrentes);
				if (!dadosParaExcluir.isEmpty()) {
					// A transaction is opened only when something passed validation. The table is
					// refreshed either way.
					ConnectionSql.inicioTransacao();
					FinanceiroDadoRN.getInstance().excluirDocumentos(Contexto.getInstance().getSessao(),
							dadosParaExcluir, opcao);
					ConnectionSql.commit();
				}
				atualizaTabela();
			}
		}
	}

	/**
	 * Turns the rule's verdict into a yes/no. NEGACAO shows its message and refuses.
	 * QUESTIONAMENTO asks and accepts only answer 0. NENHUMA, or any other type, accepts silently.
	 */
	public boolean processarStatusExclusao(StatusExclusaoEventoFinanceiro status) {
		switch (status.getTipoMensagem()) {
		case NEGACAO:
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), status.getMensagem());
			return false;

		case QUESTIONAMENTO:
			if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
					status.getMensagem()) == 0) {
				return true;
			} else {
				return false;
			}

		case NENHUMA:
			return true;

		default:
			return true;
		}
	}

	/**
	 * Built once. Its action runs baixar and routes user messages to UnicoTratamentoExcecao; the
	 * constructor binds F6 to the same action.
	 */
	private UnicoButton getBtnBaixar() {
		if (btnBaixar == null) {
			btnBaixar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR_SUBGRUPO);
			btnBaixar.setNomeAcao(XorStringDecoderA.decode(""));
			btnBaixar.setText(XorStringDecoderA.decode(""));
			btnBaixar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						baixar();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return btnBaixar;
	}

	/**
	 * Built once; the constructor adds it to the toolbar only for payables with online banking
	 * active.
	 */
	public UnicoButton getBtnPagamentoOnline() {
		if (btnPagamentoOnline == null) {
			btnPagamentoOnline = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR_SUBGRUPO);
			btnPagamentoOnline.setNomeAcao(XorStringDecoderA.decode(""));
			btnPagamentoOnline.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						pagamentoOnline();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return btnPagamentoOnline;
	}
	/**
	 * Menu items and the SMS button, each created by its getter on first use.
	 */
	private UnicoMenuItem btnNegociar;
	private UnicoMenuItem btnReabrir;
	private UnicoButton btnEnviarSMS;

    /**
     * Reopens one cheque. Exactly one marked document is required; it must be QUITADO or BAIXADO,
     * and its type must have the cheque or third-party cheque action. The dialog offers the charge
     * types of the document's type and the bank account of its latest settlement. After the date
     * checks, one transaction marks the cheque as returned, calls reabreCheque and writes a
     * history entry for the entity, then commits and refreshes.
     */
    private void reabrirCheque() throws UnicoMensagemUsuarioException {

        // Three rows are given for six components, so GridLayout computes two columns and pairs
        // each label with its field.
        JPanel pnlFiltro = new JPanel(new GridLayout(3, 1));
        UnicoComboBox jcCobranca = new UnicoComboBox("");
        UnicoComboBox jcContaCorrente = new UnicoComboBox("");
        jcContaCorrente.setEnabled(false);

        pnlFiltro.add(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
        pnlFiltro.add(getDataReabertura());
        
        // The shared date field is reset to today each time the dialog is built.
        getDataReabertura().setValor(DataHoraFactory.getData());
        
        pnlFiltro.add(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
        pnlFiltro.add(jcCobranca);
        pnlFiltro.add(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
        pnlFiltro.add(jcContaCorrente);

        // Never null with both flags false, so the size checks below are enough.
        List<FinanceiroDado> lista = getListaDocumentosSelecionados(false, false);
        /*
         * Verificando se só um documento está marcado
         */
        if (lista.size() > 1) {

            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            return;

        }

        if (lista.size() == 0) {

            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            return;

        }

        // The loop runs at most once, since selections of zero or of more than one document were
        // rejected above.
        for (FinanceiroDado financeiroDado : lista) {

            FinanceiroDado documento = financeiroDado;
            FinanceiroDado copiaDocumento = (FinanceiroDado) financeiroDado.clonar();

            if (!StatusDocumentoFinanceiro.QUITADO.getId().equals(documento.getStatus())
                    && !StatusDocumentoFinanceiro.BAIXADO.getId().equals(documento.getStatus())) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                return;

            }

            if (!(TipoAcaoFinanceiro.CHEQUE.equals(documento.getTipoDocumento().getAcao())
                    || TipoAcaoFinanceiro.CHEQUE_TERCEIRO.equals(documento.getTipoDocumento().getAcao()))) {

                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                return;

            }

            List<TipoCobranca> cobrancas = TipoCobrancaRN.getInstance().buscarLista();

            // Adds the charge types linked to the document's type, and selects the one the
            // document already uses.
            for (TipoCobranca cobranca : cobrancas) {
                if (documento.getTipoDocumento().getId().equals(cobranca.getIdTipoDocumentoFinanceiro())) {
                    jcCobranca.addItem(cobranca);
                }

                if (cobranca.getId().equals(documento.getIdTipoCobranca())) {
                    jcCobranca.setSelectedItem(cobranca);
                }

            }

            List<FinanceiroLancamento> lancamentos = FinanceiroLancamentoRN.getInstance()
                    .buscarPorIdFinanceiro(documento.getId());
            Long idContaCorrente = null;
            LocalDateTime dataUltimoLancamento = null;
            FinanceiroLancamento lancamentoBaixa = null;
            if (!Util.listNullOrEmpty(lancamentos)) {

                // conta corrente do lancamento com a baixa mais recente
                for (FinanceiroLancamento lancamento : lancamentos) {

                    if (dataUltimoLancamento == null) {
                        dataUltimoLancamento = lancamento.getBaixa();
                        lancamentoBaixa = lancamento;
                    }

                    // The strict comparison keeps the earlier launch when write-off times are
                    // equal. Example: launches at 10:00, 12:00 and 12:00 select the first 12:00
                    // one.
                    if (dataUltimoLancamento.compareTo(lancamento.getBaixa()) < 0) {
                        dataUltimoLancamento = lancamento.getBaixa();
                        lancamentoBaixa = lancamento;
                    }

                }

                if (lancamentoBaixa != null) {

                    // Walks the destinations of that launch's event; the last destination with an
                    // existing bank launch decides the account.
                    List<EventoFinanceiroDestino> destinos = EventoFinanceiroDestinoRN.getInstance()
                            .buscarPorIdEventoFinanceiro(lancamentoBaixa.getEvento());
                    for (EventoFinanceiroDestino eventoFinanceiroDestino : destinos) {
                        ContaCorrenteLancamento contaLancamento = ContaCorrenteLancamentoRN
                                .getInstance().buscarPorId(eventoFinanceiroDestino.getIdContaCorrenteLancamento());

                        if (contaLancamento != null) {
                            idContaCorrente = contaLancamento.getIdcontacorrente();

                        }

                    }

                }

            }

            // Without an account the reopening cannot go on, and a user message is thrown.
            if (Util.longNullOuZero(idContaCorrente)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
            }

            ContaCorrente contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(idContaCorrente);

            if (contaCorrente != null) {

                jcContaCorrente.addItem(contaCorrente);

            }

            int resultado = JOptionPane.showConfirmDialog(null, pnlFiltro,
                    XorStringDecoderA.decryptWithFixedKey(""), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE);

            if (resultado == JOptionPane.OK_OPTION) {

                // Reopening date rules: the date must be filled, not earlier than the payment
                // date, and not later than today. Example: for a cheque paid on day 10, a
                // reopening on day 9 is refused.
                if (getDataReabertura().getLocalDate() == null) {

                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return;
                }

                if (documento.getPagamento().compareTo(getDataReabertura().getLocalDate()) > 0) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return;
                }

                if (getDataReabertura().getLocalDate().compareTo(DataHoraFactory.getData()) > 0) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return;
                }

                TipoCobranca tipoCobranca = (TipoCobranca) jcCobranca.getSelectedItem();

                // A charge type must be chosen; leaving the combo empty aborts with a warning.
                if (tipoCobranca == null) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return;
                }

                // Everything from marking the cheque to writing the entity history is committed
                // together.
                ConnectionSql.inicioTransacao();
                documento.setChequeDevolvido(true);
                FinanceiroDadoRN.getInstance().reabreCheque(Contexto.getInstance().getSessao(), documento,
                        tipoCobranca, contaCorrente, getDataReabertura().getLocalDate());

                // The history text combines the document number and value with fixed words.
                String historico = new StringBuilder()
                        .append(XorStringDecoderA.decryptWithFixedKey("")).append(documento.getDocumento())
                        .append(XorStringDecoderA.decryptWithFixedKey(""))
                        .append(documento.getValor()).append(XorStringDecoderA.decryptWithFixedKey(""))
                        .toString();
                ContatoEntidadeRN.getInstance().gravaHistoricoEntidade(Contexto.getInstance().getSessao(),
                        documento.getIdEntidade(), historico);
                ConnectionSql.commit();
                atualizaTabela();

            }

        }

    }
	private UnicoMenuItem btnGerarRemessa;
	private UnicoMenuItem btnImprimirSegundaViaBoleto;
	private UnicoMenuItem btnAlterarCobranca;
	private UnicoMenuItem btnVerReferencias;
	private UnicoMenuItem btnAlterarPlanoContas;
	private UnicoMenuItem btnZerarNossoNumero;
	private UnicoMenuItem btnAlterarDadosCartao;
	private UnicoMenuItem btnLancamentoDesconto;
	private UnicoMenuItem btnLancamentoAcrescimo;
	private UnicoMenuItem btnProrrogacao;
	private UnicoMenuItem btnRastreabilidade;
	private UnicoMenuItem btnRecalculaTaxAdmCartao;

	private UnicoSplitButton btnOpcoesCobranca;

	private UnicoSplitButton btnMaisOpcoes;

    /**
     * Assembles the More Options menu once, on the first call, from the window type and the active
     * features. Card data, cheque reopening, negotiation, discount and card-fee items come first,
     * then charge and accounting changes, then surcharge, discount and extension items, then
     * traceability and references. Separators are added whether or not the group before them got
     * items.
     */
    private UnicoSplitButton getBtnMaisOpcoes() {
        if (btnMaisOpcoes == null) {

            btnMaisOpcoes = new UnicoSplitButton(XorStringDecoderA.decode(""));
            btnMaisOpcoes.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));

            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro))
                btnMaisOpcoes.add(getBtnAlterarDadosCartao());

            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REABRIR_CHEQUE))
                btnMaisOpcoes.add(getBtnReabrir());

            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NEGOCIACAO))
                btnMaisOpcoes.add(getBtnNegociar());

            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DESCONTO))
                btnMaisOpcoes.add(getBtnDesconto());

            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro))
                btnMaisOpcoes.add(getBtnRecalculaTaxAdmCartao());

            btnMaisOpcoes.addSeparator();

            btnMaisOpcoes.add(getBtnAlterarCobranca());

            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS))
                btnMaisOpcoes.add(getBtnAlterarPlanoContas());

            btnMaisOpcoes.addSeparator();

            if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.LANCA_DESCONTO_ACRESCIMO_FINANCEIRO)) {
                btnMaisOpcoes.add(getBtnLancamentoAcrescimo());
                btnMaisOpcoes.add(getBtnLancamentoDesconto());
            }

            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro) && ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.PRORROGACAO_TITULO))
                btnMaisOpcoes.add(getBtnProrrogacao());

            btnMaisOpcoes.addSeparator();

            btnMaisOpcoes.add(getBtnRastreabilidade());

            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONSULTAR_REFERENCIAS))
                btnMaisOpcoes.add(getBtnVerReferencias());

        }

        return btnMaisOpcoes;
    }

    /**
     * Receivable-only slip actions. For payables the split button is created empty, and the
     * constructor adds it only for receivables with escritural charging active.
     */
    private UnicoSplitButton getBtnOpcoesCobranca() {
        if (btnOpcoesCobranca == null) {
            btnOpcoesCobranca = new UnicoSplitButton(XorStringDecoderA.decode(""));
            btnOpcoesCobranca.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));

            if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {

                btnOpcoesCobranca.add(getBtnZerarNossoNumero());
                btnOpcoesCobranca.add(getBtnImprimirSegundaViaBoleto());
                btnOpcoesCobranca.add(getBtnGerarRemessa());
            }
        }

        return btnOpcoesCobranca;
    }

    /**
     * Opens the remittance window for the eligible marked documents.
     */
    private UnicoMenuItem getBtnGerarRemessa() {
        if (btnGerarRemessa == null) {
            btnGerarRemessa = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnGerarRemessa.setNomeAcao(XorStringDecoderA.decode(""));
            btnGerarRemessa.addActionListener(evento -> {
                try {
                    gerarBoleto();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnGerarRemessa;
    }

    /**
     * The selected row's account must be able to print slips before a second copy is attempted.
     */
    private UnicoMenuItem getBtnImprimirSegundaViaBoleto() {
        if (btnImprimirSegundaViaBoleto == null) {
            btnImprimirSegundaViaBoleto = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnImprimirSegundaViaBoleto.setNomeAcao(XorStringDecoderA.decode(""));
            btnImprimirSegundaViaBoleto.addActionListener(evento -> {
                try {
                    if (!isEnviaBoletos())
                        return;

                    imprimir2ViaBoleto();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnImprimirSegundaViaBoleto;
    }

    private UnicoMenuItem getBtnAlterarCobranca() {
        if (btnAlterarCobranca == null) {
            btnAlterarCobranca = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnAlterarCobranca.setNomeAcao(XorStringDecoderA.decode(""));
            btnAlterarCobranca.addActionListener(evento -> {
                try {
                    alterarCobranca();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnAlterarCobranca;
    }

    /**
     * Opens the references consultation for the selected row's document. Nothing happens when
     * there is no id or the document is not found.
     */
    private UnicoMenuItem getBtnVerReferencias() {
        if (btnVerReferencias == null) {
            btnVerReferencias = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnVerReferencias.setNomeAcao(XorStringDecoderA.decode(""));
            btnVerReferencias.addActionListener(evento -> {

                Long valorFromLinhaSelecionadaLong;
                FinanceiroDado dado;
                if ((valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong("")) != null && (dado = FinanceiroDadoRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong)) != null)
                    try {
                        TrabalharComFrame.addDocument(new ConsultaEventoPorDocumentoTransacao(getId(), XorStringDecoderA.decode(""), dado));
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }

            });
        }

        return btnVerReferencias;
    }

    private UnicoMenuItem getBtnAlterarPlanoContas() {
        if (btnAlterarPlanoContas == null) {
            btnAlterarPlanoContas = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnAlterarPlanoContas.setNomeAcao(XorStringDecoderA.decode(""));
            btnAlterarPlanoContas.addActionListener(evento -> {
                try {
                    alterarContaContabil();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnAlterarPlanoContas;
    }

    /**
     * The refresh follows the call unconditionally, so it also runs when the user declined.
     */
    private UnicoMenuItem getBtnZerarNossoNumero() {
        if (btnZerarNossoNumero == null) {
            btnZerarNossoNumero = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnZerarNossoNumero.setNomeAcao(XorStringDecoderA.decode(""));
            btnZerarNossoNumero.addActionListener(evento -> {
                try {
                    zerarNossoNumero();
                    atualizaTabela();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnZerarNossoNumero;
    }

    /**
     * The table is refreshed after the card dialog closes; a rejection exception skips the
     * refresh.
     */
    private UnicoMenuItem getBtnAlterarDadosCartao() {
        if (btnAlterarDadosCartao == null) {
            btnAlterarDadosCartao = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnAlterarDadosCartao.setNomeAcao(XorStringDecoderA.decode(""));
            btnAlterarDadosCartao.addActionListener(evento -> {
                try {
                    alterarDadosCartao();
                    atualizaTabela();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnAlterarDadosCartao;
    }

    /**
     * Recalculates card fees off the event thread. An indeterminate progress window shows while a
     * SwingWorker runs atualizaTaxaCartao on the marked open documents. done() reports success,
     * refreshes the table and hides the window.
     */
    private UnicoMenuItem getBtnRecalculaTaxAdmCartao() {
        if (btnRecalculaTaxAdmCartao == null) {
            btnRecalculaTaxAdmCartao = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnRecalculaTaxAdmCartao.setNomeAcao(XorStringDecoderA.decode(""));
            btnRecalculaTaxAdmCartao.addActionListener(evento -> {

                JanelaProgresso janelaProgresso = new JanelaProgresso();
                janelaProgresso.setTitle(XorStringDecoderA.decode(""));
                janelaProgresso.getProgressBar().setIndeterminate(true);

                new SwingWorker<Boolean, Void>() {

                    @Override
                    public Boolean doInBackground() {
                        boolean resultado = false;
                        try {
                            resultado = FinanceiroDadoCommonRN.getInstance().atualizaTaxaCartao(getListaDocumentosSelecionados(true, false), Contexto.getInstance().getSessao());
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                        return resultado;
                    }

                    @Override
                    public void done() {
                        try {

                            // get() returns the background result; only a true result shows the
                            // information message and refreshes the table.
                            if (get()) {
                                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                atualizaTabela();
                            }
                        } catch (ExecutionException | InterruptedException e) {
                            throw new UnicoException(XorStringDecoderA.decode(""), e);
                        }

                        janelaProgresso.setVisible(false);
                    }
                }.execute();
                janelaProgresso.setVisible(true);

            });
        }
        return btnRecalculaTaxAdmCartao;
    }

    /**
     * Opens the extension transaction for exactly one marked document whose status is ABERTO in
     * StatusFinanceiro. When a remittance was already generated for it, an answer of 1 to the
     * question cancels.
     */
    private UnicoMenuItem getBtnProrrogacao() {
        if (btnProrrogacao == null) {
            btnProrrogacao = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnProrrogacao.setNomeAcao(XorStringDecoderA.decode(""));
            btnProrrogacao.addActionListener(evento -> {
                try {
                    List<FinanceiroDado> listaDocumentosSelecionados;
                    if (Util.listNullOrEmpty(listaDocumentosSelecionados = getListaDocumentosSelecionados(false, false)))
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    if (listaDocumentosSelecionados.size() > 1)
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    if (!StatusFinanceiro.ABERTO.getId().equals(listaDocumentosSelecionados.get(0).getStatus()))
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

                    if (listaDocumentosSelecionados.get(0).isRemessaGerada() && MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + listaDocumentosSelecionados.get(0).getDocumento() + XorStringDecoderA.decode(""), 1) == 1)
                        return;
                    TrabalharComFrame.addDocument(new FinanceiroProrrogacaoTransacao(getId(), XorStringDecoderA.decode(""), listaDocumentosSelecionados.get(0)));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnProrrogacao;
    }

    /**
     * The surcharge and discount items open the same dialog and differ only in the event type
     * passed.
     */
    private UnicoMenuItem getBtnLancamentoAcrescimo() {
        if (btnLancamentoAcrescimo == null) {
            btnLancamentoAcrescimo = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnLancamentoAcrescimo.setNomeAcao(XorStringDecoderA.decode(""));
            btnLancamentoAcrescimo.addActionListener(evento -> abreJanelaDescontoAcrescimo(TipoEventoFinanceiro.ACRESCIMO));
        }

        return btnLancamentoAcrescimo;
    }

    private UnicoMenuItem getBtnLancamentoDesconto() {
        if (btnLancamentoDesconto == null) {
            btnLancamentoDesconto = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnLancamentoDesconto.setNomeAcao(XorStringDecoderA.decode(""));
            btnLancamentoDesconto.addActionListener(evento -> abreJanelaDescontoAcrescimo(TipoEventoFinanceiro.DESCONTO));
        }

        return btnLancamentoDesconto;
    }

    /**
     * Requires marked open documents, none of which may be in a discount not yet effected. Once
     * the dialog is confirmed, the table is refreshed and each document's partner charge is
     * updated. A failure on one document is shown, and the loop moves on to the next.
     */
    private void abreJanelaDescontoAcrescimo(TipoEventoFinanceiro tipoEvento) {

        List<FinanceiroDado> listaDocumentosSelecionados;
        if (Util.listNullOrEmpty(listaDocumentosSelecionados = getListaDocumentosSelecionados(true, false))) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        for (FinanceiroDado dado : listaDocumentosSelecionados) {
            if (DescontoDocumentoFinanceiroItemRN.getInstance().isDocumentoExisteEmDescontoNaoEfetivado(null, dado.getId(), false)) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + dado.getDocumento() + XorStringDecoderA.decode(""));
                return;
            }
        }

        final JanelaDescontoAcrescimoFinanceiro janelaDeDesconto = new JanelaDescontoAcrescimoFinanceiro(tipoFinanceiro, tipoEvento,  listaDocumentosSelecionados);
        janelaDeDesconto.setVisible(true);
        if (janelaDeDesconto.isOk()) {
            atualizaTabela();

            for(FinanceiroDado dado : listaDocumentosSelecionados) {
                try {
                    FinanceiroDadoRN.getInstance().atualizarCobrancaParceiro(dado, Contexto.getInstance().getSessao(), null);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }

        }

    }

	/**
	 * Header filter widgets, each created by its getter; filtrarDocumentos also reads some of
	 * these fields directly.
	 */
	private UnicoPromptTextFieldEntidade txtEntidade;
	private UnicoTextField txtNomeEntidade;
	private UnicoEnumComboBox<TipoFiltro> comboFiltros;
	private UnicoEnumComboBox<TipoPeriodoFiltro> comboPeriodoFiltro;
	private ComboStatusFiltro comboStatusFiltro;
	private UnicoDateField dataInicialFiltro;
	private UnicoDateField dataFinalFiltro;
	private UnicoPromptTextFieldCarga unicoPromptTextFieldCarga;
	private UnicoEnumComboBox<StatusCobrancaOnline> comboStatusCobrancaOnline;
	private UnicoTextField txtNomeCarga;
	private UnicoButton btnFiltrar;
	private UnicoButton btnLimparFitro;
	private UnicoLabel labelValorSelecionado;
	private UnicoLabel labelValorJurosSelecionado;
	private UnicoLabel labelValorMultaSelecionado;
	private UnicoLabel labelValorLiquidoSelecionado;
	/**
	 * Date field reused by every cheque reopening dialog.
	 */
	private UnicoDateField dataReabertura;

	/**
	 * Recomputes the footer totals from the marked rows. The balance comes from the first key or,
	 * when that is null, the second. Interest and fine count only for receivables, and only when
	 * stored as BigDecimal. A missing balance or value is read from the database. Net adds balance
	 * minus interest minus fine. Example: rows with balance 104 (interest 2, fine 2) and 50 give
	 * total 154, interest 2, fine 2 and net 150.
	 */
	private void atualizaTotalSelecionado() {

		BigDecimal totalAux = BigDecimal.ZERO;
		BigDecimal totalValorDocumento = BigDecimal.ZERO;
		BigDecimal jurosTotalAux = BigDecimal.ZERO;
		BigDecimal multaTotalAux = BigDecimal.ZERO;
		BigDecimal liquidoTotalAux = BigDecimal.ZERO;

		for (Iterator iterator = getTablePanel().getLinhasMarcadas().iterator(); iterator.hasNext();) {
			LinkedHashMap linhaAtual = (LinkedHashMap) iterator.next();
			BigDecimal saldo = linhaAtual.get(XorStringDecoderA.decode("")) != null
					? (BigDecimal) linhaAtual.get(XorStringDecoderA.decode(""))
					: (BigDecimal) linhaAtual.get(XorStringDecoderA.decode(""));
			BigDecimal valorDocumento = (BigDecimal) linhaAtual.get(XorStringDecoderA.decode(""));
			BigDecimal jurosAtual = BigDecimal.ZERO;
			BigDecimal multaAtual = BigDecimal.ZERO;
			if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
				if (linhaAtual.get(XorStringDecoderA.decode("")) instanceof BigDecimal) {
					jurosAtual = (BigDecimal) linhaAtual.get(XorStringDecoderA.decode(""));
				}
				if (linhaAtual.get(XorStringDecoderA.decode("")) instanceof BigDecimal) {
					multaAtual = (BigDecimal) linhaAtual.get(XorStringDecoderA.decode(""));
				}
			}

			BigDecimal encargo = BigDecimal.ZERO;
			// One database read covers both missing values of the row.
			if (saldo == null || valorDocumento == null) {
				FinanceiroDado financeiro = FinanceiroDadoRN.getInstance().buscarPorId((Long) linhaAtual.get(""));
				if (financeiro != null) {
					if (saldo == null) {
						saldo = financeiro.getSaldo();
					}
					if (valorDocumento == null) {
						valorDocumento = financeiro.getValor();
					}
				}
			}

			if (saldo != null) {
				totalAux = totalAux.add(saldo);
			}

			if (valorDocumento != null) {
				totalValorDocumento = totalValorDocumento.add(valorDocumento);
			}

			jurosTotalAux = jurosTotalAux.add(jurosAtual);
			multaTotalAux = multaTotalAux.add(multaAtual);
			liquidoTotalAux = liquidoTotalAux
					.add(saldo != null ? saldo.subtract(jurosAtual).subtract(multaAtual) : BigDecimal.ZERO);
		}

		// When the balance sum is zero or negative, for instance when all marked rows have no
		// balance, the label shows the document value sum instead.
		if (totalAux.compareTo(BigDecimal.ZERO) > 0) {
			getLabelValorSelecionado()
					.setText(Util.bigDecimal2String(totalAux, XorStringDecoderA.decode("")));
		} else {
			getLabelValorSelecionado()
					.setText(Util.bigDecimal2String(totalValorDocumento, XorStringDecoderA.decode("")));
		}
		getLabelValorJurosSelecionado().setText(Util.bigDecimal2String(jurosTotalAux, XorStringDecoderA.decode("")));
		getLabelValorMultaSelecionado().setText(Util.bigDecimal2String(multaTotalAux, XorStringDecoderA.decode("")));
		getLabelValorLiquidoSelecionado().setText(Util.bigDecimal2String(liquidoTotalAux, XorStringDecoderA.decode("")));
	}

	/**
	 * Creates the panel once. Its overridden atualizaTabela clears the charge parameter caches
	 * before loading, so the parameters are reread for each load, and recomputes the selection
	 * totals afterwards.
	 */
	@Override
	public UnicoTablePanel getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new UnicoTablePanel<FinanceiroDadoRN>() {
				public static final long serialVersionUID = 5810368330908659851L;

				@Override
				public void atualizaTabela() {
					FinanceiroWW.this.limparParametrosCalculoEncargos();
					super.atualizaTabela();
					FinanceiroWW.this.atualizaTotalSelecionado();
				}
			};

		}
		return tablePanel;
	}

	private UnicoMenuItem getBtnNegociar() {
		if (btnNegociar == null) {
			btnNegociar = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnNegociar.setNomeAcao(XorStringDecoderA.decode(""));

			btnNegociar.addActionListener(evento -> {
				try {
					negociar();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnNegociar;
	}

	/**
	 * Opens the negotiation transaction for the marked open documents after confirming that none
	 * is already negotiated.
	 */
	private void negociar() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentosSelecionados = getListaDocumentosSelecionados();

		if (!Util.listNullOrEmpty(listaDocumentosSelecionados)) {
			NegociacaoFinanceiroOrigemRN.getInstance().validaFinanceiroJaNegociado(listaDocumentosSelecionados);
			TrabalharComFrame.addDocument(new NegociacaoFinanceiroTransacao(this.getId(), listaDocumentosSelecionados));
		}
	}

	private UnicoMenuItem getBtnReabrir() {
		if (btnReabrir == null) {
			btnReabrir = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnReabrir.setNomeAcao(XorStringDecoderA.decode(""));

			btnReabrir.addActionListener(evento -> {
				try {
					reabrirCheque();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnReabrir;
	}

	/**
	 * Carrega o Grid de Contas a Pagar / Receber com os parâmetros do filtro
	 * selecionado.
	 * 
	 * @param filtro
	 *            O filtro selecionado.
	 */
	private void carregaFiltro(TipoFiltro filtro) {
		// Two readings of today's date, used as the ends of the relative ranges below.
		LocalDate dataAtual = DataHoraFactory.getData();
		LocalDate dataAtual2 = DataHoraFactory.getData();

		List<Condicao> condicoes = new ArrayList<>();

		// Each preset becomes a status condition, date conditions, or both, and the bounds are
		// inclusive. Example: VENCENDO_PROXIMOS_30_DIAS keeps open titles due from today through
		// today plus 30 days.
		if (filtro == TipoFiltro.ABERTOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
		} else if (filtro == TipoFiltro.QUITADOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.QUITADO.getId()));
		} else if (filtro == TipoFiltro.SUBSTITUIDOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.SUBSTITUIDO.getId()));
		} else if (filtro == TipoFiltro.BAIXADOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.BAIXADO.getId()));
		} else if (filtro == TipoFiltro.CANCELADO) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.CANCELADO.getId()));
		} else if (filtro == TipoFiltro.VENCENDO_HOJE) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
			// The today presets and VENCIDOS use the database server date, while the other ranges
			// use DataHoraFactory's date.
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, SGBDManager.getInstance().buscarDataServidor()));
		} else if (filtro == TipoFiltro.VENCENDO_AMANHA) {
			LocalDate dataUm = dataAtual2.plusDays(1);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, dataUm));
		} else if (filtro == TipoFiltro.VENCENDO_PROXIMOS_30_DIAS) {
			LocalDate dataUm = dataAtual2.plusDays(30);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataAtual));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataUm));
		} else if (filtro == TipoFiltro.VENCENDO_PROXIMOS_60_DIAS) {
			LocalDate dataUm = dataAtual2.plusDays(60);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataAtual));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataUm));
		} else if (filtro == TipoFiltro.VENCENDO_PROXIMOS_90_DIAS) {
			LocalDate dataUm = dataAtual2.plusDays(90);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataAtual));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataUm));
		} else if (filtro == TipoFiltro.VENCIDOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_QUE, SGBDManager.getInstance().buscarDataServidor()));
		} else if (filtro == TipoFiltro.QUITADOS_HOJE) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.QUITADO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, SGBDManager.getInstance().buscarDataServidor()));
		} else if (filtro == TipoFiltro.QUITADOS_ONTEM) {
			LocalDate dataUm = dataAtual.minusDays(1);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.QUITADO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, dataUm));
		} else if (filtro == TipoFiltro.QUITADOS_ULTIMOS_30_DIAS) {
			LocalDate dataUm = dataAtual.minusDays(30);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.QUITADO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataUm));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataAtual2));
		} else if (filtro == TipoFiltro.QUITADOS_ULTIMOS_60_DIAS) {
			LocalDate dataUm = dataAtual.minusDays(60);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.QUITADO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataUm));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataAtual2));
		} else if (filtro == TipoFiltro.QUITADOS_ULTIMOS_90_DIAS) {
			LocalDate dataUm = dataAtual.minusDays(90);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.QUITADO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataUm));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataAtual2));
		} else if (filtro == TipoFiltro.EMITIDOS_HOJE) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, dataAtual2));
		} else if (filtro == TipoFiltro.EMITIDOS_ONTEM) {
			LocalDate dataUm = dataAtual.minusDays(1);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, dataUm));
		} else if (filtro == TipoFiltro.EMITIDOS_ULTIMOS_30_DIAS) {
			LocalDate dataUm = dataAtual.minusDays(30);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataUm));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataAtual2));
		}

		// A branch restriction is added on top of any preset when the filial property for this
		// type is set.
		if (isFiltrarContasPorFilialCorrente()) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, Contexto.getInstance().getFilial().getId()));
		}

		Ordem ordem = new Ordem(XorStringDecoderA.decode(""), false);
		getTablePanel().getGridControler().setCondicoes(condicoes);
		getTablePanel().getGridControler().setOrdemDefault(ordem);

		// The caches are cleared before the reload, so the charge parameters are read fresh.
		limparParametrosCalculoEncargos();
		getTablePanel().atualizaTabela();
	}

	/**
	 * Marked mandatory.
	 */
	private UnicoDateField getDataReabertura() {
		if (dataReabertura == null) {
			dataReabertura = new UnicoDateField(XorStringDecoderA.decode(""));
			dataReabertura.setObrigatorio(true);
		}
		return dataReabertura;
	}
	private UnicoMenuItem btnDesconto;

    private UnicoMenuItem getBtnDesconto() {
        if (btnDesconto == null) {
            btnDesconto = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
            btnDesconto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnDesconto.addActionListener(e -> {
                try {
                    desconto();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnDesconto;
    }

    /**
     * Creates a discount document for the marked rows. Any found document that is not ABERTO
     * throws and stops everything, while rows whose id finds no document are skipped. Items are
     * built for today's date.
     */
    private void desconto() throws UnicoMensagemUsuarioException {
        List<Long> idDocumentos = new ArrayList<>();
        List<LinkedHashMap> linhasMarcadas = getTablePanel().getLinhasMarcadas();

        if (linhasMarcadas.isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }

        for (LinkedHashMap mapDados : linhasMarcadas) {
            Long idFinanceirodado = (Long) mapDados.get("");
            FinanceiroDado dados = FinanceiroDadoRN.getInstance().buscarPorId(idFinanceirodado);
            if (dados != null) {
                if (!dados.getStatus().equals(StatusDocumentoFinanceiro.ABERTO.getId())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                }
                idDocumentos.add(idFinanceirodado);
            }
        }
        DescontoDocumentoFinanceiroTransacao.gerarDocumentoDesconto(
                DescontoDocumentoFinanceiroItemRN.getInstance().getItensDesconto(idDocumentos, DataHoraFactory.getData(), false));
    }

    /**
     * Collects the entity id of each marked row, keeping duplicates and nulls; the add happens in
     * the loop's update clause.
     */
    private List<Long> getListIdEntidade() {
        List<Long> idsEntidade = new ArrayList<>();
        for (Iterator iterator = getTablePanel().getLinhasMarcadas().iterator(); iterator.hasNext(); idsEntidade.add((Long) ((LinkedHashMap) iterator.next()).get(XorStringDecoderA.decryptWithFixedKey(""))));
        return idsEntidade;
    }

    /**
     * Queues an SMS for the entities of the marked rows, with FINANCEIRO as the origin. The
     * constructor adds it with F7 only when the SMS feature is active.
     */
    private UnicoButton getBtnEnviarSMS() {
        if (btnEnviarSMS == null) {
            btnEnviarSMS = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.SMS);
            btnEnviarSMS.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnEnviarSMS.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnEnviarSMS.addActionListener(e -> {
                FilaSMSUtil.enfileirarParaEntidades(getListIdEntidade(), EnumOrigemSms.FINANCEIRO);
            });
        }
        return btnEnviarSMS;
    }

    /**
     * When a row with a non-zero id is selected, editing is refused and a warning is shown if the
     * document is in a discount not yet effected.
     */
    @Override
    protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
        boolean result = super.podeAlterar();
        if (this.isLinhaSelecionada()) {
            Long idFinanceiro = getValorFromLinhaSelecionadaLong("");
            if (!Util.longNullOuZero(idFinanceiro)) {
                result = !DescontoDocumentoFinanceiroItemRN.getInstance().isDocumentoExisteEmDescontoNaoEfetivado(null, idFinanceiro, false);
                if (!result) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            }
        }

        return result;
    }

    /**
     * Shows traceability for the selected row only.
     */
    private UnicoMenuItem getBtnRastreabilidade() {
        if (btnRastreabilidade == null) {

            btnRastreabilidade = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
            btnRastreabilidade.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnRastreabilidade.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
            btnRastreabilidade.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    if (isLinhaSelecionada()) {
                        JanelaRastreabilidade janRastreabilidade = new JanelaRastreabilidade(FinanceiroDadoRN.getInstance()
                                .buscarListaRastreabilidade(getValorFromLinhaSelecionadaLong("")), true);
                        janRastreabilidade.setVisible(true);

                    }

                }
            });

        }
        return btnRastreabilidade;
    }

    /**
     * With flag true, only the property for this window's type counts: 279 for payables, 591 for
     * receivables. With flag false, either property enables it.
     */
    private boolean isFiltrarContasDataAtual(boolean flag) {

        return flag ? (tipoFinanceiro.equals(TipoFinanceiro.PAGAR)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 279)
                || tipoFinanceiro.equals(TipoFinanceiro.RECEBER)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 591)) :
                (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 279)
                        || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 591));

    }

    /**
     * Filial properties 932 for payables and 933 for receivables decide whether lists are limited
     * to the current branch.
     */
    private boolean isFiltrarContasPorFilialCorrente() {

        return (tipoFinanceiro.equals(TipoFinanceiro.PAGAR)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 932)
                || tipoFinanceiro.equals(TipoFinanceiro.RECEBER)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 933));

    }

    /**
     * Lazily loaded charge parameters keyed by branch id; the last fallback in
     * calcularEncargosFinanceiros.
     */
    public Map<Long, ParametroCalculoEncargo> getParametros() {

        if (parametros == null) {
            parametros = FinanceiroDadoRN.getInstance().getParametrosCalculoEncargo();
        }

        return parametros;

    }

    /**
     * Keyed by bank account id; checked first in the charge lookup.
     */
    public Map<Long, ParametroCalculoEncargo> getParametrosEncargosPorContaCorrente() {

        if (parametrosEncargosPorContaCorrente == null) {
            parametrosEncargosPorContaCorrente = ContaCorrenteRN.getInstance()
                    .getParametrosCalculoEncargoPorContaCorrente();
        }
        return parametrosEncargosPorContaCorrente;

    }

    /**
     * Keyed by document type id; checked second in the charge lookup.
     */
    public Map<Long, ParametroCalculoEncargo> getParametrosTiposDocumentos() {

        if (parametrosTiposDocumentos == null) {
            parametrosTiposDocumentos = TipoDocumentoFinanceiroCommonRN.getInstance()
                    .getParametrosCalculoEncargoPorTipoDocumento();
        }

        return parametrosTiposDocumentos;

    }

    /**
     * Forces all three maps to reload on their next access.
     */
    private void limparParametrosCalculoEncargos() {
        this.parametros = null;
        this.parametrosTiposDocumentos = null;
        this.parametrosEncargosPorContaCorrente = null;
    }

    /**
     * Public entry that replaces all grid conditions with two equality conditions, an id and an
     * origin code, and then reloads.
     */
    public void filtrarPorOrigem(Long id, int origem) {
        getTablePanel().getGridControler().limparCondicoes();
        getTablePanel().getGridControler()
                .addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, id));
        getTablePanel().getGridControler()
                .addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, origem));

        this.atualizaTabela();
    }

	/**
	 * True when filial property 725 is set and the grid is not paginated. In that case the grid
	 * starts without data, and an entity filter appears in the header.
	 */
	private boolean carregaGridSemDados = false;

	/**
	 * Defaults to VENCIMENTO. Receivables lose the ENTRADA option, which shifts the positions of
	 * any items after it.
	 */
	private UnicoEnumComboBox<TipoPeriodoFiltro> getComboPeriodoFiltro() {
		if (comboPeriodoFiltro == null) {
			comboPeriodoFiltro = new UnicoEnumComboBox<TipoPeriodoFiltro>(TipoPeriodoFiltro.class, "");

			comboPeriodoFiltro.setSelectedItem(TipoPeriodoFiltro.VENCIMENTO);

			if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro))
				comboPeriodoFiltro.removeItem(TipoPeriodoFiltro.ENTRADA);
		}
		return comboPeriodoFiltro;
	}

	/**
	 * Defaults to ABERTOS.
	 */
	private ComboStatusFiltro getComboStatusFiltro() {
		if (comboStatusFiltro == null) {
			comboStatusFiltro = new ComboStatusFiltro("");
			comboStatusFiltro.setSelectedItem(TipoFiltro.ABERTOS);
		}
		return comboStatusFiltro;
	}

	private UnicoDateField getDataInicialFiltro() {
		if (dataInicialFiltro == null) {
			dataInicialFiltro = new UnicoDateField("");
		}
		return dataInicialFiltro;
	}

	private UnicoDateField getDataFinalFiltro() {
		if (dataFinalFiltro == null) {
			dataFinalFiltro = new UnicoDateField("");
		}
		return dataFinalFiltro;
	}

	private UnicoPromptTextFieldCarga getUnicoPromptTextFieldCarga() {
		if (unicoPromptTextFieldCarga == null) {
			unicoPromptTextFieldCarga = new UnicoPromptTextFieldCarga();
			unicoPromptTextFieldCarga.setPreferredSize(new Dimension(80, 20));
		}
		return unicoPromptTextFieldCarga;
	}

	private UnicoTextField getTxtNomeCarga() {
		if (txtNomeCarga == null) {
			// The display part of the load prompt, kept read-only.
			txtNomeCarga = getUnicoPromptTextFieldCarga().getTextDisplay();
			txtNomeCarga.setEnabled(false);
			txtNomeCarga.setPreferredSize(new Dimension(120, 20));
		}
		return txtNomeCarga;
	}

	private UnicoButton getBtnFiltrar() {
		if (btnFiltrar == null) {
			btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			btnFiltrar.addActionListener(evento -> {
				filtrarDocumentos();
			});
		}
		return btnFiltrar;
	}

	/**
	 * Reloads the ABERTOS preset first and then resets the widgets and the panel filter, so the
	 * reload runs before the fields are cleared.
	 */
	private UnicoButton getBtnLimparFiltro() {
		if (btnLimparFitro == null) {
			btnLimparFitro = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			btnLimparFitro.addActionListener(evento -> {
				carregaFiltro(TipoFiltro.ABERTOS);
				getComboStatusFiltro().setSelectedItem(TipoFiltro.ABERTOS);
				getDataInicialFiltro().setValor(null);
				getDataFinalFiltro().setValor(null);
				getUnicoPromptTextFieldCarga().setValor("");
				getComboStatusCobrancaOnline().setValor(null);

				getTablePanel().limparFiltro();
			});
		}
		return btnLimparFitro;
	}

	private UnicoPromptTextFieldEntidade getTxtEntidade() {
		if (txtEntidade == null) {

			// Payables search suppliers; receivables search clients.
			if (tipoFinanceiro.equals(TipoFinanceiro.PAGAR))
				txtEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
			else
				txtEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);

			// A narrower field is used on screens up to 1280 pixels wide.
			if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() <= 1280) {
				txtEntidade.setPreferredSize(new Dimension(65, 20));
			} else {
				txtEntidade.setPreferredSize(new Dimension(135, 20));
			}

			// Once an entity is chosen, leaving the field moves focus to the filter button.
			txtEntidade.addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent evento) {
					super.focusLost(evento);

					if (txtEntidade.getValor() != null)
						getBtnFiltrar().requestFocus();
				}
			});
		}

		return txtEntidade;
	}

	private UnicoTextField getTxtNomeEntidade() {
		if (txtNomeEntidade == null) {
			txtNomeEntidade = getTxtEntidade().getTextDisplay();
			txtNomeEntidade.setEnabled(false);

			if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() <= 1280) {
				txtNomeEntidade.setPreferredSize(new Dimension(150, 20));
			} else {
				txtNomeEntidade.setPreferredSize(new Dimension(220, 20));
			}
		}
		return txtNomeEntidade;
	}

	private UnicoEnumComboBox<TipoFiltro> getComboFiltros() {
		if (comboFiltros == null) {
			comboFiltros = new UnicoEnumComboBox<TipoFiltro>(TipoFiltro.class, "");
			comboFiltros.setSelectedItem(TipoFiltro.ABERTOS);
			comboFiltros.setPreferredSize(new Dimension(80, 20));
			// Only SELECTED events reload. The DESELECTED event fired for the previous item is
			// ignored, so one change triggers one load.
			comboFiltros.addItemListener(evento -> {
				TipoFiltro valor = comboFiltros.getValor();

				if (evento.getStateChange() == ItemEvent.SELECTED) {
					carregaFiltro(valor);
				}
			});
		}
		return comboFiltros;
	}

	/**
	 * Builds conditions from the header widgets: status by combo position, the entity when the
	 * header shows it, a date range on the chosen field, the branch when configured and, for
	 * receivables, the load and the online charge status. The list goes to the grid controller,
	 * and the table reloads.
	 */
	private void filtrarDocumentos() {

		LocalDate dataInicial = dataInicialFiltro.getLocalDate();
		LocalDate dataFinal = dataFinalFiltro.getLocalDate();

		List<Condicao> condicoes = new ArrayList<Condicao>();

		if (comboStatusFiltro.getSelectedIndex() == ABERTOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
					StatusDocumentoFinanceiro.ABERTO.getId()));

		} else if (comboStatusFiltro.getSelectedIndex() == QUITADOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
					StatusDocumentoFinanceiro.QUITADO.getId()));

		} else if (comboStatusFiltro.getSelectedIndex() == SUBSTITUIDOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
					StatusDocumentoFinanceiro.SUBSTITUIDO.getId()));

		} else if (comboStatusFiltro.getSelectedIndex() == BAIXADOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
					StatusDocumentoFinanceiro.BAIXADO.getId()));

		} else if (comboStatusFiltro.getSelectedIndex() == CANCELADOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
					StatusDocumentoFinanceiro.CANCELADO.getId()));
		}

		// The entity filter exists only when the grid starts without data.
		if (carregaGridSemDados && getTxtEntidade().getValor() != null) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
					getTxtEntidade().getValor().getId()));
		}

		// Payment dates use their own branch; each bound is optional and inclusive.
		if (comboPeriodoFiltro.getSelectedIndex() == PAGAMENTO) {

			if (dataInicial != null || dataFinal != null) {
				if (dataInicial != null) {
					condicoes.add(
							new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
				}

				if (dataFinal != null) {
					condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
				}
			}

		} else {
			String campo = null;

			if (comboPeriodoFiltro.getSelectedIndex() == EMISSAO)
				campo = XorStringDecoderA.decode("");
			else if (comboPeriodoFiltro.getSelectedIndex() == VENCIMENTO)
				campo = XorStringDecoderA.decode("");
			else if (comboPeriodoFiltro.getSelectedIndex() == REFERENCIA)
				campo = XorStringDecoderA.decode("");
			else if (TipoPeriodoFiltro.ENTRADA.getId().equals(comboPeriodoFiltro.getSelectedIndex()))
				campo = XorStringDecoderA.decode("");

			// Inclusive bounds on the chosen field. When both dates are empty, no date condition
			// is added.
			if (dataInicial != null)
				condicoes.add(new Condicao(campo, Operador.MAIOR_IGUAL_QUE, dataInicial));

			if (dataFinal != null)
				condicoes.add(new Condicao(campo, Operador.MENOR_IGUAL_QUE, dataFinal));
		}

		if (isFiltrarContasPorFilialCorrente()) {
			condicoes.add(
					new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, Contexto.getInstance().getFilial().getId()));
		}

		if (tipoFinanceiro.equals(TipoFinanceiro.RECEBER)) {
			if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
				Carga carga = getUnicoPromptTextFieldCarga().getValor();
				if (carga != null) {
					// The ids of the documents in the chosen load become an IN list. An empty
					// result is replaced by {0}, so the list is never empty.
					List<Long> idsFinanceiros = CargaRN.getInstance().getIdsDocumentosFinanceiroCarga(carga.getId());
					Long valores[] = !Util.listNullOrEmpty(idsFinanceiros)
							? (Long[]) idsFinanceiros.toArray(new Long[0])
							: new Long[] { 0l };
					condicoes.add(new Condicao("", Operador.CONTIDO_EM, valores));
				}
			}

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BANCO_ONLINE)
					&& getComboStatusCobrancaOnline().getSelectedItem() != null) {
				// The online charge status is compared as an int id.
				condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
						((StatusCobrancaOnline) getComboStatusCobrancaOnline().getSelectedItem()).getId().intValue()));
			}
		}

		getTablePanel().getGridControler().setCondicoes(condicoes);
		getTablePanel().atualizaTabela();
	}

	/**
	 * Opens on today's date when the type's property allows it. Both date fields get today, the
	 * status becomes ABERTOS, and an equality condition on today is set before filtrarDocumentos
	 * builds the full list; the table then loads again. Otherwise the ABERTOS preset loads.
	 */
	private void filtroDataAtual() {
		if (isFiltrarContasDataAtual(true)) {
			LocalDate data = DataHoraFactory.getData();
			dataInicialFiltro.setValor(data);
			dataFinalFiltro.setValor(data);
			getComboStatusFiltro().setSelectedItem(TipoFiltro.ABERTOS);
			getTablePanel().getGridControler().limparCondicoes();
			getTablePanel().getGridControler().addCondicao(
					new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, data));
			filtrarDocumentos();
			atualizaTabela();
		} else {
			carregaFiltro(TipoFiltro.ABERTOS);
		}
	}

	/**
	 * Footer legend matching the yellow, red and green used by the cell renderer.
	 */
	private void montarLegendas() {
		addComponenteRodape(new UnicoLegenda(UnicoPaletaCor.YELLOW.getCor(), XorStringDecoderA.decode("")));
		addComponenteRodape(new UnicoLegenda(UnicoPaletaCor.RED.getCor(), XorStringDecoderA.decode("")));
		addComponenteRodape(new UnicoLegenda(UnicoPaletaCor.GREEN.getCor(), XorStringDecoderA.decode("")));
	}

	/**
	 * Header order: the optional entity prompt, the preset combo, the status combo, the period
	 * field and dates, the optional load and online charge filters, then the filter and clear
	 * buttons.
	 */
	private void montarBarraFerramentas() {
		
		if (carregaGridSemDados) {
			if (tipoFinanceiro.equals(TipoFinanceiro.PAGAR))
				addComponenteCabecalho(new JLabel(""));
			else
				addComponenteCabecalho(new JLabel(""));
			addComponenteCabecalho(getTxtEntidade());
			addComponenteCabecalho(getTxtNomeEntidade());
		}
		
		addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getComboFiltros());
		addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getComboStatusFiltro());
		addComponenteCabecalho(getComboPeriodoFiltro());
		addComponenteCabecalho(getDataInicialFiltro());
		addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getDataFinalFiltro());
		if (tipoFinanceiro.equals(TipoFinanceiro.RECEBER)
				&& ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
			addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
			addComponenteCabecalho(getUnicoPromptTextFieldCarga());
			addComponenteCabecalho(getTxtNomeCarga());
		}

		if (tipoFinanceiro.equals(TipoFinanceiro.RECEBER)
				&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BANCO_ONLINE)) {
			addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
			addComponenteCabecalho(getComboStatusCobrancaOnline());
		}
		addComponenteCabecalho(getBtnFiltrar());
		addComponenteCabecalho(getBtnLimparFiltro());
	}

	public UnicoEnumComboBox<StatusCobrancaOnline> getComboStatusCobrancaOnline() {
		if (comboStatusCobrancaOnline == null) {
			comboStatusCobrancaOnline = new UnicoEnumComboBox<StatusCobrancaOnline>(StatusCobrancaOnline.class, true,
					XorStringDecoderA.decode(""));
		}
		return comboStatusCobrancaOnline;
	}

	/**
	 * Bold size-11 labels whose text atualizaTotalSelecionado replaces after each recomputation.
	 */
	private UnicoLabel getLabelValorJurosSelecionado() {
		if (labelValorJurosSelecionado == null) {
			labelValorJurosSelecionado = new UnicoLabel(XorStringDecoderA.decode(""));
			labelValorJurosSelecionado.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 11));
			labelValorJurosSelecionado.setComplementaTextoComSufixoForm(false);
		}
		return labelValorJurosSelecionado;
	}

	private UnicoLabel getLabelValorMultaSelecionado() {
		if (labelValorMultaSelecionado == null) {
			labelValorMultaSelecionado = new UnicoLabel(XorStringDecoderA.decode(""));
			labelValorMultaSelecionado.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 11));
			labelValorMultaSelecionado.setComplementaTextoComSufixoForm(false);
		}
		return labelValorMultaSelecionado;
	}

	private UnicoLabel getLabelValorLiquidoSelecionado() {
		if (labelValorLiquidoSelecionado == null) {
			labelValorLiquidoSelecionado = new UnicoLabel(XorStringDecoderA.decode(""));
			labelValorLiquidoSelecionado.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 11));
			labelValorLiquidoSelecionado.setComplementaTextoComSufixoForm(false);
		}
		return labelValorLiquidoSelecionado;
	}

	private UnicoLabel getLabelValorSelecionado() {
		if (labelValorSelecionado == null) {
			labelValorSelecionado = new UnicoLabel(XorStringDecoderA.decode(""));
			labelValorSelecionado.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 11));
			labelValorSelecionado.setComplementaTextoComSufixoForm(false);
		}
		return labelValorSelecionado;
	}

	/**
	 * Every refresh through the window also recomputes the selection totals.
	 */
	@Override
	public void atualizaTabela() {
		super.atualizaTabela();
		atualizaTotalSelecionado();
	}
	/**
	 * Caches for the payable print hook: document type id to action id, and account id to
	 * description.
	 */
	private HashMap<Long, Integer> guardaAcaoTipoDoc;
	private HashMap<Long, String> guardaDescricaoContaCorrente;

   /**
    * Builds the window for one TipoFinanceiro. The grid controller comes first, because
    * carregaGridSemDados depends on whether it is paginated. The window, header and legends
    * follow, and configurarTable installs the load listeners before the first load. Receivables
    * get extra print options, every type gets the action buttons and footer labels, and payables
    * get a print hook for the bank column.
    */
   public FinanceiroWW(TipoFinanceiro tipoFinanceiro) {
      super(null, XorStringDecoderA.decryptWithFixedKey("") + tipoFinanceiro.getDescricao());
      this.tipoFinanceiro = tipoFinanceiro;

      setTitulo(XorStringDecoderA.decryptWithFixedKey("") + tipoFinanceiro.getDescricao());
      GridControler controler = FinanceiroDadoRN.getInstance().getGridFinanceiro(Contexto.getInstance().getSessao(), this.tipoFinanceiro);
      this.carregaGridSemDados = (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 725) && !controler.isPaginado());
      if (this.carregaGridSemDados) {
         // A -1 equality condition is added when the grid should start without data.
         controler.addCondicao(new Condicao("", Operador.IGUAL, Long.valueOf(-1L)));
      }

      getTablePanel().setGridControler(controler);

      setColunaID("");
      setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
      getTablePanel().setColunasCustomizavel(
            FinanceiroDadoRN.getInstance().getColunaGridCustomozavelFinanceiroWW(tipoFinanceiro));
      montaJanela();

      montarBarraFerramentas();
      montarLegendas();

      // The listeners must be in place before the first load below, so the initial rows get
      // overdue days and charges.
      configurarTable();

      /* carga inicial da tabela conforme os filtros configurados */
      if (isFiltrarContasDataAtual(true)) {
         filtroDataAtual();
      } else if (isFiltrarContasPorFilialCorrente()) {
         filtrarDocumentos();
      } else {
         atualizaTabela();
      }

      // Extra print options for receivables only.
      if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
         if (ModuloManager.getInstance().isAtivo(Modulo.COBRANCA_ESCRITURAL)) {
            // The slip print is offered when escritural charging is active; it checks the selected
            // row's account before opening the remittance window.
            super.addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {

               @Override
               public void imprimir() throws UnicoMensagemUsuarioException {
                  if (isEnviaBoletos()) {
                     gerarBoleto();
                  }
               }

               @Override
               public String getIcone() {
                  return null;
               }

               @Override
               public String getDescricao() {
                  return XorStringDecoderA.decryptWithFixedKey("");
               }
            });
         }

         if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTA_COBRANCA)) {
           // Collection letter in three modes, chosen by position: 0 sends e-mail, 1 sends one
           // message per notification through a new sender instance, and any other position
           // generates letters shown in the report viewer. Only generic texts whose local use is
           // EMAIL_INADIMPLENCIA are offered. Each mode uses all marked documents, without status
           // checks.
           super.addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {

              @Override
              public void imprimir() throws UnicoMensagemUsuarioException {

                 UnicoComboBox<TextoGenerico> combo = new UnicoComboBox<TextoGenerico>("");
                 List<TextoGenerico> listaTextoGenerico = TextoGenericoRN.getInstance().buscarLista();
                 for (TextoGenerico textoGenerico : listaTextoGenerico) {
                    if ( LocalUsoTextoGenerico.EMAIL_INADIMPLENCIA.equals(textoGenerico.getLocalUso())) {
                       combo.addItem(textoGenerico);
                    }
                 }
                 
                 UnicoComboBox<String> comboSelecao = new UnicoComboBox<String>(XorStringDecoderA.decryptWithFixedKey(""));
                 comboSelecao.addItem(XorStringDecoderA.decryptWithFixedKey(""));
                 comboSelecao.addItem(XorStringDecoderA.decryptWithFixedKey(""));
                 comboSelecao.addItem(XorStringDecoderA.decryptWithFixedKey(""));

                 comboSelecao.setSelectedIndex(0);
                 JPanel panel = new JPanel(new GridLayout(2, 2));
                 panel.add(new JLabel(XorStringDecoderA.decryptWithFixedKey(""), SwingConstants.RIGHT));
                 panel.add(combo);

                 panel.add(new JLabel(XorStringDecoderA.decryptWithFixedKey(""), SwingConstants.RIGHT));
                 panel.add(comboSelecao);

                 int op = JOptionPane.showConfirmDialog(null, panel, XorStringDecoderA.decryptWithFixedKey(""), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                 if (op == JOptionPane.OK_OPTION) {
                    String erro;
                    try {
                       if (comboSelecao.getSelectedIndex() == 0) {
                          erro = FinanceiroDadoRN.getInstance().enviarEmailClientes(Contexto.getInstance().getSessao(), (TextoGenerico) combo.getSelectedItem(), getListaDocumentosSelecionados(false,false));
                          // A null or empty error string shows the information message; otherwise
                          // the text appears in a detail window.
                          if (Util.stringNullOrEmpty(erro)) {
                             MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                          } else {
                             JanelaMensagemComDetalhe.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), erro);
                          }

                       } else if (comboSelecao.getSelectedIndex() == 1) {
                           Notificacao valor;
                           List<Notificacao> gerar = FinanceiroDadoRN.getInstance().montaNotificacaoClientes(Contexto.getInstance().getSessao(), (TextoGenerico) combo.getSelectedItem(), getListaDocumentosSelecionados(false,false));
                           for (Notificacao item : gerar) {
                              valor = item;
                              new WhatsAppEnvio().enviarMensagem(valor.getFone(), valor.getMsg(), valor.getMalote());
                           }

                           MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                       } else {
                          List<Remessa> remessas = FinanceiroDadoRN.getInstance().gerarCartaCobranca(Contexto.getInstance().getSessao(), (TextoGenerico) combo.getSelectedItem(), getListaDocumentosSelecionados(false,false));
                          if (!Util.listNullOrEmpty(remessas)) {
                             for (Remessa remessa : remessas) {
                                JanelaRelatorio2.visualizar(remessa);
                            }
                         }
                      }
                    } catch (UnicoMensagemUsuarioException e) {
                       UnicoTratamentoExcecao.tratarErro(e);
                    }
                 }

              }

              @Override
              public String getIcone() {
                 return null;
              }

              @Override
              public String getDescricao() {
                 return XorStringDecoderA.decryptWithFixedKey("");
              }

           });
         }

         super.addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
               // Booklet for the marked open documents, all of which must belong to one entity.
               imprimirCarnePagamento();
            }

            @Override
            public String getIcone() {
               return null;
            }

            @Override
            public String getDescricao() {
               return XorStringDecoderA.decryptWithFixedKey("");
            }

         });

         super.addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
               imprimirContrato();
            }

            @Override
            public String getIcone() {
               return null;
            }

            @Override
            public String getDescricao() {
               return XorStringDecoderA.decryptWithFixedKey("");
            }
         });

         super.addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
               // Errors are handled here, so none reach the print menu.
               try {
                  imprimirDuplicata();
               } catch (UnicoMensagemUsuarioException e) {
                  UnicoTratamentoExcecao.tratarErro(e);
               }
            }

            @Override
            public String getIcone() {
               return null;
            }

            @Override
            public String getDescricao() {
               return XorStringDecoderA.decryptWithFixedKey("");
            }
         });
         super.addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
               // Uses every row of the table, not only the marked ones.
               imprimirEtiquetaMalaDireta();
            }

            @Override
            public String getIcone() {
               return null;
            }

            @Override
            public String getDescricao() {
               return XorStringDecoderA.decryptWithFixedKey("");
            }

         });

         super.addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
               imprimirParcelamento();
            }

            @Override
            public String getIcone() {
               return null;
            }

            @Override
            public String getDescricao() {
               return XorStringDecoderA.decryptWithFixedKey("");
            }
         });
      }

      // F6 triggers the same action as the Baixar button.
      configuraTeclaAtalho(KeyEvent.VK_F6, getBtnBaixar().getActionPerformed());
      addButtonAcao(getBtnBaixar());
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENVIO_SMS)) {
         addButtonAcao(getBtnEnviarSMS());
         configuraTeclaAtalho(KeyEvent.VK_F7, getBtnEnviarSMS().getActionPerformed());
      }
      addButtonAcao(getBtnMaisOpcoes());

      if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BANCO_ONLINE)) {
         addButtonAcao(getBtnPagamentoOnline());
      }

      if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro) && ModuloManager.getInstance().isAtivo(Modulo.COBRANCA_ESCRITURAL)) {
         addButtonAcao(getBtnOpcoesCobranca());
      }

      // The total label is shown for both types; the interest, fine and net labels appear only for
      // receivables, matching the amounts atualizaTotalSelecionado computes.
      UnicoLabel labelTotalSelecionado = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
      labelTotalSelecionado.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 11));
      addComponenteRodape(labelTotalSelecionado);
      addComponenteRodape(getLabelValorSelecionado());

      if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
         UnicoLabel labelTotalJurosSelecionado = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
         labelTotalJurosSelecionado.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 11));
         addComponenteRodape(labelTotalJurosSelecionado);
         addComponenteRodape(getLabelValorJurosSelecionado());

         UnicoLabel labelTotalMultaSelecionado = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
         labelTotalMultaSelecionado.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 11));
         addComponenteRodape(labelTotalMultaSelecionado);
         addComponenteRodape(getLabelValorMultaSelecionado());

         UnicoLabel labelTotalLiquidoSelecionado = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
         labelTotalLiquidoSelecionado.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 11));
         addComponenteRodape(labelTotalLiquidoSelecionado);
         addComponenteRodape(getLabelValorLiquidoSelecionado());
      }

      // Ending a cell edit refreshes the totals.
      getTable().addCellEditorListener(new JideCellEditorAdapter() {

         @Override
         public void editingStopped(ChangeEvent e) {
            super.editingStopped(e);
            atualizaTotalSelecionado();
         }

      });

      // A left click on one specific header column, found from the click's x position, also
      // refreshes the totals.
      getTable().getTableHeader().addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e)) {
               JTableHeader header = (JTableHeader) e.getSource();
               int coluna = header.getColumnModel().getColumnIndexAtX(e.getX());
               String id = (String) header.getColumnModel().getColumn(coluna).getIdentifier();
               if (id.equalsIgnoreCase("")) {
                  atualizaTotalSelecionado();
               }
            }
         }
      });

      // The column customizer receives the same customizable columns as the panel.
      if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
         getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(FinanceiroDadoRN.getInstance().getColunaGridCustomozavelFinanceiroWW(tipoFinanceiro));
      }

      if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro)) {
         // Print hook for payables. For one table and column pair, cheque rows print the bank
         // account description instead of the raw value. Row values are read by table column
         // position, minus one when rowDataDeslocado is true. Example: a column at index 5 reads
         // rowData[4] when shifted.
         setImpressaoConfigurarColuna(new ImpressaoConfigurarColuna() {

            @Override
            public Object getValorConfigurado(Object[] rowData, boolean rowDataDeslocado, ColunaSQL coluna) {
               if (coluna != null && coluna.getTabela().equals(XorStringDecoderA.decryptWithFixedKey("")) && coluna.getNome().equals(XorStringDecoderA.decryptWithFixedKey(""))) {
                  List<String> listaAliases = getAliasColunaTabelaBanco(XorStringDecoderA.decryptWithFixedKey(""));
                  if (!Util.listNullOrEmpty(listaAliases)) {
                     if (guardaAcaoTipoDoc == null) {
                        guardaAcaoTipoDoc = new HashMap<Long, Integer>();
                     }
                     if (guardaDescricaoContaCorrente == null) {
                        guardaDescricaoContaCorrente = new HashMap<Long, String>();
                     }
                     Integer acaoTipoDoc = 0;
                     TipoAcaoFinanceiro tipoAcaoFinanceiro = null;
                     Map<String, Object> valoresTipoDocumento = null;

                     int delta = rowDataDeslocado ? 1 : 0;
                     int indexColunaTipoPagamento = getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""));
                     int indexColunaTipoDocumento = getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""));
                     Long idTipoPagamentoFinanceiro = (Long) rowData[indexColunaTipoPagamento - delta];
                     Long idTipoDocumentoFinanceiro = (Long) rowData[indexColunaTipoDocumento - delta];
                     // Only non-zero actions are cached, so a type whose action is zero or not
                     // found is looked up again for each row.
                     acaoTipoDoc = guardaAcaoTipoDoc.get(idTipoDocumentoFinanceiro);
                     if (acaoTipoDoc == null) {
                        valoresTipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().buscarValoresPorID(idTipoDocumentoFinanceiro, XorStringDecoderA.decryptWithFixedKey(""));
                        if (!Util.mapNullOrEmpty(valoresTipoDocumento)) {
                           acaoTipoDoc = (Integer) valoresTipoDocumento.get(XorStringDecoderA.decryptWithFixedKey(""));
                           if (acaoTipoDoc != null && acaoTipoDoc != 0) {
                              guardaAcaoTipoDoc.put(idTipoDocumentoFinanceiro, acaoTipoDoc);
                           }
                        }
                     }
                     if (acaoTipoDoc != null && acaoTipoDoc != 0) {
                        // Only the CHEQUE action leads to an account description.
                        if (TipoAcaoFinanceiro.CHEQUE.getId().equals(acaoTipoDoc)) {
                           tipoAcaoFinanceiro = TipoAcaoFinanceiro.CHEQUE;
                        }
                     }
                     
                     if (!Util.longNullOuZero(idTipoPagamentoFinanceiro) && TipoAcaoFinanceiro.CHEQUE.equals(tipoAcaoFinanceiro)) {
                        // Descriptions are cached only when non-empty.
                        String descricaoContaCorrente = guardaDescricaoContaCorrente.get(idTipoPagamentoFinanceiro);
                        if (Util.stringNullOrEmpty(descricaoContaCorrente)) {
                           Map<String, Object> valoresContaCorrente = ContaCorrenteRN.getInstance().buscarValoresPorID(idTipoPagamentoFinanceiro, "");
                           if (!Util.mapNullOrEmpty(valoresContaCorrente)) {
                              descricaoContaCorrente = (String) valoresContaCorrente.get("");
                              if (!Util.stringNullOrEmpty(descricaoContaCorrente)) {
                                 guardaDescricaoContaCorrente.put(idTipoPagamentoFinanceiro, descricaoContaCorrente);
                              }
                           }
                        }
                        if (!Util.stringNullOrEmpty(descricaoContaCorrente)) {                           
                           return descricaoContaCorrente;
                        }
                     }
                  }
               }
               // Returns null for other columns and for non-cheque rows.
               return null;
            }
         });
      }

   }

   /**
    * Prints in landscape.
    */
   @Override
   public boolean isImprimirPaisagem() {
      return true;
   }

	/**
	 * Charge parameter caches, filled on demand by their getters and cleared before each reload.
	 */
	private Map<Long, ParametroCalculoEncargo> parametros; 
	private Map<Long, ParametroCalculoEncargo> parametrosTiposDocumentos;
	private Map<Long, ParametroCalculoEncargo> parametrosEncargosPorContaCorrente;
	
	
}
