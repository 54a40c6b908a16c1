/*
 * Carries out the Bloco X operations through the inherited ClientSpring getters, against the
 * mapping from ReimprimeComprovanteAcao.decodeText. Each method passes a resource name and a
 * request DTO and receives the typed response. Unlike the local and REST clients, no session is
 * set on the requests here.
 */
package Sistema.Remoto;

import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import com.sun.jersey.api.client.config.ClientConfig;

import java.time.LocalDate;

import evdemex.dto.blocox.BlocoXPendenteRequest;
import evdemex.dto.blocox.BlocoXPendenteResponse;
import evdemex.dto.blocox.BlocoXRequest;
import evdemex.dto.blocox.BlocoXResponse;

public class ClientBlocoXSpring extends ClientSpring implements ClientBlocoX {
	public ClientBlocoXSpring() {
		super(ReimprimeComprovanteAcao.decodeText(""));
	}

	@Override
	public BlocoXResponse transmitirReducaoZ(ReducaoZ reducaoZ) throws UnicoMensagemUsuarioException {
		return getObjetoEx(LibCashProxy.decodeString(""), new BlocoXRequest(reducaoZ.getData(), reducaoZ.getNumeroSerie(), reducaoZ.getCrz()), BlocoXResponse.class);
	}

	@Override
	public BlocoXResponse transmitirEstoque(LocalDate data) throws UnicoMensagemUsuarioException {
		return getObjetoEx(ReimprimeComprovanteAcao.decodeText(""), new BlocoXRequest(data, null, 0), BlocoXResponse.class);
	}

	@Override
	public BlocoXResponse transmitirPendente(EnvioBlocoX envioBlocoX) throws UnicoMensagemUsuarioException {
		// Uses getObjeto rather than the Ex variant used by the other three methods, so its error
		// handling follows ClientSpring.getObjeto.
		return getObjeto(LibCashProxy.decodeString(""), new BlocoXPendenteRequest(envioBlocoX), BlocoXResponse.class);
	}

	@Override
	public BlocoXPendenteResponse buscarPendencias() throws UnicoMensagemUsuarioException {
		// getPC supplies the ECF serial number that keys the pending query.
		return getObjetoEx(ReimprimeComprovanteAcao.decodeText(""), new BlocoXRequest(null, getPC().getEcfNumeroSerie(), 0), BlocoXPendenteResponse.class);
	}

	@Override
	public void configuraTimeOut(ClientConfig clientConfig) {
		clientConfig.getProperties().put(LibCashProxy.decodeString(""), 20000);
		clientConfig.getProperties().put(ReimprimeComprovanteAcao.decodeText(""), 360000);
	}

}
