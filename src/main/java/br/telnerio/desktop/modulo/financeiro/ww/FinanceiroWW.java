package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCarga;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

// Financial work window: fields and constants for its filters, buttons, labels and parameter maps.
public class FinanceiroWW extends JanelaTrabalharCom<FinanceiroDadoRN> {

	/**
	 * Public, unlike the usual private modifier. Changing the value breaks deserialization of
	 * previously serialized instances.
	 */
	public static final long serialVersionUID = -1518235260075566607L;

	private UnicoTablePanel<FinanceiroDadoRN> tablePanel;
	/**
	 * Captured once when the window is built, so a window left open past midnight still holds the
	 * earlier date.
	 */
	private final LocalDate HOJE = DataHoraFactory.getData();
	/**
	 * Period indices for the date filter. These are static but not final, so any code in the class
	 * can reassign them and change the mapping for every window.
	 */
	private static int EMISSAO = 0, PAGAMENTO = 1, VENCIMENTO = 2, REFERENCIA = 3;
	/**
	 * Status filter codes. They start at 1, unlike the period indices, which start at 0.
	 */
	private static int ABERTOS = 1, QUITADOS = 2, SUBSTITUIDOS = 3,
			BAIXADOS = 4, CANCELADOS = 5;
	private TipoFinanceiro tipoFinanceiro;

	private UnicoButton btnBaixar;
	private UnicoButton btnPagamentoOnline;
	private UnicoMenuItem btnNegociar;
	private UnicoMenuItem btnReabrir;
	private UnicoButton btnEnviarSMS;
	private UnicoMenuItem btnGerarRemessa;
	private UnicoMenuItem btnImprimirSegundaViaBoleto;
	private UnicoMenuItem btnAlterarCobranca;
	private UnicoMenuItem btnVerReferencias;
	private UnicoMenuItem btnAlterarPlanoContas;
	private UnicoMenuItem btnZerarNossoNumero;
	private UnicoMenuItem btnAlterarDadosCartao;
	private UnicoMenuItem btnLancamentoDesconto;
	private UnicoMenuItem btnLancamentoAcrescimo;
	private UnicoMenuItem btnProrrogacao;
	private UnicoMenuItem btnRastreabilidade;
	private UnicoMenuItem btnRecalculaTaxAdmCartao;

	private UnicoSplitButton btnOpcoesCobranca;

	private UnicoSplitButton btnMaisOpcoes;

	private UnicoPromptTextFieldEntidade txtEntidade;
	private UnicoTextField txtNomeEntidade;
	private UnicoEnumComboBox<TipoFiltro> comboFiltros;
	private UnicoEnumComboBox<TipoPeriodoFiltro> comboPeriodoFiltro;
	private ComboStatusFiltro comboStatusFiltro;
	private UnicoDateField dataInicialFiltro;
	private UnicoDateField dataFinalFiltro;
	private UnicoPromptTextFieldCarga unicoPromptTextFieldCarga;
	private UnicoEnumComboBox<StatusCobrancaOnline> comboStatusCobrancaOnline;
	private UnicoTextField txtNomeCarga;
	private UnicoButton btnFiltrar;
	private UnicoButton btnLimparFitro;
	private UnicoLabel labelValorSelecionado;
	private UnicoLabel labelValorJurosSelecionado;
	private UnicoLabel labelValorMultaSelecionado;
	private UnicoLabel labelValorLiquidoSelecionado;
	private UnicoDateField dataReabertura;
	private UnicoMenuItem btnDesconto;
	
	/**
	 * Starts false, so the grid is loaded with data unless this is set.
	 */
	private boolean carregaGridSemDados = false;
	/**
	 * Keyed by a Long id, holding one Integer per key. A repeated put replaces the earlier value.
	 */
	private HashMap<Long, Integer> guardaAcaoTipoDoc;
	private HashMap<Long, String> guardaDescricaoContaCorrente;
	
	/**
	 * The three encargo parameter maps hold one ParametroCalculoEncargo per Long key, so a
	 * duplicate key keeps only the last value put.
	 */
	private Map<Long, ParametroCalculoEncargo> parametros; 
	private Map<Long, ParametroCalculoEncargo> parametrosTiposDocumentos;
	private Map<Long, ParametroCalculoEncargo> parametrosEncargosPorContaCorrente;
	
	
}
