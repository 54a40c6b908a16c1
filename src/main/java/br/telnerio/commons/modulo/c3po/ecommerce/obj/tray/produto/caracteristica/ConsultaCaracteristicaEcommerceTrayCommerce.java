/*
 * Top of the characteristic query shape: a list whose entries each wrap one
 * ConsultaCaracteristicaPropertyCommerceTrayCommerce, so reading a name or id takes two hops per
 * entry.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica;

import java.util.List;

public class ConsultaCaracteristicaEcommerceTrayCommerce {

	private List<ConsultaCaracteristicaPropertiesCommerceTrayCommerce> caracteristica;

	public List<ConsultaCaracteristicaPropertiesCommerceTrayCommerce> getCaracteristica() {
		return caracteristica;
	}

	public void setCaracteristica(List<ConsultaCaracteristicaPropertiesCommerceTrayCommerce> caracteristica) {
		this.caracteristica = caracteristica;
	}
}
