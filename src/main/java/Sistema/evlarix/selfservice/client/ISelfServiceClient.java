/*
 * Declares the self-service operations: license validation, product lookup, and posting a product,
 * which returns a Comanda. Each operation can fail with UnicoMensagemUsuarioException.
 */
package Sistema.evlarix.selfservice.client;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.StatelessRequest;

import evlarix.pojo.dto.selfservice.Comanda;
import evlarix.pojo.dto.selfservice.GetProdutoRequest;
import evlarix.pojo.dto.selfservice.PostProdutoRequest;
import evlarix.pojo.dto.selfservice.Produto;

public interface ISelfServiceClient {
	void validarLicenca(StatelessRequest request) throws UnicoMensagemUsuarioException;

	Produto getProduto(GetProdutoRequest request) throws UnicoMensagemUsuarioException;

	Comanda postProduto(PostProdutoRequest request) throws UnicoMensagemUsuarioException;

}
