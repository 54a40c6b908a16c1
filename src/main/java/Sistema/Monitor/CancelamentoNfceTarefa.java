package Sistema.Monitor;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.CancelaOperacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CancelamentoOperacaoStatus;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.CancelamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.util.List;

import evdemex.pojo.nfce.RetornoCancelamento;

/**
 * Polls pending NFC-e cancellation records and settles each one from the cancellation result held
 * by the NFC-e client. A record is deleted when its operation or its result cannot be found. It is
 * marked AUTORIZADO after the local operation is cancelled, or REJEITADO when the result is
 * neither cancelled nor pending. Still-pending records are left as they are, to be checked again
 * on the next run.
 */
public class CancelamentoNfceTarefa extends PdvTarefa
{

	private final PdvControl pdvControl = PdvControl.getPdvControl();

	public CancelamentoNfceTarefa(int segundosExecutar)
	{
		super(segundosExecutar);
	}

	@Override
	public void executar() throws UnicoMensagemUsuarioException
	{
		// The pending list is read once per run; records added during the loop wait for the next
		// run.
		List<CancelamentoOperacao> pendentes = CancelamentoOperacaoRN.getInstance().buscarCancelamentosPendentes();

		for (CancelamentoOperacao cancelamentoOperacao : pendentes)
		{
			Operacao op = OperacaoRN.getInstance().buscarPorId(cancelamentoOperacao.getIdOperacao());
			// A record whose operation no longer exists is deleted, so it is not retried forever.
			if (op == null)
			{
				CancelamentoOperacaoRN.getInstance().excluir(cancelamentoOperacao, pdvControl.getSessao());
				continue;
			}

			RetornoCancelamento retornoCancelamento = pdvControl.getClientNfce().buscarRetornoCancelamento(op.getUuid());
			if (retornoCancelamento == null)
			{
				CancelamentoOperacaoRN.getInstance().excluir(cancelamentoOperacao, pdvControl.getSessao());
				continue;
			}

			// Cancelled is checked before pending, so a cancelled result is never recorded as
			// REJEITADO.
			if (retornoCancelamento.isCancelado())
			{
				CancelaOperacao co = new CancelaOperacao(op);
				// The local operation is cancelled before the record is marked AUTORIZADO.
				co.cancelarNfce(retornoCancelamento);

				alterarCancelementoPendente(cancelamentoOperacao, retornoCancelamento, CancelamentoOperacaoStatus.AUTORIZADO);
				continue;
			}

			// A result that is still pending falls through with no change, and the record stays
			// pending.
			if (!retornoCancelamento.isPendente())
			{
				alterarCancelementoPendente(cancelamentoOperacao, retornoCancelamento, CancelamentoOperacaoStatus.REJEITADO);
				continue;
			}
		}

	}

	/**
	 * Copies the protocol, transmission time, return status and return message from the result,
	 * sets the given status, then persists through alterar with the controller's session.
	 */
	private void alterarCancelementoPendente(CancelamentoOperacao cancelamentoOperacao, RetornoCancelamento retornoCancelamento,
			CancelamentoOperacaoStatus status) throws UnicoMensagemUsuarioException
	{
		cancelamentoOperacao.setNumeroProtocolo(retornoCancelamento.getNumeroProtocolo());
		cancelamentoOperacao.setDataHoraTransmissao(retornoCancelamento.getDataHoraCancelamento());
		cancelamentoOperacao.setStatusRetorno(retornoCancelamento.getStatusRetorno());
		cancelamentoOperacao.setMensagemRetorno(retornoCancelamento.getMensagemRetorno());
		cancelamentoOperacao.setStatus(status);

		CancelamentoOperacaoRN.getInstance().alterar(cancelamentoOperacao, pdvControl.getSessao());
	}

}
