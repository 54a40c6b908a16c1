/*
 * Builds a two-row form for a meal-ticket option, with a number field for a shortcut key and a
 * text field for a product code. The constructor calls both lazy getters, so each field is created
 * once and the same instances are both shown in the form and returned to callers.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.RN.GeraCupomPromocional;
import Sistema.RN.GravaEventoSistemaPdv;

import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

public class AplicativoTicketRefeicaoAba extends UnicoForm {

    private UnicoNumberField textTeclaAtalhoTicketRefeicao;
    private UnicoTextField txtProdutoTicketRefeicao;

    public AplicativoTicketRefeicaoAba() {
        addFormComponente(GeraCupomPromocional.decodeXorString(""),
                GravaEventoSistemaPdv.decodeXorString( ""),
                getTextTeclaAtalhoTicketRefeicao(), 15, true);
        addFormComponente(GeraCupomPromocional.decodeXorString(""),
                GravaEventoSistemaPdv.decodeXorString( ""),
                getTxtProdutoTicketRefeicao(), 15, true);
    }

    public UnicoNumberField getTextTeclaAtalhoTicketRefeicao() {
        if (textTeclaAtalhoTicketRefeicao == null) {
            textTeclaAtalhoTicketRefeicao = new UnicoNumberField(GeraCupomPromocional.decodeXorString( ""), "");
            // Clears the field text right after creation, so it starts empty.
            textTeclaAtalhoTicketRefeicao.setText("");
        }
        return textTeclaAtalhoTicketRefeicao;
    }

    public UnicoTextField getTxtProdutoTicketRefeicao() {
        if (txtProdutoTicketRefeicao == null) {
            // The field length comes from the CODIGOPRODUTO domain size, so it matches the length
            // used for product codes elsewhere.
            txtProdutoTicketRefeicao = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(),
                    GravaEventoSistemaPdv.decodeXorString( ""));
        }
        return txtProdutoTicketRefeicao;
    }

}
