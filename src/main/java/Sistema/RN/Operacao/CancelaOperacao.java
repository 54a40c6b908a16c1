/*
 * Records the cancellation of a sale that is already closed and held in one Operacao. There are
 * three entry points: an NFC-e cancel return, a CF-e cancel return, or just a history note. Each
 * fills the cancellation fields and then calls gravarOperacao. That method runs the two external
 * cancel calls, picks a replication status, and writes the operation, its RPS counterpart if one
 * exists, and the supervisor release inside one UnicoTransacao.persistir callback. Finally it
 * either wakes network replication or processes the cancellation locally. The PdvControl singleton
 * supplies the session, the supervisor and the operating mode to every step.
 */
package Sistema.RN.Operacao;

import Sistema.Control.GravaSupervisorControlePdv;
import Sistema.Control.PdvControl;
import Sistema.RN.CresceVendas.CancelaCompraCresceVendas;
import Sistema.RN.Mercafacil.CancelaCouponMercafacil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.nio.charset.StandardCharsets;

import evdemex.pojo.nfce.RetornoCancelamento;
import evdemex.servidor.sat.RetornoCFE;

public class CancelaOperacao {

	/**
	 * Fetched once per instance. Every method reads the session, supervisor, mode and monitors
	 * through it, so these reflect the singleton's state at call time.
	 */
	private final PdvControl pc = PdvControl.getPdvControl();
	private final Operacao operacao;


	public CancelaOperacao(final Operacao operacao) {
		this.operacao = operacao;
	}

	/**
	 * Stamps the cancellation with the current clock time and stores the authorized XML as UTF-8
	 * bytes along with the protocol number. Unlike the CF-e path, after saving it also tells
	 * monitoring that a closed coupon was cancelled.
	 */
	public void cancelarNfce(RetornoCancelamento retorno) throws UnicoMensagemUsuarioException {
		operacao.setCancelado(true);
		operacao.setStatusNfce(StatusNfce.CANCELADA);
		operacao.setHistorico(retorno.getJustificativa());
		operacao.setCanceladoUsuario(retorno.getUsuario());
		operacao.setCanceladoData(DataHoraFactory.getDataHora());
		operacao.setXmlNfceCancelamento(retorno.getXmlAutorizado().getBytes(StandardCharsets.UTF_8));
		operacao.setNumeroProtocoloCancelamento(retorno.getNumeroProtocolo());
		operacao.setDataHoraCancelamentoNfce(retorno.getDataHoraCancelamento());
		gravarOperacao();
		pc.getMonitoramento().cancelaCupomFechado(operacao);
	}

	/**
	 * The CF-e path takes its timestamp from the return's send time rather than the clock. It uses
	 * that value both as the cancel date and, through toString, as the NFC-e cancellation text. No
	 * protocol number is set, yet the status is still StatusNfce.CANCELADA.
	 */
	public void cancelarCfe(RetornoCFE retorno, String historico, String usuario) throws UnicoMensagemUsuarioException {
		operacao.setCancelado(true);
		operacao.setStatusNfce(StatusNfce.CANCELADA);
		operacao.setHistorico(historico);
		operacao.setCanceladoUsuario(usuario);
		operacao.setCanceladoData(retorno.getDataHoraEnvio());
		// getBytes() without an argument uses the platform default charset, whereas cancelarNfce
		// encodes explicitly as UTF-8.
		operacao.setXmlNfceCancelamento(retorno.getXml().getBytes());
		operacao.setDataHoraCancelamentoNfce(retorno.getDataHoraEnvio().toString());
		gravarOperacao();
	}

	/**
	 * Neither marks the operation cancelled nor changes its NFC-e status; it only sets history,
	 * user and time. A supervisor must be present, because getCodigo is called on it directly.
	 */
	public void outros(String historico) throws UnicoMensagemUsuarioException {
		operacao.setHistorico(historico);
		operacao.setCanceladoUsuario(pc.getSupervisor().getCodigo());
		operacao.setCanceladoData(DataHoraFactory.getDataHora());
		gravarOperacao();
	}

	/**
	 * The external cancels run before the persist block, so if one throws, nothing is written and
	 * no replication starts. The replication status is computed once and shared with the RPS copy.
	 */
	private void gravarOperacao() throws UnicoMensagemUsuarioException {
		new CancelaCouponMercafacil(operacao).cancelar();
		new CancelaCompraCresceVendas(operacao).cancelar();
		final StatusReplicacao statusReplicacao = getStatusReplicacao(operacao);
		operacao.setReplicacao(statusReplicacao);
		UnicoTransacao.persistir(() -> {
			Operacao operacaoRPS = OperacaoRN.getInstance().buscarRps(operacao);
			// The RPS copy gets the same flag, history, user, date and status as the main
			// operation, then is saved with alterar in the same callback.
			if (operacaoRPS != null) {
				operacaoRPS.setCancelado(true);
				operacaoRPS.setHistorico(operacao.getHistorico());
				operacaoRPS.setCanceladoUsuario(operacao.getCanceladoUsuario());
				operacaoRPS.setCanceladoData(operacao.getCanceladoData());
				operacaoRPS.setReplicacao(statusReplicacao);
				OperacaoRN.getInstance().alterar(operacaoRPS, pc.getSessao());
			}
			OperacaoRN.getInstance().gravarCancelamento(operacao, pc.getSessao());
			// The release record is only written when a supervisor is logged in; otherwise the
			// cancellation is saved without it.
			if (pc.getSupervisor() != null) {
				GravaSupervisorControlePdv.gravar(pc.getSupervisor(), operacao.getId(), null,
						TipoLiberacaoSupervisorPdv.CANCELA_OPERACAO);
			}
		});
		// Runs after persistence so the local processor can reload the saved cancellation by id.
		replicaOuProcessa();
	}

	private void replicaOuProcessa() throws UnicoMensagemUsuarioException {
		if (pc.isModoOperacaoRede()) {
			pc.getPdvMonitorRede().notificarTarefaReplicacao();
		} else {
			ProcessamentoOperacao po = new ProcessamentoOperacao();
			po.processaCancelamentoLocal(operacao.getId());
		}
	}

	/**
	 * In network mode, a locally authorized operation yields CANCELAMENTO_PENDENTE and any other
	 * yields OPERACAO_CONFIRMADA_NO_SERVIDOR. Outside network mode the result is always
	 * OPERACAO_REPLICADA.
	 */
	private StatusReplicacao getStatusReplicacao(final Operacao operacao) {
		if (pc.isModoOperacaoRede()) {
			if (operacao.isAutorizacaoLocal()) {
				return StatusReplicacao.CANCELAMENTO_PENDENTE;
			}
			return StatusReplicacao.OPERACAO_CONFIRMADA_NO_SERVIDOR;
		} else {
			return StatusReplicacao.OPERACAO_REPLICADA;
		}
	}

	/**
	 * Decodes an XOR-obfuscated string, walking from the last character backwards
	 * and alternating between two keys.
	 * 
	 * @param encodedText the encoded input string
	 * @return the decoded string
	 */
	public static String xorDecodeText(String encodedText) {
		final int evenKey = (3 << 3) ^ 4;
		final int oddKey = ((2 ^ 5) << 3) ^ (3 ^ 5);
		
		int length = encodedText.length();
		char[] decodedChars = new char[length];
		
		// Index parity is counted from the end. For length 3, index 2 uses oddKey, index 1 uses
		// evenKey and index 0 uses oddKey again. An empty input returns an empty string.
		for (int i = length - 1; i >= 0; i--) {
			decodedChars[i] = (char) (encodedText.charAt(i) ^ oddKey);
			i--;
			
			if (i < 0) break;
			
			decodedChars[i] = (char) (encodedText.charAt(i) ^ evenKey);
		}
		
		return new String(decodedChars);
	}

	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodeString(String s) {
		return s;
	}

	public static String decodeText(String s) {
		return s;
	}

	public static String decodifica(String s) {
		return s;
	}

	public static String iIiiIiIIIII(String s) {
		return s;
	}
}
