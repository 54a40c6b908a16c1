/*
 * Business rules for fiscal operations. It supplies grid and combobox controllers backed by the
 * DAO. On insert, update and delete it keeps two dependent sets in step with the operation: the
 * per-state GNRE nature-of-operation links and the NaturezaOperacao rules attached to it. Insert
 * saves the operation first, so its generated id can be written into the links and rules. Update
 * deletes the links, saves the operation, then rewrites the links and rules, while delete removes
 * the links before the operation.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.OperacaoFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class OperacaoFiscalCommonRN extends AbstractRegraNegocio<OperacaoFiscal, OperacaoFiscalCommonDAO> {

    /**
     * Builds its own DAO; the other constructor lets the caller supply one.
     */
    public OperacaoFiscalCommonRN() {
        super(new OperacaoFiscalCommonDAO());
    }

    public OperacaoFiscalCommonRN(OperacaoFiscalCommonDAO grupoCommonDAO) {
        super(grupoCommonDAO);
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        List colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));

        GridControler grid = new GridControler(sessao, this, colunas);

        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));

        return grid;
    }

    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // Always passes false as the initial-load flag; getComboCarregaInicio lets the caller
        // choose it.
        return new UnicoComboboxControler(getDao().getSelectCombo(), false);
    }

    public UnicoComboboxControler getComboCarregaInicio(boolean carregaInicial) {
        return new UnicoComboboxControler(getDao().getSelectCombo(), carregaInicial);
    }

    public List<OperacaoFiscal> getComboWeb() {
        return ((OperacaoFiscalCommonDAO) getDao()).getComboWeb();
    }

    @Override
    public Long incluir(OperacaoFiscal obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The generated id is copied back into obj because gravarCfops reads obj.getId() to link
        // and name the rules.
        Long id = super.incluir(obj, sessao);
        obj.setId(id);

        // Incluir ConfiguracaoGnre
        GnreNaturezaOperacaoEstadoCommonRN gnreConfigRN = GnreNaturezaOperacaoEstadoCommonRN.getInstance();

        // Runs only after the insert, because the links need the new operation id.
        gnreConfigRN.gravarListaPorOperacaoFiscal(id, obj.getListaNaturezaOperacaoEstado(), sessao);

        //grava as regras
        this.gravarCfops(sessao, obj);

        return id;
    }

    @Override
    public void alterar(OperacaoFiscal obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        //excluir as relações da operação fiscal com uf para reinserir caso exista.
        GnreNaturezaOperacaoEstadoCommonRN gnreConfigRN = GnreNaturezaOperacaoEstadoCommonRN.getInstance();
        // The links are deleted before saving and then rebuilt from obj's list, so any link
        // missing from that list is gone afterwards.
        gnreConfigRN.excluirPorOperacaoFiscal(sessao, obj.getId());

        super.alterar(obj, sessao);

        //inclui as alterações na relaçãos
        gnreConfigRN.gravarListaPorOperacaoFiscal(obj.getId(), obj.getListaNaturezaOperacaoEstado(), sessao);

        //grava as regras
        this.gravarCfops(sessao, obj);
    }

    @Override
    public void excluir(OperacaoFiscal obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        //excluir as relações da operação fiscal com uf.
        GnreNaturezaOperacaoEstadoCommonRN gnreConfigRN = GnreNaturezaOperacaoEstadoCommonRN.getInstance();
        // The dependent links are removed before the operation row itself is deleted.
        gnreConfigRN.excluirPorOperacaoFiscal(sessao, obj.getId());
        super.excluir(obj, sessao);
    }

    public static OperacaoFiscalCommonRN getInstance() {
        // Returns the instance held by the shared PoolRegraNegocio instead of a new object.
        return PoolRegraNegocio.getInstance().getRegraNegocio(OperacaoFiscalCommonRN.class);
    }

    /**
     * Grava as regras da operação fiscal como NaturezaOperacao
     */
    private void gravarCfops(Sessao sessao, OperacaoFiscal obj) throws UnicoMensagemUsuarioException {
        // The number of rules already stored is the base of the running sequence used in the codes
        // of new rules.
        List<NaturezaOperacao> cfopsOld = NaturezaOperacaoCommonRN.getInstance().buscarCfopsPorOperacaoFiscal(obj.getId());
        int quantidade = cfopsOld.size();
        if (!Util.listNullOrEmpty(obj.getRegras())) {
            for (int i = 0; i < obj.getRegras().size(); i++) {
                NaturezaOperacao cfop = obj.getRegras().get(i);
                // Only a rule without an operation id gets this operation's id; a rule that
                // already has one keeps it.
                if (Util.longNullOuZero(cfop.getIdOperacaofiscal())) {
                    cfop.setIdOperacaofiscal(obj.getId());
                }
                // Order is 1-based and follows list position, so the first rule gets 1 and the
                // third gets 3.
                cfop.setOrdemOperacaoFiscal(i + 1);
                boolean novo = Util.longNullOuZero(cfop.getId());
                if (novo) {
                    // For example, with 3 stored rules and two new ones in the list, the new rules
                    // get sequence numbers 4 and 5. Each new code is the rule's code joined with
                    // the operation id and that number.
                    quantidade++;
                    //Codigo interno sequencia
                    cfop.setCodigo(cfop.getCodigo() + XorStringDecoderB.decode("") + obj.getId()
                            + XorStringDecoderB.decode("") + quantidade);
                }
                // 0 = inclusão, 1 = alteração
                NaturezaOperacaoCommonRN.getInstance().gravar(novo ? 0 : 1, cfop, sessao);
            }
        }
    }
}
