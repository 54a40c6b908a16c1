/*
 * Base for public-API write request bodies; subclasses return their record from getLayout.
 */
package br.telnerio.api.publicapi.importacao.base;

/** Corpo de uma requisição de gravação da API pública: o registro do layout a importar. */
public abstract class RequestLayout<T> {

    public abstract T getLayout();
}
