/*
 * Dialog for setting a product's sale price, built around one PanelFormacaoPreco that holds the
 * pricing fields and calculations. The constructor creates the panel and then fills the button
 * bar. The packaging button appears only when the product has packaging, and the price-list
 * (pauta) button only when pautas are active; F4 and F6 are bound to them. Callers push cost, tax
 * and price values in through the delegating setters, may call recalcular, and then show the
 * dialog. On OK, gravarObjeto validates the panel, copies the adjusted values into the panel's
 * FormacaoPreco and marks the dialog as confirmed.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import unnamed.XorStringDecoderA;

public class JanelaProgramacaoPrecoProduto extends UnicoDialog {

	/**
	 * The one panel that every setter and getter here delegates to; the constructor creates it,
	 * and criarContentPanel returns it as the dialog's content.
	 */
	private PanelFormacaoPreco formacaoPreco;
	/**
	 * Created lazily by its getter, so the instance bound to F4 is the same one added to the
	 * button bar.
	 */
	private UnicoButton btPrecificarEmbalagem;
	/**
	 * Created lazily by its getter, so the instance bound to F6 is the same one added to the
	 * button bar.
	 */
	private UnicoButton btPrecificarPautas;
	 
	public JanelaProgramacaoPrecoProduto(Long idProduto, int tipoPreco, Long idFilial) {
		super();
		
		setTitle(XorStringDecoderA.decode(""));	
		// The panel must exist before configuraBotoes runs, because that method asks it whether
		// the product has packaging and registers key bindings on it.
		formacaoPreco = new PanelFormacaoPreco(idProduto, tipoPreco, false, idFilial);
		
		configuraBotoes(idProduto, formacaoPreco.isProdutoTemEmbalagem(), Contexto.getInstance().getFilial().getId());
		
		atribuiFontesParaForms(formacaoPreco);
		montaComponentesNaTela(null);
		setResizable(false);
		setLocationRelativeTo(null);
	}
	
	private void configuraBotoes(Long idProduto, boolean temEmbalagem, Long idFilial){
		// Clears the inherited buttons so the bar is rebuilt in a fixed order: packaging (if the
		// product has any), pautas (if active), OK, Cancel. For example, a product without
		// packaging and with pautas inactive shows only OK and Cancel.
		getPanelBotoes().removeAll();
		if (temEmbalagem) {
			// WHEN_IN_FOCUSED_WINDOW lets F4 fire from whichever field of the dialog has focus,
			// and it reuses the button's own action, so the key and a click run the same handler.
			formacaoPreco.registerKeyboardAction(getBtPrecificarEmbalagem(idProduto).getActionPerformed(), KeyStroke.getKeyStroke(KeyEvent.VK_F4,0), JComponent.WHEN_IN_FOCUSED_WINDOW);
			getPanelBotoes().add(getBtPrecificarEmbalagem(idProduto));
		}
		if (isPautasPrecoAtivas()) {
			formacaoPreco.registerKeyboardAction(getBtPrecificarPautas().getActionPerformed(), KeyStroke.getKeyStroke(KeyEvent.VK_F6,0), JComponent.WHEN_IN_FOCUSED_WINDOW);
			getPanelBotoes().add(getBtPrecificarPautas());
		}
		// Relabels the inherited OK button for this dialog before putting it back on the bar.
		getBotaoOk().setText(XorStringDecoderA.decode(""));
		getPanelBotoes().add(getBotaoOk());
		getPanelBotoes().add(getBotaoCancelar());
	}

	@Override
	protected JPanel criarContentPanel() {
		// Packs the panel's forms before the panel is handed to the dialog as its content.
		formacaoPreco.packAllForms();
		return formacaoPreco;
	}
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// If either validation throws UnicoMensagemUsuarioException, the method stops before any
		// value is copied and before setOk(true), so the dialog stays unconfirmed.
		formacaoPreco.validaForm();
		formacaoPreco.validarDados();
		
		formacaoPreco.getFormacaoPreco().setPrecoVendaAjustado(formacaoPreco.getPrecoVendaAjustado());
		// Checks the same feature flag as isPautasPrecoAtivas. With the pauta registry on, the
		// whole list of pautas is copied; with it off, the four fixed pauta prices are copied
		// instead.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			formacaoPreco.getFormacaoPreco().setPautasPreco(formacaoPreco.getPautas());
		} else {
			formacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta1(formacaoPreco.getPrecoVendaAjustadoPauta1());
			formacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta2(formacaoPreco.getPrecoVendaAjustadoPauta2());
			formacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta3(formacaoPreco.getPrecoVendaAjustadoPauta3());
			formacaoPreco.getFormacaoPreco().setPrecoVendaAjustadoPauta4(formacaoPreco.getPrecoVendaAjustadoPauta4());
		}
		
		// The branch is recorded only when per-branch pricing is active; otherwise the idFilial
		// already in the FormacaoPreco is left unchanged.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			formacaoPreco.getFormacaoPreco().setIdFilial(formacaoPreco.getComboFilial().getValorLong());
		}
		
		setOk(true);		 
	}

	/**
	 * The listener captures idProduto only on the first call; later calls return the existing
	 * button even if they pass a different id.
	 */
	private UnicoButton getBtPrecificarEmbalagem(final Long idProduto) {
		if (btPrecificarEmbalagem == null) {
			btPrecificarEmbalagem = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.CALCULA_PRECO_VENDA);
			btPrecificarEmbalagem.setNomeAcao(XorStringDecoderA.decode(""));
			btPrecificarEmbalagem.addActionListener(evento -> chamaTelaPercificarEmbalagem(idProduto));
		}
		return btPrecificarEmbalagem;
	}
	
	protected void chamaTelaPercificarEmbalagem(Long idProduto) {
		// Passes the panel's current packaging list and the same FormacaoPreco object the panel
		// holds, so the sub-dialog prices from the values being edited here.
		final JanelaPrecificacaoEmbalagem jane = new JanelaPrecificacaoEmbalagem(idProduto, formacaoPreco.getEmbalagens(), getPanelFormacaoPreco().getFormacaoPreco(), false);
		
		jane.setVisible(true);
		
		// The panel's packaging list is replaced only when the sub-dialog reports OK; cancelling
		// it keeps the current list.
		if (jane.isOk())
			formacaoPreco.setEmbalagens(jane.getEmbalagens());
	}
	
	private UnicoButton getBtPrecificarPautas() {
		if (btPrecificarPautas == null) {
			btPrecificarPautas = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.DUPLICAR);
			btPrecificarPautas.setNomeAcao(XorStringDecoderA.decode(""));
			btPrecificarPautas.addActionListener(evento -> chamaTelaPercificarPautas());
		}
		return btPrecificarPautas;
	}
	
	protected void chamaTelaPercificarPautas() {
		// The pauta window belongs to the panel, and this method only shows it; nothing is read
		// back here, because gravarObjeto later takes the pautas from the panel.
		formacaoPreco.getJanelaPrecificacaoPauta().setVisible(true);
	}
	
	/**
	 * Decides whether the pauta button appears. With the pauta registry on, pautas must be active
	 * both system-wide and for the current session; otherwise the per-branch check runs against
	 * the context's branch.
	 */
	private boolean isPautasPrecoAtivas() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			return PautaPreco.getInstance().isPautaAtivaSistema() && 
					PautaPrecoRN.getInstance().isPautaPrecoAtiva(Contexto.getInstance().getSessao());
		}
		else {
			return PautaPreco.getInstance().isPautasPrecoAtivas(Contexto.getInstance().getFilial());
		}
	}
	
	@Override
	protected void acaoCancelar() throws UnicoMensagemUsuarioException {
		// Clears the confirmation flag before the base cancel runs, so callers see isOk as false
		// after a cancel.
		setOk(false);
		super.acaoCancelar();
	}
	
	public void recalcular() {
		// Runs the panel's recalculation by calling its key listener directly, simulating a key
		// release; the event is null, so that listener must not use it.
		formacaoPreco.getKeyListenerCalculaValores().keyReleased(null);
	}
	/**
	 * Returns the panel's object, the same one gravarObjeto fills on OK, so read it after the
	 * dialog closes confirmed.
	 */
	public FormacaoPreco getFormacaoPreco() {
		return formacaoPreco.getFormacaoPreco();
	}
	/**
	 * The setters below forward to the panel, and some target names differ from their own:
	 * setPrecoVenda sets the adjusted sale price, and setPercentualMarkup sets the calculated
	 * markup.
	 */
	public void setValorUltimaCompra(BigDecimal valorUltimaCompra) {
		formacaoPreco.setValorUltimaCompra(valorUltimaCompra);
	}
	public void setCustoCompra(BigDecimal custoCompra) {
		formacaoPreco.setCustoCompra(custoCompra);
	}
	public void setDesconto(BigDecimal desconto) {
		formacaoPreco.setDesconto(desconto);
	}
	public void setCustoMedio(BigDecimal custoMedio) {
		formacaoPreco.setCustoMedio(custoMedio);
	}
	public void setTipoValorCusto(int tipoValorCusto) {
		formacaoPreco.setTipoValorCusto(tipoValorCusto);
	}
	public void setModoCalculoPreco(boolean modoCalculoPreco) {
		formacaoPreco.setModoCalculoPreco(modoCalculoPreco);
	}
	public void setPercentualReducaoICMSEntrada(BigDecimal percentualReducaoICMSEntrada) {
		formacaoPreco.setPercentualReducaoICMSEntrada(percentualReducaoICMSEntrada);
	}
	public void setPercentualDiferimentoICMSEntrada(BigDecimal percentualDiferimentoICMSEntrada) {
		formacaoPreco.setPercentualDiferimentoICMSEntrada(percentualDiferimentoICMSEntrada);
	}
	public void setFreteOutrasDespesas(BigDecimal freteOutrasDespesas) {
		formacaoPreco.setFreteOutrasDespesas(freteOutrasDespesas);
	}
	public void setValorFreteConhecimento(BigDecimal valorFreteConhecimento) {
		formacaoPreco.setValorFreteConhecimento(valorFreteConhecimento);
	}
	public void setValorLancamentoSpedCusto(BigDecimal valorLancamentoSpedCusto) {
		formacaoPreco.setValorLancamentoSpedCusto(valorLancamentoSpedCusto);
	}
	public void setValorVendor(BigDecimal valorVendor) {
		formacaoPreco.setValorVendor(valorVendor);
	}
	public void setValorICMSPisCofinsConhecimento(BigDecimal valorICMSPisCofinsConhecimento) {
		formacaoPreco.setValorICMSPisCofinsConhecimento(valorICMSPisCofinsConhecimento);
	}
	public void setICMSEntrada(BigDecimal icmsEntrada) {
		formacaoPreco.setICMSEntrada(icmsEntrada);
	}
	public void setICMSST(BigDecimal icmsST) {
		formacaoPreco.setICMSST(icmsST);
	}
	
	public void setPercentualICMSSTEntrada(BigDecimal icmsST) {
		formacaoPreco.setPercentualICMSST(icmsST);
	}
	/**
	 * Writes the same panel field as setICMSST, so whichever of the two is called last wins.
	 */
	public void setICMSSTEntrada(BigDecimal icmsST) {
		formacaoPreco.setICMSST(icmsST);
	}
	public void setFcpST(BigDecimal fcpST) {
		formacaoPreco.setFcpST(fcpST);
	}
	public void setPercentualFcpSTEntrada(BigDecimal fcpST) {
		// This setter and the next skip the panel's fields and write straight into the
		// FormacaoPreco object.
		formacaoPreco.getFormacaoPreco().setPercentualFcpStEntrada(fcpST);
	}
	public void setPercentualFcpEntrada(BigDecimal percentualFcp) {
		formacaoPreco.getFormacaoPreco().setPercentualFcpEntrada(percentualFcp);
	}
	public void setIPI(BigDecimal percentualIPI) {
		formacaoPreco.setIPI(percentualIPI);
	}
	
	public void setValorIPI(BigDecimal valorIPI) {
		formacaoPreco.setValorIPI(valorIPI);
	}
	
	public void setBaseIPI(BigDecimal baseIPI) {
		formacaoPreco.setBaseIPI(baseIPI);
	}
	
	public void setValorPisCofinsEntrada(BigDecimal valroPisCofins){
		formacaoPreco.setValorPisCofinsEntrada(valroPisCofins);
	}
	
	public void setAliquotaPisCofinsEntradaPreco(BigDecimal percentualPisCofinsEntrada) {
		formacaoPreco.setPercentualPisCofinsEntrada(percentualPisCofinsEntrada);
	}
	
	public void setBasePisCofinsEntrada(BigDecimal basePisCofinsEntrada) {
		formacaoPreco.setBasePisCofinsEntrada(basePisCofinsEntrada);
	}
	public void setPercentualOutrosImpostosCusto(BigDecimal percentualOutrosImpostosCusto) {
		formacaoPreco.setPercentualOutrosImpostosCusto(percentualOutrosImpostosCusto);
	}
	public void setPercentualOutrosValoresCusto( BigDecimal percentualOutrosValoresCusto){
		formacaoPreco.setPercentualOutrosValoresCusto(percentualOutrosValoresCusto);
	}
	public void setValorOutrosValoresCusto( BigDecimal valorOutrosValoresCusto){
		formacaoPreco.setValorOutrosValoresCusto(valorOutrosValoresCusto);
	}
	public void setPercentualDespesasVariaveisVenda(BigDecimal percentualDespesasVariaveisVenda) {
		formacaoPreco.setPercentualDespesasVariaveisVenda(percentualDespesasVariaveisVenda);
	}
	public void setPercentualIcmsSaida(BigDecimal percentualIcmsSaida) {
		formacaoPreco.setPercentualIcmsSaida(percentualIcmsSaida); 
	}
	public void setPercentualCustoIndireto(BigDecimal percentualCustoIndireto) {
		formacaoPreco.setPercentualCustoIndireto(percentualCustoIndireto);
	}
	public void setPercentualOutrosImpostosPreco(BigDecimal percentualOutrosImpostosPreco) {
		formacaoPreco.setPercentualOutrosImpostosPreco(percentualOutrosImpostosPreco);
	}
	public void setPercentualComissao(BigDecimal percentualComissao) {
		formacaoPreco.setPercentualComissao(percentualComissao); 
	}
	public void setPercentualLucro(BigDecimal percentualLucro) {
		formacaoPreco.setPercentualLucro(percentualLucro);
	}
	public void setPercentualLucroAjustado(BigDecimal percentualLucroAjustado) {
		formacaoPreco.setPercentualLucroAjustado(percentualLucroAjustado);
	}
	public void setPercentualPisCofinsSaida(BigDecimal percentualPisCofinsSaida) {
		formacaoPreco.setPercentualPisCofinsSaida(percentualPisCofinsSaida );
	}
	public void setPercentualMarkup(BigDecimal percentualMarkup) {
		formacaoPreco.setPercentualMarkupCalculado(percentualMarkup);
	}
	
	public void setPercentualMarkupAjustado(BigDecimal percentualMarkupAjustado) {
		formacaoPreco.setPercentualMarkupAjustado(percentualMarkupAjustado);
	}
	
	/**
	 * Sets the adjusted sale price, which gravarObjeto copies back into FormacaoPreco on OK.
	 */
	public void setPrecoVenda(BigDecimal precoVenda) {
		formacaoPreco.setPrecoVendaAjustado(precoVenda);
	}
	/**
	 * The four fixed pauta prices; gravarObjeto copies them only when the pauta registry feature
	 * is off.
	 */
	public void setPrecoVendaPauta1(BigDecimal precoVendaPauta1) {
		formacaoPreco.setPrecoVendaAjustadoPauta1(precoVendaPauta1);
	}
	public void setPrecoVendaPauta2(BigDecimal precoVendaPauta2) {
		formacaoPreco.setPrecoVendaAjustadoPauta2(precoVendaPauta2);
	}
	public void setPrecoVendaPauta3(BigDecimal precoVendaPauta3) {
		formacaoPreco.setPrecoVendaAjustadoPauta3(precoVendaPauta3);
	}
	public void setPrecoVendaPauta4(BigDecimal precoVendaPauta4) {
		formacaoPreco.setPrecoVendaAjustadoPauta4(precoVendaPauta4);
	}
	public void setQuantidadePauta1(BigDecimal quantidadePauta1) {
		formacaoPreco.setQuantidadePauta1(quantidadePauta1);
	}
	public void setQuantidadePauta2(BigDecimal quantidadePauta2) {
		formacaoPreco.setQuantidadePauta2(quantidadePauta2);
	}
	public void setQuantidadePauta3(BigDecimal quantidadePauta3) {
		formacaoPreco.setQuantidadePauta3(quantidadePauta3);
	}
	public void setQuantidadePauta4(BigDecimal quantidadePauta4) {
		formacaoPreco.setQuantidadePauta4(quantidadePauta4);
	}
	public void setPercentualPauta1(BigDecimal percentualPauta1) {
		formacaoPreco.setPercentualPauta1(percentualPauta1);
	}
	public void setPercentualPauta2(BigDecimal percentualPauta2) {
		formacaoPreco.setPercentualPauta2(percentualPauta2);
	}
	public void setPercentualPauta3(BigDecimal percentualPauta3) {
		formacaoPreco.setPercentualPauta3(percentualPauta3);
	}
	public void setPercentualPauta4(BigDecimal percentualPauta4) {
		formacaoPreco.setPercentualPauta4(percentualPauta4);
	}
	/**
	 * The list form of pautas, which gravarObjeto copies only when PAUTA_PRECO_CADASTRO is active.
	 */
	public void setPautas(List<FormacaoPrecoPautaPreco> pautas) {
		formacaoPreco.setPautas(pautas);
	}
	
	public void setIdFilial(Long idFilial) {
		// Sets the branch combo, which gravarObjeto reads only when PRECO_POR_FILIAL is active.
		formacaoPreco.getComboFilial().setValor(idFilial);
	}

	public void setPrecoMinimoVenda(BigDecimal precoMinimoVenda) {
		formacaoPreco.setPrecoMinimoVenda(precoMinimoVenda);
	}

	public void setPercentualPrecoMinimoVenda(BigDecimal precoMinimoVenda) {
		formacaoPreco.setPercentualPrecoMinimoVenda(precoMinimoVenda);
	}

	/**
	 * Replaces the panel's packaging list directly, the same way a confirmed packaging sub-dialog
	 * does.
	 */
	public void setEmbalagens(List<Embalagem> embalagens) {
		formacaoPreco.setEmbalagens(embalagens);
	}

	public PanelFormacaoPreco getPanelFormacaoPreco() {
		return formacaoPreco;
	}

}
