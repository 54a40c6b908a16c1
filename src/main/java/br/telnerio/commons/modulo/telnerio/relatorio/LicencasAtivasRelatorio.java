/*
 * Builds the active licenses report from a direct JDBC query rather than through a DAO.
 * getRelatorio checks the chosen products and calls buscarLicencasAtivas to read the rows and sort
 * them into buckets. Only if something was found does it write the report through UViewer and
 * return its Remessa. The connection is taken when the object is created and used by every query
 * of that instance, and LicencaAtiva is the immutable row passed between the two methods.
 */
package br.telnerio.commons.modulo.telnerio.relatorio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtilHelper;

/**
 * Licencas ativas no periodo: as ativacoes registradas entre as datas, agrupadas pelo produto de licenca (o produto
 * de cada chave e o que tem o prefixo com que ela comeca), apenas dos produtos escolhidos; cada grupo traz o cliente,
 * o CNPJ, a data da ativacao e a chave, e o total de licencas do produto.
 */
public class LicencasAtivasRelatorio extends AbstractRelatorio {

	/**
	 * Not closed in this class; only the statements and result sets are closed, by
	 * try-with-resources.
	 */
	private final Connection connection = RelatorioTelnerioConnection.getConnection();

	public Remessa getRelatorio(final SaidaRelatorio saida, final LocalDate dataInicio, final LocalDate dataFim,
			final List<ProdutoLicenca> produtos) throws UnicoMensagemUsuarioException {
		// Both checks throw before the UViewer is created, so an empty product list or an empty
		// result never produces a partial report.
		if (Util.listNullOrEmpty(produtos)) {
			throw new UnicoMensagemUsuarioException(StringUtilHelper.decrypt(""), StringUtilHelper.decrypt(""));
		}
		final Map<ProdutoLicenca, List<LicencaAtiva>> porProduto = buscarLicencasAtivas(dataInicio, dataFim, produtos);
		if (porProduto.isEmpty()) {
			throw new UnicoMensagemUsuarioException(StringUtilHelper.decrypt(""), StringUtilHelper.decrypt(""));
		}

		final UViewer uViewer = new UViewer(saida, StringUtilHelper.decrypt(""), new int[] {});
		uViewer.inicioRelatorio();
		uViewer.escreveParametro(StringUtilHelper.decrypt(""), getDataPeriodo(dataInicio, dataFim));

		int total = 0;
		// EnumMap iterates in ProdutoLicenca declaration order, not in the order of the produtos
		// list: choosing B then A, when A is declared first, still prints A's group first.
		for (final Map.Entry<ProdutoLicenca, List<LicencaAtiva>> grupo : porProduto.entrySet()) {
			uViewer.saltaLinha();
			uViewer.escreveTexto(grupo.getKey().getDescricao());
			uViewer.inicioTitulo();
			// The four titles match the four columns written per row; only the first is given a
			// width, 38.
			uViewer.escreveTitulo(StringUtilHelper.decrypt(""), false, 38);
			uViewer.escreveTitulo(StringUtilHelper.decrypt(""), false);
			uViewer.escreveTitulo(StringUtilHelper.decrypt(""), false);
			uViewer.escreveTitulo(StringUtilHelper.decrypt(""), false);
			uViewer.fimTitulo();
			for (final LicencaAtiva licenca : grupo.getValue()) {
				uViewer.inicioLinha();
				uViewer.escreveColuna(licenca.razaoSocial);
				uViewer.escreveColuna(Util.formatarString(licenca.cnpj, ""));
				uViewer.escreveColuna(licenca.dataAtivacao);
				uViewer.escreveColuna(licenca.chave);
				uViewer.fimLinha();
			}
			uViewer.inicioRodape();
			uViewer.escreveRodape(1, "");
			uViewer.escreveRodape(3, StringUtilHelper.decrypt(""));
			// The group's row count goes under the fourth column, and total adds it up: groups of
			// 3 and 2 rows give footers of 3 and 2 and a final footer of 5.
			uViewer.escreveRodape(4, grupo.getValue().size());
			uViewer.fimRodape();
			total += grupo.getValue().size();
		}

		uViewer.saltaLinha();
		uViewer.inicioRodape();
		uViewer.escreveRodape(1, "");
		uViewer.escreveRodape(3, StringUtilHelper.decrypt(""));
		uViewer.escreveRodape(4, total);
		uViewer.fimRodape();
		uViewer.fimRelatorio();
		return uViewer.getRemessa();
	}

	private Map<ProdutoLicenca, List<LicencaAtiva>> buscarLicencasAtivas(final LocalDate dataInicio, final LocalDate dataFim,
			final List<ProdutoLicenca> produtos) {
		final Map<ProdutoLicenca, List<LicencaAtiva>> porProduto = new EnumMap<>(ProdutoLicenca.class);
		final long inicio = DataHoraFactory.localDate2Millis(dataInicio);
		// The start is dataInicio's value through localDate2Millis; the end is dataFim at
		// 23:59:59, so the range reaches the last second of the end day. dataFim must not be null,
		// since atStartOfDay is called on it.
		final long fim = DataHoraFactory.localDateTime2Millis(dataFim.atStartOfDay().withHour(23).withMinute(59).withSecond(59));
		try (final PreparedStatement consulta = connection.prepareStatement(StringUtilHelper.decrypt(""))) {
			// Parameters 1 and 2 are the start and end in epoch milliseconds, the same unit that
			// column 4 is read in below.
			consulta.setLong(1, inicio);
			consulta.setLong(2, fim);
			try (final ResultSet rs = consulta.executeQuery()) {
				while (rs.next()) {
					final String chave = rs.getString(1);
					// A key goes under the first chosen product whose equalsPorChave accepts it,
					// and the loop then breaks, so a row is counted once even if two chosen
					// products match. Rows that match none of them are dropped.
					for (final ProdutoLicenca produto : produtos) {
						if (produto.equalsPorChave(chave)) {
							porProduto.computeIfAbsent(produto, p -> new ArrayList<>())
									.add(new LicencaAtiva(rs.getString(2), rs.getString(3), chave, DataHoraFactory.long2LocalDateTime(rs.getLong(4))));
							break;
						}
					}
				}
			}
		} catch (final SQLException e) {
			// The SQLException is kept as the cause inside an exception that getRelatorio does not
			// declare.
			throw new UnicoException(StringUtilHelper.decrypt(""), StringUtilHelper.decrypt(""), e);
		}
		return porProduto;
	}

	/**
	 * Immutable row; the enclosing report reads its private fields directly, which a nested class
	 * allows.
	 */
	static class LicencaAtiva {
		private final String razaoSocial;
		private final String cnpj;
		private final String chave;
		private final LocalDateTime dataAtivacao;

		LicencaAtiva(final String razaoSocial, final String cnpj, final String chave, final LocalDateTime dataAtivacao) {
			this.razaoSocial = razaoSocial;
			this.cnpj = cnpj;
			this.chave = chave;
			this.dataAtivacao = dataAtivacao;
		}
	}
}
