/*
 * Writes a line for a movement between two items on one date: record code, date, origin item code,
 * destination item code, then the origin and destination quantities. Both quantities are written
 * with 6 decimal places. Every value comes straight from a setter; getLayout derives nothing, and
 * the two items are independent fields.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "K220", descricao = "")
public class RegistroK220 extends RegistroSped {

	public static final long serialVersionUID = -5430809096695938562L;

	private LocalDate dataMovimentacao;
	private String codigoItemOrigem;
	private String codigoItemDestino;
	private BigDecimal quantidadeOrigem;
	private BigDecimal quantidadeDestino;

	public LocalDate getDataMovimentacao() {
		return dataMovimentacao;
	}

	public void setDataMovimentacao(LocalDate dataMovimentacao) {
		this.dataMovimentacao = dataMovimentacao;
	}

	public String getCodigoItemOrigem() {
		return codigoItemOrigem;
	}

	public void setCodigoItemOrigem(String codigoItemOrigem) {
		this.codigoItemOrigem = codigoItemOrigem;
	}

	public String getCodigoItemDestino() {
		return codigoItemDestino;
	}

	public void setCodigoItemDestino(String codigoItemDestino) {
		this.codigoItemDestino = codigoItemDestino;
	}

	public BigDecimal getQuantidadeOrigem() {
		return quantidadeOrigem;
	}

	public void setQuantidadeOrigem(BigDecimal quantidadeOrigem) {
		this.quantidadeOrigem = quantidadeOrigem;
	}

	public BigDecimal getQuantidadeDestino() {
		return quantidadeDestino;
	}

	public void setQuantidadeDestino(BigDecimal quantidadeDestino) {
		this.quantidadeDestino = quantidadeDestino;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataMovimentacao());
		appendString(sb, getCodigoItemOrigem());
		appendString(sb, getCodigoItemDestino());
		// The origin quantity precedes the destination quantity, matching the order of the two
		// item codes written just before them.
		appendNumero(sb, getQuantidadeOrigem(), 6);
		appendNumero(sb, getQuantidadeDestino(), 6);
		appendFim(sb);
		return sb.toString();
	}
}
