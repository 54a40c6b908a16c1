/*
 * Declares the client contract the factory hands out: two calls that take a CargaBaseRequest and
 * return a String, plus the SSLContext the implementation exposes.
 */
package Sistema.Remoto.Cargabase;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import javax.net.ssl.SSLContext;

import evdemex.dto.pdv.CargaBaseRequest;

public interface ClientCargaBase {

	String gerarArquivo(final CargaBaseRequest request) throws UnicoMensagemUsuarioException;

	String getArquivo(final CargaBaseRequest request) throws UnicoMensagemUsuarioException;

	SSLContext getSSLContext();
}
