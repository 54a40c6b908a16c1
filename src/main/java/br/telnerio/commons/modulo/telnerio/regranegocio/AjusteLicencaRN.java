/*
 * Handles license adjustments as a header with a list of items. Reading by id also loads the items
 * through AjusteLicencaItemRN. Saving refuses an empty item list, stamps user and time on insert
 * and stores the header through the inherited save. Only on insert does it hand the items to
 * AjusteLicencaItemRN, which saves each one and records its license movement. getGrid sets up the
 * listing columns and default order.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteLicenca;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.AjusteLicencaDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AjusteLicencaRN extends AbstractRegraNegocio<AjusteLicenca, AjusteLicencaDAO>
{
   public AjusteLicencaRN()
   {
      super(new AjusteLicencaDAO());
   }
   public  static AjusteLicencaRN getInstance()
   {
      return PoolRegraNegocio.getInstance().getRegraNegocio(AjusteLicencaRN.class);
   }

   @Override
   public AjusteLicenca buscarPorId(Long id)
   {
      // Items are attached only when the header exists; an id that finds nothing returns null with
      // no item query.
      AjusteLicenca ajusteLicenca = super.buscarPorId(id);
      if (ajusteLicenca != null)
      {
         ajusteLicenca.setItens(AjusteLicencaItemRN.getInstance().buscarPorIdAjuste(ajusteLicenca.getId()));
      }
      return ajusteLicenca;
   }

   @Override
   public Long gravar(int operacao,AjusteLicenca modelBean,boolean commitar, Sessao usuarioSistema) throws UnicoMensagemUsuarioException
   {
      // The check runs for every operation, so even an update or delete needs a non-empty item
      // list on the bean.
      if (Util.listNullOrEmpty(modelBean.getItens()))
      {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""));
      }
      // operacao 0 = inclusao
      if (operacao == 0)
      {
         modelBean.setIdUsuario(usuarioSistema.getIdUsuario());
         modelBean.setDataHora(DataHoraFactory.getDataHora());
      }
      // The header is stored first because the item save reads the adjustment id from modelBean to
      // link each item.
      Long id = super.gravar(operacao, modelBean, commitar, usuarioSistema);
      // Updates leave the stored items as they are; only an insert writes items and license
      // movements.
      if(operacao == 0)
      {
         AjusteLicencaItemRN.getInstance().gravarLista(usuarioSistema, modelBean.getItens(), modelBean);
      }
      return id;
   }

   @Override
   public GridControler getGrid(Sessao usuarioSistema)
   {
      List<ColunaSQL> colunas = new ArrayList<>();
      colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
      colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true, new String[]{XorStringDecoderB.decode("")}));
      colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
      colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
      colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));

      // The grid lists adjustments with the five columns above, with widths 50, 200, 100, 100 and
      // 300, and uses the default order set next.
      GridControler grid = new GridControler(usuarioSistema, this, colunas);
      grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
      return grid;
   }

}
