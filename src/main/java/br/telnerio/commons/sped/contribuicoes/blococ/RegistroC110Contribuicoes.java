/*
 * Complementary-information record of block C. Its code column comes from the shared
 * CacheContadorRegistro, looked up by the note id, and is followed by an empty text column.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.CacheContadorRegistro;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "C110", descricao = "")
public class RegistroC110Contribuicoes extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = 6775436629569479653L;

	/**
	 * Key into the cache. When it is null, getLayout passes null for the code column; otherwise it
	 * calls toString on the cached entry, so that entry must exist before getLayout runs.
	 */
	private String idNotaFiscal;

	public String getIdNotaFiscal() {
		return idNotaFiscal;
	}

	public void setIdNotaFiscal(String idNotaFiscal) {
		this.idNotaFiscal = idNotaFiscal;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// COD_INF: o codigo do 0450, guardado pelo gerador sob o id da nota
		appendString(sb, getIdNotaFiscal() != null
				? CacheContadorRegistro.getInstance().getRegistro(getIdNotaFiscal()).toString() : null);
		// TXT_COMPL: o texto fica no registro 0450
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
