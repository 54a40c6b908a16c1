/*
 * Cancels the NFC-e linked to a sale record. It resolves the sale's NFC-e operation and a V4
 * transmitter for the session's branch, then passes both to CancelaNfce with the session user's
 * code.
 */
package evdemex.servidor.nfce.funcoes;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import evdemex.pojo.nfce.RetornoCancelamento;
import evdemex.servidor.nfce.TransmissorNfceUtil;

public class CancelaNfceDav {

	/**
	 * The branch comes from the session and the layout is always V4, not the operation's version;
	 * CancelaNfce stores and commits the request before sending.
	 */
	public RetornoCancelamento cancelar(Sessao sessao, Long idVenda, String justificativa) throws UnicoMensagemUsuarioException {

		TransmissorNfeLocal transmissor = TransmissorNfceUtil.get(sessao.getCodigoFilial(), VersaoLayoutNfe.V4);
		VendaNfce vendaNfce = VendaNfceRN.getInstance().buscarPorId(idVenda);
		Operacao operacao = OperacaoRN.getInstance().buscarPorId(vendaNfce.getIdNfce());

		CancelaNfce cancelaNfce = new CancelaNfce();
		return cancelaNfce.cancelar(operacao, sessao.getUsuario().getCodigo(), justificativa, transmissor);
	}
}
