/*
 * A field annotation kept at runtime, so reflection can read it. Every element has a default, so a
 * bare @AnotacaoItemTributavel is valid, and vincularItemTributavel is the only element that
 * defaults to true.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AnotacaoItemTributavel {

    String nomeAtributo() default "";

    boolean zerarAtributoNumericoParaRateio() default false;

    boolean converterEnum() default false;

    boolean vincularItemTributavel() default true;
}
