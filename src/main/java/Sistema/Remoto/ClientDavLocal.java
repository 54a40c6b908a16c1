/*
 * Implements ClientDav in the same process: each call builds a helper on the current PdvControl
 * session and runs it directly, with no server call.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import evdemex.dto.pdv.ConsultaDavRequest;
import evdemex.helper.ConsultaDAVHelper;
import evdemex.helper.DavHelper;
import evdemex.pojo.DavPdv;

public class ClientDavLocal implements ClientDav {

  /**
   * Taken from PdvControl.getPdvControl() when the object is created; getPC and every helper below
   * use this same instance.
   */
  private PdvControl pdvControl = PdvControl.getPdvControl();

  @Override
  public PdvControl getPC() {
    return pdvControl;
  }

  @Override
  public Long mesclarPreVenda(final List<Long> listaIdPreVenda) {
    try {
      // Runs the merge through UnicoTransacao.persistir so it is persisted as one unit. A
      // UnicoMensagemUsuarioException is logged and turned into null, so callers must test for
      // null instead of catching.
      return UnicoTransacao.persistir(() -> {
        return new DavHelper(pdvControl.getSessao()).mesclarPreVenda(listaIdPreVenda);
      });
    } catch (UnicoMensagemUsuarioException e) {
      pdvControl.getLog().escreveErro("SYSERR  ", e);
      return null;
    }
  }

  @Override
  public DavPdv getDav(final int tipoDav,
          final String identificador,
          final boolean qualquerStatus,
          final boolean suportaAcrescimoItem)
          throws UnicoMensagemUsuarioException {

    // Unlike the other methods here, exceptions from this one reach the caller. The fiscal note
    // model from PdvControl is added as a fifth argument.
    return new DavHelper(pdvControl.getSessao()).getDav(tipoDav, identificador, qualquerStatus, suportaAcrescimoItem,
            pdvControl.getModeloNotaFiscal());
  }

  @Override
  public List<DavPdv> consultarDav(final ConsultaDavRequest consulta) {
    return new ConsultaDAVHelper().consultar(consulta);
  }

  @Override
  public List<DavPdv> getPrevendasPendentes(final LocalDate data) {
    try {
      // On failure it logs and returns an empty list, whereas mesclarPreVenda returns null.
      return new DavHelper(pdvControl.getSessao()).getPrevendasPendentes(data);
    } catch (UnicoMensagemUsuarioException e) {
      pdvControl.getLog().escreveErro("SYSERR  ", e);
      return Collections.emptyList();
    }
  }
}
