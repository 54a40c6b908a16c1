package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;

@RegistroSefAnotacao(registro = "E065", descricao = "")
public class RegistroE065 extends RegistroSef implements RegistroSefBlocoE {

	public static final long serialVersionUID = 7198006903021367510L;

	private BigDecimal valor;
	private BigDecimal valorBase;

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getValorBase() {
		return valorBase;
	}

	public void setValorBase(BigDecimal valorBase) {
		this.valorBase = valorBase;
	}

	public void somaValor(BigDecimal valor) {
		if (valor != null) {
			this.valor = this.valor == null ? valor : this.valor.add(valor);
		}
	}

	public void somaValorBase(BigDecimal valor) {
		if (valor != null) {
			this.valorBase = this.valorBase == null ? valor : this.valorBase.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValor(), 2);
		appendNumero(sb, getValorBase(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
