package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.VariacaoTemplate;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.VariacaoTemplateDAO;

import java.util.List;

public class VariacaoTemplateRN extends AbstractRegraNegocio<VariacaoTemplate, VariacaoTemplateDAO> {

    public VariacaoTemplateRN() {
        super(new VariacaoTemplateDAO());
    }

    public void excluirPorCodigo(Sessao sessao, Long id) {
        getDao().excluirPorCodigo(sessao, id);
    }

    public List<VariacaoTemplate> buscarListaPorCodigo(Long id) {
        return getDao().buscarListaPorCodigo(id);
    }

    /** Código para um novo template de grade: o seguinte ao maior gravado. */
    public Long getProximoCodigo() {
        return getDao().buscarUltimoCodigo() + 1;
    }

    public static VariacaoTemplateRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VariacaoTemplateRN.class);
    }
}
