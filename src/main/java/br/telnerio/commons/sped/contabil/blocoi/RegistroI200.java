/*
 * Represents one journal entry header. getLayout writes the record code, entry number, entry date,
 * total value with two decimals and the batch type, in that order. The entry's lines live in
 * registrosI250; they are not part of this line and must be written by the caller after it.
 */
package br.telnerio.commons.sped.contabil.blocoi;

import br.telnerio.commons.domain.pojo.contabil.TipoLote;
import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedContabilAnotacao(registro = "I200", descricao = "")
public class RegistroI200 extends RegistroSpedContabil implements RegistroSpedContabilBlocoI {

	public static final long serialVersionUID = 5923533998031184619L;

	private LocalDate dataLancamento;
	private String numeroLancamento;
	private TipoLote tipoLote;
	private BigDecimal valorLancamento;
	/**
	 * Starts empty and has no setter; callers fill it through getRegistrosI250, which returns the
	 * live list.
	 */
	private List<RegistroI250> registrosI250 = new ArrayList<>();

	public LocalDate getDataLancamento() {
		return dataLancamento;
	}

	public void setDataLancamento(LocalDate dataLancamento) {
		this.dataLancamento = dataLancamento;
	}

	public String getNumeroLancamento() {
		return numeroLancamento;
	}

	public void setNumeroLancamento(String numeroLancamento) {
		this.numeroLancamento = numeroLancamento;
	}

	public TipoLote getTipoLote() {
		return tipoLote;
	}

	public void setTipoLote(TipoLote tipoLote) {
		this.tipoLote = tipoLote;
	}

	public BigDecimal getValorLancamento() {
		return valorLancamento;
	}

	public void setValorLancamento(BigDecimal valorLancamento) {
		this.valorLancamento = valorLancamento;
	}

	public List<RegistroI250> getRegistrosI250() {
		return registrosI250;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The number is written before the date even though the date field is declared first.
		appendString(sb, getNumeroLancamento());
		appendData(sb, getDataLancamento());
		appendNumero(sb, getValorLancamento(), 2);
		appendEnum(sb, getTipoLote());
		appendFim(sb);
		return sb.toString();
	}
}
