package br.telnerio.commons.domain.pojo.fiscal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Liga a classe a uma aba da planilha de classificação tributária (aba, coluna identificadora) e cada
 * atributo a uma coluna dessa aba.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface AnotacaoClassificacaoTributaria {

    String aba() default "";

    String coluna() default "";

    int colunaIdentificadora() default 0;
}
