/*
 * Cash-withdrawal entry: the shared cash-movement flow with the withdrawal operation type.
 */
package Sistema.RN.SangriaSuprimento;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

public class LancaSangria extends LancaSangriaSuprimento {
    protected LancaSangria() {
        super(TipoOperacao.SANGRIA);
    }
}
