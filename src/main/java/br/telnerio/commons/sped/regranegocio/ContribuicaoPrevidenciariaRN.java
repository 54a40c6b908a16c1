/*
 * Loads social security contribution rates from a delimited text stream into stored records, and
 * supplies the grid, prompt and combo used to pick them. atualizaTabela reads the whole stream
 * with inputStreamToString, splits it on a decoded separator and skips the first entry. It cuts
 * each remaining entry into six fields with buscaCampos and upserts a record keyed by the trimmed
 * code. The prompt reuses getGrid's columns, while the combo takes its query from the DAO.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoPrevidenciaria;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.ContribuicaoPrevidenciariaDAO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import unnamed.XorStringDecoderB;

public class ContribuicaoPrevidenciariaRN extends AbstractRegraNegocio<ContribuicaoPrevidenciaria, ContribuicaoPrevidenciariaDAO> {

	public ContribuicaoPrevidenciariaRN() {
		super(new ContribuicaoPrevidenciariaDAO());
	}

	public static ContribuicaoPrevidenciariaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContribuicaoPrevidenciariaRN.class);
	}

	@Override
	public GridControler<ContribuicaoPrevidenciariaRN> getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""),  50 , true)); 
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") , 100 , true));
		
		return new GridControler<ContribuicaoPrevidenciariaRN>(sessao, this, colunas);
	}

	public PromptControler<ContribuicaoPrevidenciaria,ContribuicaoPrevidenciariaRN> getPrompt(Sessao sessao){
		PromptControler<ContribuicaoPrevidenciaria, ContribuicaoPrevidenciariaRN> promptControler = new PromptControler<ContribuicaoPrevidenciaria, ContribuicaoPrevidenciariaRN>(this.getGrid(sessao), new ColunaSQL(""), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
		return promptControler;
	}

	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		return new UnicoComboboxControler(this.getDao().getSelectCombo());
	}

	/**
	 * Field order in each entry is 0 code, 1 description, 2 start date, 3 end date, 4 NCM and 5
	 * rate. Empty dates stay null and an empty rate becomes zero. Entries are handled in order,
	 * and each one is compared against whatever buscarPorCodigo returns at that moment.
	 */
	public void atualizaTabela(InputStream inputStream, Sessao sessao) throws UnicoMensagemUsuarioException {
		String tabela = this.inputStreamToString(inputStream);
		if (tabela != null) {
			String tabelaSplit[] = tabela.split(XorStringDecoderB.decode(""));
			// the first line is the header
			for (int i = 1; i < tabelaSplit.length; i++) {
				String campos[] = this.buscaCampos(6, tabelaSplit[i]);

				// Only the code is trimmed; the description, NCM, dates and rate are used with any
				// surrounding spaces kept.
				final String codigo = campos[0].trim();
				final String ncm = campos[4];
				final String descricao = campos[1];
				LocalDate dataInicial = null;
				if (!Util.stringNullOrEmpty(campos[2])) {
					dataInicial = DataHoraFactory.string2LocalDate(campos[2], XorStringDecoderB.decode(""));
				}
				LocalDate dataFinal = null;
				if (!Util.stringNullOrEmpty(campos[3])) {
					dataFinal = DataHoraFactory.string2LocalDate(campos[3], XorStringDecoderB.decode(""));
				}
				BigDecimal aliquota = BigDecimal.ZERO;
				if (!Util.stringNullOrEmpty(campos[5])) {
					aliquota = Util.string2BigDecimal(campos[5]);
				}

				ContribuicaoPrevidenciaria contribuicaoPrevidenciaria = this.buscarPorCodigo(codigo);
				if (contribuicaoPrevidenciaria == null) {
					contribuicaoPrevidenciaria = new ContribuicaoPrevidenciaria();
					contribuicaoPrevidenciaria.setCodigo(codigo);
				} else {
					// keep the stored record when the line starts before it
					if (dataInicial != null && (contribuicaoPrevidenciaria.getDataInicial() != null && !(dataInicial.compareTo(contribuicaoPrevidenciaria.getDataInicial()) >= 0))) {
						continue;
					}
				}
				// All five fields are replaced together, so a line with an empty end date clears a
				// stored one.
				contribuicaoPrevidenciaria.setDataInicial(dataInicial);
				contribuicaoPrevidenciaria.setDataFinal(dataFinal);
				contribuicaoPrevidenciaria.setAliquota(aliquota);
				contribuicaoPrevidenciaria.setDescricao(descricao);
				contribuicaoPrevidenciaria.setNcm(ncm);
				if (contribuicaoPrevidenciaria.getId() == null) {
					this.incluir(contribuicaoPrevidenciaria, sessao);
				} else {
					this.alterar(contribuicaoPrevidenciaria, sessao);
				}
			}
		}
	}

	/**
	 * Splits one line on the decoded delimiter into a fixed-size array. Slot i gets the i-th
	 * token, and slots past the last token stay null. A line with more than qtdCampos tokens
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String[] buscaCampos(final int qtdCampos, final String linha) {
		final String[] retorno = new String[qtdCampos];
		Scanner scanner = new Scanner(linha);
		scanner.useDelimiter(XorStringDecoderB.decode(""));
		int i = 0;
		while (scanner.hasNext()) {
			retorno[i++] = scanner.next();
		}
		scanner.close();
		return retorno;
	}

	/**
	 * Reads line by line and rejoins the lines with \n, so \r\n endings come back as \n. The
	 * stream is closed here only after a full read, and an IOException is rethrown wrapped in the
	 * unchecked UnicoException.
	 */
	public String inputStreamToString(InputStream inputStream) {
		final StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bufferedReader;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream, ""));
			String linha = null;
			while ((linha = bufferedReader.readLine()) != null) {
				stringBuilder.append(linha + "\n");
			}
			inputStream.close();
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}
		return stringBuilder.toString();
	}


}
