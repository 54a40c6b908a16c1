/*
 * Looks up the name of a CFOP by its code, using the lookup inherited from CfopPadraoCommonRN, and
 * hands out the shared instance kept by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopPadrao;
import br.telnerio.commons.domain.regranegocio.CfopPadraoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CfopPadraoRN extends CfopPadraoCommonRN {

    /**
     * Nome do CFOP pelo código; vazio quando o código não está cadastrado.
     */
    public String buscarDescricao(String codigoCfop) {
        if (Util.stringNullOrEmpty(codigoCfop)) {
            return "";
        }
        // Non-digits are removed and only the first four digits are searched, so "5.102" and
        // "51021" both look up "5102", while shorter codes are passed on unchanged.
        String codigo = Util.apenasNumeros(codigoCfop);
        CfopPadrao cfop = buscarPorCodigo(codigo.length() > 4 ? codigo.substring(0, 4) : codigo);
        return cfop != null && cfop.getNome() != null ? cfop.getNome() : "";
    }

    public static CfopPadraoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CfopPadraoRN.class);
    }
}
