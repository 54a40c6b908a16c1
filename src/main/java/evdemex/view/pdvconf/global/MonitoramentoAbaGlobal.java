/*
 * Builds a configuration tab with a single form for choosing a TipoProvedorMonitoramento value and
 * entering a server address and port. The combo box and both text fields are made on the first
 * call to their public getters and reused after that. This lets other code fill and read the same
 * instances the form shows.
 */
package evdemex.view.pdvconf.global;

import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextField;

import evdemex.pdvconf.TipoProvedorMonitoramento;
import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class MonitoramentoAbaGlobal extends PdvConfAba {

    private UnicoEnumComboBox<TipoProvedorMonitoramento> cmbProvedor;
    private UnicoTextField ipServidor;
    private UnicoTextField portaServidor;

    public MonitoramentoAbaGlobal(){
        super(XorStringDecoderA.decode(""));

        this.add(XorStringDecoderA.decode(""), this.getFormGeral(), true);

    }

    private UnicoForm getFormGeral(){
        // Unlike the forms in the other tabs, this one uses the no-argument UnicoForm constructor.
        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") ,this.getCmbProvedor(), 25, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") , this.getTextIPServidor(), 25, true);
        // The port row gets 12 as its size argument, where the first two rows get 25.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") , this.getTextPortaServidor(), 12, true);

        return form;
    }

    public UnicoEnumComboBox<TipoProvedorMonitoramento> getCmbProvedor() {
        // The combo is given the enum's class object, so it works with TipoProvedorMonitoramento
        // values.
        if (this.cmbProvedor == null) this.cmbProvedor = new UnicoEnumComboBox<>(TipoProvedorMonitoramento.class, XorStringDecoderA.decode(""));
        return this.cmbProvedor;
    }

    public UnicoTextField getTextIPServidor() {
        // The IP field takes 40 and an empty string as constructor arguments, while the port field
        // below takes 5.
        if (this.ipServidor == null) this.ipServidor = new UnicoTextField(40,"");
        return this.ipServidor;
    }

    public UnicoTextField getTextPortaServidor() {
        if (this.portaServidor == null) this.portaServidor = new UnicoTextField(5, XorStringDecoderA.decode(""));
        return this.portaServidor;
    }
}
