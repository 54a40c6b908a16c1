package Sistema.View.Tecladonumerico;

import Sistema.RN.ImprimeTicketVasilhameSobrando;
import Sistema.RN.Promocoes.PromocaoUtil;

import br.telnerio.commons.core.util.Util;

/**
 * Input customizado do tipo CPF/CNPJ para o @{@link TecladoNumerico}. Formata
 * o texto digitado como CPF ou CNPJ conforme o tamanho.
 */
public class TecladoNumericoInputCpfCnpj extends TecladoNumericoInputDefault {

    public TecladoNumericoInputCpfCnpj() {
        super(ImprimeTicketVasilhameSobrando.obterTextoVasilhame(""), 14);
    }

    @Override
    public void setText(String text) {
        if (text.isEmpty()) {
            super.setText("");
        } else {
            super.setText(Util.formatarString(text, text.length() <= 11 ? PromocaoUtil.obterTextoPromocao("")
                    : ImprimeTicketVasilhameSobrando.obterTextoVasilhame("")));
        }
    }

}
