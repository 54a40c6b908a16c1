/*
 * Business rules for product families, which form a tree encoded in their codes. Each level adds
 * six characters, so a top-level family has a six-character code and a child's code is its
 * parent's code plus six more. The grid, tree and tree-combo controllers place rows by this rule,
 * and buscarHierarquias walks it upward by trimming six characters at a time. Insert, update and
 * delete also keep each family's price-list links in FamiliaProdutoPautaPrecoRN in step with the
 * family itself.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.tree.TreeComboBoxControler;
import br.telnerio.commons.core.tree.TreeControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FamiliaProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.FamiliaProduto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FamiliaProdutoCommonRN
    extends HierarquiaRN<FamiliaProduto, FamiliaProdutoCommonDAO> {

  public FamiliaProdutoCommonRN() {
    super(new FamiliaProdutoCommonDAO());
  }

  public FamiliaProdutoCommonRN(final FamiliaProdutoCommonDAO dao) {
    super(dao);
  }

  @Override
  public GridControler getGrid(final Sessao sessao) {
    final List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
    colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, true));
    colunas.add(new ColunaSQL("codigo", XorStringDecoderB.decode(""), 0, false));

    ColunaSQL colSql;
    Coluna col;
    // Each column's value class is copied from the table metadata when a column with that name
    // exists; unmatched columns keep their default.
    for(final Iterator<ColunaSQL> it = colunas.iterator(); it.hasNext();) {
      colSql = it.next();
      col = buscarColuna(this.getTabela(), colSql.getNome());
      if(col != null) {
        colSql.setClasseValor(col.getClasseDado());
      }
    }

    return new GridControler<>(sessao, this, colunas, false);
  }

  @Override
  public TreeControler getTreeController(final Sessao sessao) {
    final List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
    colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
    // Only this column is flagged and given a width of 450; codigo is the column both overrides
    // below read.
    colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true));
    colunas.add(new ColunaSQL("codigo", XorStringDecoderB.decode(""), 0, false));

    final TreeControler controler = new TreeControler(sessao, this, colunas) {
      @Override
      protected boolean isPrincipal(final Object[] valores) {
        // A row is a root exactly when its code is six characters long.
        if(valores[this.getIndexColunaSQL("codigo")].toString().length() == 6) {
          return true;
        }

        return false;
      }

      @Override
      protected boolean isFilhoDe(final Object[] principal, final Object[] coluna) {
        final String pCod = principal[this.getIndexColunaSQL("codigo")].toString(); // Código do Pai
        final String cCod = coluna[this.getIndexColunaSQL("codigo")].toString(); // Código do Filho
        // Direct children only: for parent "000001", "000001000003" matches, but
        // "000001000003000002" does not, being twelve characters longer.
        if(cCod.startsWith(pCod) && cCod.length() == pCod.length() + 6) {
          return true;
        }
        return false;
      }
    };

    // Ordering by code lists each parent before its children, since a string prefix sorts ahead of
    // its extensions.
    controler.setOrdemDefault(new Ordem("codigo"));

    return controler;
  }

  @Override
  public TreeComboBoxControler getTreeComboBoxController(final Sessao sessao) {

    final List<ColunaSQL> colunas = new ArrayList<>();
    colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
    colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true));
    colunas.add(new ColunaSQL("codigo", XorStringDecoderB.decode(""), 0, false));

    // Same root and child rules as the tree controller above, applied to the combo-box tree.
    final TreeComboBoxControler controler = new TreeComboBoxControler(this, colunas, "", XorStringDecoderB.decode("")) {
      @Override
      protected boolean isPrincipal(final Object[] valores) {
        if(valores[this.getIndexColunaSQL("codigo")].toString().length() == 6) {
          return true;
        }

        return false;
      }

      @Override
      protected boolean isFilhoDe(final Object[] principal, final Object[] coluna) {
        final String pCod = principal[this.getIndexColunaSQL("codigo")].toString(); // Código do Pai
        final String cCod = coluna[this.getIndexColunaSQL("codigo")].toString(); // Código do Filho
        if(cCod.startsWith(pCod) && cCod.length() == pCod.length() + 6) {
          return true;
        }

        return false;
      }
    };

    controler.setOrdemDefault(new Ordem("codigo"));

    return controler;
  }

  /**
   * Returns the family and then its ancestors, nearest first; the list is empty for a null or zero
   * id or for an unknown family.
   */
  public List<FamiliaProduto> buscarHierarquias(final Long idFamiliaProdutoFilho) {
    final List<FamiliaProduto> lista = new ArrayList<FamiliaProduto>();

    if(!Util.longNullOuZero(idFamiliaProdutoFilho)) {
      final FamiliaProduto familiaProduto = this.buscarPorId(idFamiliaProdutoFilho);
      String codigo = familiaProduto != null ? familiaProduto.getCodigo() : null;

      if(codigo != null) {
        // Example: "000001000003" looks itself up by code and adds itself, trims to "000001" and
        // adds that, then trims to "" and stops. A code missing from the table ends the walk
        // early.
        while(codigo.length() > 5) {
          final FamiliaProduto pai = this.buscarPorCodigo(codigo);
          if(pai != null) {
            lista.add(pai);
          } else {
            break;
          }
          codigo = codigo.substring(0, codigo.length() - 6);
        }
      }
    }

    return lista;
  }

  @Override
  public Long incluir(final FamiliaProduto bean, final Sessao sessao) throws UnicoMensagemUsuarioException {
    // The price-list links are written after the insert and take their family id from
    // bean.getId().
    final Long lId = super.incluir(bean, sessao);

    // Grava as pautas de preço da família.
    FamiliaProdutoPautaPrecoRN.getInstance().gravarLista(sessao, bean.getId(), bean.getPautasPreco());

    return lId;
  }

  @Override
  public void alterar(final FamiliaProduto bean, final Sessao sessao) throws UnicoMensagemUsuarioException {
    // Remove as pautas para incluir novamente.
    FamiliaProdutoPautaPrecoRN.getInstance().excluirPorIdFamilia(sessao, bean.getId());

    super.alterar(bean, sessao);

    // Grava as pautas de preço da família.
    FamiliaProdutoPautaPrecoRN.getInstance().gravarLista(sessao, bean.getId(), bean.getPautasPreco());
  }

  @Override
  public void excluir(final FamiliaProduto bean, final Sessao sessao) throws UnicoMensagemUsuarioException {
    // Remove as pautas da família.
    FamiliaProdutoPautaPrecoRN.getInstance().excluirPorIdFamilia(sessao, bean.getId());

    super.excluir(bean, sessao);
  }

  public static FamiliaProdutoCommonRN getInstance() {
    return PoolRegraNegocio.getInstance().getRegraNegocio(FamiliaProdutoCommonRN.class);
  }
}
