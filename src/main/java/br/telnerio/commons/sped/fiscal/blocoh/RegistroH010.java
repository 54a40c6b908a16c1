/*
 * Represents one inventory item. getLayout writes the item code, unit, quantity, unit price,
 * total, possession indicator, participant code, complementary description and account code, plus
 * one more value when the inherited is2015 check holds. The total is either stored or derived from
 * quantity and unit price, and the parent H005 sums the same getter to fill its own total. The
 * CSTs, rates, reductions, origin and other tax fields are only stored and exposed through
 * getters; getLayout reads none of them.
 */
package br.telnerio.commons.sped.fiscal.blocoh;

import br.telnerio.commons.sped.fiscal.PosseItem;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "H010", descricao = "")
public class RegistroH010 extends RegistroSped {

	public static final long serialVersionUID = 6857363465755546866L;

	/**
	 * Child H020 records, kept in a map that callers fill through getDetalhes; the getter returns
	 * the map itself, not a copy.
	 */
	private Map<String, RegistroH020> detalhes = new HashMap<>();
	private String codigoEntidade;
	private PosseItem posseItem;
	private Long idProduto;
	private BigDecimal valorUnitario;
	private BigDecimal quantidade;
	private String descricaoComplementar;
	private String codigoProduto;
	/**
	 * Preferred decimal places for the unit price: zero or negative falls back to 6 in getLayout,
	 * and anything above 6 is capped at 6.
	 */
	private int casasDecimaisPrecoCusto;
	/**
	 * Preferred decimal places for the quantity: zero or negative falls back to 3 in getLayout,
	 * and anything above 3 is capped at 3.
	 */
	private int casasDecimaisQuantidade;
	private String unidadeMedida;
	private BigDecimal aliquotaPaf;
	private String descricaoUnidadeMedida;
	/**
	 * Explicit total; while it is null, getValorTotal derives one from quantity and unit price.
	 */
	private BigDecimal valorTotal;
	private OrigemProduto origem;
	private CstICMS cstIcmsNFSaida;
	private BigDecimal aliquotaNF;
	private BigDecimal percentualReducaoIcmsNF;
	private CstICMS cstIcmsNFEntrada;
	private CstICMS cstIcmsNFCe;
	private BigDecimal percentualReducaoIcmsNfceSat;
	private TributacaoProduto tributacaoPaf;
	private CstSNICMS csosnIcmsNFCe;
	private String codigoConta;
	/**
	 * When true, the extra field written under is2015 receives null instead of the total.
	 */
	private boolean escriturarSemValorIR;

	/**
	 * The end date is kept through the inherited setter, and the flag is fixed for the life of the
	 * object because no setter changes it.
	 */
	public RegistroH010(LocalDate dataFinalGeracao, boolean escriturarSemValorIR) {
		setDataFinalGeracao(dataFinalGeracao);
		this.escriturarSemValorIR = escriturarSemValorIR;
	}

	public Map<String, RegistroH020> getDetalhes() {
		return detalhes;
	}

	public String getCodigoEntidade() {
		return codigoEntidade;
	}

	public void setCodigoEntidade(String codigoEntidade) {
		this.codigoEntidade = codigoEntidade;
	}

	public PosseItem getPosseItem() {
		return posseItem;
	}

	public void setPosseItem(PosseItem posseItem) {
		this.posseItem = posseItem;
	}

	public Long getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(Long idProduto) {
		this.idProduto = idProduto;
	}

	public BigDecimal getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(BigDecimal valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public String getDescricaoComplementar() {
		return descricaoComplementar;
	}

	public void setDescricaoComplementar(String descricaoComplementar) {
		this.descricaoComplementar = descricaoComplementar;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public int getCasasDecimaisPrecoCusto() {
		return casasDecimaisPrecoCusto;
	}

	public void setCasasDecimaisPrecoCusto(int casasDecimaisPrecoCusto) {
		this.casasDecimaisPrecoCusto = casasDecimaisPrecoCusto;
	}

	public int getCasasDecimaisQuantidade() {
		return casasDecimaisQuantidade;
	}

	public void setCasasDecimaisQuantidade(int casasDecimaisQuantidade) {
		this.casasDecimaisQuantidade = casasDecimaisQuantidade;
	}

	public String getUnidadeMedida() {
		return unidadeMedida;
	}

	public void setUnidadeMedida(String unidadeMedida) {
		this.unidadeMedida = unidadeMedida;
	}

	public BigDecimal getAliquotaPaf() {
		return aliquotaPaf;
	}

	public void setAliquotaPaf(BigDecimal aliquotaPaf) {
		this.aliquotaPaf = aliquotaPaf;
	}

	public String getDescricaoUnidadeMedida() {
		return descricaoUnidadeMedida;
	}

	public void setDescricaoUnidadeMedida(String descricaoUnidadeMedida) {
		this.descricaoUnidadeMedida = descricaoUnidadeMedida;
	}

	public BigDecimal getValorTotal() {
		// A derived total is computed on every call and never stored, so later changes to quantity
		// or unit price show up at once. A stored total wins even when both factors are present.
		// Example: quantity 3.5 and unit price 2.333333 give 8.1666655, which HALF_EVEN rounds to
		// 8.17.
		if (valorTotal == null && quantidade != null && valorUnitario != null) {
			return quantidade.multiply(valorUnitario).setScale(2, RoundingMode.HALF_EVEN);
		}
		// Reached with a stored total, which is returned at whatever scale it was set with, or
		// with null when a factor is missing.
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public OrigemProduto getOrigem() {
		return origem;
	}

	public void setOrigem(OrigemProduto origem) {
		this.origem = origem;
	}

	public CstICMS getCstIcmsNFSaida() {
		return cstIcmsNFSaida;
	}

	public void setCstIcmsNFSaida(CstICMS cstIcmsNFSaida) {
		this.cstIcmsNFSaida = cstIcmsNFSaida;
	}

	public BigDecimal getAliquotaNF() {
		return aliquotaNF;
	}

	public void setAliquotaNF(BigDecimal aliquotaNF) {
		this.aliquotaNF = aliquotaNF;
	}

	public BigDecimal getPercentualReducaoIcmsNF() {
		return percentualReducaoIcmsNF;
	}

	public void setPercentualReducaoIcmsNF(BigDecimal percentualReducaoIcmsNF) {
		this.percentualReducaoIcmsNF = percentualReducaoIcmsNF;
	}

	public CstICMS getCstIcmsNFEntrada() {
		return cstIcmsNFEntrada;
	}

	public void setCstIcmsNFEntrada(CstICMS cstIcmsNFEntrada) {
		this.cstIcmsNFEntrada = cstIcmsNFEntrada;
	}

	public CstICMS getCstIcmsNFCe() {
		return cstIcmsNFCe;
	}

	public void setCstIcmsNFCe(CstICMS cstIcmsNFCe) {
		this.cstIcmsNFCe = cstIcmsNFCe;
	}

	public BigDecimal getPercentualReducaoIcmsNfceSat() {
		return percentualReducaoIcmsNfceSat;
	}

	public void setPercentualReducaoIcmsNfceSat(BigDecimal percentualReducaoIcmsNfceSat) {
		this.percentualReducaoIcmsNfceSat = percentualReducaoIcmsNfceSat;
	}

	public TributacaoProduto getTributacaoPaf() {
		return tributacaoPaf;
	}

	public void setTributacaoPaf(TributacaoProduto tributacaoPaf) {
		this.tributacaoPaf = tributacaoPaf;
	}

	public CstSNICMS getCsosnIcmsNFCe() {
		return csosnIcmsNFCe;
	}

	public void setCsosnIcmsNFCe(CstSNICMS csosnIcmsNFCe) {
		this.csosnIcmsNFCe = csosnIcmsNFCe;
	}

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	/**
	 * Accumulates the quantity across calls: a null argument is ignored, the first non-null value
	 * becomes the quantity and later ones are added, so 2, then null, then 1.5 leaves 3.5.
	 */
	public void somaQuantidade(BigDecimal valor) {
		if (valor != null) {
			this.quantidade = this.quantidade == null ? valor : this.quantidade.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoProduto());
		appendString(sb, getUnidadeMedida());
		// QTD takes at most 3 decimals and VL_UNIT at most 6 in the layout
		appendNumero(sb, getQuantidade(), getCasasDecimaisQuantidade() > 0 ? Math.min(getCasasDecimaisQuantidade(), 3) : 3);
		// Preferred places pass through Math.min only when they are positive. For the quantity
		// above, 4 becomes 3, 2 stays 2 and 0 falls back to 3. For this unit price, 8 becomes 6, 4
		// stays 4 and 0 falls back to 6.
		appendNumero(sb, getValorUnitario(), getCasasDecimaisPrecoCusto() > 0 ? Math.min(getCasasDecimaisPrecoCusto(), 6) : 6);
		// The total is written with 2 places, whether it was stored or derived through
		// getValorTotal.
		appendNumero(sb, getValorTotal(), 2);
		appendEnum(sb, getPosseItem());
		appendString(sb, getCodigoEntidade());
		appendString(sb, getDescricaoComplementar());
		appendString(sb, getCodigoConta());
		// is2015 is inherited. When it holds, one more field follows the account code, carrying
		// the total again unless escriturarSemValorIR is set, in which case null is passed.
		if (is2015()) {
			appendNumero(sb, escriturarSemValorIR ? null : getValorTotal(), 2);
		}
		appendFim(sb);
		return sb.toString();
	}
}
