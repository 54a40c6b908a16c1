/*
 * Groups accepted CFOP codes by NFC-e operation kind, with ids 0 to 4. Static helpers resolve a
 * kind through EnumUtils.getPorId and then list or test its codes.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum ValidacaoCfopNfce implements AbstractEnum<Integer> {

	VENDA(0, new String[] { "5102", "5104", "5115" }),
	FABRICACAO_PROPRIA(1, new String[] { "5101", "5103" }),
	FABRICACAO_PROPRIA_ST(2, new String[] { "5401" }),
	VENDA_ST(3, new String[] { "5403", "5405", "5656", "5667" }),
	SERVICO(4, new String[] { "5933" });

	private final Integer id;
	private final String descricao;
	private final String[] cfops;

	private ValidacaoCfopNfce(Integer id, String[] cfops) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.cfops = cfops;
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
	 * Joins the group with a comma and a space, so tipo 3 gives "5403, 5405, 5656, 5667". An id
	 * that resolves to no constant gives an empty string.
	 */
	public static String buscaCfopPorTipo(int tipo) {
		ValidacaoCfopNfce validacao = EnumUtils.getPorId(ValidacaoCfopNfce.class, tipo);
		return validacao != null ? String.join(", ", validacao.cfops) : "";
	}

	/** O CFOP (os quatro primeiros digitos do codigo da natureza) pertence ao grupo aceito na NFC-e para o tipo (o id: venda, fabricacao propria, com ST, servico). */
	public static boolean isCfopValida(String cfop, int tipo) {
		ValidacaoCfopNfce validacao = EnumUtils.getPorId(ValidacaoCfopNfce.class, tipo);
		// Matching uses startsWith, so "5102", and any longer code beginning with it, passes for
		// tipo 0 but fails for tipo 3. A null cfop or an unknown tipo returns false.
		return validacao != null && cfop != null && Arrays.stream(validacao.cfops).anyMatch(cfop::startsWith);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
