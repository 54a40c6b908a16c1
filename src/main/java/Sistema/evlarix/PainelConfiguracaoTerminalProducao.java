/*
 * Builds a settings panel for a production display and loads and saves its
 * ConfiguracaoTelaProducaoTO through the client returned by PdvControl. The constructor creates
 * eight order-type filter checkboxes, a checkbox list of print types filled from
 * TipoImpressaoUCFRN, and two stage rows each holding a checkbox plus critical and maximum numeric
 * fields. It then calls acordar, which copies the stored configuration into those controls. gravar
 * does the reverse, building a fresh transfer object from the controls and sending it. Both
 * methods rely on tiposDeImpressaoChkListModel to translate between saved print-type codes and
 * list positions.
 */
package Sistema.evlarix;

import Sistema.Componentes.Label;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Componentes.EvlarixCheckbox;
import Sistema.Componentes.EvlarixScroll;
import Sistema.Control.PdvControl;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.RN.Operacao.CancelaOperacaoAberta;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.TipoImpressaoUCF;
import br.telnerio.commons.modulo.evlarix.regranegocio.TipoImpressaoUCFRN;

import com.jidesoft.swing.CheckBoxList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;

import evlarix.pojo.ConfiguracaoTelaProducaoTO;

public class PainelConfiguracaoTerminalProducao extends RoundedPanel {

	private EvlarixCheckbox chkFiltroPedidoEfetuado;
	private EvlarixCheckbox chkFiltroEmPreparo;
	private EvlarixCheckbox chkFiltroMesa;
	private EvlarixCheckbox chkFiltroComanda;
	private EvlarixCheckbox chkFiltroDelivery;
	private EvlarixCheckbox chkFiltroBalcao;
	private EvlarixCheckbox chkFiltroDriveThru;
	private EvlarixCheckbox chkFiltroIfood;
	private EvlarixCheckbox chkFiltroGoomer;
	private EvlarixCheckbox chkFiltroAnotaAi;
	/**
	 * Only its checked boxes, read through getCheckBoxListSelectedIndices, are loaded and saved;
	 * ordinary list selection is never read.
	 */
	private CheckBoxList tiposDeImpressaoChkList;

	private NumericInput txtCriticoPedidoEfetuado;
	private NumericInput txtMaximoPedidoEfetuado;
	
	private NumericInput txtCriticoEmPreparo;
	private NumericInput txtMaximoEmPreparo;
	
	/**
	 * Position i holds the i-th element returned by buscarLista; acordar turns saved codes into
	 * these positions and gravar turns positions back into codes.
	 */
	private DefaultListModel<TipoImpressaoUCF> tiposDeImpressaoChkListModel;
	
	public PainelConfiguracaoTerminalProducao() {
		
		setComFundo(true);
		setLayout(new BorderLayout());
		chkFiltroPedidoEfetuado = new EvlarixCheckbox(CancelaOperacaoAberta.iIiiIiIIIII(""));
		// Only this checkbox gets a fixed height of 40; its width stays at its own preferred
		// width.
		int prefHeight = 40;
		chkFiltroPedidoEfetuado.setPreferredSize(new Dimension(chkFiltroPedidoEfetuado.getPreferredSize().width, prefHeight));
		// Like the other checkboxes and the list, it is taken out of keyboard focus traversal and
		// is changed by mouse only.
		chkFiltroPedidoEfetuado.setFocusable(false);
		chkFiltroEmPreparo = new EvlarixCheckbox(VerificaSuprimentoInicial.iIiiIiIIIII(""));
		chkFiltroEmPreparo.setFocusable(false);
		chkFiltroMesa = new EvlarixCheckbox(CancelaOperacaoAberta.iIiiIiIIIII(""));
		chkFiltroMesa.setFocusable(false);
		chkFiltroComanda = new EvlarixCheckbox(VerificaSuprimentoInicial.iIiiIiIIIII(""));
		chkFiltroComanda.setFocusable(false);
		chkFiltroDelivery = new EvlarixCheckbox(CancelaOperacaoAberta.iIiiIiIIIII(""));
		chkFiltroDelivery.setFocusable(false);
		chkFiltroBalcao = new EvlarixCheckbox(VerificaSuprimentoInicial.iIiiIiIIIII(""));
		chkFiltroBalcao.setFocusable(false);
		chkFiltroDriveThru = new EvlarixCheckbox(CancelaOperacaoAberta.iIiiIiIIIII(""));
		chkFiltroDriveThru.setFocusable(false);
		chkFiltroIfood = new EvlarixCheckbox(VerificaSuprimentoInicial.iIiiIiIIIII(""));
		chkFiltroIfood.setFocusable(false);
		chkFiltroGoomer = new EvlarixCheckbox(CancelaOperacaoAberta.iIiiIiIIIII(""));
		chkFiltroGoomer.setFocusable(false);
		chkFiltroAnotaAi = new EvlarixCheckbox(VerificaSuprimentoInicial.iIiiIiIIIII(""));
		chkFiltroAnotaAi.setFocusable(false);
		txtCriticoPedidoEfetuado = new NumericInput("", 4);
		txtMaximoPedidoEfetuado = new NumericInput("", 4);
		txtCriticoEmPreparo = new NumericInput("", 4);
		txtMaximoEmPreparo = new NumericInput("", 4);
		
		JPanel painelFiltros = new JPanel();
		painelFiltros.setLayout(new BoxLayout(painelFiltros, BoxLayout.Y_AXIS));
		painelFiltros.setOpaque(false);
		// The cap of 600 by 200 stops the vertical BoxLayout of painelCentral from stretching this
		// block to the panel's full size.
		painelFiltros.setMaximumSize(new Dimension(600, 200));
		
		RoundedPanelEvlarix painelTiposPedido = new RoundedPanelEvlarix();
		painelTiposPedido.setComFundo(false);
		painelTiposPedido.setLayout(new BoxLayout(painelTiposPedido, BoxLayout.X_AXIS));
		painelTiposPedido.setOpaque(false);
		painelTiposPedido.setTitle(CancelaOperacaoAberta.iIiiIiIIIII(""), 16);
		painelTiposPedido.add(chkFiltroMesa);
		painelTiposPedido.add(chkFiltroComanda);
		painelTiposPedido.add(chkFiltroDelivery);
		painelTiposPedido.add(chkFiltroBalcao);
		painelTiposPedido.add(chkFiltroDriveThru);
		painelTiposPedido.add(chkFiltroIfood);
		painelTiposPedido.add(chkFiltroGoomer);
		painelTiposPedido.add(chkFiltroAnotaAi);		
		painelFiltros.add(painelTiposPedido);
		
		painelFiltros.add(Box.createVerticalStrut(10));
		
		tiposDeImpressaoChkListModel = new DefaultListModel<TipoImpressaoUCF>();
		// An empty result leaves the list empty, so no saved code can match and nothing is checked
		// or saved.
		for (TipoImpressaoUCF ucf : TipoImpressaoUCFRN.getInstance().buscarLista()) {
			tiposDeImpressaoChkListModel.addElement(ucf);
		}
		tiposDeImpressaoChkList = new CheckBoxList(tiposDeImpressaoChkListModel);
		tiposDeImpressaoChkList.setFocusable(false);
		
		RoundedPanelEvlarix painelImpressao = new RoundedPanelEvlarix();
		painelImpressao.setComFundo(false);
		painelImpressao.setLayout(new BoxLayout(painelImpressao, BoxLayout.X_AXIS));
		painelImpressao.setOpaque(false);
		painelImpressao.setTitle(VerificaSuprimentoInicial.iIiiIiIIIII(""), 16);
		painelImpressao.add(new EvlarixScroll(tiposDeImpressaoChkList));
		painelFiltros.add(painelImpressao);
		
		JPanel painelPedidos = new JPanel();
		painelPedidos.setOpaque(false);
		painelPedidos.setLayout(new GridLayout(1, 1));
		
		RoundedPanelEvlarix painelPedidosCampos = new RoundedPanelEvlarix(); 
		painelPedidosCampos.setComFundo(false);
		// GridLayout fills row by row, so the add order below matters: the first row holds three
		// labels, then each stage row has its checkbox, critical field and maximum field.
		GridLayout gridLayout = new GridLayout(3, 3);
		gridLayout.setVgap(5);
		gridLayout.setHgap(10);
		painelPedidosCampos.setLayout(gridLayout);
		painelPedidosCampos.setOpaque(false);
		painelPedidosCampos.setTitle(CancelaOperacaoAberta.iIiiIiIIIII(""), 16);
		painelPedidosCampos.add(new Label(VerificaSuprimentoInicial.iIiiIiIIIII("")));
		painelPedidosCampos.add(new Label(CancelaOperacaoAberta.iIiiIiIIIII("")));
		painelPedidosCampos.add(new Label(VerificaSuprimentoInicial.iIiiIiIIIII("")));
		painelPedidosCampos.add(chkFiltroPedidoEfetuado);
		painelPedidosCampos.add(txtCriticoPedidoEfetuado);		
		painelPedidosCampos.add(txtMaximoPedidoEfetuado);
		painelPedidosCampos.add(chkFiltroEmPreparo);
		painelPedidosCampos.add(txtCriticoEmPreparo);		
		painelPedidosCampos.add(txtMaximoEmPreparo);
		painelPedidos.add(painelPedidosCampos);
		// Fixing the maximum height at the preferred height keeps BoxLayout from giving this block
		// extra vertical space.
		painelPedidos.setMaximumSize(new Dimension(600, painelPedidos.getPreferredSize().height));
		
		JPanel painelCentral = new JPanel();
		painelCentral.setLayout(new BoxLayout(painelCentral, BoxLayout.Y_AXIS));
		painelCentral.setOpaque(false);		
		// A 30-pixel empty top border pushes the content down from the panel's top edge.
		painelCentral.setBorder(BorderFactory.createEmptyBorder(30, 0, 0, 0));
		painelCentral.add(painelFiltros);
		painelCentral.add(Box.createVerticalStrut(10));
		
		painelCentral.add(painelPedidos);
		
		add(painelCentral, CancelaOperacaoAberta.iIiiIiIIIII(""));
		
		// This must run after the model is filled, because saved print-type codes can only be
		// matched against entries already in it.
		acordar();
	}
	
	private void acordar() {
		
		// When no configuration is returned, a message is shown and the controls keep their
		// constructed state: all boxes unchecked and the numeric fields as created.
		ConfiguracaoTelaProducaoTO config = PdvControl.getPdvControl().getClientEvlarix().getConfiguracaoTelaProducao();
		if (config == null) {
			PdvControl.getPdvControl().exibeMensagem(VerificaSuprimentoInicial.iIiiIiIIIII(""), CancelaOperacaoAberta.iIiiIiIIIII(""));
			return;
		}
		
		chkFiltroPedidoEfetuado.setSelected(config.isFiltroPedidoEfetuado());
		chkFiltroEmPreparo.setSelected(config.isFiltroEmPreparo());
		chkFiltroMesa.setSelected(config.isFiltroMesa());
		chkFiltroComanda.setSelected(config.isFiltroComanda());
		chkFiltroDelivery.setSelected(config.isFiltroDelivery());
		chkFiltroBalcao.setSelected(config.isFiltroBalcao());
		chkFiltroDriveThru.setSelected(config.isFiltroDriveThru());
		chkFiltroIfood.setSelected(config.isFiltroIfood());
		chkFiltroGoomer.setSelected(config.isFiltroGoomer());
		chkFiltroAnotaAi.setSelected(config.isFiltroAnotaAi());
		
		txtCriticoPedidoEfetuado.setValor(config.getCriticoPedidoEfetuado());
		txtMaximoPedidoEfetuado.setValor(config.getMaximoPedidoEfetuado());
		txtCriticoEmPreparo.setValor(config.getCriticoEmPreparo());
		txtMaximoEmPreparo.setValor(config.getMaximoEmPreparo());
		
		// A null code list leaves every print-type box unchecked.
		if (config.getTiposImpressaoParaExibir() != null) {
			List<Integer> indicesSelecionados = new ArrayList<Integer>();
			
			// For each saved code the model is scanned in order. For example, with model codes
			// [10, 20, 30] and saved codes [30, 10, 99], the indices become [2, 0], and 99 is
			// ignored because no entry has it.
			for (Long codTipo : config.getTiposImpressaoParaExibir()) {
				for (int i = 0; i < tiposDeImpressaoChkListModel.size(); i++) {
					TipoImpressaoUCF tipoImpressao = tiposDeImpressaoChkListModel.getElementAt(i);	
					// equals compares the Long values by value, so boxed codes outside the small
					// cached range still match.
					if (tipoImpressao.getCodigo().equals(codTipo)) {
						indicesSelecionados.add(i);
						// Stopping at the first match means that if two entries share a code, only
						// the earlier position is checked.
						break;
					}
				}
			}
			// If no code matched, the list's checked state is left untouched.
			if (!indicesSelecionados.isEmpty()) {
				// The boxed indices are unpacked into the int array that
				// setCheckBoxListSelectedIndices requires.
				int[] indicesSelecionadosArray = new int[indicesSelecionados.size()];
				int idx = 0;
				for (Integer inte : indicesSelecionados) {
					indicesSelecionadosArray[idx++] = inte;
				}
				tiposDeImpressaoChkList.setCheckBoxListSelectedIndices(indicesSelecionadosArray);
			}
		}
	}
	
	public void gravar() throws UnicoMensagemUsuarioException {
		// A new object is built on every save, so any field not set below keeps the object's own
		// default rather than the value last loaded.
		ConfiguracaoTelaProducaoTO config = new ConfiguracaoTelaProducaoTO();
		
		config.setFiltroPedidoEfetuado(chkFiltroPedidoEfetuado.isSelected());
		config.setFiltroEmPreparo(chkFiltroEmPreparo.isSelected());
		config.setFiltroMesa(chkFiltroMesa.isSelected());
		config.setFiltroComanda(chkFiltroComanda.isSelected());
		config.setFiltroDelivery(chkFiltroDelivery.isSelected());
		config.setFiltroBalcao(chkFiltroBalcao.isSelected());
		config.setFiltroDriveThru(chkFiltroDriveThru.isSelected());
		config.setFiltroIfood(chkFiltroIfood.isSelected());
		config.setFiltroGoomer(chkFiltroGoomer.isSelected());
		config.setFiltroAnotaAi(chkFiltroAnotaAi.isSelected());
		
		// The numeric values are sent as returned by getValor, with no check here that the
		// critical value stays at or below the maximum.
		config.setCriticoPedidoEfetuado(txtCriticoPedidoEfetuado.getValor());
		config.setMaximoPedidoEfetuado(txtMaximoPedidoEfetuado.getValor());
		config.setCriticoEmPreparo(txtCriticoEmPreparo.getValor());
		config.setMaximoEmPreparo(txtMaximoEmPreparo.getValor());
		
		List<Long> listaIds = new ArrayList<Long>();
		int indicesSelecionados[];
		// When the returned array is null, setTiposImpressaoParaExibir is never called; an empty
		// array still sets an empty list.
		if ((indicesSelecionados = tiposDeImpressaoChkList.getCheckBoxListSelectedIndices()) != null) {	
			for (int n : indicesSelecionados) {
				// Each checked position is mapped back to its code. With model codes [10, 20, 30]
				// and checked indices [0, 2], the list sent is [10, 30].
				TipoImpressaoUCF tipoImpressao = tiposDeImpressaoChkListModel.getElementAt(n);
				listaIds.add(tipoImpressao.getCodigo());
			}
			config.setTiposImpressaoParaExibir(listaIds);
		}
		
		// The reply is checked for null before unboxing, so a null reply counts as a failure. A
		// failure only shows a message; nothing is returned to the caller and no exception is
		// raised here.
		Boolean retorno = PdvControl.getPdvControl().getClientEvlarix().enviarConfiguracaoTelaProducao(config);
		if (retorno == null || !retorno) {
			PdvControl.getPdvControl().exibeMensagem(VerificaSuprimentoInicial.iIiiIiIIIII(""), CancelaOperacaoAberta.iIiiIiIIIII(""));
		}
	}
}
