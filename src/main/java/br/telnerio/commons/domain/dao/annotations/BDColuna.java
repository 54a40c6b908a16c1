/*
 * Retained at runtime and allowed only on fields, so reflection can read it; nome is required
 * because it has no default.
 */
package br.telnerio.commons.domain.dao.annotations;

import br.telnerio.commons.domain.dao.AbstractDAO;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Nome da coluna da tabela quando difere do nome do atributo do pojo.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BDColuna {

	String nome();
}
