/*
 * Shared base for one Mercado Pago payment attempt. The constructor builds a client authorized
 * with the request's token, and a TefEndPoint that reports timeouts and communication failures
 * with fixed messages through the subclass's error translator. Subclasses call exibirMsgOperador
 * first and esperar between status queries.
 */
package br.telnerio.tef.infraestrutura.mercadopago;

import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.utils.TefNumberUtil;
import br.telnerio.tef.utils.TefUtil;
import br.telnerio.tef.utils.http.TefEndPoint;
import br.telnerio.tef.utils.http.TefErroHttp;

abstract class MercadoPagoTransacao {

	protected final TefRequest request;
	protected final UniTefView view;
	protected final MercadoPagoTefClient client;
	protected final TefEndPoint endPoint;

	MercadoPagoTransacao(TefRequest request, UniTefView view, TefErroHttp erroHttp) {
		this.request = request;
		this.view = view;
		this.client = new MercadoPagoTefClient(request.getMercadoPagoRequest().getToken());
		this.endPoint = new TefEndPoint(view, erroHttp, "Timeout ao comunicar com o Mercado Pago", "Erro ao comunicar com o Mercado Pago");
	}

	protected void exibirMsgOperador() {
		StringBuilder sb = new StringBuilder();
		sb.append("Pagamento: ").append(request.getFormaPagamento().getDescricao());
		// The amount is formatted with grouping and two decimals. The hint to finish on the
		// terminal is left out for PIX and digital wallets, which show a QR code instead.
		sb.append("\nValor: ").append(TefNumberUtil.format(request.getValor(), "#,##0.00"));
		if (!request.getFormaPagamento().isPixOrCarteiraDigital()) {
			sb.append("\n\nConclua a transação na Maquininha");
		}
		view.exibirMensagem(sb.toString(), true, false, false);
	}

	/**
	 * Waits up to 3000 ms in 200 ms steps, checking the cancel flag before each step so a cancel
	 * request cuts the wait short. The flag itself is left unchanged.
	 */
	protected void esperar() {
		long i = System.currentTimeMillis();
		while ((System.currentTimeMillis() - i) < 3000) {
			if (view.isCancelar()) {
				break;
			}
			TefUtil.esperar(200);
		}
	}

}
