package br.telnerio.commons.domain.pojo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotation is kept at runtime and placed on types, so the view code and description are read
 * by reflection from the annotated class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AnotacaoVisaoPojoSimplificado {

  /**
   * Descrição da visão pojo simplificado
   */
  String descricao() default "";

  /**
   * Código do pojo simplificado
   */
  String codigo() default "";
}
