/*
 * Asks the equipment for the result of the session in which an operation's CF-e was sent. Both
 * public entry points resolve a session number and meet in consultarSessao. consultarSessao looks
 * up the branch's activation code and makes the query under a fresh session of its own.
 */
package evdemex.servidor.sat.funcoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.dao.OperacaoDAO;

import java.util.UUID;

import evdemex.servidor.PdvLog;
import evdemex.servidor.TrnNfceLog;
import evdemex.servidor.sat.RetornoCFE;
import evdemex.servidor.sat.SatHelper;

import unnamed.XorStringDecoderB;

/**
 * Consulta ao equipamento SAT do resultado da sessão em que o CF-e de uma operação foi enviado.
 */
public class ConsultaCfe {

	private final PdvLog log = TrnNfceLog.TRN_NFCE;

	// consultarUltimaSessao: sem sessão gravada na operação, vale a última sessão usada com o equipamento
	public RetornoCFE consultar(Operacao operacao, boolean consultarUltimaSessao) throws UnicoMensagemUsuarioException {
		int sessaoConsultada = Util.string2int(String.valueOf(operacao.getNumeroSessao()));
		if (sessaoConsultada == 0 && consultarUltimaSessao) {
			sessaoConsultada = SatHelper.getInstance().getUltimoNumeroSessao();
		}
		// A session still at 0 leaves nothing to query; the message carries the operation's
		// sequence.
		if (sessaoConsultada == 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + operacao.getSequencia());
		}
		return consultarSessao(operacao, sessaoConsultada);
	}

	// operação identificada pelo seu uuid; nula quando nada chegou ao equipamento (o PDV cancela a operação aberta)
	public RetornoCFE consultar(UUID chaveAcesso) throws UnicoMensagemUsuarioException {
		Operacao operacao = new OperacaoDAO().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveAcesso));
		// The last-session fallback is off here, so a session belonging to another operation is
		// never used.
		if (operacao == null || Util.string2int(String.valueOf(operacao.getNumeroSessao())) == 0) {
			return null;
		}
		return consultar(operacao, false);
	}

	protected RetornoCFE consultarSessao(Operacao operacao, int sessaoConsultada) throws UnicoMensagemUsuarioException {
		Filial filial = FilialRN.getInstance().buscarPorCodigo(operacao.getFilial());
		// An unknown branch leaves the code null, which UnicoSAT replaces with its own.
		String codigoAtivacao = filial == null ? null : filial.getParametroNfceSat().getCodigoAtivacaoSat();
		// The query needs its own session number, distinct from the one queried. That number also
		// enters SatHelper's window and becomes what getUltimoNumeroSessao returns.
		int numeroSessao = SatHelper.getInstance().gerarNumeroSessao(null);
		RetornoCFE retorno = AbstractTransmitirCfe.getEquipamento().consultarNumeroSessao(numeroSessao, codigoAtivacao, sessaoConsultada);
		log.info(XorStringDecoderB.decode(""), sessaoConsultada, retorno.getCodigoEEEEE(), retorno.getMensagem());
		return retorno;
	}
}
