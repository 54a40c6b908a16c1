/*
 * Business rules for print model headers: lookup grids, saving, the default e-mail model and
 * deletion. gravar keeps each header's layout and iReport entries in step with the header by
 * deleting them before the base save and writing them again afterwards. excluir first removes the
 * user preferences that point at the header. Related rules are reached through their pool-backed
 * getInstance methods.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ModeloImpressaoCabecalhoDAO;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.PreferenciaUsuarioModeloImpressao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ModeloImpressaoCabecalhoRN extends
        AbstractRegraNegocio<ModeloImpressaoCabecalho, ModeloImpressaoCabecalhoDAO> {

    /**
     * Construtor padrao.
     */
    public ModeloImpressaoCabecalhoRN() {
        super(new ModeloImpressaoCabecalhoDAO());
    }

    public void popularCabecalhoPorModeloNotaFiscal(Sessao sessao) throws UnicoMensagemUsuarioException {
        getDao().popularCabecalhoPorModeloNotaFiscal(sessao);
    }
    
    /**
     * Builds a lookup grid of three columns, the first with width 0, filtered to headers whose
     * series equals tipo.getSerie().
     */
    public GridControler getGridPorTipo (Sessao sessao, TipoModelo tipo) {
        List<ColunaSQL> lista = new ArrayList<ColunaSQL>();
        lista.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0 , false));
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        
        GridControler<ModeloImpressaoCabecalhoRN> grid = new GridControler<ModeloImpressaoCabecalhoRN>(sessao, this, lista);
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getSerie()));
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        
        return grid;
    }
    
    @Override
    public Long gravar(int tipoOperacao, ModeloImpressaoCabecalho obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        // For operation types 1 and 2 the existing layout and iReport rows of this header are
        // removed before the base save.
        if (tipoOperacao == 2 || tipoOperacao == 1) {
            ModeloImpressaoRN.getInstance().excluirPorIdModeloCabecalho(sessao, obj.getId());
            ModeloImpressaoIReportRN.getInstance().excluirLista(sessao, obj.getId());
        }
        
        Long id = super.gravar(tipoOperacao, obj, sessao);
        
        // Types 0 and 1 then write the layout and iReport list again, using obj.getId() read after
        // the base save. For type 1 this replaces the old rows. Type 2 only deletes them.
        if (tipoOperacao != 2) {
            ModeloImpressaoRN.getInstance().salvaModelo(sessao, obj.getLayout(), obj.getId());
            ModeloImpressaoIReportRN.getInstance().gravarLista(sessao, obj.getId(), obj.getModelosImpressaoIReport());
        }
        
        return id;
    }

    /**
     * True only when a default e-mail model exists, idAtual is not null, and the two ids differ. A
     * null idAtual always gives false.
     */
    public boolean existeModeloEmailPadrao(TipoModelo tipo, Long idAtual) {
        ModeloImpressaoCabecalho item = getDao().buscarModeloPadraoEmail(tipo);
        
        if (item != null && idAtual != null)
            return !idAtual.equals(item.getId());
        
        return false;
    }
    
    /**
     * When the DAO finds no default e-mail model, falls back to the first header of this type used
     * for EMAIL or IMPRESSAO_EMAIL, searched with a null session. Returns null if both searches
     * come up empty.
     */
    public ModeloImpressaoCabecalho buscarModeloPadraoEmail(TipoModelo tipo) {
        ModeloImpressaoCabecalho item = getDao().buscarModeloPadraoEmail(tipo);
        
        if (item == null) {
            List<ModeloImpressaoCabecalho> lista = buscarListaPorTipoModelo(null, tipo
                                                               , FormaUtilizacaoModeloImpressao.EMAIL
                                                               , FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL);
    
            if (!Util.listNullOrEmpty(lista))
                item = lista.get(0);
        }
        
        return item;
    }

    public List<ModeloImpressaoCabecalho> buscarListaPorTipoModelo(Sessao sessao, TipoModelo tipo, FormaUtilizacaoModeloImpressao... formas) {
        return getDao().buscarListaPorTipoModelo(sessao, tipo, formas);
    }

    public ModeloImpressaoCabecalho buscarModeloDuplicataPDV() {
        return getDao().buscarModeloDuplicataPDV();
    }

    public static ModeloImpressaoCabecalhoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ModeloImpressaoCabecalhoRN.class);
    }

    public List<ModeloImpressaoCabecalho> buscaModelosMobileVendas() {
        return getDao().buscaModelosMobileVendas();
    }
    
    @Override
    public void excluir(ModeloImpressaoCabecalho obj, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        // Each user preference that references this header is deleted before the header itself.
        List<PreferenciaUsuarioModeloImpressao> preferencias = 
                PreferenciaUsuarioModeloImpressaoRN.getInstance().buscarPorIdModeloImpressao(obj.getId());
        for(PreferenciaUsuarioModeloImpressao preferencia : preferencias)
            PreferenciaUsuarioModeloImpressaoRN.getInstance().excluir(preferencia, sessao);
        super.excluir(obj, sessao);
    }
}
