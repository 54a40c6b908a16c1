/*
 * Dialog that links one line of an imported XML invoice to a packaging unit of the product, and
 * converts between the XML quantity and the quantity in the product's own unit. The constructor
 * keeps the detail object and, on a later event-dispatch turn, copies its XML unit, quantity,
 * product unit, chosen unit, factor, packaging type and EAN flag into lazily built fields. Focus
 * listeners on the factor and product-quantity fields recompute each other from the read-only XML
 * quantity. Leaving the packaging combo runs enableDisableComponentes, which locks the factor at 1
 * when the chosen unit is the product's own unit. gravarObjeto refuses a null or zero factor
 * before the form's validation runs.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaCadastroEmbalagem2 extends UnicoDialog {
   private UnicoAutoCompletionComboBox comboEmbalagem;
   private UnicoNumberField txtFatorConversao;
   private UnicoLabel labelQuantidadeProduto;
   private UnicoTextField txtUnidadeMedidaXML;
   private UnicoNumberField txtQuantidadeUNProduto;
   private UnicoNumberField txtQuantidadeXML;
   private UnicoEnumComboBox<TipoEmbalagem> comboTipoEmbalagem;
   private UnicoCheckBox checkReplicarAcao;
   private UnicoCheckBox checkAtualizarEan;
   /**
    * Import detail supplied by the caller; it supplies the initial values and the product unit's
    * id and decimal places, and nothing in this class writes to it.
    */
   private final DetalheImportacaoXMLEanEmbalagem detalhe;

   public JanelaCadastroEmbalagem2(DetalheImportacaoXMLEanEmbalagem detalheImportacao) {
      super(XorStringDecoderA.decryptWithFixedKey(""));
      this.detalhe = detalheImportacao;
      // Filling is queued with invokeLater so it runs after construction, on the event-dispatch
      // thread; each getter builds its component on first use, so it does not matter whether the
      // panel or this task touches a field first.
      SwingUtilities.invokeLater(() -> {
         this.getTxtUnidadeMedidaXML().setText(detalheImportacao.getUnidadeMedidaXml());
         this.getTxtQuantidadeXML().setValor(detalheImportacao.getQuantidade());
         if (detalheImportacao.getUnidadeMedidaProduto() != null) {
            this.getLabelQuantidadeProduto().setText(detalheImportacao.getUnidadeMedidaProduto().getCodigo());
            // Product-unit quantity is the XML quantity times the factor, rounded half-even to the
            // product unit's decimal places; for example 12 × 0.5 with 2 places gives 6.00.
            this.getTxtQuantidadeUNProduto().setValor(detalheImportacao.getQuantidade().multiply(detalheImportacao.getFatorConversao()).setScale(detalheImportacao.getUnidadeMedidaProduto().getCasasdecimais().intValue(), RoundingMode.HALF_EVEN));
            this.getTxtQuantidadeUNProduto().setCasasDecimais(detalheImportacao.getUnidadeMedidaProduto().getCasasdecimais());
         } else {
            // With no product unit the label gets a fixed text and the quantity field keeps its
            // default decimal places.
            this.getLabelQuantidadeProduto().setText(XorStringDecoderA.decryptWithFixedKey(""));
         }

         // 2 is SwingConstants.LEFT.
         this.getLabelQuantidadeProduto().setHorizontalAlignment(2);
         if (detalheImportacao.getUnidadeMedidaEscolhida() != null) {
            this.getComboEmbalagem().setValor(detalheImportacao.getUnidadeMedidaEscolhida().getId());
         }

         this.getTxtFatorConversao().setValor(detalheImportacao.getFatorConversao());
         this.getComboTipoEmbalagem().setValor(detalheImportacao.getTipoEmbalagem());
         this.getCheckAtualizarEan().setSelected(detalheImportacao.isAtualizarEanEmbalagem());
         // Passing false applies the initial locked or unlocked state without moving focus; with
         // no chosen unit the id passed is null.
         this.enableDisableComponentes(detalheImportacao.getUnidadeMedidaEscolhida() != null ? detalheImportacao.getUnidadeMedidaEscolhida().getId() : null, false);
      });
      // 0 is WindowConstants.DO_NOTHING_ON_CLOSE, so the window's close button does not close the
      // dialog by itself.
      this.setDefaultCloseOperation(0);
   }

   @Override
   protected JPanel criarContentPanel() {
      UnicoFormPanel panel = new UnicoFormPanel<>();
      UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadeXML(), 15, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtUnidadeMedidaXML(), 10, false, true);
      UnicoForm form2 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboEmbalagem(), 15, false, true);
      form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtFatorConversao(), 15, false, true);
      form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadeUNProduto(), 15, false, false);
      form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getLabelQuantidadeProduto(), 300, false, true);
      form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipoEmbalagem(), 25, false, true);
      form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getCheckAtualizarEan(), 50, false, true);
      form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getCheckReplicarAcao(), 70, false, true);
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), form2, true);
      return panel;
   }

   public UnicoAutoCompletionComboBox getComboEmbalagem() {
      if (this.comboEmbalagem == null) {
         this.comboEmbalagem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 11);
         // Items are loaded through UnidademedidaRN using the current session from Contexto.
         this.comboEmbalagem.setCarregarComboboxListener(() -> UnidademedidaRN.getInstance().getComboPorCodigo(Contexto.getInstance().getSessao()));
         this.comboEmbalagem.setObrigatorio(true);
         // The listener sits on the editor component because typing happens there; on focus loss
         // the selected id decides whether the conversion fields unlock, and if they do, focus
         // moves to the factor field.
         this.comboEmbalagem.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evento) {
               Long valorLong = JanelaCadastroEmbalagem2.this.comboEmbalagem.getValorLong();
               JanelaCadastroEmbalagem2.this.enableDisableComponentes(valorLong, true);
               super.focusLost(evento);
            }
         });
      }

      return this.comboEmbalagem;
   }

   public UnicoLabel getLabelQuantidadeProduto() {
      if (this.labelQuantidadeProduto == null) {
         this.labelQuantidadeProduto = new UnicoLabel();
         this.labelQuantidadeProduto.setComplementaTextoComSufixoForm(false);
      }

      return this.labelQuantidadeProduto;
   }

   public UnicoTextField getTxtUnidadeMedidaXML() {
      if (this.txtUnidadeMedidaXML == null) {
         this.txtUnidadeMedidaXML = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
         this.txtUnidadeMedidaXML.setEnabled(false);
      }

      return this.txtUnidadeMedidaXML;
   }

   public UnicoNumberField getTxtQuantidadeXML() {
      if (this.txtQuantidadeXML == null) {
         this.txtQuantidadeXML = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
         this.txtQuantidadeXML.setEnabled(false);
      }

      return this.txtQuantidadeXML;
   }

   public UnicoNumberField getTxtQuantidadeUNProduto() {
      if (this.txtQuantidadeUNProduto == null) {
         this.txtQuantidadeUNProduto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
         this.txtQuantidadeUNProduto.addFocusListener(new FocusAdapter() {
            // Value held when the field gained focus, so focusLost recomputes the factor only when
            // the user actually changed the quantity.
            BigDecimal quantidadeAnterior;

            @Override
            public void focusGained(FocusEvent evento) {
               super.focusGained(evento);
               this.quantidadeAnterior = JanelaCadastroEmbalagem2.this.txtQuantidadeUNProduto.getValor();
               if (this.quantidadeAnterior == null) {
                  this.quantidadeAnterior = BigDecimal.ZERO;
               }

            }

            @Override
            public void focusLost(FocusEvent evento) {
               super.focusLost(evento);
               BigDecimal valor;
               if ((valor = JanelaCadastroEmbalagem2.this.txtQuantidadeUNProduto.getValor()) == null) {
                  // An emptied field counts as zero, which yields a factor of zero that
                  // gravarObjeto later rejects.
                  valor = BigDecimal.ZERO;
               }

               if (this.quantidadeAnterior.compareTo(valor) != 0) {
                  // Factor is the product quantity divided by the XML quantity at 10 places, then
                  // rounded to 6; for example 6 / 12 gives 0.5000000000 and then 0.500000.
                  JanelaCadastroEmbalagem2.this.getTxtFatorConversao().setValor(valor.divide(JanelaCadastroEmbalagem2.this.getTxtQuantidadeXML().getValor(), 10, RoundingMode.HALF_EVEN).setScale(6, RoundingMode.HALF_EVEN));
               }

            }
         });
      }

      return this.txtQuantidadeUNProduto;
   }

   private UnicoNumberField getTxtFatorConversao() {
      if (this.txtFatorConversao == null) {
         this.txtFatorConversao = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
         this.txtFatorConversao.setObrigatorio(true);
         // Six places matches the scale that the quantity listener writes into this field.
         this.txtFatorConversao.setCasasDecimais(6);
         this.txtFatorConversao.addFocusListener(new FocusAdapter() {
            // Factor held at focus gain, so the quantity is rewritten only when the factor really
            // changed.
            BigDecimal fatorAnterior;

            @Override
            public void focusGained(FocusEvent evento) {
               super.focusGained(evento);
               this.fatorAnterior = JanelaCadastroEmbalagem2.this.txtFatorConversao.getValor();
               if (this.fatorAnterior == null) {
                  this.fatorAnterior = BigDecimal.ZERO;
               }

            }

            @Override
            public void focusLost(FocusEvent evento) {
               super.focusLost(evento);
               BigDecimal valor;
               if ((valor = JanelaCadastroEmbalagem2.this.txtFatorConversao.getValor()) == null) {
                  valor = BigDecimal.ZERO;
               }

               if (this.fatorAnterior.compareTo(valor) != 0) {
                  // Product quantity is the XML quantity times the new factor, rounded half-even
                  // to the product unit's decimal places, or to 6 when the detail has no product
                  // unit; for example 12 × 0.25 with 3 places gives 3.000.
                  JanelaCadastroEmbalagem2.this.getTxtQuantidadeUNProduto().setValor(JanelaCadastroEmbalagem2.this.getTxtQuantidadeXML().getValor().multiply(valor).setScale(JanelaCadastroEmbalagem2.this.detalhe.getUnidadeMedidaProduto() != null ? JanelaCadastroEmbalagem2.this.detalhe.getUnidadeMedidaProduto().getCasasdecimais().intValue() : 6, RoundingMode.HALF_EVEN));
               }

            }
         });
      }

      return this.txtFatorConversao;
   }

   public UnicoEnumComboBox<TipoEmbalagem> getComboTipoEmbalagem() {
      if (this.comboTipoEmbalagem == null) {
         this.comboTipoEmbalagem = new UnicoEnumComboBox<>(TipoEmbalagem.class, XorStringDecoderA.decryptWithFixedKey(""));
         // VENDA is removed so it cannot be chosen as the type of this packaging.
         this.comboTipoEmbalagem.removeItem(TipoEmbalagem.VENDA);
      }

      return this.comboTipoEmbalagem;
   }

   public UnicoCheckBox getCheckReplicarAcao() {
      if (this.checkReplicarAcao == null) {
         this.checkReplicarAcao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
         // Starts unchecked; nothing in this class reads or changes it afterwards.
         this.checkReplicarAcao.setSelected(false);
      }

      return this.checkReplicarAcao;
   }

   public UnicoCheckBox getCheckAtualizarEan() {
      if (this.checkAtualizarEan == null) {
         this.checkAtualizarEan = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
         // Starts checked, but the constructor's queued task overwrites it with the detail's flag.
         this.checkAtualizarEan.setSelected(true);
      }

      return this.checkAtualizarEan;
   }

   @Override
   public void gravarObjeto() throws UnicoMensagemUsuarioException {
      // A null or zero factor stops saving with a user message, before the superclass save and the
      // form validation run.
      if (Util.bigDecimalNullOrZero(this.getFatorConversao())) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      } else {
         super.gravarObjeto();
         ((UnicoFormPanel)this.getContentPane()).validaForm();
      }
   }

   /**
    * Exposes the factor field's current value, which can be null if the field was left empty.
    */
   public BigDecimal getFatorConversao() {
      return this.getTxtFatorConversao().getValor();
   }

   /**
    * Unlocks the conversion fields unless the chosen unit id equals the product unit's id; with no
    * product unit, or when Util.longNullOuZero reports the id empty, everything stays enabled.
    */
   private void enableDisableComponentes(Long idUnidadeMedida, boolean darFoco) {
      boolean enabled = true;
      if (this.detalhe.getUnidadeMedidaProduto() != null && !Util.longNullOuZero(idUnidadeMedida)) {
         enabled = !this.detalhe.getUnidadeMedidaProduto().getId().equals(idUnidadeMedida);
      }

      this.getTxtQuantidadeUNProduto().setEnabled(enabled);
      this.getTxtFatorConversao().setEnabled(enabled);
      this.getComboTipoEmbalagem().setEnabled(enabled);
      this.getCheckAtualizarEan().setEnabled(enabled);
      if (enabled) {
         if (darFoco) {
            // Focus is moved only for user-driven calls, so the initial setup does not grab it.
            this.getTxtFatorConversao().requestFocus();
         }
      } else {
         // Same unit as the product means a 1:1 conversion: factor 1 and product quantity equal to
         // the XML quantity, so 12 stays 12.
         this.getTxtFatorConversao().setValor(BigDecimal.ONE);
         this.getTxtQuantidadeUNProduto().setValor(this.getTxtQuantidadeXML().getValor());
      }

   }
}
