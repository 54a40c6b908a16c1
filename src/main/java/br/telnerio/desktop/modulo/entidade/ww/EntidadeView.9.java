package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.EntidadeImagemCommonRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.CaptacaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {

    //<editor-fold defaultstate="collapsed" desc="Declaracao de objetos">   
    private final TipoEntidade tipoEntidade;
    private Long idCliente;

    private UnicoForm panelGeral;
    private UnicoForm panelGeral2;
    private UnicoForm formDadosTrabalho;
    private PanelCartaoFidelidadeEntidade panelCartaoFidelidadeEntidade;
    private UnicoAutoCompletionComboBox comboCaptacao;
      //</editor-fold>    

    //<editor-fold defaultstate="collapsed" desc="Metodos">

    public UnicoForm getPanelGeral2() {
        if (panelGeral2 == null) {
            panelGeral2 = new UnicoForm();
            panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFone(), 20, false);
            panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCelular(), 20, false);
            panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoWhatsapp(), 15, false);
            panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtWhatsApp(), 20, true);
            panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmail(), 50, true);
            if (isFornecedor() && LicencaManager.getInstance().isCompras()) {
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailCotacao(), 50, true);
            }
            if (isCliente() || isFornecedor()) {
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtSite(), 50, true);
            }
            if (isCliente()) {
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EMAILS_ADICIONAIS)) {
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailFaturamento(), 50, true);
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailFaturamentoCopia(), 50, true);
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailFinanceiro(), 50, true);
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailTecnico(), 50, true);
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailComprador(), 50, true);
                }
                if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO)) {
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCredito(), 20, false);
                }
                if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE)) {
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkBloquearCredito(), 50, true);
                }
                if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO)) {
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckLiberarClienteComAtraso(), 25, true);
                }
            }
            if (isFornecedor() || isRepresentante() || isComissionado() || isTecnico()) {
                if (ComissaoRN.getInstance().isComissaoAtivaSistema()) {
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissao(), 8, false, true);
                }
                if (isRepresentante() || isComissionado()) {
                    if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                        panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoComissaoVendedor(), 50, true);
                    }
                    
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.APOGEUS)) {
                        panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtLimiteDesconto(), 15, false);
                        panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckTransmiteLimiteDescontoNegativo(), 30, true);
                    }
                }
            }

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) && (isFornecedor() || isTransportador())) {
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPlanoContas(), 50, true);
            }

            if (isTransportador()) {
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPlacaVeiculo(), 10, false);
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoVeiculo(), 12, true);
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditRntrc(), 10, false);
                if (isMobileVendasAtivo()) {
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkEnviaMobile(), 28, false);
                }
            }
            if (isMotorista()) {
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroCnh(), 15, false);
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCategoriaCnh(), 5, false);
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataEmissaoCnh(), 13, false);
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataValidadeCnh(), 13, true);
            }
        }
        return panelGeral2;
    }

    public UnicoForm getPanelGeral() {
        if (panelGeral == null) {
            panelGeral = new UnicoForm();
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCodigo(), 20, false);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkInativo(), 20, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNome(), 50, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCEP(), 20, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstado(), 10, false);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPais(), 35, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCidade(), 50, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEndereco(), 34, false);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroEndereco(), 8, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtComplemento(), 50, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBairro(), 50, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoPessoa(), 15, true);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGIAO) && isCliente()) {
                panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboRegiao(), 50, true);
            }
            if (isRepresentante()) {
                panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditUsuario(), 15, false, false);
                panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditUsuario().getTextDisplay(), 25, false, true);
            }
            if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
                panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCaptacao(), 50, true);
            }
        }
        return panelGeral;
    }

    public UnicoAutoCompletionComboBox getComboCaptacao() {
        if (comboCaptacao == null) {
            comboCaptacao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 544);
            comboCaptacao.setObrigatorio(false);
            comboCaptacao.setRegraNegocio(CaptacaoRN.getInstance());
        }
        return comboCaptacao;
    }

    public UnicoForm getFormDadosTrabalho() {
        if (formDadosTrabalho == null) {
            formDadosTrabalho = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProfissao(), 50, true);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmpresa(), 50, true);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCEPTrabalho(), 20, true);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoTrabalho(), 10, false);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCidadeTrabalho(), 40, true);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEnderecoTrabalho(), 20, false);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroEnderecoTrabalho(), 8, true);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtComplementoTrabalho(), 50, true);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBairroTrabalho(), 50, true);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFoneTrabalho(), 20, false);
        }
        return formDadosTrabalho;
    }

    public PanelCartaoFidelidadeEntidade getPanelCartaoFidelidadeEntidade() {
        if (panelCartaoFidelidadeEntidade == null) {
            panelCartaoFidelidadeEntidade = new PanelCartaoFidelidadeEntidade();
            panelCartaoFidelidadeEntidade.setIdEntidade(idCliente);
        }
        return panelCartaoFidelidadeEntidade;
    }

    @Override
    public void populaView(Entidade entidade)
        throws UnicoMensagemUsuarioException {
    
      getComponenteVendedor().configurarComportamentoInativo(getTransacao().getModo());
      getComponenteVendedor2().configurarComportamentoInativo(getTransacao().getModo());
      getComponenteVendedor3().configurarComportamentoInativo(getTransacao().getModo());
      getComponenteTransportadora().configurarComportamentoInativo(getTransacao().getModo());
      getComboLocalEstoque().configurarComportamentoInativo(getTransacao().getModo());
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
         getComboPlanoContas().configurarComportamentoInativo(getTransacao().getModo());
      }
      super.populaView(entidade);
      
      // sem pais selecionado, as cidades sao carregadas a partir do estado
      if (getComboPais().getValor() == null && getComboEstado().getValor() != null) {
         carregaComboCidade();
      }
   
      if (entidade != null) {
       	 getTableCondicoes().setFonteDados(entidade.getCondicoes());
       	 getTableCondicoes().fireTableDataChanged();   
       	 
   		 entidade.setImagens(EntidadeImagemCommonRN.getInstance().buscarListaPorIdEntidade(entidade.getId()));
   		 getTableImagens().setFonteDados(entidade.getImagens());
   		 getTableImagens().fireTableDataChanged();
   		 
         if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            getComboPlanoContas().verificarPlanoContasInativo(entidade.getIdPlanoContas());
         }
      }
      if (!TipoEntidade.PROSPECT.equals(tipoEntidade)) {
         getChkProspect().setVisible(false);
         getPanelGeral3().repack();
      }
   }
 //</editor-fold>
}
