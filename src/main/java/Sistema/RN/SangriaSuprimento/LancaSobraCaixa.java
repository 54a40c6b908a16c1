/*
 * Cash-surplus entry: the shared cash-movement flow with the surplus operation type.
 */
package Sistema.RN.SangriaSuprimento;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

class LancaSobraCaixa extends LancaSangriaSuprimento {
    LancaSobraCaixa() {
        super(TipoOperacao.SOBRA_CAIXA);
    }
}
