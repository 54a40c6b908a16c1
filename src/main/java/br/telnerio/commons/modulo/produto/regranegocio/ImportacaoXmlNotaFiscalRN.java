package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.ImportacaoXmlNotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ImportacaoXmlNotaFiscalRN extends ImportacaoXmlNotaFiscalCommonRN {

    public static ImportacaoXmlNotaFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ImportacaoXmlNotaFiscalRN.class);
    }
}
