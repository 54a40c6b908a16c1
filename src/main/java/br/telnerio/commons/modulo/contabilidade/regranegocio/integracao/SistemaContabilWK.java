/*
 * Implements the same SistemaContabil contract for a second text layout.
 * importarPlanoContasGerencial splits each line into fields and builds HierarquiaPlanoContas
 * objects. The chart of accounts uses fixed columns: 0–7 reduced code, 7–27 extended code, 27–67
 * title and 67 type. importarPlanoContasContabil first calls buscaConfiguracaoPlanoContas on the
 * same lines to infer level widths. formataCodigoExtenso then uses those widths to cut each
 * extended code into levels. exportarDados writes one line per entry into a file named from the
 * current time.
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
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoPlanoContas;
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
public class SistemaContabilWK implements SistemaContabil {

	@Override
	public List<HierarquiaPlanoContas> importarPlanoContasGerencial(Remessa remessa) throws UnicoMensagemUsuarioException {
		List<HierarquiaPlanoContas> retorno = new ArrayList<>();
		Malote malote = remessa.getMalote();

		List<String> nomes = malote.getConteudo();
		// Each line of each file becomes one hierarchy node. Field 3 must parse with Long.valueOf,
		// or a NumberFormatException aborts the whole import.
		for (String nome : nomes) {
			ByteArrayInputStream stream = new ByteArrayInputStream(malote.extrai(nome));
			String linha;
			InputStreamReader in = new InputStreamReader(stream);
			BufferedReader br = null;
			try {
				br = new BufferedReader(in);
				while ((linha = br.readLine()) != null) {
					String campos[] = linha.split("");

					HierarquiaPlanoContas hierarquiaPlanoContas = new HierarquiaPlanoContas();
					hierarquiaPlanoContas.setCodigo(campos[0]);
					hierarquiaPlanoContas.setNome(campos[1]);
					// The movement type is resolved by id through EnumUtils.getPorId, using the
					// raw text of field 2.
					hierarquiaPlanoContas.setTipoMovimento((TipoMovimentoPlanoContas) EnumUtils.getPorId(TipoMovimentoPlanoContas.class, campos[2]));
					hierarquiaPlanoContas.setIdContaContabilIntegracao(Long.valueOf(campos[3]));

					retorno.add(hierarquiaPlanoContas);
				}
			} catch (IOException e) {
				// An IOException on any file stops the whole import, and nodes already read are
				// discarded.
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}
		}

		return retorno;
	}

	@Override
	public ConfiguracaoContabilidade buscaConfiguracaoPlanoContas(List<String> linhas) throws UnicoMensagemUsuarioException {

		ConfiguracaoContabilidade configuracaoContabilidade = new ConfiguracaoContabilidade();

		// Level widths come from how the trimmed extended code grows. Each line longer than all
		// before it opens a new level whose width is the difference. Example: lengths 1,2,4,2,7
		// give {1:1, 2:1, 3:2, 4:3}.
		Map<Integer, Integer> mapNiveis = new HashMap<>();
		int nivel = 0;
		int maxSize = 0;
		String cdExtenso;
		for (String linha : linhas) {
			// Every line must be at least 27 characters long, or substring throws. The result
			// depends on line order: if a long code appears first, its whole length becomes level
			// 1.
			cdExtenso = linha.substring(7, 27).trim();

			if (cdExtenso.length() > maxSize) {
				int tamNivelAtual = cdExtenso.length() - maxSize;

				mapNiveis.put(++nivel, tamNivelAtual);
				maxSize = cdExtenso.length();
			}
		}

		configuracaoContabilidade.setNumeroNiveisPlano(mapNiveis.size());

		for (Map.Entry<Integer, Integer> entry : mapNiveis.entrySet()) {
			// The widths are stored in properties of the configuration object, and
			// formataCodigoExtenso later reads them back with BeanUtil.get.
			BeanUtil.set(configuracaoContabilidade, XorStringDecoderB.decryptWithFixedKey("") + entry.getKey(), entry.getValue());
		}

		return configuracaoContabilidade;
	}

	@Override
	public List<ContaContabil> importarPlanoContasContabil(List<String> linhas) throws UnicoMensagemUsuarioException {
		List<ContaContabil> retorno = new ArrayList<>();

		// The widths are computed once from all lines, so every account is split with the same
		// layout.
		ConfiguracaoContabilidade configuracaoContabilidade = buscaConfiguracaoPlanoContas(linhas);
		for (String linha : linhas) {
			/* Campos do plano de contas contábil: */
			String cd_reduz = linha.substring(0, 7).trim(); // Cód. Reduz.
			String codExt = formataCodigoExtenso(linha.substring(7, 27).trim(), configuracaoContabilidade); // Cód. Exten.
			String nivel99 = linha.substring(27, 67).trim(); // Título/Nível 99
			// Lines shorter than 68 characters throw StringIndexOutOfBoundsException here.
			String tipo = linha.substring(67, 68); // Tipo

			String codExtSubs = codExt;
			// The formatted code is split back into its level segments, and a code without the
			// separator counts as a single level.
			String niveis[] = codExtSubs.contains(XorStringDecoderB.decryptWithFixedKey("")) ? codExtSubs.split(XorStringDecoderB.decryptWithFixedKey("")) : new String[] {codExtSubs};

			ContaContabil conta = new ContaContabil();
			conta.setCodigoReduzido(cd_reduz);
			conta.setCodigoExtenso(Util.apenasNumeros(codExtSubs));
			// The parent code is all segments except the last, joined with no separator.
			conta.setCodigoExtensoContaPaiImportacao(getCodigoContaPai(niveis));
			conta.setDataCadastro(DataHoraFactory.getData());
			conta.setDataUltimaAlteracao(conta.getDataCadastro());
			conta.setDescricao(nivel99);
			conta.setGrupoEncerraExercicio(false);
			conta.setGrupoTemCentroCusto(false);
			conta.setInativa(false);
			conta.setNatureza(NaturezaContaContabil.getById(Util.zeroEsquerda(niveis[0], 2)));
			for (int i = 1; i <= niveis.length; i++) {
				BeanUtil.set(conta, XorStringDecoderB.decryptWithFixedKey("") + i, niveis[i - 1]);
			}
			conta.setTipoContaContabil(!tipo.equals("") ? TipoContaContabil.SINTETICA : TipoContaContabil.ANALITICA);
			// The account level equals the number of complete segments that formataCodigoExtenso
			// could cut.
			conta.setNivelConta(niveis.length);
			retorno.add(conta);
		}

		return retorno;
	}

	/**
	 * Formata um código extenso para o formato esperado
	 *
	 * @param cdExtenso(String)         - código extenso da conta a ser formatado
	 * @param configuracaoContabilidade (ConfiguracaoContabilidade) - objeto contendo a configuração do plano de contas
	 * @return (String) cdExtenso com os níveis separados
	 */
	private String formataCodigoExtenso(String cdExtenso, ConfiguracaoContabilidade configuracaoContabilidade) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		int posicao = 0;
		int anterior = 0;
		Integer tamNivel;
		// Checks level widths 1 to 9 in order and skips null or zero ones. It cuts consecutive
		// substrings and stops at the first level that would run past the end of the code.
		// Example: widths 1,1,2,3 and code "1010" yield "1", "0" and "10", then stop because level
		// 4 would need position 7.
		while (++i <= 9) {
			tamNivel = (Integer) BeanUtil.get(configuracaoContabilidade, XorStringDecoderB.decryptWithFixedKey("") + i);
			if (Util.intNullOuZero(tamNivel))
				continue;
			anterior = posicao;
			posicao += tamNivel;
			if (cdExtenso.length() < posicao) {
				break;
			}

			// The separator goes only between segments, never before the first.
			if (sb.length() > 0) {
				sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			sb.append(cdExtenso.substring(anterior, posicao));
		}

		return sb.toString();
	}

	/**
	 * Contatena os códigos reduzidos, excluindo o último.
	 */
	private String getCodigoContaPai(String[] cd_reduz) {
		StringBuilder sb = new StringBuilder();

		// Fewer than two segments yield an empty parent code.
		if (cd_reduz.length > 1)
			for (int i = 0; i < cd_reduz.length - 1; i++)
				sb.append(cd_reduz[i]);

		return sb.toString();
	}

	@Override
	public Remessa exportarDados(String nomeArquivo, List<IntegracaoContabilLancamento> lancamentos, String codigoEntidade) throws UnicoMensagemUsuarioException {
		// Inicializa malote e remessa
		Malote malote = new Malote();
		// The returned Remessa wraps this Malote, so the file added below reaches the caller
		// through it.
		Remessa remessa = new Remessa(malote);

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);

			if (lancamentos != null) {
				// Each entry writes the debit reduced code, credit reduced code, date, value and
				// history. Null accounts, date or value become empty text.
				for (IntegracaoContabilLancamento dl : lancamentos) {

					// Cód Debito
					ps.append(dl.getContaDebito() != null ? dl.getContaDebito().getCodigoReduzido() : "");
					ps.append("");
					// Cód Crédito
					ps.append(dl.getContaCredito() != null ? dl.getContaCredito().getCodigoReduzido() : "");
					ps.append("");
					// Data
					ps.append(dl.getData() != null ? Util.formataDataHora(dl.getData(), "") : "");
					ps.append("");
					// Valor
					ps.append(dl.getValor() != null ? dl.getValor().toString() : "");
					ps.append("");
					// Histórico
					ps.append(dl.getHistorico()).append(Util.lineSeparator);
				}
			}
			// The stream is flushed and closed before its bytes are handed to the Malote.
			ps.flush();
			ps.close();
			baos.close();

			// Inclui o arquivo gerado no malote
			malote.inclui(XorStringDecoderB.decryptWithFixedKey("") + System.currentTimeMillis() + XorStringDecoderB.decryptWithFixedKey(""), baos);
		} catch (IOException e) {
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
			for (String nome : nomes) {
				ByteArrayInputStream stream = new ByteArrayInputStream(malote.extrai(nome));
				String linha;
				InputStreamReader in = new InputStreamReader(stream);
				BufferedReader br = null;
				br = new BufferedReader(in);
				// Lines starting with the fixed prefix are dropped, and all other lines from all
				// files are kept in read order.
				while ((linha = br.readLine()) != null) {
					// Ignora as linhas que começam com o prefixo indicado
					if (linha.startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
						continue;
					}
					retorno.add(linha);
				}
			}
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return retorno;
	}

	@Override
	public String getNomeArquivoExportacao(String nomeArquivo, LocalDate dtFinalCompetencia) {
		// Returns null, because exportarDados names its own file from the current time.
		return null;
	}
}
