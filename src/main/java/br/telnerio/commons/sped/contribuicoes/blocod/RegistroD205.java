/*
 * Models one D205 line of the PIS/COFINS bloco D with the same shape as D201: CST, aliquot,
 * account code, base, item value and tax. The amounts can be set directly or accumulated through
 * the soma methods. The object also keeps per-code-pair RegistroD200Apuracao groups filled by
 * addRegistroApuracao. getLayout emits only the line's own fields in a fixed column order.
 */
package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "D205", descricao = "")
public class RegistroD205 extends RegistroSped implements RegistroBlocoDPisCofins {

	public static final long serialVersionUID = 2701755423808412629L;

	private BigDecimal aliquota;
	private CstPisCofins cst;
	private String codigoConta;
	private BigDecimal baseCalculo;
	private BigDecimal valorItem;
	private BigDecimal valorImposto;
	/**
	 * Groups are keyed by the two codes joined with no separator. As a HashMap it gives no
	 * ordering to getApuracoes.
	 */
	private Map<String, RegistroD200Apuracao> apuracoes = new HashMap<>();

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public CstPisCofins getCst() {
		return cst;
	}

	public void setCst(CstPisCofins cst) {
		this.cst = cst;
	}

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	public BigDecimal getBaseCalculo() {
		return baseCalculo;
	}

	public void setBaseCalculo(BigDecimal baseCalculo) {
		this.baseCalculo = baseCalculo;
	}

	public BigDecimal getValorItem() {
		return valorItem;
	}

	public void setValorItem(BigDecimal valorItem) {
		this.valorItem = valorItem;
	}

	public BigDecimal getValorImposto() {
		return valorImposto;
	}

	public void setValorImposto(BigDecimal valorImposto) {
		this.valorImposto = valorImposto;
	}

	/**
	 * Null input is ignored. A null total takes the first value as it is, and later values are
	 * added to it. For example, 30 then 12.5 gives 42.5.
	 */
	public void somaBaseCalculo(BigDecimal valor) {
		if (valor != null) {
			this.baseCalculo = this.baseCalculo == null ? valor : this.baseCalculo.add(valor);
		}
	}

	public void somaValorItem(BigDecimal valor) {
		if (valor != null) {
			this.valorItem = this.valorItem == null ? valor : this.valorItem.add(valor);
		}
	}

	public void somaValorImposto(BigDecimal valor) {
		if (valor != null) {
			this.valorImposto = this.valorImposto == null ? valor : this.valorImposto.add(valor);
		}
	}

	/**
	 * This is a live view of the map's values and not a snapshot, so later additions appear in it.
	 */
	public Collection<RegistroD200Apuracao> getApuracoes() {
		return apuracoes.values();
	}

	/**
	 * The first call for a code pair creates the group with the ids given at that moment. Every
	 * call, including the first, then adds its amounts through somaValores, which skips null
	 * amounts. For example, calls with bases 80 and null leave base 80.
	 */
	public void addRegistroApuracao(String codigoContribuicaoSocialApurada, Long idContribuicaoSocialApurada, String codigoReceitaSemContribuicao,
			Long idReceitaSemContribuicao, BigDecimal baseCalculo, BigDecimal valorItem, BigDecimal valorImposto) {
		String chave = codigoContribuicaoSocialApurada + "" + codigoReceitaSemContribuicao;
		RegistroD200Apuracao apuracao = apuracoes.get(chave);
		if (apuracao == null) {
			apuracao = new RegistroD200Apuracao(codigoContribuicaoSocialApurada, idContribuicaoSocialApurada, codigoReceitaSemContribuicao, idReceitaSemContribuicao);
			apuracoes.put(chave, apuracao);
		}
		apuracao.somaValores(baseCalculo, valorItem, valorImposto);
	}

	/**
	 * Columns are written as register, CST, item value, base, aliquot with four decimals, tax,
	 * account code. The code-pair groups are left out of this line.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getCst());
		appendNumero(sb, getValorItem(), 2);
		appendNumero(sb, getBaseCalculo(), 2);
		appendNumero(sb, getAliquota(), 4);
		appendNumero(sb, getValorImposto(), 2);
		appendString(sb, getCodigoConta());
		appendFim(sb);
		return sb.toString();
	}
}
