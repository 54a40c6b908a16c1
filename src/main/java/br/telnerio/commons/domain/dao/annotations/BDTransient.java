package br.telnerio.commons.domain.dao.annotations;

import br.telnerio.commons.domain.dao.AbstractDAO;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Atributo do pojo que não é persistido na tabela.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface BDTransient {

}
