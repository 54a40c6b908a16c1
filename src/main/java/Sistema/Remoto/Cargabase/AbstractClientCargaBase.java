/*
 * Supplies the two ClientCargaBase file operations as default methods, so a class that also
 * inherits consumirEx from IAbstractClient gets both just by implementing this interface; each
 * call passes a string from a static decode helper and the request to consumirEx.
 */
package Sistema.Remoto.Cargabase;

import Sistema.Model.PromocaoCondicional;
import Sistema.Periferico.Balanca.BalancaFactory;
import Sistema.Remoto.IAbstractClient;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import evdemex.dto.pdv.CargaBaseRequest;

interface AbstractClientCargaBase extends IAbstractClient,
		ClientCargaBase {

	/**
	 * The two methods differ only in which helper produces the first argument, and exceptions
	 * thrown by consumirEx propagate unchanged.
	 */
	@Override
	public default String gerarArquivo(CargaBaseRequest request) throws UnicoMensagemUsuarioException {
		final String decoded = PromocaoCondicional.xorDecodeString(                  "");

		return consumirEx(decoded, request);
	}

	@Override
	public default String getArquivo(CargaBaseRequest request) throws UnicoMensagemUsuarioException {
		final String decoded = BalancaFactory.decodeString(                         "");

		return consumirEx(decoded, request);
	}
}
