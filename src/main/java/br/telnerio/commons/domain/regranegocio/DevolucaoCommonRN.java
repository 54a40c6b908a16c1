/*
 * Handles return headers: the listing grid, guarded deletion and saving. gravar dispatches on the
 * operation code: 0 inserts with defaults filled from the session, 1 updates, and 2 deletes. When
 * the financial-controlled return balance feature is active, item balances are updated first,
 * whatever the code. Item lines go through DevolucaoItemCommonRN: they are removed before the
 * header is updated or deleted, and re-created after it is saved. Deletion is refused while a
 * non-cancelled invoice of the branch is linked.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DevolucaoCommonDAO;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.enuns.StatusDevolucao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DevolucaoCommonRN extends AbstractRegraNegocio<Devolucao, DevolucaoCommonDAO> {

    public DevolucaoCommonRN() {
        super(new DevolucaoCommonDAO());
    }

    public DevolucaoCommonRN(DevolucaoCommonDAO dao) {
        super(dao);
    }

    public static DevolucaoCommonRN getInstance() {
        DevolucaoCommonRN rn = PoolRegraNegocio.getInstance().getRegraNegocio(DevolucaoCommonRN.class);
        return rn;
    }

    /**
     * Delegates the bulk update to the DAO.
     */
    public void atualizarCampoNotaFiscalGerada() {
        getDao().atualizarCampoNotaFiscalGerada();
    }

    /**
     * Builds the column list, a default filter, paging and a default order for the return listing.
     */
    @Override
    public GridControler getGrid(final Sessao sessao) {
        List<ColunaSQL> campos = new ArrayList<ColunaSQL>();

        campos.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        campos.add(new ColunaSQL("", XorStringDecoderB.decode(""), "", 0, false, new String[] { XorStringDecoderB.decode("") }));
        campos.add(new ColunaSQL("", "", "", 40, true, new String[] { XorStringDecoderB.decode("") }));
        campos.add(new ColunaSQL("", XorStringDecoderB.decode(""), 40, true));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true, new String[] { XorStringDecoderB.decode("") }));
        campos.add(new ColunaSQL("", XorStringDecoderB.decode(""), 100, true));
        // This column and the next are marked to show totals.
        ColunaSQL coluna = new ColunaSQL("", XorStringDecoderB.decode(""), 100, true);
        coluna.setTotalizar(true);
        campos.add(coluna);
        coluna = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true);
        coluna.setTotalizar(true);
        campos.add(coluna);
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        campos.add(new ColunaSQL(XorStringDecoderB.decode(""), "", 30, true));

        GridControler grid = new GridControler<Devolucao>(sessao, this, campos);
        // Default condition restricts rows to the session's branch id.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        // Paging follows a boolean property read for the session's branch.
        boolean gridPaginado = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 183);
        grid.setPaginado(gridPaginado);
        grid.setOrdemDefault(new Ordem("", true));
        return grid;
    }

    @Override
    public void excluir(final Devolucao obj, final Sessao sessao) throws UnicoMensagemUsuarioException {

        verificaInicioTransacao();

        // The check runs only for a nonzero invoice id. If a non-cancelled invoice is found, the
        // exception carries its number and nothing is deleted.
        if (!Util.longNullOuZero(obj.getIdNotaFiscal())) {
            NotaFiscal notaFiscal = NotaFiscalCommonRN.getInstance().buscaNotaPorIdFilialNaoCanceladas(sessao,
                    obj.getIdNotaFiscal());
            if (notaFiscal != null)
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(notaFiscal.getNumeroNotaFiscal()).append(XorStringDecoderB.decode("")).toString());
        }
        // Items are removed before the header.
        DevolucaoItemCommonRN.getInstance().excluirPorIdDevolucao(sessao, obj.getId());
        super.excluir(obj, sessao);
    }

    @Override
    public Long gravar(final int operacao, final Devolucao obj, final Sessao sessao)
            throws UnicoMensagemUsuarioException {
        // Runs before the operation is dispatched, so it sees the object as passed in.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO)) {
            DevolucaoItemCommonRN.getInstance().atualizaSaldoDevolucao(sessao, obj, operacao);
        }

        Devolucao clonar = (Devolucao) obj.clonar();
        // inclusao
        if (operacao == 0) {
            // Insert defaults come from the session's branch and user and from the current date;
            // the status is forced to FECHADO.
            obj.setIdfilial(sessao.getFilial().getId());
            obj.setData(DataHoraFactory.getData());
            obj.setIdusuario(sessao.getUsuario().getId());
            obj.setStatus(StatusDevolucao.FECHADO);
            // The next return code comes from the DAO.
            obj.setCodigo(getDao().getProximoCodigoDevolucao());
            // The balance starts equal to the value, e.g. a value of 150 gives a saldo of 150.
            obj.setSaldo(obj.getValor());

            // The id returned by the save becomes the parent id of the inserted items.
            Long gravar = super.gravar(operacao, obj, sessao);
            DevolucaoItemCommonRN.getInstance().incluirItens(sessao, gravar, obj.getItens());
            return gravar;
        } else if (operacao == 1) {
            // alteracao
            obj.setStatus(StatusDevolucao.FECHADO);
            // An update also resets the balance to the value and the status to FECHADO.
            obj.setSaldo(obj.getValor());
            // All stored items are removed, then the current list is inserted again after the
            // header save.
            DevolucaoItemCommonRN.getInstance().excluirPorIdDevolucao(sessao, obj.getId());
            super.gravar(operacao, obj, sessao);
            DevolucaoItemCommonRN.getInstance().incluirItens(sessao, obj.getId(), obj.getItens());
        } else if (operacao == 2) {
            // exclusao
            DevolucaoItemCommonRN.getInstance().excluirPorIdDevolucao(sessao, obj.getId());
            // excluir repeats the invoice check before removing the header.
            excluir(obj, sessao);
        }
        // Updates, deletions and unknown codes return null; an unknown code only performs the
        // feature balance update.
        return null;
    }
}
