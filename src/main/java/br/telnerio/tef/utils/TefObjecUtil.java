/*
 * Offers a null check that throws the checked UniTefException with a message the caller supplies.
 */
package br.telnerio.tef.utils;

import br.telnerio.tef.domain.exceptions.UniTefException;

/**
 * Classe de utilitário para Objeto
 * 
 *
 */
public class TefObjecUtil {

	private TefObjecUtil() {

	}

	public static void requireNonNull(Object obj, String msg)
			throws UniTefException {
		if (obj == null) {
			throw new UniTefException(msg);
		}
	}

}
