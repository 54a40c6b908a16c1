/*
 * Writes the accountant's line from a FilialContador: identity fields, the address block, blank
 * phone and fax, e-mail, and the municipality IBGE code looked up through CidadeCommonRN. Every
 * path emits thirteen fields after the registro code, padding with blanks when the contador or its
 * address is missing.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.FilialContador;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "0100", descricao = "")
public class Registro0100 extends RegistroSped {

	public static final long serialVersionUID = -7755314207113834007L;

	private FilialContador contador;

	public FilialContador getContador() {
		return contador;
	}

	public void setContador(FilialContador contador) {
		this.contador = contador;
	}

	/** Código IBGE do município do endereço do contabilista. */
	private Long getCodigoMunicipio() {
		// A missing contador, endereco or idCidade returns null before any lookup, and an unknown
		// city also yields null.
		if (getContador() == null || getContador().getEndereco() == null || getContador().getEndereco().getIdCidade() == null) {
			return null;
		}
		Cidade cidade = CidadeCommonRN.getInstance().buscarPorId(getContador().getEndereco().getIdCidade());
		return cidade != null ? cidade.getCodigoIBGE() : null;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		if (getContador() != null) {
			Endereco endereco = getContador().getEndereco();
			appendString(sb, getContador().getNome());
			// A null CPF or CNPJ becomes an empty string before the formatting helpers; name, CRC
			// and e-mail are passed unchanged.
			appendCpf(sb, getContador().getCpf() != null ? getContador().getCpf() : "");
			appendString(sb, getContador().getCrc());
			appendCnpj(sb, getContador().getCnpj() != null ? getContador().getCnpj() : "");
			if (endereco != null) {
				appendCep(sb, endereco.getCep() != null ? endereco.getCep() : "");
				appendString(sb, endereco.getEndereco());
				appendString(sb, endereco.getNumero());
				appendString(sb, endereco.getComplemento());
				appendString(sb, endereco.getBairro());
			} else {
				// Five blanks stand in for fields 6 to 10: the postal code and the four address
				// parts.
				for (int campo = 6; campo <= 10; campo++) {
					appendString(sb, "");
				}
			}
			// o cadastro do contabilista nao tem telefone nem fax
			appendString(sb, "");
			appendString(sb, "");
			appendString(sb, getContador().getEmail());
			appendString(sb, getCodigoMunicipio());
		} else {
			// Thirteen blanks cover fields 2 to 14: four identity fields, five address fields,
			// then phone, fax, e-mail and municipality.
			for (int campo = 2; campo <= 14; campo++) {
				appendString(sb, "");
			}
		}
		appendFim(sb);
		return sb.toString();
	}
}
