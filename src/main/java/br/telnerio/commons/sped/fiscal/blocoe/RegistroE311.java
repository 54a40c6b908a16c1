package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "E311", descricao = "")
public class RegistroE311 extends RegistroSped {

	public static final long serialVersionUID = -6529387396152552004L;

	private List<RegistroE312> documentos = new ArrayList<>();
	private BigDecimal valorAjuste;
	private String codigoAjute;

	public List<RegistroE312> getDocumentos() {
		return documentos;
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
		appendNumero(sb, getValorAjuste(), 2);
		appendString(sb, getCodigoAjute());
		appendFim(sb);
		return sb.toString();
	}
}
