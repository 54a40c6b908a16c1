/*
 * Implements ClientDav over HTTP through the ClientRest base. Most methods build a request object,
 * send it to a path produced by a decoding helper, and map the reply to DavPdv or Long.
 * getPrevendasPendentes instead builds a JSON body by hand and posts it with the inherited Jersey
 * client.
 */
package Sistema.Remoto;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Model.AtributosVenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import evdemex.dto.pdv.ConsultaDavRequest;
import evdemex.dto.pdv.DavRequest;
import evdemex.dto.pdv.MesclarPreVendaRequest;
import evdemex.pojo.DavPdv;
import evdemex.servidor.RestUtil;

public class ClientDavRest extends ClientRest implements ClientDav {

  /**
   * Passes a decoded service name to ClientRest; construction can fail with
   * UnicoMensagemUsuarioException.
   */
  public ClientDavRest() throws UnicoMensagemUsuarioException {
    super(AtributosVenda.decodeString(""));
  }

  @Override
  public DavPdv getDav(final int tipoDav,
          final String identificador,
          final boolean qualquerStatus,
          final boolean suportaAcrescimoItem)
          throws UnicoMensagemUsuarioException {

    // Copies all four arguments and adds the note model from getPC(), which is the same extra
    // value the local implementation passes to DavHelper.
    DavRequest request = new DavRequest();
    request.setTipoDav(tipoDav);
    request.setIdentificador(identificador);
    request.setQualquerStatus(qualquerStatus);
    request.setSuportaAcrescimoItem(suportaAcrescimoItem);
    request.setModeloNF(getPC().getModeloNotaFiscal());

    return getObjetoEx(LancarProdutoResult.decodeXorString(""), request, DavPdv.class);
  }

  @Override
  public Long mesclarPreVenda(List<Long> listaIdPreVenda) {
    MesclarPreVendaRequest request = new MesclarPreVendaRequest();
    request.setIds(listaIdPreVenda);
    return getLong(AtributosVenda.decodeString(""), request);
  }

  @Override
  public List<DavPdv> consultarDav(ConsultaDavRequest consulta) {
    return getList(LancarProdutoResult.decodeXorString(""), consulta, DavPdv.class);
  }

  @Override
  public List<DavPdv> getPrevendasPendentes(LocalDate data) {
    try {
      // The body holds the date and the session serialised by RestUtil, each under a decoded key.
      JSONObject request = new JSONObject();
      request.put(AtributosVenda.decodeString(""), data);
      request.put(LancarProdutoResult.decodeXorString(""), RestUtil.getJSONObject(pdvControl.getSessao()));

      ClientResponse response = client.resource(urlServidor + AtributosVenda.decodeString(""))
              .type(LancarProdutoResult.decodeXorString(""))
              .post(ClientResponse.class, request.toString());

      // On a successful status, the list is parsed from a string field inside a nested object of
      // the reply. On any other status, the response is logged and null is returned, which is the
      // same result as a JSON or transport error below. Callers therefore get null here, not the
      // empty list that ClientDavLocal returns.
      if (isOk(response)) {
        JSONObject jsonResponse = new JSONObject(response.getEntity(String.class));
        List<DavPdv> lista = RestUtil.getObjectCollection(
                jsonResponse.getJSONObject(AtributosVenda.decodeString("")).getString(LancarProdutoResult.decodeXorString("")), DavPdv.class);
        return lista;
      } else {
        logar(response);
        return null;
      }

    } catch (JSONException | ClientHandlerException e) {
      logar(e);
      return null;
    }
  }
}
