/*
 * Authorizes, on the server, an NFC-e that a PDV sent. It resolves the branch named on the
 * request's operation and delegates to TransmissaoNfce with that branch's transmitter. This class
 * adds only the two checks and their user-facing errors; whatever TransmissaoNfce throws passes
 * through untouched.
 */
package evdemex.servidor.nfce.funcoes;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.servidor.WebServiceNfeIndisponivelException;
import evdemex.servidor.nfce.TransmissorNfceUtil;

import unnamed.XorStringDecoderB;

/**
 * Transmissão, pelo servidor do PDV, da NFC-e que um PDV lhe enviou: usa o transmissor (certificado e web
 * service da SEFAZ) da filial da operação. Sem resposta do web service, a {@link WebServiceNfeIndisponivelException}
 * chega a quem pediu, para que o PDV emita em contingência.
 */
public class TransmissaoNfceServidor {

	public RetornoAutorizacao transmitir(DocumentoEletronicoRequest request) throws UnicoMensagemUsuarioException {
		// A null request and a request without an operation are rejected alike, before any
		// database lookup.
		Operacao operacao = request == null ? null : request.getOperacao();
		if (operacao == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		Filial filial = FilialRN.getInstance().buscarPorCodigo(operacao.getFilial());
		if (filial == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + operacao.getFilial());
		}
		// Here the transmitter is resolved from the Filial record itself, whereas the back-office
		// path uses the session branch code with a fixed layout version.
		TransmissorNfeLocal transmissor = TransmissorNfceUtil.get(filial);
		return new TransmissaoNfce().transmitir(request, transmissor);
	}
}
