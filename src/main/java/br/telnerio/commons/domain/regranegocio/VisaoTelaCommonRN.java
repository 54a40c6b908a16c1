/*
 * Business rules for per-screen field views, keyed by screen id, profile and an optional branch
 * (filial). Reading falls back from a branch-specific list to the list stored without a branch.
 * Writing deletes the existing entries for the screen and profile, then saves each given entry.
 * Single-field lookups search the list stored without a branch by field name, and the second
 * overload builds a fresh entry when none matches and then sets its value.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.VisaoTelaCommonDAO;
import br.telnerio.commons.domain.pojo.VisaoTela;

import java.util.List;

public class VisaoTelaCommonRN extends AbstractRegraNegocio<VisaoTela, VisaoTelaCommonDAO> {

    public VisaoTelaCommonRN() {
        super(new VisaoTelaCommonDAO());
    }

    public static VisaoTelaCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VisaoTelaCommonRN.class);
    }

    public VisaoTelaCommonRN(VisaoTelaCommonDAO visaoTelaCommonDAO) {
        super(visaoTelaCommonDAO);
    }

    /**
     * When a non-zero branch id yields no entries, the query is repeated with a null branch. For
     * example, idFilial 3 with nothing stored returns the list stored without a branch. A null or
     * zero idFilial skips the retry.
     */
    public List<VisaoTela> getVisaoTelaPorIdTela(int idTela, Long idPerfil, Long idFilial) {
        List<VisaoTela> listaTela = getDao().getVisaoTelaPorIdTela(idTela, idPerfil, idFilial);
        if (Util.listNullOrEmpty(listaTela) && !Util.longNullOuZero(idFilial)) {
            listaTela = getDao().getVisaoTelaPorIdTela(idTela, idPerfil, null);
        }
        return listaTela;
    }

    public void gravarVisaoTela(Sessao sessao, int idTela, Long idPerfil,
            List<VisaoTela> listaTela) throws UnicoMensagemUsuarioException {

        gravarVisaoTela(sessao, idTela, idPerfil, listaTela, false);
    }

    /**
     * Existing entries are deleted first, so the given list replaces them. With isFilial the
     * delete is limited to the session's branch; otherwise null is passed as the branch. Each
     * entry is then saved with tipo 0.
     */
    public void gravarVisaoTela(Sessao sessao, int idTela, Long idPerfil,
            List<VisaoTela> listaTela, boolean isFilial) throws UnicoMensagemUsuarioException {

        getDao().excluirPorIdTelaIdPerfil(sessao, idTela, idPerfil, isFilial ? sessao.getIdFilial() : null);
        for (VisaoTela visaoTela : listaTela) {
            this.gravar(0, visaoTela, sessao);
        }
    }

    /**
     * Searches only the entries stored without a branch and returns the first whose field matches,
     * ignoring case. It returns null when that list is empty or the name is null or empty.
     */
    public VisaoTela buscarVisaoTelaPorIdTelaCampo(Long idPerfil, int idTela, String nomeCampoVisao) {

        VisaoTela visao = null;
        List<VisaoTela> visoes = getDao().getVisaoTelaPorIdTela(idTela, idPerfil, null);
        if (!Util.listNullOrEmpty(visoes)) {
            if (!Util.stringNullOrEmpty(nomeCampoVisao)) {
                visao = visoes.stream().filter(v -> v.getCampo().equalsIgnoreCase(nomeCampoVisao)).findFirst()
                        .orElse(null);
            }
        }
        return visao;
    }

    /**
     * The search goes through getInstance(), the pooled instance, rather than this one. A newly
     * built entry is not saved here, and the value is set on both found and new entries.
     */
    public VisaoTela buscarVisaoTelaPorIdTelaCampo(Long idPerfil, int idTela, String nomeCampoVisao, String nomeTela,
            String valor) {

        // Buscar campo nas visoes da tela
        VisaoTela visao = getInstance().buscarVisaoTelaPorIdTelaCampo(idPerfil, idTela, nomeCampoVisao);

        // Se nao achar, monta um novo campo.
        if (visao == null)
        {
            visao = new VisaoTela();
            visao.setNomeTela(nomeTela);
            visao.setIdTela(idTela);
            visao.setCampo(nomeCampoVisao);
            visao.setIdPerfilUsuario(idPerfil);
        }
        visao.setValor(valor);

        return visao;
    }
}
