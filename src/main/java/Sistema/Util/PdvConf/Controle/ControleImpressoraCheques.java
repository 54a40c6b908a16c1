/*
 * Moves check-printer settings between Configuracao and the check printer tab.
 * inicializaPropriedades shows the serial port, picks the radio button for the stored printer
 * type, and condenses four serial parameters into one text field through Serial. gravaPropriedades
 * writes the port and the type code back, then splits that text field into the four serial values
 * again. The configuration is handed in through inicializa, before the base initialization runs.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Control.TravaAcao;
import Sistema.Model.Configuracao;
import Sistema.Periferico.Monitoramento.ProvedorMonitoramentoFactory;
import Sistema.Util.PdvConf.Aba.ImpressoraChequesAba;

import evdemex.pdvconf.Serial;

public class ControleImpressoraCheques extends AbstractControle<ImpressoraChequesAba> {
    private Configuracao configuracao;

    public ControleImpressoraCheques(ImpressoraChequesAba aba) {
        super(aba);
    }

    public void inicializa(Configuracao configuracao) {
        this.configuracao = configuracao;
        super.inicializa();
    }

    @Override
    protected void inicializaPropriedades() {
        getAba().getCmbPortaSerialCheque().setSelectedItem(configuracao.getString(ProvedorMonitoramentoFactory.decodeXorText("")));
        // Each radio button is selected only when its stored integer equals its code (0, 1 or 2),
        // so any other value leaves all three unselected.
        getAba().getRdChequeNenhum().setSelected(configuracao.getInt(TravaAcao.decodeString("")) == 0);
        getAba().getRdChequeEcf().setSelected(configuracao.getInt(ProvedorMonitoramentoFactory.decodeXorText("")) == 1);
        getAba().getRdChequePertoCheck().setSelected(configuracao.getInt(TravaAcao.decodeString("")) == 2);

        // Serial gathers four stored strings so that getConfiguracaoResumida can show them as one
        // summary line.
        Serial s = new Serial(
                configuracao.getString(ProvedorMonitoramentoFactory.decodeXorText("")),
                configuracao.getString(TravaAcao.decodeString("")),
                configuracao.getString(ProvedorMonitoramentoFactory.decodeXorText("")),
                configuracao.getString(TravaAcao.decodeString("")));

        getAba().getTextConfigSerialCheque().setText(s.getConfiguracaoResumida());
    }

    @Override
    public void gravaPropriedades() {
        // Starts at 0, so "none" is saved both when that radio is chosen and when no radio is
        // selected.
        int tipoImpressora = 0;

        if (getAba().getRdChequeEcf().isSelected()) {
            tipoImpressora = 1;
        }
        // Checked after the ECF radio, so if both were selected, 2 would be saved.
        if (getAba().getRdChequePertoCheck().isSelected()) {
            tipoImpressora = 2;
        }

        // The cast gives null when no port is selected.
        configuracao.setaPropriedade(ProvedorMonitoramentoFactory.decodeXorText(""), (String) getAba().getCmbPortaSerialCheque().getSelectedItem());
        configuracao.setaPropriedade(TravaAcao.decodeString(""), Integer.toString(tipoImpressora));

        // The summary text is parsed back into its parts, so any edit in the field decides the
        // four serial values saved below.
        Serial s = new Serial(getAba().getTextConfigSerialCheque().getText());
        configuracao.setaPropriedade(ProvedorMonitoramentoFactory.decodeXorText(""), s.getVelocidade());
        configuracao.setaPropriedade(TravaAcao.decodeString(""), s.getParidade());
        configuracao.setaPropriedade(ProvedorMonitoramentoFactory.decodeXorText(""), s.getPalavra());
        configuracao.setaPropriedade(TravaAcao.decodeString(""), s.getStopbits());
    }
}
