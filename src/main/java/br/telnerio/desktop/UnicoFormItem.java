/*
 * Plain holder that pairs one form component with its display properties: id, title, width, height
 * in lines, visibility, editability, line break, binding, printing, an associated label and a
 * size-from-component flag. It has no logic beyond getters and setters.
 */
package br.telnerio.desktop;

/**
 * 
 * Descreve um item de formulário: o componente e suas propriedades de exibição.
 * 
 */

public class UnicoFormItem<E> {
	/** indentificador do componente */
	private String id;
	
	/** titulo do component **/
	private String titulo;

	/** component descrito por este item */
	private UnicoComponent component;
	
	/**
	 * Every boolean and int field defaults to false or zero when the no-argument constructor is
	 * used.
	 */
	private boolean visivel;
	private boolean editavel;
	private boolean pularLinha;
	private int largura;
	private int linhasAltura;
	private boolean binding;
	private boolean impresso;
	/**
	 * Never set by either constructor, so it stays null until setLabelAssossiado is called.
	 */
	private UnicoLabel labelAssossiado;
	/**
	 * Also left out of both constructors, so it is false until its setter runs.
	 */
	private boolean isTamanhoPeloComponente;
	
	public UnicoFormItem() {

	}
	
	/**
	 * The booleans are positional and easy to swap. After linhasAltura they run visivel, editavel,
	 * binding, impresso, then pularLinha last, although pularLinha is assigned earlier in the
	 * body.
	 */
	public UnicoFormItem(String id, String titulo, UnicoComponent comp, int largura,
			int linhasAltura, boolean visivel, boolean editavel, boolean binding, boolean impresso, boolean pularLinha ) {
		
		this.id = id;
		this.component = comp;
		this.visivel = visivel;
		this.editavel = editavel;
		this.pularLinha = pularLinha;
		this.titulo = titulo;		
		this.linhasAltura = linhasAltura;
		this.largura = largura;
		this.binding = binding;
		this.impresso = impresso;
	}

	public UnicoComponent getComponent() {
		return component;
	}

	public void setComponent(UnicoComponent component) {
		this.component = component;
	}

	public boolean isEditavel() {
		return editavel;
	}

	public void setEditavel(boolean editavel) {
		this.editavel = editavel;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isVisivel() {
		return visivel;
	}

	public void setVisivel(boolean visivel) {
		this.visivel = visivel;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public boolean isPularLinha() {
		return pularLinha;
	}

	public void setPularLinha(boolean pularLinha) {
		this.pularLinha = pularLinha;
	}

	public int getLinhasAltura() {
		return linhasAltura;
	}

	public void setLinhasAltura(int linhasAltura) {
		this.linhasAltura = linhasAltura;
	}

	public int getLargura() {
		return largura;
	}

	public void setLargura(int largura) {
		this.largura = largura;
	}

	public boolean isBinding() {
		return binding;
	}

	public void setBinding(boolean binding) {
		this.binding = binding;
	}

	public boolean isImpresso() {
		return impresso;
	}

	public void setImpresso(boolean impresso) {
		this.impresso = impresso;
	}

	public UnicoLabel getLabelAssossiado() {
		return labelAssossiado;
	}

	public void setLabelAssossiado(UnicoLabel labelAssossiado) {
		this.labelAssossiado = labelAssossiado;
	}

	public boolean isTamanhoPeloComponente() {
		return isTamanhoPeloComponente;
	}

	public void setTamanhoPeloComponente(boolean tamanhoPeloComponente) {
		// The setter's parameter drops the is prefix but writes the isTamanhoPeloComponente field.
		this.isTamanhoPeloComponente = tamanhoPeloComponente;
	}
}
