/*
 * Business rules for a cadastro view that carry its field list along with the view record. Each
 * lookup, whether by id or by profile and table or alias, loads the view through the DAO and then
 * fills its fields from CampoVisaoCadastroCommonRN. Saving writes the view first and then its
 * fields under the resulting id. Shared instances come from PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.VisaoCadastroCommonDAO;
import br.telnerio.commons.domain.pojo.VisaoCadastro;

public class VisaoCadastroCommonRN extends AbstractRegraNegocio<VisaoCadastro, VisaoCadastroCommonDAO> {

    public VisaoCadastroCommonRN() {

        super(new VisaoCadastroCommonDAO());
    }

    public VisaoCadastroCommonRN(VisaoCadastroCommonDAO visaoCadastroCommonDAO) {

        super(visaoCadastroCommonDAO);
    }

    /**
     * Fields are loaded only when the view exists, so an unknown id returns null without a second
     * query.
     */
    @Override
    public VisaoCadastro buscarPorId(Long id) {

        VisaoCadastro visaoCadastro = super.buscarPorId(id);
        if (visaoCadastro != null) {
            visaoCadastro.setCampos(CampoVisaoCadastroCommonRN.getInstance().buscarListaPorIdVisao(visaoCadastro.getId()));
        }
        return visaoCadastro;
    }

    /**
     * The view is saved before its fields because a new view has no id until super.gravar returns
     * one. For example, a view with a null id that is saved as 57 gets its fields written under
     * 57, while an existing view keeps its own id.
     */
    @Override
    public Long gravar(int tipo, VisaoCadastro visao, Sessao sessao) throws UnicoMensagemUsuarioException {

        Long id = visao.getId();
        Long idRegistro = super.gravar(tipo, visao, sessao);
        if (id == null) {
            id = idRegistro;
        }
        CampoVisaoCadastroCommonRN.getInstance().gravarColunas(sessao, id, visao.getCampos());

        return idRegistro;
    }

    public VisaoCadastro getVisaoCadastroPorIdPerfilTabela(Long idPerfil, String tabela) {

        VisaoCadastro visaoCadastro = getDao().getVisaoCadastroPorIdPerfilTabela(idPerfil, tabela);
        if (visaoCadastro != null) {
            visaoCadastro.setCampos(
                    CampoVisaoCadastroCommonRN.getInstance().buscarListaPorIdVisao((visaoCadastro.getId())));
        }
        return visaoCadastro;
    }

    /**
     * Works like the lookup above, but asks the DAO for the view marked as current for that
     * profile and table.
     */
    public VisaoCadastro getVisaoAtualCadastroPorIdPerfilTabela(Long idPerfil, String tabela) {

        VisaoCadastro visaoCadastro = getDao().getVisaoAtualCadastroPorIdPerfilTabela(idPerfil, tabela);
        if (visaoCadastro != null) {
            visaoCadastro.setCampos(
                    CampoVisaoCadastroCommonRN.getInstance().buscarListaPorIdVisao((visaoCadastro.getId())));
        }
        return visaoCadastro;
    }

    /**
     * Looks up the current view by table alias instead of table name, then attaches its fields.
     */
    public VisaoCadastro getVisaoAtualCadastroPorIdPerfilAliasTabela(Long idPerfil, String aliasTabela) {

        VisaoCadastro visaoCadastro = getDao().getVisaoAtualCadastroPorIdPerfilAliasTabela(idPerfil, aliasTabela);
        if (visaoCadastro != null) {
            visaoCadastro.setCampos(
                    CampoVisaoCadastroCommonRN.getInstance().buscarListaPorIdVisao((visaoCadastro.getId())));
        }
        return visaoCadastro;
    }

    public static VisaoCadastroCommonRN getInstance() {

        return PoolRegraNegocio.getInstance().getRegraNegocio(VisaoCadastroCommonRN.class);
    }
}
