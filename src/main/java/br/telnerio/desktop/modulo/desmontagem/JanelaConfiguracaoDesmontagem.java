/*
 * Shows a dialog of settings for disassembly (desmontagem) runs. Each control starts from a
 * property of the current branch read through PropriedadeRN, and gravarObjeto writes the values
 * back through the session. Each control is created lazily by its getter, so criarContentPanel,
 * gravarObjeto and isAlterouFormaDesmontagem all work on the same instances. For each of the three
 * item groups (master, reclassified, loss), isUtilizaOperacoesFiscais decides whether a fiscal
 * operation combo or a CFOP combo is shown and saved. isAlterouFormaDesmontagem relies on
 * getComboFormaGeracaoDesmontagem having run first, because that getter is what fills
 * formaGeracaoDesmontagemOriginal.
 */
package br.telnerio.desktop.modulo.desmontagem;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.desmontagem.FormaGeracaoDesmontagem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoDesmontagemGestao;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableComboBox;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * UnicoDialog subclass that supplies its own content through criarContentPanel and persists the
 * user's choices through gravarObjeto.
 */
public class JanelaConfiguracaoDesmontagem extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	/**
	 * Only laid out and saved when isUtilizaOperacoesFiscais is false; its counterpart
	 * comboOperacaoFiscalItensMestre takes its place otherwise. The same pairing holds for the
	 * reclassified and loss fields below.
	 */
	private UnicoTableComboBox comboCfopSaidaItensMestre;

	private UnicoTableComboBox comboCfopEntradaItensReclassificados;

	private UnicoTableComboBox comboCfopSaidaItensPerda;

	/**
	 * Only laid out and saved when isUtilizaOperacoesFiscais is true, in place of the matching
	 * CFOP combo.
	 */
	private UnicoAutoCompletionComboBox comboOperacaoFiscalItensMestre;

	private UnicoAutoCompletionComboBox comboOperacaoFiscalItensReclassificados;

	private UnicoAutoCompletionComboBox comboOperacaoFiscalItensPerda;

	/**
	 * Initial state comes from property 999 and is written back to the same id, as the
	 * reclassified and loss checkboxes do with 998 and 385.
	 */
	private UnicoCheckBox checkLancarNotaItensMestre;

	private UnicoCheckBox checkLancarNotaItensReclassificados;

	private UnicoCheckBox checkLancarNotaItensPerda;
	
	private UnicoEnumComboBox<FormaGeracaoDesmontagem> comboFormaGeracaoDesmontagem;
	
	private UnicoCheckBox chkMovimentaEstoquePerda;

	private UnicoCheckBox checkCalcularCusto;

	private UnicoCheckBox checkPreVisualizarDesmontagensGeradas;
	
	private UnicoEnumComboBox<TipoCustoDesmontagemGestao> comboTipoCustoDesmontagem;
	
	/**
	 * The forma value as loaded from property 966 when the combo was first built, falling back to
	 * ESTIMATIVA. It stays fixed after that, so isAlterouFormaDesmontagem can compare it with
	 * whatever gravarObjeto later stores.
	 */
	private FormaGeracaoDesmontagem formaGeracaoDesmontagemOriginal;

	public JanelaConfiguracaoDesmontagem() {
		super(XorStringDecoderA.decode(""));
	}

	/**
	 * Builds five groups and stacks them in one UnicoFormPanel. Each of the three item groups
	 * holds its launch-note checkbox, then either a fiscal operation combo or a CFOP combo.
	 * Calling the getters here is what creates the controls and loads their initial values.
	 */
	@Override
	protected JPanel criarContentPanel() {
		UnicoForm paineladProdutoSelecionado = new UnicoForm(XorStringDecoderA.decode("")); //$NON-NLS-1$
		paineladProdutoSelecionado.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCheckLancarNotaItensMestre(), 10, false, false);  //$NON-NLS-1$ //$NON-NLS-2$
		// isUtilizaOperacoesFiscais reads the property again on every call. gravarObjeto uses the
		// same test, so the combos saved are the ones shown here, as long as the property does not
		// change while the dialog is open.
		if (isUtilizaOperacoesFiscais()) {
			paineladProdutoSelecionado.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscalItensMestre(), 40, false, true);  //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			paineladProdutoSelecionado.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCfopSaidaItensMestre(), 20, false, true);          //$NON-NLS-1$ //$NON-NLS-2$                         
		}
		
		
		UnicoForm paineladProdutoReclassificado = new UnicoForm(XorStringDecoderA.decode(""));
		paineladProdutoReclassificado.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCheckLancarNotaItensReclassificados(), 10, false, false);
		if (isUtilizaOperacoesFiscais()) {
			paineladProdutoReclassificado.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscalItensReclassificados(), 40, false, true);
		} else {
			paineladProdutoReclassificado.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCfopEntradaItensReclassificados(), 20, false, true);          //$NON-NLS-1$ //$NON-NLS-2$                        
		}
		
		UnicoForm paineladProdutoPerda = new UnicoForm(XorStringDecoderA.decode("")); //$NON-NLS-1$
		paineladProdutoPerda.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCheckLancarNotaItensPerda(), 10, false, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (isUtilizaOperacoesFiscais()) {
			paineladProdutoPerda.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscalItensPerda(), 40, false, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			paineladProdutoPerda.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCfopSaidaItensPerda(), 20, false, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		// Unlike the other groups, this form is built without a text argument.
		UnicoForm paineladFormaDesmontagem = new UnicoForm();
		paineladFormaDesmontagem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFormaGeracaoDesmontagem(), 20, false, true);
		paineladFormaDesmontagem.addFormComponente(XorStringDecoderA.decode(""), "", getCheckPreVisualizarDesmontagensGeradas(), 45, false, true);
		paineladFormaDesmontagem.addFormComponente(XorStringDecoderA.decode(""), "", getChkMovimentaEstoquePerda(), 45, false, true);

		UnicoForm paineladCusto = new UnicoForm(XorStringDecoderA.decode(""));
		paineladCusto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCheckCalcularCusto(), 10, false, false);
		paineladCusto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoCustoDesmontagem(), 36, false, true);
		
		// The order of these add calls is the order in which the groups go into the panel, so the
		// cost group is added before the generation-form group.
		UnicoFormPanel panel = new UnicoFormPanel<>();
		panel.add(XorStringDecoderA.decode(""), paineladProdutoSelecionado, true);  //$NON-NLS-1$
		panel.add(XorStringDecoderA.decode(""), paineladProdutoReclassificado, true);  //$NON-NLS-1$
		panel.add(XorStringDecoderA.decode(""), paineladProdutoPerda, true);       //$NON-NLS-1$
		panel.add(XorStringDecoderA.decode(""), paineladCusto, true);       
		panel.add(XorStringDecoderA.decode(""), paineladFormaDesmontagem, true);
		return panel;
	}

	/**
	 * Verifica o uso do parâmetro tipo controle estoque por operações fiscais.
	 * 
	 * @return true se o controle é feito por operações fiscais
	 */
	private boolean isUtilizaOperacoesFiscais() {
		// Boolean property 372 of the branch held by Contexto; it decides between the fiscal
		// operation and CFOP variants in both layout and saving.
		return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372);
	}

	/**
	 * Combo para escolher o CFOP de saída para os itens mestre.
	 * 
	 * @return
	 */
	public UnicoTableComboBox getComboCfopSaidaItensMestre() {
		// Lazy creation: the first call builds and configures the combo, and later calls return
		// the same instance, so values typed by the user survive until gravarObjeto reads them.
		if (comboCfopSaidaItensMestre == null) {
			comboCfopSaidaItensMestre = new UnicoTableComboBox(XorStringDecoderA.decode(""), 18); //$NON-NLS-1$
			// The grid offered by the combo is the list of CFOPs returned by NaturezaOperacaoRN
			// for a code prefix.
			comboCfopSaidaItensMestre.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPPorPrefixo(Contexto.getInstance().getSessao(), XorStringDecoderA.decode("")));
			comboCfopSaidaItensMestre.setColunaPesquisa(1);
			comboCfopSaidaItensMestre.setSearchColumnIndices(1, 2);
			comboCfopSaidaItensMestre.setAjustarTableConformeColunas(false);
			// In Swing, disabling focus traversal keys means Tab and Shift+Tab key events reach
			// the combo instead of moving focus away.
			comboCfopSaidaItensMestre.setFocusTraversalKeysEnabled(false);
			comboCfopSaidaItensMestre.setObrigatorio(true);
			// A default id is preset only in CFOP mode, because only then is this combo shown and
			// saved. In fiscal mode it stays empty.
			if(!isUtilizaOperacoesFiscais()){				
				comboCfopSaidaItensMestre.setValor(getIdCfopItensMestre());
			}			
		}
		return comboCfopSaidaItensMestre;
	}
	
	/**
	 * Combo para escolher o CFOP de entrada para os itens reclassificados.
	 * 
	 * @return
	 */
	public UnicoTableComboBox getComboCfopEntradaItensReclassificados() {
		if (comboCfopEntradaItensReclassificados == null) {
            comboCfopEntradaItensReclassificados = new UnicoTableComboBox(XorStringDecoderA.decode(""), 18); //$NON-NLS-1$
            comboCfopEntradaItensReclassificados.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPPorPrefixo(Contexto.getInstance().getSessao(), ""));           //$NON-NLS-1$
            comboCfopEntradaItensReclassificados.setColunaPesquisa(1);
            comboCfopEntradaItensReclassificados.setSearchColumnIndices(1, 2);
            comboCfopEntradaItensReclassificados.setAjustarTableConformeColunas(false);
            comboCfopEntradaItensReclassificados.setFocusTraversalKeysEnabled(false);
            
            comboCfopEntradaItensReclassificados.setObrigatorio(true);
            // The default comes from getIdCfopItensReclassificados: property 383 when it is set,
            // otherwise a lookup by a fixed CFOP code.
            if(!isUtilizaOperacoesFiscais()){
                comboCfopEntradaItensReclassificados.setValor(getIdCfopItensReclassificados());
            }            
        }
        return comboCfopEntradaItensReclassificados;
    }

	/**
	 * Combo para escolher o CFOP de saída para os itens de perda.
	 * 
	 * @return
	 */
	public UnicoTableComboBox getComboCfopSaidaItensPerda() {
		if (comboCfopSaidaItensPerda == null) {
			comboCfopSaidaItensPerda = new UnicoTableComboBox(XorStringDecoderA.decode(""), 18); //$NON-NLS-1$
			comboCfopSaidaItensPerda.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPPorPrefixo(Contexto.getInstance().getSessao(), XorStringDecoderA.decode("")));
			comboCfopSaidaItensPerda.setColunaPesquisa(1);
			comboCfopSaidaItensPerda.setSearchColumnIndices(1, 2);
			comboCfopSaidaItensPerda.setAjustarTableConformeColunas(false);
			comboCfopSaidaItensPerda.setFocusTraversalKeysEnabled(false);
			comboCfopSaidaItensPerda.setObrigatorio(true);
			// The default comes from getIdCfopItensPerda: property 384, or the CFOP found by code
			// when that property is null or zero.
			if(!isUtilizaOperacoesFiscais()){
				comboCfopSaidaItensPerda.setValor(getIdCfopItensPerda());
			}			
		}
		return comboCfopSaidaItensPerda;
	}

	/**
	 * Combo que traz as operaçoes fiscais para o produto mestre (operação de
	 * saída).
	 * 
	 * @return
	 */
	public UnicoAutoCompletionComboBox getComboOperacaoFiscalItensMestre() {
		if (comboOperacaoFiscalItensMestre == null) {
			comboOperacaoFiscalItensMestre = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 226); //$NON-NLS-1$
			comboOperacaoFiscalItensMestre.setRegraNegocio(OperacaoFiscalRN.getInstance());
			comboOperacaoFiscalItensMestre.setObrigatorio(true);
			// Preset from property 961 no matter which mode is active. gravarObjeto writes this
			// combo back to 961 only in fiscal operation mode.
			comboOperacaoFiscalItensMestre.setValor(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 961));
		}
		return comboOperacaoFiscalItensMestre;
	}

	/**
	 * Combo que traz as operaçoes fiscais para o produto reclassificado
	 * (operação de entrada).
	 * 
	 * @return
	 */
	public UnicoAutoCompletionComboBox getComboOperacaoFiscalItensReclassificados() {
		if (comboOperacaoFiscalItensReclassificados == null) {
			comboOperacaoFiscalItensReclassificados = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 226); //$NON-NLS-1$
			comboOperacaoFiscalItensReclassificados.setRegraNegocio(OperacaoFiscalRN.getInstance());
			comboOperacaoFiscalItensReclassificados.setObrigatorio(true);
			// Preset from property 962, which gravarObjeto writes back only in fiscal operation
			// mode.
			comboOperacaoFiscalItensReclassificados.setValor(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 962));
		}
		return comboOperacaoFiscalItensReclassificados;
	}

	/**
	 * Combo que traz as operaçoes fiscais para o produto de perda (operação de
	 * saída).
	 * 
	 * @return
	 */
	public UnicoAutoCompletionComboBox getComboOperacaoFiscalItensPerda() {
		if (comboOperacaoFiscalItensPerda == null) {
			comboOperacaoFiscalItensPerda = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 226); //$NON-NLS-1$
			comboOperacaoFiscalItensPerda.setRegraNegocio(OperacaoFiscalRN.getInstance());
			comboOperacaoFiscalItensPerda.setObrigatorio(true);
			// Preset from property 963, which gravarObjeto writes back only in fiscal operation
			// mode.
			comboOperacaoFiscalItensPerda.setValor(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 963));
		}
		return comboOperacaoFiscalItensPerda;
	}

	/**
	 * Retorna o checkbox de lançar notas para itens mestre.
	 * 
	 * @return
	 */
	public UnicoCheckBox getCheckLancarNotaItensMestre() {
		if (checkLancarNotaItensMestre == null) {
			checkLancarNotaItensMestre = new UnicoCheckBox("", XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			boolean propriedadeBoolean = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 999);
			checkLancarNotaItensMestre.setSelected(propriedadeBoolean);
		}
		return checkLancarNotaItensMestre;
	}

	/**
	 * Retorna o checkbox de lançar notas para itens reclassificados.
	 * 
	 * @return
	 */
	public UnicoCheckBox getCheckLancarNotaItensReclassificados() {
		if (checkLancarNotaItensReclassificados == null) {
			checkLancarNotaItensReclassificados = new UnicoCheckBox("", XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			// Initial state from property 998, saved back to the same id by gravarObjeto.
			boolean propriedadeBoolean = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 998);
			checkLancarNotaItensReclassificados.setSelected(propriedadeBoolean);
		}
		return checkLancarNotaItensReclassificados;
	}

	/**
	 * Retorna o checkbox de lançar notas para itens perda.
	 * 
	 * @return
	 */
	public UnicoCheckBox getCheckLancarNotaItensPerda() {
		if (checkLancarNotaItensPerda == null) {
			checkLancarNotaItensPerda = new UnicoCheckBox("", XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			// Initial state from property 385, saved back to the same id by gravarObjeto.
			boolean propriedadeBoolean = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 385);
			checkLancarNotaItensPerda.setSelected(propriedadeBoolean);
		}
		return checkLancarNotaItensPerda;
	}

	/**
	 * Retorna o checkbox de calcular custo.
	 * 
	 * @return
	 */
	public UnicoCheckBox getCheckCalcularCusto() {
		if (checkCalcularCusto == null) {
			checkCalcularCusto = new UnicoCheckBox(XorStringDecoderA.decode("")); //$NON-NLS-1$
			// Initial state from property 1001, which gravarObjeto overwrites with the current
			// selection.
			boolean propriedadeBoolean = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 1001);
			checkCalcularCusto.setSelected(propriedadeBoolean);
		}
		return checkCalcularCusto;
	}

	/**
	 * Descrição: Retorna o check para indicar se será exibido o relatório das desmontagem ao final da geração.
	 *  
	 * @return
	 */
	public UnicoCheckBox getCheckPreVisualizarDesmontagensGeradas() {
		if (checkPreVisualizarDesmontagensGeradas == null) {
			checkPreVisualizarDesmontagensGeradas = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Initial state from property 1005, saved back to the same id.
			boolean propriedadeBoolean = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 1005);
			checkPreVisualizarDesmontagensGeradas.setSelected(propriedadeBoolean);
		}
		return checkPreVisualizarDesmontagensGeradas;
	}
	
	/**
	 * Método responsável por retornar o combo para indicar a forma padrão para geração das desmontagens.
	 *  
	 * @return
	 */
	public UnicoEnumComboBox<FormaGeracaoDesmontagem> getComboFormaGeracaoDesmontagem() {
		if (comboFormaGeracaoDesmontagem == null) {
			comboFormaGeracaoDesmontagem = new UnicoEnumComboBox<FormaGeracaoDesmontagem>(FormaGeracaoDesmontagem.class, true, XorStringDecoderA.decode(""));
			// EnumUtils.getPorId maps the stored integer to the enum constant with that id. When
			// no constant matches, the result is null. For example, a stored id that no
			// FormaGeracaoDesmontagem has leads to ESTIMATIVA being selected below.
			formaGeracaoDesmontagemOriginal  = EnumUtils.getPorId(FormaGeracaoDesmontagem.class, PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 966)); 
			if (formaGeracaoDesmontagemOriginal == null) {
				formaGeracaoDesmontagemOriginal = FormaGeracaoDesmontagem.ESTIMATIVA;
			}
			// Selecting the captured original keeps the combo and formaGeracaoDesmontagemOriginal
			// in step when the dialog opens.
			comboFormaGeracaoDesmontagem.setSelectedItem(formaGeracaoDesmontagemOriginal);
		}
		
		return comboFormaGeracaoDesmontagem;
	}
	
	/**
	 * Retorna o checkbox que indica se os itens de perda movimentam estoque.
	 * 
	 * @return
	 */
	public UnicoCheckBox getChkMovimentaEstoquePerda() {
		if (chkMovimentaEstoquePerda == null) {
			chkMovimentaEstoquePerda = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Initial state from property 968, saved back to the same id.
			chkMovimentaEstoquePerda.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 968));
		}
		return chkMovimentaEstoquePerda;
	}

	/**
	 * Retorna o id do CFOP para os itens mestre. Se houver um CFOP configurado
	 * no sistema, retornará esse CFOP, se não, buscará o CFOP padrão pelo
	 * código.
	 * 
	 * @return
	 */
	private Long getIdCfopItensMestre() {
		// Property 382 wins when it holds a non-zero id. If it is null or 0, the CFOP is looked up
		// by code. When that lookup also finds nothing, the combo is given null and starts empty.
		Long l = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 382);
		if (!Util.longNullOuZero(l)) {
			return l;
		} else {
			return getIdCfopPorCodigo(XorStringDecoderA.decode("")); //$NON-NLS-1$
		}
	}

	/**
	 * Retorna o id do CFOP para os itens reclassificados. Se houver um CFOP
	 * configurado no sistema, retornará esse CFOP, se não, buscará o CFOP
	 * padrão pelo código.
	 * 
	 * @return
	 */
	private Long getIdCfopItensReclassificados() {
		// Same fallback as getIdCfopItensMestre, using property 383 and a different fixed code.
		Long l = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 383);
		if (!Util.longNullOuZero(l)) {
			return l;
		} else {
			return getIdCfopPorCodigo(XorStringDecoderA.decode("")); //$NON-NLS-1$
		}
	}

	/**
	 * Retorna o id do CFOP para os itens de perda. Se houver um CFOP
	 * configurado no sistema, retornará esse CFOP, se não, buscará o CFOP
	 * padrão pelo código.
	 * 
	 * @return
	 */
	private Long getIdCfopItensPerda() {
		// Same fallback as getIdCfopItensMestre, using property 384 and a different fixed code.
		Long l = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 384);
		if (!Util.longNullOuZero(l)) {
			return l;
		} else {
			return getIdCfopPorCodigo(XorStringDecoderA.decode("")); //$NON-NLS-1$
		}
	}

	/**
	 * Retorna o id da natureza de operação através do código informado.
	 * 
	 * @param codigoCfop
	 * @return
	 */
	private Long getIdCfopPorCodigo(String codigoCfop) {
		// Returns null when no NaturezaOperacao has the given code. Callers then pass null
		// straight into the combo's setValor.
		NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorCodigo(codigoCfop);
		if (naturezaOperacao != null) {
			return naturezaOperacao.getId();
		} else {
			return null;
		}
	}

	/**
	 * Combo for the cost type. Its initial value comes from DesmontagemRN.getTipoCustoDesmontagem
	 * for the branch rather than from a raw property read, yet gravarObjeto stores the choice into
	 * property 967.
	 */
	public UnicoEnumComboBox<TipoCustoDesmontagemGestao> getComboTipoCustoDesmontagem() {
		if (comboTipoCustoDesmontagem == null) {
			comboTipoCustoDesmontagem = new UnicoEnumComboBox<TipoCustoDesmontagemGestao>(TipoCustoDesmontagemGestao.class, false, XorStringDecoderA.decode(""));
			comboTipoCustoDesmontagem.setValor(DesmontagemRN.getInstance().getTipoCustoDesmontagem(Contexto.getInstance().getFilial()));
		}
		return comboTipoCustoDesmontagem;
	}
	
	/**
	 * Saves every setting under the current session. Only the three combos of the active mode are
	 * written: fiscal operations go to 961 to 963, CFOPs go to 382 to 384. The ids of the other
	 * mode keep whatever was stored before.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {		
		if(isUtilizaOperacoesFiscais()){
			// getValorLong of an empty combo is passed through as is; the combos are marked
			// obligatory, which is how the dialog asks for a value in each.
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 963, getComboOperacaoFiscalItensPerda().getValorLong());			
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 962, getComboOperacaoFiscalItensReclassificados().getValorLong());
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 961, getComboOperacaoFiscalItensMestre().getValorLong());			
		}else{
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 384, getComboCfopSaidaItensPerda().getValorLong());			
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 383, getComboCfopEntradaItensReclassificados().getValorLong());
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 382, getComboCfopSaidaItensMestre().getValorLong());			
		}		
		
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 999, getCheckLancarNotaItensMestre().isSelected());
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 998, getCheckLancarNotaItensReclassificados().isSelected());
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 385, getCheckLancarNotaItensPerda().isSelected());
		// An empty selection is stored as the id of ESTIMATIVA. This matches the load fallback, so
		// reopening the dialog shows the same choice that was saved.
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 966, (getComboFormaGeracaoDesmontagem().getValor() != null ? getComboFormaGeracaoDesmontagem().getValor().getId() : FormaGeracaoDesmontagem.ESTIMATIVA.getId()));
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 968, getChkMovimentaEstoquePerda().isSelected());
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 1001, getCheckCalcularCusto().isSelected());
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 1005, getCheckPreVisualizarDesmontagensGeradas().isSelected());
		// Unlike the forma setting, an empty cost-type selection is stored as null, with no
		// default put in its place.
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 967, (getComboTipoCustoDesmontagem().getValor() != null ? getComboTipoCustoDesmontagem().getValor().getId() : null));

	}

	/**
	 * Compares the id now stored in 966 with the id captured when the combo was built. For
	 * example, if the dialog opened on ESTIMATIVA and the user saved another form, the stored id
	 * differs and the result is true. The method needs getComboFormaGeracaoDesmontagem to have
	 * run, and it only reflects a change after gravarObjeto has written 966.
	 */
	public boolean isAlterouFormaDesmontagem() {
		if (PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 966) != formaGeracaoDesmontagemOriginal.getId()) {
			return true;
		}
		return false;
	}
	
	

}
