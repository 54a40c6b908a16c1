/*
 * Chooses how the operator is asked for an Auttar field. Text is the default, field 7005 is
 * numeric with two decimals, 7918 is a password, and 7161 and 7094 are text with a "(DDMMAA)" hint
 * added to the message. Length and message come straight from the caller.
 */
package br.telnerio.tef.infraestrutura.auttar;

import br.telnerio.tef.domain.enums.TipoLeituraTef;
import br.telnerio.tef.domain.model.TefLeitura;

import java.util.HashSet;
import java.util.Set;

/**
 * Determina o tipo, tamanho e mensagem de leitura de um campo do Auttar.
 *
 *
 */
public class LeituraAuttar {

    private static final Set<String> NUMERICOS = new HashSet<String>();
    private static final Set<String> DATAS = new HashSet<String>();
    private static final Set<String> SENHAS = new HashSet<String>();

    static {
        NUMERICOS.add("7005");
        DATAS.add("7161");
        DATAS.add("7094");
        SENHAS.add("7918");
    }

    public TefLeitura getLeitura(String msg, String campo, int tamanho) {
        TefLeitura leitura = new TefLeitura();
        leitura.setMensagem(msg);
        leitura.setTamanho(tamanho);
        leitura.setTipo(TipoLeituraTef.TEXTO);
        // The checks are exclusive and run in order, so a field added to more than one set takes
        // the first match.
        if (NUMERICOS.contains(campo)) {
            leitura.setTipo(TipoLeituraTef.NUMERICO);
            // The two decimals pair with AuttarFluxo stripping the dot from numeric input, so an
            // entered "12.34" reaches the client as "1234".
            leitura.setDecimais(2);
        } else if (DATAS.contains(campo)) {
            leitura.setMensagem(msg + " (DDMMAA)");
        } else if (SENHAS.contains(campo)) {
            leitura.setTipo(TipoLeituraTef.SENHA);
        }
        return leitura;
    }

}
