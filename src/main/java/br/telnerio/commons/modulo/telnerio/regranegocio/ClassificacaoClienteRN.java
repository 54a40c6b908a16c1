/*
 * Provides client classifications for listing, lookup and selection. getGrid builds the grid
 * columns and default order, while buscarPorDescricao and getCombo hand off to the DAO.
 * AvaliacaoRevendaRN takes the inherited buscarLista and sorts it by ordem to compute a revenda's
 * classification.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ClassificacaoCliente;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.ClassificacaoClienteDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ClassificacaoClienteRN extends AbstractRegraNegocio<ClassificacaoCliente, ClassificacaoClienteDAO>
{
   public ClassificacaoClienteRN()
   {
      super(new ClassificacaoClienteDAO());
   }

   public  static ClassificacaoClienteRN getInstance()
   {
      return PoolRegraNegocio.getInstance().getRegraNegocio(ClassificacaoClienteRN.class);
   }

   @Override
   public GridControler<?> getGrid(Sessao usuarioSistema)
   {
      List<ColunaSQL> colunas = new ArrayList<>();
      // The first column has width 0 and a false flag, while the other five use widths of 200 or
      // 100 with true.
      colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
      colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
      colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
      colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
      colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
      colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
      GridControler gridObj = new GridControler(usuarioSistema, this, colunas);
      // Unlike the grid in AjusteLicencaRN, the default order here is built from one argument
      // only.
      gridObj.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
      return gridObj;
   }

   public ClassificacaoCliente buscarPorDescricao(String descricao)
   {
      return getDao().buscarPorDescricao(descricao);
   }

   @Override
   public UnicoComboboxControler getCombo(Sessao usuarioSistema)
   {
      // The combo is filled from the DAO's own select, not from the grid columns built above.
      return new UnicoComboboxControler(getDao().getSelectCombo());
   }
}
