/*
 * Runs a mobile top-up through Sitef function 301 and builds a TefRecResponse from the collected
 * data. recarregar starts the function, lets continuarFuncao from SitefFluxo continue it, then
 * reads operator, phone, receipts, NSUs, time and value from dados.
 */
package br.telnerio.tef.infraestrutura.sitef;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefRecResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;

class SitefRecargaCelular extends SitefFluxo {

	SitefRecargaCelular(TefRequest request, UniTefView view, Sitef tef) {
		super(request, view, tef);
	}

	public TefRecResponse recarregar() throws UniTefException {
		iniciarRecarga();
		continuarFuncao();
		return getResponse();
	}

	private void iniciarRecarga() throws UniTefException {
		// Function 301 is started with no extra parameters; any return other than 10000 ends the
		// top-up with a configuration error before continuarFuncao runs.
		int ret = client.iniciarFuncaoSitef(301, "", request);
		if (ret != 10000) {
			throw SitefErro.configuracao(ret,
					"Erro ao iniciar de recarga do Sitef: ");
		}
	}

	/**
	 * Unlike the payment flow, the value comes from field 591 rather than from the request, and
	 * operator and phone are read with no default.
	 */
	private TefRecResponse getResponse() throws UniTefException {
		TefRecResponse response = new TefRecResponse();
		response.setOperadora(dados.getString(590));
		response.setTelefone(dados.getString(592));
		response.setViaCliente(dados.getString(121, ""));
		response.setViaLoja(dados.getString(122, ""));
		response.setNsu(dados.getString(133, ""));
		response.setNsuHost(dados.getString(134, ""));
		response.setDataHoraTransacao(dados.getDateTime(105, "yyyyMMddHHmmss"));
		response.setValor(dados.getBigDecimal(591, 2));
		return response;
	}

	@Override
	protected boolean isRespostaAutomatica(int tipoCampo) {
		return false;
	}
}
