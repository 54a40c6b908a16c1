/*
 * Holds one adjustment to a PIS credit line, with optional M115 details, and writes it as one
 * record. The value is either set or summed. getLayout then writes type, value, adjustment code,
 * process number, description and date in that fixed order.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.CodigoAjusteContribuicaoCredito;
import br.telnerio.commons.sped.contribuicoes.TipoAjuste;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "M110", descricao = "")
public class RegistroM110 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = -3515694229874620074L;

	/**
	 * Keyed by a String the caller chooses. The getter returns this same map, so a repeated key
	 * replaces the earlier detail.
	 */
	private Map<String, RegistroM115> registrosM115 = new HashMap<>();
	private String codigoTipoCredito;
	private BigDecimal valorAjuste;
	private CodigoAjusteContribuicaoCredito ajusteContribuicaoCredito;
	private LocalDate data;
	private TipoAjuste tipoAjuste;
	private String numeroProcesso;
	private String descricaoAjuste;

	public Map<String, RegistroM115> getRegistrosM115() {
		return registrosM115;
	}

	public String getCodigoTipoCredito() {
		return codigoTipoCredito;
	}

	public void setCodigoTipoCredito(String codigoTipoCredito) {
		this.codigoTipoCredito = codigoTipoCredito;
	}

	public BigDecimal getValorAjuste() {
		return valorAjuste;
	}

	public void setValorAjuste(BigDecimal valorAjuste) {
		this.valorAjuste = valorAjuste;
	}

	public CodigoAjusteContribuicaoCredito getAjusteContribuicaoCredito() {
		return ajusteContribuicaoCredito;
	}

	public void setAjusteContribuicaoCredito(CodigoAjusteContribuicaoCredito ajusteContribuicaoCredito) {
		this.ajusteContribuicaoCredito = ajusteContribuicaoCredito;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public TipoAjuste getTipoAjuste() {
		return tipoAjuste;
	}

	public void setTipoAjuste(TipoAjuste tipoAjuste) {
		this.tipoAjuste = tipoAjuste;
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

	public void somaValorAjuste(BigDecimal valor) {
		if (valor != null) {
			// A null argument is ignored, and the first non-null value becomes the total, so 30.00
			// and then 12.50 give 42.50.
			this.valorAjuste = this.valorAjuste == null ? valor : this.valorAjuste.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Nothing here supplies a default, so a field that was never set reaches its helper as
		// null.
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
