/*
 * Holds one validation result: an error code, a message and the Swing component it refers to. The
 * three-argument constructor is the only way to set them, and the no-argument one leaves all three
 * null.
 */
package Sistema.Util.PdvConf.Controle;

import javax.swing.JComponent;

public class ValidacaoControle {
   private String codigoErro;
   private String mensagem;
   private JComponent component;

   public ValidacaoControle() {
   }

   public ValidacaoControle(String codigoErro, String mensagem, JComponent component) {
      this.codigoErro = codigoErro;
      this.mensagem = mensagem;
      this.component = component;
   }

   public String getCodigoErro() {
      return this.codigoErro;
   }

   public String getMensagem() {
      return this.mensagem;
   }

   public JComponent getComponent() {
      return this.component;
   }
}
