/*
 * Holds one adjustment line and the documents attached to it. getLayout writes only the register
 * code, the adjustment code, the description and the value. Entries in the documentos list are
 * left to the caller to write as their own lines.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "E311", descricao = "")
public class RegistroE311 extends RegistroSped {

	public static final long serialVersionUID = -6529387396152552004L;

	/**
	 * Created eagerly and returned live with no setter, so callers add documents directly and the
	 * list is never null.
	 */
	private List<RegistroE312> documentos = new ArrayList<>();
	private BigDecimal valorAjuste;
	private String codigoAjute;
	private String descricaoComplementarAjuste;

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

	public String getDescricaoComplementarAjuste() {
		return descricaoComplementarAjuste;
	}

	public void setDescricaoComplementarAjuste(String descricaoComplementarAjuste) {
		this.descricaoComplementarAjuste = descricaoComplementarAjuste;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The code is written before the description and the value, which differs from the order
		// the fields are declared in.
		appendString(sb, getCodigoAjute());
		appendString(sb, getDescricaoComplementarAjuste());
		appendNumero(sb, getValorAjuste(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
