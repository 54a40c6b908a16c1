/*
 * Converts financial entries into FinanceiroREST objects, copying each field one to one and
 * attaching the parameters used to calculate charges. The list method hands every entry to the
 * single-entry method with the same default document type id. That method picks the charge
 * parameters through a private helper: it uses the entry's own document type when that type asks
 * for charges, and the default id otherwise.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.FinanceiroREST;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConversorFinanceiro {
    /**
     * Null or empty input returns an empty list; every entry is converted with the same default
     * document type id.
     */
    public static List<FinanceiroREST> getListaFinanceiroRest(Collection<FinanceiroDado> listaFinanceiros,Long idTipoDocumentoPadrao){
        List<FinanceiroREST> listaFinanceiro = new ArrayList<>();
        if(listaFinanceiros!=null && !listaFinanceiros.isEmpty()){
            for(FinanceiroDado financeiroDado: listaFinanceiros){
                listaFinanceiro.add(getFinanceiroRest(financeiroDado,idTipoDocumentoPadrao));
            }
        }
        return listaFinanceiro;
    }

    /**
     * f must not be null; idTipoDocumento is used only when f's document type is absent or does
     * not calculate charges.
     */
    public static FinanceiroREST getFinanceiroRest(FinanceiroDado f,Long idTipoDocumento){
        FinanceiroREST contaReceber  = new FinanceiroREST();
            contaReceber.setIdRepresentada(f.getId());
            contaReceber.setIdCliente(f.getIdEntidade());
            contaReceber.setIdFilial(f.getIdFilial());
            contaReceber.setNrDocumento(f.getDocumento());
            contaReceber.setStatus(f.getStatus());
            contaReceber.setTipo(f.getTipo());
            contaReceber.setHistorico(f.getHistorico());
            contaReceber.setSaldo(f.getSaldo());
            contaReceber.setValor(f.getValor());
            contaReceber.setEmissao(f.getEmissao());
            contaReceber.setVencimento(f.getVencimento());
            contaReceber.setVencimentoCalculoEncargos(f.getVencimentoCalculoEncargos());
            contaReceber.setParametroCalculoEncargo(getParametrosCalculoEncargoPorTipoDocumento(f.getTipoDocumento(),idTipoDocumento));
        return contaReceber;
    }

    /**
     * Example: a null tipoDocumento, or one whose calculate flag is false, takes the else branch
     * and looks up parameters by idTipoDocumento; only a type with the flag set supplies its own
     * parameters.
     */
    private static ParametroCalculoEncargo getParametrosCalculoEncargoPorTipoDocumento(TipoDocumentoFinanceiro tipoDocumento, Long idTipoDocumento){
        ParametroCalculoEncargo parametroCalculoEncargo = null;
        if (tipoDocumento!=null && tipoDocumento.isCalcularEncargosFinanceiros()) {
            parametroCalculoEncargo = TipoDocumentoFinanceiroCommonRN.getInstance().getParametrosCalculoEncargoPorTipoDocumento(tipoDocumento);
        }else{
            parametroCalculoEncargo = FinanceiroDadoRN.getInstance().getParametroCalculoEncargo(idTipoDocumento);
        }

        return parametroCalculoEncargo;
    }
}
