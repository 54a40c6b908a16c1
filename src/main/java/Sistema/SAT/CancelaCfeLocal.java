/*
 * Cancels a CF-e locally. It logs the operation's branch, date, NFC-e number and access key. It
 * then records the cancellation and passes that record to the authorization step, both of which
 * are inherited from AbstractCancelaCfe.
 */
package Sistema.SAT;

import Sistema.Model.UsuarioPdv;
import Sistema.RN.GeraHtmlValePresente;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Operacao;

import evdemex.servidor.sat.RetornoCFE;
import evdemex.servidor.sat.funcoes.AbstractCancelaCfe;

public class CancelaCfeLocal extends AbstractCancelaCfe {

	public RetornoCFE cancelar(Operacao operacao, String motivo, String complemento, String usuario, Sessao sessao) throws UnicoMensagemUsuarioException {
		getLog().traco();
		getLog().debug(UsuarioPdv.decodeString(""));
		getLog().debug(GeraHtmlValePresente.xorDecodeText(""), operacao.getFilial(), UsuarioPdv.decodeString(""), operacao.getData(), GeraHtmlValePresente.xorDecodeText(""), operacao.getNumeroNfce(), UsuarioPdv.decodeString(""), operacao.getChaveAcessoNfce());
		// gravarCancelamento must run first because its return value is the first argument to
		// autorizarCancelamento. If it throws, authorization never starts and the exception
		// reaches the caller.
		return autorizarCancelamento(gravarCancelamento(operacao, sessao, motivo, complemento), operacao, usuario, sessao);
	}

}
