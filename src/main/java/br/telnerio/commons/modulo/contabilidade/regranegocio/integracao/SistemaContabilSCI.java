/*
 * Converts between the application's accounting data and a line-based text layout. leArquivo reads
 * every file in a Remessa's Malote and keeps the lines that start with a numeric character. Those
 * lines can feed buscaConfiguracaoPlanoContas, which derives level widths, and
 * importarPlanoContasContabil, which builds one ContaContabil per line. exportarDados goes the
 * other way and writes one line per entry into a new Malote. The class holds no state, so each
 * method builds its result from its arguments alone.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio.integracao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.sped.contabil.NaturezaContaContabil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Mantido por compatibilidade")
public class SistemaContabilSCI implements SistemaContabil {
	
	/**
	 * Returns null rather than an empty list, so callers must check for null before iterating.
	 */
	@Override
	public List<HierarquiaPlanoContas> importarPlanoContasGerencial(Remessa arquivo) {
		// No SCI não há plano gerencial
		return null;
	}
	
	@Override
	public ConfiguracaoContabilidade buscaConfiguracaoPlanoContas(List<String> linhas) throws UnicoMensagemUsuarioException {
		ConfiguracaoContabilidade retorno = new ConfiguracaoContabilidade();
		// Maps each 1-based level number to the longest segment seen at that level across all
		// lines. Example: segments ["1","01"] and ["1","1","003"] give {1:1, 2:2, 3:3}.
		Map<Integer, Integer> niveis = new HashMap<>();

		for (String linha : linhas) {
			String[] campos = linha.split("");
			// A code without the level separator counts as one level. Each line must split into at
			// least two fields, or indexing campos[1] throws ArrayIndexOutOfBoundsException.
			String[] cd_reduz = campos[1].contains(XorStringDecoderB.decryptWithFixedKey("")) ? campos[1].split(XorStringDecoderB.decryptWithFixedKey("")) : new String[] {campos[1]};
			int i = 1;
			while (i <= cd_reduz.length) {
				int tam = cd_reduz[i - 1].length();
				if (tam > niveis.getOrDefault(i, 0))
					niveis.put(i, tam);
				i++;
			}
		}

		// Every line fills keys 1..n with no gaps, so the map size equals the deepest level found.
		retorno.setNumeroNiveisPlano(niveis.size());
		// Each width is written through BeanUtil into a property whose name is a fixed prefix plus
		// the level number.
		for (Map.Entry<Integer, Integer> nivel : niveis.entrySet()) 
			BeanUtil.set(retorno, XorStringDecoderB.decryptWithFixedKey("") + nivel.getKey(), nivel.getValue());

		return retorno;
	}
	
	@Override
	public List<ContaContabil> importarPlanoContasContabil(List<String> linhas) throws UnicoMensagemUsuarioException {
		List<ContaContabil> retorno = new ArrayList<>();

		// Field 0 holds the reduced code, field 1 the extended code with levels, field 2 the type
		// flag and field 3 the description.
		for (String linha : linhas) {
			String[] campos = linha.split("");
			String[] cd_reduz = campos[1].contains(XorStringDecoderB.decryptWithFixedKey("")) ? campos[1].split(XorStringDecoderB.decryptWithFixedKey("")) : new String[] {campos[1]};

			ContaContabil c = new ContaContabil();
			c.setCodigoReduzido(campos[0]);
			c.setCodigoExtenso(Util.apenasNumeros(campos[1]));
			// The parent is every segment but the last, concatenated. Example: ["1","01","003"]
			// gives "101", and a top-level account gets "".
			c.setCodigoExtensoContaPaiImportacao(getCodigoContaPai(cd_reduz));
			c.setDataCadastro(DataHoraFactory.getData());
			c.setDataUltimaAlteracao(c.getDataCadastro());

			c.setDescricao(campos[3].trim());
			c.setGrupoEncerraExercicio(false);
			c.setGrupoTemCentroCusto(false);
			c.setInativa(false);
			// The nature is looked up from the first level segment, formatted by Util.zeroEsquerda
			// to width 2.
			c.setNatureza(NaturezaContaContabil.getById(Util.zeroEsquerda(cd_reduz[0], 2)));
			// Each segment i goes into a property named by a fixed prefix plus i, so the first
			// segment lands in the property for level 1.
			for (int i = 1; i <= cd_reduz.length; i++)
				BeanUtil.set(c, XorStringDecoderB.decryptWithFixedKey("") + i, cd_reduz[i - 1]);
			// Only an exact match with the fixed marker makes the account synthetic; any other
			// value makes it analytic.
			c.setTipoContaContabil(campos[2].equals(XorStringDecoderB.decryptWithFixedKey("")) ? TipoContaContabil.SINTETICA : TipoContaContabil.ANALITICA);
			c.setNivelConta(cd_reduz.length);

			retorno.add(c);
		}
		return retorno;
	}

	/**
	 * Contatena os códigos reduzidos, excluindo o último.
	 */
	private String getCodigoContaPai(String[] cd_reduz) {
		StringBuilder sb = new StringBuilder();

		// With fewer than two segments there is no parent, and the result is the empty string.
		if (cd_reduz.length > 1)
			for (int i = 0; i < cd_reduz.length - 1; i++)
				sb.append(cd_reduz[i]);

		return sb.toString();
	}
	
	@Override
	public Remessa exportarDados(String nomeArquivo, List<IntegracaoContabilLancamento> lancamentos, String codigoEntidade) throws UnicoMensagemUsuarioException {
		// Inicializa malote e remessa
		Malote malote = new Malote();
		// The Remessa wraps this Malote, so the file added to the Malote below is part of the
		// returned Remessa.
		Remessa remessa = new Remessa(malote);

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The PrintStream is built without a charset, so it writes text in the platform
			// default encoding.
			PrintStream ps = new PrintStream(baos);

			if (lancamentos != null) {
				// Sequence numbers start at 1 and are formatted by Util.zeroEsquerda to width 6.
				// Example: the third entry gets the value 3 at that width.
				int nseq = 0;
				for (IntegracaoContabilLancamento dl : lancamentos) {
					nseq++;

					// SEQ. NUMERO
					ps.append(Util.zeroEsquerda(nseq, 6));
					ps.append(XorStringDecoderB.decryptWithFixedKey(""));
					// DT. LANC
					ps.append(dl.getData() != null ? Util.formataDataHora(dl.getData(), XorStringDecoderB.decryptWithFixedKey("")) : "");
					ps.append(XorStringDecoderB.decryptWithFixedKey(""));
					// CNTA. DBT
					ps.append(dl.getContaDebito() != null ? Util.zeroEsquerda(dl.getContaDebito().getCodigoReduzido(), 8) : "");
					ps.append(XorStringDecoderB.decryptWithFixedKey(""));
					// CNTA. CRT
					ps.append(dl.getContaCredito() != null ? Util.zeroEsquerda(dl.getContaCredito().getCodigoReduzido(), 8) : "");
					ps.append(XorStringDecoderB.decryptWithFixedKey(""));
					// VAL. LANC.
					ps.append(dl.getValor() != null ? dl.getValor().toString() : "");
					ps.append(XorStringDecoderB.decryptWithFixedKey(""));
					// COD. HISTORICO
					ps.append("");
					// The history is written with its line breaks removed, "\n" when it holds the
					// marker and Util.lineSeparator otherwise, so each entry stays on one output
					// line.
					ps.append(XorStringDecoderB.decryptWithFixedKey(""));
					// HISTORICO
					if (dl.getHistorico().contains(XorStringDecoderB.decryptWithFixedKey("")))
						ps.append("").append(dl.getHistorico().replace("\n", "")).append("");
					else
						ps.append(dl.getHistorico().replaceAll(Util.lineSeparator, ""));
					ps.append(XorStringDecoderB.decryptWithFixedKey(""));
					// Nr. DOCTO
					ps.append(XorStringDecoderB.decryptWithFixedKey("")).append(dl.getNumeroDocumento());
					ps.append(XorStringDecoderB.decryptWithFixedKey(""));
					ps.append("");
					ps.append(XorStringDecoderB.decryptWithFixedKey(""));
					// COD. ENTIDADE
					ps.append(dl.getEntidade() != null ? Util.apenasNumeros(dl.getEntidade().getCnpjCpf()) : "");
					ps.append(XorStringDecoderB.decryptWithFixedKey(""));
					ps.append("");
					ps.append(XorStringDecoderB.decryptWithFixedKey(""));
					ps.append("");
					ps.append(XorStringDecoderB.decryptWithFixedKey(""));
					ps.append("");

					ps.append(Util.lineSeparator);
				}
			}
			// The stream is flushed and closed before baos is handed to the Malote, so the Malote
			// receives the complete content.
			ps.flush();
			ps.close();
			baos.close();

			// Inclui o arquivo gerado no malote
			malote.inclui(nomeArquivo, baos);
		} catch (IOException e) {
			// The IOException is kept as the cause of the user-facing exception.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}
		return remessa;
	}

	@Override
	public List<String> leArquivo(Remessa remessaModel) throws UnicoMensagemUsuarioException {
		List<String> retorno = new ArrayList<>();
		Malote malote = remessaModel.getMalote();
		List<String> nomes = malote.getConteudo();
		try {
			// Files are read in the order getConteudo returns them, and the lines of all files are
			// appended to one list.
			for (String nome : nomes) {
				ByteArrayInputStream stream = new ByteArrayInputStream(malote.extrai(nome));
				String linha;
				InputStreamReader in = new InputStreamReader(stream);
				BufferedReader br = new BufferedReader(in);
				while ((linha = br.readLine()) != null) {
					/* Garante que não deve iterar sobre linhas que não são válidas */
					if (!linha.contains("")) {
						continue;
					}
					// A line whose first character fails Util.isApenasNumeros is skipped.
					if (!Util.isApenasNumeros(linha.substring(0, 1))) {
						continue;
					}

					retorno.add(linha);
				}
			}
		} catch (IOException e) {
			// Unlike exportarDados, this wraps the failure without attaching the IOException as
			// cause.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return retorno;
	}
	
	@Override
	public String getNomeArquivoExportacao(String nomeArquivo, LocalDate dtFinalCompetencia) {
		// The name is a fixed prefix, then the competence end date in a fixed pattern, then a
		// fixed suffix.
		StringBuilder sb = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
		sb.append(Util.formataDataHora(dtFinalCompetencia, XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey(""));
		return sb.toString();
	}
}
