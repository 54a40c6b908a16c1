/*
 * Fixed list of the credit-generating operations 01 to 13, keyed by a two-digit string id under
 * the AbstractEnum contract. Each constant has the same name and id as one in
 * TabelaCodigoBaseCalculoCredito, which is why getCodigoNatureza can return the id itself.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TabelaOperacaoGeradoraCredito implements AbstractEnum<String> {

	AQUISICAO_BENS_REVENDA("01"),
	AQUISICAO_BENS_INSUMO("02"),
	AQUISICAO_SERVICOS_INSUMO("03"),
	ENERGIA_ELETRICA("04"),
	ALUGUEIS_PREDIOS("05"),
	ALUGUEIS_MAQUINAS("06"),
	ARMAZENAGEM_FRETE_VENDA("07"),
	ARRENDAMENTO_MERCANTIL("08"),
	MAQUINAS_DEPRECIACAO("09"),
	MAQUINAS_AQUISICAO("10"),
	EDIFICACOES_BENFEITORIAS("11"),
	DEVOLUCAO_VENDAS("12"),
	OUTRAS_OPERACOES_CREDITO("13");

	private final String id;
	private final String descricao;

	private TabelaOperacaoGeradoraCredito(String id) {
		this.id = id;
		// descricao is set once per constant here and never changes.
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/** Codigo da natureza da base de calculo do credito (tabela 4.3.7) da operacao: o mesmo codigo da operacao. */
	public String getCodigoNatureza() {
		return id;
	}
}
