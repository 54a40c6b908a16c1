/*
 * Marks a field as a pendency report column, kept at runtime for reflection.
 */
package evdemex.geracaoarquivo.blocox;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Coluna da tabela de pendências do Bloco X: título e largura exibidos para o atributo anotado
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColunaPendenciaBlocoX {

    String nome();

    /**
     * Fields annotated without largura get width 100.
     */
    int largura() default 100;
}
