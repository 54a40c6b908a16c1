/*
 * Fills an HTML template, read from the classpath, with one operation's delivery and consumer
 * names, its formatted document and net value, configured texts, a color, a logo and a barcode.
 * getHtml drives the work: it loads the template once, then does a fixed chain of literal
 * replacements. Each replacement value comes from the operation, from the shared PdvControl
 * configuration, or from the private helpers. The geraPdf flag chosen at construction decides
 * whether the logo and barcode are embedded as Base64 image data or referenced by URL and markup.
 * The same color feeds both the color placeholders and the brightness test that picks the default
 * logo.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.TotalizadorOperacao;
import Sistema.Model.VasilhameTotalizacao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.BarCodeUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.net.util.Base64;

public class GeraHtmlValePresente {
    
    /**
     * The controller is taken once, when the instance is created, and every configuration lookup
     * in this class goes through it.
     */
    private PdvControl pc = PdvControl.getPdvControl();
    
    private static final String LOGO_ESCURO = "";
    private static final String LOGO_CLARO = "";
    
    private Operacao operacao;
    /**
     * When true, the images are built as Base64 data; when false, the logo is a URL and the
     * barcode is the document wrapped in markup.
     */
    private boolean geraPdf;
    
    public GeraHtmlValePresente(Operacao operacao, boolean geraPdf) {
        this.operacao = operacao;
        this.geraPdf = geraPdf;
    }
    
    /**
     * Each replace works on the output of the one before and swaps every literal occurrence. A
     * value inserted early that contains a later placeholder would therefore be replaced too.
     * String.replace throws NullPointerException for a null replacement, so every getter and
     * configuration value used here must be non-null.
     */
    public String getHtml() {
        // The color is read once and reused for the color placeholder, for logo selection, and as
        // the fallback in getCorImagem.
        String cor = pc.getConfiguracao().getString(VasilhameTotalizacao.decodeString(""));
        String textoLogo = pc.getConfiguracao().getString(TotalizadorOperacao.decodeOperacaoText(""));
        String html = inputStreamToString();
        html = html.replace(VasilhameTotalizacao.decodeString(""), operacao.getEntregaNome());
        html = html.replace(TotalizadorOperacao.decodeOperacaoText(""), operacao.getConsumidorNome());
        html = html.replace(VasilhameTotalizacao.decodeString(""), Util.formatarString(operacao.getDocumento(), TotalizadorOperacao.decodeOperacaoText("")));
        // Inserting into an empty builder at index 0 just places the prefix before the formatted
        // net value.
        html = html.replace(VasilhameTotalizacao.decodeString(""), new StringBuilder().insert(0, TotalizadorOperacao.decodeOperacaoText("")).append(Util.formataNumero(operacao.getValorLiquido(), VasilhameTotalizacao.decodeString(""))).toString());
        html = html.replace(TotalizadorOperacao.decodeOperacaoText(""), pc.getConfiguracao().getString(VasilhameTotalizacao.decodeString(""), "").replace(TotalizadorOperacao.decodeOperacaoText(""), ""));
        html = html.replace(VasilhameTotalizacao.decodeString(""), pc.getConfiguracao().getString(TotalizadorOperacao.decodeOperacaoText(""), "").replace(VasilhameTotalizacao.decodeString(""), ""));
        html = html.replace(TotalizadorOperacao.decodeOperacaoText(""), pc.getConfiguracao().getString(VasilhameTotalizacao.decodeString("")));
        html = html.replace(TotalizadorOperacao.decodeOperacaoText(""), cor);
        html = html.replace(VasilhameTotalizacao.decodeString(""), textoLogo);
        html = html.replace(TotalizadorOperacao.decodeOperacaoText(""), getImagem(cor));
        html = html.replace(VasilhameTotalizacao.decodeString(""), getCorImagem(cor));
        html = html.replace(TotalizadorOperacao.decodeOperacaoText(""), getCodigoBarra());
        html = html.replace(VasilhameTotalizacao.decodeString(""), TotalizadorOperacao.decodeOperacaoText(""));        
        return html;
    }
      
    /**
     * Reads the PDF and HTML color settings. Only the one matching geraPdf matters: if it is empty
     * the caller's color is returned, otherwise a fixed value.
     */
    private String getCorImagem(String valorPadrao) {
        String corPdf = pc.getConfiguracao().getString(VasilhameTotalizacao.decodeString(""));
        String corHtml = pc.getConfiguracao().getString(TotalizadorOperacao.decodeOperacaoText(""));
        if ((geraPdf && corPdf.isEmpty()) || (!geraPdf && corHtml.isEmpty())) {
            return valorPadrao;
        }
        return VasilhameTotalizacao.decodeString("");
    }
        
    /**
     * In PDF mode the logo bytes are Base64-encoded after a prefix. In HTML mode only a URL string
     * is produced.
     */
    private String getImagem(String cor) {
        if (geraPdf) {            
            byte[] byteLog = getByteLogPdf(cor);
            return String.join("", TotalizadorOperacao.decodeOperacaoText(""),
                    new String(Base64.encodeBase64(byteLog), StandardCharsets.UTF_8));
        } else {
            return getUrlLogHtml(cor);
        }
    }
    
    /**
     * A configured file path wins when it is non-empty and the file exists. A read failure is
     * wrapped in UnicoException. Otherwise a bundled resource is loaded: a light color selects
     * LOGO_ESCURO, any other color selects LOGO_CLARO.
     */
    private byte[] getByteLogPdf(String cor) {
        String caminho = pc.getConfiguracao().getString(VasilhameTotalizacao.decodeString(""));
        File file = new File(caminho);        
        if (!Util.stringNullOrEmpty(caminho) && file.exists()) {
            try {
                return Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                throw new UnicoException(TotalizadorOperacao.decodeOperacaoText(""), e);
            }
        }
        String caminhoRecurso = String.join("", VasilhameTotalizacao.decodeString(""), (isLight(cor) ? LOGO_ESCURO : LOGO_CLARO));
        return Util.inputStream2ByteArray(getClass().getResourceAsStream(caminhoRecurso));
    }
    
    /**
     * A non-empty configured value is returned as is. Otherwise the brightness of the color picks
     * both the configuration key and the default logo passed to getUrlImage.
     */
    private String getUrlLogHtml(String cor) {
        String valor;
        if(!Util.stringNullOrEmpty(valor = pc.getConfiguracao().getString(TotalizadorOperacao.decodeOperacaoText("")))) {
            return valor;
        } else if (isLight(cor)) {
            return getUrlImage(VasilhameTotalizacao.decodeString(""), LOGO_ESCURO);
        } else {
            return getUrlImage(TotalizadorOperacao.decodeOperacaoText(""), LOGO_CLARO);
        }                                
    }
    
    /**
     * In PDF mode the document is rendered as a Code 128 image with 300 and 100 as the size
     * arguments, then Base64-encoded. In HTML mode the raw document is placed between a prefix and
     * a suffix.
     */
    private String getCodigoBarra() {
        String codigo = "";
        String documento = operacao.getDocumento();
        if (geraPdf) {            
            byte[] code128ByteArray = BarCodeUtil.getCode128ByteArray(documento, 300, 100);
            codigo = String.join("",VasilhameTotalizacao.decodeString(""),
                    new String(Base64.encodeBase64(code128ByteArray), StandardCharsets.UTF_8));                              
        } else {
            codigo = String.join("", TotalizadorOperacao.decodeOperacaoText(""), documento, VasilhameTotalizacao.decodeString(""));
        }        
        return codigo;
    }
    
    /**
     * readLine drops line terminators, so the template lines are joined with no newlines between
     * them. Try-with-resources closes the reader, and an IOException is rethrown as
     * UnicoException.
     */
    private String inputStreamToString() {
        StringBuilder textBuilder = new StringBuilder();
        try (BufferedReader reader =
                new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(TotalizadorOperacao.decodeOperacaoText("")), StandardCharsets.UTF_8))) {
            String c;
            while ((c = reader.readLine()) != null) {
                textBuilder.append(c);
            }
            return textBuilder.toString();
        } catch (IOException ex) {
            throw new UnicoException(VasilhameTotalizacao.decodeString(""), ex);
        }
    }
    
    // Perceived brightness of an RRGGBB color
    private boolean isLight(String cor) {
        cor = cor.replace("", "");
        // The color must have at least six hex digits after the replace. A shorter string makes
        // substring throw, and non-hex characters make parseInt throw.
        int r = Integer.parseInt(cor.substring(0, 2), 16);
        int g = Integer.parseInt(cor.substring(2, 4), 16);
        int b = Integer.parseInt(cor.substring(4, 6), 16);
        // For example, 808080 gives (128·299 + 128·587 + 128·114) / 1000 = 128, which is not above
        // 155, so it is not light. FFFFFF gives 255, which is light.
        return (r * 299.0 + g * 587.0 + b * 114.0) / 1000.0 > 155.0;
    }
    
    private String getUrlImage(String chave, String padrao) {
        String url;
        // The parameter chave is reused to hold the looked-up value. An empty or missing setting
        // falls back to padrao, and the chosen value gets a prefix.
        if (Util.stringNullOrEmpty(chave = pc.getConfiguracao().getString(chave))) {
            url = padrao;
        } else {
            url = chave;
        }
        return String.join("", TotalizadorOperacao.decodeOperacaoText(""), url);
    }
    
    // Decodes a string by XOR-ing its characters from the end, alternating two keys
    public static String decodeHtmlText(String texto) {
        int chaveNaoUsada = (3 ^ 5) << 4 ^ (2 ^ 5);
        // The keys work out to chavePar = 18 and chaveImpar = 122. The key depends on distance
        // from the end, not on the index. With length 4, indexes 3, 2, 1, 0 use 122, 18, 122, 18.
        // With length 3, indexes 2, 1, 0 use 122, 18, 122.
        int length = texto.length();
        char[] chars = new char[length];
        int chavePar = 2 << 3 ^ 2;
        int chaveImpar = (2 ^ 5) << 4 ^ 5 << 1;
        int posicao = length - 1;
        while (posicao >= 0) {
            chars[posicao] = (char) (texto.charAt(posicao) ^ chaveImpar);
            posicao--;
            // This stops odd-length input after its first character, so index −1 is never written.
            // Empty input returns an empty string.
            if (posicao < 0) {
                break;
            }
            chars[posicao] = (char) (texto.charAt(posicao) ^ chavePar);
            posicao--;
        }
        return new String(chars);
    }
    

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodeText(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodifica(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged, with no XOR applied.
     */
    public static String xorDecodeText(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String xorRingConsumerImplements(String s) {
        return s;
    }
}
