/*
 * Defines the DAV states, each with an Integer id, an edit flag, the TipoAcaoExcluir applied on
 * removal and a description from XorStringDecoderA.decode. Callers test states with in and fetch a
 * fixed set of ids through getArrayStatusUsaFlex.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum StatusDAV implements AbstractEnum<Integer> {

	/**
	 * Ids run 0 to 17 in declaration order and are explicit, so reordering constants changes
	 * ordinal() but not getId. Only FECHADO, INCLUIDO_POR_CLIENTE, ABERTO and AGUARDANDO_PAGAMENTO
	 * use EXCLUIR; all others use CANCELAR.
	 */
	PDV(0, false, TipoAcaoExcluir.CANCELAR),
	FECHADO(1, true, TipoAcaoExcluir.EXCLUIR),
	CANCELADO(2, false, TipoAcaoExcluir.CANCELAR),
	AGUARDANDO_FATURAMENTO(3, true, TipoAcaoExcluir.CANCELAR),
	PARCIAL(4, true, TipoAcaoExcluir.CANCELAR),
	NOTAFISCAL_GERADA(5, false, TipoAcaoExcluir.CANCELAR),
	PEDIDO_ENVIADO(6, false, TipoAcaoExcluir.CANCELAR),
	PEDIDO_ENTREGUE(7, false, TipoAcaoExcluir.CANCELAR),
	CANCELADO_PDV(8, false, TipoAcaoExcluir.CANCELAR),
	INCLUIDO_POR_CLIENTE(9, true, TipoAcaoExcluir.EXCLUIR),
	ABERTO(10, true, TipoAcaoExcluir.EXCLUIR),
	TRANSFORMADO(11, false, TipoAcaoExcluir.CANCELAR),
	AGUARDANDO_PAGAMENTO(12, true, TipoAcaoExcluir.EXCLUIR),
	PREVENDA_GERADO(13, false, TipoAcaoExcluir.CANCELAR),
	PEDIDO_GERADO(14, false, TipoAcaoExcluir.CANCELAR),
	MESCLADO(15, false, TipoAcaoExcluir.CANCELAR),
	DUPLICADO(16, false, TipoAcaoExcluir.CANCELAR),
	ORDEM_SERVICO_GERADA(17, false, TipoAcaoExcluir.CANCELAR);

	private final Integer id;
	private final String descricao;
	private final boolean podeAlterar;
	private final TipoAcaoExcluir tipoAcaoExcluir;

	private StatusDAV(Integer id, boolean podeAlterar, TipoAcaoExcluir tipoAcaoExcluir) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.podeAlterar = podeAlterar;
		this.tipoAcaoExcluir = tipoAcaoExcluir;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isPodeAlterar() {
		return podeAlterar;
	}

	public TipoAcaoExcluir getTipoAcaoExcluir() {
		return tipoAcaoExcluir;
	}

	public boolean in(StatusDAV... valores) {
		return Arrays.asList(valores).contains(this);
	}

	public static Integer[] getArrayStatusUsaFlex() {
		// Builds a new array on each call, so a caller may change it without affecting others; it
		// holds the ids 1, 0, 5, 4, 7, 13, 14, 17.
		return new Integer[] { FECHADO.id, PDV.id, NOTAFISCAL_GERADA.id, PARCIAL.id, PEDIDO_ENTREGUE.id, PREVENDA_GERADO.id, PEDIDO_GERADO.id, ORDEM_SERVICO_GERADA.id };
	}

	@Override
	public String toString() {
		return descricao;
	}
}
