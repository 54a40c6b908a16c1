/*
 * Single-method contract through which each logger appends an argument array's text to a caller's
 * StringBuilder.
 */
package Sistema.ImpressorasFiscais.TratadorLog;

public abstract interface LogarParametrosEcf
{
  public abstract void adicionaParametros(StringBuilder str, Object[] params);
}
