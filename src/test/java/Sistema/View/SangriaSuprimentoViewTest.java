/*
 * Walks every TipoSangriaSuprimento value through a ComboBoxEnum built with the flag true. For
 * each value it selects it and checks that the selected index, read as an id, gives back the same
 * value.
 */
package Sistema.View;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Sistema.Componentes.ComboBoxEnum;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoSangriaSuprimento;

import org.junit.jupiter.api.Test;

/**
 * The cash in/out window lists the operations after an empty item and reads the chosen one by its position in the
 * list: the position must be the operation's id.
 */
class SangriaSuprimentoViewTest {

    @Test
    void operacaoEscolhidaPelaPosicaoNaLista() {
        ComboBoxEnum<TipoSangriaSuprimento> operacao = new ComboBoxEnum<>(TipoSangriaSuprimento.class, true);
        for (TipoSangriaSuprimento tipo : TipoSangriaSuprimento.values()) {
            operacao.setValor(tipo);
            // The index from getSelectedIndex is passed to getPorId as an id, so an enum that is
            // reordered or renumbered without the list following fails here.
            assertEquals(tipo, EnumUtils.getPorId(TipoSangriaSuprimento.class, operacao.getSelectedIndex()));
        }
    }
}
