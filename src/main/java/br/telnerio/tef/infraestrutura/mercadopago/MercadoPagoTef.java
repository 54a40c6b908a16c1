/*
 * Adapts Mercado Pago to the generic Tef port. Only pagamento does real work: it sends PIX to the
 * payments-API flow and every other method to the order flow, each time through a new transaction
 * object. Operations the provider lacks throw UniTefException with an operator message: phone
 * recharge, banking correspondent, card reading, CPF capture and ADM. Configuration, confirmation
 * and abort are no-ops, and the status queries return fixed answers. No configuration is kept
 * here, because the access token travels inside each TefRequest.
 */
package br.telnerio.tef.infraestrutura.mercadopago;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.model.TefBinResponse;
import br.telnerio.tef.domain.model.TefCobResponse;
import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRecResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.Tef;
import br.telnerio.tef.domain.port.UniTefBinView;
import br.telnerio.tef.domain.port.UniTefEstornoView;
import br.telnerio.tef.domain.port.UniTefView;

import java.util.Collections;
import java.util.List;

/**
 * Implementação para Mercado Pago
 */

public class MercadoPagoTef implements Tef {

	@Override
	public void configurar(TefConfig config) throws UniTefException {
		// Configuração não necessária para este Tef
	}

	@Override
	public TefPgtoResponse pagamento(TefRequest request, UniTefView view) throws UniTefException {
		// PIX uses its own flow. Any other value goes to the order flow without consulting
		// MPFormaPagamento.
		if (request.getFormaPagamento() == UniTefFormaPagamento.PIX) {
			return new MercadoPagoPagamentoPix(request, view).pagar();
		}
		return new MercadoPagoPagamento(request, view).pagar();
	}

	@Override
	public TefRecResponse recargaCelular(TefRequest request, UniTefView view) throws UniTefException {
		throw new UniTefException("Recarga de celular indisponível para o Mercado pago");
	}

	@Override
	public TefCobResponse correspondenteBancario(TefRequest request, UniTefView view) throws UniTefException {
		throw new UniTefException("Correspondente bancário indisponível para o Mercado pago");
	}

	@Override
	public TefBinResponse getBin(boolean credito, UniTefBinView view) throws UniTefException {
		throw new UniTefException("Leitura do cartão  indisponível para o Mercado pago");
	}

	@Override
	public String getCpf(boolean[] cancela) throws UniTefException {
		throw new UniTefException("Mercado pago não tem suporte para captura de CPF");
	}

	@Override
	public TefAdmResponse adm(TefRequest request, UniTefView view) throws UniTefException {
		throw new UniTefException("Função ADM indisponível no Mercado pago");
	}

	@Override
	public void confirmar() throws UniTefException {
		// Não tem "confirmar" no mercado pago
	}

	@Override
	public List<TefAdmResponse> cancelar(UniTefEstornoView view) throws UniTefException {
		// Always returns an empty list of reversals.
		return Collections.emptyList();
	}

	@Override
	public boolean isQuedaEnergia() throws UniTefException {
		return false;
	}

	@Override
	public boolean existeFormaPagamento(UniTefFormaPagamento utfp) {
		// Delegates to the fixed whitelist in MPFormaPagamento.
		return MPFormaPagamento.existeFormaPagamento(utfp);
	}

	@Override
	public void abortar() throws UniTefException {
		// Nao defenida regra para abortar um pagamento
	}

	@Override
	public boolean isViewParaEstorno() {
		// Always false, so this provider never asks for a reversal view.
		return false;
	}
	
	@Override
	public void lancarExcecaoSeNaoConfigurado() throws UniTefException {
		// Configuração não necessária para este Tef
	}

}
