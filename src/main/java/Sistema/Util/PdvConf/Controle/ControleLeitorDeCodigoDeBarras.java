/*
 * Binds the barcode reader tab to a Configuracao in the same way as the CMC7 controller.
 * inicializaPropriedades fills the serial port combo, the keyboard and serial radio buttons, and a
 * condensed serial-settings text from stored properties. gravaPropriedades writes those values
 * back. The four line settings are joined by Serial into one string and split out again on save.
 * The configuracao field is set only by inicializa.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Model.Configuracao;
import Sistema.Model.ProdutoPdvPautaPreco;
import Sistema.NFCE.ImpressaoComprovanteNfce;
import Sistema.Util.PdvConf.Aba.LeitorDeCodigoDeBarrasAba;

import evdemex.pdvconf.Serial;

public class ControleLeitorDeCodigoDeBarras extends AbstractControle<LeitorDeCodigoDeBarrasAba> {

    private Configuracao configuracao;

    public ControleLeitorDeCodigoDeBarras(LeitorDeCodigoDeBarrasAba aba) {
        super(aba);
    }

    public void inicializa(Configuracao configuracao) {
        this.configuracao = configuracao;
        super.inicializa();
    }

    @Override
    public void gravaPropriedades() {
        configuracao.setaPropriedade(ProdutoPdvPautaPreco.xorDecodeString(""), (String) getAba().getCmbPortaSerialLeitorCodigoBarras().getSelectedItem());
        // The mode is taken from the serial radio button alone, which picks one of two string
        // constants; the keyboard button is not read.
        configuracao.setaPropriedade(ImpressaoComprovanteNfce.decodeString(""), getAba().getRdLeitorBarrasSerial().isSelected() ? "" : "");

        // Re-parses the text field, so any edit the user makes to the summary string becomes the
        // stored speed, parity, word size and stop bits.
        Serial serial = new Serial(getAba().getTextConfigSerialLeitorCodigoBarras().getText());
        configuracao.setaPropriedade(ProdutoPdvPautaPreco.xorDecodeString(""), serial.getVelocidade());
        configuracao.setaPropriedade(ImpressaoComprovanteNfce.decodeString(""), serial.getParidade());
        configuracao.setaPropriedade(ProdutoPdvPautaPreco.xorDecodeString(""), serial.getPalavra());
        configuracao.setaPropriedade(ImpressaoComprovanteNfce.decodeString(""), serial.getStopbits());

    }

    @Override
    protected void inicializaPropriedades() {
        getAba().getCmbPortaSerialLeitorCodigoBarras().setSelectedItem(configuracao.getString(ProdutoPdvPautaPreco.xorDecodeString("")));

        // Keyboard is selected for a stored 0 and serial for a stored 1.
        getAba().getRdLeitorBarrasTeclado().setSelected(configuracao.getInt(ImpressaoComprovanteNfce.decodeString("")) == 0);
        getAba().getRdLeitorBarrasSerial().setSelected(configuracao.getInt(ProdutoPdvPautaPreco.xorDecodeString("")) == 1);

        Serial serial = new Serial(configuracao.getString(ImpressaoComprovanteNfce.decodeString("")), configuracao.getString(ProdutoPdvPautaPreco.xorDecodeString("")),
                configuracao.getString(ImpressaoComprovanteNfce.decodeString("")), configuracao.getString(ProdutoPdvPautaPreco.xorDecodeString("")));
        getAba().getTextConfigSerialLeitorCodigoBarras().setText(serial.getConfiguracaoResumida());

    }

}
