/*
 * Standalone entry point that boots the system context and walks the menu tree for the current
 * session. Each released item is passed to logar, indented by depth. Roots have tipo 0, submenus
 * tipo 1 are recursed with two more levels, and leaves tipo 2 may carry a report suffix. Invisible
 * items and items not released for the session are skipped, along with their whole subtree.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemMenu;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoMenu;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.licenca.LicencaView;

import unnamed.XorStringDecoderA;

public class ListarLicencaModuloFuncionalidade
{

   public static void main(String[] args)
   {
      try
      {
         // Startup order: system type from args, properties, error log, database connection and
         // licence validation. The session is put into the context before any menu is checked
         // against it.
         UnicoSistema.determinaTipoSistema(args);
         Contexto.getInstance().setProperties(new UnicoProperties());

         LogSistema.iniciaLogErro(""); //$NON-NLS-1$

         ConnectionSql.getConnectionSql();

         LicencaView.getInstance().validarLicencas(true);

         Sessao sessao = SessaoUtil.getSessao();
         Contexto.getInstance().setSessao(sessao);

         // Scans the flat menu list for visible tipo 0 roots released for the session. Each root
         // starts its subtree at nivel 2.
         for (int i = 0; i < UnicoMenu.getInstance().getListaMenu().size(); i++)
         {
            ItemMenu menu = (ItemMenu) UnicoMenu.getInstance().getListaMenu().get(i);

            if (menu.isInvisivel())
            {
               continue;
            }

            if (menu.getTipo() == 0)
            {
               if (menu.isItemMenuLiberado(sessao))
               {
                  logar(menu.getNome());
                  imprimeMenu(sessao, menu, 2);
               }
            }
         }
      }
      catch (Throwable ex)
      {
         // Any Throwable, including Errors, ends the run; its stack trace goes to logar.
         logar(Util.getStackTrace(ex));
      }
   }

   /**
    * Finds children by scanning the whole flat list for items whose idPai matches menuPai's id.
    * Each visited node costs one full pass.
    */
   private static void imprimeMenu(Sessao sessao, ItemMenu menuPai, int nivel)
   {
      for (int i = 0; i < UnicoMenu.getInstance().getListaMenu().size(); i++)
      {
         ItemMenu menu = (ItemMenu) UnicoMenu.getInstance().getListaMenu().get(i);

         if (menu.isInvisivel())
         {
            continue;
         }

         // Items with a non-positive id are never treated as children.
         if (menu.getIdPai() != menuPai.getId() || menu.getId() <= 0)
         {
            continue;
         }

         // A released leaf becomes one line prefixed by the replicated text nivel times, for
         // example 4 copies under a first-level submenu. Report items get an extra suffix.
         if (menu.getTipo() == 2)
         {
            if (menu.isItemMenuLiberado(sessao))
            {
               logar(new StringBuilder().insert(0, Util.replicate(XorStringDecoderA.decode(""), nivel))
                  .append(XorStringDecoderA.decode("")).append(menu.getNome()).append(menu.isRelatorio() ? XorStringDecoderA.decode("") : "").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
         }
         else if (menu.getTipo() == 1)
         {
            // A released submenu is emitted, then its children are walked at nivel+2. Types other
            // than 1 and 2 are ignored here.
            if (menu.isItemMenuLiberado(sessao))
            {
               logar(new StringBuilder().insert(0, Util.replicate(XorStringDecoderA.decode(""), nivel))
                  .append(XorStringDecoderA.decode("")).append(menu.getNome()).toString()); //$NON-NLS-1$ //$NON-NLS-2$
               imprimeMenu(sessao, menu, nivel + 2);
            }
         }
      }
   }

   private static void logar(String mensagem)
   {
      // Intencionalmente não emite saída
   }
}
