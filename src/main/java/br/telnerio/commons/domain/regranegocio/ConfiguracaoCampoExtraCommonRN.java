/*
 * Synchronizes the stored extra-field configurations of a program with a list edited by the
 * caller. gravarLista loads the current rows, lets ComparadorPOJO split the difference into
 * included, excluded and altered items, and applies inserts, deletes and updates in that order. In
 * web mode, children of a panel are reconciled through gravarListaFilho, which repeats the same
 * comparison scoped to one panel id. A configuration that already has stored values cannot be
 * removed: the call stops with a user message at the first such item, after any inserts already
 * made.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.ComparadorPOJO;
import br.telnerio.commons.core.util.ResultadoComparacaoPOJO;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ConfiguracaoCampoExtraCommonDAO;
import br.telnerio.commons.domain.pojo.ConfiguracaoCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoCampo;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoCampoExtraCommonRN extends AbstractRegraNegocio<ConfiguracaoCampoExtra, ConfiguracaoCampoExtraCommonDAO> {

    public ConfiguracaoCampoExtraCommonRN() {
        super(new ConfiguracaoCampoExtraCommonDAO());
    }

    public ConfiguracaoCampoExtraCommonRN(ConfiguracaoCampoExtraCommonDAO dao) {
        super(dao);
    }

    public List<ConfiguracaoCampoExtra> buscarPorPrograma(final int programa) {
        return getDao().buscarPorPrograma(programa);
    }

    public void gravarLista(final Sessao sessao, final int programa, final List<ConfiguracaoCampoExtra> lista) throws UnicoMensagemUsuarioException {
        List<ConfiguracaoCampoExtra> listaOld = null;
        // In web mode the old list comes from the panel-scoped query with a null panel id, the
        // same query gravarListaFilho uses with a real panel id for children; otherwise all rows
        // of the program are read.
        if (UnicoSistema.isWeb()) {
            listaOld = getDao().buscarPorIdPainelPrograma(null, programa);
        } else {
            listaOld = buscarPorPrograma(programa);
        }
        
        ResultadoComparacaoPOJO<ConfiguracaoCampoExtra> resultado = ComparadorPOJO.getInstance().compararListasPOJO(listaOld, lista, null);

        for (ConfiguracaoCampoExtra configuracao : resultado.getIncluidos()) {
            // The program is stamped before incluir so the new row belongs to this program
            // whatever the caller filled in.
            configuracao.setPrograma(programa);
            incluir(configuracao, sessao);
            // Runs after incluir so that getId() can serve as the panel id of the children;
            // inclusions with no children skip it.
            if(!Util.listNullOrEmpty(configuracao.getFilhos()) && UnicoSistema.isWeb()) {
                gravarListaFilho(sessao, programa, configuracao.getFilhos(), configuracao.getId());
            }
        }

        for (ConfiguracaoCampoExtra configuracao : resultado.getExcluidos()) {
            // The id is appended to a string prefix to form the record key for the value lookup;
            // any value found blocks the deletion.
            List<?> listaValores = ValorCampoExtraCommonRN.getInstance()
                    .buscarPorProgramaIdRegistroCampo(programa, XorStringDecoderB.decryptWithFixedKey("") + configuracao.getId());
            if (!listaValores.isEmpty()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), 
                        XorStringDecoderB.decryptWithFixedKey("") + configuracao.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                excluir(configuracao, sessao);
                //grid de painel (web)
                if(UnicoSistema.isWeb()) {
                    // A removed panel has its stored children reconciled against a null list,
                    // then, if the object still carries children, against those.
                    if(configuracao.getTipoCampo().equals(TipoCampo.PAINEL)) {
                        gravarListaFilho(sessao, programa, null, configuracao.getId());
                    }
                    if(!Util.listNullOrEmpty(configuracao.getFilhos())) {                        
                        gravarListaFilho(sessao, programa, configuracao.getFilhos(), configuracao.getId());
                    }
                }
            }
        }

        for (ConfiguracaoCampoExtra configuracao : resultado.getAlterados()) {
            alterar(configuracao, sessao);
            if(UnicoSistema.isWeb()) {
                // Unlike inclusions, altered items always go through child reconciliation in web
                // mode, even when getFilhos() is null or empty.
                gravarListaFilho(sessao, programa, configuracao.getFilhos(), configuracao.getId());
            }
        }
    }
    
    public void gravarListaFilho(final Sessao sessao, final int programa, final List<ConfiguracaoCampoExtra> lista, Long idPainel) throws UnicoMensagemUsuarioException {

        // Only rows with this panel id and program are compared, so sibling panels are untouched.
        List<ConfiguracaoCampoExtra> listaOld = getDao().buscarPorIdPainelPrograma(idPainel, programa);
        
        ResultadoComparacaoPOJO<ConfiguracaoCampoExtra> resultado = ComparadorPOJO.getInstance().compararListasPOJO(listaOld, lista, null);

        for (ConfiguracaoCampoExtra configuracao : resultado.getIncluidos()) {
            configuracao.setPrograma(programa);
            // New children get both the program and the parent panel id, which ties them to this
            // panel in later reads.
            configuracao.setIdPainel(idPainel);
            incluir(configuracao, sessao);
        }

        for (ConfiguracaoCampoExtra configuracao : resultado.getExcluidos()) {
            List<?> listaValores = ValorCampoExtraCommonRN.getInstance()
                    .buscarPorProgramaIdRegistroCampo(programa, XorStringDecoderB.decryptWithFixedKey("") + configuracao.getId());
            if (!listaValores.isEmpty()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), 
                        XorStringDecoderB.decryptWithFixedKey("") + configuracao.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                excluir(configuracao, sessao);
            }
        }

        for (ConfiguracaoCampoExtra configuracao : resultado.getAlterados()) {
            alterar(configuracao, sessao);
        }
    }    

    /**
     * Instances come from the shared pool rather than being created per call.
     */
    public static ConfiguracaoCampoExtraCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoCampoExtraCommonRN.class);
    }
}
