/*
 * Builds and starts the non-fiscal printer from configuration, returning null when the PDV is an
 * ECF or the printer is not configured. After the model and port check, it reads the settings and
 * picks a header. The header is the configured lines if any of 1 to 6 exist; otherwise it is the
 * default, with a PDF variant for PDF printers. The settings are applied and inicializa is called
 * last.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalFactory;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalPDF;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;

import java.io.File;

import evdemex.nfce.ImpressaoDanfe;
import evdemex.nfce.ImpressaoDanfePDF;

public class InicializaImpressoraNaoFiscal {

    public static ImpressoraNaoFiscal inicializar(PdvControl pc) throws UnicoMensagemUsuarioException {

        // Callers must handle a null result; an ECF PDV gets no non-fiscal printer.
        if (pc.isPdvEcf()) {
            return null;
        }

        ModeloImpressoraNaoFiscal modelo = ModeloImpressoraNaoFiscal.getModelo(
                pc.getConfiguracao().getInt(TicketRefeicao.unscrambleString(""), 0));
        String porta = pc.getConfiguracao().getString(ComprovantePagamentoGenerico.decodeXorText(""), "");

        // It proceeds only with a model and a port, or with the PDF model and no port. A null
        // model is never PDF, so it always logs and returns null.
        if (modelo == null || Util.stringNullOrEmpty(porta)) {
            if (modelo != ModeloImpressoraNaoFiscal.PDF) {
                pc.getLog().escreve(Log.INFO, TicketRefeicao.unscrambleString(""));
                return null;
            }
        }

        ImpressoraNaoFiscal impressaoNaoFiscal = ImpressoraNaoFiscalFactory.getImpressora(modelo);
        String arquivoLogoMarcaBranco = pc.getConfiguracao().getString(TicketRefeicao.unscrambleString(""), "");
        String paginaCodigo = pc.getConfiguracao().getString(ComprovantePagamentoGenerico.decodeXorText(""), "");
        int timeout = pc.getConfiguracao().getInt(TicketRefeicao.unscrambleString(""), 0);
        int timeResposta = pc.getConfiguracao().getInt(ComprovantePagamentoGenerico.decodeXorText(""), 2000);
        boolean primeiraMsg = pc.getConfiguracao().getInt(TicketRefeicao.unscrambleString(""), 0) == 1;
        boolean removeAcentos = pc.getConfiguracao().getInt(ComprovantePagamentoGenerico.decodeXorText(""), 0) == 1;
        // There is no default here, so text that is not numeric makes parseDouble throw
        // NumberFormatException, which this method neither declares nor catches.
        double espacoLinha = Double.parseDouble(pc.getConfiguracao().getString(TicketRefeicao.unscrambleString("")));
        Filial filial = Contexto.getInstance().getFilial();
        boolean itensDetalhados = pc.getConfiguracao().getInt(ComprovantePagamentoGenerico.decodeXorText(""), 0) == 1;
        boolean truncaComentario = pc.getConfiguracao().getInt(TicketRefeicao.unscrambleString("")) == 1;

        // The configured header is built even when no lines exist; it is used only if the check
        // below finds one.
        String[] cabecalhoITF = ImpressaoDanfe.getCabecalhoConfigurado(filial, getCabecalhoConfigurado(pc));
        String[] cabecalho = ImpressaoDanfe.getCabecalhoPadrao(filial);

        if (temCabecalhoConfigurado(pc)) {
            impressaoNaoFiscal.setCabecalho(cabecalhoITF);
        } else {
            if (impressaoNaoFiscal instanceof ImpressoraNaoFiscalPDF) {
                impressaoNaoFiscal.setCabecalho(ImpressaoDanfePDF.getCabecalhoPadrao(filial));
            } else {
                impressaoNaoFiscal.setCabecalho(cabecalho);
            }
        }

        // The direct-print option applies only to the PDF implementation.
        if (impressaoNaoFiscal instanceof ImpressoraNaoFiscalPDF) {
            ImpressoraNaoFiscalPDF pdf = (ImpressoraNaoFiscalPDF) impressaoNaoFiscal;
            boolean imprimirPdfDireto = pc.getConfiguracao().getInt(ComprovantePagamentoGenerico.decodeXorText(""), 0) == 1;
            pdf.setImprimirPdfDireto(imprimirPdfDireto);
        }

        impressaoNaoFiscal.setLogoTipo(new File(arquivoLogoMarcaBranco));
        impressaoNaoFiscal.setArquivoBackup(TicketRefeicao.unscrambleString(""));
        impressaoNaoFiscal.setTempoEspera(timeResposta);
        impressaoNaoFiscal.setImprimirLogoInicio(primeiraMsg);
        // Partial cut is driven by the value read into itensDetalhados.
        impressaoNaoFiscal.setCorteParcial(itensDetalhados);
        impressaoNaoFiscal.setEspacamentoEntreLinhas(espacoLinha);
        impressaoNaoFiscal.setRemoveAcentos(removeAcentos);
        // Runs after every setter, so port, timeout, code page and truncation take effect together
        // with the settings above.
        impressaoNaoFiscal.inicializa(porta, timeout, paginaCodigo, truncaComentario);


        pc.getLog().escreve(Log.INFO, ComprovantePagamentoGenerico.decodeXorText("") + modelo);

        return impressaoNaoFiscal;
    }


    private static boolean temCabecalhoConfigurado(PdvControl pc) {
        // Returns true at the first non-empty numbered key from 1 to 6, and false if all six are
        // empty.
        for (int i = 1; i <= 6; i++) {
            if (!Util.stringNullOrEmpty(pc.getConfiguracao().getString(ComprovantePagamentoGenerico.decodeXorText("") + i, ""))) {
                return true;
            }
        }

        return false;
    }


    private static StringBuilder getCabecalhoConfigurado(PdvControl pc) {
        StringBuilder builder = new StringBuilder(256);
        for (int i = 1; i <= 6; i++) {
            String line;
            if (!Util.stringNullOrEmpty(line = pc.getConfiguracao().getString(TicketRefeicao.unscrambleString("") + i, ""))) {
                builder.append(line).append(ComprovantePagamentoGenerico.decodeXorText(""));
            }
        }
        return builder;
    }

    // XOR-decodes the text from its end, alternating between two keys
    public static String decodeXorString(String text) {
        int length = text.length();
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            // As with the other decoder, the last char uses 43 and the one before it uses 106,
            // alternating toward the start.
            int key = ((length - 1 - i) % 2 == 0) ? 43 : 106;
            chars[i] = (char) (text.charAt(i) ^ key);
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
    public static String decodeString(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodeText(String s) {
        return s;
    }
}
