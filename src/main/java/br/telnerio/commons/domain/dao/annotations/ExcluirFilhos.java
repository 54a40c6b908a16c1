/*
 * Type-level annotation kept at runtime for reflection; tabelas is required, while campos defaults
 * to an empty array and may be left out.
 */
package br.telnerio.commons.domain.dao.annotations;

import br.telnerio.commons.domain.dao.AbstractDAO;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tabelas filhas (e o campo que referencia o registro mestre) que são excluídas
 * junto com o registro do DAO anotado.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExcluirFilhos {

	String[] tabelas();

	String[] campos() default {};
}
