/*
 * Enumerates e-commerce integrations with ids 0 to 12 in declaration order. Besides id and
 * descricao, it offers per-constant answers for membership, synchronization, percentage pricing
 * and the default batch size.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoIntegracaoEcommerce implements AbstractEnum<Integer> {

	CONECTAVENDA(0),
	MERCOS(1),
	MADEIRAMADEIRA(2),
	MERCADO_LIVRE(3),
	CLIMBA(4),
	TRAY(5),
	NUVEMSHOP(6),
	UNIPLUS_SHOP(7),
	OUTROS(8),
	HUB2B(9),
	MAGAZORD(10),
	MAGENTO(11),
	WOOCOMERCE(12);

	private final Integer id;
	private final String descricao;

	private TipoIntegracaoEcommerce(Integer id) {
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

	public boolean in(TipoIntegracaoEcommerce... valores) {
		return Arrays.asList(valores).contains(this);
	}

	public boolean isSincroniza() {
		// True for every constant except OUTROS; the one-element list check is equivalent to this
		// != OUTROS.
		return !Arrays.asList(OUTROS).contains(this);
	}

	public boolean isCalculaPercentualPreco() {
		// Seven of the thirteen constants qualify. TRAY, MERCOS, CLIMBA, MAGENTO, UNIPLUS_SHOP and
		// OUTROS return false.
		return Arrays.asList(MERCADO_LIVRE, MADEIRAMADEIRA, MAGAZORD, HUB2B, CONECTAVENDA, NUVEMSHOP, WOOCOMERCE).contains(this);
	}

	/** Produtos por rodada de sincronizacao quando a configuracao nao informa limite. */
	public int getQuantidadePadraoSincronizacao() {
		// Returns the same value for every constant; the method does not look at this.
		return 50;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
