/*
 * Fills the text area of EcfAliquotaAbaLocal from the fiscal printer held by the shared PdvControl
 * singleton. inicializarComponentesECF reads the printer's sorted key map and writes the selected
 * keys one per line, or clears the area when no printer is set.
 */
package Sistema.Util.PdvConf.ECF;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.Util.PdvConf.PanelControleECF;

import java.util.SortedMap;

public class EcfAliquotaControleLocal extends PanelControleECF<EcfAliquotaAbaLocal>{
    
    

    private final PdvControl pc = PdvControl.getPdvControl();
    
    public EcfAliquotaControleLocal() {
        super(new EcfAliquotaAbaLocal());
    }
    
    @Override
    public void inicializarComponentesECF() {
        ImpressoraFiscal impressoraFiscal;
        // With no printer, the area is emptied so that text from an earlier call does not linger.
        if ((impressoraFiscal = (ImpressoraFiscal) pc.getImpressoraFiscal()) == null) {
            panel.getTxtAliquotas().setText("");
            return;
        }
        panel.getTxtAliquotas().setText(getTxtAliquotas(impressoraFiscal.getMapaAliquotas()));
    }
    
    /**
     * Walks the keys in the SortedMap's sort order and appends each one that passes the prefix
     * test, followed by CRLF. Values are ignored, and an empty map yields an empty string.
     */
    private String getTxtAliquotas(final SortedMap<String, String> mapaAliquotas) {
        final StringBuilder builder = new StringBuilder();
        for (final String s : mapaAliquotas.keySet()) {
            final String item = s;
            if (item.startsWith("") || item.startsWith("")) {
                builder.append(item).append("\r\n");
            }
        }
        return builder.toString();
    }
    
}
