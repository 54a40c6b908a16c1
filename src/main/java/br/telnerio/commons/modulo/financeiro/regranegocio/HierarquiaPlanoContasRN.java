/*
 * Builds the chart-of-accounts tree for both the combo and the hierarchy window, deciding every
 * parent and child link from the account code alone, where each level appends six characters to
 * its parent's code. Both controllers read the same column list from getColunasArvore and use the
 * same isFilho test, so a change to the level width or to the columns affects both views alike.
 * The account-selection combo comes from getComboSemFilhos. Instances are taken from
 * PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.tree.TreeComboBoxControler;
import br.telnerio.commons.core.tree.TreeControler;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.HierarquiaPlanoContasDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class HierarquiaPlanoContasRN extends HierarquiaRN<HierarquiaPlanoContas, HierarquiaPlanoContasDAO> {

    /** Cada nível do plano de contas acrescenta 6 caracteres ao código do pai. */
    private static final int TAMANHO_NIVEL = 6;

    public HierarquiaPlanoContasRN() {
        super(new HierarquiaPlanoContasDAO());
    }

    @Override
    public TreeComboBoxControler getTreeComboBoxController(Sessao sessao) {
        // The decoded code-column name is kept in a final local so the anonymous controller's
        // overrides can find that column's index in each row.
        final String colunaCodigo = XorStringDecoderB.decode("");
        List<ColunaSQL> colunas = getColunasArvore(colunaCodigo);

        TreeComboBoxControler controler = new TreeComboBoxControler(this, colunas, "", XorStringDecoderB.decode("")) {
            @Override
            protected boolean isPrincipal(Object[] valores) {
                // A row is a root only when its code is exactly one level long: a 6-character code
                // is principal, and a 12-character code is not.
                return valores[this.getIndexColunaSQL(colunaCodigo)].toString().length() == TAMANHO_NIVEL;
            }

            @Override
            protected boolean isFilhoDe(Object[] principal, Object[] coluna) {
                // Both codes are trimmed first, so padding in the stored value does not affect the
                // prefix and length test in isFilho.
                return isFilho(principal[this.getIndexColunaSQL(colunaCodigo)].toString().trim(),
                        coluna[this.getIndexColunaSQL(colunaCodigo)].toString().trim());
            }
        };
        // Ordering by code puts each parent ahead of its children, because a child's code begins
        // with the parent's code and a string sorts before any longer string it prefixes.
        controler.setOrdemDefault(new Ordem(colunaCodigo));
        return controler;
    }

    /** Arvore do plano de contas na janela de hierarquia, com os mesmos niveis do combo. */
    @Override
    public TreeControler getTreeController(Sessao sessao) {
        final String colunaCodigo = XorStringDecoderB.decode("");
        List<ColunaSQL> colunas = getColunasArvore(colunaCodigo);

        // Uses the same root and child rules as the combo controller above; only the base class
        // and its constructor arguments differ.
        TreeControler controler = new TreeControler(sessao, this, colunas) {
            @Override
            protected boolean isPrincipal(Object[] valores) {
                return valores[this.getIndexColunaSQL(colunaCodigo)].toString().length() == TAMANHO_NIVEL;
            }

            @Override
            protected boolean isFilhoDe(Object[] principal, Object[] coluna) {
                return isFilho(principal[this.getIndexColunaSQL(colunaCodigo)].toString().trim(),
                        coluna[this.getIndexColunaSQL(colunaCodigo)].toString().trim());
            }
        };
        controler.setOrdemDefault(new Ordem(colunaCodigo));
        return controler;
    }

    /**
     * Builds the three columns both trees read, with the code column last; the overrides look that
     * column up by name through getIndexColunaSQL, not by position.
     */
    private static List<ColunaSQL> getColunasArvore(String colunaCodigo) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true));
        colunas.add(new ColunaSQL(colunaCodigo, XorStringDecoderB.decode(""), 0, false));
        return colunas;
    }

    private static boolean isFilho(String codigoPai, String codigoFilho) {
        // Tests for a direct child: the parent's code as prefix plus exactly one more level. For
        // parent 000001, 000001000002 (12 chars) is a child; 000001000002000003 (18 chars) fails
        // the length test; 000002000001 fails the prefix test.
        return codigoFilho.startsWith(codigoPai) && codigoFilho.length() == codigoPai.length() + TAMANHO_NIVEL;
    }

    /** Contas que o combo de selecao de contas carrega (UnicoCheckBoxListComboBox.setRegraNegocio), como o combo do plano de contas: as sem filhas. */
    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        return getComboSemFilhos();
    }

    /**
     * Colunas que o usuário pode acrescentar ao grid do plano de contas.
     */
    public List<Coluna> getColunaGridCustomizavelHierarquiaPlanoContas() {
        // Returns a new list on every call, holding one CHARACTER_VARYING column of size 12
        // flagged as virtual.
        List<Coluna> colunas = new ArrayList<>();
        Coluna coluna = new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 12, XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        colunas.add(coluna);
        return colunas;
    }

    public static HierarquiaPlanoContasRN getInstance() {
        // Looks the instance up by class in PoolRegraNegocio instead of constructing one.
        return PoolRegraNegocio.getInstance().getRegraNegocio(HierarquiaPlanoContasRN.class);
    }
}
