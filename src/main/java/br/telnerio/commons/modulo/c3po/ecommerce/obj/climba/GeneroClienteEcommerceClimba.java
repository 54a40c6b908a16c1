/*
 * Links each platform gender constant to a string id and to a Sexo of the entity registry. It
 * exposes them through AbstractEnum: getId returns the string id, and getDescricao borrows its
 * text from that Sexo.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.Sexo;
import unnamed.XorStringDecoderB;

/**
 * Gênero do cliente como informado pela Climba, com o sexo correspondente do cadastro de entidades.
 */
public enum GeneroClienteEcommerceClimba implements AbstractEnum<String> {

	MASCULINO(XorStringDecoderB.decode(""), Sexo.MASCULINO),
	FEMININO(XorStringDecoderB.decode(""), Sexo.FEMININO);

	/**
	 * Built by XorStringDecoderB.decode when the enum loads; getId returns it as the AbstractEnum
	 * id.
	 */
	private final String id;
	private final Sexo sexo;

	private GeneroClienteEcommerceClimba(String id, Sexo sexo) {
		this.id = id;
		this.sexo = sexo;
	}

	/**
	 * Returns the per-constant string id set in the constructor.
	 */
	@Override
	public String getId() {
		return id;
	}

	/**
	 * Delegates to the linked Sexo, so the description changes with that enum and this class holds
	 * no text of its own.
	 */
	@Override
	public String getDescricao() {
		return sexo.getDescricao();
	}

	public Sexo getSexo() {
		return sexo;
	}
}
