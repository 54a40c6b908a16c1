/*
 * Holds one inventory item line of block H and turns it into a single line through getLayout. The
 * line carries possession, quantity, unit value, unit, product code, participant, product type,
 * description, total value and NCM. The two decimal-place counts are not written as fields; they
 * only set how quantity and unit value are formatted. When no total is set, the total falls back
 * to quantity times unit value, so callers may leave it empty and still get a value in the line.
 */
package br.telnerio.commons.sped.sef.blocoh;

import br.telnerio.commons.domain.pojo.enuns.TipoProdutoSef;
import br.telnerio.commons.sped.fiscal.PosseItem;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

import java.math.BigDecimal;
import java.math.RoundingMode;

@RegistroSefAnotacao(registro = "H030", descricao = "")
public class RegistroH030 extends RegistroSef {

	public static final long serialVersionUID = -5566388819032628685L;

	/**
	 * Internal product id; stored for callers but never written by getLayout.
	 */
	private Long idProduto;
	private PosseItem posseItem;
	private BigDecimal quantidade;
	private BigDecimal valorUnitario;
	/**
	 * Decimal places for the unit value; getLayout raises anything below 2 up to 2.
	 */
	private int casasDecimaisPreco;
	/**
	 * Decimal places for the quantity; getLayout uses this as given, including 0.
	 */
	private int casasDecimaisQuantidade;
	private String unidadeMedida;
	private String codigoProduto;
	private String codigoParticipante;
	private TipoProdutoSef tipoProduto;
	private String descricaoProduto;
	private BigDecimal valorTotal;
	private String ncm;

	public Long getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(Long idProduto) {
		this.idProduto = idProduto;
	}

	public PosseItem getPosseItem() {
		return posseItem;
	}

	public void setPosseItem(PosseItem posseItem) {
		this.posseItem = posseItem;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(BigDecimal valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public int getCasasDecimaisPreco() {
		return casasDecimaisPreco;
	}

	public void setCasasDecimaisPreco(int casasDecimaisPreco) {
		this.casasDecimaisPreco = casasDecimaisPreco;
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

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	public TipoProdutoSef getTipoProduto() {
		return tipoProduto;
	}

	public void setTipoProduto(TipoProdutoSef tipoProduto) {
		this.tipoProduto = tipoProduto;
	}

	public String getDescricaoProduto() {
		return descricaoProduto;
	}

	public void setDescricaoProduto(String descricaoProduto) {
		this.descricaoProduto = descricaoProduto;
	}

	/**
	 * Valor do item; quando nao informado, a quantidade pelo valor unitario, em duas casas.
	 */
	public BigDecimal getValorTotal() {
		// The fallback applies only when no explicit total was set; an explicit total always wins,
		// even if it differs from quantity times price. Example: quantity 3 and unit value 1.335
		// give 4.005, rounded half-even to 4.00. If either factor is null and no total was set,
		// null is returned.
		if (valorTotal == null && quantidade != null && valorUnitario != null) {
			return quantidade.multiply(valorUnitario).setScale(2, RoundingMode.HALF_EVEN);
		}
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public String getNcm() {
		return ncm;
	}

	public void setNcm(String ncm) {
		this.ncm = ncm;
	}

	/**
	 * O item e identificado pelo codigo do 0200 (nao pelo id interno); as casas decimais do produto dao a precisao da
	 * quantidade e do valor unitario, nao sao campos do registro.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getPosseItem());
		appendNumero(sb, getQuantidade(), getCasasDecimaisQuantidade());
		// At least two decimal places for the unit value: a precision of 0 becomes 2, while 3
		// stays 3.
		appendNumero(sb, getValorUnitario(), Math.max(2, getCasasDecimaisPreco()));
		appendString(sb, getUnidadeMedida());
		appendString(sb, getCodigoProduto());
		appendString(sb, getCodigoParticipante());
		// Product type is written through its id; an unset type is passed on as null.
		appendString(sb, getTipoProduto() == null ? null : getTipoProduto().getId());
		appendString(sb, getDescricaoProduto());
		// Reads through getValorTotal, so the computed fallback is what gets written when no total
		// was set.
		appendNumero(sb, getValorTotal(), 2);
		appendString(sb, getNcm());
		appendFim(sb);
		return sb.toString();
	}
}
