/*
 * Form field for picking a hierarchy node that wraps one of two editors, chosen by boolean
 * property 414 of the session's filial: UnicoHierarquiaCombobox when true, UnicoTreeCombobox
 * otherwise. Only the chosen editor is built in the constructor. Most UnicoFormComponent methods
 * forward to getUnicoFormComponent, which re-reads the property on each call. The panel keeps its
 * own obrigatorio, obrigatorioPorVisao and campoNaoConfiguravel flags. Value, hints, validation
 * and editability live in the wrapped editor.
 */
package br.telnerio.desktop.hierarquia.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.desktop.AcaoSelecaoPromptListener;
import br.telnerio.desktop.ComponenteComBotaoPrompt;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.UnicoValidadorListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusListener;
import java.util.List;

public class UnicoHierarquiaComponente extends UnicoPanel implements UnicoFormComponent<Long>, ComponenteComBotaoPrompt{
	/**
	 * Exactly one of these two editors is non-null after construction, depending on property 414
	 * at that moment.
	 */
	private UnicoTreeCombobox treeCombobox;
	private UnicoHierarquiaCombobox hierarquiaCombobox;
	private boolean campoNaoConfiguravel;
	private boolean obrigatorioPorVisao;
	private boolean obrigatorio;

	public UnicoHierarquiaComponente(String nomeCampo, Integer idTrabalharCom, HierarquiaRN regraNegocio) {
		// The property decides here which editor exists. Methods below re-read it and rely on it
		// still having this value, because only the editor chosen now is created.
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 414)) {
			hierarquiaCombobox = criarUnicoHierarquiaCombobox(nomeCampo, idTrabalharCom, regraNegocio);
		}else {
			treeCombobox = criarUnicoTreeCombobox(nomeCampo, idTrabalharCom, regraNegocio);
		}
		
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// The wrapped editor is the panel's only child, placed left-aligned with no gaps.
		add((Component)getUnicoFormComponent());

		// Keeps the editor filling the panel: on each resize it takes the panel's bounds and size
		// as its own preferred size, then the layout is redone.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				((Component)getUnicoFormComponent()).setBounds(getBounds());
				((Component)getUnicoFormComponent()).setPreferredSize(new Dimension(getBounds().width, getBounds().height));
				revalidate();
			}
		});

	}
	
	/**
	 * Factory hooks let subclasses provide their own editor; only the one in the branch chosen by
	 * property 414 is called.
	 */
	protected UnicoHierarquiaCombobox criarUnicoHierarquiaCombobox(String nomeCampo, Integer idTrabalharCom, HierarquiaRN regraNegocio){
		return new UnicoHierarquiaCombobox(nomeCampo, idTrabalharCom, regraNegocio); 
	}
		
	/**
	 * The tree variant gets its data from the rule object's tree controller for the current
	 * session, obtained once at construction.
	 */
	protected UnicoTreeCombobox criarUnicoTreeCombobox(String nomeCampo, Integer idTrabalharCom, HierarquiaRN regraNegocio){
		return new UnicoTreeCombobox(nomeCampo, idTrabalharCom, regraNegocio.getTreeComboBoxController(Contexto.getInstance().getSessao()));
	}

	public void setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo comportamento){
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 414)) {
			hierarquiaCombobox.setComportamentoComponenteInativo(comportamento);
		}else {
			treeCombobox.setComportamentoComponenteInativo(comportamento);
		}
	}

	public void setCondicoes(List<Condicao> condicoes) {
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 414)) {
			hierarquiaCombobox.setCondicoes(condicoes);
		}else {
			treeCombobox.setCondicoes(condicoes);
		}
	}

	public void setIdTrabalharCom(Integer idTrabalharCom){
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 414)) {
			hierarquiaCombobox.setIdTrabalharCom(idTrabalharCom);
		}else {
			treeCombobox.setIdTrabalharCom(idTrabalharCom);
		}
	}
	
	/**
	 * Only the tree editor supports this option. With the auto-completion combo the call does
	 * nothing, and isUltimoNivel then reports true.
	 */
	public void setSelecionaApenasUltimoNivel(boolean selecionaApenasUltimoNivel){
		if(treeCombobox != null){
			treeCombobox.setSelecionaApenasUltimoNivel(selecionaApenasUltimoNivel);			
		}
	}

	/**
	 * Unlike the property-based methods, this one and setValorString, getValorString and
	 * setAcaoSelecaoPromptListener branch on which editor field is non-null.
	 */
	public String getTextoSelecionado(){
		if(treeCombobox != null){
			return treeCombobox.getTextoSelecionado();
		}else{
			return hierarquiaCombobox.getTextoSelecionado();
		}
	}

	public UnicoFormComponent<Long> getUnicoFormComponent(){
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 414)) {
			return hierarquiaCombobox;
		}else {
			return treeCombobox;
		}
	}


	/**
	 * Listeners go to the editor's inner editing component, not to this panel, so they fire when
	 * the text part gains or loses focus.
	 */
	@Override
	public synchronized void addFocusListener(FocusListener l) {
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 414)) {
			hierarquiaCombobox.getEditor().getEditorComponent().addFocusListener(l);
		}else {
			treeCombobox.getEditor().getEditorComponent().addFocusListener(l);
		}

	}

	/**
	 * Returns true with the auto-completion combo; only the tree editor can report a node that is
	 * not at the last level.
	 */
	public boolean isUltimoNivel(){
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 414)) {
			return true;
		}else {
			return treeCombobox.isUltimoNivel();
		}

	}
	
	@Override
	public String getDica() {
		return getUnicoFormComponent().getDica();
	}

	@Override
	public String getErro() {
		return getUnicoFormComponent().getErro();
	}

	@Override
	public void setDica(String dica) {
		getUnicoFormComponent().setDica(dica);
	}

	@Override
	public String getNomeCampo() {
		return getUnicoFormComponent().getNomeCampo();
	}

	@Override
	public void setNomeCampo(String nomeCampo) {
		getUnicoFormComponent().setNomeCampo(nomeCampo);
	}

	@Override
	public void setValor(Long valor) {
		getUnicoFormComponent().setValor(valor);
	}

	/**
	 * The combo selects the item whose text matches; the tree receives the text through
	 * setValorString.
	 */
	public void setValorString(String valor){
		if(treeCombobox != null){
			treeCombobox.setValorString(valor);
		}else{
			hierarquiaCombobox.setValorSelecionadoByTexto(valor);
		}
	}

	/**
	 * Returns the same text as getTextoSelecionado.
	 */
	public String getValorString(){
		if(treeCombobox != null){
			return treeCombobox.getTextoSelecionado();
		}else{
			return hierarquiaCombobox.getTextoSelecionado();
		}
	}

	@Override
	public Long getValor() {
		return getUnicoFormComponent().getValor();
	}

	@Override
	public void setObrigatorio(String msgObrigatorio) {
		getUnicoFormComponent().setObrigatorio(msgObrigatorio);
	}

	/**
	 * The flag is also stored here so isObrigatorio can answer without the editor; the String
	 * overload above does not touch it.
	 */
	@Override
	public void setObrigatorio(boolean obrigatorio) {
		this.obrigatorio = obrigatorio;
		getUnicoFormComponent().setObrigatorio(obrigatorio);
	}

	@Override
	public String getMsgObrigatorio() {
		return getUnicoFormComponent().getMsgObrigatorio();
	}

	@Override
	public void setValorDefault(Long valorDefault) {
		getUnicoFormComponent().setValorDefault(valorDefault);
	}

	@Override
	public Long getValorDefault() {
		return getUnicoFormComponent().getValorDefault();
	}

	@Override
	public void aplicaValorDefault() {
		getUnicoFormComponent().aplicaValorDefault();
	}

	@Override
	public boolean validar() {
		return getUnicoFormComponent().validar();
	}

	@Override
	public void addValidador(UnicoValidadorListener validador) {
		getUnicoFormComponent().addValidador(validador);
	}

	@Override
	public void insereValidador(int indice, UnicoValidadorListener validador) {
		getUnicoFormComponent().insereValidador(indice, validador);
	}

	@Override
	public UnicoValidadorListener removeValidador(int indice) {
		return getUnicoFormComponent().removeValidador(indice);
	}

	@Override
	public boolean isValido() {
		return getUnicoFormComponent().isValido();
	}

	@Override
	public void marcarInvalido(String msgErro) {
		getUnicoFormComponent().marcarInvalido(msgErro);
	}

	@Override
	public void marcarValido() {
		getUnicoFormComponent().marcarValido();
	}

	@Deprecated
	@Override
	public void setPermiteSairCampoQuandoInvalido(boolean permiteSairCampoQuandoInvalido) {
		getUnicoFormComponent().setPermiteSairCampoQuandoInvalido(permiteSairCampoQuandoInvalido);
	}

	@Override
	public void setValidaComponenteAoGravar(boolean validarVerificaoGravacao) {
		getUnicoFormComponent().setValidaComponenteAoGravar(validarVerificaoGravacao);
	}

	@Override
	public boolean isValidaComponenteAoGravar() {
		return getUnicoFormComponent().isValidaComponenteAoGravar();
	}

	@Override
	public boolean isColorirComponenteComFoco() {
		return getUnicoFormComponent().isColorirComponenteComFoco();
	}

	@Override
	public void setColorirComponenteComFoco(boolean colorirComponenteComFoco) {
		getUnicoFormComponent().setColorirComponenteComFoco(colorirComponenteComFoco);
	}

	@Override
	public boolean isEditavel() {
		return getUnicoFormComponent().isEditavel();
	}

	@Override
	public void setEditavel(boolean editavel) {
		getUnicoFormComponent().setEditavel(editavel);
	}

	/**
	 * Visibility, enabled state and focus are applied to both the panel and the wrapped editor so
	 * the two stay in step.
	 */
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		((Component) getUnicoFormComponent()).setVisible(aFlag);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		((Component) getUnicoFormComponent()).setEnabled(enabled);
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
		((Component) getUnicoFormComponent()).requestFocus();
	}

	/**
	 * Stored only on the panel and never passed to the editor.
	 */
	@Override
	public boolean isCampoNaoConfiguravel() {
		return campoNaoConfiguravel;
	}

	@Override
	public void setCampoNaoConfiguravel(boolean campoNaoConfiguravel) {
		this.campoNaoConfiguravel = campoNaoConfiguravel;
	}

	@Override
	public void setAcaoSelecaoPromptListener(AcaoSelecaoPromptListener<?> acaoSelecaoPromptListener) {
		if (treeCombobox != null) {
			treeCombobox.setAcaoSelecaoPromptListener(acaoSelecaoPromptListener);
		} else {
			hierarquiaCombobox.setAcaoSelecaoPromptListener(acaoSelecaoPromptListener);
		}
	}

	/**
	 * Returns 0 whatever the editor's actual width is.
	 */
	@Override
	public int getLarguraReal() {
		return 0;
	}

	@Override
	public boolean isObrigatorioPorVisao() {
		return obrigatorioPorVisao;
	}
	
	/**
	 * Goes through setObrigatorio(boolean), so the editor and the obrigatorio flag change too.
	 * Passing false also clears a requirement set earlier by setObrigatorio.
	 */
	@Override
	public void setObrigatorioPorVisao(boolean obrigatorioPorVisao) {
		this.setObrigatorio(obrigatorioPorVisao);
		this.obrigatorioPorVisao = obrigatorioPorVisao;
	}
	
	@Override
	public boolean isObrigatorio() {
		return obrigatorio;
	}
}
