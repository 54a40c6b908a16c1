package br.telnerio.commons.sped.contribuicoes.bloco1;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco1PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "1900", descricao = "")
public class Registro1900 extends RegistroSped implements RegistroBloco1PisCofins {

	public static final long serialVersionUID = 3951365517461228260L;

	private BigDecimal valorReceita;

	public BigDecimal getValorReceita() {
		return valorReceita;
	}

	public void setValorReceita(BigDecimal valorReceita) {
		this.valorReceita = valorReceita;
	}

	public void somaValorReceita(BigDecimal valor) {
		if (valor != null) {
			this.valorReceita = this.valorReceita == null ? valor : this.valorReceita.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValorReceita(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
