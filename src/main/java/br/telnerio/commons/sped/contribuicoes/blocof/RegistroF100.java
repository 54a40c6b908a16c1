package br.telnerio.commons.sped.contribuicoes.blocof;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.TipoOperacaoGeradoraContribuicao;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoFPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "F100", descricao = "")
public class RegistroF100 extends RegistroSped implements RegistroBlocoFPisCofins {

	public static final long serialVersionUID = -4163840856813511131L;

	private TipoOperacaoGeradoraContribuicao operacaoGeradoraContribuicao;
	private CstPisCofins cstPis;
	private BigDecimal aliquotaPis;
	private BigDecimal aliquotaCofins;
	private BigDecimal valorBasePis;
	private CstPisCofins cstCofins;
	private BigDecimal valorBaseCofins;

	public TipoOperacaoGeradoraContribuicao getOperacaoGeradoraContribuicao() {
		return operacaoGeradoraContribuicao;
	}

	public void setOperacaoGeradoraContribuicao(TipoOperacaoGeradoraContribuicao operacaoGeradoraContribuicao) {
		this.operacaoGeradoraContribuicao = operacaoGeradoraContribuicao;
	}

	public CstPisCofins getCstPis() {
		return cstPis;
	}

	public void setCstPis(CstPisCofins cstPis) {
		this.cstPis = cstPis;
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

	public BigDecimal getValorBasePis() {
		return valorBasePis;
	}

	public void setValorBasePis(BigDecimal valorBasePis) {
		this.valorBasePis = valorBasePis;
	}

	public CstPisCofins getCstCofins() {
		return cstCofins;
	}

	public void setCstCofins(CstPisCofins cstCofins) {
		this.cstCofins = cstCofins;
	}

	public BigDecimal getValorBaseCofins() {
		return valorBaseCofins;
	}

	public void setValorBaseCofins(BigDecimal valorBaseCofins) {
		this.valorBaseCofins = valorBaseCofins;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getOperacaoGeradoraContribuicao());
		appendNumero(sb, getAliquotaPis(), 2);
		appendNumero(sb, getAliquotaCofins(), 2);
		appendNumero(sb, getValorBasePis(), 2);
		appendNumero(sb, getValorBaseCofins(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
