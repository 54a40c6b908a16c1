/*
 * Holds the C190 register: three child lists that callers fill through the getters, and a layout
 * that writes only the register code followed by seven blank fields.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "C190", descricao = "")
public class RegistroC190 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = 6584235760089417357L;

	/**
	 * The getters hand out these lists themselves, so children are added by calling add on the
	 * returned list; each starts empty and is never replaced.
	 */
	private List<RegistroSped> registroC191 = new ArrayList<>();
	private List<RegistroSped> registroC195 = new ArrayList<>();
	private List<RegistroProcessoReferenciado> registroC198 = new ArrayList<>();

	public List<RegistroSped> getRegistroC191() {
		return registroC191;
	}

	public List<RegistroSped> getRegistroC195() {
		return registroC195;
	}

	public List<RegistroProcessoReferenciado> getRegistroC198() {
		return registroC198;
	}

	/**
	 * REG, COD_MOD, DT_REF_INI, DT_REF_FIN, COD_ITEM, COD_NCM, EX_IPI e VL_TOT_ITEM. Nenhum gerador preenche este
	 * registro (o mapa do C010 so e escrito): os campos vao em branco.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Adding or removing one of these calls shifts every later column in the written line.
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
