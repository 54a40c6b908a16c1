/*
 * Builds and prints a test page on a non-fiscal printer using the settings currently entered in
 * the printer tab. configurarImpressora reads the tab's widgets for model, printer name, code
 * page, header lines, logo path, line feed count, spacing and accent removal, picks a header and
 * initializes a printer obtained from the factory. paginaTeste then prints text made of column
 * rulers sized by the printer's getColunas widths. The tab and the branch given to the constructor
 * are the only shared state, and the branch must be non-null.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.Tef.auttar.AuttarUtil;
import Sistema.Util.PdvConf.Aba.ImpressoraNaoFiscalAba;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalFactory;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalPDF;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import evdemex.nfce.ImpressaoDanfe;
import evdemex.nfce.ImpressaoDanfePDF;

public class TesteImpressao {
   private ImpressoraNaoFiscalAba impressoraAba;
   private Filial filial;

   /**
    * Rejects a null branch up front, because every header path in configurarImpressora passes it
    * to the danfe header builders; the tab itself is not checked.
    */
   public TesteImpressao(ImpressoraNaoFiscalAba impressoraAba, Filial filial) throws UnicoMensagemUsuarioException {
      if(filial == null) {
         throw new UnicoMensagemUsuarioException(CancelaOperacaoAberta.xorDecodeText(""), AuttarUtil.decodeXorString(""));
      } else {
         this.impressoraAba = impressoraAba;
         this.filial = filial;
      }
   }

   /**
    * Joins the six header fields in order and skips null or empty ones, so a tab with all header
    * fields blank yields a zero-length builder, which configurarImpressora reads as a request for
    * the default header.
    */
   public StringBuilder getCabecalhoConfigurado() {
      StringBuilder cabecalho = new StringBuilder(256);
      this.addCabecalho(this.impressoraAba.getTextCabecalho1().getText(), cabecalho);
      this.addCabecalho(this.impressoraAba.getTextCabecalho2().getText(), cabecalho);
      this.addCabecalho(this.impressoraAba.getTextCabecalho3().getText(), cabecalho);
      this.addCabecalho(this.impressoraAba.getTextCabecalho4().getText(), cabecalho);
      this.addCabecalho(this.impressoraAba.getTextCabecalho5().getText(), cabecalho);
      this.addCabecalho(this.impressoraAba.getTextCabecalho6().getText(), cabecalho);
      return cabecalho;
   }

   private void addCabecalho(String strCabecalho, StringBuilder sb) {
      if(!Util.stringNullOrEmpty(strCabecalho)) {
         // Each non-empty line gets the same fixed separator appended after it.
         sb.append(strCabecalho).append(CancelaOperacaoAberta.xorDecodeText(""));
      }

   }

   /**
    * Checks run in a set order: a missing model fails before the printer name is checked, and the
    * logo file is checked before anything is initialized. inicializa is called last, so header,
    * logo, spacing and accent settings are already on the instance when it starts.
    */
   public ImpressoraNaoFiscal configurarImpressora() throws UnicoMensagemUsuarioException {
      ModeloImpressoraNaoFiscal modeloImpressora = (ModeloImpressoraNaoFiscal)this.impressoraAba.getComboModeloImpressoraNaoFiscal().getSelectedItem();
      if(modeloImpressora == null) {
         throw new UnicoMensagemUsuarioException(AuttarUtil.decodeXorString(""), CancelaOperacaoAberta.xorDecodeText(""));
      } else {
         String impressora = (String)this.impressoraAba.getComboImpressoraNaoFiscal().getSelectedItem();
         if(Util.stringNullOrEmpty(impressora)) {
            throw new UnicoMensagemUsuarioException(AuttarUtil.decodeXorString(""), CancelaOperacaoAberta.xorDecodeText(""));
         } else {
            ImpressoraNaoFiscal impNaoFiscal = ImpressoraNaoFiscalFactory.getImpressora(modeloImpressora);
            String codigoPagina = (String)this.impressoraAba.getComboCodigoPagina().getSelectedItem();
            StringBuilder cabecalho = this.getCabecalhoConfigurado();
            // A custom header wins; otherwise the PDF implementation gets its own default header
            // and every other model gets the standard one.
            if(cabecalho.length() > 0) {
               impNaoFiscal.setCabecalho(ImpressaoDanfe.getCabecalhoConfigurado(this.filial, cabecalho));
            } else if(impNaoFiscal instanceof ImpressoraNaoFiscalPDF) {
               impNaoFiscal.setCabecalho(ImpressaoDanfePDF.getCabecalhoPadrao(this.filial));
            } else {
               impNaoFiscal.setCabecalho(ImpressaoDanfe.getCabecalhoPadrao(this.filial));
            }

            String logo = this.impressoraAba.getTextLogoImpNaoFiscal().getText();
            if(!Util.stringNullOrEmpty(logo)) {
               File f = new File(logo);
               // A logo path that does not exist aborts with a message that includes the path,
               // while an empty field just leaves the logo unset.
               if(!f.exists()) {
                  throw new UnicoMensagemUsuarioException(AuttarUtil.decodeXorString(""), (new StringBuilder()).insert(0, CancelaOperacaoAberta.xorDecodeText("")).append(f).append(AuttarUtil.decodeXorString("")).toString());
               }

               impNaoFiscal.setLogoTipo(f);
            }

            int avancaLinhas = this.impressoraAba.getTextAvancarLinhas().getValor().intValue();
            impNaoFiscal.setImprimirLogoInicio(this.impressoraAba.getChkImprimirLogoInicio().isSelected());
            // The cast requires the spacing field's value to be a Double, otherwise a
            // ClassCastException is thrown.
            impNaoFiscal.setEspacamentoEntreLinhas((Double)this.impressoraAba.getTextEspacamento().getValue());
            impNaoFiscal.setRemoveAcentos(this.impressoraAba.getChkRemoverAcentos().isSelected());
            impNaoFiscal.inicializa(impressora, avancaLinhas, codigoPagina, false);
            return impNaoFiscal;
         }
      }
   }

   /**
    * Configures a fresh printer from the tab on each call, then prints the ruler test text sized
    * to that printer's columns.
    */
   public void paginaTeste() throws UnicoMensagemUsuarioException {
      ImpressoraNaoFiscal impNaoFiscal = this.configurarImpressora();
      impNaoFiscal.imprimir(this.getTextoTeste(impNaoFiscal));
   }

   /**
    * Prints caller-supplied text on a printer that is already configured, without reading the tab.
    */
   public void paginaTeste(ImpressoraNaoFiscal impNaoFiscal, String texto) throws UnicoMensagemUsuarioException {
      impNaoFiscal.imprimir(texto);
   }

   /**
    * Expects getColunas to return at least three widths, used as indexes 0, 1 and 2 in turn; the
    * first two sections also carry the wrapped sample line, while the third passes null and so
    * prints rulers only.
    */
   private String getTextoTeste(ImpressoraNaoFiscal impNaoFiscal) {
      String strLinhaNova = CancelaOperacaoAberta.xorDecodeText("");
      StringBuilder sb = new StringBuilder(512);
      sb.append(AuttarUtil.decodeXorString(""));
      sb.append(CancelaOperacaoAberta.xorDecodeText(""));
      imprimirRegua(AuttarUtil.decodeXorString(""), impNaoFiscal.getColunas()[0], strLinhaNova, sb);
      sb.append(CancelaOperacaoAberta.xorDecodeText(""));
      imprimirRegua("", impNaoFiscal.getColunas()[1], strLinhaNova, sb);
      sb.append(AuttarUtil.decodeXorString(""));
      imprimirRegua(CancelaOperacaoAberta.xorDecodeText(""), impNaoFiscal.getColunas()[2], (String)null, sb);
      sb.append(AuttarUtil.decodeXorString(""));
      sb.append(CancelaOperacaoAberta.xorDecodeText(""));
      sb.append(AuttarUtil.decodeXorString(""));
      return sb.toString();
   }

   /**
    * Writes two ruler rows, each prefixed by repeat: the first marks every tenth column with its
    * tens digit, and the second shows the units digit of every column. For example, tamLinha 12
    * puts a 1 at column 10 and gives the units row 123456789012; a zero or negative width leaves
    * only the prefixes and separators.
    */
   private static void imprimirRegua(String repeat, int tamLinha, String strLinhaNova, StringBuilder sb) {
      int len;
      sb.append(repeat);

      for(len = 1; len <= tamLinha; len++) {
         if(len % 10 == 0) {
            sb.append(len / 10);
         } else {
            sb.append(CancelaOperacaoAberta.xorDecodeText(""));
         }
      }

      sb.append(AuttarUtil.decodeXorString(""));
      sb.append(repeat);

      for(len = 1; len <= tamLinha; len++) {
         sb.append(len % 10);
      }

      sb.append(CancelaOperacaoAberta.xorDecodeText(""));
      // When sample text is given, it is wrapped to tamLinha and each wrapped line is written with
      // the same prefix.
      if(strLinhaNova != null) {
         List lstTexto = Util.wrapStr(strLinhaNova, tamLinha);

         // The loop's update step appends the separator after each wrapped line.
         for(Iterator it = lstTexto.iterator(); it.hasNext(); sb.append(AuttarUtil.decodeXorString(""))) {
            strLinhaNova = (String)it.next();
            sb.append(repeat);
            sb.append(strLinhaNova);
         }

         sb.append(CancelaOperacaoAberta.xorDecodeText(""));
      }

   }

   // Decodifica o texto do fim para o início, alternando duas chaves XOR
   public static String decryptString(String cryptic) {
      int PAD = (2 ^ 5) << 4 ^ (3 << 2 ^ 1);
      int len = cryptic.length();
      char[] ret = new char[len];
      int XOR2 = 4 << 3 ^ 5;
      int pos = len - 1;

      int XOR;
      // Walks from the last character backward, two at a time: the character at pos uses XOR and
      // the one before it uses XOR2. With an odd length the loop breaks after index 0, which gets
      // XOR, and an empty input returns an empty string.
      for(XOR = 4 << 3 ^ 2; pos >= 0; pos--) {
         char c = cryptic.charAt(pos);
         ret[pos--] = (char)(c ^ XOR);
         if(pos < 0) {
            break;
         }

         c = cryptic.charAt(pos);
         ret[pos] = (char)(c ^ XOR2);
      }

      return new String(ret);
   }

   /**
    * Returns its argument unchanged.
    */
   public static String IIiIiiiIIIII(String s) {
      return s;
   }
}
