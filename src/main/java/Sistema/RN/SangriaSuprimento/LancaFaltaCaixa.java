/*
 * Cash-shortage entry: the shared cash-movement flow with the shortage operation type.
 */
package Sistema.RN.SangriaSuprimento;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

class LancaFaltaCaixa extends LancaSangriaSuprimento {
    LancaFaltaCaixa() {
        super(TipoOperacao.FALTA_CAIXA);
    }
}
