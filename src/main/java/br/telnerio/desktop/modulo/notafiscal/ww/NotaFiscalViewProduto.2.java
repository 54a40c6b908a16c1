package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

// Builders and panel helpers for the product item forms (general, IPI, import, export,
// differential rate, other, ICMS and effective ICMS).
public class NotaFiscalViewProduto extends UnicoFormPanel {

	private UnicoForm formItemGeralSegundaLinha;

	public UnicoForm getFormItemGeralSegundaLinha(){
	
	    if (formItemGeralSegundaLinha == null) {
	    	formItemGeralSegundaLinha = new UnicoForm();
	    	formItemGeralSegundaLinha.setMargem(0,0,0,0);
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),	XorStringDecoderA.decode(""),getComboNaturezaOperacaoProduto(), 		            (getNotaFiscalView().isNotaEntrada()?13:18), false, false);
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtPrecoUnitProduto(),                                 13, false, false);
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtQtdeProduto(),                                      13, false, false);
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtQtdeProdutoTributavel(),                            13, false, false);
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),null,getComboTipoValorDescontoProduto(),                     13, false, false);	    	
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),null,getTxtDescontoProduto(),                   			     7, false, false);
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtTotalProduto(),                                     14, false, false);
	    	formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtCreditoICMS(), 	                                 14, false, false);
	    }
	    
	    return formItemGeralSegundaLinha;			
	}
	
    private void adicionarCamposIPIPanelProduto(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemIpi(), true);
    }	
	
	private UnicoForm formItemIpi;
	
	public UnicoForm getFormItemIpi(){
		
	    if (formItemIpi == null) {
	    	formItemIpi = new UnicoForm();
	    	formItemIpi.setMargem(0,0,0,0);
	    	formItemIpi.setNaoConfiguravelUsuario(true);
	    	formItemIpi.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboCstIpi(), 			             7, false, false);
	    	formItemIpi.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboEnquadramentoIPI(),              15, false, false);
	    	formItemIpi.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtBaseIPIItem(),                     10, false, false);
            formItemIpi.addFormComponente(XorStringDecoderA.decode(""),null,getComboTipoValorIpiProduto(), 	         10, false, false);
	    	formItemIpi.addFormComponente(XorStringDecoderA.decode(""),null,getTxtPercentualIPI(),                   10, false, false);
	    }
	    
	    return formItemIpi;			
	}
	
    private void adicionarCamposImportacaoPanelProduto(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemImportacao(), true);
    }	
	
	private UnicoForm formItemImportacao;
	
	public UnicoForm getFormItemImportacao(){
		
	    if (formItemImportacao == null) {
	    	formItemImportacao = new UnicoForm();
	    	formItemImportacao.setMargem(0,0,0,0);
	    	
	    	if(getNotaFiscalView().isNotaEntrada()){
	    	
		    	formItemImportacao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtBaseImpostoImportacaoProduto(),       10, false, false);
		    	formItemImportacao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtValorImpostoImportacaoProduto(),      10, false, false);
		        formItemImportacao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtDespesasAduaneirasProduto(), 	       10, false, false);
		        formItemImportacao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtValorIOFProduto(),             	   10, false, false);
	    	
	    	}
	    }
	    
	    return formItemImportacao;			
	}
	
	
	
    private void adicionarCamposExportacaoPanelProduto(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemExportacao(), true);
    }	
	
	private UnicoForm formItemExportacao;
	
	public UnicoForm getFormItemExportacao(){
		
	    if (formItemExportacao == null) {
	    	formItemExportacao = new UnicoForm();
	    	formItemExportacao.setMargem(0,0,0,0);
	    	
	    	formItemExportacao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNumeroDrawback(),       15, false, false);
	    	formItemExportacao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNumeroRegistroExportacao(),      30, false, false);
	        formItemExportacao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtChaveNfeRecebidaExportacao(), 	   46, false, false);	    	
	    }
	    return formItemExportacao;
	}
	
	
    private void adicionarCamposDiferencialAliquotaEntrada(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemDiferencialAliquotaEntrada(), true);
    }	
    
    private UnicoForm formItemDiferencialAliquotaEntrada;
 	
 	public UnicoForm getFormItemDiferencialAliquotaEntrada(){
 		
 	    if (formItemDiferencialAliquotaEntrada == null) {
 	    	formItemDiferencialAliquotaEntrada = new UnicoForm();
 	    	formItemDiferencialAliquotaEntrada.setMargem(0,0,0,0);
 	    	
 	    	formItemDiferencialAliquotaEntrada.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtAliquotaIcmsDiferencialEntrada(),       6, false, false);
 	    	formItemDiferencialAliquotaEntrada.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboObservacaoLancamentoFiscalDiferencial(),      30, false, false);
 	        formItemDiferencialAliquotaEntrada.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboAjusteDiferencial(), 	   30, false, false);	
 	    }
 	    
 	    return formItemDiferencialAliquotaEntrada;			
 	}

	
	
	
	private void adicionarCamposExtras(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemOutros() , true);
	}	
	                     
	private UnicoForm formItemOutros;
	
	public UnicoForm getFormItemOutros(){
		
	    if (formItemOutros == null) {
	    	formItemOutros = new UnicoForm();
	        
	        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 173)) {
			    	formItemOutros.setMargem(0,0,0,0);
			    	
			    	formItemOutros.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNumeroPedidoCompraProduto(),       6, false, false);
			    	formItemOutros.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNumeroItemPedidoCompraProduto(),  5, false, false);
	        }	    	
	    }
	    
	    return formItemOutros;			
	}
	
	
	
    private void adicionarCamposIcmsPanelProduto(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemIcms(), true);	
    }	
	
	private UnicoForm formItemIcms;
	
	public UnicoForm getFormItemIcms(){
		
	    if (formItemIcms == null) {
	    	formItemIcms = new UnicoForm();
	    	formItemIcms.setMargem(0,0,0,0);
	    	formItemIcms.setNaoConfiguravelUsuario(true);
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboOrigemProduto(),                            6, false, false);
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboSituacaoTributariaProduto(),                8, false, false);
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtPercentualReducaoIcmsItem(), 	             10, false, false);
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtBaseICMSItem(),                               10, false, false);
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtPercentualICMSDiferido(),                     10, false, false);
	    	
            formItemIcms.addFormComponente(XorStringDecoderA.decode(""),null,getComboTipoValorICMSProduto(),                 12, false, false);	    	
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),null,getTxtPercentualICMS(),                         10, false, false);

	        formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtAliquotaFcpInterno(),                         10, false, false);
	        formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtValorFcpInterno(),                            10, false, false);
	        
	        formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboSituacaoTributariaProdutoOriginal(),        8, false, false);
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtPercentualAproveitamentoSimplesNacional(),    10, false, false);
	    	formItemIcms.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtValorAproveitamentoSimplesNacional(),         10, false, false);
	    	
	    	
	    }
	    
	    return formItemIcms;			
	}
	
	private UnicoForm formItemIcmsEfetivo;
	
    private void adicionarCamposIcmsEfetivoPanelProduto(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemIcmsEfetivo(), true);
    }	
	
    public UnicoForm getFormItemIcmsEfetivo(){
		
	    if (formItemIcmsEfetivo == null) {
	        formItemIcmsEfetivo = new UnicoForm();
	        formItemIcmsEfetivo.setMargem(0,0,0,0);
	        formItemIcmsEfetivo.setNaoConfiguravelUsuario(true);
	    	formItemIcmsEfetivo.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditPercentualRedBaseIcmsEfetivo(),    10, false, false);
	    	formItemIcmsEfetivo.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditBaseIcmsEfetivo(),                 10, false, false);
	    	formItemIcmsEfetivo.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditAliquotaIcmsEfetivo(),             10, false, false);
	    	
	    	
	    }
	    
	    return formItemIcmsEfetivo;			
	}
	
	
	private void adicionarCamposIcmsSTPanelProduto(){
		getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemIcmsST(), true);
	}	
}
