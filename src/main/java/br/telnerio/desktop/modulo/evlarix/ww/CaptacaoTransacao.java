package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.modulo.evlarix.regranegocio.CaptacaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CaptacaoTransacao extends JanelaTransacao<CaptacaoView> {
  
  /**
   * Construtor da classe
   * @param idJanela id da janela
   * @param titulo titulo da janela
   */
  public CaptacaoTransacao(String idJanela, String titulo) {
    super(idJanela, titulo);
    setTransacaoImprimivel(false);
    setRegraNegocio(CaptacaoRN.getInstance());
    setFormPanel(new CaptacaoView());
  }
}
