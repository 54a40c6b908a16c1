/*
 * Problems detected during XML import, each paired with the TipoAcaoImportacaoXml actions offered
 * for it. The id identifies the problem, getAcoesDisponiveis gives the allowed actions in the
 * order listed, and in() tests whether this problem is one of several given constants.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum TipoCriticaImportacaoXmlNfe implements AbstractEnum<Integer> {

	/**
	 * Every list ends with SEM_ACAO. Example: PRODUTO_NAO_CADASTRADO offers CADASTRAR, ASSOCIAR or
	 * SEM_ACAO, while NCM_DIFERENTE offers only ATUALIZAR or SEM_ACAO. UNIDADE_MEDIDA_DIFERENTE
	 * offers CADASTRAR but not ATUALIZAR.
	 */
	UNIDADEMEDIDA_NAO_CADASTRADA(0, Arrays.asList(TipoAcaoImportacaoXml.CADASTRAR, TipoAcaoImportacaoXml.ASSOCIAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	ESCALA_PRODUCAO(1, Arrays.asList(TipoAcaoImportacaoXml.ATUALIZAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	CNPJ_FABRICANTE(2, Arrays.asList(TipoAcaoImportacaoXml.ATUALIZAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	EAN_TRIBUTAVEL(3, Arrays.asList(TipoAcaoImportacaoXml.ATUALIZAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	PRODUTO_NAO_CADASTRADO(4, Arrays.asList(TipoAcaoImportacaoXml.CADASTRAR, TipoAcaoImportacaoXml.ASSOCIAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	PRODUTO_POSSUI_NUMEROSERIE(5, Arrays.asList(TipoAcaoImportacaoXml.NUMERO_SERIE, TipoAcaoImportacaoXml.SEM_ACAO)),
	PRODUTO_POSSUI_GRADE(6, Arrays.asList(TipoAcaoImportacaoXml.GRADE, TipoAcaoImportacaoXml.SEM_ACAO)),
	PRODUTO_INATIVO(7, Arrays.asList(TipoAcaoImportacaoXml.ATUALIZAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	NCM_DIFERENTE(8, Arrays.asList(TipoAcaoImportacaoXml.ATUALIZAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	CEST_DIFERENTE(9, Arrays.asList(TipoAcaoImportacaoXml.ATUALIZAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	ORIGEM_DIFERENTE(10, Arrays.asList(TipoAcaoImportacaoXml.ATUALIZAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	UNIDADE_MEDIDA_DIFERENTE(11, Arrays.asList(TipoAcaoImportacaoXml.CADASTRAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	EAN_EMBALAGEM_DIFERENTE(12, Arrays.asList(TipoAcaoImportacaoXml.ATUALIZAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	EAN_DIFERENTE(13, Arrays.asList(TipoAcaoImportacaoXml.ATUALIZAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	SERVICO_NAO_CADASTRADO(14, Arrays.asList(TipoAcaoImportacaoXml.CADASTRAR, TipoAcaoImportacaoXml.ASSOCIAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	FORNECEDOR_NAO_CADASTRADO(15, Arrays.asList(TipoAcaoImportacaoXml.CADASTRAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	OP_FISCAL(16, Arrays.asList(TipoAcaoImportacaoXml.ASSOCIAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	TRANSPORTADORA_NAO_CADASTRADA(17, Arrays.asList(TipoAcaoImportacaoXml.CADASTRAR, TipoAcaoImportacaoXml.SEM_ACAO)),
	ESTADO_TRANSPORTADORA(18, Arrays.asList(TipoAcaoImportacaoXml.ASSOCIAR, TipoAcaoImportacaoXml.SEM_ACAO));

	private final Integer id;
	private final String descricao;
	/**
	 * Each list comes from Arrays.asList, so it is fixed-size: set works, but add and remove throw
	 * UnsupportedOperationException. The getter hands the same list to every caller.
	 */
	private final List<TipoAcaoImportacaoXml> acoesDisponiveis;

	private TipoCriticaImportacaoXmlNfe(Integer id, List<TipoAcaoImportacaoXml> acoesDisponiveis) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.acoesDisponiveis = acoesDisponiveis;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public List<TipoAcaoImportacaoXml> getAcoesDisponiveis() {
		return acoesDisponiveis;
	}

	/**
	 * Wraps the arguments in a list and checks it for this constant. A call with no arguments
	 * returns false, and null entries never match. Example: NCM_DIFERENTE.in(NCM_DIFERENTE,
	 * CEST_DIFERENTE) is true.
	 */
	public boolean in(TipoCriticaImportacaoXmlNfe... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
