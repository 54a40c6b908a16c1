/*
 * Business rules for table views, which pair a view record with columns kept by
 * ColunaTabelaCommonRN. A lookup by id attaches those columns. Saving resets the current flag on
 * sibling views for the same profile and table or alias, marks this view current, and writes it
 * and then its columns under the resulting id. Cleanup of invalid views and listing by table go
 * straight to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.VisaoTabelaCommonDAO;
import br.telnerio.commons.domain.pojo.VisaoTabela;

import java.util.List;

public class VisaoTabelaCommonRN extends AbstractRegraNegocio<VisaoTabela, VisaoTabelaCommonDAO> {

    public static final String NOME_DEFAULT = "Default";

    public VisaoTabelaCommonRN() {

        super(new VisaoTabelaCommonDAO());
    }

    public VisaoTabelaCommonRN(VisaoTabelaCommonDAO visaoTabelaCommonDAO) {

        super(visaoTabelaCommonDAO);
    }

    @Override
    public VisaoTabela buscarPorId(Long id) {

        VisaoTabela visaoTabela = super.buscarPorId(id);
        if (visaoTabela != null) {
            visaoTabela
                    .setColunas(ColunaTabelaCommonRN.getInstance().buscarListaPorIdVisaoTabela(visaoTabela.getId()));
        }
        return visaoTabela;
    }

    @Override
    public Long gravar(int tipo, VisaoTabela visao, Sessao sessao) throws UnicoMensagemUsuarioException {

        setNaoAtualPorTabelaOuAliasTabelaIdPerfil(sessao, visao.getIdPerfil(), visao.getTabela(),
                visao.getAliasTabela());
        visao.setAtual(true);

        // A null id before the save means the view was new, so its columns use the id returned by
        // super.gravar. With tipo 2, the columns are passed to gravarColunas as null.
        Long id = visao.getId();
        Long idRegistro = super.gravar(tipo, visao, sessao);
        if (id == null) {
            id = idRegistro;
        }
        ColunaTabelaCommonRN.getInstance().gravarColunas(sessao, id, tipo == 2 ? null : visao.getColunas());

        return idRegistro;
    }

    public void setNaoAtualPorTabelaOuAliasTabelaIdPerfil(Sessao sessao, Long idPerfil, String tabela,
            String aliasTabela) {

        getDao().setNaoAtualPorTabelaOuAliasTabelaIdPerfil(sessao, idPerfil, tabela, aliasTabela);
    }

    public void limparVisoesInvalidas(Sessao sessao) {

        getDao().limparVisoesInvalidas(sessao);
    }

    public static VisaoTabelaCommonRN getInstance() {

        return PoolRegraNegocio.getInstance().getRegraNegocio(VisaoTabelaCommonRN.class);
    }

    public List<VisaoTabela> buscarListaPorTabela(String tabela) {
        return getDao().buscarListaPorTabela(tabela);
    }


}
