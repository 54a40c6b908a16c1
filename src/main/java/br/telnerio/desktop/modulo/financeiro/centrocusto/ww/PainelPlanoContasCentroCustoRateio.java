package br.telnerio.desktop.modulo.financeiro.centrocusto.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import unnamed.XorStringDecoderA;

/**
 * Painel com o plano de contas e o rateio do centro de custo.
 */
public class PainelPlanoContasCentroCustoRateio extends UnicoFormPanel {


	private UnicoPlanoContasComponente comboPlanoContas;
	private PainelCentroCustoRateio painelRateio;
	
	private BigDecimal valorBase = BigDecimal.ZERO;

	private boolean centroCustoAtivo = false;
	
	/** 
	 * Construtor.
	 */
	public PainelPlanoContasCentroCustoRateio(HierarquiaPlanoContas planoContas, final CentroCusto centroCusto, OrigemRateioCentroCusto origemRateioCentroCusto) {
		super();
		
		initComponents();
		
		getPainelRateio().getRadioPercentual().setSelected(true);
		
		if(planoContas != null) {
			getComboPlanoContas().setValor(planoContas.getId());	
			atualizaComponentes(isContaUtilizaCentroCusto(planoContas));
			
			if(isContaUtilizaCentroCusto(planoContas)) {
				carregaCentroCusto(origemRateioCentroCusto, centroCusto);
			}
		}
	}

	/**
	 * Chamado quando o plano de contas muda; não faz nada por padrão.
	 */
	public void redimensionarJanela() {
	}

	
	/**
	 * Inicializa os componentes.
	 */
	private void initComponents() {

		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPlanoContas(), 40, false, true);
		add(XorStringDecoderA.decode(""), form, true);
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
			add(XorStringDecoderA.decode(""), getPainelRateio(), true);
		}
		 
		packAllForms();

	}

	/**
	 * @return Combo de plano de contas.
	 */
	public UnicoPlanoContasComponente getComboPlanoContas() {
		if(comboPlanoContas == null) {
			comboPlanoContas = new UnicoPlanoContasComponente();
			comboPlanoContas.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
			comboPlanoContas.addFocusListener(new FocusAdapter() {

				private Long idPlanoContasAnterior;

				@Override
				public void focusGained(FocusEvent evento) {

					super.focusGained(evento);

					idPlanoContasAnterior = comboPlanoContas.getValor();
				}

				@Override
				public void focusLost(FocusEvent evento) {

					super.focusLost(evento);

					if (idPlanoContasAnterior == null || !idPlanoContasAnterior.equals(comboPlanoContas.getValor())) {

						atualizaComponentes(isContaUtilizaCentroCusto(comboPlanoContas.getValor()));

						redimensionarJanela();
					}
				}
			});
		}
		return comboPlanoContas;
	}
	
	/**
	 * 
	 * @return Painel de rateio do centro de custo.
	 */
	public PainelCentroCustoRateio getPainelRateio() {
		if (painelRateio == null) {
			painelRateio = new PainelCentroCustoRateio();
			painelRateio.initComponentes(XorStringDecoderA.decode(""), BigDecimal.ZERO, TipoRateioCentroCusto.PERCENTUAL);
		}
		return painelRateio;
	}

	/**
	 * 
	 * @param id Id do plano de contas.
	 */
	public void setPlanoContas(Long id) {
		getComboPlanoContas().setValor(id);
		atualizaComponentes(isContaUtilizaCentroCusto(id));
	}
	
	/**
	 * 
	 * @param valor Valor.
	 */
	public void setValorBase(BigDecimal valor) {	
		this.valorBase = valor;
		getPainelRateio().setValorBase(valor);
		
		if(Util.listNullOrEmpty(getPainelRateio().getTabelaRateio().getFonteDados())) {
            getPainelRateio().initComponentes(XorStringDecoderA.decode("") + new DecimalFormat(XorStringDecoderA.decode("")).format(valorBase), valorBase, null);getPainelRateio().setValorBase(valor);
		} else {
			getPainelRateio().setValorBase(valor);
			getPainelRateio().getFormBase().setTitulo(XorStringDecoderA.decode("") + new DecimalFormat(XorStringDecoderA.decode("")).format(valorBase));
		}
	}
	
	/**
	 * 
	 * @param idplanoContas Id do plano de contas.
	 * @return <code>true</code> se a transação utiliza centro de custo. Caso contrário, <code>false</code>.
	 */
	private boolean isContaUtilizaCentroCusto(final Long idplanoContas) {
		return isContaUtilizaCentroCusto(HierarquiaPlanoContasRN.getInstance().buscarPorId(idplanoContas));
	}
	
	/**
	 * 
	 * @param planoContas Plano de contas.
	 * @return <code>true</code> se a transação utiliza centro de custo. Caso contrário, <code>false</code>.
	 */
	private boolean isContaUtilizaCentroCusto(final HierarquiaPlanoContas planoContas) {
		if(planoContas != null){			
			return planoContas.isCentroCustoObrigatorio();
		}
		
		return false;

	}

	/**
	 * Atualiza os componentes do painel.
	 * 
	 * @param visivel Define a visibilidade de um ou mais componentes do painel.
	 */
	public void atualizaComponentes(final boolean visivel) {

		if(visivel && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
			centroCustoAtivo = true;
			getPainelRateio().initComponentes(XorStringDecoderA.decode("") + new DecimalFormat(XorStringDecoderA.decode("")).format(valorBase), valorBase, TipoRateioCentroCusto.PERCENTUAL);

			getPainelRateio().verificaRadioButtons();
			getPainelRateio().setVisible(true);

		} else {
			centroCustoAtivo = false;
			getPainelRateio().setVisible(false);
			getPainelRateio().limparComponentes();
		}
	}
	
	/**
	 * Carrega os centro de custo.
	 * 
	 * @param origemRateioCentroCusto Origem do rateio.
	 * @param centroCusto Centro de custo com rateio de 100%.
	 */
	public void carregaCentroCusto(OrigemRateioCentroCusto origemRateioCentroCusto, final CentroCusto centroCusto) {

		if(centroCusto != null) {
			CentroCustoRateio centroCustoRateio = new CentroCustoRateio();
			centroCustoRateio.setIdCentroCusto(centroCusto.getId());
			centroCustoRateio.setCentroCusto(centroCusto.getDescricao());
			centroCustoRateio.setIdEmpresa(Contexto.getInstance().getFilial().getIdEmpresa());
			centroCustoRateio.setOrigem(origemRateioCentroCusto);
			centroCustoRateio.setPercentual(Util.CEM);
			centroCustoRateio.setValor(BigDecimal.ZERO);
			ArrayList lista = new ArrayList();
			lista.add(centroCustoRateio);
			
			getPainelRateio().getTabelaRateio().setFonteDados(lista);
			getPainelRateio().getTabelaRateio().fireTableDataChanged();
		}
	}
	
	/**
	 * 
	 * @return Indica se o centro de custo está ativo
	 */
	public boolean isCentroCustoAtivo() {
		return this.centroCustoAtivo;
	}

}
