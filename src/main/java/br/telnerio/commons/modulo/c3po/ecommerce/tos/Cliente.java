/*
 * Customer data sent with an ecommerce order, held in public mutable fields. They cover
 * identification, documents, contact details and an address split into End_ fields. Nothing is
 * checked or normalised here.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.tos;

import br.telnerio.commons.modulo.c3po.ecommerce.enums.SexoCliente;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.TipoCliente;
import java.time.LocalDate;

/**
 * Cliente do pedido do ecommerce.
 */
public class Cliente {

	public String Codigo;
	/**
	 * Typed as the TipoCliente enum, not as a boolean, despite the name.
	 */
	public TipoCliente IsPessoa;
	public String Nome_RazaoSocial;
	public String Contato;
	public String CPF_CNPJ;
	public String RG_IE;
	/**
	 * LocalDate, so no time of day is kept.
	 */
	public LocalDate DataNascimento;
	public SexoCliente Sexo;
	public String Email;
	public String Empresa;
	public String Telefone01;
	public String Telefone02;
	public String End_CEP;
	public String End_Endereco;
	public String End_Numero;
	public String End_Complemento;
	public String End_Bairro;
	public String End_Cidade;
	public String End_Estado;
}
