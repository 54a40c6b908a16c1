/*
 * Window that lists receipt reconciliation rows and lets the user act on them: sync a chosen date
 * range through the integration object, open the receivable or bank entry a row is already linked
 * to, start a new receivable or bank entry from a row in warning status, or mark not-located rows
 * as disregarded. Each action is a button built lazily by its getter, registered in the
 * constructor and bound to a keyboard shortcut. Actions find the chosen row by mapping the view's
 * selected row through the filter wrappers to the underlying source list. Generation forms are
 * reused when a matching one is already open; newly created ones refresh this grid when they
 * close.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.conciliacaorecebimento.IntegracaoConciliacaoRecebimento;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.financeiro.BandeiraConciflex;
import br.telnerio.commons.domain.pojo.financeiro.ConciliacaoRecebimento;
import br.telnerio.commons.domain.pojo.financeiro.ConciliacaoRecebimentoTipoSincronizacao;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.OperadoraConciflex;
import br.telnerio.commons.domain.pojo.financeiro.TipoContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.StatusConciliacaoRecebimento;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.BandeiraConciflexRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ConciliacaoRecebimentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.OperadoraConciflexRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import unnamed.StringDecoder;

/**
 * Transaction window whose form panel is a ConciliacaoRecebimentoView; the save button is hidden
 * because rows change only through the action buttons below.
 */
public class ConciliacaoRecebimentoTransacao extends JanelaTransacao<ConciliacaoRecebimentoView> {

    private static final long serialVersionUID = -4985619181480549231L;
    private UnicoButton btnDesconsiderarRecebimento;
	private UnicoButton botaoSincronizar;
	private UnicoButton botaoVisualizarDocumento;
	private UnicoButton botaoGerarLancamento;

	/**
	 * Built in the constructor. It stays null if construction fails, and the sync action later
	 * calls it from a background thread.
	 */
	private IntegracaoConciliacaoRecebimento integracaoConciliacaoRecebimento = null;

	/**
	 * The parent is null and the title is fixed text. The view must be installed before
	 * filtrarGrid and the button getters run, since they all reach it through getFormPanel.
	 */
	public ConciliacaoRecebimentoTransacao() {
		super(null, StringDecoder.decryptWithFixedKey(""));
		setFormPanel(new ConciliacaoRecebimentoView());
		// A failure here is reported to the user through the shared error handler, but the window
		// still opens.
		try {
			this.integracaoConciliacaoRecebimento = new IntegracaoConciliacaoRecebimento(Contexto.getInstance().getSessao());
		}catch( UnicoMensagemUsuarioException um ) {
			UnicoTratamentoExcecao.tratarErro(um);
		}

		// Loads the grid as soon as the window is built, so it shows rows before any action is
		// taken.
		getFormPanel().filtrarGrid();

		getBtnFechar().setText(StringDecoder.decryptWithFixedKey(""));

		// Calling each getter here creates its button once; later calls to the same getter return
		// that same instance.
		addButtonAcao(getBotaoSincronizar());
		addButtonAcao(getBotaoVisualizarDocumento());
		addButtonAcao(getBotaoGerarLancamento());
		addButtonAcao(getBtnDesconsiderarRecebimento());

		// Shortcuts call the same action listeners as the buttons: F5 syncs, Ctrl+W opens the
		// linked document, F6 generates an entry and F7 disregards.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getBotaoSincronizar().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK, getBotaoVisualizarDocumento().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, getBotaoGerarLancamento().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F7, 0, getBtnDesconsiderarRecebimento().getActionPerformed());
	}


	/**
	 * Hides the inherited save button every time it is fetched, whenever the base window asks for
	 * it.
	 */
	@Override
	public UnicoButton getBtnGravar() {
		UnicoButton b = super.getBtnGravar();
		b.setVisible(false);
		return b;
	}

	/**
	 * Sync action. It asks for a period and a sync type, runs the integration off the event thread
	 * behind an indeterminate progress window, then reloads the grid.
	 */
	public UnicoButton getBotaoSincronizar() {
		if (botaoSincronizar == null) {
			botaoSincronizar = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.IMPORTAR);
			botaoSincronizar.addActionListener((final ActionEvent evento) -> {
                // The period dialog is given today minus seven days as its first date and today as
                // its second, so the suggested range covers the last week.
                LocalDate dataInicial = DataHoraFactory.getData();
                LocalDate dataFinal = dataInicial.minusDays(7);

                JanelaEscolhaPeriodoSincronizacaoConciliacaoRecebimento janelaEscolhaPeriodo = new JanelaEscolhaPeriodoSincronizacaoConciliacaoRecebimento(dataFinal, dataInicial);
                janelaEscolhaPeriodo.setVisible(true);

                // If the dialog is cancelled, nothing is synced, but the grid below is still
                // reloaded.
                if (janelaEscolhaPeriodo.isOk()) {
                    JanelaProgresso janelaProgresso = new JanelaProgresso();
                    janelaProgresso.setTitle(StringDecoder.decryptWithFixedKey(""));
                    janelaProgresso.getProgressBar().setStringPainted(false);
                    janelaProgresso.getProgressBar().setIndeterminate(true);

                    // The Boolean result is not read in done; success and failure are shown only
                    // as messages inside doInBackground.
                    new SwingWorker<Boolean, Void>() {
                        @Override
                        public Boolean doInBackground() {
                            try {
                                janelaProgresso.atualizaTitulo(StringDecoder.decryptWithFixedKey(""));
                                // The session, the dates the user picked and the selected sync
                                // type are passed with null as the second argument; the cast
                                // assumes the combo holds ConciliacaoRecebimentoTipoSincronizacao
                                // items.
                                integracaoConciliacaoRecebimento.sincronizar(
                                        Contexto.getInstance().getSessao(),
                                        null,
                                        janelaEscolhaPeriodo.getEditPeriodo().getDataInicial(),
                                        janelaEscolhaPeriodo.getEditPeriodo().getDataFinal(),
                                        (ConciliacaoRecebimentoTipoSincronizacao) janelaEscolhaPeriodo.getComboTipoSincronizacao().getSelectedItem());

                                MensagemSistema.showMensagemAtencao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));

                                return true;
                            } catch (Throwable e) {
                                // Every Throwable, including runtime errors, is logged and turned
                                // into a warning, so a failed sync never reaches the event thread
                                // as an exception.
                                UnicoTratamentoExcecao.logar(e);
                                MensagemSistema.showMensagemAtencao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
                                return false;
                            }
                        }

                        // done runs on the event thread after the work finishes, whether it
                        // succeeded or not, and it is the only place the progress window is
                        // hidden.
                        @Override
                        public void done() {
                            janelaProgresso.setVisible(false);
                        }
                    }.execute();
                    // The progress window is shown only after execute, so the worker is already
                    // started when it appears.
                    janelaProgresso.setVisible(true);
                }

                // Runs in every case once the listener reaches this point, so the grid reflects
                // any rows the sync added or changed.
                getFormPanel().filtrarGrid();
            });
		}

		return botaoSincronizar;
	}

	/**
	 * View action. It opens the document the selected row points to, in a read-only style form set
	 * to mode 4.
	 */
	public UnicoButton getBotaoVisualizarDocumento() {
		if (botaoVisualizarDocumento == null) {
			botaoVisualizarDocumento = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.VISUALIZAR);
			// The selected view row is turned into a model row index by TableModelWrapperUtils,
			// because sorting or filtering in the display model can make the two indexes differ.
			botaoVisualizarDocumento.addActionListener((final ActionEvent evento) -> {
                // Recebimento selecionado.
                int indiceLinha = TableModelWrapperUtils.getActualRowAt(
                        getFormPanel().getTxtFiltro().getDisplayTableModel(),
                        getFormPanel().getTxtFiltro().getTable().getSelectedRow(), UnicoTableModelTwo.class);
                // The row object is read straight from the source list of the underlying
                // UnicoTableModelTwo with the index that was just mapped.
                ConciliacaoRecebimento recebimento = ((UnicoTableModelTwo<ConciliacaoRecebimento>) TableModelWrapperUtils
                        .getActualTableModel(getFormPanel().getTxtFiltro().getDisplayTableModel(), UnicoTableModelTwo.class))
                        .getFonteDados().get(indiceLinha);

                try {
                    // A null entry in the source list makes the action do nothing.
                    if (recebimento == null) {
                        return;
                    }

                    // A linked receivable takes priority. A row with both a financial id and a
                    // bank entry id opens only the receivable.
                    if (!Util.longNullOuZero(recebimento.getIdFinanceiro())) {
                        visualizarContasReceber(recebimento.getIdFinanceiro(),
                                recebimento.getDocumento());
                    } else if (!Util.longNullOuZero(recebimento.getIdContaCorrenteLancamento())) {
                        // Only the bank entry id is used to bind the form; the account id is
                        // passed along but the method does not use it for the lookup.
                        visualizarContaCorrente(recebimento.getIdContaCorrente(),
                                recebimento.getIdContaCorrenteLancamento());
                    } else {
                        // Neither link is set (both null or zero), so the user is warned instead
                        // of getting an empty form.
                        MensagemSistema.showMensagemAtencao(StringDecoder.decryptWithFixedKey(""),
                                StringDecoder.decryptWithFixedKey(""));
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
			});
		}

		return botaoVisualizarDocumento;
	}

	/**
	 * Opens a receivable form in mode 4, shows it, then binds it to the record id and adds the
	 * document number to the title before placing it in the workspace.
	 */
	private void visualizarContasReceber(final Long idFinanceiro, final String documento) throws UnicoMensagemUsuarioException {
		FinanceiroTransacao transacao = new FinanceiroTransacao(null, StringDecoder.decryptWithFixedKey(""), TipoFinanceiro.RECEBER, false);
		transacao.setModo(4);
		transacao.getFormPanel().eventoMostraFormPanel(transacao);
		transacao.eventoExibirTransacao();
		// Binding happens after the form is shown, so the shown form is then filled from the
		// record with this id.
		transacao.setIdBinding(idFinanceiro);
		transacao.setComplementoTitulo(documento);

		TrabalharComFrame.addDocument(transacao);

	}

	/**
	 * Opens the bank-type account entry form in mode 4 and binds it to the entry id; the title is
	 * fixed text followed by the BANCOS enum's text.
	 */
	private void visualizarContaCorrente(final Long idContaCorrente, final Long idContaCorrenteLancamento) throws UnicoMensagemUsuarioException {
		ContaCorrenteLancamentoTransacao transacao = new ContaCorrenteLancamentoTransacao(null, StringDecoder.decryptWithFixedKey("") + TipoContaCorrente.BANCOS, TipoContaCorrente.BANCOS);
		transacao.setModo(4);
		transacao.getFormPanel().eventoMostraFormPanel(transacao);
		transacao.eventoExibirTransacao();
		transacao.setIdBinding(idContaCorrenteLancamento);
		// The advance panel and the destination combo are disabled, so these two parts of the
		// bound entry cannot be edited from this view.
		transacao.getFormPanel().getPanelAdiantamento().setEnabled(false);
		transacao.getFormPanel().getComboDestino().setEnabled(false);

		TrabalharComFrame.addDocument(transacao);
	}



	/**
	 * Generate action. For an unlinked warning row it opens either a prefilled receivable or a
	 * prefilled bank entry, depending on the row's operator, brand and debit flag.
	 */
	public UnicoButton getBotaoGerarLancamento() {
		if (botaoGerarLancamento == null) {
			botaoGerarLancamento = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.FATURAR);
			botaoGerarLancamento.addActionListener((final ActionEvent evento) -> {
                try {
                    // Linha da conciliação selecionada.
                    int indiceLinha = TableModelWrapperUtils.getActualRowAt(
                            getFormPanel().getTxtFiltro().getDisplayTableModel(),
                            getFormPanel().getTxtFiltro().getTable().getSelectedRow(), UnicoTableModelTwo.class);
                    ConciliacaoRecebimento recebimento = ((UnicoTableModelTwo<ConciliacaoRecebimento>) TableModelWrapperUtils
                            .getActualTableModel(getFormPanel().getTxtFiltro().getDisplayTableModel(), UnicoTableModelTwo.class))
                            .getFonteDados().get(indiceLinha);

                    // The action exits silently unless the row exists, its status is ADVERTENCIA
                    // and it is not yet linked to a receivable or an account (both ids null or
                    // zero).
                    if (recebimento == null || !StatusConciliacaoRecebimento.ADVERTENCIA.equals(recebimento.getStatusConciliacaoRecebimento())
                            || !Util.longNullOuZero(recebimento.getIdFinanceiro()) || (!Util.longNullOuZero(recebimento.getIdContaCorrente()))) {
                        return;
                    }

                    // A receivable is chosen when an operator or brand code is set and the debit
                    // flag is NAO. For example, operator 5, no brand and NAO gives a receivable;
                    // the same row with SIM or a null flag gives a bank entry.
                    boolean financeiro = (!Util.longNullOuZero(recebimento.getIdOperadoraConciflex()) || !Util.longNullOuZero(recebimento.getIdBandeiraConciflex()))
							&& EnumSimNao.NAO.equals(recebimento.getLancamentoDebito());

					if (financeiro) {
                        abreTelaGeraFinanceiro(recebimento);
						return;
					}

                    ContaCorrente contaCorrente = null;
                    // An account is looked up only when bank code, agency and account number are
                    // all filled. An unknown bank code or no matching account leaves it null.
                    if (!Util.stringNullOrEmpty(recebimento.getCodigoBanco())
                            && !Util.stringNullOrEmpty(recebimento.getAgencia())
                            && !Util.stringNullOrEmpty(recebimento.getConta())) {
                        Banco banco = BancoRN.getInstance().getDao().buscarPorCodigo(recebimento.getCodigoBanco());
                        if (banco != null) {
                            contaCorrente = ContaCorrenteRN.getInstance().buscaContaCorrentePorBancoAgenciaConta(banco.getId(), recebimento.getAgencia(), recebimento.getConta());
                        }
                    }

                    // Called even when no account was found; in that case the entry form opens
                    // with its origin account left unset.
                    abreTelaGeraLancamentoContaCorrente(contaCorrente, recebimento);

                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
		}

		return botaoGerarLancamento;
	}

	/**
	 * Disregard action. It applies to the checked rows, or to the selected row when none are
	 * checked, and accepts only rows whose status is NAO_LOCALIZADO.
	 */
	public UnicoButton getBtnDesconsiderarRecebimento() {
		if (btnDesconsiderarRecebimento == null) {
			btnDesconsiderarRecebimento = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.INUTILIZACAO);
			btnDesconsiderarRecebimento.addActionListener((final ActionEvent evento) -> {
                // Checked rows are read from the full source list, not only from the filtered
                // view, so a checked row hidden by the current filter is still included.
                List<ConciliacaoRecebimento> lista = getFormPanel().getTableConciliacao().getFonteDados().stream()
                        .filter(ConciliacaoRecebimento::isSelecionado).collect(Collectors.toList());
                // With no checked rows, the single selected row is mapped through the filter
                // wrappers and used instead.
                if (Util.listNullOrEmpty(lista)) {
                    lista = new ArrayList<>();
                    int indiceLinha = TableModelWrapperUtils.getActualRowAt(
                            getFormPanel().getTxtFiltro().getDisplayTableModel(),
                            getFormPanel().getTxtFiltro().getTable().getSelectedRow(), UnicoTableModelTwo.class);
                    lista.add(((UnicoTableModelTwo<ConciliacaoRecebimento>) TableModelWrapperUtils
                            .getActualTableModel(getFormPanel().getTxtFiltro().getDisplayTableModel(), UnicoTableModelTwo.class))
                            .getFonteDados().get(indiceLinha));
                }

                // Any null entry aborts the action without a message and without reloading the
                // grid.
                if (!Util.listNullOrEmpty(lista) && lista.stream().noneMatch(Objects::isNull))
                {
                    // One row in any other status blocks the whole batch. For example, two
                    // NAO_LOCALIZADO rows and one ADVERTENCIA row give the warning below, and
                    // nothing is changed.
                    boolean todosNaoLocalizado = lista.stream().allMatch(c -> c.getStatusConciliacaoRecebimento().equals(StatusConciliacaoRecebimento.NAO_LOCALIZADO));
                    if (todosNaoLocalizado) {
                        // Nothing is written unless the user confirms with Yes.
                        if (MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                            try {
                                // All rows are marked in one call. If it fails, the user sees a
                                // warning and the grid is still reloaded below.
                                ConciliacaoRecebimentoRN.getInstance().marcarConciliacaoComoDesconsiderado(Contexto.getInstance().getSessao(), lista);
                            } catch (UnicoMensagemUsuarioException e) {
                                MensagemSistema.showMensagemAtencao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
                            }
                        }
                    } else {
                        MensagemSistema.showMensagemAtencao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
                    }

                    // Reloads the grid after a confirm, a refusal or a blocked batch, as long as
                    // the list had no null entries.
                    getFormPanel().filtrarGrid();

                }
            });
		}

		return btnDesconsiderarRecebimento;
	}

    /**
     * Fills a receivable form from a reconciliation row, reusing an open form that this method
     * prepared earlier if there is one, or creating a new one otherwise.
     */
    private void abreTelaGeraFinanceiro(ConciliacaoRecebimento recebimento) throws UnicoMensagemUsuarioException
	{
		FinanceiroTransacao transacao = null;
		boolean criarNova = true;
		// An open form is reused only if it is in mode 0, is of type RECEBER and its object has
		// origin type -31, the value this method sets further down. The first match wins.
		List<Janela> janelaLista = TrabalharComFrame.getListaJanelaPorInstancia(FinanceiroTransacao.class);
		if (!Util.listNullOrEmpty(janelaLista)) {
			for(Janela janela : janelaLista) {
				FinanceiroTransacao trans = (FinanceiroTransacao)janela;
				if( (trans.getModo() == 0) &&
					(trans.getTipoFinanceiro().equals(TipoFinanceiro.RECEBER)) ) {

					if( trans.getFormPanel().getObjeto().getTipoOrigem().intValue() == -31) {
						transacao = trans;
						criarNova = false;
						break;
				}
			}
		}
		}

		// New forms are created with the fourth argument true, whereas the view action uses false.
		if (transacao == null) {
			transacao = new FinanceiroTransacao(null, StringDecoder.decryptWithFixedKey(""), TipoFinanceiro.RECEBER, true);
		}

		// Issue and entry dates come from the sale date; due and reference dates come from the
		// expected settlement date.
		transacao.getFormPanel().getTxtEmissao().setValorDefault(recebimento.getDataVenda());
		transacao.getFormPanel().getTxtEntrada().setValorDefault(recebimento.getDataVenda());
		transacao.getFormPanel().getTxtVencimento().setValorDefault(recebimento.getDataPrevisao());
		transacao.getFormPanel().getTxtDataReferencia().setValorDefault(recebimento.getDataPrevisao());

		// The gross value is entered as a positive amount. For example, -150.00 becomes 150.00 and
		// 150.00 stays as is.
		if (recebimento.getValorBruto().compareTo(BigDecimal.ZERO) < 0) {
			transacao.getFormPanel().getTxtValor().setValorDefault(recebimento.getValorBruto().abs());
		} else {
			transacao.getFormPanel().getTxtValor().setValorDefault(recebimento.getValorBruto());
		}

		// Stores the reconciliation row id on the new record so that it is tied back to the row it
		// came from.
		transacao.getFormPanel().getObjeto().setIdOrigem(recebimento.getId());

		String operadora = "";
		// The operator code is used twice: to get a description for the note and to find the
		// acquirer entity, which becomes the default entity only when it is found (not null or
		// zero).
		if (!Util.longNullOuZero(recebimento.getIdOperadoraConciflex())) {
			OperadoraConciflex op = OperadoraConciflexRN.getInstance().buscarOperadoraPorCodigo(recebimento.getIdOperadoraConciflex().intValue());
			if (op != null) operadora = op.getDescricao();

			Long idAdquirente = EntidadeRN.getInstance().getIdAdquirentePorCodigoOperadoraConciflex(recebimento.getIdOperadoraConciflex().intValue());
			if (!Util.longNullOuZero(idAdquirente))
				transacao.getFormPanel().getTxtEntidade().setValorDefault(idAdquirente);
		}

		// With debit flag SIM the row's own notes are used; otherwise a note is built from payment
		// form, operator and brand.
		if(  EnumSimNao.SIM.equals(recebimento.getLancamentoDebito()) )
		{
			transacao.getFormPanel().getTxtObservacao().setValorDefault(recebimento.getObservacoes());
		}
		else
		{
			// A brand code that is missing or not found leaves the brand empty, so it is left out
			// of the note.
			String bandeira = "";
			if(!Util.longNullOuZero(recebimento.getIdBandeiraConciflex()) ) {
				BandeiraConciflex bc = BandeiraConciflexRN.getInstance().buscarBandeiraPorCodigo(recebimento.getIdBandeiraConciflex().intValue());
				if( bc != null ) bandeira = bc.getDescricao();
			}

			// The payment form part is empty when the row has no payment form; otherwise its
			// description sits between two fixed texts.
			String forma = recebimento.getFormaPagamentoConciflex() != null ? StringDecoder.decryptWithFixedKey("") +
					recebimento.getFormaPagamentoConciflex().getDescricao() + StringDecoder.decryptWithFixedKey("") : "";

			// A separator is added before operator or brand only when that part is not empty. For
			// example, with no operator but brand "X", the note is the form part followed by the
			// separator and "X".
			operadora = forma +
					(operadora.isEmpty() ? "" : (StringDecoder.decryptWithFixedKey("") + operadora)) +
					(bandeira.isEmpty() ? "" : (StringDecoder.decryptWithFixedKey("") + bandeira));
			transacao.getFormPanel().getTxtObservacao().setValorDefault(StringDecoder.decryptWithFixedKey("") + operadora);
		}

		// Origin type -31 is set here so that a later call can find and reuse this same form.
		transacao.getFormPanel().getObjeto().setTipoOrigem(-31);
		transacao.setModo(0);
        transacao.getFormPanel().eventoMostraFormPanel(transacao);
        transacao.eventoExibirTransacao();

        // Only new forms get the close listener that reloads this grid. A reused form already has
        // the one added when it was created, and it is just brought to the front.
        if (criarNova) {
            TrabalharComFrame.addDocument(transacao).addDocumentComponentListener(new DocumentComponentAdapter() {
                @Override
                public void documentComponentClosed(DocumentComponentEvent evento) {
                    super.documentComponentClosed(evento);

                    getFormPanel().filtrarGrid();
                }
            });
        } else {
            TrabalharComFrame.activeDocument(transacao.getId());
        }
    }

    /**
     * Fills a bank-type account entry form from a reconciliation row, reusing an open form or
     * creating a new one as the receivable path does.
     */
    private void abreTelaGeraLancamentoContaCorrente(ContaCorrente contaCorrente, ConciliacaoRecebimento recebimento) throws UnicoMensagemUsuarioException {
        ContaCorrenteLancamentoTransacao transacao = null;
        boolean criarNova = true;
        // Unlike the receivable path, there is no origin check: the first open bank-type form in
        // mode 0 is reused, and its fields are overwritten.
        List<Janela> janelaLista = TrabalharComFrame.getListaJanelaPorInstancia(ContaCorrenteLancamentoTransacao.class);
        if (!Util.listNullOrEmpty(janelaLista)) {
            for (Janela janela : janelaLista) {
                ContaCorrenteLancamentoTransacao trans = (ContaCorrenteLancamentoTransacao) janela;
                if ((trans.getModo() == 0) && (trans.getTipoContaCorrente().equals(TipoContaCorrente.BANCOS))) {
                    transacao = trans;
                    criarNova = false;
                    break;
                }
            }
        }

        if (transacao == null) {
            transacao = new ContaCorrenteLancamentoTransacao(null, StringDecoder.decryptWithFixedKey("") + TipoContaCorrente.BANCOS, TipoContaCorrente.BANCOS);
        }
        // Here mode 0 is set and the form is shown before the values below are filled, and they
        // are set with setValor rather than setValorDefault.
        transacao.setModo(0);
        transacao.getFormPanel().eventoMostraFormPanel(transacao);
        transacao.eventoExibirTransacao();
        // The operation combo is set to 1 each time, whatever value a reused form held before.
        transacao.getFormPanel().getComboOperacao().setValor(1);

        // With no matching account the origin combo is not touched, so a reused form keeps
        // whatever origin it already had.
        if (contaCorrente != null) {
            transacao.getFormPanel().getComboOrigem().setValor(contaCorrente.getId());
        }

        // Links the entry to the reconciliation row; the entry date is the sale date and the
        // amount is the absolute gross value, so -80.00 is entered as 80.00.
        transacao.getFormPanel().getObjeto().setIdConciliacaoRecebimento(recebimento.getId());
        transacao.getFormPanel().getComboData().setValor(recebimento.getDataVenda());
        transacao.getFormPanel().getTxtValor().setValor(recebimento.getValorBruto().abs());

        // The row's notes fill the history when they are not null or empty; otherwise a fixed text
        // is used.
        if (!Util.stringNullOrEmpty(recebimento.getObservacoes())) {
            transacao.getFormPanel().getTxtHistorico().setValor(recebimento.getObservacoes());
        } else {
            transacao.getFormPanel().getTxtHistorico().setValor(StringDecoder.decryptWithFixedKey(""));
        }

        // As in the receivable path, only a newly created form gets a listener that reloads this
        // grid when it closes.
        if (criarNova) {
            TrabalharComFrame.addDocument(transacao).addDocumentComponentListener(new DocumentComponentAdapter() {
                @Override
                public void documentComponentClosed(DocumentComponentEvent evento) {
                    super.documentComponentClosed(evento);

                    getFormPanel().filtrarGrid();
                }
            });
        } else {
            // A reused form is brought to the front by its document id instead of being added
            // again.
            TrabalharComFrame.activeDocument(transacao.getId());
        }
    }

}
