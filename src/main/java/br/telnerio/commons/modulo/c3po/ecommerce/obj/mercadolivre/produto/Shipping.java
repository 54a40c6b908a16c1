/*
 * Shipping configuration of a listing: free methods, method ids, custom costs, free shipping and
 * local pick-up flags, mode and logistic type. ShippingFreeMethods and ShippingCosts are the
 * element types of its lists, and each list stays null unless set or bound.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Shipping {

	@JsonProperty("free_methods")
	private List<ShippingFreeMethods> shippingFreeMethods;
	/**
	 * methods is a list of numeric ids with no annotation, so the key is methods.
	 */
	private List<Long> methods;
	private List<ShippingCosts> costs;
	/**
	 * free_shipping and local_pick_up are Boolean wrappers; null means unset, so unboxing them
	 * directly can throw NullPointerException.
	 */
	@JsonProperty("free_shipping")
	private Boolean freeShipping;
	@JsonProperty("local_pick_up")
	private Boolean localPickUp;
	/**
	 * mode has no annotation, so it binds to the key mode as a plain String with no check on its
	 * value.
	 */
	private String mode;
	@JsonProperty("logistic_type")
	private String logisticType;

	public List<ShippingFreeMethods> getShippingFreeMethods() {
		return shippingFreeMethods;
	}

	public void setShippingFreeMethods(List<ShippingFreeMethods> shippingFreeMethods) {
		this.shippingFreeMethods = shippingFreeMethods;
	}

	public List<Long> getMethods() {
		return methods;
	}

	public void setMethods(List<Long> methods) {
		this.methods = methods;
	}

	public List<ShippingCosts> getCosts() {
		return costs;
	}

	public void setCosts(List<ShippingCosts> costs) {
		this.costs = costs;
	}

	public Boolean getFreeShipping() {
		return freeShipping;
	}

	public void setFreeShipping(Boolean freeShipping) {
		this.freeShipping = freeShipping;
	}

	public Boolean getLocalPickUp() {
		return localPickUp;
	}

	public void setLocalPickUp(Boolean localPickUp) {
		this.localPickUp = localPickUp;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getLogisticType() {
		return logisticType;
	}

	public void setLogisticType(String logisticType) {
		this.logisticType = logisticType;
	}
}
