package br.telnerio.commons.core.integracaomercafacil.model;

public class CouponMercaFacil {
}
