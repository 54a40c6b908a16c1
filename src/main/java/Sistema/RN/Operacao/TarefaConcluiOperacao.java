/*
 * Finishes a point-of-sale operation on a Swing background worker. The background step saves the
 * operation, reports its end to monitoring and confirms an external transaction, then runs a chain
 * of type-specific print or emission handlers. done() runs afterwards on the event thread: it
 * restores the screen, then either concludes the sale or routes to a failure action. Concluding
 * covers authorization notices, the Enter prompt, and either the self-checkout bag wait or the
 * next PDV action. Every step reads and updates the one operation context taken from the
 * PdvControl singleton when the task is built.
 */
package Sistema.RN.Operacao;

import Sistema.Componentes.WrapLayout;
import Sistema.Control.Acao;
import Sistema.Control.AutorizacaoDocEletronicoInfoAcao;
import Sistema.Control.ClienteAcao;
import Sistema.Control.DoacaoAcao;
import Sistema.Control.DocumentoEletronicoIndisponivelAcao;
import Sistema.Control.EcfIndisponivelAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.SelfCheckoutAcaoFactory;
import Sistema.Control.Selfcheckout.SelfCheckoutComunicacaoBalancaAcao;
import Sistema.Control.StandbyAcao;
import Sistema.Imagens.EvdeMexImagem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.PromocaoCondicional;
import Sistema.RN.ComprovanteCreditoDuplicata;
import Sistema.RN.EnviaValePresenteEmail;
import Sistema.RN.EspelhoVenda;
import Sistema.RN.EspelhoVendaPOS;
import Sistema.RN.GeraPdfValePresente;
import Sistema.RN.ImprimeTicketVasilhameSobrando;
import Sistema.RN.InicioOperacao;
import Sistema.RN.LoginUtil;
import Sistema.RN.Mercafacil.ConfirmaTransacaoMercafacil;
import Sistema.RN.Periferico.NovaBalanca;
import Sistema.RN.TicketRefeicao;
import Sistema.RN.TrocaMercadoria;
import Sistema.RN.TrocoRepique;
import Sistema.RN.ValeEstacionamento;
import Sistema.RN.VendaManual;
import Sistema.View.PainelStandBy;
import Sistema.View.PanelMensagemComImagem;
import Sistema.evlarix.ImpressaoEvlarix;
import Sistema.evlarix.EvlarixAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.balanca.deluxe.LogBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.UnicoBalancaDeluxe;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.nfe.StatusNfePDV;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import evdemex.dto.pdv.TransmissaoNFeRequest;
import evdemex.dto.pdv.TransmissaoNFeResponse;
import evdemex.nfce.GeraDanfeNfce;
import evdemex.pojo.nfce.DanfeNfce;

/**
 * Tarefa para concluir uma operação, incluindo as impressões.
 */
public class TarefaConcluiOperacao extends SwingWorker<Boolean, String> {

	/**
	 * Static so that the static exibirMensagemEnter can use the same controller as the instance
	 * methods.
	 */
	private static final PdvControl pc = PdvControl.getPdvControl();
	/**
	 * Captured once in the constructor; later steps use this reference instead of asking the
	 * controller again, even after getProximaAcao starts a new operation.
	 */
	private final OperacaoContexto contexto;
	/**
	 * When true and a payment produced change, getProximaAcao creates a change-as-tip operation
	 * and skips the donation prompt.
	 */
	private final boolean lancarTrocoComoRepique;

	public TarefaConcluiOperacao(boolean trocoRepique) {
		this.contexto = pc.getOperacaoContexto();
		this.lancarTrocoComoRepique = trocoRepique;
	}

	/**
	 * Runs off the event thread; a thrown UnicoMensagemUsuarioException reaches done() wrapped in
	 * an ExecutionException from get().
	 */
	@Override
	protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
		return imprimirComprovante();
	}

	@Override
	protected void done() {
		// The status message and the printing image are cleared before get(), so the screen is
		// restored whether the result is success, failure or an exception.
		try {
			pc.getPainelInfo().setaMensagem("");
			removerGif();
			// done() only runs after the background work has finished, so get() returns at once or
			// rethrows the background failure.
			boolean sucesso = get();
			if (sucesso) {
				concluir();
			} else {
				falhaImpressao();
			}
		} catch (ExecutionException | InterruptedException e) {
			// User-facing exceptions are reported as they are; any other cause is reported with a
			// generic title and the cause's message appended.
			if (e.getCause() instanceof UnicoMensagemUsuarioException) {
				pc.erroFatal((UnicoMensagemUsuarioException) e.getCause());
			} else {
				pc.erroFatal(PromocaoCondicional.IIiIiiiIIIII(""),
						WrapLayout.IIiIiiiIIIII("") + e.getCause().getMessage(), e);
			}
		}
	}

	/**
	 * The operation is saved, monitoring is told the operation ended, and the external transaction
	 * is confirmed before any printing. A later print failure therefore happens after these three
	 * steps have already run.
	 */
	private boolean imprimirComprovante() throws UnicoMensagemUsuarioException {
		TipoOperacao tipo;

		pc.getPainelInfo().setaMensagem(PromocaoCondicional.IIiIiiiIIIII(""));
		exibirGif();

		new GravarOperacao().gravar();

		pc.getMonitoramento().fimOperacao(contexto.getOperacao(), contexto.getDetalhePagamentos());

		new ConfirmaTransacaoMercafacil().confirmar();

		// Evaluation stops at the first true result. Handlers whose type does not match return
		// false straight away, so only the matching one does real work. Example: for RECEBIMENTO
		// the first three handlers return false and imprimirRecebimento prints. If that print
		// fails, the remaining handlers run but each returns false, the result is false, and
		// done() calls falhaImpressao. A type with no handler also ends as false.
		return imprimirVenda(tipo = contexto.getOperacao().getTipo()) ||
				imprimirValePresente(tipo) ||
				imprimirRps(tipo) ||
				imprimirRecebimento(tipo) ||
				imprimirPrePago(tipo) ||
				imprimirTicketRefeicao(tipo) ||
				imprimirTrocoRepique(tipo) ||
				imprimirDoacao(tipo) ||
				imprimirRecargaCelular(tipo) ||
				imprimirValeGas(tipo) ||
				emitirNfe(tipo);
	}

	/**
	 * Authorization notices and the Enter prompt come before the next action, so the operator sees
	 * them while the finished operation is still current.
	 */
	private void concluir() {
		exibeMensagemAutorizacao();

		exibirMensagemEnter();

		if (pc.isSelfCheckout()) {
			concluirSelfCheckout();
		} else {
			concluirPdv();
		}
	}

	/**
	 * The bag wait runs only when a conference scale exists and the expected weight is above zero.
	 * Otherwise the operation is finalized and the self-checkout action runs.
	 */
	private void concluirSelfCheckout() {
		UnicoBalancaDeluxe balancaConf;

		if ((balancaConf = new NovaBalanca().getBalancaConferencia()) != null
				&& contexto.getPesoConferencia() != null
				&& contexto.getPesoConferencia().compareTo(BigDecimal.ZERO) > 0) {
			// esperarRemoverSacola resets the expected weight to zero and calls back into this
			// method, so the second pass takes the else branch and finalizes exactly once.
			esperarRemoverSacola(balancaConf);
		} else {
			pc.finalizaOperacao();
			pc.executaAcao(SelfCheckoutAcaoFactory.getAcao());
		}

	}

	/**
	 * Hides input and shows a waiting panel, then polls the scale on a separate thread so the
	 * event thread stays free.
	 */
	private void esperarRemoverSacola(UnicoBalancaDeluxe balancaConf) {
		pc.getLog().escreve("", WrapLayout.IIiIiiiIIIII(""));
		pc.getPdv().esconderPainelEntrada();
		pc.setaAreaAuxiliar1(new PanelMensagemComImagem(PromocaoCondicional.IIiIiiiIIIII("")));
		new Thread(() -> {
			pc.getLog().escreve("", WrapLayout.IIiIiiiIIIII(""));
			// A non-null result from inicializar is treated as a failure: it is logged and polling
			// is skipped.
			RetornoBalanca retornoBalanca = balancaConf.inicializar();
			if (retornoBalanca != null) {
				pc.getLog().escreve("", new LogBalanca().getLog(retornoBalanca));
			} else {
				// aguarda enquanto o peso estiver instável ou ainda não tiver diminuído
				boolean estabilizou = true;
				// Despite its name, the flag means keep waiting. Polling continues while the
				// reading has no error and is either unstable or at least the expected weight.
				// Example: with 2.500 expected, a stable 2.600 keeps waiting and a stable 0.300
				// stops. Any error reading also stops. Each poll sleeps one second.
				while (estabilizou) {
					RetornoBalanca retorno = balancaConf.getPeso();
					pc.getLog().escreve("", new LogBalanca().getLog(retorno));
					estabilizou = !retorno.isErro() &&
							(retorno.isInstavel() || retorno.getPeso().compareTo(contexto.getPesoConferencia()) >= 0);
					Util.espera(1000);
				}
			}
			// Reached on both paths, so the scale is always closed and the expected weight cleared
			// before returning to the event thread.
			balancaConf.finalizar();
			contexto.setPesoConferencia(BigDecimal.ZERO);
			SelfCheckoutComunicacaoBalancaAcao.mostraInformacaoPeso(BigDecimal.ZERO);
			SwingUtilities.invokeLater(() -> {
				pc.restoreAreaAuxiliar1();
				// Screen work goes back to the event thread; with the weight now zero, this call
				// finalizes instead of waiting again.
				concluirSelfCheckout();
			});
		}).start();
	}

	/**
	 * The operation is finalized before the next action is chosen; getProximaAcao may itself start
	 * a new donation operation.
	 */
	private void concluirPdv() {
		pc.finalizaOperacao();
		Acao proximaAcao = getProximaAcao();
		// When this setting equals 1, the next action is handed to esperaGavetaFechar instead of
		// running at once.
		if (pc.getConfiguracao().getInt(WrapLayout.IIiIiiiIIIII("")) == 1) {
			pc.getImpressoraFiscalUtil().esperaGavetaFechar(proximaAcao);
		} else {
			pc.executaAcao(proximaAcao);
		}
	}

	/**
	 * The rejection message from transmission takes priority. NFC-e operations get the
	 * electronic-document-unavailable action, and anything else gets a message plus the
	 * fiscal-printer-unavailable action.
	 */
	private void falhaImpressao() {
		if (contexto.getMsgRejeicaoTransmissao() != null) {
			pc.executaAcao(new AutorizacaoDocEletronicoInfoAcao(contexto.getMsgRejeicaoTransmissao()));
		} else if (contexto.getOperacao().isNfce()) {
			pc.executaAcao(new DocumentoEletronicoIndisponivelAcao());
		} else {
			pc.exibeMensagem(PromocaoCondicional.IIiIiiiIIIII(""), "");
			pc.executaAcao(new EcfIndisponivelAcao());
		}
	}

	/**
	 * Handles normal sales, loyalty-card redemptions and manual sales. The drawer is opened before
	 * the receipt is closed. Follow-up prints run only after a successful close, and only the
	 * close result is returned.
	 */
	private boolean imprimirVenda(TipoOperacao tipo) throws UnicoMensagemUsuarioException {
		if (tipo == TipoOperacao.VENDA ||
				tipo == TipoOperacao.RESGATE_CARTAO_FIDELIDADE ||
				tipo == TipoOperacao.VENDA_MANUAL) {
			boolean sucesso;
			TrocaMercadoria trocaMercadoria;

			abreGaveta();

			if (sucesso = pc.getImpressoraFiscalUtil().fechaCupom(true)) {
				VendaManual vendaManual = new VendaManual();
				vendaManual.atualizaNumeroVendaManual();
				vendaManual.gerarVendaManual();
				pc.getImpressoraFiscalUtil().imprimeComprovanteEntrega();
				ValeEstacionamento.imprimir(pc);
				trocaMercadoria = new TrocaMercadoria(contexto.getOperacao());
				trocaMercadoria.imprimirComprovanteSeConfigurado();
				new EspelhoVenda().imprimir();
				new EspelhoVendaPOS().imprimir();
				imprimirDuplicatas();
				ImpressaoEvlarix.imprimirDocumentosAoFinalizarVenda();
				new ImprimeTicketVasilhameSobrando().imprimir();
			}
			return sucesso;
		}
		return false;
	}

	/**
	 * The gift voucher's email and PDF are produced only after the non-fiscal receipt closes
	 * successfully.
	 */
	private boolean imprimirValePresente(TipoOperacao tipo) throws UnicoMensagemUsuarioException {
		if (tipo == TipoOperacao.VALE_PRESENTE) {
			boolean sucesso;
			if (sucesso = pc.getImpressoraFiscalUtil().fechaCupomNaoFiscal(WrapLayout.IIiIiiiIIIII(""),
					contexto.getOperacao().getDocumento(),
					pc.getConfiguracao().getString(PromocaoCondicional.IIiIiiiIIIII("")))) {
				new EnviaValePresenteEmail(contexto.getOperacao()).enviar();
				new GeraPdfValePresente(contexto.getOperacao()).gerar();
			}
			return sucesso;
		}
		return false;
	}

	private boolean imprimirRps(TipoOperacao tipo) throws UnicoMensagemUsuarioException {
		if (tipo == TipoOperacao.RPS) {
			// Closes with false, while sales pass true.
			return pc.getImpressoraFiscalUtil().fechaCupom(false);
		}
		return false;
	}

	private boolean imprimirRecebimento(TipoOperacao tipo) throws UnicoMensagemUsuarioException {
		if (tipo == TipoOperacao.RECEBIMENTO) {
			boolean sucesso;
			// Parking vouchers print only after the receipt prints successfully.
			if (sucesso = pc.getImpressoraFiscalUtil().imprimeComprovanteRecebimento(contexto)) {
				ValeEstacionamento.imprimir(pc);
			}
			return sucesso;
		}
		return false;
	}

	private boolean imprimirPrePago(TipoOperacao tipo) throws UnicoMensagemUsuarioException {
		if (tipo == TipoOperacao.PRE_PAGO) {
			boolean sucesso;
			// Uses the identified customer's name as the receipt's second argument.
			if (sucesso = pc.getImpressoraFiscalUtil().fechaCupomNaoFiscal(WrapLayout.IIiIiiiIIIII(""),
					contexto.getClienteIdentificado().getNome(),
					pc.getConfiguracao().getString(PromocaoCondicional.IIiIiiiIIIII("")))) {
				ValeEstacionamento.imprimir(pc);
			}
			return sucesso;
		}
		return false;
	}

	private boolean imprimirTicketRefeicao(TipoOperacao tipo) throws UnicoMensagemUsuarioException {
		if (tipo == TipoOperacao.TICKET_REFEICAO) {
			boolean sucesso;
			if (sucesso = pc.getImpressoraFiscalUtil().fechaCupomNaoFiscal(WrapLayout.IIiIiiiIIIII(""), "",
					pc.getConfiguracao().getString(PromocaoCondicional.IIiIiiiIIIII("")))) {
				// The meal-ticket print runs only after the receipt closes.
				TicketRefeicao.imprimir(pc);
			}
			return sucesso;
		}
		return false;
	}

	private boolean imprimirTrocoRepique(TipoOperacao tipo) throws UnicoMensagemUsuarioException {
		if (tipo == TipoOperacao.TROCO_REPIQUE) {
			// No follow-up prints; the close result is the handler's result.
			return pc.getImpressoraFiscalUtil().fechaCupomNaoFiscal(WrapLayout.IIiIiiiIIIII(""),
					contexto.getClienteIdentificado().getNome(),
					pc.getConfiguracao().getString(PromocaoCondicional.IIiIiiiIIIII("")));
		}
		return false;
	}

	private boolean imprimirDoacao(TipoOperacao tipo) throws UnicoMensagemUsuarioException {
		if (tipo == TipoOperacao.DOACAO) {
			// Same close as ticket refeição but without any follow-up print.
			return pc.getImpressoraFiscalUtil().fechaCupomNaoFiscal(WrapLayout.IIiIiiiIIIII(""), "",
					pc.getConfiguracao().getString(PromocaoCondicional.IIiIiiiIIIII("")));
		}
		return false;
	}

	private boolean imprimirRecargaCelular(TipoOperacao tipo) throws UnicoMensagemUsuarioException {
		if (tipo == TipoOperacao.RECARGA_CELULAR) {
			boolean sucesso;
			// Passes the host NSU from the recharge receipt stored with the closing payment.
			if (sucesso = pc.getImpressoraFiscalUtil().fechaCupomNaoFiscal(WrapLayout.IIiIiiiIIIII(""),
					this.contexto.getPagamentoFechamentoCupom().getComprovanteRecargaCelular()
							.getNsuHost(),
					pc.getConfiguracao().getString(PromocaoCondicional.IIiIiiiIIIII("")))) {
				ValeEstacionamento.imprimir(pc);
			}
			return sucesso;
		}
		return false;
	}

	/**
	 * Responsável por emitir uma Nota Fiscal Eletrônica
	 */
	private boolean emitirNfe(TipoOperacao tipo) throws UnicoMensagemUsuarioException {
		// Every other type returns false so the chain in imprimirComprovante continues.
		if (tipo != TipoOperacao.EMISSAO_NFE) {
			return false;
		}

		pc.getPainelInfo().setaMensagem(WrapLayout.IIiIiiiIIIII(""));

		TransmissaoNFeRequest request = new TransmissaoNFeRequest();
		request.setSessao(pc.getSessao());
		// The request carries the full operation reloaded by id, not the context's object.
		request.setOperacao(OperacaoRN.getInstance().buscarOperacaoCompletaPorId(contexto.getOperacao().getId()));

		boolean tentarNovamente = true;
		// The loop ends by returning the transmission result, or when tentarNovamente returns
		// false. Example: the first try throws the retryable code and the user confirms, so it
		// retries. The second try throws again and the user declines, so the loop exits into the
		// cancellation below.
		while (tentarNovamente) {
			try {
				return transmitirNfe(request);
			} catch (UnicoMensagemUsuarioException e) {
				tentarNovamente = tentarNovamente(e);
			}
		}

		//houve erro e usuário não quis tentar novamente
		contexto.getOperacao().setErroTransmitirNfe(true);

		// After giving up, electronic payments and the open operation are cancelled and true is
		// returned, so done() concludes instead of calling falhaImpressao.
		new CancelaPagamentosEletronicos().cancelar();

		new CancelaOperacaoAberta().cancelar(PromocaoCondicional.IIiIiiiIIIII(""), pc.getUsuario());

		pc.exibeMensagem("", WrapLayout.IIiIiiiIIIII(""));

		return true;
	}

	/**
	 * Only one specific error code offers a retry. Declining calls
	 * LoginUtil.supervisorOuAvisaEnquanto before returning false, and any other code returns false
	 * at once.
	 */
	private boolean tentarNovamente(UnicoMensagemUsuarioException e) {
		if (e.getCodigoErro().equals(PromocaoCondicional.IIiIiiiIIIII(""))) {
			if (pc.confirma(WrapLayout.IIiIiiiIIIII(""), PromocaoCondicional.IIiIiiiIIIII(""),
					WrapLayout.IIiIiiiIIIII(""))) {
				return true;
			} else {
				LoginUtil.supervisorOuAvisaEnquanto(1, PromocaoCondicional.IIiIiiiIIIII(""));
			}
		}
		return false;
	}

	private boolean transmitirNfe(TransmissaoNFeRequest request) throws UnicoMensagemUsuarioException {
		TransmissaoNFeResponse response = pc.getClientNfe().transmitirNfe(request);

		// An ERRO status cancels payments and the operation, logs the response and shows the
		// error. It returns true, so it counts as handled rather than as a print failure.
		if (response.getStatus() == StatusNfePDV.ERRO) {
			String operacao = WrapLayout.IIiIiiiIIIII("");
			new CancelaPagamentosEletronicos().cancelar();
			new CancelaOperacaoAberta().cancelar(operacao, pc.getUsuario());
			logarResponse(response);

			exibirMensagemErro(PromocaoCondicional.IIiIiiiIIIII(""), operacao, response.getComplemento());

			return true;
		} else {

			//popula na operação os dados da nf-e recebida do response
			Operacao operacao = contexto.getOperacao();
			// AVISO responses also reach this branch. The note's model, series, number and key are
			// written onto the context's operation.
			operacao.setModeloNfce(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId());
			operacao.setSerieNfce(response.getSerieNotaFiscal());
			operacao.setNumeroNfce(response.getNumeroNotaFiscal());
			operacao.setChaveAcessoNfce(response.getChaveAcesso());

			//Se fechou o cupom, abre e imprime o DANFE
			boolean sucesso;
			// The DANFE steps, parking voucher, duplicates and final message all depend on this
			// close succeeding; its result is returned.
			if (sucesso = pc.getImpressoraFiscalUtil().fechaCupomNaoFiscal(WrapLayout.IIiIiiiIIIII(""), "", "")) {
				abrirDanfeNfe(response.getPdf());

				// The authorized XML and AUTORIZADA status are set on the operation before
				// getDanfe receives it.
				if (pc.getConfiguracao().isHabilitado(PromocaoCondicional.IIiIiiiIIIII("")) &&
						response.getXmlAutorizada() != null) {
					Filial filial = FilialRN.getInstance().buscarPorCodigo(operacao.getFilial());

					GeraDanfeNfce geraDanfeNfce = new GeraDanfeNfce();

					operacao.setXmlNfceAutorizado(response.getXmlAutorizada());
					operacao.setStatusNfce(StatusNfce.AUTORIZADA);
					DanfeNfce danfe = geraDanfeNfce.getDanfe(operacao, filial);
					danfe.setNfe(true);

					pc.getNfceUtil().imprimirDanfe(danfe, null, true, false, false);
				}

				ValeEstacionamento.imprimir(pc);
				imprimirDuplicatas();

				// AVISO shows the response complement as a warning. Otherwise a success message
				// joins the series and number.
				if (response.getStatus() == StatusNfePDV.AVISO) {
					exibirMensagemErro(WrapLayout.IIiIiiiIIIII(""), PromocaoCondicional.IIiIiiiIIIII(""),
							response.getComplemento());
				} else {
					pc.exibeMensagem(WrapLayout.IIiIiiiIIIII(""), String.join("", PromocaoCondicional.IIiIiiiIIIII(""),
							response.getSerieNotaFiscal(), WrapLayout.IIiIiiiIIIII(""), response.getNumeroNotaFiscal(),
							PromocaoCondicional.IIiIiiiIIIII("")));
				}
			}
			return sucesso;
		}
	}

	private void abrirDanfeNfe(byte[] pdf) {
		// Opens the PDF only when the first setting is off, a PDF was returned and the second
		// setting is on.
		if (!pc.getConfiguracao().isHabilitado(WrapLayout.IIiIiiiIIIII("")) && pdf != null) {
			if (pc.getConfiguracao().isHabilitado(PromocaoCondicional.IIiIiiiIIIII(""))) {
				try {
					File file = File.createTempFile(WrapLayout.IIiIiiiIIIII(""), PromocaoCondicional.IIiIiiiIIIII(""));
					// The temporary copy is removed when the JVM exits.
					file.deleteOnExit();
					try (FileOutputStream fos = new FileOutputStream(file)) {
						fos.write(pdf);
					}
					Desktop.getDesktop().open(file);
				} catch (IOException e) {
					pc.getLog().escreveErro("", e);
					pc.exibeMensagem(WrapLayout.IIiIiiiIIIII(""), PromocaoCondicional.IIiIiiiIIIII(""));
				}
			}
		}
	}

	/**
	 * Logs the response version, then the complement if it has text, otherwise the server stack
	 * trace.
	 */
	private void logarResponse(TransmissaoNFeResponse response) {
		pc.getLog().escreve("", WrapLayout.IIiIiiiIIIII(""), response.getVersion());
		if (!Util.stringNullOrEmpty(response.getComplemento())) {
			pc.getLog().escreve("", response.getComplemento());
		} else {
			pc.getLog().escreve("", response.getStackTrace());
		}
	}

	/**
	 * Exibe mensagem baseado nos parâmetros, validando se possui um complemento para ser exibido
	 */
	private void exibirMensagemErro(String titulo, String operacao, String complemento) {
		// With an empty or null complement, only the operation text is shown.
		if (!Util.stringNullOrEmpty(complemento)) {
			pc.exibeMensagem(titulo, String.join(PromocaoCondicional.IIiIiiiIIIII(""), operacao, complemento));
		} else {
			pc.exibeMensagem(titulo, operacao);
		}
	}

	/**
	 * Each payment detail flagged for it gets its own duplicate receipt, with that detail's
	 * installments and finalizer.
	 */
	private void imprimirDuplicatas() {
		for (DetalhePagamento detalhePagamento : contexto.getDetalhePagamentos()) {
			if (detalhePagamento.isGerarComprovanteDuplicata()) {

				ComprovanteCreditoDuplicata comprovante = new ComprovanteCreditoDuplicata(
						contexto.getOperacao(), contexto.getClienteIdentificado(),
						detalhePagamento.getParcelas(), detalhePagamento.getFinalizador());
				comprovante.imprimeComprovanteModeloImpressao();
			}
		}
	}

	private void abreGaveta() {
		// Opens the drawer only for NFC-e operations whose setting is above zero; a missing
		// setting counts as 0.
		if (contexto.getOperacao().isNfce() &&
				pc.getConfiguracao().getInt(WrapLayout.IIiIiiiIIIII(""), 0) > 0) {
			OperacaoUtil.getInstance().abreGaveta();
		}
	}

	/**
	 * The default is EvlarixAcao.get() when the account was not imported and either the PDV mode
	 * or a client account hash applies; otherwise it is standby. A payment with change can then
	 * override it. Change-as-tip wins; otherwise, when the setting is 1 and the user confirms, a
	 * DOACAO operation starts. If the user declines, the default stays.
	 */
	private Acao getProximaAcao() {
		Acao proximaAcao;
		boolean preencherCpf = false;

		if (!contexto.isContaEvlarixImportadaNoPDV() &&
				(pc.getPdv().isModoEvlarix() || contexto.getOperacao().getHashContaCliente() != null)) {
			proximaAcao = EvlarixAcao.get();
		} else {
			proximaAcao = new StandbyAcao();
		}

		FinalizadorPdv finalizador = getFinalizadorComTroco();

		if (finalizador != null) {
			//primeira prioridade é lançar repique
			if (lancarTrocoComoRepique) {
				proximaAcao = TrocoRepique.criarOperacaoTrocoRepique(contexto, finalizador);
			} else {
				preencherCpf = pc.getConfiguracao().getInt(PromocaoCondicional.IIiIiiiIIIII(""), 0) == 1;

				if (preencherCpf && pc.confirma(WrapLayout.IIiIiiiIIIII(""), PromocaoCondicional.IIiIiiiIIIII(""),
						WrapLayout.IIiIiiiIIIII(""))) {
					pc.setaAreaDisplay(new PainelStandBy(PromocaoCondicional.IIiIiiiIIIII("")));

					new InicioOperacao().iniciaNovaOperacao(TipoOperacao.DOACAO);
					proximaAcao = new ClienteAcao(true, new DoacaoAcao(), false);
				}
			}
		}

		return proximaAcao;
	}

	/**
	 * Returns the finalizer of the first payment with change above zero. Example: cash with 5.00
	 * change before a card with none gives the cash finalizer; no change at all gives null.
	 */
	private FinalizadorPdv getFinalizadorComTroco() {
		FinalizadorPdv finalizador;
		for (DetalhePagamento detalhe : contexto.getDetalhePagamentos()) {
			if ((detalhe.getPagamento().getTroco().compareTo(BigDecimal.ZERO) > 0)) {
				finalizador = detalhe.getFinalizador();
				return finalizador;
			}
		}
		return null;
	}


	/**
	 * Public and static so other classes can show the same modal prompt; it blocks until
	 * dismissed, and never appears on self-checkout.
	 */
	public static void exibirMensagemEnter() {
		if (!pc.isSelfCheckout() &&
				pc.getConfiguracao().getInt(WrapLayout.IIiIiiiIIIII("")) == 1) {
			JOptionPane.showMessageDialog(pc.getFrame(), PromocaoCondicional.IIiIiiiIIIII(""),
					WrapLayout.IIiIiiiIIIII(""), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * The two checks are independent, so both messages can appear.
	 */
	private void exibeMensagemAutorizacao() {
		Operacao operacao = contexto.getOperacao();

		// Applies only to NFC-e model operations in the homologation environment.
		if (operacao.getModeloNfce() != null &&
				operacao.getTipoAmbienteNfce() == TipoAmbienteNfe.HOMOLOGACAO &&
				operacao.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {

			pc.exibeMensagem(PromocaoCondicional.IIiIiiiIIIII(""), WrapLayout.IIiIiiiIIIII(""));

		}

		// Code 778 is accepted either as the return of a rejected contingency or as the protocol
		// status.
		if ((operacao.getStatusNfce() == StatusNfce.CONTIGENCIA_REJEITADA && operacao.getStatusRetornoNfce() == 778) ||
				operacao.getStatusProtocoloNfce() == 778) {

			pc.exibeMensagem(PromocaoCondicional.IIiIiiiIIIII(""), WrapLayout.IIiIiiiIIIII(""));
		}
	}

	/**
	 * Self-checkout only. The auxiliary area is backed up so removerGif can restore it, and the
	 * printer image is scaled to 70.
	 */
	private void exibirGif() {
		if (!pc.isSelfCheckout()) {
			return;
		}
		pc.backupAreaAuxiliar1();
		pc.setaAreaAuxiliar1(new PanelMensagemComImagem(
				PromocaoCondicional.IIiIiiiIIIII(""),
				EvdeMexImagem.IMPRESSORA.escalar(70)));
		pc.getPdv().esconderPainelEntrada();
	}

	/**
	 * Pairs with exibirGif; restores the backed-up area on self-checkout only.
	 */
	private void removerGif() {
		if (!pc.isSelfCheckout()) {
			return;
		}
		pc.restoreAreaAuxiliar1();
	}

	private boolean imprimirValeGas(TipoOperacao tipo) throws UnicoMensagemUsuarioException {
		if (tipo == TipoOperacao.VALE_GAS) {
			boolean sucesso;
			// Unlike the other non-fiscal handlers, the third argument is a fixed string, not a
			// configuration lookup.
			if (sucesso = pc.getImpressoraFiscalUtil().fechaCupomNaoFiscal(WrapLayout.IIiIiiiIIIII(""), "",
					PromocaoCondicional.IIiIiiiIIIII(""))) {
				ValeEstacionamento.imprimir(pc);
			}
			return sucesso;
		}
		return false;
	}
}
