/*
 * Business rule for the price panel tree. Codes form a hierarchy in which a root code has 6
 * characters and each level adds 6 more, and both tree controllers use that rule to place rows.
 * Inserting or changing a panel also saves its images through TabelaPrecoPainelImagemRN, which
 * uses the panel id to load the stored images and to stamp new ones.
 */
package br.telnerio.commons.modulo.tabelapreco.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.tree.TreeComboBoxControler;
import br.telnerio.commons.core.tree.TreeControler;
import br.telnerio.commons.domain.pojo.TabelaPrecoPainel;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.tabelapreco.dao.TabelaPrecoPainelDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TabelaPrecoPainelRN extends HierarquiaRN<TabelaPrecoPainel, TabelaPrecoPainelDAO> {

    public TabelaPrecoPainelRN() {
        super(new TabelaPrecoPainelDAO());
    }

    public TabelaPrecoPainelRN(TabelaPrecoPainelDAO dao) {
        super(dao);
    }

    public static TabelaPrecoPainelRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaPrecoPainelRN.class);
    }

    @Override
    public TabelaPrecoPainelDAO getDao() {
        return (TabelaPrecoPainelDAO) super.getDao();
    }

    /** Arvore das tabelas de preco do painel: cada nivel acrescenta 6 caracteres ao codigo do pai. */
    @Override
    public TreeControler getTreeController(Sessao sessao) {
        // The anonymous controller captures the code column name and looks up its index among the
        // tree columns to read the code from each row.
        final String colunaCodigo = XorStringDecoderB.decode("");
        TreeControler controler = new TreeControler(sessao, this, getColunasArvore(colunaCodigo)) {
            @Override
            protected boolean isPrincipal(Object[] valores) {
                // A row is a root when its code text has exactly 6 characters; this test does not
                // trim the value, while isFilho does.
                return valores[this.getIndexColunaSQL(colunaCodigo)].toString().length() == 6;
            }

            @Override
            protected boolean isFilhoDe(Object[] principal, Object[] coluna) {
                return isFilho(principal[this.getIndexColunaSQL(colunaCodigo)], coluna[this.getIndexColunaSQL(colunaCodigo)]);
            }
        };
        // Rows are ordered by code, so a parent sorts before its children, because each child code
        // starts with the parent's.
        controler.setOrdemDefault(new Ordem(colunaCodigo));
        return controler;
    }

    @Override
    public TreeComboBoxControler getTreeComboBoxController(Sessao sessao) {
        final String colunaCodigo = XorStringDecoderB.decode("");
        // Same root and child rules as the tree view, applied to the combo-box controller.
        TreeComboBoxControler controler = new TreeComboBoxControler(this, getColunasArvore(colunaCodigo), "", XorStringDecoderB.decode("")) {
            @Override
            protected boolean isPrincipal(Object[] valores) {
                return valores[this.getIndexColunaSQL(colunaCodigo)].toString().length() == 6;
            }

            @Override
            protected boolean isFilhoDe(Object[] principal, Object[] coluna) {
                return isFilho(principal[this.getIndexColunaSQL(colunaCodigo)], coluna[this.getIndexColunaSQL(colunaCodigo)]);
            }
        };
        controler.setOrdemDefault(new Ordem(colunaCodigo));
        return controler;
    }

    /**
     * The code column is added last; the controllers find it by name through getIndexColunaSQL.
     */
    private List<ColunaSQL> getColunasArvore(String colunaCodigo) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true));
        colunas.add(new ColunaSQL(colunaCodigo, XorStringDecoderB.decode(""), 0, false));
        return colunas;
    }

    /**
     * A child sits exactly one level down: it starts with the trimmed parent code and is 6
     * characters longer. With parent 000001, the code 000001000002 matches, but the grandchild
     * 000001000002000003 does not.
     */
    private static boolean isFilho(Object codigoPai, Object codigoFilho) {
        String pai = codigoPai.toString().trim();
        String filho = codigoFilho.toString().trim();
        return filho.startsWith(pai) && filho.length() == pai.length() + 6;
    }

    /** Inclui o painel com as imagens da tela (TabelaPrecoPainelView). */
    @Override
    public Long incluir(TabelaPrecoPainel painel, Sessao sessao) throws UnicoMensagemUsuarioException {
        // super.incluir runs first because the id it returns is needed to link the images.
        Long id = super.incluir(painel, sessao);
        gravarImagens(sessao, painel, id);
        return id;
    }

    /** Altera o painel com as imagens da tela: as retiradas da tela são excluídas. */
    @Override
    public void alterar(TabelaPrecoPainel painel, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The panel is updated before its images, so an exception from the update leaves the
        // images untouched.
        super.alterar(painel, sessao);
        gravarImagens(sessao, painel, painel.getId());
    }

    private void gravarImagens(Sessao sessao, TabelaPrecoPainel painel, Long id) throws UnicoMensagemUsuarioException {
        // gravarDetalhes receives the screen's image list, a supplier that loads the stored images
        // for this id, and a setter that stamps each image with the id. The supplier runs only if
        // gravarDetalhes calls it.
        TabelaPrecoPainelImagemRN.getInstance().gravarDetalhes(sessao, painel.getImagens(),
                () -> TabelaPrecoPainelImagemRN.getInstance().buscarListaPorIds(id), imagem -> imagem.setIdTabelaPrecoPainel(id));
    }
}
