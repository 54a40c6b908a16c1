/*
 * Builds one consolidated line of PIS/COFINS revenue whose base is a quantity rather than an
 * amount, grouped by CST, document model and CFOP. Totals can be set or built up with the soma
 * methods, which skip nulls and start from the first non-null value. getLayout writes them in a
 * fixed order through the inherited append helpers, padding the discounts with zero and the
 * account and complement with empty strings.
 */
package br.telnerio.commons.sped.contribuicoes.blocof;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoFPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "F560", descricao = "")
public class RegistroF560 extends RegistroSped implements RegistroBlocoFPisCofins {

	public static final long serialVersionUID = -3205023961329835375L;

	private BigDecimal valorReceita;
	private String cstPis;
	/**
	 * A quantity, not a money base. It is written with 3 as the last argument instead of the 2
	 * used for amounts.
	 */
	private BigDecimal quantidadeBasePis;
	private BigDecimal aliquotaPis;
	private BigDecimal valorPis;
	private String cstCofins;
	private BigDecimal quantidadeBaseCofins;
	private BigDecimal aliquotaCofins;
	private BigDecimal valorCofins;
	private String modeloDocumento;
	private String cfop;

	public BigDecimal getValorReceita() {
		return valorReceita;
	}

	public void setValorReceita(BigDecimal valorReceita) {
		this.valorReceita = valorReceita;
	}

	public String getCstPis() {
		return cstPis;
	}

	public void setCstPis(String cstPis) {
		this.cstPis = cstPis;
	}

	public BigDecimal getQuantidadeBasePis() {
		return quantidadeBasePis;
	}

	public void setQuantidadeBasePis(BigDecimal quantidadeBasePis) {
		this.quantidadeBasePis = quantidadeBasePis;
	}

	public BigDecimal getAliquotaPis() {
		return aliquotaPis;
	}

	public void setAliquotaPis(BigDecimal aliquotaPis) {
		this.aliquotaPis = aliquotaPis;
	}

	public BigDecimal getValorPis() {
		return valorPis;
	}

	public void setValorPis(BigDecimal valorPis) {
		this.valorPis = valorPis;
	}

	public String getCstCofins() {
		return cstCofins;
	}

	public void setCstCofins(String cstCofins) {
		this.cstCofins = cstCofins;
	}

	public BigDecimal getQuantidadeBaseCofins() {
		return quantidadeBaseCofins;
	}

	public void setQuantidadeBaseCofins(BigDecimal quantidadeBaseCofins) {
		this.quantidadeBaseCofins = quantidadeBaseCofins;
	}

	public BigDecimal getAliquotaCofins() {
		return aliquotaCofins;
	}

	public void setAliquotaCofins(BigDecimal aliquotaCofins) {
		this.aliquotaCofins = aliquotaCofins;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	public void setValorCofins(BigDecimal valorCofins) {
		this.valorCofins = valorCofins;
	}

	public String getModeloDocumento() {
		return modeloDocumento;
	}

	public void setModeloDocumento(String modeloDocumento) {
		this.modeloDocumento = modeloDocumento;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	/**
	 * Null arguments leave the total unchanged. A null total takes the first value as it is, then
	 * later values are added. Example: 2.000 then 1.5 gives 3.500. A total that gets no input
	 * stays null.
	 */
	public void somaValorReceita(BigDecimal valor) {
		if (valor != null) {
			this.valorReceita = this.valorReceita == null ? valor : this.valorReceita.add(valor);
		}
	}

	/**
	 * The quantity totals use the same rule, so the summed scale follows BigDecimal.add. For
	 * example, 1.5 plus 2.000 keeps three decimals.
	 */
	public void somaQuantidadeBasePis(BigDecimal valor) {
		if (valor != null) {
			this.quantidadeBasePis = this.quantidadeBasePis == null ? valor : this.quantidadeBasePis.add(valor);
		}
	}

	public void somaValorPis(BigDecimal valor) {
		if (valor != null) {
			this.valorPis = this.valorPis == null ? valor : this.valorPis.add(valor);
		}
	}

	public void somaQuantidadeBaseCofins(BigDecimal valor) {
		if (valor != null) {
			this.quantidadeBaseCofins = this.quantidadeBaseCofins == null ? valor : this.quantidadeBaseCofins.add(valor);
		}
	}

	public void somaValorCofins(BigDecimal valor) {
		if (valor != null) {
			this.valorCofins = this.valorCofins == null ? valor : this.valorCofins.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValorReceita(), 2);
		appendString(sb, getCstPis());
		// VL_DESC_PIS: o registro nao guarda desconto
		appendNumero(sb, BigDecimal.ZERO, 2);
		// The quantity and the rate go through appendNumeroEmBranco, with 3 and 4 as arguments.
		// The revenue and tax values use appendNumero with 2.
		appendNumeroEmBranco(sb, getQuantidadeBasePis(), 3);
		appendNumeroEmBranco(sb, getAliquotaPis(), 4);
		appendNumero(sb, getValorPis(), 2);
		appendString(sb, getCstCofins());
		// VL_DESC_COFINS: o registro nao guarda desconto
		appendNumero(sb, BigDecimal.ZERO, 2);
		// The COFINS side repeats the PIS layout: CST, zero discount, quantity, rate, value.
		appendNumeroEmBranco(sb, getQuantidadeBaseCofins(), 3);
		appendNumeroEmBranco(sb, getAliquotaCofins(), 4);
		appendNumero(sb, getValorCofins(), 2);
		appendString(sb, getModeloDocumento());
		appendString(sb, getCfop());
		// COD_CTA e INFO_COMPL: o registro nao os guarda
		appendString(sb, "");
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
