/*
 * Holds the complementary-information register of a fiscal note together with its child C112,
 * C113, C114, C115 and C116 registers, which this class only stores. getLayout writes just the
 * register code, the code looked up in the CacheContadorRegistro singleton for idNotaFiscal, and
 * an empty text. The lookup therefore depends on that shared cache already holding the id when the
 * layout is built.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.contribuicoes.CacheContadorRegistro;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C110", descricao = "")
public class RegistroC110 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -5385074130089446974L;

	private String idNotaFiscal;
	/**
	 * The child lists and the map start empty and are returned live, so callers fill them through
	 * the getters; getLayout writes none of them.
	 */
	private List<RegistroC112> documentosArrecadacao = new ArrayList<>();
	/**
	 * Keyed by a Long; putting a second coupon under the same key replaces the first.
	 */
	private Map<Long, RegistroC114> cuponsFiscaisReferenciados = new HashMap<>();
	private List<RegistroC113> documentosFiscaisReferenciados = new ArrayList<>();
	private List<RegistroC116> satsReferenciados = new ArrayList<>();
	private List<RegistroC115> locaisColetaEntrega = new ArrayList<>();

	public String getIdNotaFiscal() {
		return idNotaFiscal;
	}

	public void setIdNotaFiscal(String idNotaFiscal) {
		this.idNotaFiscal = idNotaFiscal;
	}

	public List<RegistroC112> getDocumentosArrecadacao() {
		return documentosArrecadacao;
	}

	public Map<Long, RegistroC114> getCuponsFiscaisReferenciados() {
		return cuponsFiscaisReferenciados;
	}

	public List<RegistroC113> getDocumentosFiscaisReferenciados() {
		return documentosFiscaisReferenciados;
	}

	public List<RegistroC116> getSatsReferenciados() {
		return satsReferenciados;
	}

	public List<RegistroC115> getLocaisColetaEntrega() {
		return locaisColetaEntrega;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// COD_INF: the 0450 code, kept by the generator under the note's id
		appendString(sb, getIdNotaFiscal() != null
				? CacheContadorRegistro.getInstance().getRegistro(getIdNotaFiscal()).toString() : null);
		// TXT_COMPL: the text stands in the 0450 register
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
