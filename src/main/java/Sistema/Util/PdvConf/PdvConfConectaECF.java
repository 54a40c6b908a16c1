/*
 * Connects the fiscal printer once and registers it on the shared PdvControl. The printer model is
 * read from stored printer settings and its id is written into the local configuration model.
 * After a successful initialisation, the stored grand total is matched against the printer's own
 * before the printer is published.
 */
package Sistema.Util.PdvConf;

import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.ImpressorasFiscais.ImpressoraFiscalFactory;
import Sistema.Util.PdvExceptionHandler;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

import evdemex.ModeloEcf;
import evdemex.pdvconf.model.PdvConfLocalModel;

public class PdvConfConectaECF {
    
    private final PdvControl pc = PdvControl.getPdvControl();
    private final PdvConfLocalModel model;

    public PdvConfConectaECF(PdvConfLocalModel model) {
        this.model = model;
    }
    
    public void conectar(){
        // A registered printer is reused. The ECF view's close handler clears it, so a later call
        // here connects again.
        if(pc.getImpressoraFiscal() != null){
            return;
        }
        
        ImpressoraFiscalControle ifc = new ImpressoraFiscalControle();
        ifc.carrega();
        
        ModeloEcf modeloEcf = ModeloEcf.get(Util.string2int(ifc.getModelo()));
        
        model.setProp(MotivoCancelamentoHelper.decodeXorText(""), modeloEcf.getId().intValue());
        
        ImpressoraFiscal impressora = ImpressoraFiscalFactory.getImpressoraFiscal(pc, modeloEcf);
        if (impressora.inicializa(model.getString(PdvExceptionHandler.xorDecodeString("")), true, true, false, true)) {
            // Reconciliation runs before setImpressoraFiscal, so the printer becomes visible on
            // PdvControl only after the stored total has been brought in line.
            reconstruirGTSeDiferente(impressora, ifc);
            pc.setImpressoraFiscal(impressora);
        } else {
            pc.exibeMensagem("", MotivoCancelamentoHelper.decodeXorText(""));
        }
    }
    
    private void reconstruirGTSeDiferente(ImpressoraFiscal impressora, ImpressoraFiscalControle ifc){
        BigDecimal gtGeral = impressora.getGrandeTotal();
        // compareTo ignores scale, so 10.0 and 10.00 count as equal and cause neither a rewrite of
        // the stored total nor a message.
        if(ifc.getGtAtual().compareTo(gtGeral) != 0){
            ifc.setGtAtual(gtGeral);
            ifc.grava();
            
            pc.exibeMensagem(PdvExceptionHandler.xorDecodeString(""), MotivoCancelamentoHelper.decodeXorText(""));
        }
    }
    
}
