/*
 * Abstract base for non-fiscal printers that turns a tagged text into printer output. It splits
 * the text into lines and passes each line to abstract primitives such as escreve, imprimeBitmap,
 * imprimeQRCode and acionaGuilhotinha, which subclasses implement by appending bytes through add
 * to one shared in-memory buffer. The expected order is inicializaImpressora (creates the buffer,
 * loads optional properties, finds the print service), then getBytesImpressao or imprimir, then
 * finalizaImpressora, which empties the buffer, optionally writes a backup file and sends the
 * bytes as one or more print jobs. Header lines, logo and layout settings are kept as state and
 * read by both this class and its subclasses.
 */
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

import unnamed.XorStringDecoderB;

/**
 * Classe abstrata para definição dos métodos de impressão não fiscal
 * 
 **/
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Mantido por compatibilidade")
public abstract class ImpressoraNaoFiscal
{
  /**
   * As BigDecimal, adding the 0.1 step to 1.0 gives exactly 1.1, 1.2 and so on up to 3.0, which
   * repeated double addition would not guarantee.
   */
  public static final BigDecimal MIN_ESPACO_ENTRE_LINHAS = BigDecimal.valueOf(1.0);
  public static final BigDecimal MAX_ESPACO_ENTRE_LINHAS = BigDecimal.valueOf(3.0);
  public static final BigDecimal INC_ESPACO_ENTRE_LINHAS = BigDecimal.valueOf(.1);

  public static final String CENTRO = "";
  /**
   * Inline markers found by escreveLinha; each one found is removed from the line before the text
   * is written, and one line may carry several of them.
   */
  public static final String DIREITA = "<DIR>";
  public static final String EXPANDIDO = "<EXP>";
  public static final String CONDENSADO = "<COND>";
  public static final String NEGRITO = "";
  public static final String ITALICO = "";
  public static final String SUBLINHADO = "";
  public static final String IMAGEM = "<IMG>";
  public static final String QRCODE = "<QRCODE>";
  public static final String QRCODE_TEXTO = "<QRCODETEXTO>";
  public static final String CODE128_SEMNUMERO = "";
  public static final String TAG_CODE128_SEMNUMERO_SAT = "";

  /**
   * A BEEP marker is removed and calls beep(), while the rest of the line is still printed; the
   * separator constants are plain text and are not parsed as markers.
   */
  public static final String BEEP = "<BEEP>";
  public static final String SEPARADOR_TRACEJADO = "----------------";
  public static final String SEPARADOR_ASTERISCO = "****************";
  public static final String SEPARADOR_SINAL_MAIOR = ">>>>>>>>>>>>>>>";
  public static final String LINHA_EM_BRANCO = "<BRANCO>";
  public static final String INICIO_IMPRESSAO_TICKET = "<INICIOIMPRESSAOTICKET>";
  public static final String FIM_IMPRESSAO_TICKET = "<FIMIMPRESSAOTICKET>";
  public static final String CABECALHO = "<CABECALHO>";

  /**
   * A single line-feed byte that subclasses can append through add.
   */
  protected final byte LF[] =
  {
    0x0A
  };
  /**
   * Set by inicializaImpressora to the matching print service; it is not looked up when
   * naoCriarPrintService is true, and criarTrabalhoImpressao calls it without a null check.
   */
  private PrintService impressora;
  /**
   * Output buffer shared by add, getBytesImpressao and finalizaImpressora; it is null until
   * inicializaImpressora runs, so add called earlier throws NullPointerException.
   */
  private ByteArrayOutputStream baos;
  /**
   * Null unless the properties file existed when inicializaImpressora ran; verificaProperties then
   * returns true for every name.
   */
  private Properties properties;
  private String[] cabecalho;
  private String arquivoBackup;
  private BufferedImage logoTipo;
  private boolean imprimirLogoInicio;
  /**
   * Byte length of the logo source, not a pixel dimension.
   */
  private long tamanhoLogo;
  /**
   * A value of zero or less tells criarLogo to derive the size; the derived size is stored back,
   * so later logos reuse it instead of being sized again.
   */
  private int alturaLogo;
  private int larguraLogo;
  private int tempoEspera = 2000;
  private boolean corteParcial;
  private boolean desabilitaRestricaoTamanhoLogoTellevia;
  private double espacamentoEntreLinhas;
  private boolean removeAcentos;
  private boolean naoCriarPrintService;
  private String impressaoMobile;

  /**
   * Sobrescrever este metodo para retornar o modelo.
   * 
   * @return Enum <i>ModeloImpressoraNaoFiscal</i>
   */
  public abstract ModeloImpressoraNaoFiscal getModeloImpressoraNaoFiscal();

  /**
   * Inicializa a impressora.
   * 
   * @param porta
   * @param retirarChecksum
   * @throws UnicoMensagemUsuarioException
   */
  public abstract void inicializa(String porta, int baudRate, String opcoes,
      boolean retirarChecksum) throws UnicoMensagemUsuarioException;

  /**
   * Finaliza
   * 
   * @throws UnicoMensagemUsuarioException
   */
  public abstract void finaliza() throws UnicoMensagemUsuarioException;

  /**
   * Escreve os dados a serem impressos.
   * 
   * @param textoImpressao Texto a ser impresso
   * @param fonte Fonte utilizada para imprimir o texto
   * @param efeito Enum <i>Efeito.NORMAL</i> ou
   * <i>Efeito.NEGRITO</i> ou <i>Efeito.ITALICO</i> ou
   * <i>Efeito.SUBLINHADO</i>
   * @param acentuado
   */
  public abstract void escreve(String textoImpressao, Fonte fonte, Efeito efeito, boolean acentuado);

  /**
   * Aciona a guilhotina para corte do papel.
   */
  public abstract void acionaGuilhotinha();

  /**
   * Imprime um codigo de barras.
   * 
   * @param codigoBarras Tipo do código de barras
   * @param codigo Número a ser impresso no código de barras
   * @param altura altura do código de barras
   */
  public abstract void codigoBarras(CodigoBarras codigoBarras, String codigo, int altura);

  /**
   * Abre a gaveta do equipamento caso a mesma esteja conectada e seja do tipo digital.
   */
  public abstract void abreGaveta();

  /**
   * Emite um beep.
   */
  public abstract void beep();

  /**
   * Imprime o bitmap passado como parâmetro.
   * 
   * @param bimg
   * @param centralizado
   * @param opcoes
   */
  public abstract void imprimeBitmap(BufferedImage bimg, boolean centralizado, String[] opcoes);

  /**
   * Imprime o bitmap passado como parâmetro.
   * 
   * @param file
   * @param centralizado
   * @param opcoes
   */
  public abstract void imprimeBitmap(File file, boolean centralizado, String[] opcoes);

  /**
   * Imprime QR Code
   * 
   * @param string String
   * @param tamanhoQRCode tamanho
   * @param opcoes Opções
   */
  public abstract void imprimeQRCode(String string, int tamanhoQRCode, String[] opcoes);

  /**
   * Verifica de a gaveta esta aberta.
   * 
   * @return boolean
   */
  public abstract boolean isGavetaAberta();

  /**
   * Indica se o printservice precisa ser criado automaticamente ou não
   * 
   * @param naoCriarPrintService
   */
  public void setNaoCriarPrintService(boolean naoCriarPrintService){
    // Only read by inicializaImpressora, so it must be set before that call to take effect.
    this.naoCriarPrintService = naoCriarPrintService;
  }/** Tamanho do buffer de saída de dados para a impressora */
  /**
   * Zero means finalizaImpressora sends the whole buffer as one job; subclasses return a positive
   * limit to split the output into smaller jobs.
   */
  public int getTamanhoBuffer()
  {
    return 0;
  }

  public void imprimeBitmap(File file, boolean centralizado){
    imprimeBitmap(file, centralizado, null);
  }

  public void escreve(String textoImpressao, Fonte fonte, Efeito efeito){
    escreve(textoImpressao, fonte, efeito, true);
  }

  public String[] getCabecalho(){
    // Returns a copy, so callers cannot change the stored header through the array.
    return (cabecalho != null ? Arrays.copyOf(cabecalho, cabecalho.length) : null);
  }

  public void setCabecalho(String[] cabecalho){
    if (cabecalho != null)
    {
      this.cabecalho = Arrays.copyOf(cabecalho, cabecalho.length);
    }else{
      this.cabecalho = null;
    }
  }

  public boolean existeArquivoBackup(){
    // True only when a backup path is set and a file already exists at that path.
    if (getArquivoBackup() != null && new File(getArquivoBackup()).exists())
    {
      return true;
    }
    return false;
  }

  public String getArquivoBackup(){
    return arquivoBackup;
  }

  public void setArquivoBackup(String arquivoBackup){
    this.arquivoBackup = arquivoBackup;
  }

  public BufferedImage getLogoTipo(){
    return logoTipo;
  }

  public void setLarguraLogo(int largura){
    larguraLogo = largura;
  }

  public void setAlturaLogo(int altura){
    alturaLogo = altura;
  }

  /**
   * Null bytes leave the current logo and size unchanged; the header must be set first, since
   * criarLogo throws when there are no header lines.
   */
  public void setLogoTipo(byte[] logoTipoBytes){
    if (logoTipoBytes != null)
    {
      logoTipo = criarBufferedImage(logoTipoBytes);
      tamanhoLogo = logoTipoBytes.length;
    }
  }

  /**
   * A missing file yields a null logo, and File.length() then reports 0, so tamanhoLogo becomes 0.
   */
  public void setLogoTipo(File logoTipoFile){
    logoTipo = criarBufferedImage(logoTipoFile);
    tamanhoLogo = logoTipoFile.length();
  }

  public long getTamanhoLogo(){
    return tamanhoLogo;
  }

  public int getTempoEspera(){
    return tempoEspera;
  }

  public void setTempoEspera(int tempoEspera){
    this.tempoEspera = tempoEspera;
  }

  public boolean isImprimirLogoInicio(){
    return imprimirLogoInicio;
  }

  public void setImprimirLogoInicio(boolean imprimirLogoInicio){
    this.imprimirLogoInicio = imprimirLogoInicio;
  }

  private BufferedImage criarBufferedImage(File logoTipoFile){
    try
    {
      // A missing file returns null before criarLogo, so the header check is skipped on this path.
      if (!logoTipoFile.exists())
      {
        return null;
      }
      return criarLogo(ImageIO.read(logoTipoFile));
    }catch (IOException e){
      throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
    }
  }

  private BufferedImage criarBufferedImage(byte[] logoTipoBytes){
    try (ByteArrayInputStream bais = new ByteArrayInputStream(logoTipoBytes))
    {
      return criarLogo(ImageIO.read(bais));
    }catch (IOException e){
      throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
    }
  }

  /**
   * The header must have lines because the default height is computed from them. Example: a 4-line
   * header gives 4 * 11 = 44 px, and a 60 px tall image raises it to 60 px. Width defaults to the
   * image's own width. Both values are kept in the fields, and the image is resized to them by
   * Util.createThumbnailBufferedImage.
   */
  private BufferedImage criarLogo(BufferedImage read){
    if (cabecalho == null || cabecalho.length == 0)
    {
      throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }else
    {
      if (alturaLogo <= 0)
      {
        alturaLogo = cabecalho.length * 11; // Altura proporcional ao número
                                            // de linhas do cabeçalho
        if (alturaLogo < read.getHeight())
        {
          alturaLogo = read.getHeight(); // Significa que a logo é mais
                                         // alta que o texto
        }
      }
      if (larguraLogo <= 0)
      {
        larguraLogo = read.getWidth(); // Pega a largura original da imagem
      }
    }
    return Util.createThumbnailBufferedImage(read, larguraLogo, alturaLogo);
  }

  /**
   * Column counts indexed by Fonte.getId() in escreveTraco and escreveTexto; centralizarImagem
   * always uses index 1 (48 here), and subclasses may override the widths.
   */
  public Integer[] getColunas(){
    return new Integer[]
    {
        64, 48, 24
    };
  }

  /**
   * Builds a ColunaImpressora from the three entries of getColunas in index order.
   */
  public ColunaImpressora getColunasImpressora(){
    final Integer[] aux = getColunas();
    return new ColunaImpressora(aux[0], aux[1], aux[2]);
  }

  public String getCrLf(){
    return "\r\n";
  }

  public void escreveTraco(Fonte fonte){
    // Writes a row of dashes exactly as wide as the column count for the given font, followed by
    // CR LF.
    escreve(Util.replicate('-', getColunas()[fonte.getId()]) + getCrLf(), fonte, Efeito.NORMAL);
  }

  /**
   * split takes a regular expression, but "\r\n" has no special characters, so it splits on the
   * literal pair; text joined only by "\n" stays one piece. Left-aligned pieces are written as
   * they are, while right and centered ones are padded to the font's column count with Util.padr
   * or Util.padc.
   */
  public void escreveTexto(String texto, Fonte fonte, Efeito efeito, Orientacao orientacao){
    final int NR_COLUNAS = getColunas()[fonte.getId()].intValue();
    for (String string : texto.split(getCrLf()))
    {
      if (orientacao == Orientacao.ESQUERDA)
      {
        escreve(string, fonte, efeito);
      }else if (orientacao == Orientacao.DIREITA)
      {
        escreve(Util.padr(string, NR_COLUNAS), fonte, efeito);
      }else
      {
        escreve(Util.padc(string, NR_COLUNAS), fonte, efeito);
      }
    }
  }

  /**
   * Nothing is printed without header lines, even when a logo is set. With imprimirLogoInicio, the
   * logo is printed centered and the text below it. Otherwise the logo is printed uncentered with
   * the header lines passed as opcoes, and no separate text is written on this path.
   */
  public void imprimirCabecalho(){
    if (!Util.arrayNullOrEmpty(cabecalho))
    {
      if (logoTipo != null)
      {
        if (isImprimirLogoInicio())
        {
          imprimeBitmap(logoTipo, true, null);
          imprimirTextoCabecalho();
        }else
        {
          imprimeBitmap(logoTipo, false, cabecalho);
        }
      }else
      {
          imprimirTextoCabecalho();
      }
    }
  }


  /**
   * Each line is checked for markers that select bold effect or condensed font; the markers are
   * removed and the line is then written centered through escreveTexto.
   */
  private void imprimirTextoCabecalho()
  {
    for (String linha : cabecalho)
    {
      if (removeAcentos)
      {
        linha = Util.removerAcentos(linha);
      }
      Efeito efeito = Efeito.NORMAL;
      Fonte fonte = Fonte.NORMAL;
      if (linha.contains(""))
      {
        efeito = Efeito.NEGRITO;
        linha = linha.replaceAll("", "");
      }
      if (linha.contains("<COND>"))
      {
        fonte = Fonte.CONDENSADO;
        linha = linha.replaceAll("<COND>", "");
      }
      if (linha.contains(""))
      {
        linha = linha.replaceAll("", "");
      }
      escreveTexto(linha, fonte, efeito, Orientacao.CENTRALIZADA);
    }
  }

  /**
   * Left margin in columns so that an image sits in the middle of the index-1 width, counting 12
   * px per column with integer division. Example: a 240 px image takes 240 / 12 = 20 columns,
   * giving (48 - 20) / 2 = 14; an image wider than the paper gives a negative value, which is
   * clamped to 0.
   */
  int centralizarImagem(BitMapImage bitMapImage){
    final int largura = ((getColunas()[1] - (bitMapImage.width / 12)) / 2);
    if (largura > 0)
    {
      return largura;
    }
    return 0;
  }

  /**
   * Imprime o texto na impressora não fiscal.
   * 
   * @param textoImpressao
   * @throws UnicoMensagemUsuarioException
   */
  public void imprimir(String textoImpressao) throws UnicoMensagemUsuarioException{
    imprimir(textoImpressao, true);
  }

  /**
   * The array returned by getBytesImpressao is not used here; the content stays in the shared
   * buffer for the subclass's finaliza and then the finalizaImpressao hook, called in that order.
   */
  public void imprimir(String textoImpressao, boolean imprimirCabecalho) throws UnicoMensagemUsuarioException{
    getBytesImpressao(textoImpressao, imprimirCabecalho);
    finaliza();
    finalizaImpressao();
  }

  /**
   * The image, QR code, barcode and cut branches are tried in order, and the first that matches
   * handles the whole line and returns. Otherwise the formatting markers are read, and each one
   * found sets the orientation, font or effect and is removed from the line.
   */
  protected void escreveLinha(String line) throws UnicoMensagemUsuarioException{
    if (removeAcentos)
    {
      line = Util.removerAcentos(line);
    }
    Orientacao orientacao = null;
    Fonte fonte = Fonte.NORMAL;
    Efeito efeito = Efeito.NORMAL;
    int pos;

    if ((pos = line.indexOf(IMAGEM)) > -1)
    {
      // Everything after the tag is taken as the file path, and text before the tag is dropped.
      String filename = line.substring(pos + IMAGEM.length());
      imprimeBitmap(new File(filename), false);
      return;
    }else if ((pos = line.indexOf(QRCODE)) > -1){
      parseQrCode(pos, line);
      return;
    }else if ((pos = line.indexOf(CODE128_SEMNUMERO)) > -1){
      // The barcode height is read from between the two delimiter positions in the remainder, and
      // the code itself from after the second one. If either delimiter is missing, a user message
      // exception is thrown and nothing is printed.
      String ref = line.substring(pos + CODE128_SEMNUMERO.length());
      String value = ref;
      int posIni = ref.indexOf(XorStringDecoderB.decryptWithFixedKey(""));
      int posFim = ref.indexOf(XorStringDecoderB.decryptWithFixedKey(""));
      if (posIni == -1 || posFim == -1)
      {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
      }
      int altura = Util.string2int(value.substring(posIni + 1, posFim));
      value = value.substring(posFim + 1);
      codigoBarrasSemNumero(CodigoBarras.CODE128, value, altura);
      return;
    }else if ((pos = line.indexOf("***PICOTE***")) > -1){
      acionaGuilhotinha();
      return;
    }else
    {
      // Item markers are removed without changing the format.
      if ((pos = line.indexOf("<item>")) > -1)
      {
        line = line.replace("<item>", "");
      }
      if ((pos = line.indexOf("</item>")) > -1)
      {
        line = line.replace("</item>", "");
      }

      if ((pos = line.indexOf(CENTRO)) > -1)
      {
        orientacao = Orientacao.CENTRALIZADA;
        line = line.replace(CENTRO, "");
      }
      // For the PDF model the right-align marker is neither applied nor removed, so it stays in
      // the printed text.
      if ((pos = line.indexOf(DIREITA)) > -1)
      {
        if (!isPDF())
        {
          orientacao = Orientacao.DIREITA;
          line = line.replace(DIREITA, "");
        }
      }
      // When several markers are present, the one checked last wins: condensed over expanded, and
      // underline over italic over bold.
      if ((pos = line.indexOf(EXPANDIDO)) > -1)
      {
        fonte = Fonte.EXPANDIDO;
        line = line.replace(EXPANDIDO, "");
      }
      if ((pos = line.indexOf(CONDENSADO)) > -1)
      {
        fonte = Fonte.CONDENSADO;
        line = line.replace(CONDENSADO, "");
      }
      if ((pos = line.indexOf(NEGRITO)) > -1)
      {
        efeito = Efeito.NEGRITO;
        line = line.replace(NEGRITO, "");
      }
      if ((pos = line.indexOf(ITALICO)) > -1)
      {
        efeito = Efeito.ITALICO;
        line = line.replace(ITALICO, "");
      }
      if ((pos = line.indexOf(SUBLINHADO)) > -1)
      {
        efeito = Efeito.SUBLINHADO;
        line = line.replace(SUBLINHADO, "");
      }
      if ((pos = line.indexOf(BEEP)) != -1)
      {
        line = line.replace(BEEP, "");
        beep();
      }
      // A line with no orientation and default font and effect goes straight to escreve with no
      // column padding.
      if (orientacao == null)
      {
        if (efeito == Efeito.NORMAL && fonte == Fonte.NORMAL)
        {
          escreve(line, Fonte.NORMAL, Efeito.NORMAL);
          return;
        }
      }
    }
    // With an orientation the line goes through escreveTexto for padding; otherwise font and
    // effect are applied to the unpadded line.
    if (orientacao != null)
    {
      escreveTexto(line, fonte, efeito, orientacao);
    }else
    {
      escreve(line, fonte, efeito);
    }
  }

  /**
   * The QR size defaults to 165 and is replaced only by a positive number read between the two
   * delimiter positions, which also removes that prefix. A size that is zero or cannot be read
   * leaves the prefix in the content. Text after QRCODE_TEXTO is split into opcoes and cut off the
   * content before imprimeQRCode is called.
   */
  private void parseQrCode(int pos, String line){
    String[] opcoes = null;
    line = line.substring(pos + QRCODE.length());
    int tamanhoQRCode = 165;
    int posAbe = line.indexOf(XorStringDecoderB.decryptWithFixedKey(""));
    int posFec = line.indexOf(XorStringDecoderB.decryptWithFixedKey(""));
    if (posAbe > -1 && posFec > -1)
    {
      int tamanho = Util.string2int(line.substring(posAbe + 1, posFec));
      if (tamanho > 0)
      {
        tamanhoQRCode = tamanho;
        line = line.substring(posFec + 1);
      }
    }

    if ((pos = line.indexOf(QRCODE_TEXTO)) > -1)
    {
      opcoes = line.substring(pos + QRCODE_TEXTO.length()).split(XorStringDecoderB.decryptWithFixedKey(""));
      line = line.substring(0, pos);
    }
    imprimeQRCode(line, tamanhoQRCode, opcoes);
  }

  private boolean isPDF(){
    return (getModeloImpressoraNaoFiscal() == ModeloImpressoraNaoFiscal.PDF ? true : false);
  }

  public byte[] getBytesImpressao(String textoImpressao) throws UnicoMensagemUsuarioException{
    return getBytesImpressao(textoImpressao, true);
  }

  /**
   * split with limit -1 keeps trailing empty strings, so "A\n" becomes ["A", ""] and the final
   * empty line is still passed to escreveLinha. A cut is always added at the end. The buffer is
   * not cleared here, so the returned array holds everything added since the buffer was last
   * created or reset.
   */
  public byte[] getBytesImpressao(String textoImpressao, boolean imprimirCabecalho) throws UnicoMensagemUsuarioException{
    final boolean imprimirCabecalhoInterno = imprimirCabecalho;
    inicializaImpressao();
    if (imprimirCabecalhoInterno)
    {
      imprimirCabecalho();
    }
    for (String line : textoImpressao.split("\n", -1))
    {
      escreveLinha(line);
    }
    acionaGuilhotinha();
    if (baos != null)
    {
      return baos.toByteArray();
    }
    return new byte[]{};
  }

  /**
   * Returns a snapshot of the buffer, or an empty array before inicializaImpressora has created
   * it.
   */
  public byte[] getBytesImpressao(){
    if (baos != null)
    {
      return baos.toByteArray();
    }
    return new byte[]
    {};
  }

  /**
   * Hook that does nothing here; getBytesImpressao calls it before the header and body are
   * written.
   */
  public void inicializaImpressao() throws UnicoMensagemUsuarioException{
  }

  public void finalizaImpressao() throws UnicoMensagemUsuarioException{
  }

  /**
   * Lists the names of all print services that accept the printable flavor, in lookup order.
   */
  public static List<String> getImpressoras(){
    List<String> impressoras = new ArrayList<String>();
    for (PrintService printService : PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, null))
    {
      impressoras.add(printService.getName());
    }
    return impressoras;
  }

  /**
   * Inicializa a impressora.
   * 
   * @param nomeImpressora
   * @throws UnicoMensagemUsuarioException
   */
  void inicializaImpressora(String nomeImpressora) throws UnicoMensagemUsuarioException{
    // Each call creates a new 32 KB buffer, which discards any earlier content.
    baos = new ByteArrayOutputStream(32768);
    File arquivoPropriedades = new File(XorStringDecoderB.decryptWithFixedKey(""));
    if (arquivoPropriedades.exists())
    {
      properties = new Properties();
      try (FileReader fr = new FileReader(arquivoPropriedades))
      {
        properties.load(fr);
      }catch (IOException e){
        throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
      }
    }
    if (!naoCriarPrintService)
    {
      // A service matches when its full name, or the last segment after splitting the name,
      // contains the wanted name, ignoring case. The loop does not stop at a match, so the last
      // matching service in lookup order is the one kept.
      for (PrintService printService : PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, null))
      {
        if (printService.getName() != null)
        {
          String nomePrint = null;
          String[] nomes = printService.getName().split(XorStringDecoderB.decryptWithFixedKey(""));
          if (nomes.length > 0)
          {
            nomePrint = nomes[nomes.length - 1];
          }
          if (printService.getName().toLowerCase().contains(nomeImpressora.toLowerCase()))
          {
            impressora = printService;
          }else if (nomePrint != null && nomePrint.toLowerCase().contains(nomeImpressora.toLowerCase()))
          {
            impressora = printService;
          }
        }
      }
      // Reached only when print-service lookup is enabled and no name matched; the exception
      // message includes the requested name.
      if (impressora == null)
      {
        // Não encontrou a impressora
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(nomeImpressora)
            .append(XorStringDecoderB.decryptWithFixedKey("")).toString());
      }
    }
  }

  /**
   * A write failure is only logged, so printing continues without a backup.
   */
  private void gravarBackup(byte[] buffer){
    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(arquivoBackup)));)
    {
      bos.write(buffer);
    }catch (IOException e){
      LogSistema.escreveErroFatal(e);
    }
  }

  /**
   * Replaces the buffer content with the backup file's bytes and sends them through
   * finalizaImpressora. Both the buffer and arquivoBackup must already be set, and the file is
   * written again with the same bytes on the way out.
   */
  public void imprimirArquivoBackup() throws UnicoMensagemUsuarioException{
    baos.reset();
    try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(arquivoBackup));)
    {
      byte[] buf = new byte[4096];
      int size;
      while ((size = bis.read(buf)) > 0)
      {
        baos.write(buf, 0, size);
      }
    }catch (IOException e){
      throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
    }
    finalizaImpressora();
  }

  /**
   * The height is scaled by 3.9 and truncated, so 20 becomes 78. Only CODE128 produces an image;
   * any other type prints nothing.
   */
  public void codigoBarrasSemNumero(CodigoBarras codigoBarras, String codigo, int altura){
    altura = (int) (altura * 3.9);
    BufferedImage barCode = null;
    if (codigoBarras == CodigoBarras.CODE128)
    {
      barCode = BarCodeUtil.getCode128(codigo, altura);
    }
    if (barCode != null)
    {
      imprimeBitmap(barCode, true, null);
    }
  }

  /**
   * Finaliza a impressora.
   * 
   * @throws UnicoMensagemUsuarioException
   */
  void finalizaImpressora() throws UnicoMensagemUsuarioException{
    // The buffer is copied and reset before sending, so it is empty afterwards even when a print
    // job fails.
    byte[] buffer = baos.toByteArray();

    baos.reset();

    if (arquivoBackup != null)
    {
      gravarBackup(buffer);
    }

    // With a positive limit smaller than the buffer, bytes are grouped into whole lines ending in
    // byte 10. A line that would overflow the current chunk first sends that chunk, then starts
    // the next chunk. Example: with a limit of 100 and lines of 40, 40 and 30 bytes, the chunk
    // reaches 80, the third line would make 110, so 80 bytes are sent and a new chunk starts with
    // 30.
    int tamanhoIndividual = getTamanhoBuffer();
    if (tamanhoIndividual == 0 || tamanhoIndividual >= buffer.length)
    {
      criarTrabalhoImpressao(buffer, buffer.length);
    }else
    {
      // Divide o buffer em trabalhos de até tamanhoIndividual bytes, sem quebrar linhas
      byte[] individual = new byte[tamanhoIndividual];
      int posInd = 0;
      ByteArrayOutputStream linha = new ByteArrayOutputStream(512);
      for (int i = 0; i < buffer.length; i++)
      {
        linha.write(buffer[i]);
        if (buffer[i] == 10)
        {
          byte[] txt = linha.toByteArray();
          if ((posInd + txt.length) <= tamanhoIndividual)
          {
            System.arraycopy(txt, 0, individual, posInd, txt.length);
            posInd += txt.length;
          }else
          {
            criarTrabalhoImpressao(individual, posInd);
            System.arraycopy(txt, 0, individual, 0, txt.length);
            posInd = txt.length;
          }
          linha.reset();
        }
      }
      // Bytes after the last line feed are added to the final chunk when they fit; otherwise the
      // chunk and the leftover bytes go as two separate jobs.
      byte[] txt = linha.toByteArray();
      if (posInd > 0)
      {
        if ((posInd + txt.length) <= tamanhoIndividual)
        {
          System.arraycopy(txt, 0, individual, posInd, txt.length);
          criarTrabalhoImpressao(individual, posInd + txt.length);
        }else
        {
          criarTrabalhoImpressao(individual, posInd);
          criarTrabalhoImpressao(txt, txt.length);
        }
      }else if (txt.length > 0)
      {
        criarTrabalhoImpressao(txt, txt.length);
      }
    }
  }

  /**
   * Each call is one separate print job holding the first tamanho bytes; AUTOSENSE leaves the
   * format to the service, and a PrintException becomes a user message exception.
   */
  private void criarTrabalhoImpressao(byte[] buffer, int tamanho) throws UnicoMensagemUsuarioException{
    ByteArrayInputStream bais = new ByteArrayInputStream(buffer, 0, tamanho);
    SimpleDoc doc = new SimpleDoc(bais, DocFlavor.INPUT_STREAM.AUTOSENSE, null);
    DocPrintJob job = impressora.createPrintJob();
    try
    {
      job.print(doc, null);
    }catch (PrintException e){
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
          e);
    }
  }

  /**
   * The catch is needed because write(byte[]) is inherited from OutputStream, which declares
   * IOException.
   */
  void add(byte[] b){
    try
    {
      baos.write(b);
    }catch (IOException e){
      throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
    }
  }

  void add(byte b){
    baos.write(b);
  }

  /**
   * Returns false when the property exists and its bytes were added, and true when the caller must
   * emit its own default. Each token of the value is parsed with Util.string2byte and appended as
   * one byte, in order.
   */
  boolean verificaProperties(String propName){
    if (properties != null && properties.containsKey(propName))
    {
      String printProp = properties.getProperty(propName);
      String[] props = printProp.split(XorStringDecoderB.decryptWithFixedKey(""));
      byte[] imprimirComando = new byte[1];
      for (int i = 0; i < props.length; i++)
      {
        byte temp = Util.string2byte(props[i]);
        imprimirComando[0] = temp;
        add(imprimirComando);
      }
      return false;
    }
    return true;
  }

  /**
   * A positive count adds that many CR LF pairs and returns false; zero adds nothing and also
   * returns false; only a negative count returns true.
   */
  boolean avancaLinhas(int nrLinhas){
    if (nrLinhas > 0)
    {
      add(Util.replicate("\r\n", nrLinhas).getBytes());
      return false;
    }else if (nrLinhas == 0){
      return false;
    }
    return true;
  }

  public boolean isCorteParcial(){
    return corteParcial;
  }

  public void setCorteParcial(boolean corteParcial){
    this.corteParcial = corteParcial;
  }

  public boolean isDesabilitaRestricaoTamanhoLogoTellevia(){
    return desabilitaRestricaoTamanhoLogoTellevia;
  }

  public void setEspacamentoEntreLinhas(double espacamentoEntreLinhas){
    this.espacamentoEntreLinhas = espacamentoEntreLinhas;
  }

  public double getEspacamentoEntreLinhas(){
    return espacamentoEntreLinhas;
  }

  public void setRemoveAcentos(boolean removeAcentos){
    this.removeAcentos = removeAcentos;
  }

  public boolean isRemoveAcentos(){
    return removeAcentos;

  }

  /**
   * Turns the checked encoding exception into an unchecked UnicoException.
   */
  public byte[] toBytes(String texto, String encoding){
    try
    {
      return texto.getBytes(encoding);
    }catch (UnsupportedEncodingException e){
      throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
    }
  }

  /**
   * The alpha byte is ignored, and a weighted brightness below 127 marks a dot to print. Example:
   * pure red gives 255 * 0.299 ≈ 76, so it is printed; gray 0x808080 gives about 128, so it is
   * left blank; black gives 0, so it is printed.
   */
  protected boolean deveQueimarDot(int clr){
    int red = (clr & 0x00ff0000) >> 16;
    int green = (clr & 0x0000ff00) >> 8;
    int blue = clr & 0x000000ff;
    // Return the pixel in the image has a dot to be burned
    int pc = (int) ((red * .299f) + (green * .587f) + (blue * .114f));
    if (pc < 127)
    {
      return true;
    }else
    {
      return false;
    }
  }
  
  /**
   * Exibe uma mensagem no display
   * 
   * @param mensagem Mensagem
   * @param timeOut Timeout
   * @throws UnicoMensagemUsuarioException Exceção
   */
  public void displayMensagem(String mensagem, int timeOut) throws UnicoMensagemUsuarioException
  {
    // Implementar nas classes herdades
  }

  /**
   * Exibe uma imagem no display
   * 
   * @param imagem Imagem
   * @param timeOut Timeout
   * @throws UnicoMensagemUsuarioException Exceção
   */
  public void displayImagem(byte[] imagem, int timeOut) throws UnicoMensagemUsuarioException
  {
    // Implementar nas classes herdades
  }

  public String getImpressaoMobile(){
    return impressaoMobile;
  }

  /**
   * Returns this, so calls can be chained.
   */
  public ImpressoraNaoFiscal setImpressaoMobile(String impressaoMobile){
    this.impressaoMobile = impressaoMobile;
    return this;
  }
  
   /**
    * Returns an empty string for null or empty input. Markers outside this list, such as IMAGEM,
    * QRCODE, BEEP and LINHA_EM_BRANCO, stay in the text.
    */
   public static String removerTags(String str){
   if (Util.stringNullOrEmpty(str))
   {
     return "";
   }
   return str.replace(NEGRITO, "")
             .replace(DIREITA, "")
             .replace(EXPANDIDO, "")
             .replace(CONDENSADO, "")
             .replace(NEGRITO, "")
             .replace(ITALICO, "")
             .replace(SUBLINHADO, "")
             .replace(CABECALHO, "");
   }

}
