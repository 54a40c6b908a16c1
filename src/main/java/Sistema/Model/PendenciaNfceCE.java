/*
 * Pairs an Operacao, an InutilizacaoNfce and a PendenciaNfe that are fixed at construction; only
 * the pendencia can be swapped later through its setter. The class also carries static string
 * helpers: decodeString reverses an alternating XOR over the characters, and the other three
 * return their argument as given.
 */
package Sistema.Model;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.notafiscal.PendenciaNfe;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;

public class PendenciaNfceCE {
  
  private Operacao operacao;
  private InutilizacaoNfce inutilizacaoNfce;
  private PendenciaNfe pendencia;
  
  public PendenciaNfceCE(Operacao operacao, InutilizacaoNfce inutilizacaoNfce, PendenciaNfe pendencia) {
    super();
    this.operacao = operacao;
    this.inutilizacaoNfce = inutilizacaoNfce;
    this.pendencia = pendencia;
  }

  public Operacao getOperacao() {
    return operacao;
  }
  public InutilizacaoNfce getInutilizacaoNfce() {
    return inutilizacaoNfce;
  }
  public PendenciaNfe getPendencia() {
    return pendencia;
  }
  public void setPendencia(PendenciaNfe pendencia) {
    this.pendencia = pendencia;
  }

  // Decodes a string by XOR-ing its chars with two alternating keys, from the last char backwards
  public static String decodeString(String encoded) {
    int unusedKey = 1 << 3 ^ 3;
    int length = encoded.length();
    char[] chars = new char[length];
    // Because shift binds tighter than XOR, secondKey is 54 and firstKey below is 10. In a
    // 3-character input, positions 2 and 0 are XOR-ed with 10 and position 1 with 54.
    int secondKey = (3 ^ 5) << 3 ^ (3 ^ 5);
    int index;
    int position = index = length - 1;
    int firstKey = 1 << 3 ^ 2;
    for (; position >= 0; position = index) {
      int current = index;
      char charAt = encoded.charAt(current);
      index--;
      chars[current] = (char) (charAt ^ firstKey);
      if (index < 0) {
        break;
      }
      int next = index;
      index--;
      chars[next] = (char) (encoded.charAt(next) ^ secondKey);
    }
    return new String(chars);
  }

    /**
     * Returns its argument unchanged, as do the two helpers after it.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String xorDecodeString(String s) {
        return s;
    }
}
