/*
 * Writes a line for an origin item over a date range, identified by an OS code, together with that
 * item's quantity. It owns the K215 records that list the destination items, kept in a map that
 * callers fill through getRegistrosK215. The quantity is written with 6 decimal places, and the
 * dates come first, through appendData.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "K210", descricao = "")
public class RegistroK210 extends RegistroSped {

	public static final long serialVersionUID = 8680013590656934362L;

	/**
	 * Callers put K215 children here through getRegistrosK215, which returns the map itself;
	 * putting a key that already exists replaces the earlier child.
	 */
	private Map<String, RegistroK215> registrosK215 = new HashMap<>();
	private String codigoItemOrigem;
	private String codigoIdentificacaoOS;
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private BigDecimal quantidadeOrigem;

	public Map<String, RegistroK215> getRegistrosK215() {
		return registrosK215;
	}

	public String getCodigoItemOrigem() {
		return codigoItemOrigem;
	}

	public void setCodigoItemOrigem(String codigoItemOrigem) {
		this.codigoItemOrigem = codigoItemOrigem;
	}

	public String getCodigoIdentificacaoOS() {
		return codigoIdentificacaoOS;
	}

	public void setCodigoIdentificacaoOS(String codigoIdentificacaoOS) {
		this.codigoIdentificacaoOS = codigoIdentificacaoOS;
	}

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public BigDecimal getQuantidadeOrigem() {
		return quantidadeOrigem;
	}

	public void setQuantidadeOrigem(BigDecimal quantidadeOrigem) {
		this.quantidadeOrigem = quantidadeOrigem;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		// The OS code precedes the origin item code in the line, although the fields are declared
		// the other way round.
		appendString(sb, getCodigoIdentificacaoOS());
		appendString(sb, getCodigoItemOrigem());
		// The origin quantity is written with 6 decimal places, the same precision as the K215
		// quantities beneath it.
		appendNumero(sb, getQuantidadeOrigem(), 6);
		appendFim(sb);
		return sb.toString();
	}
}
