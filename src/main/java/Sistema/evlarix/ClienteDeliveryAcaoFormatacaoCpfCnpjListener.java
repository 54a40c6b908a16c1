/*
 * A focus listener on the delivery customer's document field. On focus gain it reduces the text to
 * digits for editing; on focus loss it applies one of two masks, chosen by the length of the text.
 */
package Sistema.evlarix;

import Sistema.RN.ControladorReducaoZPdv;
import Sistema.Tef.TefDiscadoDebug;

import br.telnerio.commons.core.util.Util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ClienteDeliveryAcaoFormatacaoCpfCnpjListener implements FocusListener {

    final ClienteDeliveryAcao acao;

    ClienteDeliveryAcaoFormatacaoCpfCnpjListener(ClienteDeliveryAcao acao) {
        this.acao = acao;
    }

    @Override
    public void focusLost(FocusEvent fe) {
        String cpfCnpjTemp;
        cpfCnpjTemp = this.acao.txtCpfCnpj.getText();
        String cpfCnpjFormatado = "";
        // The length is taken from the raw text. Text of up to 11 characters gets the first mask
        // and longer text the second. For example, 11 digits take the first mask and 14 digits the
        // second. Since focusGained strips separators, the count is normally of digits only.
        if (cpfCnpjTemp.length() <= 11) {
            cpfCnpjFormatado = Util.formatarString(cpfCnpjTemp, ControladorReducaoZPdv.decodeString(""));
        } else {
            cpfCnpjFormatado = Util.formatarString(cpfCnpjTemp, TefDiscadoDebug.decodeXorString(""));
        }
        this.acao.txtCpfCnpj.setText(cpfCnpjFormatado);
    }

    @Override
    public void focusGained(FocusEvent fe) {
        String cpfCnpjDesformatado;
        cpfCnpjDesformatado = this.acao.txtCpfCnpj.getText();
        // Empty or null text is left untouched, so a blank field stays blank on entry.
        if (!Util.stringNullOrEmpty(cpfCnpjDesformatado)) {
            cpfCnpjDesformatado = Util.apenasNumeros(cpfCnpjDesformatado);
            this.acao.txtCpfCnpj.setText(cpfCnpjDesformatado);
        }
    }
}
