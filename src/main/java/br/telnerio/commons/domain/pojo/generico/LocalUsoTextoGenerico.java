/*
 * Lists where a TextoGenerico can be used, mostly e-mail kinds, with ids 0 to 15.
 * getListaValoresDisponiveis narrows the list the user may pick from, and isExibirAssunto says
 * whether a subject applies.
 */
package br.telnerio.commons.domain.pojo.generico;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum LocalUsoTextoGenerico implements AbstractEnum<Integer> {

	EMAIL_CLIENTE(0),
	EMAIL_COBRANCA(1),
	EMAIL_COTACAO_COMPRA(2),
	EMAIL_INADIMPLENCIA(3),
	EMAIL_NFE(4),
	EMAIL_NFE_CANCELADA(5),
	EMAIL_NFSE(6),
	EMAIL_NFSE_CANCELADA(7),
	EMAIL_ORDEM_SERVICO(8),
	EMAIL_PEDIDO_COMPRA(9),
	EMAIL_PEDIDO_OU_ORCAMENTO(10),
	EMAIL_PROSPECT(11),
	EMAIL_UNIPLUS_SHOP_COMPRA(12),
	EMAIL_UNIPLUS_SHOP_ENVIO(13),
	EMAIL_WHATSAPP_ANIVERSARIANTE(14),
	RELATORIO_CONTRATO(15);

	private final Integer id;
	private final String descricao;

	private LocalUsoTextoGenerico(Integer id) {
		this.id = id;
		// Text comes from XorStringDecoderA once per constant at class load and is shared by
		// getDescricao and toString.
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
	 * Locais de uso cujo texto o usuario cadastra; cobranca, aniversariante e os e-mails da loja virtual tem texto proprio.
	 */
	public static List<LocalUsoTextoGenerico> getListaValoresDisponiveis() {
		List<LocalUsoTextoGenerico> lista = new ArrayList<>();
		for (LocalUsoTextoGenerico local : values()) {
			// Four locais are left out, so the list holds twelve of the sixteen constants, in
			// declaration order.
			if (local != EMAIL_COBRANCA && local != EMAIL_WHATSAPP_ANIVERSARIANTE && local != EMAIL_UNIPLUS_SHOP_COMPRA
					&& local != EMAIL_UNIPLUS_SHOP_ENVIO) {
				lista.add(local);
			}
		}
		return lista;
	}

	@Override
	public String toString() {
		return descricao;
	}

	/**
	 * Returns false for RELATORIO_CONTRATO and EMAIL_WHATSAPP_ANIVERSARIANTE, the two locais that
	 * are not sent as e-mail; every other local shows the subject.
	 */
	public boolean isExibirAssunto() {
		return this != RELATORIO_CONTRATO && this != EMAIL_WHATSAPP_ANIVERSARIANTE;
	}
}
