/*
 * Drives a desktop window that checks one or more conferred documents (orders, loads, DAVs or
 * invoices) against a conference record. The constructor picks action buttons from the document
 * types, builds the view and calls setIdBinding, which loads the saved conference items, related
 * purchase orders and volume figures into the form. The documentos array is shared by every step:
 * the buttons, saving, printing and the child edit windows all read its first element, and
 * atualizarVolumes may replace it with a freshly loaded order. Saving hands the documents and the
 * volume fields to the conference business rules.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusCarga;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumento;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoDetalheRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoItemRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoPedidoCompraRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.compras.ww.JanelaEscolhaPedidoCompra;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.PedidoTransacao;
import br.telnerio.desktop.modulo.expedicao.ww.CargaTransacao;
import br.telnerio.desktop.modulo.pvdav.ww.DavTransacao;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.Login;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class ConferenciaDocumentoTransacao extends JanelaTransacao<ConferenciaDocumentoView>
{
  /**
   * True for a blind conference; then no action buttons are added and the save button keeps its
   * default text.
   */
  private final boolean conferenciaCega;

  /**
   * Must hold at least one element, since most methods branch on documentos[0]; reassigned by
   * atualizarVolumes(true).
   */
  private DocumentoConferidoInterface[] documentos;

  /**
   * Each button field is created lazily by its getter and reused afterwards.
   */
  private UnicoButton botaoAlterarDocumento;

  private UnicoButton botaoLiberarNfSemConferir;

  private UnicoButton botaoEscolherPedidosCompra;

  /**
   * Nothing is bound or saved until the end, where the conference id found for the first document
   * is passed to setIdBinding.
   */
  public ConferenciaDocumentoTransacao(String cod, String desc, TipoMovimento tipoMovimento, DocumentoConferidoInterface[] documentos,
          boolean conferenciaCega, int idPrograma) {
    super(cod, desc);
    this.documentos               = documentos;
    this.conferenciaCega          = conferenciaCega;

    this.setIdPrograma(idPrograma);

    this.getBtnFechar().setText(XorStringDecoderA.decryptWithFixedKey(""));

    // Release button wins over the edit button: if any invoice in the array is a pending entry
    // note whose stock movement was not yet recorded, position 1 gets the release button, even
    // when the first document is an order, load or DAV.
    if (!conferenciaCega) {
      boolean possuiFlagLiberarSemConferir = Arrays.stream(documentos)
              .filter(NotaFiscal.class::isInstance).
              anyMatch(d -> StatusConferencia.PENDENTE.equals(d.getStatusConferencia()) && ((NotaFiscal) d).isNotaEntrada() && !((NotaFiscal) d).isMovimentacaoGravadaConferencia());

      if (possuiFlagLiberarSemConferir) {
        this.addButtonAcao(getBotaoLiberarNfSemConferir(), 1);
      } else if (documentos[0] instanceof Pedido || documentos[0] instanceof Carga || documentos[0] instanceof Dav) {
        this.addButtonAcao(getBotaoAlterarDocumento(), 1);
      }

      // Third-party entry notes also get a purchase order chooser, in addition to either button
      // above.
      if (isConferenciaNotaEntradaTerceiros()) {
        this.addButtonAcao(getBotaoEscolherPedidosCompra());
      }

      this.getBtnGravar().setText(XorStringDecoderA.decryptWithFixedKey(""));
    }

    // Business rules and the form panel must be set before setIdBinding below, because it reads
    // getFormPanel().
    setRegraNegocio(ConferenciaDocumentoRN.getInstance());

    this.setVerificaTimeMillis(false);
    this.setFormPanel(new ConferenciaDocumentoView(documentos, conferenciaCega, tipoMovimento));

    this.setTransacaoImprimivel(true);

    try {
      // A null id means no conference exists yet for the first document; setIdBinding then takes
      // its else branch.
      this.setIdBinding(ConferenciaDocumentoDetalheRN.getInstance().buscarIdConferenciaPorDocumento(documentos[0]));
    } catch (UnicoMensagemUsuarioException e) {
      UnicoTratamentoExcecao.tratarErro(e);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
    if (idBinding != null) {
      setModo(1);
      super.setIdBinding(idBinding);
      // The last flag follows whether the variation functionality is active; an empty or null
      // result leaves the table as it was.
      List itens = ConferenciaDocumentoItemRN.getInstance().buscarItensPorIdConferencia((Long) idBinding, true, true, FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO));

      if (!Util.listNullOrEmpty(itens)) {
        getFormPanel().getTable().setFonteDados(itens);
        getFormPanel().getTable().fireTableDataChanged();
      }

      if (isConferenciaNotaEntradaTerceiros()) {
        getFormPanel().setPedidosCompraRelacionados(ConferenciaDocumentoPedidoCompraRN.getInstance().buscarIdsPedidosCompraRelacionados((Long) idBinding));
      }
    } else if (isConferenciaNotaEntradaTerceiros()) {
      getFormPanel().setPedidosCompraRelacionados(NotaFiscalRN.getInstance().buscaIdsPedidosCompraRelacionadoComNotaFiscal(documentos));
      if (!Util.listNullOrEmpty(getFormPanel().getPedidosCompraRelacionados())) {
        ConferenciaDocumento conferenciaDocumento = (ConferenciaDocumento) getObjeto();
        ConferenciaDocumentoRN.getInstance().gravar(Util.longNullOuZero(conferenciaDocumento.getId()) ? 0 : 1, conferenciaDocumento, Contexto.getInstance().getSessao());
      }
    }

    getFormPanel().atualizarConferencia(documentos);

    atualizarVolumes(false);
  }

  /**
   * True only when the first document is an invoice that is both an entry note and issued by a
   * third party; later documents are not checked.
   */
  private boolean isConferenciaNotaEntradaTerceiros() {
    return documentos[0] instanceof NotaFiscal && ((NotaFiscal) documentos[0]).isNotaEntrada() && ((NotaFiscal) documentos[0]).isEmissaoTerceiros();
  }

  /**
   * Copies volume quantity and gross and net weight into the form. For an order,
   * atualizarDocumentos reloads it by id so edits made in the order window show, and the whole
   * array becomes a one-element array holding that order. For an invoice the values come from the
   * note and the fields are disabled; other types leave the fields untouched.
   */
  private void atualizarVolumes(boolean atualizarDocumentos) {
    if (documentos[0] instanceof Pedido) {
      if (atualizarDocumentos) {
        documentos = new DocumentoConferidoInterface[]{ PedidoRN.getInstance().buscarPorId(documentos[0].getId()) };
      }
      Pedido pedido = (Pedido) documentos[0];
      getFormPanel().getEditQtdeVolumes().setValor(pedido.getQuantidadeTransportadora());
      getFormPanel().getEditPesoBrutoVolumes().setValor(pedido.getPesoBrutoTransportadora());
      getFormPanel().getEditPesoLiquidoVolumes().setValor(pedido.getPesoLiquidoTransportadora());
    } else if (documentos[0] instanceof NotaFiscal) {
      NotaFiscal nf = (NotaFiscal) documentos[0];
      getFormPanel().getEditQtdeVolumes().setValor(nf.getQuantidade());
      getFormPanel().getEditPesoBrutoVolumes().setValor(nf.getPesoBruto());
      getFormPanel().getEditPesoLiquidoVolumes().setValor(nf.getPesoLiquido());

      getFormPanel().getEditQtdeVolumes().setEnabled(false);
      getFormPanel().getEditPesoBrutoVolumes().setEnabled(false);
      getFormPanel().getEditPesoLiquidoVolumes().setEnabled(false);
    }
  }

  @Override
  protected void gravarObjeto(int modo, AbstractPojo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
    // Uses the context session rather than the sessao argument, and ignores modo; the volume
    // values are read from the form fields at save time.
    ConferenciaDocumentoRN.getInstance().conferirDocumento(Contexto.getInstance().getSessao(), documentos,
            getFormPanel().getEditQtdeVolumes().getValor(), getFormPanel().getEditPesoBrutoVolumes().getValor(),
            getFormPanel().getEditPesoLiquidoVolumes().getValor(), ((ConferenciaDocumento) objeto).isDivergencia());
  }

  /**
   * Releases the invoices without conferring them, also bound to F4.
   */
  public UnicoButton getBotaoLiberarNfSemConferir() {
    if (botaoLiberarNfSemConferir == null) {
      botaoLiberarNfSemConferir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
              IconesFactory.Botoes.CALCULA_PRECO_VENDA);
      botaoLiberarNfSemConferir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

      Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, botaoLiberarNfSemConferir.getActionPerformed());

      botaoLiberarNfSemConferir.addActionListener(e -> {
        try {
          Usuario usuario = null;
          // Administrators and users whose supervisor flag is 1 go straight on; anyone else must
          // confirm a supervisor or administrator through the login dialog, and otherwise a
          // message exception stops the release before any database work.
          if ((Contexto.getInstance().getUsuario().isAdministrador()) || (Contexto.getInstance().getUsuario().getSupervisor() == 1)) {
          } else if (usuario == null) {
            usuario = chamaJanelaSupervisor();
            if (usuario != null) {
              if ((usuario.isAdministrador()) || (usuario.getSupervisor() == 1)) {
              } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
              }
            } else {
              throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
          }

          // The release runs inside an explicit transaction, and the window closes through
          // sairDepoisGravar only after the commit.
          ConnectionSql.inicioTransacao();
          ConferenciaDocumentoRN.getInstance().liberarSemConferirNotaFiscal(Contexto.getInstance().getSessao(), documentos);
          ConnectionSql.commit();

          sairDepoisGravar();
        } catch (UnicoMensagemUsuarioException npe) {
          UnicoTratamentoExcecao.tratarErro(npe);
        }
      });

    }
    return botaoLiberarNfSemConferir;
  }

  /**
   * Shows the login in password-check mode with a supervisor title and returns the user loaded by
   * the id the login holds once setVisible returns.
   */
  private Usuario chamaJanelaSupervisor() {
    Login login = new Login();
    login.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
    login.setApenasVerificarSenha(true);
    login.setVisible(true);
    return UsuarioRN.getInstance().buscarPorId(login.getIdUsuario());
  }

  /**
   * Opens the first document in its own edit window, also bound to F3.
   */
  public UnicoButton getBotaoAlterarDocumento()
  {
    if (botaoAlterarDocumento == null)
    {
      botaoAlterarDocumento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
      botaoAlterarDocumento.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
      botaoAlterarDocumento.addActionListener(e -> {
        JanelaTransacao<?> documento = null;
        if (documentos[0] instanceof Pedido) {
          documento = alterarPedido();
        } else if (documentos[0] instanceof Carga) {
          documento = alterarCarga();
        } else if (documentos[0] instanceof Dav) {
          documento = alterarDav();
        }

        if (documento != null) {
          try {
            // When that window closes, the volumes are reloaded from the database and the
            // conference view rebuilt, so changes made there show here.
            TrabalharComFrame.addDocument(documento).addDocumentComponentListener(new DocumentComponentAdapter() {
              @Override
              public void documentComponentClosed(DocumentComponentEvent dce) {
                atualizarVolumes(true);

                getFormPanel().atualizarConferencia(documentos);
              }
            });
          } catch (UnicoMensagemUsuarioException npe) {
            UnicoTratamentoExcecao.tratarErro(npe);
          }
        }
      });

      Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, botaoAlterarDocumento.getActionPerformed());
    }
    return botaoAlterarDocumento;
  }

  public UnicoButton getBotaoEscolherPedidosCompra() {
    if (botaoEscolherPedidosCompra == null) {
      botaoEscolherPedidosCompra = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PESQUISAR);
      botaoEscolherPedidosCompra.addActionListener(e -> {
        try {
          escolherPedidosCompra();
        } catch (UnicoMensagemUsuarioException npe) {
          UnicoTratamentoExcecao.tratarErro(npe);
        }
      });
    }
    return botaoEscolherPedidosCompra;
  }

  /**
   * The chooser receives the current selection plus the ids linked to the invoices as candidates,
   * and the current selection as preselected.
   */
  private void escolherPedidosCompra() throws UnicoMensagemUsuarioException {
    List<Long> pedidosCompraRelacionados = getFormPanel().getPedidosCompraRelacionados();
    List<Long> idsRelacionados           = new ArrayList<>(pedidosCompraRelacionados);
    idsRelacionados.addAll(NotaFiscalRN.getInstance().buscaIdsPedidosCompraRelacionadoComNotaFiscal(documentos));
    JanelaEscolhaPedidoCompra janelaEscolhaPedidoCompra = new JanelaEscolhaPedidoCompra(((NotaFiscal) documentos[0]).getIdEntidade(), idsRelacionados, pedidosCompraRelacionados);
    janelaEscolhaPedidoCompra.setVisible(true);

    // On OK, the new selection is the ids of the rows marked selected. The returned id is stored
    // on the conference, so a first save with a null id uses mode 0 and later ones use mode 1.
    if (janelaEscolhaPedidoCompra.isOk()) {
      getFormPanel().setPedidosCompraRelacionados(janelaEscolhaPedidoCompra.getTablePedidos().getFonteDados().stream().filter(PedidoCompra::isSelecionado).map(PedidoCompra::getId).collect(Collectors.toList()));
      ConferenciaDocumento conferenciaDocumento = (ConferenciaDocumento) getObjeto();
      conferenciaDocumento.setId(ConferenciaDocumentoRN.getInstance().gravar(Util.longNullOuZero(conferenciaDocumento.getId()) ? 0 : 1, conferenciaDocumento, Contexto.getInstance().getSessao()));

      getFormPanel().atualizarConferencia(documentos);
    }
  }

  /**
   * Opens the order with the divergence rows passed in, then overwrites its carrier fields with
   * the volumes typed here.
   */
  private JanelaTransacao<?> alterarPedido() {
    Pedido pedido = ((Pedido) documentos[0]);

    /* ALTERA PEDIDO DE VENDA */
    PedidoTransacao jtPedido = new PedidoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey("") + pedido.getCodigo(), pedido.getIdTransacaoFinanceira(), true, getFormPanel().getTableDivergencias().getFonteDados());
    jtPedido.setIdPrograma(getIdPrograma());
    jtPedido.setModo(1);
    jtPedido.eventoExibirTransacao();
    jtPedido.getFormPanel().eventoMostraFormPanel(jtPedido);
    try {
      jtPedido.setIdBinding(pedido.getId());
    } catch (UnicoMensagemUsuarioException ume) {
      UnicoTratamentoExcecao.tratarErro(ume);
    }
    //Conferencia Documento Tranasação - Seta os valores no pedido depois de setar o binding para não sobreescrever.
    jtPedido.getFormPanel().getFormTransportadora().getTxtQtdeTrans().setValor(getFormPanel().getEditQtdeVolumes().getValor());
    jtPedido.getFormPanel().getFormTransportadora().getTxtPesoBruto().setValor(getFormPanel().getEditPesoBrutoVolumes().getValor());
    jtPedido.getFormPanel().getFormTransportadora().getTxtPesoLiquido().setValor(getFormPanel().getEditPesoLiquidoVolumes().getValor());
    return jtPedido;
  }

  /**
   * The fourth argument is true only when the load status is BAIXADA; the divergence rows are
   * passed as in the other edit windows.
   */
  private JanelaTransacao<?> alterarCarga() {
    Carga carga = ((Carga) documentos[0]);

    /* ALTERA A CARGA DE VENDA */
    CargaTransacao jtCarga = new CargaTransacao(getId(), XorStringDecoderA.decryptWithFixedKey("") + carga.getCodigo(), true, StatusCarga.BAIXADA.equals(carga.getStatus()), getFormPanel().getTableDivergencias().getFonteDados());
    // The program id is copied from this window, so the child window follows it.
    jtCarga.setIdPrograma(getIdPrograma());
    jtCarga.setModo(1);
    jtCarga.eventoExibirTransacao();
    jtCarga.getFormPanel().eventoMostraFormPanel(jtCarga);
    try {
      jtCarga.setIdBinding(carga.getId());
      jtCarga.getFormPanel().atualizaLabelCriticas();
      TrabalharComFrame.addDocument(jtCarga);
    } catch (UnicoMensagemUsuarioException ume) {
      UnicoTratamentoExcecao.tratarErro(ume);
    }
    return jtCarga;
  }

  /**
   * The title prefix is added only for DAVs of type PEDIDO; other types show just the code.
   */
  private JanelaTransacao<?> alterarDav() {
    Dav dav = ((Dav) documentos[0]);

    /* ALTERA O DAV DE VENDA */
    DavTransacao jtDav = new DavTransacao(getId(), (TipoDocumentoDAV.PEDIDO.equals(dav.getTipodocumento()) ? XorStringDecoderA.decryptWithFixedKey("") : "") + dav.getCodigo(), dav.getTipodocumento(), true, getFormPanel().getTableDivergencias().getFonteDados(), null);
    jtDav.setIdPrograma(getIdPrograma());
    jtDav.setModo(1);
    jtDav.eventoExibirTransacao();
    jtDav.getFormPanel().eventoMostraFormPanel(jtDav);
    try {
      // Binding errors are reported, and the window is still returned and opened.
      jtDav.setIdBinding(dav.getId());
    } catch (UnicoMensagemUsuarioException ume) {
      UnicoTratamentoExcecao.tratarErro(ume);
    }
    return jtDav;
  }

  @Override
  protected void imprimir() throws UnicoMensagemUsuarioException {
    SaidaImpressaoPanel sip = new SaidaImpressaoPanel(1);
    int resultado = JOptionPane.showConfirmDialog(Launcher.getLauncher().getJanelaPrincipal(), sip, XorStringDecoderA.decryptWithFixedKey(""), 2, -1);
    if (resultado == 0) {
      UViewer uViewer;
      // The divergence report is used when the conference is not blind and the first tab is
      // selected; otherwise the blind report prints the item table. Both receive the document
      // identifiers joined into one string.
      if (!conferenciaCega && getFormPanel().getPanelAbas().getSelectedIndex() == 0) {
        uViewer = ConferenciaDocumentoRN.getInstance()
                .gerarRelatorioDivergencia(sip.getSaida(),
                        sip.getDelimitador(), sip.isImprimirPaisagem(),
                        sip.getExtensao(),
                        getFormPanel().getTableDivergencias().getFonteDados(),
                        documentos[0] instanceof NotaFiscal && !Util.listNullOrEmpty(getFormPanel().getPedidosCompraRelacionados()),
                        Arrays.stream( documentos ).map( DocumentoConferidoInterface::getIdentificadorDocumento ).collect( Collectors.joining(XorStringDecoderA.decryptWithFixedKey("") ) ) );
      } else {
        uViewer = ConferenciaDocumentoRN.getInstance().gerarRelatorioConferenciaCega(sip.getSaida(), sip.getDelimitador(),
                sip.isImprimirPaisagem(), sip.getExtensao(), getFormPanel().getTable().getFonteDados(),
                Arrays.stream(documentos).map(DocumentoConferidoInterface::getIdentificadorDocumento).collect(Collectors.joining(XorStringDecoderA.decryptWithFixedKey(""))));
      }
      UViewer relatorio = uViewer;
      JanelaRelatorio2.visualizar(relatorio.getRemessa());

      sip.gravarPreferencias();
    }
  }

  /**
   * Each font-size override ignores the requested size and always passes 0 to the base class.
   */
  @Override
  public void setTamanhoFonteFixaBotao(int fonte) {
    super.setTamanhoFonteFixaBotao(0);
  }

  @Override
  public void setTamanhoFonteFixaCampo(int fonte) {
    super.setTamanhoFonteFixaCampo(0);
  }

  @Override
  public void setTamanhoFonteFixaLabel(int fonte) {
    super.setTamanhoFonteFixaLabel(0);
  }

  @Override
  public void setTamanhoFonteFixaLinhasTable(int fonte) {
    super.setTamanhoFonteFixaLinhasTable(0);
  }

  @Override
  public void setTamanhoFonteFixaTab(int fonte) {
    super.setTamanhoFonteFixaTab(0);
  }

  @Override
  public void setTamanhoFonteFixaTituloTable(int fonte) {
    super.setTamanhoFonteFixaTituloTable(0);
  }

}
