/*
 * Dialog that lets the logged-in user switch working branch, optionally company, and stock
 * location, then rebuilds the main window's session-dependent state. The constructor preloads the
 * current context values. Losing focus on the company combo rebuilds the branch prompt and clears
 * the branch. Losing focus on the branch field points the stock combo at that branch. gravarObjeto
 * validates the input and, after confirmation, closes any open work windows. It then persists the
 * new workplace and reloads properties, licences, menus, permissions, toolbars and the fiscal
 * manager instances. Lazy getters let criarContentPanel and the listeners share the same
 * components.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Permissoes;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoMenu;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.AlteracaoCadastroCommonRN;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PerfilFilialCommonRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldFilial;
import br.telnerio.desktop.licenca.LicencaView;
import br.telnerio.desktop.modulo.cte.ww.CTeManagerView;
import br.telnerio.desktop.modulo.manifesto.ww.MdfeManagerView;
import br.telnerio.desktop.modulo.notafiscal.ww.NfeManagerView;
import br.telnerio.desktop.modulo.notafiscal.ww.NfseManagerView;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaTrocarLocalTrabalho extends UnicoDialog
{

   /**
    * serialVersionUID = -828867129480674775L;
    */
   public static final long                     serialVersionUID = -828867129480674775L;

   /**
    * Created lazily by getComboEmpresa; it is only placed on the form when companies are enabled
    * in the system.
    */
   private UnicoAutoCompletionComboBox          comboEmpresa;

   private UnicoPromptTextFieldFilial           txtFilial;

   private UnicoLocalEstoqueComboBox            comboLocalEstoque;

   /**
    * Last company id seen by the company combo. setPromptControlerFilial passes it to the branch
    * prompt, and the focus listener compares against it to detect a real change.
    */
   private Long                                 ultimoIdEmpresa;

   /**
    * Construtor.
    */
   public JanelaTrocarLocalTrabalho()
   {
      super(XorStringDecoderA.decode("")); //$NON-NLS-1$

      // The window close button does not dispose the dialog by itself.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

      if (EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema())
      {
         // Seeds ultimoIdEmpresa before setPromptControlerFilial runs, so the branch prompt starts
         // filtered by the current company.
         this.ultimoIdEmpresa = Contexto.getInstance().getFilial().getIdEmpresa();
         getComboEmpresa().setValor(Contexto.getInstance().getFilial().getIdEmpresa());
      }
      setPromptControlerFilial();

      // Values are filled later on the event dispatch thread, after the constructor returns.
      SwingUtilities.invokeLater(() -> {
         getTxtFilial().setValor(Contexto.getInstance().getFilial().getId());

         if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
         {
            // The stock location is preset only when LOCAL_ESTOQUE is active, the same condition
            // under which criarContentPanel adds the combo.
            getComboLocalEstoque().setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
         }
      });
   }

   @Override
   protected JPanel criarContentPanel()
   {
      UnicoFormPanel panel = new UnicoFormPanel();
      UnicoForm form = new UnicoForm();

      if (EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema())
      {
         form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEmpresa(), 53, false, true); //$NON-NLS-1$ //$NON-NLS-2$
      }

      // The branch field and its description display are shown only for enterprise or
      // demonstration licences. Under other licences gravarObjeto keeps the session's branch.
      if (LicencaManager.getInstance().isEnterprise() || LicencaManager.getInstance().isDemonstracao())
      {
         form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFilial(), 12, false, false); //$NON-NLS-1$ //$NON-NLS-2$
         form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtFilial().getTextDisplay(), 40, false, true); //$NON-NLS-1$ //$NON-NLS-2$
      }

      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
      {
         form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalEstoque(), 50, false, true); //$NON-NLS-1$ //$NON-NLS-2$
      }

      panel.add(XorStringDecoderA.decode(""), form, true); //$NON-NLS-1$

      return panel;
   }

   @Override
   public void gravarObjeto() throws UnicoMensagemUsuarioException
   {
      // Branch validation runs only when the field is on the form; failing it marks the dialog not
      // ok and changes nothing.
      if ((LicencaManager.getInstance().isEnterprise() || LicencaManager.getInstance().isDemonstracao())
         && !getTxtFilial().validar())
      {
         setOk(false);
         return;
      }

      // A branch value is still required even when the field is hidden. The constructor fills it
      // from the context, so it is normally set.
      if (getTxtFilial().getValor() == null)
      {
         setOk(false);
         return;
      }

      Long idLocalEstoqueTrabalho = getComboLocalEstoque().getValorLong();

      // A null or zero stock location is rejected only while LOCAL_ESTOQUE is active; otherwise
      // the combo value is ignored further down.
      if (Util.longNullOuZero(idLocalEstoqueTrabalho) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
      {
         throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
      }

      // If any TrabalharComFrame windows are open, the user must agree to close them. Answering No
      // returns without changes and without calling setOk(false). Answering Yes removes the
      // windows, then releases the user's pending edits for the session and local IP.
      int quantidadeJanelasAbertas = TrabalharComFrame.getQuantidadeJanelasAbertas();
      if (quantidadeJanelasAbertas > 0)
      {
         String mensagem = XorStringDecoderA.decode("") + Util.newLine() + XorStringDecoderA.decode(""); //$NON-NLS-1$ //$NON-NLS-2$
         int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), mensagem); //$NON-NLS-1$
         if (resposta == JOptionPane.NO_OPTION)
         {
            return;
         }
         TrabalharComFrame.removeTodas();

         AlteracaoCadastroCommonRN.getInstance().liberarTodasAlteracoes(Contexto.getInstance().getSessao(),
            Contexto.getInstance().getSessao().getIdUsuario(), Util.getIpLocal());
      }

      Long idFilialSelecionada;
      // Same licence test as criarContentPanel: the typed branch is used only when the field was
      // shown. Otherwise the session's current branch stays, so only the stock location can
      // change.
      if (LicencaManager.getInstance().isEnterprise() || LicencaManager.getInstance().isDemonstracao())
      {
         idFilialSelecionada = getTxtFilial().getValor().getId();
      }
      else
      {
         idFilialSelecionada = Contexto.getInstance().getSessao().getIdFilial();
      }

      // Loaded before persisting so the main window can show the chosen branch afterwards.
      Filial filial = FilialCommonRN.getInstance().buscarPorId(idFilialSelecionada);

      // With LOCAL_ESTOQUE active, the stock id is stored both in the database call and on the
      // context user, which the constructor reads next time.
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
      {
         UsuarioCommonRN.getInstance().alterarLocalTrabalho(Contexto.getInstance().getSessao(), idFilialSelecionada,
            idLocalEstoqueTrabalho);

         Contexto.getInstance().getUsuario().setIdLocalEstoqueTrabalho(idLocalEstoqueTrabalho);
      }
      else
      {
         UsuarioCommonRN.getInstance().alterarLocalTrabalho(Contexto.getInstance().getSessao(), idFilialSelecionada);
      }

      // Everything below runs only after the workplace was persisted, refreshing properties,
      // licences, menus and permissions from the same session.
      Launcher.getLauncher().getJanelaPrincipal().setFilial(filial);
      PropriedadeRN.getInstance().carregaValores(Contexto.getInstance().getSessao());
      LicencaView.getInstance().validarLicencas(false);
      UnicoMenu.getInstance().recriarMenus();

      Contexto.getInstance().setPermissoes(Permissoes.getPermissoesUsuario(Contexto.getInstance().getSessao()));

      Launcher.getLauncher().getJanelaPrincipal().getFrame().setTitle(UnicoSistema.getTituloSistema());

      // Bars are cleared first so the menu bar and button bar built from the session replace the
      // old ones instead of adding to them.
      Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().removeAllDockableBars();

      Launcher
         .getLauncher()
         .getJanelaPrincipal()
         .getDockableBarManager()
         .addDockableBar(Launcher.getLauncher().getJanelaPrincipal().getCommandBar().criarMenu(Contexto.getInstance().getSessao()));

      Launcher
         .getLauncher()
         .getJanelaPrincipal()
         .getDockableBarManager()
         .addDockableBar(
                  Launcher.getLauncher().getJanelaPrincipal().getCommandBar().criarBarraBotoes(Contexto.getInstance().getSessao()));

      // The logo is replaced only when the theme supplies a background; with null the previous
      // image stays.
      ImageIcon panoDeFundo = AbstractTema.getInstance().getPanoDeFundo();
      if (panoDeFundo != null)
      {
         Launcher.getLauncher().getJanelaPrincipal().setImagemLogo(panoDeFundo.getImage());
      }

      // Calls the destroy methods on each fiscal manager view singleton (NF-e, both NFS-e, MDF-e,
      // CT-e) after the switch.
      NfeManagerView.getInstance().destroiInstanciaNfe3();
      NfseManagerView.getInstance().destroiInstanciaNfse();
      NfseManagerView.getInstance().destroiInstanciaNfseNacional();
      MdfeManagerView.getInstance().destruirInstanciaTransmissorMdfe();
      CTeManagerView.getInstance().destruirInstanciaTransmissorCte();

      // The pending-items check runs last, after menus, permissions and bars reflect the new
      // workplace.
      Launcher.getLauncher().verificaPendenciaSistema(false, false);
   }

   private UnicoAutoCompletionComboBox getComboEmpresa()
   {
      if (this.comboEmpresa == null)
      {
         this.comboEmpresa = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 54); //$NON-NLS-1$
         this.comboEmpresa.setRegraNegocio(EmpresaCommonRN.getInstance());
         this.comboEmpresa.getEditor().getEditorComponent().addFocusListener(new FocusAdapter()
         {
            @Override
            public void focusLost(FocusEvent evento)
            {
               // Acts only when there was no previous company or the id really changed. It
               // rebuilds the branch prompt for the new company and clears the branch, which may
               // belong to the old one.
               if (ultimoIdEmpresa == null
                  || !ultimoIdEmpresa.equals(comboEmpresa.getValorLong()))
               {
                  ultimoIdEmpresa = comboEmpresa.getValorLong();
                  setPromptControlerFilial();
                  getTxtFilial().setValor((Long) null);
               }
            }
         });

      }
      return this.comboEmpresa;
   }

   private UnicoPromptTextFieldFilial getTxtFilial()
   {
      if (this.txtFilial == null)
      {
         this.txtFilial = new UnicoPromptTextFieldFilial();

         // Marked mandatory; validar in gravarObjeto checks it when the field is visible.
         this.txtFilial.setObrigatorio(true);
         this.txtFilial.addFocusListener(new FocusAdapter()
         {
            @Override
            public void focusLost(FocusEvent evento)
            {
               // When no branch is selected, the stock combo falls back to the context's current
               // branch id.
               getComboLocalEstoque().setIdFilial(
                  getTxtFilial().getValor() != null ? ((Filial) getTxtFilial().getValor()).getId() : Contexto.getInstance().getFilial().getId());
            }
         });
      }
      return this.txtFilial;
   }

   private UnicoLocalEstoqueComboBox getComboLocalEstoque()
   {
      if (this.comboLocalEstoque == null)
      {
         this.comboLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""), null); //$NON-NLS-1$
      }
      return this.comboLocalEstoque;
   }

   private void setPromptControlerFilial()
   {
      // Branches allowed by the user's profile, combined with ultimoIdEmpresa, form the prompt's
      // choices. Runs from the constructor and on each company change.
      List listaFilial = PerfilFilialCommonRN.getInstance().buscaListaFilialPorIdPerfil(Contexto.getInstance().getUsuario().getIdPerfil());

      getTxtFilial().setPromptControler(
         FilialCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao(), this.ultimoIdEmpresa, listaFilial));
   }
}
