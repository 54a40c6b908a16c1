package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "E111", descricao = "")
public class RegistroE111 extends RegistroSped {

	public static final long serialVersionUID = 3606518407043385985L;

	private String codigoAjuste;
	private BigDecimal valorAjuste;

	public String getCodigoAjuste() {
		return codigoAjuste;
	}

	public void setCodigoAjuste(String codigoAjuste) {
		this.codigoAjuste = codigoAjuste;
	}

	public BigDecimal getValorAjuste() {
		return valorAjuste;
	}

	public void setValorAjuste(BigDecimal valorAjuste) {
		this.valorAjuste = valorAjuste;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoAjuste());
		appendNumero(sb, getValorAjuste(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
