/*
 * Fixes the shared sangria/suprimento launch to TipoOperacao.SUPRIMENTO; everything else is
 * inherited.
 */
package Sistema.RN.SangriaSuprimento;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

public class LancaSuprimento extends LancaSangriaSuprimento {
    public LancaSuprimento() {
        super(TipoOperacao.SUPRIMENTO);
    }
}
