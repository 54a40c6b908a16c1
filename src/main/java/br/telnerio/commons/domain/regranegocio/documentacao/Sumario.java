/*
 * Immutable value for one table-of-contents entry. Its package-private final fields are set once
 * by the constructor and read directly by classes in the same package.
 */
package br.telnerio.commons.domain.regranegocio.documentacao;

/**
 * Entrada do sumário do manual em PDF: a página onde o tópico começa, o título mostrado e a âncora local para onde o
 * título aponta.
 */
class Sumario {

	final Integer numeroPagina;
	final String titulo;
	final String ancora;

	Sumario(Integer numeroPagina, String titulo, String ancora) {
		this.numeroPagina = numeroPagina;
		this.titulo = titulo;
		this.ancora = ancora;
	}
}
