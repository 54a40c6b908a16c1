/*
 * Lists eleven ContaContabil fields, each with a fixed Integer id from 0 to 10. getCampo derives a
 * camelCase name from the constant, and getDescricao and toString both return the descricao set
 * once in the constructor.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum CampoContaContabilAlteracao implements AbstractEnum<Integer> {

	TIPO_CONTA_CONTABIL(0),
	CODIGO_EXTENSO(1),
	DESCRICAO(2),
	CODIGO_REDUZIDO(3),
	ID_CONTA_PAI(4),
	NATUREZA(5),
	CODIGO_CONTA_REFERENCIAL(6),
	INATIVA(7),
	GRUPO_TEM_CENTRO_CUSTO(8),
	GRUPO_ENCERRA_EXERCICIO(9),
	CONTA_AGLUTINADORA(10);

	private final Integer id;
	private final String descricao;

	private CampoContaContabilAlteracao(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Nome da propriedade de ContaContabil que o campo acompanha (o nome da constante em camelCase).
	 */
	public String getCampo() {
		StringBuilder campo = new StringBuilder();
		// Example: GRUPO_TEM_CENTRO_CUSTO lowercases and splits into grupo, tem, centro, custo.
		// The first part is kept as is and the rest get an upper-case first letter, giving
		// grupoTemCentroCusto. Renaming a constant changes this result.
		for (String parte : name().toLowerCase().split("_")) {
			campo.append(campo.length() == 0 ? parte : Character.toUpperCase(parte.charAt(0)) + parte.substring(1));
		}
		return campo.toString();
	}

	@Override
	public String toString() {
		return descricao;
	}
}
