/*
 * Formats a plain-text cancellation receipt from the DanfeNfce given at construction, appending
 * everything to the builder inherited from AbstractImpressao. getComprovante writes, in order, a
 * title between separator lines, then the invoice series, number, date-time and formatted total.
 * It continues with the cancellation date-time, reason and operator, and ends with lines filled to
 * the getTamanhoNormal width.
 */
package Sistema.RN;

import Sistema.Model.PromocaoKit;
import Sistema.RN.Operacao.ProcessaNfce;

import br.telnerio.commons.core.util.Util;

import evdemex.AbstractImpressao;
import evdemex.pojo.nfce.DanfeNfce;

public class ComprovanteCancelamentoNaoFiscal extends AbstractImpressao {
    
    private DanfeNfce danfe;  

    /**
     * tamanho goes straight to the superclass, which supplies the getSb, getTraco and
     * getTamanhoNormal calls used below.
     */
    public ComprovanteCancelamentoNaoFiscal(DanfeNfce danfe, Integer[] tamanho) {
        super(tamanho);
        this.danfe = danfe;
    }
    
    public StringBuilder getComprovante() {
        
        getSb().append(PromocaoKit.decodeKitText(""));
        getSb().append(getTraco());
        getSb().append(ProcessaNfce.decodeXorText("")).append(PromocaoKit.decodeKitText(""));
        getSb().append(getTraco());
        
        // Only the total goes through Util.formataNumero with a decoded pattern. Other DanfeNfce
        // values are appended as given, so a null object field prints as the text null.
        getSb().append(ProcessaNfce.decodeXorText("")).append(danfe.getSerie()).append(PromocaoKit.decodeKitText("")).append(danfe.getNumero()).append(ProcessaNfce.decodeXorText("")).append(PromocaoKit.decodeKitText("")).append(danfe.getDataHora()).append(ProcessaNfce.decodeXorText("")).append(PromocaoKit.decodeKitText("")).append(Util.formataNumero(danfe.getValorTotal(), ProcessaNfce.decodeXorText(""))).append(PromocaoKit.decodeKitText(""));
        
        getSb().append(ProcessaNfce.decodeXorText("")).append(danfe.getDataHoraCancelamento()).append(PromocaoKit.decodeKitText(""));
        getSb().append(ProcessaNfce.decodeXorText("")).append(danfe.getMotivoCancelamento()).append(PromocaoKit.decodeKitText(""));
        getSb().append(ProcessaNfce.decodeXorText("")).append(danfe.getOperadorCancelamento()).append(PromocaoKit.decodeKitText(""));
        
        getSb().append(ProcessaNfce.decodeXorText(""));
        getSb().append(PromocaoKit.decodeKitText(""));
        // Util.replicate repeats a decoded piece getTamanhoNormal times to draw a full-width line.
        getSb().append(Util.replicate(ProcessaNfce.decodeXorText(""), getTamanhoNormal()));
        getSb().append(PromocaoKit.decodeKitText(""));
        
        getSb().append(ProcessaNfce.decodeXorText(""));
        getSb().append(PromocaoKit.decodeKitText(""));
        
        getSb().append(ProcessaNfce.decodeXorText(""));
        getSb().append(Util.replicate(PromocaoKit.decodeKitText(""), getTamanhoNormal()));
        getSb().append(ProcessaNfce.decodeXorText(""));
        
        getSb().append(PromocaoKit.decodeKitText(""));
        getSb().append(ProcessaNfce.decodeXorText(""));
        
        return getSb();
    }

}
