/*
 * Inherits everything from VendaNfceItem unchanged. Only the type sets these items apart.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.VendaNfceItem;

/**
 * Item da venda NFC-e em digitacao (ver VendaNfceTemporario).
 */
public class VendaNfceTemporarioItem extends VendaNfceItem {

    private static final long serialVersionUID = 1L;
}
