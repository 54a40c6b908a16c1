/*
 * Authorizes the NFC-e of a back-office sale. It loads the VendaNfce, converts it with DavHelper
 * into a DavPdv, then into a DocumentoEletronicoRequest through DocumentoEletronicoDav. It stores
 * the operation if it is new and hands the request to TransmissaoNfce. The transmitter is taken
 * from the session's branch at layout version 4, regardless of the branch on the operation.
 */
package evdemex.servidor.nfce.funcoes;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceRN;

import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.helper.DavHelper;
import evdemex.pojo.DavPdv;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.servidor.DocumentoEletronicoDav;
import evdemex.servidor.nfce.TransmissorNfceUtil;

import unnamed.XorStringDecoderB;

/**
 * Autorização da NFC-e de uma venda da retaguarda: monta o documento a partir da venda (ou da operação já gravada
 * para ela) e o transmite à SEFAZ com o certificado da filial.
 */
public class TransmissaoNfceDav {

	public RetornoAutorizacao transmitir(Sessao sessao, Long idVendaNfce) throws UnicoMensagemUsuarioException {
		VendaNfce vendaNfce = VendaNfceRN.getInstance().buscarPorId(idVendaNfce);
		if (vendaNfce == null) {
			// An unknown sale id stops here with a user message carrying the id.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + idVendaNfce);
		}
		DavPdv davPdv = new DavHelper(sessao).getNfce(vendaNfce);
		DocumentoEletronicoDav documentoDav = new DocumentoEletronicoDav(sessao, davPdv, vendaNfce);
		DocumentoEletronicoRequest documento = documentoDav.criar();
		// An operation that already has an id is sent as stored, keeping its own emission form and
		// environment instead of the branch's current parameters.
		if (documento.getOperacao().getId() == null) {
			// operação nova: forma de emissão e ambiente da filial, gravada e ligada à venda antes da numeração e do envio
			documento.getOperacao().setFormaEmissaoNfce(documento.getFilial().getParametroNfceSat().getFormaEmissaoNfce());
			documento.getOperacao().setTipoAmbienteNfce(documento.getFilial().getParametroNfceSat().getTipoAmbienteNfce());
			documentoDav.gravar(documento.getOperacao());
		}

		// The branch comes from the session code rather than from the operation, and the layout
		// version is fixed at V4.
		TransmissorNfeLocal transmissor = TransmissorNfceUtil.get(sessao.getCodigoFilial(), VersaoLayoutNfe.V4);
		return new TransmissaoNfce().transmitir(documento, transmissor);
	}
}
