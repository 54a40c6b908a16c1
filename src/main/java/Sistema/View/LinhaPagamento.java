/*
 * Holds one payment line (operation, description, document, amount and line type) with plain
 * getters and setters, plus a static routine that undoes a two-key XOR over a string.
 */
package Sistema.View;

import java.math.BigDecimal;

public class LinhaPagamento {

   private String operacao;
   private String descricao;
   private String documento;
   private BigDecimal valor;
   private TipoLinhaPagamento tipo;

   /**
    * A null operation reads as an empty string, and getDocumento does the same for the document,
    * so callers need no null check there; description and value are returned as stored and can be
    * null.
    */
   public String getOperacao() {
      return this.operacao != null ? this.operacao : "";
   }

   public void setOperacao(final String operacao) {
      this.operacao = operacao;
   }

   public String getDescricao() {
      return this.descricao;
   }

   public void setDescricao(final String descricao) {
      this.descricao = descricao;
   }

   public String getDocumento() {
      return this.documento != null ? this.documento : "";
   }

   public void setDocumento(final String documento) {
      this.documento = documento;
   }

   public BigDecimal getValor() {
      return this.valor;
   }

   public void setValor(final BigDecimal valor) {
      this.valor = valor;
   }

   public TipoLinhaPagamento getTipo() {
      return tipo;
   }

   public void setTipo(final TipoLinhaPagamento tipo) {
      this.tipo = tipo;
   }

   /**
    * Walks the string from its last character to its first, XOR-ing each character with one of two
    * keys that alternate by distance from the end. Example for length 3: index 2 uses key3, index
    * 1 uses key2 and index 0 uses key3 again. The output has the same length as the input, and a
    * null argument throws NullPointerException at length().
    */
   public static String decryptString(final String encryptedString) {

      var key1 = 0x51;
      var length = encryptedString.length();
      var decryptedChars = new char[length];
      var key2 = 0x5F;
      var key3 = 0x31;

      for (int i = length - 1; i >= 0; i--) {

         // Decriptografa os caracteres de trás para frente alternando as chaves XOR
         if (((length - 1 - i) & 1) == 0) {
            decryptedChars[i] = (char) (encryptedString.charAt(i) ^ key3);
         } else {
            decryptedChars[i] = (char) (encryptedString.charAt(i) ^ key2);
         }
      }

      return new String(decryptedChars);
   }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String decryptLong(String s) {
        return s;
    }
}
