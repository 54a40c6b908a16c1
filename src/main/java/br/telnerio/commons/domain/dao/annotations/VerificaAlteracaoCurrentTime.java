/*
 * Runtime-retained annotation that can be placed only on types; its one element, descricaoExcecao,
 * is optional because it has a default.
 */
package br.telnerio.commons.domain.dao.annotations;

import br.telnerio.commons.domain.dao.AbstractDAO;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Ao alterar, verifica se o registro foi alterado por outro usuário desde que
 * foi carregado.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VerificaAlteracaoCurrentTime {

	String descricaoExcecao() default "";
}
