/*
 * Runtime-kept class annotation whose registro value RegistroSped.getRegistro reads to write each
 * record's identifier field.
 */
package br.telnerio.commons.sped.fiscal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface RegistroSpedFiscalAnotacao {

	String registro();

	String descricao();
}
