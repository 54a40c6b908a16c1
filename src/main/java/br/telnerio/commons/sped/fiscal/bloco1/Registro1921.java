package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "1921", descricao = "")
public class Registro1921 extends RegistroSped {

	public static final long serialVersionUID = -8181993806179335285L;

	private String listaRegistro1923;
	private String ajusteApuracao;
	private BigDecimal valorAjusteApuracao;

	public String getListaRegistro1923() {
		return listaRegistro1923;
	}

	public void setListaRegistro1923(String listaRegistro1923) {
		this.listaRegistro1923 = listaRegistro1923;
	}

	public String getAjusteApuracao() {
		return ajusteApuracao;
	}

	public void setAjusteApuracao(String ajusteApuracao) {
		this.ajusteApuracao = ajusteApuracao;
	}

	public BigDecimal getValorAjusteApuracao() {
		return valorAjusteApuracao;
	}

	public void setValorAjusteApuracao(BigDecimal valorAjusteApuracao) {
		this.valorAjusteApuracao = valorAjusteApuracao;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getListaRegistro1923());
		appendString(sb, getAjusteApuracao());
		appendNumero(sb, getValorAjusteApuracao(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
