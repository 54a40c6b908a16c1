package Sistema.Componentes;

import br.telnerio.commons.core.util.CPFCNPJ;
import br.telnerio.commons.core.util.Util;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class CPFCNPJVerifier extends InputVerifier {
    private int tipo;
    private boolean aceitaBranco;


    /**
     *
     * @param tipo tipo de documento repassado a CPFCNPJ.isValido
     * @param aceitaBranco aceita o campo sem numeros como valido
     */
    public CPFCNPJVerifier(int tipo, boolean aceitaBranco){
        super();
        this.tipo=tipo;
        this.aceitaBranco=aceitaBranco;
    }

    @Override
    public boolean verify(JComponent c) {
        String cpfcnpj = Util.apenasNumeros(((JTextField) c).getText());
        if(cpfcnpj.isEmpty() && aceitaBranco)return true;
        return CPFCNPJ.isValido(cpfcnpj, tipo);
    }
}
