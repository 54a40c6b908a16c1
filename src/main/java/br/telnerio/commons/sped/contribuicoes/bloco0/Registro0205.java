/*
 * Carries a previous description and code along with the date range they applied to, and renders
 * them as one 0205 line. Values arrive through the setters and are read only by getLayout.
 */
package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "0205", descricao = "")
public class Registro0205 extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = 2905519996512619344L;

	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private String codigoAnterior;
	private String descricaoAnterior;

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

	public String getCodigoAnterior() {
		return codigoAnterior;
	}

	public void setCodigoAnterior(String codigoAnterior) {
		this.codigoAnterior = codigoAnterior;
	}

	public String getDescricaoAnterior() {
		return descricaoAnterior;
	}

	public void setDescricaoAnterior(String descricaoAnterior) {
		this.descricaoAnterior = descricaoAnterior;
	}

	@Override
	public String getLayout() {
		// Output order differs from declaration order: previous description first, then start and
		// end dates, then the previous code, so reordering these calls moves columns.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getDescricaoAnterior());
		// Both dates go to appendData with no null check here.
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendString(sb, getCodigoAnterior());
		appendFim(sb);
		return sb.toString();
	}
}
