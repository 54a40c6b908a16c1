package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteDocumentoAnterior;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEmissorDocumentoAnterior;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaPagamentoConhecimento;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

   private UnicoAutoCompletionComboBox comboEstadoOrigem;
   private UnicoDateField editDataPrevisaoEntrega;
   private UnicoDateField dateEmissaoDeclaracao;
   private UnicoTableBotoesPanel tablePanelFinanceiroDados;
   private UnicoTableBotoesPanel tablePanelEmissoresAnteriores;
   private UnicoFormPanel panelEmissoresAnteriores;
   private UnicoForm formEmissoresAnteriores;
   private UnicoTable<ConhecimentoTransporteEmissorDocumentoAnterior> tableEmissoresAnteriores;
   private UnicoEntidadeComponente editEmissorAnterior;
   private UnicoButton botaoGravarEmissorAnterior;
   private UnicoButton botaoIncluirEmissorAnterior;
   private ConhecimentoTransporteEmissorDocumentoAnterior emissorAnterior;

   // Campo CST ICMS
   private UnicoEnumComboBox<CstICMS> comboCstIcms;

   private UnicoNumberField editIcmsFundoPobreza;
   private UnicoNumberField editIcmsDestino;
   private UnicoNumberField editIcmsOrigem;

   private UnicoAutoCompletionComboBox comboEstadoTomador;

   private UnicoTable<FinanceiroDado> tableFinanceiroDado;

   public UnicoAutoCompletionComboBox getComboEstadoOrigem() {
      if (this.comboEstadoOrigem == null) {
         this.comboEstadoOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16){
            @Override
            public void setValor(Object valor) {
               super.setValor(valor);
               carregaComboEstadoOrigem();
            }
         };
         this.comboEstadoOrigem.setRegraNegocio(EstadoRN.getInstance());
         this.comboEstadoOrigem.setObrigatorio(true);
         this.comboEstadoOrigem.getEditor().getEditorComponent().addFocusListener(new FocusListener() {
            private Object valorAntigo = null;

            @Override
            public void focusGained(final FocusEvent evento) {
               this.valorAntigo = ConhecimentoTransporteView.this.comboEstadoOrigem.getValor();
            }

            @Override
            public void focusLost(final FocusEvent evento) {
               Object valorNovo = ConhecimentoTransporteView.this.comboEstadoOrigem.getValor();
               if (this.valorAntigo == null || !this.valorAntigo.equals(valorNovo)) {
                  carregaComboEstadoOrigem();
                  try {
                     calcularImpostos();
                  } catch (UnicoMensagemUsuarioException e) {
                     UnicoTratamentoExcecao.tratarErro(e);
                  }
               }
            }
         });
         this.comboEstadoOrigem.setAcaoSelecaoPromptListener((valorAntigo, valorNovo) -> {
            if (valorNovo == null || valorNovo.equals(valorAntigo)) {
               return;
            }
            try {
               calcularImpostos();
            } catch (UnicoMensagemUsuarioException e) {
               UnicoTratamentoExcecao.tratarErro(e);
            }
         });
      }
      return this.comboEstadoOrigem;
   }

   public void carregaComboEstadoOrigem() {
      this.getComboCidadeOrigem().atualizaDados();
   }

   public UnicoEnumComboBox<CstICMS> getComboCstIcms() {
      if (this.comboCstIcms == null) {
         this.comboCstIcms = new UnicoEnumComboBox<CstICMS>(CstICMS.class, XorStringDecoderA.decode(""));
         List<CstICMS> listaCSTConhecimento = CstICMS.getListaCSTConhecimento();
         for (CstICMS cstICMS : CstICMS.values()) {
            if (!listaCSTConhecimento.contains(cstICMS)) {
               this.comboCstIcms.removeItem(cstICMS);
            }
         }
         this.comboCstIcms.setEnabled(false);
      }
      return this.comboCstIcms;
   }

   public UnicoDateField getEditDataPrevisaoEntrega() {
      if (this.editDataPrevisaoEntrega == null) {
         this.editDataPrevisaoEntrega = new UnicoDateField(XorStringDecoderA.decode(""));
         this.editDataPrevisaoEntrega.setObrigatorio(true);
         this.editDataPrevisaoEntrega.setValorDefault(DataHoraFactory.getData().plusDays(1));
      }
      return this.editDataPrevisaoEntrega;
   }

   public UnicoDateField getDateFieldEmissaoDeclaracao() {
      if (this.dateEmissaoDeclaracao == null) {
         this.dateEmissaoDeclaracao = new UnicoDateField(XorStringDecoderA.decode(""));
         this.dateEmissaoDeclaracao.setObrigatorio(true);
      }
      return this.dateEmissaoDeclaracao;
   }

   public UnicoNumberField getEditIcmsDestino() {
      if (this.editIcmsDestino == null) {
         this.editIcmsDestino = new UnicoNumberField("", XorStringDecoderA.decode(""));
         this.editIcmsDestino.setEnabled(false);
      }
      return this.editIcmsDestino;
   }

   public UnicoNumberField getEditIcmsFundoPobreza() {
      if (this.editIcmsFundoPobreza == null) {
         this.editIcmsFundoPobreza = new UnicoNumberField("", XorStringDecoderA.decode(""));
         this.editIcmsFundoPobreza.setEnabled(false);
      }
      return this.editIcmsFundoPobreza;
   }

   public UnicoNumberField getEditIcmsOrigem() {
      if (this.editIcmsOrigem == null) {
         this.editIcmsOrigem = new UnicoNumberField("", XorStringDecoderA.decode(""));
         this.editIcmsOrigem.setEnabled(false);
      }
      return this.editIcmsOrigem;
   }

   public UnicoAutoCompletionComboBox getComboEstadoTomador() {
      if (this.comboEstadoTomador == null) {
         this.comboEstadoTomador = new UnicoAutoCompletionComboBox(
               XorStringDecoderA.decode(""), 16);
         this.comboEstadoTomador.setEnabled(false);
         this.comboEstadoTomador.setRegraNegocio(EstadoRN.getInstance());
      }
      return this.comboEstadoTomador;
   }

   public void condicaoPagamentoObrigatoria(FormaPagamentoConhecimento formaPagamento) {
      boolean possuiFinanceiro = formaPagamento != null && formaPagamento.isPossuiFinanceiro();

      this.getComboCondicaoPagamento().setObrigatorio(possuiFinanceiro);
   }

   public void condicaoPagamentoObrigatoria(EnumSimNao possuiVales) {
      boolean obrigatorio = possuiVales != null && possuiVales.equals(EnumSimNao.SIM);

      this.getComboCondicaoPagamento().setObrigatorio(obrigatorio);

      if (!obrigatorio) {
         this.getComboCondicaoPagamento().marcarValido();
      }
   }

   public void atualizarComponentesICMS() {
      if (!Contexto.getInstance().getFilial().isSimplesNacional()) {
         this.getComboCstIcms().setObrigatorio(true);
      }
   }

   public void doProximoPasso() {
      this.selecionaTab(this.getPanelCentro().getTabbedPane().getSelectedIndex(), 1);
   }

   public void doPassoAnterior() {
      this.selecionaTab(this.getPanelCentro().getTabbedPane().getSelectedIndex(), -1);
   }

   // Skips disabled tabs; when running past either end, stays on the current tab
   private void selecionaTab(final int tabAtual, final int incremento) {
      try {
         int proximaTab = tabAtual + incremento;
         while (!this.getPanelCentro().getTabbedPane().isEnabledAt(proximaTab)) {
            proximaTab = proximaTab + (incremento > 0 ? 1 : -1);
         }
         this.getPanelCentro().getTabbedPane().setSelectedIndex(proximaTab);
      } catch (IndexOutOfBoundsException e) {
         this.getPanelCentro().getTabbedPane().setSelectedIndex(tabAtual);
      }
   }

   @Override
   public void populaView(final ConhecimentoTransporte conhecimentoTelaPopula) throws UnicoMensagemUsuarioException {
      this.getEditDestinatario().configurarComportamentoInativo(this.getTransacao().getModo());
      this.getEditEmissorAnterior().configurarComportamentoInativo(this.getTransacao().getModo());
      this.getEditExpedidor().configurarComportamentoInativo(this.getTransacao().getModo());
      this.getEditFornecedorPedagio().configurarComportamentoInativo(this.getTransacao().getModo());
      this.getEditRecebedor().configurarComportamentoInativo(this.getTransacao().getModo());
      this.getEditMotorista().configurarComportamentoInativo(this.getTransacao().getModo());
      this.getEditRemetente().configurarComportamentoInativo(this.getTransacao().getModo());
      this.getEditTomador().configurarComportamentoInativo(this.getTransacao().getModo());
      
      if (conhecimentoTelaPopula != null) {
         this.atualizaDadosRemetente(conhecimentoTelaPopula.getIdRemetente());
         this.atualizaDadosDestinatario(conhecimentoTelaPopula.getIdDestinatario());
         this.atualizaDadosRecebedor(conhecimentoTelaPopula.getIdRecebedor());
         this.atualizaDadosExpedidor(conhecimentoTelaPopula.getIdExpedidor());
         this.getComboCstIcms().setSelectedItem(conhecimentoTelaPopula.getCstIcms());
      }

      super.populaView(conhecimentoTelaPopula);

      if (conhecimentoTelaPopula != null) {
         this.habilitaComponentesIcms(conhecimentoTelaPopula.isInformaValorManual(), conhecimentoTelaPopula
               .getCstIcms());
      }
   }

   public UnicoTableBotoesPanel getTablePanelFinanceiroDados() {
      if (this.tablePanelFinanceiroDados == null) {
         this.tablePanelFinanceiroDados = new UnicoTableBotoesPanel();
         this.tablePanelFinanceiroDados.setPreferredSize(new Dimension(300, 180));
         this.tablePanelFinanceiroDados.setTable(this.getTableFinanceiroDado());
      }
      return this.tablePanelFinanceiroDados;
   }

   public UnicoTable<FinanceiroDado> getTableFinanceiroDado() {
      if (tableFinanceiroDado == null) {
         tableFinanceiroDado = new UnicoTable<FinanceiroDado>(getColunasTableFinanceiroDado());
      }
      return tableFinanceiroDado;
   }

   public List<UnicoTableModelTwoColuna> getColunasTableFinanceiroDado() {
      List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
      lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
            new UnicoDateTableCellRenderer("")));
      lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
            new BigDecimalCellRenderer()));
      return lista;
   }

   public UnicoTableBotoesPanel getTablePanelEmissoresAnteriores() {
      if (tablePanelEmissoresAnteriores == null) {
         tablePanelEmissoresAnteriores = new UnicoTableBotoesPanel();
         tablePanelEmissoresAnteriores.setPreferredSize(new Dimension(700, 115));
         tablePanelEmissoresAnteriores.setLarguraPadraoBotao(120);
         tablePanelEmissoresAnteriores.setTable(getTableEmissoresAnteriores());
         tablePanelEmissoresAnteriores.addBotao(getBotaoIncluirEmissorAnterior());
         tablePanelEmissoresAnteriores.addBotao(getBotaoAlterarEmissorAnterior());
         tablePanelEmissoresAnteriores.addBotao(getBotaoExcluirEmissorAnterior());
      }
      return tablePanelEmissoresAnteriores;
   }

   public UnicoPanel getPanelEmissoresAnteriores() {

      if (this.panelEmissoresAnteriores == null) {
         this.panelEmissoresAnteriores = new UnicoFormPanel();
         this.panelEmissoresAnteriores.setTitulo("");
         this.panelEmissoresAnteriores.add(XorStringDecoderA.decode(""), getFormEmissoresAnteriores(), true);
         this.panelEmissoresAnteriores.add(XorStringDecoderA.decode(""), getTablePanelEmissoresAnteriores(), true);
         this.panelEmissoresAnteriores.add(XorStringDecoderA.decode(""), getFormDocumentosAnteriores(), true);
         this.panelEmissoresAnteriores.add(XorStringDecoderA.decode(""), getTablePanelDocumentosAnteriores(), true);
      }

      return this.panelEmissoresAnteriores;
   }

   public UnicoForm getFormEmissoresAnteriores() {
      if (this.formEmissoresAnteriores == null) {
         this.formEmissoresAnteriores = new UnicoForm(XorStringDecoderA.decode(""));
         this.formEmissoresAnteriores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEmissorAnterior(), 50, false, false);
         this.formEmissoresAnteriores.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarEmissorAnterior(), 10, false, false);
      }

      return this.formEmissoresAnteriores;
   }

   public UnicoTable<ConhecimentoTransporteEmissorDocumentoAnterior> getTableEmissoresAnteriores() {

      if (this.tableEmissoresAnteriores == null) {
         this.tableEmissoresAnteriores = new UnicoTable<ConhecimentoTransporteEmissorDocumentoAnterior>(
               getColunasTableEmissorAnterior());
         this.tableEmissoresAnteriores.getSelectionModel().addListSelectionListener(e -> {
            List<ConhecimentoTransporteDocumentoAnterior> listaDocumentoEmissor = new ArrayList<ConhecimentoTransporteDocumentoAnterior>();
            int index = tableEmissoresAnteriores.getSelectedRow();
            if (index >= 0) {
               ConhecimentoTransporteEmissorDocumentoAnterior objeto = tableEmissoresAnteriores.getFonteDados().get(index);
               if (objeto != null) {
                  listaDocumentoEmissor = objeto.getDocumentosAnteriores();
               }
            }

            getTableDocumentosAnteriores().setFonteDados(listaDocumentoEmissor);
            getTableDocumentosAnteriores().fireTableDataChanged();
         });
         this.tableEmissoresAnteriores.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evento) {
               if (evento.getClickCount() == 2) {
                  ConhecimentoTransporteView.this.alterarEmissorAnterior();
               }
            }
         });
      }
      return this.tableEmissoresAnteriores;
   }

   public void alterarEmissorAnterior() {
      if (getTableEmissoresAnteriores().getSelectedRow() >= 0) {
         this.emissorAnterior = getTableEmissoresAnteriores().getObjeto(
               getTableEmissoresAnteriores().getSelectedRow());
         getEditEmissorAnterior().setValor(this.emissorAnterior.getIdEmissorAnterior());
         getEditEmissorAnterior().requestFocus();
      }
   }

   public List<UnicoTableModelTwoColuna> getColunasTableEmissorAnterior() {
      List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
      lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
      return lista;
   }

   public UnicoEntidadeComponente getEditEmissorAnterior() {
      if (this.editEmissorAnterior == null) {
         this.editEmissorAnterior = new UnicoEntidadeComponente(TipoEntidade.TODOS);
      }
      return this.editEmissorAnterior;
   }

   public UnicoButton getBotaoGravarEmissorAnterior() {
      if (this.botaoGravarEmissorAnterior == null) {
         this.botaoGravarEmissorAnterior = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
               IconesFactory.Botoes.GRAVAR);
         this.botaoGravarEmissorAnterior.setNomeAcao(XorStringDecoderA.decode(""));
         this.botaoGravarEmissorAnterior.addActionListener(evento -> gravarEmissorAnterior());
      }
      return this.botaoGravarEmissorAnterior;
   }

   public void gravarEmissorAnterior() {

      if (getEditEmissorAnterior().getEntidade() == null) {
         getEditEmissorAnterior().requestFocus();
         MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
               XorStringDecoderA.decode(""));
      } else {
         if (this.emissorAnterior == null) {
            this.emissorAnterior = new ConhecimentoTransporteEmissorDocumentoAnterior();
            getTableEmissoresAnteriores().getModelo().add(this.emissorAnterior);
         }

         final Entidade emissor = getEditEmissorAnterior().getEntidade();
         this.emissorAnterior.setNomeEmissor(TipoPessoa.JURIDICA.equals(emissor.getTipoPessoa()) ? emissor
               .getRazaoSocial() : emissor.getNome());
         this.emissorAnterior.setIdEmissorAnterior(getEditEmissorAnterior().getValor());

         getTableEmissoresAnteriores().fireTableDataChanged();

         limparCamposEmissor();
      }
   }

   public void limparCamposEmissor() {
      this.emissorAnterior = null;
      getEditEmissorAnterior().setValor(null);
      getEditEmissorAnterior().requestFocus();
   }

   public UnicoButton getBotaoIncluirEmissorAnterior() {
      if (this.botaoIncluirEmissorAnterior == null) {
         this.botaoIncluirEmissorAnterior = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
               IconesFactory.Botoes.INCLUIR);
         this.botaoIncluirEmissorAnterior.setNomeAcao(XorStringDecoderA.decode(""));
         this.botaoIncluirEmissorAnterior.addActionListener(e -> limparCamposEmissor());
      }
      return this.botaoIncluirEmissorAnterior;
   }
}
