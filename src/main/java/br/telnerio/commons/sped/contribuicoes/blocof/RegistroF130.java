package br.telnerio.commons.sped.contribuicoes.blocof;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoFPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "F130", descricao = "")
public class RegistroF130 extends RegistroSped implements RegistroBlocoFPisCofins {

	public static final long serialVersionUID = 1600308873099967364L;

	private CstPisCofins cst;
	private BigDecimal aliquotaPis;
	private BigDecimal aliquotaCofins;
	private String origemBemPisCofins;
	private String indicadorParcelas;
	private BigDecimal baseCalculo;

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

	public String getOrigemBemPisCofins() {
		return origemBemPisCofins;
	}

	public void setOrigemBemPisCofins(String origemBemPisCofins) {
		this.origemBemPisCofins = origemBemPisCofins;
	}

	public String getIndicadorParcelas() {
		return indicadorParcelas;
	}

	public void setIndicadorParcelas(String indicadorParcelas) {
		this.indicadorParcelas = indicadorParcelas;
	}

	public BigDecimal getBaseCalculo() {
		return baseCalculo;
	}

	public void setBaseCalculo(BigDecimal baseCalculo) {
		this.baseCalculo = baseCalculo;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getAliquotaPis(), 2);
		appendNumero(sb, getAliquotaCofins(), 2);
		appendString(sb, getOrigemBemPisCofins());
		appendString(sb, getIndicadorParcelas());
		appendNumero(sb, getBaseCalculo(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
