/*
 * Builds a configuration tab whose single form holds one multi-line text area. The area is created
 * lazily by its getter, so the form and outside callers share the same instance.
 */
package evdemex.view.pdvconf.local;

import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextArea;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class CarteiraDigitalAbaLocal extends PdvConfAba {

    private UnicoTextArea txtClientIDTokenShipay;

    public CarteiraDigitalAbaLocal() {
        super(XorStringDecoderA.decode(""));
        
        add(XorStringDecoderA.decode(""), getFormGeral(), true);
    }

    private UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm();
        
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtClientIDTokenShipay(), 128, 3, true);
        
        return form;
    }

    public UnicoTextArea getTxtClientIDTokenShipay() {
        if(txtClientIDTokenShipay == null) {
            txtClientIDTokenShipay = new UnicoTextArea("");
            // The 250 limit is applied once, when the area is created, so later calls to the
            // getter leave it unchanged.
            txtClientIDTokenShipay.setTamanhoMaximo(250);
        }
        return txtClientIDTokenShipay;
    }
}
