package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoSeparador;
import java.util.List;

import unnamed.XorStringDecoderA;

public class PanelFormacaoPreco extends UnicoFormPanel<FormacaoPreco>{
   	private UnicoForm formCalculoPreco;
   	
   	private final int origemChamada;
   	private final Long idProduto;
   	
    // Builds the price calculation form lazily: margin rows, taxes, expenses, CMV,
    // break-even, minimum defined price, packaging recalculation and scheduled price.
    private UnicoForm getFormCalculoPreco() {
    	if (formCalculoPreco == null) {
    	    formCalculoPreco = new UnicoForm();
    	    formCalculoPreco.setMargem(5, 10,0,5);
    	    
    	    String prefixo;
    		if(isMargemContribuicao()) {
    			prefixo = XorStringDecoderA.decode("");
    		} else {
    			prefixo = XorStringDecoderA.decode("");
    		}
    	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(prefixo + XorStringDecoderA.decode("")), 
    	    		238, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualMinimo(), 7, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, true), 27, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPrecoMinimo(), 12, false, true);
    	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(prefixo + XorStringDecoderA.decode("")), 
    	    		238, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualMaximo(), 7, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, true), 27, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPrecoMaximo(), 12, false, true);
    	    
    	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(prefixo + XorStringDecoderA.decode("")), 
    	    		238, false, false);    	    
    	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualLucroAtual(), 7, false, false);
    	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, true), 27, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPrecoVendaCalculado(), 12, false, true);    	    
    	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoSeparador(), 64, false, true);
    	    
    	    
    	    if(origemChamada != 24) {
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelIcmsSaida(), 238, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualICMSSaida(), 7, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelPercentualIcmsSaida(), 27, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorIcmsSaida(), 12, false, true);    	    
        	    
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelAliquotaPercentualRedIcms(), 238, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtAliquotaReducaoIcmsNfcESat(), 7, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelAliquotaReducaoIcmsNfcESat(), 27, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorAliquotaReducaoIcmsNfcESat(), 12, false, true);    	    
        	    
        	    
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelCustoIndireto(), 238, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualCustoIndireto(), 7, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelCustoIndiretoInformativo(), 27, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorCustoIndireto(), 12, false, true);    	    
        	    
        	    if(isHabilitaPisCofins()) {
        	    	boolean propAbatimentoIcmsSobrePisCofinsHabilitada = PropriedadeRN.getInstance()
                    .getPropriedadeBoolean(Contexto.getInstance().getFilial(), 877);
        	    	
        	    	if(propAbatimentoIcmsSobrePisCofinsHabilitada) {
        	        	formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 94, false, false);
        	        	formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtBaseAbatimentoIcmsSobrePisCofinsSaida(), 8, false);        	        	
        	        	formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelPisCofins(), 90, false, false);
        	        } else {
        	        	formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelPisCofins(), 238, false, false);
        	        }
        	    	
        	        formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualPisCofinsSaida(), 7, false);
            	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelPisCofinsInformativo(), 27, false, false);
            	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorPisCofinsSaida(), 12, false, true);    	    
        	    }
        	    
        	    
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelDespesasVariaveisVenda(), 238, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualDespesasVariaveisVenda(), 7, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelDespesasVariaveisVendaInformativo(), 27, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorDespesasVariaveisVenda(), 12, false, true);    	    
        	    
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelOutrosImpostos(), 238, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualOutrosImpostosPreco(), 7, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelOutrosImpostosInformativo(), 27, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorOutrosImpostosPreco(), 12, false, true);    	    
        	    
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelComissao(), 238, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualComissao(), 7, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelComissaoInformativo(), 27, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorComissao(), 12, false, true);
    	    }
        	    
        	if(ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.CMV_PONTO_EQUILIBRIO_NA_FORMACAO_PRECO)) {
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelCMV(), 238, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelCMVInformativo(), 72, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorCMV(), 12, false, true);
        	}    
        	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelLucroCalculado(), 238, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualLucroCalculado(), 7, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelLucroCalculadoInformativo(), 27, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorLucroCalculado(), 12, false, true);
    	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelMarkupCalculado(), 238, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualMarkupCalculado(), 7, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelInformativoMarkupCalculado(), 27, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorMarkupCalulado(), 12, false, true);
    	        
    	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 
    	    		238, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, 
    	    		criaLabelInformativo(true, true), 72, false, false);
    	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPrecoVendaAjustado(), 12, false, true);
    	    
    	    if(!isMargemContribuicao()) {
    	    	formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoSeparador(), 64, false, true);
    	    }
    	    
    	    if(ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.CMV_PONTO_EQUILIBRIO_NA_FORMACAO_PRECO)) {
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelPontoEquilibrio(), 238, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelPontoEquilibrioInformativo(), 72, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorPontoEquilibrio(), 12, false, true);
    	    }
    	    
    	    
    	    String posfixo;
    		if(isMargemContribuicao()) {
    			posfixo = XorStringDecoderA.decode("");
    		} else {
    			posfixo = XorStringDecoderA.decode("");
    		}
    		
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 
	    		238, false, false);    	    
    	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualPrecoMinimoVenda(), 7, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, true), 27, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPrecoMinimoVenda(), 12, false, true);
    	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("") + posfixo + XorStringDecoderA.decode("")), 
    	    		238, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualLucroPrecoMinimo(), 7, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, true), 27, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorLucroPrecoMinimo(), 12, false, true);
    	    
    	    // The recalculation option only applies when the product has a sale packaging
    	    final EmbalagemRN rn = EmbalagemRN.getInstance();
    	    boolean produtoPossuiEmbalagemVenda = false;
    	    List<Embalagem> embs = rn.buscarPorIdProduto(idProduto);
    	    
    	    if(embs != null) {
    	    	for(Embalagem emb : embs) {
    	    		if(TipoEmbalagem.VENDA.equals(emb.getTipoEmbalagem()) || TipoEmbalagem.COMPRAVENDA.equals(emb.getTipoEmbalagem())) {
    	    			produtoPossuiEmbalagemVenda = true;
    	    			setProdutoTemEmbalagem(true);
    	    			break;
    	    		}
    	    	}
    	    }
    	    
    	    if(produtoPossuiEmbalagemVenda) {
    	    	formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(""), 195, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getChkRecalcularPrecoEmbalagem(), 3, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 165, false, true);
    	    }
    	    
    	    if(isHabilitaProgramarPreco()){
    	    	formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 238, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getEditDataProgramada(), 15, false, true);
    	    }
    	}
    	return formCalculoPreco;
    }
}
