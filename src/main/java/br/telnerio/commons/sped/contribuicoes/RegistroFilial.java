/*
 * Per-branch holder that ties a Filial to the records opened for it, one per block (0140, A010,
 * C010, D010, F010, P010), plus a NaturezaOperacao. It has no logic and renders nothing: other
 * code fills it and reads it back, and every field is null until set.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0140;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD010;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF010;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP010;

public class RegistroFilial {

	/**
	 * The branch that every record here belongs to; the class does not check the records against
	 * it.
	 */
	private Filial filial;
	/**
	 * Each record field holds one instance per branch. Setting it again replaces the previous
	 * instance, with no merge.
	 */
	private Registro0140 registro0140;
	private RegistroC010 registroC010;
	private RegistroA010 registroA010;
	private RegistroD010 registroD010;
	private RegistroF010 registroF010;
	/**
	 * Stored apart from the records; nothing here links it to any of them or checks its value.
	 */
	private NaturezaOperacao naturezaOperacao5102;
	private RegistroP010 registroP010;

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	public Registro0140 getRegistro0140() {
		return registro0140;
	}

	public void setRegistro0140(Registro0140 registro0140) {
		this.registro0140 = registro0140;
	}

	public RegistroC010 getRegistroC010() {
		return registroC010;
	}

	public void setRegistroC010(RegistroC010 registroC010) {
		this.registroC010 = registroC010;
	}

	public RegistroA010 getRegistroA010() {
		return registroA010;
	}

	public void setRegistroA010(RegistroA010 registroA010) {
		this.registroA010 = registroA010;
	}

	public RegistroD010 getRegistroD010() {
		return registroD010;
	}

	public void setRegistroD010(RegistroD010 registroD010) {
		this.registroD010 = registroD010;
	}

	public RegistroF010 getRegistroF010() {
		return registroF010;
	}

	public void setRegistroF010(RegistroF010 registroF010) {
		this.registroF010 = registroF010;
	}

	public NaturezaOperacao getNaturezaOperacao5102() {
		return naturezaOperacao5102;
	}

	public void setNaturezaOperacao5102(NaturezaOperacao naturezaOperacao5102) {
		this.naturezaOperacao5102 = naturezaOperacao5102;
	}

	public RegistroP010 getRegistroP010() {
		return registroP010;
	}

	public void setRegistroP010(RegistroP010 registroP010) {
		this.registroP010 = registroP010;
	}
}
