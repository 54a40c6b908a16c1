/*
 * Writes the branch's contact line from a Filial: name, postal code, address parts, phone, an
 * always-blank fax field and e-mail, in that order.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "0005", descricao = "")
public class Registro0005 extends RegistroSped {

	public static final long serialVersionUID = 7879587733329658504L;

	private Filial filial;

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		if (getFilial() != null) {
			appendString(sb, getFilial().getNome());
			// A null postal code or phone becomes an empty string before reaching appendCep or
			// appendFone; the other fields go to appendString unchanged.
			appendCep(sb, getFilial().getCep() != null ? getFilial().getCep() : "");
			appendString(sb, getFilial().getEndereco());
			appendString(sb, getFilial().getNumero());
			appendString(sb, getFilial().getComplemento());
			appendString(sb, getFilial().getBairro());
			appendFone(sb, getFilial().getTelefone() != null ? getFilial().getTelefone() : "");
			// a filial nao tem fax cadastrado
			appendString(sb, "");
			appendString(sb, getFilial().getEmail());
		} else {
			// Nine blanks match the nine appends of the filial branch (fields 2 to 10), so the
			// line keeps its field count when there is no Filial.
			for (int campo = 2; campo <= 10; campo++) {
				appendString(sb, "");
			}
		}
		appendFim(sb);
		return sb.toString();
	}
}
