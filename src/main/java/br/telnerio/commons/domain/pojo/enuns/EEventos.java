/*
 * Seven event kinds with ids 0 to 6, each paired with an access value and a description read from
 * XorStringDecoderA at construction.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum EEventos implements AbstractEnum<Integer> {

	/**
	 * Every constant takes PerfilPermissaoAcesso.INCLUSIVO.getId(), evaluated while this enum
	 * initializes, so that enum gets initialized first. acesso holds the raw id, not the constant.
	 */
	TIPO_DOC_FINANCEIRO_RECEBER(0, PerfilPermissaoAcesso.INCLUSIVO.getId()),
	TIPO_DOC_FINANCEIRO_PAGAR(1, PerfilPermissaoAcesso.INCLUSIVO.getId()),
	FORNECEDOR(2, PerfilPermissaoAcesso.INCLUSIVO.getId()),
	CLIENTE(3, PerfilPermissaoAcesso.INCLUSIVO.getId()),
	CFOP(4, PerfilPermissaoAcesso.INCLUSIVO.getId()),
	LOCAL_ESTOQUE(5, PerfilPermissaoAcesso.INCLUSIVO.getId()),
	CONDICAO_PAGAMENTO(6, PerfilPermissaoAcesso.INCLUSIVO.getId());

	private final Integer id;
	private final String descricao;
	private final Integer acesso;

	private EEventos(Integer id, Integer acesso) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.acesso = acesso;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public Integer getAcesso() {
		return acesso;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
