/*
 * Runs a digital wallet payment at the point of sale through the integrator that
 * CarteiraDigitalManager returns for the given type. On start it asks that integrator to cancel
 * any stored transactions in TIME_OUT status. Subclasses then call criarPedido, which copies the
 * created order into the shared payment buffer, shows the QR code and starts polling for its
 * status. The polling worker and the operator's exit path share transacaoAtiva and cancelando, and
 * the synchronized methods keep them from interleaving. Failures in background work go to an
 * ExcecaoInterface handler, which may ask for the same work to run again.
 */
package Sistema.Control.CarteiraDigital;

import Sistema.Control.AbstractAcao;
import Sistema.Control.FinalizaAcao;
import Sistema.Model.BufferPagamento;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.CarteiraDigitalDisplayQRCode;
import Sistema.RN.CateriraDigital.AbstractIntegradorCarteiraDigital;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.View.PanelQrCode;

import bemajava.BemaString;

import br.telnerio.commons.core.carteiradigital.StatusPedidoCarteiraDigital;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.BarCodeUtil;
import br.telnerio.commons.core.sistema.UnicoConsumerInterface;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoCarteiraDigital;
import br.telnerio.commons.domain.pojo.financeiro.TransacaoCarteiraDigital;
import br.telnerio.commons.modulo.financeiro.regranegocio.TransacaoCarteiraDigitaRN;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public abstract class AbstractPagamentoCarteiraDigitalAcao<T extends AbstractIntegradorCarteiraDigital> extends AbstractAcao {

	/**
	 * Function key codes for the menu options enabled in loopConfirmacaoPagamento.
	 */
	private static final int LIBERAR_PAGAMENTO = 4;
	private static final int IMPRIMIR_QRCODE = 5;
	protected final T integrador;
	/**
	 * Both are read once, at construction, so every step of this action works on the same
	 * operation's payment buffer.
	 */
	private final OperacaoContexto contexto = getPC().getOperacaoContexto();
	private final BufferPagamento bufferPagamento = contexto.getBufferPagamento();
	private final IntegradorCarteiraDigital tipoIntegrador;
	/**
	 * True while an order waits for confirmation. loopConfirmacaoPagamento sets it, and each poll
	 * result or a successful cancel overwrites it.
	 */
	private boolean transacaoAtiva;
	/**
	 * Set by sairSeguro once the operator confirms leaving, so the next poll returns false and the
	 * polling loop stops.
	 */
	private boolean cancelando;

	public AbstractPagamentoCarteiraDigitalAcao(IntegradorCarteiraDigital tipo) {
		tipoIntegrador = tipo;
		// The cast is unchecked against T; at runtime only the erased bound is checked.
		integrador = (T) CarteiraDigitalManager.getInstance().getIntegrador(tipo);

	}

	@Override
	public void executa() {
		getPC().getLog().escreve("", getClass().getSimpleName());
		getPC().backupAreaDisplay();
		getPC().getPainelMenu().iniciaMenu();
		verificarTransacoesPendentesTimeOut();
	}

	private void verificarTransacoesPendentesTimeOut() {
		List<TransacaoCarteiraDigital> list;
		// With no TIME_OUT transactions, no background worker is started.
		if ((list = TransacaoCarteiraDigitaRN.getInstance().buscarListaPorStatus(StatusTransacaoCarteiraDigital.TIME_OUT)).isEmpty()) {
			return;
		}
		// A null handler means a failure is only logged and never retried.
		swingWorker(() -> cancelarTransacoesPendentesTimeOut(list), null);
	}

	private void cancelarTransacoesPendentesTimeOut(List<TransacaoCarteiraDigital> transacoes) throws UnicoMensagemUsuarioException {
		habilitaMensagem(BemaString.IIiIiiiIIIII(""));
		integrador.cancelarTransacoesTimeOut(transacoes);
	}

	@Override
	public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
		// These are two separate checks, so any other function code is ignored.
		if (funcao == LIBERAR_PAGAMENTO) {
			aprovarPagamentoComLiberacaoSupervisor();
		}
		if (funcao == IMPRIMIR_QRCODE) {
			imprimirQrCode();
		}
	}

	/**
	 * Runs inside a background worker. When the integrator call throws, the buffer is left
	 * untouched and the subclass's handler decides on a retry.
	 */
	protected void criarPedido(String carteira) throws UnicoMensagemUsuarioException {
		habilitaMensagem(BemaString.IIiIiiiIIIII(""));
		TransacaoCarteiraDigital digital = integrador.criarPedido(carteira, bufferPagamento.getValor());
		bufferPagamento.setDocumento(digital.getIdPagamento());
		bufferPagamento.setQrCode(digital.getQrCode());
		bufferPagamento.setCarteiraDigital(digital.getCarteira());
		bufferPagamento.setProvedorPix(digital.getProvedorPix());
		bufferPagamento.setIntegradorCarteiraDigital(tipoIntegrador);
		// For wallets that move a current account, the integrator's own values replace the wallet
		// and Pix provider that were just copied from the order.
		if (isMovimentarContaCorrente(carteira)) {
			bufferPagamento.setIdContaCorrente(integrador.getIdContaCorrente());
			bufferPagamento.setCarteiraDigital(carteira);
			bufferPagamento.setProvedorPix(tipoIntegrador.getDescricao());
		}
		// The QR code must be on screen before polling begins, because the customer pays by
		// scanning it.
		exibQrCode(digital.getQrCode());
		loopConfirmacaoPagamento();
	}

	/**
	 * Failure handler for order creation. Returning true makes swingWorker create the order again;
	 * declining returns to the wallet menu.
	 */
	protected boolean excecaoCriarPedido(String carteira) {
		if (!getPC().confirma(BemaString.IIiIiiiIIIII(""), "", new StringBuilder().insert(0, BemaString.IIiIiiiIIIII(""))
				.append(tipoIntegrador.getDescricao()).append(BemaString.IIiIiiiIIIII(""))
				.append(carteira).append(BemaString.IIiIiiiIIIII("")).toString())) {
			finalizaAcao();
			return false;
		}
		return true;
	}

	protected abstract boolean isMovimentarContaCorrente(String carteira);

	/**
	 * Does nothing unless an order is pending. If the integrator throws, the document stays in the
	 * buffer and transacaoAtiva stays true, so excecaoCancelarPagamento can retry with the same
	 * data.
	 */
	protected synchronized void cancelarPagamento() throws UnicoMensagemUsuarioException {
		if (!transacaoAtiva) {
			return;
		}
		habilitaMensagem(BemaString.IIiIiiiIIIII(""));
		String documento = bufferPagamento.getDocumento();
		BigDecimal valor = bufferPagamento.getValor();
		String end2End = bufferPagamento.getEnd2End();
		integrador.cancelarPagamento(documento, valor, end2End);
		integrador.removerTransacaoIni(documento);
		bufferPagamento.setDocumento(null);
		transacaoAtiva = false;
		finalizaAcao();
	}

	/**
	 * Clears cancelando first so a later exit can be requested again. If the operator declines a
	 * retry, the transaction is flagged as timed out for a cancellation receipt and dropped from
	 * the ini record before returning to the menu.
	 */
	protected synchronized boolean excecaoCancelarPagamento(String carteira) throws UnicoMensagemUsuarioException {
		cancelando = false;
		if (!getPC().confirma(BemaString.IIiIiiiIIIII(""), "", new StringBuilder().insert(0, BemaString.IIiIiiiIIIII("")).append(carteira).append(BemaString.IIiIiiiIIIII("")).toString())) {
			integrador.marcarTransacaoComTimeOutImprimirComprovanteCancelamento(bufferPagamento.getDocumento());
			integrador.removerTransacaoIni(bufferPagamento.getDocumento());
			finalizaAcao(BemaString.IIiIiiiIIIII(""), BemaString.IIiIiiiIIIII(""));
			return false;
		}
		return true;
	}

	/**
	 * The lock covers only the menu setup; the polling itself runs later on the worker thread.
	 */
	protected synchronized void loopConfirmacaoPagamento() {
		transacaoAtiva = true;
		cancelando = false;
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(BemaString.IIiIiiiIIIII(""));
		// The print option is offered only for NFC-e or SAT with a non-fiscal printer present.
		if (getPC().isNfceOuSat() && getPC().getImpressoraNaoFiscal() != null) {
			getPC().getPainelMenu().habilitaOpcao(IMPRIMIR_QRCODE, BemaString.IIiIiiiIIIII(""));
		}
		swingWorker(() -> {
			habilitaMensagem(BemaString.IIiIiiiIIIII("") + Util.formataNumero(bufferPagamento.getValor(), BemaString.IIiIiiiIIIII(""))
					+ BemaString.IIiIiiiIIIII("")
					+ bufferPagamento.getCarteiraDigital() + BemaString.IIiIiiiIIIII(""));
			// Waits 3000 ms before each status query and keeps looping while confirmarPagamento
			// reports PENDENTE.
			do {
				Util.espera(3000);
			} while (confirmarPagamento(bufferPagamento.getDocumento()));
		}, mensagem -> {
			// A failed poll is not retried, since this handler returns false. Instead option 3 is
			// shown, and the supervisor release is enabled only when the configuration value
			// equals 1.
			habilitaMensagem(BemaString.IIiIiiiIIIII("") + mensagem + BemaString.IIiIiiiIIIII("") + 3 + BemaString.IIiIiiiIIIII(""));
			getPC().getPainelMenu().habilitaOpcao(3, BemaString.IIiIiiiIIIII(""));
			getPC().getPainelMenu().habilitaOpcao(LIBERAR_PAGAMENTO,
					BemaString.IIiIiiiIIIII(""),
					getPC().getConfiguracao().getInt(BemaString.IIiIiiiIIIII("")) == 1);
			return false;
		});
	}

	/**
	 * Synchronized so that a poll and a cancel never run at the same time. Once sairSeguro sets
	 * cancelando, the next call stops polling without querying the integrator.
	 */
	private synchronized boolean confirmarPagamento(String documento) throws UnicoMensagemUsuarioException {
		if (cancelando) {
			return false;
		}
		StatusPedidoCarteiraDigital digital = integrador.plataformaGetStatusPedido(documento);
		boolean z = false;
		// Only PENDENTE returns true. APROVADO, EXPIRADO and any other status end the loop, and
		// any other status ends it without a message.
		switch (digital.getStatus()) {
			case APROVADO:
				aprovarPagamento(documento, digital);
				break;
			case PENDENTE:
				z = true;
				break;
			case EXPIRADO:
				finalizaAcao(BemaString.IIiIiiiIIIII(""), BemaString.IIiIiiiIIIII(""));
				break;
		}
		transacaoAtiva = z;
		return z;
	}

	/**
	 * Lets a supervisor approve without the platform's confirmation. A null login result means it
	 * was refused or abandoned, and nothing changes.
	 */
	private void aprovarPagamentoComLiberacaoSupervisor() throws UnicoMensagemUsuarioException {
		UsuarioPdv pdv;
		if ((pdv = LoginUtil.executaLogin(1, String.join("", BemaString.IIiIiiiIIIII(""),
				bufferPagamento.getCarteiraDigital(), BemaString.IIiIiiiIIIII("")
				, Util.formataNumero(bufferPagamento.getValor(), BemaString.IIiIiiiIIIII("")))))
				== null) {
			return;
		}
		bufferPagamento.getCarteiraDigitalSemConfirmacao().add(pdv);
		StatusPedidoCarteiraDigital digital;
		// This status is built locally: its paid value is the full buffer value, and its end2End
		// and txId are never set.
		StatusPedidoCarteiraDigital digital1 = digital = new StatusPedidoCarteiraDigital();
		digital.setStatus(StatusPedidoCarteiraDigital.Status.APROVADO);
		digital1.setValorPago(bufferPagamento.getValor());
		aprovarPagamento(bufferPagamento.getDocumento(), digital);
	}

	private void aprovarPagamento(String documento, StatusPedidoCarteiraDigital statusPedido) throws UnicoMensagemUsuarioException {
		BigDecimal valor = bufferPagamento.getValor();
		String end2End = statusPedido.getEnd2End();
		// A lower paid amount replaces the expected one, while a higher one is ignored. For
		// example, 50.00 expected and 45.00 paid stores and records 45.00; 55.00 paid keeps 50.00.
		if (statusPedido.getValorPago().compareTo(valor) < 0) {
			valor = statusPedido.getValorPago();
			bufferPagamento.setValor(valor);
		}
		if (isMovimentarContaCorrente(bufferPagamento.getCarteiraDigital())) {
			bufferPagamento.setTxtId(statusPedido.getTxId());
		}
		bufferPagamento.setEnd2End(end2End);
		getPC().restoreAreaDisplay();
		integrador.atualizarStatusTransacao(documento, valor, StatusTransacaoCarteiraDigital.PAGO, end2End);
		// The transaction is marked PAGO before control moves on to the next finalization step for
		// this operation.
		getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
	}

	private void finalizaAcao(String titulo, String mensagem) {
		getPC().exibeMensagem(titulo, mensagem);
		finalizaAcao();
	}

	protected void finalizaAcao() {
		getPC().restoreAreaDisplay();
		// Passing true tells the menu that it is being reopened after a payment action.
		getPC().executaAcao(new MenuPagamentoCarteiraDigitalAcao(true));
	}

	protected void habilitaMensagem(String mensagem) {
		getPC().getPainelEntradaSaida().habilitaMensagem(mensagem);
	}

	/**
	 * Prints the QR content and the formatted value on the non-fiscal printer; a printer error is
	 * logged and shown, never rethrown.
	 */
	private void imprimirQrCode() {
		StringBuilder builder;
		(builder = new StringBuilder(BemaString.IIiIiiiIIIII(""))).append(bufferPagamento.getQrCode())
				.append(BemaString.IIiIiiiIIIII(""));
		builder.append(BemaString.IIiIiiiIIIII(""))
				.append(Util.formataNumero(bufferPagamento.getValor(), BemaString.IIiIiiiIIIII("")));
		try {
			getPC().getImpressoraNaoFiscal().imprimir(builder.toString(), false);
		} catch (UnicoMensagemUsuarioException e) {
			getPC().getLog().escreveErro("", e);
			getPC().exibeMensagem(e);
		}
	}

	private void exibQrCode(String conteudo) {
		BufferedImage qrCode = BarCodeUtil.getQrCode(conteudo, 650, true);
		getPC().setaAreaDisplay(new PanelQrCode(conteudo, bufferPagamento.getValor()));
		// The operator panel and the separate QR display both receive the same content.
		new CarteiraDigitalDisplayQRCode().display(qrCode, BemaString.IIiIiiiIIIII(""));
	}

	/**
	 * acao runs off the Swing event thread, and done() reads its outcome back on that thread. Only
	 * a UnicoMensagemUsuarioException cause reaches tratamento; any other failure is only logged.
	 */
	protected void swingWorker(UnicoConsumerInterface acao, ExcecaoInterface tratamento) {
		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws UnicoMensagemUsuarioException {
				acao.consumir();
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
				} catch (InterruptedException | ExecutionException e) {
					AbstractAcao.getPC().getLog().escreveErro("", e);
					if (!(e.getCause() instanceof UnicoMensagemUsuarioException)) {
						return;
					}
					UnicoMensagemUsuarioException cause = (UnicoMensagemUsuarioException) e.getCause();
					try {
						// executa a ação de novo quando o tratamento da falha pedir
						if (tratamento == null || !tratamento.consumir(cause.getMensagemSemCodigoDeErro())) {
							return;
						}
						// A new worker reruns the same action, so retries continue for as long as
						// the handler returns true.
						swingWorker(acao, tratamento);
					} catch (UnicoMensagemUsuarioException e1) {
						AbstractAcao.getPC().getLog().escreveErro("", e1);
					}
				}
			}
		}.execute();
	}

	/**
	 * Has no effect unless a transaction is active and no cancel is already running.
	 */
	protected void sairSeguro() {
		if (transacaoAtiva && !cancelando) {
			if (getPC().confirma(BemaString.IIiIiiiIIIII(""),
					BemaString.IIiIiiiIIIII(""), BemaString.IIiIiiiIIIII(""))) {
				// Set before the worker starts, so an in-flight poll sees it on its next check and
				// the loop ends before the cancel.
				cancelando = true;
				swingWorker(this::cancelarPagamento, this::excecaoCancelarPagamento);
			}
		}
	}

	/**
	 * Receives the failure message and returns true to request that the failed action run again.
	 */
	protected interface ExcecaoInterface {
		boolean consumir(String mensagem) throws UnicoMensagemUsuarioException;
	}
}
