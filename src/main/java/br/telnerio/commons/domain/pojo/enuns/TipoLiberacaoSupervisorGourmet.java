/*
 * Enumerates the 24 gourmet operations that need supervisor release. Ids run from 0 to 23 in
 * declaration order, so for every constant the id currently equals ordinal().
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoLiberacaoSupervisorGourmet implements AbstractEnum<Integer> {

	LIBERAR_MEIO_PAGAMENTO(0),
	CANCELAR_CONTA(1),
	CANCELAR_ITEM(2),
	REIMPRESSAO_TICKET_GOURMET(3),
	APLICAR_DESCONTO_NO_ITEM(4),
	APLICAR_DESCONTO_NO_SUBTOTAL(5),
	AGRUPAR_CONTA(6),
	CADASTRAR_CEP(7),
	BLOQUEAR_DESBLOQUEAR_CONTA(8),
	DESTRAVAR_CONTA(9),
	EFETUAR_PEDIDO_PARA_CLIENTE_TROTE(10),
	DIVIDIR_CONTA(11),
	CONCLUIR_TODAS_ENTREGAS(12),
	CONCLUIR_TODAS_PRODUCOES(13),
	ULTRAPASSAR_VALOR_MAXIMO_CONTA(14),
	TRANSFERIR_CONTA(15),
	REMOVER_TAXA_SERVICO(16),
	LIBERAR_QUANTIDADE(17),
	ALTERAR_ITEM(18),
	REIMPRIMIR_PEDIDO(19),
	REIMPRIMIR_ITEM(20),
	ABRIR_CONTA_CONFERIDA(21),
	SOLUCIONAR_CRITICAS_INTEGRACAO(22),
	/**
	 * CANCELAR_FATURAMENTO_PDV closes the list with id 23. A new constant needs an id not yet
	 * taken, since getId, not ordinal(), is the AbstractEnum key.
	 */
	CANCELAR_FATURAMENTO_PDV(23);

	private final Integer id;
	private final String descricao;

	private TipoLiberacaoSupervisorGourmet(Integer id) {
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
}
