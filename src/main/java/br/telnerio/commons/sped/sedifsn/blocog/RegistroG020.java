/*
 * Models a per-state line in block G that also holds its child consolidation records: one
 * RegistroG600, one RegistroG610 and a list of RegistroG620 that starts empty. getLayout writes
 * only the state code and the movement flag. The children are kept as references and this method
 * does not render them.
 */
package br.telnerio.commons.sped.sedifsn.blocog;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

import java.util.ArrayList;
import java.util.List;

@RegistroSedifSnAnotacao(registro = "G020", descricao = "")
public class RegistroG020 extends RegistroSedifSn {

	public static final long serialVersionUID = -2075305482299335187L;

	private String uf;
	private boolean movimento;
	/**
	 * Both single children stay null until set, and the setter can replace the list as a whole, so
	 * code that walks this line has to handle absent children.
	 */
	private RegistroG600 registroG600;
	private RegistroG610 registroG610;
	private List<RegistroG620> listaG620 = new ArrayList<>();

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public boolean isMovimento() {
		return movimento;
	}

	public void setMovimento(boolean movimento) {
		this.movimento = movimento;
	}

	public RegistroG600 getRegistroG600() {
		return registroG600;
	}

	public void setRegistroG600(RegistroG600 registroG600) {
		this.registroG600 = registroG600;
	}

	public RegistroG610 getRegistroG610() {
		return registroG610;
	}

	public void setRegistroG610(RegistroG610 registroG610) {
		this.registroG610 = registroG610;
	}

	public List<RegistroG620> getListaG620() {
		return listaG620;
	}

	public void setListaG620(List<RegistroG620> listaG620) {
		this.listaG620 = listaG620;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getUf());
		appendSimNao(sb, isMovimento());
		appendFim(sb);
		return sb.toString();
	}
}
