package br.telnerio.commons.domain.pojo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Utilizada no campo para saber o tipo do custo ou preço que está sendo usado,
 * para definir os decimais.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AnotacaoDecimalCustoPrecoProduto {

  /**
   * Utilizar custo
   */
  int CUSTO = 1;

  /**
   * Utilizar preço
   */
  int PRECO = 2;

  /**
   * Define se será utilizado o custo ou preço do produto para utilizar os _decimais_
   */
  boolean buscarProduto() default true;

  /**
   * Decimais usados por padrão.
   * Padrão: 2.
   */
  int decimais() default 2;

  /**
   * _Obrigatório_
   * Tipo para buscar no produto.
   * Use as contantes.
   * @see AnotacaoDecimalCustoPrecoProduto#CUSTO
   * @see AnotacaoDecimalCustoPrecoProduto#PRECO
   */
  int tipo();
}
