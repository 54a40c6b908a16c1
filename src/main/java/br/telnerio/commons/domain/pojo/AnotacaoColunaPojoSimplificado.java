package br.telnerio.commons.domain.pojo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Define os atributos que serão usadas pelas visões do pojo simplificado.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AnotacaoColunaPojoSimplificado {

  /**
   * Se o campo é visivel ou não
   */
  boolean visivel() default true;

  /**
   * Descrição da etiqueta da coluna
   */
  String descricao() default "";

  /**
   * Nome do grupo ao qual a coluna pertence
   */
  String nomeGrupo() default "";

  /**
   * Classe da coluna
   */
  Class<?> tipoDado() default Void.class;

  /**
   * Define se o campo será adicionado na visão padrão
   */
  boolean colunaDefault() default false;

  /**
   * Define o tamanho da coluna. Default: 20.
   */
  int tamanho() default 20;
}
