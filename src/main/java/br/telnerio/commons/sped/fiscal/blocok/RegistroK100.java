/*
 * Writes the period line for block K: the record code, then the start and end dates of the period,
 * each through the inherited appendData. Both dates are plain setter values; getLayout derives
 * nothing and writes them in that order.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "K100", descricao = "")
public class RegistroK100 extends RegistroSped {

	public static final long serialVersionUID = 8965178946039260355L;

	private LocalDate dataInicialApuracao;
	private LocalDate dataFinalApuracao;

	public LocalDate getDataInicialApuracao() {
		return dataInicialApuracao;
	}

	public void setDataInicialApuracao(LocalDate dataInicialApuracao) {
		this.dataInicialApuracao = dataInicialApuracao;
	}

	public LocalDate getDataFinalApuracao() {
		return dataFinalApuracao;
	}

	public void setDataFinalApuracao(LocalDate dataFinalApuracao) {
		this.dataFinalApuracao = dataFinalApuracao;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataInicialApuracao());
		appendData(sb, getDataFinalApuracao());
		appendFim(sb);
		return sb.toString();
	}
}
