/*
 * Declares the four Bloco X operations, on reduction Z data, stock for a date, a pending
 * submission and the pending list, each returning a response DTO or throwing
 * UnicoMensagemUsuarioException; ClientBlocoXLocal, ClientBlocoXRest and ClientBlocoXSpring
 * implement it.
 */
package Sistema.Remoto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import java.time.LocalDate;

import evdemex.dto.blocox.BlocoXPendenteResponse;
import evdemex.dto.blocox.BlocoXResponse;

public interface ClientBlocoX {

	BlocoXResponse transmitirReducaoZ(ReducaoZ reducaoZ) throws UnicoMensagemUsuarioException;

	BlocoXResponse transmitirEstoque(LocalDate data) throws UnicoMensagemUsuarioException;

	BlocoXResponse transmitirPendente(EnvioBlocoX envioBlocoX) throws UnicoMensagemUsuarioException;

	BlocoXPendenteResponse buscarPendencias() throws UnicoMensagemUsuarioException;

}
