package br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech;

/**
 * Tipos de promoção enviados pela Scanntech (os nomes são os do serviço, lidos do JSON pelo nome da constante).
 */
public enum TipoPromocaoScanntech {

	/** Leve N, pague X. */
	LLEVA_PAGA,
	/** Preço fixo para o conjunto de itens. */
	PRECIO_FIJO,
	/** Desconto de valor fixo. */
	DESCUENTO_FIJO,
	/** Brinde na compra dos itens da condição. */
	ADICIONAL_REGALO,
	/** Desconto percentual. */
	DESCUENTO_VARIABLE,
	/** Desconto percentual nos itens do benefício. */
	ADICIONAL_DESCUENTO
}
