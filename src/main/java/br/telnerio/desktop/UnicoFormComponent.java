/*
 * Contract for form input components that hold a value of type E. It covers the field name and
 * hint, the current and default values, a required flag set directly and another per view, an
 * indexed list of validators, and valid or invalid marking with a message. It also covers
 * editability, focus coloring and whether the field is configurable. The constants share two
 * highlight colors and three integer typing-mode codes among implementations.
 */
package br.telnerio.desktop;

import java.awt.Color;

public interface UnicoFormComponent<E> extends UnicoComponent  {

	/**
	 * Invalid fields are drawn in RGB 255, 102, 102.
	 */
	static final Color COR_CAMPO_INVALIDO = new Color(255, 102, 102);
	/**
	 * 0xFFDE46 splits into RGB 255, 222, 70 for required fields.
	 */
	static final Color COR_CAMPO_OBRIGATORIO = new Color(0xFFDE46);
	/**
	 * The typing-mode codes 0, 1 and 2 must stay distinct, since each names a separate mode.
	 */
	static final int COMPORTAMENTO_DIGITACAO_LIVRE = 0;
	static final int COMPORTAMENTO_DIGITACAO_SOMENTE_MINUSCULAS = 1;
	static final int COMPORTAMENTO_DIGITACAO_SOMENTE_MAIUSCULAS = 2;

	public abstract String getDica();
	public abstract String getErro();
	public abstract void setDica(String dica);
	public abstract String getNomeCampo();
	public abstract void setNomeCampo(String nomeCampo);
	public abstract void setValor(E valor);
	public abstract E getValor();
	
	/**
	 * Overloads the boolean setter. This version takes a String named as a default value.
	 */
	public abstract void setObrigatorio(String valorDefault);

	public abstract void setObrigatorio(boolean obrigatorio);

	public abstract boolean isObrigatorioPorVisao();
	
	public abstract void setObrigatorioPorVisao(boolean obrigatorio);
	
	public abstract boolean isObrigatorio();

	public String getMsgObrigatorio();
	
	public void setValorDefault(E valorDefault);
	
	public E getValorDefault(); 
	
	public abstract void aplicaValorDefault();
	public abstract boolean validar();
	public abstract void addValidador(UnicoValidadorListener val);
	/**
	 * Validators are kept in order. This inserts at the given index, and removeValidador returns
	 * the validator it took out.
	 */
	public abstract void insereValidador(int indice, UnicoValidadorListener val);
	public abstract UnicoValidadorListener removeValidador(int indice);

	public abstract boolean isValido();
	public abstract void marcarInvalido(String mensagem);
	public abstract void marcarValido();

	@Deprecated
	public void setPermiteSairCampoQuandoInvalido(boolean permite);
	public void setValidaComponenteAoGravar(boolean valida);
	public boolean isValidaComponenteAoGravar();
	public boolean isColorirComponenteComFoco();
	public void setColorirComponenteComFoco(boolean corirComponenteComFoco);
	public boolean isEditavel();
	public void setEditavel(boolean editavel);
	
	public boolean isCampoNaoConfiguravel();
	public void setCampoNaoConfiguravel(boolean campoNaoConfiguravel);
}
