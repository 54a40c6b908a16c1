/*
 * Method annotation that names a LogarParametrosEcf implementation for the annotated method. It is
 * kept at runtime so reflection can read it.
 */
package Sistema.ImpressorasFiscais.TratadorLog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({java.lang.annotation.ElementType.METHOD})
public  @interface LogarMetodoEcf
{
  // The default is the interface itself rather than any implementing class.
  Class<? extends LogarParametrosEcf> classeLogParametros() default LogarParametrosEcf.class;
}
