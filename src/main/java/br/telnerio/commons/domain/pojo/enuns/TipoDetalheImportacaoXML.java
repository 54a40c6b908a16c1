/*
 * Classifies what an XML import found for a record, with ids 0 to 4 in declaration order, and maps
 * each classification to the TipoAcaoDetalheImportacaoXML choices that go with it.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.List;
import java.util.Arrays;
import unnamed.XorStringDecoderA;

public enum TipoDetalheImportacaoXML implements AbstractEnum<Integer> {

	CADASTRO_NAO_ENCONTRADO(0),
	CADASTRO_INATIVO(1),
	NAO_DISTRIBUIDO(2),
	CADASTRO_ASSOCIADO(3),
	DIFERENTE_DO_CADASTRADO(4);

	private final Integer id;
	private final String descricao;

	private TipoDetalheImportacaoXML(Integer id) {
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

	@Override
	public String toString() {
		return descricao;
	}

	/** Acoes que o usuario pode escolher para um detalhe deste tipo na importacao do XML. */
	public List<TipoAcaoDetalheImportacaoXML> getAcoesDisponiveis() {
		// Each case returns a new fixed-size list. The first four cases pair a specific action
		// with SEM_ACAO, e.g. CADASTRO_INATIVO gives [ATIVAR, SEM_ACAO], while
		// CADASTRO_NAO_ENCONTRADO offers four options.
		switch (this) {
			case CADASTRO_NAO_ENCONTRADO:
				return Arrays.asList(TipoAcaoDetalheImportacaoXML.CADASTRAR, TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE,
						TipoAcaoDetalheImportacaoXML.ASSOCIAR, TipoAcaoDetalheImportacaoXML.SEM_ACAO);
			case CADASTRO_INATIVO:
				return Arrays.asList(TipoAcaoDetalheImportacaoXML.ATIVAR, TipoAcaoDetalheImportacaoXML.SEM_ACAO);
			case NAO_DISTRIBUIDO:
				return Arrays.asList(TipoAcaoDetalheImportacaoXML.DISTRIBUIR, TipoAcaoDetalheImportacaoXML.SEM_ACAO);
			case CADASTRO_ASSOCIADO:
				return Arrays.asList(TipoAcaoDetalheImportacaoXML.ATUALIZAR, TipoAcaoDetalheImportacaoXML.SEM_ACAO);
			// Reached by DIFERENTE_DO_CADASTRADO, and by any constant added without its own case,
			// which would then get ATUALIZAR and NAO_ATUALIZAR instead of a SEM_ACAO option.
			default:
				return Arrays.asList(TipoAcaoDetalheImportacaoXML.ATUALIZAR, TipoAcaoDetalheImportacaoXML.NAO_ATUALIZAR);
		}
	}
}
