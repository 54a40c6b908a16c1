package br.telnerio.commons.domain.regranegocio.pvdav;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.pojo.pafecf.TotalizadorReducaoZ;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import evlarix.pojo.ContaClienteItem;
import evdemex.HashPafEcf;

import unnamed.XorStringDecoderB;

public class ImplantarHashRN extends AbstractRegraNegocioSimplificada {

	private void itensContaCliente() {
		final String chaveHash = XorStringDecoderB.decode("");

		logar(XorStringDecoderB.decode(""));
		long qdadeGeral = 0;
		Long ultimoId = -1l;

		// processes in batches, resuming after the last id read, until a batch is empty
		while (true) {

			final Sql qry = new Sql(getUSelectItensContaCliente(ultimoId));

			int qdade = 0;
			for (qry.executaQuery(); qry.next();) {
				ultimoId = qry.getLong(XorStringDecoderB.decode(""));

				final Map<String, Object> valoresBD = HashPafEcf.getInstance()
						.gerarMap(qry.getResultSet(), chaveHash);

				String codigo = qry.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(codigo)) {
					codigo = qry.getString(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), codigo);
				}
				LocalDate dataCompetencia = qry.getDate("");
				if (dataCompetencia == null) {
					dataCompetencia = qry.getDate(XorStringDecoderB.decode(""));
					valoresBD.put("", dataCompetencia);
				}
				LocalDateTime dataHoraPosicao = qry.getDateTime(XorStringDecoderB.decode(""));
				if (dataHoraPosicao == null) {
					dataHoraPosicao = qry.getDateTime(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), dataHoraPosicao);
				}
				Long posicao = qry.getLong(XorStringDecoderB.decode(""));
				if (Util.longNullOuZero(posicao)) {
					posicao = qry.getLong(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), posicao);
				}
				String idCifraNsu = qry.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(idCifraNsu)) {
					idCifraNsu = qry.getString(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), idCifraNsu);
				}
				String idCifraOperacao = qry.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(idCifraOperacao)) {
					idCifraOperacao = qry.getString(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), idCifraOperacao);
				}
				String consumidor = qry.getString(XorStringDecoderB.decode(""));
				if (Util.stringNullOrEmpty(consumidor)) {
					consumidor = qry.getString(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), consumidor);
				}
				int numSequencia = qry.getInt(XorStringDecoderB.decode(""));
				if (numSequencia == 0) {
					numSequencia = qry.getInt(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), numSequencia);
				}
				int cupomSequencia = qry.getInt(XorStringDecoderB.decode(""));
				if (cupomSequencia == 0) {
					cupomSequencia = qry.getInt(XorStringDecoderB.decode(""));
					valoresBD.put(XorStringDecoderB.decode(""), cupomSequencia);
				}

				final long hashGerado = HashPafEcf.getInstance().gerarHash(
						valoresBD, chaveHash);

				qdade++;
				upd(
						chaveHash,
						ContaClienteItem.class,
						ultimoId,
						new ColunaUPD(XorStringDecoderB.decode(""), hashGerado),
						new ColunaUPD(XorStringDecoderB.decode(""), codigo),
						new ColunaUPD("", dataCompetencia),
						new ColunaUPD(XorStringDecoderB.decode(""), dataHoraPosicao),
						new ColunaUPD(XorStringDecoderB.decode(""), posicao),
						new ColunaUPD(XorStringDecoderB.decode(""), idCifraNsu),
						new ColunaUPD(XorStringDecoderB.decode(""), idCifraOperacao),
						new ColunaUPD(XorStringDecoderB.decode(""), consumidor),
						new ColunaUPD(XorStringDecoderB.decode(""), numSequencia),
						new ColunaUPD(XorStringDecoderB.decode(""), cupomSequencia));
			}
			qry.close();

			if (qdade == 0) {
				break;
			}

			qdadeGeral += qdade;

			logar(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(qdadeGeral).toString());

		}

	}

	private void ecf() {
		final String chaveHash = XorStringDecoderB.decode("");

		logar(XorStringDecoderB.decode(""));

		final Sql qry = new Sql(getUSelectEcf());
		for (qry.executaQuery(); qry.next();) {

			final Long ecfId = qry.getLong("");
			final String fornecedorSh = qry.getString(XorStringDecoderB.decode(""));
			String sh01 = qry.getString(XorStringDecoderB.decode(""));

			final Map<String, Object> valoresBD = HashPafEcf.getInstance()
					.gerarMap(qry.getResultSet(), chaveHash);

			final String numeroSerieCriptografado = encriptaNumeroSerie(fornecedorSh);

			final String sh02 = XorStringDecoderB.decode("");
			valoresBD.put(XorStringDecoderB.decode(""), sh02);
			final String sh03 = "";
			valoresBD.put(XorStringDecoderB.decode(""), sh03);
			final String sh04 = XorStringDecoderB.decode("");
			valoresBD.put(XorStringDecoderB.decode(""), sh04);
			final String sh05 = XorStringDecoderB.decode("");
			valoresBD.put(XorStringDecoderB.decode(""), sh05);
			final String sh06 = XorStringDecoderB.decode("");
			valoresBD.put(XorStringDecoderB.decode(""), sh06);
			final String sh07 = XorStringDecoderB.decode("");
			valoresBD.put(XorStringDecoderB.decode(""), sh07);
			final String sh08 = XorStringDecoderB.decode("");
			valoresBD.put(XorStringDecoderB.decode(""), sh08);
			final String sh09 = XorStringDecoderB.decode("");
			valoresBD.put(XorStringDecoderB.decode(""), sh09);
			if (Util.stringNullOrEmpty(sh01)) {
				sh01 = XorStringDecoderB.decode("");
				valoresBD.put(XorStringDecoderB.decode(""), sh01);
			}
			final long hashGerado = HashPafEcf.getInstance().gerarHash(
					valoresBD, chaveHash);
			upd(chaveHash,
					Ecf.class,
					ecfId,
					new ColunaUPD(XorStringDecoderB.decode(""), hashGerado),
					new ColunaUPD(XorStringDecoderB.decode(""), sh02),
					new ColunaUPD(XorStringDecoderB.decode(""), sh03),
					new ColunaUPD(XorStringDecoderB.decode(""), sh04),
					new ColunaUPD(XorStringDecoderB.decode(""), sh05),
					new ColunaUPD(XorStringDecoderB.decode(""), sh06),
					new ColunaUPD(XorStringDecoderB.decode(""), sh07),
					new ColunaUPD(XorStringDecoderB.decode(""), sh08),
					new ColunaUPD(XorStringDecoderB.decode(""), sh09),
					new ColunaUPD(XorStringDecoderB.decode(""), sh01),
					new ColunaUPD(XorStringDecoderB.decode(""),
							numeroSerieCriptografado));

		}
		qry.close();

	}

	private void reducaoz() {
		final String chaveHash = XorStringDecoderB.decode("");

		logar(XorStringDecoderB.decode(""));
		long qdadeGeral = 0;
		Long ultimoId = -1l;

		// processes in batches, resuming after the last id read, until a batch is empty
		while (true) {

			final Sql qry = new Sql(getUSelectReducaoZ(ultimoId));

			int qdade = 0;
			for (qry.executaQuery(); qry.next();) {
				ultimoId = qry.getLong(XorStringDecoderB.decode(""));
				final int contadorReducao = qry.getInt(XorStringDecoderB.decode(""));

				final String shEcf = encriptaNumeroSerie(qry
						.getString(XorStringDecoderB.decode("")));

				final long hashGerado = HashPafEcf.getInstance().gerarHash(
						qry.getResultSet(), chaveHash);

				qdade++;
				upd(chaveHash,
						ReducaoZ.class,
						ultimoId,
						new ColunaUPD(XorStringDecoderB.decode(""), hashGerado),
						new ColunaUPD(XorStringDecoderB.decode(""), contadorReducao),
						new ColunaUPD(XorStringDecoderB.decode(""), shEcf));
			}
			qry.close();

			if (qdade == 0) {
				break;
			}

			qdadeGeral += qdade;

			logar(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(qdadeGeral).toString());

		}

	}

	private void totalizadorReducaoz() {
		final String chaveHash = XorStringDecoderB.decode("");

		logar(XorStringDecoderB.decode(""));
		long qdadeGeral = 0;
		Long ultimoId = -1l;

		// processes in batches, resuming after the last id read, until a batch is empty
		while (true) {

			final Sql qry = new Sql(getUSelectTotalizadorReducaoZ(ultimoId));

			int qdade = 0;
			for (qry.executaQuery(); qry.next();) {
				ultimoId = qry.getLong(XorStringDecoderB.decode(""));

				final String shEcf = encriptaNumeroSerie(qry
						.getString(XorStringDecoderB.decode("")));

				final long hashGerado = HashPafEcf.getInstance().gerarHash(
						qry.getResultSet(), chaveHash);

				qdade++;
				upd(chaveHash,
						TotalizadorReducaoZ.class,
						ultimoId,
						new ColunaUPD(XorStringDecoderB.decode(""), hashGerado),
						new ColunaUPD(XorStringDecoderB.decode(""), shEcf));
			}
			qry.close();

			if (qdade == 0) {
				break;
			}

			qdadeGeral += qdade;

			logar(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(qdadeGeral).toString());

		}

	}

	private void operacao() {
		final String chaveHash = XorStringDecoderB.decode("");

		logar(XorStringDecoderB.decode(""));
		long qdadeGeral = 0;
		Long ultimoId = -1l;

		// processes in batches, resuming after the last id read, until a batch is empty
		while (true) {

			final Sql qry = new Sql(getUSelectOperacao(ultimoId));
			int qdade = 0;
			for (qry.executaQuery(); qry.next();) {
				ultimoId = qry.getLong(XorStringDecoderB.decode(""));

				final String shEcf = encriptaNumeroSerie(qry
						.getString(XorStringDecoderB.decode("")));

				final BigDecimal vlrTotalCancelamento = qry
						.getBigDecimal(XorStringDecoderB.decode(""));
				final BigDecimal vlrTotalDesconto = qry
						.getBigDecimal(XorStringDecoderB.decode(""));
				final String cnpj = Util.apenasNumeros(qry
						.getString(XorStringDecoderB.decode("")));

				String vlrTotalCancelamento1 = "";
				String vlrTotalDesconto1 = "";
				String naturezaOperacao2 = "";
				if (vlrTotalCancelamento.compareTo(BigDecimal.ZERO) > 0) {
					naturezaOperacao2 = "";
					vlrTotalCancelamento1 = XorStringDecoderB.decode("");
				} else {
					if (vlrTotalDesconto.compareTo(BigDecimal.ZERO) > 0) {
						naturezaOperacao2 = "";
						vlrTotalDesconto1 = XorStringDecoderB.decode("");
					}
				}

				final Map<String, Object> valoresBD = HashPafEcf.getInstance()
						.gerarMap(qry.getResultSet(), chaveHash);
				valoresBD.put(XorStringDecoderB.decode(""), vlrTotalCancelamento1);
				valoresBD.put(XorStringDecoderB.decode(""), vlrTotalDesconto1);
				valoresBD.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				valoresBD.put(XorStringDecoderB.decode(""), naturezaOperacao2);
				final long hashGerado = HashPafEcf.getInstance().gerarHash(
						valoresBD, chaveHash);

				qdade++;
				upd(chaveHash,
						Operacao.class,
						ultimoId,
						new ColunaUPD(XorStringDecoderB.decode(""), hashGerado),
						new ColunaUPD(XorStringDecoderB.decode(""), vlrTotalCancelamento1),
						new ColunaUPD(XorStringDecoderB.decode(""), vlrTotalDesconto1),
						new ColunaUPD(XorStringDecoderB.decode(""), BigDecimal.ZERO),
						new ColunaUPD(XorStringDecoderB.decode(""), naturezaOperacao2),
						new ColunaUPD(XorStringDecoderB.decode(""), shEcf),
						new ColunaUPD(XorStringDecoderB.decode(""), cnpj));
			}
			qry.close();

			if (qdade == 0) {
				break;
			}

			qdadeGeral += qdade;

			logar(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(qdadeGeral).toString());

		}

	}
	
}
