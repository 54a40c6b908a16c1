/*
 * Keeps the PDV-totalizer checkbox of the sangria/suprimento tab tied to one controlling input.
 * When the FECHAMETNO_PDV feature is active, the extrato-movimento checkbox controls it; otherwise
 * the insufficient-balance action combo does. The listener is attached in inicializa before the
 * base initialisation runs, and every change goes through enableChkExtratoMovimento.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Util.PdvConf.Aba.AplicativoAba;
import Sistema.Util.PdvConf.Aba.AplicativoSangriaSuprimentoAba;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;

/**
 * Classe responsavel por implementar a tratatica dos dados da interface da aba
 * de aplicativo>sangria suprimento
 *
 */
public class ControleAplicativoSangriaSuprimento extends AbstractControle<AplicativoAba> {

    private AplicativoSangriaSuprimentoAba sangriaSupriAba;

    public ControleAplicativoSangriaSuprimento(AplicativoAba abaApp) {
        super(abaApp);
        this.sangriaSupriAba = abaApp.getAbaSangriaSuprimento();
    }

    @Override
    public void inicializa() {
        // The feature is checked once, so only one of the two listeners is ever registered.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV)) {
            sangriaSupriAba.getChkExtratoMovimento().addChangeListener(changeEvent -> {
                this.enableChkExtratoMovimento(sangriaSupriAba.getChkExtratoMovimento().isSelected());
            });
        } else {
            sangriaSupriAba.getCmbSangriaAcaoSaldoInsuficiente().addItemListener((e) -> {
                // Index 1 disables the totalizer box; any other index, including -1 with no
                // selection, enables it.
                boolean saldoSuficiente = sangriaSupriAba.getCmbSangriaAcaoSaldoInsuficiente().getSelectedIndex() == 1;
                this.enableChkExtratoMovimento(saldoSuficiente == false);
            });
        }

        super.inicializa();
    }

    /**
     * Metodo responsavel por habilitar ou desabilitar os botoes com a
     * dependencia do Extato de Movimento
     *
     * @param enable
     */
    private void enableChkExtratoMovimento(boolean enable) {
        sangriaSupriAba.getChkExibirTotalizadoresPdv().setEnabled(enable);
        // Disabling also unticks the box; enabling keeps its prior state.
        if (enable == false) {
            sangriaSupriAba.getChkExibirTotalizadoresPdv().setSelected(false);
        }
    }

}
