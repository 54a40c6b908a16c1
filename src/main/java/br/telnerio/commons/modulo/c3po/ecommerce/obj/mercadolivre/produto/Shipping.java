package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import java.util.List;

public class Shipping {

	private List<ShippingFreeMethods> shippingFreeMethods;
	private String methods;
	private String costs;
	private boolean freeShipping;
	private boolean localPickUp;
	private String mode;

	public List<ShippingFreeMethods> getShippingFreeMethods() {
		return shippingFreeMethods;
	}

	public void setShippingFreeMethods(List<ShippingFreeMethods> shippingFreeMethods) {
		this.shippingFreeMethods = shippingFreeMethods;
	}

	public String getMethods() {
		return methods;
	}

	public void setMethods(String methods) {
		this.methods = methods;
	}

	public String getCosts() {
		return costs;
	}

	public void setCosts(String costs) {
		this.costs = costs;
	}

	public boolean isFreeShipping() {
		return freeShipping;
	}

	public void setFreeShipping(boolean freeShipping) {
		this.freeShipping = freeShipping;
	}

	public boolean isLocalPickUp() {
		return localPickUp;
	}

	public void setLocalPickUp(boolean localPickUp) {
		this.localPickUp = localPickUp;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
