/*
 * Builds a configuration tab with one form holding four text fields, placed in the same order as
 * their getters below. Each field is created lazily by its public getter and kept in a field. So
 * the instance shown in the form is the one other code reads and writes.
 */
package evdemex.view.pdvconf.global;

import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Component;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class MonitorAbaGlobal extends PdvConfAba{

    private UnicoTextField txtInicializacao;
    private UnicoTextField txtCaixaDisponivel;
    private UnicoTextField txtCaixaOcupado;
    private UnicoTextField txtFimOperacao;

    public MonitorAbaGlobal(){
        super(XorStringDecoderA.decode(""));

        // getMsgSegundoMonitor creates a new form on every call while the text fields inside it
        // are shared, so a second call would move those fields out of the first form.
        this.add(XorStringDecoderA.decode(""), this.getMsgSegundoMonitor(), true);
    }

    private Component getMsgSegundoMonitor(){
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

        // All four rows pass the same size value 40 and flag true.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                this.getTxtInicializacao(), 40, true);

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                this.getTxtCaixaDisponivel(), 40, true);

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                this.getTxtCaixaOcupado(), 40, true);

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                this.getTxtFimOperacao(), 40, true);

        return form;
    }

    /**
     * All four fields are built with 255 as the first constructor argument, and each is created
     * only once per tab.
     */
    public UnicoTextField getTxtInicializacao() {
        if (this.txtInicializacao == null) this.txtInicializacao = new UnicoTextField(255, XorStringDecoderA.decode(""));
        return this.txtInicializacao;
    }

    public UnicoTextField getTxtCaixaDisponivel() {
        if (this.txtCaixaDisponivel == null) this.txtCaixaDisponivel = new UnicoTextField(255, XorStringDecoderA.decode(""));
        return this.txtCaixaDisponivel;
    }

    public UnicoTextField getTxtCaixaOcupado() {
        if (this.txtCaixaOcupado == null) this.txtCaixaOcupado = new UnicoTextField(255, XorStringDecoderA.decode(""));
        return this.txtCaixaOcupado;
    }

    public UnicoTextField getTxtFimOperacao() {
        if (this.txtFimOperacao == null) this.txtFimOperacao = new UnicoTextField(255, XorStringDecoderA.decode(""));
        return this.txtFimOperacao;
    }

}
