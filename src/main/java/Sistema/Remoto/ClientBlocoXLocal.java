/*
 * Carries out the Bloco X operations in-process. Every method builds a request DTO and stamps it
 * with the session from the shared PdvControl. It then hands the DTO, with one
 * GravacaoArquivoBlocoXLocal instance, to the BlocoXHelper singleton and returns whatever that
 * helper returns.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;

import java.time.LocalDate;

import evdemex.dto.blocox.BlocoXPendenteRequest;
import evdemex.dto.blocox.BlocoXPendenteResponse;
import evdemex.dto.blocox.BlocoXRequest;
import evdemex.dto.blocox.BlocoXResponse;
import evdemex.geracaoarquivo.blocox.BlocoXHelper;
import evdemex.geracaoarquivo.blocox.GravacaoArquivoBlocoX;
import evdemex.geracaoarquivo.blocox.GravacaoArquivoBlocoXLocal;

public class ClientBlocoXLocal implements ClientBlocoX {
	private PdvControl pc = PdvControl.getPdvControl();
	/**
	 * One writer per client, passed to every helper call and to the cleanup in buscarPendencias.
	 */
	private final GravacaoArquivoBlocoX gravacaoArquivoBlocoX = new GravacaoArquivoBlocoXLocal();

	@Override
	public BlocoXResponse transmitirReducaoZ(ReducaoZ reducaoZ) throws UnicoMensagemUsuarioException {
		BlocoXRequest request = new BlocoXRequest(reducaoZ.getData(), reducaoZ.getNumeroSerie(), reducaoZ.getCrz());
		request.setSessao(pc.getSessao());
		return BlocoXHelper.getInstance().transmitirReducaoZ(request, gravacaoArquivoBlocoX);
	}

	@Override
	public BlocoXResponse transmitirEstoque(LocalDate data) throws UnicoMensagemUsuarioException {
		// A stock request carries only the date; the serial number is null and crz is 0.
		BlocoXRequest request = new BlocoXRequest(data, null, 0);
		request.setSessao(pc.getSessao());
		return BlocoXHelper.getInstance().transmitirEstoque(request, gravacaoArquivoBlocoX);
	}

	@Override
	public BlocoXResponse transmitirPendente(EnvioBlocoX envioBlocoX) throws UnicoMensagemUsuarioException {
		BlocoXPendenteRequest request = new BlocoXPendenteRequest(envioBlocoX);
		request.setSessao(pc.getSessao());
		return BlocoXHelper.getInstance().transmitirPendente(request, gravacaoArquivoBlocoX);
	}

	@Override
	public BlocoXPendenteResponse buscarPendencias() throws UnicoMensagemUsuarioException {
		// The pending query is keyed by the ECF serial number, with no date.
		BlocoXRequest request = new BlocoXRequest(null, pc.getEcfNumeroSerie(), 0);
		request.setSessao(pc.getSessao());
		// EnvioBlocoXRN deletes the stock files it treats as no longer required before the pending
		// list is read.
		EnvioBlocoXRN.getInstance().excluirArquivosEstoqueDesobrigado(pc.getSessao(), gravacaoArquivoBlocoX);
		return BlocoXHelper.getInstance().buscarListaPendentes(request, gravacaoArquivoBlocoX);
	}
}
