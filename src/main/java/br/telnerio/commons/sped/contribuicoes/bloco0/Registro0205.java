package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "0205", descricao = "")
public class Registro0205 extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = 2905519996512619344L;

	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private BigDecimal codigoAnterior;
	private BigDecimal descricaoAnterior;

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

	public BigDecimal getCodigoAnterior() {
		return codigoAnterior;
	}

	public void setCodigoAnterior(BigDecimal codigoAnterior) {
		this.codigoAnterior = codigoAnterior;
	}

	public BigDecimal getDescricaoAnterior() {
		return descricaoAnterior;
	}

	public void setDescricaoAnterior(BigDecimal descricaoAnterior) {
		this.descricaoAnterior = descricaoAnterior;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendNumero(sb, getCodigoAnterior(), 2);
		appendNumero(sb, getDescricaoAnterior(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
