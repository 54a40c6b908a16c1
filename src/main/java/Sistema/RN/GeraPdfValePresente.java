/*
 * Builds a gift-voucher document as HTML through GeraHtmlValePresente, converts it with iText
 * html2pdf into a temporary PDF, and opens that file with the desktop's default application. gerar
 * does nothing when a configuration value is 0, while regerar always produces the file. Conversion
 * uses print media rules and a tag worker factory that sets the page margins to zero for one tag.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.RN.Fechamento.ValidaPeriodoFechamentoAberto;
import Sistema.evlarix.ListagemComanda;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.domain.pojo.Operacao;

import com.itextpdf.html2pdf.ConverterProperties;
import com.itextpdf.html2pdf.HtmlConverter;
import com.itextpdf.html2pdf.attach.ITagWorker;
import com.itextpdf.html2pdf.attach.ProcessorContext;
import com.itextpdf.html2pdf.attach.impl.DefaultTagWorkerFactory;
import com.itextpdf.html2pdf.attach.impl.tags.HtmlTagWorker;
import com.itextpdf.layout.Document;
import com.itextpdf.styledxmlparser.css.media.MediaDeviceDescription;
import com.itextpdf.styledxmlparser.css.media.MediaType;
import com.itextpdf.styledxmlparser.node.IElementNode;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GeraPdfValePresente {

    private PdvControl pc = PdvControl.getPdvControl();
    /**
     * The sale the voucher is generated for, set once by the constructor.
     */
    private Operacao operacao;

    public GeraPdfValePresente(Operacao operacao) {
        this.operacao = operacao;
    }

    public void gerar() {
        int geraValePresente = pc.getConfiguracao().getInt(ValidaPeriodoFechamentoAberto.decodeText(""));

        if (geraValePresente == 0) {
            // gera nada
            return;
        }
        gerar00();
    }

    public void regerar() {
        gerar00();
    }

    private void gerar00() {
        pc.getPainelInfo().setaMensagem(ListagemComanda.decodeXorString(""));
        // Any IOException from creating, writing or opening the file is rethrown as UnicoException
        // with the cause attached.
        try {
            GeraHtmlValePresente vale = new GeraHtmlValePresente(operacao, true);

            String html = vale.getHtml();

            // gera o pdf em arquivo temporario e abre ele
            File pdf = File.createTempFile(ValidaPeriodoFechamentoAberto.decodeText(""), ListagemComanda.decodeXorString(""));

            HtmlConverter.convertToPdf(html, new FileOutputStream(pdf), getProperties());
            // Opening uses the platform's default handler for PDF files.
            Desktop.getDesktop().open(pdf);
        }
        catch (IOException e) {
            throw new UnicoException(ValidaPeriodoFechamentoAberto.decodeText(""), e);
        }
    }

    public ConverterProperties getProperties() {
        ConverterProperties converterProperties = new ConverterProperties();
        // Print media makes the converter apply the HTML's print style rules.
        converterProperties.setMediaDeviceDescription(new MediaDeviceDescription(MediaType.PRINT));

        // custom tag workers
        converterProperties.setTagWorkerFactory(new CustomTagWorkerFactory());
        return converterProperties;
    }

    /**
     * Walks from the last character to the first, XORing with 85 and 91 in turn, so the key
     * depends on the distance from the end; for length 4, indexes 3 and 1 use 85 and indexes 2 and
     * 0 use 91. The output always has the same length as the input.
     */
    public static String decodeString(String str) {
        int tamanhoMax = str.length();
        char[] auxiliar = new char[tamanhoMax];
        int posicaoAux = tamanhoMax - 1;

        // percorre do fim para o inicio alternando as chaves 85 e 91
        while (posicaoAux >= 0) {
            auxiliar[posicaoAux] = (char) (str.charAt(posicaoAux) ^ 85);
            posicaoAux--;
            if (posicaoAux < 0) {
                break;
            }
            auxiliar[posicaoAux] = (char) (str.charAt(posicaoAux) ^ 91);
            posicaoAux--;
        }
        return new String(auxiliar);
    }

    // zera as margens do documento
    class CustomTagWorkerFactory extends DefaultTagWorkerFactory {

        /**
         * Returning null leaves every other tag to the default workers.
         */
        @Override
        public ITagWorker getCustomTagWorker(IElementNode tag, ProcessorContext context) {
            if (ValeEstacionamento.decodeString("").equals(tag.name())) {
                return new ZeroMarginHtmlTagWorker(tag, context);
            }
            return null;
        }
    }

    class ZeroMarginHtmlTagWorker extends HtmlTagWorker {

        public ZeroMarginHtmlTagWorker(IElementNode element, ProcessorContext context) {
            super(element, context);
            // The result of the HTML tag worker is the layout Document, and its margins are set to
            // zero on all four sides.
            Document document = (Document) this.getElementResult();
            document.setMargins(0, 0, 0, 0);
        }
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }
}
