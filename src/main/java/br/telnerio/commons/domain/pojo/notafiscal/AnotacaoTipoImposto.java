/*
 * A method annotation kept at runtime for reflection. nomeAtributo has no default and must always
 * be given. The five tax-kind flags default to false and can be combined on one method.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AnotacaoTipoImposto {

    String nomeAtributo();

    boolean isIcms() default false;

    boolean isIcmsSubstituicao() default false;

    boolean isPisCofins() default false;

    boolean isIpi() default false;

    boolean isDiferencialICMSEntrada() default false;
}
