/*
 * Drives a Swing transaction window that creates, edits, duplicates and saves one DAV document of
 * a fixed TipoDocumentoDAV, with DavView as the form and DavRN as the business rule. setIdBinding
 * prepares the form for the current mode: it applies user defaults for a new record, or reloads
 * the stored Dav and its financing and totals. On save, verificaGravar syncs the form and runs
 * validarGravacao; getObjeto builds the Dav from the form, gravarObjeto persists it, and
 * depoisGravar reports the code and prints. When the branch applies PAF rules, preGravarDAV can
 * store an open copy first. The davPreGravada field then makes the final save update that same
 * row.
 */
package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoAcesso;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoParcela;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoParcelas;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavSaidaImpressao;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.pvdav.impressao.ImpressaoDAVUtil;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.StringEncryptor;

/**
 * Each window is bound to one document type for its whole life. The mode values checked below come
 * from JanelaTransacao.getModo: 0 is treated as a new record, 7 as a duplicate of idDav, and 1 as
 * an edit that stamps the alteration date.
 */
public class DavTransacao extends JanelaTransacao<DavView> {
   /**
    * Set by setIdBinding. It becomes the source id when duplicating in mode 7, and the key for
    * rereading the stored status in modes 1 and 2.
    */
   private Long idDav;
   private final TipoDocumentoDAV tipoDocumento;
   /**
    * Computed once from the session in the constructor. It turns off change verification and gates
    * preGravarDAV and the save-on-close in eventoAntesDeFecharJanela.
    */
   private final boolean isFilialAplicaRegraPaf;
   private UnicoButton botaoImportar;
   private UnicoButton btnAnterior;
   private UnicoButton btnProximo;
   /**
    * Snapshot of the last pre-saved record, or the original object when editing. While it is
    * non-null, gravarObjeto turns the final save into an update of that row.
    */
   private Dav davPreGravada;
   /**
    * Set by criaDav through setConsignacao and copied onto every object built by getObjeto; it
    * stays null otherwise.
    */
   private Consignacao consignacao;

   /**
    * Previous and next buttons take action slots 0 and 1 before anything else is added. The form
    * is an anonymous DavView that returns the conference flag and the divergence list captured
    * from the arguments.
    */
   public DavTransacao(String nomeTela, String numeroTela, TipoDocumentoDAV tipoDocumento, boolean isConferencia, List<ConferenciaDocumentoItemDivergencia> divergencias, Long id) {
      super(nomeTela, numeroTela);
      this.addButtonAcao(this.getBtnAnterior(), 0);
      this.addButtonAcao(this.getBtnProximo(), 1);

      this.tipoDocumento = tipoDocumento;
      this.isFilialAplicaRegraPaf = FilialRN.getInstance().aplicaRegrasDoPafEcf(Contexto.getInstance().getSessao());
      // Under PAF rules, the check for changes to the record is switched off, and the close button
      // is reconfigured below.
      this.setVerificaAlteracoesRegistro(!this.isFilialAplicaRegraPaf);
      this.setVerificaTimeMillis(false);
      if (this.isFilialAplicaRegraPaf) {
         this.configurarBotaoFechar(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr(""), IconesFactory.Botoes.FECHAR);
      }

      this.setFormPanel(new DavView(tipoDocumento, id) {
         public boolean isConferencia() {
            return isConferencia;
         }

         public List<ConferenciaDocumentoItemDivergencia> getDivergencias() {
            return divergencias;
         }
      });
      this.setRegraNegocio(DavRN.getInstance());
      // This must follow setFormPanel, because getBotaoImportar takes its listener from the form
      // panel's importarItensColetor.
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
         this.addButtonAcao(this.getBotaoImportar());
      }

      // Hovering over the save button moves focus to it, so the field being edited loses focus
      // before the click is handled.
      this.getBtnGravar().addMouseListener(new MouseAdapter() {
         public void mouseEntered(MouseEvent evento) {
            DavTransacao.this.getBtnGravar().requestFocus();
            super.mouseEntered(evento);
         }
      });
   }

   /**
    * After the base close, order windows clear the order-type cache kept by the view.
    */
   public void fechar() throws UnicoMensagemUsuarioException {
      super.fechar();
      if (this.tipoDocumento.equals(TipoDocumentoDAV.PEDIDO)) {
         ((DavView)this.getFormPanel()).limparCacheTipoPedido();
      }

   }

   /**
    * The mode must already be set, because the whole method branches on it. A new record (mode 0)
    * gets an empty form and user defaults; any other mode reloads the stored Dav and rebuilds the
    * view from it.
    */
   public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
      super.setIdBinding(id);
      this.idDav = (Long)id;
      // A new record gets no document number, an empty item list (carregaItensDav with null id and
      // mode 0), the user's preferred DAV vendor and the user's working stock location.
      if (this.getModo() == 0) {
         ((DavView)this.getFormPanel()).getTxtDocumento().setValor((Long)null);
         ((DavView)this.getFormPanel()).carregaItensDav((Long)null, 0);
         ((DavView)this.getFormPanel()).getTxtVendedor().setValor(Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdVendedorDav());
         // Only when branch property 399 is true are the last payment condition and the last
         // document type used by this user reused.
         if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 399)) {
            ((DavView)this.getFormPanel()).getComboCondPagto().setValor(Contexto.getInstance().getSessao().getUsuario().getPreferenciaUsuario().getIdUltimoCondicaoPagamentoDav());
            ((DavView)this.getFormPanel()).getComboTipoDocumentoFinanceiro().setValor(Contexto.getInstance().getSessao().getUsuario().getPreferenciaUsuario().getIdUltimoTipoDocumentoDav());
         }

         // The user's own price list is preselected only when per-user price lists are active and
         // ATACAREJO is not; a null or zero list is skipped.
         if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_USUARIO) && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
            Usuario usuario = Contexto.getInstance().getUsuario();
            if (usuario != null && !Util.longNullOuZero(usuario.getPautaPreco())) {
               ((DavView)this.getFormPanel()).getComboPautaPreco().setValor(usuario.getPautaPreco());
            }
         }

         ((DavView)this.getFormPanel()).getComboLocalEstoque().setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
      } else {
         // The stored Dav may be null, so every later use of it checks for null first.
         Dav dav = (Dav)DavRN.getInstance().buscarPorId(this.idDav);
         // With future delivery active, products are recalculated only when the stored document
         // has no customer order text (null or blank after trim).
         if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA) && dav != null) {
            ((DavView)this.getFormPanel()).setRecalcularProdutos(dav.getPedidoCliente() == null || dav.getPedidoCliente().trim().equals(""));
         }

         // For programmed or future-delivery sales, the stored tax id goes to the CPF field for
         // individuals and to the CNPJ field otherwise.
         if (((DavView)this.getFormPanel()).isVendaProgramadaEntregaFutura() && dav != null) {
            if (dav.getTipoPessoa() == TipoPessoa.FISICA) {
               ((DavView)this.getFormPanel()).getTxtCPF().setValor(dav.getCnpjCpfCliente());
            } else {
               ((DavView)this.getFormPanel()).getTxtCNPJ().setValor(dav.getCnpjCpfCliente());
            }
         }

         // Edits and duplicates remember the source id in the view. A duplicate also drops the
         // document number and takes today as its emission date, because it will be saved as a new
         // record.
         if (this.getModo() == 1 || this.getModo() == 7) {
            ((DavView)this.getFormPanel()).setIdDavOriginal(this.idDav);
            if (this.getModo() == 7) {
               ((DavView)this.getFormPanel()).getTxtDocumento().setValor((Long)null);
               ((DavView)this.getFormPanel()).getEditDataEmissao().setValor(DataHoraFactory.getData());
            }

            ((DavView)this.getFormPanel()).utilizarVendedorPreferencialDoCliente(false);
            ((DavView)this.getFormPanel()).getComboEnderecoAdicional().setEntidade(((DavView)this.getFormPanel()).getTxtCliente().getEntidade(), true);
         }

         ((DavView)this.getFormPanel()).setPopulandoView(true);
         ((DavView)this.getFormPanel()).carregaItensDav(this.idDav, this.getModo());
         ((DavView)this.getFormPanel()).setPopulandoView(false);
         // In mode 4 the subtotal discount, percentage and net-value fields are disabled.
         if (this.getModo() == 4) {
            ((DavView)this.getFormPanel()).getTxtPercDescontoSubTotal().setEnabled(false);
            ((DavView)this.getFormPanel()).getTxtValorLiquido().setEnabled(false);
            ((DavView)this.getFormPanel()).getTxtDescontoSubTotal().setEnabled(false);
         }

         // Financing state is rebuilt only when the view uses financing tables and the stored Dav
         // has a non-zero table id.
         if (((DavView)this.getFormPanel()).isUtilizaTabelaFinanciamento() && dav != null && !Util.longNullOuZero(dav.getIdTabelaFinanciamento())) {
            // the first non-cancelled item carries the financing tables
            DavItem primeiroItem = (DavItem)((DavView)this.getFormPanel()).getItens().stream().filter((itemDav) -> {
               return !itemDav.isCancelado();
            }).findFirst().get();
            ((DavView)this.getFormPanel()).setIdTabelaFinanciamentoAtual(primeiroItem.getIdTabelaFinanciamento());
            ((DavView)this.getFormPanel()).setIdTabelaFinanciamentoAPrazo(primeiroItem.getIdTabelaFinanciamentoPrazo());
            ((DavView)this.getFormPanel()).atualizaGroupFinanciamento();
            // A non-zero deferred table id on the first item selects the promotional-table radio
            // button.
            if (!Util.longNullOuZero(primeiroItem.getIdTabelaFinanciamentoPrazo())) {
               ((DavView)this.getFormPanel()).getRbTabelaFinanciamentoPromocao().setSelected(true);
            }

            // The entry value is restored only for the ENTRADA_INFORMADA installment type. It must
            // be set before atualizarTabelaFinanciamento recomputes the installments.
            if (dav.getTipoParcela() == TipoParcela.ENTRADA_INFORMADA) {
               ((DavView)this.getFormPanel()).getEditValorEntrada().setValor(dav.getValorEntrada());
            }

            ((DavView)this.getFormPanel()).atualizarTabelaFinanciamento();
            // setParcelaEscolhida returns false when the saved installment is not among those
            // shown. The show-all box is then ticked, the table is rebuilt, and the selection is
            // tried once more.
            if (!((DavView)this.getFormPanel()).setParcelaEscolhida(dav)) {
               ((DavView)this.getFormPanel()).getCheckMostrarTodasParcelas().setSelected(true);
               ((DavView)this.getFormPanel()).atualizarTabelaFinanciamento();
               ((DavView)this.getFormPanel()).setParcelaEscolhida(dav);
            }
         }

         // The lambda is queued on the event thread, so it runs after setIdBinding and the item
         // loading above have finished. The stored freight, total, deferred and cash values are
         // written last, over whatever the reload computed.
         if (this.getModo() != 0 && dav != null) {
            final Dav davCarregado = dav;
            SwingUtilities.invokeLater(() -> {
               ((DavView)this.getFormPanel()).setValoresFrete(davCarregado.getTipoFrete(), davCarregado.getIdTransportadora(), davCarregado.getValorFrete());
               ((DavView)this.getFormPanel()).getFormFinanceiro().setValorFinanceiro(davCarregado.getValor());
               ((DavView)this.getFormPanel()).getEditTotalDocumento().setValor(davCarregado.getValor());
               ((DavView)this.getFormPanel()).getFormFinanceiro().getTxtValorAPrazo().setValor(davCarregado.getAPrazo());
               ((DavView)this.getFormPanel()).getFormFinanceiro().getTxtValorAVista().setValor(davCarregado.getAVista());
            });
         }

         // For a duplicate, a yes/no question is asked, and 0 is the YES answer. Prices are then
         // recalculated by payment condition on the event thread. Errors there are shown through
         // tratarErro, because the Runnable cannot throw the checked exception.
         if (this.getModo() == 7 && MensagemSistema.showMensagemPerguntaYESNO(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr("")) == 0) {
            SwingUtilities.invokeLater(() -> {
               try {
                  ((DavView)this.getFormPanel()).calcularItensPorCondicaoPagamento();
               } catch (UnicoMensagemUsuarioException e) {
                  UnicoTratamentoExcecao.tratarErro(e);
               }

            });
         }
      }

   }

   /**
    * The button is created lazily, once. Its action listener is supplied by the view, so the form
    * panel must exist before the first call.
    */
   public UnicoButton getBotaoImportar() {
      if (this.botaoImportar == null) {
         this.botaoImportar = new UnicoButton(StringEncryptor.recuperarStr(""), IconesFactory.Botoes.IMPORTAR);
         this.botaoImportar.setNomeAcao(StringEncryptor.recuperarStr(""));
         this.botaoImportar.setText(StringEncryptor.recuperarStr(""));
         this.botaoImportar.addActionListener(((DavView)this.getFormPanel()).importarItensColetor());
      }

      return this.botaoImportar;
   }

   /**
    * Runs the subtotal fields' focus-lost logic and refreshes the financial data first, so that
    * validation and getObjeto see current values.
    */
   protected void verificaGravar() throws UnicoMensagemUsuarioException {
      ((DavView)this.getFormPanel()).executarPerdeFocoComponentesSubtotal();
      ((DavView)this.getFormPanel()).atualizaFinanceiro(true);
      if (((DavView)this.getFormPanel()).isUtilizaTabelaFinanciamento()) {
         // With no financing option chosen, any answer other than YES ends the save silently,
         // without an error.
         if (!((DavView)this.getFormPanel()).isFinanciamentoEscolhido()) {
            if (MensagemSistema.showMensagemPerguntaYESNO(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr("")) != 0) {
               return;
            }
         } else if (((DavView)this.getFormPanel()).getTxtCliente().getValor() == null) {
            throw new UnicoMensagemUsuarioException(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr(""));
         }
      }

      // The interactive save always validates items and credit limit. preGravarDAV may skip the
      // credit check.
      this.validarGravacao(true, true);
      super.verificaGravar();
   }

   /**
    * Only modes 0, 1 and 7 are validated; any other mode returns without checks. The method can
    * prompt the user and record supervisor releases on the object returned by getObjeto. Any
    * refusal is raised as UnicoMensagemUsuarioException.
    */
   public void validarGravacao(boolean validaItens, boolean validaLimiteCredito) throws UnicoMensagemUsuarioException {
      // non-zero while the credit limit must be checked; later holds the user's answer
      int opcaoLimiteCredito = 0;
      if (validaLimiteCredito) {
         opcaoLimiteCredito = 1;
      }

      if (this.getModo() == 1 || this.getModo() == 0 || this.getModo() == 7) {
         BigDecimal totalProdutos = ((DavView)this.getFormPanel()).getTxtTotalProdutos().getValor();
         // compareTo ignores scale, so a net value of 90.0 passes against 100.00 in products minus
         // 10.00 of discount, while 89.99 fails.
         if (((DavView)this.getFormPanel()).getValorLiquido().compareTo(totalProdutos.subtract(((DavView)this.getFormPanel()).getDescontoSubTotal())) != 0) {
            throw new UnicoMensagemUsuarioException(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr(""));
         }

         // statusDav is set only for a user whose access type is CLIENTE, and it later exempts
         // that user's documents from the credit-limit check.
         StatusDAV statusDav = null;
         if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_ACESSO)) {
            Usuario usuario = Contexto.getInstance().getUsuario();
            if (usuario.getTipoAcesso() != null && usuario.getTipoAcesso().equals(TipoAcesso.CLIENTE)) {
               statusDav = StatusDAV.INCLUIDO_POR_CLIENTE;
            }
         }

         // getObjeto fills the Dav from the form, with side effects such as stamping dates and
         // status; the checks below run on that object.
         Dav objeto = (Dav)this.getObjeto();
         AcaoEscolhidaClienteComAtraso acaoEscolhida = ((DavView)this.getFormPanel()).getVerificacaoClienteComAtraso().getAcaoEscolhida();
         if (this.getModo() != 2) {
            // The overdue-customer check runs only while no action has been recorded. Once it is
            // answered, later saves in the same window reuse the answer.
            if (acaoEscolhida == null) {
               ((DavView)this.getFormPanel()).getVerificacaoClienteComAtraso().setIdCliente(objeto.getIdCliente());
               acaoEscolhida = ((DavView)this.getFormPanel()).getVerificacaoClienteComAtraso().getAcaoEscolhida();
               // CANCELAR keeps overdue validation on and stops the save.
               if (AcaoEscolhidaClienteComAtraso.CANCELAR.equals(acaoEscolhida)) {
                  ((DavView)this.getFormPanel()).setValidarDocumentosEmAtraso(true);
                  throw new UnicoMensagemUsuarioException(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr(""));
               }

               // Supervisor release needs a releasing user id. On any failure, the chosen action
               // is reset to null so the next save asks again, and the exception is rethrown.
               if (AcaoEscolhidaClienteComAtraso.LIBERAR_COM_SUPERVISOR.equals(acaoEscolhida)) {
                  try {
                     ((DavView)this.getFormPanel()).setValidarDocumentosEmAtraso(!((DavView)this.getFormPanel()).getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO));
                     if (((DavView)this.getFormPanel()).getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO) == null) {
                        ((DavView)this.getFormPanel()).setValidarDocumentosEmAtraso(true);
                        throw new UnicoMensagemUsuarioException(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr(""));
                     }
                  } catch (UnicoMensagemUsuarioException e) {
                     ((DavView)this.getFormPanel()).getVerificacaoClienteComAtraso().setAcaoEscolhida((AcaoEscolhidaClienteComAtraso)null);
                     throw e;
                  }
               } else {
                  ((DavView)this.getFormPanel()).setValidarDocumentosEmAtraso(!AcaoEscolhidaClienteComAtraso.PERMITIR.equals(acaoEscolhida));
               }

               ((DavView)this.getFormPanel()).getComboCondPagto().validar();
            }

            // The releasing user (possibly null) and the action are stored on the Dav whether the
            // check ran now or earlier.
            objeto.setIdUsuarioLiberouAtraso(((DavView)this.getFormPanel()).getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO));
            objeto.setAcaoEscolhidaClienteComAtraso(acaoEscolhida);
         }

         // The credit limit is checked only when requested, when LimiteCreditoRN says this Dav
         // needs it, and when the document is not a client-entered one.
         if (opcaoLimiteCredito != 0 && LimiteCreditoRN.getInstance().isVerificarLimiteCredito(Contexto.getInstance().getSessao(), objeto) && !StatusDAV.INCLUIDO_POR_CLIENTE.equals(statusDav)) {
            try {
               LimiteCreditoRN.getInstance().validarLimiteCredito(Contexto.getInstance().getSessao(), objeto);
            } catch (UnicoPerguntaUsuarioException e) {
               // A limit overrun arrives as a question. Any answer other than YES aborts; YES
               // requires a supervisor check or a non-zero releasing user id.
               opcaoLimiteCredito = MensagemSistema.showMensagemPerguntaYESNO((String)null, e.getMensagemSemCodigoDeErro());
               if (opcaoLimiteCredito != 0) {
                  throw new UnicoMensagemUsuarioException(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr(""));
               }

               boolean verificaUsuarioSupervisor = ((DavView)this.getFormPanel()).getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.ESTOURO_LIMITE_CREDITO);
               Long idUsuarioLiberacao = ((DavView)this.getFormPanel()).getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.ESTOURO_LIMITE_CREDITO);
               if (!verificaUsuarioSupervisor && Util.longNullOuZero(idUsuarioLiberacao)) {
                  throw new UnicoMensagemUsuarioException(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr(""));
               }

               objeto.setIdUsuarioLiberouLimite(idUsuarioLiberacao);
            }
         }

         List<DavItem> itens = null;
         if (this.getFormPanel() != null) {
            itens = ((DavView)this.getFormPanel()).getItens();
         }

         // An empty or absent item list fails only when validaItens is true.
         if ((itens == null || itens.size() <= 0) && validaItens) {
            throw new UnicoMensagemUsuarioException(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr(""));
         }

         if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DAV) && (this.tipoDocumento.equals(TipoDocumentoDAV.PEDIDO) || this.tipoDocumento.equals(TipoDocumentoDAV.PREVENDA))) {
            ((DavView)this.getFormPanel()).getFormFinanceiro().validarValores();
         }

         StatusDAV status;
         // For modes 1 and 2 the status is reread from the database rather than the form, so a
         // document already cancelled or already invoiced cannot be saved again.
         if (this.getModo() == 2 || this.getModo() == 1) {
            status = DavRN.getInstance().buscarPorId(this.idDav).getStatus();
            if (status != null) {
               if (status.equals(StatusDAV.CANCELADO)) {
                  throw new UnicoMensagemUsuarioException(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr("") + this.getTitulo().toLowerCase() + StringEncryptor.recuperarStr(""));
               }

               if (status.equals(StatusDAV.NOTAFISCAL_GERADA)) {
                  throw new UnicoMensagemUsuarioException(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr("") + this.getTitulo().toLowerCase() + StringEncryptor.recuperarStr(""));
               }
            }
         }

         // above this value a pre-sale or order needs a customer
         BigDecimal valorLimite = PropriedadeRN.getInstance().getPropriedadeBigDecimal(Contexto.getInstance().getFilial(), 1000030);
         // Example: with a limit of 500 and a pre-sale or order worth 600 and no customer id, the
         // save fails and the message shows the limit to 2 decimals. A limit of zero or less turns
         // the check off.
         if ((objeto.getTipodocumento().equals(TipoDocumentoDAV.PREVENDA) || objeto.getTipodocumento().equals(TipoDocumentoDAV.PEDIDO)) && valorLimite.compareTo(BigDecimal.ZERO) > 0 && objeto.getValor().compareTo(valorLimite) > 0 && Util.longNullOuZero(objeto.getIdCliente())) {
            throw new UnicoMensagemUsuarioException(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr("") + Util.formataNumero(valorLimite, StringEncryptor.recuperarStr(""), 2));
         }

         // When editing a pre-order that is not client-entered, a non-empty list of differing
         // items that holds only gifts needs a YES to continue.
         if (this.getModo() == 1 && objeto.isPrePedido() && objeto.getStatus() != StatusDAV.INCLUIDO_POR_CLIENTE) {
            List itensDiferenca = DavItemRN.getInstance().getItensPrePedidoDiferenca(objeto);
            if (!Util.listNullOrEmpty(itensDiferenca) && DavItemRN.getInstance().isDavPossuiSomenteBrinde(itensDiferenca)) {
               // The item wording is picked by count: one text for more than one item, another for
               // a single item.
               String textoItens = itensDiferenca.size() > 1 ? StringEncryptor.recuperarStr("") : StringEncryptor.recuperarStr("");
               int opcao = MensagemSistema.showMensagemPerguntaYESNO(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr("") + textoItens + StringEncryptor.recuperarStr(""));
               if (opcao != 0) {
                  throw new UnicoMensagemUsuarioException(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr(""));
               }
            }
         }

         // Future-delivery and programmed sales get an extra check from DavRN against the session.
         if (objeto.getTipoVenda() == TipoVenda.ENTREGA_FUTURA || objeto.getTipoVenda() == TipoVenda.PROGRAMADA) {
            DavRN.getInstance().validarVendaEntregaFuturaProgramada(Contexto.getInstance().getSessao());
         }
      }

   }

   /**
    * Builds the Dav to save from the base object and the view. It also stamps per-mode fields,
    * sets status, users, titles, items, financing and client-access data. validarGravacao,
    * preGravarDAV and the base save all call it, so each call recomputes these fields.
    */
   protected Dav getObjeto() throws UnicoMensagemUsuarioException {
      Dav objeto = (Dav)super.getObjeto();
      // New and duplicated records take the current branch and inclusion time, and today when no
      // date was entered.
      if (this.getModo() == 0 || this.getModo() == 7) {
         objeto.setIdFilial(Contexto.getInstance().getFilial().getId());
         objeto.setDataInclusao(DataHoraFactory.getDataHora());
         if (objeto.getData() == null) {
            objeto.setData(DataHoraFactory.getData());
         }

         // A duplicate loses its id, so it is inserted as a new row, and it keeps a link to its
         // source through idDavOriginal.
         if (this.getModo() == 7) {
            objeto.setIdDavOriginal(this.idDav);
            objeto.setId((Long)null);
            objeto.setDuplicada(true);
         }
      } else if (this.getModo() == 1) {
         objeto.setDataAlteracao(DataHoraFactory.getDataHora());
      }

      objeto.setDesconto(((DavView)this.getFormPanel()).getDescontoTotal());
      // FECHADO is the default status. It is overridden to INCLUIDO_POR_CLIENTE for client-access
      // users below, and to ABERTO by preGravarDAV.
      objeto.setStatus(StatusDAV.FECHADO);
      objeto.setIdUsuario(Contexto.getInstance().getUsuario().getId());
      // Releaser ids already set on the object are kept; only null or zero ids are filled from the
      // supervisor control.
      if (Util.longNullOuZero(objeto.getIdUsuarioLiberouAtraso())) {
         objeto.setIdUsuarioLiberouAtraso(((DavView)this.getFormPanel()).getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO));
      }

      if (Util.longNullOuZero(objeto.getIdUsuarioLiberouLimite())) {
         objeto.setIdUsuarioLiberouLimite(((DavView)this.getFormPanel()).getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.ESTOURO_LIMITE_CREDITO));
      }

      objeto.setTipodocumento(this.tipoDocumento);
      objeto.setCupomemitido(0);
      // Each of the four listed types gets its own title; any other type keeps the title the
      // object already had.
      if (this.tipoDocumento.equals(TipoDocumentoDAV.PREVENDA)) {
         objeto.setTituloDav(StringEncryptor.recuperarStr(""));
      } else if (this.tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO)) {
         objeto.setTituloDav(StringEncryptor.recuperarStr(""));
      } else if (this.tipoDocumento.equals(TipoDocumentoDAV.PEDIDO)) {
         objeto.setTituloDav(StringEncryptor.recuperarStr(""));
      } else if (this.tipoDocumento.equals(TipoDocumentoDAV.DAV_OS)) {
         objeto.setTituloDav(StringEncryptor.recuperarStr(""));
      }

      objeto.setItens(((DavView)this.getFormPanel()).getItens());
      // property 724 holds the default pickup/delivery type for items without one
      TipoRetiradaEntregaItem tipoRetiradaPadrao = (TipoRetiradaEntregaItem)EnumUtils.getPorId(TipoRetiradaEntregaItem.class, PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 724));
      // Items that already carry a pickup/delivery type keep it; only null types take the branch
      // default read above.
      Iterator iterator = objeto.getItens().iterator();

      while(iterator.hasNext()) {
         DavItem item = (DavItem)iterator.next();
         if (item.getTipoRetiradaEntregaItem() == null) {
            item.setTipoRetiradaEntregaItem(tipoRetiradaPadrao);
         }
      }

      objeto.setItensExcluidos(((DavView)this.getFormPanel()).getItensExcluidos());
      // The document value is taken from the total-document field, not recomputed from the items.
      objeto.setValor(((DavView)this.getFormPanel()).getEditTotalDocumento().getValor());
      TabelaFinanciamentoParcelas parcelaSelecionada;
      if (((DavView)this.getFormPanel()).isUtilizaTabelaFinanciamento()) {
         // With an installment selected, every financing field is copied from it and the first due
         // date comes from the view.
         if ((parcelaSelecionada = ((DavView)this.getFormPanel()).getParcelaSelecionada()) != null) {
            objeto.setIdTabelaFinanciamento(((DavView)this.getFormPanel()).getIdTabelaFinanciamento());
            objeto.setIdTabelaFinanciamentoParcela(parcelaSelecionada.getId());
            objeto.setIdTabelaFinanParcelaCond(parcelaSelecionada.getIdTabelaCondicaoPgmto());
            objeto.setValorEntradaOriginal(parcelaSelecionada.getValorEntradaOriginal());
            objeto.setValorEntrada(parcelaSelecionada.getValorEntrada());
            objeto.setValorPrestacaoOriginal(parcelaSelecionada.getValorPrestacaoOriginal());
            objeto.setValorPrestacao(parcelaSelecionada.getValorPrestacao());
            objeto.setValorTotalParcelasOriginal(parcelaSelecionada.getValorTotalOriginal());
            objeto.setValorTotalParcelas(parcelaSelecionada.getValorTotal());
            objeto.setValorAcrescimo(parcelaSelecionada.getAcrescimo());
            objeto.setValorDesconto(parcelaSelecionada.getDesconto());
            objeto.setValorDescontoUsuario(parcelaSelecionada.getValorDescontoUsuario());
            objeto.setDiferencaFianciamento(parcelaSelecionada.getDiferenca());
            objeto.setNumeroParcelas(parcelaSelecionada.getParcela());
            objeto.setPlano(parcelaSelecionada.getDescricao());
            objeto.setTaxa(parcelaSelecionada.getTaxa());
            objeto.setTemFinanciamento(true);
            objeto.setDataPrimeiroVencimento(((DavView)this.getFormPanel()).getEditDataPrimeiroVencimento().getLocalDate());
            objeto.setTipoParcela(parcelaSelecionada.getTipo());
            objeto.setIdUsuarioDescontoFin(parcelaSelecionada.getIdUsuarioDesconto());
            // Outside the promotional table, the deferred financing table id is cleared on every
            // item.
            if (!((DavView)this.getFormPanel()).getRbTabelaFinanciamentoPromocao().isSelected()) {
               objeto.getItens().forEach((itemDav) -> {
                  itemDav.setIdTabelaFinanciamentoPrazo((Long)null);
               });
            }
         } else {
            // With financing tables in use but no installment chosen, the table id is kept while
            // all installment values are zeroed or nulled and temFinanciamento is false.
            objeto.setTemFinanciamento(false);
            objeto.setIdTabelaFinanciamento(((DavView)this.getFormPanel()).getIdTabelaFinanciamento());
            objeto.setIdTabelaFinanciamentoParcela((Long)null);
            objeto.setIdTabelaFinanParcelaCond((Long)null);
            objeto.setValorEntradaOriginal(BigDecimal.ZERO);
            objeto.setValorEntrada(BigDecimal.ZERO);
            objeto.setValorPrestacaoOriginal(BigDecimal.ZERO);
            objeto.setValorPrestacao(BigDecimal.ZERO);
            objeto.setValorTotalParcelasOriginal(BigDecimal.ZERO);
            objeto.setValorTotalParcelas(BigDecimal.ZERO);
            objeto.setValorAcrescimo(BigDecimal.ZERO);
            objeto.setValorDesconto(BigDecimal.ZERO);
            objeto.setValorDescontoUsuario(BigDecimal.ZERO);
            objeto.setDiferencaFianciamento(BigDecimal.ZERO);
            objeto.setNumeroParcelas(0);
            objeto.setPlano((String)null);
            objeto.setTaxa(BigDecimal.ZERO);
            objeto.setDataPrimeiroVencimento(null);
            objeto.setTipoParcela((TipoParcela)null);
            objeto.setIdUsuarioDescontoFin((Long)null);
         }
      }

      objeto.setConsignacao(this.consignacao);
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_ACESSO)) {
         Usuario usuario = Contexto.getInstance().getUsuario();
         if (usuario.getTipoAcesso() != null && usuario.getTipoAcesso().equals(TipoAcesso.CLIENTE)) {
            objeto.setIncluidoPorCliente(true);
            objeto.setStatus(StatusDAV.INCLUIDO_POR_CLIENTE);
            // A client-access user who filled in both vendor and customer keeps them. Otherwise
            // the customer is the user's own entity and the representative is that entity's, when
            // the entity is found.
            if (((DavView)this.getFormPanel()).getTxtVendedor().getValorDefault() != null && ((DavView)this.getFormPanel()).getTxtCliente().getValor() != null) {
               objeto.setIdRepresentante(((DavView)this.getFormPanel()).getTxtVendedor().getValorDefault());
               objeto.setIdCliente(((DavView)this.getFormPanel()).getTxtCliente().getValor());
            } else {
               Entidade entidade;
               if ((entidade = EntidadeRN.getInstance().buscarPorId(usuario.getIdEntidade())) != null) {
                  if (entidade.getIdRepresentante() != null) {
                     objeto.setIdRepresentante(entidade.getIdRepresentante());
                  }

                  objeto.setIdCliente(usuario.getIdEntidade());
               }
            }
         } else {
            objeto.setIncluidoPorCliente(false);
         }

         // When an edit by a non-client touches a document first entered by a client, the document
         // is marked as a pre-order. Its original items are loaded once, only if none are held
         // yet.
         if (this.getModo() == 1 && objeto.getStatus() != StatusDAV.INCLUIDO_POR_CLIENTE) {
            Dav davAtual;
            if ((davAtual = (Dav)DavRN.getInstance().buscarPorId(objeto.getId())) != null) {
               if (davAtual.isIncluidoPorCliente() && Util.listNullOrEmpty(objeto.getItensOriginais())) {
                  objeto.setItensOriginais(DavItemRN.getInstance().buscarListaPorIdDav(objeto.getId()));
               }

               objeto.setPrePedido(davAtual.isIncluidoPorCliente());
            }
         }
      }

      // For programmed or future-delivery sales, the tax id is read back from the CPF or CNPJ
      // field according to the person type.
      if (((DavView)this.getFormPanel()).isVendaProgramadaEntregaFutura()) {
         if (objeto.getTipoPessoa() == TipoPessoa.FISICA) {
            objeto.setCnpjCpfCliente(((DavView)this.getFormPanel()).getTxtCPF().getValorString());
         } else {
            objeto.setCnpjCpfCliente(((DavView)this.getFormPanel()).getTxtCNPJ().getValorString());
         }
      }

      objeto.setRegistroD4(((DavView)this.getFormPanel()).getRegistroD4());
      return objeto;
   }

   /**
    * Applies only under PAF rules and for orders, DAV_OS, quotes and pre-sales; otherwise it
    * returns null without saving. It validates, then inside one SQL transaction saves the document
    * as ABERTO, audits it and keeps a copy in davPreGravada, so the final save later updates this
    * same row.
    */
   public Dav preGravarDAV(boolean validaLimiteCredito) throws UnicoMensagemUsuarioException {
      Dav dav = null;
      if (this.isFilialAplicaRegraPaf && (this.tipoDocumento == TipoDocumentoDAV.PEDIDO || this.tipoDocumento == TipoDocumentoDAV.DAV_OS || this.tipoDocumento == TipoDocumentoDAV.ORCAMENTO || this.tipoDocumento == TipoDocumentoDAV.PREVENDA)) {
         this.validarGravacao(true, validaLimiteCredito);
         ConnectionSql.inicioTransacao();
         if (this.getModo() == 1) {
            // When editing, the original object is the baseline, so the record is updated rather
            // than inserted and the audit compares against it.
            this.davPreGravada = (Dav)((DavView)this.getFormPanel()).getObjetoOriginal();
         }

         boolean isNova = this.davPreGravada == null;
         dav = (Dav)this.getObjeto();
         if (!isNova) {
            dav.setId(this.davPreGravada.getId());
            dav.setCodigo(this.davPreGravada.getCodigo());
         } else {
            // A first pre-save takes a new code for the document type. Later ones reuse the id and
            // code of the earlier pre-save.
            dav.setCodigo(DavRN.getInstance().getCodigoDav(Contexto.getInstance().getSessao(), this.tipoDocumento));
         }

         dav.setStatus(StatusDAV.ABERTO);
         // Stock is not validated during this intermediate save; the flag is cleared right after
         // so the final save validates as usual.
         dav.setNaoValidarEstoqueAoGravar(true);
         this.getRegraNegocio().gravar(isNova ? 0 : 1, dav, Contexto.getInstance().getSessao());
         dav.setNaoValidarEstoqueAoGravar(false);
         if (this.getRegraNegocio() != null && AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
            // The audit records the difference between the previous snapshot (null for a new
            // record) and the Dav just saved.
            GravarAuditoriaUsuario.getInstance().gravar(Contexto.getInstance().getSessao(), this.getRegraNegocio().getTabela(), isNova ? 0 : 1, (AbstractPojo)this.davPreGravada, (AbstractPojo)dav);
         }

         // The clone gets the id and code set explicitly, so the next pre-save or the final save
         // reaches the same row.
         this.davPreGravada = (Dav)DavRN.getInstance().clonar(dav);
         this.davPreGravada.setId(dav.getId());
         this.davPreGravada.setCodigo(dav.getCodigo());
         ConnectionSql.commit();
         // Clearing the D4 items and excluded items after commit stops the next save from applying
         // them a second time.
         if (((DavView)this.getFormPanel()).isRegistraD4()) {
            ((DavView)this.getFormPanel()).getRegistroD4().getItens().clear();
         }

         ((DavView)this.getFormPanel()).getItensExcluidos().clear();
      }

      return dav;
   }

   /**
    * Under PAF rules, closing an order, quote or pre-sale window that still has items clicks save,
    * so the document goes through the normal save path. DAV_OS is not in the list.
    */
   protected void eventoAntesDeFecharJanela() {
      if (this.isFilialAplicaRegraPaf && !Util.collectionNullOrEmpty(((DavView)this.getFormPanel()).getItens()) && (this.tipoDocumento == TipoDocumentoDAV.ORCAMENTO || this.tipoDocumento == TipoDocumentoDAV.PEDIDO || this.tipoDocumento == TipoDocumentoDAV.PREVENDA)) {
         this.getBtnGravar().doClick();
      }

   }

   /**
    * Example: after a pre-save created id 15, a save requested as mode 0 is sent to the base as
    * mode 1 with id 15 and the pre-saved code, so no second row is inserted.
    */
   protected void gravarObjeto(int modo, AbstractPojo pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
      if (this.davPreGravada != null) {
         pojo.setId(this.davPreGravada.getId());
         ((Dav)pojo).setCodigo(this.davPreGravada.getCodigo());
         modo = 1;
      }

      super.gravarObjeto(modo, pojo, sessao);
   }

   /**
    * After the base post-save work, the chosen pickup/delivery type is stored as property 724 when
    * expedition is active for this type. getObjeto reads that property as the default for later
    * items.
    */
   protected void depoisGravar() throws UnicoMensagemUsuarioException {
      super.depoisGravar();
      if (DavRN.getInstance().isExpedicaoAtiva(this.tipoDocumento)) {
         TipoRetiradaEntregaItem tipoRetiradaEntrega = (TipoRetiradaEntregaItem)((DavView)this.getFormPanel()).getComboTipoRetiradaEntregaItem().getValor();
         if (tipoRetiradaEntrega != null) {
            PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 724, tipoRetiradaEntrega.getId());
         }
      }

      // Mode 2 skips both the code message and printing.
      if (this.getModo() != 2) {
         Dav objetoGravado = (Dav)this.getObjetoGravado();
         // New and duplicated documents announce their code. Pre-sales show the raw code
         // zero-padded to 10 digits with no prefix; other types use the formatted code with a type
         // prefix.
         if (this.getModo() == 0 || this.getModo() == 7) {
            String codigoDavFormatado = DavRN.getInstance().getCodigoDavFormatado(objetoGravado.getCodigo());
            String prefixo;
            if (this.tipoDocumento == TipoDocumentoDAV.DAV_OS) {
               prefixo = StringEncryptor.recuperarStr("");
            } else if (this.tipoDocumento == TipoDocumentoDAV.PREVENDA) {
               prefixo = "";
               codigoDavFormatado = Util.zeroEsquerda(objetoGravado.getCodigo(), 10);
            } else {
               prefixo = StringEncryptor.recuperarStr("");
            }

            MensagemSistema.showMensagemInformacao(StringEncryptor.recuperarStr(""), prefixo + StringEncryptor.recuperarStr("") + codigoDavFormatado + StringEncryptor.recuperarStr(""));
         }

         // A printing error is shown to the user but does not undo the save that has already
         // happened.
         try {
            this.imprimirDav(objetoGravado);
         } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
         }

      }
   }

   /**
    * Pre-sales are never printed here. Other types print only when branch property 167 is true,
    * and an ECF output triggers an extra notice.
    */
   private void imprimirDav(Dav dav) throws UnicoMensagemUsuarioException {
      if (!this.tipoDocumento.equals(TipoDocumentoDAV.PREVENDA) && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 167)) {
         DavSaidaImpressao saidaImpressao = ImpressaoDAVUtil.getInstance().imprimirDav(Contexto.getInstance().getSessao(), dav.getId());
         if (saidaImpressao == DavSaidaImpressao.ECF) {
            MensagemSistema.showMensagemInformacao(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr(""));
         }
      }

   }

   public TipoDocumentoDAV getTipoDocumento() {
      return this.tipoDocumento;
   }

   public void setConsignacao(Consignacao consignacao) {
      this.consignacao = consignacao;
   }

   /**
    * Opens a new pre-sale window for a consignment. The mode is set before setIdBinding because
    * that method branches on it. setIdBinding(null) clears the items, so the consignment's
    * pre-sale is loaded into the view and its item list set after it. The window is then
    * registered with TrabalharComFrame.
    */
   public static void criaDav(Consignacao consignacao) throws UnicoMensagemUsuarioException {
      JanelaTransacao<DavView> janela = new DavTransacao((String)null, "", TipoDocumentoDAV.PREVENDA, false, (List)null, (Long)null);
      janela.setModo(0);
      ((DavView)janela.getFormPanel()).eventoMostraFormPanel(janela);
      janela.eventoExibirTransacao();
      janela.setIdBinding((Object)null);
      ((DavTransacao)janela).setConsignacao(consignacao);
      ((DavView)janela.getFormPanel()).populaView(consignacao.getPreVenda());
      ((DavView)janela.getFormPanel()).setItens(consignacao.getPreVenda().getItens());
      TrabalharComFrame.addDocument(janela);
   }

   /**
    * The answer depends only on whether a file exists at a fixed path; nothing in the file is
    * read.
    */
   public boolean isEcfAutorizada() {
      File arquivo = new File(StringEncryptor.recuperarStr(""));
      return arquivo.exists();
   }

   /**
    * Created lazily, once, so the action listener and the F7 shortcut are registered a single
    * time; the click moves the view one step back.
    */
   public UnicoButton getBtnAnterior() {
      if (this.btnAnterior == null) {
         this.btnAnterior = new UnicoButton(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr(""), IconesFactory.Botoes.ANTERIOR);
         this.btnAnterior.addActionListener((evento) -> {
            ((DavView)this.getFormPanel()).doPassoAnterior();
         });
         // F7
         this.configuraTeclaAtalho(118, this.btnAnterior.getActionPerformed());
      }

      return this.btnAnterior;
   }

   /**
    * Created lazily like the previous button; the click and F8 advance the view one step.
    */
   public UnicoButton getBtnProximo() {
      if (this.btnProximo == null) {
         this.btnProximo = new UnicoButton(StringEncryptor.recuperarStr(""), StringEncryptor.recuperarStr(""), IconesFactory.Botoes.PROXIMO);
         this.btnProximo.addActionListener((evento) -> {
            ((DavView)this.getFormPanel()).doProximoPasso();
         });
         // F8
         this.configuraTeclaAtalho(119, this.btnProximo.getActionPerformed());
      }

      return this.btnProximo;
   }
}
