/*
 * Middle layer of the characteristic query shape, wrapping exactly one name-and-id object; callers
 * reach it through getConsultaCategoria, which returns null when unset.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica;

public class ConsultaCaracteristicaPropertiesCommerceTrayCommerce {

	private ConsultaCaracteristicaPropertyCommerceTrayCommerce consultaCategoria;

	public ConsultaCaracteristicaPropertyCommerceTrayCommerce getConsultaCategoria() {
		return consultaCategoria;
	}

	public void setConsultaCategoria(ConsultaCaracteristicaPropertyCommerceTrayCommerce consultaCategoria) {
		this.consultaCategoria = consultaCategoria;
	}
}
