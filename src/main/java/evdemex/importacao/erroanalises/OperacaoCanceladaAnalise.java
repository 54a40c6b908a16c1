/*
 * Sets the stored operation's cancelled flag from the ECF and updates the related fields with it.
 * The base class saves the operation afterwards.
 */
package evdemex.importacao.erroanalises;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;

/** Operação cancelada de um lado e não do outro: vale o cancelamento registrado pelo ECF. */
public class OperacaoCanceladaAnalise extends AbstractOperacaoAnalise {

	public OperacaoCanceladaAnalise(Operacao operacao, Operacao operacaoEcf, Object... partes) {
		super(operacao, operacaoEcf, partes);
	}

	@Override
	protected void aplicar(Operacao gravada, Operacao ecf) {
		gravada.setCancelado(ecf.isCancelado());
		// o processador de transações estorna ou processa a venda, como na consulta da NFC-e (ConsultaNfce)
		gravada.setCanceladoUsuario(ecf.isCancelado() ? gravada.getUsuario() : "");
		gravada.setCanceladoData(ecf.isCancelado() ? DataHoraFactory.getDataHora() : null);
		// If the ECF says cancelled, the user is the stored operation's user, the date is now, and
		// the status is PROCESSAR_CANCELAMENTO. Otherwise the user is empty, the date is null and
		// the status is PROCESSAR.
		gravada.setStatusProcessamento(ecf.isCancelado() ? StatusProcessamento.PROCESSAR_CANCELAMENTO : StatusProcessamento.PROCESSAR);
	}
}
