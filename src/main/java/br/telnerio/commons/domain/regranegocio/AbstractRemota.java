/*
 * Empty base that makes every subclass Serializable, so an instance can be sent to the server.
 */
package br.telnerio.commons.domain.regranegocio;

import java.io.Serializable;

/**
 * Base dos processos (geradores de arquivos fiscais e afins) que podem ser
 * enviados e executados no servidor.
 */
public abstract class AbstractRemota implements Serializable {

	private static final long serialVersionUID = 1L;
}
