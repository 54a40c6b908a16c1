package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.swing.ImageIcon;
import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

import unnamed.XorStringDecoderB;

/**
 * Responsavel pela formatacao de numericos e string, entre outros utilitarios.
 * Eh uma classe com metodos estaticos.
 *
 */
public class Util {
	
  public static final BigDecimal CEM = new BigDecimal(100);
  
  /**
   * Formata linha digitavel de boletos com convenio
   * @param linha Linha Digitavel numerica sem formatacao
   * @return Linha Digitavel formatada
   */
  public static String formatarLinhaDigitavelConvenio(String linha) {
    return formatarString(linha,XorStringDecoderB.decode(""));
  }

  /**
   * Metodo usado para saber se o ambiente é um SO de 32 BITS
   */
  public static boolean isOS32bits(){
    return (System.getProperty(XorStringDecoderB.decode("")).contains(XorStringDecoderB.decode(""))) ? true : false;  //$NON-NLS-1$//$NON-NLS-2$
  }
  
  /**
   * Metodo usado para saber se o ambiente é um SO de 64 BITS
   */
  public static boolean isOS64bits(){
    return (System.getProperty(XorStringDecoderB.decode("")).contains(XorStringDecoderB.decode(""))) ? true : false;  //$NON-NLS-1$//$NON-NLS-2$
  }
  
  /**
   * Metodo usado para saber se o ambiente é um JVM de 32 BITS
   */
  public static boolean isJVM32bits() {
    return (System.getProperty(XorStringDecoderB.decode("")).contains(XorStringDecoderB.decode(""))) ?  true : false;  //$NON-NLS-1$//$NON-NLS-2$
  }

  /**
   * Metodo usado para saber se o ambiente é um JVM de 64 BITS
   */
  public static boolean isJVM64bits() {
    return (System.getProperty(XorStringDecoderB.decode("")).contains(XorStringDecoderB.decode(""))) ?  true : false;  //$NON-NLS-1$//$NON-NLS-2$
  }

  /**
   * Retorna o valor informado ou, quando este for nulo, o valor alternativo
   * @param e
   * @param elsee
   * @return
   */
  public static <E> E getOrElse(E e, E elsee){
	  return e == null ? elsee : e;
  }
  
  /**
   * Metodo usado para retornar um valor de uma string formatada em RGB
   * @param string
   * @return
   */
  public static Color getRGB(String string){
    String values [] = string.split(XorStringDecoderB.decode("")); //$NON-NLS-1$
    if (values.length == 3){
      int r = string2int(values[0]);
      int g = string2int(values[1]);
      int b = string2int(values[2]);
      return new Color(r,g,b);
    } else {
      return Color.BLACK;
    }
  }
  
  /**
   * Metodo responsavel pela validacao de cmc7
   * @param cmc7
   * @return
   */
  public static boolean cmc7IsValido(String cmc7) {
    if (cmc7.length() == 30) {
      try {
        if (modulo10(cmc7.substring(0, 7)) != Integer.parseInt(cmc7.substring(18, 19))){
          return false;
        }
        if (modulo10(cmc7.substring(8, 18)) != Integer.parseInt(cmc7.substring(7, 8))){
          return false;
        }
        if (modulo10(cmc7.substring(19, 29)) != Integer.parseInt(cmc7.substring(29, 30))){
          return false;
        }          
      } catch (NumberFormatException e) {
        return false;
      }
      return true;
    }
    return false;
  }
  
  /**
   * @param valorFatura Valor total da fatura
   * @param valorNotas Valor total das notas do fornecedor
   * retorna true se a diferenca absoluta entre o valor da fatura e o valor das notas for maior que o limite
   */
  public static boolean isDiferencaMaiorQueDoisCentavos(BigDecimal valorFatura, BigDecimal valorNotas){
    BigDecimal diferencaSeiscentos = new BigDecimal(XorStringDecoderB.decode(""));
    if (valorFatura.subtract(valorNotas).abs().compareTo(diferencaSeiscentos) > 0){
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Recebe o valor de lucro e o valor total e calcula a sua margem de lucro bruta 
   * @param valor Lucro bruto
   * @param total Valor total do pai
   * @return Margem de lucro relativa ao valor total (total)
   */
  public static BigDecimal getMargemLucro(BigDecimal valor,BigDecimal total){
    if (total.compareTo(BigDecimal.ZERO) > 0){
      return (valor.multiply(CEM)).divide(total,2,RoundingMode.HALF_EVEN); 
    } else {
      return BigDecimal.ZERO;
    }
  }

  /**
   * Metodo usado para cacular o valor total em MB instalado na sua maquina
   */
  public static int getMemoriaOS() {
    Object attribute;
    try {
      MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
      ObjectName name = new ObjectName(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")); //$NON-NLS-1$//$NON-NLS-2$
      attribute = mbs.getAttribute(name, XorStringDecoderB.decode("")); //$NON-NLS-1$
      BigDecimal mb = new BigDecimal(attribute.toString());
      if(mb.compareTo(BigDecimal.ZERO) <= 0){
        return 0;
      } else {
        return mb.divide(new BigDecimal(1024 * 1024),6,BigDecimal.ROUND_UP).intValue();
      }      
    } catch (AttributeNotFoundException | InstanceNotFoundException | MalformedObjectNameException | MBeanException | ReflectionException e) {
      LogSistema.escreveErroFatal(e);
    }
    return 0;
  }
  
  /**
   * Método que indica o diretório de dados do postgres
   * @return diretório de dados do postgres
   */
  public static String getDiretorioPostgres(){
    /* Quando a propriedade nao esta configurada ou o diretorio nao existe,
     assume um diretorio dentro do diretorio da aplicacao. */
    String diretorio = Contexto.getInstance().getProperties().getProperty("");
    if (!Util.stringNullOrEmpty(diretorio) && Files.exists(Paths.get(diretorio.trim()))){
      diretorio = diretorio.trim().replace("", ""); //$NON-NLS-1$ //$NON-NLS-2$ 
      if (!diretorio.endsWith("")) { //$NON-NLS-1$ 
        diretorio += ""; //$NON-NLS-1$        
      }
      return diretorio + XorStringDecoderB.decode(""); //$NON-NLS-1$ 
    } else {
      return getDiretorioAplicacao() + XorStringDecoderB.decode(""); //$NON-NLS-1$
    }
  }
  
  /**
   * Retorna o valor das presta&ccedil;&otilde;es com a opera&ccedil;&atilde;o do sistema francê de amortiza&ccedil;&atilde;o 
   * @param valorFinanciado
   * @param taxaRetorno
   * @param prazo
   * @param antecipada
   * @return
   */
  public static BigDecimal valorPrestacao(BigDecimal valorFinanciado, BigDecimal taxaRetorno, int prazo, boolean antecipada){
    BigDecimal valor = BigDecimal.ZERO;
    if (taxaRetorno.compareTo(BigDecimal.ZERO) > 0){
      if (antecipada){
        valor = valorFinanciado.multiply(taxaRetorno.movePointLeft(2).add(BigDecimal.ONE).pow(prazo-1).multiply(taxaRetorno).movePointLeft(2)).divide(taxaRetorno.movePointLeft(2).add(BigDecimal.ONE).pow(prazo).subtract(BigDecimal.ONE),2,BigDecimal.ROUND_DOWN);
      } else {
        valor = valorFinanciado.multiply(taxaRetorno.movePointLeft(2).add(BigDecimal.ONE).pow(prazo).multiply(taxaRetorno).movePointLeft(2)).divide(taxaRetorno.movePointLeft(2).add(BigDecimal.ONE).pow(prazo).subtract(BigDecimal.ONE),2,BigDecimal.ROUND_DOWN);
      }
    } else {
      valor = valorFinanciado.divide(new BigDecimal(prazo),2,BigDecimal.ROUND_DOWN);
    }
    return valor;
  }
  
  /**
   * Calcula o valor da parcela baseado na quantidade de informacoes em uma condicao de pagamento
   * @param valor
   * @param condicoes
   * @return
   */
  public static BigDecimal calculaValorParcelaCondicaoPgmto(BigDecimal valor, String condicoes){
    String [] parcelas = condicoes.split(XorStringDecoderB.decode(""));  //$NON-NLS-1$
    return valor.divide(new BigDecimal(parcelas.length), 2,BigDecimal.ROUND_HALF_DOWN);
  }

  /**
   * Utilizado para capturar o array de bytes referente a uma imagem de um ImageIcon
   * @param icon
   * @return
   */
  public static byte[] extractBytes(ImageIcon icon){
    BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    icon.paintIcon(null, g, 0, 0);
    g.dispose();
    byte data[] = null;
    try {
      try(ByteArrayOutputStream bos = new ByteArrayOutputStream();){
        ImageOutputStream ios = ImageIO.createImageOutputStream(bos);
        try {
          ImageIO.write(image, XorStringDecoderB.decode(""), ios); //$NON-NLS-1$
          data = bos.toByteArray();   
        } finally {
          ios.close();
        }
      } 
    } catch (IOException e){
      LogSistema.escreveErroFatal(e);
    }
    return data;
  }
  
  /**
   * Retorna em String o tempo passado na duração.
   * Ele retirará do cálculo os milisegundos
   * @param duration
   * @return String
   */
  public static String printDurationToString(Duration duration){
    return printDurationToString(XorStringDecoderB.decode(""), duration);
  }

  /**
   * Retorna em String o tempo passado na duração.
   * Ele retirará do cálculo os milisegundos
   * @param durationFied
   * @param duration
   * @return String
   */
  public static String printDurationToString(String durationFied, Duration duration){
    long millis;
    try{
      millis = duration.toMillis();
    } catch (ArithmeticException ae){
      millis = 0L;
    }
    return formatDuration(durationFied, millis / 1000L);
    
  }

  /**
   * Verifica se a imagem especificada por uma ruta será lida pelo ImageIO. Dá poucas garantias.
   * @param path caminho da imagem
   * @return true se a imagem foi encontrada e pode ser lida pelo imageIO; false caso contrário
   */
  public static boolean isImagemValida(String path) {
    try {
      BufferedImage image = ImageIO.read(new File(path));
      return image != null;
    } catch (Throwable e){
      return false;
    }
  }

  /**
   * Mescla diversos PDFs originados nas ruas localizadas em pdfs
   * @param pdfs ruas dos pdfs a serem cocatenados
   * @param target o arquivo de destino
   * @throws UnicoMensagemUsuarioException
   */
  public static void mesclarPdfs(List<String> pdfs, String target) throws UnicoMensagemUsuarioException {
    try {
      List<byte[]> bytePdf = new ArrayList<>();
      for (String pdf : pdfs){
        bytePdf.add(Files.readAllBytes(Paths.get(pdf)));
      }
      concatPDFs(bytePdf, new FileOutputStream(target),false);
    } catch (IOException e){
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")); //$NON-NLS-1$
    }
  }
  
  
  /**
   * Concatenates multiple existing PDF files using the iText library,
   * optionally adding page numbers.
   */
  public static void concatPDFs(List<byte[]> streamOfPDFFiles, OutputStream outputStream,  boolean paginate) throws UnicoMensagemUsuarioException {

      Document document = new Document();
      try {
          List<PdfReader> readers = new ArrayList<>();
          int totalPages = 0;
          Iterator<byte[]> iteratorPDFs = streamOfPDFFiles.iterator();

          // Create Readers for the pdfs.
          while (iteratorPDFs.hasNext()) {
              byte[] pdf = iteratorPDFs.next();
              PdfReader pdfReader = new PdfReader(pdf);
              readers.add(pdfReader);
              totalPages += pdfReader.getNumberOfPages();
          }
          // Create a writer for the outputstream
          PdfWriter writer = PdfWriter.getInstance(document, outputStream);

          document.open();
          BaseFont bf = BaseFont.createFont(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), false);
          PdfContentByte cb = writer.getDirectContent(); // Holds the PDF data

          PdfImportedPage page;
          int currentPageNumber = 0;
          int pageOfCurrentReaderPDF = 0;
          Iterator<PdfReader> iteratorPDFReader = readers.iterator();

          // Loop through the PDF files and add to the output.
          while (iteratorPDFReader.hasNext()) {
              PdfReader pdfReader = iteratorPDFReader.next();

              // Create a new page in the target for each source page.
              while (pageOfCurrentReaderPDF < pdfReader.getNumberOfPages()) {
                  document.newPage();
                  pageOfCurrentReaderPDF++;
                  currentPageNumber++;
                  page = writer.getImportedPage(pdfReader,pageOfCurrentReaderPDF);
                  cb.addTemplate(page, 0, 0);
                  
                  // Code for pagination.
                  if (paginate) {
                      cb.beginText();
                      cb.setFontAndSize(bf, 9);
                      cb.showTextAligned(PdfContentByte.ALIGN_CENTER, ""+ currentPageNumber + XorStringDecoderB.decode("") + totalPages, 520, 5, 0); //$NON-NLS-1$ //$NON-NLS-2$
                      cb.endText();
                  }
              }
              pageOfCurrentReaderPDF = 0;
          }
          outputStream.flush();
          document.close();
          outputStream.close();
      } catch (IOException | DocumentException e) {
          throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")); //$NON-NLS-1$
      } finally {
          if (document.isOpen()) {
            document.close();
          }
          try {
              if (outputStream != null) {
                outputStream.close();
              }
          } catch (IOException ioe) {
              LogSistema.escreveErroFatal(ioe);
          }
      }
  }
  
  /**
   * Concatenação dos arquivos pdf informados<br/>
   *
   * @param streamOfPDFFiles
   *          arquivos pdf como array de bytes
   * @param outputStream
   *          onde o pdf será escrito
   * @throws UnicoMensagemUsuarioException
   */
  public static void concatPDFsSimplificado(List<byte[]> streamOfPDFFiles, OutputStream outputStream) throws UnicoMensagemUsuarioException {

      try {
          // Instancia a ferramenta de merge
          PDFMergerUtility PDFmerger = new PDFMergerUtility();

          Iterator<byte[]> iteratorPDFs = streamOfPDFFiles.iterator();

          // Carrega para o merge.
          while (iteratorPDFs.hasNext()) {
              byte[] pdf = iteratorPDFs.next();
              PDFmerger.addSource(new ByteArrayInputStream(pdf));
          }

          PDFmerger.setDestinationStream(outputStream);
          PDFmerger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());

          outputStream.flush();

      } catch (IOException e) {
          throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")); //$NON-NLS-1$
      } finally {
    	  IOUtils.closeQuietly(outputStream);
      }
  }

  
  /**
   * Concatenate several arrays of byte into one.
   * Very useful for PDF or other binary files.
   * @param list array onto concatenate {@code byte[]}, no null allowed
   * @return array of byte with all informations
   * @throws UnicoMensagemUsuarioException if error has occurred
   */
  public static byte[] concatByteArrays(List<byte[]> list) throws UnicoMensagemUsuarioException{
    try (ByteArrayOutputStream working = new ByteArrayOutputStream()){
      for (byte[] item : list){
          working.write(item);
      }
      return working.toByteArray();
    } catch (IOException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")); //$NON-NLS-1$
    }
  }
  
  /**
   * Retorna o array processado no getImage
   * @param image
   * @return
   */
  public static byte[] getArrayFromImage(Image image){
      if (image == null){
          return null;
      }
      int width = image.getWidth(null);
      int height = image.getHeight(null);

      BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D bGr = bufferedImage.createGraphics();
      bGr.drawImage(image, 0, 0, null);

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try{
        ImageIO.write(bufferedImage, XorStringDecoderB.decode(""), baos); //$NON-NLS-1$
      }catch (IOException e){
        return null;
      }
      return baos.toByteArray();
  }	
  
  public static Image getImagemFromPath(String path) {
    try {
      return ImageIO.read(new File(path));
    } catch (IOException e) {
      return null;
    }
	}
  
  /**
   * Retorna a imagem processada a partir do array de byte
   * @param bytes
   * @return
   */
  public static Image getImageFromBytes(byte[] bytes){
    if (bytes == null){
      return null;
    }
    byte[] bytes2 = bytes;
    ByteArrayInputStream in = new ByteArrayInputStream(bytes2);
    try {
      Image image = ImageIO.read(in);
      return image;
    } catch(IOException e) {
      return null;
    }
  }  
  
  /**
   * Cria imagem a partir de um arquivo
   * @param file
   * @return
   */
  public static Image getImageFromFile(File file){
    if (file == null){
      return null;
    }
    try {
      Image image = ImageIO.read(file);
      return image;
    } catch(IOException e) {
      return null;        
    }
  }

  /**
   * Cria imagem a partir de um arquivo
   * @param path
   * @return
   */
  public static Image getImageFromArquivo(String path) {
    if (stringNullOrEmpty(path)){
      return null;
    }
    try {
      return ImageIO.read(new File(path));
    } catch(IOException e) {
      return null;
    }
  }

  /**
   * Retorna uma imagem através da URL.
   * @param path
   * @return
   */
  public static BufferedImage getImageFromUrl(String path){
    if (stringNullOrEmpty(path)) {
      return null;
    }
    try {
      return ImageIO.read(new URL(path));
    } catch (IOException e) {
      return null;
    }
  }

}
