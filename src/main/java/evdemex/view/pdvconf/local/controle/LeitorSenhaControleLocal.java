/*
 * Maps the stored PIN reader type to the combo position, using a value one above the combo index,
 * and enables the DES password option only for the SiTef TUICCS type.
 */
package evdemex.view.pdvconf.local.controle;

import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.LeitorSenhaAbaLocal;

import unnamed.XorStringDecoderA;

public class LeitorSenhaControleLocal extends PanelControle<LeitorSenhaAbaLocal> {

    /**
     * Both constants are stored type values, so TUICCS (3) corresponds to combo index 2.
     */
    public static final int PINPAD_SITEF_MKSE = 2;
    public static final int PINPAD_SITEF_TUICCS = 3;
    private final PdvConfLocalModel model;

    public LeitorSenhaControleLocal(PdvConfLocalModel model) {
        super(new LeitorSenhaAbaLocal() );
        this.model = model;
    }

    @Override
    protected void inicializarPropriedades() {
        // A stored 3 becomes index 2; 0, a negative value or one past the item count leaves the
        // combo untouched.
        int tipoLeitor = model.getInt(XorStringDecoderA.decode("")) - 1;

        if (tipoLeitor >= 0 && tipoLeitor < panel.getComboTipoLeitor().getItemCount()) {
            panel.getComboTipoLeitor().setSelectedIndex(tipoLeitor);
        }
    }

    @Override
    protected void registrarListeners() {
        panel.getComboTipoLeitor().addItemListener(e -> tipoLeitorListener() );
    }

    @Override
    protected void executarListener() {
        tipoLeitorListener();
    }

    @Override
    public void gravarPropriedades() {
        // The index is shifted back by one; with nothing selected the index is -1, so 0 is
        // written.
        model.setProp(XorStringDecoderA.decode(""), panel.getComboTipoLeitor().getSelectedIndex() + 1);
    }

    ///Método///

    private void tipoLeitorListener() {
        // The selected index is converted to the stored numbering before comparing with the
        // constant.
        boolean pinpadSitefTuinCCS = (panel.getComboTipoLeitor().getSelectedIndex() + 1) == PINPAD_SITEF_TUICCS;
        panel.getCheckCadastrarSenhaDES().setEnabled(pinpadSitefTuinCCS);
    }

}
