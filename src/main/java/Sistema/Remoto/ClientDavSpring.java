/*
 * Implements ClientDav against a server through the ClientSpring base, sending typed request
 * objects and mapping the replies to DavPdv, lists or a Long. Unlike ClientDavRest, pending
 * pre-sales are requested with a PreVendaPendenteRequest rather than a JSON body built by hand.
 */
package Sistema.Remoto;

import Sistema.Componentes.FormUtility;
import Sistema.evlarix.ContaStruct;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.time.LocalDate;
import java.util.List;

import evdemex.dto.pdv.ConsultaDavRequest;
import evdemex.dto.pdv.DavRequest;
import evdemex.dto.pdv.MesclarPreVendaRequest;
import evdemex.dto.pdv.PreVendaPendenteRequest;
import evdemex.pojo.DavPdv;

public class ClientDavSpring extends ClientSpring implements ClientDav {

  public ClientDavSpring() {
    this(ClientSpring.pc.getConfigServidor());
  }

  /**
   * Accepts any server configuration, so an instance can target a server other than the one the
   * no-argument constructor picks.
   */
  public ClientDavSpring(ConfiguracaoServidorPdv servidor) {
    super(FormUtility.decodeString(""), servidor);
  }

  @Override
  public DavPdv getDav(final int tipoDav,
          final String identificador,
          final boolean qualquerStatus,
          final boolean suportaAcrescimoItem)
          throws UnicoMensagemUsuarioException {

    DavRequest request = new DavRequest();
    // Sets a read timeout of 180000 ms, which is three minutes, on this request only. None of the
    // other methods here set a timeout.
    request.setReadTimeout(180000);
    request.setTipoDav(tipoDav);
    request.setIdentificador(identificador);
    request.setQualquerStatus(qualquerStatus);
    request.setSuportaAcrescimoItem(suportaAcrescimoItem);
    request.setModeloNF(getPC().getModeloNotaFiscal());

    return getObjetoEx(ContaStruct.decryptString(""), request, DavPdv.class);
  }

  @Override
  public Long mesclarPreVenda(List<Long> listaIdPreVenda) {
    MesclarPreVendaRequest request = new MesclarPreVendaRequest();
    request.setIds(listaIdPreVenda);
    return getLong(FormUtility.decodeString(""), request);
  }

  @Override
  public List<DavPdv> consultarDav(ConsultaDavRequest consulta) {
    return getList(ContaStruct.decryptString(""), consulta, DavPdv.class);
  }

  @Override
  public List<DavPdv> getPrevendasPendentes(final LocalDate data) {

    // Only the date is set. Any other context is left to ClientSpring.getList.
    PreVendaPendenteRequest request = new PreVendaPendenteRequest();
    request.setData(data);
    return getList(FormUtility.decodeString(""), request, DavPdv.class);
  }
}
