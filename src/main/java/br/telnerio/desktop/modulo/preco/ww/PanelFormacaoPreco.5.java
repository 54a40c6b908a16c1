package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.DecryptMessage;

public class PanelFormacaoPreco extends UnicoFormPanel<FormacaoPreco> {

	boolean atualizaPrecoVenda;
	FormacaoPreco formacaoPreco;

	private KeyListener keyListenerCalculaValores;
	private UnicoLabel labelIcmsSaida;
	private UnicoLabel labelComissao;
	private UnicoLabel labelComissaoInformativo;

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
	public void setPercentualPisCofinsSaida(BigDecimal valor){

		if(isZeraPisCofinsSaidaPorCst()){
			formacaoPreco.setPercentualPisCofinsSaida(BigDecimal.ZERO);
			this.getTxtPercentualPisCofinsSaida().setValor(BigDecimal.ZERO);
		} else {
			formacaoPreco.setPercentualPisCofinsSaida(valor);
			this.getTxtPercentualPisCofinsSaida().setValor(valor);
		}

	}

	public void setValorPisCofinsSaida(BigDecimal valor){

		if(isZeraPisCofinsSaidaPorCst()){
			this.getTxtValorPisCofinsSaida().setValor(BigDecimal.ZERO);
		} else {
			this.getTxtValorPisCofinsSaida().setValor(valor);
		}

	}

	public void setValorBaseAbatimentoIcmsSobrePisCofinsSaida(){

		if(isZeraPisCofinsSaidaPorCst()){
			this.getTxtBaseAbatimentoIcmsSobrePisCofinsSaida().setValor(BigDecimal.ZERO);
		} else {
			if(atualizaPrecoVenda){
				this.getTxtBaseAbatimentoIcmsSobrePisCofinsSaida().setValor(formacaoPreco.getPrecoVendaAjustado().subtract(formacaoPreco.getValorIcmsSaida().subtract(formacaoPreco.getValorAliquotaReducaoIcmsNfcESat())));
			}else {
				BigDecimal base = Util.bigDecimalNullOrZero(getTxtPrecoVendaAjustado().getValor()) ? formacaoPreco.getPrecoVendaAjustado() : getTxtPrecoVendaAjustado().getValor();
				this.getTxtBaseAbatimentoIcmsSobrePisCofinsSaida().setValor(base.subtract(formacaoPreco.getValorIcmsSaida().subtract(formacaoPreco.getValorAliquotaReducaoIcmsNfcESat())));
			}
		}

	}

	private boolean isZeraPisCofinsSaidaPorCst() {
		boolean zera = false;
		zera = formacaoPreco.getProduto().getCstCofins() != null;
		if (zera) {
			zera = formacaoPreco.getProduto().getCstCofins().equals(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA);
		}
		return zera;
	}

	public void setComissao(BigDecimal valor) {
		this.setComissao(valor, true);
	}
	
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

	protected BigDecimal getPercentualTotal(){
		return formacaoPreco.getSomaPercentuaisPreco(isConsideraAbatimentoIcmsPisCofins(), getFormacaoPreco().getCasasDecimaisPreco());
	}

	protected BigDecimal getPercentualPrecoMinimoVenda() {
		return this.getTxtPercentualPrecoMinimoVenda().getValor();
	}

	protected BigDecimal getPrecoMinimoVenda() {
		return this.getTxtPrecoMinimoVenda().getValor();
	}

	public void validarDados() throws UnicoMensagemUsuarioException {

		Filial filial = FilialRN.getInstance().buscarPorId(formacaoPreco.getIdFilial());
		boolean preencherCustosManualmente = Boolean.parseBoolean(PropriedadeRN.getInstance().getPropriedade(filial, 665).toString());

		if (this.getTxtValorUltimaCompra().getValor().compareTo(BigDecimal.ZERO) == 0 && !preencherCustosManualmente) {
			if(formacaoPreco.getTipoValorCalculoCusto() == TipoValorCalculoCusto.CUSTO_MEDIO){
				throw new UnicoMensagemUsuarioException(DecryptMessage.decryptWithFixedKey(""), DecryptMessage.decryptWithFixedKey(""));
			}
			throw new UnicoMensagemUsuarioException(DecryptMessage.decryptWithFixedKey(""), DecryptMessage.decryptWithFixedKey(""));
		}

		if (formacaoPreco.getCustoCompra().compareTo(BigDecimal.ZERO) == 0 && !preencherCustosManualmente) {
			throw new UnicoMensagemUsuarioException(DecryptMessage.decryptWithFixedKey(""), DecryptMessage.decryptWithFixedKey(""));
		}
		if (isMargemContribuicao() && formacaoPreco.getSomaPercentuaisPreco(isConsideraAbatimentoIcmsPisCofins(), formacaoPreco.getCasasDecimaisPreco()).compareTo(Util.CEM) > 0) {
			throw new UnicoMensagemUsuarioException(DecryptMessage.decryptWithFixedKey(""), DecryptMessage.decryptWithFixedKey(""));
		}

		if(!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 1027)) {
			if (this.getPrecoVendaAjustado().compareTo(BigDecimal.ZERO) == 0) {
				throw new UnicoMensagemUsuarioException(DecryptMessage.decryptWithFixedKey(""), DecryptMessage.decryptWithFixedKey(""));
			}
		}

	}

	public Boolean isConsideraAbatimentoIcmsPisCofins() {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(formacaoPreco.getIdFilial(), 877);
	}

	public KeyListener getKeyListenerCalculaValores() {
		if(keyListenerCalculaValores == null){
			keyListenerCalculaValores = new PanelFormacaoPrecoClosure(this);
		}

		return keyListenerCalculaValores;
	}

	public boolean isManterPrecoCalcularMargem() {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 816);
	}

	public void dispararEventoEdicaoPreco() {
		this.getKeyListenerCalculaValores().keyReleased(new KeyEvent(getTxtPrecoVendaAjustado(), 0, 0l, 0, 0, '\n'));
	}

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

}
