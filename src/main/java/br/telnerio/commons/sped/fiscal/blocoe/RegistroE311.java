package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "E311", descricao = "")
public class RegistroE311 extends RegistroSped {

	public static final long serialVersionUID = -6529387396152552004L;

	private String documentos;
	private BigDecimal valorAjuste;
	private String codigoAjute;

	public String getDocumentos() {
		return documentos;
	}

	public void setDocumentos(String documentos) {
		this.documentos = documentos;
	}

	public BigDecimal getValorAjuste() {
		return valorAjuste;
	}

	public void setValorAjuste(BigDecimal valorAjuste) {
		this.valorAjuste = valorAjuste;
	}

	public String getCodigoAjute() {
		return codigoAjute;
	}

	public void setCodigoAjute(String codigoAjute) {
		this.codigoAjute = codigoAjute;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getDocumentos());
		appendNumero(sb, getValorAjuste(), 2);
		appendString(sb, getCodigoAjute());
		appendFim(sb);
		return sb.toString();
	}
}
