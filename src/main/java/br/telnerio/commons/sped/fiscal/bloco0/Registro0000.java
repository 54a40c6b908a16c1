/*
 * Builds record 0000's line from a period, a FinalidadeArquivo and a Filial, which callers set
 * before getLayout runs. getLayout appends the fields in a fixed order through helpers inherited
 * from RegistroSped. It resolves the city's IBGE code through CidadeCommonRN and picks a version
 * code from the start year with getCodigoVersao.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.sped.fiscal.FinalidadeArquivo;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

@RegistroSpedFiscalAnotacao(registro = "0000", descricao = "")
public class Registro0000 extends RegistroSped {

	public static final long serialVersionUID = 5575827332820409894L;

	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private FinalidadeArquivo finalidadeArquivo;
	private Filial filial;

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public FinalidadeArquivo getFinalidadeArquivo() {
		return finalidadeArquivo;
	}

	public void setFinalidadeArquivo(FinalidadeArquivo finalidadeArquivo) {
		this.finalidadeArquivo = finalidadeArquivo;
	}

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	/**
	 * Layout version code, by the year the period starts in.
	 */
	private String getCodigoVersao() {
		// Without a start date there is no year to test, so the version field is written empty.
		if (getDataInicial() == null) {
			return "";
		}
		int ano = getDataInicial().getYear();
		// The thresholds are tested from newest down, so a year that passes several of them takes
		// the highest matching branch; reordering the tests would send recent years to older
		// codes.
		if (ano >= 2025) {
			return XorStringDecoderB.decode("");
		} else if (ano >= 2022) {
			return XorStringDecoderB.decode("");
		} else if (ano >= 2020) {
			return XorStringDecoderB.decode("");
		} else if (ano >= 2019) {
			return XorStringDecoderB.decode("");
		}
		return XorStringDecoderB.decode("");
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		String codigoIBGE = "";
		if (getFilial() != null) {
			// The city is looked up by the branch's idCidade; if no city is found, or the city has
			// no IBGE code, codigoIBGE stays empty.
			Cidade cidade = CidadeCommonRN.getInstance().buscarPorId(getFilial().getIdCidade());
			if (cidade != null && cidade.getCodigoIBGE() != null) {
				codigoIBGE = cidade.getCodigoIBGE().toString();
			}
		}
		boolean pessoaFisica = getFilial() != null && TipoPessoa.FISICA.equals(getFilial().getTipoPessoa());
		appendString(sb, getRegistro());
		appendString(sb, getCodigoVersao());
		appendEnum(sb, getFinalidadeArquivo());
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		// With no filial, none of these ten fields is appended, so the line ends after the final
		// date.
		if (getFilial() != null) {
			appendString(sb, getFilial().getRazaoSocialCompleta());
			// The branch keeps its document in getCnpj for both kinds of person: for FISICA it
			// goes to the CPF field and the CNPJ field is blank, otherwise the reverse.
			appendCnpj(sb, pessoaFisica ? "" : getFilial().getCnpj());
			appendCpf(sb, pessoaFisica ? getFilial().getCnpj() : "");
			appendString(sb, getFilial().getEstado());
			appendString(sb, getFilial().getInscricaoEstadual());
			appendString(sb, codigoIBGE);
			appendString(sb, getFilial().getInscricaoMunicipal());
			appendString(sb, getFilial().getSuframa());
			// When getParametroSpedFiscal() returns null, null is passed to appendEnum instead of
			// calling getPerfilArquivoSpedFiscal on it.
			appendEnum(sb, getFilial().getParametroSpedFiscal() != null ? getFilial().getParametroSpedFiscal().getPerfilArquivoSpedFiscal() : null);
			appendEnum(sb, getFilial().getIndicadorAtividadeSpedFiscal());
		}
		appendFim(sb);
		return sb.toString();
	}
}
