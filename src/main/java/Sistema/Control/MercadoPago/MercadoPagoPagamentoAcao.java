/*
 * Runs a MercadoPago payment for the current sale on a background worker. It creates an order
 * through the client, shows a QR code for digital wallet transactions, then polls the order until
 * its status leaves the waiting set or the operator cancels. An approved order becomes a
 * ComprovanteTef stored in the operation context's payment buffer before the next finalization
 * action runs; any other outcome or failure ends in FinalizaAcao. ESC only raises a flag that the
 * polling loop reads on its next round. Service unavailability while creating, polling or
 * cancelling asks the operator whether to retry.
 */
package Sistema.Control.MercadoPago;

import Sistema.Control.AbstractAcao;
import Sistema.Control.FinalizaAcao;
import Sistema.Imagens.EvdeMexImagem;
import Sistema.Model.BufferPagamento;
import Sistema.RN.Operacao.AlteraVendedor;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.VendaManual;
import Sistema.Tef.ComprovanteTef;
import Sistema.Tef.MercadoPago.MercadoPagoTef;
import Sistema.Tef.MercadoPago.MercadoPagoTransacao;
import Sistema.Tef.MercadoPago.TipoTransacaoMercadoPago;
import Sistema.View.PanelQrCode;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.mercadopago.pagamentos.ClientMPPagamento;
import br.telnerio.commons.core.mercadopago.pagamentos.MPErros;
import br.telnerio.commons.core.mercadopago.pagamentos.MPOrder;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.BarCodeUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ParcelamentoPosDebCred;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;

import java.awt.image.BufferedImage;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.json.JSONException;
import org.json.JSONObject;

public class MercadoPagoPagamentoAcao extends AbstractAcao {

	/**
	 * Captured once, when the action is constructed, so pagamentoAprovado writes into the same
	 * context that was current at that moment.
	 */
	private final OperacaoContexto contexto = getPC().getOperacaoContexto();
	
	/**
	 * Used as the log tag, as the middle argument of both confirmation dialogs and as the set of
	 * statuses that keep getOrder polling.
	 */
	private static final String AGUARDANDO_PAGAMENTO = "";
	
	/**
	 * Guards exibirQrCode so the display panel is saved only once, and lets removerQrCode be
	 * called more than once without effect.
	 */
	private boolean exibindoQrCode;
	/**
	 * Display panel that was showing before the QR code, restored by removerQrCode and then
	 * cleared.
	 */
	private JPanel painelBackup;
	private final ClientMPPagamento client;
	private final MercadoPagoTransacao transacao;
	/**
	 * Set by ESC in trataRequisicaoControle and read by the polling loop in getOrder; it stays
	 * true after a confirmed cancel, which suppresses the status message in aguardarPagamento.
	 */
	private boolean canceladoPeloUsuario;

	public MercadoPagoPagamentoAcao(ClientMPPagamento clientMp, MercadoPagoTransacao transacaoMp) {
		client = clientMp;
		transacao = transacaoMp;
	}

	/**
	 * Logs, resets the menu and starts the whole payment flow on a SwingWorker, so the 2.5 s
	 * sleeps and HTTP calls of polling do not block the Swing event thread that delivers the ESC
	 * key.
	 */
	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve(AGUARDANDO_PAGAMENTO, this.getClass().getSimpleName());
		getPC().getPainelMenu().iniciaMenu();
		new SwingWorker<Object, Object>() {

			@Override
			protected Object doInBackground() {
				iniciaTransacao();
				return null;
			}

			@Override
			protected void done() {
				// get() rethrows anything that escaped iniciaTransacao wrapped in
				// ExecutionException, so unchecked failures reach the log instead of being lost in
				// the worker.
				try {
					get();
				} catch (InterruptedException | ExecutionException e) {
					getPC().getLog().escreveErro(AGUARDANDO_PAGAMENTO, e);
				}
			}
		}.execute();
	}

	/**
	 * Drives the fixed order create, show QR, wait; the id passed to aguardarPagamento is read
	 * from the created order JSON. Each handled failure logs, informs the operator and ends with
	 * FinalizaAcao.
	 */
	private void iniciaTransacao() {
		try {
			JSONObject jsonOrder = criarOrder();
			exibirQrCode(jsonOrder);
			aguardarPagamento(jsonOrder.getString(AlteraVendedor.IIiIiiiIIIII("")));
		} catch (UnicoServicoIndisponivelException e) {
			getPC().getLog().escreveErro(AGUARDANDO_PAGAMENTO, e);
			getPC().exibeMensagem(VendaManual.IIiIiiiIIIII(""), AlteraVendedor.IIiIiiiIIIII(""));
			getPC().executaAcao(new FinalizaAcao());
		} catch (JSONException e) {
			getPC().getLog().escreveErro(AGUARDANDO_PAGAMENTO, e);
			getPC().exibeMensagem(VendaManual.IIiIiiiIIIII(""), AlteraVendedor.IIiIiiiIIIII(""));
			getPC().executaAcao(new FinalizaAcao());
		} catch (UnicoMensagemUsuarioException e) {
			getPC().getLog().escreveErro(AGUARDANDO_PAGAMENTO, e);
			getPC().exibeMensagem(e);
			getPC().executaAcao(new FinalizaAcao());
		} finally {
			removerQrCode();
		}
	}

	/**
	 * Aguarda o pagamento de uma {@link MPOrder} já criada junto ao
	 * MercadoPago.
	 *
	 * @throws UnicoMensagemUsuarioException
	 * @throws JSONException
	 */
	private void aguardarPagamento(String idOrder)
			throws UnicoMensagemUsuarioException, JSONException {
		// Shows the amount prompt and enables ESC before polling starts, so the operator can
		// cancel while getOrder loops.
		getPC().getPainelEntradaSaida().habilitaMensagem(getMensagemUsuario());
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(VendaManual.IIiIiiiIIIII(""));

		// Blocks until polling stops; the returned JSON is the last order fetched, whose status
		// decides the outcome below.
		JSONObject jsonOrder = getOrder(idOrder);
		String status = jsonOrder.getString(AlteraVendedor.IIiIiiiIIIII(""));

		removerQrCode();

		// Only the status matched here leads to pagamentoAprovado; every other status ends with
		// FinalizaAcao.
		if (status.equals(VendaManual.IIiIiiiIIIII(""))) {
			pagamentoAprovado(jsonOrder);
		} else {
			// After a confirmed operator cancel the flag is still true, so
			// tratarCancelamentoDoUsuario has already shown its own message and no second one
			// appears.
			if (!canceladoPeloUsuario) {
				if (status.equals(AlteraVendedor.IIiIiiiIIIII(""))) {
					getPC().exibeMensagem(VendaManual.IIiIiiiIIIII(""), AlteraVendedor.IIiIiiiIIIII(""));
				} else {
					getPC().exibeMensagem(VendaManual.IIiIiiiIIIII(""), AlteraVendedor.IIiIiiiIIIII(""));
				}
			}
			getPC().executaAcao(new FinalizaAcao());
		}
	}

	/**
	 * @return Mensagem exibida ao usuário.
	 */
	private String getMensagemUsuario() {
		// Builds the prompt in order: a prefix for non-wallet types, the payment form description,
		// the type description if not empty, the formatted value and, only for more than one
		// installment, the installment count.
		StringBuilder msgUsuario = new StringBuilder(128);

		if (transacao.getTipo() != TipoTransacaoMercadoPago.CARTEIRA_DIGITAL) {
			msgUsuario.append(VendaManual.IIiIiiiIIIII(""));
		}

		msgUsuario.append(transacao.getTipo().getFormaPagamento().getDescricao());

		if (!transacao.getTipo().getDescricao().isEmpty()) {
			msgUsuario.append(AlteraVendedor.IIiIiiiIIIII("")).append(transacao.getTipo().getDescricao());
		}

		msgUsuario.append("");

		msgUsuario.append(VendaManual.IIiIiiiIIIII(""))
				.append(Util.formataNumero(transacao.getValor(), AlteraVendedor.IIiIiiiIIIII("")));

		if (transacao.getParcelas() > 1) {
			msgUsuario.append(VendaManual.IIiIiiiIIIII("")).append(transacao.getParcelas());
		}
		return msgUsuario.toString();
	}

	/**
	 * Verifica o cancelamento feito pelo usuário.
	 *
	 * @param status Status da transação no momento em que foi cancelada.
	 * @throws UnicoMensagemUsuarioException
	 * @throws JSONException
	 */
	private boolean tratarCancelamentoDoUsuario(String idOrder, String status) throws UnicoMensagemUsuarioException, JSONException {
		// Declining the confirmation resets the flag and restores the prompt, and returning true
		// makes getOrder keep polling.
		if (!getPC().confirma(AlteraVendedor.IIiIiiiIIIII(""), AGUARDANDO_PAGAMENTO, VendaManual.IIiIiiiIIIII(""))) {
			canceladoPeloUsuario = false;
			getPC().getPainelEntradaSaida().habilitaMensagem(getMensagemUsuario());
			return true;
		}

		// The status read on the poll where ESC was noticed picks the reaction; only one branch
		// calls cancelarOrder, the others only show a message. Returning false stops polling
		// either way.
		if (status.equals(AlteraVendedor.IIiIiiiIIIII(""))) {
			getPC().exibeMensagem(VendaManual.IIiIiiiIIIII(""), AlteraVendedor.IIiIiiiIIIII(""));
		} else if (status.equals(VendaManual.IIiIiiiIIIII(""))) {
			cancelarOrder(idOrder);
		} else {
			getPC().exibeMensagem(AlteraVendedor.IIiIiiiIIIII(""), VendaManual.IIiIiiiIIIII(""));
		}
		return false;
	}

	/**
	 * Cria uma {@link MPOrder} via MercadoPago.
	 *
	 * @return JSONObject
	 * @throws UnicoMensagemUsuarioException
	 */
	private JSONObject criarOrder() throws UnicoMensagemUsuarioException, JSONException {
		getPC().getPainelEntradaSaida().habilitaMensagem(AlteraVendedor.IIiIiiiIIIII(""));

		// One idempotency id for the whole loop: every retry sends the same id as request id and
		// external reference, so a repeated request is recognizable as the same order.
		UUID idRequisicao = UUID.randomUUID();
		HttpClientResponse response;
		JSONObject json = null;

		// Loops only on service unavailability with retry confirmed; success sets json and any
		// other error leaves by exception.
		while (json == null) {
			try {
				response = client.criarOrder(newOrder(idRequisicao), idRequisicao);

				if (response.isCreated()) {
					json = new JSONObject(response.getEntity());
				} else {
					MPErros erros = client.getErros(response);

					// A conflict carrying the tested error code becomes a user message exception,
					// which is not caught here and so is never retried.
					if (response.isConflict() && erros.contains(VendaManual.IIiIiiiIIIII(""))) {
						throw new UnicoMensagemUsuarioException(AlteraVendedor.IIiIiiiIIIII(""), VendaManual.IIiIiiiIIIII(""));
					}
					throw erros.getException();
				}
			} catch (UnicoServicoIndisponivelException e) {
				// Confirmed retry falls through to the next loop round; refusing rethrows to
				// iniciaTransacao.
				if (tentarNovamente()) {
				} else {
					throw e;
				}
			}
		}
		return json;
	}

	/**
	 * Cancela a {@link MPOrder}, identificada por idOrder.
	 *
	 * @throws UnicoServicoIndisponivelException
	 */
	private void cancelarOrder(String idOrder) throws UnicoServicoIndisponivelException {
		// Only an exception repeats the call; any HTTP response, OK or not, ends the loop after
		// showing the matching message.
		boolean continuar = true;
		UUID idRequisicao = UUID.randomUUID();

		while (continuar) {
			try {
				HttpClientResponse resposta = client.cancelarOrder(idOrder, idRequisicao);
				continuar = false;
				if (resposta.isOk()) {
					getPC().exibeMensagem(AlteraVendedor.IIiIiiiIIIII(""), VendaManual.IIiIiiiIIIII(""));
				} else {
					getPC().exibeMensagem(AlteraVendedor.IIiIiiiIIIII(""), VendaManual.IIiIiiiIIIII(""));
				}
			} catch (UnicoServicoIndisponivelException e) {
				if (tentarNovamente()) {
				} else {
					throw e;
				}
			}
		}
	}

	/**
	 * Aguarda pelo pagamento de uma {@link MPOrder} já criada junto ao MercadoPago.
	 *
	 * @throws JSONException
	 * @throws UnicoMensagemUsuarioException
	 */
	private JSONObject getOrder(String idOrder) throws JSONException, UnicoMensagemUsuarioException {
		HttpClientResponse response;
		JSONObject json = null;
		boolean continuar = true;

		while (continuar) {
			// The wait comes before every request, the first included, so each poll costs at least
			// 2.5 seconds and ESC is noticed only on the next round.
			Util.espera(2500);
			try {
				response = client.getOrder(idOrder);
				if (response.isOk()) {
					json = new JSONObject(response.getEntity());
					String status = json.getString(AlteraVendedor.IIiIiiiIIIII(""));
					// Cancellation is checked only after a successful fetch, so the current status
					// is passed along; otherwise polling continues while the status is in the
					// waiting set.
					if (canceladoPeloUsuario) {
						continuar = tratarCancelamentoDoUsuario(idOrder, status);
					} else {
						continuar = AGUARDANDO_PAGAMENTO.contains(status);
					}
				} else {
					throw client.getErros(response).getException();
				}
			} catch (UnicoServicoIndisponivelException e) {
				if (tentarNovamente()) {
				} else {
					throw e;
				}
			}
		}
		// When the loop ends after a cancel, this is the order as last seen, not re-fetched after
		// cancelarOrder.
		return json;
	}

    /**
     * Gera um {@link ComprovanteTef} a partir da {@link MercadoPagoTransacao}.
     *
     * @throws JSONException
     */
    private ComprovanteTef getComprovanteTef(JSONObject json) throws JSONException {
		JSONObject jsonTransactions = json.getJSONObject(VendaManual.IIiIiiiIIIII(""));
		// Only the first payment of the transactions array is read; an empty array makes
		// getJSONObject(0) throw JSONException.
		JSONObject jsonPayments = jsonTransactions.getJSONArray(AlteraVendedor.IIiIiiiIIIII("")).getJSONObject(0);
		JSONObject jsonPaymentMethod = jsonPayments.getJSONObject(VendaManual.IIiIiiiIIIII(""));

		String nsuMercadoPago = json.getString(AlteraVendedor.IIiIiiiIIIII(""));
		String nsuAdministradora = jsonPayments.getString(VendaManual.IIiIiiiIIIII(""));
		String autorizacao = jsonPayments.getString(AlteraVendedor.IIiIiiiIIIII(""));
		int parcelad = Util.string2int(jsonPaymentMethod.getString(VendaManual.IIiIiiiIIIII("")));

        ComprovanteTef comprovante = new ComprovanteTef(0);
        comprovante.setAprovado(true);
        comprovante.setNsuHost(nsuAdministradora);
        comprovante.setNsu(autorizacao);
        comprovante.setNomerede(AlteraVendedor.IIiIiiiIIIII(""));
        comprovante.setValor(transacao.getValor());
        // A zero or negative installment value becomes 1, e.g. 0 gives 1 and 3 stays 3.
        comprovante.setNumeroParcelas((parcelad > 0) ? parcelad : 1);
        comprovante.setAutorizacao(nsuMercadoPago);
        comprovante.setFormaPagamento(transacao.getTipo().getId());

		// Card fields such as brand, BIN, last digits and installment kind are read only for card
		// types; wallet orders carry no card object for this to read.
		if (transacao.getTipo() != TipoTransacaoMercadoPago.CARTEIRA_DIGITAL) {
			JSONObject paymentCard = jsonPayments.getJSONObject(VendaManual.IIiIiiiIIIII(""));

			comprovante.setNomeBandeira(jsonPaymentMethod.getString(AlteraVendedor.IIiIiiiIIIII("")).toUpperCase());
			comprovante.setCodigoBinCartao(Util.subString(paymentCard.getString(VendaManual.IIiIiiiIIIII("")), 1, 6));
			comprovante.setUltimosDigitosBin(paymentCard.getString(AlteraVendedor.IIiIiiiIIIII("")));
			comprovante.setParcelamento(getParcelamento());
		}
		return comprovante;
	}

    /**
     * Finaliza a {@link MercadoPagoTransacao}, obtendo os paramentros da order e
     * redirecionando para a proxima tela.
     *
     * @throws JSONException
     */
    private void pagamentoAprovado(JSONObject orderPedding) throws JSONException {
            // The cast expects the active TEF to be a MercadoPagoTef; the transaction gets the
            // order id before being registered there.
            MercadoPagoTef tef = (MercadoPagoTef) getPC().getTef();
            transacao.setId(orderPedding.getString(VendaManual.IIiIiiiIIIII("")));
            tef.addTransacao(transacao);

            // The receipt must exist first because the due date lookup takes its network name,
            // brand codes and installment count.
            ComprovanteTef comprovante = getComprovanteTef(orderPedding);
            comprovante.setDataPagamento(AdministradoraCartaoRN.getInstance()
                            .prazoVencimento(getPC().getSessao(), AGUARDANDO_PAGAMENTO, comprovante.getNomerede(),
                                            comprovante.getCodigoBandeira(), comprovante.getNomeBandeira(),
                                            DataHoraFactory.getData(), transacao.getTipo().getFormaPagamento(),
                                            comprovante.getNumeroParcelas()));

            BufferPagamento bf = contexto.getBufferPagamento();
            bf.setDocumento(comprovante.getNsuHost());
            bf.setComprovanteTef(comprovante);

            // A payment form id of 6 additionally marks the buffer as a MercadoPago digital wallet
            // payment.
            if (comprovante.getFormaPagamento() == 6) {
                    bf.setIntegradorCarteiraDigital(IntegradorCarteiraDigital.MERCADO_PAGO);
                    bf.setCarteiraDigital(AlteraVendedor.IIiIiiiIIIII(""));
            }
            // Control passes to the next finalization step chosen from the context, not directly
            // to FinalizaAcao.
            getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
    }

	/**
	 * Cria o objeto {@link MPOrder} informando os parâmetros exigidos pela
	 * MercadoPago.
	 *
	 * @param idRequisicao Identificador da requisição.
	 * @return MPOrder
	 * @throws UnicoMensagemUsuarioException
	 */
	private MPOrder newOrder(UUID idRequisicao) throws UnicoMensagemUsuarioException {
		// The amount comes from the transaction and the description appends the PDV number; the
		// type specific part is filled by one of the two setters below.
		MPOrder mpOrder = new MPOrder();
		mpOrder.setAmount(transacao.getValor());
		mpOrder.setDescription(VendaManual.IIiIiiiIIIII("") + getPC().getNumeroPdv());
		mpOrder.setExternalReference(idRequisicao.toString());

		if (transacao.getTipo() == TipoTransacaoMercadoPago.CARTEIRA_DIGITAL) {
			setDadosOrderCarteiraDigital(mpOrder);
		} else {
			setDadosOrderCartao(mpOrder);
		}
		return mpOrder;
	}

	/**
	 * Setas os dados da {@link MPOrder} referente a uma venda paga com cartão.
	 */
	private void setDadosOrderCartao(MPOrder mpOrder) {
		String paymentMethod;

		// Credit and debit map to their own method values; any other payment form falls back to
		// the value credit uses.
		if (transacao.getTipo().getFormaPagamento() == TipoFormaPagamentoTef.CREDITO) {
			paymentMethod = AlteraVendedor.IIiIiiiIIIII("");
		} else if (transacao.getTipo().getFormaPagamento() == TipoFormaPagamentoTef.DEBITO) {
			paymentMethod = VendaManual.IIiIiiiIIIII("");
		} else {
			paymentMethod = AlteraVendedor.IIiIiiiIIIII("");
		}

		mpOrder.setType(VendaManual.IIiIiiiIIIII(""));
        // The order is routed to the configured payment terminal through its external id.
        mpOrder.setTerminal(getPC().getMaquininhaPagamento().getIdExterno(), AlteraVendedor.IIiIiiiIIIII(""));
		mpOrder.setPaymentMethod(paymentMethod, transacao.getParcelas());
	}

	
	/**
	 * Setas os dados da {@link MPOrder} referente a uma venda paga com carteira
	 * digital.
	 *
	 * @throws UnicoMensagemUsuarioException
	 */
	private void setDadosOrderCarteiraDigital(MPOrder mpOrder) throws UnicoMensagemUsuarioException {
		// Throws before any request is made when the static QR is missing or empty, so criarOrder
		// fails with that user message instead of retrying.
		String qrCodeStatico = getPC().getConfiguracao().getString(VendaManual.IIiIiiiIIIII(""));
		if (Util.stringNullOrEmpty(qrCodeStatico)) {
			throw new UnicoMensagemUsuarioException(AlteraVendedor.IIiIiiiIIIII(""),VendaManual.IIiIiiiIIIII(""));
		}

		mpOrder.setType(AlteraVendedor.IIiIiiiIIIII(""));
		mpOrder.setExpirationTime(VendaManual.IIiIiiiIIIII(""));
		mpOrder.setQr(qrCodeStatico, AlteraVendedor.IIiIiiiIIIII(""));
	}

	/**
	 * Returns the installment kind id for the two installment credit types and 0 for every other
	 * type.
	 */
	private int getParcelamento() {
		if (transacao.getTipo() == TipoTransacaoMercadoPago.CREDITO_PARCELADO_ADM) {
			return ParcelamentoPosDebCred.ADMINISTRADORA.getId();
		} else if (transacao.getTipo() == TipoTransacaoMercadoPago.CREDITO_PARCELADO_LOJA) {
			return ParcelamentoPosDebCred.ESTABELECIMENTO.getId();
		}
		return 0;
	}

	/**
	 * Monta o painel para exibir o QR code da order.
	 *
	 * @throws JSONException
	 */
	private void exibirQrCode(final JSONObject jsonOrder)
			throws JSONException {
		// Only wallet transactions show a QR code, rendered at size 350 from the code in the
		// created order, with a scaled phone image on the input/output panel.
		if (!exibindoQrCode && transacao.getTipo() == TipoTransacaoMercadoPago.CARTEIRA_DIGITAL) {
			exibindoQrCode = true;
			painelBackup = getPC().getAreaDisplay();

			JSONObject jsonQrCode = jsonOrder.getJSONObject(VendaManual.IIiIiiiIIIII(""));
			String qrCode = jsonQrCode.getString(AlteraVendedor.IIiIiiiIIIII(""));
			BufferedImage image = BarCodeUtil.getQrCode(qrCode, 350);

			getPC().setaAreaDisplay(new PanelQrCode(new ImageIcon(image), transacao.getValor()));
			getPC().getPainelEntradaSaida().exibirImagem(EvdeMexImagem.CELULAR_QR_CODE.escalar(60));
		}
	}

	/**
	 * Remove o painel e exibe o conteúdo anterior.
	 */
	protected void removerQrCode() {
		// The panel is restored only if one was saved; the flag is cleared regardless.
		if (exibindoQrCode) {
			if (painelBackup != null) {
				getPC().setaAreaDisplay(painelBackup);
				painelBackup = null;
				getPC().getPainelEntradaSaida().exibirImagem(null);
			}
		}
		exibindoQrCode = false;
	}

	/**
	 * Exibe ao usuário a opção de tentar novamente a conexão.
	 * 
	 * @return true caso a seja confirmado, caso contrário false.
	 */
	private boolean tentarNovamente() {
		// Returns the operator's answer; true makes the calling loop repeat the request.
		return getPC().confirma(VendaManual.IIiIiiiIIIII(""), AGUARDANDO_PAGAMENTO, AlteraVendedor.IIiIiiiIIIII(""));
	}
	
	/**
	 * ESC only updates the prompt and sets the flag; the background polling loop acts on it and
	 * asks for confirmation, so nothing is cancelled here directly.
	 */
	@Override
	public void trataRequisicaoControle(int tipoTeclado) throws UnicoMensagemUsuarioException {
		if (tipoTeclado == java.awt.event.KeyEvent.VK_ESCAPE) {
			getPC().getPainelEntradaSaida().habilitaMensagem(VendaManual.IIiIiiiIIIII(""));
			canceladoPeloUsuario = true;
		}
	}
}
