package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum ValidacaoCfopNfce implements AbstractEnum<Integer> {

	VENDA(0, new String[] { "5101", "5102", "5103", "5104", "5115" }),
	VENDA_ST(1, new String[] { "5401", "5403", "5405", "5656", "5667" }),
	DEVOLUCAO(2, new String[] { "5201", "5202", "5411" }),
	OUTRAS(3, new String[] { "5910", "5911", "5912", "5929", "5933", "5949" });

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

	public static String buscaCfopPorTipo(int tipo) {
		return tipo >= 0 && tipo < values().length ? String.join(", ", values()[tipo].cfops) : "";
	}

	public static boolean isCfopValida(String cfop) {
		for (ValidacaoCfopNfce validacao : values()) {
			if (Arrays.asList(validacao.cfops).contains(cfop)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
