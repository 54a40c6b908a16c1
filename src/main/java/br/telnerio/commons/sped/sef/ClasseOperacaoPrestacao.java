/*
 * Each constant holds a CFOP list that is parsed once when the enum is initialised. The constant's
 * name is exposed as the code written to the file.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Classe da operação ou prestação (COP) do SEF: o código informado nos lançamentos (E020, E100, E120, 0400) e os
 * CFOPs que pertencem a cada classe. OP00 é a classe das operações sem classe própria, usada quando o CFOP não está
 * em nenhuma outra (o gerador registra a pendência no arquivo).
 */
public enum ClasseOperacaoPrestacao implements AbstractEnum<String> {

	OP00(XorStringDecoderB.decode(""));

	private final List<String> cfops;
	private final String descricao;

	/**
	 * @param cfops os CFOPs da classe, separados por vírgula
	 */
	private ClasseOperacaoPrestacao(String cfops) {
		// Null or blank input gives an empty list. Otherwise the trimmed text is split on commas
		// and any whitespace around them, so " 5101 , 5102" becomes [5101, 5102], and the result
		// is wrapped so it cannot be modified.
		this.cfops = cfops == null || cfops.trim().isEmpty() ? Collections.emptyList()
				: Collections.unmodifiableList(Arrays.asList(cfops.trim().split("\\s*,\\s*")));
		this.descricao = XorStringDecoderB.decode("");
	}

	/** O código da classe no leiaute é o próprio nome da constante. */
	@Override
	public String getId() {
		return name();
	}

	public List<String> getCfops() {
		return cfops;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return getId();
	}
}
