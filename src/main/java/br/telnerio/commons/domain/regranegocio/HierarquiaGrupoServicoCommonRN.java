/*
 * Supplies the grid, tree and tree-combo controllers and a group lookup for service-group
 * hierarchies whose codes grow by 6-character segments per level. Each controller gets its column
 * definitions from ColunaSQL entries, with the "codigo" column used for structure. Both tree
 * controllers share the same rule: a 6-character code is a root, and a child's code is its
 * parent's code plus exactly one more 6-character segment. All data access and the other hierarchy
 * operations come from HierarquiaRN and the DAO passed to the constructor.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.tree.TreeComboBoxControler;
import br.telnerio.commons.core.tree.TreeControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.HierarquiaGrupoServicoCommonDAO;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoServico;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class HierarquiaGrupoServicoCommonRN extends HierarquiaRN<HierarquiaGrupoServico, HierarquiaGrupoServicoCommonDAO> {

    public HierarquiaGrupoServicoCommonRN(HierarquiaGrupoServicoCommonDAO dao) {
        super(dao);
    }

    /**
     * Looks the instance up in PoolRegraNegocio by this class rather than constructing one, so
     * callers share whatever instance the pool holds.
     */
    public static HierarquiaGrupoServicoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(HierarquiaGrupoServicoCommonRN.class);
    }

    /**
     * Builds a flat grid over two columns, the second being "codigo"; the grid itself is not built
     * as a tree, so hierarchy shows only through the code values.
     */
    @Override
    public GridControler<?> getGrid(Sessao sessao) {

        List<ColunaSQL> colunasSQL = new ArrayList<ColunaSQL>();
        colunasSQL.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, true));
        colunasSQL.add(new ColunaSQL("codigo", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        return new GridControler<HierarquiaGrupoServicoCommonRN>(sessao, this, colunasSQL, false);

    }

    /**
     * Returns a tree controller whose columns include "codigo", which the overridden methods below
     * read by name through getIndexColunaSQL to decide nesting.
     */
    @Override
    public TreeControler<HierarquiaGrupoServicoCommonRN> getTreeController(Sessao sessao) {

        List<ColunaSQL> colunasSQL = new ArrayList<ColunaSQL>();
        colunasSQL.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunasSQL.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 450, true));
        colunasSQL.add(new ColunaSQL("codigo", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        TreeControler<HierarquiaGrupoServicoCommonRN> treeControler = new TreeControler<HierarquiaGrupoServicoCommonRN>(sessao, this, colunasSQL) {
            // A row is top-level only when its code is exactly 6 characters long, e.g. "000001" is
            // a root, while "000001000002" (12 characters) is not.
            @Override
            protected boolean isPrincipal(Object[] valores) {
                String codigo = valores[getIndexColunaSQL("codigo")].toString();
                if (codigo.length() == 6) {
                    return true;
                } else {
                    return false;
                }
            }

            // Accepts only direct children: with parent "000001", the child "000001000002" passes
            // (prefix match, length 6 + 6 = 12), but "000001000002000003" fails because its length
            // is 18, not 12.
            @Override
            protected boolean isFilhoDe(Object[] valoresPai, Object[] valoresFilho) {
                String codigoPai = valoresPai[getIndexColunaSQL("codigo")].toString();
                String codigoFilho = valoresFilho[getIndexColunaSQL("codigo")].toString();
                if (codigoFilho.startsWith(codigoPai) && codigoFilho.length() == codigoPai.length() + 6) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        // Orders rows by codigo, and in lexical order any code sorts ahead of its longer
        // extensions, so each parent comes before its descendants.
        treeControler.setOrdemDefault(new Ordem("codigo"));

        return treeControler;

    }

    /**
     * Same columns and the same nesting rules as getTreeController, packaged as a tree combo box;
     * this constructor takes no session.
     */
    @Override
    public TreeComboBoxControler<HierarquiaGrupoServicoCommonRN> getTreeComboBoxController(Sessao sessao) {

        List<ColunaSQL> colunasSQL = new ArrayList<ColunaSQL>();
        colunasSQL.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunasSQL.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 450, true));
        colunasSQL.add(new ColunaSQL("codigo", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        TreeComboBoxControler<HierarquiaGrupoServicoCommonRN> treeComboBoxControler = new TreeComboBoxControler<HierarquiaGrupoServicoCommonRN>(this, colunasSQL, "", XorStringDecoderB.decryptWithFixedKey("")) {
            @Override
            protected boolean isPrincipal(Object[] valores) {
                String codigo = valores[getIndexColunaSQL("codigo")].toString();
                if (codigo.length() == 6) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            protected boolean isFilhoDe(Object[] valoresPai, Object[] valoresFilho) {
                String codigoPai = valoresPai[getIndexColunaSQL("codigo")].toString();
                String codigoFilho = valoresFilho[getIndexColunaSQL("codigo")].toString();
                if (codigoFilho.startsWith(codigoPai) && codigoFilho.length() == codigoPai.length() + 6) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        treeComboBoxControler.setOrdemDefault(new Ordem("codigo"));
        return treeComboBoxControler;
    }

    /**
     * Returns the top-level group of a subgroup by looking up the first 6-character segment of its
     * code, e.g. "000001000002" finds "000001". Null or empty input returns null, and input
     * shorter than 6 characters makes substring throw.
     */
    public HierarquiaGrupoServico buscarGrupoPorSubGrupo(String codigoSubGrupo) {
        HierarquiaGrupoServico grupo = null;
        if (!Util.stringNullOrEmpty(codigoSubGrupo)) {
            grupo = buscarPorCodigo(codigoSubGrupo.substring(0, 6));
        }
        return grupo;
    }
}
