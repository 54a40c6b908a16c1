/*
 * Standalone entry point for the ECF authorization window. It creates a PdvControl with a fresh
 * Configuracao, connects to the local database, deletes a file if it exists and shows
 * JanelaAutorizarEcfWS. If the connection fails it shows a message and returns without calling
 * saidaSistema.
 */
package Sistema.Util.PdvConf;

import Sistema.Control.LogoutAcao;
import Sistema.Control.PdvControl;
import Sistema.Model.Configuracao;
import Sistema.RN.ControladorReducaoZPdv;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import Sistema.Sql.ConexaoEvdeMex;
import Sistema.View.JanelaAutorizarEcfWS;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.File;

public class AutorizacaoEcf {

  public static void main(final String[] args) {
    new AutorizacaoEcf().autoriza();
  }

  private void autoriza() {
    final PdvControl control = new PdvControl(null);
    control.setConfiguracao(new Configuracao());
    try {
      ConexaoEvdeMex.conectarBaseLocal();
    } catch (UnicoMensagemUsuarioException ex) {
      control.exibeMensagem(ControladorReducaoZPdv.decodeText(""), LoginSelfCheckout.decodeText(""));
      return;
    }
    final File file = new File(ControladorReducaoZPdv.decodeText(""));
    // A failed delete is only logged with the file path; the window still opens.
    if (file.exists() && !file.delete()) {
      control.getLog().escreve("", LoginSelfCheckout.decodeText("").concat(file.getPath()));
    }
    final JanelaAutorizarEcfWS view = new JanelaAutorizarEcfWS(control);
    view.setVisible(true);
    LogoutAcao.saidaSistema(0);
  }

  /**
   * XORs each character with one of two keys, walking from the last character to the first and
   * alternating keys. The last character always uses chaveFinal: for length 3, index 2 uses
   * chaveFinal, index 1 chaveAnterior and index 0 chaveFinal. Because XOR undoes itself, running
   * the result through again returns the input. An empty input gives an empty string.
   */
  public static String decodeText(final String texto) {
    final int base = 4 << 4 ^ 1 << 1;
    final int tam = texto.length();
    final char[] array = new char[tam];
    final int chaveAnterior = 5 << 3;
    final int chaveFinal = (3 ^ 5) << 3 ^ 1;
    // percorre do fim para o inicio, alternando as duas chaves
    for (int i = tam - 1; i >= 0;) {
      array[i] = (char) (texto.charAt(i) ^ chaveFinal);
      i--;
      if (i < 0) {
        break;
      }
      array[i] = (char) (texto.charAt(i) ^ chaveAnterior);
      i--;
    }
    return new String(array);
  }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }
}
