/*
 * Carries one adjustment for the M620 line (type, amount, adjustment code, process number,
 * description and date) and turns it into a delimited SPED line in getLayout. The fields are
 * filled by setters in any order, and only getLayout fixes the column order. It also holds a
 * reference to one RegistroM625, which getLayout does not write.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.CodigoAjusteContribuicaoCredito;
import br.telnerio.commons.sped.contribuicoes.TipoAjuste;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "M620", descricao = "")
public class RegistroM620 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = 5196626691674440744L;

	/**
	 * Single linked detail record, null until set. Because only one reference is kept, setting it
	 * again drops the previous one.
	 */
	private RegistroM625 registroM625;
	private CodigoAjusteContribuicaoCredito ajusteContribuicaoCredito;
	private TipoAjuste tipoAjuste;
	private LocalDate data;
	private String numeroProcesso;
	private String descricaoAjuste;
	private BigDecimal valorAjuste;

	public RegistroM625 getRegistroM625() {
		return registroM625;
	}

	public void setRegistroM625(RegistroM625 registroM625) {
		this.registroM625 = registroM625;
	}

	public CodigoAjusteContribuicaoCredito getAjusteContribuicaoCredito() {
		return ajusteContribuicaoCredito;
	}

	public void setAjusteContribuicaoCredito(CodigoAjusteContribuicaoCredito ajusteContribuicaoCredito) {
		this.ajusteContribuicaoCredito = ajusteContribuicaoCredito;
	}

	public TipoAjuste getTipoAjuste() {
		return tipoAjuste;
	}

	public void setTipoAjuste(TipoAjuste tipoAjuste) {
		this.tipoAjuste = tipoAjuste;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public String getNumeroProcesso() {
		return numeroProcesso;
	}

	public void setNumeroProcesso(String numeroProcesso) {
		this.numeroProcesso = numeroProcesso;
	}

	public String getDescricaoAjuste() {
		return descricaoAjuste;
	}

	public void setDescricaoAjuste(String descricaoAjuste) {
		this.descricaoAjuste = descricaoAjuste;
	}

	public BigDecimal getValorAjuste() {
		return valorAjuste;
	}

	public void setValorAjuste(BigDecimal valorAjuste) {
		this.valorAjuste = valorAjuste;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// The append order is the column order of the line and differs from the field order above:
		// the amount comes second and the date last. Moving a call shifts every later column.
		appendString(sb, getRegistro());
		appendEnum(sb, getTipoAjuste());
		appendNumero(sb, getValorAjuste(), 2);
		appendEnum(sb, getAjusteContribuicaoCredito());
		appendString(sb, getNumeroProcesso());
		appendString(sb, getDescricaoAjuste());
		appendData(sb, getData());
		appendFim(sb);
		return sb.toString();
	}
}
