/*
 * Company rules: a lookup by a list of codes, and a grouping of active filiais under their
 * company. The grouping reads every filial from FilialRN, skips inactive ones or those without a
 * company, and resolves each company once through a small id cache. Companies end up in the order
 * of their first active filial.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.domain.pojo.Filial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class EmpresaRN extends EmpresaCommonRN {

    public static EmpresaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EmpresaRN.class);
    }

    public List<Empresa> buscarListaEmpresasPorCodigo(List<String> empresasPorCodigo) {
        // The String[] is cast to Object so the IN condition receives the whole array as a single
        // argument. A null list throws NullPointerException at size().
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object) empresasPorCodigo.toArray(new String[empresasPorCodigo.size()])));
    }


    /**
     * Filiais ativas que a integracao com a MercaFacil exporta, agrupadas pela empresa de cada uma (empresas sem
     * filial ativa ficam de fora).
     */
    public Map<Empresa, List<Filial>> buscarFiliaisMercafacil() {
        Map<Empresa, List<Filial>> filiaisPorEmpresa = new LinkedHashMap<>();
        Map<Long, Empresa> empresas = new HashMap<>();
        for (Filial filial : FilialRN.getInstance().buscarLista()) {
            // Only filiais whose inactive flag equals InativoFilial.NAO and that name a company
            // are kept.
            if (!InativoFilial.NAO.equals(filial.getInativo()) || filial.getIdEmpresa() == null) {
                continue;
            }
            // Caches each company by id, so filiais of the same company cost one buscarPorId. A
            // null result is not stored by computeIfAbsent, so a missing company is looked up
            // again for each of its filiais.
            Empresa empresa = empresas.computeIfAbsent(filial.getIdEmpresa(), id -> buscarPorId(id));
            if (empresa != null) {
                // The cached instance is reused as the key, so all filiais of one company id land
                // under the same entry. A filial whose company is not found is dropped.
                filiaisPorEmpresa.computeIfAbsent(empresa, e -> new ArrayList<>()).add(filial);
            }
        }
        return filiaisPorEmpresa;
    }
}
