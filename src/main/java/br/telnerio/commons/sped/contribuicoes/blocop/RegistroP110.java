/*
 * Holds one P110 detail line of a RegistroP100 and writes it in this order: a field reference, a
 * detail code, an amount and complementary text.
 */
package br.telnerio.commons.sped.contribuicoes.blocop;

import br.telnerio.commons.sped.contribuicoes.DetalhamentoApuracaoContribuicaoPrevidenciaria;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoPPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "P110", descricao = "")
public class RegistroP110 extends RegistroSped implements RegistroBlocoPPisCofins {

	public static final long serialVersionUID = 2772542152822784739L;

	private String campo;
	private BigDecimal valor;
	private String informacaoComplementar;
	/**
	 * Detail code, written as the third column through appendEnum. Its accessors sit after
	 * getLayout, but it comes before the amount on the line.
	 */
	private DetalhamentoApuracaoContribuicaoPrevidenciaria codigo;

	public String getCampo() {
		return campo;
	}

	public void setCampo(String campo) {
		this.campo = campo;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public String getInformacaoComplementar() {
		return informacaoComplementar;
	}

	public void setInformacaoComplementar(String informacaoComplementar) {
		this.informacaoComplementar = informacaoComplementar;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCampo());
		appendEnum(sb, getCodigo());
		// Amounts use two decimal places. None of the four values has a default, so each is null
		// until its setter runs.
		appendNumero(sb, getValor(), 2);
		appendString(sb, getInformacaoComplementar());
		appendFim(sb);
		return sb.toString();
	}

	public DetalhamentoApuracaoContribuicaoPrevidenciaria getCodigo() {
		return codigo;
	}

	public void setCodigo(DetalhamentoApuracaoContribuicaoPrevidenciaria codigo) {
		this.codigo = codigo;
	}
}
