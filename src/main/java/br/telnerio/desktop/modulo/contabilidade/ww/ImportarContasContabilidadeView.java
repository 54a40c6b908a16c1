/*
 * Builds the form panel for importing accounting accounts, with a combo of accounting systems and
 * a file chooser combo placed in a left-aligned row below it. The system combo is added only when
 * the panel is not in SPED mode. Components are created lazily by their getters, so callers read
 * the chosen system and file from the same instances shown on screen.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.modulo.contabilidade.enums.SistemaContabilEnum;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;

import com.jidesoft.combobox.FileChooserComboBox;

import java.awt.Dimension;
import java.awt.FlowLayout;

import unnamed.XorStringDecoderA;

/**
 * Importacao de Contas Contabéis
 */
public class ImportarContasContabilidadeView extends UnicoFormPanel {

   /**
    * Default serial version UID
    */
   public static final long serialVersionUID = 1L;

   private UnicoEnumComboBox<SistemaContabilEnum> comboSistemaContabil;
   private FileChooserComboBox comboArquivo;
   private boolean isSpedContabil;

   public ImportarContasContabilidadeView(boolean spedContabil) {
      // The flag is stored before initComponents runs, because initComponents reads it to decide
      // whether the system combo goes on the form.
      isSpedContabil = spedContabil;
      initComponents();
   }

   private void initComponents() {
      UnicoForm formulario = new UnicoForm();
      // In SPED mode the combo is left off the form, but getComboSistemaContabil can still create
      // it if called.
      if (!isSpedContabil) {
         formulario.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSistemaContabil(), 40, false, true);
      }
      add(XorStringDecoderA.decode(""), formulario, true);

      UnicoPanel panel = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
      panel.add(new UnicoLabel(XorStringDecoderA.decode("")));
      panel.add(getComboArquivo());
      // The row has a fixed preferred size of 750 by 30, which holds the label and the 500-wide
      // file chooser.
      panel.setPreferredSize(new Dimension(750, 30));

      add(XorStringDecoderA.decode(""), panel, true);
   }

   public UnicoEnumComboBox<SistemaContabilEnum> getComboSistemaContabil() {
      // Created on first call only, so every caller gets the same combo.
      if (comboSistemaContabil == null) {
         comboSistemaContabil = new UnicoEnumComboBox<SistemaContabilEnum>(SistemaContabilEnum.class, XorStringDecoderA.decode(""));
      }
      return comboSistemaContabil;
   }

   public FileChooserComboBox getComboArquivo() {
      if (comboArquivo == null) {
         comboArquivo = new FileChooserComboBox();
         comboArquivo.setPreferredSize(new Dimension(500, 20));
      }
      return comboArquivo;
   }
}
