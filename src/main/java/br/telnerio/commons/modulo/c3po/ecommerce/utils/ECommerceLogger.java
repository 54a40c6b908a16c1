package br.telnerio.commons.modulo.c3po.ecommerce.utils;

public class ECommerceLogger {
}
