/*
 * Carries out the Bloco X operations by HTTP POST to a server whose address comes from the
 * PdvControl configuration. Each method builds the request DTO, sets the session and wraps the DTO
 * under a single key in a JSONObject. It then posts that text to urlServidor plus a per-operation
 * path and reads the reply. A non-OK reply becomes the exception from
 * getUnicoMensagemUsuarioException, and JSON or transport errors become
 * getClientConnectionException. A successful body is a JSON object whose nested object holds the
 * response DTO as a JSON string, which RestUtil parses.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;
import Sistema.Tef.TefFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.config.ClientConfig;

import java.time.LocalDate;

import org.json.JSONException;
import org.json.JSONObject;

import evdemex.dto.blocox.BlocoXPendenteRequest;
import evdemex.dto.blocox.BlocoXPendenteResponse;
import evdemex.dto.blocox.BlocoXRequest;
import evdemex.dto.blocox.BlocoXResponse;
import evdemex.servidor.RestUtil;

public class ClientBlocoXRest implements IRest, ClientBlocoX {
	/**
	 * Declared before urlServidor because that field's initializer reads the configuration through
	 * it; Java runs field initializers in order, so swapping them would dereference null.
	 */
	private final PdvControl pdvControl = PdvControl.getPdvControl();

	@Override
	public PdvControl getPC() {
		return pdvControl;
	}

	/**
	 * Built once, when the client is created, from a string and an integer setting, so later
	 * configuration changes do not reach an existing instance.
	 */
	private String urlServidor = getURLServidor(
			pdvControl.getConfiguracao().getString(PdvControl.decodeLiteral("")), //$NON-NLS-1$
			pdvControl.getConfiguracao().getInt(TefFactory.decodeXorString("")));
	private Client client;

	public ClientBlocoXRest() {
		// One Jersey client, reused by every call on this instance.
		client = inicializaClient();
	}

	@Override
	public void configuraTimeOut(ClientConfig clientConfig) {
		clientConfig.getProperties().put(PdvControl.decodeLiteral(""), 20000);
		clientConfig.getProperties().put(TefFactory.decodeXorString(""), 360000);
	}

	@Override
	public BlocoXResponse transmitirReducaoZ(ReducaoZ reducaoZ) throws UnicoMensagemUsuarioException {
		try {
			BlocoXRequest reducaoZRequest = new BlocoXRequest(reducaoZ.getData(), reducaoZ.getNumeroSerie(),
					reducaoZ.getCrz());
			reducaoZRequest.setSessao(pdvControl.getSessao());
			JSONObject request = new JSONObject();
			request.put(PdvControl.decodeLiteral(""), RestUtil.getJSONObject(reducaoZRequest));  //$NON-NLS-1$
			// insert(0, urlServidor).append(path) yields urlServidor followed by the operation
			// path, the same as urlServidor + path.
			ClientResponse response = client
					.resource(new StringBuilder().insert(0, urlServidor).append(TefFactory.decodeXorString("")).toString()) //$NON-NLS-1$
					.type(PdvControl.decodeLiteral("")) //$NON-NLS-1$
					.post(ClientResponse.class, request.toString());

			// This exception is not in the catch list, so it reaches the caller as is instead of
			// becoming a connection error.
			if (!isOk(response)) {
				throw getUnicoMensagemUsuarioException(response);
			}
			// The reply is unwrapped in three steps: the body object, then a nested object, then a
			// string field holding the DTO JSON, which RestUtil maps to BlocoXResponse.
			return RestUtil.getObject(new JSONObject(response.getEntity(String.class))
					.getJSONObject(TefFactory.decodeXorString("")).getString(PdvControl.decodeLiteral("")), BlocoXResponse.class); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (JSONException | ClientHandlerException e) {
			throw getClientConnectionException(e);
		}
	}

	@Override
	public BlocoXResponse transmitirEstoque(LocalDate data) throws UnicoMensagemUsuarioException {
		try {
			// Stock requests have no serial number and crz 0, as in ClientBlocoXLocal.
			BlocoXRequest reducaoZRequest = new BlocoXRequest(data, null, 0);
			reducaoZRequest.setSessao(pdvControl.getSessao());
			JSONObject request = new JSONObject();
			request.put(TefFactory.decodeXorString(""), RestUtil.getJSONObject(reducaoZRequest)); //$NON-NLS-1$
			ClientResponse response = client
					.resource(
							new StringBuilder().insert(0, urlServidor).append(PdvControl.decodeLiteral("")).toString()) //$NON-NLS-1$
					.type(TefFactory.decodeXorString("")) //$NON-NLS-1$
					.post(ClientResponse.class, request.toString());

			if (!isOk(response)) {
				throw getUnicoMensagemUsuarioException(response);
			}
			return RestUtil.getObject(new JSONObject(response.getEntity(String.class))
					.getJSONObject(PdvControl.decodeLiteral("")).getString(TefFactory.decodeXorString("")), BlocoXResponse.class); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (JSONException | ClientHandlerException e) {
			throw getClientConnectionException(e);
		}
	}

	@Override
	public BlocoXResponse transmitirPendente(EnvioBlocoX envioBlocoX) throws UnicoMensagemUsuarioException {
		try {
			// The stored EnvioBlocoX is sent inside its own request type rather than a
			// BlocoXRequest.
			BlocoXPendenteRequest blocoXPendenteRequest = new BlocoXPendenteRequest(envioBlocoX);
			blocoXPendenteRequest.setSessao(pdvControl.getSessao());
			JSONObject request = new JSONObject();
			request.put(PdvControl.decodeLiteral(""), RestUtil.getJSONObject(blocoXPendenteRequest)); //$NON-NLS-1$
			ClientResponse response = client
					.resource(new StringBuilder().insert(0, urlServidor).append(TefFactory.decodeXorString("")).toString()) //$NON-NLS-1$
					.type(PdvControl.decodeLiteral("")) //$NON-NLS-1$
					.post(ClientResponse.class, request.toString());

			if (!isOk(response)) {
				throw getUnicoMensagemUsuarioException(response);
			}
			return RestUtil.getObject(new JSONObject(response.getEntity(String.class))
					.getJSONObject(TefFactory.decodeXorString("")).getString(PdvControl.decodeLiteral("")), BlocoXResponse.class); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (JSONException | ClientHandlerException e) {
			throw getClientConnectionException(e);
		}
	}

	@Override
	public BlocoXPendenteResponse buscarPendencias() throws UnicoMensagemUsuarioException {
		try {
			// The pending lookup is keyed by the ECF serial number, and unlike ClientBlocoXLocal
			// no stock-file cleanup runs before the query.
			BlocoXRequest reducaoZRequest = new BlocoXRequest(null, pdvControl.getEcfNumeroSerie(), 0);
			reducaoZRequest.setSessao(pdvControl.getSessao());
			JSONObject request = new JSONObject();
			request.put(TefFactory.decodeXorString(""), RestUtil.getJSONObject(reducaoZRequest)); //$NON-NLS-1$
			ClientResponse response = client
					.resource(
							new StringBuilder().insert(0, urlServidor).append(PdvControl.decodeLiteral("")).toString()) //$NON-NLS-1$
					.type(TefFactory.decodeXorString("")) //$NON-NLS-1$
					.post(ClientResponse.class, request.toString());

			if (!isOk(response)) {
				throw getUnicoMensagemUsuarioException(response);
			}
			// Same unwrapping as the other calls, but the string is mapped to
			// BlocoXPendenteResponse.
			return RestUtil.getObject(new JSONObject(response.getEntity(String.class))
					.getJSONObject(PdvControl.decodeLiteral("")).getString(TefFactory.decodeXorString("")), BlocoXPendenteResponse.class); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (JSONException | ClientHandlerException e) {
			throw getClientConnectionException(e);
		}
	}

}
