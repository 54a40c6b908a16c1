package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {
  private UnicoFormPanel<?> tabISS;
  private UnicoFormPanel<?> tabImportacao;
  private UnicoFormPanel<?> tabFunrural;

  public UnicoFormPanel<?> getTabISS() {
    if (tabISS == null) {

      tabISS = new UnicoFormPanel<>();

      UnicoForm tabFormISS = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      
      tabFormISS.setTabela(XorStringDecoderA.decryptWithFixedKey(""));
      
      tabFormISS.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTributacaoServico(), 60, true);
      tabFormISS.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtReducaoISS(), 10, false);
      tabFormISS.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtRetencaoISS(), 10, false);
      tabFormISS.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtISS(), 10, true);
      tabFormISS.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkNaoConsidDescontoIss(), 50, true);

      UnicoForm tabFormNFSe = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      
      if (getInstanciaUNfse() != null) {
        tabFormNFSe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkTributaMunicipioPrestador(), 50, true);
        
        if (getInstanciaUNfse().getClasseEnumSituacaoTributariaNFSe() != null) {
          tabFormNFSe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacaoTributariaNFSe(), 60, true);
        }
        
        if (!Util.stringNullOrEmpty(getInstanciaUNfse().getNomeConfiguracaoAdicional1())) {
          int tamanhoField = 20;
          if (getComponentConfiguracaoAdicionalNfse1() instanceof UnicoEnumComboBox) {
            tamanhoField = 60;
          }
          tabFormNFSe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getInstanciaUNfse().getNomeConfiguracaoAdicional1(), getComponentConfiguracaoAdicionalNfse1(), tamanhoField, true);
        }
        
        if (!Util.stringNullOrEmpty(getInstanciaUNfse().getNomeConfiguracaoAdicional2())) {
          int tamanhoField = 20;
          if (getComponentConfiguracaoAdicionalNfse2() instanceof UnicoEnumComboBox) {
            tamanhoField = 60;
          }
          tabFormNFSe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getInstanciaUNfse().getNomeConfiguracaoAdicional2(), getComponentConfiguracaoAdicionalNfse2(), tamanhoField, true);
        }
        
        if (!Util.stringNullOrEmpty(getInstanciaUNfse().getNomeConfiguracaoAdicional3())) {
          int tamanhoField = 20;
          if (getComponentConfiguracaoAdicionalNfse3() instanceof UnicoEnumComboBox) {
            tamanhoField = 60;
          }
          tabFormNFSe.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getInstanciaUNfse().getNomeConfiguracaoAdicional3(), getComponentConfiguracaoAdicionalNfse3(), tamanhoField, true);
        }
      }

      tabISS.add(XorStringDecoderA.decryptWithFixedKey(""), tabFormISS, true);
      tabISS.add(XorStringDecoderA.decryptWithFixedKey(""), tabFormNFSe, true);

    }
    
    return tabISS;
  }

  public UnicoFormPanel<?> getTabImportacao() {
    if (tabImportacao == null) {
      tabImportacao = new UnicoFormPanel<>();

      UnicoForm tabFormParcelas = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      tabFormParcelas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckConsideraDespAduanBaseICMS(), 60, true);
      tabFormParcelas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckConsideraImpImportacaoBaseICMS(), 60, true);
      tabFormParcelas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckConsideraIOFBaseICMS(), 60, true);
      tabImportacao.add(XorStringDecoderA.decryptWithFixedKey(""), tabFormParcelas, true);

      UnicoForm tabFormTributos = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      tabFormTributos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkConsiderarDespImpBasePisCof(), 60, true);
      tabFormTributos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkConsideraPISBaseICMS(), 90, true);
      tabFormTributos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkConsideraCOFINSBaseICMS(), 90, true);
      tabImportacao.add(XorStringDecoderA.decryptWithFixedKey(""), tabFormTributos, true);
      
      UnicoForm tabFormIITotal = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      tabFormIITotal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarIITotalProduto(), 60, true);
      tabImportacao.add(XorStringDecoderA.decryptWithFixedKey(""), tabFormIITotal, true);

      if (!this.isCadastroViaOperacaoFiscal()) {
        UnicoForm tabFormTotalNota = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarIcmsOutrasDesp(), 60, true);
        tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarPisOutrasDesp(), 60, true);
        tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarCofinsOutrasDesp(), 60, true);
        tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarSiscomexOutrasDesp(), 60, true);
        tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarDespAcesOutrasDesp(), 60, true);
        tabImportacao.add(XorStringDecoderA.decryptWithFixedKey(""), tabFormTotalNota, true);
      }
      
      UnicoForm tabFormTotalNota = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarIcmsTotal(), 60, true);
      tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarPisTotal(), 60, true);
      tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarCofinsTotal(), 60, true);
      tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarSiscomexTotal(), 60, true);
      tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarDespesasAduaneirasTotal(), 60, true);
      tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSomarAfrmmNoTotal(), 60, true);
      tabFormTotalNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkNaoSomarFrete(), 60, true);
      tabImportacao.add(XorStringDecoderA.decryptWithFixedKey(""), tabFormTotalNota, true);

    }
    return tabImportacao;

  }

  public UnicoFormPanel<?> getTabFunrural() {

    if (tabFunrural == null) {
      tabFunrural = new UnicoFormPanel<>();

      UnicoForm uForm = new UnicoForm("");
      uForm.setTabela(XorStringDecoderA.decryptWithFixedKey(""));
      uForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkContranotaFunrural(), 30, true);
      uForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualFunrural(), 20, true);
      tabFunrural.add(XorStringDecoderA.decryptWithFixedKey(""), uForm, false);
    }
    return tabFunrural;
  }

}
