/*
 * Lists the four choices for which weight wins on a mismatch. Each has a fixed Integer id, which
 * is what gets stored and matched, and a description used for display.
 */
package evdemex.view.pdvconf.global.balanca;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

/**
 * O peso que vale quando o peso da conferência na balança diverge do peso da etiqueta. Mesmas constantes e ids da
 * opção que o PDV lê da configuração (BalancaAba.EnumAcaoDivirgenciaConferencia, usada na conferência de peso).
 */
public enum AcaoDivirgenciaConferencia implements AbstractEnum<Integer> {

	/**
	 * Ids run from 0 to 3 in declaration order, so a stored 2, for example, maps to
	 * CONSIDERAR_PESO_MAIOR. Changing an id would stop it matching the value the PDV reads.
	 */
	CONSIDERAR_PESO_CONFERENCIA(0),
	CONSIDERAR_PESO_ETIQUETA(1),
	CONSIDERAR_PESO_MAIOR(2),
	CONSIDERAR_PESO_MENOR(3);

	private final Integer id;
	private final String descricao;

	AcaoDivirgenciaConferencia(Integer id) {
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
	 * Returns the description, so Swing lists and combo boxes show it instead of the constant
	 * name.
	 */
	@Override
	public String toString() {
		return descricao;
	}
}
