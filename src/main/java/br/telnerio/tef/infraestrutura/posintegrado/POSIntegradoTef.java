/*
 * Adapter that plugs the integrated POS into the Tef port. Only pagamento does work: each call
 * delegates to a new POSIntegradoPagamento, and existeFormaPagamento defers to the fixed registry.
 * Operations the POS does not offer throw a UniTefException with a message for the operator.
 * Setup, confirmation, abort and recovery hooks are no-ops or return neutral values, so callers
 * can run their usual sequence without special cases.
 */
package br.telnerio.tef.infraestrutura.posintegrado;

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

public class POSIntegradoTef implements Tef {
		
	/**
	 * No configuration is kept; each payment reads the POS data from the request and the view.
	 */
	@Override
	public void configurar(TefConfig config) throws UniTefException {
		
	}
	
	@Override
	public TefPgtoResponse pagamento(TefRequest request, UniTefView view) throws UniTefException {
		return new POSIntegradoPagamento(request, view).pagar();
	}

	@Override
	public TefRecResponse recargaCelular(TefRequest request, UniTefView view) throws UniTefException {
		throw new UniTefException("Recarga de celular indisponível para o POS integrado");
	}

	@Override
	public TefCobResponse correspondenteBancario(TefRequest request, UniTefView view) throws UniTefException {
		throw new UniTefException("Correspondente bancário indisponível para o POS integrado");
	}

	@Override
	public TefBinResponse getBin(boolean credito, UniTefBinView view) throws UniTefException {
		throw new UniTefException("Leitura do cartão  indisponível para o POS integrado");
	}

	@Override
	public String getCpf(boolean[] cancela) throws UniTefException {
		throw new UniTefException("POS integrado não tem suporte para captura de CPF");
	}

	@Override
	public TefAdmResponse adm(TefRequest request, UniTefView view) throws UniTefException {
		throw new UniTefException("Função ADM indisponível no POS integrado");
	}

	/**
	 * Does nothing; pagamento only returns after the POS reported CONFIRMADO.
	 */
	@Override
	public void confirmar() throws UniTefException {
		
	}

	/**
	 * No transactions are tracked here, so the cancellation list is always empty.
	 */
	@Override
	public List<TefAdmResponse> cancelar(UniTefEstornoView view) throws UniTefException {
		return Collections.emptyList();
	}

	/**
	 * This always reports that there is no power failure to recover from.
	 */
	@Override
	public boolean isQuedaEnergia() throws UniTefException {
		return false;
	}

	@Override
	public boolean existeFormaPagamento(UniTefFormaPagamento utfp) {
		return POSIntegradoFormaPagamento.existeFormaPagamento(utfp);
	}

	@Override
	public void abortar() throws UniTefException {
		
	}
	
	@Override
	public boolean isViewParaEstorno() {
		return false;
	}

	/**
	 * Never throws, since no configuration exists to check.
	 */
	@Override
	public void lancarExcecaoSeNaoConfigurado() throws UniTefException {
		
	}





}
