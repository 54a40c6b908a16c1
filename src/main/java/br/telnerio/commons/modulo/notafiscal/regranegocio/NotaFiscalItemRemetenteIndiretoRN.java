package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItemRemetenteIndireto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalItemRemetenteIndiretoDAO;

public class NotaFiscalItemRemetenteIndiretoRN extends AbstractRegraNegocio<NotaFiscalItemRemetenteIndireto, NotaFiscalItemRemetenteIndiretoDAO> {

    public NotaFiscalItemRemetenteIndiretoRN() {
        super(new NotaFiscalItemRemetenteIndiretoDAO());
    }

    public static NotaFiscalItemRemetenteIndiretoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalItemRemetenteIndiretoRN.class);
    }
}
