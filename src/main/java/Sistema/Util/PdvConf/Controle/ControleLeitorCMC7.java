/*
 * Binds the CMC7 reader tab to a Configuracao. inicializaPropriedades copies stored values into
 * the port combo, the three reader-type radio buttons and a summary text of the serial settings,
 * and gravaPropriedades writes them back. The reader type is kept as an integer code, and the
 * serial line settings as four separate properties that Serial joins into one summary string and
 * splits apart again. Both methods dereference the configuracao field that only inicializa sets.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Model.Configuracao;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.RN.Operacao.GravarOperacao;
import Sistema.Util.PdvConf.Aba.LeitorCMC7Aba;

import evdemex.pdvconf.Serial;

public class ControleLeitorCMC7 extends AbstractControle<LeitorCMC7Aba> {

    private Configuracao configuracao;

    public ControleLeitorCMC7(LeitorCMC7Aba aba) {
        super(aba);
    }

    public void inicializa(Configuracao configuracao) {
        this.configuracao = configuracao;
        super.inicializa();
    }

    @Override
    protected void inicializaPropriedades() {

        getAba().getCmbPortaSerialLeitorCMC7().setSelectedItem(configuracao.getString(GravarOperacao.decryptString("")));
        // Each radio button is selected only when the stored integer matches its code: 0 for
        // Nenhum, 1 for Ecf and 2 for the third option.
        getAba().getRdLeitorCMC7Nenhum().setSelected(configuracao.getInt(VerificaSuprimentoInicial.decodeText("")) == 0);
        getAba().getRdLeitorCMC7Ecf().setSelected(configuracao.getInt(GravarOperacao.decryptString("")) == 1);
        getAba().getRdLeitorCMC7PertoCheck().setSelected(configuracao.getInt(VerificaSuprimentoInicial.decodeText("")) == 2);

        // The summary shown here is the same text that gravaPropriedades parses back, so it must
        // stay in the format Serial produces.
        Serial serial = new Serial(configuracao.getString(GravarOperacao.decryptString("")),
                configuracao.getString(VerificaSuprimentoInicial.decodeText("")),
                configuracao.getString(GravarOperacao.decryptString("")),
                configuracao.getString(VerificaSuprimentoInicial.decodeText("")));

        getAba().getTextConfigSerialLeitorCMC7().setText(serial.getConfiguracaoResumida());

    }

    @Override
    public void gravaPropriedades() {

        // Stays 0 when neither of the other buttons is selected; the checks run in order, so if
        // both were selected the later one would win with 2.
        int posicaoParaGravar = 0;

        if(getAba().getRdLeitorCMC7Ecf().isSelected())
            posicaoParaGravar = 1;

        if(getAba().getRdLeitorCMC7PertoCheck().isSelected())
            posicaoParaGravar = 2;

        configuracao.setaPropriedade(GravarOperacao.decryptString(""), (String) getAba().getCmbPortaSerialLeitorCMC7().getSelectedItem());
        configuracao.setaPropriedade(VerificaSuprimentoInicial.decodeText(""), Integer.toString(posicaoParaGravar));

        // Parses the summary text back into speed, parity, word size and stop bits, each stored
        // under its own key.
        Serial serial = new Serial(getAba().getTextConfigSerialLeitorCMC7().getText());
        configuracao.setaPropriedade(GravarOperacao.decryptString(""), serial.getVelocidade());
        configuracao.setaPropriedade(VerificaSuprimentoInicial.decodeText(""), serial.getParidade());
        configuracao.setaPropriedade(GravarOperacao.decryptString(""), serial.getPalavra());
        configuracao.setaPropriedade(VerificaSuprimentoInicial.decodeText(""), serial.getStopbits());
    }

}
