/*
 * Transaction window for generic texts: the constructor passes the name and action name to
 * JanelaTransacao, then installs a new TextoGenericoView as its form and the TextoGenericoRN
 * singleton as its business rules.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TextoGenericoTransacao extends JanelaTransacao<TextoGenericoView> {

  public static final long serialVersionUID = -20322986186725877L;

  /**
   * Construtor da janela de Transação
   *
   * @param nome
   * @param nomeAcao
   */
  public TextoGenericoTransacao(final String nome, final String nomeAcao) {
    super(nome, nomeAcao);
    setFormPanel(new TextoGenericoView());
    setRegraNegocio(TextoGenericoRN.getInstance());
  }
}
