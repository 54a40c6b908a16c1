/*
 * Runtime annotation on record classes. RegistroSedifSn.getRegistro reads registro by reflection,
 * which is why the retention is RUNTIME.
 */
package br.telnerio.commons.sped.sedifsn;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface RegistroSedifSnAnotacao {

	String registro();

	String descricao();
}
