/*
 * Runs the point-of-sale idle screen. executa resets the display and menus, then starts a
 * SwingWorker that checks the fiscal printer, recovers or cancels an interrupted operation and
 * opens the fiscal day; its done step enables the function keys that fit the outcome. Key presses
 * go to trataRequisicaoFuncao, which usually starts a new operation and hands control to the
 * matching action. Typed or scanned text goes to trataEntradaDados and starts a sale, a quantity
 * entry or a payment receipt. setaPdvControl must run before executa, since it stores the
 * controller and reads the key codes from configuration; a background thread rotates promotional
 * images until executaAcao stops it.
 */
package Sistema.Control;

import Requisitos.RN.AtualizaSaldoEstoque;
import Requisitos.RN.DescarregaFilaImpressao;
import Requisitos.RN.RecuperaVendaInterrompida;
import Requisitos.RN.RelatoriosGerenciaisPafEcf;

import Sistema.Control.Selfcheckout.SelfCheckoutAcaoFactory;
import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.ImpressorasFiscais.ImpressoraFiscalDebug;
import Sistema.ImpressorasFiscais.ImpressoraFiscalInterface;
import Sistema.ImpressorasFiscais.ImpressoraFiscalVendaManual;
import Sistema.Model.ImagemPromocional;
import Sistema.Model.ReducaoZPdv;
import Sistema.RN.InicioOperacao;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.IncluiFreteOutrasDespesas;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoUtil;
import Sistema.RN.Operacao.SeparaPagamentos;
import Sistema.RN.Operacao.VerificaOperacaoInterrompida;
import Sistema.RN.TrataSaldoEmCaixa;
import Sistema.RN.ValidaMovimentoAnterior;
import Sistema.RN.ValidaVersaoPafEcfAutorizada;
import Sistema.RN.VendaSacola;
import Sistema.RN.VerificaTrataCancelamentoInterrompido;
import Sistema.Tef.Sitef;
import Sistema.Tef.auttar.ArquivoControleAuttar;
import Sistema.View.PainelStandBy;
import Sistema.evlarix.AgrupamentoEvlarixPdvAcao;
import Sistema.evlarix.EvlarixAcao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import evdemex.PerfilPafEcf;

/**
 * Idle-state action. It holds the key codes read from configuration and the flags shared between
 * the Swing callbacks, the background worker and the image thread.
 */
public class StandbyAcao implements Acao {

	/**
	 * Passed to the input panel in executa, and to the standby panel once the worker finds the
	 * printer apt to work.
	 */
	private static final String CAIXA_DISPONIVEL = "";
	private PdvControl pdvControl;
	private PainelStandBy painelStandBy;
	/**
	 * Filled in setaPdvControl. Fields that are set only under a licence or setting check stay at
	 * 0 when that check fails; teclaImportar is always fixed at 12.
	 */
	private int teclaDoacao, teclaVenda, teclaResgateCartaoFidelidade, teclaRecebimento, teclaValePresente, teclaCorrespondenteBancario, teclaRecargaCelular, teclaConsultaPreco, teclaOutrasFuncoes,
			teclaVendaManual, teclaVendaManualComCupom, teclaRecuperaVenda, teclaAberturaGaveta, teclaItemRapido, teclaQuantidade, teclaImportar, teclaAdiantamento, teclaPrePago, teclaTicketRefeicao,
			teclaTroca, teclaVasilhame, teclaComprovanteEntrega;
	/**
	 * Set to true by the worker when the printer is absent, unauthorized or not apt to work; while
	 * it is true, the sale key is ignored by trataRequisicaoFuncao.
	 */
	private boolean modoRestrito;
	/**
	 * Reference to this instance, handed to TrataSaldoEmCaixa from inside the worker.
	 */
	private Acao euMesmo;
	private int teclaPagamentoContas;
	/**
	 * Consumed once in done: it is copied and then reset to false, so only the first successful
	 * pass on an instance passes true to TrataSaldoEmCaixa.
	 */
	private boolean lancarSuprimentoInicial;
	/**
	 * Count of import kinds enabled in setaPdvControl, from 0 to 4. When it is exactly 1,
	 * importacaoTipo and importacaoMensagem describe that single kind.
	 */
	private int importacaoNumero;
	private String importacaoMensagem;
	private int importacaoTipo = 0;
	private ExibeImagensPromocionais exibeImagensPromocionais;
	/**
	 * Set when the status check ran a pending reduction successfully; the next day opening prints
	 * items left from the previous day and clears it.
	 */
	private boolean reducaoEstavaPendente;
	/**
	 * Read from configuration in executa. Typed data that starts or ends with this text is turned
	 * into a quantity entry instead of a product code.
	 */
	private String caracterMultiplicador;
	private int teclaEvlaRix;
	/**
	 * True while the exit dialog in sairSistema is open, so trataEntradaDados ignores input in the
	 * meantime.
	 */
	private boolean cancelando;
	/**
	 * Cleared by executa and set by the first entry handled in trataEntradaDados; while it is
	 * true, sairSistema does nothing.
	 */
	private boolean iniciou;
	/**
	 * Request to open the Evlarix screen automatically; cleared after it is used, so it fires only
	 * once.
	 */
	private boolean iniciarNoEvlarix = false;
	/**
	 * Configuration value, default 1; only 1 allows the automatic Evlarix start in done.
	 */
	private int preferenciaExibirEvlarixNoInicio;
	private int teclaValeGas;
	/**
	 * True only when the VALE_GAS_PDV feature is active and the TEF is a Sitef instance; it is
	 * used as the enable flag for the gas key.
	 */
	private boolean habilitaValeGas;

	/**
	 * No initial cash step is requested.
	 */
	public StandbyAcao() {
		this.euMesmo = this;
		this.lancarSuprimentoInicial = false;
	}

	public StandbyAcao(boolean lancarSuprimento) {
		this.euMesmo = this;
		this.lancarSuprimentoInicial = lancarSuprimento;
	}

	/**
	 * Also asks done to open the restaurant Evlarix screen once the idle screen is ready.
	 */
	public StandbyAcao(boolean lancarSuprimento, boolean evlarix) {
		this(lancarSuprimento);
		this.iniciarNoEvlarix = evlarix;
	}

	/**
	 * On self-checkout terminals, control is handed to the self-checkout action before any idle
	 * panel is touched. Otherwise cancelando and iniciou are cleared, so exiting is allowed again
	 * until data is typed; the panels are reset and the worker is started to decide which keys to
	 * offer.
	 */
	@Override
	public void executa() {
		pdvControl.setTransacaoEmPosIntegrado(false);
		if (pdvControl.isSelfCheckout()) {
			pdvControl.executaAcao(SelfCheckoutAcaoFactory.getAcao());
			return;
		}
		cancelando = false;
		iniciou = false;
		pdvControl.getPdv().setModoEvlarix(false);
		pdvControl.restauraPainelAreaDisplay();
		pdvControl.retomaFoco();
		pdvControl.getLog().escreve("", VendaSacola.decodifica(""));
		pdvControl.mostraPainelProdutoVendido(false);
		painelStandBy = new PainelStandBy(MensagemCupomNaoFiscal.decodifica(""));
		pdvControl.setaAreaDisplay(painelStandBy);
		pdvControl.getPdv().getMenuCargaBase().setEnabled(false);
		pdvControl.getPdv().habilitaMenus(true);
		pdvControl.setaAreaAuxiliar1Default();
		pdvControl.getPainelEntradaSaida().desabilitaPainelInterno();
		pdvControl.getPainelEntradaSaida().habilitaMensagem(CAIXA_DISPONIVEL);
		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelInfo().setaMensagem("");
		pdvControl.getPainelVenda().setVendaManual(false);
		caracterMultiplicador = pdvControl.getConfiguracao().getString(VendaSacola.decodifica(""));
		new TarefaMontaStandby().execute();
	}

	/**
	 * Background printer check. doInBackground returns FALSE when an interrupted operation was
	 * found and handed off, and TRUE otherwise; done enables the full key set only on TRUE with a
	 * printer that is apt to work.
	 */
	private class TarefaMontaStandby extends SwingWorker<Boolean, Void> {

		/**
		 * The totals and the open-coupon flag are reset before the status is read. If the printer
		 * is still not apt after status handling, it shows unavailable when the status is 0 or the
		 * day is open. Otherwise it takes the recovery path: profile V stores the last reduction,
		 * and other profiles enable the manual-sale key. Both paths end in restricted mode.
		 */
		@Override
		protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
			Boolean retorno = Boolean.TRUE;
			pdvControl.getPainelMenu().iniciaMenu();
			pdvControl.getImpressoraFiscal().setCupomFiscalAberto(false);
			pdvControl.getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();
			if (pdvControl.isImpressoraFiscalPresente() && pdvControl.isImpressoraFiscalAutorizada()) {
				modoRestrito = false;
				int statusImpressoraFiscal = pdvControl.getImpressoraFiscal().getStatusImpressoraFiscal();
				// Passes whether the status is 1, the value trataStatusImpressoraFiscal handles as
				// a day already open; recovery of an interrupted sale is attempted only in that
				// case.
				if (!verificaTrataOperacaoInterrompida(statusImpressoraFiscal == 1)) {
					return Boolean.FALSE;
				}
				trataStatusImpressoraFiscal(statusImpressoraFiscal);
				if (!pdvControl.isEcfAptaTrabalho()) {
					boolean recuperaBloco = false;
					if (statusImpressoraFiscal == 0 || pdvControl.isJornadaFiscalAberta()) {
						indisponivel();
					} else {
						recuperaBloco = true;
						painelStandBy.escreveMensagem(IncluiFreteOutrasDespesas.decodifica(""));
						if (pdvControl.getPdv().getMenuFiscal() != null) {
							pdvControl.getPdv().getMenuFiscal().desabilitaMenuIdentificacaoRegistrosTransferencia();
						}
						if (PerfilPafEcf.isPerfilV(pdvControl.getSessao())) {
							getStandbyAcao().recuperaRzBlocoX();
						}
					}
					getStandbyAcao().liberaFuncoesMinimas();
					habilitaFuncoesEvlaRix();
					if (recuperaBloco && !PerfilPafEcf.isPerfilV(pdvControl.getSessao())) {
						pdvControl.getPainelMenu().habilitaOpcao(teclaVendaManual, ArquivoControleAuttar.decodifica(""));
					}
					pdvControl.getPainelMenu().habilitaOpcao(teclaOutrasFuncoes, IncluiFreteOutrasDespesas.decodifica(""));
					pdvControl.getPdv().habilitaMenus(true);
					modoRestrito = true;
				}
				return retorno;
			} else {
				// Without a printer, or without authorization, only the minimal keys, other
				// functions and the Evlarix keys are offered, and restricted mode blocks the sale
				// key.
				indisponivel();
				liberaFuncoesMinimas();
				habilitaFuncoesEvlaRix();
				pdvControl.getPainelMenu().habilitaOpcao(teclaOutrasFuncoes, ArquivoControleAuttar.decodifica(""));
				pdvControl.getPdv().habilitaMenus(true);
				modoRestrito = true;
			}
			return Boolean.TRUE;
		}

		/**
		 * An interrupted cancellation that is found and handled stops the pass at once. A null
		 * status means nothing was interrupted, so any open printer document is cancelled and true
		 * is returned. Any non-null status returns false. A true status is kept only when the
		 * operation has no DAV, the printer is open and the last sale is recovered. A false status
		 * sends NFC-e operations to their handler; other operations are cancelled (under
		 * supervisor login when needed) or continued, depending on a configuration value.
		 */
		private boolean verificaTrataOperacaoInterrompida(boolean impressoraAberta) throws UnicoMensagemUsuarioException {
			if (new VerificaTrataCancelamentoInterrompido().verificar()) {
				return false;
			}
			boolean avanca = true;
			Boolean status = new VerificaOperacaoInterrompida().getStatus();
			if (status != null) {
				if (status && OperacaoUtil.getInstance().isOperacaoPossuiDav(pdvControl.getOperacaoContexto().getOperacao().getId())) {
					status = false;
				}
				if (!impressoraAberta) {
					status = false;
				}
				if (status) {
					if (!new RecuperaVendaInterrompida().recuperaUltimaVenda()) {
						status = false;
					}
					// The coupon is flagged open whenever recovery was attempted, even when
					// recovery failed.
					pdvControl.getImpressoraFiscal().setCupomFiscalAberto(true);
				}
				if (!status) {
					painelStandBy.escreveMensagem(IncluiFreteOutrasDespesas.decodifica(""));
					if (pdvControl.getOperacaoContexto().getOperacao().isNfce()) {
						if (pdvControl.isNfce()) {
							pdvControl.executaAcao(new TrataNfceAbertaAcao());
						} else if (pdvControl.isSatOuMfe()) {
							// The CF-e handler is queued on the event thread instead of being run
							// from the worker.
							SwingUtilities.invokeLater(() -> pdvControl.executaAcao(new TrataCfeAbertoAcao()));
						}
					} else {
						if (pdvControl.getConfiguracao().getInt(ArquivoControleAuttar.decodifica(""), 0) == 0) {
							if (pdvControl.getUsuario().isSupervisor()) {
								pdvControl.executaAcao(new CancelaOperacaoAbertaAcao());
							} else {
								SwingUtilities.invokeLater(() -> {
									LoginUtil.executaSupervisorAcao(new CancelaOperacaoAbertaAcao(), new LogoutAcao(), ArquivoControleAuttar.decodifica(""));
								});
							}
						} else {
							CancelaOperacaoAbertaAcao.prossegueTransacaoAberta(pdvControl, "");
						}
					}
				}
				boolean marcaPendente = false;
				return false;
			}
			pdvControl.getImpressoraFiscalUtil().cancelaQualquerDocumentoAberto();
			return avanca;
		}

		/**
		 * Maps the printer status to the fiscal day state. Status 1 takes the movement date from
		 * the printer clock. Status 5 runs the pending reduction and, on success, continues as
		 * status 4. Status 4 may open the day and then takes the date. Status 6 and any other
		 * value mark the day as closed.
		 */
		private void trataStatusImpressoraFiscal(int status) throws UnicoMensagemUsuarioException {
			switch (status) {
				case 1:
					pdvControl.getLog().escreve("", ArquivoControleAuttar.decodifica(""));
					LocalDateTime dataHora;
					if ((dataHora = pdvControl.getImpressoraFiscal().getDataHora()) != null) {
						pdvControl.setDataMovimento(dataHora.toLocalDate());
					}
					pdvControl.setJornadaFiscalAberta(true);
					return;
				case 5:
					pdvControl.getLog().escreve("", IncluiFreteOutrasDespesas.decodifica(""));
					// The recursion with 4 lets one pass both close the old day and open the new
					// one; if the reduction fails, the day is left as it is.
					if (ReducaoZAcao.executaReducaoZ(pdvControl, false)) {
						reducaoEstavaPendente = true;
						trataStatusImpressoraFiscal(4);
					}
					return;
				case 4:
					pdvControl.getLog().escreve("", ArquivoControleAuttar.decodifica(""));
					// Previous-movement validation runs only when this setting (default 1) equals
					// 1 and the printer is not the debug class.
					boolean reducaoAtiva = pdvControl.getConfiguracao().getInt(IncluiFreteOutrasDespesas.decodifica(""), 1) == 1
							&& !pdvControl.getImpressoraFiscal().isClasseDe(ImpressoraFiscalDebug.class);
					if (pdvControl.getImpressoraFiscal().isAbrirDia()) {
						if (reducaoAtiva) {
							new ValidaMovimentoAnterior().validarReducaoAnterior();
						}
						// An unauthorized version marks the printer unauthorized and skips the day
						// opening; the movement date and open-day flag below are still set.
						if (!ValidaVersaoPafEcfAutorizada.isAutorizada(pdvControl)) {
							pdvControl.setImpressoraFiscalAutorizada(false);
						} else {
							pdvControl.getPainelInfo().setaMensagem(ArquivoControleAuttar.decodifica(""));
							pdvControl.getImpressoraFiscal().abreDia();
							pdvControl.getImpressoraFiscalUtil().registraDocumentoEmitidoEcf(5);
							AtualizaSaldoEstoque.getInstance().atualizaSaldoEstoqueInicioOperacoes();
							pdvControl.getPainelInfo().setaMensagem("");
							ImpressoraFiscal.setValor(IncluiFreteOutrasDespesas.decodifica(""), DataHoraFactory.getData());
							if (reducaoEstavaPendente) {
								reducaoEstavaPendente = false;
								// Pending pre-sales, and for Evlarix the open accounts, are
								// printed for today's date minus one day.
								LocalDate date = DataHoraFactory.getData().minusDays(1L);
								ReducaoZAcao.imprimePrevendasPendentes(pdvControl, date);
								if (pdvControl.isParametroEvlarix()) {
									pdvControl.getPainelInfo().setaMensagem(ArquivoControleAuttar.decodifica(""));
									RelatoriosGerenciaisPafEcf.relatorioContasEmAberta(pdvControl, true);
									pdvControl.getPainelInfo().setaMensagem(IncluiFreteOutrasDespesas.decodifica(""));
									ReducaoZAcao.imprimeContasRestaurantePendentes(pdvControl, date);
								}
							}
							if (reducaoAtiva) {
								new ValidaMovimentoAnterior().validar();
							}
						}
					}
					// The movement date follows the printer clock, not the machine clock, whenever
					// the printer returns one.
					if ((dataHora = getStandbyAcao().pdvControl.getImpressoraFiscal().getDataHora()) != null) {
						pdvControl.setDataMovimento(dataHora.toLocalDate());
					}
					pdvControl.setJornadaFiscalAberta(true);
					return;
				case 6:
					pdvControl.getLog().escreve("", IncluiFreteOutrasDespesas.decodifica(""));
					pdvControl.setJornadaFiscalAberta(false);
					return;
				default:
					pdvControl.setJornadaFiscalAberta(false);
			}
		}

		/**
		 * Gives the worker access to the outer instance.
		 */
		private StandbyAcao getStandbyAcao() {
			return StandbyAcao.this;
		}

		/**
		 * Runs on the event thread after the check. With TRUE and an apt printer, it handles the
		 * cash balance, enables the keys and the import option, checks the paper, starts the print
		 * queue and the image rotation, and may open Evlarix.
		 */
		@Override
		protected void done() {
			try {
				boolean sucesso = get();
				if (sucesso) {
					if (pdvControl.isEcfAptaTrabalho()) {
						boolean suprimento = lancarSuprimentoInicial;
						lancarSuprimentoInicial = false;
						// A false result from the cash balance check leaves every sale key
						// disabled.
						if (!new TrataSaldoEmCaixa(euMesmo, suprimento).tratar()) {
							return;
						}
						liberaFuncoesMinimas();
						painelStandBy.escreveMensagem(CAIXA_DISPONIVEL);
						pdvControl.getPainelMenu().habilitaOpcao(teclaVenda, ArquivoControleAuttar.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaRecebimento, IncluiFreteOutrasDespesas.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaTroca, ArquivoControleAuttar.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaVasilhame, IncluiFreteOutrasDespesas.decodifica(""));
						// Licensed keys pass the feature check as their enable flag.
						pdvControl.getPainelMenu().habilitaOpcao(teclaComprovanteEntrega, ArquivoControleAuttar.decodifica(""),
								FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.COMPROVANTE_ENTREGA));
						habilitaFuncoesEvlaRix();
						pdvControl.getPainelMenu().habilitaOpcao(teclaVendaManualComCupom, IncluiFreteOutrasDespesas.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaValePresente, ArquivoControleAuttar.decodifica(""), FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VALE_PRESENTE));
						pdvControl.getPainelMenu().habilitaOpcao(teclaDoacao, IncluiFreteOutrasDespesas.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaAdiantamento, ArquivoControleAuttar.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaPrePago, IncluiFreteOutrasDespesas.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaTicketRefeicao, ArquivoControleAuttar.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaResgateCartaoFidelidade, IncluiFreteOutrasDespesas.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaCorrespondenteBancario, ArquivoControleAuttar.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaPagamentoContas, IncluiFreteOutrasDespesas.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaRecargaCelular, ArquivoControleAuttar.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaValeGas, IncluiFreteOutrasDespesas.decodifica(""), habilitaValeGas);
						pdvControl.getPainelMenu().habilitaOpcao(teclaRecuperaVenda, ArquivoControleAuttar.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaAberturaGaveta, IncluiFreteOutrasDespesas.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaItemRapido, ArquivoControleAuttar.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaQuantidade, IncluiFreteOutrasDespesas.decodifica(""));
						pdvControl.getPainelMenu().habilitaOpcao(teclaOutrasFuncoes, ArquivoControleAuttar.decodifica(""));
						// The import key is offered unless the Evlarix parameter and profile V
						// both hold. One kind shows its own message, and several kinds share one
						// message.
						if (!pdvControl.isParametroEvlarix() || !PerfilPafEcf.isPerfilV(pdvControl.getSessao())) {
							if (importacaoNumero == 1) {
								pdvControl.getPainelMenu().habilitaOpcao(teclaImportar, importacaoMensagem);
							} else if (importacaoNumero > 1) {
								pdvControl.getPainelMenu().habilitaOpcao(teclaImportar, IncluiFreteOutrasDespesas.decodifica(""));
							}
						}
						getStandbyAcao().pdvControl.getImpressoraFiscal().verificaStatusPapel();
						if (pdvControl.isFilaImpressao()) {
							DescarregaFilaImpressao.getInstance().iniciar();
						}
						// The thread is kept in a field so that executaAcao can stop it on the
						// next hand-off.
						if (!pdvControl.getImagensPromocional().isEmpty()) {
							exibeImagensPromocionais = new ExibeImagensPromocionais();
							exibeImagensPromocionais.start();
						}
						if (preferenciaExibirEvlarixNoInicio == 1 && pdvControl.isRestaurante() && pdvControl.isParametroEvlarix()) {
							if (iniciarNoEvlarix) {
								executaAcao(EvlarixAcao.get());
								iniciarNoEvlarix = false;
							}
						}
					}
				}
			} catch (InterruptedException | ExecutionException e) {
				// A failure wrapping a user-message exception becomes a fatal error; other
				// failures are rethrown inside UnicoException.
				if (e.getCause() instanceof UnicoMensagemUsuarioException) {
					pdvControl.erroFatal((UnicoMensagemUsuarioException) e.getCause());
				} else {
					throw new UnicoException(ArquivoControleAuttar.decodifica(""), e);
				}
			}
			// This runs even after a FALSE result or a caught failure, so a restaurant Evlarix
			// terminal without a printer still opens the requested Evlarix screen once.
			if (!getStandbyAcao().pdvControl.isImpressoraFiscalPresente() && pdvControl.isRestaurante() && pdvControl.isParametroEvlarix()) {
				if (iniciarNoEvlarix) {
					executaAcao(EvlarixAcao.get());
					iniciarNoEvlarix = false;
				}
			}
		}
	}

	/**
	 * The Evlarix key needs both the parameter and the restaurant mode. HOME and END, enabled when
	 * the setting equals 1, reach trataRequisicaoFuncao as VK_HOME and VK_END for table and tab
	 * grouping.
	 */
	private void habilitaFuncoesEvlaRix() {
		if (pdvControl.isParametroEvlarix() && pdvControl.isRestaurante()) {
			pdvControl.getPainelMenu().habilitaOpcao(teclaEvlaRix, MensagemCupomNaoFiscal.decodifica(""));
		}
		if (pdvControl.getConfiguracao().getInt(VendaSacola.decodifica(""), 0) == 1 && pdvControl.isRestaurante()) {
			pdvControl.getPainelMenu().habilitaHOME(MensagemCupomNaoFiscal.decodifica(""));
			pdvControl.getPainelMenu().habilitaEND(VendaSacola.decodifica(""));
		}
	}

	/**
	 * Cycles the promotional images on the standby panel until termina is called.
	 */
	private class ExibeImagensPromocionais extends Thread {

		private int tempo;
		private boolean termina;
		private int contadorImagem;

		public ExibeImagensPromocionais() {
			// The interval is configured in seconds, default 10, so 10 * 1000 = 10000 ms pass
			// between images.
			this.tempo = pdvControl.getConfiguracao().getInt(SeparaPagamentos.decodifica(""), 10) * 1000;
			this.termina = false;
			this.contadorImagem = -1;
		}

		/**
		 * Only sets the flag; the loop sees it after its current sleep, so the thread can live up
		 * to one interval longer.
		 */
		public void termina() {
			termina = true;
		}

		/**
		 * Waits one interval before the first image. The index starts at -1, so the first image
		 * shown is 0, and with 3 images the order is 0, 1, 2, 0. The index is checked against the
		 * current list size on every turn, so a shorter list wraps to 0.
		 */
		@Override
		public void run() {
			Util.espera(tempo);
			while (!termina) {
				contadorImagem++;
				if (contadorImagem >= pdvControl.getImagensPromocional().size()) {
					contadorImagem = 0;
				}
				painelStandBy.exibeImagem(((ImagemPromocional) pdvControl.getImagensPromocional().get(contadorImagem)).getImagem());
				Util.espera(tempo);
			}
		}
	}

	/**
	 * The barcode reader is turned off before dispatch. Keys are compared in this order and the
	 * first match wins, so two functions that share a code always run the earlier one. The sale
	 * key is skipped in restricted mode, and anything unmatched is checked as the exit key.
	 */
	@Override
	public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException {
		pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
		if (tecla == teclaAberturaGaveta) {
			AbreGavetaAcao.executaAcao(this);
			return;
		}
		if (tecla == teclaItemRapido) {
			if (pdvControl.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica("")) == 1) {
				executaAcao(new CategoriaConsultaAcao(this));
			} else {
				new InicioOperacao().iniciaNovaOperacao(TipoOperacao.CONSULTA_PRECO);
				executaAcao(new SelecaoItemRapidoAcao(this));
			}
			return;
		}
		if (tecla == teclaQuantidade) {
			// The typed buffer becomes the quantity, with a dot accepted as the decimal separator.
			programaQuantidade(Util.string2BigDecimalAceitaPonto(pdvControl.getPainelEntradaSaida().getBufferTeclado()));
			return;
		}
		if (tecla == teclaVenda && !modoRestrito) {
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);
			pdvControl.getPainelVenda().setVendaManual(false);
			executaAcao(new VendaAcao("", false));
			return;
		}
		if (tecla == teclaTroca) {
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);
			executaAcao(new TrocaAcao());
			return;
		}
		if (tecla == teclaRecebimento) {
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.RECEBIMENTO);
			executaAcao(new RecebimentoAcao(true));
			return;
		}
		if (tecla == teclaValePresente) {
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VALE_PRESENTE);
			painelStandBy.escreveMensagem(VendaSacola.decodifica(""));
			executaAcao(new ValePresenteIdentificacao());
			return;
		}
		if (tecla == teclaDoacao) {
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.DOACAO);
			painelStandBy.escreveMensagem(MensagemCupomNaoFiscal.decodifica(""));
			executaAcao(new ClienteAcao(true, new DoacaoAcao(), false));
			return;
		}
		if (tecla == teclaVasilhame) {
			executaAcao(new LancaVasilhameAcao());
			return;
		}
		if (tecla == teclaTicketRefeicao) {
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.TICKET_REFEICAO);
			painelStandBy.escreveMensagem(VendaSacola.decodifica(""));
			executaAcao(new TicketRefeicaoAcao());
			return;
		}
		if (tecla == teclaPrePago) {
			executaAcao(new PrePagoAcao());
			return;
		}
		if (tecla == teclaConsultaPreco) {
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.CONSULTA_PRECO);
			executaAcao(new ConsultaPrecoAcao(this));
			return;
		}
		if (tecla == teclaOutrasFuncoes) {
			executaAcao(new OutrasFuncoesAcao());
			return;
		}
		if (tecla == teclaCorrespondenteBancario) {
			executaAcao(new CorrespondenteBancarioAcao());
			return;
		}
		if (tecla == teclaPagamentoContas) {
			executaAcao(new PagamentoContasAcao());
			return;
		}
		if (tecla == teclaRecargaCelular) {
			executaAcao(new RecargaCelularAcao());
			return;
		}
		if (tecla == teclaValeGas) {
			executaAcao(new ValeGasAcao());
			return;
		}
		if (tecla == teclaComprovanteEntrega) {
			executaAcao(new ComprovanteEntregaAcao());
			return;
		}
		if (tecla == teclaVendaManualComCupom) {
			// The new operation is flagged as a manual sale with coupon before the sale action
			// starts.
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA).setVendaManualComCupom(true);
			pdvControl.getPainelVenda().setVendaManual(true);
			executaAcao(new VendaAcao("", false));
			pdvControl.getPainelVenda().atualizaNumero();
			return;
		}
		// The first use builds the manual-sale printer around the fiscal printer; later uses swap
		// the stored pair. Totals are then reset on whichever printer is now active.
		if (tecla == teclaVendaManual) {
			if (pdvControl.getImpressoraVendaManual() == null) {
				iniciaImpressoraVendaManual();
			} else {
				trocaParaImpressoraVendaManual();
			}
			pdvControl.getPainelVenda().setVendaManual(true);
			pdvControl.getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA_MANUAL);
			executaAcao(new VendaAcao("", false));
			pdvControl.getPainelVenda().atualizaNumero();
			return;
		}
		if (tecla == teclaRecuperaVenda) {
			executaAcao(new SelecaoVendaParaRecuperarAcao());
			return;
		}
		if (tecla == teclaImportar) {
			executaAcao(new ImportarAcao(importacaoNumero == 1 ? importacaoTipo : 0));
			return;
		}
		if (tecla == teclaEvlaRix) {
			executaAcao(EvlarixAcao.get());
			return;
		}
		// HOME and END start a sale grouped by table or by tab; this action is passed as the place
		// to return.
		if (tecla == KeyEvent.VK_HOME) {
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);
			executaAcao(new AgrupamentoEvlarixPdvAcao(TipoPedidoEvlarix.MESA, new VendaAcao("", false), this));
			return;
		}
		if (tecla == KeyEvent.VK_END) {
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);
			executaAcao(new AgrupamentoEvlarixPdvAcao(TipoPedidoEvlarix.COMANDA, new VendaAcao("", false), this));
			return;
		}
		if (tecla == teclaResgateCartaoFidelidade) {
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.RESGATE_CARTAO_FIDELIDADE);
			executaAcao(new IdentificacaoAcao(new VendaAcao("", false)));
			return;
		}
		if (pdvControl.getPainelMenu().isSairSistema(tecla)) {
			sairSistema();
		}
	}

	/**
	 * Swaps roles: the current fiscal printer moves to the manual slot, and the manual printer
	 * becomes active in both the controller and the printer utility.
	 */
	private void trocaParaImpressoraVendaManual() {
		ImpressoraFiscalInterface impressoraVendaManual = pdvControl.getImpressoraVendaManual();
		pdvControl.setImpressoraVendaManual(pdvControl.getImpressoraFiscal());
		pdvControl.setImpressoraFiscal(impressoraVendaManual);
		pdvControl.getImpressoraFiscalUtil().setImpressoraFiscal(impressoraVendaManual);
	}

	/**
	 * Reverses the swap only when the active printer is the manual class. setaPdvControl calls it,
	 * so returning to standby restores the fiscal printer after a manual sale.
	 */
	private void trocaParaImpressoraFiscal() {
		if (pdvControl.getImpressoraFiscal().isClasseDe(ImpressoraFiscalVendaManual.class)) {
			ImpressoraFiscalInterface impressoraFiscal = pdvControl.getImpressoraFiscal();
			pdvControl.setImpressoraFiscal(pdvControl.getImpressoraVendaManual());
			pdvControl.getImpressoraFiscalUtil().setImpressoraFiscal(pdvControl.getImpressoraVendaManual());
			pdvControl.setImpressoraVendaManual(impressoraFiscal);
			pdvControl.getPainelVenda().setVendaManual(false);
		}
	}

	/**
	 * An all-digit entry of 17 or more characters starts a payment receipt when that setting
	 * equals 1, even during the exit dialog. Otherwise input is ignored while exiting. With an apt
	 * printer, for a multiplier m, "m3" becomes quantity 3, and "3m" becomes quantity 3 only in
	 * multiplier format 1; anything else is passed as a product code to a new sale.
	 */
	@Override
	public void trataEntradaDados(String dados) {
		boolean aceitaRecebimento = pdvControl.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica("")) == 1;
		if (Util.isApenasNumeros(dados) && dados.length() >= 17 && aceitaRecebimento) {
			new InicioOperacao().iniciaNovaOperacao(TipoOperacao.RECEBIMENTO);
			executaAcao(new RecebimentoAcao(true, dados));
			return;
		}
		if (!cancelando) {
			iniciou = true;
			if (pdvControl.isEcfAptaTrabalho()) {
				pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
				new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);
				if (!caracterMultiplicador.isEmpty() && dados.startsWith(caracterMultiplicador)) {
					// Exactly one leading character is dropped before parsing the quantity.
					programaQuantidade(Util.string2BigDecimal(dados.substring(1)));
					return;
				} else if (!caracterMultiplicador.isEmpty() && dados.endsWith(caracterMultiplicador)
						&& pdvControl.getPainelEntradaSaida().getFormatoMultiplicador() == 1) {
					programaQuantidade(Util.string2BigDecimal(Util.left(dados, dados.length() - 1)));
					return;
				}
				executaAcao(new VendaAcao(dados, false));
			}
		}
	}

	/**
	 * Stores the controller and restores the fiscal printer before reading the keys. An Evlarix
	 * key of 0 becomes 3. The drawer key is cleared when it equals the top-up key, because the
	 * drawer is tested first in trataRequisicaoFuncao and would hide it. NFC-e or SAT disables
	 * both manual-sale keys, and the bill-payment key is 3 when its setting is positive, otherwise
	 * 0.
	 */
	@Override
	public void setaPdvControl(PdvControl controle) {
		this.pdvControl = controle;
		trocaParaImpressoraFiscal();
		teclaImportar = 12;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TICKET_REFEICAO)) {
			this.teclaTicketRefeicao = controle.getConfiguracao().getInt(VendaSacola.decodifica(""));
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRE_PAGO)) {
			this.teclaPrePago = controle.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica(""));
		}
		this.teclaDoacao = controle.getConfiguracao().getInt(VendaSacola.decodifica(""));
		this.teclaVenda = controle.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica(""));
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)) {
			if (controle.getConfiguracao().getInt(VendaSacola.decodifica(""), 0) == 1) {
				this.teclaResgateCartaoFidelidade = controle.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica(""), 5);
			}
		}
		teclaEvlaRix = controle.getConfiguracao().getInt(VendaSacola.decodifica(""), 3);
		if (teclaEvlaRix == 0) {
			teclaEvlaRix = 3;
		}
		this.teclaRecebimento = controle.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica(""));
		this.preferenciaExibirEvlarixNoInicio = controle.getConfiguracao().getInt(VendaSacola.decodifica(""), 1);
		this.habilitaValeGas = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VALE_GAS_PDV) && controle.getTef() instanceof Sitef;
		this.teclaValePresente = controle.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica(""));
		this.teclaCorrespondenteBancario = controle.getConfiguracao().getInt(VendaSacola.decodifica(""));
		this.teclaRecargaCelular = controle.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica(""));
		this.teclaConsultaPreco = controle.getConfiguracao().getInt(VendaSacola.decodifica(""));
		this.teclaOutrasFuncoes = controle.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica(""));
		this.teclaVendaManual = controle.getConfiguracao().getInt(VendaSacola.decodifica(""));
		this.teclaVendaManualComCupom = controle.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica(""));
		this.teclaTroca = controle.getConfiguracao().getInt(VendaSacola.decodifica(""));
		this.teclaValeGas = controle.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica(""));
		this.teclaAberturaGaveta = controle.getConfiguracao().getInt(VendaSacola.decodifica(""));
		this.teclaItemRapido = controle.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica(""));
		this.teclaQuantidade = controle.getConfiguracao().getInt(VendaSacola.decodifica(""));
		this.teclaComprovanteEntrega = controle.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica(""));
		if (controle.getConfiguracao().getInt(VendaSacola.decodifica("")) == 1 && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VASILHAME)) {
			this.teclaVasilhame = controle.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica(""));
		}
		if (teclaRecargaCelular == teclaAberturaGaveta) {
			teclaAberturaGaveta = 0;
		}
		if (controle.getConfiguracao().getInt(VendaSacola.decodifica("")) == 1) {
			this.teclaRecuperaVenda = controle.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica(""));
		}
		if (controle.isNfceOuSat()) {
			this.teclaVendaManual = 0;
			this.teclaVendaManualComCupom = 0;
		}
		if (controle.getConfiguracao().getInt(VendaSacola.decodifica("")) > 0) {
			teclaPagamentoContas = 3;
		} else {
			teclaPagamentoContas = 0;
		}
		// Each enabled import kind raises the count and overwrites the type. With only budget and
		// order enabled, the count is 2 and the type is 4, but ImportarAcao then gets 0 because
		// the count is not 1.
		importacaoNumero = 0;
		Filial filial = Contexto.getInstance().getFilial();
		if (!controle.getConfiguracao().getString(MensagemCupomNaoFiscal.decodifica("")).isEmpty() && PropriedadeRN.getInstance().isHabilitaPreVenda(filial)) {
			importacaoMensagem = "";
			this.importacaoTipo = 1;
			importacaoNumero++;
		}
		if (!controle.getConfiguracao().getString(VendaSacola.decodifica("")).isEmpty() && PropriedadeRN.getInstance().isHabilitaOrcamento(filial)) {
			importacaoMensagem = "";
			this.importacaoTipo = 2;
			importacaoNumero++;
		}
		if (!controle.getConfiguracao().getString(MensagemCupomNaoFiscal.decodifica("")).isEmpty() && PropriedadeRN.getInstance().isHabilitaDavOs(filial)) {
			importacaoMensagem = "";
			this.importacaoTipo = 5;
			importacaoNumero++;
		}
		if (!controle.getConfiguracao().getString(VendaSacola.decodifica("")).isEmpty() && PropriedadeRN.getInstance().isHabilitaPedido(filial)) {
			importacaoMensagem = "";
			this.importacaoTipo = 4;
			importacaoNumero++;
		}
	}

	/**
	 * Control keys only handle the exit key.
	 */
	@Override
	public void trataRequisicaoControle(int tecla) {
		if (pdvControl.getPainelMenu().isSairSistema(tecla)) {
			sairSistema();
		}
	}

	/**
	 * Acts only before any data was typed. A positive setting first requires a login, and a null
	 * result aborts. Exit choice 1 logs out; choice 3 cancels any open coupon and returns to login
	 * with menus disabled; any other choice re-enables the barcode reader.
	 */
	private void sairSistema() {
		if (!iniciou) {
			if (pdvControl.getConfiguracao().getInt(MensagemCupomNaoFiscal.decodifica("")) > 0) {
				if (LoginUtil.executaLogin(1, "") == null) {
					return;
				}
			}
			cancelando = true;
			pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
			int saida = pdvControl.saida(VendaSacola.decodifica(""), MensagemCupomNaoFiscal.decodifica(""));
			cancelando = false;
			if (saida == 1) {
				pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
				executaAcao(new LogoutAcao());
			} else if (saida == 3) {
				if (pdvControl.getImpressoraFiscal().isCupomFiscalAberto()) {
					pdvControl.getImpressoraFiscal().cancelaCupomFiscalAberto();
				}
				painelStandBy.escreveMensagem(VendaSacola.decodifica(""));
				executaAcao(new LoginAcao());
				pdvControl.getPdv().habilitaMenus(false);
			} else {
				pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(true);
			}
		}
	}

	/**
	 * Shared by every path: exit and price-check keys, the input field, the header info and the
	 * barcode reader. Restaurants with Evlarix key 0 get a numeric account prompt instead of the
	 * 25-character text field.
	 */
	private void liberaFuncoesMinimas() {
		pdvControl.getPainelMenu().habilitaSairSistema();
		pdvControl.getPainelMenu().habilitaOpcao(teclaConsultaPreco, MensagemCupomNaoFiscal.decodifica(""));
		if (pdvControl.isRestaurante() && teclaEvlaRix == 0) {
			informeNumeroConta();
		} else {
			pdvControl.getPainelEntradaSaida().leituraAlfanumerica(VendaSacola.decodifica(""), 25, true);
		}
		pdvControl.getPainelInfo().atualizaInfoFilialPvdUsuario();
		pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(true);
	}

	/**
	 * The account number field accepts 5 digits for customer accounts and 3 digits otherwise.
	 */
	private void informeNumeroConta() {
		if (teclaEvlaRix == 0) {
			if (pdvControl.isContaCliente()) {
				pdvControl.getPainelEntradaSaida().leituraNumerica(MensagemCupomNaoFiscal.decodifica(""), 5, 0, false, false, false);
			} else {
				pdvControl.getPainelEntradaSaida().leituraNumerica(VendaSacola.decodifica(""), 3, 0, false, false, false);
			}
		}
	}

	/**
	 * Creates the manual printer once, over the current fiscal printer, and stores it in the
	 * controller.
	 */
	private void iniciaImpressoraVendaManual() {
		if (pdvControl.getImpressoraVendaManual() == null) {
			ImpressoraFiscalVendaManual manual = new ImpressoraFiscalVendaManual(pdvControl.getImpressoraFiscal());
			manual.inicializa("", true, false, false, false);
			pdvControl.setImpressoraVendaManual(manual);
		}
	}

	/**
	 * Each quantity entry opens a sale operation; this action is passed to QuantidadeAcao as the
	 * action to return to.
	 */
	private void programaQuantidade(BigDecimal quantidade) {
		new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);
		executaAcao(new QuantidadeAcao(this, null, quantidade));
	}

	/**
	 * Every hand-off passes through here: it stops the image rotation, then runs the next action
	 * under the supervisor check, with this as the action to return to.
	 */
	private void executaAcao(Acao proximaAcao) {
		if (exibeImagensPromocionais != null) {
			exibeImagensPromocionais.termina();
		}
		pdvControl.executaAcaoVerificaSupervisor(proximaAcao, this);
	}

	/**
	 * The unavailable message depends on whether the terminal uses NFC-e or SAT.
	 */
	private void indisponivel() {
		if (pdvControl.isNfceOuSat()) {
			painelStandBy.escreveMensagem(MensagemCupomNaoFiscal.decodifica(""));
		} else {
			painelStandBy.escreveMensagem(VendaSacola.decodifica(""));
		}
	}

	/**
	 * When the printer reports a last reduction date with no stored record for that date and the
	 * printer serial number, the printer's reduction data is saved with a zero value.
	 */
	private void recuperaRzBlocoX() {
		LocalDateTime dataHoraUltimaReducaoZ;
		if ((dataHoraUltimaReducaoZ = pdvControl.getImpressoraFiscal().getDataHoraUltimaReducaoZ()) != null) {
			LocalDate date = dataHoraUltimaReducaoZ.toLocalDate();
			ReducaoZPdv dadosReducaoZ;
			if (ReducaoZRN.getInstance().buscarReducaoZ(date, pdvControl.getEcfNumeroSerie()) == null && (dadosReducaoZ = pdvControl.getImpressoraFiscal().getDadosReducaoZ()) != null) {
				pdvControl.getImpressoraFiscalUtil().gravaReducaoZ(dadosReducaoZ, BigDecimal.ZERO, 0);
			}
		}
	}
}
