/*
 * Swing panel for editing how a product's price is formed. It loads a FormacaoPreco for a product,
 * optionally for a target branch, and shows the acquisition-cost inputs in one sub-form and the
 * sale-price taxes, profit or markup and limits in another. The model object formacaoPreco is the
 * shared state: the public setters write to both the model and the field, atribuiValoresParaCampos
 * copies the model into the fields, and calcularValores reads the fields back, calls
 * FormacaoPrecoRN and then repaints everything. Construction runs in a fixed order: assign the
 * origin and ids, load the model, keep a duplicate in formacaoPrecoOriginal, then
 * iniciaCarregaComponentes builds the forms, sets decimal places, applies tax defaults and runs
 * the first full calculation. Branch properties, feature flags and the caller's origin code decide
 * which rows exist, which are visible and which can be typed in.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextField;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.List;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.PercentuaisComposicaoPrecoProduto;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.PrecificacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoSeparador;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import unnamed.DecryptMessage;
import unnamed.XorStringDecoderA;

/**
 * Extends UnicoFormPanel typed to FormacaoPreco and overrides atribuiValoresParaCampos. Each
 * sub-form, label and field is built lazily by a getter that caches it in a field. The first call
 * of a getter therefore fixes that component's construction-time settings: decimal places, enabled
 * state, listeners, and the value of validarComponentesAoGravar that configurarCampoDigitavel
 * copies into it. Later calls return the same instance unchanged.
 */
public class PanelFormacaoPreco extends UnicoFormPanel<FormacaoPreco> {

	/**
	 * Origin code supplied by the caller and fixed at construction. The code branches on 2: cost
	 * inputs and the branch combo are locked, rebaixa data is cleared on load, fields are
	 * refreshed inside calcularValores, and the note-based cost origin is shown under PRECIFICAO.
	 * It also branches on 24: tax and most cost rows are left off the forms, price programming is
	 * off, and validaCamposProgramacaoPreco may hide inputs. Origin 9 matters only for the
	 * PIS/COFINS entry base. Every other value takes the default paths.
	 */
	private final int origemChamada;
	/**
	 * Product being priced. It is used to load the model, find packagings and the family, look up
	 * a later entry note, and open the rebaixa window.
	 */
	private final Long idProduto;

    // Builds the price calculation form lazily: margin rows, taxes, expenses, CMV,
    // break-even, minimum defined price, packaging recalculation and scheduled price.
    private UnicoForm getFormCalculoPreco() {
    	// Built once. Later calls return the cached form, so the rows chosen here from branch
    	// properties, micro-features and the origin stay as they are even if those settings change
    	// afterwards. Rows for both margin and markup results are added here, and
    	// configuraTelaPorModoCalculoPreco later hides whichever set does not match branch
    	// property 203.
    	if (formCalculoPreco == null) {
    	    formCalculoPreco = new UnicoForm();
    	    formCalculoPreco.setMargem(5, 10,0,5);
    	    
    	    // The label prefix for the minimum, maximum and current rows is chosen by
    	    // isMargemContribuicao. That method reads property 203 of the context branch when the
    	    // form is built.
    	    String prefixo;
    		if(isMargemContribuicao()) {
    			prefixo = XorStringDecoderA.decode("");
    		} else {
    			prefixo = XorStringDecoderA.decode("");
    		}
    	    
    	    // Most rows below share one layout: a 238-wide label, a 7-wide percentage field, a
    	    // 27-wide informative label and a 12-wide value field. Only the last call of a row
    	    // passes true as its final argument. The minimum and maximum rows use the percentage
    	    // fields that preencherInformacoesLucro keeps in step with the stored composition
    	    // percentages.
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
    	    
    	    // The current-profit percentage is read-only. atualizaAvisoDentroDaMargemMinimoMaximo
    	    // compares the calculated figure against it to choose between the green and yellow
    	    // legend.
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualLucroAtual(), 7, false, false);
    	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, true), 27, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPrecoVendaCalculado(), 12, false, true);    	    
    	    
    	    // Separator between the reference rows above and the tax, expense and result rows
    	    // below.
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoSeparador(), 64, false, true);
    	    
    	    
    	    // When origemChamada is 24, the ICMS output, NFC-e/SAT reduction, indirect cost,
    	    // PIS/COFINS, variable expense, other tax and commission rows are not placed on this
    	    // form. configuraTelaPorModoCalculoPreco still creates those components through their
    	    // getters and toggles their visibility, but they have no place in the layout.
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
        	    
        	    // PIS/COFINS output rows are added only when isHabilitaPisCofins holds: the
        	    // context branch is not Simples Nacional and its property 170 is true.
        	    // configuraTelaPorModoCalculoPreco and setPercentualPisCofinsEntrada test the same
        	    // condition.
        	    if(isHabilitaPisCofins()) {
        	    	// With property 877 of the context branch on, the row starts with a 94-wide
        	    	// label and the abatement base field, and the PIS/COFINS label narrows to 90.
        	    	// With the property off, the label keeps the 238 width used by the other rows.
        	    	// isConsideraAbatimentoIcmsPisCofins reads the same property number, but for
        	    	// the model's branch.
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
        	    
        	// The CMV row exists only when the CMV_PONTO_EQUILIBRIO_NA_FORMACAO_PRECO
        	// micro-feature is active. atribuiValoresParaCampos computes CMV and stores it as
        	// cmvAtual in every case, whether or not the row is shown.
        	if(ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.CMV_PONTO_EQUILIBRIO_NA_FORMACAO_PRECO)) {
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelCMV(), 238, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelCMVInformativo(), 72, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorCMV(), 12, false, true);
        	}    
        	    
    	    // Both the calculated profit row and the calculated markup row are always added here.
    	    // configuraTelaPorModoCalculoPreco makes exactly one of the two visible, according to
    	    // property 203.
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelLucroCalculado(), 238, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualLucroCalculado(), 7, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelLucroCalculadoInformativo(), 27, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorLucroCalculado(), 12, false, true);
    	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelMarkupCalculado(), 238, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualMarkupCalculado(), 7, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelInformativoMarkupCalculado(), 27, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorMarkupCalulado(), 12, false, true);
    	        
    	    
    	    // The adjusted sale price row: an informative label 72 wide, then
    	    // txtPrecoVendaAjustado. calcularValores either overwrites that field with the
    	    // calculated price or respects the typed price, depending on atualizaPrecoVenda.
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 
    	    		238, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, 
    	    		criaLabelInformativo(true, true), 72, false, false);
    	    
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPrecoVendaAjustado(), 12, false, true);
    	    
    	    // The separator before the break-even and minimum-price rows is added only in markup
    	    // mode. In margin mode the break-even row follows the adjusted price directly.
    	    if(!isMargemContribuicao()) {
    	    	formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoSeparador(), 64, false, true);
    	    }
    	    
    	    // The break-even row depends on the same micro-feature as the CMV row, so both rows
    	    // appear together or not at all.
    	    if(ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.CMV_PONTO_EQUILIBRIO_NA_FORMACAO_PRECO)) {
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelPontoEquilibrio(), 238, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getLabelPontoEquilibrioInformativo(), 72, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorPontoEquilibrio(), 12, false, true);
    	    }
    	    
    	    
    	    // Suffix used in the profit-at-minimum-price label below. It is picked by the same
    	    // mode check as the prefix at the top of the form.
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
    	    // Profit at the minimum sale price is read-only. carregaValoresPrecoMinimoVenda fills
    	    // this percentage and the value next to it after every minimum-price or
    	    // minimum-percentage edit.
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualLucroPrecoMinimo(), 7, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, true), 27, false, false);
    	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorLucroPrecoMinimo(), 12, false, true);
    	    
    	    // The recalculation option only applies when the product has a sale packaging
    	    final EmbalagemRN rn = EmbalagemRN.getInstance();
    	    // Scans the product's packagings and stops at the first one of type VENDA or
    	    // COMPRAVENDA. A null list, an empty list, or a list with only other types leaves the
    	    // flag false, and the recalculation checkbox row is then not added.
    	    boolean produtoPossuiEmbalagemVenda = false;
    	    List<Embalagem> embs = rn.buscarPorIdProduto(idProduto);
    	    
    	    if(embs != null) {
    	    	for(Embalagem emb : embs) {
    	    		if(TipoEmbalagem.VENDA.equals(emb.getTipoEmbalagem()) || TipoEmbalagem.COMPRAVENDA.equals(emb.getTipoEmbalagem())) {
    	    			produtoPossuiEmbalagemVenda = true;
    	    			// Also records the finding in produtoTemEmbalagem, so
    	    			// isProdutoTemEmbalagem reports true only after this form has been built.
    	    			// Nothing here sets it back to false.
    	    			setProdutoTemEmbalagem(true);
    	    			break;
    	    		}
    	    	}
    	    }
    	    
    	    // The checkbox sits after a 195-wide blank label and is followed by its caption label,
    	    // which ends the row. Toggling it runs recalcularPrecosEmbalagens at once.
    	    if(produtoPossuiEmbalagemVenda) {
    	    	formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(""), 195, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getChkRecalcularPrecoEmbalagem(), 3, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 165, false, true);
    	    }
    	    
    	    // The scheduled-date row appears when isHabilitaProgramarPreco holds: the branch
    	    // enables price programming and the origin is not 24. The date field starts at today's
    	    // date and is mandatory.
    	    if(isHabilitaProgramarPreco()){
    	    	formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 238, false, false);
        	    formCalculoPreco.addFormComponente(XorStringDecoderA.decode(""), null, getEditDataProgramada(), 15, false, true);
    	    }
    	}
    	return formCalculoPreco;
    }
	/**
	 * Target branch passed to the constructor; it may be null. isBuscarImpostosCadastroProduto
	 * reads property 668 of this branch, and the branch combo starts with this id when it is
	 * present, otherwise with the context branch.
	 */
	private final Long idFilial;
	/**
	 * Entry note id, set through setIdNotaFiscal. preencherCustoAnteriorNotaAtual does nothing
	 * while it is null.
	 */
	private Long idNotaFiscal;
	/**
	 * Set to true by verificaFamiliaProduto when the product has a family id and that family is
	 * found. getFormProduto reads it to decide whether the family field is added.
	 */
	private boolean temFamilia = false;
	/**
	 * Remembers what the cost field held before the last switch of the cost-type combo, one value
	 * per type, so switching back shows that figure again. Zero means nothing has been saved, and
	 * the model's last purchase price or average cost is used instead.
	 */
	private BigDecimal ultimoValorCampoUltimaCompra = BigDecimal.ZERO;
	private BigDecimal ultimoValorCampoCustoMedio = BigDecimal.ZERO;
	/**
	 * configurarCampoDigitavel copies this flag into each field at the moment the field is
	 * created. Fields created before iniciaCarregaComponentes assigns it, such as those first
	 * touched by verificaDesabilitaCampos or verificaFamiliaProduto, keep the initial false.
	 */
	private boolean validarComponentesAoGravar;

	/**
	 * Recomputed in every constructor as the negation of property 816 through
	 * isManterPrecoCalcularMargem. calcularValores, atribuiValoresParaCampos and
	 * setValorBaseAbatimentoIcmsSobrePisCofinsSaida use it to choose between the calculated price
	 * and the typed price.
	 */
	boolean atualizaPrecoVenda;// Se a atualizacao do preco estiver desabilitada, recalcula toda margem,
	// mantendo o valor do preco de venda.

	FormacaoPreco formacaoPreco;

    /**
     * Needs formacaoPreco already loaded. It re-reads property 203 on every call, so a change of
     * the branch's calculation mode takes effect the next time buscaValores or setModoCalculoPreco
     * runs.
     */
    private void configuraTelaPorModoCalculoPreco() {
        // 203: property holding the price calculation mode of the branch
        boolean isModoCalculoPrecoMargemContribuicao = ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 203));

        // Margin-only rows: indirect cost, other taxes, PIS/COFINS, variable expenses, commission,
        // calculated and adjusted profit, ICMS output and its NFC-e/SAT reduction, break-even and
        // CMV. Each is visible exactly when the branch mode is margin of contribution.
        getTxtPercentualCustoIndireto().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorCustoIndireto().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelCustoIndireto().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelCustoIndiretoInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);

        getTxtPercentualOutrosImpostosPreco().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorOutrosImpostosPreco().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelOutrosImpostos().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelOutrosImpostosInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);

        // The PIS/COFINS components are toggled only when PIS/COFINS is enabled, which is the same
        // condition under which getFormCalculoPreco placed them on the form.
        if (isHabilitaPisCofins()) {
            getTxtBaseAbatimentoIcmsSobrePisCofinsSaida().setVisible(isModoCalculoPrecoMargemContribuicao);
            getTxtPercentualPisCofinsSaida().setVisible(isModoCalculoPrecoMargemContribuicao);
            getTxtValorPisCofinsSaida().setVisible(isModoCalculoPrecoMargemContribuicao);
            getLabelPisCofins().setVisible(isModoCalculoPrecoMargemContribuicao);
            getLabelPisCofinsInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);
        }
        getTxtPercentualDespesasVariaveisVenda().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorDespesasVariaveisVenda().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelDespesasVariaveisVenda().setVisible(isModoCalculoPrecoMargemContribuicao);      
        getLabelDespesasVariaveisVendaInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);

        getTxtPercentualComissao().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorComissao().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelComissao().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelComissaoInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);

        getTxtPercentualLucroCalculado().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorLucroCalculado().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelLucroCalculado().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelLucroCalculadoInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);

        getTxtPercentualLucroAjustado().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorLucroAjustado().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelLucroAjustadoInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);

        getLabelAliquotaPercentualRedIcms().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelAliquotaReducaoIcmsNfcESat().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtAliquotaReducaoIcmsNfcESat().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorAliquotaReducaoIcmsNfcESat().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelIcmsSaida().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtPercentualICMSSaida().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorIcmsSaida().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelPercentualIcmsSaida().setVisible(isModoCalculoPrecoMargemContribuicao);

        // Markup rows take the negated flag, so the markup result set and the profit result set
        // are never visible at the same time.
        getLabelMarkupCalculado().setVisible(!isModoCalculoPrecoMargemContribuicao);
        getTxtPercentualMarkupCalculado().setVisible(!isModoCalculoPrecoMargemContribuicao);
        getTxtValorMarkupCalulado().setVisible(!isModoCalculoPrecoMargemContribuicao);
        getLabelInformativoMarkupCalculado().setVisible(!isModoCalculoPrecoMargemContribuicao);
        getTxtPercentualMarkupAjustado().setVisible(!isModoCalculoPrecoMargemContribuicao);
        getTxtValorMarkupAjustado().setVisible(!isModoCalculoPrecoMargemContribuicao);
        getLabelInformativoMarkupAjustado().setVisible(!isModoCalculoPrecoMargemContribuicao);

        getLabelPontoEquilibrio().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelPontoEquilibrioInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorPontoEquilibrio().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelCMV().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelCMVInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorCMV().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelAliquotaReducaoIcmsNfcESat().setVisible(isModoCalculoPrecoMargemContribuicao);
        // The layout is repacked once, after all visibility changes, so a single pass covers every
        // row that was shown or hidden above.
        packAllForms();
        // The model's mode is set before habilitaIcmsSaida runs, because habilitaIcmsSaida reads
        // formacaoPreco.getModoCalculoPreco() to decide whether the ICMS output and reduction
        // fields can be typed in. Swapping these two lines would make it act on the previous mode.
        formacaoPreco.setModoCalculoPreco(isModoCalculoPrecoMargemContribuicao ? ModoCalculoPreco.MARGEM_CONTRIBUICAO : ModoCalculoPreco.MARKUP);
        habilitaIcmsSaida();
    }

        /**
         * Applies one cost precision to the model and to every acquisition-cost field listed.
         * Callers pass the model's own casasDecimaisCusto after loading and after each branch
         * change. Fields that are not listed keep the two decimals set by their getters.
         */
        public void setCasasDecimaisCusto(int casasDecimais) {
        formacaoPreco.setCasasDecimaisCusto(casasDecimais);
        //CUSTO DE AQUISIÇÃO
        getTxtValorUltimaCompra().setCasasDecimais(casasDecimais);
        getTxtValorRebaixa().setCasasDecimais(casasDecimais);
        getTxtValorDesconto().setCasasDecimais(casasDecimais);
        getTxtValorFreteOutrasDespesas().setCasasDecimais(casasDecimais);
        getTxtValorICMST().setCasasDecimais(casasDecimais);
        getTxtValorDiferencialIcmsAliquotaEntradaCusto().setCasasDecimais(casasDecimais);
        getTxtValorFcpST().setCasasDecimais(casasDecimais);
        
        
        //Impostos Adicionais
        getTxtValorIPI().setCasasDecimais(casasDecimais);
        getTxtBaseIPI().setCasasDecimais(casasDecimais);
        getTxtValorICMSEntrada().setCasasDecimais(casasDecimais);
        
        //Outros Impostos e Valores Adicionais
        getTxtValorOutrosImpostosCusto().setCasasDecimais(casasDecimais);
        getTxtValorLancamentoSpedCusto().setCasasDecimais(casasDecimais);
        getTxtValorLancamentoSpedCustoDebito().setCasasDecimais(casasDecimais);
        getTxtValorOutrosValoresCusto().setCasasDecimais(casasDecimais);
        
        //Créditos
        getTxtValorCustoAdicional().setCasasDecimais(casasDecimais);
        getTxtBasePisCofinsEntrada().setCasasDecimais(casasDecimais);
        getTxtValorPisCofinsEntrada().setCasasDecimais(casasDecimais);
        
        getTxtValorCustoCompra().setCasasDecimais(casasDecimais);
        getTxtValorFreteConhecimento().setCasasDecimais(casasDecimais);
        getTxtValorVendor().setCasasDecimais(casasDecimais);
        getTxtValorICMSPisCofinsConhecimento().setCasasDecimais(casasDecimais);
        getTxtValorDiferencialIcmsAliquotaEntradaCusto().setCasasDecimais(casasDecimais);
        getTxtCustoUltimaCompraAux().setCasasDecimais(casasDecimais);
        getTxtValorCustoMedio().setCasasDecimais(casasDecimais);
        getTxtValorCustoAquisicao().setCasasDecimais(casasDecimais);
    }

    /**
     * Stores the precision in the model first and then reads it back for the sale-side fields, so
     * those fields take whatever value the model keeps. The minimum and maximum percentage fields
     * also receive this price precision, even though they hold percentages.
     */
    public void setCasasDecimaisPreco(int casasDecimais) {
        formacaoPreco.setCasasDecimaisPreco(casasDecimais);
        // MARGEM DE CONTRIBUIÇÃO
        getTxtAliquotaReducaoIcmsNfcESat().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorAliquotaReducaoIcmsNfcESat().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorIcmsSaida().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        // Outros Impostos no Preço 
        getTxtValorCustoIndireto().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorOutrosImpostosPreco().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorPisCofinsSaida().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorDespesasVariaveisVenda().setCasasDecimais(casasDecimais);
        getTxtValorComissao().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorLucroCalculado().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorLucroAjustado().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        // MARKUP
        getTxtValorMarkupAjustado().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorMarkupCalulado().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        // PREÇOS
        getTxtPrecoVendaCalculado().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPrecoVendaAjustado().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPrecoVendaAtual().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPrecoMinimoVenda().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPrecoPromocao().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPercentualMinimo().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPercentualMaximo().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPrecoMinimo().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPrecoMaximo().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
    }

    /**
     * Order matters: first the screen mode, so visibility and the model's mode are right; then the
     * model values go into the fields; then a deferred step sets the adjusted price, the pautas,
     * the minimum sale price and the IPI-by-unit visibility.
     */
    public void buscaValores() {
        configuraTelaPorModoCalculoPreco();
        atribuiValoresParaCampos();
        // invokeLater queues this block on the event dispatch thread. It runs after the caller's
        // current work there has finished, so the adjusted price field ends up with the model's
        // value as it stands at that later moment, for example after the first calcularValores in
        // iniciaCarregaComponentes.
        SwingUtilities.invokeLater(() -> {
            getTxtPrecoVendaAjustado().setValor(formacaoPreco.getPrecoVendaAjustado());

            List pautas;
            // With the PAUTA_PRECO_CADASTRO feature, the pautas come from a table panel. Without
            // it, four fixed pairs of price and minimum quantity are shown instead.
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                // When the model holds no pautas, they are rebuilt from the product's
                // ProdutoPautaPreco records for the model's branch. The rebuilt list is only shown
                // in the table; it is not stored back into the model here.
                if(Util.listNullOrEmpty(pautas = formacaoPreco.getPautasPreco())) {
                    FormacaoPrecoRN frn = FormacaoPrecoRN.getInstance();
                    final List<ProdutoPautaPreco> buscarListaPorIdProduto = ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProdutoFilial(formacaoPreco.getProduto().getId(), formacaoPreco.getIdFilial());
                    pautas = frn.getListaPautaFormacaoPrecoProduto(formacaoPreco.getIdFilial(), buscarListaPorIdProduto);
                }
                getJanelaPrecificacaoPauta().getPanelPautas().setDadosTabela(pautas);
            }
            else {
                // Fixed-pauta mode copies the four adjusted prices and the four minimum quantities
                // straight from the model into the pauta window, creating that window on first
                // use.
                getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta1().setValor(formacaoPreco.getPrecoVendaAjustadoPauta1());
                getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta2().setValor(formacaoPreco.getPrecoVendaAjustadoPauta2());
                getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta3().setValor(formacaoPreco.getPrecoVendaAjustadoPauta3());
                getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta4().setValor(formacaoPreco.getPrecoVendaAjustadoPauta4());
                getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta1().setValor(formacaoPreco.getQuantidadePauta1());
                getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta2().setValor(formacaoPreco.getQuantidadePauta2());
                getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta3().setValor(formacaoPreco.getQuantidadePauta3());
                getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta4().setValor(formacaoPreco.getQuantidadePauta4());
            }

            // The minimum sale price fields are refreshed inside the deferred block, so they are
            // computed from the adjusted price that was just written into the field above.
            carregaValoresPrecoMinimoVenda();
            // When entry IPI is calculated per unit, the percentage and base fields are hidden.
            // setModoCalculoIPIEntrada hides only the percentage field for the same mode.
            if(ModoCalculoIPI.UNIDADE.equals(formacaoPreco.getModoCalculoIPIEntrada())) {
                getTxtPercentualIPI().setVisible(false);
                getTxtBaseIPI().setVisible(false);
            }
        });
    }
	/**
	 * Holds the result of duplicarFormacaoPreco on the freshly loaded model, or the caller's own
	 * FormacaoPreco in the constructor that receives one. getComboFilial's deferred setup tests it
	 * for null, and getFormacaoPrecoOriginal exposes it.
	 */
	private final FormacaoPreco formacaoPrecoOriginal;

	/**
	 * One listener instance, built from this panel and added to every digitable field by
	 * configurarCampoDigitavel. dispararEventoEdicaoPreco calls it directly.
	 */
	private KeyListener keyListenerCalculaValores;
	private UnicoAutoCompletionComboBox comboFilial;
    /**
     * Scheduled price date. setDataProgramada writes only this field; the model is not touched.
     */
    private UnicoDateField editDataProgramada;
    /**
     * Display-only date. atribuiValoresParaCampos fills it with the model's last purchase date, or
     * preencherCustoAnteriorNotaAtual fills it with the emission date of the later entry note.
     */
    private UnicoDateField editDataPreco;
    private UnicoDateField dataUltimaComposicaoPreco;

	/**
	 * Read-only result fields share one pattern: two decimal places, an initial value of zero, and
	 * disabled. setCasasDecimaisCusto or setCasasDecimaisPreco later replace the two decimals with
	 * the model's precision for the fields they list; break-even and CMV keep two.
	 */
	protected UnicoNumberField getTxtValorCustoAquisicao() {
		if (txtValorCustoAquisicao == null) {
			txtValorCustoAquisicao = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorCustoAquisicao.setCasasDecimais(2);
			txtValorCustoAquisicao.setValor(BigDecimal.ZERO);
			txtValorCustoAquisicao.setEnabled(false);
		}
		return txtValorCustoAquisicao;
	}

	protected UnicoNumberField getTxtValorPontoEquilibrio() {
		if (txtValorPontoEquilibrio == null) {
			txtValorPontoEquilibrio = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorPontoEquilibrio.setCasasDecimais(2);
			txtValorPontoEquilibrio.setValor(BigDecimal.ZERO);
			txtValorPontoEquilibrio.setEnabled(false);
		}
		return txtValorPontoEquilibrio;
	}

	private UnicoNumberField getTxtValorCMV() {
		if (txtValorCMV == null) {
			txtValorCMV = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorCMV.setCasasDecimais(2);
			txtValorCMV.setValor(BigDecimal.ZERO);
			txtValorCMV.setEnabled(false);
		}
		return txtValorCMV;
	}

	private UnicoNumberField getTxtValorLucroCalculado() {
		if (txtValorLucroCalculado == null) {
			txtValorLucroCalculado = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorLucroCalculado.setCasasDecimais(2);
			txtValorLucroCalculado.setValor(BigDecimal.ZERO);
			txtValorLucroCalculado.setEnabled(false);
		}
		return txtValorLucroCalculado;
	}

	private UnicoNumberField getTxtValorLucroAjustado() {
		if (txtValorLucroAjustado == null) {
			txtValorLucroAjustado = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorLucroAjustado.setCasasDecimais(2);
			txtValorLucroAjustado.setValor(BigDecimal.ZERO);
			txtValorLucroAjustado.setEnabled(false);
		}
		return txtValorLucroAjustado;
	}

	private UnicoLabel getLabelInformativoMarkupCalculado() {
		if (labelInfMarkupCalculado == null) {
			labelInfMarkupCalculado = criaLabelInformativo(true, true);
		}
		return labelInfMarkupCalculado;
	}

	private UnicoNumberField getTxtValorMarkupCalulado() {
		if (txtValorMarkupCalculado == null) {
			txtValorMarkupCalculado = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorMarkupCalculado.setCasasDecimais(2);
			txtValorMarkupCalculado.setValor(BigDecimal.ZERO);
			txtValorMarkupCalculado.setEnabled(false);
		}
		return txtValorMarkupCalculado;
	}

	private UnicoNumberField getTxtValorMarkupAjustado() {
		if (txtValorMarkupAjustado == null) {
			txtValorMarkupAjustado = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorMarkupAjustado.setCasasDecimais(2);
			txtValorMarkupAjustado.setValor(BigDecimal.ZERO);
			txtValorMarkupAjustado.setEnabled(false);
		}
		return txtValorMarkupAjustado;
	}

	/**
	 * Digitable fields hand their setup to configurarCampoDigitavel, which gives them size 12, two
	 * decimals and the shared recalculation listener.
	 */
	final UnicoNumberField getTxtValorOutrosImpostosCusto() {
		if (txtValorOutrosImpostosCusto == null) {
			txtValorOutrosImpostosCusto = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtValorOutrosImpostosCusto);
		}

		return txtValorOutrosImpostosCusto;
	}

	private UnicoNumberField getTxtValorLancamentoSpedCusto() {
		if (txtValorLancamentoSpedCusto == null) {
			txtValorLancamentoSpedCusto = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorLancamentoSpedCusto.setCasasDecimais(2);
			txtValorLancamentoSpedCusto.setValor(BigDecimal.ZERO);
			txtValorLancamentoSpedCusto.setEnabled(false);
		}
		return txtValorLancamentoSpedCusto;
	}

	private UnicoNumberField getTxtValorLancamentoSpedCustoDebito() {
		if (txtValorLancamentoSpedCustoDebito == null) {
			txtValorLancamentoSpedCustoDebito = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorLancamentoSpedCustoDebito.setCasasDecimais(2);
			txtValorLancamentoSpedCustoDebito.setValor(BigDecimal.ZERO);
			txtValorLancamentoSpedCustoDebito.setEnabled(false);
		}
		return txtValorLancamentoSpedCustoDebito;
	}

	protected UnicoNumberField getTxtPercentualDiferencialIcmsAliquotaEntradaCusto() {
		if (txtPercentualDiferencialIcmsAliquotaEntradaCusto == null) {
			txtPercentualDiferencialIcmsAliquotaEntradaCusto = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualDiferencialIcmsAliquotaEntradaCusto);
		}
		return txtPercentualDiferencialIcmsAliquotaEntradaCusto;
	}

	/**
	 * Disabled before configurarCampoDigitavel runs. That method never changes the enabled state,
	 * so the field starts read-only yet still carries the recalculation listener.
	 * enableDisableComponents and verificaDesabilitaCampos change its state later.
	 */
	protected UnicoNumberField getTxtValorDiferencialIcmsAliquotaEntradaCusto() {
		if (txtValorDiferencialIcmsAliquotaEntradaCusto == null) {
			txtValorDiferencialIcmsAliquotaEntradaCusto = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorDiferencialIcmsAliquotaEntradaCusto.setEnabled(false);
			configurarCampoDigitavel(txtValorDiferencialIcmsAliquotaEntradaCusto);
		}
		return txtValorDiferencialIcmsAliquotaEntradaCusto;
	}

	private UnicoNumberField getTxtValorComissao() {
		if (txtValorComissao == null) {
			txtValorComissao = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorComissao.setCasasDecimais(2);
			txtValorComissao.setValor(BigDecimal.ZERO);
			txtValorComissao.setEnabled(false);
		}
		return txtValorComissao;
	}

	private UnicoNumberField getTxtValorOutrosImpostosPreco() {
		if (txtValorOutrosImpostosPreco == null) {
			txtValorOutrosImpostosPreco = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorOutrosImpostosPreco.setCasasDecimais(2);
			txtValorOutrosImpostosPreco.setValor(BigDecimal.ZERO);
			txtValorOutrosImpostosPreco.setEnabled(false);
		}
		return txtValorOutrosImpostosPreco;
	}

	private UnicoNumberField getTxtValorCustoIndireto() {
		if (txtValorCustoIndireto == null) {
			txtValorCustoIndireto = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorCustoIndireto.setCasasDecimais(2);
			txtValorCustoIndireto.setValor(BigDecimal.ZERO);
			txtValorCustoIndireto.setEnabled(false);
		}
		return txtValorCustoIndireto;
	}

	private UnicoLabel getLabelPercentualIcmsSaida() {
		if (labelPercentualICMSSaida == null) {
			labelPercentualICMSSaida = criaLabelInformativo(true, false);
		}
		return labelPercentualICMSSaida;
	}

	private UnicoNumberField getTxtValorIcmsSaida() {
		if (txtValorIcmsSaida == null) {
			txtValorIcmsSaida = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorIcmsSaida.setCasasDecimais(2);
			txtValorIcmsSaida.setValor(BigDecimal.ZERO);
			txtValorIcmsSaida.setEnabled(false);
		}
		return txtValorIcmsSaida;
	}

	final UnicoNumberField getTxtValorFreteOutrasDespesas() {
		if (txtValorFreteOutrasDespesas == null) {
			txtValorFreteOutrasDespesas = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtValorFreteOutrasDespesas);
		}
		return txtValorFreteOutrasDespesas;
	}

	final UnicoNumberField getTxtPercentualFreteOutrasDespesas() {
		if (txtPercentualFreteOutrasDespesas == null) {
			txtPercentualFreteOutrasDespesas = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualFreteOutrasDespesas);
		}
		return txtPercentualFreteOutrasDespesas;
	}

	/**
	 * The cost input. Depending on the cost-type combo it holds either the last purchase price or
	 * the average cost, and calcularValores writes it back into whichever model property matches
	 * the selected type. validarDados rejects zero here unless property 665 allows manual costs.
	 */
	protected UnicoNumberField getTxtValorUltimaCompra() {
		if (txtValorUltimaCompra == null) {
			txtValorUltimaCompra = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtValorUltimaCompra);
		}

		return txtValorUltimaCompra;
	}

	/**
	 * Display-only current product cost, filled by atribuiValoresParaCampos from the model.
	 */
	private UnicoNumberField getTxtCustoAtualProduto() {
		if (txtCustoAtualProduto == null) {
			txtCustoAtualProduto = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtCustoAtualProduto.setEnabled(false);
		}

		return txtCustoAtualProduto;
	}

	/**
	 * The field is cached in txtOrigemPreco. Deferred tasks fill it with the model's
	 * custoAlteradoPor or, for origin 2 under PRECIFICAO, with text built around the number of the
	 * later entry note.
	 */
	private UnicoTextField getTxtOrigemCusto() {
		if (txtOrigemPreco == null) {
			txtOrigemPreco = new UnicoTextField(120, XorStringDecoderA.decryptWithFixedKey(""));
			txtOrigemPreco.setEnabled(false);
		}

		return txtOrigemPreco;
	}

	/**
	 * Excluded from save validation. It only mirrors a cost taken from the model or from a later
	 * entry note.
	 */
	private UnicoNumberField getTxtCustoUltimaCompraAux() {
		if (txtCustoUltimaCompraAux == null) {
			txtCustoUltimaCompraAux = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtCustoUltimaCompraAux.setEnabled(false);
			txtCustoUltimaCompraAux.setValidaComponenteAoGravar(false);
		}

		return txtCustoUltimaCompraAux;
	}

	private UnicoDateField getEditDataPreco() {
		if (editDataPreco == null) {
			editDataPreco = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataPreco.setEnabled(false);
		}

		return editDataPreco;
	}

	private UnicoDateField getEditDataUltimaComposicaoPreco() {
		if (dataUltimaComposicaoPreco == null) {
			dataUltimaComposicaoPreco = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			dataUltimaComposicaoPreco.setEnabled(false);
		}

		return dataUltimaComposicaoPreco;
	}

	private UnicoNumberField getTxtValorCustoMedio() {
		if (txtValorCustoMedio == null) {
			txtValorCustoMedio = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorCustoMedio.setEnabled(false);
		}
		return txtValorCustoMedio;
	}

	/**
	 * Reference percentage for the warning legend. atualizaAvisoDentroDaMargemMinimoMaximo
	 * compares the calculated figure with it: equal gives green, any difference gives yellow.
	 */
	private UnicoNumberField getTxtPercentualLucroAtual() {
		if (txtPercentualLucroAtual == null) {
			txtPercentualLucroAtual = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPercentualLucroAtual.setEnabled(false);
		}
		return txtPercentualLucroAtual;
	}

	/**
	 * Current sale price. With prices per branch it comes from the branch's price record when one
	 * exists; otherwise it is the product's price.
	 */
	private UnicoNumberField getTxtPrecoVendaAtual() {
		if (txtPrecoVendaAtual == null) {
			txtPrecoVendaAtual = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPrecoVendaAtual.setEnabled(false);
		}

		return txtPrecoVendaAtual;
	}

	/**
	 * setModoCalculoIPIEntrada and buscaValores hide this field for per-unit IPI.
	 * getFormCalculoCusto does not even place it on the form in that mode and puts an informative
	 * label in its column instead.
	 */
	final UnicoNumberField getTxtPercentualIPI() {
		if (txtPercentualIPI == null) {
			txtPercentualIPI = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualIPI);
		}
		return txtPercentualIPI;
	}

	final UnicoNumberField getTxtValorIPI() {
		if (txtValorIPI == null) {
			txtValorIPI = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtValorIPI);
		}
		return txtValorIPI;
	}

	final UnicoNumberField getTxtBaseIPI() {
		if (txtBaseIPI == null) {
			txtBaseIPI = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtBaseIPI);
		}
		return txtBaseIPI;
	}

	final UnicoNumberField getTxtValorICMST() {
		if (txtValorICMST == null) {
			txtValorICMST = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtValorICMST);
		}
		return txtValorICMST;
	}

	final UnicoNumberField getTxtPercentualICMST() {
		if (txtPercentualICMST == null) {
			txtPercentualICMST = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualICMST);
		}
		return txtPercentualICMST;
	}

	final UnicoNumberField getTxtPercentualFcpST() {
		if (txtPercentualFcpST == null) {
			txtPercentualFcpST = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualFcpST);
		}
		return txtPercentualFcpST;
	}

	final UnicoNumberField getTxtValorFcpST() {
		if (txtValorFcpST == null) {
			txtValorFcpST = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtValorFcpST);
		}
		return txtValorFcpST;
	}

	final UnicoNumberField getTxtPercentualICMSEntrada() {
		if (txtPercentualICMSEntrada == null) {

			txtPercentualICMSEntrada = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualICMSEntrada);
		}
		return txtPercentualICMSEntrada;
	}

	final UnicoNumberField getTxtPercentualOutrosValoresCusto() {
		if (txtPercentualOutrosValoresCusto == null) {
			txtPercentualOutrosValoresCusto = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualOutrosValoresCusto);
		}
		return txtPercentualOutrosValoresCusto;
	}

	final UnicoNumberField getTxtValorOutrosValoresCusto() {
		if (txtValorOutrosValoresCusto == null) {
			txtValorOutrosValoresCusto = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtValorOutrosValoresCusto);
		}
		return txtValorOutrosValoresCusto;
	}

	/**
	 * Disabled, yet configured as digitable. It appears on the cost form only when
	 * isCustosAdicionais is true, and atribuiValoresParaCampos fills it in the same case.
	 */
	private UnicoNumberField getTxtPercentualCustoAdicional() {
		if (txtPercentualCustoAdicional == null) {
			txtPercentualCustoAdicional = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPercentualCustoAdicional.setEnabled(false);
			configurarCampoDigitavel(txtPercentualCustoAdicional);
		}
		return txtPercentualCustoAdicional;
	}

	private UnicoEnumComboBox<TipoValorCalculoCusto> comboTipoValorCusto;
	private UnicoLabel labelAliquotaPercentualRedIcms;
	private UnicoLabel labelAliquotaReducaoIcmsNfcESat;
	private UnicoNumberField txtAliquotaReducaoIcmsNfcESat;
	private UnicoNumberField txtValorAliquotaReducaoIcmsNfcESat;
	private UnicoLabel labelIcmsSaida;
	private UnicoLabel labelCustoIndireto;
	private UnicoLabel labelCustoIndiretoInformativo;
	private UnicoLabel labelOutrosImpostos;
	private UnicoLabel labelPontoEquilibrio;
	private UnicoLabel labelCMV;
	private UnicoLabel labelOutrosImpostosInformativo;
	private UnicoLabel labelComissao;
	private UnicoLabel labelComissaoInformativo;

	/**
	 * Setters from here on keep model and screen in step: each writes the model property first,
	 * then the matching field, and none of them triggers a recalculation by itself.
	 */
	public void setValorICMSPisCofinsConhecimento(BigDecimal valor) {
		formacaoPreco.setValorIcmsPisCofinsConhecimento(valor);
		this.getTxtValorICMSPisCofinsConhecimento().setValor(valor);
	}

	public void setPercentualIcmsSaida(BigDecimal valor) {
		formacaoPreco.setPercentualIcmsSaida(valor);
		this.getTxtPercentualICMSSaida().setValor(valor);
	}

	public void setPercentualCustoIndireto(BigDecimal valor) {
		formacaoPreco.setPercentualCustoIndireto(valor);
		this.getTxtPercentualCustoIndireto().setValor(valor);
	}

	public void setPercentualOutrosImpostosPreco(BigDecimal valor) {
		formacaoPreco.setPercentualOutrosImpostosPreco(valor);
		this.getTxtPercentualOutrosImpostosPreco().setValor(valor);
	}

	public void setPercentualComissao(BigDecimal valor) {
		formacaoPreco.setPercentualComissao(valor);
		this.getTxtPercentualComissao().setValor(valor);
	}

	public void setPercentualLucro(BigDecimal valor) {
		formacaoPreco.setPercentualLucroAjustado(valor);
		this.getTxtPercentualLucroAjustado().setValor(valor);
	}

	/**
	 * Products whose COFINS CST is TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA get a zero output PIS/COFINS
	 * percentage in both the model and the field, whatever argument is passed. All other products
	 * take the argument.
	 */
	public void setPercentualPisCofinsSaida(BigDecimal valor){

		if(isZeraPisCofinsSaidaPorCst()){
			formacaoPreco.setPercentualPisCofinsSaida(BigDecimal.ZERO);
			this.getTxtPercentualPisCofinsSaida().setValor(BigDecimal.ZERO);
		} else {
			formacaoPreco.setPercentualPisCofinsSaida(valor);
			this.getTxtPercentualPisCofinsSaida().setValor(valor);
		}

	}

	/**
	 * Only the field changes here; the model's PIS/COFINS output value is left as it is. The same
	 * CST rule as above shows zero instead of the argument.
	 */
	public void setValorPisCofinsSaida(BigDecimal valor){

		if(isZeraPisCofinsSaidaPorCst()){
			this.getTxtValorPisCofinsSaida().setValor(BigDecimal.ZERO);
		} else {
			this.getTxtValorPisCofinsSaida().setValor(valor);
		}

	}

	/**
	 * Fills the abatement base as the price minus (ICMS output value minus NFC-e/SAT reduction
	 * value). Example: price 100.00, ICMS 18.00 and reduction 5.00 give 100.00 - (18.00 - 5.00) =
	 * 87.00. For the CST covered by isZeraPisCofinsSaidaPorCst the base is zero.
	 */
	public void setValorBaseAbatimentoIcmsSobrePisCofinsSaida(){

		if(isZeraPisCofinsSaidaPorCst()){
			this.getTxtBaseAbatimentoIcmsSobrePisCofinsSaida().setValor(BigDecimal.ZERO);
		} else {
			// When prices follow the calculation, the model's adjusted price is the base.
			if(atualizaPrecoVenda){
				this.getTxtBaseAbatimentoIcmsSobrePisCofinsSaida().setValor(formacaoPreco.getPrecoVendaAjustado().subtract(formacaoPreco.getValorIcmsSaida().subtract(formacaoPreco.getValorAliquotaReducaoIcmsNfcESat())));
			}else {
				// When the price is kept, the typed adjusted price is the base, falling back to
				// the model's adjusted price if the field is null or zero. Example: field 0 and
				// model 50.00 give a base built from 50.00.
				BigDecimal base = Util.bigDecimalNullOrZero(getTxtPrecoVendaAjustado().getValor()) ? formacaoPreco.getPrecoVendaAjustado() : getTxtPrecoVendaAjustado().getValor();
				this.getTxtBaseAbatimentoIcmsSobrePisCofinsSaida().setValor(base.subtract(formacaoPreco.getValorIcmsSaida().subtract(formacaoPreco.getValorAliquotaReducaoIcmsNfcESat())));
			}
		}

	}

	/**
	 * False when the product has no COFINS CST. Otherwise true only for
	 * TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA, so every other CST keeps the given PIS/COFINS values.
	 */
	private boolean isZeraPisCofinsSaidaPorCst() {
		boolean zera = false;
		zera = formacaoPreco.getProduto().getCstCofins() != null;
		if (zera) {
			zera = formacaoPreco.getProduto().getCstCofins().equals(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA);
		}
		return zera;
	}

	/**
	 * Same as the two-argument form, with the commission field left enabled.
	 */
	public void setComissao(BigDecimal valor) {
		this.setComissao(valor, true);
	}

	/**
	 * The enabled state matters later: buscaValoresPorFilial reads a disabled field's commission
	 * and, if it is nonzero, carries it into the model loaded for the newly selected branch.
	 */
	public void setComissao(BigDecimal valor, boolean habilitado) {
		formacaoPreco.setPercentualComissao(valor);
		this.getTxtPercentualComissao().setValor(valor);
		this.getTxtPercentualComissao().setEnabled(habilitado);
	}

	public void setPercentualLucroCalculado(BigDecimal valor){
		formacaoPreco.setPercentualLucroCalculado(valor);
		this.getTxtPercentualLucroCalculado().setValor(valor);
	}

	public void setPercentualLucroAjustado(BigDecimal valor){
		formacaoPreco.setPercentualLucroAjustado(valor);
		this.getTxtPercentualLucroAjustado().setValor(valor);
	}

	public void setPercentualDespesasVariaveisVenda(BigDecimal valor){
		formacaoPreco.setPercentualDespesasVariaveisVenda(valor);
		this.getTxtPercentualDespesasVariaveisVenda().setValor(valor);
	}

	/**
	 * Ignored while the ICMS output field is disabled, which habilitaIcmsSaida does when the model
	 * does not allow typing it. The rate already in the model then stays.
	 */
	public void setPercentualICMSSaida(BigDecimal valor){
		if (getTxtPercentualICMSSaida().isEnabled()) {
			formacaoPreco.setPercentualIcmsSaida(valor);
			this.getTxtPercentualICMSSaida().setValor(valor);
		}
	}

	public void setPercentualMarkupCalculado(BigDecimal valor){
		formacaoPreco.setPercentualMarkupCalculado(valor);
		this.getTxtPercentualMarkupCalculado().setValor(valor);
	}

	public void setPercentualMarkupAjustado(BigDecimal valor){
		formacaoPreco.setPercentualMarkupAjustado(valor);
		this.getTxtPercentualMarkupAjustado().setValor(valor);
	}

	public void setPrecoVendaAjustado(BigDecimal valor){
		formacaoPreco.setPrecoVendaAjustado(valor);
		this.getTxtPrecoVendaAjustado().setValor(valor);
	}

	/**
	 * Fixed-pauta setters write the model and the matching field in JanelaPrecificacaoPauta,
	 * creating that window on first use with the model's price precision and unit.
	 */
	public void setPrecoVendaAjustadoPauta1(BigDecimal valor) {
		formacaoPreco.setPrecoVendaAjustadoPauta1(valor);
		this.getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta1().setValor(valor);
	}

	public void setPrecoVendaAjustadoPauta2(BigDecimal valor) {
		formacaoPreco.setPrecoVendaAjustadoPauta2(valor);
		this.getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta2().setValor(valor);
	}

	public void setPrecoVendaAjustadoPauta3(BigDecimal valor) {
		formacaoPreco.setPrecoVendaAjustadoPauta3(valor);
		this.getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta3().setValor(valor);
	}

	public void setPrecoVendaAjustadoPauta4(BigDecimal valor) {
		formacaoPreco.setPrecoVendaAjustadoPauta4(valor);
		this.getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta4().setValor(valor);
	}

	public void setQuantidadePauta1(BigDecimal valor) {
		formacaoPreco.setQuantidadePauta1(valor);
		this.getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta1().setValor(valor);
	}

	public void setQuantidadePauta2(BigDecimal valor) {
		formacaoPreco.setQuantidadePauta2(valor);
		this.getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta2().setValor(valor);
	}

	public void setQuantidadePauta3(BigDecimal valor) {
		formacaoPreco.setQuantidadePauta3(valor);
		this.getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta3().setValor(valor);
	}

	public void setQuantidadePauta4(BigDecimal valor) {
		formacaoPreco.setQuantidadePauta4(valor);
		this.getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta4().setValor(valor);
	}

	/**
	 * Only the model changes here. atribuiValoresParaCampos later shows these percentages in the
	 * pauta window when the pauta table feature is off.
	 */
	public void setPercentualPauta1(BigDecimal valor) {
		formacaoPreco.setPercentualAjustadoPauta1(valor);
	}

	public void setPercentualPauta2(BigDecimal valor) {
		formacaoPreco.setPercentualAjustadoPauta2(valor);
	}

	public void setPercentualPauta3(BigDecimal valor) {
		formacaoPreco.setPercentualAjustadoPauta3(valor);
	}

	public void setPercentualPauta4(BigDecimal valor) {
		formacaoPreco.setPercentualAjustadoPauta4(valor);
	}

	/**
	 * Table form of the pautas: the same list goes to the model and to the table panel, so edits
	 * in the table affect the model's list object.
	 */
	public void setPautas(List<FormacaoPrecoPautaPreco> pautas) {
		formacaoPreco.setPautasPreco(pautas);
		this.getJanelaPrecificacaoPauta().getPanelPautas().setDadosTabela(pautas);
	}

	public void setCustoCompra(BigDecimal valor){
		formacaoPreco.setCustoCompra(valor);
		this.getTxtValorCustoCompra().setValor(valor);
	}

	public void setPercentualPrecoMinimoVenda(BigDecimal valor) {
		formacaoPreco.setPercentualPrecoMinimoVenda(valor);
		this.getTxtPercentualPrecoMinimoVenda().setValor(valor);
	}

	public void setPrecoMinimoVenda(BigDecimal valor) {
		formacaoPreco.setPrecoMinimoVenda(valor);
		this.getTxtPrecoMinimoVenda().setValor(valor);
	}

	public void setDataProgramada(LocalDate data){
		this.getEditDataProgramada().setLocalDate(data);
	}

	/**
	 * Most getters below read the screen fields, not the model, so they return what the user typed
	 * even before calcularValores copies it over.
	 */
	protected BigDecimal getPercentualReducaoICMSEntrada() {
		return this.getTxtPercentualReducaoICMSEntrada().getValor();
	}

	protected BigDecimal getPercentualDiferimentoICMSEntrada() {
		return this.getTxtPercentualDiferimentoICMSEntrada().getValor();
	}

	protected BigDecimal getFreteOutrasDespesas(){
		return this.getTxtValorFreteOutrasDespesas().getValor();
	}

	protected BigDecimal getICMSEntrada(){
		return this.getTxtPercentualICMSEntrada().getValor();
	}

	protected BigDecimal getICMSST(){
		return this.getTxtValorICMST().getValor();
	}

	protected BigDecimal getFcpST() {
		return this.getTxtValorFcpST().getValor();
	}

	protected BigDecimal getPercentualOutrosImpostosCusto(){
		return this.getTxtPercentualOutrosImpostosCusto().getValor();
	}

	protected BigDecimal getPercentualPisCofinsEntrada() {
		return this.getTxtPercentualPisCofinsEntrada().getValor();
	}

	protected BigDecimal getBasePisCofinsEntrada() {
		return this.getTxtBasePisCofinsEntrada().getValor();
	}

	protected BigDecimal getCustoIndireto() {
		return this.getTxtPercentualCustoIndireto().getValor();
	}

	protected BigDecimal getOutrosImpostosPreco() {
		return this.getTxtPercentualOutrosImpostosPreco().getValor();
	}

	protected BigDecimal getPercentualPisCofinsSaida() {
		return this.getTxtPercentualPisCofinsSaida().getValor();
	}

	protected BigDecimal getPercentualDespesasVariaveisVenda() {
		return this.getTxtPercentualDespesasVariaveisVenda().getValor();
	}

	protected BigDecimal getComissao() {
		return this.getTxtPercentualComissao().getValor();
	}

	protected BigDecimal getPercentualLucroCalculado(){
		return this.getTxtPercentualLucroCalculado().getValor();
	}

	protected BigDecimal getValorLucroCalculado(){
		return this.getTxtValorLucroCalculado().getValor();
	}

	protected BigDecimal getPercentualLucroAjustado(){
		return this.getTxtPercentualLucroAjustado().getValor();
	}

	protected BigDecimal getValorLucroAjustado(){
		return this.getTxtValorLucroAjustado().getValor();
	}

	protected BigDecimal getPrecoVendaAjustado(){
		return this.getTxtPrecoVendaAjustado().getValor();
	}

	protected BigDecimal getPrecoVendaAjustadoPauta1() {
		return this.getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta1().getValor();
	}

	protected BigDecimal getPrecoVendaAjustadoPauta2() {
		return this.getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta2().getValor();
	}

	protected BigDecimal getPrecoVendaAjustadoPauta3() {
		return this.getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta3().getValor();
	}

	protected BigDecimal getPrecoVendaAjustadoPauta4() {
		return this.getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta4().getValor();
	}

	protected BigDecimal getTxtQuantidadeMinimaPauta1() {
		return this.getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta1().getValor();
	}

	protected BigDecimal getTxtQuantidadeMinimaPauta2() {
		return this.getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta2().getValor();
	}

	protected BigDecimal getTxtQuantidadeMinimaPauta3() {
		return this.getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta3().getValor();
	}

	protected BigDecimal getTxtQuantidadeMinimaPauta4() {
		return this.getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta4().getValor();
	}

	protected List<FormacaoPrecoPautaPreco> getPautas() {
		return this.getJanelaPrecificacaoPauta().getPanelPautas().getDadosTabela();
	}

	protected BigDecimal getICMSSaida(){
		return this.getTxtPercentualICMSSaida().getValor();
	}

	/**
	 * Reads the model rather than the fields: the sum of the sale-side percentages at price
	 * precision, including the ICMS-over-PIS/COFINS abatement when property 877 of the model's
	 * branch is on.
	 */
	protected BigDecimal getPercentualTotal(){
		return formacaoPreco.getSomaPercentuaisPreco(isConsideraAbatimentoIcmsPisCofins(), getFormacaoPreco().getCasasDecimaisPreco());
	}

	protected BigDecimal getPercentualPrecoMinimoVenda() {
		return this.getTxtPercentualPrecoMinimoVenda().getValor();
	}

	protected BigDecimal getPrecoMinimoVenda() {
		return this.getTxtPrecoMinimoVenda().getValor();
	}

	/**
	 * Checks run in order and the first failure throws a user message: zero cost field, zero
	 * purchase cost, sale percentages above Util.CEM in margin mode, then zero adjusted price. The
	 * first two are skipped when property 665 of the model's branch is true.
	 */
	public void validarDados() throws UnicoMensagemUsuarioException {

		Filial filial = FilialRN.getInstance().buscarPorId(formacaoPreco.getIdFilial());
		// The property value is turned into text and parsed, so only a case-insensitive "true"
		// enables manual cost entry. Any other text counts as false.
		boolean preencherCustosManualmente = Boolean.parseBoolean(PropriedadeRN.getInstance().getPropriedade(filial, 665).toString());

		// Compared with compareTo, so 0.00 and 0 both count as zero.
		if (this.getTxtValorUltimaCompra().getValor().compareTo(BigDecimal.ZERO) == 0 && !preencherCustosManualmente) {
			// Average-cost mode throws its own message. Any other cost type falls through to the
			// generic message below.
			if(formacaoPreco.getTipoValorCalculoCusto() == TipoValorCalculoCusto.CUSTO_MEDIO){
				throw new UnicoMensagemUsuarioException(DecryptMessage.decryptWithFixedKey(""), DecryptMessage.decryptWithFixedKey(""));
			}
			throw new UnicoMensagemUsuarioException(DecryptMessage.decryptWithFixedKey(""), DecryptMessage.decryptWithFixedKey(""));
		}

		// Uses the model's computed purchase cost, which calcularValores refreshes before any save
		// path that has recalculated.
		if (formacaoPreco.getCustoCompra().compareTo(BigDecimal.ZERO) == 0 && !preencherCustosManualmente) {
			throw new UnicoMensagemUsuarioException(DecryptMessage.decryptWithFixedKey(""), DecryptMessage.decryptWithFixedKey(""));
		}
		// Only margin mode checks the total; markup mode accepts any sum. The sum uses the same
		// abatement switch as getPercentualTotal.
		if (isMargemContribuicao() && formacaoPreco.getSomaPercentuaisPreco(isConsideraAbatimentoIcmsPisCofins(), formacaoPreco.getCasasDecimaisPreco()).compareTo(Util.CEM) > 0) {
			throw new UnicoMensagemUsuarioException(DecryptMessage.decryptWithFixedKey(""), DecryptMessage.decryptWithFixedKey(""));
		}

		// With property 1027 true, a zero adjusted price passes validation.
		if(!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 1027)) {
			if (this.getPrecoVendaAjustado().compareTo(BigDecimal.ZERO) == 0) {
				throw new UnicoMensagemUsuarioException(DecryptMessage.decryptWithFixedKey(""), DecryptMessage.decryptWithFixedKey(""));
			}
		}

	}

	/**
	 * Reads property 877 for the model's branch. getFormCalculoPreco reads the same number for the
	 * context branch when deciding the PIS/COFINS row layout.
	 */
	public Boolean isConsideraAbatimentoIcmsPisCofins() {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(formacaoPreco.getIdFilial(), 877);
	}

	/**
	 * Created once with this panel as argument and shared by every digitable field.
	 */
	public KeyListener getKeyListenerCalculaValores() {
		if(keyListenerCalculaValores == null){
			keyListenerCalculaValores = new PanelFormacaoPrecoCalculaValoresListener(this);
		}

		return keyListenerCalculaValores;
	}

	/**
	 * Property 816 of the context branch. Every constructor negates it into atualizaPrecoVenda.
	 */
	public boolean isManterPrecoCalcularMargem() {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 816);
	}

	/**
	 * Sends a synthetic key release carrying the Enter character, with the adjusted price field as
	 * source, to the shared listener. Code can run the same handling as typing there.
	 */
	public void dispararEventoEdicaoPreco() {
		this.getKeyListenerCalculaValores().keyReleased(new KeyEvent(getTxtPrecoVendaAjustado(), 0, 0l, 0, 0, '\n'));
	}

	/**
	 * habilitaIcmsSaida replaces this text depending on whether ICMS output can be typed.
	 */
	private UnicoLabel getLabelIcmsSaida() {
		if(labelIcmsSaida == null){
			labelIcmsSaida = new UnicoLabel();
			labelIcmsSaida.setText(DecryptMessage.decryptWithFixedKey(""));
			labelIcmsSaida.setUtilizarSufixoLabel(false);
		}
		return labelIcmsSaida;
	}

	private UnicoLabel getLabelComissao() {
		if(labelComissao == null){
			labelComissao = new UnicoLabel(DecryptMessage.decryptWithFixedKey(""));
		}
		return labelComissao;
	}

	private UnicoLabel getLabelComissaoInformativo() {
		if(labelComissaoInformativo == null){
			labelComissaoInformativo = criaLabelInformativo(true, false);
		}
		return labelComissaoInformativo;
	}
	private UnicoLabel labelPontoEquilibrioInformativo;
	private UnicoLabel labelCMVInformativo;
	private UnicoLabel labelLucroCalculado;
	private UnicoLabel labelMarkupCalculado;
	private UnicoLabel labelInfMarkupCalculado;
	private UnicoLabel labelInfMarkupAjustado;
	private UnicoLabel labelLucroCaluladoInformativo;
	private UnicoLabel labelLucroAjustadoInformativo;
	private UnicoLabel labelFreteOutrasDespesas;
	private UnicoLabel labelFreteOutrasDespesasInformativo;
	private UnicoLabel labelPrecoMinimoInformativo;
	private UnicoLabel labelPercentualICMSSaida;
	private UnicoLabel labelPisCofins;
	private UnicoLabel labelPisCofinsInformativo;
	private UnicoLabel labelIPISaida;
	private UnicoLabel labelDespesasVariaveisVendaInformativo;
	private UnicoCheckBox chkRecalcularPrecoEmbalagem;
	private UnicoLabel labelLinkInformarRebaixa;

    private UnicoTextField txtNome;
	private UnicoNumberField txtValorComissao;
	private UnicoNumberField txtValorCustoCompra;
	private UnicoNumberField txtValorCustoAquisicao;
	private UnicoNumberField txtValorPontoEquilibrio;
	private UnicoNumberField txtValorCMV;
	private UnicoNumberField txtValorCustoIndireto;
	private UnicoNumberField txtValorDesconto;
	private UnicoNumberField txtValorRebaixa;
	private UnicoNumberField txtValorICMSEntrada;
	private UnicoNumberField txtValorIcmsSaida;
	private UnicoNumberField txtValorIPI;
	private UnicoNumberField txtBaseIPI;

	// Totalizadores da formação de preço
	private UnicoNumberField txtValorDespesasVariaveisVenda;
	private UnicoNumberField txtValorLucroCalculado;
	private UnicoNumberField txtValorLucroAjustado;
	private UnicoNumberField txtValorMarkupCalculado;
	private UnicoNumberField txtValorMarkupAjustado;
	private UnicoNumberField txtValorOutrosImpostosCusto;
	private UnicoNumberField txtValorLancamentoSpedCusto;
	private UnicoNumberField txtValorLancamentoSpedCustoDebito;
	private UnicoNumberField txtValorDiferencialIcmsAliquotaEntradaCusto;
	private UnicoNumberField txtPercentualDiferencialIcmsAliquotaEntradaCusto;

	private UnicoNumberField txtValorOutrosImpostosPreco;
	private UnicoNumberField txtPercentualComissao;
	private UnicoNumberField txtPercentualCustoIndireto;
	private UnicoNumberField txtPercentualICMSEntrada;
	private UnicoNumberField txtPercentualICMSSaida;
	private UnicoNumberField txtPercentualIPI;
	private UnicoNumberField txtPercentualDespesasVariaveisVenda;

	private UnicoNumberField txtPercentualLucroAtual;
	private UnicoNumberField txtPercentualLucroCalculado;
	private UnicoNumberField txtPercentualLucroAjustado;
	private UnicoNumberField txtPercentualMarkupCalculado;
	private UnicoNumberField txtPercentualMarkupAjustado;
	private UnicoNumberField txtPercentualOutrosImpostosCusto;
	private UnicoNumberField txtPercentualOutrosImpostosPreco;
	private UnicoNumberField txtPrecoVendaAjustado;

	private UnicoNumberField txtPrecoVendaAtual;
	private UnicoNumberField txtPrecoVenda;
	private UnicoNumberField txtPrecoPromocao;
	private UnicoNumberField txtPercentualMinimo;
	private UnicoNumberField txtPercentualMaximo;
	private UnicoNumberField txtPrecoMinimo;
	private UnicoNumberField txtPrecoMaximo;
	private UnicoNumberField txtPercentualReducaoICMSEntrada;
	private UnicoNumberField txtPercentualDiferimentoICMSEntrada;

	private UnicoNumberField txtValorCustoMedio;
	private UnicoNumberField txtValorFreteOutrasDespesas;
	private UnicoNumberField txtPercentualFreteOutrasDespesas;

	private UnicoNumberField txtPercentualICMST;
	private UnicoNumberField txtValorICMST;
	private UnicoNumberField txtPercentualFcpST;
	private UnicoNumberField txtValorFcpST;
	private UnicoNumberField txtValorUltimaCompra;
	private UnicoNumberField txtCustoAtualProduto;
	private UnicoNumberField txtCustoUltimaCompraAux;
	private UnicoNumberField txtValorOutrosValoresCusto;
	private UnicoNumberField txtPercentualOutrosValoresCusto;

	private UnicoNumberField txtPercentualCustoAdicional;
	private UnicoNumberField txtValorCustoAdicional;
	private UnicoNumberField txtPercentualPrecoMinimoVenda;
	private UnicoNumberField txtPrecoMinimoVenda;

	private UnicoNumberField txtValorFreteConhecimento;
	private UnicoNumberField txtValorVendor;
	private UnicoNumberField txtValorICMSPisCofinsConhecimento;
	private UnicoNumberField txtBasePisCofinsEntrada;
	private UnicoNumberField txtPercentualPisCofinsEntrada;
	private UnicoNumberField txtValorPisCofinsEntrada;
	private UnicoNumberField txtPercentualPisCofinsSaida;

	/**
	 * Starts disabled. When the value is nonzero, atribuiValoresParaCampos fills it and derives
	 * the matching percentage through calculaPercentualCustoAdicional.
	 */
	private UnicoNumberField getTxtValorCustoAdicional() {
		if (txtValorCustoAdicional == null) {
			txtValorCustoAdicional = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorCustoAdicional.setEnabled(false);
			
			configurarCampoDigitavel(txtValorCustoAdicional);
		}

		return txtValorCustoAdicional;
	}

	/**
	 * Typing a percentage asks FormacaoPrecoRN for the matching minimum price, then reloads every
	 * minimum-price field from the model. The shared recalculation listener, added by
	 * configurarCampoDigitavel, also receives the event.
	 */
	final UnicoNumberField getTxtPercentualPrecoMinimoVenda() {
		if (txtPercentualPrecoMinimoVenda == null) {
			txtPercentualPrecoMinimoVenda = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualPrecoMinimoVenda);

			txtPercentualPrecoMinimoVenda.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent evento) {
					// Computes from the model, then carregaValoresPrecoMinimoVenda recomputes the
					// minimum price from the adjusted price field and the stored percentage.
					FormacaoPrecoRN.getInstance().calcularValorPrecoMinimoVenda(formacaoPreco, getTxtPercentualPrecoMinimoVenda().getValor());
					carregaValoresPrecoMinimoVenda();
				};
			});

		}
		return txtPercentualPrecoMinimoVenda;
	}

	/**
	 * Inverse of the percentage field: the typed minimum price and the current adjusted price give
	 * the percentage, and then all minimum-price fields are reloaded from the model.
	 */
	final UnicoNumberField getTxtPrecoMinimoVenda() {
		if (txtPrecoMinimoVenda == null) {
			txtPrecoMinimoVenda = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPrecoMinimoVenda);

			txtPrecoMinimoVenda.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent evento) {
					FormacaoPrecoRN.getInstance().calcularPercentualPrecoMinimoVenda(formacaoPreco, getTxtPrecoMinimoVenda().getValor(),
							getTxtPrecoVendaAjustado().getValor());
					carregaValoresPrecoMinimoVenda();
				};
			});

		}
		return txtPrecoMinimoVenda;
	}

	/**
	 * Display only and left out of save validation. preencherPrecoPromocional fills it from the
	 * cached price lookup.
	 */
	private UnicoNumberField getTxtPrecoPromocao() {
		if (txtPrecoPromocao == null) {
			txtPrecoPromocao = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPrecoPromocao.setValidaComponenteAoGravar(false);
			txtPrecoPromocao.setEditable(false);
		}

		return txtPrecoPromocao;
	}

	/**
	 * Editable only when property 798 of the context branch is true. preencherInformacoesLucro
	 * keeps a nonzero value typed here and otherwise replaces it with the stored minimum for the
	 * current mode.
	 */
	public UnicoNumberField getTxtPercentualMinimo() {
		if (txtPercentualMinimo == null) {
			txtPercentualMinimo = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPercentualMinimo.setValidaComponenteAoGravar(false);
			txtPercentualMinimo.setEnabled(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					798));

			configurarCampoDigitavel(txtPercentualMinimo);
		}

		return txtPercentualMinimo;
	}

	public UnicoNumberField getTxtPercentualMaximo() {
		if (txtPercentualMaximo == null) {
			txtPercentualMaximo = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPercentualMaximo.setValidaComponenteAoGravar(false);
			txtPercentualMaximo.setEnabled(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					798));

			configurarCampoDigitavel(txtPercentualMaximo);
		}

		return txtPercentualMaximo;
	}

	/**
	 * Not editable. preencherInformacoesLucro sets it from PrecificacaoRN's minimum price for the
	 * current percentages and mode.
	 */
	private UnicoNumberField getTxtPrecoMinimo() {
		if (txtPrecoMinimo == null) {
			txtPrecoMinimo = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPrecoMinimo.setValidaComponenteAoGravar(false);
			txtPrecoMinimo.setEditable(false);
		}

		return txtPrecoMinimo;
	}

	private UnicoNumberField getTxtPrecoMaximo() {
		if (txtPrecoMaximo == null) {
			txtPrecoMaximo = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtPrecoMaximo.setValidaComponenteAoGravar(false);
			txtPrecoMaximo.setEditable(false);
		}

		return txtPrecoMaximo;
	}

	private UnicoLabel getLabelInformativoPrecoMinimo() {
		if (labelPrecoMinimoInformativo == null) {
			labelPrecoMinimoInformativo = criaLabelInformativo(true, false);
		}

		return labelPrecoMinimoInformativo;
	}

	/**
	 * Standard setup for editable numbers: size 12, two decimals (callers may override this
	 * afterwards), the shared recalculation listener, save validation taken from
	 * validarComponentesAoGravar at this moment, and setNaoReceberValorQuandoPossuirFoco(true).
	 */
	public void configurarCampoDigitavel(final UnicoNumberField campo) {
		campo.setTamanho(12);
		campo.setCasasDecimais(2);
		campo.addKeyListener(getKeyListenerCalculaValores());
		campo.setValidaComponenteAoGravar(validarComponentesAoGravar);
		// Set last so that every caller of this method gets it, including fields that are disabled
		// at creation.
		campo.setNaoReceberValorQuandoPossuirFoco(true);
	}

	/**
	 * setValorDefault is given PRECO_UlTIMA_COMPRA. setTipoValorCusto and getTipoValorCusto use
	 * the cached field directly, so they need the combo to exist already; getFormCalculoCusto or
	 * atribuiValoresParaCampos creates it.
	 */
	private UnicoEnumComboBox<TipoValorCalculoCusto> getComboTipoValorCusto() {
		if (comboTipoValorCusto == null) {
			comboTipoValorCusto = new UnicoEnumComboBox<TipoValorCalculoCusto>(TipoValorCalculoCusto.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoValorCusto.setValorDefault(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA);

			// Acts only on the SELECTED event. The DESELECTED event fired for the previous item is
			// ignored, so each switch is handled once.
			comboTipoValorCusto.addItemListener((e) -> {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Example: the field shows 12.50 as the last purchase price. Choosing
					// CUSTO_MEDIO saves 12.50 in ultimoValorCampoUltimaCompra and, with nothing
					// saved for average cost, shows the model's average cost, say 11.80. Choosing
					// the last purchase type again saves 11.80 and restores 12.50.
					if (comboTipoValorCusto.getValor().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
						ultimoValorCampoCustoMedio = getTxtValorUltimaCompra().getValor();

						if (ultimoValorCampoUltimaCompra.compareTo(BigDecimal.ZERO) == 0) {
							getTxtValorUltimaCompra().setValor(formacaoPreco.getPrecoUltimaCompra());
						} else {
							getTxtValorUltimaCompra().setValor(ultimoValorCampoUltimaCompra);
						}
					} else if (comboTipoValorCusto.getValor().equals(TipoValorCalculoCusto.CUSTO_MEDIO)) {
						// Mirror of the branch above: the last purchase figure is saved before the
						// average cost is shown.
						ultimoValorCampoUltimaCompra = getTxtValorUltimaCompra().getValor();

						if (ultimoValorCampoCustoMedio.compareTo(BigDecimal.ZERO) == 0) {
							getTxtValorUltimaCompra().setValor(formacaoPreco.getCustoMedio());
						} else {
							getTxtValorUltimaCompra().setValor(ultimoValorCampoCustoMedio);
						}

					}
					// The model's type follows the combo on every selection, including selections
					// made by atribuiValoresParaCampos.
					formacaoPreco.setTipoValorCalculoCusto((TipoValorCalculoCusto) getComboTipoValorCusto().getSelectedItem());
					// Recalculation runs only when the combo owns focus. Selections made by code
					// therefore do not start calcularValores, which itself selects the combo item
					// through atribuiValoresParaCampos at its end.
					if(getComboTipoValorCusto().isFocusOwner()) {
						calcularValores(false, true);
					}

				}
			});
		}
		return comboTipoValorCusto;
	}

	/**
	 * Enables or disables the typed cost inputs together. With zerar true it also clears them,
	 * their computed companions and read-only totals such as freight notes, vendor, PIS/COFINS
	 * entry and the SPED values, but not the cost field itself.
	 */
	private void enableDisableComponents(boolean habilitar, boolean zerar) {
		getTxtValorUltimaCompra().setEnabled(habilitar);
		getTxtValorDesconto().setEnabled(habilitar);
		getTxtPercentualFreteOutrasDespesas().setEnabled(habilitar);
		getTxtValorFreteOutrasDespesas().setEnabled(habilitar);
		getTxtPercentualICMST().setEnabled(habilitar);
		getTxtPercentualFcpST().setEnabled(habilitar);
		getTxtValorICMST().setEnabled(habilitar);
		getTxtValorDiferencialIcmsAliquotaEntradaCusto().setEnabled(habilitar);
		getTxtValorFcpST().setEnabled(habilitar);
		getTxtPercentualIPI().setEnabled(habilitar);
		getTxtValorIPI().setEnabled(habilitar);
		getTxtBaseIPI().setEnabled(habilitar);
		getTxtPercentualICMSEntrada().setEnabled(habilitar);
		getTxtPercentualReducaoICMSEntrada().setEnabled(habilitar);
		getTxtPercentualDiferimentoICMSEntrada().setEnabled(habilitar);
		getTxtPercentualPisCofinsEntrada().setEnabled(habilitar);
		getTxtPercentualOutrosImpostosCusto().setEnabled(habilitar);
		getTxtValorOutrosImpostosCusto().setEnabled(habilitar);
		getTxtPercentualOutrosValoresCusto().setEnabled(habilitar);
		getTxtValorOutrosValoresCusto().setEnabled(habilitar);

		// Only the average-cost path in configuraComponentesTipoCalculoCusto passes true, so
		// switching back to last purchase does not restore the cleared values.
		// atribuiValoresParaCampos reloads them from the model.
		if (zerar) {
			getTxtValorFreteOutrasDespesas().setValor(BigDecimal.ZERO);
			getTxtValorDesconto().setValor(BigDecimal.ZERO);
			getTxtPercentualFreteOutrasDespesas().setValor(BigDecimal.ZERO);
			getTxtValorFreteConhecimento().setValor(BigDecimal.ZERO);
			getTxtValorVendor().setValor(BigDecimal.ZERO);
			getTxtPercentualICMST().setValor(BigDecimal.ZERO);
			getTxtPercentualFcpST().setValor(BigDecimal.ZERO);
			getTxtValorICMST().setValor(BigDecimal.ZERO);
			getTxtValorFcpST().setValor(BigDecimal.ZERO);
			getTxtPercentualIPI().setValor(BigDecimal.ZERO);
			getTxtValorIPI().setValor(BigDecimal.ZERO);
			getTxtBaseIPI().setValor(BigDecimal.ZERO);
			getTxtPercentualICMSEntrada().setValor(BigDecimal.ZERO);
			getTxtValorICMSEntrada().setValor(BigDecimal.ZERO);
			getTxtPercentualReducaoICMSEntrada().setValor(BigDecimal.ZERO);
			getTxtPercentualDiferimentoICMSEntrada().setValor(BigDecimal.ZERO);
			getTxtValorICMSPisCofinsConhecimento().setValor(BigDecimal.ZERO);
			getTxtBasePisCofinsEntrada().setValor(BigDecimal.ZERO);
			getTxtPercentualPisCofinsEntrada().setValor(BigDecimal.ZERO);
			getTxtValorPisCofinsEntrada().setValor(BigDecimal.ZERO);
			getTxtPercentualOutrosImpostosCusto().setValor(BigDecimal.ZERO);
			getTxtValorOutrosImpostosCusto().setValor(BigDecimal.ZERO);
			getTxtValorLancamentoSpedCusto().setValor(BigDecimal.ZERO);
			getTxtValorLancamentoSpedCustoDebito().setValor(BigDecimal.ZERO);
			getTxtPercentualOutrosValoresCusto().setValor(BigDecimal.ZERO);
			getTxtValorOutrosValoresCusto().setValor(BigDecimal.ZERO);
			getTxtPercentualCustoAdicional().setValor(BigDecimal.ZERO);
			getTxtValorCustoAdicional().setValor(BigDecimal.ZERO);
			getTxtPercentualDiferencialIcmsAliquotaEntradaCusto().setValor(BigDecimal.ZERO);
			getTxtValorDiferencialIcmsAliquotaEntradaCusto().setValor(BigDecimal.ZERO);
		}
	}

	/**
	 * Runs at the start of each calcularValores. Average cost disables and clears every cost
	 * component. Otherwise property 589 of the context branch decides, except for origin 2, where
	 * only other taxes and other values are enabled.
	 */
	private void configuraComponentesTipoCalculoCusto() {
		if (getComboTipoValorCusto().getSelectedItem() == TipoValorCalculoCusto.CUSTO_MEDIO) {
			// Custo Medio.

			enableDisableComponents(false, true);
		} else {
			// The inputs are enabled exactly when property 589 is false, and nothing is cleared.
			if (origemChamada != 2) {
				enableDisableComponents(
						!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
								589),
						false);
			} else {
				// Origin 2 enables only these four and leaves every other input as
				// verificaDesabilitaCampos set it.
				getTxtPercentualOutrosImpostosCusto().setEnabled(true);
				getTxtValorOutrosImpostosCusto().setEnabled(true);
				getTxtPercentualOutrosValoresCusto().setEnabled(true);
				getTxtValorOutrosValoresCusto().setEnabled(true);
			}
		}

		// The ICMS differential percentage is editable in every mode other than average cost, even
		// when property 589 has disabled the other inputs.
		getTxtPercentualDiferencialIcmsAliquotaEntradaCusto()
				.setEnabled(getComboTipoValorCusto().getSelectedItem() == TipoValorCalculoCusto.CUSTO_MEDIO
								? false
								: true);
	}

	/**
	 * Four decimal places are set after configurarCampoDigitavel, which would otherwise have left
	 * two.
	 */
	final UnicoNumberField getTxtPercentualReducaoICMSEntrada() {
		if (txtPercentualReducaoICMSEntrada == null) {
			txtPercentualReducaoICMSEntrada = new UnicoNumberField(9, 4, XorStringDecoderA.decryptWithFixedKey(""));

			configurarCampoDigitavel(txtPercentualReducaoICMSEntrada);

			txtPercentualReducaoICMSEntrada.setCasasDecimais(4);
		}
		return txtPercentualReducaoICMSEntrada;
	}

	final UnicoNumberField getTxtPercentualDiferimentoICMSEntrada() {
		if (txtPercentualDiferimentoICMSEntrada == null) {
			txtPercentualDiferimentoICMSEntrada = new UnicoNumberField(9, 6, XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualDiferimentoICMSEntrada);
		}
		return txtPercentualDiferimentoICMSEntrada;
	}

	/**
	 * Editable only outside origin 2 and when property 589 of the context branch is false.
	 * enableDisableComponents can change this later.
	 */
	final UnicoNumberField getTxtValorDesconto() {
		if (txtValorDesconto == null) {
			txtValorDesconto = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorDesconto.setValor(BigDecimal.ZERO);
			txtValorDesconto
					.setEnabled(origemChamada != 2 && !PropriedadeRN
							.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
									589));

			configurarCampoDigitavel(txtValorDesconto);
		}
		return txtValorDesconto;
	}

	/**
	 * Disabled. Its value comes from the model, and the rebaixa window is opened by
	 * getLabelInformarRebaixa.
	 */
	protected UnicoNumberField getTxtValorRebaixa() {
		if (txtValorRebaixa == null) {
			txtValorRebaixa = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorRebaixa.setValor(BigDecimal.ZERO);
			txtValorRebaixa.setEnabled(false);

			configurarCampoDigitavel(txtValorRebaixa);
		}
		return txtValorRebaixa;
	}

	final UnicoNumberField getTxtPercentualPisCofinsEntrada() {
		if (txtPercentualPisCofinsEntrada == null) {
			txtPercentualPisCofinsEntrada = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));

			configurarCampoDigitavel(txtPercentualPisCofinsEntrada);
		}
		return txtPercentualPisCofinsEntrada;
	}

	/**
	 * Disabled. atribuiValoresParaCampos fills it from the model or with zero, depending on the
	 * origin and the entry percentage.
	 */
	private UnicoNumberField getTxtBasePisCofinsEntrada() {
		if (txtBasePisCofinsEntrada == null) {
			txtBasePisCofinsEntrada = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
			txtBasePisCofinsEntrada.setEnabled(false);

			configurarCampoDigitavel(txtBasePisCofinsEntrada);
		}
		return txtBasePisCofinsEntrada;
	}

	private UnicoNumberField getTxtPercentualPisCofinsSaida() {
		if (txtPercentualPisCofinsSaida == null) {
			txtPercentualPisCofinsSaida = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));

			configurarCampoDigitavel(txtPercentualPisCofinsSaida);
		}
		return txtPercentualPisCofinsSaida;
	}

	/**
	 * Not passed through configurarCampoDigitavel, so it has no recalculation listener and no
	 * change to its save validation. It only displays the model's entry PIS/COFINS value.
	 */
	private UnicoNumberField getTxtValorPisCofinsEntrada() {
		if (txtValorPisCofinsEntrada == null) {
			txtValorPisCofinsEntrada = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtValorPisCofinsEntrada.setCasasDecimais(2);
			txtValorPisCofinsEntrada.setNaoReceberValorQuandoPossuirFoco(true);
			txtValorPisCofinsEntrada.setValor(BigDecimal.ZERO);
			txtValorPisCofinsEntrada.setEnabled(false);
		}
		return txtValorPisCofinsEntrada;
	}

	/**
	 * Explicitly enabled after setup. desabilitarCamposDeImpostosTrazidosDoCadastroDeProdutos
	 * disables it when property 668 applies.
	 */
	final UnicoNumberField getTxtPercentualDespesasVariaveisVenda() {
		if (txtPercentualDespesasVariaveisVenda == null) {
			txtPercentualDespesasVariaveisVenda = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoDigitavel(txtPercentualDespesasVariaveisVenda);
			txtPercentualDespesasVariaveisVenda.setEnabled(true);
		}
		return txtPercentualDespesasVariaveisVenda;
	}
	private UnicoNumberField txtValorPisCofinsSaida;
	private UnicoNumberField txtBaseAbatimentoIcmsSobrePisCofinsSaida;

	// Panels
	private UnicoFormPanel<?> panelCentro;
	private UnicoFormPanel<?> panelSuperior;
	private UnicoFormPanel<?> panelCalculoCusto;
	private UnicoFormPanel<?> panelCalculoPreco;
	private UnicoForm formProduto;
	private UnicoForm formInformacoes;
	private UnicoForm formCalculoPreco;
	private UnicoForm formCalculoCusto;
	private UnicoLabel lbOrigemPreco;
	private UnicoLabel lbCustoUltimaCompra;
    private UnicoLabel lbDataUltimaComposicao;

	private UnicoTextField txtOrigemPreco;
	private UnicoTextField txtFamilia; // caso seja informado familia de produtos para o produto

	private UnicoNumberField txtPercentualLucroPrecoMinimo;
	private UnicoNumberField txtValorLucroPrecoMinimo;

	/**
	 * Configured, then disabled. atribuiValoresParaCampos shows the model's valorIpiSaida here and
	 * setValorIPISaida writes the same property.
	 */
	final UnicoNumberField getTxtValorDespesasVariaveisVenda() {
        if (txtValorDespesasVariaveisVenda == null) {
            txtValorDespesasVariaveisVenda = new UnicoNumberField("", XorStringDecoderA.decode(""));
            configurarCampoDigitavel(txtValorDespesasVariaveisVenda );
            txtValorDespesasVariaveisVenda.setEnabled(false);
            
        }
        return txtValorDespesasVariaveisVenda;
    }

	private UnicoNumberField getTxtValorPisCofinsSaida() {
		if (txtValorPisCofinsSaida == null) {
			txtValorPisCofinsSaida = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtValorPisCofinsSaida.setCasasDecimais(2);
			txtValorPisCofinsSaida.setNaoReceberValorQuandoPossuirFoco(true);
			txtValorPisCofinsSaida.setValor(BigDecimal.ZERO);
			txtValorPisCofinsSaida.setEnabled(false);
		}
		return txtValorPisCofinsSaida;
	}

	/**
	 * Display-only. setValorBaseAbatimentoIcmsSobrePisCofinsSaida fills it.
	 */
	private UnicoNumberField getTxtBaseAbatimentoIcmsSobrePisCofinsSaida() {
		if (txtBaseAbatimentoIcmsSobrePisCofinsSaida == null) {
			txtBaseAbatimentoIcmsSobrePisCofinsSaida = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtBaseAbatimentoIcmsSobrePisCofinsSaida.setCasasDecimais(2);
			txtBaseAbatimentoIcmsSobrePisCofinsSaida.setNaoReceberValorQuandoPossuirFoco(true);
			txtBaseAbatimentoIcmsSobrePisCofinsSaida.setValor(BigDecimal.ZERO);
			txtBaseAbatimentoIcmsSobrePisCofinsSaida.setEnabled(false);
		}
		return txtBaseAbatimentoIcmsSobrePisCofinsSaida;
	}

	/**
	 * Disabled, and filled by carregaValoresPrecoMinimoVenda.
	 */
	private UnicoNumberField getTxtPercentualLucroPrecoMinimo() {
		if (txtPercentualLucroPrecoMinimo == null) {
			txtPercentualLucroPrecoMinimo = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPercentualLucroPrecoMinimo.setValor(BigDecimal.ZERO);
			txtPercentualLucroPrecoMinimo.setEnabled(false);
			configurarCampoDigitavel(txtPercentualLucroPrecoMinimo);
		}
		return txtPercentualLucroPrecoMinimo;
	}

	private UnicoNumberField getTxtValorLucroPrecoMinimo() {
		if (txtValorLucroPrecoMinimo == null) {
			txtValorLucroPrecoMinimo = new UnicoNumberField("", XorStringDecoderA.decode(""));
			configurarCampoDigitavel(txtValorLucroPrecoMinimo);
			txtValorLucroPrecoMinimo.setEnabled(false);
		}
		return txtValorLucroPrecoMinimo;
	}

	/**
	 * Delegates to the model, so it fails if formacaoPreco has not been loaded.
	 */
	protected Produto getProduto() {
		return formacaoPreco.getProduto();
	}

	/**
	 * Loads the model only when none is held and the product is not null. A second call with
	 * another product changes nothing.
	 */
	public void setProduto(Produto produto) {
		if (produto != null && formacaoPreco == null) {
			formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(Contexto.getInstance().getSessao(), produto.getId());
		}
	}

	/**
	 * Adds the product header and the central panel, whose getters build every lazy sub-form, then
	 * packs all forms. It needs formacaoPreco loaded because the sub-forms read it.
	 */
	public void initComponents() {
		this.setBounds(5, 5, 5, 5);
		this.add(XorStringDecoderA.decode(""), getFormProduto(), true);
		this.add(XorStringDecoderA.decode(""), getPanelCentro(), true);
		packAllForms();
	}

	/**
	 * Layout depends on origin 2, prices per branch and the product family. The warning legend
	 * panel is created here with width 805 or 811, and later getPanelLegendaAviso(0) calls return
	 * that same panel.
	 */
	private UnicoForm getFormProduto() {
		if (formProduto == null) {
			boolean formChamadoPorConsulta = getOrigemChamada() == 2;
			formProduto = new UnicoForm(XorStringDecoderA.decode(""));
			formProduto.setMargem(5, 5, 5, 5);
			if (formChamadoPorConsulta) {
                // Origin 2 puts the note item quantity, conversion factor and total in the row
                // after the product name. The branch combo or the family field, when present,
                // starts that row; otherwise a 565-wide blank label fills the slot.
                formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPanelLegendaAviso(805), 0, false, true);
                formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 85, false, false);
                formProduto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 60, false, false);
                formProduto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 65,false, false);
                formProduto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 90, false, true);
				if (isHabilitaPrecoPorFilial()) {
					formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 85, false, false);
					formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtQuantidadeItemNota(), 15, false, false);
					formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtFatorConversaoItemNota(), 15, false,false);
					formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtQuantidadeTotalItemNota(), 16,false, true);
					if (isTemFamilia()){
						formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFamilia(), 85, false, false);
					}
				} else {
					if (isTemFamilia()) {
						formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFamilia(), 85, false, false);
						formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtQuantidadeItemNota(), 15, false, false);
						formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtFatorConversaoItemNota(), 15, false,false);
						formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtQuantidadeTotalItemNota(), 16,false, true);
					} else {
                        formProduto.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(""), 565, false,false);
                        formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtQuantidadeItemNota(), 15, false, false);
                        formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtFatorConversaoItemNota(), 15, false,false);
                        formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtQuantidadeTotalItemNota(), 16,false, true);
					}
				}
			} else {
                // Other origins show no note quantities. The branch combo and the family field
                // share one row only when both apply; otherwise each present one gets a full row.
                formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPanelLegendaAviso(811), 0, false, true);
				formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 135, false, true);
				if (isTemFamilia() && isHabilitaPrecoPorFilial()) {
					formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 64, false, false);
					formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFamilia(), 64, false,true);
				} else {
					if (isHabilitaPrecoPorFilial()) {
						formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(),135, false, true);
					}
					if (isTemFamilia()) {
						formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFamilia(), 135,false, true);
					}
				}
			}
		}
		return formProduto;
	}

	/**
	 * Stacks the top information panel, the cost panel and the price panel. Building it builds all
	 * three and their forms.
	 */
	private UnicoFormPanel<?> getPanelCentro() {
		if (panelCentro == null) {
			panelCentro = new UnicoFormPanel<>(0);
			panelCentro.add(XorStringDecoderA.decode(""), getPanelSuperior(), true);
			panelCentro.add(XorStringDecoderA.decode(""), getPanelCalculoCusto(), false);
			panelCentro.add(XorStringDecoderA.decode(""), getPanelCalculoPreco(), false);
		}
		return panelCentro;
	}

	/**
	 * Property 590 and the programming switch are read once here, and they fix the information
	 * form's layout.
	 */
	private UnicoFormPanel<?> getPanelSuperior() {
		if (panelSuperior == null) {
			panelSuperior = new UnicoFormPanel<>(0);
			boolean liberaImediatamente = isLiberaImediatamentePrecosProgramados();
			boolean habilitaProgramacao = isHabilitaProgramarPreco();
			panelSuperior.add(XorStringDecoderA.decode(""), getFormInformacoes(habilitaProgramacao, liberaImediatamente), true);
		}
		return panelSuperior;
	}

	private UnicoFormPanel<?> getPanelCalculoCusto() {
		if (panelCalculoCusto == null) {
			panelCalculoCusto = new UnicoFormPanel<>(0);
			panelCalculoCusto.setTitulo(XorStringDecoderA.decode(""));
			panelCalculoCusto.add(XorStringDecoderA.decode(""), getFormCalculoCusto(), false);
		}
		return panelCalculoCusto;
	}

	private UnicoFormPanel<?> getPanelCalculoPreco() {
		if (panelCalculoPreco == null) {
			panelCalculoPreco = new UnicoFormPanel<>(0);
			panelCalculoPreco.setTitulo(XorStringDecoderA.decode(""));
			panelCalculoPreco.add(XorStringDecoderA.decode(""), getFormCalculoPreco(), false);
		}
		return panelCalculoPreco;
	}

	/**
	 * The arguments are used only on the first call. Column widths depend on whether a promotion
	 * is active, and on whether the last-composition date is shown, which happens unless
	 * programming is enabled without immediate release.
	 */
	private UnicoForm getFormInformacoes(boolean habilitaProgramacao, boolean liberaImediatamente) {
		if (formInformacoes == null) {
			formInformacoes = new UnicoForm(XorStringDecoderA.decode(""));
			formInformacoes.setAlignmentLabel(2);
			formInformacoes.setMargem(10, 10, 10, 10);
			// A promotion counts as active when the promotional price, rounded to six decimals
			// HALF_EVEN, differs from zero. For example 0.0000004 rounds to 0.000000 and counts as
			// none. This runs getProdutoPreco, so the price lookup happens while the panel is
			// being built.
			boolean temPromocao = getProdutoPreco().getPrecoPromocao().setScale(6, RoundingMode.HALF_EVEN).compareTo(BigDecimal.ZERO.setScale(6, RoundingMode.HALF_EVEN)) != 0;
			if (habilitaProgramacao && !liberaImediatamente) {
				if (temPromocao) {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getLbOrigemPreco(),360, false, false);
				} else {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getLbOrigemPreco(),455, false, false);
				}
			} else {
				if (temPromocao) {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getLbOrigemPreco(),255, false, false);
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getLbDataUltimaComposicao(),100, false, false);
				} else {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getLbOrigemPreco(),355, false, false);
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getLbDataUltimaComposicao(),100, false, false);
				}
			}

			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 93, false, false);
			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getLbCustoUltimaCompra(),110, false, false);
			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 94, false, false);
			// Without a promotion this label ends the first row. With one, the promotion label
			// below ends it instead.
			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 90, false, !temPromocao);
			if (temPromocao) {
				formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 88, false, true);
			}
			// The second row mirrors the first: the cost origin text, optionally the composition
			// date, then purchase date, cost, average cost, current price and, when active, the
			// promotion price.
			if (habilitaProgramacao && !liberaImediatamente) {
				if (temPromocao) {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtOrigemCusto(),59, 2, false, false);
				} else {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtOrigemCusto(), 75, 2,false, false);
				}
			} else {
				if (temPromocao) {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtOrigemCusto(),42, 2, false, false);
				} else {
					formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtOrigemCusto(), 58, 2,false, false);
				}
				formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getEditDataUltimaComposicaoPreco(),15, false, false);
			}
			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getEditDataPreco(),15, false, false);
			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCustoUltimaCompraAux(),17, false, false);
			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorCustoMedio(), 15,
					false, false);
			formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPrecoVendaAtual(),
					15, false, false);
			if (temPromocao) {
				formInformacoes.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPrecoPromocao(), 15, false,
						false);
			}
		}
		return formInformacoes;
	}

	private ButtonGroup buttonGroupTipoPreco;

	private UnicoNumberField txtQuantidadeItemNota;
	private UnicoNumberField txtFatorConversaoItemNota;
	private UnicoNumberField txtQuantidadeTotalItemNota;

	/**
	 * Informative label getters each cache one label. criaLabelInformativo chooses its text and
	 * colour from the two flags.
	 */
	private UnicoLabel getLabelPontoEquilibrioInformativo() {

		if (labelPontoEquilibrioInformativo == null) {

			labelPontoEquilibrioInformativo = criaLabelInformativo(true, true);

		}
		return labelPontoEquilibrioInformativo;

	}

	private UnicoLabel getLabelCMVInformativo() {

		if (labelCMVInformativo == null) {

			labelCMVInformativo = criaLabelInformativo(true, true);

		}
		return labelCMVInformativo;

	}

	private UnicoLabel getLabelCustoIndireto() {

		if (labelCustoIndireto == null) {

			labelCustoIndireto = new UnicoLabel(XorStringDecoderA.decode(""));

		}
		return labelCustoIndireto;

	}

	private UnicoLabel getLabelCustoIndiretoInformativo() {

		if (labelCustoIndiretoInformativo == null) {

			labelCustoIndiretoInformativo = criaLabelInformativo(true, false);

		}
		return labelCustoIndiretoInformativo;

	}

	private UnicoLabel getLabelLucroCalculado() {
		if (labelLucroCalculado == null) {
			labelLucroCalculado = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelLucroCalculado;
	}

	private UnicoLabel getLabelMarkupCalculado() {
		if (labelMarkupCalculado == null) {
			labelMarkupCalculado = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelMarkupCalculado;
	}

	private UnicoLabel getLabelInformativoMarkupAjustado() {
		if (labelInfMarkupAjustado == null) {
			labelInfMarkupAjustado = criaLabelInformativo(true, true);
		}
		return labelInfMarkupAjustado;
	}

	private UnicoLabel getLabelLucroCalculadoInformativo() {

		if (labelLucroCaluladoInformativo == null) {

			labelLucroCaluladoInformativo = criaLabelInformativo(true, true);

		}
		return labelLucroCaluladoInformativo;

	}

	private UnicoLabel getLabelLucroAjustadoInformativo() {
		if (labelLucroAjustadoInformativo == null) {
			labelLucroAjustadoInformativo = criaLabelInformativo(true, true);
		}
		return labelLucroAjustadoInformativo;
	}

	private UnicoLabel getLabelOutrosImpostos() {

		if (labelOutrosImpostos == null) {

			labelOutrosImpostos = new UnicoLabel(XorStringDecoderA.decode(""));

		}
		return labelOutrosImpostos;

	}

	private UnicoLabel getLabelPontoEquilibrio() {

		if (labelPontoEquilibrio == null) {

			labelPontoEquilibrio = new UnicoLabel(XorStringDecoderA.decode(""));

		}
		return labelPontoEquilibrio;

	}

	/**
	 * Obtem labelCMV
	 */
	private UnicoLabel getLabelCMV() {

		if (labelCMV == null) {

			labelCMV = new UnicoLabel(XorStringDecoderA.decode(""));

		}
		return labelCMV;

	}

	private UnicoLabel getLabelOutrosImpostosInformativo() {

		if (labelOutrosImpostosInformativo == null) {

			labelOutrosImpostosInformativo = criaLabelInformativo(true, false);

		}
		return labelOutrosImpostosInformativo;

	}

	private UnicoLabel getLabelPisCofins() {

		if (labelPisCofins == null) {

			labelPisCofins = new UnicoLabel(XorStringDecoderA.decode(""));

		}
		return labelPisCofins;

	}

	private UnicoLabel getLabelDespesasVariaveisVenda() {
		if (labelIPISaida == null) {

			labelIPISaida = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelIPISaida;
	}

	private UnicoLabel getLabelPisCofinsInformativo() {

		if (labelPisCofinsInformativo == null) {

			labelPisCofinsInformativo = criaLabelInformativo(true, false);

		}
		return labelPisCofinsInformativo;

	}

	private UnicoLabel getLabelDespesasVariaveisVendaInformativo() {
		if (labelDespesasVariaveisVendaInformativo == null) {

			labelDespesasVariaveisVendaInformativo = criaLabelInformativo(true, false);

		}
		return labelDespesasVariaveisVendaInformativo;

	}

	/**
	 * This method initializes chkRecalcularPrecoEmbalagem
	 * 
	 * @return br.telnerio.desktop.UnicoCheckBox
	 */
	private UnicoCheckBox getChkRecalcularPrecoEmbalagem() {

		// Empty caption. The describing label is added beside it in getFormCalculoPreco.
		if (chkRecalcularPrecoEmbalagem == null) {

			chkRecalcularPrecoEmbalagem = new UnicoCheckBox("");

			// Each toggle records the choice in the model and, when checked, recalculates the
			// packaging prices at once from the current adjusted price field.
			chkRecalcularPrecoEmbalagem.addActionListener(evento -> recalcularPrecosEmbalagens());

		}
		return chkRecalcularPrecoEmbalagem;

	}

	/**
	 * This method initializes labelLinkInformarRebaixa
	 * 
	 * @return br.telnerio.desktop.UnicoLabel
	 */
	private UnicoLabel getLabelInformarRebaixa() {
		// Link-style label; a click opens the rebaixa window, which is built on first use with the
		// product and the branch list.
		if (labelLinkInformarRebaixa == null) {
			labelLinkInformarRebaixa = new UnicoLabel();
			labelLinkInformarRebaixa.setLinkText(true);
			labelLinkInformarRebaixa.setText(XorStringDecoderA.decode(""));
			labelLinkInformarRebaixa.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evento) {
					informarRebaixa();
				}

			});
		}

		// The foreground colour is applied on every call, not only at creation.
		labelLinkInformarRebaixa.setForeground(Color.BLUE);

		return labelLinkInformarRebaixa;
	}

	private UnicoLabel getLabelFreteOutrasDespesas() {

		if (labelFreteOutrasDespesas == null) {

			labelFreteOutrasDespesas = new UnicoLabel(XorStringDecoderA.decode(""));

		}
		return labelFreteOutrasDespesas;

	}

	private UnicoLabel getLabelFreteOutrasDespesasInformativo() {

		if (labelFreteOutrasDespesasInformativo == null) {

			labelFreteOutrasDespesasInformativo = criaLabelInformativo(true, false);

		}
		return labelFreteOutrasDespesasInformativo;

	}

	/**
	 * This method initializes txtNome
	 * 
	 * @return br.telnerio.desktop.UnicoTextField
	 */
	private UnicoTextField getTxtNome() {
		// Its size is the product code length plus the name length, because the field shows code,
		// a separator and name together.
		if (txtNome == null) {
			txtNome = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho() + Dominio.NOME_PRODUTO.getTamanho(),
					XorStringDecoderA.decode(""));
			txtNome.setEnabled(false);
		}
		return txtNome;
	}

	/**
	 * This method initializes txtFamilia
	 * 
	 * @return br.telnerio.desktop.UnicoTextField
	 */
	private UnicoTextField getTxtFamilia() {
		if (txtFamilia == null) {
			txtFamilia = new UnicoTextField(80, XorStringDecoderA.decode(""));
			txtFamilia.setEnabled(false);
		}
		return txtFamilia;
	}

	/**
	 * This method initializes txtPercentualICMSSaida
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	private UnicoNumberField getTxtPercentualICMSSaida() {

		if (txtPercentualICMSSaida == null) {

			txtPercentualICMSSaida = new UnicoNumberField("", XorStringDecoderA.decode(""));

			configurarCampoDigitavel(txtPercentualICMSSaida);

		}
		return txtPercentualICMSSaida;

	}

	/**
	 * This method initializes txtPercentualCustoIndireto
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	private UnicoNumberField getTxtPercentualCustoIndireto() {
		if (txtPercentualCustoIndireto == null) {

			txtPercentualCustoIndireto = new UnicoNumberField("", XorStringDecoderA.decode(""));
			configurarCampoDigitavel(txtPercentualCustoIndireto);
		}
		return txtPercentualCustoIndireto;
	}

	/**
	 * This method initializes txtPercentualOutrosImpostosPreco
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	private UnicoNumberField getTxtPercentualOutrosImpostosPreco() {
		if (txtPercentualOutrosImpostosPreco == null) {
			txtPercentualOutrosImpostosPreco = new UnicoNumberField("", XorStringDecoderA.decode(""));
			configurarCampoDigitavel(txtPercentualOutrosImpostosPreco);
		}
		return txtPercentualOutrosImpostosPreco;
	}

	/**
	 * This method initializes txtPercentualComissao
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	private UnicoNumberField getTxtPercentualComissao() {

		if (txtPercentualComissao == null) {

			txtPercentualComissao = new UnicoNumberField("", XorStringDecoderA.decode("")) {

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
				}

			};

			configurarCampoDigitavel(txtPercentualComissao);

		}
		return txtPercentualComissao;

	}

	/**
	 * This method initializes txtPercentualLucroCalculado
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	final UnicoNumberField getTxtPercentualLucroCalculado() {
		if (txtPercentualLucroCalculado == null) {
			txtPercentualLucroCalculado = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPercentualLucroCalculado.setComportamentoAtual(0);
			configurarCampoDigitavel(txtPercentualLucroCalculado);
		}
		return txtPercentualLucroCalculado;
	}

	/**
	 * This method initializes txtPercentualLucroAjustado
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	private UnicoNumberField getTxtPercentualLucroAjustado() {
		if (txtPercentualLucroAjustado == null) {
			txtPercentualLucroAjustado = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPercentualLucroAjustado.setValor(BigDecimal.ZERO);
			txtPercentualLucroAjustado.setEnabled(false);
			configurarCampoDigitavel(txtPercentualLucroAjustado);
		}
		return txtPercentualLucroAjustado;
	}

	/**
	 * This method initializes txtPercentualMarkupCalculado
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	final UnicoNumberField getTxtPercentualMarkupCalculado() {
		if (txtPercentualMarkupCalculado == null) {
			txtPercentualMarkupCalculado = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPercentualMarkupCalculado.setComportamentoAtual(0);
			configurarCampoDigitavel(txtPercentualMarkupCalculado);
		}
		return txtPercentualMarkupCalculado;
	}

	/**
	 * This method initializes txtPercentualMarkupAjustado
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	private UnicoNumberField getTxtPercentualMarkupAjustado() {
		if (txtPercentualMarkupAjustado == null) {
			txtPercentualMarkupAjustado = new UnicoNumberField("", XorStringDecoderA.decode("")) {

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
				}

			};
			txtPercentualMarkupAjustado.setEnabled(false);
			configurarCampoDigitavel(txtPercentualMarkupAjustado);
		}
		return txtPercentualMarkupAjustado;
	}

	/**
	 * This method initializes txtPrecoVendaAjustado
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	final UnicoNumberField getTxtPrecoVendaAjustado() {
		// Six decimals are set after configurarCampoDigitavel, until setCasasDecimaisPreco applies
		// the model's price precision.
		if (txtPrecoVendaAjustado == null) {
			txtPrecoVendaAjustado = new UnicoNumberField("", XorStringDecoderA.decode(""));
			configurarCampoDigitavel(txtPrecoVendaAjustado);
			txtPrecoVendaAjustado.setCasasDecimais(6);
		}
		return txtPrecoVendaAjustado;
	}

	/**
	 * This method initializes txtPercentualOutrosImpostosCusto
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	final UnicoNumberField getTxtPercentualOutrosImpostosCusto() {
		if (txtPercentualOutrosImpostosCusto == null) {
			txtPercentualOutrosImpostosCusto = new UnicoNumberField("", XorStringDecoderA.decode(""));
			configurarCampoDigitavel(txtPercentualOutrosImpostosCusto);
		}
		return txtPercentualOutrosImpostosCusto;
	}

	/**
	 * Note item quantity fields are display-only with six decimals and no recalculation listener.
	 * Nothing in this class sets them after their initial zero.
	 */
	protected UnicoNumberField getTxtQuantidadeItemNota() {
		if (txtQuantidadeItemNota == null) {
			txtQuantidadeItemNota = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtQuantidadeItemNota.setTamanho(12);
			txtQuantidadeItemNota.setCasasDecimais(6);
			txtQuantidadeItemNota.setEnabled(false);
			txtQuantidadeItemNota.setValor(0);
		}
		return txtQuantidadeItemNota;
	}

	protected UnicoNumberField getTxtFatorConversaoItemNota() {
		if (txtFatorConversaoItemNota == null) {
			txtFatorConversaoItemNota = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtFatorConversaoItemNota.setTamanho(12);
			txtFatorConversaoItemNota.setCasasDecimais(6);
			txtFatorConversaoItemNota.setEnabled(false);
			txtFatorConversaoItemNota.setValor(0);
		}
		return txtFatorConversaoItemNota;
	}

	protected UnicoNumberField getTxtQuantidadeTotalItemNota() {
		if (txtQuantidadeTotalItemNota == null) {
			txtQuantidadeTotalItemNota = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtQuantidadeTotalItemNota.setTamanho(12);
			txtQuantidadeTotalItemNota.setCasasDecimais(6);
			txtQuantidadeTotalItemNota.setEnabled(false);
			txtQuantidadeTotalItemNota.setValor(0);
		}
		return txtQuantidadeTotalItemNota;
	}

	private ButtonGroup getButtonGroupTipoPreco() {
		if (buttonGroupTipoPreco == null) {
			buttonGroupTipoPreco = new ButtonGroup();
		}
		return buttonGroupTipoPreco;
	}

	/**
	 * This method initializes txtPrecoVenda
	 * 
	 * @return br.telnerio.desktop.UnicoNumberField
	 */
	private UnicoNumberField getTxtPrecoVendaCalculado() {
		// Cached in txtPrecoVenda. It shows either the model's adjusted price or a suggested
		// price, as chosen by preencherInformacoesLucro.
		if (txtPrecoVenda == null) {
			txtPrecoVenda = new UnicoNumberField("");
			txtPrecoVenda.setCasasDecimais(2);
			txtPrecoVenda.setValor(BigDecimal.ZERO);
			txtPrecoVenda.setEnabled(false);
		}
		return txtPrecoVenda;
	}

	private UnicoNumberField getTxtValorICMSEntrada() {
		if (txtValorICMSEntrada == null) {
			txtValorICMSEntrada = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtValorICMSEntrada.setCasasDecimais(2);
			txtValorICMSEntrada.setValor(BigDecimal.ZERO);
			txtValorICMSEntrada.setEnabled(false);
		}
		return txtValorICMSEntrada;
	}

	private UnicoNumberField getTxtValorICMSPisCofinsConhecimento() {
		if (txtValorICMSPisCofinsConhecimento == null) {
			txtValorICMSPisCofinsConhecimento = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtValorICMSPisCofinsConhecimento.setCasasDecimais(2);
			txtValorICMSPisCofinsConhecimento.setValor(BigDecimal.ZERO);
			txtValorICMSPisCofinsConhecimento.setEnabled(false);
		}
		return txtValorICMSPisCofinsConhecimento;
	}

	private UnicoNumberField getTxtValorFreteConhecimento() {
		if (txtValorFreteConhecimento == null) {
			txtValorFreteConhecimento = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtValorFreteConhecimento.setCasasDecimais(2);
			txtValorFreteConhecimento.setValor(BigDecimal.ZERO);
			txtValorFreteConhecimento.setEnabled(false);
		}
		return txtValorFreteConhecimento;
	}

	private UnicoNumberField getTxtValorVendor() {
		if (txtValorVendor == null) {
			txtValorVendor = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtValorVendor.setCasasDecimais(2);
			txtValorVendor.setValor(BigDecimal.ZERO);
			txtValorVendor.setEnabled(false);
		}
		return txtValorVendor;
	}

	/**
	 * Result of FormacaoPrecoRN.calcularCustoCompra. It is shown read-only, and validarDados
	 * checks the model's copy of it.
	 */
	protected UnicoNumberField getTxtValorCustoCompra() {
		if (txtValorCustoCompra == null) {
			txtValorCustoCompra = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtValorCustoCompra.setCasasDecimais(2);
			txtValorCustoCompra.setValor(BigDecimal.ZERO);
			txtValorCustoCompra.setEnabled(false);
		}
		return txtValorCustoCompra;
	}

	private UnicoPanel panelLegendaAviso;
	private JLabel labelLegendaAviso;

	/**
	 * getFormCalculoPreco sets it to true when a sale packaging exists.
	 */
	private boolean produtoTemEmbalagem = false;
	/**
	 * Branches for the rebaixa window. getIdsFiliais falls back to the context branch and returns
	 * a clone.
	 */
	private Long[] idsFiliais;

	/**
	 * Lazy cache of sale packagings. getEmbalagens fills it once and setEmbalagens replaces it.
	 */
	private List<Embalagem> embalagens;
	/**
	 * Cached price lookup used for the promotion check and the promotion field. It is fetched
	 * once, so later branch or date changes do not refresh it.
	 */
	ProdutoPreco produtoPreco;

	/**
	 * True only in the constructor that receives a FormacaoPreco. In that case
	 * buscaValoresPorFilial keeps the given model instead of loading one for the new branch.
	 */
	private boolean naoGravarNoBanco; 

	/**
	 * Reloads the model for another branch while carrying over values the user entered: the four
	 * fixed pautas and their quantities, the pauta table, entry ICMS for origin 2 with prices per
	 * branch, and a nonzero commission from a disabled field. It then reapplies product tax
	 * defaults and refreshes the screen and the decimals.
	 */
	public void buscaValoresPorFilial(Long idFilial) {

		BigDecimal percentualCasasDecimaisDespesaLiquida = BigDecimal.ZERO;
		BigDecimal valorCasasDecimaisDespesaLiquida = BigDecimal.ZERO;
		BigDecimal percentualComissao = BigDecimal.ZERO;

		// Entry ICMS percentage and value are taken from the current model only for origin 2 with
		// prices per branch, and are written back into the new model further down.
		if ((origemChamada == 2) && (isHabilitaPrecoPorFilial())) {
			percentualCasasDecimaisDespesaLiquida = formacaoPreco.getPercentualIcmsEntrada();
			valorCasasDecimaisDespesaLiquida = formacaoPreco.getValorIcmsEntrada();
		}

		// A disabled commission field's value is captured before the reload. In this class,
		// setComissao(valor, false) is what disables that field.
		if (!getTxtPercentualComissao().isEnabled()) {
			percentualComissao = getTxtPercentualComissao().getValor();
		}

		// MONTA FORMACAO PRECO COM DADOS DO PRODUTO NA FILIAL SELECIONADA
		BigDecimal precoVendaAjustadoPauta1 = this.formacaoPreco.getPrecoVendaAjustadoPauta1();
		BigDecimal precoVendaAjustadoPauta2 = this.formacaoPreco.getPrecoVendaAjustadoPauta2();
		BigDecimal precoVendaAjustadoPauta3 = this.formacaoPreco.getPrecoVendaAjustadoPauta3();
		BigDecimal precoVendaAjustadoPauta4 = this.formacaoPreco.getPrecoVendaAjustadoPauta4();

		BigDecimal quantidadePauta1 = this.formacaoPreco.getQuantidadePauta1();
		BigDecimal quantidadePauta2 = this.formacaoPreco.getQuantidadePauta2();
		BigDecimal quantidadePauta3 = this.formacaoPreco.getQuantidadePauta3();
		BigDecimal quantidadePauta4 = this.formacaoPreco.getQuantidadePauta4();

		// Pauta values are read from the current model before it is replaced and written back into
		// the new one, so a branch change keeps them.
		List<FormacaoPrecoPautaPreco> pautasPreco = this.formacaoPreco.getPautasPreco();

		// With naoGravarNoBanco the same object stays and simply receives the carried-over values.
		if (!naoGravarNoBanco) {
			this.formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(
					Contexto.getInstance().getSessao().getFilial(), idFilial, getIdProduto());
		}

		this.formacaoPreco.setPrecoVendaAjustadoPauta1(precoVendaAjustadoPauta1);
		this.formacaoPreco.setPrecoVendaAjustadoPauta2(precoVendaAjustadoPauta2);
		this.formacaoPreco.setPrecoVendaAjustadoPauta3(precoVendaAjustadoPauta3);
		this.formacaoPreco.setPrecoVendaAjustadoPauta4(precoVendaAjustadoPauta4);

		this.formacaoPreco.setQuantidadePauta1(quantidadePauta1);
		this.formacaoPreco.setQuantidadePauta2(quantidadePauta2);
		this.formacaoPreco.setQuantidadePauta3(quantidadePauta3);
		this.formacaoPreco.setQuantidadePauta4(quantidadePauta4);

		this.formacaoPreco.setPautasPreco(pautasPreco);

		if ((origemChamada == 2) && (isHabilitaPrecoPorFilial())) {
			formacaoPreco.setPercentualIcmsEntrada(percentualCasasDecimaisDespesaLiquida);
			formacaoPreco.setValorIcmsEntrada(valorCasasDecimaisDespesaLiquida);
		}

		// Se o valor do campo Percentual de Comissão foi informado, passa este valor para a calculadora
		if (!Util.bigDecimalNullOrZero(percentualComissao)) {
			// Example: a disabled field showing 3.00 overrides the 5.00 stored for the new branch;
			// a disabled field showing 0 keeps the branch's own value.
			formacaoPreco.setPercentualComissao(percentualComissao);
		}

		// Product-record tax defaults are reapplied to the new model before the screen refresh,
		// when property 668 applies.
		preencherPercentualImpostosDoCadastroNaFormacaoDePreco();

		// buscaValores resets the screen mode and the fields from the new model. Decimal places
		// follow afterwards, so fields are repainted with the model's precision.
		buscaValores();

		setCasasDecimaisCusto(formacaoPreco.getCasasDecimaisCusto());
		setCasasDecimaisPreco(formacaoPreco.getCasasDecimaisPreco());
	}

	/**
	 * Central recalculation. Screen values flow into the model, FormacaoPrecoRN computes cost and
	 * price, the adjusted price is chosen, and profit or markup is derived for it and for each
	 * pauta. The model is then copied back into every field and the packaging prices are
	 * recalculated. calcularPercentuais makes the resulting percentage the new target;
	 * atualizarCampos lets origin 2 refresh fields before they are read.
	 */
	public void calcularValores(boolean calcularPercentuais, boolean atualizarCampos) {
		// Cost component states are applied first, so average-cost mode clears its inputs before
		// they are read below.
		configuraComponentesTipoCalculoCusto();

		// Minimum and maximum percentages are refreshed first, keeping any nonzero value typed in
		// those fields.
		preencherInformacoesLucro(getTxtPercentualMinimo().getValor(), getTxtPercentualMaximo().getValor());
		preencherPrecoPromocional();

		// For origin 2 the fields are refreshed from the model before being read back, so values
		// set directly on the model replace older field contents.
		if (origemChamada == 2 && atualizarCampos) {
			atribuiValoresParaCampos();
		}

		// Outside origin 24 the cost field goes into the model property that matches the selected
		// type. Origin 24 leaves both properties untouched.
		if (origemChamada != 24) {
			if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
				formacaoPreco.setPrecoUltimaCompra(getTxtValorUltimaCompra().getValor());
			} else {
				formacaoPreco.setCustoMedio(getTxtValorUltimaCompra().getValor());
			}
		}

		// In margin mode every sale percentage is read from its field. Markup mode reads only the
		// markup percentage.
		if (isMargemContribuicao()) {
			this.formacaoPreco.setAliquotaReducaoIcmsNfcESat(getTxtAliquotaReducaoIcmsNfcESat().getValor());
			this.formacaoPreco.setPercentualIcmsSaida(getTxtPercentualICMSSaida().getValor());
			this.formacaoPreco.setPercentualCustoIndireto(getTxtPercentualCustoIndireto().getValor());
			this.formacaoPreco.setPercentualOutrosImpostosPreco(getTxtPercentualOutrosImpostosPreco().getValor());
			this.formacaoPreco.setPercentualComissao(getTxtPercentualComissao().getValor());
			// While the adjusted price field has focus, the calculated percentage is not read
			// back, so the model keeps its own percentage while a price is being typed.
			if (!getTxtPrecoVendaAjustado().hasFocus()) {
				formacaoPreco.setPercentualLucroCalculado(getTxtPercentualLucroCalculado().getValor());
			}
			// Output PIS/COFINS is read only when it is enabled for the branch, matching the rows
			// placed on the form.
			if (isHabilitaPisCofins()) {
				this.formacaoPreco.setPercentualPisCofinsSaida(getTxtPercentualPisCofinsSaida().getValor());
			}
			this.formacaoPreco.setPercentualDespesasVariaveisVenda(getTxtPercentualDespesasVariaveisVenda().getValor());
		} else if (!getTxtPrecoVendaAjustado().hasFocus()) {
			formacaoPreco.setPercentualMarkupCalculado(getTxtPercentualMarkupCalculado().getValor());
		}

		// Cost is computed before price, with the combo's selected type passed in explicitly
		// rather than taken from the model.
		FormacaoPrecoRN.getInstance().calcularCustoCompra(formacaoPreco,
				(TipoValorCalculoCusto) getComboTipoValorCusto().getSelectedItem());
		FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
		// Adjusted price choice. With atualizaPrecoVenda, the calculated price is applied and
		// used. Otherwise a zero field takes the model's price and a nonzero field keeps the typed
		// price. Example: property 816 on, field 25.90, calculated 27.40 gives 25.90, and the
		// margin is recomputed for it.
		BigDecimal precoVendaAjustado = null;
		if (atualizaPrecoVenda) {
			FormacaoPrecoRN.getInstance().aplicaPrecoCalculado(formacaoPreco);
			precoVendaAjustado = formacaoPreco.getPrecoVendaAjustado();
		} else if (getTxtPrecoVendaAjustado().getValor().compareTo(BigDecimal.ZERO) == 0) {
			precoVendaAjustado = formacaoPreco.getPrecoVendaAjustado();
		} else {
			precoVendaAjustado = getTxtPrecoVendaAjustado().getValor();
		}

		// Profit and markup for the chosen price overwrite the adjusted percentages and values in
		// the model.
		FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, precoVendaAjustado);

		// Pauta table mode: a row whose price is null or zero uses FormacaoPrecoRN's adjusted
		// price for that pauta id. Rows are processed in list order; an empty list does nothing.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			List<FormacaoPrecoPautaPreco> dados = getJanelaPrecificacaoPauta().getPanelPautas().getDadosTabela();
			if (!Util.listNullOrEmpty(dados)) {
				dados.forEach(pautaDado -> {
					BigDecimal precoPauta = pautaDado.getPreco();
					if (Util.bigDecimalNullOrZero(precoPauta)) {
						precoPauta = FormacaoPrecoRN.getInstance().getPrecoAjustadoPorPauta(formacaoPreco, pautaDado.getIdPauta());
					}

					FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, precoPauta, pautaDado.getIdPauta());
				});
			}
		} else {
			// Fixed-pauta mode: a zero field falls back to the model's price for that pauta. The
			// ids 1 to 4 tell the calculator which pauta's percentages to write.
			BigDecimal precoVendaAjustadoPauta1 = getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta1().
					getValor().compareTo(BigDecimal.ZERO) == 0 ? this.formacaoPreco.getPrecoVendaAjustadoPauta1() : getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta1().getValor();

			BigDecimal precoVendaAjustadoPauta2 = getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta2().
					getValor().compareTo(BigDecimal.ZERO) == 0 ? this.formacaoPreco.getPrecoVendaAjustadoPauta2() : getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta2().getValor();

			BigDecimal precoVendaAjustadoPauta3 = getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta3().
					getValor().compareTo(BigDecimal.ZERO) == 0 ? this.formacaoPreco.getPrecoVendaAjustadoPauta3() : getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta3().getValor();

			BigDecimal precoVendaAjustadoPauta4 = getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta4().
					getValor().compareTo(BigDecimal.ZERO) == 0 ? this.formacaoPreco.getPrecoVendaAjustadoPauta4() : getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta4().getValor();

			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, precoVendaAjustadoPauta1, 1L);

			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, precoVendaAjustadoPauta2, 2L);

			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, precoVendaAjustadoPauta3, 3L);

			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, precoVendaAjustadoPauta4, 4L);

		}

		// Copies the adjusted percentage into the calculated one for the active mode and
		// recomputes the price from it. The constructor's first call passes true, so the screen
		// opens with matching calculated and adjusted figures.
		if (calcularPercentuais) {
			if (isMargemContribuicao()) {
				setPercentualLucroCalculado(formacaoPreco.getPercentualLucroAjustado());
			} else {
				setPercentualMarkupCalculado(formacaoPreco.getPercentualMarkupAjustado());
			}
			FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
		}
		// Fields are refreshed before the packaging prices, which read the adjusted price field
		// and the checkbox.
		atribuiValoresParaCampos();
		recalcularPrecosEmbalagens();
	}

	protected BigDecimal getPercentualMarkupCalculado() {
		return getTxtPercentualMarkupCalculado().getValor();
	}

	protected BigDecimal getValorMarkupCalculado() {
		return getTxtValorMarkupCalulado().getValor();
	}

	protected BigDecimal getPercentualMarkupAjustado() {
		return getTxtPercentualMarkupAjustado().getValor();
	}

	protected BigDecimal getValorMarkupAjustado() {
		return getTxtValorMarkupAjustado().getValor();
	}

	/**
	 * Reads the model, unlike most getters in this class, which read fields.
	 */
	private BigDecimal getPercentualIPI() {
		return formacaoPreco.getPercentualIpi();
	}

	public void setRebaixa(BigDecimal valor) {
		formacaoPreco.setRebaixa(valor);
	}

	public void setDesconto(BigDecimal valor) {
		formacaoPreco.setDesconto(valor);
	}

	public void setCustoMedio(BigDecimal valor) {
		formacaoPreco.setCustoMedio(valor);
	}

	public void setValorUltimaCompra(BigDecimal valor) {
		formacaoPreco.setPrecoUltimaCompra(valor);
	}

	/**
	 * Uses the cached combo directly, so it must be called only after the cost form or
	 * atribuiValoresParaCampos has created it. Selecting fires the combo listener without
	 * recalculation unless the combo has focus.
	 */
	public void setTipoValorCusto(int index) {
		comboTipoValorCusto.setSelectedIndex(index);
	}

	protected int getTipoValorCusto() {
		return comboTipoValorCusto.getSelectedIndex();
	}

	/**
	 * Reconfigures the screen for the branch mode. With calcular true it also reloads through
	 * buscaValores and recalculates without changing the target percentage.
	 */
	public void setModoCalculoPreco(boolean calcular) {
		configuraTelaPorModoCalculoPreco();
		atribuiValoresParaCampos();
		if (calcular) {
			buscaValores();
			calcularValores(false, true);
		}
	}

	public void setPercentualReducaoICMSEntrada(BigDecimal percentual) {
		this.formacaoPreco.setPercentualReducaoIcmsEntrada(percentual);
		getTxtPercentualReducaoICMSEntrada().setValor(percentual);
	}

	public void setPercentualDiferimentoICMSEntrada(BigDecimal percentual) {
		this.formacaoPreco.setPercentualDiferidoIcmsEntrada(percentual);
		getTxtPercentualDiferimentoICMSEntrada().setValor(percentual);
	}

	public void setFreteOutrasDespesas(BigDecimal percentual) {
		this.formacaoPreco.setValorFreteOutrasDespesas(percentual);
		getTxtValorFreteOutrasDespesas().setValor(percentual);
	}

	public void setICMSEntrada(BigDecimal percentual) {
		this.formacaoPreco.setPercentualIcmsEntrada(percentual);
		getTxtPercentualICMSEntrada().setValor(percentual);
	}

	public void setICMSST(BigDecimal valor) {
		this.formacaoPreco.setValorIcmsStEntrada(valor);
		getTxtValorICMST().setValor(valor);
	}

	public void setPercentualICMSST(BigDecimal percentual) {
		this.formacaoPreco.setPercentualIcmsStEntrada(percentual);
		getTxtPercentualICMST().setValor(percentual);
	}

	public void setFcpST(BigDecimal valor) {
		this.formacaoPreco.setValorFcpStEntrada(valor);
		getTxtValorFcpST().setValor(valor);
	}

	public void setPercentualFcpST(BigDecimal percentual) {
		this.formacaoPreco.setPercentualFcpStEntrada(percentual);
		getTxtPercentualFcpST().setValor(percentual);
	}

	/**
	 * Per-unit IPI hides the percentage field. Other modes do not show it again here.
	 */
	public void setModoCalculoIPIEntrada(ModoCalculoIPI modo) {
		this.formacaoPreco.setModoCalculoIPIEntrada(modo);
		if (ModoCalculoIPI.UNIDADE.equals(modo)) {
			getTxtPercentualIPI().setVisible(false);
		}
	}

	public void setIPI(BigDecimal percentual) {
		this.formacaoPreco.setPercentualIpi(percentual);
		getTxtPercentualIPI().setValor(percentual);
	}

	/**
	 * Writes the variable-expenses percentage, in line with
	 * preencherPercentualImpostosDoCadastroNaFormacaoDePreco, which fills that property from the
	 * product's IPI in ALIQUOTA mode.
	 */
	public void setIPISaida(BigDecimal percentual) {
		this.formacaoPreco.setPercentualDespesasVariaveisVenda(percentual);
		getTxtPercentualDespesasVariaveisVenda().setValor(percentual);
	}

	public void setValorIPI(BigDecimal valor) {
		this.formacaoPreco.setValorIpi(valor);
		getTxtValorIPI().setValor(valor);
	}

	public void setBaseIPI(BigDecimal percentual) {
		this.formacaoPreco.setValorBaseIpi(percentual);
		getTxtBaseIPI().setValor(percentual);
	}

	/**
	 * Stores valorIpiSaida, which atribuiValoresParaCampos shows in the variable-expenses value
	 * field.
	 */
	public void setValorIPISaida(BigDecimal valor) {
		this.formacaoPreco.setValorIpiSaida(valor);
		getTxtValorDespesasVariaveisVenda().setValor(valor);
	}

	public void setValorPisCofinsEntrada(BigDecimal valor) {
		this.formacaoPreco.setValorPisCofinsEntrada(valor);
		getTxtValorPisCofinsEntrada().setValor(valor);
	}

	public void setPercentualOutrosImpostosCusto(BigDecimal valor) {
		this.formacaoPreco.setPercentualOutrosImpostosCusto(valor);
		getTxtPercentualOutrosImpostosCusto().setValor(valor);
	}

	public void setValorOutrosImpostosCusto(BigDecimal valor) {
		this.formacaoPreco.setValorOutrosImpostosCusto(valor);
		getTxtValorOutrosImpostosCusto().setValor(valor);
	}

	public void setValorLancamentoSpedCusto(BigDecimal valor) {
		this.formacaoPreco.setValorLancamentoSpedCusto(valor);
		getTxtValorLancamentoSpedCusto().setValor(valor);
	}

	public void setValorLancamentoSpedCustoDebito(BigDecimal valor) {
		this.formacaoPreco.setValorLancamentoSpedCustoDebito(valor);
		getTxtValorLancamentoSpedCustoDebito().setValor(valor);
	}

	public void setValorDiferencialIcmsEntrada(BigDecimal valor) {
		this.formacaoPreco.setValorIcmsDiferencialEntrada(valor);
		getTxtValorDiferencialIcmsAliquotaEntradaCusto().setValor(valor);
	}

	public void setAliquotaDiferencialIcmsEntrada(BigDecimal percentual) {
		this.formacaoPreco.setAliquotaIcmsDiferencialEntrada(percentual);
		getTxtPercentualDiferencialIcmsAliquotaEntradaCusto().setValor(percentual);
	}

	/**
	 * Ignored entirely when PIS/COFINS is disabled for the branch, leaving both the model and the
	 * field unchanged. setBasePisCofinsEntrada follows the same rule.
	 */
	public void setPercentualPisCofinsEntrada(BigDecimal valor) {
		if (isHabilitaPisCofins()) {
			this.formacaoPreco.setPercentualPisCofinsEntrada(valor);
			getTxtPercentualPisCofinsEntrada().setValor(valor);
		}
	}

	public void setBasePisCofinsEntrada(BigDecimal valor) {
		if (isHabilitaPisCofins()) {
			this.formacaoPreco.setBasePisCofinsEntrada(valor);
			getTxtBasePisCofinsEntrada().setValor(valor);
		}
	}

	public void setCustoIndireto(BigDecimal percentual) {
		this.formacaoPreco.setPercentualCustoIndireto(percentual);
		getTxtPercentualCustoIndireto().setValor(percentual);
	}

	public void setPercentualOutrosValoresCusto(BigDecimal valor) {
		this.formacaoPreco.setPercentualOutrosValoresCusto(valor);
		this.getTxtPercentualOutrosValoresCusto().setValor(valor);
	}

	public void setValorOutrosValoresCusto(BigDecimal valor) {
		this.formacaoPreco.setValorOutrosValoresCusto(valor);
		this.getTxtValorOutrosValoresCusto().setValor(valor);
	}

	public void setValorFreteConhecimento(BigDecimal valor) {
		this.formacaoPreco.setValorFreteConhecimento(valor);
		this.getTxtValorFreteConhecimento().setValor(valor);
	}

	public void setValorVendor(BigDecimal valor) {
		this.formacaoPreco.setValorVendor(valor);
		this.getTxtValorVendor().setValor(valor);
	}
	/**
	 * Feature flag CUSTOS_ADICIONAIS. Each constructor sets it before any form is built, because
	 * getFormCalculoCusto and atribuiValoresParaCampos read it.
	 */
	private boolean isCustosAdicionais;

	// Builds the cost calculation form: purchase values, taxes, freight and additional costs.
	private UnicoForm getFormCalculoCusto() {
		// Built once. Origin 24 keeps only the cost value, freight and final purchase cost rows.
		// Other origins add the cost-type combo, rebaixa, discount, freight notes, vendor, ST,
		// FCP-ST, IPI, the optional rows and the tax credits.
		if (formCalculoCusto == null) {
			formCalculoCusto = new UnicoForm();
			formCalculoCusto.setMargem(5, -20, 10, 5);

			// Outside origin 24 the first row begins with the cost-type combo; in origin 24 the
			// cost value field opens the form.
			if (origemChamada != 24) {
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 141, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getComboTipoValorCusto(), 26, false);

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 72, false, false);
			}

			// The cost value field is added for every origin.
			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorUltimaCompra(), 12, false, true);

			if (origemChamada != 24) {
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getLabelInformarRebaixa(), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(false, false), 72, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorRebaixa(), 12, true);
			}

			if (origemChamada != 24) {
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(false, false), 72, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorDesconto(), 12, true);
			}

			// The freight and other expenses row is present for every origin.
			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getLabelFreteOutrasDespesas(), 300, false, false);
			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualFreteOutrasDespesas(), 7, false);
			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getLabelFreteOutrasDespesasInformativo(), 27, false, false);
			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorFreteOutrasDespesas(), 12, true);

			if (origemChamada != 24) {
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 72, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorFreteConhecimento(), 12, true);

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 72, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorVendor(), 12, true);
			}

			if (origemChamada != 24) {
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualICMST(), 7, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 27, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorICMST(), 12, true);

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualFcpST(), 7, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 27, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorFcpST(), 12, true);

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 197, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtBaseIPI(), 7, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 55, false, false);
				
				// Per-unit IPI puts a 72-wide informative label where the percentage field and its
				// label would go. The value field follows in both cases.
				if (ModoCalculoIPI.UNIDADE.equals(formacaoPreco.getModoCalculoIPIEntrada())) {
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 72, false, false);	
				} else {
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualIPI(), 7, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 27, false, false);
				}
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorIPI(), 12, false, true);

				// The additional cost row appears only with the CUSTOS_ADICIONAIS feature.
				if (isCustosAdicionais) {
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualCustoAdicional(), 7, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 27, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorCustoAdicional(), 12, true);
				}

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualDiferencialIcmsAliquotaEntradaCusto(), 7, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 27, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorDiferencialIcmsAliquotaEntradaCusto(), 12, true);

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 72, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorLancamentoSpedCustoDebito(), 12, true);

				// The other-values row and the other-taxes row further down depend on
				// FormacaoPrecoRN checks for the session.
				if (FormacaoPrecoRN.getInstance().isPermiteOutrosValoresCusto(Contexto.getInstance().getSessao())) {
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualOutrosValoresCusto(), 7, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, false), 27, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorOutrosValoresCusto(), 12, true);
				}

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, true), 72, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorCustoAquisicao(), 12, false, true);

				// Entry ICMS rows depend on isHabilitaICMSEntrada: always present for Simples
				// Nacional, otherwise governed by property 177. For Simples Nacional,
				// atribuiValoresParaCampos disables and zeroes those fields.
				if (isHabilitaICMSEntrada()) {
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 94, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualICMSEntrada(), 7, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 55, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualReducaoICMSEntrada(), 8, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 55, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualDiferimentoICMSEntrada(), 6, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(false, false), 27, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorICMSEntrada(), 12, false, true);

					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(false, false), 72, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorICMSPisCofinsConhecimento(), 12, true);
				}

				// Entry PIS/COFINS rows follow isHabilitaPisCofins, the same switch as the price
				// side.
				if (isHabilitaPisCofins()) {
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 147, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtBasePisCofinsEntrada(), 12, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 75, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualPisCofinsEntrada(), 7, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(false, false), 27, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorPisCofinsEntrada(), 12, false, true);
				}

				// Other taxes on cost use the shared digitable setup, and origin 2 keeps them
				// editable in configuraComponentesTipoCalculoCusto.
				if (FormacaoPrecoRN.getInstance().isPermiteOutrosImpostosCusto(Contexto.getInstance().getSessao())) {
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualOutrosImpostosCusto(), 7, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(false, false), 27, false, false);
					formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorOutrosImpostosCusto(), 12, false, true);
				}

				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(false, false), 72, false, false);
				formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorLancamentoSpedCusto(), 12, true);
			}

			// The final purchase cost row is present for every origin.
			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(XorStringDecoderA.decode("")), 300, false, false);
			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, criaLabelInformativo(true, true), 72, false, false);
			formCalculoCusto.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorCustoCompra(), 12, false, true);
		}

		return formCalculoCusto;
	}

	/**
	 * Copies the model into the fields and runs a few side calculations on the model along the
	 * way: other values, the additional cost percentage, entry ICMS for Simples Nacional and
	 * origin 2, and CMV. It ends by refreshing the limits, the promotion and the FCP entry reset,
	 * after atualizaAviso has redrawn the legend.
	 */
	@Override
	public void atribuiValoresParaCampos() {
		// Selecting the item may fire the combo listener, which swaps the cost field and sets the
		// model's type. It does not recalculate unless the combo has focus.
		getComboTipoValorCusto().setSelectedItem(formacaoPreco.getTipoValorCalculoCusto());
		// Technical-sheet cost locks the combo at index 0 and disables the cost field. Otherwise
		// verificaDesabilitaCampos reapplies the origin and property 589 rules.
		if (formacaoPreco.isCustoFichaTecnica()) {
			getComboTipoValorCusto().setEnabled(false);
			getComboTipoValorCusto().setSelectedIndex(0);
			getTxtValorUltimaCompra().setEnabled(false);
		} else {
			getComboTipoValorCusto().setEnabled(true);
			verificaDesabilitaCampos();
		}

		// The header shows code and name joined by a separator only when the product has a code.
		if (!Util.stringNullOrEmpty(formacaoPreco.getProduto().getCodigo())) {
			getTxtNome().setValor(
					new StringBuilder(0).append(formacaoPreco.getProduto().getCodigo()).append(XorStringDecoderA.decode("")).append(formacaoPreco.getProduto().getNome())
							.toString());
		}

		// The cost field shows the last purchase price or the average cost, matching the model's
		// type. The combo listener's saved values are not consulted here.
		if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
			getTxtValorUltimaCompra().setValor(formacaoPreco.getPrecoUltimaCompra());
		} else {
			getTxtValorUltimaCompra().setValor(formacaoPreco.getCustoMedio());
		}

		getTxtCustoAtualProduto().setValor(formacaoPreco.getCustoAtualProduto());

		// Cost components are loaded only in last-purchase mode. In average-cost mode they keep
		// whatever configuraComponentesTipoCalculoCusto left, which is zero.
		if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
			getTxtValorDesconto().setValor(formacaoPreco.getDesconto());
			getTxtValorRebaixa().setValor(formacaoPreco.getRebaixa());
			setObservacaoRebaixa(formacaoPreco.getObservacaoRebaixa());
			setIdMotivoRebaixa(formacaoPreco.getIdMotivoRebaixa());
			getTxtValorFreteOutrasDespesas().setValor(formacaoPreco.getValorFreteOutrasDespesas());
			getTxtValorFreteConhecimento().setValor(formacaoPreco.getValorFreteConhecimento());
			getTxtValorVendor().setValor(formacaoPreco.getValorVendor());
			getTxtPercentualFreteOutrasDespesas().setValor(formacaoPreco.getPercentualFreteOutrasDespesas());
			getTxtValorICMST().setValor(formacaoPreco.getValorIcmsStEntrada());
			getTxtPercentualICMST().setValor(formacaoPreco.getPercentualIcmsStEntrada());
			getTxtValorFcpST().setValor(formacaoPreco.getValorFcpStEntrada());
			getTxtPercentualFcpST().setValor(formacaoPreco.getPercentualFcpStEntrada());
			getTxtPercentualIPI().setValor(formacaoPreco.getPercentualIpi());
			getTxtValorIPI().setValor(formacaoPreco.getValorIpi());
			getTxtBaseIPI().setValor(formacaoPreco.getValorBaseIpi());

			if (isCustosAdicionais) {
				getTxtPercentualCustoAdicional().setValor(formacaoPreco.getPercentualCustoAdicional());
				getTxtValorCustoAdicional().setValor(formacaoPreco.getValorCustoAdicional());
			}

			getTxtPercentualDiferencialIcmsAliquotaEntradaCusto().setValor(formacaoPreco.getAliquotaIcmsDiferencialEntrada());
			getTxtValorDiferencialIcmsAliquotaEntradaCusto().setValor(formacaoPreco.getValorIcmsDiferencialEntrada());
			getTxtPercentualICMSEntrada().setValor(formacaoPreco.getPercentualIcmsEntrada());
			getTxtPercentualReducaoICMSEntrada().setValor(formacaoPreco.getPercentualReducaoIcmsEntrada());
			getTxtPercentualDiferimentoICMSEntrada().setValor(formacaoPreco.getPercentualDiferidoIcmsEntrada());
			getTxtValorICMSEntrada().setValor(formacaoPreco.getValorIcmsEntrada());
			getTxtValorICMSPisCofinsConhecimento().setValor(formacaoPreco.getValorIcmsPisCofinsConhecimento());
			getTxtPercentualOutrosImpostosCusto().setValor(formacaoPreco.getPercentualOutrosImpostosCusto());
			getTxtValorOutrosImpostosCusto().setValor(formacaoPreco.getValorOutrosImpostosCusto());
			getTxtValorLancamentoSpedCusto().setValor(formacaoPreco.getValorLancamentoSpedCusto());
			getTxtValorLancamentoSpedCustoDebito().setValor(formacaoPreco.getValorLancamentoSpedCustoDebito());
			getTxtPercentualOutrosValoresCusto().setValor(formacaoPreco.getPercentualOutrosValoresCusto());
			// A nonzero other-values percentage recalculates its value in the model before the
			// value field is filled.
			if (!Util.bigDecimalNullOrZero(formacaoPreco.getPercentualOutrosValoresCusto())) {
				FormacaoPrecoRN.getInstance().calcularValorOutrosValoresCusto(Contexto.getInstance().getSessao(), formacaoPreco,
						formacaoPreco.getPercentualOutrosValoresCusto());
			}
			getTxtValorOutrosValoresCusto().setValor(formacaoPreco.getValorOutrosValoresCusto());

			// A nonzero additional cost value recomputes the model's percentage. The percentage
			// field was already filled above, so it shows the figure from before this step.
			if (isCustosAdicionais) {
				if (!Util.bigDecimalNullOrZero(formacaoPreco.getValorCustoAdicional())) {
					FormacaoPrecoRN.getInstance().calculaPercentualCustoAdicional(formacaoPreco, formacaoPreco.getValorCustoAdicional());
				}
			}
		}

		getTxtValorCustoCompra().setValor(formacaoPreco.getCustoCompra());
		getTxtValorCustoAquisicao().setValor(formacaoPreco.getCustoAquisicao());
		getTxtValorPontoEquilibrio().setValor(formacaoPreco.getPontoEquilibrio());

		// Origin 2 with PRECIFICAO shows the cost of the entry note that follows idNotaFiscal.
		// Other cases show the model's cost origin, cost and last purchase date.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO) && origemChamada == 2) {
			preencherCustoAnteriorNotaAtual();
		} else {
			// Deferred to the event dispatch thread, so it runs after this method and its callers
			// finish their current work there.
			SwingUtilities.invokeLater(() -> getTxtOrigemCusto().setValor(formacaoPreco.getCustoAlteradoPor()));

			getTxtCustoUltimaCompraAux().setValor(formacaoPreco.getCustoAtualProduto());
			getEditDataPreco().setValor(formacaoPreco.getDataUltimaCompra());
		}

		getEditDataUltimaComposicaoPreco().setValor(formacaoPreco.getDataUltimaComposicaoPreco());

		getTxtValorCustoMedio().setValor(formacaoPreco.getCustoMedio());
		getTxtPercentualLucroAtual().setValor(formacaoPreco.getPercentualLucroAtual());

		if (isHabilitaPrecoPorFilial()) {
			// With prices per branch, the branch comes from the combo or, if that is empty, the
			// context. The per-branch price record supplies the current price and cost when it
			// exists; otherwise the product's price is shown.
			Long idFilial = getComboFilial().getValorLong() != null ? getComboFilial().getValorLong() : Contexto.getInstance().getFilial().getId();

			if (formacaoPreco.getProduto().getId() != null) {
				FormacaoPrecoProduto formacaoPrecoProduto = null;
				formacaoPrecoProduto =
						FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacaoPreco.getProduto().getId(), idFilial);

				if (formacaoPrecoProduto != null) {
					getTxtPrecoVendaAtual().setValor(formacaoPrecoProduto.getPreco());
					formacaoPreco.setCustoAtualProduto(formacaoPrecoProduto.getPrecoCusto());
				} else {
					getTxtPrecoVendaAtual().setValor(formacaoPreco.getProduto().getPreco());
				}
			}
		} else {
			if (formacaoPreco.getProduto() != null) {
				getTxtPrecoVendaAtual().setValor(formacaoPreco.getProduto().getPreco());

				// Without prices per branch, the current cost comes from ProdutoRN, and only for
				// saved products, whose id is neither null nor zero.
				if(!Util.longNullOuZero(formacaoPreco.getProduto().getId())){
					Map custos = ProdutoRN.getInstance().buscarValoresPorID(formacaoPreco.getProduto().getId(), XorStringDecoderA.decode(""));
					formacaoPreco.setCustoAtualProduto((BigDecimal) custos.get(XorStringDecoderA.decode("")));
				}
			}
		}

		// Simples Nacional branches get entry ICMS, reduction and deferral forced to zero and
		// disabled, and the entry ICMS value is recomputed from that zero percentage.
		if (Contexto.getInstance().getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
			getTxtPercentualICMSEntrada().setEnabled(false);
			getTxtPercentualICMSEntrada().setValor(BigDecimal.ZERO);
			getTxtPercentualReducaoICMSEntrada().setEnabled(false);
			getTxtPercentualReducaoICMSEntrada().setValor(BigDecimal.ZERO);
			getTxtPercentualDiferimentoICMSEntrada().setEnabled(false);
			getTxtPercentualDiferimentoICMSEntrada().setValor(BigDecimal.ZERO);
			FormacaoPrecoRN.getInstance().calcularValorIcmsEntrada(formacaoPreco, getTxtPercentualICMSEntrada().getValor());
			getTxtValorICMSEntrada().setValor(formacaoPreco.getValorIcmsEntrada());
		}

		// Entry PIS/COFINS is loaded only when it is enabled and the cost type is last purchase.
		if (isHabilitaPisCofins() && formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {

			// Decide whether the PIS/COFINS entry base comes from the pricing record or is zeroed
			boolean fluxoBuscaCadastro = (origemChamada == 9
					&& (getTxtPercentualPisCofinsEntrada().isEnabled() || formacaoPreco
					.getPercentualPisCofinsEntrada().compareTo(BigDecimal.ZERO) > 0));

			// Example: origin 2 with an entry percentage of 9.25 uses the record's base. Origin 2
			// with 0, or any origin other than 2 and 9, shows a base of zero.
			fluxoBuscaCadastro = fluxoBuscaCadastro || (origemChamada == 2 && formacaoPreco.getPercentualPisCofinsEntrada()
					.compareTo(BigDecimal.ZERO) > 0);

			if (fluxoBuscaCadastro) {
				getTxtBasePisCofinsEntrada().setValor(formacaoPreco.getBasePisCofinsEntrada());
			} else {
				getTxtBasePisCofinsEntrada().setValor(BigDecimal.ZERO);
			}

			getTxtPercentualPisCofinsEntrada().setValor(formacaoPreco.getPercentualPisCofinsEntrada());
			getTxtValorPisCofinsEntrada().setValor(formacaoPreco.getValorPisCofinsEntrada());
		}

		// Margin mode loads every sale tax and profit pair. PIS/COFINS goes through its setters,
		// so the CST zero rule and the abatement base apply.
		if (isMargemContribuicao()) {
			getTxtAliquotaReducaoIcmsNfcESat().setValor(formacaoPreco.getAliquotaReducaoIcmsNfcESat());
			getTxtValorAliquotaReducaoIcmsNfcESat().setValor(formacaoPreco.getValorAliquotaReducaoIcmsNfcESat());
			getTxtPercentualICMSSaida().setValor(formacaoPreco.getPercentualIcmsSaida());
			getTxtValorIcmsSaida().setValor(formacaoPreco.getValorIcmsSaida());
			getTxtPercentualCustoIndireto().setValor(formacaoPreco.getPercentualCustoIndireto());
			getTxtValorCustoIndireto().setValor(formacaoPreco.getValorCustoIndireto());
			getTxtPercentualOutrosImpostosPreco().setValor(formacaoPreco.getPercentualOutrosImpostosPreco());
			getTxtValorOutrosImpostosPreco().setValor(formacaoPreco.getValorOutrosImpostosPreco());
			// These setters also run the CST check, so the model's output percentage can be zeroed
			// here.
			setPercentualPisCofinsSaida(formacaoPreco.getPercentualPisCofinsSaida());
			setValorPisCofinsSaida(formacaoPreco.getValorPisCofinsSaida());
			setValorBaseAbatimentoIcmsSobrePisCofinsSaida();
			getTxtPercentualDespesasVariaveisVenda().setValor(formacaoPreco.getPercentualDespesasVariaveisVenda());
			getTxtValorDespesasVariaveisVenda().setValor(formacaoPreco.getValorIpiSaida());
			getTxtPercentualComissao().setValor(formacaoPreco.getPercentualComissao());
			getTxtValorComissao().setValor(formacaoPreco.getValorComissao());
			getTxtPercentualLucroCalculado().setValor(formacaoPreco.getPercentualLucroCalculado());
			getTxtValorLucroCalculado().setValor(formacaoPreco.getValorLucroCalculado());
			getTxtPercentualLucroAjustado().setValor(formacaoPreco.getPercentualLucroAjustado());
			getTxtValorLucroAjustado().setValor(formacaoPreco.getValorLucroAjustado());
		} else {
			//Markup
			getTxtPercentualMarkupCalculado().setValor(formacaoPreco.getPercentualMarkupCalculado());
			getTxtValorMarkupCalulado().setValor(formacaoPreco.getValorMarkupCalculado());
			getTxtPercentualMarkupAjustado().setValor(formacaoPreco.getPercentualMarkupAjustado());
			getTxtValorMarkupAjustado().setValor(formacaoPreco.getValorMarkupAjustado());
		}

		// With the pauta table feature, the model's list replaces the table rows; otherwise the
		// four fixed percentages are shown.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			getJanelaPrecificacaoPauta().getPanelPautas().setDadosTabela(formacaoPreco.getPautasPreco());
		} else {
			//Pautas
			getJanelaPrecificacaoPauta().getTxtPercentualAjustadoPauta1().setValor(formacaoPreco.getPercentualAjustadoPauta1());
			getJanelaPrecificacaoPauta().getTxtPercentualAjustadoPauta2().setValor(formacaoPreco.getPercentualAjustadoPauta2());
			getJanelaPrecificacaoPauta().getTxtPercentualAjustadoPauta3().setValor(formacaoPreco.getPercentualAjustadoPauta3());
			getJanelaPrecificacaoPauta().getTxtPercentualAjustadoPauta4().setValor(formacaoPreco.getPercentualAjustadoPauta4());
		}

		/*atribuir valor de ajuste*/
		if (atualizaPrecoVenda) {
			// Prices follow the calculation: the adjusted price is written to both the model and
			// the field.
			setPrecoVendaAjustado(formacaoPreco.getPrecoVendaAjustado());
		} else {
			// When the price is kept, the calculated percentage field shows the adjusted
			// percentage, profit or markup, that matches the kept price.
			if (isMargemContribuicao()) {
				getTxtPercentualLucroCalculado().setValor(formacaoPreco.getPercentualLucroAjustado());
			} else {
				getTxtPercentualLucroCalculado().setValor(formacaoPreco.getPercentualMarkupAjustado());
			}
		}

		// The legend is refreshed before origin 2's extra calculations, so it reflects the values
		// as they were before those steps.
		atualizaAviso();
		// Origin 2 recomputes the freight percentage, other taxes, entry ICMS (last purchase only)
		// and the deferral-based ICMS in the model. These results reach the fields on the next
		// refresh.
		if (origemChamada == 2) {

			FormacaoPrecoRN.getInstance().calcularPercentualFreteOUtrasDesepesas(Contexto.getInstance().getSessao(), formacaoPreco,
					getTxtValorFreteOutrasDespesas().getValor(), false);
			FormacaoPrecoRN.getInstance().calcularValorOutrosImpostosCusto(formacaoPreco, getTxtPercentualOutrosImpostosCusto().getValor());
			if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
				FormacaoPrecoRN.getInstance().calcularValorIcmsEntrada(formacaoPreco, getTxtPercentualICMSEntrada().getValor());
			}

			FormacaoPrecoRN.getInstance().calcularValorIcmsEntradaAtravesDiferimento(formacaoPreco, getTxtPercentualDiferimentoICMSEntrada().getValor(),
					getTxtPercentualReducaoICMSEntrada().getValor());

		}

		// CMV is computed every time and stored as cmvAtual, whether or not its row is on the
		// form.
		getTxtValorCMV().setValor(FormacaoPrecoRN.getInstance().calcularCMV(formacaoPreco));
		formacaoPreco.setCmvAtual(getTxtValorCMV().getValor());

		// Limits and promotion are refreshed last, so they use the values loaded above.
		preencherInformacoesLucro(getTxtPercentualMinimo().getValor(), getTxtPercentualMaximo().getValor());
		preencherPrecoPromocional();
		zeraPercentualFcpEntrada();
	}

	/**
	 * Outside origin 2, and with property 589 false, the FCP entry percentage is zeroed in both
	 * the model and its product.
	 */
	private void zeraPercentualFcpEntrada() {
		if (2 != origemChamada && !PropriedadeRN.getInstance()
				.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 589)) {
			formacaoPreco.setPercentualFcpEntrada(BigDecimal.ZERO);
			formacaoPreco.getProduto().setPercentualFcpEntrada(BigDecimal.ZERO);
		}
	}

	/**
	 * Requires idNotaFiscal. Looks for the product's entry after that note in the model's branch.
	 * When one is found, it shows that entry's cost and emission date and, deferred, origin text
	 * carrying the note number. The two header labels are retitled in either case.
	 */
	public void preencherCustoAnteriorNotaAtual() {
		if (idNotaFiscal != null) {
			NotaFiscalItem notaFiscalItem = NotaFiscalCommonRN.getInstance().buscarEntradaPosteriorNotaProduto(formacaoPreco.getIdFilial(), idNotaFiscal, idProduto);

			NotaFiscal notaFiscal = null;
			if (notaFiscalItem != null) {
				notaFiscal = NotaFiscalCommonRN.getInstance().buscarPorId(notaFiscalItem.getIdnotafiscal());
			}

			// Both the item and its note must be found; otherwise the previous origin, cost and
			// date stay on screen.
			if (notaFiscalItem != null && notaFiscal != null) {
				String numeronota = notaFiscal.getNumeroNotaFiscal();
				SwingUtilities.invokeLater(() -> getTxtOrigemCusto().setValor(new StringBuilder(0).append(XorStringDecoderA.decode("")).append(numeronota).toString()));
				getTxtCustoUltimaCompraAux().setValor(notaFiscalItem.getPrecoCusto());
				getEditDataPreco().setValor(notaFiscal.getEmissao());
			}

			// Suffix handling is turned off before the new texts are set, so the titles appear
			// exactly as given.
			getLbOrigemPreco().setComplementaTextoComSufixoForm(false);
			getLbCustoUltimaCompra().setComplementaTextoComSufixoForm(false);
			getLbOrigemPreco().setUtilizarSufixoLabel(false);
			getLbCustoUltimaCompra().setUtilizarSufixoLabel(false);
			getLbOrigemPreco().setText(XorStringDecoderA.decode(""));
			getLbCustoUltimaCompra().setText(XorStringDecoderA.decode(""));
		}
	}

	/**
	 * Property 668 of the constructor's target branch decides whether tax percentages are taken
	 * from the product record.
	 */
	private boolean isBuscarImpostosCadastroProduto() {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(FilialRN.getInstance().buscarPorId(idFilial), 668);
	}
	// Campos referentes à Rebaixa
	private String observacaoRebaixa;
	private Long idMotivoRebaixa;

    /**
     * NFC-e/SAT ICMS reduction rate. habilitaIcmsSaida makes it editable exactly when ICMS output
     * can be typed.
     */
    private UnicoNumberField getTxtAliquotaReducaoIcmsNfcESat()
    {
        if (txtAliquotaReducaoIcmsNfcESat == null)
        {
            txtAliquotaReducaoIcmsNfcESat = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            configurarCampoDigitavel(txtAliquotaReducaoIcmsNfcESat);
        }

        return txtAliquotaReducaoIcmsNfcESat;
    }

    private UnicoLabel getLabelAliquotaReducaoIcmsNfcESat()
    {
        if (this.labelAliquotaReducaoIcmsNfcESat == null)
        {
            this.labelAliquotaReducaoIcmsNfcESat = criaLabelInformativo(false, false);
        }

        return this.labelAliquotaReducaoIcmsNfcESat;
    }

    private UnicoNumberField getTxtValorAliquotaReducaoIcmsNfcESat()
    {
        if (txtValorAliquotaReducaoIcmsNfcESat == null)
        {
            txtValorAliquotaReducaoIcmsNfcESat = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            txtValorAliquotaReducaoIcmsNfcESat.setCasasDecimais(2);
            txtValorAliquotaReducaoIcmsNfcESat.setValor(BigDecimal.ZERO);
            txtValorAliquotaReducaoIcmsNfcESat.setEnabled(false);
        }

        return txtValorAliquotaReducaoIcmsNfcESat;
    }

    final void atualizaLucroCalculado()
    {
        // copia os valores ajustados para os calculados,
        // conforme o modo de calculo (margem de contribuicao ou markup)
        if (isMargemContribuicao())
        {
            formacaoPreco.setPercentualLucroCalculado(formacaoPreco.getPercentualLucroAjustado());
            formacaoPreco.setValorLucroCalculado(formacaoPreco.getValorLucroAjustado());
        }
        else
        {
            formacaoPreco.setPercentualMarkupCalculado(formacaoPreco.getPercentualMarkupAjustado());
            formacaoPreco.setValorMarkupCalculado(formacaoPreco.getValorMarkupAjustado());
        }
    }

    /**
     * Reads property 203 on every call, so results can change between calls if the property
     * changes.
     */
    public boolean isMargemContribuicao() {
        // propriedade 203: modo de calculo do preco da filial
        boolean modoMargemContribuicao = ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().equals(
        		PropriedadeRN.getInstance().getPropriedadeInt(
        				Contexto.getInstance().getFilial(), 203));
        return modoMargemContribuicao;
    }

    /**
     * Maps isMargemContribuicao onto the enum passed to PrecificacaoRN and to the packaging
     * recalculation.
     */
    public ModoCalculoPreco getModoCalculoPreco() {
        if (isMargemContribuicao()) {
            return ModoCalculoPreco.MARGEM_CONTRIBUICAO;
        } else {
            return ModoCalculoPreco.MARKUP;
        }
    }

    /**
     * Builds the legend: an optional technical-sheet cost notice, then a range check of the
     * calculated percentage against the minimum and maximum fields. In markup mode the model's
     * markup is checked instead.
     */
    private void atualizaAviso() {
        String aviso = "";

        // The notice appears when the cost comes from the technical sheet and the current last
        // purchase price differs from the model's. The product cost is shown at cost precision
        // with HALF_EVEN rounding.
        if(formacaoPreco.isCustoFichaTecnica() && formacaoPreco.getPrecoUltimaCompraAtual().compareTo(formacaoPreco.getPrecoUltimaCompra()) != 0) {
            aviso = new StringBuilder().insert(0, aviso).append( XorStringDecoderA.decryptWithFixedKey("")).append( Util.bigDecimal2String(formacaoPreco.getCustoAtualProduto().setScale(formacaoPreco.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN), XorStringDecoderA.decryptWithFixedKey(""))).append( XorStringDecoderA.decryptWithFixedKey("")).toString();
        }

        // The margin figure comes from the field, but the markup figure comes from the model, so
        // the two modes read different sources.
        BigDecimal percentual = getTxtPercentualLucroCalculado().getValor();

        if(! isMargemContribuicao()) {
            percentual = formacaoPreco.getPercentualMarkupCalculado();
        }

        // The range is inclusive. Example: with minimum 20 and maximum 40, both 20 and 40 are
        // inside; 15 turns the legend red with the below-minimum text, and 45 with the
        // above-maximum text.
        if (percentual.compareTo(getTxtPercentualMinimo().getValor()) >= 0 && percentual.compareTo(getTxtPercentualMaximo().getValor()) <=0) {

            this.atualizaAvisoDentroDaMargemMinimoMaximo(percentual, aviso);

        } else {
            String variavelAviso;
            PanelFormacaoPreco variavelPanelFormacao = null;

            if (! isMargemContribuicao()) {
                variavelAviso = aviso.isEmpty() ? XorStringDecoderA.decryptWithFixedKey("") : new StringBuilder().insert(0, aviso).append( XorStringDecoderA.decryptWithFixedKey("")).toString();
                variavelPanelFormacao = this;
            } else {
                variavelAviso = aviso.isEmpty() ? XorStringDecoderA.decryptWithFixedKey("") :new StringBuilder().insert(0, aviso).append( XorStringDecoderA.decryptWithFixedKey("")).toString();
                variavelPanelFormacao = this;
            }

            // Red background for any value outside the range. The panel is the one created by
            // getFormProduto, since the width argument is ignored after creation.
            variavelPanelFormacao.getPanelLegendaAviso(0).setBackground(UnicoPaletaCor.RED.getCor());

            if (percentual.compareTo(getTxtPercentualMinimo().getValor()) < 0) {
                getLabelLegendaAviso().setText(new StringBuilder().insert(0, variavelAviso).append( XorStringDecoderA.decryptWithFixedKey("")).toString());
            } else if (percentual.compareTo(getTxtPercentualMaximo().getValor()) > 0) {
                getLabelLegendaAviso().setText(new StringBuilder().insert(0, variavelAviso).append( XorStringDecoderA.decryptWithFixedKey("")).toString());
            }
        }

    }

    /**
     * Inside the range, the colour compares the new percentage with the current profit: equal
     * gives green; greater or smaller gives yellow, each with its own text.
     */
    private void atualizaAvisoDentroDaMargemMinimoMaximo(final BigDecimal percentual, String aviso) {

        aviso = aviso.isEmpty() ? XorStringDecoderA.decryptWithFixedKey("") : new StringBuilder().insert(0, aviso).append( XorStringDecoderA.decryptWithFixedKey("")).toString();

        BigDecimal novoPercentual = percentual;

        String variavelMensagem = aviso;

        if(! isMargemContribuicao()) {
            variavelMensagem = variavelMensagem.isEmpty() ? XorStringDecoderA.decryptWithFixedKey("") : new StringBuilder().insert(0, variavelMensagem).append( XorStringDecoderA.decryptWithFixedKey("")).toString();
            novoPercentual = formacaoPreco.getPercentualMarkupCalculado();
        }

        if (getTxtPercentualLucroAtual().getValor().equals(novoPercentual)) {
            this.getPanelLegendaAviso(0).setBackground(UnicoPaletaCor.GREEN.getCor());
            this.getLabelLegendaAviso().setText(new StringBuilder().insert(0, variavelMensagem).append( XorStringDecoderA.decryptWithFixedKey("")).toString());
        } else if (novoPercentual.compareTo(getTxtPercentualLucroAtual().getValor()) > 0) {
            this.getPanelLegendaAviso(0).setBackground(UnicoPaletaCor.YELLOW.getCor());
            this.getLabelLegendaAviso().setText(new StringBuilder().insert(0, variavelMensagem).append( XorStringDecoderA.decryptWithFixedKey("")).toString());
        } else if (novoPercentual.compareTo(getTxtPercentualLucroAtual().getValor()) < 0) {
            this.getPanelLegendaAviso(0).setBackground(UnicoPaletaCor.YELLOW.getCor());
            this.getLabelLegendaAviso().setText(new StringBuilder().insert(0, variavelMensagem).append( XorStringDecoderA.decryptWithFixedKey("")).toString());
        }

    }

    /**
     * Created once. A zero width becomes 270, and any later call returns the existing panel
     * whatever width it passes.
     */
    private UnicoPanel getPanelLegendaAviso(int width) {
        if (panelLegendaAviso == null) {
            if(width ==0) {
                width = 270;
            }

            panelLegendaAviso = new UnicoPanel(new BorderLayout());
            panelLegendaAviso.setBorder(BorderFactory.createEtchedBorder());
            panelLegendaAviso.setPreferredSize(new Dimension(width, 20));
            panelLegendaAviso.add(getLabelLegendaAviso(), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return panelLegendaAviso;
    }

    /**
     * Bold, centred label that fills the legend panel.
     */
    private JLabel getLabelLegendaAviso() {
        if (labelLegendaAviso == null) {
            labelLegendaAviso = new JLabel();
            labelLegendaAviso.setHorizontalTextPosition(SwingConstants.CENTER);
            labelLegendaAviso.setHorizontalAlignment(SwingConstants.CENTER);
            labelLegendaAviso.setFont(new Font(labelLegendaAviso.getFont().getName(), Font.BOLD, 12));
        }

        return labelLegendaAviso;
    }

    /**
     * Returns an empty string instead of null and caches it.
     */
    protected String getObservacaoRebaixa() {
        if (this.observacaoRebaixa == null) {
            this.observacaoRebaixa = "";
        }

        return this.observacaoRebaixa;
    }

    /**
     * Updates both the local copy and the model. atribuiValoresParaCampos calls it with the
     * model's own value in last-purchase mode.
     */
    public void setObservacaoRebaixa(String observacaoRebaixa) {
        this.observacaoRebaixa = observacaoRebaixa;
        this.formacaoPreco.setObservacaoRebaixa(observacaoRebaixa);
    }

    public Long getIdMotivoRebaixa() {
        return idMotivoRebaixa;
    }

    public void setIdMotivoRebaixa(Long idMotivoRebaixa) {
        this.idMotivoRebaixa = idMotivoRebaixa;
        this.formacaoPreco.setIdMotivoRebaixa(idMotivoRebaixa);
    }

    public boolean isProdutoTemEmbalagem() {
        return this.produtoTemEmbalagem;
    }

    public void setProdutoTemEmbalagem(final boolean produtoTemEmbalagem) {
        this.produtoTemEmbalagem = produtoTemEmbalagem;
    }

	// Janelas internas
	private JanelaPrecificacaoPauta janelaPrecificacaoPauta;
	private JanelaRebaixaPrecificacao janelaRebaixaPrecificacao;

	/**
	 * Informative labels use green text when the first flag is true and red text otherwise. The
	 * second flag picks between two texts for each colour.
	 */
	private UnicoLabel criaLabelInformativo(boolean icmsAdiantado,boolean vendaImobilizado) {
		UnicoLabel info = new UnicoLabel();
		info.setUtilizarSufixoLabel(false);
		if (icmsAdiantado) {
			info.setText(vendaImobilizado ? XorStringDecoderA.decryptWithFixedKey("")
					: XorStringDecoderA.decryptWithFixedKey(""));
			info.setForeground(new Color(0, 153, 0));
		} else {
			info.setText(vendaImobilizado ? XorStringDecoderA.decryptWithFixedKey("")
					: XorStringDecoderA.decryptWithFixedKey(""));
			info.setForeground(Color.RED);
		}
		return info;
	}

	/**
	 * Branch selector. Its loader lists branches for the session's company, or passes a null
	 * company when property 781 is true. A focus change to a new branch reloads prices, except for
	 * origin 2.
	 */
	protected UnicoAutoCompletionComboBox getComboFilial() {
		if (this.comboFilial == null) {
			this.comboFilial = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), null);
			this.comboFilial
					.setCarregarComboboxListener(() -> {
                        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 781)) {
                            return FilialRN.getInstance().getComboEmpresaFilial(null,Contexto.getInstance().getSessao().getIdFilial());
                        }
                        return FilialRN.getInstance().getComboEmpresaFilial(
                                Contexto.getInstance().getSessao().getFilial().getIdEmpresa(), Contexto.getInstance().getSessao().getIdFilial());
                    });
			// Example: focus is gained with branch 1 selected, the user picks 3 and focus leaves.
			// Since 3 is nonzero and differs from 1, the prices for branch 3 are loaded. Picking 1
			// again in the same way reloads branch 1; leaving focus on the same branch does
			// nothing.
			this.comboFilial.getEditor()
					.getEditorComponent()
					.addFocusListener(new FocusAdapter() {
						Long idFilialAntiga = null;

						@Override
						public void focusGained(FocusEvent e) {
							super.focusGained(e);
							idFilialAntiga = comboFilial.getValorLong();
						}

						@Override
						public void focusLost(FocusEvent e) {
							super.focusLost(e);
							Long filialNova;
							if (!Util.longNullOuZero((filialNova = comboFilial
									.getValorLong()))
									&& !filialNova.equals(idFilialAntiga)
									&& origemChamada != 2) {
								carregaPrecoPorFilial();
							}
						}
					});
			// The deferred setup tests formacaoPrecoOriginal when it runs, not when the combo is
			// created. Inside it, a FILIAL-indicator branch or origin 24 disables the combo. The
			// combo then receives the target or context branch and loads its prices, except for
			// origin 2, and except for origin 24 when a value is already set.
			SwingUtilities
					.invokeLater(() -> {
                        if (isHabilitaPrecoPorFilial() && formacaoPrecoOriginal == null) {
                            if (Contexto.getInstance().getFilial().getIndicadorFilial() == IndicadorFilial.FILIAL) {
                                comboFilial.setEnabled(false);
                            }
                            if (origemChamada == 24) {
                                comboFilial.setEnabled(false);
                                if (this.comboFilial.getValor() == null) {
                                    comboFilial.setValor(idFilial !=null ? idFilial :  Contexto.getInstance().getFilial().getId());
                                    carregaPrecoPorFilial();
                                }
                            } else {
                                comboFilial.setValor(idFilial !=null ? idFilial :  Contexto.getInstance().getFilial().getId());
                                if (origemChamada != 2) {
                                    carregaPrecoPorFilial();
                                }
                            }
                        }
                    });
		}
		return this.comboFilial;
	}

	/**
	 * Starts at today's date and is mandatory; setDataProgramada replaces the date.
	 */
	protected UnicoDateField getEditDataProgramada() {
		if (editDataProgramada == null) {
			editDataProgramada = new UnicoDateField(
					XorStringDecoderA.decryptWithFixedKey(""));
			editDataProgramada.setLocalDate(DataHoraFactory.getData());
			editDataProgramada.setObrigatorio(true);
		}
		return editDataProgramada;
	}

	/**
	 * Acts only outside origin 24 and in margin mode. The model's flag decides whether ICMS output
	 * and the NFC-e/SAT reduction can be typed, and the label text changes to match. Markup mode
	 * leaves the fields as they are.
	 */
	private void habilitaIcmsSaida() {
		if (origemChamada != 24) {
			if (formacaoPreco.getModoCalculoPreco().equals(
					ModoCalculoPreco.MARGEM_CONTRIBUICAO)) {
				if (formacaoPreco.isHabilitaIcmsSaidaParaDigitacao()) {
					getLabelIcmsSaida().setText(
							XorStringDecoderA.decryptWithFixedKey(""));
					getTxtPercentualICMSSaida().setEnabled(true);
					getTxtAliquotaReducaoIcmsNfcESat().setEnabled(true);
				} else {
					getLabelIcmsSaida()
							.setText(
									XorStringDecoderA
											.decryptWithFixedKey(""));
					getTxtPercentualICMSSaida().setEnabled(false);
					getTxtAliquotaReducaoIcmsNfcESat().setEnabled(false);
				}
			}
		}
	}

	public FormacaoPreco getFormacaoPreco() {
		return formacaoPreco;
	}

	protected FormacaoPreco getFormacaoPrecoOriginal() {
		return formacaoPrecoOriginal;
	}

	/**
	 * Needs a product code and a branch found for the combo id. It reloads the branch model,
	 * recalculates, then takes the branch price, or the product price when the branch has none, as
	 * the adjusted price and derives profit from it.
	 */
	private void carregaPrecoPorFilial() {
		if (formacaoPreco.getProduto().getCodigo() != null) {
			Filial filial = FilialRN.getInstance().buscarPorId(
					getComboFilial().getValorLong());
			if (filial != null) {
				buscaValoresPorFilial(filial.getId());
				calcularValores(false, true);
				BigDecimal precoNaFilial;
				BigDecimal preco;
				// The branch-specific price wins. A null result from FormacaoPrecoProdutoRN falls
				// back to the product's general price.
				if ((precoNaFilial = FormacaoPrecoProdutoRN.getInstance()
						.getPrecoProduto(getComboFilial().getValorLong(),
								formacaoPreco.getProduto().getId())) != null) {
					preco = precoNaFilial;
				} else {
					preco = formacaoPreco.getProduto().getPreco();
				}
				FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(
						formacaoPreco, preco);
				formacaoPreco.setPercentualLucroCalculado(formacaoPreco
						.getPercentualLucroAjustado());
				// Fields are refreshed before the price is written, so the refresh cannot replace
				// the branch price with the model's adjusted price.
				atribuiValoresParaCampos();
				getTxtPrecoVendaAjustado().setValor(preco);
			}
		}
	}

	/**
	 * Percentage from the model, minimum price from the adjusted price field, then profit and
	 * markup for that price, and finally the profit at the minimum price. The adjusted percentages
	 * in the model are overwritten along the way.
	 */
	public void carregaValoresPrecoMinimoVenda() {
		getTxtPercentualPrecoMinimoVenda().setValor(
				formacaoPreco.getPercentualPrecoMinimoVenda());
		FormacaoPrecoRN.getInstance().calcularPrecoMinimoVenda(formacaoPreco,
				getTxtPrecoVendaAjustado().getValor());
		getTxtPrecoMinimoVenda().setValor(
				formacaoPreco.getPrecoMinimoVenda());
		FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco,
				getTxtPrecoVendaAjustado().getValor());
		getTxtPercentualLucroPrecoMinimo().setValor(
				formacaoPreco.getPercentualLucroPrecoMinimoVenda());
		getTxtValorLucroPrecoMinimo().setValor(
				formacaoPreco.getValorLucroPrecoMinimoVenda());
	}

	/**
	 * Used for origin 24 when property 589 is false. It hides the cost inputs and locks the
	 * calculated percentages, so only the adjusted price drives the result.
	 */
	public void validaCamposProgramacaoPreco() {
		getComboTipoValorCusto().setVisible(false);
		getTxtValorUltimaCompra().setVisible(false);
		getTxtValorDesconto().setVisible(false);
		getTxtPercentualFreteOutrasDespesas().setVisible(false);
		getTxtValorFreteOutrasDespesas().setVisible(false);
		getTxtPercentualICMST().setVisible(false);
		getTxtPercentualFcpST().setVisible(false);
		getTxtValorICMST().setVisible(false);
		getTxtValorFcpST().setVisible(false);
		getTxtPercentualIPI().setVisible(false);
		getTxtValorIPI().setVisible(false);
		getTxtBaseIPI().setVisible(false);
		getTxtPercentualOutrosImpostosCusto().setVisible(false);
		getTxtValorOutrosImpostosCusto().setVisible(false);
		getTxtValorLancamentoSpedCusto().setVisible(false);
		getTxtValorLancamentoSpedCustoDebito().setVisible(false);
		getTxtPercentualOutrosValoresCusto().setVisible(false);
		getTxtValorOutrosValoresCusto().setVisible(false);
		getLabelFreteOutrasDespesas().setVisible(false);
		getLabelFreteOutrasDespesasInformativo().setVisible(false);
		getTxtValorDiferencialIcmsAliquotaEntradaCusto().setVisible(false);
		getTxtPercentualMarkupCalculado().setEnabled(false);
		getTxtPercentualLucroCalculado().setEnabled(false);
	}

	/**
	 * Created on first use with the model's price precision and unit, so formacaoPreco must
	 * already be loaded.
	 */
	protected JanelaPrecificacaoPauta getJanelaPrecificacaoPauta() {
		if (this.janelaPrecificacaoPauta == null) {
			this.janelaPrecificacaoPauta = new JanelaPrecificacaoPauta(
					getFormacaoPreco().getCasasDecimaisPreco(), getFormacaoPreco().getProduto().getIdUnidadeMedida(), this);
		}
		return this.janelaPrecificacaoPauta;
	}

	/**
	 * Receives the product and a clone of the branch list.
	 */
	private JanelaRebaixaPrecificacao getJanelaRebaixaPrecificacao() {
		if (this.janelaRebaixaPrecificacao == null) {
			this.janelaRebaixaPrecificacao = new JanelaRebaixaPrecificacao(idProduto,getIdsFiliais(), this);
		}
		return this.janelaRebaixaPrecificacao;
	}

	private void informarRebaixa(){
		getJanelaRebaixaPrecificacao().setVisible(true);
	}

	/**
	 * Price programming requires the branch property and an origin other than 24.
	 */
	private boolean isHabilitaProgramarPreco() {
		return PropriedadeRN.getInstance().isProgramacaoReajustePreco(
				Contexto.getInstance().getFilial())
				&& origemChamada != 24;
	}

	private boolean isLiberaImediatamentePrecosProgramados() {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(
				Contexto.getInstance().getFilial(), 590);
	}

	/**
	 * True only for branches that are not Simples Nacional and that have property 170 set.
	 */
	public boolean isHabilitaPisCofins() {
		return Contexto.getInstance().getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL
				&& PropriedadeRN.getInstance()
						.getPropriedadeBoolean(
								Contexto.getInstance().getFilial(), 170);
	}

	/**
	 * Always true for Simples Nacional; otherwise property 177 decides.
	 */
	public boolean isHabilitaICMSEntrada() {
		if (Contexto.getInstance().getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL) {
			return PropriedadeRN.getInstance().getPropriedadeBoolean(
					Contexto.getInstance().getFilial(), 177);
		} else {
			return true;
		}
	}

	/**
	 * Feature flag read on every call, so each check reflects the current license state.
	 */
	public boolean isHabilitaPrecoPorFilial() {
		return FuncionalidadeManager.getInstance().isAtiva(
				Funcionalidade.PRECO_POR_FILIAL);
	}

	public boolean isTemFamilia() {
		return temFamilia;
	}

	public Long getIdProduto() {
		return idProduto;
	}

	public boolean isValidarComponentesAoGravar() {
		return validarComponentesAoGravar;
	}

	/**
	 * On the first call it uses the model's packagings when that list is not empty; otherwise it
	 * loads the product's sale packagings and stores them into the model. Later calls return the
	 * cache.
	 */
	public List<Embalagem> getEmbalagens() {
		if (embalagens == null) {
			if (this.formacaoPreco.getEmbalagens().isEmpty()) {
				embalagens = EmbalagemRN.getInstance()
						.buscarEmbalagensVendaPorIdProduto(idProduto);
				this.formacaoPreco.setEmbalagens(embalagens);
			} else {
				embalagens = formacaoPreco.getEmbalagens();
			}
		}
		return embalagens;
	}

	/**
	 * Uses the model's branch or, if that is not found, the context branch, with today's date for
	 * the promotion lookup.
	 */
	private ProdutoPreco getProdutoPreco() {
		if (produtoPreco == null) {
			Filial filial = FilialRN.getInstance().buscarPorId(
					getFormacaoPreco().getIdFilial());
			if (filial == null) {
				filial = Contexto.getInstance().getFilial();
			}
			ConsultaPrecoProduto consultaPreco = new ConsultaPrecoProduto(
					filial, getFormacaoPreco().getProduto().getId(), 0L);
			consultaPreco.setDataPromocao(DataHoraFactory.getData());
			produtoPreco = ProdutoRN.getInstance().getPreco(consultaPreco);
		}
		return produtoPreco;
	}

	public void setEmbalagens(List<Embalagem> embalagens) {
		this.embalagens = embalagens;
		formacaoPreco.setEmbalagens(embalagens);
	}

	private int getOrigemChamada() {
		return origemChamada;
	}

	/**
	 * A null or empty array becomes a one-element array holding the context branch id. Callers get
	 * a clone, so writing into it does not change this panel's array.
	 */
	private Long[] getIdsFiliais() {
		if ((idsFiliais == null) || (idsFiliais.length == 0)) {
			idsFiliais = new Long[] { Contexto.getInstance().getFilial().getId() }; 
		}
		return (Long[]) idsFiliais.clone();
	}

	public boolean isNaoGravarNoBanco() {
		return naoGravarNoBanco;
	}

	/**
	 * Loads the stored composition percentages for product and branch, overrides the minimum and
	 * maximum with nonzero typed values, shows them in the current mode's fields and computes the
	 * minimum and maximum prices.
	 */
	private void preencherInformacoesLucro(BigDecimal lucroBrutoMinimo,
			BigDecimal lucroBrutoMaximo) {
		Filial filial = FilialRN.getInstance().buscarPorId(
				getFormacaoPreco().getIdFilial());
		if (filial == null) {
			filial = Contexto.getInstance().getFilial();
		}
		PercentuaisComposicaoPrecoProduto percentuaisComposicaoPrecoProduto = PrecificacaoRN
				.getInstance().localizarPercentuaisComposicaoPreco(
						getFormacaoPreco().getProduto().getId(), filial);

		// A nonzero minimum replaces both the profit and the markup minimum, because one field
		// serves both modes. The maximum works the same way.
		if (!Util.bigDecimalNullOrZero(lucroBrutoMinimo)) {
			percentuaisComposicaoPrecoProduto
					.setLucroBrutoMinimo(lucroBrutoMinimo);
			percentuaisComposicaoPrecoProduto
					.setPercentualMarkupMinimo(lucroBrutoMinimo);
		}
		if (!Util.bigDecimalNullOrZero(lucroBrutoMaximo)) {
			percentuaisComposicaoPrecoProduto
					.setLucroBrutoMaximo(lucroBrutoMaximo);
			percentuaisComposicaoPrecoProduto
					.setPercentualMarkupMaximo(lucroBrutoMaximo);
		}

		// Margin mode shows the gross-profit limits; markup mode shows the markup limits.
		if (isMargemContribuicao()) {
			getTxtPercentualMinimo().setValor(
					percentuaisComposicaoPrecoProduto.getLucroBrutoMinimo());
			getTxtPercentualMaximo().setValor(
					percentuaisComposicaoPrecoProduto.getLucroBrutoMaximo());
		} else {
			getTxtPercentualMinimo().setValor(
					percentuaisComposicaoPrecoProduto
							.getPercentualMarkupMinimo());
			getTxtPercentualMaximo().setValor(
					percentuaisComposicaoPrecoProduto
							.getPercentualMarkupMaximo());
		}

		getTxtPrecoMinimo().setValor(
				PrecificacaoRN.getInstance().calcularPrecoMinimo(
						formacaoPreco, percentuaisComposicaoPrecoProduto,
						getModoCalculoPreco()));
		getTxtPrecoMaximo().setValor(
				PrecificacaoRN.getInstance().calcularPrecoMaximo(
						this.formacaoPreco, percentuaisComposicaoPrecoProduto,
						getModoCalculoPreco()));

		// An empty calculated price takes the model's adjusted price. Otherwise a suggested price
		// based on the current profit replaces it only when the purchase cost differs from the
		// last purchase price.
		if (Util.bigDecimalNullOrZero(getTxtPrecoVendaCalculado().getValor())) {
			getTxtPrecoVendaCalculado().setValor(
					formacaoPreco.getPrecoVendaAjustado());
		} else {
			if (formacaoPreco.getCustoCompra().compareTo(formacaoPreco.getPrecoUltimaCompra()) != 0) {
				BigDecimal precoSugerido = PrecificacaoRN.getInstance()
						.calcularPrecoSugerido(this.formacaoPreco,
								formacaoPreco.getPercentualLucroAtual(),
								getModoCalculoPreco());
				getTxtPrecoVendaCalculado().setValor(precoSugerido);
			}
		}
	}

	private void preencherPrecoPromocional() {
		getTxtPrecoPromocao().setValor(getProdutoPreco().getPrecoPromocao());
	}

	/**
	 * Records the checkbox in the model on every call. Only a checked box recalculates, using
	 * property 689 of the model's branch and the mode id as text.
	 */
	private void recalcularPrecosEmbalagens() {
		Filial filial = FilialRN.getInstance().buscarPorId(getFormacaoPreco().getIdFilial());
		boolean calcularMenorPrecoVendaEmbalagem = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 689);
		getFormacaoPreco().setRecalcularEmbalagens(getChkRecalcularPrecoEmbalagem().isSelected());
		getFormacaoPreco().setEmbalagemRecalculada(getChkRecalcularPrecoEmbalagem().isSelected());
		if (getChkRecalcularPrecoEmbalagem().isSelected()) {
			// Example: an adjusted price of 10.125 at two price decimals becomes 10.12 under
			// HALF_EVEN.
			BigDecimal precoVendaSemAcrescimo = getTxtPrecoVendaAjustado().getValor().setScale(getFormacaoPreco().getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);
			FormacaoPrecoRN.getInstance().recalcularPrecosEmbalagensVenda(getFormacaoPreco(), getEmbalagens(), precoVendaSemAcrescimo, getFormacaoPreco().getCasasDecimaisPreco(),
					getModoCalculoPreco().getId().toString(), calcularMenorPrecoVendaEmbalagem);
		}
	}

	protected Long getIdNotaFiscal() {
		return idNotaFiscal;
	}

	public void setIdNotaFiscal(Long idNotaFiscal) {
		this.idNotaFiscal = idNotaFiscal;
	}

	private UnicoLabel getLbOrigemPreco() {
		if (lbOrigemPreco == null) {
			lbOrigemPreco = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return lbOrigemPreco;
	}

	private UnicoLabel getLbCustoUltimaCompra() {
		if (lbCustoUltimaCompra == null) {
			lbCustoUltimaCompra = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return lbCustoUltimaCompra;
	}

	private UnicoLabel getLbDataUltimaComposicao() {
		if (lbDataUltimaComposicao == null) {
			lbDataUltimaComposicao = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return lbDataUltimaComposicao;
	}

	/**
	 * Deferred to the event dispatch thread; it moves focus to the component after the product
	 * name.
	 */
	private void focoNoPrimeiroComponente() {
		SwingUtilities.invokeLater(() -> UtilDesktop.setFocoNoProximoComponente(getTxtNome()));
	}

	private UnicoLabel getLabelAliquotaPercentualRedIcms() {
		if (labelAliquotaPercentualRedIcms == null) {
			labelAliquotaPercentualRedIcms = new UnicoLabel();
			labelAliquotaPercentualRedIcms.setText(XorStringDecoderA.decryptWithFixedKey(""));
			labelAliquotaPercentualRedIcms.setUtilizarSufixoLabel(false);
		}
		return labelAliquotaPercentualRedIcms;
	}

	/**
	 * Writes the reduction rate to both the model and the field, whatever the field's enabled
	 * state.
	 */
	public void setTxtAliquotaReducaoIcmsNfcESat(BigDecimal aliquotaReducaoIcmsNfcESat) {
		formacaoPreco.setAliquotaReducaoIcmsNfcESat(aliquotaReducaoIcmsNfcESat);
		getTxtAliquotaReducaoIcmsNfcESat().setValor(aliquotaReducaoIcmsNfcESat);
	}


	/**
	 * Delegates all loading to the four-argument form with no target branch, then reassigns the
	 * two flags with the same expressions.
	 */
	public PanelFormacaoPreco(Long idProdutoParam, int origem, boolean validarComponentes) {
		this(idProdutoParam, origem, validarComponentes, null);  // passa null se nao foi passado uma filial destino
		atualizaPrecoVenda = !isManterPrecoCalcularMargem();
		isCustosAdicionais = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTOS_ADICIONAIS);		        
	}

	/**
	 * The origin and ids are assigned first because verificaFamiliaProduto, carregaFormacaoPreco
	 * and the field getters read them. The two flags are also set before any form is built.
	 */
	public PanelFormacaoPreco(Long idProdutoParam, int origem, boolean validarComponentes, Long idFilialParam) {		
		origemChamada = origem;
		idProduto = idProdutoParam;
		idFilial = idFilialParam;
		atualizaPrecoVenda = !isManterPrecoCalcularMargem();
		isCustosAdicionais = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTOS_ADICIONAIS);
		verificaFamiliaProduto(idProdutoParam);
		carregaFormacaoPreco(idFilialParam, idProdutoParam);
		// When an IPI rate exists but no base, the base becomes the last purchase price. Example:
		// IPI 10% with base 0 and a last purchase of 50.00 sets the base to 50.00.
		if (!Util.bigDecimalNullOrZero(formacaoPreco.getPercentualIpi()) && Util.bigDecimalNullOrZero(formacaoPreco.getValorBaseIpi())) {
			// sem base do ipi informada, a base do ipi passa a ser o ultimo preço de compra do produto
			formacaoPreco.setValorBaseIpi(formacaoPreco.getPrecoUltimaCompra());
		}

		// Taken before iniciaCarregaComponentes runs any calculation on the model.
		formacaoPrecoOriginal = FormacaoPrecoRN.getInstance().duplicarFormacaoPreco(formacaoPreco);
		verificaDesabilitaCampos();
		iniciaCarregaComponentes(validarComponentes);
	}

	/**
	 * Works on a duplicate of the caller's FormacaoPreco and keeps the caller's object as the
	 * original. Nothing is loaded here, and naoGravarNoBanco stops branch changes from reloading.
	 */
	public PanelFormacaoPreco(Long idProdutoParam, int origem, boolean validarComponentes, Long idFilialParam, FormacaoPreco formacao) {
		origemChamada = origem;
		idProduto = idProdutoParam;
		idFilial = idFilialParam;		
		naoGravarNoBanco = true; // impedir esse construtor de gravar no banco
		atualizaPrecoVenda = !isManterPrecoCalcularMargem();
		isCustosAdicionais = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTOS_ADICIONAIS);
		verificaFamiliaProduto(idProdutoParam);

		if (isHabilitaPrecoPorFilial()) {
			getComboFilial().setValor(!Util.longNullOuZero(idFilialParam) ? idFilialParam : Contexto.getInstance().getFilial().getId());
		}
		// The combo value was set above before this model existed; the combo's deferred setup runs
		// later.
		this.formacaoPreco = FormacaoPrecoRN.getInstance().duplicarFormacaoPreco(formacao);
		formacaoPrecoOriginal = formacao;
		verificaDesabilitaCampos();
		iniciaCarregaComponentes(validarComponentes);
	}

	/**
	 * Like the four-argument form, but keeps a clone of the branch list for the rebaixa window and
	 * does not fill a default IPI base.
	 */
	public PanelFormacaoPreco(Long idProdutoParam, int origem, boolean validarComponentes, Long idFilialParam, Long[] idsFiliaisParam) {
		origemChamada = origem;
		idProduto = idProdutoParam;
		idFilial = idFilialParam;
		// Cloned, so later changes to the caller's array do not reach this panel.
		idsFiliais = idsFiliaisParam !=null ? idsFiliaisParam.clone() : null;
		atualizaPrecoVenda = !isManterPrecoCalcularMargem();
		isCustosAdicionais = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTOS_ADICIONAIS);
		verificaFamiliaProduto(idProdutoParam);
		carregaFormacaoPreco(idFilialParam, idProdutoParam);
		
		formacaoPrecoOriginal = FormacaoPrecoRN.getInstance().duplicarFormacaoPreco(formacaoPreco);
		verificaDesabilitaCampos();
		iniciaCarregaComponentes(validarComponentes);
	}

	/**
	 * Only with FAMILIA_PRODUTO: a product whose family id points to an existing family sets
	 * temFamilia and fills the family field.
	 */
	private void verificaFamiliaProduto(Long idProdutoParam) {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			Produto produto = ProdutoCommonRN.getInstance().buscarPorId(idProdutoParam);
			if (produto != null) {
				if (!Util.longNullOuZero(produto.getIdFamilia())) {
					FamiliaProduto familiaProduto = FamiliaProdutoCommonRN.getInstance().buscarPorId(produto.getIdFamilia());
					if (familiaProduto != null) {
						temFamilia = true;
						getTxtFamilia().setText(familiaProduto.getNome());
					}
				}
			}
		}
	}

	/**
	 * With prices per branch, the combo is set and the model is loaded for the target branch, or
	 * for the session when there is no target. Otherwise the model is loaded per product.
	 */
	private void carregaFormacaoPreco(Long idFilialParam, Long idProdutoParam) {
		if (isHabilitaPrecoPorFilial()) {
			getComboFilial().setValor(!Util.longNullOuZero(idFilialParam) ? idFilialParam : Contexto.getInstance().getFilial().getId());
			if (!Util.longNullOuZero(idFilialParam)) {
				formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(Contexto.getInstance().getSessao().getFilial(), idFilialParam, idProdutoParam);
			} else {
				formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(Contexto.getInstance().getSessao(), idProdutoParam);	
			}
		} else {
			formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(Contexto.getInstance().getSessao(), idProdutoParam);
		}
		// Origin 2 clears the rebaixa value, the note and the reason on the loaded model.
		if (origemChamada == 2) {
			formacaoPreco.setRebaixa(BigDecimal.ZERO);
			formacaoPreco.setObservacaoRebaixa("");
			formacaoPreco.setIdMotivoRebaixa(0L);
		}
	}

	/**
	 * Origin 2 or property 589 locks the cost inputs; origin 2 also locks the branch combo.
	 * Otherwise origin 24 runs validaCamposProgramacaoPreco.
	 */
	private void verificaDesabilitaCampos() {
		if (origemChamada == 2 || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 589)) {
			getTxtValorUltimaCompra().setEnabled(false);
			getTxtValorFreteOutrasDespesas().setEnabled(false);
			getTxtPercentualFreteOutrasDespesas().setEnabled(false);
			getTxtValorICMST().setEnabled(false);
			getTxtValorDiferencialIcmsAliquotaEntradaCusto().setEnabled(false);
			getTxtValorFcpST().setEnabled(false);
			getTxtPercentualICMST().setEnabled(false);
			getTxtPercentualFcpST().setEnabled(false);
			getTxtPercentualIPI().setEnabled(false);
			getTxtValorIPI().setEnabled(false);
			getTxtBaseIPI().setEnabled(false);
			getTxtPercentualPisCofinsEntrada().setEnabled(false);
			getTxtPercentualICMSEntrada().setEnabled(false);
			getTxtPercentualReducaoICMSEntrada().setEnabled(false);
			getTxtPercentualDiferimentoICMSEntrada().setEnabled(false);
			if (origemChamada == 2) {
				getComboFilial().setEnabled(false);
			}
		} else {
			if (origemChamada == 24) {
				validaCamposProgramacaoPreco();
			}
		}
	}

	/**
	 * Initial load order: save-validation flag, layout, decimals, tax defaults, screen values,
	 * ICMS editability, tax-field locks, a full calculation with percentages, then deferred focus.
	 * Layout must come after the flag so that fields built by it pick the flag up.
	 */
	private void iniciaCarregaComponentes(boolean validarComponentes) {
		validarComponentesAoGravar = validarComponentes;
		initComponents();
		// Decimals are applied after initComponents because the getters set two decimals when they
		// create the fields.
		setCasasDecimaisCusto(formacaoPreco.getCasasDecimaisCusto());
		setCasasDecimaisPreco(formacaoPreco.getCasasDecimaisPreco());
		preencherPercentualImpostosDoCadastroNaFormacaoDePreco();
		// buscaValores queues its deferred part, which runs after the calculation below has
		// finished.
		buscaValores();
		habilitaIcmsSaida();
		desabilitarCamposDeImpostosTrazidosDoCadastroDeProdutos();
		// calcularPercentuais true copies the resulting percentage into the calculated field once,
		// when the panel opens.
		calcularValores(true, true);
		focoNoPrimeiroComponente();
	}

	/**
	 * Only with property 668: a TRIBUTADO product with no ICMS output gets internal ICMS plus FCP,
	 * and the ICMS field is locked. Output PIS/COFINS becomes PIS plus COFINS. IPI fills variable
	 * expenses by rate, or the output IPI value by unit.
	 */
	private void preencherPercentualImpostosDoCadastroNaFormacaoDePreco() {
		if(isBuscarImpostosCadastroProduto()){
			// Example: internal ICMS 18 and FCP 2 give an output ICMS of 20, and habilitaIcmsSaida
			// then disables typing.
			if(Util.bigDecimalNullOrZero(formacaoPreco.getPercentualIcmsSaida()) && formacaoPreco.getProduto().getTributacao().equals(TributacaoProduto.TRIBUTADO.getId())){
				formacaoPreco.setPercentualIcmsSaida(formacaoPreco.getProduto().getAliquotaIcmsInterna().add(formacaoPreco.getProduto().getAliquotaFcp()));
				formacaoPreco.setHabilitaIcmsSaidaParaDigitacao(false);
			}
			
			if (isHabilitaPisCofins()) {
				formacaoPreco.setPercentualPisCofinsSaida(formacaoPreco.getProduto().getAliquotaPis().add(formacaoPreco.getProduto().getAliquotaCofins()));
			}
			
			// Per-unit IPI zeroes the variable-expenses percentage so that the fixed amount is not
			// applied twice.
			if (ModoCalculoIPI.ALIQUOTA.equals(formacaoPreco.getProduto().getModoCalculoIPI())) {
				formacaoPreco.setPercentualDespesasVariaveisVenda(formacaoPreco.getProduto().getIpi());
			} else if (ModoCalculoIPI.UNIDADE.equals(formacaoPreco.getProduto().getModoCalculoIPI())) {
				formacaoPreco.setValorIpiSaida(formacaoPreco.getProduto().getIpi());
				formacaoPreco.setPercentualDespesasVariaveisVenda(BigDecimal.ZERO);
			}
		}
	}


	/**
	 * With property 668, the tax fields taken from the product record are disabled and the ICMS
	 * output state is refreshed from the model.
	 */
	private void desabilitarCamposDeImpostosTrazidosDoCadastroDeProdutos() {
		if (isBuscarImpostosCadastroProduto()) {
			getTxtValorAliquotaReducaoIcmsNfcESat().setEnabled(false);
			habilitaIcmsSaida();
			getTxtValorIcmsSaida().setEnabled(false);
			getTxtPercentualPisCofinsSaida().setEnabled(false);
			getTxtValorPisCofinsSaida().setEnabled(false);
			getTxtPercentualDespesasVariaveisVenda().setEnabled(false);
			getTxtValorDespesasVariaveisVenda().setEnabled(false);
		} else {
			// Without that property, the output PIS/COFINS field follows the model's
			// isLiberaCampoPisCofinsSaida flag.
			getTxtPercentualPisCofinsSaida().setEnabled(formacaoPreco.isLiberaCampoPisCofinsSaida());
		}
	}
}
