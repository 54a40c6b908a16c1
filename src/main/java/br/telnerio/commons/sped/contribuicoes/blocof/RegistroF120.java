/*
 * Holds one PIS/COFINS credit entry for a fixed asset as a mutable bean and turns it into one text
 * line through getLayout. Callers fill the fields with the setters in any order. Nothing is
 * validated or derived, so every value reaches the line exactly as set. getLayout alone fixes the
 * column order, using the append helpers inherited from RegistroSped and closing the line with
 * appendFim. PIS and COFINS share one CST and one base, so those two values are written twice.
 */
package br.telnerio.commons.sped.contribuicoes.blocof;

import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorOrigemBem;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IdentificacaoBemPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorUtilizacaoBem;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoFPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "F120", descricao = "")
public class RegistroF120 extends RegistroSped implements RegistroBlocoFPisCofins {

	public static final long serialVersionUID = -6687522528329411527L;

	private CstPisCofins cst;
	private BigDecimal aliquotaPis;
	private BigDecimal aliquotaCofins;
	private IndicadorOrigemBem origemBemPisCofins;
	private BigDecimal baseCalculo;
	/**
	 * Kept as a String, unlike the numeric baseCalculo, and written unchanged by appendString
	 * right after the record code.
	 */
	private String baseCalculoCredito;
	private String descricao;
	private IdentificacaoBemPisCofins identificacaoBem;
	private IndicadorUtilizacaoBem utilizacaoBem;
	private BigDecimal valorCofins;
	private BigDecimal valorOperacao;
	private BigDecimal valorPis;

	public CstPisCofins getCst() {
		return cst;
	}

	public void setCst(CstPisCofins cst) {
		this.cst = cst;
	}

	public BigDecimal getAliquotaPis() {
		return aliquotaPis;
	}

	public void setAliquotaPis(BigDecimal aliquotaPis) {
		this.aliquotaPis = aliquotaPis;
	}

	public BigDecimal getAliquotaCofins() {
		return aliquotaCofins;
	}

	public void setAliquotaCofins(BigDecimal aliquotaCofins) {
		this.aliquotaCofins = aliquotaCofins;
	}

	public IndicadorOrigemBem getOrigemBemPisCofins() {
		return origemBemPisCofins;
	}

	public void setOrigemBemPisCofins(IndicadorOrigemBem origemBemPisCofins) {
		this.origemBemPisCofins = origemBemPisCofins;
	}

	public BigDecimal getBaseCalculo() {
		return baseCalculo;
	}

	public void setBaseCalculo(BigDecimal baseCalculo) {
		this.baseCalculo = baseCalculo;
	}

	public String getBaseCalculoCredito() {
		return baseCalculoCredito;
	}

	public void setBaseCalculoCredito(String baseCalculoCredito) {
		this.baseCalculoCredito = baseCalculoCredito;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public IdentificacaoBemPisCofins getIdentificacaoBem() {
		return identificacaoBem;
	}

	public void setIdentificacaoBem(IdentificacaoBemPisCofins identificacaoBem) {
		this.identificacaoBem = identificacaoBem;
	}

	public IndicadorUtilizacaoBem getUtilizacaoBem() {
		return utilizacaoBem;
	}

	public void setUtilizacaoBem(IndicadorUtilizacaoBem utilizacaoBem) {
		this.utilizacaoBem = utilizacaoBem;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	public void setValorCofins(BigDecimal valorCofins) {
		this.valorCofins = valorCofins;
	}

	public BigDecimal getValorOperacao() {
		return valorOperacao;
	}

	public void setValorOperacao(BigDecimal valorOperacao) {
		this.valorOperacao = valorOperacao;
	}

	public BigDecimal getValorPis() {
		return valorPis;
	}

	public void setValorPis(BigDecimal valorPis) {
		this.valorPis = valorPis;
	}

	@Override
	public String getLayout() {
		// The column order comes only from the sequence of append calls below, not from the order
		// the fields are declared in. Moving or dropping a call shifts every later column.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getBaseCalculoCredito());
		// The identification is optional. When it is null, appendZeros gets null instead of
		// calling getId, so a missing value does not throw here. When it is set, its id is passed
		// with the argument 2.
		appendZeros(sb, getIdentificacaoBem() != null ? getIdentificacaoBem().getId() : null, 2);
		appendEnum(sb, getOrigemBemPisCofins());
		appendEnum(sb, getUtilizacaoBem());
		appendNumero(sb, getValorOperacao(), 2);
		// PARC_OPER_NAO_BC_CRED: o registro nao guarda parcela excluida
		appendString(sb, "");
		// The same cst and baseCalculo feed this PIS group and the COFINS group below. Only the
		// rate and the tax value differ, so setting one CST changes both columns.
		appendEnum(sb, getCst());
		appendNumero(sb, getBaseCalculo(), 2);
		// Rates pass 4 as the last argument where amounts pass 2. Keep that split when adding
		// numeric columns.
		appendNumero(sb, getAliquotaPis(), 4);
		appendNumero(sb, getValorPis(), 2);
		appendEnum(sb, getCst());
		appendNumero(sb, getBaseCalculo(), 2);
		appendNumero(sb, getAliquotaCofins(), 4);
		appendNumero(sb, getValorCofins(), 2);
		// COD_CTA e COD_CCUS: o registro nao os guarda
		appendString(sb, "");
		appendString(sb, "");
		// The description is the last data column, after the two blank ones and just before
		// appendFim ends the line.
		appendString(sb, getDescricao());
		appendFim(sb);
		return sb.toString();
	}
}
