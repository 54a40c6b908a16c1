/*
 * Field annotation kept at runtime. ATRIBUTO has no default, so every use must give it, while
 * IMAGEM defaults to false.
 */
package br.telnerio.commons.domain.pojo.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FileWeb {

    String ATRIBUTO();

    boolean IMAGEM() default false;
}
