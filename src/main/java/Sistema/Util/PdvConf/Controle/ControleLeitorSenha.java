/*
 * Binds the password-reader tab to a Configuracao. inicializaPropriedades first registers a
 * listener that enables only the fields belonging to the chosen reader type. It then restores the
 * stored type and four text fields, decrypting each with Encryption.decrypt64. gravaPropriedades
 * encrypts the fields with encrypt64 and stores them back. The stored type is one-based while the
 * combo index is zero-based, so one is added on save and subtracted on load.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Model.Configuracao;
import Sistema.Model.LinhaCupom;
import Sistema.Tef.auttar.AuttarUtil;
import Sistema.Util.PdvConf.Aba.LeitorSenhaAba;

import evdemex.Genexus.Encryption;

public class ControleLeitorSenha extends AbstractControle<LeitorSenhaAba> {

    private Configuracao configuracao;

    public ControleLeitorSenha(LeitorSenhaAba aba) {
        super(aba);
    }

    public void inicializa(Configuracao configuracao) {
        this.configuracao = configuracao;
        super.inicializa();
    }

    @Override
    protected void inicializaPropriedades() {
        // Registered before the stored index is applied, so a change made by setSelectedIndex
        // below also updates which fields are enabled.
        getAba().getComboTipoLeitor().addItemListener(e -> {
            // Index 1 gives type 2, which enables the two Mkse fields. Index 2 gives type 3, which
            // enables the DES check box and both Tuiccs fields. Any other index disables all five.
            final int tipoLeitor = getAba().getComboTipoLeitor().getSelectedIndex() + 1;
            final boolean isMkse = tipoLeitor == 2;
            final boolean isTuiccs = tipoLeitor == 3;
            getAba().getTextCartaoMkse().setEnabled(isMkse);
            getAba().getTextChaveMkse().setEnabled(isMkse);
            getAba().getCheckCadastrarSenhaDES().setEnabled(isTuiccs);
            getAba().getTextBinTuiccs().setEnabled(isTuiccs);
            getAba().getTextTuiccs().setEnabled(isTuiccs);
        });
        // Example: a stored 3 gives index 2. The check tipoLeitor > 0 skips index 0, so a stored
        // 1, or any out-of-range value, leaves the combo at its current selection.
        final int tipoLeitor = configuracao.getInt(LinhaCupom.xorDecode("")) - 1;
        if (tipoLeitor > 0 && tipoLeitor < getAba().getComboTipoLeitor().getItemCount()) {
            getAba().getComboTipoLeitor().setSelectedIndex(tipoLeitor);
        }
        getAba().getTextCartaoMkse().setText(Encryption.decrypt64(configuracao.getString(AuttarUtil.decodeXorString(""))));
        getAba().getTextChaveMkse().setText(Encryption.decrypt64(configuracao.getString(LinhaCupom.xorDecode(""))));
        getAba().getTextBinTuiccs().setText(Encryption.decrypt64(configuracao.getString(AuttarUtil.decodeXorString(""))));
        getAba().getTextTuiccs().setText(Encryption.decrypt64(configuracao.getString(LinhaCupom.xorDecode(""))));
    }

    @Override
    public void gravaPropriedades() {
        // Each text value is saved encrypted, matching the decrypt64 calls made on load.
        configuracao.setaPropriedade(AuttarUtil.decodeXorString(""), Integer.toString(getAba().getComboTipoLeitor().getSelectedIndex() + 1));
        configuracao.setaPropriedade(LinhaCupom.xorDecode(""), Encryption.encrypt64(getAba().getTextCartaoMkse().getText()));
        configuracao.setaPropriedade(AuttarUtil.decodeXorString(""), Encryption.encrypt64(getAba().getTextChaveMkse().getText()));
        configuracao.setaPropriedade(LinhaCupom.xorDecode(""), Encryption.encrypt64(getAba().getTextBinTuiccs().getText()));
        configuracao.setaPropriedade(AuttarUtil.decodeXorString(""), Encryption.encrypt64(getAba().getTextTuiccs().getText()));
    }
}
