package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C420", descricao = "")
public class RegistroC420 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = 5273266778291414543L;

	private String codigoTotalizador;
	private BigDecimal valorAcumulado;
	private String resumoItens;

	public String getCodigoTotalizador() {
		return codigoTotalizador;
	}

	public void setCodigoTotalizador(String codigoTotalizador) {
		this.codigoTotalizador = codigoTotalizador;
	}

	public BigDecimal getValorAcumulado() {
		return valorAcumulado;
	}

	public void setValorAcumulado(BigDecimal valorAcumulado) {
		this.valorAcumulado = valorAcumulado;
	}

	public String getResumoItens() {
		return resumoItens;
	}

	public void setResumoItens(String resumoItens) {
		this.resumoItens = resumoItens;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoTotalizador());
		appendNumero(sb, getValorAcumulado(), 2);
		appendString(sb, getResumoItens());
		appendFim(sb);
		return sb.toString();
	}
}
