/*
 * Writes the accountant line of block 0 from a single FilialContador, reading name, documents,
 * e-mail and address directly from it. The municipality code is not stored on the accountant:
 * getCodigoMunicipio resolves it on every getLayout call by looking up the address's city through
 * CidadeCommonRN. A null accountant or address still produces a line with the same number of
 * fields.
 */
package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.FilialContador;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "0100", descricao = "")
public class Registro0100Contribuicoes extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = 9198897364236637831L;

	private FilialContador contador;

	public FilialContador getContador() {
		return contador;
	}

	public void setContador(FilialContador contador) {
		this.contador = contador;
	}

	/**
	 * Codigo IBGE do municipio do contabilista, pela cidade do seu endereco (o gerador so informa o contador).
	 */
	private String getCodigoMunicipio() {
		// Returns the empty result when there is no accountant or no address, or when
		// Util.longNullOuZero flags the city id, so no lookup is made in those cases.
		Endereco endereco = contador != null ? contador.getEndereco() : null;
		if (endereco != null && !Util.longNullOuZero(endereco.getIdCidade())) {
			Cidade cidade = CidadeCommonRN.getInstance().buscarPorId(endereco.getIdCidade());
			// A city that is not found or has no IBGE code also yields an empty string rather than
			// an exception.
			if (cidade != null && cidade.getCodigoIBGE() != null) {
				return cidade.getCodigoIBGE().toString();
			}
		}
		return "";
	}

	/**
	 * REG, NOME, CPF, CRC, CNPJ, CEP, END, NUM, COMPL, BAIRRO, FONE, FAX, EMAIL e COD_MUN. O cadastro do contador nao
	 * guarda telefone nem fax: esses campos (opcionais) vao em branco.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// A new empty Endereco replaces a missing address so the address getters below can be
		// called without null checks.
		Endereco endereco = contador != null && contador.getEndereco() != null ? contador.getEndereco() : new Endereco();
		appendString(sb, getRegistro());
		appendString(sb, contador != null ? contador.getNome() : null);
		appendCpf(sb, contador != null ? contador.getCpf() : null);
		appendString(sb, contador != null ? contador.getCrc() : null);
		appendCnpj(sb, contador != null ? contador.getCnpj() : null);
		appendCep(sb, endereco.getCep());
		appendString(sb, endereco.getEndereco());
		appendString(sb, endereco.getNumero());
		appendString(sb, endereco.getComplemento());
		appendString(sb, endereco.getBairro());
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, contador != null ? contador.getEmail() : null);
		appendString(sb, getCodigoMunicipio());
		appendFim(sb);
		return sb.toString();
	}
}
