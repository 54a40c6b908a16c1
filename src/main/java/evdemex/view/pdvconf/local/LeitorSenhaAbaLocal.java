/*
 * Builds a settings tab holding a combo box of three fixed entries and a check box, placed in a
 * form that the constructor adds under a decoded title. Both controls are created lazily and
 * cached. The private form builder and the public getters therefore hand out the same instances.
 */
package evdemex.view.pdvconf.local;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;

import javax.swing.DefaultComboBoxModel;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.StringDecoder;

public class LeitorSenhaAbaLocal extends PdvConfAba {

    private UnicoComboBox cmbTipoLeitor;
    private UnicoCheckBox chkCadastrarSenhaDES;

    public LeitorSenhaAbaLocal() {
        super(StringDecoder.decode(""));
        add(StringDecoder.decode(""), getFormGeral(), true);
    }

    private UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoLeitor(), 30, false, true);
        // Unlike the combo's row, this row passes null as the second text, so the check box gets
        // only one decoded string here.
        form.addFormComponente(StringDecoder.decode(""), null, getCheckCadastrarSenhaDES(), 40, true);
        return form;
    }

    public UnicoComboBox getComboTipoLeitor() {
        if (cmbTipoLeitor == null) {
            cmbTipoLeitor = new UnicoComboBox("");
            // The combo is created once, with its three entries fixed at this point. The first
            // entry starts selected, because DefaultComboBoxModel selects the first element of a
            // non-empty array.
            cmbTipoLeitor.setModel(new DefaultComboBoxModel<>(new String[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")}));
        }
        return cmbTipoLeitor;
    }

    public UnicoCheckBox getCheckCadastrarSenhaDES() {
        if (chkCadastrarSenhaDES == null) {
            chkCadastrarSenhaDES = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return chkCadastrarSenhaDES;
    }
}
