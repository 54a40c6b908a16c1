/*
 * Builds a settings tab holding one read-only text area, which is created lazily and placed in a
 * form that the constructor adds to the tab. EcfAliquotaControleLocal fills the area through
 * getTxtAliquotas(), so every call must return the same instance.
 */
package Sistema.Util.PdvConf.ECF;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.Model.PagamentoFechamentoCupom;

import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextArea;

import evdemex.view.pdvconf.PdvConfAba;

public class EcfAliquotaAbaLocal extends PdvConfAba{

    private UnicoTextArea txtAliquotas;
    
    public EcfAliquotaAbaLocal() {
        super(MotivoCancelamentoHelper.IIiIiiiIIIII(""));
        add(PagamentoFechamentoCupom.IIiIiiiIIIII(""), getFormAliquotas(), true);
    }
    
    private UnicoForm getFormAliquotas() {
        final UnicoForm form = new UnicoForm();
        form.addFormComponente(MotivoCancelamentoHelper.IIiIiiiIIIII(""),
                PagamentoFechamentoCupom.IIiIiiiIIIII(""), getTxtAliquotas(), 70, 10, false, false);
        return form;
    }
    
    /**
     * The area is created only on the first call, and later calls return the cached object, so
     * text written by the controller stays visible. It can be neither edited nor focused, which
     * leaves it display-only. setTamanhoMaximo(2048) caps its size.
     */
    public UnicoTextArea getTxtAliquotas() {
        if(txtAliquotas == null){
            txtAliquotas = new UnicoTextArea(MotivoCancelamentoHelper.IIiIiiiIIIII(""), 0, 100);
            txtAliquotas.setTamanhoMaximo(2048);
            txtAliquotas.setColumns(20);
            txtAliquotas.setRows(5);
            txtAliquotas.setEditable(false);
            txtAliquotas.setFocusable(false);
        }
        return txtAliquotas;
    }
}
