/*
 * Runtime-retained annotation allowed on types, methods and fields, so import code can read it by
 * reflection when mapping layout fields to table columns. Only descricao is required; the other
 * two elements have defaults.
 */
package br.telnerio.commons.core.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Campo de um layout de importação: a descrição mostrada ao usuário, a coluna da tabela (vazia: o nome do campo) e
 * as chaves estrangeiras pelas quais a coluna é alcançada quando não é da tabela base.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface AnotacaoImportacaoCampo {

    String descricao();

    String nomeColuna() default "";

    String[] chavesEstrangeiras() default {};
}
