/*
 * Holds the indPres codes, which jump from 5 to 9 for NAO_PRESENCIAL_OUTROS. It adds a rule on
 * when an intermediary indicator is required and a list filtered for NF-e.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Indicador de presença do comprador (campo indPres da NF-e).
 */
public enum PresencaConsumidorNFE implements AbstractEnum<Integer> {

	NAO_SE_APLICA(0),
	PRESENCIAL(1),
	NAO_PRESENCIAL_INTERNET(2),
	NAO_PRESENCIAL_TELEATENDIMENTO(3),
	NFCE_ENTREGA_DOMICILIO(4),
	PRESENCIAL_FORA_ESTABELECIMENTO(5),
	NAO_PRESENCIAL_OUTROS(9);

	private final Integer id;
	private final String descricao;

	private PresencaConsumidorNFE(Integer id) {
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

	/**
	 * True for codes 2, 3, 4 and 9; false for NAO_SE_APLICA (0), PRESENCIAL (1) and
	 * PRESENCIAL_FORA_ESTABELECIMENTO (5).
	 */
	public boolean isIntermediadorMarketplaceObrigatorio() {
		return Arrays.asList(NAO_PRESENCIAL_INTERNET, NAO_PRESENCIAL_TELEATENDIMENTO, NFCE_ENTREGA_DOMICILIO, NAO_PRESENCIAL_OUTROS).contains(this);
	}

	/**
	 * Copies values() into a mutable ArrayList and drops NFCE_ENTREGA_DOMICILIO, leaving six
	 * constants in declaration order.
	 */
	public static List<PresencaConsumidorNFE> buscarListaNfe() {
		List<PresencaConsumidorNFE> lista = new ArrayList<>(Arrays.asList(values()));
		lista.remove(NFCE_ENTREGA_DOMICILIO);
		return lista;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
