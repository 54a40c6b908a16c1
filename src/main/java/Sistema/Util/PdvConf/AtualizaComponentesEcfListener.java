/*
 * Single-method callback, invoked with no arguments; implementers decide what atualizar refreshes.
 */
package Sistema.Util.PdvConf;

public interface AtualizaComponentesEcfListener {

  void atualizar();
}
