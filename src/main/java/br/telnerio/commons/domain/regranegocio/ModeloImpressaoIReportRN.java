/*
 * Business rules for the iReport files of a print model: main report, subreports, images and
 * lookups by series. ModeloImpressaoCabecalhoRN.gravar uses excluirLista and gravarLista to
 * replace a header's whole set of files. Every query and delete goes straight to
 * ModeloImpressaoIReportDAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ModeloImpressaoIReportDAO;
import br.telnerio.commons.domain.pojo.ModeloImpressaoIReport;

import java.util.List;

public class ModeloImpressaoIReportRN extends
        AbstractRegraNegocio<ModeloImpressaoIReport, ModeloImpressaoIReportDAO> {
    /**
     * Construtor padrao.
     */
    public ModeloImpressaoIReportRN() {
        super(new ModeloImpressaoIReportDAO());
    }

    public ModeloImpressaoIReport buscarRelatorioPrincipal(Long idModelo) {
        return getDao().buscarRelatorioPrincipal(idModelo);
    }
    
    public List<ModeloImpressaoIReport> buscarRelatoriosPorModelo(Long idModelo) {
        return getDao().buscarRelatoriosPorModelo(idModelo);
    }
    
    public List<ModeloImpressaoIReport> buscarSubRelatorios(Long idModelo) {
        return getDao().buscarSubRelatorios(idModelo);
    }
    
    public List<ModeloImpressaoIReport> buscarImagens(Long idModelo) {
        return getDao().buscarImagens(idModelo);
    }
    
    /**
     * Deletes every entry of the given model in one DAO call. gravarLista relies on this having
     * run first to avoid doubled rows.
     */
    public void excluirLista(Sessao sessao, Long idModelo) {
        getDao().excluirPorModelo(sessao, idModelo);
    }
    
    public void gravarLista(Sessao sessao, Long idModelo, List<ModeloImpressaoIReport> lista) throws UnicoMensagemUsuarioException {
        // A null or empty list does nothing. Otherwise each item is first tied to idModelo,
        // changing the caller's objects, and then inserted one at a time through incluir.
        if (!Util.listNullOrEmpty(lista)) {
            for (ModeloImpressaoIReport modelo : lista) {
                modelo.setIdModeloImpressao(idModelo);
                incluir(modelo, sessao);
            }
        }
    }

    public List<ModeloImpressaoIReport> buscarRelatoriosPorIdSerie(Long id) {
        return getDao().buscarRelatoriosPorIdSerie(id);
    }
    
    public void excluirPorIdSerie(Sessao sessao, Long id) {
        getDao().excluirPorIdSerie(sessao, id);
    }

    public static ModeloImpressaoIReportRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ModeloImpressaoIReportRN.class);
    }

}
