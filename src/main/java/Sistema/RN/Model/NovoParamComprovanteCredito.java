/*
 * Builds the ComprovanteCreditoParam for a credit receipt from the shared PdvControl state. getIt
 * first sets the printer layout from whichever printer is present, then sets five print flags from
 * configuration values. Each call returns a new parameter object.
 */
package Sistema.RN.Model;

import Sistema.Control.PdvControl;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.View.JanelaConsultaGradePdv;

import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ColunaImpressora;

import evdemex.pdv.comprovantes.ComprovanteCreditoParam;

public class NovoParamComprovanteCredito {

    /**
     * The singleton is read once, when the object is built, and reused by every getIt call.
     */
    private PdvControl pc = PdvControl.getPdvControl();

    public ComprovanteCreditoParam getIt() {
        ComprovanteCreditoParam param = new ComprovanteCreditoParam();
        // The non-fiscal printer takes precedence. Only then does it set the header and its own
        // column layout. With neither printer, no column layout is set at all.
        if (pc.getImpressoraNaoFiscal() != null) {
            param.setImpressoraNaoFiscal(true);
            param.setCabecalho(pc.getImpressoraNaoFiscal().getCabecalho());
            param.setColunaImpressora(pc.getImpressoraNaoFiscal().getColunasImpressora());
        } else if (pc.getImpressoraFiscal() != null) {
            int numeroColunas = pc.getImpressoraFiscal().getNumeroColunas();
            // The fiscal printer reports a single column count, so that number is passed for all
            // three ColunaImpressora arguments.
            param.setColunaImpressora(new ColunaImpressora(numeroColunas, numeroColunas, numeroColunas));
        }
        // Each flag is true only when the configured number equals exactly 1. Any other value
        // turns the option off.
        param.setImprimirCodigoBarra(pc.getConfiguracao().getInt(JanelaConsultaGradePdv.decodeString("")
                , 0) == 1);
        param.setImprimirItens(pc.getConfiguracao().getInt(VasilhameTotalizacao.decodeString("")) == 1);
        param.setImprimirNotaPromissoria(pc.getConfiguracao().getInt(JanelaConsultaGradePdv.decodeString("")) == 1);
        param.setImprimirLimiteCredito(pc.getConfiguracao().getInt(VasilhameTotalizacao.decodeString("")
                , 0) == 1);
        param.setOcultarDadosSensiveis(pc.getConfiguracao().getInt(JanelaConsultaGradePdv.decodeString("")) == 1);
        return param;
    }
}
