/*
 * Holds one M510 adjustment to the COFINS credit and writes it through getLayout; M500 keeps these
 * records in its list. The adjustment value accumulates from zero through somaValorAjuste. Each
 * adjustment can own M515 detail records in a String-keyed map that is created on first access.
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

@RegistroSpedFiscalAnotacao(registro = "M510", descricao = "AJUSTES DO CRÉDITO DE COFINS APURADO")
public class RegistroM510 extends RegistroSped implements RegistroBlocoMPisCofins {

	private TipoAjuste tipoAjuste;
	private BigDecimal valorAjuste = BigDecimal.ZERO;
	private CodigoAjusteContribuicaoCredito ajusteContribuicaoCredito;
	private String numeroProcesso;
	private String descricaoAjuste;
	private LocalDate data;
	private HashMap<String, RegistroM515> registrosM515;
	/**
	 * Stored for callers only, since getLayout does not write it.
	 */
	private String codigoTipoCredito; 
		
	public TipoAjuste getTipoAjuste() {
		return this.tipoAjuste;
	}

	public void setTipoAjuste(final TipoAjuste valor) {
		this.tipoAjuste = valor;
	}

	public BigDecimal getValorAjuste() {
		return this.valorAjuste;
	}

	/**
	 * Adds to the current value, so calls with 3 and then 4 leave 7. A null argument throws
	 * NullPointerException from BigDecimal.add.
	 */
	public void somaValorAjuste(final BigDecimal valor) {
		this.valorAjuste = this.valorAjuste.add(valor);
	}

	public CodigoAjusteContribuicaoCredito getAjusteContribuicaoCredito() {
		return this.ajusteContribuicaoCredito;
	}

	public void setAjusteContribuicaoCredito(final CodigoAjusteContribuicaoCredito valor) {
		this.ajusteContribuicaoCredito = valor;
	}

	public String getNumeroProcesso() {
		return this.numeroProcesso;
	}

	public void setNumeroProcesso(final String valor) {
		this.numeroProcesso = valor;
	}

	public String getDescricaoAjuste() {
		return this.descricaoAjuste;
	}

	public void setDescricaoAjuste(final String valor) {
		this.descricaoAjuste = valor;
	}

	public LocalDate getData() {
		return this.data;
	}

	public void setData(final LocalDate valor) {
		this.data = valor;
	}
	
	public HashMap<String, RegistroM515> getRegistrosM515() {
		// Created lazily, so callers always get a non-null map and can put entries straight into
		// it. With no setter, this map stays the only one the record holds.
		if (registrosM515 == null) {
			registrosM515 = new HashMap<>();	
		}
		
		return registrosM515;
	}
	
	public void setCodigoTipoCredito(String valor) {
		this.codigoTipoCredito = valor;
	}
	
	public String getCodigoTipoCredito() {
		return this.codigoTipoCredito;
	}
	
	@Override
	public String getLayout() {
		// Writes Campos 01 to 07 in fixed order. A null adjustment type or code becomes an empty
		// field, while the process number, description and date go to the helpers as they are.
		appendString(getSb(), getRegistro());

		// Campo 02 - IND_AJ
		appendString(getSb(), getTipoAjuste() != null ? getTipoAjuste().getId() : "");

		// Campo 03 - VL_AJ
		appendNumero(getSb(), getValorAjuste(), 2);

		// Campo 04 - COD_AJ
		appendString(getSb(), getAjusteContribuicaoCredito() != null ? getAjusteContribuicaoCredito().getId() : "");

		// Campo 05 - NUM_DOC
		appendString(getSb(), getNumeroProcesso());

		// Campo 06 - DESCR_AJ
		appendString(getSb(), getDescricaoAjuste());

		// Campo 07 - DT_REF
		appendData(getSb(), getData());

		appendFim(getSb());
		return getSb().toString();
	}

}
